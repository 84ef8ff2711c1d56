// Stand-in for the media player's load control (r2.0 API): not the real library; holds nothing.
package com.google.android.exoplayer2;

/**
 * Implements no LoadControl, so it makes none of the buffering decisions the library's class
 * makes.
 */
public class DefaultLoadControl {
}

// Stand-in for the media player's data spec (r2.0 API): not the real library; only named in listener signatures.
package com.google.android.exoplayer2.upstream;

/**
 * No fields, where the library's DataSpec holds the uri, position and length.
 */
public class DataSpec {
}

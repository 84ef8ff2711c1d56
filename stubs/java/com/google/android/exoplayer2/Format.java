// Stand-in for the media player's track format (r2.0 API): not the real library; only named in listener signatures.
package com.google.android.exoplayer2;

/**
 * No fields, where the library's Format carries mime type, bitrate and video size.
 */
public class Format {
}

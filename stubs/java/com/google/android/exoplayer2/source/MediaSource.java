// Stand-in for the media player's media source type (r2.0 API): not the real library.
package com.google.android.exoplayer2.source;

/**
 * Declares no methods, unlike the library's interface, which prepares and releases sources.
 */
public interface MediaSource {
}

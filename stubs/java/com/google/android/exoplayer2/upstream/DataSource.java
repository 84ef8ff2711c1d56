// Stand-in for the media player's data source type (r2.0 API): not the real library.
package com.google.android.exoplayer2.upstream;

/**
 * Declares nothing, where the library's DataSource opens, reads and closes data and its Factory
 * creates one.
 */
public interface DataSource {
    interface Factory {
    }
}

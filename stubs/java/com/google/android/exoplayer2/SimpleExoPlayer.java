// Stand-in for the media player (r2.0 API): not the real library; renders nothing and keeps the source it was prepared with.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private MediaSource source;

    public void setPlayWhenReady(boolean playWhenReady) {
    }

    public void prepare(MediaSource source) {
        this.source = source;
    }

    /**
     * Frees nothing, unlike the library's release, after which the player is unusable.
     */
    public void release() {
    }

    /** Test-only: the source given to prepare (an ExtractorMediaSource or HlsMediaSource, with getUriForTest()), or null. */
    public MediaSource getSourceForTest() {
        return source;
    }
}

// Stand-in for the media player (r2.0 API): not the real library; renders nothing and keeps the source it was prepared with.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private boolean playWhenReady;
    private MediaSource source;
    private boolean released;

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void prepare(MediaSource source) {
        this.source = source;
    }

    public void release() {
        released = true;
    }

    /** Test-only: what setPlayWhenReady last got. */
    public boolean getPlayWhenReadyForTest() {
        return playWhenReady;
    }

    /** Test-only: the source given to prepare (an ExtractorMediaSource or HlsMediaSource, with getUriForTest()), or null. */
    public MediaSource getSourceForTest() {
        return source;
    }

    /** Test-only: whether release was called. */
    public boolean isReleasedForTest() {
        return released;
    }
}

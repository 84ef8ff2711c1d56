// Stand-in for the media player's HLS source (r2.0 API): not the real library; keeps its Uri and loads nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class HlsMediaSource implements MediaSource {
    private final Uri uri;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        // The listener is dropped, so none of its load events fire, unlike the library's source.
        this.uri = uri;
    }

    /** Test-only: the Uri it was made with. */
    public Uri getUriForTest() {
        return uri;
    }
}

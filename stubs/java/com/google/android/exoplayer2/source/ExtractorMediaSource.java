// Stand-in for the media player's file source (r2.0 API): not the real library; keeps its Uri and loads nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        // The listener is dropped, so no load error reaches it, unlike the library's source.
        this.uri = uri;
    }

    /** Test-only: the Uri it was made with. */
    public Uri getUriForTest() {
        return uri;
    }

    public interface EventListener {
        void onLoadError(IOException error);
    }
}

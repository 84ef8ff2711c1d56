// Stand-in for the media player's track selector (r2.0 API): not the real library; holds nothing.
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

public class DefaultTrackSelector {
    /**
     * Both arguments are ignored, unlike the library's selector.
     */
    public DefaultTrackSelector(Handler eventHandler, AdaptiveVideoTrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}

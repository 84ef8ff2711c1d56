// Stand-in for the media player's adaptive track selection (r2.0 API): not the real library; holds nothing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveVideoTrackSelection {
    public static class Factory {
        /**
         * The meter is ignored; the library's factory uses it to choose bitrates.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}

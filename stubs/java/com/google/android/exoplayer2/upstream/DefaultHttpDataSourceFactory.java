// Stand-in for the media player's HTTP data source factory (r2.0 API): not the real library; holds nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    /**
     * User agent and meter are ignored, unlike the library.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
    }
}

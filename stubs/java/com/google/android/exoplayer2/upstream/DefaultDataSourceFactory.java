// Stand-in for the media player's data source factory (r2.0 API): not the real library; holds nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * All arguments are ignored; the library builds data sources from them.
     */
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, HttpDataSource.Factory baseDataSourceFactory) {
    }
}

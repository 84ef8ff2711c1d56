/*
 * Plays one video item with ExoPlayer inside a 16:9 container sized to the screen width. loadItem
 * builds the player, picks an MP4 or HLS source from the SELECTED_TYPE extra or else from the
 * URL's extension, and starts playback, and onStop releases the player. One static bandwidth meter
 * feeds both the adaptive track selection and the data sources, so every instance shares its
 * estimate. Related items come from buildRelatedTask, which returns null here so subclasses can
 * override it.
 */
package com.teltetix;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.teltetix.async.ActivityTask;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.core.AppException;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.letuslife.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class GenericVideoItemActivity extends BaseVideoItemActivity {

    /**
     * Static, so its bandwidth estimate is shared by all instances of this activity and outlives
     * each one.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * MP4, HLS, or UNKNOWN by default. loadItem resolves UNKNOWN from the URL.
     */
    private String videoType;
    private FrameLayout playerContainer;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;

    @Override
    protected ActivityTask createRelatedTask(final Activity activity) {
        return buildRelatedTask(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the type is already set if the base class calls loadItem
        // during that call.
        videoType = getIntent().getExtras().getString("SELECTED_TYPE", "UNKNOWN");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        // player is null if loadItem never ran.
        if (player != null) {
            player.release();
        }
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_page_generic_video;
    }

    @Override
    protected View getContentView() {
        // Null until loadItem looks up the container.
        return playerContainer;
    }

    @Override
    protected void loadItem(HashMap <String,Object> item) {
        // Handler bound to the calling thread's looper. The track selector and the source
        // listeners deliver their events through it.
        Handler mainHandler = new Handler();

        // 1. Create a default TrackSelector
        // Track selection reads the static meter that the data sources below feed.
        AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);

        // 2. Create a default LoadControl
        DefaultLoadControl loadControl = new DefaultLoadControl();

        // 3. Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        // Playback begins without user action once prepare below has loaded enough media.
        player.setPlayWhenReady(true);

        //Setup Player Container
        playerContainer = (FrameLayout)findViewById(R.id.playerContainer);
        playerContainer.getLayoutParams().width = AppUtils.getScreenSize(this).x;
        // Example: a screen 1080 pixels wide gives a height of 1080*9/16 = 607 after integer
        // division.
        playerContainer.getLayoutParams().height = (AppUtils.getScreenSize(this).x * 9)/16;

        // 4. Create Player View
        playerView = (SimpleExoPlayerView)findViewById(R.id.playerView);

        // 5. Set Player to the Player View
        playerView.setPlayer(player);

        // Make a Media Source
        DataSource.Factory dataSourceFactory = createDataSourceFactory(true);

        // The item's eid is used as the media URL.
        String dataSourceUrl = (String) item.get("eid");
        if("UNKNOWN".equals(videoType)) {
            // The extension of the URL's path, in any case, so ".MP4" and ".mp4?x=1" are MP4. A
            // path without '.' stays UNKNOWN and ends in the AppException below.
            String path = String.valueOf(Uri.parse(dataSourceUrl).getPath()).toLowerCase(Locale.ENGLISH);
            String fileExt = path.substring(Math.max(path.lastIndexOf("."), 0));
            if (".mp4".equals(fileExt)) {
                videoType = "MP4";
            } else if (".m3u8".equals(fileExt)) {
                videoType = "HLS";
            }
        }

        MediaSource videoSource;
        if ("MP4".equals(videoType)) {
            videoSource = new ExtractorMediaSource(Uri.parse(dataSourceUrl), dataSourceFactory, new DefaultExtractorsFactory(), mainHandler, new Mp4EventListener(this));
        } else if ("HLS".equals(videoType)) {
            videoSource = new HlsMediaSource(Uri.parse(dataSourceUrl), dataSourceFactory, mainHandler, new HlsEventListener(this));
        } else {
            // An explicit type other than MP4 or HLS also ends here. The player was already
            // created and bound to the view, so onStop still releases it.
            throw new AppException("Unknown Video Type:" + dataSourceUrl);
        }

        // Nothing loads until prepare is called, and the source chosen above decides how the media
        // is read.
        player.prepare(videoSource);
    }

    /**
     * Hook for subclasses. Returning null means this class supplies no related task.
     */
    protected RelatedTask buildRelatedTask(final Activity activity) {
        return null;
    }

    private DataSource.Factory createDataSourceFactory(final boolean useBandwidthMeter) {
        // When useBandwidthMeter is true, the static bandwidthMeter listens to transfers; when
        // false, no listener is set.
        return new DefaultDataSourceFactory(this, useBandwidthMeter ? bandwidthMeter : null, createHttpDataSourceFactory(useBandwidthMeter));
    }

    private HttpDataSource.Factory createHttpDataSourceFactory(final boolean useBandwidthMeter) {
        // "AA" is passed as the user-agent string of the HTTP data source. The meter, when given,
        // hears each transfer.
        return new DefaultHttpDataSourceFactory("AA", useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * Logs MP4 load failures to analytics. The exception message may be null.
     */
    class Mp4EventListener implements ExtractorMediaSource.EventListener {
        private final Context context;
        Mp4EventListener(final Context _context){
            context = _context;
        }

        @Override
        public void onLoadError(final IOException exception){
            AnalyticsHelper.logError(context, exception.getMessage());
        }
    }

    /**
     * Only onLoadError acts. The other HLS load and format callbacks are left empty.
     */
    class HlsEventListener implements AdaptiveMediaSourceEventListener {
        private final Context context;
        HlsEventListener(final Context _context){
            context = _context;
        }
        @Override
        public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
        }
        @Override
        public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        }
        @Override
        public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        }
        @Override
        public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
            AnalyticsHelper.logError(context, error.getMessage());
        }
        @Override
        public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
        }
        @Override
        public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
        }
    }

}

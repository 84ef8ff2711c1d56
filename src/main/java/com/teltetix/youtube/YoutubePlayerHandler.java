/*
 * Drives a YouTube player fragment for one video map. initPlayer starts initialization with this
 * object as callback. On success this same object is registered for fullscreen and player-state
 * events, and the map's eid is loaded or cued as a playlist or a single video. The autoplay
 * preference decides between loading, which starts playback, and cueing, which waits for the user.
 * Failures show either the library's recovery dialog or an update dialog that closes the activity.
 * Ads, completed videos and player errors are sent to analytics, labelled with the map's name.
 */
package com.teltetix.youtube;

import android.app.Activity;

import com.teltetix.app.ErrorHandler;
import com.teltetix.app.ItemFilter;
import com.teltetix.app.AppManager;
import com.teltetix.items.BooleanCallback;
import com.teltetix.mapps.core.AppException;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.letuslife.R;

import java.util.HashMap;

public class YoutubePlayerHandler implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {
    private final YouTubePlayerFragment playerFragment;
    /**
     * Passed to the library's error dialog so the activity can match the result that dialog
     * returns.
     */
    private final int dialogRequestCode;
    private final Activity activity;
    private final BooleanCallback fullscreenListener;
    /**
     * Must hold "eid" for loading and "name" for analytics labels; both are cast to String when
     * read.
     */
    private HashMap<String, Object> video;

    public YoutubePlayerHandler(Activity activity, YouTubePlayerFragment playerFragment, BooleanCallback fullscreenListener, int dialogRequestCode, HashMap<String, Object> video) {
        this.activity = activity;
        this.playerFragment = playerFragment;
        this.dialogRequestCode = dialogRequestCode;
        this.fullscreenListener = fullscreenListener;
        this.video = video;
    }

    public void initPlayer() {
        // initialize's first argument, the developer key, comes from a string resource.
        playerFragment.initialize(activity.getString(R.string.ytk), this);
    }

    // Youtube player
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // The player starts windowed, and fullscreen changes are then reported through
        // onFullscreen.
        youTubePlayer.setFullscreen(false);
        youTubePlayer.setOnFullscreenListener(this);
        youTubePlayer.setPlayerStateChangeListener(this);

        youTubePlayer.setFullscreenControlFlags(13);
        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        // A restored player is left as it is; nothing is loaded or cued again.
        if (wasRestored) {
            AnalyticsHelper.logInfo(activity, "yt restored:NOP");
        }
        else {
            // ItemFilter decides whether eid names a playlist or a single video; both branches
            // pass the same eid.
            if (ItemFilter.isVideoPlaylist(video)) {
                if (AppManager.getPrefs().isAutoPlayEnabled()) {
                    youTubePlayer.loadPlaylist((String) video.get("eid"));
                }
                else {
                    youTubePlayer.cuePlaylist((String) video.get("eid"));
                }
            }
            else {
                if (AppManager.getPrefs().isAutoPlayEnabled()) {
                    youTubePlayer.loadVideo((String) video.get("eid"));
                }
                else {
                    youTubePlayer.cueVideo((String) video.get("eid"));
                }
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // For a recoverable error the library supplies a dialog that lets the user resolve it, and
        // its result returns with dialogRequestCode.
        if (errorReason.isUserRecoverableError()) {
            AnalyticsHelper.trackEvent(activity, "API", "yt-initError-UserRecoverable" + errorReason, (String) video.get("name"));
            String err = "Yt Init Error UserRecoverable:" + errorReason;
            AnalyticsHelper.logError(activity, err);
            AnalyticsHelper.trackException(activity, new AppException(err));
            errorReason.getErrorDialog(activity, dialogRequestCode).show();
        }
        else {
            AnalyticsHelper.trackEvent(activity, "API", "yt-initError-" + errorReason, (String) video.get("name"));
            String err = "Yt Init Error:" + errorReason;
            AnalyticsHelper.logError(activity, err);
            AnalyticsHelper.trackException(activity, new AppException(err));
            // For any other error the update dialog's retry callback closes the activity instead
            // of retrying initialization.
            ErrorHandler.showUpdateDialog(activity, R.string.ytError, new ErrorHandler.ErrorCallback() {
                @Override
                public void onRetry() {
                    activity.finish();
                }
            });
        }
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onStateChanged(fullscreen);
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoaded(String videoId) {
    }

    @Override
    public void onAdStarted() {
        AnalyticsHelper.trackEvent(activity, "API", "yt-adStarted", (String) video.get("name"));
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoEnded() {
        AnalyticsHelper.trackEvent(activity, "API", "yt-playerVideoCompleted", (String) video.get("name"));
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        // The error reason's text becomes part of the analytics action, so each reason is tracked
        // separately.
        AnalyticsHelper.trackEvent(activity, "API", "yt-playerError-" + errorReason.toString(), (String) video.get("name"));
    }
}

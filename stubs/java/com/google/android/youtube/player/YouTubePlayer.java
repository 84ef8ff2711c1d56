// Stand-in for the video player API's player: not the real library; it plays nothing and keeps what was last cued or loaded.
package com.google.android.youtube.player;

public class YouTubePlayer {
    private String lastCall;
    private String lastId;

    /**
     * Ignored; the library player switches fullscreen and tells the fullscreen listener.
     */
    public void setFullscreen(boolean fullscreen) {
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
    }

    /**
     * The listener is dropped, so its load, start, end and error calls never come, unlike the
     * library.
     */
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
    }

    public void setFullscreenControlFlags(int flags) {
    }

    public void setPlayerStyle(PlayerStyle style) {
    }

    public void loadVideo(String videoId) {
        keep("loadVideo", videoId);
    }

    public void cueVideo(String videoId) {
        keep("cueVideo", videoId);
    }

    public void loadPlaylist(String playlistId) {
        keep("loadPlaylist", playlistId);
    }

    public void cuePlaylist(String playlistId) {
        keep("cuePlaylist", playlistId);
    }

    private void keep(String call, String id) {
        lastCall = call;
        lastId = id;
    }

    /** Test-only: "loadVideo", "cueVideo", "loadPlaylist" or "cuePlaylist"; null before any. */
    public String getLastCallForTest() {
        return lastCall;
    }

    /** Test-only: the video or playlist id of the last cue/load call. */
    public String getLastIdForTest() {
        return lastId;
    }

    /**
     * Only DEFAULT exists; the library also has MINIMAL and CHROMELESS.
     */
    public enum PlayerStyle {DEFAULT}

    public enum ErrorReason {UNKNOWN}

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }
}

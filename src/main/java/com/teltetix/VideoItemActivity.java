/*
 * Fills the base video activity's hooks with a YouTube player: the layout, a player handler built
 * for each loaded item, the player view as content and a playlist-based related list.
 */
package com.teltetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltetix.cloud.YoutubeApiClient;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.youtube.YoutubePlayerHandler;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This supplies YouTube-specific layout, player and related-videos loading to BaseVideoItemActivity.
 */
public class VideoItemActivity extends BaseVideoItemActivity {

    private YouTubePlayerFragment playerFragment;
    private YoutubePlayerHandler playerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 is the request code handed to YoutubePlayerHandler in loadItem; a result for it
        // re-initialises the player if one exists, and other request codes are ignored.
        if (requestCode == 111) {
            AnalyticsHelper.logInfo(this, "YT_REC_DIALOG_REQUEST");
            if (playerHandler != null) {
                playerHandler.initPlayer();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_page_video;
    }

    @Override
    protected RelatedTask createRelatedTask(Activity context) {
        return new PlaylistItemsTask(this);
    }

    @Override
    protected void loadItem(HashMap<String, Object> item) {
        // The player fragment is looked up from the layout; a new handler is created and
        // initialised for every loaded item.
        playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.ytPlayerFragment);
        playerHandler = new YoutubePlayerHandler(this, playerFragment, this, 111, item);
        playerHandler.initPlayer();
    }

    class PlaylistItemsTask extends RelatedTask {
        PlaylistItemsTask(Activity activity) {
            super(activity);
        }

        @Override
        ArrayList<HashMap<String, Object>> loadRelated(String playlistId) {
            // Fetches up to "50" playlist items, using the ytk string resource as the key.
            return new YoutubeApiClient(activity)
                    .getPlaylistItems(activity.getString(R.string.ytk), playlistId, "50");
        }

    }

    @Override
    protected View getContentView() {
        // Null until loadItem has found the player fragment.
        return playerFragment != null ? playerFragment.getView() : null;
    }

}

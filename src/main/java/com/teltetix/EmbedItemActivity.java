/*
 * Plays an embedded item inside a WebView by filling in the hooks of BaseVideoItemActivity: the
 * layout id, the view used as content, how an item is loaded, and a related task, which here is
 * null.
 */
package com.teltetix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.teltetix.app.ContentUtils;
import com.teltetix.async.ActivityTask;
import com.letuslife.R;

import java.util.HashMap;

public class EmbedItemActivity extends BaseVideoItemActivity {

    private WebView player;
    @Override
    protected ActivityTask createRelatedTask(Activity activity) {
        // No related items task for embedded items
        return getPlaceholder(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // player is assigned only in loadItem, so pause and resume skip it until an item has
        // loaded.
        if (player != null)
            player.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (player != null)
            player.onResume();
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_page_embed;
    }

    @Override
    protected View getContentView() {
        return player;
    }

    @Override
    protected void loadItem(HashMap<String, Object> item) {
        player = (WebView) findViewById(R.id.playerView);
        // JavaScript is enabled before the embed HTML is loaded into the view.
        player.getSettings().setJavaScriptEnabled(true);

        ContentUtils.loadEmbedHtml(this, player, (String) item.get("embed"));
    }

    protected RelatedTask getPlaceholder(Activity activity) {
        return null;
    }
}

/*
 * Shows a chapter item passed in the intent, with its image, actions and details, followed by a
 * grid of its sub items. The sub-item list either comes with the intent under SELECTED_LIST or is
 * fetched in the background by RelatedItemsTask, whose result goes through setChapters into
 * showChapterList to build the grid adapter. The activity is also the click listener for that
 * grid, opening a tapped sub item through ItemFilter. It is also the sign-in result listener,
 * passing each result code to ContentUtils.restartAfterSignIn.
 */
package com.teltetix;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.teltetix.app.AuthManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.app.ItemFilter;
import com.teltetix.async.ActivityTask;
import com.teltetix.cloud.AppDataClient;
import com.teltetix.items.BaseViewHolder;
import com.teltetix.items.ItemAdapter;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ChapterItemActivity extends BaseActivity implements AuthManager.ResultListener, BaseViewHolder.ItemClickListener {

    private HashMap<String, Object> item;
    /**
     * Sub items shown in the grid. This stays null until a list arrives from the intent or from
     * the fetch.
     */
    private ArrayList<HashMap<String, Object>> chapters;
    /**
     * Created only for a non-empty list, and kept so its holders can be recycled in onStop.
     */
    private ItemAdapter chapterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setup("ChapterPage", savedInstanceState, AppHostBase.get(this), R.xml.pref_screen, ContentUtils.getAppTheme(), false);

        this.item = com.teltetix.mapps.core.AppUtils.castToMap(getIntent().getExtras().getSerializable("SELECTED_ITEM"));
        this.chapters = (ArrayList<HashMap<String, Object>>) (ArrayList) getIntent().getExtras().getSerializable("SELECTED_LIST");

        setContentView(R.layout.item_page_chapter);
        AppUtils.enableActionBarHomeUp(this);

        // Set the action bar title
        setTitle((String) item.get("name"));

        ImageView image = (ImageView) findViewById(R.id.image);
        // The image view is null-checked, so a layout without it skips this block. Otherwise the
        // first image is loaded, scaled to the screen width.
        if (image != null) {
            ArrayList<String> imageList = (ArrayList<String>) item.get("images");
            if (imageList != null && imageList.size() > 0) {
                image.setVisibility(View.VISIBLE);
                Picasso.with(this).load(imageList.get(0))
                        .resize(AppUtils.getScreenSize(this).x, 0)
                        .into(image);
            } else
                image.setVisibility(View.GONE);
        }

        ItemFilter filter = new ItemFilter(this, item);
        filter.bindActions(findViewById(R.id.actions_container));

        ContentUtils.bindDetails(this, item);

        // A fetch starts only when no list came with the intent, hasSiProp holds and the id is not
        // empty. A list that came with the intent is shown at once.
        if (chapters == null && ContentUtils.hasSiProp(this, item)) {
            String id = (String) item.get("id");
            if (com.teltetix.mapps.core.AppUtils.isNotEmpty(id))
                relatedTask = new RelatedItemsTask(this).execute(id);
        } else
            showChapterList();
    }

    // Loads the sub items of a chapter in the background
    class RelatedItemsTask extends ActivityTask {
        /**
         * The activity is handed to ActivityTask, and runInBackground uses it to build the data
         * client.
         */
        RelatedItemsTask(Activity activity) { super(activity); }

        @Override
        protected Object runInBackground(Object... args) {
            // args[0] is the item id given to execute. Only the items list of the sub-item
            // response is returned.
            return new AppDataClient(activity).getSubItems((String) args[0]).items;
        }

        @Override
        protected void onResult(Object result) {
            // A null result leaves chapters as they are and builds no grid.
            if (result != null)
                setChapters((ArrayList) result);
        }
    }
    /**
     * Held so onStop can cancel a fetch that is still running when the activity finishes. It stays
     * null when no fetch was started.
     */
    private AsyncTask<Object, Void, ActivityTask.TaskResult> relatedTask;
    private void setChapters(ArrayList<HashMap<String, Object>> results) {
        chapters = results;
        showChapterList();
    }

    private void showChapterList() {
        if (chapters != null && chapters.size() > 0) {
            // A null or empty list builds no adapter, so the container stays as laid out.
            chapterAdapter = ContentUtils.createGridAdapter(this, findViewById(R.id.container), chapters, this);
        }
    }

    @Override
    public void onResult(int resultCode) {
        // Sign-in outcomes are passed on with their result code, and ContentUtils decides whether
        // this page restarts.
        ContentUtils.restartAfterSignIn(this, resultCode);
    }

    @Override
    public void onItemClick(HashMap<String, Object> item) {
        // Each tap is tracked with the sub item's name before ItemFilter opens it, with this
        // activity as the listener.
        AnalyticsHelper.trackEvent(this, "CLICK", "ChapterSubItemClicked", (String) item.get("name"));
        ItemFilter.openItem(this, item, null, this);
    }

    @Override
    protected void onStop() {
        // Only a finishing activity cancels its fetch, with interruption allowed. A stop caused by
        // another screen coming to the front leaves the fetch running, so its result can still
        // arrive.
        if (isFinishing()) {
            if (relatedTask != null) {
                AnalyticsHelper.logInfo(this, "related fetch cancelling.");
                relatedTask.cancel(true);
                relatedTask = null;

                if (chapterAdapter != null)
                    chapterAdapter.recycleHolders();
            }
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saved under the same key the intent uses for a passed list. A null list is stored as
        // null.
        bundle.putSerializable("SELECTED_LIST", chapters);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.content, menu);
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ContentUtils.updateCartVisibility(menu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mRet;
        try {
            mRet = ContentUtils.handleMenuItem(item, this);
            if (!mRet)
                mRet = super.onOptionsItemSelected(item);
        } catch (AppException e) {
            ErrorHandler.getInstance().handleError(e);
            mRet = super.onOptionsItemSelected(item);
        }
        return mRet;
    }
}

/*
 * Shows one video item. onCreate reads the item and an optional related list from the intent
 * extras, binds the item's actions, asks the subclass to load the item, and then picks how to get
 * related items. The fetch tasks run off the main thread and hand their list to setRelatedList,
 * which stores it and calls showRelated to build the grid adapter. Orientation changes and
 * onStateChanged share the fullscreen flag, which applyFullscreen turns into content view layout
 * params, toolbar and related visibility, and immersive mode. Subclasses supply the layout, the
 * content view, the item loading and the URL-based related task.
 */
package com.teltetix;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.app.AuthManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.app.ItemFilter;
import com.teltetix.async.ActivityTask;
import com.teltetix.cloud.AppDataClient;
import com.teltetix.items.BaseViewHolder;
import com.teltetix.items.BooleanCallback;
import com.teltetix.items.ItemAdapter;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.core.AppException;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base page for one video item. It reads the item from the intent, binds its actions, loads it
 * through the subclass, and shows a grid of related items.
 */
public abstract class BaseVideoItemActivity extends BaseActivity implements AuthManager.ResultListener, BaseViewHolder.ItemClickListener, BooleanCallback {


    /**
     * Holds whichever related fetch was started, so onStop can cancel it when the activity
     * finishes; it stays null when no fetch runs.
     */
    private ActivityTask relatedTask;
    /**
     * The map from SELECTED_ITEM; this class reads its name, id, relateds, eid and related_texts
     * values.
     */
    private HashMap<String, Object> item;
    /**
     * Related rows, taken from SELECTED_LIST or from a fetch result; they are saved in
     * onSaveInstanceState and passed on to the next item page.
     */
    private ArrayList<HashMap<String, Object>> relatedList;
    /**
     * Stays null until showRelated builds a non-empty list of detail rows.
     */
    private ItemAdapter relatedAdapter;
    private View toolbarView;
    private View relatedView;
    private View actionsContainer;
    private ItemFilter actionsController;
    /**
     * True while the content view fills the screen; only onStateChanged sets it, and only once the
     * content view exists.
     */
    private boolean fullscreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This is not a root screen, so a back press on this page sets BaseActivity.backPressed.
        super.setup("VideoItemPage", savedInstanceState, AppHostBase.get(this), R.xml.pref_screen,
                ContentUtils.getAppTheme(), false);

        // SELECTED_ITEM must be present. SELECTED_LIST is optional, and when it is present no
        // related fetch runs.
        item = com.teltetix.mapps.core.AppUtils.castToMap(getIntent().getExtras().getSerializable("SELECTED_ITEM"));
        // The cast checks only that the extra is an ArrayList; the element types are not checked,
        // and a missing extra gives null.
        relatedList = (ArrayList<HashMap<String, Object>>) getIntent().getExtras().getSerializable("SELECTED_LIST");

        // Must run before the lookups below, because BaseActivity picks up the toolbar here.
        setContentView(getLayoutId());
        AppUtils.enableActionBarHomeUp(this);
        toolbarView = findViewById(R.id.toolbar);
        relatedView = findViewById(R.id.related);
        actionsContainer = findViewById(R.id.actions_container);

        // The filter is built around this item and binds its actions into the container;
        // setToolbarVisible binds them again later.
        actionsController = new ItemFilter(this, item);
        actionsController.bindActions(actionsContainer);

        // The name value must be a String or this cast throws.
        setTitle((String) item.get("name"));
        // Runs only after the views are bound. The subclass's content view exists only after this
        // call.
        loadItem(item);

        // Related sources in order: a passed list, the first category, the sub items of the item
        // id, then the first "relateds" URL or the playlist's eid. A missing key shows the page
        // with no fetched list.
        if (relatedList == null) {
            // Category path: the first category's items are fetched, and an item with no first
            // category shows the grid at once while relatedList is still null.
            if (ContentUtils.hasSiCatsProp(this, item)) {
                String cat = ContentUtils.getFirstCategory(this, item);
                if (cat != null) {
                    relatedTask = new RelatedByCategoryTask(this);
                    relatedTask.execute(cat);
                } else {
                    showRelated();
                }
            } else if (ContentUtils.hasSiProp(this, item)) {
                // Sub item path: this needs a non-empty id, and an empty or missing id shows the
                // grid at once.
                String itemId = (String) item.get("id");
                if (com.teltetix.mapps.core.AppUtils.isNotEmpty(itemId)) {
                    relatedTask = new RelatedSubItemsTask(this);
                    relatedTask.execute(itemId);
                } else {
                    showRelated();
                }
            } else {
                // Only the first URL is used, so a relateds list of [a, b] fetches a alone.
                ArrayList<String> relateds = (ArrayList<String>) item.get("relateds");
                String relatedUrl = relateds != null && relateds.size() > 0 ? relateds.get(0) : null;

                // A video playlist with no relateds URL falls back to its eid as the fetch
                // argument.
                if (relatedUrl == null && ItemFilter.isVideoPlaylist(item)) relatedUrl = (String) item.get("eid");

                if (com.teltetix.mapps.core.AppUtils.isNotEmpty(relatedUrl)) {
                    relatedTask = createRelatedTask(this);
                    // When the subclass gives no task, showRelated is never called.
                    if (relatedTask != null)
                        relatedTask.execute(relatedUrl);
                } else {
                    showRelated();
                }
            }
        } else {
            showRelated();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Serialization failures are tracked instead of thrown. When putSerializable fails, super
        // is skipped as well.
        try {
            outState.putSerializable("SELECTED_LIST", relatedList);
            super.onSaveInstanceState(outState);
        } catch (Exception e1) {
            AnalyticsHelper.trackException(this, e1);
        }
    }

    @Override
    protected void onStop() {
        // A fetch is cancelled only when the activity is finishing. Grid holders are recycled on
        // every stop.
        if (isFinishing() && relatedTask != null) {
            // cancel(true) may interrupt the background load, and clearing the field drops this
            // activity's reference to the task.
            AnalyticsHelper.logInfo(this, "related fetch cancelling.");
            relatedTask.cancel(true);
            relatedTask = null;
        }
        // Recycling runs even when the activity is only stopped and not finishing.
        if (relatedAdapter != null) relatedAdapter.recycleHolders();
        super.onStop();
    }

    @Override
    public void onItemClick(final HashMap<String, Object> model) {
        // The clicked model's name is sent as the event label.
        AnalyticsHelper.trackEvent(this, "CLICK", "SubItemClicked", (String) model.get("name"));
        Bundle bundle = null;
        // An empty list passes no bundle. Otherwise the list travels with the next page so it
        // skips the fetch.
        if (relatedList.size() > 0) {
            bundle = new Bundle();
            bundle.putSerializable("SELECTED_LIST", relatedList);
        }

        // The model opens with the bundle, or null, and with this activity as the callback.
        ItemFilter.openItem(this, model, bundle, this);
        // This page closes so item pages do not pile up on the back stack.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus inflate into the same menu, content entries first and global entries after
        // them.
        getMenuInflater().inflate(R.menu.content, menu);
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Cart visibility is computed again each time the menu is prepared, after the base class
        // has run.
        ContentUtils.updateCartVisibility(menu, this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        try {
            // ContentUtils gets the first chance. On AppException the error is reported and the
            // default handling still runs.
            handled = ContentUtils.handleMenuItem(menuItem, this);
            if (!handled) {
                handled = super.onOptionsItemSelected(menuItem);
            }
        } catch (AppException e) {
            ErrorHandler.getInstance().handleError(e);
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    /**
     * All three fetch tasks send their results here: the list is replaced and the grid is rebuilt.
     */
    private void setRelatedList(ArrayList<HashMap<String, Object>> items) {
        relatedList = items;
        showRelated();
    }

    private void showRelated() {
        String related = getString(R.string.related);
        ArrayList<String> relatedTexts = (ArrayList<String>) item.get("related_texts");
        // The heading uses the item's first related_texts entry when there is one; otherwise it
        // falls back to the string resource.
        related = relatedTexts != null && relatedTexts.size() > 0 ? relatedTexts.get(0) : related;

        // The item, the related rows (which can be null here) and the heading are combined into
        // one list of grid rows.
        ArrayList<HashMap<String, Object>> detailItems
                = ContentUtils.buildDetailItems(this, item, relatedList, related);

        // The adapter is created only when the built list has entries.
        if (detailItems.size() > 0) {
            // The grid goes into the container view with this activity as its click listener, so
            // taps reach onItemClick.
            relatedAdapter = ContentUtils.createGridAdapter(this,
                    findViewById(R.id.container), detailItems, this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The content view can be null before loadItem runs, so the resize is skipped and only
        // logged.
        if (getContentView() == null) {
            AnalyticsHelper.logError(this, "view not ready");
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape turns fullscreen on, and every other orientation value turns it off.
            onStateChanged(true);
        } else {
            onStateChanged(false);
        }
    }

    @Override
    public void onStateChanged(boolean fullscreen) {
        if (getContentView() == null) {
            AnalyticsHelper.logError(this, "view not ready");
        } else {
            // The flag is stored only when the view exists, so an early call keeps the previous
            // state.
            this.fullscreen = fullscreen;
            applyFullscreen();
        }
    }

    /**
     * Toolbar and related grid are hidden or shown together, and GONE takes them out of layout so
     * the content view can use their space.
     */
    protected void setToolbarVisible(boolean visible) {
        if (visible) {
            toolbarView.setVisibility(View.VISIBLE);
            relatedView.setVisibility(View.VISIBLE);
        } else {
            toolbarView.setVisibility(View.GONE);
            relatedView.setVisibility(View.GONE);
        }
        // Actions are bound again after every visibility change.
        actionsController.bindActions(actionsContainer);
    }

    private void applyFullscreen() {
        ViewGroup.LayoutParams layoutParams = getContentView().getLayoutParams();
        // Width always fills the parent. Height fills it only in fullscreen and wraps the content
        // otherwise. setLayoutParams below applies the change.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (fullscreen) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setToolbarVisible(false);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setToolbarVisible(true);
        }
        getContentView().setLayoutParams(layoutParams);
        // Immersive mode follows the same flag; for example, landscape gives MATCH_PARENT height,
        // a hidden toolbar and immersive mode on.
        AppUtils.setImmersiveMode(this, fullscreen);
    }

    @Override
    public void onResult(int resultCode) {
        // Sign-in results from AuthManager are passed to ContentUtils along with their result
        // code.
        ContentUtils.restartAfterSignIn(this, resultCode);
    }

    /**
     * onCreate sets this layout, and the toolbar, related, actions_container and container views
     * are looked up in it.
     */
    protected abstract int getLayoutId();

    /**
     * Called only on the URL or eid path, with this activity; the returned task gets that URL or
     * eid as its only argument.
     */
    protected abstract ActivityTask createRelatedTask(Activity activity);

    /**
     * Called once in onCreate, after the views and actions are bound, with the same item map.
     */
    protected abstract void loadItem(HashMap<String, Object> item);

    /**
     * May return null until loadItem has built the content view; the resize methods check for
     * that.
     */
    protected abstract View getContentView();

    /**
     * Subclasses supply loadRelated. A null result leaves the current list as it is and shows
     * nothing.
     */
    abstract class RelatedTask extends ActivityTask {

        RelatedTask(Activity context) {
            super(context);
        }

        abstract ArrayList<HashMap<String, Object>> loadRelated(String url);

        @Override
        protected Object runInBackground(Object... strings) {
            // The first argument is the value passed to execute.
            return loadRelated((String) strings[0]);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onResult(Object relateds) {
            if (relateds != null) {
                setRelatedList((ArrayList<HashMap<String, Object>>) relateds);
            }
        }
    }

    class RelatedByCategoryTask extends ActivityTask {

        RelatedByCategoryTask(Activity context) {
            super(context);
        }

        @Override
        protected Object runInBackground(Object... strings) {
            // Runs off the main thread and returns the items of the named category.
            return new AppDataClient(activity).getCat((String) strings[0]).items;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onResult(Object relateds) {
            // A null result leaves the page without a grid, because no showRelated call follows.
            if (relateds != null) {
                setRelatedList((ArrayList<HashMap<String, Object>>) relateds);
            }
        }
    }
    class RelatedSubItemsTask extends ActivityTask {

        RelatedSubItemsTask(Activity context) {
            super(context);
        }

        @Override
        protected Object runInBackground(Object... strings) {
            // Works like the category task but asks for the sub items of the item id.
            return new AppDataClient(activity).getSubItems((String) strings[0]).items;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onResult(Object relateds) {
            if (relateds != null) {
                setRelatedList((ArrayList<HashMap<String, Object>>) relateds);
            }
        }
    }
}

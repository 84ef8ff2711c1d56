/*
 * Lists the items of one selected category in a grid when the user may view listings. The category
 * map and its item subset arrive as SELECTED_ITEM and SELECTED_LIST arguments; the category's
 * name, or a name formatted from its slug, becomes the activity title, and the subset is grouped
 * into sections with the stored app categories. onCreateView shows an access-denied view instead
 * when listing access is missing, wiring retries and sign-in results to onRetry and onResult.
 * Item-change events, and messages equal to the category slug, refresh the adapter.
 */
package com.teltetix.fetched;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.app.AppManager;
import com.teltetix.app.AuthManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.Events;
import com.teltetix.cloud.model.AppDataFetchResult;
import com.teltetix.items.ItemAdapter;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.BaseFragment;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FetchedItemListFragment extends BaseFragment implements
        AuthManager.RetryListener, AuthManager.ResultListener {

    private ItemAdapter listAdapter;
    /**
     * Compared with MessageEvent messages; while null, no message matches.
     */
    private String slug;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy.
        AppUtils.registerEventBus(getContext(), this);
        if (isListingView()) {
            Bundle args = getArguments();
            if (args != null) {
                HashMap<String, Object> item = com.teltetix.mapps.core.AppUtils.castToMap(args.getSerializable("SELECTED_ITEM"));
                String categoryName = (String) item.get("name");
                slug = (String) item.get("slug");
                // An empty name falls back to the formatted slug; if that is empty too, the
                // activity title is left as it was.
                if (!com.teltetix.mapps.core.AppUtils.isNotEmpty(categoryName)) {
                    categoryName = ContentUtils.formatSlugName((String) item.get("slug"));
                }
                if (com.teltetix.mapps.core.AppUtils.isNotEmpty(categoryName)) {
                    getActivity().setTitle(categoryName);
                }

                ArrayList<HashMap<String, Object>> subset = (ArrayList<HashMap<String, Object>>) args.getSerializable("SELECTED_LIST");
                final AppDataFetchResult data = AppManager.getPrefs().getAppData();
                // Passing the argument subset instead of all app items limits the sections to this
                // category's items.
                ArrayList<HashMap<String, Object>> allItems = ContentUtils.buildCategorySections(getActivity(), data.cats, subset, null, AppManager.getPrefs().getSelectedAudience());
                listAdapter = ContentUtils.createGridAdapter(getActivity(), getView(), allItems, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.unregisterEventBus(getContext(), this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Same access check as onActivityCreated, run anew here; the access-denied view gets this
        // fragment as its retry and result listener.
        if (!isListingView()) {
            return AuthManager.createAccessDeniedView(getContext(), inflater, container, this);
        } else {
            return inflater.inflate(R.layout.list, container, false);
        }
    }

    @Override
    public void onDestroyView() {
        if (listAdapter != null) {
            listAdapter.recycleHolders();
        }
        super.onDestroyView();
    }

    /**
     * Refreshes only when the list was built, that is when access was allowed and arguments were
     * present.
     */
    public void onEventMainThread(Events.RtdItemsChangedEvent event) {
        if (listAdapter != null) {
            AnalyticsHelper.logEvent(getContext(), "FetchedItemListFragment::RtdItemsChanged");
            listAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(Events.MessageEvent event) {
        // Only a message equal to this category's slug refreshes, so other categories' updates are
        // ignored.
        if (slug != null && slug.equals(event.message)) {
            if (listAdapter != null) {
                AnalyticsHelper.logEvent(getContext(), "FetchedItemListFragment::TnRefreshed ok");
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResult(int resultCode) {
        // The sign-in result code is passed on unchanged.
        ContentUtils.restartAfterSignIn(getActivity(), resultCode);
    }

    @Override
    public void onRetry() {
        // Whenever checkAccess returns true the activity restarts, which rebuilds the view from
        // the current access state.
        if (AuthManager.checkAccess(getActivity(), AuthManager.AccessLevel.viewListing, this)) {
            AppUtils.restartActivity(getActivity());
        }
    }

    /**
     * Checked anew on each call rather than cached.
     */
    private boolean isListingView() {
        return AuthManager.isAccessAllowed(AuthManager.AccessLevel.viewListing);
    }
}

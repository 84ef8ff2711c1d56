/*
 * Shows the app's fetched data as the main listing when the user may view listings. onCreateView
 * picks the layout: an access-denied view, a tab pager when the app data has two or more main
 * categories, or a plain list. onActivityCreated then fills that layout from the same stored
 * AppDataFetchResult, so both methods must reach the same choice. In the tabbed case each main
 * category becomes a CategorizedItemsFragment page; otherwise categories and items are grouped
 * into sections behind a grid adapter. Event-bus handlers refresh that adapter, and the
 * access-denied view routes retries and sign-in results back through onRetry and onResult.
 */
package com.teltetix.fetched;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import com.teltetix.mapps.common.ui.TabPagerAdapter;
import com.teltetix.mapps.common.ui.TabPagerAdapter.Tab;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FetchedAppDataFragment extends BaseFragment implements
        AuthManager.RetryListener, AuthManager.ResultListener {

    /**
     * One Tab per main category, in mcats order; built only on the tabbed path and left null
     * otherwise.
     */
    protected List<Tab> tabItems;
    /**
     * Built only on the flat list path; on the tabbed and access-denied paths it stays null, which
     * is why onDestroyView and both event handlers check it first.
     */
    private ItemAdapter listAdapter;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AnalyticsHelper.logInfo(getContext(), "FetchedAppDataFragment::onActivityCreated: si:" + (savedInstanceState != null));
        super.onActivityCreated(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy, so the handlers below stay live for the
        // whole fragment lifetime, not just while the view exists.
        AppUtils.registerEventBus(getContext(), this);

        final AppDataFetchResult data = AppManager.getPrefs().getAppData();
        if (isListingView()) {
            if (isTabbed(data)) {
                tabItems = new ArrayList<Tab>();
                // Image tabs are used only if every main category has an image_tab URL: with three
                // categories where one lacks it, hasImages ends false and all three get text-only
                // tabs.
                boolean hasImages = true;
                for (HashMap<String, Object> item : data.mcats) {
                    String iUrl = (String) item.get("image_tab");
                    hasImages = hasImages && iUrl != null;
                }
                for (HashMap<String, Object> item : data.mcats) {
                    CategorizedItemsFragment fragment = new CategorizedItemsFragment();
                    Bundle args = new Bundle();
                    // Each page receives its own category map, so every CategorizedItemsFragment
                    // shows one category.
                    args.putSerializable("SELECTED_ITEM", item);
                    fragment.setArguments(args);
                    Tab tab = hasImages
                            ? new Tab((String) item.get("name"), fragment, (String) item.get("image_tab"))
                            : new Tab((String) item.get("name"), fragment);
                    tabItems.add(tab);
                }
                // The child fragment manager nests the page fragments inside this fragment.
                pagerAdapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), tabItems);
                // getView() is the tab layout from onCreateView; the lookups of R.id.pager and
                // R.id.indicator depend on onCreateView having taken the tabbed branch for the
                // same data.
                viewPager = (ViewPager) getView().findViewById(R.id.pager);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Logs the title of the page just selected, whether reached by swipe or by
                        // tab tap.
                        AnalyticsHelper.trackEvent(getContext(), "CLICK", "TabClicked", (String) (pagerAdapter.getPageTitle(position)));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                viewPager.setAdapter(pagerAdapter);
                TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.indicator);
                // Up to four tabs share the width in fixed mode; five or more become scrollable.
                if (tabItems.size() <= 4) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
                tabLayout.setupWithViewPager(viewPager);
                // setupWithViewPager creates the tabs from the adapter, so custom views can only
                // be attached after it; each tab then gets its image layout from createTabView.
                if (hasImages) {
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i, R.layout.image_tab_item));
                    }
                }
            } else {
                // Flat path for zero or one main category: categories and all items are grouped
                // into sections, with the selected audience passed along, and shown through a grid
                // adapter in the list layout.
                ArrayList<HashMap<String, Object>> allItems = ContentUtils.buildCategorySections(getActivity(), data.cats, data.items, null, AppManager.getPrefs().getSelectedAudience());
                listAdapter = ContentUtils.createGridAdapter(getActivity(), getView(), allItems, null);
            }
        }
        // Runs on every path, including access denied, so the activity rebuilds its options menu
        // for the current state.
        getActivity().invalidateOptionsMenu();
        AnalyticsHelper.logInfo(getContext(), "FetchedAppDataFragment::Views Done");
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Does not call super: no state is saved.
    }

    @Override
    public void onDestroy() {
        // Must stay paired with the registration in onActivityCreated.
        AppUtils.unregisterEventBus(getContext(), this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsHelper.logInfo(getContext(), "FetchedAppDataFragment::onCreateView: si:" + (savedInstanceState != null));
        super.onCreateView(inflater, container, savedInstanceState);
        View ret;
        final AppDataFetchResult data = AppManager.getPrefs().getAppData();
        // The access-denied view gets this fragment, which implements both RetryListener and
        // ResultListener, so its retry and sign-in hooks land in onRetry and onResult.
        if (!isListingView()) {
            ret = AuthManager.createAccessDeniedView(getContext(), inflater, container, this);
            AnalyticsHelper.logInfo(getContext(), "FetchedAppDataFragment::inflated");
        } else if (isTabbed(data)) {
            ret = inflater.inflate(R.layout.fragment_tab_view, container, false);
            AnalyticsHelper.logInfo(getContext(), "FetchedAppDataFragment::inflated");
        } else {
            ret = inflater.inflate(R.layout.list, container, false);
            AnalyticsHelper.logInfo(getContext(), "FetchedAppDataFragment::inflated");
        }
        return ret;
    }

    /**
     * Two or more main categories make a tabbed screen; null, empty or a single entry fall back to
     * the flat list.
     */
    private boolean isTabbed(AppDataFetchResult data) {
        return data.mcats != null && data.mcats.size() > 1;
    }

    @Override
    public void onDestroyView() {
        // Only the flat list path has an adapter to recycle.
        if (listAdapter != null) {
            listAdapter.recycleHolders();
        }
        super.onDestroyView();
    }

    /**
     * Only the flat list is refreshed here; tabbed pages get nothing from this handler.
     */
    public void onEventMainThread(Events.RtdItemsChangedEvent event) {
        if (listAdapter != null) {
            AnalyticsHelper.logEvent(getContext(), "FetchedAppDataFragment::RtdItemsChanged");
            listAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(Events.MessageEvent event) {
        // Only a message equal to this request id causes a refresh; other messages are ignored.
        if ("APPDATA_TN_FETCH_REQID".equals(event.message)) {
            if (listAdapter != null) {
                AnalyticsHelper.logEvent(getContext(), "FetchedAppDataFragment::TnRefreshed OK");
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
        // Whenever checkAccess returns true the activity restarts, so onCreateView chooses its
        // layout again from the current access state.
        if (AuthManager.checkAccess(getActivity(), AuthManager.AccessLevel.viewListing, this)) {
            AppUtils.restartActivity(getActivity());
        }
    }

    /**
     * Checked anew on each call rather than cached, in both onCreateView and onActivityCreated.
     */
    private boolean isListingView() {
        return AuthManager.isAccessAllowed(AuthManager.AccessLevel.viewListing);
    }
}

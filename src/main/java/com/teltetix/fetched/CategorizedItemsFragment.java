/*
 * Shows app items grouped into category sections for the slug of the item passed as SELECTED_ITEM,
 * built from app data stored in prefs and the selected audience. The fragment registers with the
 * event bus in onActivityCreated and unregisters in onDestroy. While registered, it redraws the
 * list when realtime items change or when a message with the thumbnail-fetch request id arrives.
 * The adapter's view holders are recycled when the view is destroyed.
 */
package com.teltetix.fetched;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.items.ItemAdapter;
import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.Events;
import com.teltetix.cloud.model.AppDataFetchResult;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.BaseFragment;
import com.teltetix.mapps.core.AppUtils;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategorizedItemsFragment extends BaseFragment {
    protected HashMap<String, Object> selectedItem;

    private ItemAdapter listAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        com.teltetix.mapps.common.AppUtils.registerEventBus(getContext(), this);

        selectedItem = AppUtils.castToMap(getArguments().getSerializable("SELECTED_ITEM"));

        AppDataFetchResult appData = AppManager.getPrefs().getAppData();
        // Sections are built from the stored categories and items for this slug, with the user's
        // selected audience passed along.
        ArrayList<HashMap<String, Object>> gridItems = ContentUtils.buildCategorySections(getActivity(), appData.cats, appData.items, (String) selectedItem.get("slug"), AppManager.getPrefs().getSelectedAudience());
        listAdapter = ContentUtils.createGridAdapter(getActivity(), getView(), gridItems, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.list, container, false);
    }

    @Override
    public void onDestroyView() {
        // The adapter is null if the view is destroyed before onActivityCreated has built it.
        if (listAdapter != null) {
            listAdapter.recycleHolders();
        }
        // Holders are recycled before super tears the view down.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        com.teltetix.mapps.common.AppUtils.unregisterEventBus(getContext(), this);
        super.onDestroy();
    }

    public void onEventMainThread(Events.RtdItemsChangedEvent event) {
        if (listAdapter != null) {
            AnalyticsHelper.logEvent(getContext(), "CategorizedItemsFragment::RtdItemsChanged");
            listAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(Events.MessageEvent event) {
        // Only this request id triggers a redraw, and the constant on the left keeps a null
        // message from throwing.
        if ("APPDATA_TN_FETCH_REQID".equals(event.message) && listAdapter != null) {
            AnalyticsHelper.logEvent(getContext(), "CategorizedItemsFragment::TnRefreshed OK");
            listAdapter.notifyDataSetChanged();
        }
    }

} // END of CategorizedItemsFragment class

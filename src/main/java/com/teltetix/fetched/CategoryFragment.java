package com.teltetix.fetched;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.items.ItemAdapter;
import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.ItemFilter;
import com.teltetix.cloud.AppDataClient;
import com.teltetix.cloud.model.CatFetchResult;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.loader.BaseLoadTask;
import com.teltetix.async.ContextTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Loads one category and its items from the cloud. Items are filtered by the audiences the user
 * selected.
 */
public class CategoryFragment extends FetchedBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        requiresItems = true;
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Class<?> getContentClass() {
        return FetchedItemListFragment.class;
    }

    @Override
    protected AsyncTask<String, Void, BaseLoadTask.LoadResult> createLoadTask() {
        // The slug is filled from the item only if unset. The cloud lookup in fillResult uses the
        // query field, not the token argument.
        if (item != null && slug == null) {
            slug = (String) item.get("slug");
        }
        return new CategoryQueryTask(getActivity(), requiresItems).execute(slug);
    }

    private class CategoryQueryTask extends ContextTask {

        public CategoryQueryTask(Context c, boolean requiresItems) {
            super(c, requiresItems);
        }

        @Override
        protected String authenticate(BaseLoadTask.LoadResult result) {
            // no auth needed
            return null;
        }

        @Override
        protected void readCursors(BaseLoadTask.Cursors cursors, BaseLoadTask.LocalData localData) {
            //no local content - will fetch from cloud
            AnalyticsHelper.logInfo(CategoryFragment.this.getContext(), "Cat never found locally:" + query);
        }

        @Override
        protected void fillResult(BaseLoadTask.LocalData localData, String token) {
            // query the cloud..
            CatFetchResult fetchResult = new AppDataClient(CategoryFragment.this.getActivity()).getCat(query);
            localData.map = fetchResult.cat;
            // and fill the list with cat items that user is allowed to see..

            Set<String> userAuds = AppManager.getPrefs().getSelectedAudience();
            // Null means no audience was ever chosen. All fetched items are kept and are not
            // passed through ItemFilter.isKnownType.
            if (userAuds == null) { // all items are allowed!
                localData.list = fetchResult.items;
            } else {
                // With an empty selection, only items that list no audiences pass.
                localData.list = new ArrayList<HashMap<String, Object>>();
                // some items may have audiences..also user may have selected none(empty)
                for (HashMap<String, Object> item : fetchResult.items) {
                    // Items of unknown type are dropped whenever an audience set exists.
                    if (ItemFilter.isKnownType(item)) {
                        ArrayList<String> itemAuds = (ArrayList<String>) item.get("auds");
                        if (itemAuds == null || itemAuds.size() <= 0) {
                            localData.list.add(item);
                        } else {// item has audiences, check if user is in..
                            boolean audienceMatch = false;
                            // A single shared audience is enough to show the item.
                            for (String itemAud : itemAuds) {
                                if (userAuds.contains(itemAud)) {
                                    audienceMatch = true;
                                    break;
                                }
                            }
                            if (audienceMatch) {
                                localData.list.add(item);
                            }
                        }
                    }
                }
            }
            // add the cat to the items list as header - also change its type..
            fetchResult.cat.put(ItemAdapter.dataTypeKey, ItemAdapter.ViewType.CAT_HEADER.ordinal());
            // The header is inserted at index 0 after filtering, so it is always first. map and
            // header are the same object, so map also carries the CAT_HEADER type.
            localData.list.add(0, fetchResult.cat);
            String cat = (String) localData.map.get("slug");
            AnalyticsHelper.logInfo(CategoryFragment.this.getContext(), "cloudCatItemsLoaded");
            AnalyticsHelper.trackEvent(CategoryFragment.this.getContext(), "CLOUD", "cloudCatItemsLoaded", cat);
            // Thumbnails are requested for the whole list, header included.
            ContentUtils.fetchCloudThumbnails(context, localData.list, cat);
        }

        @Override
        protected void deliverResult(BaseLoadTask.LoadResult result) {

        }

        @Override
        protected void onLoadFinished(BaseLoadTask.LoadResult result) {
            // regardless of the error, process..
            CategoryFragment.this.handleResult(result);
        }

        @Override
        protected void onPostExecute(BaseLoadTask.LoadResult result) {
            onLoadFinished(result);
        }
    }

}// END of CategoryFragment class

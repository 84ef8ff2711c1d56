/*
 * Shows the app's top-level data in a fetched-content fragment, loading it through a QueryTask
 * once the activity exists. The task can fill the result from app data read from prefs and, on the
 * cloud path, refreshes prefs first and may subscribe to messaging topics. The finished result
 * goes back to the fragment's handleResult.
 */
package com.teltetix.fetched;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.async.ContextTask;
import com.teltetix.cloud.model.AppDataFetchResult;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.loader.BaseLoadTask.Cursors;
import com.teltetix.mapps.common.loader.BaseLoadTask.LocalData;
import com.teltetix.mapps.common.loader.BaseLoadTask.LoadResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

public class TabableFragment extends FetchedBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AnalyticsHelper.logInfo(getContext(), "TabableFragment::onActivityCreated: si:" + (savedInstanceState != null));

        // With no item set, the fragment falls back to slug "ad" and an item named after the app.
        if (item == null) {
            item = new HashMap<>();
            slug = "ad";
            item.put("name", AppManager.getPrefs().getAppName());
        }

        // Must be true before loadContent below, because createLoadTask passes this flag to
        // QueryTask as requiresItems.
        requiresItems = true;
        super.onActivityCreated(savedInstanceState);

        loadContent();
    }

    /**
     * super is not called, so no state saving in FetchedBaseFragment runs either.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsHelper.logInfo(getContext(), "TabableFragment::onCreateView: si:" + (savedInstanceState != null));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Class<?> getContentClass() {
        return FetchedAppDataFragment.class;
    }

    @Override
    protected AsyncTask<String, Void, LoadResult> createLoadTask() {
        // The task is started here with the slug as its only argument, and the running task is
        // returned.
        return new QueryTask(getActivity(), requiresItems).execute(slug);
    }

    private class QueryTask extends ContextTask {

        /**
         * Runs on the UI thread after the background work and routes the result to handleResult
         * through onLoadFinished.
         */
        @Override
        protected void onPostExecute(LoadResult result) {
            onLoadFinished(result);
        }

        public QueryTask(Context context, boolean requiresItems) {
            super(context, requiresItems);
        }

        /**
         * No token is needed, since fillResult ignores its token argument.
         */
        @Override
        protected String authenticate(LoadResult result) {
            return null;
        }

        @Override
        protected void fillResult(LocalData localData, String token) {
            AnalyticsHelper.logInfo(TabableFragment.this.getContext(), "TabableFragment::doCloudQuery");

            // Busy is cleared before the refresh, and the refreshed prefs are what applyResult
            // then reads.
            AppManager.getPrefs().setBusy(false);
            AppManager.getPrefs().refreshAll();

            applyResult(localData);

            // Topics are subscribed only while no audience is selected; for example, audiences
            // with slugs a1 and b2 subscribe to topics a1 and b2, and each slug must be a String
            // or the cast fails.
            if (AppManager.getPrefs().getSelectedAudience() == null) {
                for (HashMap<String, Object> group : AppManager.getPrefs().getAudiences()) {
                    String aslug = (String) group.get("slug");
                    FirebaseMessaging.getInstance().subscribeToTopic(aslug);
                    AnalyticsHelper.logInfo(TabableFragment.this.getContext(), "top:" + aslug);
                }
            }
        }

        @Override
        protected void readCursors(Cursors cursors, LocalData localData) {
            AnalyticsHelper.logInfo(TabableFragment.this.getContext(), "TabableFragment::doLocalQuery");
            // Local data is applied only while no refresh is busy and no sync is due.
            if (!AppManager.getPrefs().isBusy() && !AppManager.getPrefs().isSyncDue()) applyResult(localData);
        }

        /**
         * Left empty: the result reaches the fragment only through onPostExecute.
         */
        @Override
        protected void deliverResult(LoadResult result) {
        }

        @Override
        protected void onLoadFinished(LoadResult result) {
            TabableFragment.this.handleResult(result);
        }

        /**
         * Copies the prefs app data into localData, about as the map and items as the list; with
         * no stored app data localData is left unchanged.
         */
        private void applyResult(LocalData localData) {
            AppDataFetchResult res = AppManager.getPrefs().getAppData();
            if (res != null) {
                localData.map = res.about;
                localData.list = res.items;

                // Thumbnails are requested each time data is applied, so a load that applies both
                // local and cloud data requests them twice.
                ContentUtils.fetchCloudThumbnails(context, res.items, "APPDATA_TN_FETCH_REQID");
            }
        }

    }
}

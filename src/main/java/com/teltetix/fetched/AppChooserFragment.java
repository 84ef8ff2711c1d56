/*
 * Loads the app-chooser data from the cloud and names AppCodeFragment as the content class for it.
 * On first creation it builds a default item named after the stored app name, with slug "achd",
 * and sets requiresItems. Both are set before super.onActivityCreated and loadContent run.
 * createLoadTask starts an inner task that skips auth and local reads, fetches through
 * AppChFetcher in fillResult, and hands the finished result to handleResult.
 */
package com.teltetix.fetched;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.app.AppManager;
import com.teltetix.cloud.AppChFetcher;
import com.teltetix.cloud.model.AppChDataFetchResult;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.loader.BaseLoadTask;
import com.teltetix.async.ContextTask;

import java.util.HashMap;

public class AppChooserFragment extends FetchedBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AnalyticsHelper.logInfo(getContext(), "AppChooserFragment::onActivityCreated: si:" + (savedInstanceState != null));
        // A default item and slug are built only when no item is set, so an item that is already
        // there keeps its own slug.
        if (item == null) {
            item = new HashMap<String, Object>();
            slug = "achd";
            item.put("name", AppManager.getPrefs().getAppName());
        }
        requiresItems = true;
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * super is not called, so nothing is added to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected Class<?> getContentClass() {
        return AppCodeFragment.class;
    }

    @Override
    protected AsyncTask<String, Void, BaseLoadTask.LoadResult> createLoadTask() {
        // The slug is the task's only parameter, and the returned AsyncTask is already started.
        return new AppChooserQueryTask(getActivity(), requiresItems).execute(slug);
    }

    private class AppChooserQueryTask extends ContextTask {
        public AppChooserQueryTask(Context c, boolean requiresItems) {
            super(c, requiresItems);
        }

        @Override
        protected String authenticate(BaseLoadTask.LoadResult result) {
            // no auth needed
            return null;
        }

        @Override
        protected void readCursors(BaseLoadTask.Cursors cursors, BaseLoadTask.LocalData localData) {
            // no local data
        }

        @Override
        protected void fillResult(BaseLoadTask.LocalData localData, String token) {
            AnalyticsHelper.logInfo(AppChooserFragment.this.getContext(), "AppChooserFragment::doCloudQuery");
            AppChDataFetchResult fetchResult = new AppChFetcher(context).fetchAppChData();
            // The fetched "about" map becomes the result map and the fetched items become the
            // result list.
            localData.map = fetchResult.about;
            localData.list = fetchResult.items;
        }

        @Override
        protected void deliverResult(BaseLoadTask.LoadResult result) {
            // not needed
        }

        @Override
        protected void onLoadFinished(BaseLoadTask.LoadResult result) {
            AppChooserFragment.this.handleResult(result);
        }

        @Override
        protected void onPostExecute(BaseLoadTask.LoadResult result) {
            // onPostExecute runs on the UI thread and routes straight to onLoadFinished;
            // deliverResult stays empty.
            onLoadFinished(result);
        }
    }

}// END of AppChooserFragment class

/*
 * Shows the locally stored cart, with FetchedCartListFragment as the content class. When no item
 * is given, it builds a default item with slug "cart" named after the app before loading.
 * CartQueryTask does all its work in readCursors, putting the item into the result map and the
 * cart list from prefs into the result list. fillResult is left empty because nothing comes from
 * the cloud, and the result reaches handleResult whatever its error state.
 */
package com.teltetix.fetched;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.app.AppManager;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.loader.BaseLoadTask;
import com.teltetix.async.ContextTask;

import java.util.HashMap;

public class CartFragment extends FetchedBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A default item and slug are built only when no item is set; a supplied item keeps its
        // own slug.
        if (item == null) {
            item = new HashMap<String, Object>();
            slug = "cart";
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

    @Override
    protected Class<?> getContentClass() {
        return FetchedCartListFragment.class;
    }

    @Override
    protected AsyncTask<String, Void, BaseLoadTask.LoadResult> createLoadTask() {
        // The slug comes from the item only while unset; in the default case it is already "cart".
        if (item != null && slug == null) {
            slug = (String) item.get("slug");
        }
        // launch local content search in the background..
        return new CartQueryTask(getActivity(), requiresItems).execute(slug);
    }

    private class CartQueryTask extends ContextTask {

        public CartQueryTask(Context c, boolean requiresItems) {
            super(c, requiresItems);
        }

        @Override
        protected String authenticate(BaseLoadTask.LoadResult result) {
            // nothing to authenticate
            return null;
        }

        @Override
        protected void readCursors(BaseLoadTask.Cursors cursors, BaseLoadTask.LocalData localData) {
            // The fragment's own item becomes the result map, so the header shows the app name in
            // the default case.
            localData.map = CartFragment.this.item;
            localData.list = AppManager.getPrefs().getCartItemsList();
            // The cart list is read from prefs a second time just to log its size.
            AnalyticsHelper.logInfo(CartFragment.this.getContext(), "doLocalQuery in CartFragment - Size :" + AppManager.getPrefs().getCartItemsList().size());
        }

        @Override
        protected void fillResult(BaseLoadTask.LocalData localData, String token) {
            // cart is only stored locally
        }

        @Override
        protected void deliverResult(BaseLoadTask.LoadResult result) {

        }

        @Override
        protected void onLoadFinished(BaseLoadTask.LoadResult result) {
            // regardless of the error, process..
            CartFragment.this.handleResult(result);
        }

        @Override
        protected void onPostExecute(BaseLoadTask.LoadResult result) {
            onLoadFinished(result);
        }
    }

}// END of CartFragment class

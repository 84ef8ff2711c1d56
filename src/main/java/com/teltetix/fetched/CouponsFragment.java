/*
 * Shows the stored coupon code as a QR-code item, with CouponDetailFragment as the content class.
 * When no item is given, it builds a default item with slug "coupons" named after the app before
 * loading. CouponQueryTask does all its work in readCursors: it takes the item as the result map
 * and, when prefs hold a non-empty coupon, renders the code to a bitmap and adds one COUPON_ITEM
 * entry. fillResult is empty, and the result reaches handleResult whatever its error state.
 */
package com.teltetix.fetched;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.items.ItemAdapter;
import com.teltetix.app.AppManager;
import com.teltetix.app.QrCodeGenerator;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.loader.BaseLoadTask;
import com.teltetix.mapps.core.AppUtils;
import com.teltetix.async.ContextTask;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponsFragment extends FetchedBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A default item and slug are built only when no item is set; a supplied item keeps its
        // own slug.
        if (item == null) {
            item = new HashMap<String, Object>();
            slug = "coupons";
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
        return CouponDetailFragment.class;
    }

    @Override
    protected AsyncTask<String, Void, BaseLoadTask.LoadResult> createLoadTask() {
        // The slug comes from the item only while unset; in the default case it is already
        // "coupons".
        if (item != null && slug == null) {
            slug = (String) item.get("slug");
        }
        // launch local content search in the background..
        return new CouponQueryTask(getActivity(), requiresItems).execute(slug);
    }

    private class CouponQueryTask extends ContextTask {

        public CouponQueryTask(Context c, boolean requiresItems) {
            super(c, requiresItems);
        }

        @Override
        protected String authenticate(BaseLoadTask.LoadResult result) {
            // nothing to authenticate
            return null;
        }

        // Build the coupon item from the stored coupon code..
        @Override
        protected void readCursors(BaseLoadTask.Cursors cursors, BaseLoadTask.LocalData localData) {
            localData.map = CouponsFragment.this.item;
            // The list starts empty, so with no stored coupon the result holds an empty list
            // rather than null.
            localData.list = new ArrayList<>();
            String couponCode = AppManager.getPrefs().getCoupon();
            if (AppUtils.isNotEmpty(couponCode)) {
                HashMap<String, Object> couponItem = new HashMap<>();
                // The entry is added only after the bitmap is made; a WriterException is reported
                // to analytics and leaves the list empty.
                try {
                    Bitmap bitmap = QrCodeGenerator.generateQrCode(couponCode, 900, 200);
                    // The data type key selects the adapter's coupon row, which gets the raw code
                    // as its name and the QR bitmap as its image.
                    couponItem.put(ItemAdapter.dataTypeKey, ItemAdapter.ViewType.COUPON_ITEM.ordinal());
                    couponItem.put("name", couponCode);
                    couponItem.put("image", bitmap);
                    localData.list.add(couponItem);
                } catch (WriterException e) {
                    AnalyticsHelper.trackException(context, e);
                }
            }
        }

        @Override
        protected void fillResult(BaseLoadTask.LocalData localData, String token) {
        }

        @Override
        protected void deliverResult(BaseLoadTask.LoadResult result) {

        }

        @Override
        protected void onLoadFinished(BaseLoadTask.LoadResult result) {
            // regardless of the error, process..
            CouponsFragment.this.handleResult(result);
        }

        @Override
        protected void onPostExecute(BaseLoadTask.LoadResult result) {
            onLoadFinished(result);
        }
    }

}// END of CouponsFragment class

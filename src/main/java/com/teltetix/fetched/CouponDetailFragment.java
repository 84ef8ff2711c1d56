/*
 * Inflates a list layout, then, once the activity exists, builds a grid adapter over the
 * SELECTED_LIST argument with no click listener. The adapter's holders are recycled when the view
 * is destroyed.
 */
package com.teltetix.fetched;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.app.ContentUtils;
import com.teltetix.items.ItemAdapter;
import com.teltetix.mapps.common.BaseFragment;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the coupon rows that CouponsFragment passes as SELECTED_LIST as a grid. Without
 * arguments no adapter is built.
 */
public class CouponDetailFragment extends BaseFragment {
    private ItemAdapter listAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // getView returns the list layout inflated in onCreateView; the element types of the
            // list argument are not checked.
            listAdapter = ContentUtils.createGridAdapter(getActivity(),
                    getView(),
                    (ArrayList<HashMap<String, Object>>) args.getSerializable("SELECTED_LIST"),
                    null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the adapter releases its holders while the views still exist.
        if (listAdapter != null) {
            listAdapter.recycleHolders();
        }
        super.onDestroyView();
    }

}

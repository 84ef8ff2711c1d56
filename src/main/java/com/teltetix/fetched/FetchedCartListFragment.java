/*
 * Shows the cart's items in a grid list built from the cart items list stored in preferences. The
 * list layout is inflated in onCreateView, the adapter is built over it in onActivityCreated only
 * when arguments are set, and its holders are recycled in onDestroyView.
 */
package com.teltetix.fetched;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.app.AppManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.items.ItemAdapter;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.BaseFragment;
import com.letuslife.R;

public class FetchedCartListFragment extends BaseFragment {
    private ItemAdapter listAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle args = getArguments();
        // The arguments only gate the build; none of their values are read.
        if (args != null) {
            listAdapter = ContentUtils.createGridAdapter(getActivity(),
                    getView(),
                    AppManager.getPrefs().getCartItemsList(),
                    null);
            // Reads the cart list a second time just to log its size.
            AnalyticsHelper.logInfo(getContext(),"doLocalQuery in FetchedCartListFragment - Size :"+AppManager.getPrefs().getCartItemsList().size());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.list, container, false);
    }

    @Override
    public void onDestroyView() {
        if (listAdapter != null) {
            listAdapter.recycleHolders();
        }
        super.onDestroyView();
    }

}

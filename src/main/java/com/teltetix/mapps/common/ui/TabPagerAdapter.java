/*
 * Backs a ViewPager with a caller-supplied list of tabs, each pairing a title and a fragment with
 * an optional icon URL. getItem, getPageTitle and getCount read that list, and createTabView
 * builds a custom tab header from a given layout. Every accessor throws AppException when the list
 * is null.
 */
package com.teltetix.mapps.common.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetix.mapps.core.AppException;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.ResourceIds;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    /**
     * The caller's list is kept as given, so later changes to it show through here.
     */
    private List<Tab> tabs;
    
    public TabPagerAdapter(Context context, FragmentManager fm, List<Tab> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (this.tabs == null) {
        	throw new AppException("pages not set");
        }
    	// Only the upper bound is checked: with three tabs, position 3 raises AppException, while
    	// a negative position reaches List.get, which throws IndexOutOfBoundsException.
    	if (position > this.tabs.size()-1) {
    		throw new AppException("Invalid Tab Index");
    	}
    	// The stored fragment instance is returned each time rather than a newly built one.
    	return tabs.get(position).fragment;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        if (this.tabs == null) {
        	throw new AppException("pages not set");
        }
    	if (position > this.tabs.size()-1) {
    		throw new AppException("Invalid Tab Index");
    	}
        return tabs.get(position).title;
    }
    
    public View createTabView(final int index, int layout) {
        if (this.tabs == null) {
        	throw new AppException("pages not set");
        }
    	if (index > this.tabs.size()-1) {
    		throw new AppException("Invalid Tab Index");
    	}
        Tab tab = this.tabs.get(index);

        // The given layout needs a TextView and an ImageView under ResourceIds.ViewIds.text and
        // image; it is inflated with no parent.
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(ResourceIds.ViewIds.text)).setText(tab.title);

        ImageView img = (ImageView) view.findViewById(ResourceIds.ViewIds.image);
        // Without an icon URL the image view is hidden, so only the title shows.
        if (tab.iconUrl != null) {
            AppUtils.loadTitleIcon(context, tab.iconUrl, img, null, null);
        } else {
            img.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getCount() {
        if (this.tabs == null) {
        	throw new AppException("pages not set");
        }
        return this.tabs.size();
    }

    public static class Tab {

        public String title = null;
        public String iconUrl = null;
        public Fragment fragment = null;

        public Tab(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public Tab(String title, Fragment fragment, String iconUrl) {
            this.title = title;
            this.fragment = fragment;
            this.iconUrl = iconUrl;
        }
    }
}

package com.teltetix.mapps.common;

import android.support.v4.app.Fragment;

/**
 * Base of the support fragments that the shared code places with replaceFragment.
 */
public class BaseFragment extends Fragment {
}

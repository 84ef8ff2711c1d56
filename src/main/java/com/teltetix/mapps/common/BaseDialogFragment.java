package com.teltetix.mapps.common;

import android.app.DialogFragment;

/**
 * Base of the dialogs shown with the framework fragment manager of an activity.
 */
public class BaseDialogFragment extends DialogFragment {
}

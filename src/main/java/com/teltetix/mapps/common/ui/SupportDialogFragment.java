/*
 * Shows a cancelable list of support options from support_items and acts on the one tapped.
 */
package com.teltetix.mapps.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppUtils;
import com.teltetix.mapps.common.BaseDialogFragment;
import com.teltetix.mapps.common.ResourceIds;

public class SupportDialogFragment extends BaseDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true)
			   .setItems(ResourceIds.ArrayIds.support_items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 logs an analytics event and then starts a problem report, item 1
					// opens feedback, and any other index does nothing, so this mapping has to
					// follow the order of the array.
					if (which == 0) {
						AnalyticsHelper.trackEvent(SupportDialogFragment.this.getActivity(), "CLICK", "ReportProblemClicked");
						AppUtils.reportProblem(SupportDialogFragment.this.getActivity(), null);
					} else {
						if (which == 1) {
							AppUtils.sendFeedback(SupportDialogFragment.this.getActivity(), null);
						}
					}
				}
			});
		return builder.create();
	}
}

/*
 * Shows the stored audiences as a multi-choice list and records which ones the user follows. The
 * constructor reads the audience list from prefs and sizes selected to it. onCreateDialog rebuilds
 * names and slugs and ticks each audience found in the saved set, or every audience when none is
 * saved. Ticking keeps selected in step and enables OK only while something is ticked. OK
 * subscribes to the messaging topic of each ticked slug, unsubscribes the rest, stores the set and
 * posts AudienceChangedEvent; Cancel changes nothing.
 */
package com.teltetix.fetched;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.teltetix.app.AppManager;
import com.teltetix.app.Events;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.BaseDialogFragment;
import com.google.firebase.messaging.FirebaseMessaging;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Dialog fragment to pick the audience.
 */
public class AudienceDialogFragment extends BaseDialogFragment {

    /**
     * Read once at construction; selected, audienceNames and audienceSlugs are filled in the same
     * order, so index i names the same audience in all four.
     */
    ArrayList<HashMap<String, Object>> audienceItems;
    boolean[] selected;
    ArrayList<CharSequence> audienceNames;
    ArrayList<CharSequence> audienceSlugs;

    public AudienceDialogFragment() {
        audienceItems = AppManager.getPrefs().getAudiences();
        selected = new boolean[audienceItems.size()];
        audienceNames = new ArrayList<>();
        audienceSlugs = new ArrayList<>();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Set<String> savedAudience = AppManager.getPrefs().getSelectedAudience();

        // Cleared so a dialog created again on this instance lists each audience once.
        audienceNames.clear();
        audienceSlugs.clear();
        int i = 0;
        for (HashMap<String, Object> item : audienceItems) {
            String slug = (String) item.get("slug");
            audienceNames.add((String) item.get("name"));
            audienceSlugs.add(slug);
            // A null saved set means no choice has been made yet, so every entry is ticked; an
            // empty set ticks none. With saved {"a"} and slugs a, b, only a is ticked.
            if (savedAudience == null || savedAudience.contains(slug)) {
                selected[i] = true;
            } else {
                selected[i] = false;
            }
            i++;
        }
        CharSequence items[] = new CharSequence[audienceNames.size()];
        audienceNames.toArray(items);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true)
                .setTitle(R.string.chooseAudience)
                .setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        if (isChecked) {
                            // The dialog also receives this same array for its initial checks;
                            // writing it here keeps it current for the OK handler.
                            selected[which] = true;
                        } else {
                            selected[which] = false;
                        }
                        // enable ok button if at last one selection..
                        boolean anySelected = false;
                        for (boolean a : selected) {
                            if (a) {
                                anySelected = true;
                                break;
                            }
                        }
                        // The OK button is toggled only from this listener, so its state changes
                        // only when an entry is clicked.
                        if (anySelected) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        } else {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A fresh set replaces the saved one instead of merging into it.
                        Set<String> selectedAudience = new HashSet<>();

                        int i = 0;
                        // Every audience is visited, ticked ones subscribed and the rest
                        // unsubscribed, so topic membership ends up matching the dialog exactly.
                        for (boolean a : selected) {
                            String slug = (String) audienceSlugs.get(i);
                            if (a) {
                                selectedAudience.add(slug);
                                FirebaseMessaging.getInstance().subscribeToTopic(slug);
                                AnalyticsHelper.logInfo(getActivity(), "top:" + slug);
                            } else {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(slug);
                                AnalyticsHelper.logInfo(getActivity(), "top un:" + slug);
                            }
                            i++;
                        }
                        // save current in prefs
                        AppManager.getPrefs().setSelectedAudience(selectedAudience);
                        // Posted after the set is stored, so prefs already hold the new selection
                        // when the event goes out.
                        EventBus.getDefault().post(new Events.AudienceChangedEvent(getActivity()));

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

}// END of AudienceDialogFragment class

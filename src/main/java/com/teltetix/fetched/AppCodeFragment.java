/*
 * Lets the user open a store, either by typing a code or by picking a demo. onActivityCreated
 * reads the chosen item and list from the arguments and splits the list by "state" into demo and
 * preview items. It restores the last saved code into the field, fills three about texts, and
 * stores the item's "dv" as the new data version. Submitting trims the code and matches it against
 * preview ids; a match saves the code and calls launchApp, which writes name, theme, logo,
 * endpoint and busy flag to prefs before starting MainActivity. The demo button opens a dialog
 * that reads the static demoItems list.
 */
package com.teltetix.fetched;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetix.MainActivity;
import com.teltetix.app.AppManager;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.BaseDialogFragment;
import com.teltetix.mapps.common.BaseFragment;
import com.teltetix.mapps.core.AppUtils;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment to input the app code.
 */
public class AppCodeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so every instance and the nested static dialog share it; each onActivityCreated
     * replaces it with that instance's demo items.
     */
    static private ArrayList<HashMap<String, Object>> demoItems = null;
    private ArrayList<HashMap<String, Object>> previewItems = null;

    private EditText appCodeField;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Both arguments must be present: a missing list throws in the loop below, and a missing
        // item throws when the about texts are set.
        HashMap<String, Object> item = (HashMap<String, Object>) bundle.getSerializable("SELECTED_ITEM");
        ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("SELECTED_LIST");

        demoItems = new ArrayList<>();
        previewItems = new ArrayList<>();
        // An item whose "state" is neither DEMO nor PREVIEW, or is absent, goes into neither list;
        // the constants sit on the left so a missing state compares as false.
        for (HashMap<String, Object> i : items) {
            if ("DEMO".equals(i.get("state"))) {
                demoItems.add(i);
            } else if ("PREVIEW".equals(i.get("state"))) {
                previewItems.add(i);
            }
        }

        getView().findViewById(R.id.demoButton).setOnClickListener(this);
        getView().findViewById(R.id.previewButton).setOnClickListener(this);

        appCodeField = (EditText) getView().findViewById(R.id.appCode);
        // load previous one in prefs..
        String savedAppCode = loadSavedAppCode();
        if (AppUtils.isNotEmpty(savedAppCode)) {
            appCodeField.setText(savedAppCode);
            // Puts the cursor after the restored code so the user can keep typing.
            appCodeField.setSelection(appCodeField.getText().length());
        }

        appCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action submits; any other action returns false so default editor
                // handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitAppCode();
                    handled = true;
                }
                return handled;
            }
        });
        appCodeField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        ((TextView) getView().findViewById(R.id.about_aa1)).setText((CharSequence) item.get("aa1"));
        ((TextView) getView().findViewById(R.id.about_aa2)).setText((CharSequence) item.get("aa2"));
        ((TextView) getView().findViewById(R.id.about_aa3)).setText((CharSequence) item.get("aa3"));
        // "dv" must be a Double; longValue drops any fraction, so 12.7 is stored as 12, and a
        // missing value throws when unboxed.
        AppManager.getPrefs().setAppDataNewVersion(((Double) item.get("dv")).longValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The result of super.onCreateView is discarded; the layout inflated here is returned
        // unattached, and the fragment machinery adds it to the container.
        return inflater.inflate(R.layout.appch_fetched_content, container, false);
    }

    /**
     * super is not called, so nothing is added to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.demoButton) {
            // Shown through the activity's platform fragment manager, tagged with the dialog's
            // simple class name.
            new AppListDialogFragment().show(getActivity().getFragmentManager(), AppListDialogFragment.class.getSimpleName());
        } else if (v.getId() == R.id.previewButton) {
            submitAppCode();
        }
    }

    private void submitAppCode() {
        String appcode = appCodeField.getText().toString();
        // Emptiness is checked before trimming, so surrounding spaces are dropped only for the
        // comparison; for example " abc " matches an item whose id is "abc".
        if (AppUtils.isNotEmpty(appcode)) {
            appcode = appcode.trim();
            HashMap<String, Object> item = null;
            // The comparison is case-sensitive, and the first preview item with an equal id wins.
            for (HashMap<String, Object> i : previewItems) {
                if (appcode.equals(i.get("id"))) {
                    item = i;
                    break;
                }
            }
            if (item != null) {
                // Only a code that matches is saved, so an invalid entry never replaces the
                // remembered one.
                saveAppCode(appcode);
                launchApp(getActivity(), appcode, (String) item.get("theme"), (String) item.get("name"));
            } else {
                // An unknown code shows a toast and leaves prefs untouched.
                Toast.makeText(getContext(), R.string.aa_productCodeInvalid, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.aa_productCodePlaceholder, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * appCode becomes a path segment of the endpoint, followed by a trailing slash. A null label
     * is stored as an empty name.
     */
    private static void launchApp(Activity activity, String appCode, String theme, String appLabel) {
        AnalyticsHelper.trackEvent(activity, "NAV", "start-app", appCode);
        appLabel = appLabel == null ? "" : appLabel;
        AppManager.getPrefs().setAppName(appLabel);
        // getThemeStyle maps the name to a style resource, falling back to Crimson when the name
        // is null or unknown.
        int resThemeId = getThemeStyle(theme);
        AppManager.getPrefs().setTheme(resThemeId);
        // Only AppThemeWhite1 gets the black logo; every other theme, including the Crimson
        // fallback, gets the white one.
        if (resThemeId == R.style.AppThemeWhite1) {
            AppManager.getPrefs().setLogoName("ic_logo_black");
        } else {// white logo
            AppManager.getPrefs().setLogoName("ic_logo_white");
        }
        // set endpoint
        AppManager.getPrefs().setEndpoint(PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_store_endpoint", "https://www.store.example/") + appCode + "/");
        // The busy flag is written before MainActivity starts. The selected audience is then reset
        // to null, which AudienceDialogFragment reads as every audience being selected.
        AppManager.getPrefs().setBusy(true);
        // reset audience for new app
        AppManager.getPrefs().setSelectedAudience(null);

        // The calling activity is not finished here, and the new one opens without a transition
        // animation.
        activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    private void saveAppCode(String appCode) {
        // commit writes synchronously, so the code is stored before launchApp runs.
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putString("pref_appcode", appCode)
                .commit();
    }

    private String loadSavedAppCode() {
        // Returns null when no code has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_appcode", null);
    }

    // Return the theme id for the app to be launched.
    // Returns default Crimson theme, if theme is not provided
    private static int getThemeStyle(String theme) {
        int resThemeId = R.style.AppThemeCrimson1;// default
        // Switching on a null String would throw a NullPointerException, so null skips straight to
        // the Crimson fallback.
        if (theme != null) {
            // Each known name maps to the style of the same name; an unlisted name such as
            // "AppThemeBlack" falls through and keeps AppThemeCrimson1.
            switch (theme) {
                case "AppThemeGrey1":
                    resThemeId = R.style.AppThemeGrey1;
                    break;
                case "AppThemeGrey2":
                    resThemeId = R.style.AppThemeGrey2;
                    break;
                case "AppThemeAmber1":
                    resThemeId = R.style.AppThemeAmber1;
                    break;
                case "AppThemeWhite1":
                    resThemeId = R.style.AppThemeWhite1;
                    break;
                case "AppThemeTeal1":
                    resThemeId = R.style.AppThemeTeal1;
                    break;
                case "AppThemePurple2":
                    resThemeId = R.style.AppThemePurple2;
                    break;
                case "AppThemePurple1":
                    resThemeId = R.style.AppThemePurple1;
                    break;
                case "AppThemePink1":
                    resThemeId = R.style.AppThemePink1;
                    break;
                case "AppThemeOrange2":
                    resThemeId = R.style.AppThemeOrange2;
                    break;
                case "AppThemeYellow1":
                    resThemeId = R.style.AppThemeYellow1;
                    break;
                case "AppThemeLime1":
                    resThemeId = R.style.AppThemeLime1;
                    break;
                case "AppThemeIndigo1":
                    resThemeId = R.style.AppThemeIndigo1;
                    break;
                case "AppThemeCyan1":
                    resThemeId = R.style.AppThemeCyan1;
                    break;
                case "AppThemeCrimson1":
                    resThemeId = R.style.AppThemeCrimson1;
                    break;
                case "AppThemeRed1":
                    resThemeId = R.style.AppThemeRed1;
                    break;
                case "AppThemeGreen2":
                    resThemeId = R.style.AppThemeGreen2;
                    break;
                case "AppThemeGreen1":
                    resThemeId = R.style.AppThemeGreen1;
                    break;
                case "AppThemeBrown1":
                    resThemeId = R.style.AppThemeBrown1;
                    break;
                case "AppThemeBlue2":
                    resThemeId = R.style.AppThemeBlue2;
                    break;
                case "AppThemeBlue1":
                    resThemeId = R.style.AppThemeBlue1;
                    break;
            }
        }
        return resThemeId;
    }

    // Dialog fragment to show the list to select a (demo) store to open
    public static class AppListDialogFragment extends BaseDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // demoItems must already have been set by an AppCodeFragment's onActivityCreated.
            // Labels are taken in list order, so the index the dialog reports lines up with
            // demoItems.
            CharSequence[] items = new CharSequence[demoItems.size()];
            for (int i = 0; i < demoItems.size(); i++) {
                items[i] = (String) demoItems.get(i).get("name");
            }
            builder.setCancelable(true)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            int selectedProduct = which;
                            // which indexes demoItems directly because the labels were built in
                            // the same order; the item's id becomes the app code.
                            launchApp(AppListDialogFragment.this.getActivity(), (String) demoItems.get(selectedProduct).get("id"), (String) demoItems.get(selectedProduct).get("theme"), (String) demoItems.get(selectedProduct).get("name"));
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
}

/*
 * Builds the settings screen from a preference XML and reacts to taps on the account and about
 * entries. onCreateView looks up each entry by key and skips any that is absent; the account
 * summary shows the signed-in user's email. While started, the fragment listens to the default
 * shared preferences, so any change redraws the list and notifies backup. Tapping the account
 * entry offers sign-out to a signed-in user or starts sign-in through the hosting BaseActivity,
 * and both paths refresh the summary afterwards; tapping about posts an AboutClicked event.
 */
package com.teltetix.fetched;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltetix.BaseActivity;
import com.teltetix.app.AccessGate;
import com.teltetix.app.AppManager;
import com.teltetix.app.AuthManager;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.CommonEvent;
import com.teltetix.mapps.core.AppUtils;
import com.google.firebase.auth.FirebaseUser;
import com.letuslife.R;

import de.greenrobot.event.EventBus;

/**
 * Settings screen from R.xml.pref_screen. It has an account entry (only when the sign-in feature
 * is enabled), an about entry and the app version as a summary.
 */
public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be added here, before onCreateView looks them up on the screen.
        addPreferencesFromResource(R.xml.pref_screen);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        PreferenceScreen screen = getPreferenceScreen();
        // When the sign-in feature is disabled, the account preference is removed entirely; the click
        // listener is attached only otherwise.
        Preference accountPref = screen.findPreference("pref_account");
        if (accountPref != null) {
            if (AccessGate.hasSignInFeature()) {
                accountPref.setOnPreferenceClickListener(this);
                updateAccountSummary(accountPref);
            } else {
                screen.removePreference(accountPref);
            }
        }
        Preference aboutPref = screen.findPreference("pref_about");
        if (aboutPref != null) {
            aboutPref.setOnPreferenceClickListener(this);
        }
        Preference versionPref = screen.findPreference("pref_version");
        if (versionPref != null) {
            // The summary is filled from the host's app version each time the view is created.
            versionPref.setSummary(AppUtils.getAppVersion(AppHostBase.get(getActivity())));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so changes made while the screen is stopped
        // don't redraw the list.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The root adapter is cast to BaseAdapter to force changed summaries to redraw; any
        // exception is swallowed, and when it comes from the first call the backup notice is
        // skipped as well.
        try {
            ((BaseAdapter) getPreferenceScreen().getRootAdapter()).notifyDataSetChanged();
            AppManager.getPrefs().notifyBackupChanged();
        } catch (Exception ignored) {
            // ignored
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every click is tracked by key, including keys not handled below.
        AnalyticsHelper.trackEvent(getActivity(), "CLICK", preference.getKey());
        if (preference.getKey().equals("pref_account")) {
            FirebaseUser user = AuthManager.getCurrentUser();
            // A signed-in user gets a sign-out dialog; otherwise sign-in starts through the
            // hosting activity, cast to BaseActivity, whose listener ignores the result code and
            // just reads the account summary again.
            if (user != null) {
                // OK only closes the dialog; the negative button signs out and then recomputes the
                // summary from the current user.
                new AlertDialog.Builder(getActivity())
                        .setCancelable(true)
                        .setMessage(R.string.signout_msg)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.signout, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AuthManager.signOut(getActivity());
                                updateAccountSummary(getPreferenceScreen().findPreference("pref_account"));
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                ((BaseActivity)getActivity()).startSignIn(new AuthManager.ResultListener() {
                    @Override
                    public void onResult(int resultCode) {
                        updateAccountSummary(getPreferenceScreen().findPreference("pref_account"));
                    }
                });
            }
            // Returning true marks the click as handled.
            return true;
        } else if (preference.getKey().equals("pref_about")) {
            EventBus.getDefault().post(new CommonEvent.AboutClicked(getActivity()));
            return true;
        } else {
            // Other keys return false, leaving the click to default handling.
            return false;
        }
    }

    /**
     * A null user and an empty email both show the unset summary; otherwise the email itself is
     * shown.
     */
    private void updateAccountSummary(Preference accountPref) {
        String email = null;
        FirebaseUser user = AuthManager.getCurrentUser();
        if (user != null) {
            email = user.getEmail();
        }
        if (!AppUtils.isNotEmpty(email)) {
            accountPref.setSummary(R.string.pref_account_unset_summary);
        } else {
            accountPref.setSummary(email);
        }
    }
}

/*
 * Stores the account's email, uid, local-change flag and theme choice in the default
 * SharedPreferences, reading them afresh on each call so values written with commit() are seen at
 * once. Email and uid changes are also handed to the app-wide host from AppHostBase.get, and every
 * setter except setPendingAccount flags the data for Android backup. A new email also posts
 * UserAccountChanged on the EventBus. The pending account lives only in memory and is cleared when
 * a new email is saved.
 */
package com.teltetix.mapps.common;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.teltetix.mapps.core.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class AccountPrefs {
    /**
     * Used to open the default preferences and to fetch the shared host.
     */
    private final Context context;
    /**
     * In memory only, never written to preferences; lost with this object.
     */
    private String pendingAccount;
    public boolean dirty = false;

    public AccountPrefs(Context context) {
        this.context = context;
    }

    public String getAccountEmail() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no email was ever saved.
        return settings.getString("pref_account_email", "");
    }

    public void setAccountEmail(String accountEmail) {
        accountEmail = accountEmail.toLowerCase(Locale.ENGLISH);
        if (AppUtils.isNotEmpty(accountEmail) && !accountEmail.equals(this.getAccountEmail())) {

            // Host, pending account and stored value are all updated before the event is posted,
            // so subscribers already read the new email.
            AppHostBase.get(context).setUserAccountEmail(accountEmail);
            setPendingAccount(null);
            SharedPreferences settings =
                    PreferenceManager.getDefaultSharedPreferences(context);
            settings.edit().putString("pref_account_email", accountEmail).commit();
            notifyBackupChanged();
            EventBus.getDefault().post(new CommonEvent.UserAccountChanged(context));
        }
    }

    public void setPendingAccount(String newPendingAccount) {
        pendingAccount = newPendingAccount;
    }

    public String getPendingAccount() {
        return pendingAccount;
    }

    public String getUid() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_uid", "");
    }

    public void setUid(String id) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The id is stored even when empty, but only a non-empty id reaches the host.
        sharedPreferences.edit().putString("pref_uid", id).commit();
        if (AppUtils.isNotEmpty(id)) {
            AppHostBase.get(context).setUid(id);
        }
        notifyBackupChanged();
    }

    public boolean isAccountLocalChanged() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_account_local_changed", false);
    }

    public void setAccountLocalChanged(boolean changed) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("pref_account_local_changed", changed).commit();
        notifyBackupChanged();
    }

    /**
     * Returns a boxed value; false when the key was never set.
     */
    public Boolean isDarkTheme() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_dark_theme", false);
    }

    public void notifyBackupChanged() {
        // Only marks the app's backup data as changed; the backup itself runs later.
        BackupManager bm = new BackupManager(context);
        bm.dataChanged();
    }
}

/*
 * Gates screens and actions on Firebase sign-in state and on letter codes kept in the app prefs:
 * the sign-in mode, the protocol and the provider letters. isAccessAllowed and checkAccess first
 * ask isAccessDenied, which only denies unsigned users, and then hasRequiredCloudSession;
 * checkAccess also starts sign-in or shows an error dialog. startSignIn launches the FirebaseUI
 * sign-in screen and stores the listener on this instance, so the same instance must later receive
 * onSignInResult. That method saves the user's profile to the cloud, records a skip on cancel and
 * then notifies the listener.
 */
package com.teltetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltetix.BaseActivity;
import com.teltetix.cloud.FirebaseSync;
import com.teltetix.mapps.core.AppUtils;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.letuslife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AuthManager {
    /**
     * Written by startSignIn and read by onSignInResult; a second startSignIn on the same instance
     * replaces it, so only the latest caller hears the result.
     */
    private ResultListener listener;
    /**
     * Ordered from least to most demanding: in isAccessDenied, protocol letter "l" denies all
     * three levels, "i" denies viewItem and write, and "w" denies only write.
     */
    public enum AccessLevel{viewListing, viewItem, write}

    public static FirebaseUser getCurrentUser(){
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public void startSignIn(Activity activity, ResultListener listener){
        ArrayList<String> providers=getSignInProviders();

        this.listener=listener;
        // The sign-in screen reports back under request code 12345; onSignInResult takes the
        // resultCode and data of that result. The skip button is offered only while isSkipAllowed
        // holds, meaning an "s" and no "w" in the sign-in mode.
        activity.startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setProviders(providers.toArray(new String[providers.size()]))
                        .setIsSmartLockEnabled(false)
                        .setSkipSignInAllowed(isSkipAllowed())
                        .setTheme(R.style.MyAppDialogTheme)
                        .build(),
                12345);
    }

    public void onSignInResult(Activity activity, int resultCode, Intent data) {
        // Runs before resultCode is checked; saveUserData does nothing without a current user, so
        // a cancelled sign-in writes only if someone was already signed in.
        saveUserData(activity);
        if (resultCode == Activity.RESULT_OK) {
            ErrorHandler.showMessageToast(activity, R.string.signInSuccess);
        }else{
            if(resultCode==Activity.RESULT_CANCELED){
                // Stored in whole seconds, e.g. 5,432 ms becomes 5; any positive value lets
                // isAccessDenied stop denying unsigned users while skipping stays allowed.
                AppManager.getPrefs().setSkipTimestamp(System.currentTimeMillis()/1000);
            }
        }
        // Reached for every result code, after the toast or the skip record.
        if(listener!=null) listener.onResult(resultCode);
    }

    public static void signOut(Activity activity) {
        AuthUI.getInstance()
                .signOut(activity)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    /**
     * The same decision as checkAccess, but with no sign-in screen or dialog.
     */
    public static boolean isAccessAllowed(AccessLevel accLevel){
        if(isAccessDenied(accLevel)){
            return false;
        }
        return hasRequiredCloudSession();
    }

    /**
     * Returns true only when access is not denied and hasRequiredCloudSession holds. When access
     * is denied, the activity must be a BaseActivity or the cast fails.
     */
    public static boolean checkAccess(Activity activity, AccessLevel accLevel, final ResultListener listener){
        boolean result=false;
        if(isAccessDenied(accLevel)){
            ((BaseActivity)activity).startSignIn(listener);
        }else{
            // Reached for a signed-in user, or for an unsigned one who is not denied, when writes
            // are restricted and no loaded cloud session exists.
            if(!hasRequiredCloudSession()){
                // Nobody signed in: the plain sign-in message, as on the access denied view.
                FirebaseUser user=getCurrentUser();
                String msg=user==null?activity.getString(R.string.accessDenied):String.format(
                        activity.getString(R.string.accessDeniedForEmailDialog),
                        user.getEmail());
                ErrorHandler.showErrorDialog(activity,msg,null);
            }else result=true;
        }
        return result;
    }

    public static View createAccessDeniedView(final Context context,
                                                 LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 final RetryListener retryListener){

        // Not attached to parent here; the caller adds the returned view itself.
        final View view=inflater.inflate(R.layout.access_denied,parent,false);
        ((TextView)view.findViewById(R.id.accessDeniedText)).setText(getAccessDeniedMessage(context));
        view.findViewById(R.id.accessDeniedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.accessDeniedButton){
                    retryListener.onRetry();
                }
            }
        });

        return view;
    }

    /**
     * Only unsigned users are denied, and only while the sign-in feature is enabled and no recorded
     * skip applies.
     */
    private static boolean isAccessDenied(AccessLevel accLevel){
        boolean denied=false;
        // With the sign-in feature off, nobody is denied at any level.
        if(AccessGate.hasSignInFeature()){
            FirebaseUser user=getCurrentUser();
            if(user==null){
                // A recorded skip counts only while isSkipAllowed still holds, so if the mode
                // later gains "w" or loses "s", an old timestamp no longer helps.
                if(!(isSkipAllowed() && AppManager.getPrefs().getSkipTimestamp()>0)){
                    String protocol=AppManager.getPrefs().getSinProtocol();
                    // An empty protocol counts as "l", which denies every level.
                    if(!AppUtils.isNotEmpty(protocol)) protocol="l";
                    // Example: protocol "iw" allows viewListing but denies viewItem and write;
                    // protocol "w" denies only write.
                    switch(accLevel){
                        case viewListing:
                            denied=protocol.contains("l");break;
                        case viewItem:
                            denied=protocol.contains("l") || protocol.contains("i");break;
                        case write:
                            denied=protocol.contains("l") || protocol.contains("i") || protocol.contains("w");break;
                    }
                }
            }
        }
        return denied;
    }

    private static boolean hasRequiredCloudSession() {
        // True when writes are not restricted or a cloud session is loaded; without the realtime
        // database there is no cloud session.
        return !isWriteRestricted() || (AppManager.getPrefs().getCloudSession()!=null && AppManager.getPrefs().getCloudSession().loaded);
    }

    /**
     * Letters map in a fixed order whatever their order in the pref, e.g. "eg" gives [google,
     * email]; other letters are ignored, and an empty result falls back to google alone.
     */
    private ArrayList<String> getSignInProviders(){
        ArrayList<String> providers=new ArrayList<>();

        String providerLetters= AppManager.getPrefs().getSinProvider();
        if(AppUtils.isNotEmpty(providerLetters)){
            if(providerLetters.contains("g")) providers.add("google");
            if(providerLetters.contains("e")) providers.add("email");
            if(providerLetters.contains("f")) providers.add("facebook");
        }
        if(providers.size()<=0) providers.add("google");//default option
        return providers;
    }

    private static boolean isSkipAllowed(){
        boolean support=false;
        // Needs both no "w" and an "s" in the sign-in mode.
        if(!isWriteRestricted()){
            String mode= AppManager.getPrefs().getSinMode();
            if(AppUtils.isNotEmpty(mode) && mode.contains("s")) support=true;
        }
        return support;
    }

    private static boolean isWriteRestricted(){
        boolean res=false;
        String mode=AppManager.getPrefs().getSinMode();
        if(AppUtils.isNotEmpty(mode)){
            // A null or empty mode means not restricted.
            res=mode.contains("w");
        }
        return res;
    }

    /**
     * Builds the profile map, where eKey is the email passed through ContentUtils.normalizeKey and
     * photoUrl is null when there is no photo, and stamps it with touchModified before storing it
     * under users/<uid>/udata.
     */
    private void saveUserData(Activity activity) {
        FirebaseUser user=getCurrentUser();
        if(user !=null){
            HashMap<String , Object> udata=new HashMap<>();
            udata.put("uid",user.getUid());
            udata.put("email",user.getEmail());
            udata.put("eKey",ContentUtils.normalizeKey(user.getEmail()));
            udata.put("displayName",user.getDisplayName());
            udata.put("photoUrl",user.getPhotoUrl()!=null?user.getPhotoUrl().toString():null);

            // Locale.ENGLISH keeps the path formatting independent of the device locale.
            String path=String.format(Locale.ENGLISH,"users/%s/udata",user.getUid());

            FirebaseSync.touchModified(udata);
            AppManager.getPrefs().updateCloudAt(path,udata);
        }
    }

    /**
     * Signed-in users see their email in the message; unsigned users get the plain accessDenied
     * text.
     */
    private static String getAccessDeniedMessage(Context context) {
        String msg;
        FirebaseUser user=getCurrentUser();
        if(user!=null){//signed in
            msg=String.format(context.getString(R.string.accessDeniedForEmail),user.getEmail());
        }else msg=context.getString(R.string.accessDenied);
        return msg;
    }

    public interface ResultListener{
        void onResult(int resultCode);
    }

    public interface RetryListener{
        void onRetry();
    }
}

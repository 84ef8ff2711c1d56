/*
 * Application host that sets up app-wide services in its constructor and supplies paths, settings
 * and resources through AppHostBase overrides. The constructor sets the log tag and turns crash
 * reporting on only when no debugger is attached. It then passes the logger to AppException,
 * configures ErrorHandler's context and message resources, creates the AppManager and subscribes
 * to the "global" messaging topic. setupAnalytics runs last and reads its settings through
 * AppManager.getPrefs().
 */
package com.teltetix.app;

import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import com.teltetix.mapps.core.AppException;
import com.teltetix.mapps.core.AppUtils;
import com.teltetix.mapps.core.RecoManager;
import com.teltetix.mapps.common.AppHostBase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.letuslife.R;

import java.io.File;
import java.util.HashMap;

public class MyAppHost extends AppHostBase {
    private FirebaseAnalytics firebaseAnalytics;
    private AppManager appManager;

    public MyAppHost(Context context) {
        super(context);

        setLogTag(context.getPackageName());
        setIsDebug(false);
        boolean useCR;
        // Crash reporting stays off while a debugger is connected and is on otherwise.
        if(Debug.isDebuggerConnected()){
            useCR=false;
        }else useCR=true;
        setUseCrashReporting(useCR);

        // The logger is handed over before the first log line below.
        AppException.setLogger(logr());
        logr().log(Log.INFO,String.format("START: CR:%s",useCR));

        // ErrorHandler gets the application context and its default message, title and error text
        // resources.
        ErrorHandler.getInstance().setContext(getApplicationContext());
        ErrorHandler.setConnectionErrorMessage(R.string.connectionError);
        ErrorHandler.setUnknownErrorMessage(R.string.unknownError);
        ErrorHandler.setDefaultMessage(R.string.ok);
        ErrorHandler.setTitleResource(R.string.errorTitle);

        appManager=new AppManager(getApplicationContext());

        FirebaseMessaging.getInstance().subscribeToTopic("global");

        setupAnalytics();
    }

    @Override
    public void setupAnalytics(){
        // setupAnalytics can run again later (ContextTask.prepare calls it on the host), so the
        // analytics instance is created once while the GA id is re-read on every call.
        if(firebaseAnalytics==null){
            firebaseAnalytics= FirebaseAnalytics.getInstance(getApplicationContext());
        }

        String gaId=AppManager.getPrefs().getGaIdOrDefault();
        // A null or empty GA id skips GA setup.
        if(AppUtils.isNotEmpty(gaId)){
            setupGA(gaId);
        }
    }

    public long getMaxStorageLimitKB() {
        return -1;
    }

    @Override
    public File getDownloadPath(){
        // Resolves an external directory named after getDownloadSubFolder, i.e. the standard
        // Downloads folder name.
        return com.teltetix.mapps.common.AppUtils.getExternalDir(getApplicationContext(), getDownloadSubFolder());
    }

    @Override
    public String getDownloadSubFolder(){
        return Environment.DIRECTORY_DOWNLOADS;
    }

    @Override
    public File createEmailSharePath(){
        // Lives under internal app storage; if it is missing and mkdirs fails, an AppException
        // carrying the path is thrown.
        File path = new File(getApplicationContext().getFilesDir()+"/email_share");
        if(!path.exists()){
            if(!path.mkdirs()){
                throw new AppException("Dir conditionalCreate problem:"+path.getAbsolutePath());
            }
        }
        return path;
    }

    @Override
    public String getSupportEmail(){
        return AppManager.getPrefs().getSupportEmail();
    }

    @Override
    public DataFieldMap getDataFieldMap() {
        throw new AppException("Not Implemented");
    }

    @Override
    public String getIconBaseURL(HashMap<String ,Object> item) {
        return "http://icons.example/";
    }

    @Override
    public PlaceholderIcon getPlaceholderIconResByTitle(String title) {
        PlaceholderIcon icon=new PlaceholderIcon();
        // Every title gets the same drawable.
        icon.resId=R.drawable.ic_image_timelapse;
        return icon;
    }

    @Override
    public String getFileProviderAuthority() {
        return getApplicationContext().getString(R.string.fileprovider);
    }

    public boolean getDownloadWifiOnly() {
        throw new AppException("Not Implemented");
    }

    public int getThemeSelectionBg(){
        // Chooses the button background from the theme pref.
        return AppManager.getPrefs().isDarkTheme()?
                R.drawable.button_state_bg_dark:
                R.drawable.button_state_bg_light;
    }

    @Override
    public RecoManager getRecoMgr() {
        return null;
    }

    public void unzip(String zipFile, String location) {
        throw new AppException("unzip not implemented");
    }

    @Override
    public boolean isKnownBadUrl(String url) {
        return false;
    }
}

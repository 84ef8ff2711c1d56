/*
 * Static Android helpers built on the host from AppHostBase and on AnalyticsHelper. They load
 * images with Picasso, skipping known bad URLs, and swap fragments tagged by class name. They also
 * email support with an optional debug log that is built from the host's log lines plus storage
 * statistics. Other helpers pick storage directories, read and write text, adjust system UI and
 * register with EventBus. Most failures are reported through AnalyticsHelper and turn into null,
 * -1 or no action rather than an exception; fragment creation and reportIoException throw instead.
 */
package com.teltetix.mapps.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.teltetix.mapps.core.AppException;
import com.teltetix.mapps.core.AppHost.PlaceholderIcon;
import com.teltetix.mapps.common.error.AuthException;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AppUtils
{
    public static void logTiming(Context context, String category, String name)
    {
        // Elapsed time comes from the core AppUtils clock; it is sent both as a timing metric and
        // as a formatted info log line.
        long elapsedMillis =com.teltetix.mapps.core.AppUtils.elapsedMillis();
        AnalyticsHelper.trackTime(context, category, elapsedMillis, name, null);
        AnalyticsHelper.logInfo(context, com.teltetix.mapps.core.AppUtils.formatTiming(elapsedMillis, name));
    }

    public static void loadImage(Context context, String url, ImageView iv,int defaultRes)
    {
        // Without explicit dimensions, images are resized to 100x100 pixels.
        loadImage(context, url, iv, defaultRes,100,100);
    }

    public static void loadImage(Context context, String url, ImageView iv,Drawable placeholder)
    {
        loadImage(context,  url, iv, placeholder,100,100);
    }
    public static void loadImage(Context context, String url, ImageView iv,int defaultRes, int width, int height)
    {
        // A URL the host lists as bad is replaced by null, so Picasso does not fetch it and the
        // ImageView gets the placeholder. The same image serves as placeholder and error image,
        // and centerCrop fills the exact width x height box, cropping any overflow.
        url = AppHostBase.get(context).isKnownBadUrl(url) ? null : url;
        Picasso.with(context).load(url)
                .placeholder(defaultRes)
                .error(defaultRes)
                .resize(width, height)
                .centerCrop().into(iv);
    }

    public static void loadImage(Context context, String url, ImageView iv, Drawable placeholder, int width, int height)
    {
        url = AppHostBase.get(context).isKnownBadUrl(url) ? null : url;

        Picasso.with(context).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .resize(width, height)
                .centerCrop().into(iv);
    }

    /**
     * Fragments are tagged with their class name, so at most one instance per class is found by
     * tag. An existing fragment is reattached if detached and left alone otherwise; in both cases
     * args are ignored. Only when no fragment has that tag is a new one created, given args and
     * put into containerId.
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, Class<?> classToLoad, Bundle args) {

        FragmentManager manager = activity.getSupportFragmentManager();
        String tag = classToLoad.getName();
        Fragment fragment = manager.findFragmentByTag(tag);

        if (fragment != null) {
            if (fragment.isDetached()) {
                AnalyticsHelper.logInfo(activity, "attach:" + classToLoad.getSimpleName());
                manager.beginTransaction().attach(fragment).commit();
            } else {
                AnalyticsHelper.logInfo(activity, "already attached:" + classToLoad.getSimpleName());
            }
          } else {

            try
            {
                // newInstance needs an accessible no-argument constructor; its checked failures
                // are rethrown as AppException, which the method does not declare.
                fragment = (Fragment)classToLoad.newInstance();
            } catch(InstantiationException e) {
                throw new AppException("replaceFragment class type issue", e);
            }
            catch(IllegalAccessException e)
            {
                throw new AppException("replaceFragment class type issue", e);
            }

            if (args != null) {
                fragment.setArguments(args);
            }
            manager.beginTransaction().replace(containerId, fragment, tag).commit();
        }
    }

    /**
     * Framework-fragment variant: unlike the support version, it applies args to an existing
     * fragment too, before any reattach.
     */
    public static void replaceFragment(Activity activity, int containerId, Class<?> classToLoad, Bundle args) {

        String tag = classToLoad.getName();
        android.app.FragmentManager manager = activity.getFragmentManager();
        android.app.Fragment fragment = manager.findFragmentByTag(tag);

        if (fragment != null) {
            if (args != null) {
                fragment.setArguments(args);
            }
            if (fragment.isDetached()) {
                manager.beginTransaction().attach(fragment).commit();
            }
        } else {

            try
            {
                fragment = (android.app.Fragment)classToLoad.newInstance();
            } catch(InstantiationException e) {
                throw new AppException("replaceFragment class type issue", e);
            }
            catch(IllegalAccessException e)
            {
                throw new AppException("replaceFragment class type issue", e);
            }

            if (args != null) {
                fragment.setArguments(args);
            }
            manager.beginTransaction().replace(containerId, fragment, tag).commit();
        }
    }

    public static void sendFeedback(Activity context, String problemDetail) {

        // The click is tracked first, then a support email is opened with the feedback subject and
        // no attachment.
        AnalyticsHelper.trackEvent(context, "CLICK", "SendFeedbackClicked");

        com.teltetix.mapps.core.AppUtils.sendEmail(AppHostBase.get(context), context, AppHostBase.get(context).getSupportEmail(), null, null,
                context.getString(ResourceIds.StringIds.feedback), null, null, problemDetail, true);

    }

    public static void reportProblem(Activity context, String problemDetail) {

        AnalyticsHelper.trackEvent(context, "CLICK", "ReportProblemClicked");

        // attachment stays null if the log file cannot be built or shared; the email is still
        // sent, just without it.
        Uri attachment =null;
        try {
            File logFile = createDebugLogFile(context);
            if( logFile !=null) {
                // The log file is exposed through a FileProvider content URI so the mail app can
                // read it; the host's authority must match a provider that covers
                // createEmailSharePath.
                attachment = FileProvider.getUriForFile(context, AppHostBase.get(context).getFileProviderAuthority(), logFile);
            }
        } catch (Exception ex) {
            AnalyticsHelper.trackException(context, ex);
        }

        com.teltetix.mapps.core.AppUtils.sendEmail(AppHostBase.get(context), context, AppHostBase.get(context).getSupportEmail(), null, null,
                context.getString(ResourceIds.StringIds.feedback), attachment, null, problemDetail, true);
    }

    public static float getFreeSpaceMb(Context context, File path) {
        // -1 marks failure, for example an unreadable path.
        float result = -1f;

        try {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // The product is a long before the float division: 1000 available blocks of 4096 bytes
            // give 4,096,000 bytes, which is about 3.9 MB.
            result = availableBlocks * blockSize / 1024f / 1024f; // MB
        } catch (Exception ex) {
            AnalyticsHelper.trackException(context, ex);
        }
        return result;
    }

    /**
     * Diagnostics are logged to the host logger first so they end up in the dump. Then every log
     * line is written to log.txt under the host's email share path. Returns null when the logger
     * gives no line list. Errors while gathering diagnostics are only tracked, but write errors
     * propagate as IOException.
     */
    public static File createDebugLogFile(Context context) throws IOException {
        try {
            AnalyticsHelper.logInfo(context, "Debug Id:" + AppHostBase.get(context).getUid());
            AnalyticsHelper.logInfo(context, "SDK_INT:" + Build.VERSION.SDK_INT);
            AnalyticsHelper.logInfo(context, "RELEASE:" + Build.VERSION.RELEASE);
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            AnalyticsHelper.logInfo(context, "ML:" + am.getMemoryClass());

            // Folder counts and sizes are gathered only when external storage is available.
            if (com.teltetix.mapps.core.AppUtils.isExternalStorageAvailable()) {

                com.teltetix.mapps.core.AppUtils.DirScan internalScan = new com.teltetix.mapps.core.AppUtils.DirScan();
                internalScan.files = null;
                File internalFilesDirPath =  AppHostBase.get(context).getDownloadPath();
                AnalyticsHelper.logInfo(context, "Debug IPth:" + internalFilesDirPath);
                AnalyticsHelper.logInfo(context, "Debug IAvl:" + getFreeSpaceMb(context, internalFilesDirPath));
                long internalFolderSize = com.teltetix.mapps.core.AppUtils.getFolderSize(internalFilesDirPath, internalScan);
                AnalyticsHelper.logInfo(context, "Debug IFc:" + internalScan.count);
                // Sizes are in whole megabytes by integer division: 5,000,000 bytes logs as 4.
                AnalyticsHelper.logInfo(context, "Debug IFsz:" + internalFolderSize / 1024 / 1024);

                File externalFilesDirPath =  getPrivateStorageDir(context,AppHostBase.get(context).getDownloadSubFolder());

                // The second scan is skipped when the private storage dir is the download path, so
                // the same folder is not counted twice.
                if (!externalFilesDirPath.getPath().equals(internalFilesDirPath.getPath())) {

                    AnalyticsHelper.logInfo(context, "Debug EPth:" + externalFilesDirPath);
                    AnalyticsHelper.logInfo(context, "Debug EAvl:" + getFreeSpaceMb(context, externalFilesDirPath));
                    com.teltetix.mapps.core.AppUtils.DirScan externalScan = new com.teltetix.mapps.core.AppUtils.DirScan();
                    externalScan.files = null;
                    long externalFolderSize = com.teltetix.mapps.core.AppUtils.getFolderSize(externalFilesDirPath, externalScan);
                    AnalyticsHelper.logInfo(context, "Debug EFc:" + externalScan.count);
                    AnalyticsHelper.logInfo(context, "Debug EFsz:" + externalFolderSize / 1024 / 1024);

                }


            }
        } catch (Exception ex) {
            AnalyticsHelper.trackException(context, ex);
        }

        ArrayList<String> logDump = AppHostBase.get(context).logr().getLogLines();
        if( logDump ==null)
        {
            return null;
        }
        // Each line gets a leading newline, so the file starts with an empty line.
        String dump ="";
        for(String item: logDump)
        {
            dump +="\n"+ item;
        }

        File path = AppHostBase.get(context).createEmailSharePath();
        File debugLogFile = new File(path.getAbsolutePath(), "log.txt");

        FileOutputStream out = null;
        try
        {
            out =new FileOutputStream(debugLogFile); // truncate
            out.write(dump.getBytes());
        }finally  {
            // Errors from flush or close are ignored so they cannot replace an exception thrown by
            // the write.
            try {
                if( out !=null) {
                    out.flush();
                    out.close();
                    out =null;
                }
            }catch( IOException e)
            {
            }
        }
        return debugLogFile;
    }

    public static File getExternalDir(Context context, String targetFolder) {
        return context.getExternalFilesDir(targetFolder);
    }

    // prefers the second external files dir (removable storage) when there is one
    public static File getPrivateStorageDir(Context context, String filesFolder) {

        File path =null;
        // On KitKat and later, a single entry is used as is. An entry can be null when its storage
        // is not mounted, and in that case the method falls back to getExternalFilesDir, which may
        // also return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            File[] dirs = context.getExternalFilesDirs(filesFolder);
            if (dirs.length != 0) {
                if (dirs.length == 1) {
                    path = dirs[0];
                } else {
                    path = dirs[1];
                }
            }
            if( path == null)
            {
                AnalyticsHelper.logError(context, "getAppPrivateDiskStorageForcedSD still null, Falling back to internal");
            }
        }
        if( path == null)
        {
            path = getExternalDir(context,filesFolder);
        }
        return path;
    }

    public static String resolveIconUrl(Context context, String iconUrl, HashMap<String, Object> item) {
        String fixedUrl = iconUrl;
        String lc =  iconUrl.toLowerCase(Locale.ENGLISH);
        if( !(lc.startsWith("http") || lc.startsWith("file://")))
        {
            fixedUrl = AppHostBase.get(context).getIconBaseURL(item) + iconUrl;
        }
        return fixedUrl;
    }

    public static void loadTitleIcon(Context context, String iconUrl, ImageView iv, String title, HashMap<String, Object> item ) {
        // A null or empty icon URL becomes null, so only the placeholder is shown.
        if( iconUrl !=null && !iconUrl.isEmpty())
        {
            iconUrl = resolveIconUrl(context, iconUrl, item);
        }
        else
        {
            iconUrl = null;
        }

        PlaceholderIcon placeholder = AppHostBase.get(context).getPlaceholderIconResByTitle(title);
        // The placeholder chosen by title is used as a bitmap when it has one, otherwise as its
        // resource id.
        if( placeholder.bitmap != null) {
            BitmapDrawable titleIcon = new BitmapDrawable(context.getResources(), placeholder.bitmap);
            loadImage(context, iconUrl,iv, titleIcon);
        }else
        {
            loadImage(context, iconUrl,iv, placeholder.resId);
        }
    }

    /**
     * Logs the message and stack trace, then always throws AuthException, so callers never
     * continue past this call.
     */
    public static void reportIoException(Context context, IOException e) {
        AppHostBase.get(context).logr().log(Log.ERROR,e.getMessage(), e);
        throw new AuthException(e.getMessage());
    }

    /**
     * Returns the asset text decoded as UTF-8, or null on any failure, with line breaks removed by
     * readAllLines.
     */
    public static String readAsset(Context context, String filename) {
        String data = null;
        try {
            AssetManager aMan = context.getAssets();
            InputStream in = aMan.open(filename);
            // try-with-resources closes the reader, and through it the asset stream.
            try (BufferedReader buf = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
                data = AppUtils.readAllLines(buf);
            }

        } catch (Exception ex) {
            AnalyticsHelper.trackException(context, ex);
        }
        return data;
    }

    public static void writeFile(Context context, String fileName, String data) {
        try {
            // MODE_PRIVATE overwrites any existing file. Open failures reach the catch, but
            // PrintStream records write errors internally instead of throwing.
            PrintStream out = new PrintStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.print(data);
            out.flush();
            out.close();
        } catch (Exception ex) {
            AnalyticsHelper.trackException(context, ex);
        }
    }

    public static String readFile(Context context, String fileName) {
        String data = null;
        try {
            InputStream in = context.openFileInput(fileName);
            // Unlike readAsset, this decodes with the platform default charset.
            try (BufferedReader buf = new BufferedReader(new InputStreamReader(in))) {
                data = AppUtils.readAllLines(buf);
            }

        } catch (Exception ex) {
            AnalyticsHelper.trackException(context, ex);
        }
        return data;
    }

    /**
     * Line terminators are dropped, not kept: "a\nb\n" returns "ab", and an empty reader returns
     * "".
     */
    public static String readAllLines(BufferedReader buf) throws IOException {

        String data ="";
        String line;
        while ((line = buf.readLine()) != null) {
            data += line;
        }
        return data;
    }

    public static void enableActionBarHomeUp(AppCompatActivity activity) {

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Only the first character of each space-separated word is uppercased; the rest are unchanged,
     * so "hELLO world" becomes "HELLO World". Double spaces survive, because an empty word still
     * adds a space, and the outer trim removes only the trailing space.
     */
    public static String toTitleCase(String original) {
        StringBuffer s = new StringBuffer();
        String[] words = original.split(" ");

        for ( String word : words) {
            char[] charArray = word.trim().toCharArray();
            if (charArray.length > 0) {
                charArray[0] = Character.toUpperCase(charArray[0]);
            }
            s.append(new String(charArray)).append(" ");
        }

        return s.toString().trim();
    }

    /**
     * The three immersive flags are set or cleared by bit operations, so other visibility flags
     * are kept. Below KitKat nothing changes.
     */
    static public void setImmersiveMode(Activity context,boolean toggle)
    {
        if(toggle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = context.getWindow().getDecorView().getSystemUiVisibility();
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                context.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = context.getWindow().getDecorView().getSystemUiVisibility();
                uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                context.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }

    public static Point getScreenSize(Activity activity) {

        // Fills a new Point with the default display's size in pixels.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Registration errors from EventBus, such as registering the same subscriber twice, are logged
     * instead of thrown.
     */
    public static void registerEventBus(Context context,Object subscriber ) {
        try {
            EventBus.getDefault().register(subscriber);
        }catch (EventBusException e)
        {
            AnalyticsHelper.logError(context,  e.getMessage());
        }
    }

    /**
     * Errors are logged the same way, so unregistering is never interrupted by an EventBus
     * exception.
     */
    public static void unregisterEventBus(Context context,Object subscriber ) {
        try {
            EventBus.getDefault().unregister(subscriber);
        }catch (EventBusException e)
        {
            AnalyticsHelper.logError(context,  e.getMessage());
        }
    }

    public static void restartActivity(Activity context ) {

        // The activity is finished and then started again with its original intent, extras
        // included.
        context.finish();
        context.startActivity(context.getIntent());
    }

}

/*
 * Static helpers for timing, string joining, number formatting, folder sizing, email composition,
 * connectivity checks and app version text. The timer is one static start time, so startTimer and
 * elapsedMillis pair up across the whole process. sendEmail composes its diagnostics body from
 * getAppVersion and getDeviceInfo.
 */
package com.teltetix.mapps.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Shared by every caller, so a second startTimer before a reading overwrites the first start
     * time.
     */
    private static long startTimeNanos;

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> castToMap(Object o) {
        return (HashMap<String, Object>)o;
    }

    public static void startTimer() {
        startTimeNanos = System.nanoTime();
    }

    /**
     * Integer division truncates, so 2,999,999 elapsed nanoseconds read as 2 ms.
     */
    public static long elapsedMillis() {
        return (System.nanoTime() - startTimeNanos) / (1000*1000);
    }

    public static String formatTiming(long ms, String action) {
        // For action "load" and 120 ms this gives "load:TIMEIT:120 ms".
        return String.format(Locale.ENGLISH, "%s:TIMEIT:%d ms", action, ms);
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static float dipToPixels(DisplayMetrics displayMetrics, int dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, displayMetrics);
    }

    /**
     * Whole values drop the decimal part: 3.0 gives "3", while 2.5 gives "2.5".
     */
    public static String formatNumber(double d) {
        if(d == (long) d)
            return String.format("%d", (long) d);
        else
            return String.format("%s", d);
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns null for a null or empty list, whereas joinStrings returns "" for an empty array.
     */
    public static String joinList(List<String> list) {
        if (list != null && list.size() > 0) {
            return joinStrings(list.toArray(new String[list.size()]));
        }
        return null;
    }

    /**
     * {"a","b","c"} becomes "a,b,c". A null element appears as "null", and a null array throws.
     */
    public static String joinStrings(String[] arrayStrings) {
        String joinedString = "";
        for (int i = 0, il = arrayStrings.length; i < il; ++i) {
            if (i > 0) {
                joinedString+= ",";
            }
            joinedString+= arrayStrings[i];
        }
        return joinedString;
    }

    public static class DirScan {
        public int count;
        public ArrayList<File> files = new ArrayList<>();
    }
    /**
     * The block size comes from StatFs on the given path and is used to round every file size
     * found below it.
     */
    public static long getFolderSize(File path, DirScan ds) {
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSize();

        return scanFolderSize(path, ds, blockSize);
    }

    /**
     * The path's own length is added only when listFiles succeeds, so a plain file or unreadable
     * folder passed in yields 0. Directory lengths are added unrounded, and every entry at every
     * depth is counted and collected into ds when ds is given.
     */
    private static long scanFolderSize(File path, DirScan ds, long blockSize) {
        long totalSize = 0;
        File[] children = path.listFiles();
        if (children != null) {
            totalSize += path.length();
            for (File f : children) {
                if (ds != null) {
                    ++ds.count;
                }
                if (ds != null && ds.files != null) {
                    ds.files.add(f);
                }
                if (f.isDirectory()) {
                    totalSize += scanFolderSize(f, ds, blockSize);
                } else {
                    // With blockSize 4096, a length of 0 adds 0, 5000 adds 8192, and 4096 adds
                    // 4096.
                    totalSize += (f.length() + blockSize - 1) / blockSize * blockSize;
                }
            }
        }
        return totalSize;
    }

    /**
     * Opens a chooser for a mailto to recipient, with optional cc. Null subject, title, recipient
     * and body become "". With deviceInfo, the body gets package, caller, version and build details.
     */
    public static void sendEmail(AppHost host, Activity activity, String recipient, String subject, String body, String title, Uri attachment, String ccEmail, String callerInfo, boolean deviceInfo) {
        if (subject == null) {
            subject = "";
        }
        if (title == null) {
            title = "";
        }
        if (recipient == null) {
            recipient = "";
        }
        if (body == null) {
            body = "";
        }
        if (deviceInfo) {
            body+= "\n\n-----";
            body+= "\nPlease write your note above this.";
            body+= "\n-----";

            body+= "\nDiagnostics:";

            body+= "\n" + activity.getPackageName();
            if (AppUtils.isNotEmpty(callerInfo)) {
                body+= "\n" + callerInfo;
            }

            body+= "\n";
            String appVers = getAppVersion(host);
            if (appVers != null) {
                body+= appVers + ";";
            }
            String deviceInfoStr = getDeviceInfo(host);
            if (deviceInfoStr != null) {
                body+= deviceInfoStr;
            }
        }

        // Subject and body are URI-encoded, but recipient and cc are inserted as given.
        String uriText = String.format("mailto:%s?subject=%s&body=%s", recipient, Uri.encode(subject), Uri.encode(body));

        if (ccEmail != null) {
            uriText+= "&cc=" + ccEmail;
        }

        Uri uri = Uri.parse(uriText);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        // Each activity that can handle the mailto intent gets read permission on the attachment
        // URI before it is attached.
        if (attachment != null) {
            for (ResolveInfo ri : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                activity.grantUriPermission(ri.activityInfo.packageName, attachment, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public enum ConnectionType {
        NotConnected,
        Wifi,
        Mobile,
        Other
    }

    /**
     * A missing ConnectivityManager or an unconnected network gives NotConnected. Connected types
     * other than wifi and mobile all map to Other.
     */
    public static ConnectionType getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo nw = cm.getActiveNetworkInfo();

            if (nw != null && nw.isConnected()) {
                if (nw.getType() == ConnectivityManager.TYPE_WIFI) {
                    return ConnectionType.Wifi;
                }
                else if (nw.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return ConnectionType.Mobile;
                }
                else {
                    return ConnectionType.Other;
                }
            }
        }
        return ConnectionType.NotConnected;
    }

    /**
     * The result is semicolon-separated, in the order release;manufacturer;brand;model.
     */
    private static String getDeviceInfo(AppHost host) {
        String deviceInfoStr = "";
        deviceInfoStr+= Build.VERSION.RELEASE;
        deviceInfoStr+= ";";
        deviceInfoStr+= Build.MANUFACTURER;
        deviceInfoStr+= ";";
        deviceInfoStr+= Build.BRAND;
        deviceInfoStr+= ";";
        deviceInfoStr+= Build.MODEL;
        return deviceInfoStr;
    }

    /**
     * Joins version name and code with a dot, so name "1.4" and code 27 give "1.4.27". If the
     * package lookup fails, the exception goes to the host and null comes back.
     */
    public static String getAppVersion(AppHost host) {
        Context context = host.getApplicationContext();
        String appVers = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVers = String.format("%s.%s", pi.versionName, pi.versionCode);
        }
        catch (PackageManager.NameNotFoundException ex) {
            host.trackHandledException(ex);
        }
        return appVers;
    }
}

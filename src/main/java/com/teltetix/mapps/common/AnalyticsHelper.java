/*
 * Static helpers that pass logging and analytics calls to the host returned by
 * AppHostBase.get(context). Each method checks that the host exists and, if it does not, drops the
 * call without error. Log methods write to the host's logger at a fixed priority. The track
 * methods forward to the host's exception, timing and event recorders.
 */
package com.teltetix.mapps.common;

import android.content.Context;
import android.util.Log;

public class AnalyticsHelper {

    public static void trackException(Context context, Exception e)
    {
        // The host is looked up twice, once for the null check and once for the call, so get must
        // keep returning the same non-null host.
        if( AppHostBase.get(context) !=null) {

            AppHostBase.get(context).trackHandledException(e);
        }

    }

    public static void logEvent(Context context, String label)
    {
        if( AppHostBase.get(context) !=null) {
            // Events go to the same logger as info lines, with an "Event:" prefix, so they appear
            // in the log lines that AppUtils.createDebugLogFile dumps.
            AppHostBase.get(context).logr().log(Log.INFO,  "Event:" + label);
        }
    }


    public static void logInfo(Context context, String message)
    {
        if( AppHostBase.get(context) !=null) {
            AppHostBase.get(context).logr().log(Log.INFO,  message);
        }
    }
    public static void logError(Context context, String message)
    {
        if( AppHostBase.get(context) !=null) {
            AppHostBase.get(context).logr().log(Log.ERROR,  message);
        }
    }
    public static void logWarning(Context context, String message)
    {
        if( AppHostBase.get(context) !=null) {
            AppHostBase.get(context).logr().log(Log.WARN,  message);
        }
    }

    public static void trackTime(Context context,  String category, Long value, String name, String label)
    {
        if( AppHostBase.get(context) !=null) {
            AppHostBase.get(context).trkTime(category, value, name, label);
        }
    }
    public static void trackEvent(Context context, String category, String action, String label, Long value)
    {
        if( AppHostBase.get(context) !=null) {
            AppHostBase.get(context).trkEvent(category, action,label,value, null);
        }
    }

    /**
     * Shorter overloads pass null for the fields they omit; every variant passes null as the fifth
     * argument.
     */
    public static void trackEvent(Context context, String category, String action, String label)
    {
        if( AppHostBase.get(context) !=null) {
            AppHostBase.get(context).trkEvent(category, action,label,null, null);
        }
    }

    public static void trackEvent(Context context, String category, String action)
    {
        if( AppHostBase.get(context) !=null) {
            AppHostBase.get(context).trkEvent(category, action,null,null, null);
        }
    }

}

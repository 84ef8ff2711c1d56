/*
 * Unchecked exception whose message constructors also log at error level. They log through one
 * static logger shared by every instance, and only after setLogger has installed it.
 */
package com.teltetix.mapps.core;

import android.util.Log;

public class AppException extends RuntimeException {
    private static AppLogger logger;

    private int errorCode = -1;

    /**
     * Logs nothing, unlike the two constructors that take a message.
     */
    public AppException() {
    }

    public AppException(String msg) {
        super(msg);
        if (logger != null) logger.log(Log.ERROR, msg);
    }

    public AppException(String msg, Throwable th) {
        super(msg, th);
        if (logger != null) logger.log(Log.ERROR, msg, th);
    }

    public static void setLogger(AppLogger log) {
        logger = log;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

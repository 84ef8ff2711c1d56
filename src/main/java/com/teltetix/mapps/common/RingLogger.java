/*
 * Writes each message to the Android log under one tag and, when capacity is positive, also keeps
 * the latest messages in memory, prefixed with a timestamp, for getLogLines. The throwable variant
 * adds the full stack trace to the message before both steps. AppHostBase builds it with a
 * capacity of 200.
 */
package com.teltetix.mapps.common;

import android.util.Log;

import com.teltetix.mapps.core.AppLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class RingLogger implements AppLogger {
    private String tag;
    private boolean crashReporting = false;
    private ArrayList<String> entries = null;
    private int capacity = 0;

    /**
     * A negative capacity is treated as 0, and the list is only created for a positive one, so
     * with 0 nothing is kept and getLogLines returns null. It writes one INFO line with the crash
     * flag when it is built.
     */
    public RingLogger(String logTag, boolean enableCrashReporting, int logCapacity) {
        tag = logTag;
        crashReporting = enableCrashReporting;
        capacity = logCapacity;
        if (capacity < 0) {
            capacity = 0;
        }
        if (capacity > 0) {
            entries = new ArrayList<String>(logCapacity);
        }

        Log.println(Log.INFO, logTag, "Logger::CR:" + enableCrashReporting);
    }

    @Override
    public void log(int priority, String msg) {
        if (capacity > 0) {
            addEntry(msg);
        }
        if (crashReporting) {
            Log.println(priority, tag, msg);
        } else {
            Log.println(priority, tag, msg);
        }
    }

    @Override
    public void log(int priority, String msg, Throwable ex) {
        // Stays empty for a null throwable, so the entry is just the message and a newline.
        String stackTrace = "";
        if (ex != null) {
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            stackTrace = errors.toString();
        }
        String entry = msg + "\n" + stackTrace;
        if (capacity > 0) {
            addEntry(entry);
        }
        if (crashReporting) {
            Log.println(priority, tag, entry);
        } else {
            Log.println(priority, tag, entry);
        }
    }

    @Override
    public ArrayList<String> getLogLines() {
        return entries;
    }

    // Keeps at most capacity entries, dropping the oldest first
    private void addEntry(String msg) {
        // Stored as epoch milliseconds, a colon, then the message, e.g. "x" logged at time T
        // becomes "T:x".
        String entry = System.currentTimeMillis() + ":" + msg;
        // With capacity 200, the 201st entry first removes index 0, the oldest, so the list never
        // grows past 200.
        if (entries.size() >= capacity) {
            entries.remove(0);
        }
        entries.add(entry);
    }
}

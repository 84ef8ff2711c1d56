/*
 * Logging contract: log at a level, optionally with a throwable, and read lines back.
 */
package com.teltetix.mapps.core;

import java.util.ArrayList;

public interface AppLogger {
    ArrayList<String> getLogLines();

    void log(int level, String msg);
    void log(int level, String msg, Throwable tr);
}

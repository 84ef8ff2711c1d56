/*
 * Fills the app's ring logger past its capacity to check that only the newest 200 entries stay,
 * with the exception entry last, and that a logger made with a capacity of zero or below returns
 * null instead of lines.
 */
package com.teltetix.mapps.common;

import android.util.Log;

import com.teltetix.AppTestBase;
import com.teltetix.mapps.core.AppLogger;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

public class RingLoggerTest extends AppTestBase {

    @Test
    public void keepsOnlyTheLatestEntriesUpToItsCapacity() {
        AppLogger logger = AppHostBase.get(app).logr();
        for (int i = 0; i < 205; i++) {
            AnalyticsHelper.logInfo(app, "m" + i);
        }
        AppHostBase.get(app).trackHandledException(new IllegalStateException("bad"));
        List<String> lines = logger.getLogLines();
        assertEquals(200, lines.size());
        // 205 messages plus one exception make 206 entries, so the oldest six, m0 to m5, fall out
        // and m6 comes first.
        assertTrue(lines.get(0).matches("\\d+:m6"));
        assertTrue(lines.get(198).endsWith(":m204"));
        assertTrue(lines.get(199).contains(":\njava.lang.IllegalStateException: bad"));

        for (int capacity : new int[] {0, -1}) {
            AppLogger off = new RingLogger("t", false, capacity);
            off.log(Log.INFO, "x", null);
            assertNull(off.getLogLines());
        }
    }
}

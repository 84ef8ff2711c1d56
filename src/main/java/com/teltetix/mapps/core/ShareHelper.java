package com.teltetix.mapps.core;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {
    /**
     * A null or empty subject falls back to the text. The path goes on its own line after the
     * text.
     */
    public static void shareText(final AppHost host, Activity a, String subject, String text, String path) {
        Intent sm = new Intent(Intent.ACTION_SEND);

        sm.setType("text/plain");

        if (!AppUtils.isNotEmpty(subject)) {
            subject = text;
        }

        sm.putExtra(Intent.EXTRA_TEXT, text + "\n" + path);
        sm.putExtra(Intent.EXTRA_SUBJECT, subject);
        a.startActivity(sm);
    }
}

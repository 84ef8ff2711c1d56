/*
 * Starts a plain-text send intent whose text is the given text and path on two lines. A null or
 * empty subject falls back to the text. The activity is started directly, with no chooser.
 */
package com.teltetix.mapps.core;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {
    public static void shareText(final AppHost host, Activity activity, String subject, String text, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");

        if (!AppUtils.isNotEmpty(subject)) {
            subject = text;
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + path);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(shareIntent);
    }
}

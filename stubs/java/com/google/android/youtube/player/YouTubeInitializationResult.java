// Stand-in for the video player API's initialization failure: not the real library; the stand-in fragment never fails, tests may build one.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public class YouTubeInitializationResult {
    private final boolean userRecoverable;

    public YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // A blank dialog; the library's dialog leads the user to install or update the player app.
        return new Dialog(activity);
    }
}

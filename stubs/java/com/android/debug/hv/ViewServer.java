// Stand-in for the view-hierarchy debugging server: not the real library; does nothing (the app keeps it off).
package com.android.debug.hv;

import android.app.Activity;
import android.content.Context;

public class ViewServer {
    private static final ViewServer instance = new ViewServer();

    public static ViewServer get(Context context) {
        return instance;
    }

    public void addWindow(Activity activity) {
    }

    public void setFocusedWindow(Activity activity) {
    }

    public void removeWindow(Activity activity) {
    }
}

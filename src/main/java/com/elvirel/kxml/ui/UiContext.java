/*
 * Holds the current activity, main panel and a shared MessageHandler; MessageHandler reads
 * activity and mainView, so both must be set before it gets messages.
 */
package com.elvirel.kxml.ui;

import android.app.Activity;
import android.os.Handler;

public class UiContext {
    static Activity activity = null;
    static AppPanel mainView = null;

    public static Handler handler = new MessageHandler();

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setMainView(AppPanel panel) {
        mainView = panel;
    }
}

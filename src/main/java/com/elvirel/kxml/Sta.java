package com.elvirel.kxml;

import android.app.Activity;
import android.os.Bundle;

import com.elvirel.kxml.ui.AppPanel;
import com.elvirel.kxml.ui.UiContext;
import com.elvirel.kxml.util.AppHelper;
import com.elvirel.kxml.util.Constants;

/**
 * Launcher activity: shows the AppPanel and fills it from the stored catalogue, or fetches one.
 */
public class Sta extends Activity {

    private static AppPanel panel;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UiContext.setActivity(this);
        panel = new AppPanel(this);
        UiContext.setMainView(panel);
        setContentView(panel);
        setupContent();
    }

    /**
     * A stored catalogue fills the grid. With none, or REFRESH_VALUE, message 6 starts SyncTask.
     */
    public static void setupContent() {
        String value = AppHelper.getValue(UiContext.getActivity());
        if (!Constants.REFRESH_VALUE.equals(value)) {
            panel.setApps(AppHelper.parseApps(value));
            panel.showContent();
        } else {
            UiContext.handler.sendEmptyMessage(6);
        }
    }
}

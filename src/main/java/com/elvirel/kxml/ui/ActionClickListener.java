/*
 * Handles a click on the sync button: if AppHelper reports a network type, it saves the refresh
 * value and calls Sta.setupContent, otherwise it shows an error.
 */
package com.elvirel.kxml.ui;

import android.app.Activity;
import android.view.View;

import com.elvirel.kxml.Sta;
import com.elvirel.kxml.util.AppHelper;
import com.elvirel.kxml.util.Constants;

class ActionClickListener implements View.OnClickListener {
    final AppPanel panel;
    final Activity activity;

    ActionClickListener(AppPanel panel, Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    public void onClick(View view) {
        // A null network type counts as no connection, so nothing is saved or reloaded offline.
        if (AppHelper.getNetworkType(activity) != null) {
            AppHelper.saveValue(activity, Constants.REFRESH_VALUE);
            Sta.setupContent();
        } else {
            AppHelper.showError(activity);
        }
    }
}

package com.elvirel.kxml.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.elvirel.kxml.ui.AppPanel;
import com.elvirel.kxml.ui.UiContext;

import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the catalogue and stores it, then sends message 5 so that the panel is set up again.
 */
public class SyncTask extends AsyncTask<String, Void, Boolean> {
    private final Activity activity;
    private final AppPanel panel;

    public SyncTask(Activity activity, AppPanel panel) {
        this.activity = activity;
        this.panel = panel;
    }

    protected void onPreExecute() {
        panel.showLoading();
    }

    /**
     * A catalogue that can't be fetched or read is not stored.
     */
    protected Boolean doInBackground(String... params) {
        try (Scanner scanner = new Scanner(new URL(Constants.CATALOGUE_URL).openStream(), "UTF-8")) {
            String text = scanner.useDelimiter("\\A").next();
            AppHelper.parseApps(text);
            AppHelper.saveValue(activity, text);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onPostExecute(Boolean saved) {
        if (saved) {
            UiContext.handler.sendEmptyMessage(5);
        } else {
            AppHelper.showError(activity);
            panel.showContent();
        }
    }
}

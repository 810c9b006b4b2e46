/*
 * Turns a tap on a catalogue cell into a launch, a busy notice or a details dialog, and runs the
 * apk download that the dialog starts. The download thread and the UI thread share DownloadState:
 * download sets the downloading flag, AppHelper.saveUrl posts progress as message 1, and handle,
 * fed message 1 on the UI thread, updates the cell's views and at 100 hands the saved file to the
 * installer. A failed fetch posts message 3 with the app's id instead.
 */
package com.elvirel.kxml.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirel.kxml.model.AppInfo;
import com.elvirel.kxml.ui.AppAdapter;
import com.elvirel.kxml.ui.UiContext;
import com.elvirel.kxml.util.AppHelper;
import com.elvirel.kxml.util.AppState;
import com.elvirel.kxml.util.DownloadState;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppActions {

    /**
     * An installed app is launched. Otherwise message 2 tells of a running download, or message 4
     * shows the app's details.
     */
    public void openItem(int i, Activity activity, List apps) {
        AppInfo app = (AppInfo) apps.get(i);
        // installedPackages must have been filled by AppState.load before a tap, or this line
        // fails on null.
        if (AppState.installedPackages.contains(app.packageName)) {
            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(app.packageName));
        } else if (DownloadState.downloading) {
            UiContext.handler.sendEmptyMessage(2);
        } else {
            // The array's order is name, apkUrl, size, description, which is not the parameter
            // order of showDetails.
            UiContext.handler.obtainMessage(4, new String[] {app.name, app.apkUrl, app.size, app.description})
                    .sendToTarget();
        }
    }

    /**
     * State 1, the only one sent: a download is already running.
     */
    public static void showState(Activity activity, int state) {
        Toast.makeText(activity, "A download is already running", Toast.LENGTH_SHORT).show();
    }

    public static void showDetails(Activity activity, String name, int size, String description, final String apkUrl) {
        // For size 8 and description "Test app 2" the message reads "8 KB" and, on the next line,
        // "Test app 2"; the null listener on Cancel just closes the dialog.
        new AlertDialog.Builder(activity).setTitle(name).setMessage(size + " KB\n" + description)
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        download(apkUrl);
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    /**
     * Fetches the apk of the app in AppAdapter.apps that has apkUrl, on a background thread.
     */
    static void download(String apkUrl) {
        // The first app whose apkUrl matches is fetched; with no match nothing starts and
        // downloading stays as it was.
        for (Object item : AppAdapter.apps) {
            final AppInfo app = (AppInfo) item;
            if (apkUrl.equals(app.apkUrl)) {
                // Set before the thread starts, so a tap that follows already sees the busy state.
                DownloadState.downloading = true;
                new Thread() {
                    public void run() {
                        try {
                            AppHelper.saveUrl(app.apkUrl, apkFile(app), app);
                            // saveUrl only reports values below 100, so this message alone makes
                            // handle finish the cell and start the install.
                            UiContext.handler.obtainMessage(1, 100, 0, app).sendToTarget();
                        } catch (IOException e) {
                            UiContext.handler.obtainMessage(3, app.id).sendToTarget();
                        }
                    }
                }.start();
                return;
            }
        }
    }

    static File apkFile(AppInfo app) {
        // For dirName app1 the file is kxml/app1/app1.apk under the external root; download and
        // handle both use it, so the installer gets the file that was written.
        return AppHelper.appFile(app.dirName, app.dirName + ".apk");
    }

    /**
     * Message 1: below 100 the cell shows the percent done; at 100 it hides it and the install
     * starts.
     */
    public static void handle(Message msg) {
        AppInfo app = (AppInfo) msg.obj;
        // Both views must already be registered under the app's id, or the calls below fail on
        // null.
        ProgressBar bar = DownloadState.progressBars.get(app.id);
        TextView percent = DownloadState.percentLabels.get(app.id);
        if (msg.arg1 < 100) {
            bar.setProgress(msg.arg1);
            bar.setVisibility(View.VISIBLE);
            // An arg1 of 50 shows "50%".
            percent.setText(msg.arg1 + "%");
            percent.setVisibility(View.VISIBLE);
        } else {
            bar.setVisibility(View.GONE);
            percent.setVisibility(View.GONE);
            // Cleared before the installer starts, so a later tap can begin a new download.
            DownloadState.downloading = false;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile(app)), "application/vnd.android.package-archive");
            UiContext.getActivity().startActivity(intent);
        }
    }
}

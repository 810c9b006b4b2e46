package com.elvirel.kxml.action;

import android.os.Handler;

import com.elvirel.kxml.util.AppHelper;
import com.elvirel.kxml.util.Constants;

import java.io.IOException;

public class DownloadTask {

    /**
     * Saves the icon at url in dirName's folder on a background thread, then tells handler. A
     * failed fetch leaves no file and sends nothing.
     */
    public void download(final String url, final String dirName, final Handler handler) {
        new Thread() {
            public void run() {
                try {
                    AppHelper.saveUrl(url, AppHelper.appFile(dirName, Constants.ICON_NAME + Constants.ICON_EXT), null);
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}

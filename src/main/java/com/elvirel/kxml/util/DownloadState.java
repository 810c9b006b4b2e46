/*
 * Static state shared between the download thread and the UI: whether a download runs, and each
 * cell's views looked up by app id.
 */
package com.elvirel.kxml.util;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The running download, and each cell's download views by AppInfo.id.
 */
public class DownloadState {
    public static boolean downloading = false;
    public static Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();
    /**
     * Cell labels by id; a test checks that a scrolled cell's label is registered under its own
     * app's id.
     */
    public static Map<String, TextView> labels = new HashMap<String, TextView>();
    public static Map<String, TextView> percentLabels = new HashMap<String, TextView>();
}

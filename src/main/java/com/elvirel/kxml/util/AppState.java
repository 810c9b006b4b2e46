/*
 * Reads from the package manager which packages are installed and which activities are launcher
 * entries, and keeps them in static lists that other code reads once load has run. Each call to
 * load replaces all three lists.
 */
package com.elvirel.kxml.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the device has installed: its packages, their names, and its launcher entries.
 */
public class AppState {
    public static List<PackageInfo> installedApps;
    public static List<String> installedPackages;
    public static List<ResolveInfo> launcherApps;

    public static void load(Context context) {
        PackageManager packageManager = context.getPackageManager();
        installedApps = packageManager.getInstalledPackages(0);
        // A fresh list of package names on each call, so packages removed since the last load drop
        // out.
        installedPackages = new ArrayList<String>();
        for (PackageInfo info : installedApps) {
            installedPackages.add(info.packageName);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Each match is an activity answering MAIN with the LAUNCHER category, the entries a home
        // screen lists.
        launcherApps = packageManager.queryIntentActivities(intent, 0);
    }
}

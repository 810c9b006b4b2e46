/*
 * Feeds the grid one AppItemView per AppInfo in a shared list and reuses recycled cells by giving
 * them the new item's id. A cell's icon is read from a file on external storage; if the file is
 * missing and a network exists, a DownloadTask is started with the handler supplied by the panel.
 * Installed packages show their own icon, and the first four cells show launcher apps once more
 * than three are known.
 */
package com.elvirel.kxml.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvirel.kxml.action.DownloadTask;
import com.elvirel.kxml.model.AppInfo;
import com.elvirel.kxml.util.AppHelper;
import com.elvirel.kxml.util.AppState;
import com.elvirel.kxml.util.BitmapLoader;
import com.elvirel.kxml.util.Constants;

import java.io.File;
import java.util.List;

public class AppAdapter extends BaseAdapter {

    Context context;
    /**
     * Static, so every adapter instance reads the list from the latest constructor call.
     */
    public static List apps;
    private PackageManager packageManager;
    private Handler downloadHandler;
    private AppItemView itemView;
    Handler refreshHandler = new RefreshHandler(this);

    public AppAdapter(Context c, List list, Handler handler) {
        downloadHandler = handler;
        apps = list;
        context = c;
        if (AppState.installedApps == null) {
            AppState.load(context);
        }

        packageManager = context.getPackageManager();
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int i) {
        return apps.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null){
            // A cell registers its views in DownloadState under its item's id once it shows.
            itemView = new AppItemView(this, context, (AppInfo)apps.get(i));
            view = itemView;
            view.setTag(itemView);
        } else {
            // A recycled cell keeps its views, so only its id changes, and the next registration
            // files those views under the new item's key.
            itemView = (AppItemView)view.getTag();
            itemView.id = ((AppInfo)apps.get(i)).id;
        }

        Drawable drawable = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory() + "/" + Constants.APP_DIR + ((AppInfo)apps.get(i)).dirName + "/" + Constants.ICON_NAME + Constants.ICON_EXT;
            if (new File(path).exists()) {
                drawable = BitmapLoader.loadDrawable(context, path);
            } else if (AppHelper.getNetworkType(context) != null) {
                // The cell keeps the default icon this time, and each getView starts a download
                // again until the file exists.
                new DownloadTask().download(((AppInfo)apps.get(i)).iconUrl, ((AppInfo)apps.get(i)).dirName, downloadHandler);
            }
        }

        itemView.label.setText(((AppInfo)apps.get(i)).name);
        itemView.icon.setImageDrawable(drawable);

        if (null == AppState.installedApps) {
            AppState.load(context);
        }

        // A failed lookup is only logged, so the icon chosen above stays.
        if (AppState.installedPackages.contains(((AppInfo)apps.get(i)).packageName)) {
            try {
                Drawable appIcon = packageManager.getApplicationIcon(((AppInfo)apps.get(i)).packageName);
                itemView.icon.setImageDrawable(appIcon);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With at least four launcher apps, positions 0 to 3 show launcher entries instead of list
        // items, with the badge hidden; with three, every cell shows its list item.
        if (i < 4 && AppState.launcherApps.size() > 3) {
            itemView.icon.setImageDrawable(AppState.launcherApps.get(i).activityInfo.loadIcon(context.getPackageManager()));
            itemView.label.setText(AppState.launcherApps.get(i).activityInfo.loadLabel(context.getPackageManager()));
            itemView.badge.setVisibility(View.GONE);
        }

        return view;


    }

}

/*
 * Holds the helpers behind the catalogue and downloads: the stored catalogue text in shared
 * preferences, the network check, XML parsing into AppInfo objects, file paths under external
 * storage, and the streamed fetch that writes a file and reports progress. The string saveValue
 * stores is the one getValue hands back, and parseApps turns it into the list the grid shows.
 * saveUrl runs off the UI thread and reaches the UI only through message 1 on UiContext.handler,
 * while markDownloadFailed changes views directly.
 */
package com.elvirel.kxml.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirel.kxml.model.AppInfo;
import com.elvirel.kxml.ui.UiContext;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class AppHelper {

    /**
     * Preference file and key under which the whole catalogue XML is kept as one string.
     */
    private static final String PREFS = "kxml";
    private static final String CATALOGUE_KEY = "catalogue";

    /**
     * The active network's type name, or null when no network is connected.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected also gives null.
        return info != null && info.isConnected() ? info.getTypeName() : null;
    }

    public static void saveValue(Context context, String value) {
        // commit writes synchronously, so the value can be read back as soon as this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(CATALOGUE_KEY, value).commit();
    }

    /**
     * The stored catalogue, or REFRESH_VALUE when none is stored.
     */
    public static String getValue(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CATALOGUE_KEY, Constants.REFRESH_VALUE);
    }

    public static void showError(Activity activity) {
        Toast.makeText(activity, "Network or catalogue unavailable", Toast.LENGTH_LONG).show();
    }

    /**
     * One AppInfo for each app element of the catalogue XML.
     */
    public static List<AppInfo> parseApps(String xml) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Walks every event to the end of the document; only start tags named app are read,
            // wherever they sit, and other elements are passed over.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "app".equals(parser.getName())) {
                    AppInfo app = new AppInfo();
                    // An attribute that is absent leaves its field null.
                    app.id = parser.getAttributeValue(null, "id");
                    app.name = parser.getAttributeValue(null, "name");
                    app.packageName = parser.getAttributeValue(null, "package");
                    app.dirName = parser.getAttributeValue(null, "dir");
                    app.iconUrl = parser.getAttributeValue(null, "icon");
                    app.apkUrl = parser.getAttributeValue(null, "apk");
                    app.size = parser.getAttributeValue(null, "size");
                    app.description = parser.getAttributeValue(null, "description");
                    apps.add(app);
                }
            }
        } catch (Exception e) {
            // Any parse failure becomes this exception, which is how SyncTask, calling this before
            // saveValue, keeps an unreadable catalogue from being stored.
            throw new IllegalArgumentException("Unreadable catalogue", e);
        }
        return apps;
    }

    /**
     * A file in the app's own folder: external root + "/" + APP_DIR + dirName + "/" + name.
     */
    public static File appFile(String dirName, String name) {
        // With dirName app1 and name icon.png the path is root/kxml/app1/icon.png; APP_DIR's
        // trailing slash supplies the separator.
        return new File(Environment.getExternalStorageDirectory() + "/" + Constants.APP_DIR + dirName + "/" + name);
    }

    /**
     * Saves url at file through a temporary file beside it, so the file is either whole or absent.
     * With an app, each block read sends message 1 with the percent done, below 100.
     */
    public static void saveUrl(String url, File file, AppInfo app) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // The folder is created first, as the temporary file must be made inside it.
        file.getParentFile().mkdirs();
        // A unique .part name beside the target means a reader of the final path never sees a
        // half-written file.
        File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            // getContentLength is -1 when the server sends no length; then done is never below
            // size and no progress is posted.
            int size = connection.getContentLength();
            byte[] buffer = new byte[1024];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                // done equal to size is not reported, so the last value sent stays below 100; with
                // 1024-byte reads of an 8192-byte file the values are 12, 25, 37, 50, 62, 75 and
                // 87.
                if (app != null && done < size) {
                    // done is a long, so done * 100 does not overflow int for large files.
                    UiContext.handler.obtainMessage(1, (int) (done * 100 / size), 0, app).sendToTarget();
                }
            }
        } catch (IOException e) {
            // The partial file is removed and the same exception passes to the caller, so the
            // target path is left as it was.
            part.delete();
            throw e;
        }
        // renameTo returns false rather than throwing, so the failure is turned into an
        // IOException here.
        if (!part.renameTo(file)) {
            throw new IOException("Cannot save " + file);
        }
    }

    /**
     * The cell of app id shows that its download failed, and another download may start.
     */
    public static void markDownloadFailed(String id) {
        // The app's views must already be registered under this id.
        DownloadState.progressBars.get(id).setVisibility(View.GONE);
        TextView percent = DownloadState.percentLabels.get(id);
        percent.setText("Failed");
        percent.setVisibility(View.VISIBLE);
        DownloadState.downloading = false;
    }
}

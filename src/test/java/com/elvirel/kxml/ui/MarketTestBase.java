/*
 * Gives the UI tests a running app and a catalogue server of their own. serve starts an HTTP
 * server on a free local port, points Constants.CATALOGUE_URL at it and fills files with a
 * catalogue XML, one PNG icon and one apk per app, and every request is counted in hits. start
 * then launches the app's launcher activity under Robolectric with a connected network and mounted
 * storage, and the helpers step the main looper, find the header and grid cells, click cells and
 * read icon pixels. A test calls serve before start so that the app's first fetch reaches this
 * server; stopServer shuts it down after each test.
 */
package com.elvirel.kxml.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.elvirel.kxml.model.AppInfo;
import com.elvirel.kxml.util.AppHelper;
import com.elvirel.kxml.util.AppState;
import com.elvirel.kxml.util.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Starts the app as its host does, and serves the tests' own catalogue on this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MarketTestBase {
    /**
     * Served bodies by request path; a path absent here is answered with 404.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Written from the server's threads while the test thread reads them, so both maps are
     * concurrent.
     */
    final Map<String, Integer> hits = new ConcurrentHashMap<>();
    HttpServer server;
    /**
     * Scheme, host and port of the server, used in the catalogue's icon and apk URLs.
     */
    String base;

    static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        online(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppState.installedApps = null;
        // The activity to start is read from the package's launcher intent rather than named, as
        // the host would start it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so onCreate has set up the panel before this
        // returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app and runs it until every icon of the catalogue has come. */
    static Activity startAndSettle() throws Exception {
        Activity activity = start();
        // Waits until the adapter has a list and each app's icon.png exists in its folder.
        idleUntil(() -> AppAdapter.apps != null
                && AppAdapter.apps.stream().allMatch(app -> AppHelper.appFile(((AppInfo) app).dirName, "icon.png").exists()));
        // DownloadTask renames the file into place before posting its message, so the sleep gives
        // that message time to arrive before the last idle runs it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Installs a package with a launcher activity and an icon of its own. */
    static void install(String packageName, Drawable icon) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(main);
        // The icon is set by package, so a test can compare the exact object a cell shows.
        packages.setApplicationIcon(packageName, icon);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /** Online is a connected Wi-Fi network, with the type name that a device gives it. */
    static void online(boolean connected) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        // getNetworkType returns this name, while a null NetworkInfo makes it return null, which
        // is how offline is modelled.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? wifi : null);
    }

    /** Runs the main looper until done, for ten seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give the ten seconds; on timeout it just returns, so the caller's
        // assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static ViewGroup header() {
        return (ViewGroup) UiContext.mainView.getChildAt(0);
    }

    static AppItemView cell(int i) {
        return (AppItemView) UiContext.mainView.gridView.getChildAt(i);
    }

    static void click(int i) {
        // cell(i) is the i-th visible child, so its adapter position is offset by the first
        // visible position.
        int position = UiContext.mainView.gridView.getFirstVisiblePosition() + i;
        UiContext.mainView.gridView.performItemClick(cell(i), position, position);
        // Runs the tasks the click posted, such as the dialog or toast it leads to.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int centre(AppItemView cell) {
        // Fails with a ClassCastException when the cell does not show a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) cell.icon.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int colour(int app) {
        // An opaque colour per app: app 2 gives 0x604020 under a full alpha byte, 0xff604020.
        return 0xff000000 | app * 0x302010;
    }

    void serve(int apps) throws Exception {
        // Port 0 lets the system pick a free port, read back below.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Counted before the lookup, so requests that get 404 are counted too.
            hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        // The app reads this static URL when it fetches, so it must be set before start.
        Constants.CATALOGUE_URL = base + "/apps.xml";
        catalogue(apps);
    }

    void catalogue(int apps) {
        StringBuilder xml = new StringBuilder("<apps>");
        for (int i = 1; i <= apps; i++) {
            // %1$d is the app number and %2$s the base, so app 1 gets id 1, name App1, package
            // org.test.app1 and folder app1, each with a size of 8.
            xml.append(String.format("<app id='%d' name='App%1$d' package='org.test.app%1$d' dir='app%1$d' icon='%2$s/icons/%1$d.png'"
                    + " apk='%2$s/apk/%1$d.apk' size='8' description='Test app %1$d'/>", i, base));
            Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            icon.eraseColor(colour(i));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, png);
            files.put("/icons/" + i + ".png", png.toByteArray());
            // Each apk is 8192 zero bytes.
            files.put("/apk/" + i + ".apk", new byte[8192]);
        }
        // Replacing apps.xml on a running server lets a test serve a changed catalogue; files from
        // a larger earlier catalogue stay in the map.
        files.put("/apps.xml", xml.append("</apps>").toString().getBytes());
    }

    @After
    public void stopServer() {
        // serve may not have run, so server can be null.
        if (server != null) {
            server.stop(0);
        }
    }
}

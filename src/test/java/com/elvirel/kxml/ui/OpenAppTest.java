/*
 * Checks what a tap on a cell leads to: launching an installed app, the details dialog and its
 * Cancel, a download with progress that ends in the installer, the cell a download reports to
 * after scrolling, a failed download, and a tap while one is running. Downloads come from the same
 * local server as the catalogue, whose apk files are 8192 bytes.
 */
package com.elvirel.kxml.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvirel.kxml.util.DownloadState;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class OpenAppTest extends MarketTestBase {

    /**
     * Taps cell i and presses Download in the dialog that tap opened; the dialog is returned so a
     * test can tell whether a later tap opened a new one.
     */
    static AlertDialog download(int i) {
        click(i);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void tappingAnInstalledAppLaunchesIt() throws Exception {
        serve(2);
        install("org.test.app1", new ColorDrawable());
        Activity activity = startAndSettle();
        click(0);
        assertEquals("org.test.app1", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void detailsCancelDownloadsNothing() throws Exception {
        serve(2);
        startAndSettle();
        click(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App2", shadowOf(dialog).getTitle());
        // The message is the size attribute 8 with " KB", and the description on the next line.
        assertEquals("8 KB\nTest app 2", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No apk request reached the server, and the busy flag stayed clear.
        assertFalse(dialog.isShowing() || DownloadState.downloading || hits.containsKey("/apk/2.apk"));
    }

    @Test
    public void downloadShowsProgressThenInstalls() throws Exception {
        serve(2);
        Activity activity = startAndSettle();
        download(0);
        Set<String> percents = new HashSet<>();
        Intent install = null;
        // Runs one main-looper task per round so that each progress message can be seen before the
        // next replaces it, stopping once an activity is started or after 500 rounds.
        for (int i = 0; i < 500 && (install = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            TextView percent = DownloadState.percentLabels.get("1");
            if (percent.isShown()) {
                percents.add(percent.getText().toString());
            }
            Thread.sleep(5);
        }
        // More than one distinct percent shows that progress was shown in steps.
        assertTrue(percents.size() > 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's file is the whole 8192-byte apk, renamed into place.
        assertEquals(8192, new File(install.getData().getPath()).length());
        assertEquals(View.GONE, DownloadState.progressBars.get("1").getVisibility());
    }

    @Test
    public void scrolledCellShowsItsOwnDownload() throws Exception {
        serve(40);
        // No icons are served, so only the apk download updates cells.
        files.keySet().removeIf(path -> path.startsWith("/icons/"));
        start();
        AppGridView grid = UiContext.mainView.gridView;
        idleUntil(() -> grid.getChildCount() > 0);
        // Two 300-pixel scrolls move cell 0 away from the first app.
        grid.scrollListBy(300);
        grid.scrollListBy(300);
        download(0);
        idleUntil(() -> shadowOf(Looper.getMainLooper()).isIdle() && !DownloadState.downloading);
        // Ids run from 1 in catalogue order, so the app at position p has id p + 1, and its label
        // must be the one in cell 0.
        assertSame(cell(0).label, DownloadState.labels.get("" + (grid.getFirstVisiblePosition() + 1)));
    }

    @Test
    public void missingApkMarksTheDownloadFailed() throws Exception {
        serve(2);
        // The apk request gets 404, so the download fails.
        files.remove("/apk/1.apk");
        startAndSettle();
        AlertDialog dialog = download(0);
        idleUntil(() -> "Failed".equals(DownloadState.percentLabels.get("1").getText().toString()));
        assertTrue(DownloadState.percentLabels.get("1").isShown() && !DownloadState.downloading);
        click(0);
        // After the failure a tap opens a new details dialog instead of the busy notice.
        assertTrue(dialog != ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tappingDuringADownloadShowsBusy() throws Exception {
        serve(2);
        startAndSettle();
        AlertDialog dialog = download(0);
        // Steps the looper one task at a time until the download has been marked as running.
        for (int i = 0; i < 100 && !DownloadState.downloading; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        click(1);
        assertEquals("A download is already running", ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // The second app's apk is never asked for.
        assertNull(hits.get("/apk/2.apk"));
    }
}

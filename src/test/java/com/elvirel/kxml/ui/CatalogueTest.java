/*
 * Checks the catalogue's path from the served XML to the grid: a first start, a refresh that
 * fetches a changed catalogue, a refresh while offline, and a start with the server gone. Each
 * test serves its own catalogue through MarketTestBase and runs the main looper until the grid
 * reaches the expected size.
 */
package com.elvirel.kxml.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.elvirel.kxml.util.AppHelper;
import com.elvirel.kxml.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CatalogueTest extends MarketTestBase {
    /**
     * The text of AppHelper.showError's toast.
     */
    static final String ERROR = "Network or catalogue unavailable";

    @Test
    public void startShowsTheCatalogue() throws Exception {
        serve(3);
        start();
        idleUntil(() -> UiContext.mainView.gridView.getChildCount() == 3);
        assertEquals(3, UiContext.mainView.gridView.getChildCount());
        assertEquals("App3", cell(2).label.getText().toString());
        assertEquals(Constants.TITLE, ((TextView) header().getChildAt(0)).getText());
        assertTrue(header().getChildAt(1).isShown() && UiContext.mainView.getChildAt(1).isShown());
    }

    @Test
    public void refreshFetchesTheCatalogueAgain() throws Exception {
        serve(2);
        start();
        idleUntil(() -> UiContext.mainView.gridView.getChildCount() == 2);
        // Only the served files change; the grid still shows two apps until the refresh fetches
        // again.
        catalogue(3);
        header().getChildAt(1).performClick();
        idleUntil(() -> UiContext.mainView.gridView.getChildCount() == 3);
        assertEquals("App3", cell(2).label.getText().toString());
    }

    @Test
    public void refreshWithoutNetworkKeepsTheCatalogue() throws Exception {
        serve(2);
        Activity activity = start();
        idleUntil(() -> UiContext.mainView.gridView.getChildCount() == 2);
        String stored = AppHelper.getValue(activity);
        online(false);
        header().getChildAt(1).performClick();
        // Checked without running the looper, so the click itself shows the toast.
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        assertEquals(stored, AppHelper.getValue(activity));
    }

    @Test
    public void serverDownShowsTheErrorAndTheRefreshButton() throws Exception {
        serve(1);
        // Stopped before start, so the first catalogue fetch fails.
        server.stop(0);
        start();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        // With no catalogue the header still shows its title and the refresh button, so the user
        // can retry.
        assertTrue(header().getChildAt(0).isShown() && header().getChildAt(1).isShown());
    }
}

/*
 * Checks how cell icons are chosen and fetched: a downloaded PNG, no new requests on a second
 * start, an installed package's own icon, launcher entries in the first cells, and an icon the
 * server does not have. Icons are told apart by the solid colour MarketTestBase paints into each
 * served PNG.
 */
package com.elvirel.kxml.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class IconTest extends MarketTestBase {

    @Test
    public void downloadedIconShowsInItsCell() throws Exception {
        serve(2);
        startAndSettle();
        // Cell 1 holds app 2, whose PNG is filled with colour(2).
        assertEquals(colour(2), centre(cell(1)));
    }

    @Test
    public void secondStartFetchesNoIcon() throws Exception {
        serve(2);
        startAndSettle();
        Map<String, Integer> first = new HashMap<>(hits);
        startAndSettle();
        // Equal hit counts mean the second start requested neither the catalogue nor any icon; the
        // stored catalogue and the saved files were used.
        assertEquals(first, hits);
        assertEquals(colour(1), centre(cell(0)));
    }

    @Test
    public void installedAppShowsItsOwnIcon() throws Exception {
        serve(2);
        Drawable own = new ColorDrawable();
        install("org.test.app2", own);
        startAndSettle();
        // The very same Drawable object, not a copy, must reach the cell.
        assertSame(own, cell(1).icon.getDrawable());
    }

    @Test
    public void launcherEntriesFillTheFirstFourCells() throws Exception {
        serve(5);
        for (int i = 1; i <= 4; i++) {
            install("org.test.launcher" + i, new ColorDrawable());
        }
        startAndSettle();
        for (int i = 0; i < 4; i++) {
            assertFalse(cell(i).label.getText().toString().startsWith("App"));
        }
        // The fifth cell holds the catalogue's fifth app.
        assertEquals("App5", cell(4).label.getText().toString());
    }

    @Test
    public void missingIconKeepsTheDefaultAndIsNotAskedForAgain() throws Exception {
        serve(2);
        // The server answers 404 for app 1's icon.
        files.remove("/icons/1.png");
        start();
        idleUntil(() -> cell(1) != null && cell(1).icon.getDrawable() instanceof BitmapDrawable);
        int asked = hits.get("/icons/1.png");
        long end = System.currentTimeMillis() + 1000;
        // Keeps running the looper for about a second, long enough for any repeated request to
        // show in hits.
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(asked, (int) hits.get("/icons/1.png"));
        // Cell 0 keeps a drawable that is not a decoded bitmap.
        assertFalse(cell(0).icon.getDrawable() instanceof BitmapDrawable);
    }
}

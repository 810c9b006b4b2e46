/*
 * Starts the app with the catalogue URL it has by default and reports what the first screen shows.
 * It serves nothing itself, so the catalogue comes from whatever answers at
 * Constants.CATALOGUE_URL; it prints the title, the refresh button's visibility, each cell's label
 * and the latest toast, then draws the window into a PNG.
 */
package com.elvirel.kxml.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The app's start, as its host: mvn -q test -Dtest=StaLauncher, with stubs/market served on port
 * 8717. Prints what the screen shows and saves it to target/screen.png.
 */
public class StaLauncher extends MarketTestBase {

    @Test
    public void launch() throws Exception {
        // If the catalogue or its icons never arrive, the wait ends at its ten-second limit and
        // the screen is reported as it stands.
        Activity activity = startAndSettle();
        System.out.println("Title: " + ((TextView) header().getChildAt(0)).getText()
                + (header().getChildAt(0).isShown() ? "" : " (hidden)"));
        System.out.println("Refresh button shows: " + header().getChildAt(1).isShown());
        for (int i = 0; i < UiContext.mainView.gridView.getChildCount(); i++) {
            System.out.println("Cell " + i + ": " + cell(i).label.getText());
        }
        System.out.println("Latest Toast: " + ShadowToast.getTextOfLatestToast());
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view captures the whole window, header and grid included.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

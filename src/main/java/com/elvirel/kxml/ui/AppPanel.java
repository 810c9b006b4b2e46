/*
 * Builds the main screen in code: a header with a title and sync button, a green divider, a
 * four-column grid and a spinner. It starts with only the spinner showing, and showContent and
 * showLoading switch between the spinner and the rest. setApps creates an AppAdapter, stores it in
 * the static adapter field and binds it to the grid, passing this panel's PanelRefreshHandler on
 * as the download handler; any message to that handler rebinds the grid. Item clicks pass the
 * position and the stored list to AppActions.openItem.
 */
package com.elvirel.kxml.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvirel.kxml.action.AppActions;
import com.elvirel.kxml.util.Constants;
import com.elvirel.kxml.util.DisplayUtils;
import com.elvirel.kxml.util.DownloadState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPanel extends LinearLayout implements AdapterView.OnItemClickListener {

    private TextView titleView;
    AppGridView gridView;
    private ImageView divider;
    private ImageButton actionButton = null;
    private ProgressBar progressBar;
    private Activity activity;

    public static boolean paused = false;
    public static boolean stopped = false;
    /**
     * Static, so the handlers and other classes reach the adapter from the latest setApps call.
     */
    public static AppAdapter adapter;
    private List apps;
    public static Map cache = new HashMap();
    private Handler handler = new PanelRefreshHandler(this);

    public AppPanel(Activity a) {
        super(a);
        activity = a;
        // Each new panel clears the shared downloading flag, whatever value was set before it
        // existed.
        DownloadState.downloading = false;
        setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.WHITE);

        LinearLayout buttonPanel = new LinearLayout(a);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanel.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleView = new TextView(a);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.GREEN);
        // Title, sync button, divider and grid all start hidden; showContent reveals them and
        // hides the spinner.
        titleView.setVisibility(View.GONE);
        titleView.setText(Constants.TITLE);

        actionButton = new ImageButton(a);
        actionButton.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        actionButton.setVisibility(View.GONE);
        actionButton.setImageResource(android.R.drawable.ic_popup_sync);
        actionButton.setOnClickListener(new ActionClickListener(this, a));

        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tlp.leftMargin = DisplayUtils.dipToPx(a, 15);
        tlp.topMargin = DisplayUtils.dipToPx(a, 20);

        buttonPanel.addView(titleView, tlp);

        LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(a, 45),
                DisplayUtils.dipToPx(a, 45));
        Display display = a.getWindow().getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        // Pushes the button right by the display width divided by 2.3; a 720px wide display gives
        // (int) 313.04 = 313px.
        li.leftMargin = (int) (w / 2.3);
        li.topMargin = DisplayUtils.dipToPx(a, 7);
        buttonPanel.addView(actionButton, li);
        addView(buttonPanel, plp);

        divider = new ImageView(a);
        LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                DisplayUtils.dipToPx(a, 1));
        divider.setPadding(DisplayUtils.dipToPx(a, 20), 0, DisplayUtils.dipToPx(a, 20), 0);
        divider.setBackgroundColor(Color.GREEN);
        divider.setVisibility(View.GONE);
        addView(divider, dlp);

        gridView = new AppGridView(a);
        gridView.setHorizontalSpacing(DisplayUtils.dipToPx(a, 10));
        gridView.setVerticalSpacing(DisplayUtils.dipToPx(a, 18));
        // Four columns, so AppAdapter's launcher override for positions 0 to 3 fills exactly the
        // first row.
        gridView.setNumColumns(4);
        gridView.setVisibility(View.GONE);

        gridView.setPadding(DisplayUtils.dipToPx(a, 25), DisplayUtils.dipToPx(a, 20), DisplayUtils.dipToPx(a, 20),
                DisplayUtils.dipToPx(a, 20));
        gridView.setOnItemClickListener(this);
        addView(gridView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        progressBar = new ProgressBar(a);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        int width = display.getWidth();
        int height = display.getHeight();
        // Centers the spinner with raw pixel offsets; on a 720x1280 display the margins are
        // 720/2-45 = 315 and 1280/2-120 = 520.
        ll.leftMargin = width / 2 - 45;
        ll.topMargin = height / 2 - 120;
        addView(progressBar, ll);

    }

    public void showContent() {
        actionButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        actionButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Each call builds a new adapter, which also replaces the static AppAdapter.apps list.
     */
    public void setApps(List list) {
        adapter = new AppAdapter(activity, list, handler);

        gridView.setAdapter(adapter);
        gridView.setFocusable(false);
        // Kept so onItemClick maps a position to the same list the adapter shows.
        apps = list;

    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        new AppActions().openItem(i, activity, apps);
    }
}

/*
 * Builds one grid cell in code: a vertical layout holding an icon frame, a marquee label and a
 * hidden percent text. The frame stacks a 60dp icon, a hidden badge and a hidden horizontal
 * progress bar at its bottom. The cell keeps the id of the item it shows, and register files its
 * progress bar, label and percent views in DownloadState's maps under that id so other code can
 * reach them by item id.
 */
package com.elvirel.kxml.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvirel.kxml.model.AppInfo;
import com.elvirel.kxml.util.DisplayUtils;
import com.elvirel.kxml.util.DownloadState;

public class AppItemView extends LinearLayout {

    /**
     * Package-private so AppAdapter can set the icon, label text and badge visibility directly.
     */
    ImageView badge;
    ImageView icon;
    TextView label;
    final AppAdapter adapter;
    private FrameLayout iconContainer;
    private ProgressBar progress;
    private TextView percent;
    /**
     * Key for the DownloadState maps; AppAdapter rewrites it when the cell is reused, so its views
     * are registered again under the new item's id.
     */
    String id;

    public AppItemView(final AppAdapter adapter, Context context, AppInfo appInfo) {
        super(context);
        this.adapter = adapter;
        this.id = appInfo.id;

        setOrientation(LinearLayout.VERTICAL);
        LinearLayout appItem = new LinearLayout(adapter.context);
        appItem.setOrientation(LinearLayout.VERTICAL);
        addView(appItem, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // setup the icon frame and its children
        iconContainer = new FrameLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        appItem.addView(iconContainer, flp);

        icon = new ImageView(context);
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.dipToPx(adapter.context, 60),
                DisplayUtils.dipToPx(adapter.context, 60));
        iconLayoutParams.gravity = Gravity.CENTER;
        iconContainer.addView(icon, iconLayoutParams);

        badge = new ImageView(context);
        badge.setVisibility(VISIBLE);
        FrameLayout.LayoutParams badgeLayoutParams = new FrameLayout.LayoutParams(
                DisplayUtils.dipToPx(adapter.context, 60), DisplayUtils.dipToPx(adapter.context, 60));
        // The badge ends up hidden; AppAdapter also hides it on launcher cells.
        badge.setVisibility(GONE);
        badgeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconContainer.addView(badge, badgeLayoutParams);

        // A maximum of 100 lets progress be set as a percentage, matching the percent text that
        // starts at "0%".
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setProgress(0);
        progress.setVisibility(View.GONE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom-centered in the frame, so the bar overlays the lower part of the icon.
        lp.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        iconContainer.addView(progress, lp);

        // setup the label
        label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setTextSize(10);
        label.setSingleLine(true);
        // Marquee scrolling needs a single line and the selected state; selecting the view keeps
        // long names scrolling without focus.
        label.setSelected(true);
        label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        label.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(adapter.context, 60),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        appItem.addView(label, layoutParams);

        percent = new TextView(context);
        percent.setTextSize(10);
        percent.setSingleLine(true);
        percent.setSelected(true);
        percent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        percent.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(adapter.context, 60),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Hidden like the progress bar until something makes it visible.
        percent.setVisibility(View.GONE);
        percent.setText("0%");

        plp.gravity = Gravity.CENTER_HORIZONTAL;
        appItem.addView(percent, plp);

    }

    /**
     * Progress bar, label and percent views are registered in DownloadState under the app's id
     * when the cell is attached, and whenever it shows, as GridView shows a reused cell without
     * attaching it again. GridView also builds cells that it only measures, and those never show.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
    }

    /**
     * Only a change to visible registers again; a hidden cell leaves its entries in place. The
     * framework calls this from API level 24, so older devices register only on attach.
     */
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            register();
        }
    }

    /**
     * Puts overwrite any entry for this id, so the most recently shown cell for an item owns its
     * keys; entries under other ids stay.
     */
    private void register() {
        DownloadState.progressBars.put(id, progress);
        DownloadState.labels.put(id, label);
        DownloadState.percentLabels.put(id, percent);
    }
}

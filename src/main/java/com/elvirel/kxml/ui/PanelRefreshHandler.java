/*
 * Any message rebinds the panel's grid to the static AppPanel.adapter, which makes the grid
 * rebuild its cells.
 */
package com.elvirel.kxml.ui;

import android.os.Handler;
import android.os.Message;

class PanelRefreshHandler extends Handler {
    final AppPanel panel;

    PanelRefreshHandler(AppPanel panel) {
        this.panel = panel;
    }

    public void handleMessage(Message msg) {
        panel.gridView.setAdapter(panel.adapter);
    }

}

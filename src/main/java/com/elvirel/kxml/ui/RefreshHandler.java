/*
 * Any message makes the wrapped adapter call notifyDataSetChanged, so the grid redraws its cells
 * from current data.
 */
package com.elvirel.kxml.ui;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final AppAdapter adapter;

    RefreshHandler(AppAdapter adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }
}

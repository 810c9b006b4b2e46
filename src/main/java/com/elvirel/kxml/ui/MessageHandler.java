/*
 * Dispatches on msg.what: 1 goes to AppActions.handle, 2 shows state 1, 3 marks the download named
 * by a String as failed, 4 opens details, 5 hides the spinner and rebuilds content, 6 starts a
 * SyncTask; other codes do nothing.
 */
package com.elvirel.kxml.ui;

import android.os.Handler;
import android.os.Message;

import com.elvirel.kxml.Sta;
import com.elvirel.kxml.action.AppActions;
import com.elvirel.kxml.util.AppHelper;
import com.elvirel.kxml.util.SyncTask;

final class MessageHandler extends Handler {

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            AppActions.handle(msg);
            break;
        case 2:
            AppActions.showState(UiContext.activity, 1);
            break;
        case 3:
            AppHelper.markDownloadFailed((String) msg.obj);
            break;
        case 4:
            String[] results = (String[]) msg.obj;
            // The array needs at least four strings with results[2] an integer, or indexing or
            // parseInt throws.
            AppActions.showDetails(UiContext.activity, results[0], Integer.parseInt(results[2]), results[3],
                    results[1]);
            break;

        case 5:
            UiContext.mainView.hideProgress();
            Sta.setupContent();
            break;

        case 6:
            new SyncTask(UiContext.activity, UiContext.mainView).execute();
            break;
        default:
            break;
        }
    }
}

/*
 * A GridView built only from a Context, adding no behavior.
 */
package com.elvirel.kxml.ui;

import android.content.Context;
import android.widget.GridView;

public class AppGridView extends GridView {

    public AppGridView(Context context) {
        super(context);
    }

}

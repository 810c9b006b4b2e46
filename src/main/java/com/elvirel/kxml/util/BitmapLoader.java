/*
 * Turns an image file into a Drawable, decoding each path once and reusing the bitmap through a
 * shared cache.
 */
package com.elvirel.kxml.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elvirel.kxml.ui.AppPanel;

public class BitmapLoader {

    /**
     * Decodes the file once and keeps the bitmap in AppPanel.cache by path.
     */
    public static Drawable loadDrawable(Context context, String path) {
        Bitmap bitmap = (Bitmap) AppPanel.cache.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            AppPanel.cache.put(path, bitmap);
        }
        // A new drawable wraps the shared bitmap on every call, so callers never share a drawable
        // object.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}

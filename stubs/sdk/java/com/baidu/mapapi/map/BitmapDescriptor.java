// Stand-in for the Baidu Map SDK's BitmapDescriptor (the real one hands the image to a native renderer):
// it simply holds an Android Bitmap, and the View it was rendered from when made by fromView.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {

    private Bitmap bitmap;
    private final View view;

    BitmapDescriptor(Bitmap bitmap, View view) {
        this.bitmap = bitmap;
        this.view = view;
    }

    /** The image, or null once recycled. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The View this image was rendered from (BitmapDescriptorFactory.fromView), otherwise null. Not in the real SDK. */
    public View getView() {
        return view;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /** A private copy of the image, so an overlay keeps it after the caller recycles this descriptor. */
    BitmapDescriptor copy() {
        if (bitmap == null || bitmap.isRecycled()) {
            return new BitmapDescriptor(null, view);
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return new BitmapDescriptor(bitmap.copy(config, false), view);
    }
}

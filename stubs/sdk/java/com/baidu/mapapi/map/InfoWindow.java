// Stand-in for the Baidu Map SDK's InfoWindow: a bitmap shown above a map point, with a click listener.
// BaiduMap draws it with its bottom centre at the point's screen location moved down by yOffset pixels
// (a negative offset lifts it).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private final BitmapDescriptor bitmapDescriptor;
    private final LatLng position;
    private final int yOffset;
    private final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
                      OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    // The accessors below are not in the real SDK; they let a test read what is shown.

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    public Bitmap getBitmap() {
        return bitmapDescriptor != null ? bitmapDescriptor.getBitmap() : null;
    }

    /** The View the bitmap was rendered from, when it came from BitmapDescriptorFactory.fromView. */
    public View getView() {
        return bitmapDescriptor != null ? bitmapDescriptor.getView() : null;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getYOffset() {
        return yOffset;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return listener;
    }
}

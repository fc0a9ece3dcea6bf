// Stand-in for the Baidu Map SDK's MarkerOptions: a chained builder for a Marker. addOverlay takes a
// snapshot, so one MarkerOptions can be reused for many markers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;
    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (position == null) {
            throw new IllegalArgumentException("when you add a marker, you must set its position");
        }
        if (icon == null) {
            throw new IllegalArgumentException("when you add a marker, you must set its icon");
        }
        return new Marker(position, icon.copy(), zIndex, title);
    }
}

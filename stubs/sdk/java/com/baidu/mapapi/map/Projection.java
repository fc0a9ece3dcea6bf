// Stand-in for the Baidu Map SDK's Projection: converts between map points and MapView pixels with a
// Web-Mercator projection of 256 * 2^zoom pixels per world width, centred on the map status target.
// Before the MapView is laid out, the display size stands in for the view size.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double MAX_LATITUDE = 85.05112878;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = worldSize(map.zoom());
        LatLng centre = map.target();
        double x = worldX(point.longitude, scale) - worldX(centre.longitude, scale) + map.viewWidth() / 2.0;
        double y = worldY(point.latitude, scale) - worldY(centre.latitude, scale) + map.viewHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double px, double py) {
        double scale = worldSize(map.zoom());
        LatLng centre = map.target();
        double x = worldX(centre.longitude, scale) + px - map.viewWidth() / 2.0;
        double y = worldY(centre.latitude, scale) + py - map.viewHeight() / 2.0;
        double lng = x / scale * 360.0 - 180.0;
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
        return new LatLng(lat, lng);
    }

    /** Ground metres covered by one pixel at the map centre. */
    double metersPerPixel() {
        return Math.cos(Math.toRadians(map.target().latitude)) * 2 * Math.PI * 6378137.0 / worldSize(map.zoom());
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double scale) {
        return (longitude + 180.0) / 360.0 * scale;
    }

    static double worldY(double latitude, double scale) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }
}

// Stand-in for the Baidu Map SDK's MapStatusUpdate: a camera change, applied by BaiduMap.setMapStatus or
// animateMapStatus. A null target or NaN zoom keeps the map's current value.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

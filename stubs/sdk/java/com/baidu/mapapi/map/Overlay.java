// Stand-in for the Baidu Map SDK's Overlay: something BaiduMap draws on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {

    final int zIndex;
    BaiduMap map;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}

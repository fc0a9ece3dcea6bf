// Stand-in for the Baidu Map SDK's OverlayOptions: a description that BaiduMap.addOverlay turns into an
// Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}

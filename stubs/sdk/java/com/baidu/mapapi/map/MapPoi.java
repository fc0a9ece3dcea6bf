// Stand-in for the Baidu Map SDK's MapPoi (a tapped point of interest). This map has no POIs, so none is
// ever reported; the type exists for OnMapClickListener.onMapPoiClick.
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}

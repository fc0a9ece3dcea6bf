// Stand-in for the Baidu Map SDK's GeoCodeResult (address to point). This GeoCoder does no forward
// geocoding, so none is ever produced; the type exists for OnGetGeoCoderResultListener.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private GeoCodeResult() {
    }
}

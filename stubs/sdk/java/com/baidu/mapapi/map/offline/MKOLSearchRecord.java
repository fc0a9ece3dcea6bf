// Stand-in for the Baidu Map SDK's MKOLSearchRecord: one city found by MKOfflineMap.searchCity.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
}

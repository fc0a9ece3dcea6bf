// Stand-in for the Baidu Map SDK's MKOLUpdateElement: the state of one city's offline package.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    /** Download progress, 0..100. */
    public int ratio;
}

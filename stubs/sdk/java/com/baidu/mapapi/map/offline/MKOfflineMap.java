// Stand-in for the Baidu Map SDK's MKOfflineMap (offline map packages come from Baidu's servers, which
// cannot be had here): it knows no offline city, so searchCity and getUpdateInfo answer null, start and
// pause do nothing and return false, and the listener is never called.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;
    public static final int TYPE_VER_UPDATE = 4;

    private MKOfflineMapListener listener;

    public MKOfflineMap() {
    }

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    /** Null: no offline city is known. */
    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        return null;
    }

    /** Null: nothing is downloaded or downloading. */
    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return null;
    }

    public boolean start(int cityId) {
        return false;
    }

    public boolean pause(int cityId) {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}

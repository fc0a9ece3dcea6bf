// Stand-in for the Baidu Location SDK's LocationClientOption. Only the scan span changes what
// LocationClient does; the other options are remembered.
package com.baidu.location;

public class LocationClientOption {

    /** [sic] Hight_Accuracy is the SDK's own spelling. */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between automatic fixes; below 1000 means a single fix on start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }
}

// Stand-in for the Baidu Location SDK's BDLocation: one location fix, as LocationClient delivers it.
package com.baidu.location;

public class BDLocation {

    /** Location type of a network (Wi-Fi / cell) fix. */
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private final String addrStr;
    private final String province;
    private final String city;
    private final String cityCode;
    private final String time;

    BDLocation(double latitude, double longitude, float radius, int locType, String addrStr,
               String province, String city, String cityCode, String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.addrStr = addrStr;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** Time of the fix, "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }
}

// Stand-in for the Baidu Location SDK's LocationClient (the real one asks a positioning service that uses
// the device's GPS, Wi-Fi and cell radios, none of which exist here).
//
// Fixes come from a LOCATION SETTING: Java system properties, read again at every delivery, so a test or
// host can move the device by setting them:
//   location.latitude   default 30.65763
//   location.longitude  default 104.06578
//   location.address    default 四川省成都市青羊区人民南路一段86号
//   location.province   default 四川省
//   location.city       default 成都市
//   location.cityCode   default 75        (Baidu's city code, a decimal integer)
//   location.radius     default 35.0      (accuracy in metres; the app treats above 100 as a poor fix)
//   location.type       default 161       (BDLocation.getLocType; 161 = network fix)
// The fix time is the current time. A value that does not parse falls back to its default.
//
// Delivery: start() delivers one fix, each requestLocation() while started delivers one more, and while
// started a fix follows every scanSpan ms when the option's scanSpan is 1000 or more. Every delivery is
// posted to a main-looper Handler and reaches all registered listeners on the main thread. stop() drops
// the deliveries still pending.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationClient {

    public static final String PROP_LATITUDE = "location.latitude";
    public static final String PROP_LONGITUDE = "location.longitude";
    public static final String PROP_ADDRESS = "location.address";
    public static final String PROP_PROVINCE = "location.province";
    public static final String PROP_CITY = "location.city";
    public static final String PROP_CITY_CODE = "location.cityCode";
    public static final String PROP_RADIUS = "location.radius";
    public static final String PROP_TYPE = "location.type";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            scheduleScan();
        }
    };

    /** The context is not needed here: fixes come from the location setting. */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
        scheduleScan();
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(deliver);
        scheduleScan();
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one more fix. Returns 0 when one is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver();
                }
            }
        });
        return 0;
    }

    /** The fix the location setting describes right now. Not in the real SDK. */
    public static BDLocation settingLocation() {
        return new BDLocation(
                number(PROP_LATITUDE, 30.65763),
                number(PROP_LONGITUDE, 104.06578),
                (float) number(PROP_RADIUS, 35.0),
                (int) number(PROP_TYPE, BDLocation.TypeNetWorkLocation),
                System.getProperty(PROP_ADDRESS, "四川省成都市青羊区人民南路一段86号"),
                System.getProperty(PROP_PROVINCE, "四川省"),
                System.getProperty(PROP_CITY, "成都市"),
                System.getProperty(PROP_CITY_CODE, "75"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    private void deliver() {
        BDLocation location = settingLocation();
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private void scheduleScan() {
        mainHandler.removeCallbacks(scan);
        if (started && option.getScanSpan() >= 1000) {
            mainHandler.postDelayed(scan, option.getScanSpan());
        }
    }

    private static double number(String property, double fallback) {
        String value = System.getProperty(property);
        if (value == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

/*
 * Answers each request with one fix from Android's cached locations rather than Tencent's own
 * positioning.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Tencent's location SDK: each request is answered on the main thread with the
 * platform's newest known fix (GPS, network or passive provider), coordinates only, or with error
 * 404 when the device has none. No address lookup is made.
 */
public final class TencentLocationManager {

    private static TencentLocationManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<TencentLocationListener> listeners = new HashSet<TencentLocationListener>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /**
     * Each call gives one answer here, while Tencent's SDK keeps sending fixes until
     * removeUpdates; the return is always 0, the SDK's success code.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                Location fix = newestFix();
                if (fix == null) {
                    listener.onLocationChanged(null, 404, "no location fix");
                } else {
                    listener.onLocationChanged(new Fix(fix), 0, "OK");
                }
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    private Location newestFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (RuntimeException e) {
                // a provider that the device lacks or may not be asked
            }
        }
        return newest;
    }

    private static final class Fix implements TencentLocation {
        private final Location location;

        Fix(Location location) {
            this.location = location;
        }

        public double getLatitude() {
            return location.getLatitude();
        }

        public double getLongitude() {
            return location.getLongitude();
        }

        public double getAltitude() {
            return location.getAltitude();
        }

        public float getAccuracy() {
            return location.getAccuracy();
        }

        /**
         * Address parts are always empty here, unlike Tencent's SDK, which fills them when the
         * request level asks for an address.
         */
        public String getNation() {
            return "";
        }

        public String getProvince() {
            return "";
        }

        public String getCity() {
            return "";
        }

        public String getDistrict() {
            return "";
        }

        public String getTown() {
            return "";
        }

        public String getVillage() {
            return "";
        }

        public String getStreet() {
            return "";
        }

        public String getStreetNo() {
            return "";
        }
    }
}

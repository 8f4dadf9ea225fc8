/*
 * Wraps TencentLocationManager as a process-wide singleton that answers one-shot location
 * requests. requestLocation registers a listener for updates, converts the first successful fix
 * into a Location and then unregisters. On an error it re-requests once before reporting failure.
 * The retry flag mErrNeedRepeat lives on the singleton and is reset at the start of each request,
 * so every request made through the instance shares it.
 */
package com.brivazo.lbs;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * 
 * 高精度定位
 */
public class LocationManager {

    private static LocationManager instance;
    private TencentLocationManager mTLocationManager;
    private TencentLocationRequest mTLocationRequest;
    /**
     * True while the next error may still trigger a retry, and cleared once that retry is made.
     */
    private boolean mErrNeedRepeat;

    LocationManager(Context context) {
        // Touches BreakPreverified for the hotpatch framework.
        try {
            Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
        } catch (Throwable e) {}
        mErrNeedRepeat = true;

        mTLocationManager = TencentLocationManager.getInstance(context);
        mTLocationRequest = TencentLocationRequest.create();
        // This one request object, with this request level, is reused for every call, retries
        // included.
        mTLocationRequest.setRequestLevel(3);
    }

    /**
     * Only the first call uses the context, to build the instance. Later callers get that same
     * instance whatever context they pass.
     */
    public static LocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * request location
     */
    public void requestLocation(final OnGetLocationListener listener) {

        mErrNeedRepeat = true;

        // The anonymous listener unregisters itself right after calling onSuccess or onFailed.
        mTLocationManager.requestLocationUpdates(mTLocationRequest,
                new TencentLocationListener() {
                    {
                        try {
                            Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }

                    @Override
                    public void onStatusUpdate(String s, int i, String s1) {

                    }

                    @Override
                    public void onLocationChanged(TencentLocation tencentLocation,
                                                  int i, String s) {
                        // A code of 0 means a fix was obtained. Any other code is an error, and
                        // its message s is what onFailed receives.
                        if (i == 0) {
                            listener.onSuccess(parseTencentLocation(tencentLocation));
                            mTLocationManager.removeUpdates(this);
                        } else {
                            if (mErrNeedRepeat) {
                                mErrNeedRepeat = false;
                                // Re-registers this same listener with the same request, so a
                                // second error takes the else branch and reports failure.
                                mTLocationManager.requestLocationUpdates(mTLocationRequest, this);
                            } else {
                                listener.onFailed(s);
                                mTLocationManager.removeUpdates(this);
                            }
                        }
                    }
                });
    }

    /**
     * parse tencent location to native location
     *
     * @param tLocation tencent location
     * @return location
     */
    private Location parseTencentLocation(TencentLocation tLocation) {
        Location location = new Location();
        // Scales degrees by 1000000 and truncates toward zero, so 39.9087654321 becomes 39908765
        // and 116.39751234 becomes 116397512.
        location.latitude = (int) (tLocation.getLatitude() * 1000000);
        location.longitude = (int) (tLocation.getLongitude() * 1000000);
        location.altitude = tLocation.getAltitude();
        location.accuracy = tLocation.getAccuracy();
        location.nation = tLocation.getNation();
        location.province = tLocation.getProvince();
        location.city = tLocation.getCity();
        location.district = tLocation.getDistrict();
        location.town = tLocation.getTown();
        location.village = tLocation.getVillage();
        location.street = tLocation.getStreet();
        location.streetNo = tLocation.getStreetNo();
        return location;
    }

    /**
     * @see #requestLocation(OnGetLocationListener)
     */
    public interface OnGetLocationListener {
        public void onSuccess(Location location);

        public void onFailed(final String error);
    }
}

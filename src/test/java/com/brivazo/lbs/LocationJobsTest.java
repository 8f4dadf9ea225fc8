/*
 * Checks LocationManager.requestLocation under Robolectric, with location permissions granted.
 * Every request records its outcome as text in a shared list and runs the main looper so callbacks
 * land before the assertion. The first request has no device fix and must fail. Then a GPS fix is
 * simulated on the system location service and a second request must report it in millionths of a
 * degree.
 */
package com.brivazo.lbs;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Locating the user: the device's fix in millionths of a degree; without one, the failure
 * after one retry.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    /**
     * Outcomes in arrival order: "lat,lon" on success or "failed: <error>"; cleared between the
     * two requests.
     */
    final List<String> results = new ArrayList<String>();

    void request() {
        LocationManager.getInstance(RuntimeEnvironment.getApplication()).requestLocation(new LocationManager.OnGetLocationListener() {
            @Override
            public void onSuccess(Location location) {
                results.add(location.latitude + "," + location.longitude);
            }

            @Override
            public void onFailed(String error) {
                results.add("failed: " + error);
            }
        });
        // Callbacks are posted to the main looper; idling runs them so results is filled before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failsWithoutFixThenReportsTheDeviceFixInMillionths() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        request();
        // Exactly one entry, the failure; no success is also reported.
        assertEquals("[failed: no location fix]", results.toString());

        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304168);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        results.clear();
        request();
        // The degrees are truncated, not rounded, to millionths: 31.2304168 gives 31230416 rather
        // than 31230417, and 121.4737 gives 121473700.
        assertEquals("[31230416,121473700]", results.toString());
    }
}

package com.bellano.api;

import java.util.Map;

/**
 * Looks into a request that got no answer while the device is online. It reports nothing of its
 * own, so the API event is sent as usual.
 */
final class ConnectTest {

    private static final ConnectTest sInstance = new ConnectTest();

    static ConnectTest getInstance() {
        return sInstance;
    }

    /** True when this test logged the event itself. */
    boolean performConnectTestAndLog(NetworkEvent event, Map<String, Object> attributes) {
        return false;
    }
}

// Stand-in for Apache Cordova's host interface (cordova-android not served at a usable version): called members only.
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    Activity getActivity();

    ExecutorService getThreadPool();

    void restoreInstanceState(Bundle savedInstanceState);
}

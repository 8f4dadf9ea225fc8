package com.brivazo.vwcheaper;

import com.bellano.app.MGApp;
import com.squareup.picasso.Picasso;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test's app makes a picture loader of its own, as the app does when it starts. Robolectric
 * empties every looper's queue at the end of a test, the picture loader's thread's too, so a load
 * under way then never ends; a loader kept for the next tests of the class would tie a later load
 * of the same picture to it and never show that picture. Robolectric finds this class through
 * META-INF/services and calls it before each test's app is made.
 */
public class PicturesPerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // the loader is made once the first test's app has started (the main looper is there then)
        if (ReflectionHelpers.<Boolean>getStaticField(MGApp.class, "sPicturesSetUp")) {
            ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
            ReflectionHelpers.setStaticField(MGApp.class, "sPicturesSetUp", false);
        }
    }
}

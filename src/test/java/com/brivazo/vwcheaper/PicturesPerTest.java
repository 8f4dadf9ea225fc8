package com.brivazo.vwcheaper;

import com.bellano.app.MGApp;
import com.squareup.picasso.Picasso;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Map;

/**
 * Each test starts with no picture load under way. Robolectric empties every looper's queue at the
 * end of a test, the picture loader's thread's too, so a load under way then never ends; the
 * loader, which lives through a class's tests, would tie a later load of the same picture to it
 * and never show that picture. Before each test's app is made, the loader forgets the loads under
 * way (its memory cache stays). Robolectric finds this class through META-INF/services.
 */
public class PicturesPerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // the loader is there once the first test's app has started
        if (ReflectionHelpers.<Boolean>getStaticField(MGApp.class, "sPicturesSetUp")) {
            Picasso picasso = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
            Object dispatcher = ReflectionHelpers.getField(picasso, "dispatcher");
            for (String loads : new String[] {"hunterMap", "failedActions", "pausedActions"}) {
                ReflectionHelpers.<Map<?, ?>>getField(dispatcher, loads).clear();
            }
            ReflectionHelpers.<Collection<?>>getField(dispatcher, "batch").clear();
            ReflectionHelpers.<Map<?, ?>>getField(picasso, "targetToAction").clear();
        }
    }
}

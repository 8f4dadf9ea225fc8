package com.brivazo.vwcheaper;

import android.app.Activity;

import com.bellano.app.MGApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The README's start command runs this: the app under Robolectric, from its launcher or from the
 * route in -Droute, printing the screen on top and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsAndHoldsKeeperValues() {
        assertSame(RuntimeEnvironment.getApplication(), MGApp.sApp);
        MGApp.sApp.putObjToKeeper("k", 7L);
        assertEquals(7L, MGApp.sApp.getLongFromKeeper("k"));
        assertEquals("", MGApp.sApp.getStringFromKeeper("k"));
    }

    @Test
    public void start() throws Exception {
        String route = System.getProperty("route");
        Activity top = AppStart.start(route);
        System.out.println("screen on top: " + top.getClass().getName());
        for (String text : AppStart.texts(top)) {
            System.out.println("  " + text);
        }
        if (route == null) {
            // The first run of a version goes from the landing screen to the guide: four pages,
            // a dot for each.
            assertSame(GuideActivity.class, top.getClass());
            assertEquals(4, ((android.view.ViewGroup) top.findViewById(R.id.indicators)).getChildCount());
        }
    }
}

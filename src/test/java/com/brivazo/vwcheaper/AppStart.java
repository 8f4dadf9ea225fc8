package com.brivazo.vwcheaper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellano.util.MG2Uri;
import com.brivazo.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric as its host: the manifest's Application, then the launcher activity
 * (or a route, opened as the app opens one: an ACTION_VIEW intent that the manifest resolves), the
 * main looper advanced, following each screen that the one on top starts.
 */
public final class AppStart {

    /**
     * How long a test waits for what another thread brings (the backend's answers) before it fails:
     * a machine shared with other work can be slow; each wait ends as soon as its condition holds.
     */
    public static final long WAIT_MILLIS = 60000;

    private AppStart() {
    }

    /** Whether a wait begun at begun (System.nanoTime()) may go on: less than WAIT_MILLIS has passed. */
    public static boolean waiting(long begun) {
        return System.nanoTime() - begun < WAIT_MILLIS * 1000000L;
    }

    /** Starts the backend stand-in, then the launcher (route null) or the route; returns the screen on top. */
    public static Activity start(String route) throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        if (route == null || route.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        } else {
            // Opened as the app opens a route: MG2Uri's ACTION_VIEW intent.
            MG2Uri.toUriAct(app, route);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return follow(app, intent, 8);
    }

    /** Opens intent, then each activity that the one on top starts, up to hops screens. */
    public static Activity follow(Application app, Intent intent, int hops) throws Exception {
        Activity top = null;
        while (intent != null && hops-- > 0) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                throw new IllegalStateException("no screen in the manifest for " + intent);
            }
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            top = controller.get();
            intent = shadowOf(top).getNextStartedActivity();
        }
        return top;
    }

    /** The stand-in server's handler of a path, to route the path back to it after a test answered it otherwise. */
    public static StubServer.Handler routeOf(String path) throws Exception {
        Method handler = StubServer.class.getDeclaredMethod("handler", String.class);
        handler.setAccessible(true);
        return (StubServer.Handler) handler.invoke(null, path);
    }

    /** The texts that the screen shows, in the order of its views. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that the view shows, in the order of its views. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

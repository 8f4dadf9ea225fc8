/*
 * Finds leaked activities while holding them only weakly. watch records an activity, and
 * onActivityDestroyed moves its references into destroyed and schedules a check on the main thread
 * five seconds later. check forces a collection and logs destroyed activities that are still
 * reachable. Each reference is examined once and then dropped, leaked or not.
 */
package com.brivazo.leakcatcher.lib.watcher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brivazo.leakcatcher.lib.log.LeakLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches activities weakly. A destroyed activity that is still reachable after a garbage
 * collection, five seconds after its destruction or at low memory, is a leak: it is logged
 * (tag LeakCatcher).
 */
public class RefWatcher {
    private static final long CHECK_DELAY_MS = 5000;
    private final List<WeakReference<Activity>> watched = new ArrayList<WeakReference<Activity>>();
    private final List<WeakReference<Activity>> destroyed = new ArrayList<WeakReference<Activity>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public synchronized void watch(Activity activity) {
        watched.add(new WeakReference<Activity>(activity));
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        final List<WeakReference<Activity>> refs = new ArrayList<WeakReference<Activity>>();
        for (Iterator<WeakReference<Activity>> it = watched.iterator(); it.hasNext(); ) {
            WeakReference<Activity> ref = it.next();
            // Compares identity, so only the exact instance passed to watch moves. An unwatched
            // activity leaves refs empty, and the delayed check then skips every entry.
            if (ref.get() == activity) {
                it.remove();
                destroyed.add(ref);
                refs.add(ref);
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                check(refs);
            }
        }, CHECK_DELAY_MS);
    }

    public void onLowMemory() {
        check();
    }

    private void check() {
        check(null);
    }

    /**
     * A null only means every destroyed reference is examined; otherwise just those in the list
     * are. For example, with A and B destroyed, A's timer examines only A, and B waits for its own
     * timer or low memory.
     */
    private void check(List<WeakReference<Activity>> only) {
        Runtime.getRuntime().gc();
        System.runFinalization();
        synchronized (this) {
            for (Iterator<WeakReference<Activity>> it = destroyed.iterator(); it.hasNext(); ) {
                WeakReference<Activity> ref = it.next();
                if (only != null && !only.contains(ref)) {
                    continue;
                }
                Activity activity = ref.get();
                it.remove();
                if (activity != null) {
                    LeakLog.e("LeakCatcher", "leaked: " + activity.getClass().getName());
                }
            }
        }
    }
}

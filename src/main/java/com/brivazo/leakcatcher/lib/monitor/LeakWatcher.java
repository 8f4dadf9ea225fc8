/*
 * Singleton that hooks the application's lifecycle into a RefWatcher. Each created activity goes
 * to watch, each destroyed one to onActivityDestroyed, and low-memory notices to onLowMemory. init
 * registers those callbacks and installs CrashHandler. The crash-history check is deferred to the
 * first activity destruction. If that check reports an earlier crash in this library, CrashHandler
 * calls disable, and from then on the callbacks do nothing.
 */
package com.brivazo.leakcatcher.lib.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.leakcatcher.lib.watcher.RefWatcher;

public class LeakWatcher {
    private static LeakWatcher instance = null;
    private Application application;
    private Context context;
    private CrashHandler crashHandler;
    private String eventId;
    /**
     * True until the first activity destruction, which is when the crash-history check runs, once.
     */
    private boolean firstLaunch;
    /**
     * Set only through disable and checked at the start of each callback; nothing here clears it.
     */
    private boolean isDisabled;
    private RefWatcher refWatcher;

    private LeakWatcher() {
        // Hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.firstLaunch = true;
        this.isDisabled = false;
        this.refWatcher = new RefWatcher();
    }

    public static LeakWatcher getInstance() {
        if (instance == null) {
            synchronized (LeakWatcher.class) {
                if (instance == null) {
                    instance = new LeakWatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A null application leaves the watcher unregistered. context and application must be assigned
     * before registerCallbacks, which uses both.
     */
    public void init(Application application) {
        if (application != null) {
            this.context = application.getApplicationContext();
            this.application = application;
            registerCallbacks();
            initCrashHandler();
        }
    }

    private void initCrashHandler() {
        this.crashHandler = CrashHandler.getInstance();
        this.crashHandler.init(this.context);
    }

    /**
     * Stores the value for getEventId; nothing else here reads it.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return this.eventId;
    }

    private void registerCallbacks() {
        this.context.registerComponentCallbacks(new ComponentCallbacks() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            public void onConfigurationChanged(Configuration configuration) {
            }

            public void onLowMemory() {
                if (!LeakWatcher.this.isDisabled) {
                    LeakWatcher.this.refWatcher.onLowMemory();
                }
            }
        });
        this.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (!LeakWatcher.this.isDisabled) {
                    LeakWatcher.this.refWatcher.watch(activity);
                }
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (!LeakWatcher.this.isDisabled) {
                    if (LeakWatcher.this.firstLaunch) {
                        LeakWatcher.this.firstLaunch = false;
                        // When the check reports a disable, this returns before passing the
                        // activity on; disable has already set isDisabled, so later callbacks skip
                        // too. Otherwise the activity goes to the RefWatcher below.
                        if (CrashHandler.getInstance().checkShouldDisable()) {
                            return;
                        }
                    }
                    LeakWatcher.this.refWatcher.onActivityDestroyed(activity);
                }
            }
        });
    }

    /**
     * Package-private so that CrashHandler, in the same package, can turn monitoring off.
     */
    void disable() {
        this.isDisabled = true;
    }
}

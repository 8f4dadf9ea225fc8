/*
 * Downloads and applies a hot patch on a worker thread, then ends its own process. That happens
 * when the installer reports a non-empty result or when a 15-second timeout fires, whichever comes
 * first. onStartCommand arms the timeout, registers the install listener, copies the intent extras
 * into fields and starts at most one worker; the running flag stops repeated start commands from
 * launching another. The worker passes the path returned by prepareHotPatch straight into
 * applyHotPatch. The listener stores the reported message as hotpatchmd5 in the app_safe_mode
 * preferences before killing the process.
 */
package com.brivazo.codeblue.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.brivazo.codeblue.GuarderInfo;
import com.brivazo.codeblue.hotpatch.HotPatch;
import com.brivazo.codeblue.hotpatch.HotPatchInstaller;
import com.brivazo.hotpatch.BreakPreverified;

public class RepairService extends Service {
    private static final String TAG = "Guarder";
    private String appName;
    private String salt;
    private String uploadLogUrl;
    private String hotPatchUrl;
    private int appId;
    private GuarderInfo guarderInfo;
    private Handler handler;
    private boolean started = false;
    private boolean patched = false;
    /**
     * Set just before the worker starts and cleared only by a non-empty install message, which is
     * followed at once by a process kill.
     */
    private boolean running = false;
    public RepairService() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        // The Handler binds to the looper of the constructing thread, which for a service is the
        // main thread, so the delayed kill runs there.
        handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "repair service start");
        // The timeout is armed before the null check, so even a restart with a null intent ends
        // the process after 15 seconds.
        scheduleKill(handler, 15);
        registerInstallListener(this);
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        readExtras(intent);
        // The force flag is set on the shared installer singleton on every start, including starts
        // that find a worker already running.
        HotPatchInstaller.getInstance().setForceUpdate(true);
        // A repeated start launches no new worker, though readExtras above has already replaced
        // the fields with this intent's values.
        if (running) {
            return super.onStartCommand(intent, flags, startId);
        }
        running = true;
        new Thread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                String path = HotPatch.getInstance().prepareHotPatch(getApplicationContext(), hotPatchUrl, appName, salt, guarderInfo);
                HotPatch.getInstance().applyHotPatch(getApplicationContext(), path, guarderInfo);
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    private void registerInstallListener(final Context context) {
        HotPatchInstaller.getInstance().setListener(new HotPatchInstaller.InstallListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onMessage(String message) {
                if (!TextUtils.isEmpty(message)) {
                    running = false;
                    patched = true;
                    // commit() writes synchronously, so the value reaches storage before
                    // killProcess below ends the process.
                    context.getSharedPreferences("app_safe_mode", Context.MODE_PRIVATE)
                            .edit()
                            .putString("hotpatchmd5", message)
                            .commit();
                    stopSelf();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    void readExtras(Intent intent) {
        appName = intent.getStringExtra("app_name");
        salt = intent.getStringExtra("salt");
        uploadLogUrl = intent.getStringExtra("upload_log_url");
        hotPatchUrl = intent.getStringExtra("hot_patch_url");
        appId = intent.getIntExtra("appid", -1);
        guarderInfo = intent.getParcelableExtra("guarder");
    }

    /**
     * Posts one delayed runnable on h, converting seconds to milliseconds; 15 gives 15000. It
     * stops the service and kills the process whatever state the worker is in.
     */
    void scheduleKill(Handler h, int seconds) {
        h.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                stopSelf();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, seconds * 1000);
    }
}

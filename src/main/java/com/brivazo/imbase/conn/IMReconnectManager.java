/*
 * Drives reconnection to the IM server. A call to relogin logs in again at once the first time.
 * After that it arms an AlarmManager broadcast whose delay doubles with each attempt, up to a cap.
 * The broadcast comes back through the receiver registered in onStart, which clears the scheduled
 * flag and runs tryReconnect. Each login attempt holds a partial wake lock so the CPU stays awake.
 * onLoginOn, onNetDisable and onDestory each reset the attempt count, cancel any pending alarm and
 * release the wake lock, so the next failure starts again with an immediate login.
 */
package com.brivazo.imbase.conn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.brivazo.utils2.LogUtils;

/**
 * 重连管理：第一次直接重新登录，之后按递增间隔通过 AlarmManager 定时触发重新登录
 */

public class IMReconnectManager extends IMBaseManager {

    /**
     * Created lazily in getInstance by double-checked locking on the class object.
     */
    private static IMReconnectManager mInstance;
    private final String LOG_TAG = IMReconnectManager.class.getSimpleName();

    public static IMReconnectManager getInstance() {
        if (mInstance == null) {
            synchronized (IMReconnectManager.class) {
                if (mInstance == null) {
                    mInstance = new IMReconnectManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Created once in scheduleReconnect and then reused. cancelReconnect needs this same object to
     * remove the pending alarm, and it does nothing while the field is still null.
     */
    private PendingIntent pendingIntent;
    private final int MAX_RECONNECT_INTERVAL_SECONDS = 120;//重连间隔最长时间
    /**
     * Counts attempts since the last reset. A value of 1 means the immediate login; values of 2
     * and above choose the alarm delay in incrementReconnectInterval.
     */
    private volatile int CONNECT_TIMES = 0; //重连次数记录，重连成功后归零，当达到某个数值之后不在呈2指数增长
    /**
     * True while an alarm is armed, so repeated scheduleIntent calls return early instead of
     * adding attempts. It is cleared when the alarm fires or in cancelReconnect.
     */
    private volatile boolean isOnSchedule = false;

    @Override
    protected void initEnv(Context context) {
        super.initEnv(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.debug(LOG_TAG,"onStart... start");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RECONNECT);
        // The receiver must be registered before any alarm fires, or the reconnect broadcast has
        // nothing to deliver to.
        ctx.registerReceiver(netReceiver, filter);
        LogUtils.debug(LOG_TAG,"onStart... end");
    }

    @Override
    public void onDestory() {
        LogUtils.debug(LOG_TAG,"onDestory ...start");
        try {
            cancelReconnect();
            ctx.unregisterReceiver(netReceiver);

            // 清空计数器
            CONNECT_TIMES = 0;
            releaseWakeLock();
            LogUtils.debug(LOG_TAG,"onDestory ...stop");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接成功之后必须要做的一些清理工作
     * 1、重置重连次数
     * 2、取消重连事件
     * 3、release 掉Wake Lock
     */
    protected void onLoginOn() {
        LogUtils.debug(LOG_TAG,"onLoginOn ... start");
        try {
            CONNECT_TIMES = 0;
            cancelReconnect();
            releaseWakeLock();
            LogUtils.debug(LOG_TAG,"onLoginOn ... end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onNetDisable() {
        LogUtils.debug(LOG_TAG,"onNetDisable");
        try {
            cancelReconnect();
            CONNECT_TIMES = 0;
            releaseWakeLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelReconnect() {
        LogUtils.debug(LOG_TAG,"cancelReconnect .. start");
        if (pendingIntent == null) {
            LogUtils.error(LOG_TAG,"cancelReconnect#pendingIntent is null");
            return;
        }
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingIntent);
        isOnSchedule = false;
        LogUtils.debug(LOG_TAG,"cancelReconnect .. end");
    }

    private final String ACTION_RECONNECT = "com.brivazo.im.conn.event.reconnect";


    /**
     * 重连事件分发
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(LOG_TAG,"netReceiver#onReceive action:%s",action);
            switch (action) {
                case ACTION_RECONNECT: {
                    // Cleared before tryReconnect so that the next relogin can arm a new alarm.
                    isOnSchedule = false;
                    tryReconnect();
                    break;
                }
            }
        }
    };

    private synchronized void scheduleIntent() {

        if (isOnSchedule) {
            LogUtils.error(LOG_TAG,"scheduleEvent .. isOnSchedule:true,just return!");
            return;
        }
        // The count goes up before the branch. The first call after a reset gets 1 and logs in
        // directly; the second gets 2 and waits 4 seconds.
        CONNECT_TIMES++;
        if (CONNECT_TIMES == 1) {
            tryReconnect();
        } else {
            LogUtils.warn(LOG_TAG,"#scheduleEvent--->(重连次数:%d)",CONNECT_TIMES);
            scheduleReconnect(incrementReconnectInterval());
            isOnSchedule = true;
        }
    }

    /**
     * The delay in seconds is 2 shifted left by (count - 1). A count of 2 gives 4, 3 gives 8 and 6
     * gives 64. From a count of 7 on, the delay stays at 120.
     */
    private int incrementReconnectInterval() {
        int reconnectTimes = 7;

        //达到7次之后不再呈指数增长，使用最长间隔
        if (CONNECT_TIMES < reconnectTimes) {
            return 2 << (CONNECT_TIMES - 1);
        } else {
            return MAX_RECONNECT_INTERVAL_SECONDS;
        }
    }

    /**
     * The delay is in seconds and is turned into an absolute wall-clock time. With the 120-second
     * maximum, delay * 1000 stays well inside int range. RTC_WAKEUP wakes the device when the
     * alarm is due.
     */
    private void scheduleReconnect(int delay) {
        LogUtils.warn(LOG_TAG,"reconnect#scheduleReconnect after %d seconds",delay);

        // pendingIntent 为空时重新创建
        if (pendingIntent == null) {
            LogUtils.error(LOG_TAG,"scheduleReconnect#fill in pendingintent");
            Intent intent = new Intent(ACTION_RECONNECT);
            pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (pendingIntent == null) {
                LogUtils.error(LOG_TAG,"scheduleReconnect#getBroadcast##pendingIntent is null");
                return;
            }
        }
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set may be deferred and batched by the system, so setExact is used there
        // to keep the chosen delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000,
                    pendingIntent);// 发送广播， 定时触发
        } else {
            //低版本上使用 set
            alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000,
                    pendingIntent);
        }
    }

    private void tryReconnect() {
        LogUtils.warn(LOG_TAG,"#tryReconnect# ....start");
        // This shares the instance lock with scheduleIntent, so the wake-lock acquire and login
        // call from an alarm and from relogin never interleave.
        synchronized (this) {
            LogUtils.warn(LOG_TAG,"#tryReconnect#handleReconnectServer.");
            acquireWakeLock();
            IMLoginManager.getInstance().login();
        }
    }

    private PowerManager.WakeLock wakeLock;

    //获取15秒的WakeLock，保证重连期间CPU不休眠
    private void acquireWakeLock() {
        try {
            // A new lock is made only while no lock is held. The 15 s timeout frees it even if
            // login never reports back.
            if (wakeLock == null || !wakeLock.isHeld()) {
                PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.brivazo.im_reconnect_wakelock");
                LogUtils.info(LOG_TAG,"acquireWakeLock#call acquireWakeLock");
                wakeLock.acquire(15*1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on success, on network loss and on destroy. Clearing the field lets the next
     * acquireWakeLock build a fresh lock.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                LogUtils.info(LOG_TAG,"releaseWakeLock##call releaseWakeLock");
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public trigger for another login attempt. The counter and the isOnSchedule check in
     * scheduleIntent decide whether the attempt runs now, later or not at all.
     */
    protected void relogin() {
        LogUtils.debug(LOG_TAG,"relogin#");
        scheduleIntent();
    }
}

/*
 * Ties the IM SDK's setup and teardown to app and user lifecycle callbacks. Each callback reads
 * the login state. initIM prepares the SDK environment for a user id, and startIM calls initIM and
 * then starts chat and logs in with the user's sign. When the SDK is already set up for an empty
 * or different user id, both methods tear it down with destroyChat and rebuild it. Every SDK call
 * uses the context field set by onAppInit or setContext, and initIM and startIM are synchronized
 * on the single instance so their checks and resets do not interleave.
 */
package com.brivazo.im;

import android.content.Context;
import android.text.TextUtils;

import com.ixronex.utils.MGInfo;
import com.brivazo.base.lifecircle.OnLifecircleListener;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.libs.prefs.SharedPrefsHelper;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.IMNovaManager;
import com.brivazo.im.nova.NetMonitorManager;
import com.brivazo.im.nova.NovaManager;
import com.brivazo.im.nova.data.IMMgjDatabaseHelper;
import com.brivazo.im.nova.packet.MgjExtProtocol;
import com.brivazo.im.ui.group.MemoryCache;
import com.brivazo.imbase.monitor.IMMonitorApi;
import com.brivazo.improtocol.ProtocolHub;
import com.brivazo.imsdk.manager.IMChat;
import com.brivazo.user.manager.MGUserManager;

public class IMManager implements OnLifecircleListener {

    private static final String TAG = IMManager.class.getName();
    private Context context;
    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance to other
     * threads.
     */
    private static volatile IMManager instance = null;

    /**
     * Passed as the app key both to IMChat.initEnv and to IMMonitorApi.onAppStart.
     */
    private String appKey = "brivazo";

    /**
     * The guarded block never runs because the condition unboxes to false; it only gives the
     * constructor a reference to BreakPreverified.
     */
    public IMManager() {
        // 热修复预校验占位
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hackClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Lazily creates the shared manager; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // 初始化
    private synchronized void initIM(String userId) {
        IMLogger.d(TAG, "initMgjIM#userId:%s", userId);
        // An empty or null user id leaves the SDK untouched, so a missing uid from the user
        // manager only produces an error log.
        if (TextUtils.isEmpty(userId)) {
            IMLogger.e(TAG, "initMgjIM#params is null!");
            return;
        }
        // An already initialised IMChat leads to one of three outcomes: a stored empty id or a
        // different id resets, and the same id is a no-op. For example, stored "a" with requested
        // "b" runs destroyChat then initSdkEnv, while requested "a" returns at once.
        if (IMChat.getInstance().isInit()) {
            String chatUserId = IMChat.getInstance().getUserId();
            if (TextUtils.isEmpty(chatUserId)) {
                IMLogger.e(TAG, "[fatal Error]initMgjIM#IMChat is init,but userId show null,reset");
                // Tearing down first means the rebuilt environment does not keep caches, the open
                // database or monitors from the previous state.
                destroyChat();
                initSdkEnv(userId);
                return;
            }
            if (userId.equals(chatUserId)) {
                IMLogger.e(TAG, "[UseLess IMchat init]initMgjIM#IMChat is init already,just return");
                return;
            }
            else {
                IMLogger.e(TAG, "[fatal Error]initMgjIM#IMChat is init already,but userId is not equals,reset!before:%s,after:%s",
                        chatUserId, userId);
                destroyChat();
                initSdkEnv(userId);
                return;
            }
        }

        IMLogger.e(TAG, "initMgjIM#IMChat not init");
        initSdkEnv(userId);
    }

    /**
     * Sets up the network monitor, IMChat with app key, user id and device id, protocol
     * registration, and then the two Nova managers, in that order. An exception is printed and
     * skips the remaining steps, so an early failure leaves the later managers uninitialised. It
     * reads the context field, so that field must be set beforehand.
     */
    private void initSdkEnv(String userId) {
        try {
            NetMonitorManager.getMonitor().initEnv(context);
            IMChat.getInstance().initEnv(context, appKey, userId, MGInfo.getDeviceId());
            ProtocolHub.getInstance().handleProtocol(MgjExtProtocol.values);
            IMNovaManager.getInstance().initEnv(context);
            NovaManager.sharedInstance().initEnv(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动
    private synchronized void startIM(String userId, String userSign) {
        IMLogger.d(TAG, "startMgjIM#userId:%s,sign:%s", userId, userSign);
        // Both user id and sign are required; a missing sign skips even the initialisation step.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSign)) {
            IMLogger.e(TAG, "startMgjIM#params is null!");
            return;
        }

        // Makes the environment match userId before the start state is checked; the lock already
        // held here makes initIM's synchronized entry reentrant.
        initIM(userId);

        IMLogger.e(TAG, "startMgjIM#check and start IMChat start...");

        // 检查当前的IMChat的状态
        if (IMChat.getInstance().isStart()) {
            // Repeats initIM's checks for a started chat: the same user returns, and an empty or
            // different user resets and starts again. For example, a chat started as "a" and
            // called for "b" runs destroyChat, initSdkEnv and then startChat for "b".
            String chatUserId = IMChat.getInstance().getUserId();
            if (TextUtils.isEmpty(chatUserId)) {
                IMLogger.e(TAG,
                        "[Inconceivable fatal Error]startMgjIM#IMChat is init&&start,but userId is null,reset!");

                destroyChat();
                initSdkEnv(userId);

                startChat(userId, userSign);
                return;
            }
            if (userId.equals(chatUserId)) {
                IMLogger.e(TAG,
                        "[UseLess IMchat start]startMgjIM#IMChat is init&&start already,just return");
                return;
            }
            else {
                IMLogger.e(
                        TAG,
                        "[Inconceivable fatal Error]startMgjIM#IMChat is start already and check init,but userId is not equals,reset!before:%s,after:%s",
                        chatUserId, userId);
                destroyChat();
                initSdkEnv(userId);

                startChat(userId, userSign);
                return;
            }
        }

        // Reached when the chat is not started yet, which includes right after initIM has
        // initialised or reset it.
        IMLogger.e(TAG, "startMgjIM#IMChat not start,just doMgjChatStart!");
        // 开始真正的启动
        startChat(userId, userSign);
    }

    // 启动
    private void startChat(String userId, String userSign) {
        // Starts the monitors, passes IMNovaManager to IMChat.onStart, starts the IM monitor and
        // Nova managers, logs in with the token and then clears two stored preferences. A thrown
        // exception skips every later step, including login.
        IMLogger.d(TAG, "doMgjChatStart#userId:%s,sign:%s", userId, userSign);
        try {
            // 统计开始
            IMMonitorApi.getInstance().onAppStart(context, appKey, MGInfo.getDeviceId());
            NetMonitorManager.getMonitor().onStart();

            // 开放接口开始
            IMChat.getInstance().onStart(IMNovaManager.getInstance());

            // im接口开始
            IMMonitorApi.getInstance().onIMStart();
            IMNovaManager.getInstance().onStart();

            // NovaManager 启动
            NovaManager.sharedInstance().onStart();

            // 登录
            IMNovaManager.getInstance().loginWithToken(userId, userSign);

            // 清除本地配置项
            SharedPrefsHelper.removeKey(context, "contact",
                    "sp_right_notify_click_status");
            // These keys are removed on every start, so the notify-click status and audio mode do
            // not persist across a chat start.
            SharedPrefsHelper.removeKey(context, "message",
                    "sp_audio_mode");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops components and drops in-memory data and the database handle. As in startChat, one
     * exception aborts the remaining steps. It does not check state, so it runs even when nothing
     * was started.
     */
    private void destroyChat() {
        IMLogger.d(TAG, "doDestoryMgjChat##");
        try {
            // 停止IMChat
            IMChat.getInstance().destory();

            // 停止统计
            IMMonitorApi.getInstance().onIMDestory();

            NovaManager.sharedInstance().onDestory();

            // 清理内存缓存
            DataModel.getInstance().clear();
            MemoryCache.getInstance().clear();

            // DB
            IMMgjDatabaseHelper.getInstance().closeDB();

            // 停止调用
            IMNovaManager.getInstance().onDestory();

            // 停止网络检测器
            NetMonitorManager.getMonitor().onDestory();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppInit(Context context) {
        IMLogger.d(TAG, "onAppInit#");
        // Only this callback sets the context field. The later callbacks pass their own parameter
        // to the user manager, but the SDK steps they trigger read this field.
        this.context = context;
        MGUserManager userMgr = MGUserManager.getInstance(this.context);
        if (userMgr.isLogin()) {
            String userId = userMgr.getUid();
            IMLogger.d(TAG, "onAppInit# (uid:%s)", userId);
            // Only initialises; starting and login wait for the index activity or a resume, which
            // also supply the sign.
            initIM(userId);
        }
        else {
            IMLogger.d(TAG, "onAppInit#isLogin#No Login!");
        }
    }

    @Override
    public void onAppIndexActCreate(Context context) {
        IMLogger.d(TAG, "onAppIndexActCreate#");
        MGUserManager userMgr = MGUserManager.getInstance(context);
        if (userMgr.isLogin()) {
            String userId = userMgr.getUid();
            String userSign = userMgr.getSign();
            String userName = userMgr.getUname();
            IMLogger.d(TAG, "onAppIndexActCreate# (uid:%s,name:%s,sign:%s)", userId,
                    userName, userSign);
            // If chat is already started for the same user, startIM returns at once, so repeated
            // creations do no extra work.
            startIM(userId, userSign);
        }
        else {
            IMLogger.d(TAG, "onAppIndexActCreate#isLogin#No Login!");
        }
    }

    @Override
    public void onAppBackResume(Context context) {
        IMLogger.d(TAG, "onAppBackResume#");
        MGUserManager userMgr = MGUserManager.getInstance(context);
        if (userMgr.isLogin()) {
            String userId = userMgr.getUid();
            String userSign = userMgr.getSign();
            String userName = userMgr.getUname();
            IMLogger.d(TAG, "onAppBackResume# (uid:%s,name:%s,sign:%s)", userId,
                    userName, userSign);
            // Resuming from the background runs the same check, which restarts the chat only if it
            // is not started or belongs to another user.
            startIM(userId, userSign);
        }
        else {
            IMLogger.d(TAG, "onAppBackResume#isLogin#No Login!");
        }
    }

    @Override
    public void onUserLogin(String userId, String userSign) {
        IMLogger.d(TAG, "onUserLogin# (uid:%s,sign:%s)", userId, userSign);
        // Tears down any existing session, even for the same user, so a login always rebuilds the
        // SDK environment.
        if (IMChat.getInstance().isInit() || IMChat.getInstance().isStart()) {
            IMLogger.d(TAG, "onUserLogin#isInit or isStart,doing onLoginOut ...");
            destroyChat();
        }
        initIM(userId);
        // initIM has just run, so startIM's own initIM call finds the same user and returns at
        // once.
        startIM(userId, userSign);
    }

    @Override
    public void onUserLogout() {
        IMLogger.d(TAG, "onLoginOut##");
        destroyChat();
    }

    @Override
    public void onAppFinish() {
        IMLogger.d(TAG, "onAppFinish#");

        // The app-level monitor is closed whether or not a user is logged in.
        IMMonitorApi.getInstance().onAppDestory();

        // Chat teardown happens only for a logged-in user, matching the callbacks that start chat
        // only in that case.
        MGUserManager userMgr = MGUserManager.getInstance(context);
        if (userMgr.isLogin()) {
            destroyChat();
        }
        else {
            IMLogger.d(TAG, "onAppFinish#isLogin#No Login!");
        }
    }

}

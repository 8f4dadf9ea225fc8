package com.bellano.app;

import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;
import com.brivazo.xiaodian.shopsdk4vwcheaper.ShopSdkFactoryImpl;
import com.brivazo.xiaodian.shopsdk4vwcheaper.ShopUiSdkFactoryImpl;
import com.brivazo.xiaodian.uiframework.factory.FactoryHolder;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivazo.commanager.service.MGServiceContainer;
import com.brivazo.config.ConfigCenter;
import com.brivazo.protocol.collection.EnvConfigImpl;
import com.brivazo.utils.CollectionConfig;
import com.brivazo.vegetaglass.factory.AppStateFactory;
import com.brivazo.vegetaglass.factory.CollectionConfigFactory;
import com.brivazo.vegetaglass.factory.EventCollectionFactory;
import com.brivazo.vegetaglass.factory.NetStateFactory;
import com.brivazo.vegetaglass.factory.PathStatisticsFactory;
import com.brivazo.base.lifecircle.LifecircleManager;
import com.brivazo.im.IMManager;
import com.brivazo.web.WebContainerInit;
import com.bellano.api.BaseApi;
import com.bellano.notification.MGPushManager;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.MGJHostService;
import com.brivazo.base.comservice.MGJIMService;
import com.brivazo.base.comservice.MGJLoginService;
import com.brivazo.base.comservice.MGJProfileService;
import com.brivazo.base.comservice.MGJDetailService;
import com.brivazo.base.comservice.MGJShopService;
import com.brivazo.base.comservice.MGJTradeService;
import com.brivazo.base.comservice.MGJTransformerService;
import com.brivazo.leakcatcher.lib.monitor.LeakWatcher;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.mgacra.CrashReporter;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.crash.CrashHandler;
import com.brivazo.vwcheaper.crash.CrashReportSender;
import com.daltarix.PicConfigManager;
import com.squareup.picasso.MGDownloader;
import com.squareup.picasso.Picasso;
import com.brivazo.vwcheaper.login.LoginConfig;
import com.brivazo.vwcheaper.util.MGJUserInfo;
import com.brivazo.mgjpfbasesdk.PFBaseSdkInit;
import com.brivazo.mgjpfcommon.PFCommonConfigManager;
import com.brivazo.vwcheaper.view.PFProgressbar;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.bigandroid.AppInfo;
import com.brivazo.bigandroid.BigAndroidSDK;
import com.brivazo.bigandroid.NetworkInfo;
import com.brivazo.bigandroid.PushInfo;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.codeblue.SafeModeReport;
import com.brivazo.codeblue.guard.Guarder;
import com.brivazo.codeblue.task.RepairLogUploadTask;
import com.brivazo.codeblue.task.TaskDispatcher;
import com.brivazo.commanager.MGJComManager;
import com.brivazo.commanager.MGJComRequest;
import com.brivazo.im.sdk.app.IMEntrance;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.net.AMRequest;
import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.ApplicationHolder;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application: holds the process-wide instance, the app's route scheme and an in-memory keeper
 * of values that screens hand to each other.
 */
public class MGApp extends Application {

    public static MGApp sApp;

    /** The app's name, as the API client and the guard name it to the server. */
    static final String APP_NAME = "vwcheaper";
    /** The push SDKs' app id and key (the push stand-ins take any). */
    private static final String XIAOMI_APP_ID = "mi-app-standin";
    private static final String XIAOMI_APP_KEY = "mi-key-standin";
    /** The salt that the hot patches are signed with (HotPatch checks a patch's MD5 by it). */
    private static final String PATCH_SALT = "YOUR_PATCH_SALT";
    /** The backend's host, for the push ids and code blue (the API host setting points it elsewhere). */
    private static final String API_HOST = "http://www.shop.example";

    /** Android creates the Application once a process; a host that creates it again (Robolectric, a test at a time) installs the crash handlers once. */
    private static boolean sCrashHandlersInstalled;
    /** The crash handlers that the guard hands a crash on to. */
    private static Thread.UncaughtExceptionHandler sHandlersUnderGuard;

    /** Whether the picture loader is set up: a host that creates the app again keeps the first. */
    private static boolean sPicturesSetUp;

    private final Map<String, Object> mKeeper = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        sApp = this;
        super.onCreate();
        ApplicationHolder.getInstance().setApplication(this);
        installCrashHandlers();
        if (!sPicturesSetUp) {
            // the picture loader downloads through the app's downloader (MGDownloader), which sends
            // the pictures of the API hosts where the requests go
            sPicturesSetUp = true;
            Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new MGDownloader(this)).build());
        }
        // Telemetry and config: what the collection knows of the app, its services by name, and
        // the remote config, fetched at start.
        CollectionConfig.setDelegate(new EnvConfigImpl());
        MGServiceContainer.registerService(new EventCollectionFactory());
        MGServiceContainer.registerService(new PathStatisticsFactory());
        MGServiceContainer.registerService(new AppStateFactory());
        MGServiceContainer.registerService(new CollectionConfigFactory());
        MGServiceContainer.registerService(new NetStateFactory());
        ConfigCenter.setup();
        ConfigCenter.refresh();
        // the host app's service: the search index and the hint of the search box
        MGJComServiceManager.registerComService("mgj_com_service_host", new MGJHostService());
        // the login module's service: other modules' Weibo sign-in
        MGJComServiceManager.registerComService("mgj_com_service_login", new MGJLoginService());
        // the cart module's service: other modules' "add to cart"
        MGJComServiceManager.registerComService("mgj_com_service_trade", new MGJTradeService(this));
        // the photo-publishing module's service: the people @-ed and the people search
        MGJComServiceManager.registerComService("mgj_com_service_transformer", new MGJTransformerService());
        // the shop module's service: following a shop from other modules
        MGJComServiceManager.registerComService("mgj_com_service_shop", new MGJShopService());
        // the goods detail module's service: other modules' favourites
        MGJComServiceManager.registerComService("mgj_com_service_detail", new MGJDetailService(this));
        // the profile module's service: following users, and the talent categories chosen
        MGJComServiceManager.registerComService("mgj_com_service_profile", new MGJProfileService());
        // The API client's context, which every request of the app's modules needs.
        BaseApi.setAppContext(this);
        // The login module's configuration: the app's user handler (LoginBridge) and its router.
        LoginConfigHolder.getInstance().init(new LoginConfig());
        // The host SDK, built as its Builder sets it out: the app's scheme, its name to the API
        // client, push (registered with the push SDKs, whose ids go to the backend), the sign
        // refresh through the login module, the user logged in now, and the chat set up for that
        // user. Then each login and logout, which the user manager tells the listener that the app
        // sets once. The SDK's preferences, as its builder sets them up, on this app's context.
        MGPreferenceManager.instance().init(this);
        MGUserManager users = MGUserManager.getInstance(this);
        new BigAndroidSDK.Builder(this).initAppInfo(appInfo()).initNetworkInfo(networkInfo())
                .initPushInfo(pushInfo()).setOnRefreshSignListener(new SignRefresher(this))
                .initUid(users.getUid()).initSign(users.getSign()).builder();
        if (TextUtils.isEmpty(users.getUid())) {
            // a host that creates the app again starts logged out, as a device's new process does
            BigAndroidSDK.instance(this).initUpdateStatus("", "");
        }
        users.setOnLogNotifyListener(new LoginStatusListener(this));
        // The SDK's chat helper keeps the context of the process's first app, as Android makes one;
        // a host that creates the app again sets the chat up on its own.
        IMManager.getInstance().onAppInit(this);
        // the chat module's service: the unread count of chat messages and its listeners (after the
        // host SDK, whose chat helper would otherwise take the chat's unread callback from it)
        MGJComServiceManager.registerComService("mgj_com_service_im", new MGJIMService(this));
        // The pay platform: the user it pays for (the app's user manager), its route filters and the
        // app's scheme, under which its routers open web pages and app routes.
        PFBaseSdkInit.getInstance().onInit(new MGJUserInfo(MGUserManager.getInstance(this)));
        // its screens wait under the app's own progress view
        PFCommonConfigManager.getInstance().setPFContextImpl(PFProgressbar.class);
        SchemeUtil.setAppScheme(getAppScheme());
        // Push: a message's notification opens go://push?url=..., which the index hands to the router.
        MGPushManager.getInstance(this).setPushParams(null, getAppScheme(), "", R.drawable.ic_launcher,
                R.drawable.ic_launcher, false);
        // The picture sizes and qualities by network (assets/PicConfig.json) that WebImageView asks for.
        PicConfigManager.getInstance().init(this);
        // The shop module's configuration: this app's user state, routes and request urls, and its
        // views (the shop page's title and brand header, the collected shops' rows).
        ShopSdkConfiger.setShopSdkConfigFactory(new ShopSdkFactoryImpl());
        FactoryHolder.setFactory(new ShopUiSdkFactoryImpl());
        // The web container: its config, runtime and hybrid bundles, set up after the index opens.
        LifecircleManager.instance().addListener(new WebContainerInit());
        // The chat (set up by the host SDK for the user logged in now): logged in to the message
        // server when the index opens or the user logs in, torn down when the app is left.
        LifecircleManager.instance().addListener(IMManager.getInstance());
    }

    /**
     * Each handler hands a crash on to the one installed before it: MGACRA reports it (the app's
     * sender uploads once the app's handler has marked the crash), the leak catcher turns itself off
     * after a crash of its own, code blue's guard counts the crashes of the start, and the app's
     * handler ends the component manager's crashes quietly.
     */
    private void installCrashHandlers() {
        if (sCrashHandlersInstalled) {
            // A host that creates the app again starts the guard again, on the same handlers.
            Thread.UncaughtExceptionHandler top = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(sHandlersUnderGuard);
            startGuard();
            Thread.setDefaultUncaughtExceptionHandler(top);
            return;
        }
        sCrashHandlersInstalled = true;
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // Android's runtime always has a last handler; a JVM host has none: print as the JVM does.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                    e.printStackTrace();
                }
            });
        }
        CrashReporter.init(this);
        CrashReporter.getCrashHandler().setReportSender(new CrashReportSender(this));
        LeakWatcher.getInstance().init(this);
        sHandlersUnderGuard = Thread.getDefaultUncaughtExceptionHandler();
        startGuard();
        CrashHandler.getInstance().init(this);
    }

    /**
     * Code blue: the guard counts the crashes of the start (the third puts the app in safe mode,
     * which the next start repairs through the repair service) and takes the hot patches that the
     * remote config names; what it recorded since the last start goes to its repair log, through
     * its command service. Its urls are the backend's.
     */
    private void startGuard() {
        Guarder guarder = Guarder.getInstance().setAppName(APP_NAME).setSalt(PATCH_SALT)
                .setUploadFileUrl(AMRequest.apiUrl(API_HOST + "/codeblue/upload"))
                .setUploadLogUrl(AMRequest.apiUrl(API_HOST + "/codeblue/repairlog"))
                .setHotPatchUrl(AMRequest.apiUrl(API_HOST + "/codeblue/hotfix"));
        guarder.init(this);
        SafeModeReport report = guarder.loadReport(this);
        if (report.enterSafeMode || !report.removeFilesSuccess || !report.deleteFilesSuccess
                || !TextUtils.isEmpty(report.hotfixInstallError + report.readWrongVersion + report.guarderCrash
                + report.configCenterMsg)) {
            HashMap<String, String> log = new HashMap<String, String>();
            log.put("hotfixInstallError", report.hotfixInstallError);
            log.put("readWrongVersion", report.readWrongVersion);
            log.put("guarderCrash", report.guarderCrash);
            log.put("configCenterMsg", report.configCenterMsg);
            log.put("removeFilesSuccess", String.valueOf(report.removeFilesSuccess));
            log.put("deleteFilesSuccess", String.valueOf(report.deleteFilesSuccess));
            log.put("enterSafeMode", String.valueOf(report.enterSafeMode));
            TaskDispatcher.getInstance().dispatch(new RepairLogUploadTask(guarder.getUploadLogUrl(), log, "2"), this);
        }
    }

    private AppInfo appInfo() {
        AppInfo info = new AppInfo();
        info.mAppScheme = getAppScheme();
        return info;
    }

    private NetworkInfo networkInfo() {
        NetworkInfo info = new NetworkInfo();
        info.mAppName = APP_NAME;
        return info;
    }

    /** The push SDKs to register with, and where this device's push ids go. */
    private PushInfo pushInfo() {
        PushInfo info = new PushInfo();
        info.mXiaomiAppId = XIAOMI_APP_ID;
        info.mXiaomiAppKey = XIAOMI_APP_KEY;
        info.mSaveCidUrl = API_HOST + "/nmapi/push/v1/getui/save";
        info.mSaveRidUrl = API_HOST + "/nmapi/push/v1/xiaomi/save";
        return info;
    }

    /**
     * Asked for a new sign (by the API client, which holds the requests refused for an expired
     * sign, and by the chat): gets one from the login module, then hands it to the API client,
     * which sends the held requests again, and to the chat.
     */
    private static class SignRefresher implements BigAndroidSDK.OnRefreshSignListener {
        private final Context mContext;

        SignRefresher(Context context) {
            mContext = context;
        }

        @Override
        public void toRefreshSign() {
            Map<String, Object> params = new HashMap<String, Object>(1);
            params.put("listener", new ILoginService.OnSignRefreshListener() {
                @Override
                public void onSignRefresh() {
                    MGUserManager users = MGUserManager.getInstance(mContext);
                    BigAndroidSDK.instance(mContext).initUpdateStatus(users.getUid(), users.getSign());
                    IMEntrance.getInstance().onRefreshSign(mContext, users.getUid(), users.getSign());
                }
            });
            MGJComManager.instance().invoke(MGJComRequest.Factory.getRequest("login", "refreshSign", params));
        }
    }

    /**
     * Hands each login and logout to the API client through the host SDK; the chat hears them
     * through the app's life events (LifecircleManager), so the SDK's full switch, which would log
     * the chat in a second time, is not used. A logout is then told on the event bus, as the login
     * screens tell a login, to the screens and the chat that listen for it.
     */
    private static class LoginStatusListener implements MGUserManager.LogNotifyListener {
        private final Context mContext;

        LoginStatusListener(Context context) {
            mContext = context;
        }

        @Override
        public void onRegisterComplete(MGLoginData loginData) {
            onLoginComplete(loginData);
        }

        @Override
        public void onLoginComplete(MGLoginData loginData) {
            MGUserManager users = MGUserManager.getInstance(mContext);
            BigAndroidSDK.instance(mContext).initUpdateStatus(users.getUid(), users.getSign());
        }

        @Override
        public void onLogoutComplete() {
            BigAndroidSDK.instance(mContext).initUpdateStatus("", "");
            MgEventHelper.getBus().post(new Intent("event_logout_success"));
        }

        @Override
        public void onLoginError(String message) {
        }

        @Override
        public void onLogoutError(String message) {
        }

        @Override
        public void onLoginCancel() {
        }

        @Override
        public void onUserError(String message) {
        }
    }

    public String getAppScheme() {
        return "go";
    }

    public void putObjToKeeper(String key, Object value) {
        mKeeper.put(key, value);
    }

    public Object getObjFromKeeper(String key) {
        return mKeeper.get(key);
    }

    public void removeObjFromKeeper(String key) {
        mKeeper.remove(key);
    }

    public String getStringFromKeeper(String key) {
        Object value = mKeeper.get(key);
        return value instanceof String ? (String) value : "";
    }

    public long getLongFromKeeper(String key) {
        Object value = mKeeper.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }
}

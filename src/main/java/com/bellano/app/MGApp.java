package com.bellano.app;

import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;
import com.brivazo.xiaodian.shopsdk4vwcheaper.ShopSdkFactoryImpl;
import android.app.Application;
import android.content.Context;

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
import com.brivazo.vwcheaper.login.LoginConfig;
import com.brivazo.vwcheaper.util.MGJUserInfo;
import com.brivazo.mgjpfbasesdk.PFBaseSdkInit;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.bigandroid.BigAndroidSDK;
import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.ApplicationHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application: holds the process-wide instance, the app's route scheme and an in-memory keeper
 * of values that screens hand to each other.
 */
public class MGApp extends Application {

    public static MGApp sApp;

    /** Android creates the Application once a process; a host that creates it again (Robolectric, a test at a time) installs the crash handlers once. */
    private static boolean sCrashHandlersInstalled;

    private final Map<String, Object> mKeeper = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        sApp = this;
        super.onCreate();
        ApplicationHolder.getInstance().setApplication(this);
        installCrashHandlers();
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
        // the chat module's service: the unread count of chat messages and its listeners
        MGJComServiceManager.registerComService("mgj_com_service_im", new MGJIMService(this));
        // the profile module's service: following users, and the talent categories chosen
        MGJComServiceManager.registerComService("mgj_com_service_profile", new MGJProfileService());
        // The API client's context, which every request of the app's modules needs.
        BaseApi.setAppContext(this);
        // The login module's configuration: the app's user handler (LoginBridge) and its router.
        LoginConfigHolder.getInstance().init(new LoginConfig());
        // The user that the API client signs requests for: the one logged in now, then each login
        // and logout, which the user manager tells the listener that the app sets once. The host
        // SDK's preferences, as its builder sets them up at each start, on this app's context.
        MGPreferenceManager.instance().init(this);
        BigAndroidSDK.instance(this).initUpdateStatus(MGUserManager.getInstance(this).getUid(),
                MGUserManager.getInstance(this).getSign());
        MGUserManager.getInstance(this).setOnLogNotifyListener(new LoginStatusListener(this));
        // The pay platform: the user it pays for (the app's user manager), its route filters and the
        // app's scheme, under which its routers open web pages and app routes.
        PFBaseSdkInit.getInstance().onInit(new MGJUserInfo(MGUserManager.getInstance(this)));
        SchemeUtil.setAppScheme(getAppScheme());
        // Push: a message's notification opens go://push?url=..., which the index hands to the router.
        MGPushManager.getInstance(this).setPushParams(null, getAppScheme(), "", R.drawable.ic_launcher,
                R.drawable.ic_launcher, false);
        // The picture sizes and qualities by network (assets/PicConfig.json) that WebImageView asks for.
        PicConfigManager.getInstance().init(this);
        // The shop module's configuration: this app's user state, routes and request urls.
        ShopSdkConfiger.setShopSdkConfigFactory(new ShopSdkFactoryImpl());
        // The web container: its config, runtime and hybrid bundles, set up after the index opens.
        LifecircleManager.instance().addListener(new WebContainerInit());
        // The chat: set up for the user logged in now, logged in to the message server when the
        // index opens or the user logs in, torn down when the app is left.
        IMManager.getInstance().onAppInit(this);
        LifecircleManager.instance().addListener(IMManager.getInstance());
    }

    /**
     * Each handler hands a crash on to the one installed before it: MGACRA reports it (the app's
     * sender uploads once the app's handler has marked the crash), the leak catcher turns itself off
     * after a crash of its own, and the app's handler ends the component manager's crashes quietly.
     */
    private void installCrashHandlers() {
        if (sCrashHandlersInstalled) {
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
        CrashHandler.getInstance().init(this);
    }

    /**
     * Hands each login and logout to the API client through the host SDK; the chat hears them
     * through the app's life events (LifecircleManager), so the SDK's full switch, which would log
     * the chat in a second time, is not used.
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

package com.bellano.app;

import android.app.Application;

import com.brivazo.commanager.service.MGServiceContainer;
import com.brivazo.config.ConfigCenter;
import com.brivazo.protocol.collection.EnvConfigImpl;
import com.brivazo.utils.CollectionConfig;
import com.brivazo.vegetaglass.factory.AppStateFactory;
import com.brivazo.vegetaglass.factory.CollectionConfigFactory;
import com.brivazo.vegetaglass.factory.EventCollectionFactory;
import com.brivazo.vegetaglass.factory.NetStateFactory;
import com.brivazo.vegetaglass.factory.PathStatisticsFactory;
import com.bellano.api.BaseApi;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.MGJHostService;
import com.brivazo.base.comservice.MGJIMService;
import com.brivazo.base.comservice.MGJLoginService;
import com.brivazo.base.comservice.MGJTradeService;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.vwcheaper.login.LoginConfig;
import com.ixronex.utils.ApplicationHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application: holds the process-wide instance, the app's route scheme and an in-memory keeper
 * of values that screens hand to each other.
 */
public class MGApp extends Application {

    public static MGApp sApp;

    private final Map<String, Object> mKeeper = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        sApp = this;
        super.onCreate();
        ApplicationHolder.getInstance().setApplication(this);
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
        // the chat module's service: the unread count of chat messages and its listeners
        MGJComServiceManager.registerComService("mgj_com_service_im", new MGJIMService(this));
        // The API client's context, which every request of the app's modules needs.
        BaseApi.setAppContext(this);
        // The login module's configuration: the app's user handler (LoginBridge) and its router.
        LoginConfigHolder.getInstance().init(new LoginConfig());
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

package com.brivazo.commanager;

import android.content.Context;

import com.ixronex.utils.ApplicationHolder;
import com.brivazo.commanager.service.MGServiceContainer;
import com.brivazo.commanager.service.MGServiceFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The component manager: calls a component's ComEntry method by category and action, and hands the
 * service container the factories that components provide. Its configs are the list shipped in
 * the assets at {@link #CONFIG_PATH}, overlaid by upgrades.
 */
public class MGJComManager {
    static final String CONFIG_PATH = "components/config.json";
    private static volatile MGJComManager sInstance;

    MGJComCore mMGJComCore;
    private volatile boolean mIfKillProcess;

    private MGJComManager(Context context) {
        mMGJComCore = new MGJComCore(context, CONFIG_PATH);
        mMGJComCore.init();
        MGServiceContainer.setFactoryProvider(new MGServiceContainer.FactoryProvider() {
            @Override
            public MGServiceFactory provide(String name) {
                return mMGJComCore.mMGJServiceCore.getServiceFactory(name);
            }
        });
    }

    public static MGJComManager instance() {
        if (sInstance == null) {
            synchronized (MGJComManager.class) {
                if (sInstance == null) {
                    sInstance = new MGJComManager(ApplicationHolder.getInstance().getApplication());
                }
            }
        }
        return sInstance;
    }

    /**
     * Calls the method named by the request's action on the ComEntry of its category, which takes
     * the request and returns the response. FAIL when the category or method is unknown,
     * COM_RUN_ERROR when the method throws.
     */
    public MGJComResponse invoke(MGJComRequest request) {
        if (request == null) {
            return fail();
        }
        try {
            if (!mMGJComCore.ifCateInited(request.getCategory())) {
                mMGJComCore.addRef(request.getCategory());
            }
        } catch (MGJComException e) {
            MGJComLog.d(MGJComCore.tag, "invoke " + request.getCategory() + ": " + e.getMessage());
            return fail();
        }
        MGJComCore.MGJEntryInfo entry = mMGJComCore.getEntryByCate(request.getCategory());
        if (entry == null || entry.mEntry == null) {
            return fail();
        }
        try {
            Method method = entry.mClazz.getMethod(request.getAction(), MGJComRequest.class);
            return (MGJComResponse) method.invoke(entry.mEntry, request);
        } catch (NoSuchMethodException e) {
            MGJComLog.d(MGJComCore.tag, "no action " + request.getAction() + " in " + request.getCategory());
            return fail();
        } catch (IllegalAccessException e) {
            return fail();
        } catch (InvocationTargetException e) {
            MGJComLog.d(MGJComCore.tag, "action " + request.getAction() + " failed: " + e.getCause());
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_PESPONSE_STATUS_COM_RUN_ERROR, null);
        }
    }

    private static MGJComResponse fail() {
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, null);
    }

    /** Set when an upgrade changed a component: the app restarts its process on leaving. */
    public void setIfKillProcress(boolean kill) {
        mIfKillProcess = kill;
    }

    public boolean getIfKillProcress() {
        return mIfKillProcess;
    }
}

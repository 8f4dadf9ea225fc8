/*
 * Supplies the environment values a collection pipeline reads through CollectionContext: the
 * global application context, the user id, fixed app and scheme names, the install source and the
 * version name, plus fixed answers for extra arguments, MTA use and page velocity sending. Each
 * method reads its value again on every call, and nothing is cached here.
 */
package com.brivazo.protocol.collection;

import android.content.Context;

import com.ixronex.utils.AppGlobals;
import com.ixronex.utils.MGInfo;
import com.brivazo.collectionpipe.CollectionContext;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.manager.MGUserManager;

import java.util.Map;

public class EnvConfigImpl implements CollectionContext {

    public EnvConfigImpl() {
        // Hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public Context getContext() {
        return AppGlobals.getContext();
    }

    @Override
    public String getUid() {
        // Returns the empty string, not null, when no user is logged in, and asks the user manager
        // singleton twice.
        return MGUserManager.getInstance().isLogin() ? MGUserManager.getInstance().getUid() : "";
    }

    @Override
    public String getApp() {
        return "go";
    }

    @Override
    public String getSource() {
        return MGInfo.getSourceWithContext(getContext());
    }

    @Override
    public String getOriginScheme() {
        return "go";
    }

    @Override
    public Map<String, Object> getSystemExtraArgu() {
        return null;
    }

    @Override
    public String getMappedScheme() {
        return "go";
    }

    @Override
    public String getVersionName() {
        return MGInfo.getVersionName();
    }

    @Override
    public boolean useMta() {
        return false;
    }

    @Override
    public boolean isPageVelocitySend() {
        return true;
    }
}

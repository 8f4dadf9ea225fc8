/*
 * Holds one eagerly created instance. Its onInit wires the SDK to the host app: it passes the
 * given user-info implementation to the user manager and registers a URI filter with the route
 * manager under the "pursePayPwdScheme" key.
 */
package com.brivazo.mgjpfbasesdk;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.pwd.PwdSettingUriFilter;
import com.brivazo.mgjpfbasesdk.user.IPFUserInfo;
import com.brivazo.mgjpfbasesdk.user.PFUserManager;
import com.brivazo.mgjpfcommon.utils.route.RouteManager;

public class PFBaseSdkInit {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static PFBaseSdkInit sInstance = new PFBaseSdkInit();

    private PFBaseSdkInit() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public static PFBaseSdkInit getInstance() {
        return sInstance;
    }

    public void onInit(IPFUserInfo userInfoImpl) {
        //user manager init
        PFUserManager.getInstance().setUserInfo(userInfoImpl);

        //actions init
        RouteManager.getInstance().addFilter("pursePayPwdScheme", new PwdSettingUriFilter());
    }
}

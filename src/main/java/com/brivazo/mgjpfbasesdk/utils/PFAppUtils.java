/*
 * Static helpers tied to the host app: its Application object, a case-insensitive package-name
 * check and digital certificate installation.
 */
package com.brivazo.mgjpfbasesdk.utils;

import android.app.Application;

import com.ixronex.utils.ApplicationContextGetter;
import com.brivazo.mgjpfbasesdk.user.PFUserManager;
import com.brivazo.mgjsecuritysdk.digitalcertificate.DCApi;

/**
 * 项目中需要用到的一些与具体项目相关的信息
 */
public class PFAppUtils {

    private PFAppUtils() {

    }

    public static Application getAppContext() {
        return ApplicationContextGetter.instance().get();
    }

    /**
     * 判断当前运行的app是mgj
     *
     * @return true 表示是蘑菇街客户端
     */
    public static boolean isMGJClient() {
        // 从业务方配置的applicationid中查找
        return "com.brivazo".equalsIgnoreCase(getAppContext().getPackageName());
    }

    /**
     * 安装数字证书
     *
     * @param origin
     * @param verifyCode
     */
    public static void installDC(String origin, String verifyCode) {
        // Takes the uid from PFUserManager, so setUserInfo must have run first.
        String uid = PFUserManager.getInstance().getUid();
        DCApi.installDC(uid, origin, verifyCode);
    }
 }

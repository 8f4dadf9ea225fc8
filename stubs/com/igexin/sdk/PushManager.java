package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Getui push SDK (not served): initializing it answers at once, through the
 * app's receiver (action "com.igexin.sdk.action." plus the manifest's PUSH_APPID), with a client id
 * made from the app id; messages arrive as broadcasts of that action (PushConsts).
 */
public class PushManager {
    public static final String ACTION_PREFIX = "com.igexin.sdk.action.";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        String appId = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData == null ? "" : info.metaData.getString("PUSH_APPID", "");
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Intent intent = new Intent(ACTION_PREFIX + appId).setPackage(context.getPackageName());
        intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
        intent.putExtra("clientid", "cid-" + appId);
        context.sendBroadcast(intent);
    }
}

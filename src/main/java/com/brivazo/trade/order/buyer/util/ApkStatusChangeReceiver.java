/*
 * Listens for package-added and package-replaced broadcasts and posts an ApkStatusChangeEvent with
 * the fixed value 3 on the MgEventHelper bus, only for one hard-coded package name.
 */
package com.brivazo.trade.order.buyer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.gotrade.order.buyer.util.event.ApkStatusChangeEvent;

/**
 * Posts an ApkStatusChangeEvent when one specific package is added or replaced.
 */
public class ApkStatusChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ApkStatusChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_REPLACED) ||
                action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageName = intent.getDataString();
            // The data string has the form "package:<name>", so "package:a.b" becomes "a.b" before
            // the comparison below.
            if (packageName.contains("package")) {
                packageName = packageName.replace("package:", "");
            }
            if (!TextUtils.isEmpty(packageName)) {
                // Every other package name is ignored; the event carries the stripped name.
                if (packageName.equals("com.mo9.app.mo9pay")) {
                    MgEventHelper.getBus().post(
                            new ApkStatusChangeEvent(packageName,
                                    3));
                }
            }
        }
    }
}

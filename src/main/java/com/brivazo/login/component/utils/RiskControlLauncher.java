package com.brivazo.login.component.utils;

import android.app.Activity;
import android.content.Intent;

import com.brivazo.login.component.act.MGNoIdentifierAct;

/**
 * Sends a login that the backend holds back for risk (code 1007) to the page that tells the user
 * to contact the service.
 */
public class RiskControlLauncher {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MGNoIdentifierAct.class));
    }
}

package com.brivazo.base.utils;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.mgevent.intent.CinfoIntent;

/**
 * Keeps the current counts (MGCinfoData); an update is posted on the app's event bus as the
 * "com.brivazo.cinfo" event, on which screens refresh their badges.
 */
public final class MGCinfoManager {
    private static final MGCinfoManager INSTANCE = new MGCinfoManager();
    private MGCinfoData current = new MGCinfoData();

    private MGCinfoManager() {
    }

    public static MGCinfoManager getInstance() {
        return INSTANCE;
    }

    public MGCinfoData getCurrentCinfo() {
        return current;
    }

    public void updateCinfo(MGCinfoData data) {
        current = data;
        MgEventHelper.getBus().post(new CinfoIntent("com.brivazo.cinfo"));
    }
}

package com.brivazo.base.utils;

import com.ixronex.utils.MGPreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * When a floating layer may show: the layer asks for it, the remote switch is on ("1"), and it has
 * not shown yet today under its key.
 */
public final class FloatLayerUtil {

    private FloatLayerUtil() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static boolean enableShowLyf(String key, boolean isShow, String lyfSwitch) {
        return isShow && "1".equals(lyfSwitch) && !today().equals(MGPreferenceManager.instance().getString(key));
    }

    /** Notes that the layer under the key has shown today. */
    public static void showLiyifeng(String key) {
        MGPreferenceManager.instance().setString(key, today());
    }
}

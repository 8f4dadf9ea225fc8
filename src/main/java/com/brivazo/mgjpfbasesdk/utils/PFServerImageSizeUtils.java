package com.brivazo.mgjpfbasesdk.utils;

import com.brivazo.mgjpfbasesdk.sms.ViewScaleUtil;

/**
 * The sizes in which the pay pages ask the image server for their logos: the design sizes (a title
 * logo 72x72, a subtitle logo 80x24) scaled to this device as ViewScaleUtil scales them.
 */
public class PFServerImageSizeUtils {

    public static int getFinalTitleLogoW() {
        return ViewScaleUtil.getSize72A();
    }

    public static int getFinalTitleLogoH() {
        return ViewScaleUtil.getSize72B();
    }

    public static int getFinalSubtitleLogoW() {
        return ViewScaleUtil.getSize80();
    }

    public static int getFinalSubtitleLogoH() {
        return ViewScaleUtil.getSize24();
    }

    public static int getFinalImageSizeInDevice(int designSize) {
        return ViewScaleUtil.scaleDpToPx(designSize);
    }
}

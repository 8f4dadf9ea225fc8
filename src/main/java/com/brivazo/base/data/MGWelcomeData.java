package com.brivazo.base.data;

import com.bellano.model.MGBaseData;

import java.util.HashMap;
import java.util.List;

/**
 * The app's init config: the welcome picture, the update offer, the service entrance and the
 * settings of the event pipe and the network, as MGInitConfig builds, stores and reads it.
 */
public class MGWelcomeData extends MGBaseData {

    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        public int ver;
        public boolean needUpdate;
        public boolean urgencyUpdate;
        public Update update;
        public String patchUrl;
        public String oldApkMd5;
        public String newApkMd5;
        public String updateFileMd5;
        public List whiteList;
        public boolean antiDNSHijack;
        public int networkMonitorInterval;
        public boolean enableDebug;
        private String updateUrl;
        private boolean userPerfectCoupon;
        private Extra extra;
        private Welcome welcome;
        private Gate gate;
        private HashMap<String, String> mtcfg;

        public String getUpdateUrl() {
            return updateUrl;
        }

        public boolean isUserPerfectCoupon() {
            return userPerfectCoupon;
        }

        public Extra getExtra() {
            if (extra == null) {
                extra = new Extra();
            }
            return extra;
        }

        public Welcome getWelcome() {
            if (welcome == null) {
                welcome = new Welcome();
            }
            return welcome;
        }

        public Gate getGate() {
            return gate;
        }

        public HashMap<String, String> getMtcfg() {
            if (mtcfg == null) {
                mtcfg = new HashMap<String, String>();
            }
            return mtcfg;
        }
    }

    /** The config's extra settings; numbers are 1 for on. */
    public static class Extra {
        public String serviceImurl;
        public String hotline;
        public String serviceInfo;
        public int[] share;
        public int[] thirdLogin;
        public int fileSize;
        public int locJsonVer;
        public String locJsonUrl;
        public int sendInterval;
        public int imageLog;
        public int refsLog;
        public int pfmLog;
        public int useCronet;
        public int imSocketLog;
        public boolean useLoginCaptcha;
        public boolean useRegCaptcha;
        public String publishPageUrlGoods;
        public String publishPageUrlLifeStyle;
        public String publishPageTopUrl;
        public String couponUrl;
    }

    /** The picture the landing shows, loaded ahead when allowed (isWifi: on wifi only). */
    public static class Welcome {
        public String img;
        public boolean isWifi;

        public String getImg() {
            return img;
        }
    }

    /** The update offer's texts. */
    public static class Update {
        public String title;
        public String content;
    }

    /** The entrance that the server points the app at. */
    public static class Gate {
        public String link;
    }
}

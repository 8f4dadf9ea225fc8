/*
 * Holds the app's start-up configuration in one lazily created MGWelcomeData, which initConfigData
 * fills from local ConfigValue entries and a RemoteConfigValue rather than from a network reply.
 * reqInitConfig builds that data, passes logging limits and switches to MGVegetaGlass, and stores
 * the server clock offset. initConfigData also saves the data as Gson JSON in preferences under
 * INIT_CONFIG, so getWelcomeData can restore it when the field is still null. Each getter after
 * getWelcomeData goes through it and returns a fixed fallback when no data is available.
 */
package com.brivazo.base.utils.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixronex.image.ImageLoader;
import com.ixronex.image.WebImageView;
import com.ixronex.utils.DeviceInfo;
import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.TimeOffset;
import com.google.gson.Gson;
import com.bellano.api.BaseApi;
import com.bellano.app.MGApp;
import com.bellano.model.MGBaseData;
import com.brivazo.base.data.MGWelcomeData;
import com.brivazo.base.utils.MGImageCacheUtils;
import com.brivazo.config.ConfigListener;
import com.brivazo.config.ConfigValue;
import com.brivazo.config.KeyPath;
import com.brivazo.config.RemoteConfigValue;
import com.brivazo.mwpsdk.api.MState;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.picasso.MGDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MGInitConfig {
    /**
     * Preference key for the Gson JSON of mWelcomeData, written by initConfigData and read back by
     * getWelcomeData.
     */
    static final String INIT_CONFIG = "init_config";
    /**
     * Empty string that the URL and MD5 getters return when there is no data or no URL.
     */
    static final String DEFAULT_DOWNLOADURL = "";
    /**
     * Preference key naming the last welcome image that downloadBitmap wrote to the image cache.
     */
    private final String KEY_LAST_MODEL_IMAGE = "key_last_model_image";

    /**
     * Null until initConfigData runs or getWelcomeData restores it from preferences; every getter
     * reads it.
     */
    MGWelcomeData mWelcomeData;

    static MGInitConfig sInitConfig;

    /**
     * Creates the shared instance on the first call, and later calls return that same object.
     */
    public static MGInitConfig getInstance() {
        if (sInitConfig == null) {
            sInitConfig = new MGInitConfig();
        }
        return sInitConfig;
    }

    public boolean isFirstAppOpen() {
        return false;
    }

    public boolean isFirstVersionOpen() {
        return false;
    }

    public void reqInitConfig() {

        // This must run first, because needRefsLog and isEnableSocketLog below read the
        // mWelcomeData built here.
        initConfigData();

        MGVegetaGlass.instance().setNeedRefs(needRefsLog());
        MGVegetaGlass.instance().setSocketNetWork(isEnableSocketLog());

        long correctionTime = MState.getState().getCorrectionTime();
        long diff = correctionTime - System.currentTimeMillis();
        // Integer division turns milliseconds into whole seconds, truncating toward zero: a
        // correction time 2500 ms ahead gives 2, and 2500 ms behind gives -2.
        long offset = diff / 1000;
        TimeOffset.setDiff(offset);
        MGPreferenceManager.getInstance().setLong("key_server_time_diff", offset);
    }

    private void downloadBitmap(final MGWelcomeData welcomeData) {
        // Returns early when there is no data or no image URL, or when the image is Wi-Fi only and
        // the device is not on Wi-Fi.
        if (welcomeData == null ||
                TextUtils.isEmpty(welcomeData.getResult().getWelcome().getImg()) ||
                (welcomeData.getResult().getWelcome().isWifi && !DeviceInfo.isWifi(MGApp.sApp))) {

            // no need request modelImg
            return;
        }

        ImageLoader.loadFromString(MGApp.sApp, welcomeData.getResult().getWelcome().getImg(), new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The bitmap is cached under its URL before the URL is recorded, so
                // KEY_LAST_MODEL_IMAGE names only images that were written.
                MGImageCacheUtils.writeBitmap(MGApp.sApp, welcomeData.getResult().getWelcome().getImg(), bitmap);
                MGPreferenceManager.getInstance().setString(KEY_LAST_MODEL_IMAGE, welcomeData.getResult().getWelcome().getImg());
            }

            // A failed load caches and records nothing.
            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Callbacks for a config request: it finished, it reported inCorrectSignatrue, or it failed
     * with a code and message.
     */
    public interface OnReqFinishListener {

        public void onReqFinish();

        public void inCorrectSignatrue();

        public void onReqFailed(int code, String errorMsg);
    }

    void initConfigData() {
        // Replaces any earlier data with a fresh object each time this runs.
        mWelcomeData = new MGWelcomeData();
        mWelcomeData.status = new MGBaseData.Status();
        MGWelcomeData.Extra extra = mWelcomeData.getResult().getExtra();
        // The fourth ConfigValue argument matches the getters' fallbacks, for example 1000 for
        // fileSize and 10 for sendInterval.
        ConfigValue<String> serviceImUrl = new ConfigValue<String>("service", "serviceImurl", String.class, "", null);
        extra.serviceImurl = serviceImUrl.getValue();

        ConfigValue<String> hotline = new ConfigValue<String>("service", "hotline", String.class, "", null);
        extra.hotline = hotline.getValue();

        ConfigValue<ArrayList> share = new ConfigValue<ArrayList>("extra", "share", ArrayList.class, new ArrayList<Integer>(), null);
        // intConVer returns null for an empty list, so extra.share becomes null, not an empty
        // array.
        extra.share = intConVer(share.getValue());

        ConfigValue<Integer> fileSize = new ConfigValue<Integer>("extra", "fileSize", Integer.class, 1000, null);
        extra.fileSize = fileSize.getValue();

        ConfigValue<Integer> locJosnVer = new ConfigValue<Integer>("extra", "locJsonVer", Integer.class, 103, null);
        extra.locJsonVer = locJosnVer.getValue();

        ConfigValue<ArrayList> thirdLogin = new ConfigValue<ArrayList>("extra", "thirdLogin", ArrayList.class, new ArrayList<Integer>(), null);
        extra.thirdLogin = intConVer(thirdLogin.getValue());

        ConfigValue<Integer> sendInterval = new ConfigValue<Integer>("extra", "sendInterval", Integer.class, 10, null);
        extra.sendInterval = sendInterval.getValue();

        ConfigValue<String> locJsonUrl = new ConfigValue<String>("extra", "locJsonUrl", String.class, "", null);
        extra.locJsonUrl = locJsonUrl.getValue();

        // The getValue result below is not stored; in this method the list reaches mWelcomeData
        // only through onChange.
        RemoteConfigValue<List> whiteList = new RemoteConfigValue<List>(KeyPath.of("system", "whitelist"), List.class, null, new ConfigListener<List>() {
            @Override
            public void onChange(KeyPath key, List oldvalue, List newValue) {
                // Reads the field when the callback fires, so it writes into whichever
                // mWelcomeData is current at that moment.
                mWelcomeData.getResult().whiteList = newValue;
            }
        });
        whiteList.getValue();

        MGVegetaGlass.instance().setMaxFileSize(mWelcomeData.getResult().getExtra().fileSize);
        // sendInterval is in seconds and is converted to milliseconds, so the default of 10
        // becomes 10000.
        MGVegetaGlass.instance().setMaxTimeDiff(mWelcomeData.getResult().getExtra().sendInterval * 1000);
        MGPreferenceManager pref = MGPreferenceManager.getInstance();
        // A later whitelist change from onChange updates only the in-memory object, not this saved
        // copy.
        pref.setString(INIT_CONFIG, new Gson().toJson(mWelcomeData));
        // mWelcomeData is non-null here, so getShare returns extra.share, which can be null.
        MGApp.sApp.putObjToKeeper("welcome_data_share_config", getShare());

        // When imageLog is 1, every WebImageView load reports its URL, size and network type as an
        // event; otherwise any earlier listener is cleared.
        if (1 == mWelcomeData.getResult().getExtra().imageLog) {
            WebImageView.setLoadFromListener(new WebImageView.LoadFromListener() {
                @Override
                public void loadFrom(String url, long imageSize) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    // The image size is sent under the key "time" as a string.
                    params.put("time", String.valueOf(imageSize));
                    params.put("network", BaseApi.getInstance().getConnectivityType());

                    // "feature" is added only when MGDownloader.useCronet() is true.
                    if (MGDownloader.useCronet()) {
                        params.put("feature", "chromium");
                    }
                    MGVegetaGlass.instance().event("0f000", params);
                }
            });
        } else {
            WebImageView.setLoadFromListener(null);
        }

        // All three keys change only when the configured version is strictly greater than the
        // saved one: saved 102 and configured 103 sets isLocNeedUpdate, while equal values leave
        // everything as it was.
        if (pref.getInt("locJsonVer") < mWelcomeData.getResult().getExtra().locJsonVer) {
            pref.setInt("locJsonVer", mWelcomeData.getResult().getExtra().locJsonVer);
            pref.setString("locJsonUrl", mWelcomeData.getResult().getExtra().locJsonUrl);
            pref.setBoolean("isLocNeedUpdate", true);
        }
        pref.setBoolean("userPerfectCoupon", mWelcomeData.getResult().isUserPerfectCoupon());
    }

    /**
     * Truncates each Double toward zero, for example [1.0, 2.7] gives {1, 2}; null or empty input
     * returns null.
     */
    private int[] intConVer(List<Double> list) {
        if (list == null || list.size() == 0)
            return null;
        int[] ret = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ret[i] = (int) list.get(i).doubleValue();
        }
        return ret;
    }

    /**
     * Starts a load of each of the three tip image URLs with no callback, so success or failure is
     * not observed here.
     */
    private void requestPublishPageTipsIfNeed(Context context, String urlGoods, String urlLifeStyle, String topUrl) {
        ImageLoader.loadFromString(context, urlGoods, null);
        ImageLoader.loadFromString(context, urlLifeStyle, null);
        ImageLoader.loadFromString(context, topUrl, null);
    }

    public MGWelcomeData getWelcomeData() {
        // Restores the JSON saved by initConfigData; if parsing throws, the exception is logged
        // and the field stays null, so the next call tries again.
        if (mWelcomeData == null) {
            MGPreferenceManager pref = MGPreferenceManager.getInstance();
            String configData = pref.getString(INIT_CONFIG);
            try {
                mWelcomeData = new Gson().fromJson(configData, MGWelcomeData.class);
            } catch (Exception ex) {
                android.util.Log.d("MGInitConfig", "mWelcomeData fromJson ex: ", ex);
            }
        }
        return mWelcomeData;
    }

    public int getLatestVer() {
        if (getWelcomeData() == null) {
            return 0;
        }
        return getWelcomeData().getResult().ver;
    }

    public String getUpdateUrl() {
        if (getWelcomeData() == null) {
            return DEFAULT_DOWNLOADURL;
        }

        // Reading the field directly works because getWelcomeData has just filled it; an empty or
        // null URL still yields DEFAULT_DOWNLOADURL.
        String url = mWelcomeData.getResult().getUpdateUrl();
        if (TextUtils.isEmpty(url))
            return DEFAULT_DOWNLOADURL;
        else
            return url;
    }

    public int getFileSize() {
        // The fallbacks 1000 and 10 match the defaults that initConfigData uses.
        return getWelcomeData() == null ? 1000 : mWelcomeData.getResult().getExtra().fileSize;
    }

    public int getSendInterval() {
        return getWelcomeData() == null ? 10 : mWelcomeData.getResult().getExtra().sendInterval;
    }

    public int[] getThirdLogin() {
        // The fallback list is used only when there is no data; with data, an empty configured
        // list gives null.
        return getWelcomeData() == null ? new int[]{1, 2, 3} : mWelcomeData.getResult().getExtra().thirdLogin;
    }

    public int[] getShare() {
        return getWelcomeData() == null ? new int[]{1, 2, 3, 4, 5} : mWelcomeData.getResult().getExtra().share;
    }

    public List<String> getWhiteList() {
        return getWelcomeData() == null ? null : mWelcomeData.getResult().whiteList;
    }

    public boolean getLoginCaptcha() {
        return getWelcomeData() == null ? false : mWelcomeData.getResult().getExtra().useLoginCaptcha;
    }

    public boolean getRegisterCaptcha() {
        return getWelcomeData() == null ? false : mWelcomeData.getResult().getExtra().useRegCaptcha;
    }

    public MGWelcomeData.Update getUpdateInfo() {
        return getWelcomeData() == null ? null : mWelcomeData.getResult().update;
    }

    public boolean needUpdate() {
        return getWelcomeData() == null ? false : mWelcomeData.getResult().needUpdate;
    }

    public boolean isUrgencyUpdate() {
        return getWelcomeData() == null ? false : mWelcomeData.getResult().urgencyUpdate;
    }

    public boolean needRefsLog() {
        // Defaults to true when there is no data, but with data only refsLog equal to 1 turns it
        // on.
        return getWelcomeData() == null ? true : mWelcomeData.getResult().getExtra().refsLog == 1;
    }

    public String getPatchUrl() {
        return getWelcomeData() == null ? DEFAULT_DOWNLOADURL : mWelcomeData.getResult().patchUrl;
    }

    public String getOldApkMd5() {
        return getWelcomeData() == null ? DEFAULT_DOWNLOADURL : mWelcomeData.getResult().oldApkMd5;
    }

    public String getNewApkMd5() {
        return getWelcomeData() == null ? DEFAULT_DOWNLOADURL : mWelcomeData.getResult().newApkMd5;
    }

    public String getUpdateFileMd5() {
        return getWelcomeData() == null ? DEFAULT_DOWNLOADURL : mWelcomeData.getResult().updateFileMd5;
    }

    public MGWelcomeData.Welcome getWelcomeAnim() {
        // Returns a new empty Welcome when there is no data.
        return getWelcomeData() == null ? new MGWelcomeData.Welcome() : mWelcomeData.getResult().getWelcome();
    }

    public String getHotLine() {
        return getWelcomeData() == null ? "" : mWelcomeData.getResult().getExtra().hotline;
    }

    public String getServiceInfo() {
        return getWelcomeData() == null ? "" : mWelcomeData.getResult().getExtra().serviceInfo;
    }

    public String getImUrl() {
        return getWelcomeData() == null ? "" : mWelcomeData.getResult().getExtra().serviceImurl;
    }

    public MGWelcomeData.Gate getGate() {
        return getWelcomeData() == null ? null : mWelcomeData.getResult().getGate();
    }

    public String getPublishPageTipsGoods() {

        // These three getters call getWelcomeData twice instead of reading the field, with the
        // same result.
        return getWelcomeData() == null ? "" : getWelcomeData().getResult().getExtra().publishPageUrlGoods;
    }

    public String getPublishPageTipsLifestyle() {

        return getWelcomeData() == null ? "" : getWelcomeData().getResult().getExtra().publishPageUrlLifeStyle;
    }

    public String getPublishPageTopUrl() {

        return getWelcomeData() == null ? "" : getWelcomeData().getResult().getExtra().publishPageTopUrl;
    }

    public String getCouponUrl() {
        return getWelcomeData() == null ? "" : mWelcomeData.getResult().getExtra().couponUrl;
    }

    public HashMap<String, String> getMtCfg() {
        // Without data, each call returns a new empty map, so changes made to it are not kept.
        return getWelcomeData() == null ? new HashMap<String, String>() : mWelcomeData.getResult().getMtcfg();
    }

    public boolean antiDNSHijack() {
        return getWelcomeData() == null ? false : mWelcomeData.getResult().antiDNSHijack;
    }

    public int getMonitorInterval() {
        // The fallback is 5 * 60, that is 300.
        return getWelcomeData() == null ? 5 * 60 : mWelcomeData.getResult().networkMonitorInterval;
    }

    public boolean getEnableDebug() {
        return getWelcomeData() == null ? false : mWelcomeData.getResult().enableDebug;
    }

    public boolean needPfLog() {
        // The int flag pfmLog counts as on only when it equals 1.
        return getWelcomeData() == null ? false : mWelcomeData.getResult().getExtra().pfmLog == 1;
    }

    public boolean getUseCronet() {
        return getWelcomeData() == null ? false : (1 ==
                mWelcomeData.getResult().getExtra().useCronet);
    }

    public boolean isEnableSocketLog() {
        // reqInitConfig reads this right after initConfigData, so it reflects the imSocketLog just
        // built.
        return getWelcomeData() == null ? false : (1 == getWelcomeData().getResult().getExtra().imSocketLog);
    }
}

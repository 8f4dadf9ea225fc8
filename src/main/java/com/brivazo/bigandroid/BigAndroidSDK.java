/*
 * A process-wide entry point that passes app, network, push and login settings into BaseApi, the
 * push manager, IMHelper and MGVegetaGlass. Builder collects settings, then builder() gets the
 * singleton, applies each non-null setting, starts VegetaGlass and initialises IM. Login state
 * lives in mUid, mSign and mIsLogin. updateLoginStatus passes a change to every helper, while
 * initUpdateStatus only informs BaseApi. Push registration and VegetaGlass init run on new threads
 * that read fields when they run.
 */
package com.brivazo.bigandroid;

import android.content.Context;
import android.text.TextUtils;

import com.ixronex.utils.MGPreferenceManager;
import com.bellano.api.BaseApi;
import com.bellano.api.RefreshSignListener;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.notification.MGPushManager;
import com.bellano.notification.SaveClientIdListener;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.utils.MGVegetaGlass;

public class BigAndroidSDK {

    /**
     * The app implements this to renew the sign. The same listener is wrapped for both BaseApi and
     * IMHelper.
     */
    public interface OnRefreshSignListener {
        void toRefreshSign();
    }

    /**
     * The application context, so the static singleton holds no Activity.
     */
    Context mCtx;
    private String mUid = "";
    private String mSign = "";
    private boolean mIsLogin = false;
    /**
     * Created by the first instance() call. Later calls return it and ignore the context they
     * pass.
     */
    private static BigAndroidSDK sBigAndroid;
    private PushInfo mPushInfo;
    private NetworkInfo mNetworkInfo;
    private AppInfo mAppInfo;

    private BigAndroidSDK(Context ctx) {
        mCtx = ctx.getApplicationContext();
        // init gets the caller's context, not mCtx, so BaseApi and MGPreferenceManager receive
        // whatever was passed in.
        init(ctx);
    }

    public static BigAndroidSDK instance(Context ctx) {
        if (sBigAndroid == null) {
            sBigAndroid = new BigAndroidSDK(ctx);
        }
        return sBigAndroid;
    }

    void init(Context ctx) {
        BaseApi.setAppContext(ctx);
        MGPreferenceManager.instance().init(ctx);
    }

    public void onAppFinish() {
        IMHelper.instance(mCtx).onAppFinish();
    }

    /**
     * Login means a non-empty uid; the sign is not checked. Example: uid "" gives mIsLogin false,
     * so IM receives onAppLogout.
     */
    public void updateLoginStatus(String uid, String sign) {
        mUid = uid;
        this.mSign = sign;
        mIsLogin = !TextUtils.isEmpty(uid);
        BaseApi.getInstance().setUserInfo(mIsLogin, mUid, this.mSign);
        MGPushManager.getInstance(mCtx).saveClientId();
        MGVegetaGlass.instance().updateUid(uid);
        if (mIsLogin) {
            IMHelper.instance(mCtx).onAppLogin(mUid, mSign);
        } else {
            IMHelper.instance(mCtx).onAppLogout();
        }
    }

    /**
     * Same state update as updateLoginStatus, but only BaseApi learns of it. builder() hands login
     * to IM separately, through onAppInit.
     */
    public void initUpdateStatus(String uid, String sign) {
        mUid = uid;
        this.mSign = sign;
        mIsLogin = !TextUtils.isEmpty(uid);
        BaseApi.getInstance().setUserInfo(mIsLogin, mUid, this.mSign);
    }

    /**
     * appInfo is dereferenced at once, so it must be non-null. An empty or null scheme leaves
     * MG2Uri's scheme unchanged.
     */
    public void setAppInfo(AppInfo appInfo) {
        mAppInfo = appInfo;
        if (!TextUtils.isEmpty(mAppInfo.mAppScheme)) {
            MG2Uri.setAppScheme(mAppInfo.mAppScheme);
        }

        IMHelper.instance(mCtx).setAppDomain(mAppInfo.mAppDomain);
    }

    /**
     * netInfo must be non-null; its fields are passed on as they are.
     */
    public void setNetInfo(NetworkInfo netInfo) {
        mNetworkInfo = netInfo;
        BaseApi.setUserAgent(mCtx, mNetworkInfo.mUserAgent);
        BaseApi.getInstance().setApp(mNetworkInfo.mAppName,
                mNetworkInfo.mSecret, mNetworkInfo.mNetErrMsg,
                mNetworkInfo.mServerErrorMsg, mNetworkInfo.useNew);
        BaseApi.getInstance().setExtraSystemParams(
                mNetworkInfo.mExtraSystemParams);
    }

    public void setPushInfo(final PushInfo pushInfo) {
        // Stored first because saveCid and saveRid later read their save URLs from it.
        mPushInfo = pushInfo;
        new Thread(new Runnable() {

            @Override
            public void run() {
                MGPushManager.getInstance(mCtx).registerPushService(
                        pushInfo.mPushRecAction, pushInfo.mXiaomiAppId,
                        pushInfo.mXiaomiAppKey);
            }
        }).start();
        // The listener is set on the calling thread after the registration thread starts. This
        // code fixes no order between the two.
        MGPushManager.getInstance(mCtx).setOnSaveClientIdListener(
                new SaveClientIdListener() {

                    @Override
                    public void onSaveClientId(String cId) {
                        saveCid(cId);
                    }

                    @Override
                    public void onSaveXiaoMiRegId(String rId) {
                        saveRid(rId);
                    }
                });
    }

    /**
     * Caches the client id locally only after the server call succeeds. On failure nothing is
     * stored.
     */
    void saveCid(final String cId) {
        NotifyApi.getInstance().saveClient(cId, mPushInfo.mSaveCidUrl,
                new UICallback<MGBaseData>() {
                    @Override
                    public void onSuccess(MGBaseData mgBaseData) {
                        MGPushManager.getInstance(mCtx)
                                .saveGetuiClientIdToSharedPreferences(cId);
                    }

                    @Override
                    public void onFailure(int unused, String unused1) {
                    }
                });
    }

    /**
     * Same flow as saveCid for the second push id and its own save URL.
     */
    void saveRid(final String rId) {
        NotifyApi.getInstance().saveXiaoMiRegId(rId, mPushInfo.mSaveRidUrl,
                new UICallback<MGBaseData>() {
                    @Override
                    public void onSuccess(MGBaseData mgBaseData) {
                        MGPushManager.getInstance(mCtx)
                                .saveXiaomiRegIdToSharedPreferences(rId);
                    }

                    @Override
                    public void onFailure(int unused, String unused1) {
                    }
                });
    }

    /**
     * Reads mAppInfo and mNetworkInfo on its own thread; if either is unset, nothing is started.
     * mUid is whatever it holds at that moment.
     */
    void initVegetaGlass() {
        if (mAppInfo == null || mNetworkInfo == null) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                MGVegetaGlass.instance()
                        .init(mCtx,
                                mUid,
                                mAppInfo.mAppId,
                                mNetworkInfo.mAppName);
            }
        }).start();
    }

    /**
     * listener may be null: both wrappers check it on each call, so a null listener makes refresh
     * requests do nothing.
     */
    public void setOnRefreshSignListener(final OnRefreshSignListener listener) {
        BaseApi.getInstance().setOnRefreshSignListener(
                new RefreshSignListener() {

                    @Override
                    public void onRefreshSign() {
                        if (listener != null) {
                            listener.toRefreshSign();
                        }
                    }
                });
        IMHelper.instance(mCtx).setOnRefreshSignListener(listener);
    }

    /**
     * Values of 0 or below are ignored, which lets the Builder's -1 default mean "unset".
     */
    public void setToastBg(int drawable) {
        if (drawable > 0) {
            PinkToast.setToastBg(drawable);
        }
    }

    /**
     * Collects settings through chainable methods. Nothing reaches the SDK until builder() runs.
     */
    public static class Builder {
        private String mUid;
        private String mSign;
        private Context mContext;
        private AppInfo mAppInfo;
        private NetworkInfo mNetworkInfo;
        private PushInfo mPushInfo;
        private OnRefreshSignListener mRefreshSignListener;
        private String mImSign;
        /**
         * -1 means no toast background; only positive values are applied.
         */
        private int mToastBg = -1;

        /**
         * Already sets BaseApi's context and preferences, so those are ready before builder() is
         * called.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException(
                        "Context must not be null.");
            }
            mContext = context.getApplicationContext();
            BaseApi.setAppContext(mContext);
            MGPreferenceManager.instance().init(mContext);
        }

        public Builder initAppInfo(AppInfo appInfo) {
            mAppInfo = appInfo;
            return this;
        }

        public Builder initNetworkInfo(NetworkInfo networkInfo) {
            mNetworkInfo = networkInfo;
            return this;
        }

        public Builder initPushInfo(PushInfo pushInfo) {
            mPushInfo = pushInfo;
            return this;
        }

        public Builder setOnRefreshSignListener(
                OnRefreshSignListener refreshSignListener) {
            mRefreshSignListener = refreshSignListener;
            return this;
        }

        public Builder initUid(String uid) {
            mUid = uid;
            return this;
        }

        public Builder initSign(String sign) {
            mSign = sign;
            return this;
        }

        public Builder initIMSign(String sign) {
            mImSign = sign;
            return this;
        }

        public Builder setToastBg(int drawable) {
            mToastBg = drawable;
            return this;
        }

        /**
         * Order matters: app and network info are set before initVegetaGlass, which returns early
         * without both. Login is applied only when uid and sign are both non-empty. Example: uid
         * "42" with a null sign skips initUpdateStatus, yet IM still gets uid "42". Calling this
         * again reuses the same singleton and reapplies the settings.
         */
        public BigAndroidSDK builder() {
            BigAndroidSDK bigAndroidSDK = BigAndroidSDK
                    .instance(mContext);
            if (mAppInfo != null) {
                bigAndroidSDK.setAppInfo(mAppInfo);
            }
            if (mNetworkInfo != null) {
                bigAndroidSDK.setNetInfo(mNetworkInfo);
            }
            if (mPushInfo != null) {
                bigAndroidSDK.setPushInfo(mPushInfo);
            }
            if (mRefreshSignListener != null) {
                bigAndroidSDK.setOnRefreshSignListener(mRefreshSignListener);
            }
            if (!TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(mSign)) {
                bigAndroidSDK.initUpdateStatus(mUid, mSign);
            }

            if(mToastBg > 0) {
                bigAndroidSDK.setToastBg(mToastBg);
            }
            bigAndroidSDK.initVegetaGlass();

            // The IM sign falls back to the API sign when initIMSign was not called or was given
            // an empty value.
            String sign = TextUtils.isEmpty(mImSign)? mSign : mImSign;
            IMHelper.instance(mContext).onAppInit(mUid, sign);
            return bigAndroidSDK;
        }
    }
}

/*
 * Acts as the app-wide entry point for the signed-in user. Getters and login state delegate to a
 * shared LoginStore, while the full MGLoginData record is also kept here, cached in memory and
 * saved encrypted under KEY_LOGIN_USER in the same preference file. Login, register, profile edits
 * and sign refreshes write both stores, often push cookies into the WebView, and then report to a
 * single LogNotifyListener if one is set. getInstance builds the store and the manager together,
 * and every instance method assumes it has. Encrypted entries use the key form "encrypt" + key +
 * "_", and reads fall back to the plain key.
 */
package com.brivazo.user.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ixronex.utils.AppGlobals;
import com.ixronex.utils.AppLogger;
import com.ixronex.utils.ApplicationHolder;
import com.ixronex.utils.CryptoUtils;
import com.ixronex.utils.MGPreferenceManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.data.MGLoginData.Result;
import com.brivazo.user.login.LoginApi;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MGUserManager {

    private static final String TAG = "MGUserManager";

    private static MGUserManager mInstance = null;
    public static final String DEFAULT_VALUE = "";

    public static final String USER_PREFERENCE_NAME = "com.brivazo.client";

    /**
     * Set only by updateLoginUser and updateSign; while set, getUserData returns it instead of
     * reading preferences.
     */
    private MGLoginData mCacheLoginData = null;

    public static final String WEB_COOKIE_KEY = "WebCookieKey";

    private SharedPreferences mPreferences = null;
    private Gson mGsonTool = null;
    private LogNotifyListener mLogNotifyListener = null;
    private Context mCtx = null;
    /**
     * Separator for lists stored as one string. getPreferencesList escapes its first character
     * because "^" is a regex anchor in split.
     */
    public static final String STR_DIVIDER = "^#";

    /**
     * Created together with mInstance in getInstance; every instance method reaches LoginStore
     * through this static field.
     */
    private static LoginStore sLDManager;

    @Deprecated
    public static MGUserManager getInstance(Context context) {
        return getInstance();
    }

    /**
     * Double-checked creation that rebuilds both singletons if either is null. LoginStore is
     * created first, so its constructor's sync has run before the manager exists.
     */
    public static MGUserManager getInstance() {
        if (mInstance == null || sLDManager == null) {
            synchronized (MGUserManager.class) {
                if (mInstance == null || sLDManager == null) {
                    sLDManager = new LoginStore();
                    mInstance = new MGUserManager(ApplicationHolder.getInstance().getApplication());
                }
            }
        }
        return mInstance;
    }

    private MGUserManager(Context context) {
        mCtx = context.getApplicationContext();
        mPreferences = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mGsonTool = AppGlobals.getGson();
    }

    /**
     * Only the first listener is kept; later calls are logged as errors and otherwise ignored.
     */
    public void setOnLogNotifyListener(LogNotifyListener listener) {
        if (mLogNotifyListener == null) {
            mLogNotifyListener = listener;
        } else {
            AppLogger.errorWithTag(TAG, "Invalid setting");
            AppLogger.errorWithTag(TAG, "Because we only set this 'OnLogNotifyListener' in Application once");
        }
    }

    /**
     * Package-visible and non-final; LoginStore.readStoredResult builds its keys from this too, so
     * changing it changes where both classes look.
     */
    static String KEY_LOGIN_USER = "key_login_user";

    public String getUid() {
        return sLDManager.getUid();
    }

    public String getUname() {
        return sLDManager.getUname();
    }

    public String getSign() {
        return sLDManager.getSign();
    }

    public String getToken() {
        return sLDManager.getToken();
    }

    public String getAvatar() {
        return sLDManager.getAvatar();
    }

    /**
     * LoginStore is updated first, then the MGLoginData copy. Inside updateLoginUser,
     * mergeUserData finds the name already equal and skips a second write. Empty names are ignored
     * by both steps.
     */
    public void setUname(String uname) {
        sLDManager.setUname(uname);
        if (!TextUtils.isEmpty(uname)) {
            // first get old user information
            MGLoginData loginData = getUserData();

            // modify user name
            Result result = loginData.getResult();
            result.setUname(uname);
            // save user information
            updateLoginUser(loginData);
        }
    }

    public void setAvatar(String avatarUrl) {
        sLDManager.setAvatar(avatarUrl);
        if (!TextUtils.isEmpty(avatarUrl)) {
            // first get old user information
            MGLoginData loginData = getUserData();

            // modify user avatar
            Result result = loginData.getResult();

            result.setAvatar(avatarUrl);
            // save user information
            updateLoginUser(loginData);
        }

    }

    /**
     * Null becomes an empty intro. The intro lives only in the MGLoginData record, because
     * mergeUserData takes just name and avatar.
     */
    public void setIntro(String intro) {
        String INTRO = "";
        if (intro != null) {
            INTRO = intro;
        }
        // first get old user information
        MGLoginData loginData = getUserData();

        // modify user intro
        Result result = loginData.getResult();
        result.intro = INTRO;

        // save user information
        updateLoginUser(loginData);
    }

    /**
     * Other values are dropped without notice. Like the intro, gender reaches only the MGLoginData
     * record.
     */
    public void setGender(int gender) {
        // only 1 and 2 are accepted gender values
        if (gender == 1 || gender == 2) {
            // first get old user information
            MGLoginData loginData = getUserData();

            // modify user gender
            Result result = loginData.getResult();
            result.sex = gender;

            // save user information
            updateLoginUser(loginData);
        }
    }

    /**
     * The full record is saved and merged first, then LoginStore takes the new result whole, then
     * the cookie key is stored and cookies are pushed. Only after all that is the listener called,
     * so it sees a finished registration. Null data is ignored and no callback fires.
     */
    public void registerComplete(MGLoginData loginData, int requestCode) {
        if (loginData == null) {
            return;
        }
        Result result = loginData.getResult();
        result.setRequestCode(requestCode);
        // save user information
        updateLoginUser(loginData);

        sLDManager.saveRegisterResult(loginData.getResult(), requestCode);

        Editor editor = mPreferences.edit();
        // Stores the result's cookie key encrypted under WEB_COOKIE_KEY; setEncryptString commits
        // the editor itself.
        setEncryptString(WEB_COOKIE_KEY, loginData.getResult().getCookieKey(), editor);
        syncWebCookie();
        if (mLogNotifyListener != null) {
            mLogNotifyListener.onRegisterComplete(loginData);
        }
    }

    /**
     * Same sequence as registerComplete, ending in onLoginComplete instead.
     */
    public void loginComplete(MGLoginData loginData, int requestCode) {
        if (loginData == null) {
            return;
        }
        Result result = loginData.getResult();
        result.setRequestCode(requestCode);
        // save user information
        updateLoginUser(loginData);

        sLDManager.saveLoginResult(loginData.getResult(), requestCode);

        Editor editor = mPreferences.edit();
        setEncryptString(WEB_COOKIE_KEY, loginData.getResult().getCookieKey(), editor);
        syncWebCookie();
        if (mLogNotifyListener != null) {
            mLogNotifyListener.onLoginComplete(loginData);
        }
    }

    public void loginErr(String message) {
        if (mLogNotifyListener != null) {
            mLogNotifyListener.onLoginError(message);
        }
    }

    public void logoutErr(String message) {
        if (mLogNotifyListener != null) {
            mLogNotifyListener.onLogoutError(message);
        }
    }

    public boolean isLogin() {
        return sLDManager.isLogin();
    }

    public void loginCancel() {
        if (mLogNotifyListener != null) {
            mLogNotifyListener.onLoginCancel();
        }
    }

    /**
     * LoginStore is cleared first, blanking cookie values. Then the manager's record is reset,
     * which also pushes those blank cookies into the WebView, and onLogoutComplete fires last.
     */
    public void logoutComplete() {
        sLDManager.logoutComplete();
        // clear all logged user information
        clearLoginInfo();
        if (mLogNotifyListener != null) {
            mLogNotifyListener.onLogoutComplete();
        }
    }

    /**
     * Without a cache, the stored record is decrypted and parsed each call and not cached, so each
     * call gives a fresh instance until updateLoginUser runs. Missing or malformed JSON gives an
     * empty MGLoginData.
     */
    public MGLoginData getUserData() {
        MGLoginData loginData = null;
        if (mCacheLoginData != null) {
            loginData = mCacheLoginData;
        } else {
            try {
                String loginDataJson = getEncryptString(KEY_LOGIN_USER);
                loginData = mGsonTool.fromJson(loginDataJson, MGLoginData.class);
            } catch (JsonSyntaxException e) {
            }
            if (null == loginData) {
                loginData = new MGLoginData();
            }
        }
        return loginData;
    }

    /**
     * update user information
     *
     * @param loginData
     */
    public void updateLoginUser(MGLoginData loginData) {
        // LoginStore merges name and avatar before this record is replaced. The object is cached
        // by reference, so later edits the caller makes to it show in getUserData.
        sLDManager.mergeUserData(loginData);
        mCacheLoginData = loginData;
        // save user information
        Editor editor = mPreferences.edit();
        setEncryptString(KEY_LOGIN_USER, mGsonTool.toJson(loginData), editor);
    }

    /**
     * Replaces the stored record with a fresh MGLoginData whose uid, sign and token are blank,
     * then re-pushes LoginStore's cookies to the WebView.
     */
    synchronized void clearLoginInfo() {
        MGLoginData loginData = new MGLoginData();
        loginData.getResult().setUid(DEFAULT_VALUE);
        loginData.getResult().setSign(DEFAULT_VALUE);
        loginData.getResult().setToken(DEFAULT_VALUE);
        updateLoginUser(loginData);
        syncWebCookie();

    }

    /**
     * LoginStore takes the incoming result whole. The manager's record keeps its other fields and
     * copies only token, sign, cookie key and cookie value. The cache is filled from preferences
     * first if empty, so the edit applies to the saved record rather than a blank one.
     */
    public void updateSign(MGLoginData loginData) {
        sLDManager.saveResult(loginData.getResult());
        if (mCacheLoginData == null) {
            mCacheLoginData = getUserData();
        }
        MGLoginData newLoginData = mCacheLoginData;
        newLoginData.getResult().setToken(loginData.getResult().getToken());
        newLoginData.getResult().setSign(loginData.getResult().getSign());
        newLoginData.getResult().setCookieKey(loginData.getResult().getCookieKey());
        newLoginData.getResult().setCookieValue(loginData.getResult().getCookieValue());
        updateLoginUser(newLoginData);
        syncWebCookie();
    }

    public void syncWebCookie() {
        sLDManager.syncWebCookie();
    }

    public Map<String, String> getCookie() {
        return sLDManager.getCookie();
    }

    /**
     * Joins items with STR_DIVIDER, with none after the last, so ["a","b"] is stored encrypted as
     * "a^#b". A null list writes nothing.
     */
    private void setPreferencesList(String key, List<String> list) {
        if (list != null) {
            Editor mEditor = mPreferences.edit();
            StringBuffer str = new StringBuffer();
            int i;
            for (i = 0; i < list.size(); i++) {
                str.append(list.get(i));
                if (i != list.size() - 1) {
                    str.append(STR_DIVIDER);
                }
            }
            setEncryptString(key, str.toString(), mEditor);
        }
    }

    /**
     * Returns null when nothing is stored. "a^#b" splits back to ["a","b"] as a fixed-size list
     * from Arrays.asList.
     */
    private List<String> getPreferencesList(String key) {
        String str = getEncryptString(key);
        List<String> list = null;
        if (!DEFAULT_VALUE.equals(str)) {
            list = Arrays.asList(str.split("\\" + STR_DIVIDER));
        }
        return list;
    }

    /**
     * Passes straight to LoginApi; no stored user data changes.
     */
    @Deprecated
    public void sendSellerSms(String phoneNumber, UICallback<MGBaseData> callback) {
        LoginApi.getInstance().sendSellerSms(phoneNumber, callback);
    }

    @Deprecated
    public void checkSellerSms(String phoneNumber, String verifyCode, UICallback<MGLoginData> callback) {
        LoginApi.getInstance().checkSellerSms(phoneNumber, verifyCode, callback);
    }

    /**
     * monitor login and logout message change
     */
    public interface LoginDataListener {
        public void onLoginDataUpdate(MGLoginData loginData);
    }

    /**
     * listen login and logout callback
     */
    public interface LogNotifyListener {

        public void onRegisterComplete(MGLoginData loginData);

        public void onLoginComplete(MGLoginData loginData);

        public void onLoginError(String message);

        public void onLogoutError(String message);

        public void onLoginCancel();

        public void onLogoutComplete();

        /**
         * user error exception
         */
        public void onUserError(String message);
    }

    public interface SignRefreshListener {
        public void onSignRefresh();
    }

    /**
     * If encryption throws, both key and value keep their plain form, so the unencrypted value
     * lands under the plain key, which getEncryptString reads through its fallback.
     */
    public void setEncryptString(String key, String value, Editor editor) {
        try {
            value = CryptoUtils.getInstance().encryptAes(value, MGPreferenceManager.getToken());
            key = "encrypt" + key + "_";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        editor.putString(key, value).commit();
    }

    /**
     * Prefers the prefixed encrypted entry and falls back to the plain key. If decryption throws,
     * the still-encrypted text is returned as the value.
     */
    public String getEncryptString(String key) {
        String value = mPreferences.getString("encrypt" + key + "_", DEFAULT_VALUE);

        if (TextUtils.isEmpty(value)) {
            value = mPreferences.getString(key, DEFAULT_VALUE);
        } else {
            try {
                value = CryptoUtils.getInstance().decryptAes(value, MGPreferenceManager.getToken());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return value;
    }
}

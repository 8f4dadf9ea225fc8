/*
 * Keeps the signed-in user's Result (uid, name, avatar, sign, token, cookies) in a memory cache
 * backed by one encrypted JSON entry in the preference file named by
 * MGUserManager.USER_PREFERENCE_NAME. Reads fill cachedResult lazily through loadResult, which
 * decrypts and parses the entry or falls back to an empty Result. Writes replace the cache and
 * re-encrypt the whole object with the token from MGPreferenceManager. When no login is found at
 * construction, sync copies in the MGLoginData record that MGUserManager keeps. Stored cookies
 * become "key=value; domain=..." strings for a domain map and for the WebView cookie store, and
 * logout keeps the cookie entries but blanks their values.
 */
package com.brivazo.user.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ixronex.utils.ApplicationHolder;
import com.ixronex.utils.AppGlobals;
import com.ixronex.utils.MGPreferenceManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brivazo.security.EncryptUtils;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.data.MGLoginData.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoginStore {

    /**
     * Preference key for the encrypted JSON of the current Result; every write in this class
     * replaces this entry whole.
     */
    private static final String LOGIN_DATA_KEY = "key_login_data";
    private static final String DEFAULT_CHARSET = "UTF-8";

    private SharedPreferences preferences;
    private Context mContext;
    private Gson mGson;
    private CookieManager cookieManager;
    private CookieSyncManager cookieSyncManager;

    /**
     * Null until first read; after that loadResult hands it back without touching preferences.
     * Since loadResult never returns null, the getters can dereference it right after filling it.
     */
    private Result cachedResult;

    /**
     * The application context comes from ApplicationHolder, so that holder must already have an
     * application. sync runs last because it needs preferences and Gson.
     */
    public LoginStore() {
        mContext = ApplicationHolder.getInstance().getApplication();
        preferences = mContext.getSharedPreferences(MGUserManager.USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mGson = AppGlobals.getGson();
        sync();
    }

    /**
     * Acts only when isLogin finds no uid or sign: the MGLoginData record is read, and just these
     * seven fields (uid, name, avatar, sign, token, cookies, request code) are copied into a fresh
     * Result, which becomes the cache and is written under LOGIN_DATA_KEY.
     */
    public void sync() {
        if (!isLogin()) {
            Result loginResult = readStoredResult();
            if (loginResult != null) {
                Result newResult = new Result();
                newResult.setUid(loginResult.getUid());
                newResult.setUname(loginResult.getUname());
                newResult.setAvatar(loginResult.getAvatar());
                newResult.setSign(loginResult.getSign());
                newResult.setToken(loginResult.getToken());
                newResult.setCookies(loginResult.getCookies());
                newResult.setRequestCode(loginResult.getRequestCode());
                cachedResult = newResult;
                putEncryptedString(preferences, LOGIN_DATA_KEY, mGson.toJson(newResult));
            }
        }
    }

    /**
     * Reads the record MGUserManager stores under KEY_LOGIN_USER: the "encrypt"-prefixed key is
     * tried first and decrypted with the preference token, and if it is empty the plain key is
     * read as-is. Malformed JSON gives null, and Gson also returns null for an empty string, so a
     * missing record gives null too.
     */
    @SuppressWarnings("deprecation")
    Result readStoredResult() {
        String loginDataJson;
        String str = preferences.getString("encrypt" + MGUserManager.KEY_LOGIN_USER + "_", MGUserManager.DEFAULT_VALUE);
        if (TextUtils.isEmpty(str)) {
            loginDataJson = preferences.getString(MGUserManager.KEY_LOGIN_USER, MGUserManager.DEFAULT_VALUE);
        } else {
            loginDataJson = EncryptUtils.decryptAESNativeKey(str, MGPreferenceManager.getToken());
        }
        MGLoginData result = null;
        try {
            result = mGson.fromJson(loginDataJson, MGLoginData.class);
        } catch (JsonSyntaxException e) {
        }
        return result != null ? result.getResult() : null;
    }

    /**
     * Logged in means both uid and sign are non-empty; a token alone does not count. The first
     * call may read and decrypt preferences to fill the cache.
     */
    public boolean isLogin() {
        if (cachedResult == null) {
            cachedResult = loadResult();
        }
        return !TextUtils.isEmpty(cachedResult.getUid())
                && !TextUtils.isEmpty(cachedResult.getSign());
    }

    /**
     * Stamps the request code onto the caller's object and keeps that same object as the cache.
     * Later changes the caller makes to it therefore show in the getters until the cache is
     * replaced.
     */
    public void saveLoginResult(Result result, int requestCode) {
        if (result == null) {
            return;
        }

        result.setRequestCode(requestCode);
        this.cachedResult = result;
        putEncryptedString(preferences, LOGIN_DATA_KEY, mGson.toJson(result));
    }

    /**
     * Same steps as saveLoginResult; a null result is ignored and leaves the stored login
     * untouched.
     */
    public void saveRegisterResult(Result result, int requestCode) {
        if (result == null) {
            return;
        }
        result.setRequestCode(requestCode);
        this.cachedResult = result;
        putEncryptedString(preferences, LOGIN_DATA_KEY, mGson.toJson(result));
    }

    public void logoutComplete() {
        clearLoginInfo();
    }

    /**
     * Unlike the save methods, there is no null check. A null result clears the cache, and the
     * next getter reloads from preferences.
     */
    public void saveResult(Result result) {
        cachedResult = result;
        putEncryptedString(preferences, LOGIN_DATA_KEY, mGson.toJson(result));
    }

    public String getUid() {
        if (cachedResult == null) {
            cachedResult = loadResult();
        }
        return cachedResult.getUid();
    }

    public String getUname() {
        if (cachedResult == null) {
            cachedResult = loadResult();
        }
        return cachedResult.getUname();
    }

    /**
     * Empty names are ignored. loadResult returns the current cache when set, so the edit lands on
     * the cached object, and the whole result is then rewritten.
     */
    public void setUname(String uname) {
        if (!TextUtils.isEmpty(uname)) {
            cachedResult = loadResult();
            cachedResult.setUname(uname);
            putEncryptedString(preferences, LOGIN_DATA_KEY, mGson.toJson(cachedResult));
        }
    }

    public String getAvatar() {
        if (cachedResult == null) {
            cachedResult = loadResult();
        }
        return cachedResult.getAvatar();
    }

    public void setAvatar(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            cachedResult = loadResult();
            cachedResult.setAvatar(avatarUrl);
            putEncryptedString(preferences, LOGIN_DATA_KEY, mGson.toJson(cachedResult));
        }
    }

    public String getToken() {
        if (cachedResult == null) {
            cachedResult = loadResult();
        }
        return cachedResult.getToken();
    }

    public String getSign() {
        if (cachedResult == null) {
            cachedResult = loadResult();
        }
        return cachedResult.getSign();
    }

    public List<Result.Cookie> getCookies() {
        if (cachedResult == null) {
            cachedResult = loadResult();
        }
        return cachedResult.getCookies();
    }

    /**
     * Builds one map entry per non-null cookie, keyed by domain, so a later cookie for the same
     * domain replaces an earlier one. Example: cookies k=a and j=b, both for .x.com, leave only
     * ".x.com" → "j=b; domain=.x.com".
     */
    public Map<String, String> getCookie() {
        if (cachedResult == null) {
            cachedResult = loadResult();
        }
        Map<String, String> maps = new HashMap<String, String>();
        for (Result.Cookie cookie : cachedResult.getCookies()) {
            if (cookie == null) {
                continue;
            }
            String domain = cookie.getDomain();
            try {
                maps.put(domain, formatCookie(cookie));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return maps;
    }

    /**
     * Key and value are URL-encoded as UTF-8, but the domain is not. Example: key "a b", value "c"
     * on ".x.com" becomes "a+b=c; domain=.x.com".
     */
    private static String formatCookie(Result.Cookie cookie) throws UnsupportedEncodingException {
        if (cookie == null) return "";

        String key = cookie.getKey();
        String value = cookie.getValue();
        String domain = cookie.getDomain();
        return URLEncoder.encode(key, DEFAULT_CHARSET)
                + '=' + URLEncoder.encode(value, DEFAULT_CHARSET)
                + "; " + "domain=" + domain;
    }

    /**
     * Returns the cache if set; otherwise it decrypts and parses the stored entry without
     * assigning the cache, leaving callers to store it. Any parse exception or missing entry gives
     * a new empty Result, so the return is never null.
     */
    public Result loadResult() {
        Result result;
        if (cachedResult != null) {
            result = cachedResult;
        } else {
            String resultJson = getDecryptedString(preferences, LOGIN_DATA_KEY);
            result = null;
            try {
                result = mGson.fromJson(resultJson, Result.class);
            } catch (Exception e) {
            }
            if (result == null) {
                result = new Result();
            }
        }
        return result;
    }

    /**
     * Takes only avatar and name from the incoming data, each only when non-empty and different
     * from the stored value. The entry is rewritten only if one of them changed. The cache is
     * loaded first so edits land on it directly.
     */
    public void mergeUserData(MGLoginData loginData) {
        if (loginData == null) {
            return;
        }
        boolean isResultUpdate = false;
        Result userInfo = loginData.getResult();
        cachedResult = loadResult();
        Result storedResult = cachedResult;

        String userAvatarUrl = userInfo.getAvatar();
        if (!TextUtils.isEmpty(userAvatarUrl)
                && !userAvatarUrl.equals(storedResult.getAvatar())) {
            storedResult.setAvatar(userAvatarUrl);
            isResultUpdate = true;
        }

        String userName = userInfo.getUname();
        if (!TextUtils.isEmpty(userName)
                && !userName.equals(storedResult.getUname())) {
            storedResult.setUname(userName);
            isResultUpdate = true;
        }

        if (isResultUpdate) {
            putEncryptedString(preferences, LOGIN_DATA_KEY, mGson.toJson(storedResult));
        }
    }

    /**
     * Swaps in an empty Result but carries over the old cookie list with every value set to "", so
     * cookie keys and domains remain while their values are gone. Synchronized on this store.
     */
    synchronized void clearLoginInfo() {
        Result storedResult = loadResult();
        ArrayList<Result.Cookie> cookies = storedResult.getCookies();
        Result newResult = new Result();
        cachedResult = newResult;
        clearCookieValues(cookies);
        newResult.setCookies(cookies);
        putEncryptedString(preferences, LOGIN_DATA_KEY, mGson.toJson(newResult));
    }

    /**
     * Mutates the cookie objects in place, so the list passed in is changed for every holder of
     * it.
     */
    private static void clearCookieValues(List<Result.Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) return;

        for (Result.Cookie cookie : cookies) {
            cookie.setValue("");
        }
    }

    /**
     * Managers are created on first use. Each stored cookie is set on its domain in the WebView
     * CookieManager, then CookieSyncManager is asked to sync. Any Throwable is swallowed, so a
     * failure partway leaves some cookies set and nothing reported.
     */
    public void syncWebCookie() {
        try {
            if (cookieSyncManager == null) {
                cookieSyncManager = CookieSyncManager.createInstance(mContext);
            }
            if (cookieManager == null) {
                cookieManager = CookieManager.getInstance();
            }
            if (cachedResult == null) {
                cachedResult = loadResult();
            }

            cookieManager.setAcceptCookie(true);
            for (Result.Cookie cookie : cachedResult.getCookies()) {
                if (cookie == null) continue;
                String domain = cookie.getDomain();
                cookieManager.setCookie(domain, formatCookie(cookie));
            }
            cookieSyncManager.sync();
        } catch (Throwable e) {

        }
    }

    /**
     * Encrypts with MGPreferenceManager's token and commits synchronously; getDecryptedString must
     * see the same token to read the value back.
     */
    @SuppressWarnings("deprecation")
    private void putEncryptedString(SharedPreferences sp, String key, String value) {
        String newValue = EncryptUtils.encryptAESNativeKey(value,
                MGPreferenceManager.getToken());
        sp.edit().putString(key, newValue).commit();
    }

    /**
     * An empty or missing entry is returned unchanged, without calling decryption.
     */
    @SuppressWarnings("deprecation")
    private String getDecryptedString(SharedPreferences sp, String key) {
        String storedValue = sp.getString(key, MGUserManager.DEFAULT_VALUE);
        return TextUtils.isEmpty(storedValue) ? storedValue
                : EncryptUtils.decryptAESNativeKey(storedValue,
                        MGPreferenceManager.getToken());
    }

}

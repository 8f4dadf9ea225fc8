/*
 * Stores strings in a private SharedPreferences file, AES-encrypting each value with the token
 * from MGPreferenceManager. Encrypted values live under "encrypt" + key + "_", and reads fall back
 * to the bare key, so unencrypted entries stay readable.
 */
package com.brivazo.configcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixronex.utils.ApplicationHolder;
import com.ixronex.utils.CryptoUtils;
import com.ixronex.utils.MGPreferenceManager;

import java.io.UnsupportedEncodingException;

public class ConfigSharePrefrence {
    private SharedPreferences mAppPreference;

    public ConfigSharePrefrence(String appFile) {
        mAppPreference =
                ApplicationHolder.getInstance().getApplication().getSharedPreferences(appFile,
                        Context.MODE_PRIVATE);
    }


    /**
     * For key "a", this reads "encrypta_" first and falls back to "a" when that is empty. It
     * returns "" when neither is set, and returns the stored ciphertext unchanged if decryptAes
     * throws UnsupportedEncodingException.
     */
    public String getString(String key) {
        String res = mAppPreference.getString("encrypt" + key + "_", "");
        if (TextUtils.isEmpty(res)) {
            res = mAppPreference.getString(key, "");
        } else {
            try {
                res = CryptoUtils.getInstance().decryptAes(res, MGPreferenceManager.getToken());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public void setString(String key, String value) {
        String res = value;
        try {
            res = CryptoUtils.getInstance().encryptAes(value, MGPreferenceManager.getToken());
            // The key is renamed only after encryption succeeds. On UnsupportedEncodingException
            // the plain value is written under the bare key, which getString reads as its
            // fallback.
            key = "encrypt" + key + "_";

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // commit writes synchronously before returning.
        mAppPreference.edit().putString(key, res).commit();
    }
}

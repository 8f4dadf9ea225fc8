/*
 * Static calls that read and change the user's profile, each handing its request and callback to
 * the BaseApi singleton. Reading and updating the profile go through getMWP and postMWP with a
 * named API and version "1". The avatar upload and the user name change go through postImage and
 * post with the URL constants. Most methods return the int that BaseApi gives back; one avatar
 * overload returns nothing.
 */
package com.brivazo.vwcheaper.setting.data.api;

import android.graphics.Bitmap;

import com.bellano.api.BaseApi;
import com.bellano.api.RawCallback;
import com.bellano.api.UICallback;
import com.bellano.api.UnpackUICallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.setting.data.AvatarData;
import com.brivazo.vwcheaper.setting.data.ProfileData;
import com.brivazo.vwcheaper.setting.data.SettingProfileData;

import java.util.Map;

public class SettingProfileApi {
    private static final String MODIFY_INFO_URL = "https://www.shop.example/nmapi/user/v1/setting/setprofile";
    private static final String PROFILE_URL = "https://www.shop.example/nmapi/user/v1/setting/info";
    private static final String AVATAR_URL = "https://www.shop.example/nmapi/user/v1/setting/avatar";
    private static final String USER_NAME_URL = "https://www.shop.example/nmapi/user/v2/setting/setuname";

    public SettingProfileApi() {
        // Never runs; only references BreakPreverified for hot patching.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    public static int getProfile(UICallback<ProfileData> callback) {
        // Sends no parameters (a null map) and passes ProfileData.class as the result type for the
        // callback.
        return BaseApi.getInstance().getMWP("", "mwp.apollo.profile.userinfo.getBaseUserInfo", "1", false, (Map<String, String>) null, ProfileData.class, callback);
    }

    /**
     * Posts the caller's map unchanged; the result type is SettingProfileData, not ProfileData, so
     * its callback type differs from getProfile's.
     */
    public static int modifyData(Map<String, String> params, UICallback<SettingProfileData> callback){
        return BaseApi.getInstance().postMWP("", "mwp.apollo.profile.userinfo.updateBaseUserInfo", "1", false, params, SettingProfileData.class, callback);
    }

    public static void postAvatar(Bitmap bitmap, UICallback<AvatarData> callback) {
        // Uploads the bitmap under the form field name "avatar"; this overload drops whatever
        // BaseApi returns.
        BaseApi.getInstance().postImage(AVATAR_URL, "avatar", bitmap, 100, AvatarData.class, true, callback);
    }

    /**
     * Same upload with an UnpackUICallback, returning BaseApi's int; Java picks between the two
     * overloads by the callback's static type.
     */
    public static int postAvatar(Bitmap bitmap, UnpackUICallback callback) {
        return BaseApi.getInstance().postImage(AVATAR_URL, "avatar", bitmap, 100, true, callback, true);
    }

    public static int postUserName(Map<String, String> params, RawCallback callback){
        // Posts the name-change map to USER_NAME_URL; the RawCallback gets the reply without a
        // result class.
        return BaseApi.getInstance().post(USER_NAME_URL, params, false, callback);
    }
}

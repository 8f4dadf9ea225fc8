/*
 * Builds the parameters for account requests and hands them to the shared request layers, while
 * subclasses supply each endpoint through the abstract methods at the bottom. Most methods fill a
 * string map, ask the matching abstract method for a String array and pass its first two elements
 * to ExtendableRequest, returning the int it gives back. Changing the password takes two stages:
 * it first obtains a token and public key, then encrypts the passwords and posts them. The class
 * has no fields, so calls share no state.
 */
package com.brivazo.login.coreapi.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.data.AvatarData;
import com.brivazo.login.coreapi.data.CouponCheckData;
import com.brivazo.login.coreapi.data.HasSetPasswdData;
import com.brivazo.login.coreapi.data.NicknameData;
import com.brivazo.login.coreapi.data.RecommendUnameData;
import com.brivazo.login.coreapi.data.SecurityData;
import com.brivazo.login.coreapi.data.UserInfo;
import com.brivazo.login.coreapi.data.UsernameData;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>设置账户信息的接口</p>
 *
 */
public abstract class AccountApi {

    public AccountApi() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * 检查用户名是否可用
     *
     * @param uname
     */
    public <T extends RecommendUnameData.Result> int checkUserName(
            String uname, ExtendableCallback<T> result) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("uname", uname);
        // checkUserNameApi() is called twice, once for each element, so an implementation must
        // return an array of at least two elements and the same pair on both calls; every other
        // method here relies on this too.
        return ExtendableRequest.post(checkUserNameApi()[0],
                checkUserNameApi()[1], params, false, result, null);
    }

    /**
     * 提交密码强度
     *
     * @param strength 密码强度
     */
    public int savePwdStrength(int strength,
                               final UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("strength", String.valueOf(strength));

        // Unlike the other requests, this one goes straight to EasyRemote as a POST with
        // needSecurity set, using a fixed API name and version "1" rather than a pair from a
        // subclass.
        EasyRemote
                .getRemote()
                .apiAndVersionIs("mwp.mgsSecurityproduct.savePasswordStrength",
                        "1")
                .method(MethodEnum.POST)
                .needSecurity(true)
                .parameterIs(params)
                .asyncCall(
                        new CallbackList.IRemoteCompletedCallback<Object>() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        Class<BreakPreverified> c = BreakPreverified.class;
                                    } catch (Throwable e) {}
                                }
                            }

                            @Override
                            public void onCompleted(
                                    IRemoteContext context,
                                    IRemoteResponse<Object> response) {
                                // TODO 待确定返回值
                            }
                        });

        // Returns 0 whatever the request does, whereas the other methods return the value from the
        // request layer.
        return 0;
    }

    /**
     * 判断是否设置过密码
     */
    public <T extends HasSetPasswdData> int isSetPasswrod(
            ExtendableCallback<T> callback) {
        return ExtendableRequest.post(
                isSetPasswordApi()[0], isSetPasswordApi()[1], null,
                false, callback, null);
    }

    /**
     * 修改密码
     */
    public int modifyPassword(final String password,
                              final String newPassword, final ExtendableCallback<?> callback) {

        // The value returned is that of requestSecurityToken, not of the later password post,
        // because sendModifyPassword discards that return value; the outcome of the change reaches
        // the caller only through callback.
        return SecurityApi.requestSecurityToken(new ExtendableCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData object, Object result) {
                // The token result is cast to SecurityData, so requestSecurityToken must deliver
                // that type as the second argument or a ClassCastException is thrown here.
                sendModifyPassword(object,
                        (SecurityData) result);
            }

            @Override
            public void onFailure(final int errorCode, String errorMessage) {
                // A token failure goes to the caller's callback when one was given; with a null
                // callback it is dropped.
                if (null != callback)
                    callback.onFailure(errorCode, errorMessage);
            }

            /**
             * 发送修改密码请求
             *
             */
            public void sendModifyPassword(MGBaseData object,
                                           SecurityData data) {
                Map<String, String> params = new HashMap<String, String>(2);
                final String pubKey = data.publicKey;
                // An empty or null old password leaves oldPassword out of the map, so only
                // newPassword and passwordToken are sent.
                if (!TextUtils.isEmpty(password)) {
                    String rsa1 = SecurityApi.encryptPassword(password, pubKey);
                    params.put("oldPassword", rsa1);
                }
                String rsa2 = SecurityApi.encryptPassword(newPassword, pubKey);
                params.put("newPassword", rsa2);
                // Each call fetches its own token and key, so the token sent is the one that
                // belongs to the key that encrypted both passwords.
                params.put("passwordToken", data.token);
                ExtendableRequest.post(modifyPasswordApi()[0],
                        modifyPasswordApi()[1], params, true, callback, null);
            }
        });
    }

    /**
     * 获取用户账户相关信息
     */
    public <T extends UserInfo> int getUserInfoData(
            ExtendableCallback<T> callback) {
        // Uses GET instead of POST and sends no parameters.
        return ExtendableRequest.get(getUserInfoDataApi()[0],
                getUserInfoDataApi()[1], null, true, callback, null);
    }

    /**
     * 提交头像
     *
     * @param bitmap
     */
    public int postAvatar(Bitmap bitmap,
                          UICallback<AvatarData> callback) {
        // Uploads through the BaseApi singleton rather than ExtendableRequest, to the single URL
        // from postAvatarUrl, sending the bitmap under the name "file" and parsing the reply as
        // AvatarData.
        return BaseApi.getInstance().postImage(postAvatarUrl(), "file",
                bitmap, 100, AvatarData.class, callback);
    }

    /**
     * 修改用户基本信息
     *
     * @param uname  用户名
     * @param avatar 头像地址
     */
    public <T extends UsernameData> int setUserInfo(
            String uname, String avatar, ExtendableCallback<T> callback) {

        // Both keys are always put, so a null uname or avatar is stored as a null value rather
        // than left out.
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("uname", uname);
        params.put("avatar", avatar);
        return ExtendableRequest.post(setUserInfoApi()[0],
                setUserInfoApi()[1], params, true, callback, null);
    }

    /**
     * 检查用户名是否需要修改
     */
    public <T extends NicknameData> int checkIsNeedChangeName(ExtendableCallback<T> callback) {
        return ExtendableRequest.post(checkIsNeedChangeNameApi()[0], checkIsNeedChangeNameApi()[1],
                null, true, callback, null);
    }

    /**
     * 修改个人信息
     *
     * @param uname     昵称
     * @param avatar    头像
     * @param gender    性别
     * @param introduce 简介
     * @param birthday  生日
     */
    public int updateBaseUserInfo(String uname, String avatar, String gender,
                                  String introduce, String birthday, ExtendableCallback<?> callback) {
        // All five keys are always present, and none is skipped when null or empty, unlike the
        // optional old password in modifyPassword.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uname", uname);
        params.put("avatar", avatar);
        params.put("gender", gender);
        params.put("introduce", introduce);
        params.put("birthday", birthday);
        return ExtendableRequest.post(updateBaseUserInfoApi()[0],
                updateBaseUserInfoApi()[1], params, true, callback, null);
    }

    /**
     * 是否需要领取优惠券
     */
    public void checkIsNeedCoupon(ExtendableCallback<CouponCheckData> iCaseToImpl) {
        // Uses the shorter post overload, which has no trailing null argument, and discards its
        // return value, so this method returns nothing.
        ExtendableRequest.post(checkIsNeedCouponApi()[0], checkIsNeedCouponApi()[1],
                null, false, iCaseToImpl);
    }

    /**
     * 检测用户名是否可用
     */
    public abstract String[] checkUserNameApi();

    /**
     * 密码强度提交接口
     */
    public abstract String savePwdStrengthUrl();

    /**
     * 判断是否设置过密码
     */
    public abstract String[] isSetPasswordApi();

    /**
     * 修改密码
     */
    public abstract String[] modifyPasswordApi();

    /**
     * 获取账户信息的接口
     */
    public abstract String[] getUserInfoDataApi();

    /**
     * 提交头像数据到业务线
     */
    public abstract String postAvatarUrl();

    /**
     * 设置用户名和头像
     */
    public abstract String[] setUserInfoApi();

    /**
     * 检查用户的昵称是否需要修改
     */
    public abstract String[] checkIsNeedChangeNameApi();

    /**
     * 修改个人信息
     */
    public abstract String[] updateBaseUserInfoApi();

    // 领取优惠券
    public abstract String[] checkIsNeedCouponApi();

}

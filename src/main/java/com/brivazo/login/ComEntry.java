/*
 * Exposes login and account operations as methods that read arguments from the request's map and
 * return an MGJComResponse. Most return FAIL when the request or its map is null or a required key
 * is missing; getTencent, getSsoHandler and logout never do. Otherwise OK comes back as soon as
 * the work is dispatched, so OK means started, not succeeded. Account-query results reach the
 * caller later through the ICallback under the listener key, as a HashMap with string keys. The
 * social logins pass the caller's own listener through. init must run before any method that reads
 * sAppContext.
 */
package com.brivazo.login;

import android.app.Activity;
import android.content.Context;

import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.commanager.MGJComRequest;
import com.brivazo.commanager.MGJComResponse;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.api.impl.DefaultFillUserInfoApi;
import com.brivazo.login.coreapi.api.impl.DefaultMobileMgrApi;
import com.brivazo.login.coreapi.manager.LoginManager;
import com.brivazo.login.coreapi.manager.SocialAuthHelper;
import com.brivazo.login.coreapi.data.BindMobileData;
import com.brivazo.login.coreapi.data.HasSetPasswdData;
import com.brivazo.login.coreapi.data.UserInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.tencent.tauth.IUiListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ComEntry {
    /**
     * Held weakly, so the context can be collected; every SocialAuthHelper and LoginManager call
     * here gets its context from this field, and get yields null after collection.
     */
    private WeakReference<Context> sAppContext;

    public ComEntry() {
        // Hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public void init(Context context) {
        // Replaces any earlier reference, so a second call switches all later methods to the new
        // context.
        this.sAppContext = new WeakReference(context);
    }

    public MGJComResponse isSetPassword(MGJComRequest mGJComRequest) {
        if (mGJComRequest == null || mGJComRequest.getMap() == null) {
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, (Object) null);
        }
        // A missing or null listener is allowed: the query is still sent, but its result is
        // dropped. A value of another type throws ClassCastException here, before the query is
        // sent.
        final ILoginService.ICallback iCallback = (ILoginService.ICallback) mGJComRequest.getMap().get("listener");
        DefaultFillUserInfoApi.getInstance().isSetPasswrod(new ExtendableCallback<HasSetPasswdData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            public void handleSetPassword(MGBaseData mGBaseData, HasSetPasswdData hasSetPasswdData) {
                if (iCallback != null) {
                    HashMap hashMap = new HashMap();
                    // Example: a reply with isSetPassword true reaches the listener as
                    // {isSetPassword=true}.
                    hashMap.put("isSetPassword", Boolean.valueOf(hasSetPasswdData.isSetPassword));
                    iCallback.onSuccess(hashMap);
                }
            }

            // Delegates to handleSetPassword, which reads hasSetPasswdData directly, so a success
            // reply must carry data.
            public void onSuccess(MGBaseData mGBaseData, HasSetPasswdData hasSetPasswdData) {
                handleSetPassword(mGBaseData, hasSetPasswdData);
            }

            // Failures are forwarded with the code and message as received.
            public void onFailure(int code, String msg) {
                if (iCallback != null) {
                    iCallback.onFailure(code, msg);
                }
            }
        });
        // Returned before the callback fires; the FAIL response above is the only error reported
        // synchronously.
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, (Object) null);
    }

    public MGJComResponse isMobileBind(MGJComRequest mGJComRequest) {
        if (mGJComRequest == null || mGJComRequest.getMap() == null) {
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, (Object) null);
        }
        final ILoginService.ICallback iCallback = (ILoginService.ICallback) mGJComRequest.getMap().get("listener");
        DefaultMobileMgrApi.getInstance().isBindMobile(new ExtendableCallback<BindMobileData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            public void handleBindMobile(MGBaseData mGBaseData, BindMobileData bindMobileData) {
                if (iCallback != null) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("isBindMobile", Boolean.valueOf(bindMobileData.isBindMobile));
                    // The mobile entry is added only when bound; an unbound account yields
                    // {isBindMobile=false} with no mobile key.
                    if (bindMobileData.isBindMobile) {
                        hashMap.put("mobile", bindMobileData.mobile);
                    }
                    iCallback.onSuccess(hashMap);
                }
            }

            public void onSuccess(MGBaseData mGBaseData, BindMobileData bindMobileData) {
                handleBindMobile(mGBaseData, bindMobileData);
            }

            public void onFailure(int code, String msg) {
                if (iCallback != null) {
                    iCallback.onFailure(code, msg);
                }
            }
        });
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, (Object) null);
    }

    public MGJComResponse getUserInfo(MGJComRequest mGJComRequest) {
        if (mGJComRequest == null || mGJComRequest.getMap() == null) {
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, (Object) null);
        }
        final ILoginService.ICallback iCallback = (ILoginService.ICallback) mGJComRequest.getMap().get("listener");
        DefaultFillUserInfoApi.getInstance().getUserInfoData(new ExtendableCallback<UserInfo>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            public void handleUserInfo(MGBaseData mGBaseData, UserInfo userInfo) {
                if (iCallback != null) {
                    // Copies six fields into the map by name; null fields stay as null values,
                    // which HashMap allows.
                    HashMap hashMap = new HashMap();
                    hashMap.put("uid", userInfo.uid);
                    hashMap.put("uname", userInfo.uname);
                    hashMap.put("avatar", userInfo.avatar);
                    hashMap.put("gender", userInfo.gender);
                    hashMap.put("introduce", userInfo.introduce);
                    hashMap.put("birthday", userInfo.birthday);
                    iCallback.onSuccess(hashMap);
                }
            }

            public void onSuccess(MGBaseData mGBaseData, UserInfo userInfo) {
                handleUserInfo(mGBaseData, userInfo);
            }

            public void onFailure(int code, String msg) {
                if (iCallback != null) {
                    iCallback.onFailure(code, msg);
                }
            }
        });
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, (Object) null);
    }

    public MGJComResponse updateUserInfo(MGJComRequest mGJComRequest) {
        if (mGJComRequest == null || mGJComRequest.getMap() == null) {
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, (Object) null);
        }
        Map map = mGJComRequest.getMap();
        final ILoginService.ICallback iCallback = (ILoginService.ICallback) map.get("listener");
        // Each field is optional: an absent key or null value is passed on as null, and any other
        // value as its toString, so the number 1 under gender becomes "1".
        Object uname = map.get("uname");
        Object avatar = map.get("avatar");
        Object gender = map.get("gender");
        Object introduce = map.get("introduce");
        Object birthday = map.get("birthday");
        DefaultFillUserInfoApi.getInstance().updateBaseUserInfo(uname == null ? null : uname.toString(), avatar == null ? null : avatar.toString(), gender == null ? null : gender.toString(), introduce == null ? null : introduce.toString(), birthday == null ? null : birthday.toString(), new ExtendableCallback<Object>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            public void onFailure(int code, String msg) {
                if (iCallback != null) {
                    iCallback.onFailure(code, msg);
                }
            }

            public void onSuccess(MGBaseData mGBaseData, Object obj) {
                if (iCallback != null) {
                    // Success carries no data: the listener gets an empty map.
                    iCallback.onSuccess(new HashMap(1));
                }
            }
        });
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, (Object) null);
    }

    public MGJComResponse qqSsoLogin(MGJComRequest mGJComRequest) {
        // containsKey only checks that the keys exist, so a key mapped to null passes this test
        // and reaches the casts below.
        if (mGJComRequest == null || mGJComRequest.getMap() == null || !mGJComRequest.getMap().containsKey("activity") || !mGJComRequest.getMap().containsKey("listener")) {
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, (Object) null);
        }
        // A value of the wrong type under either key throws ClassCastException from these casts,
        // after the key check has passed.
        Activity activity = (Activity) mGJComRequest.getMap().get("activity");
        IUiListener iUiListener = (IUiListener) mGJComRequest.getMap().get("listener");
        // The listener is handed to SocialAuthHelper unchanged; login results arrive there, not in
        // the returned response.
        SocialAuthHelper.getInstance(this.sAppContext.get()).qqLogin(activity, iUiListener);
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, (Object) null);
    }

    public MGJComResponse weixinSSOLogin(MGJComRequest mGJComRequest) {
        // Only activity is required here; unlike the QQ and Weibo paths, no listener is taken from
        // the request.
        if (mGJComRequest == null || mGJComRequest.getMap() == null || !mGJComRequest.getMap().containsKey("activity")) {
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, (Object) null);
        }
        SocialAuthHelper.getInstance(this.sAppContext.get()).weixinLogin((Activity) mGJComRequest.getMap().get("activity"));
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, (Object) null);
    }

    public MGJComResponse sinaSDKLogin(MGJComRequest mGJComRequest) {
        if (mGJComRequest == null || mGJComRequest.getMap() == null || !mGJComRequest.getMap().containsKey("activity") || !mGJComRequest.getMap().containsKey("listener")) {
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, (Object) null);
        }
        Activity activity = (Activity) mGJComRequest.getMap().get("activity");
        // Here the listener key must hold a WeiboAuthListener rather than an ICallback.
        WeiboAuthListener weiboAuthListener = (WeiboAuthListener) mGJComRequest.getMap().get("listener");
        SocialAuthHelper.getInstance(this.sAppContext.get()).weiboLogin(activity, weiboAuthListener);
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, (Object) null);
    }

    public MGJComResponse getTencent(MGJComRequest mGJComRequest) {
        // Ignores the request and carries the helper's Tencent object as the response payload.
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, SocialAuthHelper.getInstance(this.sAppContext.get()).getTencent());
    }

    public MGJComResponse getSsoHandler(MGJComRequest mGJComRequest) {
        // Same pattern as getTencent, returning the helper's SSO handler as the payload.
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, SocialAuthHelper.getInstance(this.sAppContext.get()).getSsoHandler());
    }

    public MGJComResponse logout(MGJComRequest mGJComRequest) {
        // Ignores the request; logout(true) is invoked and OK is returned whatever it does.
        LoginManager.getInstance(this.sAppContext.get()).logout(true);
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, (Object) null);
    }

    public MGJComResponse refreshSign(MGJComRequest mGJComRequest) {
        // Only listener is required. failureListener is optional, because get on an absent key
        // yields null, which is passed on as the failure listener.
        if (mGJComRequest == null || mGJComRequest.getMap() == null || !mGJComRequest.getMap().containsKey("listener")) {
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, (Object) null);
        }
        // Both values are cast here, so a non-null value of the wrong type throws
        // ClassCastException before refreshSign is called.
        LoginManager.getInstance(this.sAppContext.get()).refreshSign((ILoginService.OnSignRefreshListener) mGJComRequest.getMap().get("listener"), (ILoginService.OnSignRefreshFailedListener) mGJComRequest.getMap().get("failureListener"));
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, (Object) null);
    }
}

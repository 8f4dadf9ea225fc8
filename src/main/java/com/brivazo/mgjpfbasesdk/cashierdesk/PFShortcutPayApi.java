/*
 * Sends the cashier's shortcut-payment requests through the shared BaseApi client. The requests
 * are a pre-payment lookup, an SMS code request, and the payment itself in a raw-response form and
 * a decoded form. Both payment calls first fetch a random number from PFPwdApi. When no password
 * token is given, that number builds an RSA key used to encrypt the password, so a payment request
 * goes out only after the fetch succeeds. Results and failures go to the caller's callback, and
 * most methods skip the callback when it is null.
 */
package com.brivazo.mgjpfbasesdk.cashierdesk;

import android.text.TextUtils;

import com.ixronex.utils.MGPreferenceManager;
import com.bellano.api.BaseApi;
import com.bellano.api.RawCallback;
import com.bellano.api.UnpackUICallback;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.data.PFSrandNum;
import com.brivazo.mgjpfbasesdk.data.PFUICallback;
import com.brivazo.mgjpfbasesdk.pwd.PFPwdApi;
import com.brivazo.mgjpfcommon.utils.LogUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import proguard.annotation.KeepClassMembers;

public class PFShortcutPayApi {
    public PFShortcutPayApi(){}
    /**
     * bankNum and bindId are left out when empty, but _pid and payId are always put, even when
     * null. freePwdEnable reads a stored preference that defaults to true, so a device that never
     * saved it sends "1".
     */
    public static void preShortcutPay(String _pid, String bankNum, String payId, String bindId, int modouUse, final PFUICallback<PFPreShortcutPayInfo> callback) {

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(bankNum)) {
            params.put("bankNum", bankNum);
        }
        params.put("_pid", _pid);
        params.put("payId", payId);
        if (!TextUtils.isEmpty(bindId)) {
            params.put("bindId", bindId);
        }
        params.put("modouUse", String.valueOf(modouUse));
        params.put("freePwdEnable", MGPreferenceManager.instance().getBoolean("freePassWordEnable", true) ? "1" : "0");

        BaseApi.getInstance().get(PFPayBaseApi.genCashierReqApi("preShortcutPay"), params, true, new UnpackUICallback( ) {

            @Override
            public void onSuccess(String s) {
                // With a null callback the response is dropped without being decoded.
                if (callback != null) {
                    PFPreShortcutPayInfo result = BaseApi.getInstance().decodeSafely(s, PFPreShortcutPayInfo.class);
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int innerCode, String msg) {
                if (callback != null) {
                    callback.onFailure(innerCode, msg);
                }
            }
        });
    }

    /**
     * Unlike the other requests, the full url comes from the caller rather than from
     * genCashierReqApi. The int returned by BaseApi.get is handed back unchanged.
     */
    public static int sendSmsWhenPay(final String url, final String payId, final String outPayId, final String bindId, final String tradeMark, final PFUICallback<PFSmsInfo> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(payId)) {
            params.put("payId", payId);
        }
        params.put("outPayId", outPayId);
        params.put("bindId", bindId);
        if (!TextUtils.isEmpty(tradeMark)) {
            params.put("tradeMark", tradeMark);
        }

        return BaseApi.getInstance().get(url, params, true, new UnpackUICallback() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    PFSmsInfo smsInfo = BaseApi.getInstance().decodeSafely(s, PFSmsInfo.class);
                    callback.onSuccess(smsInfo);
                }
            }

            @Override
            public void onFailure(int innerCode, String msg) {
                if (callback != null) {
                    callback.onFailure(innerCode, msg);
                }
            }
        });
    }

    /**
     * callback must be non-null, because every path here calls it without a check.
     */
    public static void shortcutPay(String _pid, String payId, String bindId, String outPayId, boolean isFreeSmsCode, String verifyCode, String tradeMark, String passwordToken, String pwd, final RawCallback callback) {
        PFPwdApi.getSrandNum(new PFUICallback<PFSrandNum>() {
            @Override
            public void onSuccess(PFSrandNum srandNumInfo) {
                String randNum = srandNumInfo.getRandNum();
                Map<String, String> params = new HashMap<>();
                params.put("_pid", _pid);
                params.put("payId", payId);
                params.put("bindId", bindId);
                params.put("outPayId", outPayId);
                params.put("tradeMark", tradeMark);
                params.put("isFreeSmsCode", isFreeSmsCode ? "1" : "0");
                // SMS-free payments send no verifyCode key at all, not even an empty value.
                if (!isFreeSmsCode) { //免短信的情况下，不传验证码
                    params.put("verifyCode", verifyCode);
                }

                // passwordToken wins over pwd, and if both are empty no credential is sent. If key
                // building or encryption throws, the failure goes to the callback and no request
                // is sent.
                try {
                    if (!TextUtils.isEmpty(passwordToken)) {
                        params.put("passwordToken", passwordToken);
                    } else if (!TextUtils.isEmpty(pwd)) {
                        RSAPublicKey key = PFPwdApi.getKey(randNum);
                        String encodePWD = PFPwdApi.getEncryptedPwd(pwd, key);
                        params.put("pwd", encodePWD);
                    }
                } catch (Exception e) {
                    LogUtils.logStackTrace(e);
                    callback.onFailure(-1, e.getMessage());
                    return;
                }

                // The raw callback receives the response as BaseApi delivers it, without decoding
                // it into a type.
                BaseApi.getInstance().get(PFPayBaseApi.genCashierReqApi("shortcutPay"), params, true, callback);
            }

            @Override
            public void onFailure(int i, String s) {
                // A failed random-number fetch passes through its own code and message, and no
                // payment request is made.
                callback.onFailure(i, s);
            }
        });
    }

    /**
     * Writes passwordToken or the encrypted pwd into the caller's own params map. The map is
     * therefore changed after the call, and reusing it carries the credential into the next
     * request.
     */
    public static void shortcutPayAsync(final HashMap<String, String> params, final String passwordToken, final String pwd, final PFUICallback<ShortcutPayAsyncResult> callback) {
        PFPwdApi.getSrandNum(new PFUICallback<PFSrandNum>() {
            @Override
            public void onSuccess(PFSrandNum srandNumInfo) {
                String randNum = srandNumInfo.getRandNum();

                try {
                    // Same rule as shortcutPay: a token wins over pwd, and when both are empty no
                    // credential is added.
                    if (!TextUtils.isEmpty(passwordToken)) {
                        params.put("passwordToken", passwordToken);
                    } else if (!TextUtils.isEmpty(pwd)) {
                        RSAPublicKey key = PFPwdApi.getKey(randNum);
                        String encodePWD = PFPwdApi.getEncryptedPwd(pwd, key);
                        params.put("pwd", encodePWD);
                    }
                } catch (Exception e) {
                    // A failure in key building or encryption is reported as code -1 with the
                    // exception message.
                    LogUtils.logStackTrace(e);
                    if (callback != null) {
                        callback.onFailure(-1, e.getMessage());
                    }
                    return;
                }

                // The response is decoded into ShortcutPayAsyncResult before it reaches the
                // callback.
                BaseApi.getInstance().get(PFPayBaseApi.genCashierReqApi("shortcutPay"), params, true, new UnpackUICallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (callback != null) {
                            ShortcutPayAsyncResult result = BaseApi.getInstance().decodeSafely(s, ShortcutPayAsyncResult.class);
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if (callback != null) {
                            callback.onFailure(i, s);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                if (callback != null) {
                    callback.onFailure(i, s);
                }
            }
        });
    }

    /**
     * Decoded from the payment response. The keep annotation preserves the field names that
     * decoding relies on.
     */
    @KeepClassMembers
    public static class ShortcutPayAsyncResult {
        public int queryDelay;
        public int maxQueryDelay;
    }
}

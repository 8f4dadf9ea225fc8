/*
 * Static request helpers for balance withdrawal and recharge that report back through an optional
 * PFUICallback. Withdraw and recharge-pay first fetch a random number with PFPwdApi.getSrandNum
 * and derive an AES key from it. They encrypt the password with AES and then RSA, put it with the
 * other fields into a parameter map, and send it: GET to withdrawApply, POST to rechargePay. The
 * recharge-info call skips encryption and is a single GET that returns BaseApi's int result. Every
 * method accepts a null callback, and every failure path forwards a code and message.
 */
package com.brivazo.purse.balance;

import com.bellano.api.BaseApi;
import com.bellano.api.UnpackUICallback;
import com.brivazo.mgjpfbasesdk.data.PFSrandNum;
import com.brivazo.mgjpfbasesdk.data.PFUICallback;
import com.brivazo.mgjpfbasesdk.pwd.PFPwdApi;
import com.brivazo.mgjpfbasesdk.utils.AESUtil;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import com.brivazo.mgjpfbasesdk.utils.RSAUtil;
import com.brivazo.purse.api.PurseApi;
import com.brivazo.purse.balance.recharge.RechargeCaptchaIndexInfo;

import java.util.HashMap;
import java.util.Map;

public class BalanceTransactionApi {
    /** 提现申请 */
    public static void submitWithdraw(final String money, final String bindId, final String pwd,
                                      final PFUICallback<BalanceTransactionResultInfo> callback) {
        // The AES key depends on the random number, so the request can only be built inside this
        // callback.
        PFPwdApi.getSrandNum(new PFUICallback<PFSrandNum>() {
            @Override
            public void onSuccess(PFSrandNum info) {
                String randNum = info.getRandNum();
                String key = AESUtil.getKey(randNum);
                Map<String, String> map = new HashMap<String, String>();
                map.put("money", money);
                map.put("bindId", bindId);
                try {
                    // The RSA step encrypts the AES output, not the plain password, so both steps
                    // must run in this order.
                    String encrypt = AESUtil.encrypt(pwd, key);
                    encrypt = RSAUtil.encrypt(encrypt);
                    map.put("pwd", encrypt);
                    map.put("pwdVersion", "1");
                } catch (Exception e) {
                    LogUtils.logStackTrace(e);
                    if (null != callback) {
                        callback.onFailure(-1, e.getMessage());
                    }
                    return;
                }
                // The decoded BalanceTransactionResultInfo goes to callback.onSuccess. Server
                // failures pass through with their own code and message.
                BaseApi.getInstance().get(PurseApi.purseUrl("withdrawApply"), map, true, new UnpackUICallback() {
                    @Override
                    public void onSuccess(String resultData) {
                        if (null != callback) {
                            BalanceTransactionResultInfo result = BaseApi.getInstance().decodeSafely(resultData, BalanceTransactionResultInfo.class);
                            callback.onSuccess(result);
                        }
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        if (null != callback) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed random-number fetch ends the flow before any password handling, passing
                // on that call's code and message.
                if (null != callback) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /** 充值初始化 */
    public static int getRechargeCaptchaInfo(String bindId, String bankNum, String money,
                                             final PFUICallback<RechargeCaptchaIndexInfo> callback ) {
        // A null bindId or bankNum is left out of the parameters rather than sent. money is always
        // put, even when null.
        Map<String, String> map = new HashMap<String, String>();
        if (bindId != null) {
            map.put("bindId",bindId);
        }
        if (bankNum != null) {
            map.put("bankNum",bankNum);
        }
        map.put("money", money);
        String url = PurseApi.purseUrl("rechargeInfo");
        // The int from BaseApi.get is returned to the caller unchanged.
        return BaseApi.getInstance().get(url, map, true, new UnpackUICallback() {
            @Override
            public void onSuccess(String resultData) {
                if (null != callback) {
                    RechargeCaptchaIndexInfo data = BaseApi.getInstance().decodeSafely(resultData,RechargeCaptchaIndexInfo.class);
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (null != callback) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /** 提交充值信息 */
    public static void submitRecharge(final String outPayId, final String tradeMark, final String bindId, final String pwd, final String verifyCode, final PFUICallback<BalanceTransactionResultInfo> callback) {
        // Follows the same random-number, AES-then-RSA flow as submitWithdraw, but sends the trade
        // fields and verifyCode by POST to rechargePay.
        PFPwdApi.getSrandNum(new PFUICallback<PFSrandNum>() {
            @Override
            public void onSuccess(PFSrandNum info) {
                String randNum = info.getRandNum();
                String key = AESUtil.getKey(randNum);
                Map<String, String> map = new HashMap<String, String>();
                map.put("outPayId", outPayId);
                map.put("tradeMark", tradeMark);
                map.put("bindId", bindId);
                try {
                    String encrypt = AESUtil.encrypt(pwd, key);
                    encrypt = RSAUtil.encrypt(encrypt);
                    map.put("pwd", encrypt);
                    map.put("pwdVersion", "1");
                } catch (Exception e) {
                    // An encryption error reports -1 and stops before verifyCode is added or
                    // anything is posted.
                    LogUtils.logStackTrace(e);
                    if (null != callback) {
                        callback.onFailure(-1, e.getMessage());
                    }
                    return;
                }
                // verifyCode is sent as given, without encryption, and is added only after the
                // password was encrypted.
                map.put("verifyCode",verifyCode);
                BaseApi.getInstance().post(PurseApi.purseUrl("rechargePay"), map, true, new UnpackUICallback() {
                    @Override
                    public void onSuccess(String resultData) {
                        if (null != callback) {
                            BalanceTransactionResultInfo result = BaseApi.getInstance().decodeSafely(resultData, BalanceTransactionResultInfo.class);
                            callback.onSuccess(result);
                        }
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        if (null != callback) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed random-number fetch is forwarded unchanged, so no recharge request is
                // made.
                if (null != callback) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}

/*
 * Makes static calls to the pay platform through BaseApi.getMWP, each with a response class whose
 * result field ResultCallback unwraps for a PFUICallback. A separate RSA path has getKey build a
 * key from a random number and getEncryptedPwd encrypt with it. Only checkPasswordCorrect sends
 * parameters: the password, encrypted by PwdService.encryptPwd.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.util.Base64;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.mgjpfbasesdk.data.PFCheckPwdCorrectResult;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.data.PFSrandNum;
import com.brivazo.mgjpfbasesdk.data.PFUICallback;
import com.brivazo.security.EncryptUtils;
import com.ixronex.utils.CryptoUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * The payment password calls of the pay platform with callbacks: the one-time random number, the
 * check of an entered password and whether one is set. A password travels AES-encrypted under
 * the random number's key (the first 16 hex digits of its MD5), or RSA-encrypted under the key
 * that the random number gives (its hex modulus, exponent 65537).
 */
public class PFPwdApi {
    /**
     * 65537 is the usual RSA public exponent; the random number supplies only the modulus.
     */
    private static final BigInteger RSA_EXPONENT = BigInteger.valueOf(65537);

    /**
     * These are the response shapes handed to getMWP as the class to build; each carries the
     * platform's answer in result.
     */
    public static class SrandNumData extends MGBaseData {
        public PFSrandNum result;
    }

    public static class CheckPwdData extends MGBaseData {
        public PFCheckPwdCorrectResult result;
    }

    public static class PwdSetData extends MGBaseData {
        public PFPwdSetInfo result;
    }

    /** The answer's result, or the failure, handed on to the pay platform's callback. */
    private abstract static class ResultCallback<D extends MGBaseData, T> implements UICallback<D> {
        private final PFUICallback<T> callback;

        ResultCallback(PFUICallback<T> callback) {
            this.callback = callback;
        }

        abstract T result(D data);

        @Override
        public void onSuccess(D data) {
            T result = result(data);
            // A reply without a result becomes a failure with code -1 and message "no result", so
            // the callers' onSuccess never receives null.
            if (result == null) {
                callback.onFailure(-1, "no result");
            } else {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            callback.onFailure(code, msg);
        }
    }

    public static void getSrandNum(PFUICallback<PFSrandNum> callback) {
        BaseApi.getInstance().getMWP("", "mwp.pay_cashier.getSrandNum", "1", false, null, SrandNumData.class,
                new ResultCallback<SrandNumData, PFSrandNum>(callback) {
                    @Override
                    PFSrandNum result(SrandNumData data) {
                        return data.result;
                    }
                });
    }

    public static void checkPasswordCorrect(String pwd, String srand, PFUICallback<PFCheckPwdCorrectResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The hex MD5 of srand, cut to its first 16 characters, is the AES key; a 32-digit digest
        // keeps its first half. If encryption throws, encryptPwd logs it and returns an empty
        // string, which is still sent as pwd.
        params.put("pwd", PwdService.encryptPwd(pwd, CryptoUtils.getInstance().md5(srand).substring(0, 16)));
        BaseApi.getInstance().getMWP("", "mwp.payuser.checkPassword", "1", false, params, CheckPwdData.class,
                new ResultCallback<CheckPwdData, PFCheckPwdCorrectResult>(callback) {
                    @Override
                    PFCheckPwdCorrectResult result(CheckPwdData data) {
                        return data.result;
                    }
                });
    }

    public static void checkPwdSet(PFUICallback<PFPwdSetInfo> callback) {
        BaseApi.getInstance().getMWP("", "mwp.payuser.getPwdSetInfo", "1", false, null, PwdSetData.class,
                new ResultCallback<PwdSetData, PFPwdSetInfo>(callback) {
                    @Override
                    PFPwdSetInfo result(PwdSetData data) {
                        return data.result;
                    }
                });
    }

    public static RSAPublicKey getKey(String randNum) throws Exception {
        // randNum is read as a base-16 integer and used as the modulus; text that is not hex
        // throws NumberFormatException, and the caller must handle the declared Exception from
        // KeyFactory.
        return (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(new BigInteger(randNum, 16), RSA_EXPONENT));
    }

    public static String getEncryptedPwd(String pwd, RSAPublicKey key) {
        // getEncoded gives the key's X.509 DER form, encoded here as Base64 without line breaks,
        // as the string key the native encryptor takes.
        return EncryptUtils.encryptRSAWithPublicKeyNative(pwd, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
    }
}

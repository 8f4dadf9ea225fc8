package com.brivazo.stubserver;

import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the pay platform's user backend: one-time random numbers, the payment password
 * (set, checked, changed, reset after an SMS code) and its status, the member's phone and the
 * real-name record. Each random number is the hex modulus of an RSA key pair made for it (public
 * exponent 65537). A password arrives AES-encrypted under the last random number issued (key:
 * the MD5 of the first 16 hex digits of its MD5), or RSA-encrypted (PKCS#1) under the public key
 * that number gives, so only a password that the app encrypted for this server is read. Also the
 * platform's list of input check errors (/mock/error/cwlist.json). State lives in
 * StubServer.store.
 */
final class PayRoutes {

    static final String RAND = "pay.randNum";
    static final String RAND_KEY = "pay.randNum.privateKey";
    static final String PASSWORD = "pay.password";
    static final String SMS_CODE = "pay.sms.code:";
    static final String SMS_VERIFIED = "pay.sms.verified";
    static final String PHONE = "pay.phone";
    static final String REAL_NAME = "pay.realName";
    static final String CERT_NO = "pay.certNo";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger BIZ_NO = new AtomicInteger();
    private static final KeyPairGenerator RSA;

    static {
        try {
            RSA = KeyPairGenerator.getInstance("RSA");
            RSA.initialize(new RSAKeyGenParameterSpec(1024, RSAKeyGenParameterSpec.F4), RANDOM);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private PayRoutes() {
    }

    static void register() {
        NetworkRoutes.gw("mwp.pay_cashier.getSrandNum", "1", data -> {
            KeyPair pair;
            synchronized (RSA) {
                pair = RSA.generateKeyPair();
            }
            String rand = ((RSAPublicKey) pair.getPublic()).getModulus().toString(16);
            StubServer.store.put(RAND_KEY, pair.getPrivate());
            StubServer.store.put(RAND, rand);
            JsonObject result = new JsonObject();
            result.addProperty("randNum", rand);
            return result;
        });
        NetworkRoutes.gw("mwp.payuser.checkPassword", "1", data -> {
            String password = (String) StubServer.store.get(PASSWORD);
            if (password == null) {
                throw new NetworkRoutes.Refused(5001, "尚未设置支付密码");
            }
            JsonObject result = new JsonObject();
            boolean correct = password.equals(pwd(data, "pwd"));
            result.addProperty("success", correct);
            if (!correct) {
                result.addProperty("type", "retry");
                result.addProperty("desc", "支付密码错误，请重试");
            }
            return result;
        });
        NetworkRoutes.gw("mwp.payuser.setPassword", "1", data -> {
            if (StubServer.store.containsKey(PASSWORD)) {
                throw new NetworkRoutes.Refused(5002, "支付密码已设置");
            }
            String pwd = pwd(data, "pwd");
            if (!pwd.equals(pwd(data, "confirmPwd"))) {
                throw new NetworkRoutes.Refused(5003, "两次输入的密码不一致");
            }
            return store(pwd);
        });
        NetworkRoutes.gw("mwp.payuser.modifyPassword", "1", data -> {
            if (!pwd(data, "oldPwd").equals(StubServer.store.get(PASSWORD))) {
                throw new NetworkRoutes.Refused(5004, "原支付密码错误");
            }
            return store(pwd(data, "pwd"));
        });
        NetworkRoutes.gw("mwp.payuser.resetPassword", "1", data -> {
            if (StubServer.store.remove(SMS_VERIFIED) == null) {
                throw new NetworkRoutes.Refused(5005, "请先验证短信验证码");
            }
            return store(pwd(data, "pwd"));
        });
        NetworkRoutes.gw("mwp.payuser.getPwdStatus", "1", data -> {
            JsonObject result = new JsonObject();
            result.addProperty("isSetPassword", StubServer.store.containsKey(PASSWORD));
            result.addProperty("lockState", 0);
            result.addProperty("freeLockTime", "0");
            return result;
        });
        NetworkRoutes.gw("mwp.payuser.getUserMemberInfo", "1", data -> {
            JsonObject result = new JsonObject();
            result.addProperty("phone", phone() == null ? "" : phone());
            return result;
        });
        // a code sent to the member's phone when the account (phone) and ID number are the member's
        NetworkRoutes.gw("mwp.payuser.sendVerSmsReq", "1", data -> {
            if (!data.has("account")) {
                // the wallet's phone change: a code to the member's phone, or to the new phone given
                return PurseRoutes.phoneChangeSms(data);
            }
            if (!text(data, "account").equals(phone())
                    || !text(data, "certNo").equalsIgnoreCase((String) StubServer.store.getOrDefault(CERT_NO, ""))) {
                throw new NetworkRoutes.Refused(5006, "手机号或身份证号不正确");
            }
            String bizNo = "FP" + BIZ_NO.incrementAndGet();
            StubServer.store.put(SMS_CODE + bizNo, String.format("%06d", RANDOM.nextInt(1000000)));
            JsonObject result = new JsonObject();
            result.addProperty("bizNo", bizNo);
            result.addProperty("sendMsg", "验证码已发送");
            return result;
        });
        NetworkRoutes.gw("mwp.payuser.verifySmsReq", "1", data -> {
            Object code = StubServer.store.get(SMS_CODE + text(data, "bizNo"));
            if (code == null || !code.equals(text(data, "verifyCode"))) {
                throw new NetworkRoutes.Refused(5007, "验证码错误");
            }
            StubServer.store.remove(SMS_CODE + text(data, "bizNo"));
            StubServer.store.put(SMS_VERIFIED, Boolean.TRUE);
            return "";
        });
        // the platform's list of input check errors (code -> message and dialog buttons), which the
        // app prefers to the list it ships; the result is the list as JSON text
        StubServer.route("/mock/error/cwlist.json", call -> {
            JsonObject list = new JsonObject();
            list.add("441006", inputError("持卡人姓名请填写中文"));
            list.add("451003", inputError("银行卡号校验未通过，请核对卡号"));
            list.add("461005", inputError("请填写11位手机号码"));
            JsonObject answer = new JsonObject();
            JsonObject status = new JsonObject();
            status.addProperty("code", 1001);
            status.addProperty("msg", "");
            answer.add("status", status);
            answer.addProperty("result", list.toString());
            return answer.toString();
        });
        NetworkRoutes.gw("mwp.payuser_portal.getRealName", "1", data -> {
            JsonObject result = new JsonObject();
            Object name = StubServer.store.get(REAL_NAME);
            result.addProperty("isRealName", name != null);
            if (name != null) {
                result.addProperty("realName", (String) name);
                result.addProperty("certNo", (String) StubServer.store.get(CERT_NO));
            }
            return result;
        });
    }

    /** The member's phone: the one changed at the platform, else the signed-in account's; or null. */
    static String phone() {
        Object phone = StubServer.store.get(PHONE);
        return phone != null ? (String) phone : LoginRoutes.currentMobile();
    }

    private static JsonObject inputError(String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("msg", msg);
        error.addProperty("priority", "1");
        error.addProperty("leftButton", "取消");
        error.addProperty("rightButton", "重新填写");
        return error;
    }

    /** A password takes six digits; it is kept, and the main app's password-set flag follows it. */
    private static String store(String pwd) throws NetworkRoutes.Refused {
        if (!pwd.matches("\\d{6}")) {
            throw new NetworkRoutes.Refused(5008, "支付密码须为6位数字");
        }
        StubServer.store.put(PASSWORD, pwd);
        StubServer.store.put(AppRoutes.PAY_PASSWORD_SET, Boolean.TRUE);
        return "";
    }

    private static String text(JsonObject data, String name) {
        return data.has(name) ? data.get(name).getAsString() : "";
    }

    /** Refuses a payment whose password (field pwd) is not the member's. */
    static void checkPassword(JsonObject data) throws NetworkRoutes.Refused {
        if (!pwd(data, "pwd").equals(StubServer.store.get(PASSWORD))) {
            throw new NetworkRoutes.Refused(5004, "支付密码错误");
        }
    }

    /**
     * The password under name, decrypted with the key of the last random number issued: a cipher
     * text of the RSA key's length is RSA, any other AES.
     */
    static String pwd(JsonObject data, String name) throws NetworkRoutes.Refused {
        Object rand = StubServer.store.get(RAND);
        if (rand == null || !data.has(name)) {
            throw new NetworkRoutes.Refused(5009, "缺少支付密码");
        }
        try {
            byte[] sent = Base64.getDecoder().decode(data.get(name).getAsString());
            if (sent.length * 2 == rand.toString().length()) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, (PrivateKey) StubServer.store.get(RAND_KEY));
                return new String(rsa.doFinal(sent), "UTF-8");
            }
            String seed = md5Hex(rand.toString()).substring(0, 16);
            byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(sent), "UTF-8");
        } catch (Exception e) {
            throw new NetworkRoutes.Refused(5010, "支付密码无法解密");
        }
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 255));
        }
        return hex.toString();
    }
}

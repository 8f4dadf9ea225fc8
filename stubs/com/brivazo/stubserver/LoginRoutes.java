package com.brivazo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * Stand-in for the account backend (the login module's gateway apis, /gw/{api}/{version}): users
 * register with a phone, an SMS code and a password, log in with name or phone and password, bind
 * phones and third-party accounts, and change their password, name and phone. Passwords arrive as
 * RSA(md5(password)) under the public key of a one-time token from security.getToken; the users,
 * the codes sent by "SMS" and the signed-in user live in {@link StubServer#store}:
 * "login:user:&lt;uid&gt;", "login:name:&lt;name&gt;", "login:mobile:&lt;phone&gt;", "login:third:&lt;kind&gt;:&lt;id&gt;",
 * "login:sms:&lt;phone&gt;" (the last code sent to that phone) and "login:current" (the uid of the
 * last login). A call is the signed-in user's whose session it carries (NetworkRoutes.member); one
 * whose session has another sign than the user's is refused as expired, but for the sign refresh,
 * which takes the user's token.
 * A login by phone number asks for an SMS check first (securityLevel 3 under a check key); after
 * three wrong passwords a login needs the code of an image captcha ("login:captcha:&lt;captkey&gt;").
 * A refused call answers ret "FAIL_BIZ_&lt;code&gt;".
 */
final class LoginRoutes {

    /** A user of the backend. */
    static final class User {
        String uid;
        String uname;
        String pwdMd5;
        String mobile;
        String avatar = "";
        String sign;
        String token;
        boolean identityChecked;
    }

    /** A refused call: the code and message that the app shows. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Api {
        Object answer(JsonObject data) throws Exception;
    }

    /** Wrong name or password. */
    static final int WRONG_PASSWORD = 40010001;
    /** The login needs the image captcha (after repeated wrong passwords). */
    static final int NEED_CAPTCHA = 40010003;
    /** A wrong or expired SMS code. */
    static final int WRONG_SMS_CODE = 40020001;
    /** The phone belongs to a registered user already. */
    static final int MOBILE_REGISTERED = 40020002;
    /** A call that needs a signed-in user. */
    static final int NOT_LOGGED_IN = 40030001;
    /** A password token or register token that is unknown or used. */
    static final int BAD_TOKEN = 40040001;
    /** Wrong passwords after which a login needs the captcha. */
    static final int CAPTCHA_AFTER = 3;

    private static final Gson GSON = new Gson();
    private static KeyPair sKeys;

    private LoginRoutes() {
    }

    static void register() {
        api("mwp.apollo.security.getToken", "1", data -> {
            String token = UUID.randomUUID().toString();
            StubServer.store.put("login:pwdtoken:" + token, Boolean.TRUE);
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            result.addProperty("publicKey", Base64.getEncoder().encodeToString(keys().getPublic().getEncoded()));
            return result;
        });
        api("mwp.apollo.validate.loginconfig", "1", data -> {
            JsonObject result = new JsonObject();
            result.addProperty("securityLevel", 0);
            return result;
        });
        api("mwp.apollo.login.login", "2", LoginRoutes::login);
        // the image captcha: a picture of a new four-digit code, kept for the captcha key it was drawn for
        StubServer.route("/nmapi/util/v1/util/captchaimg", call -> {
            String code = String.format("%04d", (int) (Math.random() * 10000));
            StubServer.store.put("login:captcha:" + call.param("captkey", ""), code);
            return StubServer.PNG_BODY + Base64.getEncoder().encodeToString(picture(code));
        });
        // the SMS check that a login by phone number asks for
        api("mwp.apollo.validate.problem.get", "1", data -> {
            User user = verifying(str(data, "code"));
            sendSms(user.mobile);
            JsonObject result = new JsonObject();
            result.addProperty("checkTitle", "短信验证");
            result.addProperty("checkText", "验证码已发送至 " + mask(user.mobile));
            result.addProperty("checkHint", "请输入短信验证码");
            result.addProperty("checkButton", "重新发送");
            result.addProperty("checkKey", str(data, "code"));
            result.addProperty("checkInterval", 60);
            return result;
        });
        api("mwp.apollo.validate.problem.check", "1", data -> {
            User user = verifying(str(data, "code"));
            checkSms(user.mobile, str(data, "answer"));
            StubServer.store.remove("login:verify:" + str(data, "code"));
            return session(user, 0);
        });
        api("mwp.apollo.login.logout", "1", data -> {
            StubServer.store.remove("login:current");
            return new JsonObject();
        });
        api("mwp.apollo.login.refreshsign", "1", data -> {
            User user = current();
            if (!user.token.equals(str(data, "token"))) {
                throw new Refused(BAD_TOKEN, "登录已失效");
            }
            user.sign = UUID.randomUUID().toString();
            JsonObject refreshed = session(user, 0);
            // the sign that the API client's profile (CoreRoutes) takes from now on
            StubServer.store.put("core.sign", user.sign);
            return refreshed;
        });
        // registration: an SMS code to a new phone, its check, then the password
        api("mwp.apollo.register.getRegisterSms", "1", data -> {
            String mobile = str(data, "mobile");
            if (StubServer.store.containsKey("login:mobile:" + mobile)) {
                throw new Refused(MOBILE_REGISTERED, "该手机号已注册，请直接登录");
            }
            sendSms(mobile);
            return status(0);
        });
        api("mwp.apollo.register.checkRegisterSms", "1", data -> {
            String mobile = str(data, "mobile");
            checkSms(mobile, str(data, "code"));
            String registerToken = UUID.randomUUID().toString();
            StubServer.store.put("login:register:" + registerToken, mobile);
            JsonObject result = status(0);
            result.addProperty("registerToken", registerToken);
            return result;
        });
        api("mwp.apollo.register.doRegister", "1", data -> {
            Object mobile = StubServer.store.remove("login:register:" + str(data, "registerToken"));
            if (mobile == null) {
                throw new Refused(BAD_TOKEN, "注册已过期，请重新获取验证码");
            }
            User user = newUser("user" + mobile.toString().substring(Math.max(0, mobile.toString().length() - 4)), (String) mobile);
            user.pwdMd5 = password(data, "password");
            return session(user, 0);
        });
        // the signed-in user's password and profile
        api("mwp.apollo.security.isSetPassword", "1", data -> {
            JsonObject result = new JsonObject();
            result.addProperty("isSetPassword", current().pwdMd5 != null);
            return result;
        });
        api("mwp.apollo.security.setPassword", "1", data -> {
            User user = current();
            String oldPassword = str(data, "oldPassword");
            String newMd5 = password(data, "newPassword");
            if (user.pwdMd5 != null && !user.pwdMd5.equals(decrypt(oldPassword))) {
                throw new Refused(WRONG_PASSWORD, "当前密码错误");
            }
            user.pwdMd5 = newMd5;
            return new JsonObject();
        });
        // a password's strength: refused without a signed-in user; nothing asks for it again, so it is not kept
        api("mwp.mgsSecurityproduct.savePasswordStrength", "1", data -> {
            current();
            return new JsonObject();
        });
        api("mwp.apollo.profile.checkUname", "1", data -> {
            String uname = str(data, "uname");
            JsonObject result = new JsonObject();
            Object owner = StubServer.store.get("login:name:" + uname);
            boolean taken = owner != null && !owner.equals(currentOrNull());
            result.addProperty("status", taken ? 1 : 0);
            if (taken) {
                result.addProperty("msg", "该昵称已被使用");
                JsonArray recommend = new JsonArray();
                for (int i = 1; recommend.size() < 2; i++) {
                    if (!StubServer.store.containsKey("login:name:" + uname + i)) {
                        recommend.add(uname + i);
                    }
                }
                result.add("recommend", recommend);
            }
            return result;
        });
        api("mwp.apollo.profile.avatar.save", "1", data -> {
            User user = current();
            String uname = str(data, "uname");
            Object owner = StubServer.store.get("login:name:" + uname);
            if (owner != null && !owner.equals(user.uid)) {
                throw new Refused(MOBILE_REGISTERED, "该昵称已被使用");
            }
            StubServer.store.remove("login:name:" + user.uname);
            user.uname = uname;
            StubServer.store.put("login:name:" + uname, user.uid);
            if (!str(data, "avatar").isEmpty()) {
                user.avatar = str(data, "avatar");
            }
            JsonObject result = new JsonObject();
            result.addProperty("uname", user.uname);
            result.addProperty("avatar", user.avatar);
            return result;
        });
        api("mwp.apollo.profile.userinfo.getBaseUserInfo", "1", data -> {
            User user = current();
            JsonObject result = new JsonObject();
            result.addProperty("uid", user.uid);
            result.addProperty("uname", user.uname);
            result.addProperty("avatar", user.avatar);
            result.addProperty("mobile", user.mobile == null ? "" : mask(user.mobile));
            return result;
        });
        api("mwp.aston.isSendCoupon", "1.0", data -> {
            JsonObject result = new JsonObject();
            result.addProperty("isSendCoupon", false);
            return result;
        });
        // the bound phone: its check, then an SMS to the old phone, then one to the new phone
        api("mwp.apollo.profile.mobile.isBindMobile", "1", data -> {
            User user = current();
            JsonObject result = new JsonObject();
            result.addProperty("isBindMobile", user.mobile != null);
            result.addProperty("mobile", user.mobile == null ? "" : mask(user.mobile));
            return result;
        });
        api("mwp.apollo.profile.mobile.getChangeMobileSms", "1", data -> {
            sendSms(current().mobile);
            return status(0);
        });
        api("mwp.apollo.profile.mobile.checkChangeMobileSms", "1", data -> {
            User user = current();
            checkSms(user.mobile, str(data, "code"));
            String token = UUID.randomUUID().toString();
            StubServer.store.put("login:changemobile:" + token, user.uid);
            JsonObject result = new JsonObject();
            result.addProperty("changeMobileToken", token);
            return result;
        });
        api("mwp.apollo.validate.identity.isIdentityChecked", "1", data -> {
            JsonObject result = new JsonObject();
            result.addProperty("isIdentityChecked", current().identityChecked);
            return result;
        });
        api("mwp.apollo.profile.mobile.getBindMobileSms", "1", data -> {
            changeMobileUser(data);
            String mobile = str(data, "mobile");
            if (StubServer.store.containsKey("login:mobile:" + mobile)) {
                throw new Refused(MOBILE_REGISTERED, "该手机号已绑定其他账号");
            }
            sendSms(mobile);
            return status(0);
        });
        api("mwp.apollo.profile.mobile.checkBindMobileSms", "1", data -> {
            User user = changeMobileUser(data);
            String mobile = str(data, "mobile");
            checkSms(mobile, str(data, "code"));
            StubServer.store.remove("login:changemobile:" + str(data, "changeMobileToken"));
            if (user.mobile != null) {
                StubServer.store.remove("login:mobile:" + user.mobile);
            }
            user.mobile = mobile;
            StubServer.store.put("login:mobile:" + mobile, user.uid);
            return status(0);
        });
        // third-party accounts: login by the token a sign-in service handed out, then a phone
        api("mwp.apollo.third.callbackByToken", "2", data -> thirdLogin(str(data, "third"), str(data, "thirdId")));
        api("mwp.apollo.third.callbackByCode", "2", data -> thirdLogin("weixin", str(data, "code")));
        api("mwp.apollo.third.getCode", "1", data -> {
            sendSms(str(data, "mobile"));
            return status(0);
        });
        api("mwp.apollo.third.checkCode", "1", data -> {
            Object uid = StubServer.store.get("login:cachekey:" + str(data, "cacheKey"));
            if (uid == null) {
                throw new Refused(BAD_TOKEN, "绑定已过期，请重新登录");
            }
            String mobile = str(data, "mobile");
            checkSms(mobile, str(data, "code"));
            User user = user(uid.toString());
            Object owner = StubServer.store.get("login:mobile:" + mobile);
            if (owner != null && !owner.equals(user.uid)) {
                throw new Refused(MOBILE_REGISTERED, "该手机号已绑定其他账号");
            }
            user.mobile = mobile;
            StubServer.store.put("login:mobile:" + mobile, user.uid);
            StubServer.store.remove("login:cachekey:" + str(data, "cacheKey"));
            return session(user, 0);
        });
        api("mwp.apollo.third.getThirdBindInfo", "1", data -> {
            User user = current();
            JsonObject result = new JsonObject();
            for (String kind : new String[] {"qq", "weixin", "sina"}) {
                result.addProperty(kind, StubServer.store.containsKey("login:thirdof:" + user.uid + ":" + kind));
            }
            return result;
        });
        api("mwp.apollo.third.bindCallbackByToken", "1", data -> {
            User user = current();
            String kind = str(data, "third");
            StubServer.store.put("login:third:" + kind + ":" + str(data, "thirdId"), user.uid);
            StubServer.store.put("login:thirdof:" + user.uid + ":" + kind, str(data, "thirdId"));
            return new JsonObject();
        });
        // a web page's login confirmed on the phone
        api("mwp.apollo.login.scanCodeLogin.qrLoginConfirm", "1", data -> {
            User user = current();
            if (str(data, "securitySign").isEmpty()) {
                throw new Refused(BAD_TOKEN, "请重新登录后再扫码");
            }
            StubServer.store.put("login:qr:" + str(data, "qrCode"), user.uid);
            JsonObject result = new JsonObject();
            result.addProperty("securityLevel", 0);
            return result;
        });
    }

    private static Object login(JsonObject data) throws Exception {
        String name = str(data, "uname");
        String md5 = password(data, "password");
        Object uid = StubServer.store.get("login:name:" + name);
        if (uid == null) {
            uid = StubServer.store.get("login:mobile:" + name);
        }
        User user = uid == null ? null : user(uid.toString());
        String failKey = "login:fails:" + name;
        int fails = StubServer.store.containsKey(failKey) ? (Integer) StubServer.store.get(failKey) : 0;
        // the code drawn for the captcha key, good for one try
        if (fails >= CAPTCHA_AFTER && !str(data, "captcode").equals(StubServer.store.remove("login:captcha:" + str(data, "captkey")))) {
            throw new Refused(NEED_CAPTCHA, str(data, "captcode").isEmpty() ? "请输入验证码" : "验证码错误");
        }
        if (user == null || user.pwdMd5 == null || !user.pwdMd5.equals(md5)) {
            StubServer.store.put(failKey, fails + 1);
            throw new Refused(WRONG_PASSWORD, "用户名或密码错误");
        }
        StubServer.store.remove(failKey);
        if (name.equals(user.mobile)) {
            String key = UUID.randomUUID().toString();
            StubServer.store.put("login:verify:" + key, user.uid);
            JsonObject result = new JsonObject();
            result.addProperty("securityLevel", 3);
            result.addProperty("code", key);
            return result;
        }
        return session(user, 0);
    }

    private static User verifying(String key) throws Refused {
        Object uid = StubServer.store.get("login:verify:" + key);
        if (uid == null) {
            throw new Refused(BAD_TOKEN, "验证已过期，请重新登录");
        }
        return user(uid.toString());
    }

    /** A third-party account's login: a known one signs in; a new one gets an account and must bind a phone. */
    private static Object thirdLogin(String kind, String thirdId) throws Exception {
        if (thirdId.isEmpty()) {
            throw new Refused(BAD_TOKEN, "授权失败");
        }
        Object uid = StubServer.store.get("login:third:" + kind + ":" + thirdId);
        User user;
        boolean fresh = uid == null;
        if (fresh) {
            user = newUser(kind + thirdId.substring(0, Math.min(6, thirdId.length())).toLowerCase(), null);
            StubServer.store.put("login:third:" + kind + ":" + thirdId, user.uid);
            StubServer.store.put("login:thirdof:" + user.uid + ":" + kind, thirdId);
        } else {
            user = user(uid.toString());
        }
        JsonObject result = session(user, 0);
        if (user.mobile == null) {
            String cacheKey = UUID.randomUUID().toString();
            StubServer.store.put("login:cachekey:" + cacheKey, user.uid);
            result.addProperty("isJump", 1);
            result.addProperty("canJump", fresh);
            result.addProperty("cacheKey", cacheKey);
        }
        return result;
    }

    /** The accounts' uids: a uid given names one account for the server's life, even past a cleared store. */
    private static final AtomicInteger ACCOUNTS = new AtomicInteger(100000);

    private static User newUser(String uname, String mobile) {
        User user = new User();
        user.uid = String.valueOf(ACCOUNTS.getAndIncrement());
        String name = uname;
        for (int i = 1; StubServer.store.containsKey("login:name:" + name); i++) {
            name = uname + i;
        }
        user.uname = name;
        user.mobile = mobile;
        StubServer.store.put("login:user:" + user.uid, user);
        StubServer.store.put("login:name:" + name, user.uid);
        if (mobile != null) {
            StubServer.store.put("login:mobile:" + mobile, user.uid);
        }
        return user;
    }

    /** Signs the user in: a fresh sign and token, the answer that the app stores as its session. */
    private static JsonObject session(User user, int securityLevel) {
        user.sign = UUID.randomUUID().toString();
        user.token = UUID.randomUUID().toString();
        StubServer.store.put("login:current", user.uid);
        JsonObject item = new JsonObject();
        item.addProperty("uid", user.uid);
        item.addProperty("uname", user.uname);
        item.addProperty("sign", user.sign);
        item.addProperty("token", user.token);
        item.addProperty("avatar", user.avatar);
        JsonArray cookies = new JsonArray();
        JsonObject cookie = new JsonObject();
        cookie.addProperty("key", "__mgjuuid");
        cookie.addProperty("value", user.sign);
        cookie.addProperty("domain", ".shop.example");
        cookies.add(cookie);
        item.add("cookies", cookies);
        JsonObject result = new JsonObject();
        result.addProperty("securityLevel", securityLevel);
        result.add("loginItem", item);
        return result;
    }

    private static User current() throws Refused {
        Object uid = currentOrNull();
        User user = uid == null ? null : user(uid.toString());
        if (user == null) {
            throw new Refused(NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    private static Object currentOrNull() {
        return NetworkRoutes.member();
    }

    /** The phone of the signed-in account, or null. */
    static String currentMobile() {
        Object uid = currentOrNull();
        User user = uid == null ? null : user(uid.toString());
        return user == null ? null : user.mobile;
    }

    private static User user(String uid) {
        return (User) StubServer.store.get("login:user:" + uid);
    }

    private static User changeMobileUser(JsonObject data) throws Refused {
        Object uid = StubServer.store.get("login:changemobile:" + str(data, "changeMobileToken"));
        if (uid == null) {
            throw new Refused(BAD_TOKEN, "请先验证当前手机号");
        }
        return user(uid.toString());
    }

    /** "Sends" a six-digit code to the phone: it is kept for the phone until it is checked. */
    private static void sendSms(String mobile) throws Refused {
        if (mobile == null || !mobile.matches("\\d{5,15}")) {
            throw new Refused(WRONG_SMS_CODE, "请输入正确的手机号");
        }
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        StubServer.store.put("login:sms:" + mobile, code);
    }

    private static void checkSms(String mobile, String code) throws Refused {
        Object sent = StubServer.store.get("login:sms:" + mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Refused(WRONG_SMS_CODE, "验证码错误");
        }
        StubServer.store.remove("login:sms:" + mobile);
    }

    /** The md5 of the password that arrives RSA-encrypted under a one-time password token. */
    private static String password(JsonObject data, String field) throws Exception {
        if (StubServer.store.remove("login:pwdtoken:" + str(data, "passwordToken")) == null) {
            throw new Refused(BAD_TOKEN, "请求已过期，请重试");
        }
        String md5 = decrypt(str(data, field));
        if (md5 == null || !md5.matches("[0-9a-f]{32}")) {
            throw new Refused(WRONG_PASSWORD, "密码格式错误");
        }
        return md5;
    }

    private static String decrypt(String encrypted) {
        if (encrypted.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys().getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8").toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized KeyPair keys() throws Exception {
        if (sKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            sKeys = generator.generateKeyPair();
        }
        return sKeys;
    }

    /** The digits of the code as seven-segment figures, dark grey on white, twice their size. */
    private static byte[] picture(String code) throws java.io.IOException {
        // the segments of each digit (top, upper right, lower right, bottom, lower left, upper left, middle) as bits
        int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] segments = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2}, {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40 * code.length() + 16, 76,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(java.awt.Color.DARK_GRAY);
        g.scale(2, 2);
        for (int i = 0; i < code.length(); i++) {
            for (int s = 0; s < segments.length; s++) {
                if ((digits[code.charAt(i) - '0'] >> s & 1) != 0) {
                    g.fillRect(4 + 20 * i + segments[s][0], 6 + segments[s][1], segments[s][2], segments[s][3]);
                }
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String mask(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private static JsonObject status(int status) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        return result;
    }

    private static String str(JsonObject data, String name) {
        JsonElement value = data.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Registers an api of the gateway: its answer in the gateway's envelope, or FAIL_BIZ_&lt;code&gt;. */
    private static void api(String api, String version, Api handler) {
        StubServer.route("/gw/" + api + "/" + version, call -> {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("api", api);
            envelope.addProperty("v", version);
            JsonObject data = GSON.fromJson(call.param("data", "{}"), JsonObject.class);
            NetworkRoutes.CALLS.set(call);
            try {
                if (!"mwp.apollo.login.refreshsign".equals(api) && NetworkRoutes.expired(envelope)) {
                    return envelope.toString();
                }
                Object answer = handler.answer(data == null ? new JsonObject() : data);
                envelope.addProperty("ret", "SUCCESS");
                envelope.addProperty("msg", "");
                envelope.add("data", GSON.toJsonTree(answer));
            } catch (Refused refused) {
                envelope.addProperty("ret", "FAIL_BIZ_" + refused.code);
                envelope.addProperty("msg", refused.getMessage());
                envelope.add("data", new JsonObject());
            } finally {
                NetworkRoutes.CALLS.remove();
            }
            return envelope.toString();
        });
    }
}

package com.brivazo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the remote-call gateway (/gw/{api}/{version}): each answer is the envelope
 * {"api","v","ret","msg","data"} around what the api's handler computes from the call's JSON
 * "data" parameter. A call without its protocol parameters (rnd) fails as an illegal request. A
 * call is the member's whose session it carries (the protocol headers mw-uid and mw-sid); a member
 * whom the account backend knows under another sign has an expired session, which is refused.
 */
final class NetworkRoutes {

    /** Computes an api's data from the call's parameters. */
    interface Api {
        Object answer(JsonObject data) throws Exception;
    }

    /** An api refuses the call: the answer's ret is FAIL_BIZ_<code>. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();
    /** The key of the HTTP DNS protocol, as the app's resolver (dns2.HttpDnsResolver) holds it. */
    private static final String DNS_KEY = "YOUR_KEY";

    /** The gateway call that this thread answers: its session headers name the member. */
    static final ThreadLocal<StubServer.Call> CALLS = new ThreadLocal<StubServer.Call>();

    private NetworkRoutes() {
    }

    /** The member whose session the call carries (its mw-uid), or null when it carries none. */
    static String member() {
        StubServer.Call call = CALLS.get();
        return call == null ? null : call.header("mw-uid");
    }

    /**
     * Whether the call's member is known to the account backend under another sign than its
     * session's (mw-sid): then the envelope answers that the session expired.
     */
    static boolean expired(JsonObject envelope) {
        LoginRoutes.User user = member() == null ? null : (LoginRoutes.User) StubServer.store.get("login:user:" + member());
        if (user == null || java.util.Objects.equals(user.sign, CALLS.get().header("mw-sid"))) {
            return false;
        }
        envelope.addProperty("ret", "FAIL_SYS_SESSION_EXPIRED");
        envelope.addProperty("msg", "session expired");
        return true;
    }

    static void register() {
        // whether the user collected a goods item: goods that the favourite calls stored
        gw("mwp.tomato.itemIsCollected", "1", data -> {
            JsonObject result = new JsonObject();
            if (!data.has("iid")) {
                throw new Refused(4001, "iid is missing");
            }
            String iid = data.get("iid").getAsString();
            result.addProperty("isCollected", StubServer.store.containsKey("fav:" + iid));
            return result;
        });
        // the crash server: each uploaded report is kept, in order, under "crash:reports"
        StubServer.route("/crash/upload", call -> {
            synchronized (StubServer.store) {
                @SuppressWarnings("unchecked")
                java.util.List<Map<String, String>> reports = (java.util.List<Map<String, String>>)
                        StubServer.store.computeIfAbsent("crash:reports", k -> new java.util.ArrayList<Map<String, String>>());
                reports.add(new java.util.LinkedHashMap<String, String>(call.params));
                return "{\"status\":{\"code\":1001,\"msg\":\"ok\"},\"result\":{\"count\":" + reports.size() + "}}";
            }
        });
        // the HTTP DNS server: /d?dn=<hex DES of the host>; answers hex DES of "ip;ip,ttl"; a host's
        // addresses are those stored under "dns:<host>", else this machine's where this server
        // listens ("127.0.0.1:<port>"); the ttl is 300 s
        StubServer.route("/d", call -> {
            String host = des(Cipher.DECRYPT_MODE, hex(call.param("dn", "")));
            Object ips = StubServer.store.get("dns:" + host);
            String here = java.net.URI.create(System.getProperty(StubServer.HOST_PROPERTY)).getAuthority();
            return hex(des(Cipher.ENCRYPT_MODE, (ips == null ? here : ips) + ",300"));
        });
        // the push ids of this device that the app sends at its start: the Getui client id and
        // the Xiaomi registration id, kept as "push.cid" and "push.regId"
        StubServer.route("/nmapi/push/v1/getui/save", call -> {
            StubServer.store.put("push.cid", call.param("cid", ""));
            return "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":{}}";
        });
        StubServer.route("/nmapi/push/v1/xiaomi/save", call -> {
            StubServer.store.put("push.regId", call.param("regId", ""));
            return "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":{}}";
        });
    }

    /** The DNS protocol's DES (ECB, PKCS5) under the app's key: the bytes of text in, or text of bytes out. */
    private static String des(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(DNS_KEY.getBytes("UTF-8"), "DES"));
        return new String(cipher.doFinal(input), "UTF-8");
    }

    private static byte[] des(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(DNS_KEY.getBytes("UTF-8"), "DES"));
        return cipher.doFinal(text.getBytes("UTF-8"));
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Registers an api of the gateway; other parts may add theirs the same way. */
    static void gw(String api, String version, Api handler) {
        StubServer.route("/gw/" + api + "/" + version, call -> {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("api", api);
            envelope.addProperty("v", version);
            if (!call.params.containsKey("rnd")) {
                envelope.addProperty("ret", "FAIL_SYS_ILLEGAL_REQUEST");
                envelope.addProperty("msg", "no protocol parameters");
                return envelope.toString();
            }
            JsonObject data = GSON.fromJson(call.param("data", "{}"), JsonObject.class);
            CALLS.set(call);
            try {
                if (expired(envelope)) {
                    return envelope.toString();
                }
                envelope.add("data", GSON.toJsonTree(handler.answer(data == null ? new JsonObject() : data)));
                envelope.addProperty("ret", "SUCCESS");
                envelope.addProperty("msg", "");
            } catch (Refused refused) {
                envelope.addProperty("ret", "FAIL_BIZ_" + refused.code);
                envelope.addProperty("msg", refused.getMessage());
            } finally {
                CALLS.remove();
            }
            return envelope.toString();
        });
    }
}

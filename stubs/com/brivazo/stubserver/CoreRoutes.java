package com.brivazo.stubserver;

/**
 * The shared API client's paths: an echo that answers with the status the request asks for, and a
 * profile that refuses every sign but the one the last sign refresh handed out.
 */
final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register() {
        StubServer.route("/core/echo", call -> "{\"status\":{\"code\":" + call.param("code", "1001") + ",\"msg\":\""
                + call.param("msg", "") + "\"},\"result\":{\"echo\":\"" + call.param("q", "") + "\",\"method\":\""
                + call.method + "\"}}");
        StubServer.route("/core/profile", call -> call.param("sign", "").equals(StubServer.store.get("core.sign"))
                ? "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":{\"uid\":\"" + call.param("_uid", "") + "\"}}"
                : "{\"status\":{\"code\":1022,\"msg\":\"sign expired\"}}");
    }
}

package com.brivazo.stubserver;

/**
 * The paths of the backend stand-in: each part registers its own here, one line a part.
 */
final class Routes {

    private Routes() {
    }

    static void registerAll() {
        SearchRoutes.register();
        AppRoutes.register();
        StubServer.route("/ping", call -> "{\"status\":{\"code\":1001,\"msg\":\"ok\"},\"result\":{\"echo\":\""
                + call.param("q", "") + "\"}}");
        CoreRoutes.register();
        NetworkRoutes.register();
        StartRoutes.register();
        TradeRoutes.register();
        DetailRoutes.register();
        TelemetryRoutes.register();
        LoginRoutes.register();
        ImageRoutes.register();
        WebRoutes.register();
        PayRoutes.register();
        CashierRoutes.register();
        BindCardRoutes.register();
        ShopRoutes.register();
        ChatRoutes.register();
        PurseRoutes.register();
        GoTradeRoutes.register();
        ShareRoutes.register();
    }
}

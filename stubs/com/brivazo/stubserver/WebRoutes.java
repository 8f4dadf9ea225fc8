package com.brivazo.stubserver;

/**
 * Paths of the web container and its runtime downloads: the update package under /update/ (the
 * body that "update.apk" holds; each fetch counted under "update.hits").
 */
final class WebRoutes {

    private WebRoutes() {
    }

    static void register() {
        StubServer.route("/update/", call -> {
            StubServer.store.merge("update.hits", 1, (a, b) -> (Integer) a + (Integer) b);
            Object apk = StubServer.store.get("update.apk");
            if (apk == null) {
                throw new IllegalStateException("no package served");
            }
            return String.valueOf(apk);
        });
    }
}

package com.brivazo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Paths of the web container and its runtime downloads: the update package under /update/ (the
 * body that "update.apk" holds; each fetch counted under "update.hits"), and the hybrid bundles.
 * A bundle is what the store holds under "hdp.bundle.{id}": a map with "version" and "pages" (a
 * page's URL to its HTML). The bundle check (/nmapi/config/v1/hybrid/get) offers every stored
 * bundle with its download URL and MD5 (the app compares them with the versions it holds);
 * /hdp/bundle/hdp_{id}_{version}.amr is the bundle as a zip of its config.json
 * (id, version, maps: page URL to file) and page files, each fetch counted under
 * "hdp.downloads". The web container's config (/mobile_lc/xwalk, which the app merges into its
 * ThousandSunnyConfig.json) answers as its result the store's "web.container.config" (a JSON
 * object), else an empty one. Code blue's hot patch: /codeblue/hotfix names the patch that the
 * store holds as "codeblue.patch" (its text is the patch file), signed as the app checks it (the MD5
 * of the file's MD5 and the app's patch salt), and /codeblue/patch.apk serves it.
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
        StubServer.route("/codeblue/hotfix", call -> {
            Object patch = StubServer.store.get("codeblue.patch");
            if (patch == null) {
                return "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":{\"groups\":{}}}";
            }
            String sign = md5((md5(String.valueOf(patch).getBytes("UTF-8")) + "YOUR_PATCH_SALT").getBytes("UTF-8"));
            return "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":{\"groups\":{\"hotfix_config\":{\"data\":{\"data\":{\"hashValue\":\""
                    + sign + "\",\"url\":\"" + System.getProperty(StubServer.HOST_PROPERTY) + "/codeblue/patch.apk\"}}}}}}";
        });
        StubServer.route("/codeblue/patch.apk", call -> "data:application/vnd.android.package-archive;base64,"
                + Base64.getEncoder().encodeToString(String.valueOf(StubServer.store.get("codeblue.patch")).getBytes("UTF-8")));
        // code blue's uploads: each file its command service sends, kept as "folder/name" in the
        // order they came, and the fields of its repair log
        StubServer.route("/codeblue/upload", call -> {
            StubServer.store.merge("codeblue.uploads", call.param("backgroundUpLoadFolder", "") + "/" + call.param("file", ""),
                    (a, b) -> a + "," + b);
            return "{}";
        });
        StubServer.route("/codeblue/repairlog", call -> {
            StubServer.store.put("codeblue.repairlog", new java.util.LinkedHashMap<String, String>(call.params));
            return "{}";
        });
        StubServer.route("/mobile_lc/xwalk", call -> "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":"
                + StubServer.store.getOrDefault("web.container.config", "{}") + "}");
        StubServer.route("/nmapi/config/v1/hybrid/get", call -> {
            long now = System.currentTimeMillis() / 1000;
            JsonArray modules = new JsonArray();
            for (long id : bundleIds()) {
                long version = version(id);
                JsonObject module = new JsonObject();
                module.addProperty("id", id);
                module.addProperty("version", version);
                module.addProperty("url", "https://h5.shop.example/hdp/bundle/hdp_" + id + "_" + version + ".amr");
                module.addProperty("md5", md5(zip(id)));
                module.addProperty("isAddOn", false);
                module.addProperty("onlineTimeStamp", now - 60);
                module.addProperty("effectiveTimeStamp", now - 60);
                module.addProperty("offlineTimeStamp", 0);
                modules.add(module);
            }
            JsonObject result = new JsonObject();
            result.addProperty("currentTime", now);
            result.add("moduleInfos", modules);
            JsonObject answer = new JsonObject();
            answer.add("status", status());
            answer.add("result", result);
            return answer.toString();
        });
        StubServer.route("/hdp/bundle/", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1);
            String[] parts = name.replace(".amr", "").split("_");
            long id = Long.parseLong(parts[1]);
            if (!bundleIds().contains(id) || version(id) != Long.parseLong(parts[2])) {
                throw new IllegalArgumentException("no bundle " + name);
            }
            StubServer.store.merge("hdp.downloads", 1, (a, b) -> (Integer) a + (Integer) b);
            return "data:application/zip;base64," + Base64.getEncoder().encodeToString(zip(id));
        });
    }

    private static JsonObject status() {
        JsonObject status = new JsonObject();
        status.addProperty("code", 1001);
        status.addProperty("msg", "");
        return status;
    }

    private static List<Long> bundleIds() {
        List<Long> ids = new ArrayList<Long>();
        for (String key : StubServer.store.keySet()) {
            if (key.startsWith("hdp.bundle.")) {
                ids.add(Long.parseLong(key.substring("hdp.bundle.".length())));
            }
        }
        Collections.sort(ids);
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> bundle(long id) {
        return (Map<String, Object>) StubServer.store.get("hdp.bundle." + id);
    }

    private static long version(long id) {
        return ((Number) bundle(id).get("version")).longValue();
    }

    /** The bundle's zip: config.json and page_{n}.html for each of its pages. */
    @SuppressWarnings("unchecked")
    private static byte[] zip(long id) throws IOException {
        Map<String, String> pages = (Map<String, String>) bundle(id).get("pages");
        Map<String, String> maps = new LinkedHashMap<String, String>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        int n = 0;
        for (Map.Entry<String, String> page : pages.entrySet()) {
            String file = "page_" + (n++) + ".html";
            maps.put(page.getKey(), file);
            zip.putNextEntry(entry(file));
            zip.write(page.getValue().getBytes("UTF-8"));
            zip.closeEntry();
        }
        Map<String, Object> config = new LinkedHashMap<String, Object>();
        config.put("id", id);
        config.put("version", version(id));
        config.put("maps", maps);
        zip.putNextEntry(entry("config.json"));
        zip.write(new Gson().toJson(config).getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** An entry of a fixed time, so that the same bundle zips to the same bytes (and MD5). */
    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(315532800000L);
        return entry;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

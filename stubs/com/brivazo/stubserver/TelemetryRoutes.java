package com.brivazo.stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Telemetry and config paths: the event log uploads (kept, line by line, under "telemetry.log", a
 * VIP user's under "telemetry.spot"), the track log files ("telemetry.files"), the remote config
 * groups, answered from "config.groups" (group name to its data as JSON) at version
 * "config.version" (beside the DEFAULT_GROUPS that other parts add), and the payload that a remote config value points at ("config.payload", its
 * fetches counted under "config.payload.hits").
 */
final class TelemetryRoutes {

    /** Groups that the config holds unless "config.groups" names them otherwise (other parts add theirs). */
    static final Map<String, String> DEFAULT_GROUPS = new ConcurrentHashMap<String, String>();

    private TelemetryRoutes() {
    }

    static void register() {
        StubServer.route("/log", call -> log(call, "telemetry.log"));
        StubServer.route("/spot", call -> log(call, "telemetry.spot"));
        StubServer.route("/log/file", call -> {
            String data = call.param("data", "");
            if (data.isEmpty()) {
                return "{\"status\":{\"code\":4001,\"msg\":\"empty log file\"}}";
            }
            list("telemetry.files").add(call.param("name", "") + "\n" + data);
            return "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":{\"files\":" + list("telemetry.files").size() + "}}";
        });
        StubServer.route("/config/payload", call -> {
            list("config.payload.hits").add(call.path);
            return String.valueOf(StubServer.store.getOrDefault("config.payload", "[]"));
        });
        StubServer.route("/nmapi/config/v1/route/get", call -> {
            StringBuilder groups = new StringBuilder();
            String version = String.valueOf(StubServer.store.getOrDefault("config.version", "1"));
            Map<String, String> all = new java.util.TreeMap<String, String>(DEFAULT_GROUPS);
            all.putAll(map("config.groups"));
            for (Map.Entry<String, String> group : all.entrySet()) {
                groups.append(groups.length() == 0 ? "" : ",").append('"').append(group.getKey())
                        .append("\":{\"version\":\"").append(version).append("\",\"action\":\"MODIFY\",\"data\":")
                        .append(group.getValue()).append('}');
            }
            return "{\"version\":\"" + version + "\",\"groups\":{" + groups + "}}";
        });
    }

    /** Keeps each event line of an upload under key; an upload with no data is refused. */
    private static String log(StubServer.Call call, String key) {
        String data = call.param("data", "");
        if (data.isEmpty()) {
            return "{\"status\":{\"code\":4001,\"msg\":\"no data\"}}";
        }
        int count = 0;
        for (String line : data.split("\n")) {
            if (!line.trim().isEmpty()) {
                list(key).add(line);
                count++;
            }
        }
        return "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":{\"lines\":" + count + "}}";
    }

    @SuppressWarnings("unchecked")
    static List<String> list(String key) {
        return (List<String>) StubServer.store.computeIfAbsent(key, k -> new CopyOnWriteArrayList<String>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> map(String key) {
        return (Map<String, String>) StubServer.store.computeIfAbsent(key, k -> new ConcurrentHashMap<String, String>());
    }
}

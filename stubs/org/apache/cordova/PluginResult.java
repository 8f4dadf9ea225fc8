// Stand-in for Apache Cordova's plugin result: a status and a JSON message for the page's callback.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String message;

    public PluginResult(Status status) {
        // The message here is the enum name, whereas Cordova's uses a readable text for each
        // status.
        this(status, status.name());
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message.toString();
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.message = message.toString();
    }

    public PluginResult(Status status, boolean message) {
        this.status = status;
        this.message = String.valueOf(message);
    }

    public int getStatus() {
        return status.ordinal();
    }

    /** The message as JSON text. */
    public String getMessage() {
        return message;
    }
}

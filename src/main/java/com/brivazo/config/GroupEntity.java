/*
 * One configuration group update parsed from JSON: a version, an action string and a data element,
 * with isValid deciding whether the update can be applied.
 */
package com.brivazo.config;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

import java.util.HashMap;
import java.util.Map;

class GroupEntity {
    static final String ACTION_NO_ACTION = "no-action";
    static final String ACTION_MODIFY = "MODIFY";
    static final String ACTION_DELETE = "DELETE";
    private static final String TAG = "HoustonGroupEntity";

    @SerializedName("version")
    String version;
    @SerializedName("data")
    private JsonElement data;
    @SerializedName("action")
    String action = ACTION_NO_ACTION;

    /**
     * Empty or non-object input leaves version null and action at no-action, so isValid then
     * fails.
     */
    GroupEntity(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        JsonElement jsonElement = new JsonParser().parse(jsonStr);
        if (!(jsonElement instanceof JsonObject)) {
            Log.e(TAG, "Wrong json string " + jsonStr + " , must be an json object!");
            return;
        }

        try {
            JsonObject jsonObject = (JsonObject) jsonElement;
            // toString keeps JSON quoting, so a quoted version "3" is stored with its quote marks.
            // A missing version key throws here, and the catch leaves action and data unset.
            this.version = jsonObject.get("version").toString();
            if (jsonObject.has("action")) {
                JsonElement actionElement = jsonObject.get("action");
                // A non-primitive action keeps its JSON text, which matches neither action
                // constant.
                this.action = actionElement.isJsonPrimitive() ? actionElement.getAsString() : actionElement.toString();
            }
            this.data = jsonObject.get("data");
        } catch (Exception e) {
            Log.w(TAG, "parse from " + jsonStr + " failed with error " + e.getMessage());
        }

    }

    public JsonElement getData() {
        return data;
    }

    public String getDataString() {
        return data != null && !data.isJsonNull() ? data.toString() : "";
    }

    /**
     * MODIFY, in any letter case, needs data that is neither null nor JSON null and a non-empty
     * version; DELETE needs nothing else. Anything else, including no-action, reports an event and
     * returns false.
     */
    public boolean isValid() {
        if ((action.equalsIgnoreCase(ACTION_MODIFY) && data != null && !data.isJsonNull() && !TextUtils.isEmpty(version))
                    || action.equalsIgnoreCase(ACTION_DELETE)) {
            return true;
        }

        Map<String, Object> map = new HashMap<>(2);
        map.put("data", this.data);
        map.put("action", this.action);

        BufferedCollectionPipe.getInstance().event("024000007", map);

        return false;
    }
}

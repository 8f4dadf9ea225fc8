/*
 * Reads the rating request's fields from the JSON body in parseFromDb. setEvaluated and setStar
 * then let the screen record a rating in memory, and a later parse overwrites them with the body's
 * values.
 */
package com.brivazo.im.biz.entity.expands;

import android.text.TextUtils;

import com.brivazo.imsdk.data.domain.IMJsonMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shop's customer service asks the buyer to rate it (JSON type 5): the service, the evaluation's
 * id, whether it is rated yet and the stars given.
 */
public class EvaluationMessage extends IMJsonMessage {
    private String serviceId;
    private String evaluateID;
    private boolean evaluated;
    private int star;

    public EvaluationMessage(IMJsonMessage message) {
        super(message);
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        // An empty body or bad JSON leaves all four fields as they were.
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                JSONObject json = new JSONObject(msgContent);
                // The keys must match the body exactly; for example, the flag is read from
                // "evaluted". An absent key gives "" for the strings, false for the flag and 0 for
                // the star.
                serviceId = json.optString("serviceID");
                evaluateID = json.optString("evaluateID");
                evaluated = json.optBoolean("evaluted");
                star = json.optInt("star");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getEvaluateID() {
        return evaluateID;
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public void setEvaluated(boolean evaluated) {
        this.evaluated = evaluated;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}

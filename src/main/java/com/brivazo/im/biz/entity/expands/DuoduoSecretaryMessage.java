/*
 * Fills a title, a picture url and a link from the message's JSON body in parseFromDb; the getters
 * return these stored values and give null until a non-empty body is parsed.
 */
package com.brivazo.im.biz.entity.expands;

import android.text.TextUtils;

import com.brivazo.imsdk.data.domain.IMJsonMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card of the secretary account: a title, a picture and where a tap leads.
 */
public class DuoduoSecretaryMessage extends IMJsonMessage {
    private String mTitle;
    private String mImageUrl;
    private String mGotoUrl;

    public DuoduoSecretaryMessage(IMJsonMessage message) {
        super(message);
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                // The body keys differ from the field names: "imageUrl" fills mImageUrl and "url"
                // fills mGotoUrl. An absent key stores "", and bad JSON stores nothing.
                JSONObject json = new JSONObject(msgContent);
                mTitle = json.optString("title");
                mImageUrl = json.optString("imageUrl");
                mGotoUrl = json.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public String getmGotoUrl() {
        return mGotoUrl;
    }
}

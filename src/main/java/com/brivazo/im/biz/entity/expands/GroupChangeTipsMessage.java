/*
 * Holds a group-change tip as a JSON message whose type number starts at 1000 and whose only own
 * field is the tip text. parseFromDb fills that text from the "content" key of the stored
 * msgContent, and the copy constructor carries over only the tip text.
 */
package com.brivazo.im.biz.entity.expands;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.improtocol.entity.PEMsgHistory;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChangeTipsMessage extends IMJsonMessage {

    private int jsonType = 1000;

    public GroupChangeTipsMessage(IMMessageEntity message) {
        super(message);
        // keeps the hotpatch marker class referenced
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public GroupChangeTipsMessage(IMJsonMessage message) {
        super(message);
    }

    public GroupChangeTipsMessage(PEMessage pem) {
        super(pem);
    }

    public GroupChangeTipsMessage(PEMsgHistory pem, String text) {
        super(pem, text);
    }

    /**
     * jsonType is not copied, so the copy keeps 1000 even if the source's type was changed.
     */
    public GroupChangeTipsMessage(GroupChangeTipsMessage message){
        super(message);
        if (message != null){
            this.setTipContent(message.getTipContent());
        }
    }

    private String mTipContent;

    public String getTipContent() {
        return mTipContent;
    }

    public void setTipContent(String tipContent) {
        this.mTipContent = tipContent;
    }

    @Override
    public int getJsonType() {
        return jsonType;
    }

    @Override
    public void setJsonType(int jsonType) {
        this.jsonType = jsonType;
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        if (!TextUtils.isEmpty(msgContent)) {
            JSONObject contentObject;
            try {
                contentObject = new JSONObject(msgContent);
                // getString throws when "content" is missing. The catch only prints the exception,
                // so the tip keeps its earlier value, which is null on a fresh message.
                setTipContent(contentObject.getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

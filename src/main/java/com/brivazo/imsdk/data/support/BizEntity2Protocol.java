package com.brivazo.imsdk.data.support;

import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.imsdk.data.domain.IMImageMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMSessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to send, as the protocol carries it; the receiver is the session's target. A
 * picture goes without its local file's path.
 */
public class BizEntity2Protocol {

    public static PEMessage transform(IMMessageEntity msg) {
        PEMessage pe = new PEMessage();
        pe.sessionId = msg.getSessionId();
        pe.fromId = msg.getFromId();
        pe.msgType = msg.getMsgType();
        pe.displayType = msg.getDisplayType();
        pe.content = msg.getMsgContent();
        if (msg instanceof IMImageMessage) {
            // the picture's local file is the sender's own: the receiver loads it from its address
            try {
                JSONObject content = new JSONObject(pe.content);
                content.remove("path");
                pe.content = content.toString();
            } catch (JSONException e) {
                // not the image content's form: sent as it is
            }
        }
        pe.createTime = msg.getCreateTime();
        pe.pushName = msg.getPushName();
        SessionInfo session = IMSessionManager.getInstance().findSession(msg.getSessionId());
        if (session != null) {
            pe.toId = session.getTargetId();
        }
        return pe;
    }
}

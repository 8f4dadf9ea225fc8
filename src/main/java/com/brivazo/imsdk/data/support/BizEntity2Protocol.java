package com.brivazo.imsdk.data.support;

import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMSessionManager;

/**
 * A message to send, as the protocol carries it; the receiver is the session's target.
 */
public class BizEntity2Protocol {

    public static PEMessage transform(IMMessageEntity msg) {
        PEMessage pe = new PEMessage();
        pe.sessionId = msg.getSessionId();
        pe.fromId = msg.getFromId();
        pe.msgType = msg.getMsgType();
        pe.displayType = msg.getDisplayType();
        pe.content = msg.getMsgContent();
        pe.createTime = msg.getCreateTime();
        pe.pushName = msg.getPushName();
        SessionInfo session = IMSessionManager.getInstance().findSession(msg.getSessionId());
        if (session != null) {
            pe.toId = session.getTargetId();
        }
        return pe;
    }
}

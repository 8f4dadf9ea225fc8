/*
 * Implements MessageTipsManager.MessageProvider with no data. Each call returns a new empty
 * LinkedList or a new blank IMMessageEntity, so callers get non-null objects they can change
 * without affecting later calls.
 */
package com.brivazo.im.nova.message.stub;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.nova.message.presenter.MessageTipsManager;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.util.LinkedList;
import java.util.List;

public class EmptyDataSource implements MessageTipsManager.MessageProvider {
    public EmptyDataSource() {
        // Never runs; keeps a reference to BreakPreverified for the hotpatch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public List<IMBaseMessage> getMessages() {
        return new LinkedList<>();
    }

    /**
     * A blank entity comes back, never null, so a non-null result here does not mean a real
     * message exists.
     */
    @Override
    public IMMessageEntity getLatestEntity() {
        return new IMMessageEntity();
    }

    @Override
    public List<IMMessageEntity> getEntities() {
        return new LinkedList<>();
    }
}

/*
 * Passes network-size accounting to the INetState that ServiceProxy supplies on each call. When
 * none is available, addSize does nothing and getSize returns null.
 */
package com.brivazo.collectionpipe.proxy;

import com.brivazo.collectionpipe.INetState;

import java.util.TreeMap;

public class MGNetState implements INetState {

    public static MGNetState instance() {
        return netStat;
    }

    /**
     * Created when the class loads, so instance() needs no locking.
     */
    private static MGNetState netStat = new MGNetState();

    @Override
    public void addSize(int type, long size) {
        INetState netState = ServiceProxy.getInstance().getNetState();
        if (netState != null) {
            netState.addSize(type, size);
        }
    }

    @Override
    public TreeMap<String, Object> getSize() {
        INetState netState = ServiceProxy.getInstance().getNetState();
        return netState == null ? null : netState.getSize();
    }
}

/*
 * Passes traffic-size updates and queries to whatever NetState PipeServiceProxy currently
 * supplies. When none is available, addSize is dropped and getSize returns null; nothing is
 * queued.
 */
package com.brivazo.collectionpipe.dispatch;

import com.brivazo.collectionpipe.NetState;

import java.util.TreeMap;

public class SizeCollector implements NetState {

    private static SizeCollector instance = new SizeCollector();

    public SizeCollector() {
    }

    public static SizeCollector getInstance() {
        return instance;
    }

    @Override
    public void addSize(int sent, long size) {
        NetState netState = PipeServiceProxy.getInstance().getNetState();
        if (netState!=null) {
            netState.addSize(sent, size);
        }
    }

    @Override
    public TreeMap<String, Object> getSize() {
        NetState netState = PipeServiceProxy.getInstance().getNetState();
        return netState == null ? null : netState.getSize();
    }
}

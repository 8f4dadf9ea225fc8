package com.brivazo.collectionpipe;

import java.util.TreeMap;

/**
 * The calls of the NetState service, as its proxy forwards them.
 */
public interface INetState {
    void addSize(int type, long size);

    TreeMap<String, Object> getSize();
}


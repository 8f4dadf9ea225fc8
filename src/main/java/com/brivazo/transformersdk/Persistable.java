package com.brivazo.transformersdk;

/**
 * A spirit whose state the stage keeps: it is told when a save begins and ends, and hands out a
 * copy of its data.
 */
public interface Persistable {
    void startSave();

    void endSave();

    Object saveData();
}

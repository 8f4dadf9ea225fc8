/*
 * Holds one process-wide list of emoji drawable ids taken from EmojiIdMap, plus a map from each id
 * to the name at the same index. Both are built on the first getInstance call and returned
 * unchanged afterward.
 */
package com.brivazo.emokeybord;

import android.content.Context;

import com.brivazo.uikit.textview.a.EmojiIdMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The emoji that the keyboard offers: their pictures in order, and each picture's name as the
 * text carries it.
 */
public final class EmoResourceManager {
    private static EmoResourceManager instance;
    private final int[] emoIds;
    private final Map<Integer, String> emoNameMap = new HashMap<Integer, String>();

    private EmoResourceManager(Context context) {
        EmojiIdMap map = EmojiIdMap.getInstance(context);
        emoIds = map.getResIds();
        String[] names = map.getNames();
        // Pairs ids and names by index up to the shorter array. Extra ids get no name, extra names
        // are dropped, and a repeated id keeps the last name.
        for (int i = 0; i < emoIds.length && i < names.length; i++) {
            emoNameMap.put(emoIds[i], names[i]);
        }
    }

    public static EmoResourceManager getInstance(Context context) {
        // Only the first caller's context builds the instance; later contexts are ignored.
        // EmoGridView passes the application context.
        if (instance == null) {
            instance = new EmoResourceManager(context);
        }
        return instance;
    }

    public int[] getEmoIds() {
        // Returns the same array on every call, shared with all callers.
        return emoIds;
    }

    public Map<Integer, String> getEmoNameMap() {
        return emoNameMap;
    }
}

/*
 * Lazily builds one shared table that pairs each name in the emoji_names string array with the
 * RES_IDS entry at the same index. RichTextBuilder uses it twice. buildNamePattern gives a regex
 * group that matches any name, and getResId maps a matched name back to its id, or to -1 for an
 * unknown name.
 */
package com.brivazo.uikit.textview.a;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.textview.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class EmojiIdMap {
    private static EmojiIdMap sInstance;

    private static String[] sNames;

    private static Map<String, Integer> sNameToResId;

    /**
     * The names array must not be longer than RES_IDS, or the loop throws
     * ArrayIndexOutOfBoundsException; for a duplicate name the later index wins.
     */
    private EmojiIdMap(Context context) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        sNames = context.getResources().getStringArray(R.array.emoji_names);
        sNameToResId = new HashMap<String, Integer>(sNames.length);
        for (int i = 0; i < sNames.length; i ++) {
            sNameToResId.put(sNames[i], RES_IDS[i]);
        }
    }

    /**
     * Only the first caller's context loads the names; later contexts are ignored.
     */
    public static EmojiIdMap getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiIdMap(context);
        }

        return sInstance;
    }

    /**
     * Quotes each name literally and adds '|' after it, then replaces the final character with
     * ')'; names a and b give (\Qa\E|\Qb\E).
     */
    public String buildNamePattern() {
        StringBuilder builder = new StringBuilder(sNames.length * 3);
        builder.append('(');
        for (String name : sNames) {
            builder.append(Pattern.quote(name));
            builder.append('|');
        }
        builder.replace(builder.length() - 1, builder.length(), ")");
        return builder.toString();
    }

    /** The emoji pictures, in the order of their names. */
    public int[] getResIds() {
        return RES_IDS;
    }

    /**
     * Returns the shared array itself, so changes made by a caller alter later patterns.
     */
    public String[] getNames() {
        return sNames;
    }

    /**
     * A missing name yields -1 instead of unboxing null.
     */
    public int getResId(String name) {
        return sNameToResId.get(name) == null ? -1 : sNameToResId.get(name);
    }

    private static final int[] RES_IDS = {
        2130837818, 2130837819, 2130837830, 2130837841, 2130837852, 2130837859,
        2130837860, 2130837861, 2130837862, 2130837863, 2130837820, 2130837821,
        2130837822, 2130837823, 2130837824, 2130837825, 2130837826, 2130837827,
        2130837828, 2130837829, 2130837831, 2130837832, 2130837833, 2130837834,
        2130837835, 2130837836, 2130837837, 2130837838, 2130837839, 2130837840,
        2130837842, 2130837843, 2130837844, 2130837845, 2130837846, 2130837847,
        2130837848, 2130837849, 2130837850, 2130837851, 2130837853, 2130837854,
        2130837855, 2130837856, 2130837857, 2130837858
    };
}

/*
 * Holds one emoji group and its items. Equality and hashing depend only on group id and version,
 * so icon, title, type and items are ignored.
 */
package com.brivazo.im.libs.emoji.model;

import java.util.ArrayList;
import java.util.List;

public class Emoji {

    public String icon;
    public String title;
    public int    groupId;
    public int    version;

    public List<EmojiItem> items = new ArrayList<EmojiItem>();

    public int type;

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Emoji) {
            Emoji emoji = (Emoji) o;
            if ((emoji.groupId == groupId) && (emoji.version == version)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal groups share a hash; for example, group 2,
        // version 3 gives 65.
        return 31 * groupId + version;
    }
}

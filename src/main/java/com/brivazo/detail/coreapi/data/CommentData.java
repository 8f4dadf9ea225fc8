/*
 * Wraps one comment list item as a response result, and getResult creates an empty item on first
 * read, so it never returns null.
 */
package com.brivazo.detail.coreapi.data;

import com.bellano.model.MGBaseData;
import com.brivazo.base.data.CommentListItem;

public class CommentData extends MGBaseData {
    private CommentListItem result;

    public CommentListItem getResult() {
        if (result == null) {
            result = new CommentListItem();
        }
        return result;
    }
}

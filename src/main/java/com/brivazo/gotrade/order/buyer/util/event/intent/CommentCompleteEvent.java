/*
 * An Intent subclass whose two constants are action names a caller can pass to the constructor,
 * which forwards the action to Intent.
 */
package com.brivazo.gotrade.order.buyer.util.event.intent;

import android.content.Intent;

public class CommentCompleteEvent extends Intent {
    public static final String COMMENT_COMPLETE = "COMMENT_COMPLETE";
    public static final String APPEND_COMMENT_COMPLETE = "APPEND_COMMENT_COMPLETE";
    public CommentCompleteEvent(String action) {
        super(action);
    }
}

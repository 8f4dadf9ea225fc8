package com.brivazo.base.data;

import java.io.Serializable;

/**
 * A comment under a post or goods, as the comment apis answer a posted one; it travels in bus
 * events, so it is serializable.
 */
public class CommentListItem implements Serializable {
}

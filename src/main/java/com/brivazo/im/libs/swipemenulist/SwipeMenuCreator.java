package com.brivazo.im.libs.swipemenulist;

/** Puts the items into the swipe menu of a row of the menu's view type. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

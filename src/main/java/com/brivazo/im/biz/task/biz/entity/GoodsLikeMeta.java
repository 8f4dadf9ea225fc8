package com.brivazo.im.biz.task.biz.entity;

/**
 * Whether the user has collected a goods item.
 */
public class GoodsLikeMeta {
    public boolean isCollected;
}

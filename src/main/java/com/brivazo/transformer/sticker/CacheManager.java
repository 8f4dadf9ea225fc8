/*
 * Abstract contract for a sticker cache that a registry attaches itself to, then refreshes or
 * clears on demand.
 */
package com.brivazo.transformer.sticker;

/**
 * Description: 缓存管理器的基类
 */
public abstract class CacheManager {

    abstract void attach(ManagerRegistry managerRegistry);
    /**
     * 刷新某个缓存数据
     */
    abstract void refresh();
    /**
     * 清除某个缓存
     */
    abstract void clearCache();
}

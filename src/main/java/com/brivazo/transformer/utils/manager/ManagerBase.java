/*
 * Sub-manager contract: attach to owner, clear cached data, delete overdue data.
 */
package com.brivazo.transformer.utils.manager;

public abstract class ManagerBase { 
    abstract void attach(ResourceManager resManager);

    abstract void clearCache();

    abstract void deleteOverdue();
}

package com.brivazo.collectionpipe;

/**
 * The collection settings service as the older proxies name it: the calls of CollectionConfig.
 */
public interface ICollectionConfigOwn extends CollectionConfig {
}

package com.brivazo.collectionpipe;

/**
 * The collection settings service (collection_config) as its implementation names it: the calls
 * of CollectionConfig, with the crash log's tag and the install's promotion info.
 */
public interface PipeConfig extends CollectionConfig {
    String getCrashLogTag();

    void setCrashLogTag(String crashLogTag);

    String getCpsInfo();

    void setCpsInfo(String cpsInfo);
}

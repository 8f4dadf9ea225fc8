package com.brivazo.hdp.bundle.entity;

/**
 * A bundle that the app holds, as the update check sends it (localVersions).
 */
public class IdVersion {
    public long id;
    public long version;
}

package com.brivazo.android.easycache;

/** Builds an {@link EasyCache}: its name and app version, then its RAM and disk sizes. */
public class EasyCacheBuilder<T> {
    private final String name;
    private final int appVersion;
    private int ramSize;

    public EasyCacheBuilder(String name, int appVersion, Class<T> clazz) {
        this.name = name;
        this.appVersion = appVersion;
    }

    /** RAM size in bytes. */
    public EasyCacheBuilder<T> useRamCache(int maxRamSize) {
        this.ramSize = maxRamSize;
        return this;
    }

    /** Disk size in bytes; the disk cache lives under the app's cache folder, or its files folder. */
    public EasyCache<T> useDiskCache(int maxDiskSize, boolean usePrivateFiles) {
        return new EasyCache<T>(name, appVersion, ramSize, maxDiskSize, usePrivateFiles);
    }
}

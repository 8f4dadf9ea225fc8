package com.brivazo.mwpsdk.cache.impl;

public class CacheConstant {
    /** The folder, under the app's cache folder, that holds the blocks. */
    public static final String CACHE_ROOT_DIR = "mwpcache";
}

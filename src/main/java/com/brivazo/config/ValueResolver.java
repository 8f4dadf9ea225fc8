package com.brivazo.config;

/**
 * Resolves a value of type V for a key path from a config of type I.
 */
interface ValueResolver<I, V> {

    V resolve(KeyPath path, I config);

}

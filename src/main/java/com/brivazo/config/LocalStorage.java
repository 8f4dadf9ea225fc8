/*
 * Base storage that can also return its whole stored ConfigGroups snapshot.
 */
package com.brivazo.config;

interface LocalStorage extends BaseStorage {

    ConfigGroups getSnapshot();

}

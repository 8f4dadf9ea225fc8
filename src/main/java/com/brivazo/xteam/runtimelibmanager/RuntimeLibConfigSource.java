/*
 * Backing store that RuntimeLibConfig delegates to: typed get and put by string key, a refresh to
 * reload values, and a force-update query.
 */
package com.brivazo.xteam.runtimelibmanager;

public interface RuntimeLibConfigSource {

    /**
     * 重新获取配置
     */
    void refresh();

    /**
     * 设置Int数据
     */
    void putInt(String key, int value);

    /**
     * 设置String数据
     */
    void putString(String key, String value);

    /**
     * 设置Boolean数据
     */
    void putBoolean(String key, boolean value);

    /**
     * 是否需要更新
     */
    boolean isForceUpdate();

    /**
     * 获取String数据
     */
    String getString(String key);

    /**
     * 获取Boolean数据
     */
    boolean getBoolean(String key);

    /**
     * 获取Int数据
     */
    int getInt(String key);

}

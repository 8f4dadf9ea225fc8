package com.brivazo.fulltank;

/**
 * msg is passed alongside the data on every delivery.
 */
public interface DataCallback<T> {
    /**
     * 数据回调方法
     *
     * @param data 数据
     */
    public void onGetDataDone(T data, String msg);
}

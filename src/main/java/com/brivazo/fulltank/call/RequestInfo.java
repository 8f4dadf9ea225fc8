/*
 * Plain record of one request: its id, its tag, the RequestRunner executing it, a cacheable flag,
 * its arguments and the MethodCallback list to notify. Every field is public and mutable, and the
 * constructor stores the given references as they are.
 */
package com.brivazo.fulltank.call;

import java.util.List;

/**
 * the request info.
 *
 */
public class RequestInfo {
    // 请求id
    public String id;
    // 标记
    public String tag;
    // 运行一个请求的对象
    public RequestRunner runner;
    // 是否可以缓存
    public Boolean cacheable;
    // 方法参数列表
    public Object[] args;
    // 回调对象
    public List<MethodCallback> callbacks;

    public RequestInfo(String id, String tag, RequestRunner runner, Boolean cacheable,
                       Object[] args, List<MethodCallback> callbacks) {
        this.id = id;
        this.tag = tag;
        this.runner = runner;
        this.cacheable = cacheable;
        this.args = args;
        this.callbacks = callbacks;
    }
}

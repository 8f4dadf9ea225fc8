package com.brivazo.fulltank.call;

/**
 * 资源请求对象
 *
 */
public interface Request2 {
    /**
     * 返回这个请求的唯一标识
     */
    public String getId();

    /**
     * 执行这个请求, 返回一个结果对象
     */
    public Object execute() throws Exception;
}

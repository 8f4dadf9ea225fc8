package com.brivazo.fulltank.call;

/**
 * {@link Request2}回调接口, 回调在主线程上进行.<br>
 * 一个回调在{@link #onResult(Object, String)}, {@link #onCancel(String)},
 * {@link #onError(String, Exception)}中只会被调用一次.
 *
 */
public interface RequestCallback {
    /**
     * 返回一个结果给调用者. 这个方法在主线程上被调用
     *
     * @param result 返回的结果
     * @param id 请求id
     */
    public void onResult(Object result, String id);

    /**
     * 发生一个异常或错误时回调. 这个方法在主线程上被调用
     */
    public void onError(String id, Exception e);

    /**
     * 用户取消了一个请求. 这个方法在主线程上被调用
     */
    public void onCancel(String id);
}

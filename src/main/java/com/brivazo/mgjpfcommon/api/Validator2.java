package com.brivazo.mgjpfcommon.api;

/**
 * 请求验证器
 */
public interface Validator2<T> {
    /**
     * 验证Result
     * @return 如果返回值非空, 则表示验证失败
     */
    Exception validate(T t);
}

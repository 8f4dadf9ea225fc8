/*
 * Request that runs a named method of a receiver by reflection, passing the stored args and
 * returning whatever that method returns. create gives each request a random id from UuidUtils, so
 * callers need not choose ids.
 */
package com.brivazo.fulltank.call;

import com.brivazo.fulltank.cache2.UuidUtils;

import java.lang.reflect.Method;

/**
 * 容易使用的 {@link Request2}实现, 实现中通过反射去执行某个方法返回对应的结果
 *
 */
public class MethodRequest extends BaseRequest {
    private Object receiver;
    private String methodName;
    private Object[] args;

    /**
     * 创建一个request对象, 执行receiver的methodName方法, methodName的参数为args
     * 并将结果已运行时对象的类型返回
     *
     * @param id 请求id
     * @param receiver 方法所属对象
     * @param methodName 方法名
     * @param args 参数
     */
    public MethodRequest(String id, Object receiver, String methodName,
                         Object[] args) {
        super(id);
        this.receiver = receiver;
        this.methodName = methodName;
        this.args = args;
    }

    @Override
    public Object execute() throws Exception {
        Object result = null;
        // The lookup matches by name among methods declared directly on the receiver's class. When
        // no method matches, execute returns null, and RequestRunner then reports an error.
        Method method = MethodLookup.findMethod(receiver, methodName, args);
        if (method != null) {
            // A void target also yields null here.
            result = method.invoke(receiver, args);
        }
        return result;
    }

    public static MethodRequest create(Object receiver, String methodName,
                                       Object... args) {
        // The varargs arrive as an array, so create(receiver, "name") with no extra arguments
        // passes an empty array, which fits a no-argument method.
        return new MethodRequest(UuidUtils.randomUuid(), receiver, methodName,
                args);
    }
}

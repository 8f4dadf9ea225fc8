/*
 * Builds runtime implementations of interfaces whose methods return MwpRequest, so that a remote
 * call is declared as an annotated interface method. Each proxy reads the interface's SubscribeOn
 * and ObserveOn annotations once into a ProxyInfo. On every call the handler turns the method's
 * MwpConfig into a RequestConfig, cached per Method, and turns the arguments into a request
 * parameter. It then returns a new MwpRequest bound to those executors. Failures while building
 * are not thrown to the caller; they are wrapped in a request that reports the error to its
 * subscriber when it executes.
 */
package com.brivazo.android.awesome.mwp;

import com.brivazo.android.awesome.annotation.ObserveOn;
import com.brivazo.android.awesome.annotation.SubscribeOn;
import com.brivazo.android.awesome.core.AwesomeObservable;
import com.brivazo.android.awesome.core.Cancellable;
import com.brivazo.android.awesome.core.MwpSubscriber;
import com.brivazo.android.awesome.mwp.MwpRequest.RequestConfig;
import com.brivazo.android.awesome.mwp.annotation.MwpConfig;
import com.brivazo.android.awesome.mwp.annotation.MwpParam;
import com.brivazo.android.executor.TaskExecutor;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MwpProxyFactory {

    private MwpProxyFactory() {
    }

    /**
     * The Holder class is loaded only on the first call, so the instance is created lazily, and
     * JVM class initialization guards it across threads.
     */
    public static MwpProxyFactory getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final MwpProxyFactory INSTANCE = new MwpProxyFactory();
    }

    /**
     * A null class gives null. Every call makes a new ProxyInfo and handler, so the per-method
     * config cache is not shared between proxies. clazz must be an interface, as
     * Proxy.newProxyInstance requires.
     */
    public <T> T create(Class<T> clazz) {
        T instance = null;
        if (clazz != null) {
            MwpProxyFactory.ProxyInfo proxyInfo = new MwpProxyFactory.ProxyInfo(clazz);
            instance = (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz},
                    new MwpProxyFactory.MwpInvocationHandler(proxyInfo));
        }
        return instance;
    }

    private static class MwpInvocationHandler implements InvocationHandler {

        private final ProxyInfo proxyInfo;
        /**
         * Filled lazily on the first call of each method; a concurrent map lets proxy methods be
         * called from several threads at once.
         */
        private final Map<Method, RequestConfig> methodConfigs;

        MwpInvocationHandler(ProxyInfo proxyInfo) {
            methodConfigs = new ConcurrentHashMap<>();
            this.proxyInfo = proxyInfo;
        }

        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            Object result = null;

            // equals compares proxy identity; hashCode and toString run against ProxyInfo.
            if (Object.class.equals(method.getDeclaringClass())) {
                if ("equals".equals(method.getName()) && objects != null && objects.length == 1) {
                    result = o == objects[0];
                } else {
                    result = method.invoke(proxyInfo, objects);
                }
            } else {
                // Only a return type of exactly MwpRequest is handled; any other declared return
                // leaves result null.
                Class returnType = method.getReturnType();
                if (returnType != null && returnType.equals(MwpRequest.class)) {
                    try {
                        // The get and the later put are not atomic, so two threads may both build
                        // a config for one method; both are built from the same annotation, and
                        // the later put wins.
                        RequestConfig requestConfig = methodConfigs.get(method);

                        if (requestConfig == null) {
                            MwpConfig mwpConfig = method.getAnnotation(MwpConfig.class);
                            if (mwpConfig == null) {
                                // Returned rather than thrown, so the caller still gets a request
                                // and the error reaches its subscriber on execute.
                                return new ErrorMwpRequest(new RuntimeException("No MWPInfo"));
                            }

                            requestConfig = buildConfig(method, mwpConfig);
                            methodConfigs.put(method, requestConfig);
                        }

                        Object params = buildParams(method, objects);
                        MwpRequest mwpRequest = new MwpRequest(requestConfig, params);

                        // Executors come from the interface's annotations; when one is absent, no
                        // scheduling of that kind is set on the request here.
                        if (proxyInfo.getSubscribeOn() != null) {
                            mwpRequest.subscribeOn(proxyInfo.getSubscribeOn());
                        }

                        if (proxyInfo.getObserveOn() != null) {
                            mwpRequest.observeOn(proxyInfo.getObserveOn());
                        }

                        result = mwpRequest;
                    } catch (Throwable e) {
                        // Any failure while building, such as a parameter count mismatch in
                        // buildParams, becomes an ErrorMwpRequest instead of propagating.
                        result = new ErrorMwpRequest(e);
                    }
                }
            }

            return result;
        }

        /**
         * Without {@link MwpParam} the first argument is the parameter; otherwise the
         * annotated arguments are put into a map, dotted keys giving nested maps.
         */
        @Nullable
        private Object buildParams(Method method, Object[] objects) {
            Object params = null;
            boolean hasParamAnnotation = false;
            List<String> paramList = null;
            Annotation[][] annotations = method.getParameterAnnotations();

            if (annotations != null && annotations.length > 0) {
                // paramList gets one slot per method parameter: the MwpParam key, or null for an
                // unannotated parameter or an empty key.
                paramList = new ArrayList<>(annotations.length);
                int i = 0;

                for (Annotation[] curAnnotations : annotations) {
                    paramList.add(null);
                    if (curAnnotations != null && curAnnotations.length > 0) {
                        for (Annotation annotation : curAnnotations) {
                            if (annotation instanceof MwpParam) {
                                hasParamAnnotation = true;
                                String value = ((MwpParam) annotation).value();
                                if (value != null && value.length() > 0) {
                                    paramList.set(i, value);
                                } else {
                                    paramList.set(i, null);
                                }
                            }
                        }
                    }
                    i++;
                }
            }

            // Without any MwpParam, arguments after the first are ignored, and a method with no
            // arguments gives a null parameter.
            if (!hasParamAnnotation) {
                if (objects != null && objects.length > 0) {
                    params = objects[0];
                }
            } else {
                Map<String, Object> paramMap = new HashMap<>();
                int size = paramList.size();

                // The argument count must match the declared parameter count, since keys and
                // values are paired by index.
                if (objects.length != size) {
                    throw new RuntimeException("Error size of Parameter");
                }

                for (int i = 0; i < size; ++i) {
                    String mwpKey = paramList.get(i);

                    if (mwpKey != null && mwpKey.length() > 0) {
                        Object value = objects[i];
                        Map<String, Object> curParamMap = paramMap;

                        // Dotted keys nest: arguments keyed "user.id" = 7 and "user.name" = "a"
                        // give {user={id=7, name=a}}. Because later arguments overwrite earlier
                        // ones, "a" = 1 followed by "a.b" = 2 gives {a={b=2}}, and "a.b" = 2
                        // followed by "a" = 1 gives {a=1}.
                        String[] keys = mwpKey.split("\\.");

                        for (int j = 0; j < keys.length; ++j) {
                            String key = keys[j];
                            boolean isLastKey = j == keys.length - 1;

                            if (!isLastKey) {
                                Object value1 = curParamMap.get(key);

                                // A missing or non-map value on the path is replaced by a fresh
                                // map, so a plain value stored earlier under that prefix is lost.
                                if (value1 == null || !(value1 instanceof Map)) {
                                    Map<String, Object> newMap = new HashMap<>();
                                    curParamMap.put(key, newMap);
                                    curParamMap = newMap;
                                } else {
                                    curParamMap = (Map<String, Object>) value1;
                                }
                            } else {
                                curParamMap.put(key, value);
                            }
                        }
                    }
                }

                params = paramMap;
            }

            return params;
        }

        @NotNull
        private RequestConfig buildConfig(Method method, MwpConfig mwpConfig) {
            RequestConfig requestConfig;
            requestConfig = AnnotatedMwpRequest.fromAnnotation(mwpConfig);
            // returnType becomes the first type argument of the method's generic return, e.g.
            // MwpRequest<User> gives User; a raw MwpRequest return leaves it null, and execute
            // then falls back to getResponseType.
            Type returnType = method.getGenericReturnType();

            if ((returnType instanceof ParameterizedType)) {
                ParameterizedType parameterizedType = (ParameterizedType) returnType;
                Type[] types = parameterizedType.getActualTypeArguments();

                if (types != null && types.length > 0) {
                    requestConfig.returnType = types[0];
                }
            }
            return requestConfig;
        }

    }

    /**
     * Carries a failure from proxy setup. Executing it only calls onError, with no config or
     * remote call, and returns null because there is nothing to cancel.
     */
    private static class ErrorMwpRequest extends MwpRequest {
        private final Throwable error;

        ErrorMwpRequest(Throwable error) {
            super(null);
            this.error = error;
        }

        @Override
        protected Cancellable execute(MwpSubscriber subscriber) {
            subscriber.onError(error);
            return null;
        }
    }

    /**
     * Per-proxy state read once from the interface's class annotations. It is also the target for
     * Object methods other than equals, so a proxy's toString reads "Proxy for" plus the
     * interface, and its hashCode is this object's.
     */
    private static class ProxyInfo {

        private final Class clazz;
        private final TaskExecutor subscribeOn;
        private final TaskExecutor observeOn;

        private ProxyInfo(Class clazz) {
            this.clazz = clazz;

            TaskExecutor subscribeOn = null;
            TaskExecutor observeOn = null;

            if (clazz != null) {
                SubscribeOn subscribeOnAnnotation = (SubscribeOn) clazz.getAnnotation(SubscribeOn.class);
                ObserveOn observeOnAnnotation = (ObserveOn) clazz.getAnnotation(ObserveOn.class);

                if (subscribeOnAnnotation != null) {
                    // Scheduler annotation values map to executors through
                    // AwesomeObservable.getExecutor; a missing annotation leaves the field null,
                    // and the handler then skips it.
                    subscribeOn = AwesomeObservable.getExecutor(subscribeOnAnnotation.scheduler());
                }

                if (observeOnAnnotation != null) {
                    observeOn = AwesomeObservable.getExecutor(observeOnAnnotation.scheduler());
                }
            }

            this.subscribeOn = subscribeOn;
            this.observeOn = observeOn;
        }

        public TaskExecutor getObserveOn() {
            return observeOn;
        }

        public Class getClazz() {
            return clazz;
        }

        public TaskExecutor getSubscribeOn() {
            return subscribeOn;
        }

        @Override
        public String toString() {
            return String.format("Proxy for %s", clazz);
        }
    }
}

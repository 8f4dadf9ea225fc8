package com.brivazo.base.api.extendable;

import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A callback that names the type of the answer's "result" by its type argument
 * (new ExtendableCallback&lt;Result&gt;() {...}); it receives the answer's status and that result.
 */
public abstract class ExtendableCallback<T> implements UICallback<WrapperMGDatabase> {

    public abstract void onSuccess(MGBaseData data, T result);

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(WrapperMGDatabase data) {
        onSuccess(data, (T) data.result);
    }

    /** The type argument of this callback's class, Object when it names none. */
    Type resultType() {
        Class<?> type = getClass();
        while (type != null && type.getSuperclass() != ExtendableCallback.class) {
            type = type.getSuperclass();
        }
        Type generic = type == null ? null : type.getGenericSuperclass();
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (argument instanceof Class || argument instanceof ParameterizedType) {
                return argument;
            }
        }
        // A raw callback names the result's type in its own handler, e.g. handleSuccess(MGBaseData, LoginData).
        for (java.lang.reflect.Method method : getClass().getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 2 && params[0] == MGBaseData.class && params[1] != Object.class && !method.isBridge()) {
                return params[1];
            }
        }
        return Object.class;
    }
}

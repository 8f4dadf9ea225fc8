/*
 * Returns the first element of the List stored under fieldName when bean is a Map. It returns null
 * if bean is not a Map, the key is missing, the value is not a List, or the list is empty.
 */
package com.brivazo.trade.order.buyer.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * 字段获取工具
 */
public class ParamUtil {

    @SuppressWarnings("unchecked")
    public static <T> T getFirstListValue(String fieldName, Object bean) {
        Object firstValue = null;
        if (bean != null && !TextUtils.isEmpty(fieldName) && bean instanceof Map) {
            Map<String, Object> valueMap = (Map<String, Object>) bean;
            Object value = valueMap.get(fieldName);
            if (value != null && (value instanceof List)) {
                List<?> listValue = (List) value;
                if (!listValue.isEmpty()) {
                    firstValue = listValue.get(0);
                }
            }
        }

        // The cast is unchecked, so a type mismatch fails only where the caller assigns the
        // result; for example {"ids": ["a","b"]} yields "a".
        return (T) firstValue;
    }
}

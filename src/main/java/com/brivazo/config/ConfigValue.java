/*
 * Typed configuration value bound to a key path. On construction it resolves its current string
 * through ConfigCenter, converts it to the requested type, and binds itself so later storage
 * changes arrive through update. update keeps the last raw string, converts only when that string
 * changes, and posts listener notifications to the main handler when the converted value differs.
 * Reads fall back to the default whenever no converted value exists.
 */
package com.brivazo.config;

import android.text.TextUtils;
import android.util.Log;

import com.ixronex.utils.AppGlobals;
import com.google.gson.internal.Primitives;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

import java.util.HashMap;
import java.util.Map;

public class ConfigValue<T> {
    private volatile T value;
    private volatile Class type;
    private volatile T defaultValue;
    /**
     * Last raw string passed to update; it starts empty so the first update always converts.
     */
    private volatile String remoteValue = "";

    private volatile ValueListener<T> listener;
    private volatile KeyPath key;

    ConfigValue(KeyPath key, Class<T> type, T defaultValue, ValueListener<T> listener){
        if(type == null){
            Map<String,Object> param = new HashMap<>(1);
            param.put("key",key.getPath());
            BufferedCollectionPipe.getInstance().event("024000004",param);
            Log.w(getClass().getName(), "Create HustonStub receive empty serialize class");
        }

        if(key == null){
            Log.w(getClass().getName(), "Create HustonStub receive empty key, change it to global key");
            // A null key becomes the shared EMPTY path, which skips resolving and binding below.
            key = KeyPath.EMPTY;

            Map<String,Object> param = new HashMap<>(1);
            param.put("defaultValue", defaultValue);
            BufferedCollectionPipe.getInstance().event("024000005", param);
        }

        //  非致命问题
        if(defaultValue == null){
            Log.w(getClass().getName(), "Create HustonStub receive empty default value");
        }

        this.type = type;
        this.defaultValue = defaultValue;
        this.listener = listener;
        this.key = key;

        // Identity comparison works because parse and of return the single EMPTY instance for
        // blank paths.
        if(this.key != KeyPath.EMPTY) {
            long start = System.currentTimeMillis();
            // An empty default means a missing key reaches convert as empty and yields
            // defaultValue.
            String value = ConfigCenter.getInstance().resolve(key, "");
            long end = System.currentTimeMillis();
            long power = end - start;
            Log.e("houston",key.getPath() + " total==>"+power);

            update(value);

            //  register callback after init
            ConfigCenter.getInstance().bind(key, this);
        }else{
            // Null converts to defaultValue, so an unbound value starts at its default.
            update(null);
        }
    }

    public ConfigValue(String group, String name, Class<T> type, T defaultValue, ValueListener<T> listener){
        this(KeyPath.of(group,name), type, defaultValue, listener);
    }

    public ConfigValue(String group, String name, Class<T> type, T defaultValue){
        this(KeyPath.of(group,name), type, defaultValue, null);
    }

    boolean update(String value) {
        //  if new value equals to remote value then current value not change
        if (TextUtils.isEmpty(remoteValue) || !TextUtils.equals(remoteValue, value)) {
            remoteValue = value;

            T originVal = this.value;
            T newValue = convert(value);

            this.value = newValue;

            //  只有当前代理的值真正发生变更时，才触发 listener 代理的通知
            if (originVal != newValue && (newValue == null || !newValue.equals(originVal))) {
                //  fire value just update
                notifyChange(originVal, newValue);

                return true;
            }
        }

        return false;
    }

    private T convert(String value) {
        T returnVal = defaultValue;

        //  当值为空或当前对象未持有其序列化时的类型时，使用默认值
        if (TextUtils.isEmpty(value) || type == null) return returnVal;

        // For String the raw text stays as the result, since neither branch below replaces it.
        returnVal = (T) value;
        try {
            // Each numeric parse may throw NumberFormatException, which the catch turns into
            // defaultValue; wrapper types without a branch here, such as Character, fall through
            // to Gson.
            if (Primitives.isPrimitive(type) || Primitives.isWrapperType(type)) {
                //  如果是基本数据类型
                if (type.equals(boolean.class) || type.equals(Boolean.class)) {
                    return (T) Boolean.valueOf(value);
                } else if (type.equals(double.class) || type.equals(Double.class)) {
                    return (T) Double.valueOf(value);
                } else if (type.equals(float.class) || type.equals(Float.class)) {
                    return (T) Float.valueOf(value);
                } else if (type.equals(int.class) || type.equals(Integer.class)) {
                    //  如果是 int，有可能被浮点化了，只取小数点前的部分
                    String realValueStrArray[] = value.split("\\.");
                    return ((T) Integer.valueOf(realValueStrArray[0]));
                } else if (type.equals(long.class) || type.equals(Long.class)) {
                    return (T) Long.valueOf(value);
                } else if (type.equals(short.class) || type.equals(Short.class)) {
                    return (T) Short.valueOf(value);
                }
            }

            //  perform direct convert if haven't choose before
            //  Note: use equals instead of == to judge if type is being the same, bug may be found.
            if (!type.equals(String.class)) {
                // Any other class is parsed from the string as JSON with the shared Gson instance.
                returnVal = (T) AppGlobals.getGson().fromJson(value, type);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Map<String, Object> param = new HashMap<>(2);
            param.put("key", key.getPath());
            param.put("error", t.getMessage());
            BufferedCollectionPipe.getInstance().event("024000006", param);
            // Any parsing failure falls back to defaultValue after the key and error message are
            // reported.
            returnVal = defaultValue;
        }

        return returnVal;
    }


    /**
     * Runs the listener later on the main handler's thread, where the listener is read again, so a
     * reset before then drops the notification.
     */
    private void notifyChange(final T oldValue, final T newValue) {
        if (listener != null) {
            AppGlobals.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null){
                        listener.onChange(key, oldValue, newValue);
                    }
                }
            });
        }
    }

    public T getValue() {
        // A null converted value yields defaultValue, which may itself be null.
        return value != null ? value : defaultValue;
    }

    public String getRemoteValue() {
        return remoteValue;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /**
     * Only detaches the listener; the object stays registered in ConfigCenter and keeps receiving
     * updates.
     */
    public void reset() {
        //  reset listener
        this.listener = null;
    }

    @Override
    protected void finalize() throws Throwable {
        reset();
    }

    public KeyPath getKey() {
        return key;
    }

    public String toDebugString() {
        StringBuilder builder = new StringBuilder("HustonStub@"+super.toString()+
                                                          " with key path ["+(key==null?"null":key.getPath())+"]");
        builder.append(" in default value <"+(defaultValue==null?"null":defaultValue.toString())+">,");
        builder.append(" in remote value <"+(remoteValue==null?"null":remoteValue)+">");

        return builder.toString();
    }
}

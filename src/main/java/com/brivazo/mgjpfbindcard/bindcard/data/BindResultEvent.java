/*
 * Bus event that carries a bind outcome; CoolBindCardAct reacts only to result and closes the
 * screen when it is true.
 */
package com.brivazo.mgjpfbindcard.bindcard.data;

public class BindResultEvent {
    public int code;
    public boolean result;
    public final String bindId;
    public String msg;

    public BindResultEvent(int code, boolean result, String bindId, String msg) {
        this.code = code;
        this.result = result;
        this.bindId = bindId;
        this.msg = msg;
    }
}

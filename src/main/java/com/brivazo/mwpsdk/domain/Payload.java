/*
 * Carries the envelope of a parsed answer: the api name, the version, the ret code, the message
 * and data of the caller's type T. Every field is a plain string except data, and nothing here
 * checks them.
 */
package com.brivazo.mwpsdk.domain;

/** The JSON body of an answer: {"api","v","ret","msg","data"}. */
public class Payload<T> {
    private String api;
    private String v;
    /**
     * ret and msg are stored as given; nothing here splits or reads them.
     */
    private String ret;
    private String msg;
    private T data;

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public void setV(String v) { this.v = v; }
    public String getRet() { return ret; }
    public void setRet(String ret) { this.ret = ret; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}

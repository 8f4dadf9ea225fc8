package com.bellano.model;

/**
 * The envelope of every API answer: {"status":{"code":1001,"msg":""},"result":...}. Subclasses add
 * their own "result".
 */
public class MGBaseData {

    public Status status;

    public static class Status {
        public int code;
        public String msg = "";
    }
}

package com.bellano.notification.data;

/** The envelope of a push message: its status (code 1001 is a good message). */
public class MGBaseData {
    public Status status;

    public static class Status {
        public int code;
        public String msg;
    }
}

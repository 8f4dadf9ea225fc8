package com.brivazo.mgjpfbasesdk.data;

/**
 * The check of a payment password: whether it is correct, else the title (type) and text (desc)
 * of the message the user sees.
 */
public class CheckPasswordResult {
    /** The type that the server gives when too many wrong passwords locked the input. */
    public static final String LOCKED = "locked";

    public boolean success;
    public String type;
    public String desc;

    public boolean isCorrect() {
        return success;
    }

    public static boolean isPwdLocked(String type) {
        return LOCKED.equals(type);
    }
}

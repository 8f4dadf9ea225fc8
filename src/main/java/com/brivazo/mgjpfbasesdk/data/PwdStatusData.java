package com.brivazo.mgjpfbasesdk.data;

/**
 * The payment password's status: whether it is set and whether input is locked (2: until
 * freeLockTime, in seconds; 3: for the day).
 */
public class PwdStatusData {
    public boolean isSetPassword;
    public int lockState;
    public String freeLockTime;

    public int getLockState() {
        return lockState;
    }

    public String getFreeLockTime() {
        return freeLockTime;
    }
}

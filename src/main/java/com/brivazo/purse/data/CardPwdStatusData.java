package com.brivazo.purse.data;

/** The payment password's lock: the state (1 and 3 free to change, 2 locked) and when a lock ends (seconds). */
public class CardPwdStatusData {
    private int lockState;
    private String freeLockTime;

    public int getLockState() {
        return lockState;
    }

    public String getFreeLockTime() {
        return freeLockTime;
    }
}

package com.brivazo.purse.data;

/** The answer to switching the balance's automatic transfer to the fund. */
public class AutoFund {
    private String message;

    public String getMessage() {
        return message;
    }
}

package com.brivazo.login.coreapi.data;

/**
 * The answer to an SMS step: status 1 when the backend asks a question first (confirmItem).
 */
public class VerifyChangeSmsData {
    public int status;
    private AlertData confirmItem;

    public AlertData getConfirmItem() {
        return confirmItem;
    }
}

package com.brivazo.login.coreapi.data;

/**
 * A checked registration SMS code: the token under which the password is then set; status 1 when
 * the backend asks a question first (confirmItem).
 */
public class VirifyCapthcaData {
    public int status;
    public String registerToken;
    private AlertData confirmItem;

    public AlertData getConfirmItem() {
        return confirmItem;
    }
}

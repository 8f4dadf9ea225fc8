package com.brivazo.purse.data;

/** The answer to a try at opening baifumei: opened, or sent on to a page, or refused with a message. */
public class BaifumeiTryOpenResult {
    public boolean ok;
    public String redirectUrl;
    public String msg;

    public boolean isOk() {
        return ok;
    }

    public boolean needRedirect() {
        return redirectUrl != null && redirectUrl.length() > 0;
    }
}

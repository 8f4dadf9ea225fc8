package com.brivazo.login.coreapi.data;

/**
 * A check that the user must pass: the texts to show, its key, and the seconds before the code can
 * be sent again.
 */
public class VerifyProblem {
    public String checkTitle;
    public String checkText;
    public String checkHint;
    public String checkButton;
    public String checkKey;
    public int checkInterval;
}

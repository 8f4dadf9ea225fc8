package com.brivazo.mgjpfcommon.nativeerror.data;

/**
 * One entry of the input check error list (local err_map or the list the server gives): the
 * message, its priority and the labels of the dialog's two buttons.
 */
public class InputVerifyErrorDetail {
    public String msg;
    public String priority;
    public String leftButton;
    public String rightButton;
}

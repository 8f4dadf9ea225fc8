package com.brivazo.mgjpfbasesdk.data;

/**
 * The pay platform's check of an entered payment password: correct, else the text (desc) that
 * the user sees.
 */
public class PFCheckPwdCorrectResult {
    public boolean success;
    public String type;
    public String desc;

    public boolean isPwdCorrect() {
        return success;
    }
}

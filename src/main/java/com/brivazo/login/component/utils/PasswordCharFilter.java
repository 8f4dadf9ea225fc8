package com.brivazo.login.component.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.brivazo.login.coreapi.helper.NinePatchUtil;

/**
 * Keeps out of a password field every character that a password may not hold.
 */
public class PasswordCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            if (NinePatchUtil.isValidChar(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}

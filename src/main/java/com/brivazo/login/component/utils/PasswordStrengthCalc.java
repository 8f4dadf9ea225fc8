package com.brivazo.login.component.utils;

/**
 * Scores a password from 0 (weak) to 3 (strong): shorter than six characters scores 0, otherwise
 * one point for each kind of character it mixes (digits, letters, others), at most 3.
 */
public class PasswordStrengthCalc {

    public static int calculate(String password) {
        return calculateStrength(password);
    }

    public static int calculateStrength(String password) {
        if (password == null || password.length() < 6) {
            return 0;
        }
        boolean digit = false;
        boolean letter = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLetter(c)) {
                letter = true;
            } else {
                other = true;
            }
        }
        return (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
    }
}

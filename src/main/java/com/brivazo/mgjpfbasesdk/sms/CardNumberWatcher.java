/*
 * Formats an EditText's card number as the user types. afterTextChanged reports whether the
 * grouped length is in range and switches between normal and bold typeface. It then installs the
 * input filters, strips every space and puts one back after each four digits. The isFormatting
 * flag keeps its own edits from being reformatted in the nested callback, and getCardNumber reads
 * the digits back without spaces.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberWatcher implements TextWatcher {

    /**
     * Counted with spaces: 17 characters is fourteen digits grouped as "1234 5678 9012 34".
     */
    public static final int MIN_GROUPED_LENGTH = 17;

    /**
     * Also the limit of the LengthFilter, so at most 26 characters, spaces included, reach the
     * field.
     */
    private static final int MAX_LENGTH = 26;

    /**
     * Matches text that is already grouped: fours each followed by one space, then up to four
     * digits, not ending in a space; "1234 5678" passes, while "12345" and "1234 " do not.
     */
    private final String GROUPED_PATTERN = "^(\\d{4}\\s)*\\d{0,4}(?<!\\s)$";

    private EditText mEt;
    private InputFilter[] filters;

    private boolean isFormatting = false;

    public interface InputLengthListener {
        void onLengthInRange();

        void onLengthOutOfRange();
    }

    private InputLengthListener lengthListener;

    public CardNumberWatcher(EditText et, InputLengthListener lengthListener) {
        this.mEt = et;
        this.lengthListener = lengthListener;
        // The first filter drops any character that is not a digit or a space, and returns null to
        // accept input that is all valid.
        filters = new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        StringBuilder sb = new StringBuilder(end - start);
                        boolean allValid = true;
                        for (int i = start; i < end; i++) {
                            char c = source.charAt(i);
                            if (isDigitOrSpace(c)) {
                                sb.append(c);
                            } else {
                                allValid = false;
                            }
                        }
                        if (allValid) {
                            return null;
                        }
                        if (source instanceof Spanned) {
                            SpannableString spannableString = new SpannableString(sb);
                            TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, spannableString, 0);
                            return spannableString;
                        } else {
                            return sb;
                        }
                    }

                    private boolean isDigitOrSpace(char c) {
                        return Character.isDigit(c) || Character.isSpaceChar(c);
                    }
                },
                new InputFilter.LengthFilter(MAX_LENGTH)
        };
    }

    public static String getCardNumber(EditText et) {
        if (et == null) return "";
        return et.getText().toString().replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @SuppressWarnings("Since15")
    @Override
    public void afterTextChanged(Editable s) {
        int len = s.length();
        if (len >= MIN_GROUPED_LENGTH && len <= MAX_LENGTH) {
            lengthListener.onLengthInRange();
        } else {
            lengthListener.onLengthOutOfRange();
        }
        if (len == 0) {
            mEt.setTypeface(null, Typeface.NORMAL);
        } else {
            mEt.setTypeface(null, Typeface.BOLD);
        }
        // Applied to the Editable on every change, replacing whatever filters it had.
        s.setFilters(filters);

        //add blank group when length is: 4,9,14...
        String input = s.toString();

        // isFormatting is true during the deletes and inserts below, which re-enter this method.
        if (isFormatting || input.matches(GROUPED_PATTERN)) {
            return;
        }

        isFormatting = true;
        int index = 0;

        while (true) {
            // The index is not advanced after a delete, since the next character has shifted into
            // that position.
            index = s.toString().indexOf(' ', index);
            if (index < 0) {
                break;
            }
            s.delete(index, index + 1);
        }

        // Spaces go at 4, 9, 14 and so on: "12345678" becomes "1234 5678", and then 9 is not below
        // the new length 9. No space is added once the text splits into more than six pieces.
        for (int i = 0; (i + 1) * 4 + i < s.length(); i++) {
            if (s.toString().split(" ").length <=6) {
                s.insert((i + 1) * 4 + i, " ");
            }
        }
        // Moves the caret back one place when it sits just after a space.
        int selectionIndex = mEt.getSelectionStart();
        if (selectionIndex > 0 && s.charAt(selectionIndex - 1) == ' ') {
            selectionIndex--;
            mEt.setSelection(selectionIndex);
        }

        isFormatting = false;
    }


}

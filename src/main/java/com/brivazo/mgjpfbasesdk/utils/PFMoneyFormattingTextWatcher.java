/*
 * Keeps an EditText's text in a money shape and reports whether it currently holds a usable
 * amount. The constructor adds MoneyInputFilter, which reshapes or rejects each keystroke, while
 * afterTextChanged reports the check result to the listener and cuts excess decimals, which the
 * filter does not limit. The listener is called on each change, including the change the trimming
 * itself causes.
 */
package com.brivazo.mgjpfbasesdk.utils;

import com.brivazo.mgjpfcommon.utils.LogUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 金额输入判断 EditText.addTextChangedListener 使用
 */
public class PFMoneyFormattingTextWatcher implements TextWatcher {
    private EditText mEt;
    private int mAfterDecimal;
    private OnMoneyInputListener mListener;

    public PFMoneyFormattingTextWatcher(EditText et, OnMoneyInputListener listener) {
        this(et, listener, 2);
    }


    /**
     * @param et
     * @param listener
     * @param afterDecimal 小数点后面的小数位个数
     */
    public PFMoneyFormattingTextWatcher(EditText et, OnMoneyInputListener listener, int afterDecimal) {
        mEt = et;
        mAfterDecimal = afterDecimal;
        mListener = listener;

        // 过滤不合法的金额输入
        InputFilter[] oldFilters = mEt.getFilters();
        // Existing filters are kept, and the money filter is placed last, so it runs after them.
        InputFilter[] filters = Arrays.copyOf(oldFilters, oldFilters.length + 1);
        filters[oldFilters.length] = new MoneyInputFilter();
        mEt.setFilters(filters);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String originStr = editable.toString();
        if (inputMoneyCheckPass(originStr)) {
            mListener.onInputCheckSuccess();
        } else {
            mListener.onInputCheckFail();
        }

        // 对于filter无法阻止的字段限制
        int pos = originStr.indexOf(".");
        // With two decimals, "1.234" has its point at 1 and three digits after it, so characters
        // from index 4 on are deleted, leaving "1.23"; that edit calls afterTextChanged again,
        // which reports on "1.23".
        if (pos >= 0) {
            if (originStr.length() - (pos + 1) > mAfterDecimal) {
                editable.delete(pos + 1 + mAfterDecimal, originStr.length());
            }
        }
    }

    private boolean inputMoneyCheckPass(String inputMoney) {
        // Rejects empty text, a trailing point and zero written as "0", "0.0" or "0.00"; "0.5" and
        // "12" pass.
        return !(TextUtils.isEmpty(inputMoney)
                || inputMoney.endsWith(".")
                || inputMoney.equals("0")
                || inputMoney.equals("0.0")
                || inputMoney.equals("0.00"));
    }

    public interface OnMoneyInputListener {
        void onInputCheckSuccess();
        void onInputCheckFail();
    }

    // 内部类用于过滤输入内容
    public class MoneyInputFilter extends DigitsKeyListener {
        public MoneyInputFilter() {
            // The base filter accepts digits and a decimal point but no sign.
            super(false, true);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            LogUtils.d("MoneyInputFilter", "source: " + source + " start: " + start + " end: " + end);
            LogUtils.d("MoneyInputFilter", "dest: " + dest + " dstart: " + dstart + " dend: " + dend);

            CharSequence input;
            // A point typed at the start, with no point at or after the cursor, becomes "0.", so
            // typing "." then "5" reads "0.5".
            if (TextUtils.equals(source, ".") && dstart == 0 && dest.toString().indexOf(".", dend) < 0) {
                // 支持 用户直接输入 . 来表示 0.
                input = "0.";
            } else if (dest.toString().equals("0")
                    && !TextUtils.equals(source, ".") && !TextUtils.equals(source, "") && dstart == 1) {
                // 如果当前数字是0， 且输入的是非空数字（包括0）则添加小数点
                input = "." + source;
            } else if ((dest.toString().indexOf(".") >= 0) && TextUtils.equals(source, ".")) {
                // 如果当前已经存在小数点，则再次输入小数点不起作用
                input = "";
            } else {
                LogUtils.d("MoneyInputFilter", "---------------------");
                // Any other input goes to DigitsKeyListener, which drops characters other than
                // digits and the point.
                input = super.filter(source, start, end, dest, dstart, dend);
            }

            return input;
        }


    }

}

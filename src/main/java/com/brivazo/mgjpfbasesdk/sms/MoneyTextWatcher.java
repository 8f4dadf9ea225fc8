/*
 * Keeps an EditText to a non-negative money amount and reports to a listener whether the current
 * text is usable. The constructor adds a MoneyInputFilter that rewrites single keystrokes before
 * they reach the text. Once the caller registers the watcher, afterTextChanged classifies the text
 * and trims decimals beyond maxDecimals. The listener must be non-null, since it is called on
 * every change.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.brivazo.mgjpfcommon.util.ErrorLogger;

import java.util.Arrays;

public class MoneyTextWatcher implements TextWatcher {
	private MoneyChangeListener moneyChangeListener;

	private int maxDecimals;
	private EditText mEt;

	public MoneyTextWatcher(EditText et, MoneyChangeListener moneyChangeListener) {
		this(et, moneyChangeListener, 2);
	}

	/**
	 * Adds its filter after those already on the EditText, so a length limit set elsewhere stays.
	 * It does not register this watcher; the caller must still add it.
	 */
	public MoneyTextWatcher(EditText et, MoneyChangeListener moneyChangeListener, int maxDecimals) {
		mEt = et;
		this.maxDecimals = maxDecimals;
		this.moneyChangeListener = moneyChangeListener;

		// 输入过滤
		InputFilter[] oldFilters = mEt.getFilters();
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
	public void afterTextChanged(Editable s) {
		final String moneyInYuan = s.toString();

		// The listener is told before any trimming, and deleting from the Editable below fires
		// this watcher again, so "1.234" with two allowed decimals is reported once as typed and
		// again as "1.23".
		if (isValidAmount(moneyInYuan)) {
			moneyChangeListener.onValidAmount();
		} else {
			moneyChangeListener.onInvalidAmount();
		}

		int decimalPoint = moneyInYuan.indexOf(".");
		if (decimalPoint >= 0) {
			int decimals = moneyInYuan.length() - (decimalPoint + 1);
			if (decimals > maxDecimals) {
				int maxEndIndex = decimalPoint + 1 + maxDecimals;
				s.delete(maxEndIndex, moneyInYuan.length());
			}
		}
	}

	private boolean isValidAmount(String s) {
		// Empty text, a trailing point, and the zero forms "0", "0.0" and "0.00" are invalid; any
		// other text that the filter lets through counts as valid.
		return !TextUtils.isEmpty(s) && !s.endsWith(".") && !s.equals("0") && !s.equals("0.0") && !s.equals("0.00");
	}

	public class MoneyInputFilter extends DigitsKeyListener {
		public MoneyInputFilter() {
			// No sign and one decimal point, so the fallback filter keeps only digits and ".".
			super(false, true);
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			ErrorLogger.d("MoneyInputFilter", "source: " + source + " start: " + start + " end: " + end);

			ErrorLogger.d("MoneyInputFilter", "dest: " + dest + " dstart: " + dstart + " dend: " + dend);

			CharSequence rv;
			// The cases are tried in order. A "." typed at position 0 with no point after it
			// becomes "0.", so an empty field reads "0.". A digit typed right after a lone "0"
			// gets a point in front, so "0" then "5" reads "0.5". A second "." is dropped. Any
			// other input goes to DigitsKeyListener.
			if (TextUtils.equals(source, ".") && dstart == 0 && dest.toString().indexOf(".", dend) < 0) {
				// 输入点号时前面自动补0
				rv = "0.";
			} else if (dest.toString().equals("0") && !TextUtils.equals(source, ".") && !TextUtils.equals(source, "") && dstart == 1) {
				// 输入"0"后输入数字
				rv = "." + source;
			} else if (dest.toString().indexOf(".") >= 0 && TextUtils.equals(source, ".")) {
				// 已有点号再次输入点号
				rv = "";
			} else {
				ErrorLogger.d("MoneyInputFilter", "---------------------");
				rv = super.filter(source, start, end, dest, dstart, dend);
			}

			return rv;
		}
	}

	public interface MoneyChangeListener {
		void onValidAmount();

		void onInvalidAmount();
	}
}

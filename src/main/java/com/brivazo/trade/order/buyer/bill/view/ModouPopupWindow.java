/*
 * Shows a fixed-size popup where the buyer types a whole-number amount against a displayed limit,
 * with an optional coloured tip, a confirm button and a progress bar. Callers build it with
 * create, call setup to fill the values and attach the text watcher, then showAt. Each edit
 * restarts a one-second timer on the main looper, and its check keeps the amount at or under limit
 * by rewriting the field. confirmInput or applyValues later take the caller's final limit and
 * amount and decide whether the popup closes.
 */
package com.brivazo.trade.order.buyer.bill.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.ScreenTools;
import com.bellano.view.PinkToast;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.ModouData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.Price;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.ModouTip;
import com.brivazo.uikit.progressbar.MGProgressbar;

public class ModouPopupWindow extends PopupWindow {
    private Context mContext = null;
    private EditText inputEdit = null;
    private TextView limitText = null;
    private TextView tipText = null;
    private Button confirmButton = null;
    private MGProgressbar mProgressbar;
    private String lastText = "";
    private String currentText = "";
    private long limit = 0;
    private long selectedValue = 0;
    /**
     * Returned by getClampedValue. setup sets it to the smaller of limit and totalLimit, and
     * applyValues sets it to the amount passed in. The typing check never changes it.
     */
    private long clampedValue;
    private long initialValue;
    private long totalLimit;
    private Price price = null;
    private Handler mHandler = null;
    private Runnable delayedCheck = null;
    private ModouTip tip;

    public ModouPopupWindow(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public ModouPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModouPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Bound to the main looper, so the delayed check, which rewrites the field and shows
        // toasts, runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pwView = inflater.inflate(R.layout.act_modou_popupwin, null);
        inputEdit = (EditText) pwView.findViewById(R.id.componet_modou_edit);
        limitText = (TextView) pwView.findViewById(R.id.componet_modou_limit);
        tipText = (TextView) pwView.findViewById(R.id.componet_modou_tip);
        confirmButton = (Button) pwView.findViewById(R.id.componet_modou_commit);
        mProgressbar = (MGProgressbar) pwView.findViewById(R.id.progressbar);
        hideProgress();
        setContentView(pwView);

        final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Sizes are given in dip and converted to pixels: 300 by 210 dip becomes 900 by 630 px at
        // a density of 3.0.
        setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, dm));
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210.0f, dm));
    }

    public void showProgress() {
        mProgressbar.showProgress();
    }

    public void hideProgress() {
        mProgressbar.hideProgress();
    }

    /**
     * Reads the field as it is now, so null or empty text, a non-number or a value outside int
     * range all come back as 0.
     */
    public int getInputValue() {
        Editable text = inputEdit.getText();
        return parseInput(text == null ? "" : text.toString());
    }

    public void setup(long limit, long selected, ModouTip tip, long totalLimit) {
        this.limit = limit;
        selectedValue = selected;
        // The selected argument is overwritten here, and the start amount becomes the smaller of
        // limit and totalLimit. For example, limit 500 with totalLimit 300 gives 300.
        if (totalLimit <= this.limit) {
            selectedValue = totalLimit;
        } else {
            selectedValue = this.limit;
        }
        clampedValue = selectedValue;
        initialValue = this.limit;
        this.totalLimit = totalLimit;
        this.tip = tip;
        // The field is filled before the watcher is attached, so this first setText does not
        // schedule a check.
        refreshViews(this.limit, selectedValue);
        inputEdit.addTextChangedListener(mTextWatcher);
    }

    public ModouData getData() {
        return null;
    }

    public long getClampedValue() {
        return clampedValue;
    }

    public Price getPrice() {
        return price;
    }

    /**
     * Returns 0 for empty text. It also returns 0, after printing the stack trace, for anything
     * Integer.parseInt rejects, such as "12a" or "3000000000".
     */
    private int parseInput(String text) {
        int value = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private void refreshViews(long limit, long average) {
        final String averageS;
        // A zero or negative amount clears the field instead of showing 0. The cursor is then
        // moved to the end of whatever text was set.
        if (average <= 0) {
            averageS = "";
        } else {
            averageS = String.valueOf(average);
        }
        inputEdit.setText(averageS);
        inputEdit.setSelection(averageS.length());
        String limitS = String.format(mContext.getResources().getString(R.string.modou), limit);
        limitText.setText(limitS);
        // With no tip, tipText keeps its previous visibility and text. With a tip, digits-only
        // text hides the view and any other text is shown, with an unparsable colour leaving the
        // old one.
        if (tip != null) {
            String text = tip.getText();
            String color = tip.getBg();
            if (!TextUtils.isDigitsOnly(text)) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(text);
                // 颜色
                try {
                    tipText.setTextColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tipText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the caller's limit and amount and closes unless the typed amount exceeds the new
     * limit. Unlike applyValues, it leaves clampedValue and initialValue unchanged.
     */
    public void confirmInput(int limit, int average, ModouData data) {
        // The typed amount is read before refreshViews overwrites the field, so the branches
        // compare what the buyer entered, not what is now shown.
        int inputValue = getInputValue();
        refreshViews(limit, average);
        if (this.limit == limit && inputValue == average) { // 未作操作直接回退
            dismiss();
        } else if (inputValue > limit) { // 已经使用的超出最大限制
            // The toast is R.string.more with its X replaced by the limit. With limit 200 and
            // input 250, the popup stays open while limit and selectedValue still take the new
            // values.
            final String message = mContext.getString(R.string.more).replace("X", "" + limit);
            PinkToast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            this.limit = limit;
            selectedValue = average;
        } else { // 在合理范围内
            this.limit = limit;
            selectedValue = average;
            dismiss();
        }
    }

    /**
     * 更新上限与选中值，输入未超出上限时关闭
     */
    public void applyValues(long limit, long average) {
        int inputValue = getInputValue();
        refreshViews(limit, average);
        // These two are updated before any branch, so getClampedValue reports average even when
        // the popup stays open.
        initialValue = limit;
        clampedValue = average;
        // With stored limit 300, new limit 300 and average 120, typing 120 closes here. Typing 150
        // also closes, through the last branch, because 150 is not above 300.
        if (this.limit == limit && inputValue == average) { // 未作操作直接回退
            dismiss();
        } else if (inputValue > limit) { // 已经使用的超出最大限制
            final String message = mContext.getString(R.string.more).replace("X", "" + limit);
            PinkToast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            this.limit = limit;
            selectedValue = average;
        } else { // 在合理范围内
            this.limit = limit;
            selectedValue = average;
            dismiss();
        }
    }

    public void setOnButtonClickListener(View.OnClickListener clickListener) {
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Use this factory rather than the constructor. Focus lets the edit field get keyboard input,
     * and outside touch together with the background lets a tap outside close the popup.
     */
    public static ModouPopupWindow create(Context context) {
        ModouPopupWindow window = new ModouPopupWindow(context);
        window.setFocusable(true);
        window.setAnimationStyle(R.style.PopupAnimationBouncy);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.component_bg_loan_base_spk));
        return window;
    }

    public void showAt(View view) {
        showAtLocation(view, Gravity.TOP, 0, ScreenTools.getInstanceWithContext(mContext).dipToPxInt(100));
        showKeyboard();
    }

    /**
     * A single watcher instance, added by setup. It ignores events whose text equals the last text
     * seen, which also ends the loop caused by the check rewriting the field.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentText = s.toString();
            if (lastText == null || lastText.equals(currentText)) {
                return;
            }
            lastText = currentText;
            // 输入停止一秒后再校验
            if (delayedCheck == null) {
                // The runnable is created once and reused, and later changes remove and repost it.
                // Typing "1", "12", "123" within a second therefore runs only one check, one
                // second after "123".
                delayedCheck = new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> c = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void run() {
                        // Reads currentText when it runs, so it checks the latest text. With limit
                        // 500 and "800" typed, the field becomes "500" and a toast shows. That
                        // rewrite schedules one more check, which sets the same "500" and stops
                        // because it equals lastText.
                        int input = parseInput(currentText);
                        if (input <= limit) {
                            selectedValue = input;
                            refreshViews(limit, selectedValue);
                        } else {
                            selectedValue = limit;
                            refreshViews(limit, selectedValue);
                            final String message = mContext.getString(R.string.more).replace("X", "" + selectedValue);
                            PinkToast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                mHandler.postDelayed(delayedCheck, 1000);
            } else {
                mHandler.removeCallbacks(delayedCheck);
                mHandler.postDelayed(delayedCheck, 1000);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void dismiss() {
        hideKeyboard();
        super.dismiss();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public void showKeyboard() {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, normally the UI thread. The keyboard request fires 100 ms later, which through
        // showAt is after the popup has been shown.
        new Handler().postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    inputMethodManager.showSoftInput(inputEdit, 0);
                } catch (Exception e) {
                }
            }
        }, 100);
    }
}

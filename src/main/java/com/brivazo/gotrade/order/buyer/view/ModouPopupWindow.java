/*
 * Shows a popup where the user types how many modou to use, capped at a maximum. setInitData seeds
 * the maximum and starting use and fills the field, and only then attaches the text watcher. After
 * that, each edit restarts a one-second timer on the main thread; when it fires, the runnable
 * clamps the typed number to mModouMax, rewrites the field and shows a toast if the number was cut
 * down. Callers read getInputModouNum and then pass the server's answer to one of the updateValue
 * overloads. Each overload redraws the field, records the returned data, and either dismisses the
 * popup or keeps it open with a toast.
 */
package com.brivazo.gotrade.order.buyer.view;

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
import com.brivazo.gotrade.R;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGComplexBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderModouData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.ModouData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.Price;
import com.brivazo.uikit.progressbar.MGProgressbar;

public class ModouPopupWindow extends PopupWindow {

    private Context mContext = null;

    private EditText mModouEt = null;

    private TextView mModouMaxTv = null;

    private TextView mModouTipsTv = null;

    private Button mButton = null;

    /**
     * Last text the watcher acted on. It starts empty, so an empty field never schedules a
     * refresh.
     */
    private String mLastInput = "";

    /**
     * Latest text seen by the watcher. The delayed runnable reads it when it fires, so only the
     * value at the end of a burst of typing counts.
     */
    private String mCurrInput = "";

    private MGComplexBillData.ModouTip mModouTips;

    private MGProgressbar mProgressbar;

    /**
     * Cached limit and use. The updateValue overloads compare the server's numbers against these
     * before overwriting them.
     */
    private int mModouMax = 0;

    private int mModouUse = 0;

    public ModouPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public ModouPopupWindow(Context context) {
        this(context,null);
    }
 
    public ModouPopupWindow(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void init(Context context) {

        mContext = context;

        // Bound to the main looper so the delayed refresh runnable always touches the views on the
        // UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.gotrade_modou_popup_layout, null);

        mModouEt = (EditText) contentView.findViewById(R.id.use_modou_edit_text);
        mModouMaxTv = (TextView) contentView.findViewById(R.id.max_modou_num_text);
        mModouTipsTv = (TextView) contentView.findViewById(R.id.modou_tips_text);
        mButton = (Button) contentView.findViewById(R.id.modou_use_button);
        
        mProgressbar = (MGProgressbar)contentView.findViewById(R.id.progressbar);
        
        hideProgress();
        
        setContentView(contentView);

        // 设置popupwindow的宽高问题
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Converts 300 by 210 dp to pixels for the current density and truncates to int; at
        // density 2.0 this gives 600 by 420 px.
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, dm);
        setWidth(widthPx);
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, dm);
        setHeight(heightPx);
    }
    
    public void showProgress(){
        mProgressbar.showProgress();
    }
    
    public void hideProgress(){
        mProgressbar.hideProgress();
    }

    /**
     * Reads the raw field text as it is now, which may not yet be clamped; empty or non-numeric
     * text yields 0.
     */
    public int getInputModouNum() {
        Editable s = mModouEt.getText();
        String str;
        if (s == null)
            str = "";
        else
            str = s.toString();
        return getInputNumFromString(str);
    }

    /**
     * Holds the same object the caller passed to setInitData, whose use, max and price are written
     * into it there; the updateValue overloads may replace it.
     */
    private ModouData mUpdatedModouData = null;

    /**
     * Set only by the MGOrderModouData overload of updateValue when the numbers match, and null
     * until then.
     */
    private Price mUpdatedPrice = null;

    private Handler mHandler = null;

    /**
     * Created lazily on the first edit and then reused, so removeCallbacks can find and cancel the
     * pending copy.
     */
    private Runnable mRefreshRunnable = null;

    /**
     * 设置一些初始数据包括蘑豆可用最大值和用户输入的初始值
     */
    public void setInitData(ModouData data, MGComplexBillData.ModouTip modouTips, int initNum, String initUsePrice) {

        // Null data changes nothing and attaches no watcher, so later edits are never clamped.
        // initNum is limited to data.modouMax: with max 500, initNum 800 gives 500 and initNum 300
        // gives 300.
        if (data != null) {
            mUpdatedModouData = data;
            mModouMax = data.modouMax;
            mModouUse = data.modouUse;
            // 初始化用户输入框显示值
            if (initNum <= mModouMax){
                mModouUse = initNum;
            } else{
                mModouUse = mModouMax;
            }
            mUpdatedModouData.modouUse = mModouUse;
            mUpdatedModouData.modouMax = mModouMax;
            mUpdatedModouData.setModouUsePrice(initUsePrice);
            mModouTips = modouTips;
            updateTextShow(mModouMax, mModouUse);
            // Attached after updateTextShow, so the initial setText does not schedule a refresh.
            mModouEt.addTextChangedListener(mTextWatcher);
        }
    }

    public ModouData getUpdatedModouData() {
        return mUpdatedModouData;
    }

    public Price getUpdatedPrice() {
        return mUpdatedPrice;
    }

    /**
     * Empty text gives 0. Any parse failure, including digits beyond int range such as
     * "99999999999", also gives 0 after the stack trace is printed.
     */
    private int getInputNumFromString(String s) {

        int num = 0;
        // 当字符串空时设置使用蘑豆为0
        if (TextUtils.isEmpty(s)) {
            num = 0;
            // 否则设置为输入值
        } else {
            try {
                num = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                num = 0;
            }
        }
        return num;
    }

    /**
     * 根据提供的当前可用蘑豆最大值和当前用户输入值来相应的进行界面元素的更新
     * 
     * @param max
     *            蘑豆最大可用值
     * @param use
     *            蘑豆当前用户输入值
     */
    private void updateTextShow(int max, int use) {

        // 更新用户输入框内容
        String curr = use <= 0 ? "" : String.valueOf(use);
        // Once the watcher is attached, this re-enters it. Text equal to the last input is ignored
        // there, so a clamp such as 800 to 500 costs one more delayed pass before it settles.
        mModouEt.setText(curr);
        // Keeps the cursor at the end of the rewritten number.
        mModouEt.setSelection(curr.length());
        // 更新蘑豆最大可用值
        String text = String.format(mContext.getResources().getString(R.string.mgtrade_max_available_modou), max);
        mModouMaxTv.setText(text);
        if (mModouTips != null) {
            String tips = mModouTips.getText();
            String currTipsBg = mModouTips.getBg();
            // The tip shows only when its text has a non-digit; an empty tip counts as digits-only
            // and is hidden. When mModouTips is null, the tip view keeps its current state.
            if (!TextUtils.isDigitsOnly(tips)) {
                mModouTipsTv.setVisibility(View.VISIBLE);
                mModouTipsTv.setText(tips);
                try {
                    // The tip's bg value is used as the text colour; an unparseable value leaves
                    // the previous colour in place.
                    mModouTipsTv.setTextColor(Color.parseColor(currTipsBg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mModouTipsTv.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Compares against the cached mModouMax and mModouUse before overwriting them. If both match,
     * it takes modou and price from the result and dismisses. If the max changed and use exceeds
     * the old max, it toasts the new max and stays open; for example, cached max 500 with a call
     * of max 400 and use 600 toasts 400. Otherwise it caches the numbers and dismisses without
     * touching the stored data or price.
     */
    public void updateValue(int max, int use, MGOrderModouData data){
        
        updateTextShow(max, use);
        if(mModouMax == max && mModouUse == use){
            mUpdatedModouData = data.getResult().getModou();
            mUpdatedPrice = data.getResult().getPrice();
            dismiss();
        }else if(max != mModouMax && use > mModouMax){
            String string = mContext.getString(R.string.mgtrade_modou_max_toast);
            string = string.replace("X", "" + max);
            PinkToast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
            mModouMax = max;
            mModouUse = use;
        }else{
            mModouMax = max;
            mModouUse = use;
            dismiss();
        }
    }

    public void updateValue(int max, int use, ModouData modouData) {
        // Must be read before updateTextShow overwrites the field with the server's use.
        int inputUse  = getInputModouNum();
        updateTextShow(max, use);
        mUpdatedModouData = modouData;
        // 如果最大值和用户输入值都没更新则直接销毁
        if (mModouMax == max && inputUse == use) {
            // Here modouData is always stored. The popup stays open only when the typed value
            // exceeds the new max: typed 800 with server max 500 toasts 500 and leaves the
            // server's use in the field.
            dismiss();
        // 如果用户输入值大于服务器更新后的最大值则Toast出提示信息
        } else if (inputUse > max) {
            String text = mContext.getString(R.string.mgtrade_modou_max_toast);
            text = text.replace("X", "" + max);
            PinkToast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            mModouMax = max;
            mModouUse = use;
        } else {
            mModouMax = max;
            mModouUse = use;
            dismiss();
        }
    }

    public int getModouMax(){
        return mModouMax;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    /**
     * 工厂方法构造对应的Popupwindow
     * 
     * @param ctx
     *            上下文
     */
    public static ModouPopupWindow getInstance(Context ctx) {

        ModouPopupWindow mModouPopupWindow = new ModouPopupWindow(ctx);
        // Focusable lets the EditText take input and the keyboard. The background drawable goes
        // with outside-touchable because on older platform versions PopupWindow only dismisses on
        // an outside touch when it has one.
        mModouPopupWindow.setFocusable(true);
        mModouPopupWindow.setAnimationStyle(R.style.MGTradeLongPopupAnimation);
        mModouPopupWindow.setOutsideTouchable(true);
        mModouPopupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.gotrade_simple_login_background));
        return mModouPopupWindow;
    }

    public void showAtTop(View v) {
        // Anchored to the top with a vertical offset of dip2px(100).
        showAtLocation(v, Gravity.TOP, 0, ScreenTools.instance(mContext).dip2px(100));
        showKeyboard();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            mCurrInput = s.toString();
            // 如果字符串没有变化则不做任何操作
            if (mLastInput == null || mLastInput.equals(mCurrInput)) {
                return;
            }
            mLastInput = mCurrInput;
            // Debounce: later edits remove the pending run and repost it, so it fires one second
            // after the last change. Typing "1", "12", "120" within a second yields one run that
            // sees 120.
            if (mRefreshRunnable == null) {
                
                mRefreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int num = getInputNumFromString(mCurrInput);
                        // 当输入的蘑豆数值小于服务器的最大值时直接更新TextView
                        if (num <= mModouMax) {
                            mModouUse = num;
                            updateTextShow(mModouMax, num);
                        // 否则置蘑豆使用值为蘑豆最大值且更新TextView,Toast提示
                        } else {
                            mModouUse = mModouMax;
                            updateTextShow(mModouMax, mModouMax);
                            String str = mContext.getString(R.string.mgtrade_modou_max_toast);
                            str = str.replace("X", "" + mModouUse);
                            PinkToast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                mHandler.postDelayed(mRefreshRunnable, 1000);
            } else {
                mHandler.removeCallbacks(mRefreshRunnable);
                mHandler.postDelayed(mRefreshRunnable, 1000);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void dismiss() {
        // Hides the keyboard first, while the EditText still has its window token.
        hideKeyboard();
        super.dismiss();
    }
    
    public void hideKeyboard(){
        
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        try{
            // Any exception from the input method manager is swallowed.
            imm.hideSoftInputFromWindow(mModouEt.getWindowToken(), 0);
        }catch(Exception e){
            
        }
    }
    
    public void showKeyboard(){

        // new Handler() binds to the calling thread's looper, so this must run on a looper thread.
        // The 100 ms delay lets the popup's window exist before the keyboard is requested.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    imm.showSoftInput(mModouEt, 0);
                } catch (Exception e) {
                    
                }
            }
        }, 100);
    }

}

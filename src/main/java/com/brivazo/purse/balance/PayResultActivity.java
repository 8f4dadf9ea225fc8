/*
 * Shows the outcome of a payment on a screen driven entirely by a URI: launchWithResult encodes a
 * PayResult into query parameters and opens the path through SchemeUtil, parseIntent reads them
 * back into fields, and initContentViews renders an icon and text from them. Reading the intent
 * also posts BalanceRefreshEvent, which reloads the balance page. The class is abstract, so a
 * subclass is what actually runs, and its done button just finishes the screen.
 */
package com.brivazo.purse.balance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.sms.NumberParser;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.purse.R;

public abstract class PayResultActivity extends BaseCashierActivity {
    /**
     * Compared against the parsed resultType; any value other than 0 is shown as a failure.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;
    private int resultType;
    private String resultDesc = "";
    private String mContent = "";
    private Button doneButton;

    private TextView resultText;

    private String money = "";

    public PayResultActivity() {
        // dead branch referencing BreakPreverified (hot patch support)
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Every parameter is always appended, with null fields sent as empty strings; for example, a
     * PayResult with only resultType "0" and amount "12.00" gives resultType=0, empty resultDesc
     * and content, and money=12.00.
     */
    public static void launchWithResult(Context ctx, String path, PayResult data){
        Uri.Builder builder = Uri.parse(path).buildUpon();
        builder
                .appendQueryParameter("resultType", data.resultType == null ? "": data.resultType)
                .appendQueryParameter("resultDesc", data.resultDesc == null ? "": data.resultDesc)
                .appendQueryParameter("content",  data.content == null ? "": data.content);

        // money takes priority over amount; amount is used only when money is null, and an empty
        // string only when both are null.
        String money = data.money == null ? (data.amount == null ? "" : data.amount): data.money;

        builder.appendQueryParameter("money", money);

        SchemeUtil.toUriAct(ctx, builder.build().toString());
    }

    @Override
    protected void parseIntent(Intent intent) {
        // A missing intent or URI is reported through CheckUtils.check and parsing is skipped,
        // which leaves the field defaults in place, including resultType 0, the RESULT_SUCCESS
        // value.
        boolean flag = intent != null;
        CheckUtils.check(flag, "intent == null!!!");
        if (flag) {
            Uri uri = intent.getData();
            flag = uri != null;
            CheckUtils.check(flag, "data == null!!!");
            if (flag) {
                resultType = NumberParser.toInt(uri.getQueryParameter("resultType"));
                // resultDesc falls back to an empty string before it reaches Html.fromHtml, while
                // content and money may stay null; content is checked with TextUtils.isEmpty
                // before use.
                resultDesc = uri.getQueryParameter("resultDesc") == null ? "" : uri.getQueryParameter("resultDesc");
                mContent = uri.getQueryParameter("content");
                money = uri.getQueryParameter("money");
            }
        }

        // post BalanceRefreshEvent
        getEventBus().post(new BalanceRefreshEvent());
    }

    @Override
    protected int getContentLayoutRes() {
        return 2130969064;
    }

    @Override
    protected void initContentViews() {
        resultText = (TextView)contentContainer.findViewById(R.id.purse_pay_result_text);

        TypedValue typedValue = new TypedValue();
        // Each icon starts as a built-in drawable and is replaced by the theme's resource when the
        // theme defines the attribute; typedValue is reused for both lookups.
        int successId = 2130838323;
        if(getTheme().resolveAttribute(2130772019, typedValue, true)){
            successId = typedValue.resourceId;
        }

        int failId = 2130838322;
        if(getTheme().resolveAttribute(2130772018, typedValue, true)){
            failId = typedValue.resourceId;
        }

        int leftDrawableId = resultType == RESULT_SUCCESS ? successId : failId;
        resultText.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, 0, 0, 0);

        // Success always shows resultDesc as HTML; failure prefers the plain content text and
        // falls back to resultDesc only when content is null or empty.
        if (resultType == RESULT_SUCCESS) {
            resultText.setText(Html.fromHtml(resultDesc));
        } else {
            if (!TextUtils.isEmpty(mContent)) {
                resultText.setText(mContent);
            } else {
                resultText.setText(Html.fromHtml(resultDesc));
            }
        }

        doneButton = (Button) contentContainer.findViewById(R.id.purse_pay_result_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private static void highlightText(TextView textView, String content, String highLight, int color){
        if(TextUtils.isEmpty(content)){
            return;
        }

        int start = content.indexOf(highLight);
        if(start != -1){
            SpannableString value = new SpannableString(content);
            value.setSpan(new ForegroundColorSpan(color), start, start + highLight.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(value);
        }
    }
}

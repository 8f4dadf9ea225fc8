/*
 * Shows the outcome of a balance top-up or withdrawal. start writes a BalanceTransactionResultInfo
 * as query parameters on a base URI and opens it. initDataFromIntent reads those parameters back
 * and posts a BalanceTransactionDoneEvent on the bus. setupSubViews then picks a success or
 * failure icon and text, recoloring the money inside the description with the theme's brand color
 * on success. The class is abstract, so a concrete subclass is what gets launched.
 */
package com.brivazo.purse.balance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.activity.FundBaseAct;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfbasesdk.utils.PFStrToNumUtils;
import com.brivazo.mgjpfbasesdk.utils.PFUriToActUtils;
import com.brivazo.purse.R;

/**
 * 余额转入和余额提现的结果页面
 */
public abstract class BalanceTransactionResultBaseAct extends FundBaseAct {
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;

	private String mResultDesc = "";
	private String mContent = "";
	private String mMoney = "";
	private int mResult;

	private TextView mContentTv;
	private Button mBtn;

	public static void start(Context ctx, String baseUri,
			BalanceTransactionResultInfo params) {
		// Each field becomes a query parameter whose key must match the one read back in
		// initDataFromIntent.
		Uri.Builder builder = Uri.parse(baseUri).buildUpon();
		builder.appendQueryParameter("resultType", params.resultType)
			.appendQueryParameter("resultDesc", params.resultDesc)
			.appendQueryParameter("content", params.content)
			.appendQueryParameter("money", params.money);
		PFUriToActUtils.toUriAct(ctx, builder.build().toString());
	}
	
	@Override
	protected void initDataFromIntent(Intent intent) {
		CheckUtils.checkAssert(intent != null, "intent == null!!!");

		if (intent != null) {
			Uri uri = intent.getData();
			CheckUtils.checkAssert(uri != null, "data == null!!!");
			if (uri != null) {
				// getQueryParameter returns null for an absent key, so the string fields can
				// become null despite their empty defaults.
				mResult = PFStrToNumUtils.toInt(uri.getQueryParameter("resultType"));
				mResultDesc = uri.getQueryParameter("resultDesc");
				mContent = uri.getQueryParameter("content");
				mMoney = uri.getQueryParameter("money");
			}
		}
		// 发送交易完成事件
		getBus().post(new BalanceTransactionDoneEvent());
	}

	@Override
	protected int getContentLayout() {
		return R.layout.balance_transaction_result_content_view;
	}

	@Override
	protected void setupSubViews() {
		mContentTv = (TextView) mLayoutBody.findViewById(R.id.balance_transaction_result_content);
		// mResult defaults to 0, which equals RESULT_SUCCESS, so when no resultType was read the
		// page takes the success branch.
		boolean resultIsOK = mResult == RESULT_SUCCESS;
		int resId = resultIsOK ? R.drawable.balance_transaction_result_success_icon : R.drawable.balance_transaction_result_fail_icon;
		mContentTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		if (resultIsOK) {
			TypedValue tv = new TypedValue();
			int textColor = getResources().getColor(R.color.mgjpf_brand_text_color);
			// A brand color defined by the theme attribute overrides the color resource, and
			// tv.data holds the resolved color.
			if (getTheme().resolveAttribute(R.attr.pf_brand_text_color, tv, true)) {
				textColor = tv.data;
			}
			changePartTextColor(mContentTv, mResultDesc, mMoney, textColor);
		} else {
			// On failure only content is shown; resultDesc and money are not used.
			mContentTv.setText(mContent);
		}

		mBtn = (Button) mLayoutBody.findViewById(R.id.balance_transaction_result_btn);
		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Colors only the first occurrence of needToColorText. For example, text "Transferred 100.00
	 * yuan" with money "100.00" gives start 12 and a span from 12 to 18. If text is empty,
	 * needToColorText is null or not found, the TextView keeps whatever text it already had.
	 */
	private static void changePartTextColor(TextView tv, String text, String needToColorText, int colorId) {
		if (!TextUtils.isEmpty(text) && needToColorText != null) {
			int start = text.indexOf(needToColorText);
			if (start != -1) {
				SpannableString spanableInfo = new SpannableString(text);
				spanableInfo.setSpan(new ForegroundColorSpan(colorId), start, start + needToColorText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				tv.setText(spanableInfo);
			}
		}
	}
}

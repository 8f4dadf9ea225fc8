/*
 * Shows the details of one payment trade. start() opens the fragment container activity with this
 * class and a pay id as intent extras, and onCreate reads the pay id back and logs a page event.
 * initView binds the views and then requests the trade detail. The request runs only when the id
 * is non-empty. On success the progress indicator is hidden and the fields are filled, with one
 * text row per payment entry; on failure the indicator is only hidden.
 */
package com.brivazo.purse.balance.details.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.sms.ViewScaleUtil;
import com.brivazo.purse.PurseBaseFragment;
import com.brivazo.purse.PurseFragmentContainerAct;
import com.brivazo.purse.R;
import com.brivazo.purse.api.ApiCallback;
import com.brivazo.purse.api.PurseApi;
import com.brivazo.purse.data.TradeDetailData;
import com.squareup.picasso.Callback;

/**
 * 交易详情页
 */
public class TradeDetailFragment extends PurseBaseFragment {
    private TextView amountText;
    private WebImageView marketIconView;
    private String payId;

    public TradeDetailFragment() {
        // hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() must be non-null here. With no extra, payId stays null and the page event
        // URL ends in the text "null".
        if (getActivity().getIntent() != null) {
            payId = getActivity().getIntent().getStringExtra("payId");
        }
        pageEvent("mgjpay://showTradeDetail?detailId=" + payId);
    }

    /**
     * Does nothing when the context is null. The fragment class to host travels in the
     * "purse_fragment_type" extra as a Serializable Class value.
     */
    public static void start(final Context activity, String payId) {
        if (activity != null) {
            Intent intent = new Intent(activity, PurseFragmentContainerAct.class);
            Uri data = Uri.parse("mgjloader://TradeDetailFragment");
            intent.setData(data);
            intent.putExtra("purse_fragment_type", TradeDetailFragment.class);
            intent.putExtra("payId", payId);
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.purse_trade_detail;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.purse_tradedetail_fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        // Views must be bound before initData, because the response callback writes into them.
        setupViews();
        initData();
    }

    private void setupViews() {
        // Each id must exist in purse_tradedetail_fragment; otherwise findViewById returns null
        // and later calls in showDetail throw.
        marketIconView = (WebImageView) mRootView.findViewById(R.id.market_icon);
        amountText = (TextView) mRootView.findViewById(R.id.pay_amount);
        paymentListLayout = (LinearLayout) mRootView.findViewById(R.id.payment_list);
        goodsNameText = (TextView) mRootView.findViewById(R.id.payment_commodity_name);
        orderIdText = (TextView) mRootView.findViewById(R.id.trade_order_number);
        payTimeText = (TextView) mRootView.findViewById(R.id.pay_time);
        statusText = (TextView) mRootView.findViewById(R.id.trade_status);
        paymentContainer = (LinearLayout) mRootView.findViewById(R.id.payment_container);
        paymentDivider = (ImageView) mRootView.findViewById(R.id.payment_divider);
    }

    private LinearLayout paymentListLayout;
    private TextView goodsNameText;
    private TextView orderIdText;
    private TextView payTimeText;
    private TextView statusText;
    private LinearLayout paymentContainer;
    private ImageView paymentDivider;

    private void initData() {
        // With a null or empty id, no request is made and no progress indicator is shown, so the
        // layout stays unfilled.
        if (!TextUtils.isEmpty(payId)) {
            showProgress();
            PurseApi.getTradeDetail(payId, new ApiCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    // The cast assumes the API returns a TradeDetailData; a null result passes the
                    // cast and is filtered in handleDetail.
                    TradeDetailData detail = (TradeDetailData)data;
                    handleDetail(detail);
                }

                @Override
                public void onFailed(int code, String msg) {
                    hideProgress();
                }

                public void handleDetail(TradeDetailData detail) {
                    hideProgress();
                    if (detail != null) {
                        showDetail(detail);
                    }
                }
            });
        }
    }

    private void showDetail(TradeDetailData detail) {
        // Skipped when the fragment has no activity, so a response that arrives after detaching
        // touches no views.
        if (getActivity() != null) {
            // The icon is loaded as a circle, 80dp square, converted to pixels by ViewScaleUtil;
            // the empty callback ignores the load result.
            marketIconView.setCircleImageUrl(detail.getMarketIcon(),new Callback.EmptyCallback(),true,
                    ViewScaleUtil.scaleDpToPx(80),ViewScaleUtil.scaleDpToPx(80));
            goodsNameText.setText(detail.getGoodsName());
            orderIdText.setText(detail.getOrderId());
            payTimeText.setText(detail.getPayTime());
            statusText.setText(detail.getStatusDesc());
            // The amount is shown as an outflow, so a money text of "12.50" is displayed as
            // "-12.50".
            amountText.setText("-" + detail.getMoney());
            // Payment rows are appended in list order. When the list is empty, both the container
            // and its divider are hidden instead.
            if (!detail.getPaymentList().isEmpty()) {
                paymentContainer.setVisibility(View.VISIBLE);
                paymentDivider.setVisibility(View.VISIBLE);
                for (int i = 0; i < detail.getPaymentList().size(); i++) {
                    String payment = detail.getPaymentList().get(i);
                    TextView textView = createPaymentView(i, payment);
                    paymentListLayout.addView(textView);
                }
            } else {
                paymentContainer.setVisibility(View.GONE);
                paymentDivider.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 创建Payment的View
     */
    private TextView createPaymentView(int count, String content) {
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only rows after the first get a 15dp top margin. With three payments, the gaps fall
        // above rows 1 and 2 and none above row 0.
        if (count != 0) {
            lp.setMargins(0, ScreenTools.getInstanceWithContext(getActivity()).dipToPxInt(15), 0, 0);
        }
        textView.setLayoutParams(lp);
        // The plain setTextSize overload takes scaled pixels (sp).
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.default_text_color));
        textView.setText(content);
        return textView;
    }
}

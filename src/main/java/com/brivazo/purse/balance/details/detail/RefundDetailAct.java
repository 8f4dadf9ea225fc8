/*
 * Screen for one refund or freeze record. parseIntent takes the refund id, freeze flag, trade
 * refund id and source flag from the launch URI or, failing that, from intent extras. onViewReady
 * then loads the record through the injected RefundModel, and showRefundDetail builds key/value
 * rows, a step timeline and a bottom action button from it. The button's text and effect depend on
 * whether the screen was opened from the web and on the refund way. Some choices post an event
 * that closes the balance details screen before this one finishes.
 */
package com.brivazo.purse.balance.details.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.widget.HorizontalTimeLineView;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.ViewCleaner;
import com.brivazo.purse.PurseBaseActivity;
import com.brivazo.purse.R;
import com.brivazo.purse.balance.details.model.RefundModel;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.RefundDetailData;

import java.util.List;

import javax.inject.Inject;

public class RefundDetailAct extends PurseBaseActivity {

    /**
     * isFi value that marks a freeze record; any other value, null included, means a refund.
     */
    private static final String FI_YES = "1";

    /**
     * Action of the Intent posted on the event bus; BalanceDetailsFragment finishes its activity
     * when it receives it.
     */
    public static final String RETURN_TO_BALANCE_INDEX_ACTION = "return_to_balance_index";

    @Inject
    RefundModel refundModel;

    private HorizontalTimeLineView timeLineView;
    private LinearLayout topContainer;
    private LinearLayout processContainer;
    private LinearLayout arriveContainer;
    private TextView actionButton;
    private TextView failDescView;

    /**
     * parseIntent reads this with a default of true. It selects which set of action buttons
     * showRefundDetail offers.
     */
    private boolean fromWeb;
    private String mRefundId;// 退款编号
    /**
     * Starts as "0", but parseIntent overwrites it with whatever its source returns, which is null
     * when the value is absent.
     */
    private String tradeRefundId = "0";
    /**
     * Starts as "0" and is overwritten the same way as tradeRefundId; getTitleRes and the detail
     * request read it.
     */
    private String isFi = "0";

    public RefundDetailAct() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injects refundModel before super.onCreate, so it is set before any base-class setup
        // runs.
        PurseComponentHolder.getComponent().injectRefundDetail(this);
        super.onCreate(savedInstanceState);
        String uri = "mgjpay://showRefundDetail?detailId=" + mRefundId + "&isFi=" + isFi;
        pageEvent(uri);
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    protected void parseIntent(Intent intent) {
        // URI parameters win. Intent extras are read only when the URI gives no refund id, and
        // then they replace all four values.
        if (mUri != null) {
            mRefundId = mUri.getQueryParameter("refundId");
            isFi = mUri.getQueryParameter("isFi");
            tradeRefundId = mUri.getQueryParameter("isTradeRefundId");
            fromWeb = mUri.getBooleanQueryParameter("isFromWeb", true);
        }
        if (TextUtils.isEmpty(mRefundId) && intent != null) {
            mRefundId = getIntent().getStringExtra("refundId");
            isFi = getIntent().getStringExtra("isFi");
            tradeRefundId = getIntent().getStringExtra("isTradeRefundId");
            fromWeb = getIntent().getBooleanExtra("isFromWeb", true);
        }
    }

    @Override
    protected int getTitleRes() {
        // The constant comes first, so a null isFi is safe and picks the refund title.
        return FI_YES.equals(isFi) ? R.string.purse_freeze_detail : R.string.purse_refund_detail;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.purse_balance_refund_detail;
    }

    @Override
    protected void initContentViews() {
        topContainer = (LinearLayout) contentContainer.findViewById(R.id.top_more_info_container);
        processContainer = (LinearLayout) contentContainer
                .findViewById(R.id.refund_process_container);
        timeLineView = (HorizontalTimeLineView) contentContainer.findViewById(R.id.timeline);
        arriveContainer = (LinearLayout) contentContainer.findViewById(R.id.arrive_detail_container);
        actionButton = (TextView) contentContainer.findViewById(R.id.refund_next_action);
        failDescView = (TextView) findViewById(R.id.fail_desc);
    }

    @Override
    protected void onViewReady() {
        // Without a refund id no request is made and the screen stays empty.
        if (!TextUtils.isEmpty(mRefundId)) {
            refundModel.getRefundDetail(mRefundId, isFi, tradeRefundId).subscribe(new ApiSubscriber(this) {
                public void onNext(Object o) {
                    // The result is cast to RefundDetailData before display.
                    onRefundDetail((RefundDetailData)o);
                }

                public void onRefundDetail(RefundDetailData data) {
                    showRefundDetail(data);
                }
            });
        }
    }

    public void showRefundDetail(final RefundDetailData refundDetail) {

        // A null result leaves the screen unchanged.
        if (refundDetail != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // 顶部几行信息，这边是动态生成的
            List<RefundDetailData.Item> orderList = refundDetail.getList();
            // Rows are added in list order with a 1 px divider before every row but the first;
            // three items give row, divider, row, divider, row.
            if (orderList.size() != 0) {
                for (int i = 0; i < orderList.size(); i++) {
                    //如果不是第一行，则加上分隔线
                    if (i != 0) {
                        View divisionView = new View(this);
                        LinearLayout.LayoutParams dividerLayout = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        divisionView.setLayoutParams(dividerLayout);
                        divisionView.setBackgroundColor(Color.parseColor("#d1d1d1"));
                        topContainer.addView(divisionView);
                    }
                    RefundDetailData.Item item = orderList.get(i);
                    View orderView = inflater.inflate(R.layout.purse_layout_item_order, null, false);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(43));
                    orderView.setLayoutParams(layoutParams);
                    orderView.setBackgroundColor(Color.WHITE);
                    TextView leftTxt = (TextView) orderView.findViewById(R.id.order_key);
                    leftTxt.setText(item.getKey());

                    TextView rightTxt = (TextView) orderView.findViewById(R.id.order_value);
                    rightTxt.setText(item.getValue());
                    topContainer.addView(orderView);
                }
            }
            showProcess(refundDetail.process);
            // Every arrive row except the last gets a 16 dp bottom margin; with three rows, the
            // first two get it.
            for (int i = 0; i < refundDetail.getArriveDetails().size(); i++) {
                View orderView = inflater.inflate(R.layout.purse_layout_refund_key_value_item, null, false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(45));
                // 不是最后一个需要间距
                if (i != refundDetail.getArriveDetails().size() - 1) {
                    layoutParams.setMargins(0, 0, 0, ScreenUtil.dip2px(16));
                }
                orderView.setLayoutParams(layoutParams);
                orderView.setBackgroundColor(Color.WHITE);
                TextView leftTxt = (TextView) orderView.findViewById(R.id.order_key);
                leftTxt.setText(refundDetail.getArriveDetails().get(i).getKey());
                TextView rightTxt = (TextView) orderView.findViewById(R.id.order_value);
                rightTxt.setText(refundDetail.getArriveDetails().get(i).getValue());
                arriveContainer.addView(orderView);
            }

            failDescView.setText(refundDetail.failDesc);
            // The failure text is hidden when it is null or empty.
            ViewCleaner.setGone(failDescView, TextUtils.isEmpty(refundDetail.failDesc));
            actionButton.setVisibility(View.VISIBLE);
            // From the web there are two outcomes. Refund way 2 opens the baifumei page and then
            // finishes; any other way only finishes.
            if (fromWeb) {
                final boolean navigateToBaifumei = (refundDetail.refundWay == 2) ? true
                        : false;
                actionButton.setText(getResources().getString(
                        navigateToBaifumei ? R.string.purse_go_to_baifumei
                                : R.string.purse_back_to_purse));
                actionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (navigateToBaifumei) {
                            navigateToBaifumei();
                        }
                        RefundDetailAct.this.finish();
                    }
                });
            } else {
                // Otherwise, way 1 closes the balance details screen and this one. Way 2 does the
                // same and then opens the baifumei page. Any other way only finishes this screen.
                switch (refundDetail.refundWay) {
                    case 1: {
                        actionButton.setText(getResources().getString(R.string.purse_view_balance));
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notifyBalanceIndexAndFinish();
                            }
                        });
                    }
                        break;

                    case 2: {
                        actionButton.setText(getResources().getString(
                                R.string.purse_go_to_baifumei));
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notifyBalanceIndexAndFinish();
                                navigateToBaifumei();
                            }
                        });
                    }
                        break;
                    default: {
                        actionButton.setText(getResources().getString(
                                R.string.purse_back_to_purse));
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                        break;
                }
            }
        }
    }

    private void showProcess(RefundDetailData.RefundProcess process) {

        // The container is shown only when there is at least one step.
        boolean hasProcess = (process != null) && (process.steps != null)
                && (process.steps.size() > 0);
        ViewCleaner.setVisible(this.processContainer, hasProcess);

        if (hasProcess) {
            List<RefundDetailData.RefundProcessStep> steps = process.steps;
            int n = steps.size();

            char[] dotTextArray = new char[n];
            String[] textArray = new String[n];
            String[] secondRowTextArray = new String[n];
            String[] thirdRowTextArray = new String[n];
            for (int i = 0; i < n; i++) {
                // Each dot gets the first character of its 1-based step number, e.g. '3' for the
                // third step.
                dotTextArray[i] = ((i + 1) + "").charAt(0);
                textArray[i] = steps.get(i).processStep;
                secondRowTextArray[i] = steps.get(i).processStepDate;
                thirdRowTextArray[i] = steps.get(i).processStepTime;
            }

            // The five arrays run in parallel by step index, so step i supplies its title, date
            // and time at position i.
            timeLineView.setDotCount(n);
            timeLineView.setTextArray(textArray);
            timeLineView.setSecondRowTexts(secondRowTextArray);
            timeLineView.setThirdRowTexts(thirdRowTextArray);
            timeLineView.setDotTextArray(dotTextArray);
            // process.status selects the step the timeline marks.
            timeLineView.setSelection(process.status);
            // Converts 14 sp to pixels using the display's text scaling (28 px at a scale of 2).
            // The date and time rows both use this size.
            int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
            timeLineView.setSecondRowTextSize(textSize);
            timeLineView.setThirdRowTextSize(textSize);

        }
    }

    private void navigateToBaifumei() {
        // Opens the target page through SchemeUtil with a fixed scheme URI.
        SchemeUtil.toUriAct(this, "mgjpf://baifumeiIndex");
    }

    private void notifyBalanceIndexAndFinish() {
        Intent intent = new Intent();
        intent.setAction(RETURN_TO_BALANCE_INDEX_ACTION);
        // Posts on the MgEventHelper bus, where BalanceDetailsFragment.onEvent matches the action.
        MgEventHelper.getBus().post(intent);
        finish();
    }
}

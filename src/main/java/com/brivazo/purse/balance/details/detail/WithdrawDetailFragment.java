/*
 * Shows the progress of one withdrawal. start() opens the fragment container activity with this
 * class and a bind id, and onCreate reads that id and logs a page event. initView binds the
 * timeline and list views and then requests the withdrawal detail. A successful response fills a
 * horizontal step timeline and a list of key/value rows separated by 1px dividers. A failed
 * request changes nothing, and no progress indicator is shown in either case.
 */
package com.brivazo.purse.balance.details.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.widget.HorizontalTimeLineView;
import com.brivazo.purse.PurseBaseFragment;
import com.brivazo.purse.PurseFragmentContainerAct;
import com.brivazo.purse.R;
import com.brivazo.purse.api.ApiCallback;
import com.brivazo.purse.api.PurseApi;

/**
 * 提现详情页
 */
public class WithdrawDetailFragment extends PurseBaseFragment {
    private HorizontalTimeLineView timelineView;
    private LinearLayout detailListLayout;

    public WithdrawDetailFragment() {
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
        if (getActivity().getIntent() != null) {
            // With no extra, bindId stays null, so the page event ends in "null" and initData
            // sends no request.
            bindId = getActivity().getIntent().getStringExtra("bindId");
        }
        pageEvent("mgjpay://withdrawDetail?detailId=" + bindId);
    }

    public static void start(final Context activity, String bindId) {
        if (activity != null) {
            Intent intent = new Intent(activity, PurseFragmentContainerAct.class);
            Uri data = Uri.parse("mgjloader://WithDrawDetailFragment");
            intent.setData(data);
            intent.putExtra("purse_fragment_type", WithdrawDetailFragment.class);
            intent.putExtra("bindId", bindId);
            activity.startActivity(intent);
        }
    }
    /**
     * Id of the withdrawal to show; set once in onCreate from the launch intent.
     */
    private String bindId;
    @Override
    protected int getTitleRes() {
        return R.string.purse_withdraw_detail;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_withdraw_detail;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        setupViews();
        // setupViews must run first, because showTimeline writes into the bound views.
        initData();
    }

    private void setupViews() {
        timelineView = (HorizontalTimeLineView) mRootView.findViewById(R.id.progress_timeline);
        detailListLayout = (LinearLayout) mRootView.findViewById(R.id.progress_list);
    }
    private void initData() {
        if (!TextUtils.isEmpty(bindId)) {
            PurseApi.getWithdrawalDetail(bindId, new ApiCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    // A null response passes this cast and is dropped at the top of showTimeline.
                    ProgressData dataList = (ProgressData)data;
                    handleData(dataList);
                }

                @Override
                public void onFailed(int code, String msg) {
                }
                public void handleData(ProgressData dataList) {
                    showTimeline(dataList);
                }
            });
        }
    }

    private void showTimeline(ProgressData data) {
        // isAdded() drops a response that arrives after the fragment is detached, when
        // getActivity() would be unusable for the view creation below.
        if (data == null || !isAdded()) {
            return;
        }
        timelineView.setVisibility(View.VISIBLE);
        CharSequence[] textArray = null;
        char[] textDotArray = null;
        // getTimeLine() never returns null, so only an empty list selects the three default step
        // labels (start, submitted to bank, arrived) with dot texts '1' to '3'.
        if (data.getTimeLine() == null || data.getTimeLine().size() == 0) {
            textArray = new CharSequence[]{"开始","提交到银行","到账"};
            textDotArray = new char[]{'1','2','3'};
        } else {
            textArray = data.getTimeLine().toArray(new CharSequence[data.getTimeLine().size()]);
            textDotArray = new char[data.getTimeLine().size()];
            for (int i = 0; i < data.getTimeLine().size(); i++) {
                // Each dot label is the first character of the 1-based index, so steps 1 to 9 read
                // '1' to '9'.
                textDotArray[i] = String.valueOf(i+1).toCharArray()[0];
            }
        }
        // status is treated as 1-based: a status of 2 selects timeline position 1, the second
        // step.
        timelineView.setSelection(data.status-1);
        timelineView.setTextArray(textArray);
        timelineView.setDotTextArray(textDotArray);
        // Rows are appended in list order; an empty list adds nothing below the timeline.
        if (data.getList().size() != 0) {
            for (int i = 0; i < data.getList().size(); i++) {
                // A 1px full-width divider goes between rows, never before
                // the first.
                if (i != 0) {
                    View view = new View(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    view.setLayoutParams(lp);
                    view.setBackgroundColor(Color.parseColor("#d1d1d1"));
                    detailListLayout.addView(view);
                }
                ProgressData.ProgressItem item = data.getList().get(i);
                // The row is inflated without a parent, so its layout params are set explicitly:
                // full width and 43dp high.
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_progress_list, null, false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstanceWithContext(getActivity()).dipToPxInt(43));
                contentView.setLayoutParams(lp);
                TextView key = (TextView)contentView.findViewById(R.id.progress_item_key);
                key.setText(item.getKey());
                TextView value = (TextView)contentView.findViewById(R.id.progress_item_value);
                value.setText(item.getValue());
                detailListLayout.addView(contentView);
            }
        }
    }
}

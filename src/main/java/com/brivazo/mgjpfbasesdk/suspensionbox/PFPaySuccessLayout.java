/*
 * Payment-success panel that, once inflated, finds its tick circle, title and confirm button, sets
 * the success title and hides the button. Events from the circle's animation listener and from the
 * button's click go to one optional CircleAnimStatusListener, set through
 * setOnCircleAnimStatusListener.
 */
package com.brivazo.mgjpfbasesdk.suspensionbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;

/**
 * 支付成功
 */
public class PFPaySuccessLayout extends RelativeLayout {
    // 圆圈对勾动画 回调
    private CircleAnimStatusListener statusListener;

    // 显示对勾的圆圈
    private PFCircleAndTickView circleView;

    // 标题文字
    private TextView titleTv;

    // 确认按钮
    private ImageView confirmBtn;

    public PFPaySuccessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PFPaySuccessLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // The child lookups need the inflated children, so initViews runs here and before
        // bindListeners, which uses circleView and confirmBtn.
        super.onFinishInflate();

        initViews();

        bindListeners();
    }

    private void initViews() {
        circleView = (PFCircleAndTickView) findViewById(R.id.pfbasesdk_circleview);
        titleTv = (TextView) findViewById(R.id.pfbasesdk_tv_success_title);
        titleTv.setText(R.string.pfe_border_pay_success);
        confirmBtn = (ImageView) findViewById(R.id.pfe_btn_confirm);
        // Hidden, so its click handler below fires only once the button is visible again.
        confirmBtn.setVisibility(View.GONE);
    }

    private void bindListeners() {
        circleView.setCircleAnimatorEndListener(new PFCircleAndTickView.CircleAnimationListener() {
            @Override
            public void onStart() {
                // The listener is optional; with none set, the event is dropped.
                if (statusListener != null) {
                    statusListener.onCircleAnimFinish();
                }
            }

            @Override
            public void onFinish() {
                if (statusListener != null) {
                    statusListener.onConfirmClick();
                }
            }
        });

        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusListener != null) {
                    statusListener.onConfirmClick();
                }
            }
        });
    }

    public void setOnCircleAnimStatusListener(CircleAnimStatusListener listener) {
        statusListener = listener;
    }
    
    public interface CircleAnimStatusListener {

        void onCircleAnimFinish();

        void onConfirmClick();

    }
}

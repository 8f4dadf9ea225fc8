/*
 * An abstract cashier activity whose content is a bottom panel with a header (close icon, title,
 * right icon). The panel slides in and out through an AnimationHelper, and the activity finishes
 * when that helper reports the animation has ended. bindViews sets every view field and the
 * animator, so showPanel, dismissPanel and updateHeader depend on it having run first. The back
 * key and, optionally, a tap outside the panel both go through dismissPanel, and every finish
 * slides the activity out to the bottom.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpfbasesdk.sms.AnimationEndListener;
import com.brivazo.mgjpfbasesdk.sms.AnimationHelper;

/**
 * 支付收银台的基类
 * 为收银台添加了在底部显示 panel 的能力
 * 同时支持panel的头部展示效果
 */
public abstract class BaseCashierDeskAct extends MGCashierDeskAct {


    /**
     * Created at the end of bindViews. Its end listener calls finish(), so hiding the panel closes
     * the whole activity rather than just the panel.
     */
    private AnimationHelper panelAnimator;
    private LinearLayout panelLayout;
    private ImageView closeButton;
    private TextView mTitleTv;
    private ImageView rightIcon;
    private ViewFlipper flipper;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.base_cashier_desk_act;
    }

    /**
     * 判断点击 panel 以外的区域时是否关闭 panel
     */
    protected boolean hasCloseButton() {
        // Defaults to false. A subclass that returns true makes the dummy area behind the panel
        // dismiss the panel when it is tapped.
        return false;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        panelLayout = (LinearLayout) contentContainer
                .findViewById(R.id.mgjpf_base_panel_layout);

        // 如果有close button，点击 panel 以外的区域也关闭 panel
        if (hasCloseButton()) {
            contentContainer.findViewById(R.id.mgjpf_base_dummy_for_close)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissPanel();
                        }
                    });
        }

        // The close icon calls hide() directly, without the visibility check that dismissPanel
        // makes.
        closeButton = (ImageView) contentContainer.findViewById(R.id.mgjpf_base_panel_header_left);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelAnimator.hide();
            }
        });

        mTitleTv = (TextView) contentContainer.findViewById(R.id.mgjpf_base_panel_header_title);
        rightIcon = (ImageView) contentContainer.findViewById(R.id.mgjpf_base_panel_header_right);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The pair is (enter, exit), and an enter value of 0 means no enter animation. finish()
        // applies the same pair again.
        overridePendingTransition(0,R.anim.mgjpf_slide_out_to_bottom);

        hideTitleBar();

        // The end listener calls finish(). The close button, the back key and dismissPanel all
        // reach hide(), so the activity ends once the panel's animation ends.
        panelAnimator = new AnimationHelper(this, panelLayout, null,
                new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finish();
                    }
                });

    }

    @Override
    public String getPageUrl() {
        return "mgjpf://slimcashier";
    }

    protected void showPanel() {
        // The animation starts and the layout is then made VISIBLE. dismissPanel relies on that
        // VISIBLE state to decide whether to animate.
        panelAnimator.show();
        panelLayout.setVisibility(View.VISIBLE);
    }

    protected void dismissPanel() {
        // If the panel was never shown, hide() is skipped and nothing finishes the activity, so a
        // back press leaves the cashier open.
        if (panelLayout.getVisibility() == View.VISIBLE) {
            panelAnimator.hide();
        }
    }

    /**
     * 拦截 back 事件，让 panel 消失，而不是直接退出收银台
     */
    @Override
    protected void handleBackPressed() {
        dismissPanel();
    }

    /**
     * All three arguments are resource ids. A value of 0 hides the matching icon, and mainTitle
     * goes through setText(int), so it must be a real string id. For example, updateHeader(0,
     * titleRes, 0) shows only the title.
     */
    public void updateHeader(int closeImg, int mainTitle, int rightImg) {
        if (closeImg == 0) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setImageResource(closeImg);
            closeButton.setVisibility(View.VISIBLE);
        }

        mTitleTv.setText(mainTitle);

        if (rightImg == 0) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setImageResource(rightImg);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // Re-applies the slide-out here so that every finish, including the one from the
        // animator's end listener, leaves toward the bottom.
        super.finish();
        overridePendingTransition(0, R.anim.mgjpf_slide_out_to_bottom);
    }

}

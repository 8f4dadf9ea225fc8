/*
 * Builds a fragment panel whose header (title, subtitle, close and action buttons) comes from the
 * base layout, with the subclass's content layout inflated into that header group, and slides it
 * in and out through an AnimationHelper. initView wires the header, inflates the content, calls
 * onContentInflated, then setupAnimation and showPanel in that order, because showPanel uses the
 * animator that setupAnimation creates. dismiss hides the panel through the animator, and the
 * animator's end listener pops the back stack, which in turn clears the showing flag. Subclasses
 * supply the content layout and title, and may let a tap on the root view dismiss the panel.
 */
package com.brivazo.mgjpfbasesdk.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.sms.AnimationHelper;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfcommon.util.CheckUtils;

/**
 * <B>说明：</B><BR>
 *     动画效果的Panel, 就是一个可以做进入退出动画的Fragment
 * 请看 {@link #mPanelAnimator}
 *
 */
public abstract class AnimatedPanel extends BaseFragment {
    protected TextView mTitle;
    protected ImageView mBackButton, mActionButton;
    protected ViewGroup headerLayout;
    protected TextView subtitleView;
    /**
     * True from showPanel until dismissal or a back stack pop; isShowing reads it.
     */
    private boolean showing;

    @Override
    protected int getLayoutResId() {
        return 2130968891;
    }

    protected abstract int getContentLayoutResId();

    @Override
    protected abstract int getTitleRes();

    /**
     * When this returns true, initView makes a tap on the root view dismiss the panel.
     */
    protected boolean isDismissable() {
        return false;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        // The header lookups below cast and search mRootView, so the base layout's root must be a
        // ViewGroup.
        CheckUtils.check(mRootView instanceof ViewGroup, "mRootView = " + mRootView);   //由getLayoutResId()决定
        if (isDismissable()) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        headerLayout = (ViewGroup) mRootView.findViewById(R.id.header_layout);
        mBackButton = (ImageView) headerLayout.findViewById(R.id.close_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mActionButton = (ImageView) headerLayout.findViewById(R.id.action_button);
        mTitle = (TextView) headerLayout.findViewById(R.id.panel_title);
        mTitle.setText(getTitleRes());
        subtitleView = (TextView) headerLayout.findViewById(R.id.sub_title);

        // Content is attached inside headerLayout with attachToRoot true, so getContentView
        // returning headerLayout animates the header and content together.
        inflater.inflate(getContentLayoutResId(), headerLayout, true);
        onContentInflated();
        // Must run before showPanel, which calls show on the animator created here.
        setupAnimation();
        showPanel();
    }

    protected void onContentInflated() {

    }

    protected View getContentView() {
        return headerLayout;
    }

    private AnimationHelper mPanelAnimator;

    /**
     * Animates whatever getContentView returns, so a subclass that overrides it changes what
     * moves; the listener passed here pops the back stack whenever AnimationHelper reports an
     * animation end.
     */
    protected void setupAnimation() {
        mPanelAnimator = new AnimationHelper(getActivity(), getContentView(), null, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popBackStack();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    protected void showPanel() {
        showing = true;
        mPanelAnimator.show();
    }

    public void dismiss() {
        dismissWithAnimation(false, true);
    }

    /**
     * Only clears showing and starts the hide animation; the pop happens later, in the listener
     * set up in setupAnimation.
     */
    public void dismissWithAnimation(boolean fromAnimation, boolean needPopBackStack) {
        showing = false;
        mPanelAnimator.hide();
    }

    /**
     * Null or empty text hides the subtitle with GONE instead of showing an empty line.
     */
    protected void setSubtitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            subtitleView.setText(text);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * @param iconRes icon of the action button
     * @param actionUrl uri opened when the action button is clicked
     */
    protected void setActionButton(int iconRes, final String actionUrl) {
        mActionButton.setImageResource(iconRes);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.toUriAct(getActivity(), actionUrl);
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * popBackStack calls this after its pop attempt, so showing becomes false even if the pop
     * threw.
     */
    @Override
    protected void onBackStackPopped() {
        showing = false;

    }

    /**
     * Sends back presses through the animated dismissal instead of an immediate pop.
     */
    public void onBackPressed() {
        dismiss();
    }

}

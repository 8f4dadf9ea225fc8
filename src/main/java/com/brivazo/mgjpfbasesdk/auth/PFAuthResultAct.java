/*
 * Shows the outcome of real-name verification. loadData shows progress and asks
 * AuthResultPresenter for the latest info. Success renders through renderResult, and failure
 * through showUnknownError. resultCode records the outcome, and it is posted as an AuthResultEvent
 * together with a success or fail Intent on the shared bus when the user presses the button,
 * closes or exits. A not-verified result also reopens PFAuthIndexAct.
 */
package com.brivazo.mgjpfbasesdk.auth;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenUtil;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfcommon.PFBaseAct;
import com.brivazo.mgjpfbasesdk.auth.event.AuthResultEvent;
import com.brivazo.mgjpfbasesdk.auth.presenter.AuthResultPresenter;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.data.PFUICallback;
import com.brivazo.mgjpfbasesdk.di.PFComponentHolder;
import com.brivazo.mgjpfbasesdk.util.UriUtils;

import javax.inject.Inject;

/**
 * 实名认证结果页
 */
public class PFAuthResultAct extends PFBaseAct {
    /**
     * Injected in registerEventBus, and null until that has run.
     */
    @Inject
    AuthResultPresenter resultPresenter;

    private TextView tipText;
    private ImageView tipImage;
    private LinearLayout authedContainer;
    private TextView realNameView;
    private TextView certNumberView;
    private Button nextButton;
    private WebImageView bannerImage;

    // 0 success, 1 failed, 3 unknown
    private int resultCode;

    public PFAuthResultAct() {
        try {
            BreakPreverified.class.getClass();
        } catch (Throwable t) {
        }
    }

    @Override
    protected void registerEventBus() {
        PFComponentHolder.getComponent().inject(this);
    }

    @Override
    protected int getTitleRes() {
        return R.string.mgjpf_auth_title;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mgjpf_auth_result_act;
    }

    @Override
    protected void initViews() {
        tipImage = (ImageView) contentView.findViewById(R.id.mgjpf_auth_result_img);
        tipText = (TextView) contentView.findViewById(R.id.mgjpf_auth_result_tv);
        authedContainer = (LinearLayout) contentView.findViewById(R.id.mgjpf_auth_authed_container_ly);
        realNameView = (TextView) contentView.findViewById(R.id.mgjpf_auth_realname_tv);
        certNumberView = (TextView) contentView.findViewById(R.id.mgjpf_auth_cert_number_tv);
        nextButton = (Button) contentView.findViewById(R.id.mgjpf_auth_next_btn);
        // Looked up on the activity rather than on contentView, unlike the views above.
        bannerImage = (WebImageView) findViewById(R.id.auth_banner);
    }

    @Override
    protected void loadData() {
        // Progress is shown before the request and hidden in both callbacks, so either outcome
        // clears it.
        showProgress();
        resultPresenter.requestRealNameInfo(new PFUICallback<PFRealNameInfo>() {
            {
                try {
                    BreakPreverified.class.getClass();
                } catch (Throwable t) {
                }
            }

            @Override
            public void onSuccess(PFRealNameInfo result) {
                hideProgress();
                renderResult(result);
            }

            // The failure code and message are discarded, and the screen falls back to the unknown
            // state.
            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                showUnknownError();
            }
        });
    }

    private void renderResult(final PFRealNameInfo info) {
        // info.isRealName alone decides success. The server's content text is shown only on
        // failure, while success uses a fixed string resource.
        boolean isSuccess = info.isRealName;

        TypedValue typedValue = new TypedValue();
        int defIconRes = isSuccess ? R.drawable.mgjpf_circle_success_icon
                : R.drawable.mgjpf_circle_fail_icon;
        // Theme attributes for success or failure take precedence over the bundled drawables when
        // the theme defines them.
        defIconRes = getTheme().resolveAttribute((isSuccess
                ? R.attr.pf_op_indicator_success : R.attr.pf_op_indicator_failure),
                typedValue, true) ? typedValue.resourceId : defIconRes;
        tipImage.setImageDrawable(getResources().getDrawable(defIconRes));

        // The click listeners below read this field when clicked, not a copy taken now, so
        // whatever value it holds at click time is what gets posted.
        resultCode = isSuccess ? 0 : 1;
        if (isSuccess) {
            tipText.setText(R.string.mgjpf_auth_result_success_tips);

            authedContainer.setVisibility(View.VISIBLE);
            realNameView.setText(info.realName);
            certNumberView.setText(info.certNo);

            nextButton.setText(R.string.mgjpf_auth_result_success_btn);

            nextButton.setOnClickListener(new android.view.View.OnClickListener() {
                {
                    try {
                        BreakPreverified.class.getClass();
                    } catch (Throwable t) {
                    }
                }

                @Override
                public void onClick(View v) {
                    // Posts the outcome event and the success Intent, then finishes. Any
                    // PFAuthIndexAct listening for AuthResultEvent also finishes on that event.
                    PFBaseAct.getBus().post(new AuthResultEvent(resultCode));
                    PFBaseAct.getBus().post(new Intent("pf_auth_success_action"));
                    finish();
                }
            });
        } else {
            authedContainer.setVisibility(View.GONE);
            tipText.setText(info.content);
            nextButton.setText(R.string.mgjpf_auth_result_fail_btn);

            nextButton.setOnClickListener(new android.view.View.OnClickListener() {
                {
                    try {
                        BreakPreverified.class.getClass();
                    } catch (Throwable t) {
                    }
                }

                @Override
                public void onClick(View v) {
                    // Posts the outcome and the fail Intent, then starts a new PFAuthIndexAct. An
                    // index screen already listening finishes on the event, so the index screen
                    // shown afterwards is the fresh one.
                    PFBaseAct.getBus().post(new AuthResultEvent(resultCode));
                    PFBaseAct.getBus().post(new Intent("pf_auth_fail_action"));
                    PFAuthIndexAct.start(PFAuthResultAct.this);
                    finish();
                }
            });
        }

        // Sizing matches the index screen: width is the screen width and height = h * width / w.
        // For example, h 300 and w 600 on 720 pixels give 360. Unlike the index screen, clicks
        // here record no statistic.
        if (!TextUtils.isEmpty(info.getImg())) {
            int defaultW = ScreenUtil.instance().getScreenWidth();
            int defaultH = info.getH() * defaultW / info.getW();
            final String link = info.getLink();

            bannerImage.setImageUrl(info.getImg());
            bannerImage.getLayoutParams().width = defaultW;
            bannerImage.getLayoutParams().height = defaultH;

            bannerImage.setOnClickListener(new android.view.View.OnClickListener() {
                {
                    try {
                        BreakPreverified.class.getClass();
                    } catch (Throwable t) {
                    }
                }

                @Override
                public void onClick(android.view.View v) {
                    UriUtils.toUriAct(PFAuthResultAct.this, link);
                }
            });
        }
    }

    private void showUnknownError() {
        // Code 3 marks the unknown state. onClose and onExit treat it as failure because only code
        // 0 selects the success Intent.
        resultCode = 3;

        // Only the icon, text and listener change here. authedContainer, the banner and the button
        // label keep whatever the layout declares.
        tipImage.setImageDrawable(getResources().getDrawable(R.drawable.mgjpf_circle_fail_icon));
        tipText.setText(R.string.mgjpf_auth_result_unknown_tips);
        nextButton.setOnClickListener(new android.view.View.OnClickListener() {
            {
                try {
                    BreakPreverified.class.getClass();
                } catch (Throwable t) {
                }
            }

            @Override
            public void onClick(View v) {
                PFBaseAct.getBus().post(new AuthResultEvent(resultCode));
                PFBaseAct.getBus().post(new Intent("pf_auth_fail_action"));
                finish();
            }
        });
    }

    /**
     * Reports the outcome when the screen is closed as well, choosing the success Intent only for
     * code 0, before the base handling runs.
     */
    @Override
    protected void onClose() {
        PFBaseAct.getBus().post(new AuthResultEvent(resultCode));
        PFBaseAct.getBus().post(
                new Intent(resultCode == 0 ? "pf_auth_success_action"
                        : "pf_auth_fail_action"));
        super.onClose();
    }

    /**
     * Mirrors onClose, so both ways of leaving post the same pair of events before the base
     * handling runs.
     */
    @Override
    protected void onExit() {
        PFBaseAct.getBus().post(new AuthResultEvent(resultCode));
        PFBaseAct.getBus().post(
                new Intent(resultCode == 0 ? "pf_auth_success_action"
                        : "pf_auth_fail_action"));
        super.onExit();
    }

    @Override
    protected String getSchemeUrl() {
        return "mgjpay://auth_result";
    }
}

/*
 * Shows the outcome of a real-name verification and reports it on the event bus. onViewReady shows
 * progress and calls fetchRealName(true). A success goes through onSuccess to showInfo, and any
 * error goes to showTimeoutState. Each path sets resultCode (0 verified, 1 not verified, 3 error)
 * and wires the action button. The button, the title back button and the system back each post an
 * AuthResult carrying resultCode plus a success or fail Intent. Only the not-verified button also
 * relaunches PFAuthIndexAct.
 */
package com.brivazo.mgjpfbindcard.auth;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.auth.result.AuthResult;
import com.brivazo.mgjpfbindcard.di.BindCardComponentHolder;

import javax.inject.Inject;

import rx.functions.Action1;

public class PFAuthResultAct extends BaseCashierActivity {
    /**
     * Defaults to 0, the same value as verified, until showInfo or showTimeoutState sets it. It is
     * read when a listener or back handler fires, not when that listener is created.
     */
    private int resultCode;
    /**
     * This is the base-sdk RealNameService, not the class of the same name in this package. Its
     * fetchRealName is used here.
     */
    @Inject
    com.brivazo.mgjpfbasesdk.realname.RealNameService realNameService;

    private ImageView statusIcon;
    private TextView contentText;
    private LinearLayout realNameLayout;
    private TextView realNameText;
    private TextView certNoText;
    private Button actionButton;
    private WebImageView bannerImage;

    public PFAuthResultAct() {
        // Never runs; references BreakPreverified for the hotpatch tool
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void beforeCreate() {
        BindCardComponentHolder.getComponent().injectAuthResult(this);
    }

    @Override
    protected int getTitleRes() {
        return 2131231759;
    }

    @Override
    protected int getContentLayoutRes() {
        return 2130969018;
    }

    @Override
    protected void initContentViews() {
        statusIcon = (ImageView) contentContainer.findViewById(R.id.iv_result_status);
        contentText = (TextView) contentContainer.findViewById(R.id.tv_result_content);
        realNameLayout = (LinearLayout) contentContainer.findViewById(R.id.auth_name_layout);
        realNameText = (TextView) contentContainer.findViewById(R.id.tv_real_name);
        certNoText = (TextView) contentContainer.findViewById(R.id.tv_cer_no);
        actionButton = (Button) contentContainer.findViewById(R.id.bt_verify_action);
        // Looked up in the whole window, as on the index page, not only in contentContainer.
        bannerImage = (WebImageView) findViewById(R.id.banner_image);
    }

    @Override
    protected void onViewReady() {
        // The progress shown here is hidden in both onSuccess and onError, so either outcome
        // clears it.
        showProgress();
        // Two Action1 callbacks split the stream: the first receives each emitted info and the
        // second the failure. Because an error callback is supplied, a failed fetch reaches
        // onError instead of RxJava raising OnErrorNotImplementedException.
        addSubscription(realNameService.fetchRealName(true).subscribe(new Action1<PFRealNameInfo>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void call(PFRealNameInfo realNameInfo) {
                onSuccess(realNameInfo);
            }
        }, new Action1<Throwable>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }
        }));
    }

    public void onSuccess(PFRealNameInfo info) {
        hideProgress();
        showInfo(info);
    }

    private void showInfo(final PFRealNameInfo info) {
        // The icon is chosen the same way as on the index page: the bundled drawable is used
        // unless the theme attribute resolves.
        boolean isRealName = info.isRealName;
        TypedValue typedValue = new TypedValue();
        int imageRes;
        if (isRealName) {
            imageRes = 2130838060;
        } else {
            imageRes = 2130838059;
        }
        // 获取Theme中定义的resid
        if (getTheme().resolveAttribute(isRealName ? 2130772019 : 2130772018, typedValue, true)) {
            imageRes = typedValue.resourceId;
        }
        statusIcon.setImageDrawable(getResources().getDrawable(imageRes));
        // Any non-verified response maps to 1. The back handlers treat every nonzero code as a
        // failure.
        resultCode = isRealName ? 0 : 1;
        if (isRealName) {
            contentText.setText(2131231757);
            realNameLayout.setVisibility(View.VISIBLE);
            realNameText.setText(info.realName);
            certNoText.setText(info.certNo);
            actionButton.setText(2131231756);
            actionButton.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(View v) {
                    // Posts AuthResult first, which closes a PFAuthIndexAct listening on the bus,
                    // and then the success action. The Intent is posted as a bus event, not sent
                    // as an Android broadcast.
                    getEventBus().post(new AuthResult(resultCode));
                    getEventBus().post(new Intent("pf_auth_success_action"));
                    finish();
                }
            });
        } else {
            // Not verified: the name details are hidden, the server's content text is shown, and
            // the button sends the user back to the index page.
            realNameLayout.setVisibility(View.GONE);
            contentText.setText(info.content);
            actionButton.setText(2131231755);
            actionButton.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(View v) {
                    getEventBus().post(new AuthResult(resultCode));
                    getEventBus().post(new Intent("pf_auth_fail_action"));
                    // launch runs before finish, so a fresh index page opens while this one
                    // closes. An older index page that received the AuthResult above has already
                    // finished itself.
                    PFAuthIndexAct.launch(PFAuthResultAct.this);
                    finish();
                }
            });
        }

        // Sized the same way as on the index page, but the width comes from ScreenTools and no
        // tracking event is logged. The link is read once into a final local.
        if (!TextUtils.isEmpty(info.getImg())) {
            int width = ScreenTools.getInstance().getScreenWidth();
            int height = width * info.getH() / info.getW();
            final String link = info.getLink();
            bannerImage.setImageUrl(info.getImg());
            bannerImage.getLayoutParams().width = width;
            bannerImage.getLayoutParams().height = height;
            bannerImage.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(View v) {
                    SchemeUtil.toUriAct(PFAuthResultAct.this, link);
                }
            });
        }
    }

    /**
     * Any error shows the timeout state, so resultCode becomes 3 and the fail path is taken.
     */
    public void onError(Throwable error) {
        hideProgress();
        showTimeoutState();
    }

    private void showTimeoutState() {
        resultCode = 3;
        // Uses the bundled drawable directly, without the theme lookup that showInfo does.
        // realNameLayout and the button text are left as they were before this call.
        statusIcon.setImageDrawable(getResources().getDrawable(2130838059));
        contentText.setText(2131231758);
        // Unlike the not-verified button in showInfo, this one closes the page without relaunching
        // PFAuthIndexAct.
        actionButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                getEventBus().post(new AuthResult(resultCode));
                getEventBus().post(new Intent("pf_auth_fail_action"));
                finish();
            }
        });
    }

    @Override
    protected void onBackButtonClick() {
        // The title back button posts the same pair of events as the action buttons. Only code 0
        // counts as success, so codes 1 and 3 both post the fail action.
        getEventBus().post(new AuthResult(resultCode));
        getEventBus().post(new Intent(resultCode == 0 ? "pf_auth_success_action" : "pf_auth_fail_action"));
        super.onBackButtonClick();
    }

    @Override
    protected void handleBackPressed() {
        // The system back mirrors onBackButtonClick, so leaving the page either way reports the
        // result.
        getEventBus().post(new AuthResult(resultCode));
        getEventBus().post(new Intent(resultCode == 0 ? "pf_auth_success_action" : "pf_auth_fail_action"));
        super.handleBackPressed();
    }

    @Override
    protected String getPageUrl2() {
        return "mgjpay://auth_result";
    }
}

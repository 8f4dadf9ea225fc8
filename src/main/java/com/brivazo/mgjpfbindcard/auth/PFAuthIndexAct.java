/*
 * Shows the user's real-name verification status and offers a way to verify through card binding.
 * beforeCreate injects the service and tracker. initListeners and initContentViews wire the
 * subtitle link and the views. onViewReady then requests the status from RealNameService, and
 * showInfo renders it: it switches between the verified and unverified layouts, picks a
 * theme-aware status icon and sizes an optional banner. The action button starts the bind-card
 * flow, and an AuthResult event received on the Otto bus closes this page.
 */
package com.brivazo.mgjpfbindcard.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.PaymentConfig;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.auth.result.AuthResult;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.mgjpfbindcard.di.BindCardComponentHolder;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.brivazo.mgjpfcommon.util.StringUtils2;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class PFAuthIndexAct extends BaseCashierActivity {
    /**
     * Set by PFAuthIndexActInjector when beforeCreate runs and stays null until then, so
     * onViewReady relies on that injection having happened.
     */
    @Inject
    RealNameService realNameService;
    /**
     * Used only by the banner click handler to log its event.
     */
    @Inject
    EventTracker tracker;

    private ImageView statusIcon;
    private TextView contentText;
    private LinearLayout realNameLayout;
    private LinearLayout unverifiedLayout;
    private TextView realNameText;
    private TextView certNoText;
    private Button actionButton;
    private WebImageView bannerImage;

    public PFAuthIndexAct() {
        // Never runs; references BreakPreverified for the hotpatch tool
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Uses a plain intent with no extras, so the status is always fetched fresh in onViewReady.
     * PFAuthResultAct calls this to send an unverified user back here.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PFAuthIndexAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeCreate() {
        // Fills both @Inject fields. It must run before onViewReady reads realNameService.
        BindCardComponentHolder.getComponent().injectAuthIndex(this);
    }

    @Override
    protected int getTitleRes() {
        // PFAuthResultAct uses the same title resource, so both pages share a heading.
        return 2131231759;
    }

    @Override
    protected int getContentLayoutRes() {
        return 2130969017;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The subtitle becomes a link only when a PaymentConfig exists and its signKey is
        // non-empty. In every other case the subtitle is left as the base class set it.
        PaymentConfig config = PaymentConfig.getInstance();
        if (config != null) {
            // signKey is used as the URI the subtitle opens. It is captured as a final local so
            // the click listener can read it.
            final String uri = config.signKey;
            if (!StringUtils2.isEmpty(uri)) {
                Drawable drawable = getResources().getDrawable(2130838056);
                // A drawable given to setCompoundDrawables is not drawn unless its bounds are set,
                // so they are set to its intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                subTitleView.setCompoundDrawables(null, null, drawable, null);
                subTitleView.setOnClickListener(new View.OnClickListener() {
                    {
                        // Boolean.FALSE unboxes to false, so this block never executes; the same
                        // pattern recurs in the other anonymous classes.
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        UriLauncher.toUriAct(PFAuthIndexAct.this, uri);
                    }
                });
            }
        }
    }

    @Override
    protected void initContentViews() {
        statusIcon = (ImageView) contentContainer.findViewById(R.id.iv_status);
        contentText = (TextView) contentContainer.findViewById(R.id.tv_content);
        realNameLayout = (LinearLayout) contentContainer.findViewById(R.id.auth_name_layout);
        unverifiedLayout = (LinearLayout) contentContainer.findViewById(R.id.unverified_layout);
        realNameText = (TextView) contentContainer.findViewById(R.id.tv_real_name);
        certNoText = (TextView) contentContainer.findViewById(R.id.tv_cer_no);
        actionButton = (Button) contentContainer.findViewById(R.id.bt_verify_action);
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
                // Asks the bind-card flow to show its result and names the page to open once
                // binding is done.
                BindCardRequestBuilder builder = BindCardRequestBuilder.newBuilder(0)
                        .setSource(2)
                        .setShowResult(true)
                        .setResultPage("mgjpf://auth_result")
                        .build();
                PFBindCardIndexAct.startBindCard(PFAuthIndexAct.this, builder);
            }
        });
        // Searched in the whole window rather than only contentContainer, so the banner can sit
        // outside the content layout.
        bannerImage = (WebImageView) findViewById(R.id.banner_image);
    }

    @Override
    protected void onViewReady() {
        // The subscription is handed to addSubscription. Only onNext is overridden here, so
        // failures are left to ApiSubscriber's own error handling.
        addSubscription(realNameService.getRealNameInfo().subscribe(new ApiSubscriber<PFRealNameInfo>(this) {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onNext(PFRealNameInfo info) {
                showInfo(info);
            }
        }));
    }

    /**
     * Exactly one of the two layouts is visible, chosen by isRealName. The name and certificate
     * number are filled only when the user is verified, so with isRealName false the unverified
     * layout shows and those texts are left untouched.
     */
    private void showInfo(final PFRealNameInfo info) {
        statusIcon.setImageResource(getStatusIcon(info));
        contentText.setText(info.content);

        ViewUtil.setVisible(realNameLayout, info.isRealName);
        ViewUtil.setVisible(unverifiedLayout, !info.isRealName);

        if (info.isRealName) {
            realNameText.setText(info.realName);
            certNoText.setText(info.certNo);
        }

        // The banner is set up only when there is a non-empty image URL. It spans the screen width
        // and keeps the server's aspect ratio. Example: width 1080, w 750 and h 200 give 1080 *
        // 200 / 750 = 288. Multiplying before dividing keeps the integer result exact.
        if (!TextUtils.isEmpty(info.getImg())) {
            int width = ScreenUtil.getScreenWidth();
            int height = width * info.getH() / info.getW();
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
                    // Logs the click before following the banner's link.
                    tracker.event("001020011");
                    SchemeUtil.toUriAct(PFAuthIndexAct.this, info.getLink());
                }
            });
        }
    }

    /**
     * Prefers the drawable a theme attribute points to and falls back to the bundled icon when the
     * theme does not define that attribute. The verified attribute and fallback match
     * PFAuthResultAct's; the unverified ones differ.
     */
    private int getStatusIcon(PFRealNameInfo info) {
        int imageRes;
        if (info.isRealName) {
            imageRes = 2130838060;
        } else {
            imageRes = 2130838061;
        }

        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so resourceId is the final drawable id.
        if (getTheme().resolveAttribute(info.isRealName ? 2130772019 : 2130772020,
                value, true)) {
            return value.resourceId;
        } else {
            return imageRes;
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    /**
     * Any AuthResult posted on the bus closes this page whatever its code, including the one
     * PFAuthResultAct posts from its buttons and back handling.
     */
    @Subscribe
    public void onEvent(AuthResult result) {
        finish();
    }

    @Override
    protected String getPageUrl2() {
        return "mgjpay://auth";
    }
}

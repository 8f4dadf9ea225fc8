/*
 * Shows the real-name authentication index screen. registerEventBus injects the presenter and
 * tracker. Then loadData asks PwdManager for real-name info, and showRealNameInfo fills the tip,
 * icon, name and certificate fields and the banner. An unverified user gets a button that opens
 * the card-binding flow. When any AuthResultEvent later arrives on the bus, this screen closes.
 */
package com.brivazo.mgjpfbasesdk.auth;

import android.content.Context;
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
import com.brivazo.mgjpfbasesdk.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.di.PFComponentHolder;
import com.brivazo.mgjpfbasesdk.pwd.PwdManager;
import com.brivazo.mgjpfbasesdk.util.UriUtils;
import com.brivazo.mgjpfcommon.stat.StatTracker;
import com.brivazo.mgjpfcommon.subscriber.PFSubscriber;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * 实名认证首页
 */
public class PFAuthIndexAct extends PFBaseAct {
    /**
     * Set by the component injection in registerEventBus, and null until that has run.
     */
    @Inject
    PwdManager authPresenter;
    @Inject
    StatTracker tracker;

    private TextView tipText;
    private ImageView tipImage;
    private LinearLayout authedContainer;
    private TextView realNameView;
    private TextView certNumberView;
    private Button nextButton;
    private WebImageView bannerImage;

    public PFAuthIndexAct() {
        try {
            BreakPreverified.class.getClass();
        } catch (Throwable t) {
        }
    }

    /**
     * Launches this screen from a Context. The intent carries no extras, so all content comes from
     * loadData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PFAuthIndexAct.class);
        context.startActivity(intent);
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
        return R.layout.mgjpf_auth_index_act;
    }

    @Override
    protected void initViews() {
        tipImage = (ImageView) contentView.findViewById(R.id.mgjpf_auth_tip_img);
        tipText = (TextView) contentView.findViewById(R.id.mgjpf_auth_tip_tv);
        authedContainer = (LinearLayout) contentView.findViewById(R.id.mgjpf_auth_authed_container_ly);
        realNameView = (TextView) contentView.findViewById(R.id.mgjpf_auth_realname_tv);
        certNumberView = (TextView) contentView.findViewById(R.id.mgjpf_auth_cert_number_tv);
        nextButton = (Button) contentView.findViewById(R.id.mgjpf_auth_next_btn);

        // The button starts hidden and is shown only once loaded info says the user is not
        // verified, so it cannot be pressed before data arrives.
        nextButton.setVisibility(View.GONE);

        nextButton.setOnClickListener(new android.view.View.OnClickListener() {
            {
                try {
                    BreakPreverified.class.getClass();
                } catch (Throwable t) {
                }
            }

            @Override
            public void onClick(View v) {
                // Passes this screen and the auth-result scheme to PFBindCardIndexAct.start. The
                // other two arguments are interpreted by that class.
                PFBindCardIndexAct.start(PFAuthIndexAct.this, 3, true, "mgjpf://auth_result");
            }
        });

        bannerImage = (WebImageView) findViewById(R.id.auth_banner);
    }

    @Override
    protected void loadData() {
        // The subscription is handed to addSubscription. Only onRealNameInfo is overridden, so
        // errors go to PFSubscriber's own handling.
        addSubscription(authPresenter.getRealNameInfo().subscribe(new PFSubscriber<PFRealNameInfo>(this) {
            {
                try {
                    BreakPreverified.class.getClass();
                } catch (Throwable t) {
                }
            }

            @Override
            public void onRealNameInfo(PFRealNameInfo info) {
                showRealNameInfo(info);
            }
        }));
    }

    private void showRealNameInfo(PFRealNameInfo info) {
        tipText.setText(info.content);

        // A theme attribute for success or tip replaces the bundled drawable when the theme
        // defines it. If resolveAttribute returns false, the default drawable is kept.
        TypedValue typedValue = new TypedValue();
        int defIconRes = info.isRealName ? R.drawable.mgjpf_circle_success_icon : R.drawable.mgjpf_circle_tip_icon;
        defIconRes = getTheme().resolveAttribute((info.isRealName
                ? R.attr.pf_op_indicator_success : R.attr.pf_op_indicator_tip), typedValue,
                true) ? typedValue.resourceId : defIconRes;
        tipImage.setImageDrawable(getResources().getDrawable(defIconRes));

        // Verified users see their name and certificate number with no button. Unverified users
        // get the button instead of the details.
        if (info.isRealName) {
            authedContainer.setVisibility(View.VISIBLE);
            realNameView.setText(info.realName);
            certNumberView.setText(info.certNo);

            nextButton.setVisibility(View.GONE);
        } else {
            authedContainer.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(info.getImg())) {
            // The banner spans the screen width and keeps the data's aspect ratio. For example, h
            // 200 and w 750 on a 1080-pixel screen give 200*1080/750 = 288. The integer division
            // truncates, and a w of 0 would throw ArithmeticException.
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
                public void onClick(View v) {
                    tracker.event("001020011");
                    UriUtils.toUriAct(PFAuthIndexAct.this, link);
                }
            });
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    /**
     * Any posted AuthResultEvent, whatever its code, finishes this screen. PFAuthResultAct posts
     * one from its buttons, close and exit.
     */
    @Subscribe
    public void onEvent(AuthResultEvent event) {
        finish();
    }

    @Override
    protected String getSchemeUrl() {
        return "mgjpay://auth";
    }
}

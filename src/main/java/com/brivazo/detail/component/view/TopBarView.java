/*
 * Builds a top bar from a layout with back, cart, search and optional more buttons, plus a cart
 * message dot, a badge and an optional activity image. Each click goes through onClick, which
 * makes an AspectJ join point, runs the DefaultPPT before advice, then hands a TopBarClickClosure
 * to the around advice, which reaches the static handleClick. handleClick dispatches by view id to
 * navigation, to finishing the activity or to the OnClickButtonListener. The static initializer
 * must create the join point descriptor before any click.
 */
package com.brivazo.detail.component.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.detail.component.e.SchemeUtil;
import com.brivazo.detail.component.e.ViewBackgrounds;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.logupload.CartNewFlags;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TopBarView extends RelativeLayout implements android.view.View.OnClickListener {
    /**
     * Static join point descriptor for onClick, created once by ajc$preClinit and shared by all
     * instances.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private View messageView;
    private View badgeView;
    private OnClickButtonListener onClickButtonListener;
    private boolean liangPin;

    /**
     * Chains to the three-argument constructor, so init runs for every construction path.
     */
    public TopBarView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public TopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.detail_top_bar, this);
        messageView = findViewById(R.id.message_point);
        badgeView = findViewById(R.id.badge_view);
        findViewById(R.id.back_root).setOnClickListener(this);
        findViewById(R.id.shopping_cart_root).setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
        ImageView moreView = (ImageView) findViewById(R.id.more_info_button);
        // The more button is wired only when the task holds at least five activities. Otherwise it
        // is hidden and never gets a click.
        if (!isActivityStackDeep()) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setOnClickListener(this);
        }

        ViewBackgrounds.applyTitleBackground(this);
    }

    public void setIsLiangPin(boolean liangpin) {
        liangPin = liangpin;
    }

    public boolean isLiangPin() {
        return liangPin;
    }

    @Override
    public void onClick(View v) {
        // click handling runs through the DefaultPPT aspect, which invokes handleClick via the closure
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        // The before advice runs first with the same join point. The around advice then gets a
        // closure whose array order is what TopBarClickClosure.run reads.
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = {this, v, point};
        ppt.aroundClick(new TopBarClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * The activity image opens the URL that setData stored in its tag. Back finishes the host,
     * which must be an Activity or the cast fails. More and search call the listener only when one
     * is set.
     */
    static final void handleClick(TopBarView topBarView, View view, JoinPoint joinPoint) {
        int i = view.getId();
        if (i == R.id.activity_img) {
            MG2Uri.toUriAct(topBarView.getContext(), (String) view.getTag());
        } else if (i == R.id.back_root) {
            MGVegetaGlass.instance().event("01024");
            ((Activity) topBarView.getContext()).finish();
        } else if (i == R.id.shopping_cart_root) {
            MGVegetaGlass.instance().event("01001");
            // Appends from_type=2 to the cart URL, and SchemeUtil then translates it before MG2Uri
            // opens it.
            String url = ITradeService.PageUrl.CART_URL + "?from_type=2";
            url = SchemeUtil.translateUrl(url);
            MG2Uri.toUriAct(topBarView.getContext(), url);
        } else if (i == R.id.more_info_button) {
            if (topBarView.onClickButtonListener != null) {
                topBarView.onClickButtonListener.onFirstClick();
            }
        } else if (i == R.id.search_button) {
            if (topBarView.onClickButtonListener != null) {
                topBarView.onClickButtonListener.onSecondClick();
            }
        }
    }

    /**
     * Reads the activity count of the top running task. A null manager or any exception, such as
     * an empty task list, leaves the count at 0, so four activities give false and five give true.
     */
    protected boolean isActivityStackDeep() {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        int count = 0;
        if (manager != null) {
            try {
                count = manager.getRunningTasks(1).get(0).numActivities;
            } catch (Exception e) {
            }
        }
        return count >= 5;
    }

    /**
     * Shows the dot only while CartNewFlags.hasNewCart is true and hides it otherwise. It does
     * nothing if the layout lacks message_point.
     */
    public void updateMessageVisibility() {
        if (messageView != null) {
            CartNewFlags flags = CartNewFlags.getInstance(getContext());
            if (flags.hasNewCart()) {
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only visibility changes and the number itself is not shown. Zero or a negative count hides
     * the badge.
     */
    public void setBadgeCount(int count) {
        if (badgeView != null) {
            if (count <= 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * A null or empty URL leaves the activity image untouched. Otherwise the image is loaded at
     * half the thumbnail height converted from dip, so 60 gives 30 dip. Its tag holds activityTag,
     * which handleClick opens as a URI.
     */
    public void setData(String activityUrl, String activityTag) {
        if (!TextUtils.isEmpty(activityUrl)) {
            WebImageView webImageView = (WebImageView) findViewById(R.id.activity_img);
            ThumbnailHelper.Result thumbnailResult = ThumbnailHelper.buildThumbnail(getContext(), activityUrl, -1, -1,
                    ThumbnailHelper.ScaleMode.Adapt);

            webImageView.setImageUrl(activityUrl, ScreenTools.getInstance().dipToPx(thumbnailResult.getHeight() / 2.0f));
            webImageView.setOnClickListener(this);
            webImageView.setTag(activityTag);
        }
    }

    public void setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.onClickButtonListener = onClickButtonListener;
    }

    /**
     * onFirstClick fires for the more button and onSecondClick for the search button.
     */
    public interface OnClickButtonListener {
        public void onFirstClick();

        public void onSecondClick();
    }

    static {
        // Must run before any onClick, since onClick reads ajc$tjp_0.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Records onClick(View) in TopBarView as the signature that the join points made in
        // onClick describe.
        Factory factory = new Factory("TopBarView.java", TopBarView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.view.TopBarView", "android.view.View", "v", "", "void"), 83);
    }
}

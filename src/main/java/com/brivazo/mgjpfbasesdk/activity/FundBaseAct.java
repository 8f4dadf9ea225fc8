/*
 * Abstract base screen for fund flows. onCreate sets a shared layout with a title bar and a body
 * container and applies theme attributes. It then runs a fixed chain of hooks that subclasses
 * override: intent parsing, title bar customisation, content inflation, view setup and a server
 * request. After these come an optional event-bus registration and a page statistics event. A
 * progress-stage field records whether a submitted request is in flight, and the final
 * onBackPressed reads it so back cannot cancel a submitted request unless a subclass allows it.
 * Subclasses set and clear a captcha-waiting flag to gate incoming captcha events.
 */
package com.brivazo.mgjpfbasesdk.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.mgevent.MGEvent;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import com.brivazo.mgjpfcommon.PFBaseAct;
import com.squareup.otto.Bus;

import java.util.Map;

public abstract class FundBaseAct extends PFBaseAct {

    protected static final int PROGRESS_STAGE_INITIAL = 0;//送交pwd之前， 或网路异常， 或后台处理 时, 此时用户可随意取消操作
    protected static final int PROGRESS_STAGE_SUBMITTED = 1;//pwd已成功送交后台处理 时，此时用户默认不能取消操作

    /**
     * Set by startReceiveCaptcha and cleared by stopReceiveCaptcha. Subclasses read it through
     * isWaitingForCaptchaEvent to ignore captcha events that arrive when none is expected.
     */
    private boolean mIsWaitingForCaptcha;

    /**
     * Holds either PROGRESS_STAGE_INITIAL or PROGRESS_STAGE_SUBMITTED and starts at 0 (initial) as
     * an int field. Only showProgressWhenSubmitted sets it to submitted, and every hideProgress
     * call resets it.
     */
    protected int mProgressStage;

    protected ImageView mLeftTitleBtn;
    protected TextView mTitle;
    protected TextView mRightTitleBtn;
    protected FrameLayout mLayoutBody;

    public FundBaseAct() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(getClass().getSimpleName() + ".onCreate() called!");
        // Every view looked up below belongs to this shared layout, so it must be set before any
        // findViewById call.
        setContentView(R.layout.mgjpf_fund_base_act);

        //find views
        mLeftTitleBtn = (ImageView) findViewById(R.id.title_left_btn);
        mLeftTitleBtn.setOnClickListener(new View.OnClickListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onClick(View v) {
                onLeftTitleBtnClicked();
            }
        });
        mTitle = (TextView) findViewById(R.id.title_center_title);
        mRightTitleBtn = (TextView) findViewById(R.id.title_right_btn);
        mLayoutBody = (FrameLayout) findViewById(R.id.base_layout_body);

        // Runs after the title views are found because it styles mLeftTitleBtn and mTitle. It runs
        // before the hooks so subclasses can still override those styles.
        initThemeAttr();

        //结构化文档 依次 initDataFromIntent customizeLeftTitleBtn customizeMGTitle customizeRightTitleBtn fillContent setupSubViews
        initDataFromIntent(getIntent());

        customizeLeftTitleBtn();

        // The title from getActTitleId is applied first, and customizeMGTitle may then replace it.
        // An id of 0 leaves the title text unchanged.
        setMGTitle(getActTitleId());
        customizeMGTitle();

        customizeRightTitleBtn();

        // fillContent inflates the subclass layout into mLayoutBody, which is where setupSubViews
        // then looks up its views.
        fillContent();
        setupSubViews();

        // Runs after setupSubViews, so the request and whatever handles its result can use views
        // that are already set up.
        requestDataFromServer();

        // Paired with the unregister in onDestroy. Both check needMGEvent, so its answer must stay
        // the same for the life of the activity.
        if (needMGEvent()) {
            getBus().register(this);
        }

        statPageEvent();
    }

    private void initThemeAttr() {
        TypedValue attr = new TypedValue();
        View titleBar = findViewById(R.id.base_layout_title);
        // The bar background attribute may resolve to a resource or to a raw color value. A
        // resourceId of 0 means the literal color is held in data.
        if (getTheme().resolveAttribute(R.attr.pf_act_title_bar_bg, attr, true)) {
            if (attr.resourceId != 0) {
                titleBar.setBackgroundResource(attr.resourceId);
            } else {
                titleBar.setBackgroundColor(attr.data);
            }
        }
        if (getTheme().resolveAttribute(R.attr.pf_act_title_bar_back_icon, attr, true)) {
            // The back-icon attribute is read only through its resourceId, so it must reference a
            // drawable resource.
            mLeftTitleBtn.setImageDrawable(getResources().getDrawable(attr.resourceId));
        }
        if (getTheme().resolveAttribute(R.attr.pf_act_title_text_color, attr, true)) {
            mTitle.setTextColor(attr.data);
        }
    }

    /**
     * 表明当前页面正在等待接收验证码
     */
    protected boolean isWaitingForCaptchaEvent() {
        return mIsWaitingForCaptcha;
    }

    protected void startReceiveCaptcha() {
        if (!mIsWaitingForCaptcha) {
            mIsWaitingForCaptcha = true;
        }
    }

    protected void stopReceiveCaptcha() {
        mIsWaitingForCaptcha = false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(getClass().getSimpleName() + ".onStart() called!");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(getClass().getSimpleName() + ".onNewIntent(Intent) called!");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(getClass().getSimpleName() + ".onResume() called!");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(getClass().getSimpleName() + ".onPause() called!");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(getClass().getSimpleName() + ".onStop() called!");
    }

    protected abstract int getActTitleId();

    protected void onLeftTitleBtnClicked() {
        finish();
    }

    //自定义标题栏左按钮的桩, 默认什么都不做, 子类自定义
    protected void customizeLeftTitleBtn() {
    }

    //自定义标题的桩, 默认什么都不做, 子类自定义
    protected void customizeMGTitle() {
    }

    //自定义标题栏右按钮的桩, 默认什么都不做, 子类自定义
    protected void customizeRightTitleBtn() {
    }

    private void statPageEvent() {
        // A URL already in mPageUrl takes precedence. buildPageUrl is consulted only when that
        // field is null or empty, and its default returns an empty string.
        if (TextUtils.isEmpty(mPageUrl)) {
            mPageUrl = buildPageUrl();
        }
        pageEvent(mPageUrl, mReferUrl, buildPageEventExtras());
    }

    //页面统计url的桩, 默认返回空字符串, 子类可覆写
    protected String buildPageUrl() {
        return "";
    }

    //页面统计额外参数的桩, 默认返回null, 子类可覆写
    protected Map<String, Object> buildPageEventExtras() {
        return null;
    }

    /**
     * to call hideProgress by self(子类中调用)
     */
    public void showProgressWhenSubmitted() {
        // Shows progress first and then marks the stage, so onBackPressed ignores back while the
        // progress is showing. The subclass must call hideProgress to leave this stage.
        showProgress();
        mProgressStage = PROGRESS_STAGE_SUBMITTED;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Every hide returns the stage to initial, so a later plain showProgress lets back cancel
        // again.
        mProgressStage = PROGRESS_STAGE_INITIAL;
    }

    @Override
    public final void onBackPressed() {
        // Progress showing at the initial stage: super handles back. Progress showing at the
        // submitted stage: back is ignored unless isAllowCancelByBackKeyWhenSubmitted returns
        // true. No progress: onBackPressedWhenNotProgressing runs, and subclasses override that
        // method because this one is final.
        if (isProgressShowing()) {
            if (mProgressStage != PROGRESS_STAGE_SUBMITTED || isAllowCancelByBackKeyWhenSubmitted()) {
                super.onBackPressed();
            }
        } else {
            onBackPressedWhenNotProgressing();
        }
    }

    /**
     * give a choice for subclass to cancel pwd service in progress
     */
    protected boolean isAllowCancelByBackKeyWhenSubmitted() {
        return false;
    }

    protected void onBackPressedWhenNotProgressing() {
        super.onBackPressed();
    }

    //默认什么都不做, 子类自定义
    protected void initDataFromIntent(Intent intent) {}

    //默认什么都不做, 子类根据自己情况选择是否覆写
    protected void requestDataFromServer() {
    }

    private void fillContent() {
        int contentLayout = getContentLayout();
        // A layout id of 0 skips inflation and leaves the body empty.
        if (contentLayout != 0) {
            getLayoutInflater().inflate(contentLayout, mLayoutBody, true);
        }
    }

    /**
     * 子类实现此方法, 隔离子类 UI实例化 和 UI填充数据 的职责.
     */
    protected abstract int getContentLayout();

    /**
     * to fill views with data, bind listeners for view and so on.
     */
    protected abstract void setupSubViews();

    protected void addFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adds the fragment into the same body container used for content layouts, under a fixed
        // tag. Using add rather than replace keeps any inflated content in place.
        ft.add(R.id.base_layout_body, fragment, "active_fragment");
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(getClass().getSimpleName() + ".onDestroy() called!");
        if (needMGEvent()) {
            getBus().unregister(this);
        }
    }

    public void clearContent(){
        // Empties the body container that fillContent and addFragment populate.
        mLayoutBody.removeAllViews();
    }

    public void hideTitleArea(){
        final View actTitleLayout = findViewById(R.id.base_layout_title);
        actTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Subclasses return true to be registered on the event bus in onCreate()
     * and unregistered in onDestroy().
     */
    protected boolean needMGEvent() {
        return false;
    }

    protected void setMGTitle(String title) {
        mTitle.setText(title);
    }

    protected void setMGTitle(int actTitleId) {
        // An id of 0 counts as no title and keeps whatever text is already set.
        if (actTitleId != 0) {
            mTitle.setText(getResources().getString(actTitleId));
        }
    }

    protected void setLeftTitleBtnImg(int imgResId) {
        mLeftTitleBtn.setImageResource(imgResId);
    }

    /**
     * Static, so any class can reach the same bus that onCreate registers subclasses on.
     */
    public static Bus getBus() {
        return MGEvent.getBus();
    }
}

/*
 * Provides a shared screen shell for cashier activities. onCreate builds a header with a back
 * button, title and subtitle over a content frame, and styles the header from theme attributes. It
 * then runs the subclass hooks in a fixed order: parseIntent, restoreState, initData, the title,
 * initPresenter, initListeners, content inflation, initContentViews and onViewReady. It also
 * registers with the event bus when needMGEvent asks for it, reports a page view, and offers API
 * request and fragment helpers. A loadingState flag, set by resetSteps and cleared by
 * hideProgress, decides whether back presses are dropped while progress is shown.
 */
package com.brivazo.mgjpfbasesdk.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfcommon.BaseProgressActivity;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.util.PlatformChecks;
import com.squareup.otto.Bus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public abstract class BaseCashierActivity extends BaseProgressActivity {

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_LOADING = 1;
    /**
     * Holds either STATE_IDLE or STATE_LOADING. Only resetSteps sets it to loading, every
     * hideProgress sets it back to idle, and onBackPressed reads it.
     */
    protected int loadingState;
    /**
     * Starts false. enableAutoFill sets it, closeView clears it, and isInputValid reports it.
     */
    private boolean autoFillEnabled;
    protected ImageView backButton;
    protected TextView mTitle;
    protected TextView subTitleView;
    /**
     * Receives the subclass layout in inflateContent and the fragment added by addActiveFragment.
     */
    protected FrameLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorLogger.d(getClass().getSimpleName() + ".onCreate() called!");

        // The views looked up below live in this layout, so it must be set before any findViewById
        // call and before applyThemeAttributes touches those views.
        this.setContentView(R.layout.activity_base_cashier);
        backButton = (ImageView) findViewById(R.id.mgj_pf_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClick();
            }
        });
        mTitle = (TextView) findViewById(R.id.mgj_pf_title);
        subTitleView = (TextView) findViewById(R.id.mgj_pf_sub_title);
        contentContainer = (FrameLayout) findViewById(R.id.mgj_pf_content_container);

        applyThemeAttributes();

        // The intent is parsed before restoreState, so a subclass restore can overwrite parsed
        // fields. Both run before initData and the title, so those hooks see the parsed values.
        parseIntent(getIntent());
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        initData();
        setMGTitle(getTitleRes());
        initPresenter();
        initListeners();

        // Content must be inflated before initContentViews, which looks its views up inside
        // contentContainer; onViewReady then runs with those views in place.
        inflateContent();
        initContentViews();

        onViewReady();

        // Paired with the unregister in onDestroy under the same needMGEvent check, so that method
        // must give the same answer for the whole activity lifetime.
        if (needMGEvent()) {
            getEventBus().register(this);
        }
        trackPageView();
    }

    protected void restoreState(Bundle savedInstanceState) {

    }

    private void applyThemeAttributes() {
        TypedValue tv = new TypedValue();

        View headerView = findViewById(R.id.mgj_pf_header_view);
        Resources.Theme theme = this.getTheme();
        // If the attribute resolves to a resource (non-zero resourceId), that resource becomes the
        // background. Otherwise tv.data holds a raw color; an inline #FF0000, for example, becomes
        // a solid color background.
        if (theme.resolveAttribute(R.attr.mgj_pf_cashier_header_background, tv, true)) {
            if (tv.resourceId != 0) {
                headerView.setBackgroundResource(tv.resourceId);
            } else {
                headerView.setBackgroundColor(tv.data);
            }
        }

        if (theme.resolveAttribute(R.attr.mgj_pf_cashier_back_icon, tv, true)) {
            backButton.setImageDrawable(getResources().getDrawable(tv.resourceId));
        }

        // One resolved text color is applied to both the title and the subtitle.
        if (theme.resolveAttribute(R.attr.mgj_pf_cashier_title_text_color, tv, true)) {
            mTitle.setTextColor(tv.data);
            subTitleView.setTextColor(tv.data);
        }
    }

    /**
     * Returns the auto-fill flag rather than checking any input. It is true only between
     * enableAutoFill and the next closeView.
     */
    public boolean isInputValid() {
        return autoFillEnabled;
    }

    public void enableAutoFill() {
        if (!autoFillEnabled) {
            autoFillEnabled = true;
        }
    }

    public void closeView() {
        autoFillEnabled = false;
    }

    protected void onBackButtonClick() {
        finish();
    }

    protected void initData() {

    }

    protected void initPresenter() {

    }

    protected void initListeners() {

    }

    private void trackPageView() {
        // A non-empty getPageUrl2 replaces the inherited mPageUrl; if both end up empty, no page
        // event is sent.
        String pageUrl2 = getPageUrl2();
        if (!TextUtils.isEmpty(pageUrl2)) {
            mPageUrl = pageUrl2;
        }
        if (!TextUtils.isEmpty(mPageUrl)) {
            pageEvent(mPageUrl, mReferUrl, getPageParams());
        }
    }

    protected String getPageUrl2() {
        return "";
    }

    protected Map<String, Object> getPageParams() {
        return null;
    }

    /**
     * Shows progress and marks the state as loading. onBackPressed then drops back presses until
     * hideProgress runs, unless isBackAllowedWhileLoading returns true.
     */
    public void resetSteps() {
        showProgress();
        loadingState = STATE_LOADING;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        loadingState = STATE_IDLE;
    }

    @Override
    public final void onBackPressed() {
        // Clear the fragment manager's saved-state flag so the back press does not fail after state was saved
        try {
            Field mStateSaved = getFragmentManager().getClass().getDeclaredField("mStateSaved");
            mStateSaved.setAccessible(true);
            mStateSaved.set(getFragmentManager(), false);
        } catch (IllegalAccessException e) {
            ErrorLogger.logException(e);
        } catch (NoSuchFieldException e) {
            ErrorLogger.logException(e);
        }

        // While progress shows, back either goes straight to the platform handler, skipping
        // handleBackPressed, or is dropped when loading and not allowed. For example, progress
        // shown by showProgress alone leaves loadingState idle, so back still closes the screen.
        if (isProgressShowing()) {
            if (loadingState != STATE_LOADING || isBackAllowedWhileLoading()) {
                super.onBackPressed();
            }
            return;
        }

        // With no progress showing, subclasses decide what back does through handleBackPressed.
        handleBackPressed();
    }

    protected boolean isBackAllowedWhileLoading() {
        return false;
    }

    protected void handleBackPressed() {
        super.onBackPressed();
    }

    protected void parseIntent(Intent intent) {

    }

    protected void onViewReady() {

    }

    /**
     * Builds a request for apiName at apiVersion with the given params, decoding the result into
     * dataClazz. It subscribes the caller's subscriber and passes the resulting subscription to
     * addSubscription.
     */
    public <T> void request(String apiName, int apiVersion, HashMap<String, String> params,
            Class<T> dataClazz, Subscriber<T> subscriber) {
        PFRequest request = PFRequest.create(new ApiInfo(apiName, apiVersion), dataClazz)
                .params(params).build();
        addSubscription(BaseComponentHolder.getComponent().getApi().request(request).subscribe(subscriber));
    }

    protected abstract int getTitleRes();

    protected abstract int getContentLayoutRes();

    protected abstract void initContentViews();

    private void inflateContent() {
        int contentLayoutRes = getContentLayoutRes();
        // A layout id of 0 means the subclass has no static content, so the container stays empty.
        if (contentLayoutRes != 0) {
            getLayoutInflater().inflate(contentLayoutRes, contentContainer, true);
        }
    }

    protected void addActiveFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The fixed tag lets the fragment be found later as "active_fragment". Plain commit throws
        // if called after the activity state has been saved.
        transaction.add(R.id.mgj_pf_content_container, fragment, "active_fragment");
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ErrorLogger.d(getClass().getSimpleName() + ".onDestroy() called!");

        if (needMGEvent()) {
            getEventBus().unregister(this);
        }
    }

    public void clearContent() {
        contentContainer.removeAllViews();
    }

    public void hideTitleBar() {
        findViewById(R.id.mgj_pf_header_view).setVisibility(View.GONE);
    }

    protected boolean needMGEvent() {
        return false;
    }

    protected void setMGTitle(String title) {
        mTitle.setText(title);
    }

    protected void setMGTitle(int titleRes) {
        // A resource id of 0 leaves the current title text unchanged.
        if (titleRes != 0) {
            mTitle.setText(getResources().getString(titleRes));
        }
    }

    protected void setBackIcon(int backIconRes) {
        backButton.setImageResource(backIconRes);
    }

    public static Bus getEventBus() {
        return BaseComponentHolder.getComponent().getBus();
    }

    @Override
    protected void pageEvent(String pageUrl, String referUrl, Map<String, Object> paramsMap, String tagIds) {
        // Page events are dropped entirely while the platform check reports them disabled.
        if (!PlatformChecks.isPageEventDisabled()) {
            super.pageEvent(pageUrl, referUrl, paramsMap, tagIds);
        }
    }
}

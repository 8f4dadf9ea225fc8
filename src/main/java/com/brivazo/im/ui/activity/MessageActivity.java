/*
 * Shows a single chat session and acts as the ChatView that MessagePresenter drives. The presenter
 * calls back into it to fill the title bar, the message list, the bottom input bar, the tip bar,
 * the new-message banner and a right-hand settings drawer. Calls that change the list, the refresh
 * state or show a toast check which thread they are on. Off the main thread they are queued on
 * WeakHandler2 under a small integer code, and each new send drops any still-pending message with
 * the same code. onResume and onPause add and remove a global-layout listener that detects the
 * soft keyboard, and onDestroy releases the bottom bar and the adapter and then nulls the
 * presenter.
 */
package com.brivazo.im.ui.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.libs.animation.AnimationType;
import com.brivazo.im.libs.animation.ViewAnimator;
import com.brivazo.im.nova.message.presenter.ChatView;
import com.brivazo.im.nova.message.presenter.MessagePresenter;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.ui.fragment.MessageSettingFragment;
import com.brivazo.im.ui.view.adapter.MessageListAdapter;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.IMMessageBottomBarView;
import com.brivazo.search.index.view.ResizeLayout;
import com.brivazo.im.ui.view.widget.SildingFinishLayout;
import com.brivazo.im.ui.view.widget.messagerefresh.MGPullDownView;
import com.brivazo.im.ui.view.widget.messagerefresh.listener.ListTopListener;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageActivity extends IMBaseActivity implements View.OnClickListener, ChatView {
    private static final String TAG = MessageActivity.class.getName();
    /**
     * Built with this activity as its view while the activity object is still being constructed,
     * so it exists before onCreate runs. Set to null in onDestroy, which is why scrollToNewest and
     * the scroll listener check it for null.
     */
    private MessagePresenter mPresenter = new MessagePresenter(this);
    private SildingFinishLayout mSlidingFinishLayout = null;
    private DrawerLayout mDrawerLayout = null;
    private View mDrawerMask = null;
    private FrameLayout mSettingContainer = null;
    private ImageView mLeftImage = null;
    private ImageView mRightImage = null;
    private TextView mTitleText = null;
    private FrameLayout mProgressLayout = null;
    private ViewGroup mTitleContainer = null;
    private TextView mLeftText = null;
    private TextView mRightText = null;
    private TextView mNameText = null;
    private RelativeLayout mTipBar = null;
    private TextView mTipText = null;
    private ImageView mTipRemove = null;
    // 键盘监听
    private ResizeLayout mResizeLayout = null;
    private TextView mCatchGoodsText = null;
    private TextView mSellerInfoText = null;

    private MGPullDownView mPullDownView = null;
    private ListView mListView = null;
    private MessageListAdapter mAdapter = null;

    // 底部栏
    private IMMessageBottomBarView mBottomBar = null;
    /**
     * Stops scrollToLastMessage from jumping to the end while true.
     */
    private boolean mKeepPosition = false;
    /**
     * Set on the first drawer slide that has a positive offset, so the mask colour and visibility
     * are applied once per opening. Cleared again when the drawer closes or the slide alpha drops
     * to 0.
     */
    private boolean mDrawerMaskShown = false;
    /**
     * Becomes true the first time the seller-info fade starts and is never reset in this class.
     */
    private boolean mSellerInfoDismissed = false;
    /**
     * Guards fadeOutSellerInfo against starting a second fade while one is running.
     */
    private boolean mSellerInfoAnimating = false;

    private MessageSettingFragment mSettingFragment = null;
    // 新消息通知栏
    private TextView mNewMessageText = null;
    /**
     * Guards hideNewMessageText against stacking fade-outs. Set by either fade, and cleared when a
     * fade-in starts or a fade-out finishes.
     */
    private boolean mNewMessageAnimating = false;
    /**
     * Integer.MIN_VALUE means no baseline yet. The first global layout stores the bottom edge of
     * the resize layout here, and later layouts compare against that value.
     */
    private int mLayoutBottom = Integer.MIN_VALUE;

    /**
     * The Handler's default constructor binds it to the looper of the thread that builds the
     * activity, which is the main thread. Messages posted from worker threads therefore run on the
     * UI thread. Only a weak reference to the activity is held.
     */
    private Handler mHandler = new WeakHandler2(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_message);
        // Hands control to the presenter once the layout is inflated, so the findView lookups in
        // initView have views to find.
        mPresenter.attachView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so only one copy of the keyboard
        // listener is active at a time. This dereferences mResizeLayout, so initView must have run
        // before the first resume.
        mResizeLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mPresenter.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the start event to the presenter after the base class has handled it.
        mPresenter.onStart();
    }

    @Override
    public void initView() {
        mSlidingFinishLayout = findView(R.id.lay_finish_sildelayout);
        mDrawerLayout = findView(R.id.drawer_layout);
        // lockDrawerClosed dereferences mDrawerLayout, so it must run after the drawer layout is
        // looked up above.
        lockDrawerClosed();
        mCatchGoodsText = findView(R.id.tv_catch_goods);
        mSellerInfoText = findView(R.id.tv_seller_info);
        mNewMessageText = findView(R.id.tv_new_message);

        mCatchGoodsText.setOnClickListener(this);
        mSellerInfoText.setOnClickListener(this);
        mNewMessageText.setOnClickListener(this);
        initTitle();
        // initListView uses mListView and mPullDownView, which initTitle looks up, so the order of
        // these two calls matters.
        initListView();
    }

    private void initSlidingFinishListener() {
        // Sliding the page all the way closes the activity. Any partial slide hides the keyboard
        // and the bottom-bar panels first.
        mSlidingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.SlidingFinishListener() {

            @Override
            public void onSlideFinished() {
                finish();
            }

            @Override
            public void onSlideMoved() {
                if (mBottomBar != null) {
                    mBottomBar.hideSoftInput();
                    mBottomBar.hidePanels();
                    mBottomBar.hidePanels();
                }
            }
        });
        // Hands the list to the sliding layout as its touch view. mListView is only set by
        // initTitle, so this needs initView to have run first.
        mSlidingFinishLayout.setTouchView(mListView);
    }

    /**
     * Besides the title bar, this looks up the tip bar, resize layout, bottom bar, list, pull-down
     * view, drawer mask and settings container. The bottom bar gets the presenter before
     * initInputMethod is called.
     */
    private void initTitle() {
        mTitleContainer = findView(R.id.title_container);
        mTitleText = findView(R.id.topbar_title_textview);
        mProgressLayout = findView(R.id.im_message_titlebar_progress);
        mLeftImage = findView(R.id.im_message_titlebar_refresh);
        mRightImage = findView(R.id.im_message_titlebar_textsize);
        mLeftText = findView(R.id.im_message_titlebar_subtitle_textview);
        mRightText = findView(R.id.im_message_titlebar_backbtn);
        mNameText = findView(R.id.im_message_titlebar_name_textview);

        mRightImage.setVisibility(View.GONE);
        // The left image uses the edit-mode icon, and onClick treats a tap on it as back.
        mLeftImage.setImageResource(R.drawable.im_icon_titlebar_edit_mode);
        mTipBar = findView(R.id.im_btm_tip_bar);
        mTipText = findView(R.id.im_btm_tip_text);
        mTipRemove = findView(R.id.im_btm_tip_remove);
        mResizeLayout = findView(R.id.im_sildingfinishlayout);
        mBottomBar = findView(R.id.ims_bottombar);
        // The bottom bar needs the presenter before its input method is set up.
        mBottomBar.setMessagePresenter(mPresenter);
        mBottomBar.initInputMethod();
        mListView = findView(R.id.ims_message_listview);
        mPullDownView = findView(R.id.ims_mg_pull_down);
        mDrawerMask = findView(R.id.view_drawer_mask);
        mSettingContainer = findView(R.id.message_setting_fragment);
        mTipRemove.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mLeftText.setOnClickListener(this);
        mLeftImage.setOnClickListener(this);
        mRightImage.setOnClickListener(this);
    }

    @Override
    public void initBottomBar() {
        if (mBottomBar != null) {
            initSlidingFinishListener();
            // Returning true consumes touches that land on the bar itself, so they go no further.
            mBottomBar.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //consume event
                    return true;
                }
            });
            mBottomBar.setInputEnabled(true);
        }
    }

    /**
     * Wires the list to its adapter, the weak scroll listener and the touch listener. Pull-down
     * refresh requests go to the presenter's refresh listener, and the pull-down view asks
     * mListTopListener whether the list is at its top.
     */
    private void initListView() {
        mAdapter = new MessageListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new WeakScrollListener(this));
        mListView.setOnTouchListener(mListTouchListener);
        mListView.setKeepScreenOn(true);
        mPullDownView.setTopViewInitialize(true);
        mPullDownView.setIsAllowRefersh(true);
        mPullDownView.setOnRefreshAdapterDataListener(mPresenter.getRefreshListener());
        mPullDownView.setOnListViewTopListener(mListTopListener);
    }

    @Override
    public void setProgressLayoutVisible(boolean visible) {
        mProgressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes the view visible if needed, then sets the text. Any string is shown, including an
     * empty one.
     */
    private void setTextAndShow(TextView view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        view.setText(text);
    }

    @Override
    public void clearTitleBarSides() {
        mRightImage.setVisibility(View.GONE);
        mRightText.setVisibility(View.GONE);
        mLeftText.setText("");
    }

    @Override
    public void clearRightText() {
        mRightText.setText("");
    }

    @Override
    public void setRightText(String text) {
        setTextAndShow(mRightText, text);
    }

    @Override
    public void setSubtitle(String text) {
        setTextAndShow(mLeftText, text);
    }

    @Override
    public void setRightImage(int id) {
        if (mRightImage.getVisibility() != View.VISIBLE) {
            mRightImage.setVisibility(View.VISIBLE);
        }
        mRightImage.setImageResource(id);
    }

    @Override
    public void setSessionName(String name) {
        setTextAndShow(mNameText, name);
    }

    @Override
    public void hideNameText() {
        mNameText.setVisibility(View.GONE);
    }

    @Override
    public void hideRightText() {
        mRightText.setVisibility(View.GONE);
    }

    @Override
    public void hideRightImage() {
        mRightImage.setVisibility(View.GONE);
    }

    @Override
    public boolean isRightText(String text) {
        // True only when the trimmed text of mRightText equals text exactly.
        return mRightText.getText().toString().trim().equals(text);
    }

    @Override
    public void showCatchGoodsText(String content) {
        setTextAndShow(mCatchGoodsText, content);
    }

    @Override
    public void hideCatchGoodsText() {
        mCatchGoodsText.setVisibility(View.GONE);
    }

    @Override
    public void fadeOutSellerInfo() {
        // Fades from fully opaque to transparent over 500 ms. Fill-after keeps the label at alpha
        // 0 until the end callback hides it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);// fade out
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end the label is hidden and its click listener removed, so a faded label
                // cannot still open the shop. The animating flag is only cleared if the label was
                // still visible.
                if (mSellerInfoText.getVisibility() == View.VISIBLE) {
                    mSellerInfoText.setVisibility(View.GONE);
                    mSellerInfoText.setOnClickListener(null);
                    mSellerInfoAnimating = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Starts only once while the label is visible. mSellerInfoDismissed stays true afterwards
        // and is what isSellerInfoDismissed reports.
        if (mSellerInfoText.getVisibility() == View.VISIBLE && !mSellerInfoAnimating) {
            mSellerInfoText.startAnimation(alphaAnimation);
            mSellerInfoAnimating = true;
            mSellerInfoDismissed = true;
        }
    }

    @Override
    public void showSellerInfoText(String text) {
        // Does not reset mSellerInfoDismissed, so once faded, later scrolls do not fade it again.
        mSellerInfoText.setText(text);
        mSellerInfoText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRightTextClickListener(View.OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }

    @Override
    public void setRightClickListener(View.OnClickListener listener) {
        mRightImage.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        // Null or empty text is ignored and the previous title stays. Any other text is shown in
        // the black title colour.
        if (!TextUtils.isEmpty(text)) {
            mTitleText.setText(text);
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setTextColor(getResources().getColor(R.color.im_black));
        }
    }

    @Override
    public void setInputText(String text) {
        // Both input setters do nothing if the bottom bar was not found.
        if (mBottomBar != null) {
            mBottomBar.setMessageEditText(text);
        }
    }

    @Override
    public void setInputContent(CharSequence text) {
        if (mBottomBar != null) {
            mBottomBar.setMessageEditText(text);
        }
    }

    /**
     * Unlike the setters, this has no null guard, so it needs the bottom bar to exist.
     */
    @Override
    public String getInputText() {
        return mBottomBar.getInputText();
    }

    @Override
    public void setSoftInputMode(int mode) {
        getWindow().setSoftInputMode(mode);
    }

    /**
     * Jumps to position totalUnread + 1 with a top offset of twice the header height plus 11. For
     * example, 3 unread and a 40 px header give position 4 at 91 px from the top. It returns
     * quietly if the list, the pull-down view or the presenter is gone.
     */
    private void scrollToNewest() {
        if ((null == mListView) || (null == mPullDownView) || (null == mPresenter)) {
            return;
        }
        mListView.setSelectionFromTop(
                mPresenter.getTotalUnread() + 1,
                mPullDownView.getHeaderHeight() * 2 + 11);
    }

    /**
     * Ends the pull-down animation and sets both load flags from hasMore, so with false no further
     * older-page loads are allowed. It then queues code 11, which re-allows slide-to-finish 300 ms
     * later.
     */
    private void loadMessagesAndRefresh(boolean hasMore) {
        mPullDownView.finishRefreshing(true);
        mPullDownView.setIsAllowLoadData(hasMore);
        mPullDownView.setIsAllowLoadMoreData(hasMore);
        // re-enable slide-to-finish after a short delay
        mHandler.sendEmptyMessageDelayed(11, 300);
    }

    // region MessagePresenter View methods
    @Override
    public void setSettingTop(boolean isTop) {
        // The three setting setters do nothing until initSettingDrawer has created the fragment.
        if (mSettingFragment != null) {
            mSettingFragment.setTop(isTop);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (mSettingFragment != null) {
            mSettingFragment.setDnd(muted);
        }
    }

    @Override
    public void setForbidden(boolean forbidden) {
        if (mSettingFragment != null) {
            mSettingFragment.setForbidden(forbidden);
        }
    }

    @Override
    public void initSettingDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerLayout.setScrimColor(0);

        ViewGroup.LayoutParams layoutParams = mSettingContainer.getLayoutParams();
        layoutParams.width = (int)(ScreenUtils.getScreenWidth() * 0.778);
        mSettingContainer.setLayoutParams(layoutParams);

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mSettingFragment = new MessageSettingFragment();
            mSettingFragment.setMessagePresenter(mPresenter);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // commitAllowingStateLoss lets the commit go ahead even after the activity state has
            // been saved. Any exception during the transaction is printed and the drawer listener
            // is still installed.
            transaction.replace(R.id.message_setting_fragment, mSettingFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (slideOffset > 0 && !mDrawerMaskShown) {
                    mDrawerMaskShown = true;
                    mDrawerMask.setBackgroundColor(Color.BLACK);
                    mDrawerMask.setVisibility(View.VISIBLE);
                }
                // The mask alpha is 40% of the slide offset. Half open (0.5) gives 0.2, and fully
                // open gives 0.4.
                float alpha = (float)(slideOffset * 0.4);
                if (0 == alpha) {
                    // Back at offset 0 the mask is hidden and the shown flag is cleared, so the
                    // next slide sets the black background again.
                    mDrawerMaskShown = false;
                    mDrawerMask.setVisibility(View.GONE);
                } else if (1 == alpha) {
                    mDrawerMask.setVisibility(View.VISIBLE);
                }
                mDrawerMask.setAlpha(alpha);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerMask.setVisibility(View.VISIBLE);
                // Clickable while the drawer is open, so taps on the mask do not reach the chat
                // behind it.
                mDrawerMask.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerMaskShown = false;
                mDrawerMask.setVisibility(View.GONE);
                mDrawerMask.setClickable(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    @Override
    public void toggleDrawer() {
        if (mDrawerLayout != null) {
            // The drawer sits at the END edge. Before opening, the keyboard is hidden through the
            // presenter.
            if (mDrawerLayout.isDrawerVisible(Gravity.END)) {
                mDrawerLayout.closeDrawer(Gravity.END);
            } else {
                mPresenter.hideKeyboard(mDrawerLayout);
                mDrawerLayout.openDrawer(Gravity.END);
            }
        }
    }

    @Override
    public void lockDrawerClosed() {
        // ends up locked closed
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void showTitleText(String title) {
        setTitleText(title);
    }

    @Override
    public void setTitleColor(int color) {
        // color is passed to getString, so it is treated as a string resource id, and the
        // resulting text goes through setTitleText.
        setTitleText(getString(color));
    }

    @Override
    public void scrollToLastMessage() {
        // Does nothing for an empty adapter or while mKeepPosition is set.
        if ((mAdapter != null) && (mAdapter.getCount() > 0)) {
            if (!mKeepPosition) {
                // Posted to the list so the selection is applied after pending layout, when
                // getCount reflects the newest data.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(mAdapter.getCount() - 1);
                    }
                });
            }
        }
    }

    @Override
    public void addMessage(IMMessageEntity message) {
        // Goes through the adapter's prependEntity. getLastMessage and findMessageEntity also read
        // from the adapter.
        mAdapter.prependEntity(message);
    }

    @Override
    public void updateMessage(IMMessageEntity message) {
        mAdapter.updateMessage(message);
    }

    @Override
    public int getMessageCount() {
        return mAdapter.getCount();
    }

    @Override
    public IMMessageEntity getLastMessage() {
        return mAdapter.getLatestEntity();
    }

    @Override
    public void showToast(String message) {
        showMessage(message);
    }

    @Override
    public void enableInput() {
        if (mBottomBar != null) {
            mBottomBar.setInputEnabled(true);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only the false case acts here. Passing true does not start a refresh; triggerRefresh
        // does that.
        if (!refreshing && mPullDownView != null) {
            mPullDownView.finishRefreshing(true);
        }
    }

    @Override
    public void disableInput() {
        if (mBottomBar != null) {
            mBottomBar.setInputEnabled(false);
        }
    }

    @Override
    public void hideGoodsCount() {
        mCatchGoodsText.setVisibility(View.GONE);
    }

    @Override
    public IMMessageEntity findMessageEntity(boolean isLastMsg) {
        return mAdapter.findLastEntity(isLastMsg);
    }

    @Override
    public void setAllowSlide(boolean allow) {
        mSlidingFinishLayout.setAllowSlide(allow);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // title bar
        if ((viewId == R.id.im_message_titlebar_refresh) || (viewId == R.id.im_message_titlebar_subtitle_textview)) { // 返回
            onBackClicked(v);
        } else if (viewId == R.id.tv_catch_goods) {
            mPresenter.openGoodsWaterfall();
        } else if (viewId == R.id.tv_seller_info) { // 商家信息
            mPresenter.openShop();
        } else if (viewId == R.id.im_btm_tip_remove) { // 关闭 tip
            hideTip();
        } else if (viewId == R.id.tv_new_message) {
            // Tapping the new-message banner jumps to the last row and fades the banner out.
            scrollToLastMessage();
            hideNewMessageText();
        }
    }
    // endregion

    // region Activity methods
    @Override
    public void logPageEvent(String url) {
        pageEvent(url);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Intent getIntent() {
        // Delegates to the Activity method so the presenter can read the launching intent through
        // ChatView.
        return super.getIntent();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void overrideTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // On the main thread the pull-down state is updated at once. Otherwise it is queued as
        // code 3 with hasMore.
        if (isMainThread()) {
            loadMessagesAndRefresh(hasMore);
        } else {
            sendMessageNow(3, hasMore);
        }
    }

    @Override
    public void setBusy(boolean input, long delay) {
        // Both arguments are ignored. It always queues code 3 with true after 200 ms, which ends
        // as loadMessagesAndRefresh(true) and replaces any pending code 3.
        sendMessageDelayed(3, true, 200);
    }

    @Override
    public void setMessages(List<IMBaseMessage> messages) {
        // On the main thread the list is replaced and scrolled by scrollToNewest. Otherwise the
        // list is queued as code 4.
        if (isMainThread()) {
            mAdapter.setMessages(messages);
            scrollToNewest();
        } else {
            sendMessageNow(4, messages);
        }
    }

    @Override
    public void insertMessages(List<IMBaseMessage> messages, long timeSpent) {
        // Always goes through the handler, delayed by timeSpent ms. It shares code 4 with
        // setMessages, so the latest list queued under code 4 replaces any earlier pending one.
        sendMessageDelayed(4, messages, timeSpent);
    }

    @Override
    public void prependMessages(List<IMBaseMessage> messages) {
        // Uses the same adapter call as setMessages. The only difference is scrolling to the last
        // row instead of the unread position; code 5 off the main thread.
        if (isMainThread()) {
            mAdapter.setMessages(messages);
            scrollToLastMessage();
        } else {
            sendMessageNow(5, messages);
        }
    }

    @Override
    public void updateMessages(List<IMBaseMessage> messages) {
        // Replaces the list without scrolling; code 6 off the main thread.
        if (isMainThread()) {
            mAdapter.setMessages(messages);
        } else {
            sendMessageNow(6, messages);
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    @Override
    public View getListChildAt(int index) {
        return mListView.getChildAt(index);
    }

    @Override
    public void triggerRefresh() {
        mPullDownView.triggerRefresh();
    }

    @Override
    public void hideBottomBar() {
        // Hides the bar only if it is visible. Nothing in this class shows it again.
        if (mBottomBar.getVisibility() == View.VISIBLE) {
            mBottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideFirstSubPanel() {
        mBottomBar.hideFirstSubPanel();
    }

    @Override
    public void showFirstSubPanel() {
        mBottomBar.showFirstSubPanel();
    }

    @Override
    public void hideSecondSubPanel() {
        mBottomBar.hideSecondSubPanel();
    }

    @Override
    public void showSecondSubPanel() {
        mBottomBar.showSecondSubPanel();
    }

    @Override
    public boolean isSellerInfoDismissed() {
        return mSellerInfoDismissed;
    }

    @Override
    public boolean isBottomBarShown() {
        // isShown is true only if the bar and all its ancestors are visible.
        return mBottomBar.isShown();
    }

    @Override
    public void hideInputPanels() {
        if (mBottomBar != null) {
            mBottomBar.hideSoftInput();
            mBottomBar.hidePanels();
            mBottomBar.hidePanels();
        }
    }

    @Override
    public String getBottomBarText() {
        return mBottomBar.getDraftText();
    }

    private void onBackClicked(View view) {
        // Hides the keyboard using the clicked view before closing.
        mPresenter.hideKeyboard(view);
        finish();
    }

    @Override
    public void hideTip() {
        // Plays the flip-out animation over 1000 ms, and the tip bar is hidden when it ends.
        flipOutTip(1000);
    }

    @Override
    public void onRecordLimitReached() {
        if (mBottomBar != null) {
            mBottomBar.onRecordLimitReached();
        }
    }

    @Override
    public void updateRecordingVolume(int volume) {
        if (mBottomBar != null) {
            mBottomBar.updateRecordingVolume(volume);
        }
    }

    @Override
    public void showProgressLayout() {
        // showProgressLayout and hideProgressLayout toggle the title-bar progress view. The
        // loading methods below use the base class's progress helpers instead.
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressLayout() {
        mProgressLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingProgress() {
        showProgressSafely();
    }

    @Override
    public void hideLoadingProgress() {
        hideProgressSafely();
    }

    @Override
    public void showMessage(String status) {
        // The toast is shown directly on the main thread. Otherwise it is queued as code 2 and
        // shown by the handler.
        if (isMainThread()) {
            CustomToast.makeText(this, status, Toast.LENGTH_SHORT).show();
        } else {
            sendMessageNow(2, status);
        }
    }

    /**
     * Shares code 2 with showMessage, so a later background showMessage or another showToastDelayed
     * cancels this pending toast.
     */
    @Override
    public void showToastDelayed(String message, long delay) {
        sendMessageDelayed(2, message, delay);
    }

    @Override
    public void showTip(CharSequence tip, int duration) {
        // The bar is made visible before FlipInX runs. WeakAnimatorListener then starts the
        // flip-out when the flip-in ends, so each tip dismisses itself.
        mTipBar.setVisibility(View.VISIBLE);
        mTipText.setText(tip);
        ViewAnimator.with(AnimationType.FlipInX)
                .duration(duration)
                .interpolator(new AccelerateDecelerateInterpolator())
                .listener(new WeakAnimatorListener(this))
                .into(mTipBar);
    }

    @Override
    public void flipOutTip(int duration) {
        // When the animation ends the tip bar is set to GONE, so a later showTip must make it
        // visible again, which it does.
        ViewAnimator.with(AnimationType.FlipOutX)
                .duration(duration)
                .interpolator(new AccelerateDecelerateInterpolator())
                .listener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTipBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).into(mTipBar);
    }

    @Override
    public void showNewMessageText() {
        // Fades the banner in over 200 ms. It starts only while the banner is GONE, so repeated
        // calls while it is shown do nothing.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);// fade in
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mNewMessageText.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mNewMessageText.getLayoutParams();
                    // The banner is placed 15 px above the bottom bar's current height. For
                    // example, a 120 px bar gives a bottom margin of 135.
                    layoutParams.bottomMargin = mBottomBar.getHeight() + 15;
                    mNewMessageText.setLayoutParams(layoutParams);
                    mNewMessageText.setVisibility(View.VISIBLE);
                    // The animating flag is cleared when the fade-in starts, not when it ends, so
                    // hideNewMessageText may start a fade-out while the fade-in is still running.
                    mNewMessageAnimating = false;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (mNewMessageText.getVisibility() == View.GONE) {
            mNewMessageAnimating = true;
            mNewMessageText.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void hideNewMessageText() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);// fade out
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the banner and clears the flag only if it is still visible when the fade
                // ends.
                if (mNewMessageText.getVisibility() == View.VISIBLE) {
                    mNewMessageText.setVisibility(View.GONE);
                    mNewMessageAnimating = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Skipped while any banner fade is flagged as running, or when the banner is not visible.
        if (mNewMessageText.getVisibility() == View.VISIBLE && !mNewMessageAnimating) {
            mNewMessageText.startAnimation(alphaAnimation);
            mNewMessageAnimating = true;
        }
    }

    @Override
    public void setListIdle() {
        // Scrolling or idle lists report not busy, and flings report busy, as chosen in
        // WeakScrollListener.
        mAdapter.onBusyChanged(false);
    }

    @Override
    public void setListBusy() {
        mAdapter.onBusyChanged(true);
    }

    @Override
    public void setEnabledState(boolean isEnable) {
        mSlidingFinishLayout.setAllowSlide(isEnable);
    }
    // endregion

    // region Activity lifecycle
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the presenter and the base class are told only about RESULT_OK results. Cancelled
        // or failed results reach neither.
        if(RESULT_OK == resultCode){
            mPresenter.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back closes an open settings drawer first. Otherwise it finishes the activity only when
        // hidePanels returns false. The key is always reported as handled, even when the bottom
        // bar is null and nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerVisible(Gravity.END)){
                mDrawerLayout.closeDrawer(Gravity.END);
            } else if ((mBottomBar != null) && !mBottomBar.hidePanels()){
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBottomBar != null) {
            // The bottom bar records its soft-input state before the activity leaves the
            // foreground.
            mBottomBar.saveSoftInputStatus();
        }
        // removeOnGlobalLayoutListener exists from JELLY_BEAN on, and older releases use the older
        // removeGlobalOnLayoutListener name. This undoes the registration made in onResume.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mResizeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        } else {
            mResizeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public void onStop() {
        // The presenter is stopped before the base class handles onStop.
        mPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressSafely();
        // Hides the new-message banner if it is showing.
        hideNewMessageText();
        // The bottom bar dismisses its screenshot popup, releases its emoji view and unregisters
        // its input-method receiver.
        if (mBottomBar != null) {
            mBottomBar.dismissScreenshotPopup();
            mBottomBar.releaseEmojiView();
            mBottomBar.unregisterInputMethodReceiver();
        }
        mPresenter.onDestory();
        mAdapter.detach();
        // Nulled after onDestory so later callbacks see no presenter. scrollToNewest and the
        // scroll listener check for this.
        mPresenter = null;
    }
    // endregion

    // region Handler utils
    private void sendMessageNow(int what, Object argument) {
        if (null != mHandler) {
            mHandler.removeMessages(what);
            Message message = Message.obtain();
            message.what = what;
            message.obj = argument;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Same replacement rule as sendMessageNow, but the new message waits time ms before it is
     * handled.
     */
    private void sendMessageDelayed(int what, Object argument, long time) {
        if (null != mHandler) {
            mHandler.removeMessages(what);
            Message message = Message.obtain();
            message.what = what;
            message.obj = argument;
            mHandler.sendMessageDelayed(message, time);
        }
    }

    private void sendEmptyMessageNow(int what) {
        if (null != mHandler) {
            mHandler.removeMessages(what);
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * Compares the calling thread's looper with the main looper. A worker thread without a looper
     * gets null from myLooper, which is not the main looper.
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
    // endregion

    // region Listeners
    private ListTopListener mListTopListener = new ListTopListener() {
        @Override
        public boolean isAtTop() {
            // Passes the first visible adapter position as a child index. The result is true only
            // when a child exists at that index and its top edge sits at 0.
            View topView = mListView.getChildAt(mListView.getFirstVisiblePosition());
            return topView != null && topView.getTop() == 0;
        }
    };

    private View.OnTouchListener mListTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press hides the keyboard and the bottom-bar panels, and a release hides the
            // keyboard again. Returning false leaves the list free to scroll and handle clicks.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    hideInputPanels();
                }
                break;
                case MotionEvent.ACTION_UP:
                    if (mBottomBar != null) {
                        mBottomBar.hideSoftInput();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            // Reads the on-screen rectangle of the resize layout on every global layout pass.
            mResizeLayout.getGlobalVisibleRect(rect);

            if (mLayoutBottom == Integer.MIN_VALUE) {
                mLayoutBottom = rect.bottom;
            } else {
                // Only a bottom edge above the stored baseline is reported. For example, a
                // baseline of 1920 that shrinks to 1100 when the keyboard opens calls
                // setKeyboardPannel(1920, 1100). The baseline itself is never updated.
                if ((rect.bottom < mLayoutBottom) && (mBottomBar != null)) {
                    mBottomBar.setKeyboardPannel(mLayoutBottom, rect.bottom);
                }
            }
        }
    };

    /**
     * Holds the activity weakly so a running tip animation does not keep a destroyed activity
     * alive. When the flip-in ends, it starts the 1000 ms flip-out.
     */
    private static class WeakAnimatorListener implements Animator.AnimatorListener {
        private final WeakReference<MessageActivity> mActivityRef;

        private WeakAnimatorListener(MessageActivity activity) {
            mActivityRef = new WeakReference<MessageActivity>(activity);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            MessageActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.flipOutTip(1000);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Holds the activity weakly and turns list scrolling into presenter and banner updates.
     */
    private static class WeakScrollListener implements AbsListView.OnScrollListener {

        private final WeakReference<MessageActivity> mActivityRef;

        private WeakScrollListener(MessageActivity activity) {
            mActivityRef = new WeakReference<MessageActivity>(activity);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            MessageActivity activity = mActivityRef.get();
            if (activity != null) {
                // Every scroll state change asks for the seller-info fade; fadeOutSellerInfo
                // itself ignores repeats.
                activity.fadeOutSellerInfo();
                // When scrolling stops, the child at the first-visible index is checked, and if
                // its top edge is at 0 a pull-down refresh is started.
                if (scrollState == SCROLL_STATE_IDLE) {
                    View childView = activity.getListChildAt(activity.getFirstVisiblePosition());
                    if (childView != null && childView.getTop() == 0) {
                        activity.triggerRefresh();
                    }
                }
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        activity.setListIdle();
                        break;
                    case SCROLL_STATE_FLING:
                        activity.setListBusy();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            MessageActivity activity = mActivityRef.get();
            if (activity != null) {
                // The last row is visible when first + visible equals total, for example 10 + 8 =
                // 18. Then the presenter's new-message flag is cleared and the banner is hidden.
                // Otherwise a pending flag shows the banner once and clears the flag.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (activity.getMessagePresenter() != null) {
                        activity.getMessagePresenter().setHasNewMessage(false);
                    }
                    activity.hideNewMessageText();
                } else {
                    if (activity.getMessagePresenter() != null && activity.getMessagePresenter().hasNewMessage()) {
                        activity.showNewMessageText();
                        activity.getMessagePresenter().setHasNewMessage(false);
                    }
                }
            }
        }
    }

    /**
     * Runs queued view updates on the main thread. Codes: 2 shows a toast, 3 updates the pull-down
     * state, 4 replaces the list and scrolls to the unread position, 5 replaces it and scrolls to
     * the end, 6 only replaces it, and 11 re-allows slide-to-finish. Nothing is done once the
     * activity has been collected.
     */
    private static class WeakHandler2 extends Handler {
        private final WeakReference<MessageActivity> mActivityRef;

        public WeakHandler2(MessageActivity activity) {
            mActivityRef = new WeakReference<MessageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageActivity activity = mActivityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 3:
                        // Code 3 expects a Boolean in obj, which is unboxed here.
                        activity.loadMessagesAndRefresh((boolean) msg.obj);
                        break;
                    case 4:
                        List<IMBaseMessage> messages = (List) msg.obj;
                        activity.mAdapter.setMessages(messages);
                        activity.scrollToNewest();
                        break;
                    case 5:
                        activity.mAdapter.setMessages((List) msg.obj);
                        activity.scrollToLastMessage();
                        break;
                    case 6:
                        activity.mAdapter.setMessages((List) msg.obj);
                        break;
                    case 2:
                        // Code 2 expects a CharSequence in obj. showMessage and showToastDelayed
                        // pass a String.
                        CustomToast.makeText(activity, (CharSequence)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 11: {
                        activity.mSlidingFinishLayout.setAllowSlide(true);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
    // endregion

    public MessagePresenter getMessagePresenter() {
        // Returns null after onDestroy, so callers must check, as WeakScrollListener does.
        return mPresenter;
    }
}

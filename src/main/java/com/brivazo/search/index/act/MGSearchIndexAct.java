/*
 * Drives a search screen made of a text field, three type tabs (goods, shop, user) and one
 * fragment container whose content follows the input and the selected tab. Text changes pass
 * through a TextWatcher to onSearchEtFilled or onSearchEtEmpty, which choose the fragment for the
 * current tab and then forward the text to the listener pair that tab installed. showFragment and
 * showResultFragment record the current and previous fragment, and the cancel button's action is
 * rebuilt from that pair after each switch. The tab strip collapses with a height animation
 * whenever results appear. Fragments are created before any tab is selected, because selecting a
 * tab assigns them as listeners.
 */
package com.brivazo.search.index.act;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.utils.AMUtils;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.brivazo.base.data.search.SearchEtHintTips;
import com.brivazo.businessbasic.R;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.search.index.fragment.EmptyFragment;
import com.brivazo.search.index.fragment.GoodsTipsFragment;
import com.brivazo.search.index.fragment.HistoryFragment;
import com.brivazo.search.index.fragment.ResultWaterfallFragment;
import com.brivazo.search.index.fragment.ShopFragment;
import com.brivazo.search.index.fragment.UserFragment;
import com.brivazo.search.index.listener.OnEmptyListener;
import com.brivazo.search.index.listener.OnFilledListener;
import com.brivazo.search.index.view.ResizeLayout;
import com.brivazo.utils.MGVegetaGlass;

import java.util.Map;

public class MGSearchIndexAct extends MGBaseAct implements ResizeLayout.IOnKeyboardStateChangedListener {
    public static final String SELECT_TAB = "select_tab";//启动时选中的tab参数
    public static final int CURRENT_SELECT_TAB_GOODS = 1;
    public static final int CURRENT_SELECT_TAB_SHOP = 2;
    public static final int CURRENT_SELECT_TAB_USER = 3;

    private ResizeLayout mContentView;
    private ResultWaterfallFragment mResultFragment;
    private HistoryFragment mHistoryFragment;
    private EmptyFragment mEmptyFragment;
    private GoodsTipsFragment mGoodsTipsFragment;
    private ShopFragment mShopFragment;
    private UserFragment mUserFragment;
    private OnFilledListener mOnFilledListener;
    private OnEmptyListener mOnEmptyListener;

    private String mCurrentInput;
    private View mTypeTabHost, mGoodsTab, mShopTab, mUserTab;
    private EditText mSearchEt;
    private View mClearIv;
    private TextView mCancelBtn;
    private boolean isManualHideKeyboard;
    private Fragment mCurrentShowFragment;
    private int mCurrentSelectedTab;
    /**
     * Tab requested by the launching URI; stays 0 when there is no URI and becomes -1 when the
     * parameter is missing or not a number, and both fall to the goods tab in setupViews.
     */
    private int mJumpSelectTab;

    public static final String TAG_FRAGMENT_RESULT = "tag_fragment_result";
    private String mEmptySearchUrl;
    private String mEmptySearchHint;
    private String mEmptySearchTitle;
    /**
     * Fragment that was current before the last switch; setCancelBtnAction reads it to decide
     * whether cancel returns to results or just clears the text.
     */
    private Fragment mLastedShowFragment;

    /**
     * Starts true to match the tab strip being visible in the layout; showTabHost and hideTabHost
     * use it so each animation runs only on a real state change.
     */
    private boolean isTabShown = true;
    /**
     * Set by the IME search action so the next tap on the field does not swap results for
     * suggestions; it is cleared only through resetFromEditorAction.
     */
    private boolean isFromEditorAction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != mUri) {
            Map<String, String> params = AMUtils.parseUri(mUri.toString());
            try {
                // A missing parameter gives parseInt a null, which also throws
                // NumberFormatException, so it lands in the catch as well.
                mJumpSelectTab = Integer.parseInt(params.get(SELECT_TAB));
            } catch (NumberFormatException e) {
                mJumpSelectTab = -1;
            }
        }
        mContentView = (ResizeLayout) LayoutInflater.from(this).inflate(R.layout.search_index_ly, null);
        setContentView(mContentView);

        // These must run before setupViews, because the tab selection there stores these fragments
        // in mOnFilledListener and mOnEmptyListener and shows them; the result fragment is instead
        // created lazily in showResultFragment.
        initHistoryFragment();
        initGoodsTipsFragment();
        initShopFragment();
        initUserFragment();
        initEmptyFragment();

        setupViews();//在这里面初始化一些UI控件

        pageEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result fragment resets its URL parameters only when it is the fragment on screen.
        if (isResultShowing() && mResultFragment != null) {
            mResultFragment.resetUrlParams();
        }

        // Reopens the keyboard unless the layout last reported it closed (state -2), so a user who
        // dismissed it does not see it pop up again.
        if (!isManualHideKeyboard) {
            showKeyboard();
        }
    }

    private void setupViews() {
        mTypeTabHost = mContentView.findViewById(R.id.tab_container);
        mGoodsTab = mContentView.findViewById(R.id.tab_goods);
        mShopTab = mContentView.findViewById(R.id.tab_shop);
        mUserTab = mContentView.findViewById(R.id.tab_user);
        mSearchEt = (EditText) mContentView.findViewById(R.id.search_et);
        mClearIv = findViewById(R.id.clear_btn);
        mCancelBtn = (TextView) mContentView.findViewById(R.id.cancel_btn);

        // Example: select_tab=3 selects the user tab and collapses the tab strip; any value other
        // than 2 or 3 selects goods and shows history.
        switch (mJumpSelectTab) {
            case CURRENT_SELECT_TAB_SHOP:
                selectShop();
                break;
            case CURRENT_SELECT_TAB_USER:
                selectUser();
                hideTabHost();
                break;
            default:
                selectGoods();
                showHistoryFragment();
        }

        // From here on, keyboard show and hide events reach onKeyboardStateChanged.
        mContentView.setOnKeyboardStateChangedListener(this);

        mGoodsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGoods();
            }
        });
        mShopTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShop();
            }
        });
        mUserTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUser();
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
                                             @Override
                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                             }

                                             @Override
                                             public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                 // Only toggles the clear button; fragment routing is
                                                 // left to afterTextChanged.
                                                 String input = s + "";
                                                 if (TextUtils.isEmpty(input)) {
                                                     mClearIv.setVisibility(View.GONE);
                                                 } else {
                                                     mClearIv.setVisibility(View.VISIBLE);
                                                 }
                                             }

                                             @Override
                                             public void afterTextChanged(Editable s) {

                                                 // Reads the field instead of s and caches it in
                                                 // mCurrentInput, which tab selection later uses to
                                                 // rebuild the view for the new tab.
                                                 mCurrentInput = mSearchEt.getText().toString();
                                                 if (!TextUtils.isEmpty(mCurrentInput)) {
                                                     onSearchEtFilled(mCurrentInput);
                                                 } else {
                                                     onSearchEtEmpty();
                                                 }

                                             }
                                         }

        );

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String input = mSearchEt.getText().toString().trim();
                        isFromEditorAction=true;
                        // An empty search on the goods tab runs the default query stored by
                        // setSearchHint. The result is shown before the title is written, so the
                        // watcher finds results showing and onSearchEtFilled returns without
                        // opening suggestions. If no hint URL was stored, showResultFragment does
                        // nothing.
                        if (TextUtils.isEmpty(input) && mCurrentSelectedTab == CURRENT_SELECT_TAB_GOODS) {
                            showResultFragment(mEmptySearchUrl);
                            setSearchText(mEmptySearchTitle);
                            hideKeyboard();
                        } else if (mOnFilledListener != null) {
                            // A non-empty search, or an empty one on the shop or user tab, goes to
                            // the current tab's listener, and the trimmed text is added to
                            // history.
                            mOnFilledListener.onSearchBtnClick();
                            hideKeyboard();
                            mHistoryFragment.addHistory(input);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so default editor handling still
                // runs.
                return false;
            }
        });

        mSearchEt.setOnClickListener(new      View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromEditorAction){
                    return;
                }
                String searchText = mSearchEt.getText().toString();
                if (TextUtils.isEmpty(searchText)){
                    return;
                }
                // Tapping the field while results are shown switches to suggestions. Writing the
                // same text again fires the watcher, which now finds results not showing and
                // passes the text to the suggestions listener through onFill.
                if (mCurrentShowFragment == mResultFragment) {
                    showGoodsTipsFragment();
                    setSearchText(searchText);
                }
            }
        });

        mClearIv.setOnClickListener(new      View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which runs onSearchEtEmpty and shows the
                // empty-state fragment for the current tab.
                mSearchEt.setText("");
                showKeyboard();
            }
        });

        // Installed after the initial tab selection, so it replaces the listener that showFragment
        // set there; it stays in force until the next fragment switch calls setCancelBtnAction
        // again.
        mCancelBtn.setOnClickListener(new      View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                hideKeyboard();
                mHistoryFragment.addHistory(null);
            }
        });
    }

    public EditText getSearchEt() {
        return mSearchEt;
    }

    public void resetFromEditorAction() {
        isFromEditorAction = false;
    }

    public void setSearchText(String text) {
        if (null != text) {
            mSearchEt.setText(text);
            // The cursor is moved in a posted runnable so it runs after the text change has been
            // processed, placing it after the last character.
            mSearchEt.post(new Runnable() {
                @Override
                public void run() {
                    mSearchEt.setSelection(mSearchEt.getText().toString().length());
                }
            });
        }
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Any state other than -3 or -2 is ignored.
        switch (state) {
            case -3: // 键盘弹出
                // Records that the keyboard is open, so onResume will reopen it next time.
                isManualHideKeyboard = false;
                mSearchEt.setCursorVisible(true);
                String curr = mSearchEt.getText().toString();
                if (!TextUtils.isEmpty(curr)) {
                    mClearIv.setVisibility(View.VISIBLE);
                }
                break;
            case -2: // 键盘收起
                isManualHideKeyboard = true;
                mSearchEt.setCursorVisible(false);
                mClearIv.setVisibility(View.GONE);
                break;
        }
    }

    private void showFragment(Fragment fragment) {

        // Passing null or the fragment already on screen does nothing, and the cancel action is
        // not rebuilt in that case.
        if (fragment == null || fragment == mCurrentShowFragment) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A fragment already added is only unhidden, which keeps its state; the first time it is
        // shown it replaces the container's content. commitAllowingStateLoss lets the commit go
        // through even after the activity state was saved.
        if (fragment.isAdded()) {

            mLastedShowFragment = mCurrentShowFragment;
            transaction.hide(mLastedShowFragment);
            transaction.show(fragment).commitAllowingStateLoss();
            mCurrentShowFragment = fragment;
        } else {

            mLastedShowFragment = mCurrentShowFragment;
            transaction.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
            mCurrentShowFragment = fragment;
        }
        setCancelBtnAction();
    }

    private void setCancelBtnAction() {
        // The cancel button depends on which fragment is on screen and which one came before. Over
        // history, shop or user it clears the text, so the watcher brings the empty state back.
        // Over results it returns to the results and collapses the tabs. On the results page it
        // clears the text, which on the goods tab brings back history. Anywhere else it closes the
        // screen.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentShowFragment == mGoodsTipsFragment) {
                    if (mLastedShowFragment == mHistoryFragment || mLastedShowFragment == mShopFragment || mLastedShowFragment == mUserFragment) {
                        mSearchEt.setText("");
                        hideKeyboard();
                    } else {
                        showFragment(mResultFragment);
                        hideKeyboard();
                        hideTabHost();
                    }

                } else if (mCurrentShowFragment == mResultFragment) {
                    mSearchEt.setText("");
                    hideKeyboard();
                } else {
                    finish();
                    hideKeyboard();
                }
            }
        });

    }

    public boolean isResultShowing() {
        return mCurrentShowFragment == mResultFragment;
    }

    private void initHistoryFragment() {
        mHistoryFragment = new HistoryFragment();
    }

    private void showHistoryFragment() {
        // Each show method recreates its fragment if the field is null, so it never passes null to
        // showFragment.
        if (mHistoryFragment == null) {
            initHistoryFragment();
        }
        showFragment(mHistoryFragment);
    }

    private void initEmptyFragment() {
        mEmptyFragment = new EmptyFragment();
    }

    private void showEmptyFragment() {
        if (mEmptyFragment == null) {
            initEmptyFragment();
        }
        showFragment(mEmptyFragment);
    }

    private void initGoodsTipsFragment() {
        mGoodsTipsFragment = new GoodsTipsFragment();
    }

    private void showGoodsTipsFragment() {
        if (mGoodsTipsFragment == null) {
            initGoodsTipsFragment();
        }
        showFragment(mGoodsTipsFragment);
    }

    private void initShopFragment() {
        mShopFragment = new ShopFragment();
    }

    private void showShopFragment() {
        if (mShopFragment == null) {
            initShopFragment();
        }
        showFragment(mShopFragment);
    }

    private void initUserFragment() {
        mUserFragment = new UserFragment();
    }

    private void showUserFragment() {
        if (mUserFragment == null) {
            initUserFragment();
        }
        showFragment(mUserFragment);
    }

    private void initResultFragment() {
        mResultFragment = new ResultWaterfallFragment();
    }

    public void showResultFragment(String q, String title) {
        // Both values must be non-empty or nothing happens. Example: q "dress" and title "red"
        // give "bao?q=dress&title=red".
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(title)) {
            String pathParam = "bao?q=" + q + "&title=" + title;
            showResultFragment(pathParam);
        }
    }

    public void showResultFragmentForHistory(String q, String title) {
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(title)) {
            // Same as showResultFragment(q, title), but with a different path prefix for searches
            // started from history.
            String pathParam = "sHistory?q=" + q + "&title=" + title;
            showResultFragment(pathParam);
        }
    }

    public void showResultFragment(String originUrl) {
        // The fragment is created even when the URL is empty, and the method then does nothing
        // else.
        if (mResultFragment == null) {
            initResultFragment();
        }

        if (!TextUtils.isEmpty(originUrl)) {
            // 去掉scheme前缀，只保留路径参数
            if (originUrl.startsWith("mgj://search/search/")) {
                originUrl = originUrl.replace("mgj://search/search/", "");
            }

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // A result fragment that is already added is marked current and asked to reload with
            // the new path. A new one instead receives the path as its "pathParam" argument and
            // replaces the container under TAG_FRAGMENT_RESULT.
            if (mResultFragment.isAdded()) {
                mLastedShowFragment = mCurrentShowFragment;
                transaction.hide(mLastedShowFragment);
                transaction.show(mResultFragment);
                mCurrentShowFragment = mResultFragment;
                mResultFragment.refreshData(originUrl);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("pathParam", originUrl);
                mResultFragment.setArguments(bundle);
                mLastedShowFragment = mCurrentShowFragment;
                transaction.replace(R.id.fragment_container, mResultFragment, TAG_FRAGMENT_RESULT).commitAllowingStateLoss();
                mCurrentShowFragment = mResultFragment;
            }
            // The cancel action and the collapsed tab strip are set up on every non-empty call,
            // whichever branch ran.
            setCancelBtnAction();
            // 结果展示时隐藏Tab
            hideTabHost();
        }
    }

    public void setSearchHint(SearchEtHintTips hints) {
        if (null == hints) {
            return;
        }
        // Values are saved only once the field exists. The info becomes the goods hint that
        // selectGoods restores, while the URL and title feed the empty-search action.
        if (mSearchEt != null) {

            mSearchEt.setHint(hints.getInfo());
            mEmptySearchHint = hints.getInfo();
            mEmptySearchUrl = hints.getUrl();
            mEmptySearchTitle = hints.getTitle();
        }
    }

    /**
     * SearchEt被清空时
     */
    private void onSearchEtEmpty() {
        // Goods shows search history when the field is empty, while shop and user share the empty
        // fragment. Any other tab value shows nothing new, though the empty listener is still
        // notified.
        switch (mCurrentSelectedTab) {
            case CURRENT_SELECT_TAB_GOODS:
                showHistoryFragment();
                break;
            case CURRENT_SELECT_TAB_SHOP:
                showEmptyFragment();
                break;
            case CURRENT_SELECT_TAB_USER:
                showEmptyFragment();
                break;
            default:
                break;
        }


        // Called after the fragment switch, so the listener runs with its fragment already
        // requested on screen.
        if (mOnEmptyListener != null) {
            mOnEmptyListener.onEmpty();
        }
    }

    /**
     * SearchEt被输入内容
     */
    private void onSearchEtFilled(String inputStr) {
        switch (mCurrentSelectedTab) {
            case CURRENT_SELECT_TAB_GOODS:
                // While results are on screen, goods input changes neither the fragment nor the
                // suggestions. This way a title written programmatically after a search does not
                // start a suggestions lookup.
                if (!isResultShowing()) {
                    showGoodsTipsFragment();
                } else {
                    return;
                }
                break;
            case CURRENT_SELECT_TAB_SHOP:
                showShopFragment();
                break;
            case CURRENT_SELECT_TAB_USER:
                showUserFragment();
                break;
            default:
                break;
        }
        // Forwards the text to the current tab's filled listener once its fragment has been
        // requested.
        onFill(inputStr);
    }

    private void onFill(String inputStr) {
        if (mOnFilledListener != null) {
            mOnFilledListener.onFilled(inputStr);
        }
    }

    private void selectGoods() {
        // The statistics event fires only when the tab actually changes; the layout and listeners
        // are reapplied every time.
        if (mCurrentSelectedTab != CURRENT_SELECT_TAB_GOODS) {
            MGVegetaGlass.instance().event("14051");

        }
        mCurrentSelectedTab = CURRENT_SELECT_TAB_GOODS;
        // The shop tab is raised first and goods on top, so goods ends up in front of the
        // overlapping tabs.
        mShopTab.bringToFront();
        mShopTab.requestLayout();
        mGoodsTab.bringToFront();
        mGoodsTab.requestLayout();
        mGoodsTab.setSelected(true);
        mShopTab.setSelected(false);
        mUserTab.setSelected(false);
        mContentView.requestLayout();
        // Goods text now feeds the suggestions fragment, and clearing the field notifies history.
        mOnFilledListener = mGoodsTipsFragment;
        mOnEmptyListener = mHistoryFragment;
        // show
        if (TextUtils.isEmpty(mCurrentInput)) {
            onSearchEtEmpty();
        } else {
            onSearchEtFilled(mCurrentInput);
        }
        // The server-supplied hint from setSearchHint takes priority over the built-in goods hint
        // string.
        if (!TextUtils.isEmpty(mEmptySearchHint)) {
            mSearchEt.setHint(mEmptySearchHint);
        } else {
            mSearchEt.setHint(R.string.search_bg_hint_goods);
        }
    }

    private void selectShop() {
        if (mCurrentSelectedTab != CURRENT_SELECT_TAB_SHOP) {
            MGVegetaGlass.instance().event("14052");
        }
        mCurrentSelectedTab = CURRENT_SELECT_TAB_SHOP;
        mShopTab.bringToFront();
        mShopTab.requestLayout();

        mGoodsTab.setSelected(false);
        mShopTab.setSelected(true);
        mUserTab.setSelected(false);
        mContentView.requestLayout();
        // Shop text goes to the shop fragment, and an empty field notifies the empty fragment.
        mOnFilledListener = mShopFragment;
        mOnEmptyListener = mEmptyFragment;
        // show
        if (TextUtils.isEmpty(mCurrentInput)) {
            onSearchEtEmpty();
        } else {
            onSearchEtFilled(mCurrentInput);
        }

        mSearchEt.setHint(R.string.search_bg_hint_shop);
    }

    private void selectUser() {
        if (mCurrentSelectedTab != CURRENT_SELECT_TAB_USER) {
            MGVegetaGlass.instance().event("14053");
        }

        mCurrentSelectedTab = CURRENT_SELECT_TAB_USER;
        // The shop tab is raised before the user tab, so the user tab ends up topmost.
        mShopTab.bringToFront();
        mShopTab.requestLayout();

        mUserTab.bringToFront();
        mUserTab.requestLayout();

        mGoodsTab.setSelected(false);
        mShopTab.setSelected(false);
        mUserTab.setSelected(true);
        mOnFilledListener = mUserFragment;
        mOnEmptyListener = mEmptyFragment;
        // show
        if (TextUtils.isEmpty(mCurrentInput)) {
            onSearchEtEmpty();
        } else {
            onSearchEtFilled(mCurrentInput);
        }

        mSearchEt.setHint(R.string.search_bg_hint_user);
    }

    public void showTabHost() {
        // Grows the strip from 0 to 27dp over 100 ms. The animator steps 1..100, and each step
        // becomes a fraction for IntEvaluator. Example: on a 2x screen, end is 54 px, and step 50
        // gives fraction 0.5 and a height of 27 px.
        if (!isTabShown) {
            mTypeTabHost.setVisibility(View.VISIBLE);
            final int end = ScreenTools.instance(MGSearchIndexAct.this).dip2px(27);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private IntEvaluator mEvaluator = new IntEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int currentValue = (Integer) valueAnimator.getAnimatedValue();
                    float fraction = currentValue / 100f;
                    mTypeTabHost.getLayoutParams().height = mEvaluator.evaluate(fraction, 0, end);
                    mTypeTabHost.requestLayout();
                }
            });
            valueAnimator.setDuration(100).start();
            // The flag flips when the animation starts, not when it ends, so a second call during
            // the animation is ignored.
            isTabShown = true;
        }
    }

    public void resetActUrlParams() {
        // Resubmits the page view with the page and referrer URLs held by the base activity.
        MGStatisticsManager.getInstance().submitPage(mPageUrl, mReferUrl, mReferUrls);
    }

    public void hideTabHost() {
        if (isTabShown) {
            // Reverse of showTabHost. At step 100 the fraction is 1 and the evaluator yields
            // exactly 0, so the strip is then set to GONE and takes no space.
            final int start = ScreenTools.instance(MGSearchIndexAct.this).dip2px(27);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private IntEvaluator mEvaluator = new IntEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int currentValue = (Integer) valueAnimator.getAnimatedValue();
                    float fraction = currentValue / 100f;
                    mTypeTabHost.getLayoutParams().height = mEvaluator.evaluate(fraction, start, 0);
                    mTypeTabHost.requestLayout();
                    if (mTypeTabHost.getLayoutParams().height == 0) {
                        mTypeTabHost.setVisibility(View.GONE);
                    }
                }
            });
            valueAnimator.setDuration(100).start();
            isTabShown = false;
        }
    }
}

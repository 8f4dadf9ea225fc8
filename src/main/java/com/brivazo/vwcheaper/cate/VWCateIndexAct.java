/*
 * Hosts a category page: a search header above a CateFragment in content_container, with the page
 * opening in search mode. enterSearchMode and exitSearchMode switch the same set of views,
 * margins, focus and keyboard together and keep searchActive in step. applySearchKey and
 * restoreSearchKey read searchActive to decide whether the bar also shows the hint. The activity
 * registers on the MgEventHelper bus in onCreate and unregisters in onDestroy, and CateActionData
 * events restore, store or clear the key saved in MGPreferenceManager under searchHistoryKey. A
 * submitted non-empty keyword leaves search mode and opens the search wall.
 */
package com.brivazo.vwcheaper.cate;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.data.CateActionData;
import com.brivazo.vwcheaper.cate.wall.CateFragment;
import com.brivazo.vwcheaper.view.VWStyledCrazySearchBar;
import com.squareup.otto.Subscribe;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;

public class VWCateIndexAct extends MGBaseLyAct{
    // 搜索历史key
    public static final String SEARCH_KEY_NAME = "searchKey";
    /**
     * A static field shared by all instances; it is the preference key used by applySearchKey,
     * restoreSearchKey and clearSearchKey.
     */
    public static String searchHistoryKey;

    private View backButton;  // 返回键
    private View searchContainer;
    private View editModeView;  // 编辑模式时的外容器
    private EditText searchInput;  // 搜索框
    private TextView cancelView;
    private VWStyledCrazySearchBar searchBar;
    private TextView searchHintView;
    private View clearButton;  // 搜索框内“关闭”按钮
    private View cancelSearchButton;  // 搜索框外“取消”按钮   搜索状态下方可见
    private ScreenTools mScreenTools;
    /**
     * True from enterSearchMode until exitSearchMode; it decides whether stored keys also go into
     * the bar's own hint or the bar hint is set to "".
     */
    private boolean searchActive;
    private LinearLayout.LayoutParams searchLayoutParams;
    /**
     * Counts back presses since the last onResume; only the first press can leave search mode.
     */
    private int backPressCount;

    private CateFragment cateFragment;

    /**
     * One listener serves the back, cancel and cancel-search buttons and tells them apart by view
     * id.
     */
    private View.OnClickListener mOnClickListener = new ClickListener(this);

    static class ClickListener implements View.OnClickListener {
        final VWCateIndexAct activity;

        ClickListener(VWCateIndexAct activity) {
            this.activity = activity;
        }

        static final void handleClick(ClickListener o, View view,
                JoinPoint jp) {
            // back_btn and cancel_view both finish the activity, cancel_search_btn only leaves
            // search mode, and any other id does nothing.
            int vid = view.getId();
            if (vid == R.id.back_btn) {
                o.activity.finish();
            } else if (vid == R.id.cancel_view) {
                o.activity.finish();
            } else if (vid == R.id.cancel_search_btn) {
                o.activity.exitSearchMode();
            }
        }

        @Override
        public void onClick(View view) {
            // The join point carries this listener and the clicked view; handleClick is reached
            // through the closure given to aroundClick.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            DefaultPPT.aspectOf().beforeClick(joinPoint);
            // the click body runs inside the closure, which calls handleClick
            DefaultPPT.aspectOf().aroundClick(new CateIndexClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        private static JoinPoint.StaticPart ajc$tjp_0;

        /**
         * Called from the static block below, so ajc$tjp_0 is set when the class loads, before any
         * click can arrive.
         */
        private static void ajc$preClinit() {
            Factory factory = new Factory("VWCateIndexAct.java", ClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.cate.VWCateIndexAct$1", "android.view.View", "v", "", "void"), 60);
        }

        static {
            ajc$preClinit();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mScreenTools = ScreenTools.getInstance();
        LayoutInflater.from(this).inflate(R.layout.cate_index_act, mBodyLayout);
        hideTitleLy();
        setupViews();
        initFragment();
        // Registration comes after setupViews, so event handlers that touch searchHintView and
        // searchBar find them already set; onDestroy undoes it.
        MgEventHelper.getBus().register(this);
    }

    private void setupViews() {
        findViews();
        bindListeners();
    }

    private void findViews() {
        backButton = findViewById(R.id.back_btn);
        searchContainer = findViewById(R.id.search_bar_container);
        editModeView = findViewById(R.id.search_bar_host);
        searchBar = (VWStyledCrazySearchBar) findViewById(R.id.search_bar);
        searchHintView = (TextView) findViewById(R.id.search_field_hint);
        searchInput = (EditText) findViewById(R.id.search_field_content);
        cancelView = (TextView) findViewById(R.id.cancel_view);
        clearButton = findViewById(R.id.search_field_btn);
        cancelSearchButton = findViewById(R.id.cancel_search_btn);
    }

    private void bindListeners() {
        int left;
        int right;
        int top = 0;
        int bottom = 0;
        // Called before the listeners are attached, so the page opens focused with the keyboard
        // up, and the focus listener added below does not see this first requestFocus.
        enterSearchMode();
        // Padding is 4dp on the left and 7dp on the right, with none on top or bottom; dipToPx
        // scales by screen density, for example 4dp becomes 8px at density 2.
        left = mScreenTools.dipToPx(4.0F);
        right = mScreenTools.dipToPx(7.0F);
        searchInput.setPadding(left, top, right, bottom);
        searchBar.setLocalHintStatus(true);
        searchHintView.setTextColor(getResources().getColor(R.color.cate_search_text_hint_color));
        cancelSearchButton.setOnClickListener(mOnClickListener);
        backButton.setOnClickListener(mOnClickListener);
        cancelView.setOnClickListener(mOnClickListener);
        searchBar.setSearchListener(new VWStyledCrazySearchBar.SearchListener() {

            @Override
            public void onSearch(String keyword) {
                if (!TextUtils.isEmpty(keyword)) {
                    exitSearchMode();
                    HashMap<String, String> params = new HashMap<>();
                    params.put(SEARCH_KEY_NAME, keyword);
                    MG2Uri.toUriAct(VWCateIndexAct.this, "go://wall/search", params);
                } else {
                    searchBar.setSearchContent("");
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the input holds text and is on screen.
                boolean isShowClear = !TextUtils.isEmpty("" + s) && searchInput.isShown();
                clearButton.setVisibility(isShowClear ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the field again, for example by tapping it after exitSearchMode,
                // re-enters search mode; losing focus does nothing here.
                if (hasFocus) {
                    enterSearchMode();
                }
            }
        });
    }

    private void enterSearchMode() {
        searchInput.requestFocus();
        // Copies the hint view's text into the bar's hint, so the last key stays visible inside
        // the input while editing.
        if (!TextUtils.isEmpty(searchHintView.getText())) {
            searchBar.setSearchHintText(searchHintView.getText().toString());
        }
        editModeView.setVisibility(View.VISIBLE);
        searchHintView.setVisibility(View.GONE);
        cancelSearchButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        // The container's LayoutParams are changed in place: 15dp left and 0 right margin in
        // search mode, swapped in exitSearchMode. The visibility changes above request a new
        // layout, which applies the margins.
        searchLayoutParams = (LinearLayout.LayoutParams) searchContainer.getLayoutParams();
        searchLayoutParams.leftMargin = mScreenTools.dipToPx(15.0F);
        searchLayoutParams.rightMargin = mScreenTools.dipToPx(0.0F);
        searchActive = true;
        showKeyboard();
    }

    /**
     * Package-private so ClickListener can call it. It clears the bar's hint and content, shows
     * the back button and hint view again, and hides the keyboard.
     */
    final void exitSearchMode() {
        searchInput.clearFocus();
        searchBar.setSearchHintText("");
        searchBar.setSearchContent("");
        editModeView.setVisibility(View.GONE);
        cancelSearchButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        searchHintView.setVisibility(View.VISIBLE);
        searchLayoutParams = (LinearLayout.LayoutParams) searchContainer.getLayoutParams();
        searchLayoutParams.leftMargin = mScreenTools.dipToPx(0.0F);
        searchLayoutParams.rightMargin = mScreenTools.dipToPx(15.0F);
        searchActive = false;
        hideKeyboard();
    }

    public void applySearchKey(String value) {
        // Does nothing for null or empty values, or before findViews has set searchHintView.
        if ((searchHintView != null) && (!TextUtils.isEmpty(value))) {
            // Writes the preference only when the value differs from the stored one, so repeated
            // events with the same key cost no write.
            if (!MGPreferenceManager.getInstance().getString(searchHistoryKey).equals(value)) {
                MGPreferenceManager.getInstance().setString(searchHistoryKey, value);
            }
            searchHintView.setText(value);
            // The hint view always gets the value; the bar's hint gets it only in search mode and
            // is blanked otherwise.
            searchBar.setSearchHintText(searchActive ? value : "");
        }
    }

    public void restoreSearchKey() {
        String hintKey = MGPreferenceManager.getInstance().getString(searchHistoryKey);
        // A missing or empty stored key leaves both views unchanged.
        if (!TextUtils.isEmpty(hintKey)) {
            searchHintView.setText(hintKey);
            searchBar.setSearchHintText(searchActive ? hintKey : "");
        }
    }

    public void clearSearchKey() {
        String hintKey = MGPreferenceManager.getInstance().getString(searchHistoryKey);
        // Removes the stored key only when it holds a non-empty value; the shown hint text stays
        // as it is.
        if (!TextUtils.isEmpty(hintKey)) {
            MGPreferenceManager.getInstance().remove(searchHistoryKey);
        }
    }

    private void initFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Reuses an existing cateFragment instance, and replace then puts it into
        // content_container.
        if (cateFragment == null) {
            cateFragment = new CateFragment();
        }
        ft.replace(R.id.content_container, cateFragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        backPressCount += 1;
        // Example: in search mode the first press brings the count to 1 and leaves search mode,
        // and the second press brings it to 2 and finishes. Outside search mode the first press
        // finishes. onResume resets the count to 0.
        if ((cancelSearchButton.getVisibility() == View.VISIBLE) && (backPressCount == 1)) {
            exitSearchMode();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        backPressCount = 0;
    }

    @Subscribe
    public void onEvent(CateActionData data) {
        if (data != null) {
            // Status 0 restores the saved key. Status 1 with empty content clears it, and
            // otherwise stores and shows the content. Null data and other statuses are ignored.
            switch (data.getStatus()) {
                case 0:
                    restoreSearchKey();
                    break;
                case 1:
                    if(TextUtils.isEmpty(data.getContent())) {
                        clearSearchKey();
                    } else {
                        applySearchKey(data.getContent());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no bus event reaches the activity while it is
        // torn down.
        MgEventHelper.getBus().unregister(this);
        super.onDestroy();
    }
}

/*
 * Builds one of two screens, chosen by the path of the intent's data URI: a category wall with a
 * CateWallFragment, or a search screen whose CateWallFragment reloads on search bar events. The
 * search branch binds views, then wires listeners, then adds the fragment. The two focus helpers
 * always toggle the mask view and the keyboard together. Back presses counted since the last
 * onResume decide whether back only drops focus or closes the activity.
 */
package com.brivazo.vwcheaper.cate;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.wall.CateWallFragment;
import com.brivazo.vwcheaper.view.VWStyledCrazySearchBar;

import java.util.HashMap;

public class VWWaterFallAct extends MGBaseLyAct {
    /**
     * Back presses since the last onResume. onBackPressed lets only the first of them merely drop
     * search focus.
     */
    private int backCount;
    private CateWallFragment resultFragment;
    /**
     * Set in dispatchByPath. It stays null when there is no intent or URI, so onBackPressed then
     * takes the default behaviour.
     */
    private String path;

    public VWWaterFallAct() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchByPath();
        pageEvent();
    }

    private void dispatchByPath() {
        if (getIntent() == null) {
            return;
        }
        uri = getIntent().getData();

        if (uri == null) {
            return;
        }

        // Only "/search" picks the search screen. "/cate" and every other path, e.g. "/other", get
        // the category wall.
        switch (this.path = uri.getPath()) {
            case "/cate":
                showCateLayout();
                break;

            case "/search":
                showSearchLayout();
                break;

            default:
                showCateLayout();
                break;
        }
    }

    private void showCateLayout() {
        LayoutInflater.from(this).inflate(R.layout.vwch_cate_wall_act, mBodyLayout);
        mTitleLy.setBackgroundColor(getResources().getColor(R.color.cl_theme_color));
        mRightImageBtn.setVisibility(View.GONE);

        // A missing or empty title query parameter leaves the existing title unchanged.
        String title = uri.getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            setMGTitle(title);
        }
        addCateFragment();
    }

    private void showSearchLayout() {
        hideTitleLy();
        LayoutInflater.from(this).inflate(R.layout.vwch_cate_search_layout, mBodyLayout);
        // Assumes the intent carries a HashMap under this key with a searchKey string, which
        // setupListeners puts into the search bar.
        HashMap extra = (HashMap) getIntent().getSerializableExtra("mg2uri_key_params");
        searchKey = (String)extra.get("searchKey");

        // The order matters because the listeners and clearSearchFocus read the fields that
        // bindViews assigns.
        bindViews();
        setupListeners();
        addSearchFragment();
    }

    private void bindViews() {
        searchBar = (VWStyledCrazySearchBar) findViewById(2131691775);
        searchEdit = (EditText) findViewById(2131691669);
        cancelText = (TextView) findViewById(R.id.cate_search_cancel_text);
        clearButton = findViewById(2131691688);
        cancelView = findViewById(R.id.mask_search_view);
    }

    private void setupListeners() {
        // The screen starts unfocused, with the keyboard hidden and the mask gone.
        clearSearchFocus();
        searchBar.setTagModeEnabled(true);
        searchBar.setRestoreInputWhenEmpty(true);
        searchBar.setSearchContent(searchKey);
        cancelText.setOnClickListener(mOnClickListener);
        cancelView.setOnClickListener(mOnClickListener);

        searchBar.setSearchListener(new VWStyledCrazySearchBar.SearchListener() {
            @Override
            public void onSearch(String content) {
                // Non-empty content reloads the results and drops focus. Empty content only resets
                // the bar to an empty string.
                if (!TextUtils.isEmpty(content)){
                    //search
                    if (resultFragment != null) {
                        resultFragment.loadOrRefresh();
                    }
                    clearSearchFocus();
                }else {
                    searchBar.setSearchContent("");
                }
            }
        });
        searchBar.setDeleteTagListener(new VWStyledCrazySearchBar.DeleteTagListener() {
            @Override
            public void onDeleteTag(String s) {
                // Removing a tag reloads the results only when the removed tag text is non-empty.
                if (!TextUtils.isEmpty(s)) {
                    //search
                    if (resultFragment != null) {
                        resultFragment.loadOrRefresh();
                    }
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text and is on screen.
                boolean show = !TextUtils.isEmpty(s + "") && searchEdit.isShown();
                clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is handled here; focus is removed through clearSearchFocus.
                if (hasFocus) {
                    showSearchFocus();

                }
            }
        });
    }

    /**
     * Created at construction, before onCreate runs. The cancel text and the mask view share it,
     * and it routes their clicks back to this activity.
     */
    private View.OnClickListener mOnClickListener = new WaterFallClickListener(this);

    public String getSearchText(){
        return searchEdit.getText().toString();
    }

    public void clearSearchFocus(){
        searchEdit.clearFocus();
        hideKeyboard();
        cancelView.setVisibility(View.GONE);
    }

    public void showSearchFocus(){
        searchEdit.requestFocus();
        showKeyboard();
        cancelView.setVisibility(View.VISIBLE);
    }

    private void addCateFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever is in the container from the cate layout. No reference is kept, unlike
        // the search fragment.
        fragmentTransaction.replace(R.id.container_frame, new CateWallFragment());
        fragmentTransaction.commit();
    }

    private void addSearchFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Kept so the search and tag-delete listeners can call loadOrRefresh on it.
        resultFragment = new CateWallFragment();
        fragmentTransaction.replace(R.id.cate_search_container_frame, resultFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Example: after onResume backCount is 0. Focus the field so the mask is visible, then
        // press back: the count becomes 1 and focus is cleared. Press back again: the count
        // becomes 2 and the activity finishes, even if the mask is visible.
        if ("/search".equals(path)) {
            backCount++;
            if (cancelView.getVisibility() == View.VISIBLE && backCount == 1) {
                clearSearchFocus();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the count so the first back press after returning can again just clear focus.
        backCount = 0;
    }

    private Uri uri;
    private EditText searchEdit;
    private TextView cancelText;
    private String searchKey;
    private View clearButton;
    private View cancelView;
    private VWStyledCrazySearchBar searchBar;
}

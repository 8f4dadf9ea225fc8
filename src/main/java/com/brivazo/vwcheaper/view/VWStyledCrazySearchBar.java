/*
 * A search bar view that switches between a free-text input and a scrollable row of tag views
 * built from the input's space-separated words. A keyboard submit stores the trimmed text,
 * notifies the search listener and calls showTags. When tag mode is on and the text is not blank,
 * renderTags rebuilds one tag view per word and the input is hidden. Clicking the container or a
 * tag leads back to editing through editTag or the tag listener, and the clear button empties the
 * text. The hosting context must be an MGBaseAct, because init casts it and every keyboard call
 * goes through it.
 */
package com.brivazo.vwcheaper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;

public class VWStyledCrazySearchBar extends RelativeLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Package-visible, like tagged, restoreInputWhenEmpty, tagLayouts and deleteTagListener, so
     * the click listener classes in this package read and change them directly.
     */
    LinearLayout tagContainer;
    EditText searchEditText;
    private ImageView clearButton;
    private HorizontalScrollView tagScrollView;
    /**
     * Trimmed input captured on each keyboard submit and handed to the search listener.
     */
    private String lastSearchText;

    /**
     * Row height in pixels for tags and placeholders, set in init from 24dp, e.g. 48 px at a
     * density of 2.0.
     */
    private int tagHeight = 0;
    private String hintText = "";
    private boolean localHintEnabled;
    /**
     * False by default, so showTags does nothing until setTagModeEnabled(true) is called.
     */
    private boolean tagModeEnabled;
    /**
     * Set true once showTags renders tags; the tag container listener resets it.
     */
    boolean tagged;
    boolean restoreInputWhenEmpty;
    /**
     * Null until createTagView makes the first tag. It then holds the current tag views in display
     * order, and each view's tag is its word.
     */
    ArrayList<LinearLayout> tagLayouts;
    private SearchListener searchListener;
    DeleteTagListener deleteTagListener;
    private MGBaseAct activity;

    public interface DeleteTagListener {
        void onDeleteTag(String tags);
    }

    public interface SearchListener {
        void onSearch(String text);
    }

    /**
     * Delegates with null attributes; the constructor chain ends in init.
     */
    public VWStyledCrazySearchBar(Context context) {
        this(context, (AttributeSet)null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public VWStyledCrazySearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VWStyledCrazySearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public void setDeleteTagListener(DeleteTagListener listener) {
        this.deleteTagListener = listener;
    }

    /**
     * Because showTags runs, setting a hint can also switch the bar to tags if tag mode is on and
     * the input holds text.
     */
    public void setSearchHintText(String hint) {
        this.hintText = hint;
        this.searchEditText.setHint(hint);
        this.showTags();
    }

    public void setSearchContent(String content) {
        this.searchEditText.setText(content);
        this.showTags();
    }

    public String getSearchText() {
        return this.searchEditText.getText().toString().trim();
    }

    /**
     * Joins the tags with single spaces and no trailing space, e.g. "red" and "shoes" give "red
     * shoes". Returns "" when no tag was ever created.
     */
    public String getTagsText() {
        String result = "";
        if (this.tagLayouts != null) {
            int count = this.tagLayouts.size();
            for(int i = 0; i < count; ++i) {
                result = result + this.tagLayouts.get(i).getTag();
                if (i < count - 1) {
                    result = result + " ";
                }
            }
        }

        return result;
    }

    @SuppressLint({"SetTextI18n"})
    public void appendTag(String tag) {
        // Appends after one space. On empty input this gives " red", whose leading space the trims
        // in showTags and renderTags drop.
        String content = this.searchEditText.getText().toString().trim();
        this.searchEditText.setText(content + " " + tag);
        this.showTags();
    }

    public void showTags() {
        // Does nothing unless tag mode is on and the trimmed input is non-empty, so a blank submit
        // leaves the input showing.
        if (this.tagModeEnabled && !TextUtils.isEmpty(this.getSearchText())) {
            this.searchEditText.clearFocus();
            this.clearButton.setVisibility(View.GONE);
            this.renderTags();
            this.tagged = true;
            // The input is hidden only after the tags are drawn. Its text stays in the EditText.
            this.searchEditText.setVisibility(View.GONE);
            this.activity.hideKeyboard();
        }
    }

    /**
     * Unlike showTags, this neither rebuilds the tags nor sets tagged; it shows whatever the
     * container already holds.
     */
    public void showTagView() {
        this.searchEditText.clearFocus();
        this.searchEditText.setVisibility(View.GONE);
        this.clearButton.setVisibility(View.GONE);
        this.tagScrollView.setVisibility(View.VISIBLE);
        this.tagContainer.setVisibility(View.VISIBLE);
        this.activity.hideKeyboard();
    }

    public void setTagModeEnabled(boolean enabled) {
        this.tagModeEnabled = enabled;
    }

    public boolean isTagged() {
        return this.tagged;
    }

    public void setLocalHintStatus(boolean enabled) {
        this.localHintEnabled = enabled;
    }

    public void setRestoreInputWhenEmpty(boolean restore) {
        this.restoreInputWhenEmpty = restore;
    }

    private void init(Context context) {
        this.mContext = context;
        // Throws ClassCastException for any context that is not an MGBaseAct.
        this.activity = (MGBaseAct)context;
        this.mInflater = LayoutInflater.from(context);
        // Attaching to this bar makes inflate return the bar itself, so the lookups below search
        // the inflated children.
        View root = this.mInflater.inflate(2130969143, this);
        this.tagContainer = (LinearLayout)root.findViewById(2131691690);
        this.searchEditText = (EditText)root.findViewById(2131691669);
        this.clearButton = (ImageView)root.findViewById(2131691688);
        this.tagScrollView = (HorizontalScrollView)root.findViewById(2131691689);
        this.tagContainer.setOnClickListener(new TagContainerClickListener(this));
        this.tagContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.searchEditText.clearFocus();
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Treated as a submit: the IME actions send and done, or an Enter key-down.
                // Any other action is ignored.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The text is stored and the listener is called before showTags, so the
                    // listener runs while the input is still shown.
                    VWStyledCrazySearchBar.this.lastSearchText = VWStyledCrazySearchBar.this.searchEditText.getText().toString().trim();
                    if (VWStyledCrazySearchBar.this.searchListener != null) {
                        VWStyledCrazySearchBar.this.searchListener.onSearch(VWStyledCrazySearchBar.this.lastSearchText);
                    }

                    VWStyledCrazySearchBar.this.showTags();
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        this.clearButton.setOnClickListener(new ClearButtonClickListener(this));
        // The int cast truncates the pixel value toward zero.
        this.tagHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, context.getResources().getDisplayMetrics());
    }

    /**
     * Rebuilds the container from the input text, adding one tag view with a 5dp left margin per
     * non-empty word. split(" ") yields empty entries for repeated spaces, e.g. "red  shoes" gives
     * "red", "", "shoes", and the empty one is skipped.
     */
    private void renderTags() {
        this.tagContainer.setVisibility(View.VISIBLE);
        this.tagContainer.removeAllViews();
        String tagText = this.searchEditText.getText().toString().trim();
        String[] sub = tagText.split(" ");
        String[] tags = sub;
        int tagCount = sub.length;
        ScreenTools screenTools = ScreenTools.getInstance();
        if (this.tagLayouts != null) {
            // Needed because createTagView appends to this list. Without the clear, earlier tags
            // would stay listed after a re-render.
            this.tagLayouts.clear();
        }

        int tagMargin = screenTools.dipToPx(5.0F);
        boolean showTag = false;

        for(int i = 0; i < tagCount; ++i) {
            String key = tags[i];
            if (!TextUtils.isEmpty(key)) {
                showTag = true;
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.tagHeight);
                params.setMargins(tagMargin, 0, 0, 0);
                this.tagContainer.addView(this.createTagView(key), params);
            }
        }

        // If no word produced a tag, a placeholder may take its place. createPlaceholderView
        // returns null unless the hint is empty and the local hint is enabled.
        if (!showTag) {
            TextView placeHolderView = this.createPlaceholderView();
            android.widget.LinearLayout.LayoutParams placeHolderParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.tagHeight);
            placeHolderParams.gravity = Gravity.CENTER_VERTICAL;
            if (placeHolderView != null) {
                this.tagContainer.addView(placeHolderView, placeHolderParams);
            }
        }

        if (this.tagContainer.getChildCount() > 0) {
            // Trailing blank space after the last tag
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(screenTools.dipToPx(60.0F), this.tagHeight);
            View scrollView = new View(this.mContext);
            this.tagContainer.addView(scrollView, lp);
            this.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    VWStyledCrazySearchBar.this.tagScrollView.fullScroll(66);
                }
            }, 100L);
            this.tagScrollView.setVisibility(View.VISIBLE);
        }

    }

    private void hideTagContainer() {
        this.tagContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the input with focus and keyboard. When tags exist, it rewrites the input as each tag
     * followed by a space. For a given tag the cursor lands after that tag's trailing space: with
     * "red", "blue", "shoes" and "blue" passed, cursorIndex becomes 9, the length of "red blue ".
     * A layout not in the list gives indexOf -1, so the cursor stays at 0.
     */
    final void editTag(LinearLayout tagLayout) {
        this.tagScrollView.setVisibility(View.GONE);
        this.searchEditText.setVisibility(View.VISIBLE);
        this.searchEditText.requestFocus();
        this.activity.showKeyboard();
        // With no tags, the text and the container are left as they are.
        if (this.tagLayouts != null && this.tagLayouts.size() >= 1) {
            int cursorIndex = 0;
            String search = "";

            for(int i = 0; i < this.tagLayouts.size(); ++i) {
                search = search + this.tagLayouts.get(i).getTag() + " ";
                if (tagLayout != null && i <= this.tagLayouts.indexOf(tagLayout)) {
                    cursorIndex = search.length();
                }
            }

            this.searchEditText.setText(search);
            if (tagLayout != null) {
                this.searchEditText.setSelection(cursorIndex);
            } else {
                this.searchEditText.setSelection(this.searchEditText.getText().toString().length());
            }

            this.clearButton.setVisibility(View.VISIBLE);
            this.hideTagContainer();
        }

    }

    private LinearLayout createTagView(String tag) {
        if (this.tagLayouts == null) {
            this.tagLayouts = new ArrayList();
        }

        // Inflated with this bar as parent for layout params but not attached; renderTags adds it
        // to the container.
        LinearLayout tagLayout = (LinearLayout)this.mInflater.inflate(2130968628, this, false);
        tagLayout.setTag(tag);
        // Registered before return, so the list order matches the order in which renderTags adds
        // the views.
        this.tagLayouts.add(tagLayout);
        TextView tagView = (TextView)tagLayout.findViewById(2131689812);
        tagView.setText(tag);
        tagLayout.setOnClickListener(new TagClickListener(this, tagLayout));
        return tagLayout;
    }

    final void showInputOnly() {
        // Removes the container's views but leaves tagLayouts untouched. TagClickListener calls
        // this only once the list is empty.
        this.tagContainer.removeAllViews();
        this.tagScrollView.setVisibility(View.GONE);
        this.searchEditText.setVisibility(View.VISIBLE);
        this.searchEditText.requestFocus();
        this.activity.showKeyboard();
    }

    private TextView createPlaceholderView() {
        TextView placeHolderView = new TextView(this.mContext);
        placeHolderView.setGravity(Gravity.CENTER);
        placeHolderView.setSingleLine();
        placeHolderView.setTextSize(14.0F);
        placeHolderView.setHintTextColor(this.mContext.getResources().getColor(2131624293));
        int paddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0F, this.mContext.getResources().getDisplayMetrics());
        placeHolderView.setPadding(paddingH, 0, paddingH, 0);
        // The styled view is kept only when no hint text was set and the local hint is enabled.
        // Otherwise null is returned, and renderTags checks for that.
        if (TextUtils.isEmpty(this.hintText) && this.localHintEnabled) {
            placeHolderView.setHint(2131232050);
        } else {
            placeHolderView = null;
        }

        return placeHolderView;
    }
}

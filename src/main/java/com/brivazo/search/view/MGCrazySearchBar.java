/*
 * A search bar with two modes: an EditText for typing, and a horizontally scrolling row of tag
 * chips, one per space-separated word. The EditText's text is the shared source. showAsTags splits
 * that text into chips, and showInput joins the chips in mVisibleTagViews back into text with the
 * cursor placed. Submitting from the keyboard reports the query to SearchListener. Tapping a chip
 * deletes that word and reports the remaining query to DeleteTagListener. Every public setter ends
 * in tag mode.
 */
package com.brivazo.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.businessbasic.R;

import java.util.ArrayList;

public class MGCrazySearchBar extends RelativeLayout{

    private ImageView mClearIv;
    private EditText mSearchEt;
    private LinearLayout mSearchTagContainer;
    private HorizontalScrollView mSearchHsv;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Chips in display order; each chip's view tag holds its word. The list stays null until the
     * first chip is inflated and is rebuilt on each showTagsView.
     */
    private ArrayList<LinearLayout> mVisibleTagViews;

    /**
     * Chip and hint height in pixels, set to 24dp in init.
     */
    private int mTagHeight = 0;
    private SearchListener mSearchListener;
    private DeleteTagListener mDeleteTagListener;
    /**
     * When this is empty, the hint view falls back to the default search string resource.
     */
    private String mHintText = "";

    public interface SearchListener {
        void onSearch(String query);
    }

    public interface DeleteTagListener {
        void onDeleteTag(String leftQuery);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.mSearchListener = searchListener;
    }

    public void setDeleteTagListener(DeleteTagListener deleteTagListener) {
        this.mDeleteTagListener = deleteTagListener;
    }

    public MGCrazySearchBar(Context context) {
        this(context, null);
    }

    public MGCrazySearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MGCrazySearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSearchContent(String query){
        mSearchEt.setText(query);
        showAsTags();
    }

    public String getSearchContent(){
        return mSearchEt.getText().toString().trim();
    }

    /**
     * The new word is joined with a space, so "red" plus "dress" gives "red dress" and two chips.
     * An empty original leaves a leading space, which the split later skips.
     */
    public void appendSearchContent(String query){
        String originQuery = mSearchEt.getText().toString().trim();
        mSearchEt.setText(originQuery + " " + query);
        showAsTags();
    }

    /**
     * Focus is cleared and the clear icon hidden before the chips are built from the text; the
     * input is then hidden and the keyboard dismissed.
     */
    public void showAsTags(){
        mSearchEt.clearFocus();
        mClearIv.setVisibility(GONE);
        showTagsView();
        mSearchEt.setVisibility(GONE);
        hideKeyboard();
    }

    private void init(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        View mSearchBar = mInflater.inflate(R.layout.crazy_searchbar, this);
        mSearchTagContainer = (LinearLayout)mSearchBar.findViewById(R.id.search_tag_container);
        mSearchEt = (EditText)mSearchBar.findViewById(R.id.search_et);
        mClearIv = (ImageView)mSearchBar.findViewById(R.id.clear_iv);
        mSearchHsv = (HorizontalScrollView) mSearchBar.findViewById(R.id.search_tag_sv);

        // Tapping the chip row switches to typing with the cursor at the end of the text.
        mSearchTagContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchTagContainer.getVisibility() == View.VISIBLE){
                    showInput(null);
                }
            }
        });
        mSearchTagContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mSearchEt.clearFocus();
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search fires on the Send or Done action, or when an Enter key goes down.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event
                        .getAction() == KeyEvent.ACTION_DOWN)
                        ) {
                    String query = mSearchEt.getText().toString().trim();
                    if (mSearchListener != null) {
                        mSearchListener.onSearch(query);
                    }
                    showAsTags();
                }
                // Returning false leaves the editor action unconsumed, so the system's default
                // handling still runs.
                return false;
            }
        });
        // Forgetting the chips here means a later showInput does not restore the words that were
        // just cleared.
        mClearIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEt.setText("");
                if (mVisibleTagViews != null){
                    mVisibleTagViews.clear();
                }
            }
        });
        // Converts 24dp to pixels; at density 2 this is 48px.
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        mTagHeight = height;
    }


    private void showTagsView(){
        mSearchHsv.setVisibility(VISIBLE);
        mSearchTagContainer.setVisibility(VISIBLE);
        // The old chips and the list are dropped, so the row always mirrors the current text.
        mSearchTagContainer.removeAllViews();
        String query = mSearchEt.getText().toString().trim();
        // Splitting on single spaces turns doubled spaces into empty strings, which the check
        // below skips; "red  dress" gives ["red","","dress"] and two chips.
        String[] tags = query.split(" ");

        ScreenTools screenTool = ScreenTools.instance(this.mContext);

        if (this.mVisibleTagViews != null) {
            this.mVisibleTagViews.clear();
        }

        int marginLeft = screenTool.dip2px(5);

        boolean hasTag = false;
        for (int i = 0; i < tags.length; i ++ ) {
            String tag = tags[i];

            if (!TextUtils.isEmpty(tag)) {

                hasTag = true;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, mTagHeight);
                params.setMargins(marginLeft, 0, 0, 0);

                mSearchTagContainer.addView(inflateTagItemView(tag), params);
            }
        }

        // With no words, a hint view takes the place of the chips.
        if (!hasTag) {
            TextView empty = inflateHintTextView();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mTagHeight);
            lp.gravity = Gravity.CENTER_VERTICAL;
            mSearchTagContainer.addView(empty, lp);
        }

        // A trailing blank view, 60dp wide, pads the end of the row.
        View view = new View(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenTool.dip2px(60), mTagHeight);
        mSearchTagContainer.addView(view, params);

        // The scroll is posted 100ms later so that it runs after the new children are laid out,
        // bringing the last chip into view.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchHsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 100);

    }

    private void hideTagsView(){
        mSearchTagContainer.setVisibility(GONE);
    }

    /**
     * v marks a chip whose end sets the cursor, and null puts the cursor at the text's end. The
     * only call shown passes null.
     */
    private void showInput(LinearLayout v){
        mSearchHsv.setVisibility(GONE);
        mSearchEt.setVisibility(VISIBLE);
        mSearchEt.requestFocus();
        showKeyboard();

        // With no chips recorded, the EditText keeps its current text unchanged.
        if (mVisibleTagViews == null || mVisibleTagViews.size() < 1) {
            return;
        }

        String text = "";
        int selection = 0;
        for (int i = 0; i < mVisibleTagViews.size(); i ++) {
            LinearLayout tagView = mVisibleTagViews.get(i);
            if (TextUtils.isEmpty(text)) {
                text = (String) tagView.getTag();
            } else {
                text = text + " " + tagView.getTag();
            }

            // The cursor ends after chip v: for chips "red", "long", "dress" with v as "long", the
            // text "red long" gives a selection of 8.
            if (v != null && i <= mVisibleTagViews.indexOf(v)) {
                selection = text.length();
            }
        }

        mSearchEt.setText(text);

        if (v != null) {
            mSearchEt.setSelection(selection);
        } else {
            mSearchEt.setSelection(mSearchEt.getText().toString().length());
        }

        mClearIv.setVisibility(VISIBLE);
        hideTagsView();
    }

    private void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the soft keyboard rather than forcing it to show.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is dismissed through this view's window token.
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds one chip and registers it in mVisibleTagViews, creating the list on first use.
     */
    private LinearLayout inflateTagItemView(String escapeTag){

        if (mVisibleTagViews == null) {
            mVisibleTagViews = new ArrayList<LinearLayout>();
        }

        // Inflated without attaching, so that showTagsView can add the chip with its own height
        // and left margin.
        final LinearLayout tagView = (LinearLayout)mInflater.inflate(R.layout.crazy_search_tag_ly, this, false);
        tagView.setTag(escapeTag);
        mVisibleTagViews.add(tagView);
        TextView contentTv = (TextView)tagView.findViewById(R.id.content_tv);
        contentTv.setText(escapeTag);
        final View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chip is only hidden, not removed from its parent, until the next rebuild.
                // The text is rewritten from the remaining chips, and the listener receives that
                // remaining query.
                tagView.setVisibility(View.GONE);
                mVisibleTagViews.remove(tagView);

                String text = "";
                for (int i = 0; i < mVisibleTagViews.size(); i ++) {
                    LinearLayout tagView = mVisibleTagViews.get(i);
                    if (TextUtils.isEmpty(text)) {
                        text = (String) tagView.getTag();
                    } else {
                        text = text + " " + tagView.getTag();
                    }
                }
                mSearchEt.setText(text);

                if (mDeleteTagListener != null) {
                    mDeleteTagListener.onDeleteTag(text);
                }

                // Once the last chip is gone, rebuilding the row shows the hint view in its place.
                if (TextUtils.isEmpty(text)) {
                    showAsTags();
                }

            }
        };
        tagView.setOnClickListener(listener);
        return tagView;
    }

    private TextView inflateHintTextView() {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextSize(15);
        textView.setHintTextColor(mContext.getResources().getColor(R.color.official_text4));
        if (TextUtils.isEmpty(mHintText)) {
            textView.setHint(R.string.search_goods);
        } else {
            textView.setHint(mHintText);
        }

        // 7dp of horizontal padding, converted to pixels for the current display.
        int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, mContext.getResources().getDisplayMetrics());
        textView.setPadding(padding,0,padding,0);

        return textView;
    }

    /**
     * The hint is stored for the chip row's hint view and also set on the EditText. Rebuilding the
     * tags shows the new hint and leaves the bar in tag mode.
     */
    public void setSearchHintText(String hint){
        mHintText = hint;
        mSearchEt.setHint(hint);
        showAsTags();
    }


}

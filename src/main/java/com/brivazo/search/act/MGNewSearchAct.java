/*
 * Runs the search entry screen: a text box with a hint and clear button, saved history tags, hot
 * goods and hot user tags, and a live suggestion panel that is refreshed on each text change.
 * Hot-tag data comes from SearchInfoManager's cache or, failing that, from MGApiSearch, while
 * history comes from SearchHistoryManager and is saved back when the screen is destroyed. Every
 * search ends by opening a URI through MG2Uri. A flag kept in MGApp's keeper under KEY_SEARCH_TYPE
 * is set when a tag is tapped and read by the SearchBackData bus handler, which then decides
 * whether to copy the returned title into the text box.
 */
package com.brivazo.search.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.HtmlTools;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.UICallback;
import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.data.SearchCell;
import com.brivazo.businessbasic.R;
import com.brivazo.search.SearchHistoryManager;
import com.brivazo.search.SearchInfoManager;
import com.brivazo.search.adapter.MGSearchTagsAdapter;
import com.brivazo.search.api.MGApiSearch;
import com.brivazo.search.data.SearchBackData;
import com.brivazo.search.data.SearchChooseData;
import com.brivazo.search.data.SearchInitData;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.uikit.dialog.MGEditableDialog;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.widget.scatteredview.HorizontalScatteredLayout;
import com.squareup.otto.Subscribe;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MGNewSearchAct extends MGBaseAct {

    /**
     * Bundle keys used only by onSaveInstanceState and initData to carry the tag lists and the
     * typed keyword across activity recreation.
     */
    private static final String B_KEY_GOODS = "b_key_goods";
    private static final String B_KEY_HISTORY = "b_key_history";
    private static final String B_KEY_USER = "b_key_user";
    private static final String B_KEY_KEYWORD = "b_key_keyword";
    /**
     * Tag-source names; each MGSearchTagsAdapter is built with one of them and toSearch switches
     * on the same strings.
     */
    public static final String TYPE_KEY = "searchType";
    public static final String TYPE_HISTORY = "history";
    public static final String TYPE_GOODS = "goods";
    public static final String TYPE_USER = "user";
    public static final String TYPE_SUGGESTION = "suggestion";
    /**
     * Path segments joined onto the search URIs that toSearch and toSearchWithGooodType build when
     * an item carries no URL of its own.
     */
    public static final String PATH_BAO = "search/bao";
    public static final String PATH_USER = "search/user";
    public static final String PATH_HISTORY = "search/sHistory";
    public static final String PATH_HOT_GOODS = "search/sHot";
    public static final String PATH_RELATIVE = "search/sRelative";
    public static final String PATH_HOT_USER = "search/sHotUser";
    /**
     * Compared with SearchBackData.navType, and sent as the navType query parameter of every URI
     * built here, so a result page opened from this screen can be told apart.
     */
    public static final String NAV_TYPE_SEARCH = "search";
    public static final String NAV_TYPE_TITLE = "title";
    /**
     * Keeper key and its value: toSearch stores SEARCH_TYPE_TAG after a tag tap so that onEvent
     * skips refilling the text box on return.
     */
    public static final String KEY_SEARCH_TYPE = "search_type";
    public static final String SEARCH_TYPE_TAG = "search_type_tag";
    public static final String SEARCH_TYPE_QUERY = "search_type_query";

    private TextView mSearchHintTv;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private ImageView mClearIv;
    private LinearLayout mSearchSuggestionContainer;
    private LinearLayout mSearchSuggestionTagContainer;
    private View mSearchSuggestionView;
    private View mSearchHistoryView;
    private View mSearchHotView;
    private View mSearchUserView;
    private View mHistoryDeleteView;
    private View mHistoryBlankView;
    private View mHistoryDivider;
    private View mhotDivider;
    private MGSearchTagsAdapter mHistoryTagsAdapter;
    private MGSearchTagsAdapter mHotTagsAdapter;
    private MGSearchTagsAdapter mUserTagsAdapter;
    private MGSearchTagsAdapter mSuggestionTagsAdapter;
    /**
     * Default tip from the init data; it replaces the hint while the box is empty, and
     * directSearch uses it as the query when the user submits an empty box.
     */
    private SearchCell mTip;
    private ArrayList<SearchCell> mUserTagList;
    private ArrayList<SearchCell> mGoodsTagList;
    /**
     * Last keyword filled in from a returning result page; saved and restored with the instance
     * state.
     */
    private String mSearchWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must bind every view before getSearchInit runs, because cached
        // init data is applied at once and touches the hot and user sections and the hint.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_act);
        initData(savedInstanceState);
        initViews();
        getSearchInit();
        // Registered after the views exist, since onEvent writes straight into mSearchEt.
        MGEvent.getBus().register(this);
        pageEvent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(B_KEY_USER, mUserTagList);
        outState.putSerializable(B_KEY_GOODS, mGoodsTagList);
        outState.putString(B_KEY_KEYWORD, mSearchWord);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Persists the history list, which addHistory and the delete button only change in memory
        // through SearchHistoryManager.
        MGEvent.getBus().unregister(this);
        SearchHistoryManager.getInstance().saveHistory();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard so it does not stay up over the next screen.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onEvent(SearchBackData data) {
        if (data != null) {
            // The flag is read and then cleared on both branches, so it affects only the first
            // SearchBackData that follows a tag tap.
            String type = MGApp.sApp.getStringFromKeeper(KEY_SEARCH_TYPE);

            //如果点击的是标签搜索，则不给留白填充
            if (SEARCH_TYPE_TAG.equals(type)) {
                // If the search came from tapping a tag, the text box is left as it is and not
                // filled with the returned title.
                MGApp.sApp.putObjToKeeper(KEY_SEARCH_TYPE, "");
            } else {
                MGApp.sApp.putObjToKeeper(KEY_SEARCH_TYPE, "");

                // The title is copied only when the result page was opened from search navigation
                // and has a non-empty title. setText fires the TextWatcher, which asks for
                // suggestions for the new word.
                if (NAV_TYPE_SEARCH.equals(data.navType) && !TextUtils.isEmpty(data.title)) {
                    mSearchWord = data.title;
                    mSearchEt.setText(mSearchWord);
                    //光标后移
                    mSearchEt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSearchEt.setSelection(mSearchEt.getText().toString().length());
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * Handles a tapped tag. A history tag is searched in place by filling the box and loading
     * suggestions. Goods, user and suggestion tags open the item's own URL if it has one,
     * otherwise a URI built from its title; each branch reports an MGVegetaGlass event with its
     * own id and sets the tag flag.
     */
    public void toSearch(SearchCell item, String type) {
        Map<String, Object> params = new HashMap<>();
        switch (type) {
            case TYPE_HISTORY:
                // A blank history title does nothing: no text, no suggestions, no event.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    String s = item.getTitle().trim();
                    // setText already starts getSearchChoose through the TextWatcher; the explicit
                    // call below sends a second request, and only the response that still matches
                    // the box is shown.
                    mSearchEt.setText(s);
                    mSearchEt.setSelection(s.length());
                    getSearchChoose(s);
                    MGVegetaGlass.instance().event("14041", "query", s);
                }
                break;
            case TYPE_GOODS:
                String url = null;
                if (!TextUtils.isEmpty(item.getUrl())) {
                    url = item.getUrl();
                } else {
                    // With no item URL, the title is encoded into the q parameter, for example a
                    // title "red dress" becomes q=red+dress.
                    url = "mgj://search/" + PATH_HOT_GOODS + "?q=" + encodeUriParam(item.getTitle()) + "&navType=" + NAV_TYPE_SEARCH;
                }
                MG2Uri.toUriAct(this, url);

                params.put("query", item.getTitle());
                params.put("url", url);
                MGVegetaGlass.instance().event("14042", params);
                MGApp.sApp.putObjToKeeper(KEY_SEARCH_TYPE, SEARCH_TYPE_TAG);
                break;
            case TYPE_USER:
                String urlUser = null;
                if (!TextUtils.isEmpty(item.getUrl())) {
                    urlUser = item.getUrl();
                } else {
                    urlUser = "mgj://searchUser/" + PATH_HOT_USER + "?q=" + encodeUriParam(item.getTitle()) + "&navType=" + NAV_TYPE_SEARCH;
                }
                MG2Uri.toUriAct(this, urlUser);

                params.put("query", item.getTitle());
                params.put("url", urlUser);
                MGVegetaGlass.instance().event("14043", params);
                MGApp.sApp.putObjToKeeper(KEY_SEARCH_TYPE, SEARCH_TYPE_TAG);
                break;
            case TYPE_SUGGESTION:
                String urlRelative = null;
                if (!TextUtils.isEmpty(item.getUrl())) {
                    urlRelative = item.getUrl();
                } else {
                    urlRelative = "mgj://search/" + PATH_RELATIVE + "?q=" + encodeUriParam(item.getTitle()) + "&navType=" + NAV_TYPE_SEARCH;
                }
                MG2Uri.toUriAct(this, urlRelative);

                params.put("query", item.getTitle());
                params.put("url", urlRelative);
                MGVegetaGlass.instance().event("14016", params);
                MGApp.sApp.putObjToKeeper(KEY_SEARCH_TYPE, SEARCH_TYPE_TAG);
                break;
        }
    }

    /**
     * Uses the one-argument URLEncoder.encode, which encodes with the platform default charset and
     * turns spaces into '+'. If encoding throws, the raw string is returned instead.
     */
    private String encodeUriParam(String s) {
        try {
            String encode = URLEncoder.encode(s);
            return encode;
        } catch (Exception e) {
        }
        return s;
    }

    private void getSearchInit() {
        // The spinner is shown before the cache check, and each branch hides it again.
        showProgress();

        // SearchInfoManager holds init data across screens, so only the first search screen
        // fetches it; later ones apply the cached copy at once.
        SearchInitData data = SearchInfoManager.getInstance().getData();
        if (data != null) {
            hideProgress();
            initOtherTagView(data);
        } else {
            new MGApiSearch().getSearchInitData(new UICallback<SearchInitData>() {
                @Override
                public void onSuccess(SearchInitData data) {
                    // Caches the response before applying it, so the next screen can skip the
                    // request.
                    SearchInfoManager.getInstance().updateData(data);
                    hideProgress();
                    initOtherTagView(data);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    hideProgress();
                    // On failure the hot and user sections are hidden, since they would have no
                    // tags to show.
                    mSearchHotView.setVisibility(View.GONE);
                    mSearchUserView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Restores what onSaveInstanceState stored; on a first launch the bundle is null and the
     * fields keep their defaults.
     */
    private void initData(Bundle bundle) {
        if (bundle != null) {
            mSearchWord = bundle.getString(B_KEY_KEYWORD);
            mUserTagList = (ArrayList<SearchCell>) bundle.getSerializable(B_KEY_USER);
            mGoodsTagList = (ArrayList<SearchCell>) bundle.getSerializable(B_KEY_GOODS);
        }
    }

    /**
     * Applies init data to the hot goods and hot user tag layouts and the hint tip. The adapters
     * are created and attached on the first call and only given new content after that, so calling
     * it again reuses them.
     */
    private void initOtherTagView(SearchInitData data) {
        if (data != null) {
            SearchInitData.Result result = data.getResult();

            if (result != null) {
                HorizontalScatteredLayout hotGoodsItemLayout = (HorizontalScatteredLayout) findViewById(R.id.hot_search_layout);
                if (mHotTagsAdapter == null) {
                    mHotTagsAdapter = new MGSearchTagsAdapter(this, result.getGoods(), TYPE_GOODS);
                    hotGoodsItemLayout.setAdapter(mHotTagsAdapter);
                } else {
                    mHotTagsAdapter.setTagContent(result.getGoods());
                }
                // Each section is hidden when its list is empty and shown otherwise.
                mSearchHotView.setVisibility(result.getGoods().size() == 0 ? View.GONE : View.VISIBLE);

                HorizontalScatteredLayout hotUserItemLayout = (HorizontalScatteredLayout) findViewById(R.id.user_search_layout);
                if (mUserTagsAdapter == null) {
                    mUserTagsAdapter = new MGSearchTagsAdapter(this, result.getUsers(), TYPE_USER);
                    hotUserItemLayout.setAdapter(mUserTagsAdapter);
                } else {
                    mUserTagsAdapter.setTagContent(result.getUsers());
                }
                mSearchUserView.setVisibility(result.getUsers().size() == 0 ? View.GONE : View.VISIBLE);

                mTip = result.getTip();
                // The tip is shown as the hint only while the box holds no non-blank text, so it
                // never covers what the user is typing.
                if (TextUtils.isEmpty(mSearchEt.getText().toString().trim()) && mTip != null && !TextUtils.isEmpty(mTip.getInfo()))
                    mSearchHintTv.setText(mTip.getInfo());
            }
        }
    }

    /**
     * Requests suggestions for the trimmed word; blank input just closes the panel without a
     * request.
     */
    private void getSearchChoose(String word) {
        final String s = word.trim();
        if (TextUtils.isEmpty(s)) {
            hideSuggestionView();
        } else {
            showProgress();
            new MGApiSearch().getSearchChoose(s, new UICallback<SearchChooseData>() {
                @Override
                public void onSuccess(SearchChooseData data) {
                    hideProgress();
                    // Drops late responses: if the user typed "a" then "ab", the reply for "a"
                    // arrives with s = "a", no longer equal to the box, and is ignored.
                    if (s.equals(mSearchEt.getText().toString().trim()))
                        showSuggestionView(data);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    hideProgress();
                }
            });
        }
    }

    /**
     * Shows the suggestion panel for a result: the keyboard stays up, the recommendation and
     * other-search rows are rebuilt, and the hot-suggestion tags are refreshed. A null data object
     * or result leaves the panel as it was.
     */
    private void showSuggestionView(SearchChooseData data) {
        if (data != null) {
            SearchChooseData.Result result = data.getResult();

            if (result != null) {
                showKeyboard();
                mSearchSuggestionView.setVisibility(View.VISIBLE);
                showSuggestionItems(result);

                HorizontalScatteredLayout suggestionTagLy = (HorizontalScatteredLayout) findViewById(R.id.suggestion_tag_layout);
                if (mSuggestionTagsAdapter == null) {
                    mSuggestionTagsAdapter = new MGSearchTagsAdapter(this, result.getHots(), TYPE_SUGGESTION);
                    suggestionTagLy.setAdapter(mSuggestionTagsAdapter);
                } else {
                    mSuggestionTagsAdapter.setTagContent(result.getHots());
                }

                // The tag container is looked up once and kept in the field.
                if (mSearchSuggestionTagContainer == null)
                    mSearchSuggestionTagContainer = (LinearLayout) findViewById(R.id.suggestion_tag_container);
                // The hot-suggestion tag strip is hidden when the result has no hot entries.
                mSearchSuggestionTagContainer.setVisibility(result.getHots().size() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void hideSuggestionView() {
        mSearchSuggestionView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the list from scratch each time: removeAllViews clears the previous rows, then each
     * recommendation gets an 80 dp row and each other-search entry a 48 dp row, each followed by a
     * 0.5 dp divider, including the last row.
     */
    private void showSuggestionItems(SearchChooseData.Result result) {
        if (mSearchSuggestionContainer == null)
            mSearchSuggestionContainer = (LinearLayout) findViewById(R.id.suggestion_container);
        mSearchSuggestionContainer.removeAllViews();

        List<SearchChooseData.Recom> recoms = result.getRecoms();
        List<SearchChooseData.OtherSearch> others = result.getOthers();
        ScreenTools screenTools = ScreenTools.instance(this);
        // One LayoutParams object for the divider height is shared by all divider views added
        // below.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, screenTools.dip2px(0.5f));

        for (final SearchChooseData.Recom recom : recoms) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, screenTools.dip2px(80));
            View view = new View(this);
            view.setBackgroundColor(getResources().getColor(R.color.divider_color_light));
            mSearchSuggestionContainer.addView(inflateBigSuggestionItem(recom), params);
            mSearchSuggestionContainer.addView(view, viewParams);
        }

        for (final SearchChooseData.OtherSearch other : others) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, screenTools.dip2px(48));
            View view = new View(this);
            view.setBackgroundColor(getResources().getColor(R.color.divider_color_light));
            mSearchSuggestionContainer.addView(inflateSmallSuggestionItem(other), params);
            mSearchSuggestionContainer.addView(view, viewParams);
        }
    }

    /**
     * Inflates one recommendation row. On tap it records the typed query, not the recommendation's
     * name, in history, reports the tap under the recommendation's type and opens its URL.
     */
    private RelativeLayout inflateBigSuggestionItem(final SearchChooseData.Recom recom) {
        final RelativeLayout itemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.search_suggestion_item_big, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHistory(mSearchEt.getText().toString().trim());
                sendEvent(recom.getType(), recom.getUrl(), mSearchEt.getText().toString().trim());
                MG2Uri.toUriAct(MGNewSearchAct.this, recom.getUrl());
            }
        });
        WebImageView iv = (WebImageView) itemView.findViewById(R.id.image_iv);
        TextView titleTv = (TextView) itemView.findViewById(R.id.title_tv);
        WebImageView iconIv = (WebImageView) itemView.findViewById(R.id.icon_iv);
        TextView desc = (TextView) itemView.findViewById(R.id.l_desc_tv);
        TextView subDesc = (TextView) itemView.findViewById(R.id.r_desc_tv);

        iv.setImageUrl(recom.getImg());
        titleTv.setText(recom.getName());
        iconIv.setImageUrl(recom.getIcon());
        desc.setText(recom.getDesc());
        subDesc.setText(recom.getSubdesc());
        return itemView;
    }

    /**
     * Inflates one other-search row. With a URL, the row is tappable and shows the typed words
     * highlighted between the search prefix and the type-specific suffix. Without a URL it shows a
     * grey no-result message, hides the arrow and gets no click listener.
     */
    private RelativeLayout inflateSmallSuggestionItem(final SearchChooseData.OtherSearch otherSearch) {
        final RelativeLayout itemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.search_suggestion_item_small, null);
        WebImageView iconIv = (WebImageView) itemView.findViewById(R.id.icon_iv);
        TextView titleTv = (TextView) itemView.findViewById(R.id.title_tv);

        // A supplied icon URL wins; the default user or goods drawable is used only when the icon
        // is empty.
        if (!TextUtils.isEmpty(otherSearch.getIcon()))
            iconIv.setImageUrl(otherSearch.getIcon());

        // Stays empty for types other than "user" and "goods", so the formatted texts below then
        // carry no type label.
        String type = "";
        if ("user".equals(otherSearch.getType())) {
            type = getString(R.string.search_user_text);
            if (TextUtils.isEmpty(otherSearch.getIcon()))
                iconIv.setImageResource(R.drawable.search_user);
        } else if ("goods".equals(otherSearch.getType())) {
            type = getString(R.string.search_goods_text);
            if (TextUtils.isEmpty(otherSearch.getIcon()))
                iconIv.setImageResource(R.drawable.search_goods);
        }

        if (TextUtils.isEmpty(otherSearch.getUrl())) {
            titleTv.setTextColor(getResources().getColor(R.color.official_text4));
            titleTv.setText(String.format(getResources().getString(R.string.search_no_result), type));
            itemView.findViewById(R.id.go).setVisibility(View.GONE);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addHistory(mSearchEt.getText().toString().trim());
                    sendEvent(otherSearch.getType(), otherSearch.getUrl(), mSearchEt.getText().toString().trim());
                    MG2Uri.toUriAct(MGNewSearchAct.this, otherSearch.getUrl());
                }
            });
            // Highlights the typed words in #fe4566 between the "search" prefix and the "about"
            // plus type suffix.
            titleTv.setText(HtmlTools.getColorfulString(
                    "#fe4566", otherSearch.getWords(),
                    getString(R.string.search) + " ",
                    " " + getString(R.string.search_about) + type));
        }

        return itemView;
    }

    /**
     * Maps a suggestion type to its MGVegetaGlass event id and sends the query and target URL with
     * it. "brand" and any type not listed share the default id.
     */
    private void sendEvent(String type, String descParam, String query) {
        String event = null;
        switch (type) {
            case "user":
                event = "14015";
                break;
            case "goods":
                event = "14014";
                break;
            case "market":
                event = "14012";
                break;
            case "sale":
                event = "14013";
                break;
            case "brand":
            default:
                event = "14011";
                break;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("query", query);
        params.put("url", descParam);
        MGVegetaGlass.instance().event(event, params);
    }

    /**
     * Binds all views and wires up input handling: clear button, text watcher, editor action,
     * search button and the history section. The suggestion panel starts hidden.
     */
    private void initViews() {
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchHintTv = (TextView) findViewById(R.id.search_hint_tv);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mClearIv = (ImageView) findViewById(R.id.clear_iv);
        mSearchTv = (TextView) findViewById(R.id.search_tv);
        mSearchHotView = findViewById(R.id.search_hot_layout);
        mSearchUserView = findViewById(R.id.search_user_layout);
        // The leading spaces are part of the hint text; a loaded tip later replaces the whole
        // hint.
        mSearchHintTv.setText("   " + getString(R.string.search_input_hint));
        mhotDivider = findViewById(R.id.hot_divider);

        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the TextWatcher, which restores the hint; the panel
                // is hidden here as well because that path only hides it when a tip exists.
                mSearchEt.setText("");
                hideSuggestionView();
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Concatenation turns the CharSequence into a String.
                String word = "" + s;
                // An empty box with a tip shows the tip as the hint and closes the panel. Any
                // other text goes to getSearchChoose, which also closes the panel for
                // whitespace-only input.
                if (mTip != null && TextUtils.isEmpty(word)) {
                    mSearchHintTv.setText(mTip.getInfo());
                    mSearchHintTv.setVisibility(View.VISIBLE);
                    hideSuggestionView();
                } else {
                    getSearchChoose(word);
                    mSearchHintTv.setVisibility(word.length() == 0 ? View.VISIBLE : View.GONE);
                }
                // The clear icon is shown only while the box holds some text.
                mClearIv.setVisibility(TextUtils.isEmpty(word) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mSearchEt.addTextChangedListener(watcher);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send or done IME actions, or a hardware Enter. Only its key-down
                // event counts, so one press does not search twice.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String searchWord = mSearchEt.getText().toString().trim();
                    // This exact text opens the debug-code dialog instead of searching, after
                    // emptying the box and dropping focus.
                    if ("//enable_debug".equals(searchWord)) {
                        mSearchEt.setText("");
                        mSearchEt.clearFocus();
                        showEnableDebugDialog();
                    } else {
                        directSearch(searchWord);
                    }
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchWord = mSearchEt.getText().toString().trim();
                directSearch(searchWord);
            }
        });

        //history
        mHistoryDeleteView = findViewById(R.id.delete_view);
        mHistoryDivider = findViewById(R.id.history_layout_divider);
        mHistoryBlankView = findViewById(R.id.history_blank_view);
        mSearchHistoryView = findViewById(R.id.search_history_layout);
        HorizontalScatteredLayout historyItemLayout = (HorizontalScatteredLayout) findViewById(R.id.history_search_layout);
        // The adapter shares the manager's list. An empty list hides the whole history block,
        // including the hot-section divider.
        ArrayList<SearchCell> cells = SearchHistoryManager.getInstance().getHistoryCellList();
        mHistoryTagsAdapter = new MGSearchTagsAdapter(this, cells, TYPE_HISTORY);
        if (cells.size() == 0)
            hideHistory();
        else
            showHistory();
        historyItemLayout.setAdapter(mHistoryTagsAdapter);
        mHistoryDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history, then hides the section.
                SearchHistoryManager.getInstance().clearHistory();

                hideHistory();
            }
        });

        mSearchSuggestionView = findViewById(R.id.search_suggestion_container);
        mSearchSuggestionView.setVisibility(View.GONE);
    }

    /**
     * An empty submission falls back to the tip: its URL if set, otherwise a goods search on its
     * title, and the title is added to history. Non-empty text is searched as goods; empty text
     * with no tip does nothing.
     */
    private void directSearch(String word) {
        if (word.isEmpty() && mTip != null) {
            if (!TextUtils.isEmpty(mTip.getUrl())) {
                MG2Uri.toUriAct(MGNewSearchAct.this, mTip.getUrl());
            } else {
                toSearchWithGooodType(mTip.getTitle());
            }
            addHistory(mTip.getTitle());
        } else {
            toSearchWithGooodType(word);
        }
    }

    /**
     * Builds the hot-goods URI with the encoded word, opens it and records the word. An empty word
     * is ignored.
     */
    private void toSearchWithGooodType(String word) {
        if (!TextUtils.isEmpty(word)) {
            String url = "mgj://search/" + PATH_HOT_GOODS + "?q=" + encodeUriParam(word)
                    + "&navType=" + NAV_TYPE_SEARCH;
            MG2Uri.toUriAct(MGNewSearchAct.this, url);
            addHistory(word);
        }
    }

    /**
     * Adds the word through SearchHistoryManager, hands the adapter the manager's updated list,
     * and reopens the history block if it was hidden and the list is no longer empty.
     */
    private void addHistory(String word) {
        SearchHistoryManager.getInstance().addHistory(word);
        mHistoryTagsAdapter.setTagContent(SearchHistoryManager.getInstance().getHistoryCellList());

        if (mSearchHistoryView.getVisibility() == View.GONE && SearchHistoryManager.getInstance().getHistoryCellList().size() != 0) {
            showHistory();
        }
    }

    /**
     * These five views always change together, so hideHistory and showHistory are the only places
     * that toggle them.
     */
    private void hideHistory() {
        mSearchHistoryView.setVisibility(View.GONE);
        mHistoryDeleteView.setVisibility(View.GONE);
        mHistoryDivider.setVisibility(View.GONE);
        mHistoryBlankView.setVisibility(View.GONE);
        mhotDivider.setVisibility(View.GONE);
    }

    private void showHistory() {
        mSearchHistoryView.setVisibility(View.VISIBLE);
        mHistoryDeleteView.setVisibility(View.VISIBLE);
        mHistoryDivider.setVisibility(View.VISIBLE);
        mHistoryBlankView.setVisibility(View.VISIBLE);
        mhotDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While suggestions are open, back closes them and empties the box, or shows the hint if
        // the box is already empty, instead of leaving the screen.
        if (mSearchSuggestionView.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            hideSuggestionView();
            if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
                mSearchHintTv.setVisibility(View.VISIBLE);
            } else {
                // Emptying the box fires the TextWatcher, which updates the hint and clear icon.
                mSearchEt.setText("");
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a four-digit code from today's month and day. With b the last digit of the day, each
     * digit is (b + x + 7) % 10, where x is in turn the month's tens digit, the month's ones
     * digit, the day's tens digit and the day's ones digit. Calendar.MONTH is zero-based, hence
     * the +1.
     */
    private String generateOpenCode() {
        final Calendar calendar = Calendar.getInstance();
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DATE);
        final int baseNend = day % 10;
        String openCode = String.valueOf((baseNend + (month / 10) + 7) % 10);
        openCode += String.valueOf((baseNend + (month % 10) + 7) % 10);
        openCode += String.valueOf((baseNend + (day / 10) + 7) % 10);
        openCode += String.valueOf((baseNend + (day % 10) + 7) % 10);
        return openCode;
    }

    private void showEnableDebugDialog() {
        // Computed once when the dialog opens, so entries are checked against that value.
        final String code = generateOpenCode();

        final MGEditableDialog.DialogBuilder builder = new MGEditableDialog.DialogBuilder(this);
        builder.setHintString(R.string.debug_dialog_input_hint);
        // Password input variation, so the entered code is masked.
        builder.setInputFormat(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setTitleText(R.string.debug_dialog_title).setPositiveButtonText(getResources().getString(R.string.confirm)).setNegativeButtonText(getResources().getString(R.string.cancel));
        MGDialog mgDialog = builder.build();

        mgDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
            @Override
            public void onOKButtonClick(MGDialog mgDialog) {
                // A matching entry enables debug and closes the dialog; a wrong one shows a toast
                // and leaves the dialog open for another try.
                if (mgDialog instanceof MGEditableDialog && code.equals(((MGEditableDialog) mgDialog).getContent())) {
                    performEnableDebugAction();
                    mgDialog.dismiss();
                } else {
                    final PinkToast pinkToast = PinkToast.makeText(MGNewSearchAct.this, R.string.debug_error_enter_code, Toast.LENGTH_LONG);
                    pinkToast.show();
                }
            }

            @Override
            public void onCancelButtonClick(MGDialog mgDialog) {
                mgDialog.dismiss();
            }
        });
        mgDialog.show();
    }

    private void performEnableDebugAction() {
        // Reports the enable event, then posts an Intent object on the MGEvent bus rather than
        // broadcasting it, so only bus subscribers for Intent receive it.
        MGVegetaGlass.instance().event("enable_debug");
        Intent intent = new Intent("com.brivazo.action.ENABLE_DEBUG");
        MGEvent.getBus().post(intent);
        PinkToast.makeText(this, R.string.debug_developer, Toast.LENGTH_SHORT).show();
    }
}

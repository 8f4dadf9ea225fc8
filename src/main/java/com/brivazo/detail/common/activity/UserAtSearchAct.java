/*
 * Searches people by keyword for an @-mention and returns the chosen name as "@name " under
 * UserAtListAct.EXTRA_AT. Every edit of the input calls search, which restarts from the first
 * page, and scrolling to the end calls onLoadMore for the next page. Both go through doSearch,
 * which sends the keyword and the mbook cursor to the transformer service's searchPeople. The
 * callback replaces or extends the list according to the cursor the request carried, then stores
 * the next cursor and isEnd. Answers for a keyword the user has since changed are dropped.
 */
package com.brivazo.detail.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ITransformerService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.PeopleData;
import com.brivazo.base.data.PeopleListData;
import com.brivazo.detail.component.adapter.UserAtSearchAdapter;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.listview.MiniListView;

import java.util.List;
import java.util.Map;

public class UserAtSearchAct extends MGBaseAct {

    private EditText searchInput;
    private TextView cancelView;
    private MiniListView listView;
    private UserAtSearchAdapter adapter;

    /**
     * Keyword of the current search; doSearch updates it, and an answer is accepted only while it
     * still matches the keyword it was requested for.
     */
    private String keyword;
    /**
     * Paging cursor. Sent empty, it asks for the first page, whose answer replaces the list.
     */
    private String mbook;
    /**
     * True once the last page has arrived or a request has failed; onLoadMore then stops until
     * search resets it.
     */
    private boolean isEnd;
    /**
     * True from sending a request until a callback for the current keyword, or a failed send,
     * clears it; only onLoadMore checks it.
     */
    private boolean requesting;

    public UserAtSearchAct() {
        // Hot-patch preverification guard; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_user_at_search);

        initView();
        pageEvent();
    }

    private void initView()
    {
        searchInput = (EditText)findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change, down to an empty input, starts a new search from the first page.
                String keyword = s.toString();
                search(keyword);
            }
        });

        cancelView = (TextView)findViewById(R.id.cancel);
        cancelView.setOnClickListener(new UserAtSearchAct$2(this));
        listView = (MiniListView)findViewById(R.id.user_list);
        listView.disableDivider();
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onLastItemVisible() {
                onLoadMore();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-to-refresh repeats the current keyword from the first page.
                search(keyword);
            }
        });

        adapter = new UserAtSearchAdapter(this);
        listView.setAdapter(adapter);
        listView.hideMGFootView();

        listView.setEmptyIcon(R.drawable.atuser_empty_icon);
        listView.setEmptyText(R.string.detail_search_none);
        listView.showEmptyView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one before indexing the adapter; for example,
                // position 2 reads item 1 and position 0 is ignored.
                int pos = position - 1;
                if(pos >= 0 && pos < adapter.getCount()) {
                    Object people = adapter.getItem(pos);
                    if(people != null && people instanceof PeopleData) {
                        PeopleData pd = (PeopleData)people;
                        String uname = pd.getUname();
                        if(!TextUtils.isEmpty(uname)) {
                            ITransformerService service = (ITransformerService) MGJComServiceManager.getComService("mgj_com_service_transformer");
                            // The chosen person is passed to the transformer service before the
                            // result is set; entries without a name, or not of type PeopleData,
                            // are ignored.
                            service.insertPeople(uname, pd.getAvatar(), pd.getIntro());
                            if(!TextUtils.isEmpty(uname)) {
                                Intent intent = new Intent();
                                intent.putExtra(UserAtListAct.EXTRA_AT, "@" + uname + " ");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike onLoadMore, search always resets the cursor and end flag, so even an unchanged
     * keyword is fetched again from page one. It also does not check requesting.
     */
    public void search(String keyword) {
        mbook = "";
        isEnd = false;
        doSearch(keyword);
    }

    public void onLoadMore() {
        // A pending request or the last page stops paging; the next page uses the stored keyword
        // and cursor.
        if(isEnd || requesting)
            return;

        doSearch(keyword);
    }

    private void doSearch(String keyword) {
        // A new keyword voids the old one's cursor. Example: while "ab" is being paged the user
        // types "abc", so the cursor is emptied and page one of "abc" is asked for.
        if(!TextUtils.equals(keyword, this.keyword)) {
            this.keyword = keyword;
            mbook = "";
            isEnd = false;
        }

        // An empty keyword clears the list locally and sends no request.
        if(TextUtils.isEmpty(this.keyword)) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
            listView.showEmptyView();
            listView.onRefreshComplete();
        } else {
            ITransformerService service = (ITransformerService) MGJComServiceManager.getComService("mgj_com_service_transformer");
            // The keyword and cursor are captured so the callback can tell whether it is stale and
            // whether it answers the first page.
            final String requestKeyword = this.keyword;
            final String requestBook = mbook;
            requesting = true;
            boolean success = service.searchPeople(mbook, this.keyword, new ComServiceCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSuccess(Map map) {
                    // A response for an older keyword is dropped without touching the list or the
                    // requesting flag.
                    if(!TextUtils.equals(requestKeyword, UserAtSearchAct.this.keyword)) {
                        return;
                    }
                    requesting = false;
                    PeopleListData result = (PeopleListData)map.get("data");
                    if(result != null) {
                        listView.onRefreshComplete();
                        List<PeopleData> list = result.getResult().getList();
                        // An empty later page leaves the current list and the empty view unchanged.
                        if(list != null && list.size() > 0) {
                            // The cursor the request was sent with: empty means the first page,
                            // which replaces the list.
                            if(TextUtils.isEmpty(requestBook)) {
                                adapter.setData(list);
                            } else {
                                adapter.addData(list);
                            }
                            adapter.notifyDataSetChanged();
                            listView.hideEmptyView();
                        } else if(TextUtils.isEmpty(requestBook)) {
                            adapter.clearData();
                            adapter.notifyDataSetChanged();
                            listView.showEmptyView();
                        }
                        if(result.getResult().isEnd) {
                            listView.hideMGFootView();
                        }else {
                            listView.showMGFootView();
                        }
                        // On the last page the cursor is emptied, and with isEnd set no further
                        // page is requested until a new search.
                        mbook = result.getResult().mbook;
                        isEnd = result.getResult().isEnd;
                        if (isEnd) {
                            mbook = "";
                        }
                    }
                }

                // A failure empties the cursor and sets isEnd, which stops load-more until the
                // next search restarts from page one.
                @Override
                public void onFailed(int code, String msg) {
                    if(!TextUtils.equals(requestKeyword, UserAtSearchAct.this.keyword)) {
                        return;
                    }
                    requesting = false;
                    listView.onRefreshComplete();
                    mbook = "";
                    isEnd = true;
                }
            });
            // A false return from searchPeople is handled like a failed request.
            if (!success) {
                requesting = false;
                listView.onRefreshComplete();
                mbook = "";
                isEnd = true;
            }
        }
    }
}

/*
 * Shows a paged list of friends found either through the phone's contacts or through Sina Weibo,
 * choosing the source from the host of the launching URI, and opens a friend's profile on tap.
 * onCreate restores or reads the URI string, derives the type and query parameters from it, builds
 * the list, then loads the first page. requestInit and requestMore share mBook as the paging
 * cursor, isEnd as the stop flag and mInRequesting as a guard that allows one request at a time.
 * When the first load comes back empty, an empty view offers either a contact upload followed by a
 * delayed reload, or binding a Weibo account through the login service, whose SSO result
 * onActivityResult forwards.
 */
package com.brivazo.search.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.AMUtils;
import com.ixronex.utils.MGDebug;
import com.ixronex.utils.MGPreferenceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IHostService;
import com.brivazo.base.comservice.api.IIndexService;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.businessbasic.R;
import com.brivazo.search.adapter.AttentionListAdapter;
import com.brivazo.search.api.AttentionApi;
import com.brivazo.search.data.AttentionData;
import com.brivazo.search.data.AttentionType;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.user.api.MGOauthApi;
import com.brivazo.user.manager.MGUserManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;
import java.util.Map;

public class AttentionActivity extends MGBaseAct implements PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener {

    private MiniListView mListView;

    /**
     * Set by readParamsFromUri from the URI host; the adapter, the title, the item click rule and
     * the empty views all branch on it.
     */
    private AttentionType mType;
    private AttentionListAdapter mAdapter;
    /**
     * Kept as a string so onSaveInstanceState can store it and onCreate can rebuild the type and
     * parameters from it after recreation.
     */
    private String mUriString;

    /**
     * Query parameters of the launching URI, sent unchanged with every page request.
     */
    private Map<String, String> mParams;
    /**
     * True while a page request is in flight; requestInit and requestMore check it, and the
     * contact upload button ignores taps while it is set.
     */
    private boolean mInRequesting;
    /**
     * Paging cursor taken from result.mbook of each response; requestInit sets it to null so the
     * first page is requested.
     */
    private String mBook;
    /**
     * Last-page flag from the server; while it is true, onLastItemVisible asks for nothing more
     * until a refresh resets it.
     */
    private boolean isEnd;
    /**
     * True until the first load finishes, by success or failure; setEmptyView builds an empty view
     * only while it is true, so the empty view is made at most once.
     */
    private boolean mFirstInit = true;
    /**
     * One-element array handed to the adapter so both share one mutable flag; onPause hides the
     * progress indicator when it is set and then clears it.
     */
    private boolean[] mInWeiboShare = new boolean[] { false };
    private View mEmptyViewButton;
    private TextView mEmptyViewText;
    private View mEmptyContactBtn;
    /**
     * Reload posted after a contact upload, kept so a later tap can replace it and onDestroy can
     * cancel it.
     */
    private Runnable mContactRetry;
	
	public AttentionActivity() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        // After recreation the saved string is used and the intent data is not read again.
        if(savedInstanceState != null){
            mUriString = savedInstanceState.getString("uri");
        }else{
            Intent intent = getIntent();
            if(intent != null){
                Uri uri = intent.getData();
                if(uri != null){
                    mUriString = uri.toString();
                }
            }
        }
        // Order matters: setupViews needs mType and requestInit needs mParams, both set by
        // readParamsFromUri.
        readParamsFromUri();
		setupViews();
		requestInit();
        pageEvent();
	}

    @Override
    public void onPause() {
        if (mInWeiboShare[0]) {
            hideProgress();
        }
        mInWeiboShare[0] = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending contact reload so it cannot start a request after the activity is
        // gone.
        if (mListView != null && mContactRetry != null) {
            mListView.removeCallbacks(mContactRetry);
        }
        super.onDestroy();
    }

    private void readParamsFromUri() {
        if (!TextUtils.isEmpty(mUriString)) {
            // Both the parameters and the host come from the same URI; any host other than
            // weibofriends, including mobilefriends and unknown hosts, selects the contact list.
            mParams = AMUtils.getUriParame(Uri.parse(mUriString));
            String host = Uri.parse(mUriString).getHost();

            if ("mobilefriends".equals(host))
                mType = AttentionType.CONTACT;
            else if ("weibofriends".equals(host))
                mType = AttentionType.WEIBO;
            else mType = AttentionType.CONTACT;
        }
    }

    private void setupViews() {
        mListView = (MiniListView) findViewById(R.id.listView);
        mAdapter = new AttentionListAdapter(mInWeiboShare, this, mType);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        // The footer stays hidden until a loaded page tells whether more pages exist.
        mListView.hideMGFootView();
        mListView.disableDivider();
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position counts the list's header row, so one is subtracted; the first
                // data row arrives as i = 1 and reads adapter item 0.
                AttentionData.AttentionUser user = (AttentionData.AttentionUser) mAdapter.getItem(i - 1);
                if (user == null)
                    return;
                // Because && binds tighter than ||, a row is skipped when it has no user id, or
                // when it is a Weibo row whose user the adapter does not report as registered.
                if (TextUtils.isEmpty(user.userId) || !mAdapter.isUserRegistered(user) && mType == AttentionType.WEIBO)
                    return;

                MG2Uri.toUriAct(AttentionActivity.this, "mgj://user?uid=" + user.userId);
            }
        });

        View back = findViewById(R.id.attention_back_button);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.attention_title);
        title.setText(mType.getValue());
    }

    /**
     * Starts again from the first page by clearing mBook. While another request is running it only
     * ends a pull to refresh.
     */
    private void requestInit(){
        if ((mListView == null) || (mAdapter == null))
            return;
        if (mInRequesting) {
            mListView.onRefreshComplete();
            return;
        }
        mBook = null;
        mInRequesting = true;
        showProgress();
        // mBook is null at this point, so the server returns the first page.
        AttentionApi.getFriendStream(mType, mBook, mParams, new UICallback<AttentionData>() {
            @Override
            public void onSuccess(AttentionData response) {
                hideProgress();
                mInRequesting = false;
                mListView.onRefreshComplete();
                // A null response or result leaves the list and cursor as they were, but the
                // progress, request flag and refresh state are already cleared above.
                if (response == null || response.getResult() == null)
                    return;
                isEnd = response.getResult().isEnd;
                mBook = response.getResult().mbook;
                // The first page goes through setData, while later pages go through addDatas in
                // requestMore.
                mAdapter.setData(response);
                if (mAdapter.getCount() == 0) {
                    setEmptyView();
                    // Passing -1, which never equals 40072, gives the Weibo empty view its
                    // no-friends text with the bind button hidden.
                    changeEmptyViewContentIfNeed(-1);
                } else {
                    mListView.hideEmptyView();
                }
                // A page that is not the last but leaves fewer than 10 rows fetches the next page
                // at once to fill the screen; for example, 4 rows with isEnd false call
                // requestMore, which is not blocked because mInRequesting was cleared above.
                if (isEnd) {
                    mListView.showMGFootViewWhenNoMore();
                } else if (mAdapter.getCount() < 10) {
                    requestMore();
                    if (mFirstInit) {
                        // On the first load the footer stays hidden during that extra request.
                        mListView.hideMGFootView();
                    }
                } else {
                    mListView.showMGFootView();
                }
                mFirstInit = false;
            }

            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                mListView.onRefreshComplete();
                // The empty view changes only when no rows are shown, and the failure code reaches
                // changeEmptyViewContentIfNeed so 40072 can show the bind button.
                if (mAdapter.getCount() == 0) {
                    setEmptyView();
                    changeEmptyViewContentIfNeed(code);
                }
                mFirstInit = false;
                mInRequesting = false;
            }
        });
    }


    /**
     * Loads the page after mBook and appends it; returns at once if any request is running, and
     * shows no progress of its own.
     */
    private void requestMore(){
        if (mInRequesting)
            return;

        mInRequesting = true;
        AttentionApi.getFriendStream(mType, mBook, mParams, new UICallback<AttentionData>() {
            @Override
            public void onSuccess(AttentionData response) {
                hideProgress();
                mInRequesting = false;
                if (response == null || response.getResult() == null)
                    return;
                isEnd = response.getResult().isEnd;
                mBook = response.getResult().mbook;

                mAdapter.addDatas(response);
                if (isEnd) {
                    mListView.showMGFootViewWhenNoMore();
                } else if (mAdapter.getCount() < 10) {
                    requestMore();
                    mListView.hideMGFootView();
                } else {
                    mListView.showMGFootView();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only the flag is cleared; mBook stays, so the next scroll to the end asks for
                // the same page again.
                mInRequesting = false;
            }
        });
    }

    private void setEmptyView() {
        // Only the first load builds an empty view; later empty results keep the one built then.
        if (mFirstInit) {
            if (mType == AttentionType.CONTACT){
                // Inflated against the list for layout parameters but not attached; setEmptyView
                // hands it to the list.
                View contactTipLayout = getLayoutInflater().inflate(R.layout.view_contact_empty, mListView, false);
                mEmptyContactBtn = contactTipLayout.findViewById(R.id.contact_empty_button);
                mEmptyContactBtn.setOnClickListener(this);
                mListView.setEmptyView(contactTipLayout);

            }else if (mType == AttentionType.WEIBO) {
                View view = getLayoutInflater().inflate(R.layout.view_weibo_empty, mListView, false);
                // The text and button are kept so changeEmptyViewContentIfNeed can switch them
                // after a load.
                mEmptyViewText = (TextView) view.findViewById(R.id.weibo_empty_text);
                mEmptyViewButton = view.findViewById(R.id.weibo_empty_button);
                mEmptyViewButton.setOnClickListener(this);
                mListView.setEmptyView(view);

            }
        }
    }

    private void changeEmptyViewContentIfNeed(int errorCode) {
        // Only the Weibo empty view has content to switch, and nothing changes if it was never
        // built.
        if (mType != AttentionType.WEIBO)
            return;
        if (mEmptyViewText == null || mEmptyViewButton == null)
            return;

        // 40072 时显示绑定微博按钮
        if (errorCode == 40072) {
            mEmptyViewText.setText("绑定新浪微博，查找更多好友");
            mEmptyViewButton.setVisibility(View.VISIBLE);
        } else {
            mEmptyViewText.setText("你还没有微博好友哦");
            mEmptyViewButton.setVisibility(View.GONE);
        }

    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("uri", mUriString);
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.attention_back_button) {
            finish();
        } else if (id == R.id.weibo_empty_button) {
            bindWeibo();
        } else if (id == R.id.contact_empty_button) {
            // The upload runs only for a logged-in user with no request in flight; other taps do
            // nothing.
            if (mInRequesting || !MGUserManager.getInstance(this).isLogin()) {
                return;
            }
            String uid = MGUserManager.getInstance(this).getUid();
            if (TextUtils.isEmpty(uid)) {
                // An empty uid is replaced by a fixed fallback before the upload.
                uid = "unknow";
            }

            showProgress();
            IHostService hostService = (IHostService) MGJComServiceManager.getComService("mgj_com_service_host");
            hostService.updateUserContact(this, uid);
            // 上传通讯录后延迟重新请求
            mListView.removeCallbacks(mContactRetry);
            mContactRetry = new Runnable() {
                @Override
                public void run() {
                    // Re-reads the parameters from the URI, then requestInit reloads from the
                    // first page.
                    readParamsFromUri();
                    requestInit();
                }
            };
            // The reload runs 12000 ms, that is 12 seconds, after the tap.
            mListView.postDelayed(mContactRetry, 12000);
        }
    }

    /**
     * Starts the Sina login through the login service; its result reaches MyAuthListener once
     * onActivityResult passes it to the SSO handler.
     */
    private void bindWeibo() {
        ILoginService loginService = (ILoginService) MGJComServiceManager.getComService("mgj_com_service_login");
        loginService.sinaSDKLogin(AttentionActivity.this, new MyAuthListener());
    }

    /**
     * Turns a successful Weibo authorization into a server-side binding of the account.
     */
    private class MyAuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session is bound; an invalid token is just logged.
            if (mAccessToken.isSessionValid()) {
                // The token fields are copied from the callback bundle into the map that bindSina
                // sends.
                Map<String, String> tokenResponse = new HashMap<String, String>();
                tokenResponse.put("access_token", values.getString("access_token"));
                tokenResponse.put("uid", values.getString("uid"));
                tokenResponse.put("expires_in", values.getString("expires_in"));
                tokenResponse.put("remind_in", values.getString("remind_in"));
                tokenResponse.put("userName", values.getString("userName"));
                PinkToast.makeText(AttentionActivity.this, R.string.weibo_auth_success, Toast.LENGTH_SHORT).show();
                MGOauthApi.getInstance().bindSina(tokenResponse, new UICallback<MGBaseData>() {
                    @Override
                    public void onSuccess(MGBaseData loginData) {
                        // A non-null result sets both preference flags, tells the index service to
                        // hide its bind prompt and closes this screen; a failed bind does nothing.
                        if (loginData != null) {
                            MGPreferenceManager.instance().setBoolean("key_disable_guide_login", true);
                            MGPreferenceManager.instance().setBoolean("key_disable_guide_bind", true);
                            IIndexService indexService = (IIndexService) MGJComServiceManager.getComService("mgj_com_service_index");
                            indexService.onHideBind();
                            mListView.hideEmptyView();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            } else {
                MGDebug.d("access token invalid");
            }
        }

        @Override
        public void onCancel() {
            MGDebug.d("cancel");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            MGDebug.d("weibo " + e.getMessage());
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        requestInit();
    }

    @Override
    public void onLastItemVisible() {
        // Scrolling to the last row loads more unless the last page arrived; requestMore itself
        // drops the call if a request is running.
        if(!isEnd)
            requestMore();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // The Weibo SSO flow reports through this activity's result, so it is passed to the login
        // service's handler whenever one exists.
        ILoginService loginService = (ILoginService) MGJComServiceManager.getComService("mgj_com_service_login");
        SsoHandler ssoHandler = loginService.getSsoHandler();
    	if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}

package com.bellano.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.bellano.MGContext;
import com.bellano.api.RequestTracker;
import com.brivazo.woodpecker.PtpPage;

import java.util.ArrayList;

/**
 * The base of the app's fragments: progress and keyboard go through the hosting screen, when it is
 * one of the app's base activities.
 */
public class MGBaseFragment extends Fragment {

    /** The page this fragment reports, the page before it and the path of pages before that. */
    protected String mPageUrl;
    protected String mReferUrl;
    protected ArrayList<String> mReferUrls;
    /** Set by a fragment whose host reports the page, so the fragment reports none itself. */
    protected boolean mNoPageEvent;
    protected PtpPage mPtpPage;

    public enum FRAGMENT_STATUS {
        START, RESUME, PAUSE, STOP
    }

    /** Where the fragment is in its life, as the screens' ACT_STATUS. */
    protected FRAGMENT_STATUS mStatus;

    @Override
    public void onStart() {
        super.onStart();
        mStatus = FRAGMENT_STATUS.START;
    }

    @Override
    public void onResume() {
        super.onResume();
        mStatus = FRAGMENT_STATUS.RESUME;
    }

    @Override
    public void onPause() {
        super.onPause();
        mStatus = FRAGMENT_STATUS.PAUSE;
    }

    @Override
    public void onStop() {
        super.onStop();
        mStatus = FRAGMENT_STATUS.STOP;
    }
    /** The route that opened the hosting screen (its intent's data), read when the fragment is created. */
    protected android.net.Uri mUri;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null && activity.getIntent() != null) {
            mUri = activity.getIntent().getData();
        }
    }

    /** Keeps exactly five refer urls: short lists padded at the front with "", long ones lose their oldest. */
    protected void fillRefs() {
        if (mReferUrls == null) {
            mReferUrls = new ArrayList<String>();
        }
        while (mReferUrls.size() < 5) {
            mReferUrls.add(0, "");
        }
        while (mReferUrls.size() > 5) {
            mReferUrls.remove(0);
        }
    }

    /** Hands a request id to the hosting screen, which cancels its requests when it closes. */
    public void addIdToQueue(Integer id) {
        Activity activity = getActivity();
        if (activity instanceof RequestTracker) {
            ((RequestTracker) activity).addIdToQueue(id);
        }
    }

    /**
     * Reports that this fragment's page, url, shows, after mReferUrl and the path mReferUrls; a
     * fragment whose host reports the page (mNoPageEvent) reports none.
     */
    protected void pageEvent(String url) {
        if (mNoPageEvent || android.text.TextUtils.isEmpty(url)) {
            return;
        }
        mPageUrl = url;
        fillRefs();
        com.brivazo.collectionpipe.dispatch.PathStatisticsProxy.getInstance().addRefs(url, mReferUrl, mReferUrls);
        com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe.getInstance().page(url, mReferUrl, mReferUrls, null);
    }

    private MGContext host() {
        Activity activity = getActivity();
        return activity instanceof MGContext ? (MGContext) activity : null;
    }

    public void showProgress() {
        MGContext host = host();
        if (host != null) {
            host.showProgress();
        }
    }

    public void hideProgress() {
        MGContext host = host();
        if (host != null) {
            host.hideProgress();
        }
    }

    public void showKeyboard() {
        MGContext host = host();
        if (host != null) {
            host.showKeyboard();
        }
    }

    public void hideKeyboard() {
        MGContext host = host();
        if (host != null) {
            host.hideKeyboard();
        }
    }
}

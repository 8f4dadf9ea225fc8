package com.brivazo.vwcheaper.me.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.fragment.MGBaseFragment;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.databinding.MeLayoutBinding;
import com.brivazo.vwcheaper.me.viewmodel.MeViewModel;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * 我的Fragment.外壳
 */
public class MeFragment extends MGBaseFragment{

    /**
     * Cached across onCreateView calls, so the layout is inflated and the view model built only
     * once per fragment instance.
     */
    private View rootView;
    /**
     * Created in the first onCreateView and null before that. refreshIfLoaded assumes the view
     * has already been created.
     */
    private MeViewModel presenter;
    // PathStatistics related field BEGIN vvvvvv
    private boolean hasReferUri;
    // PathStatistics related field END ^^^^^^

    public MeFragment() {
        // Never executed; references BreakPreverified for the hotpatch build
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registering here means onEvent can arrive before the first onCreateView. That is why
        // onEvent checks presenter for null.
        MgEventHelper.getBus().register(this);
        // PathStatistics related Method BEGIN vvvvvv
        if(bundle != null && !TextUtils.isEmpty(bundle.getString("referuri"))) {
            // Set only when the restored bundle has a non-empty "referuri". The next onCreateView
            // then keeps the restored referrer fields instead of reading PathStatisticsProxy.
            hasReferUri = true;
            mReferUrl = bundle.getString("referuri");
            mReferUrls = bundle.getStringArrayList("referuris");
        }
        // PathStatistics related Method END ^^^^^^
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates. Later calls skip straight to loadIfNeeded and return the
        // same cached view.
        if(rootView == null) {
            MeLayoutBinding bind = DataBindingUtil.inflate(inflater, R.layout.me_layout, container, false);
            rootView = bind.getRoot();
            presenter = new MeViewModel(bind, new MeViewModel.ProgressListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void showProgress() {
                    MeFragment.this.showProgress();
                }

                @Override
                public void hideProgress() {
                    MeFragment.this.hideProgress();
                }
            });
        }
        // Runs on each view creation, but a request is made only while MeViewModel has no
        // successful load. After a failure, loaded is false, so the next onCreateView retries.
        presenter.loadIfNeeded();
        // PathStatistics related Method BEGIN vvvvvv
        if(hasReferUri) {
            // One-shot: the restored referrer serves only the first view creation. Later ones take
            // current_url from PathStatisticsProxy.
            hasReferUri = false;
        } else {
            mReferUrl = PathStatisticsProxy.getInstance().get("current_url");
            // 这里必须clone, 不然后面的add会修改共享的refs列表
            mReferUrls = (ArrayList<String>)PathStatisticsProxy.getInstance().getRefs().clone();
            // The current url ends up both as mReferUrl and as the last element of the copied refs
            // list. For example, refs [a, b] with current_url c give mReferUrls [a, b, c].
            mReferUrls.add(mReferUrl);
            fillRefs();
        }
        // Sent on every onCreateView, after the referrer fields have been set for this view
        // creation.
        pageEvent("go://mine");
        // PathStatistics related Method END ^^^^^^
        return rootView;
    }

    @Subscribe
    public void onEvent(Intent intent) {
        // Events can arrive between onCreate and the first onCreateView, when presenter is still
        // null. Such events, and intents without an action, are dropped.
        if(intent == null || intent.getAction() == null || presenter == null) {
            return;
        }
        String event = intent.getAction();
        switch (event) {
            // All five actions fall through to the same reload. Any other action is ignored.
            case "profile_updata":
            case "event_login_success":
            case "event_regist_success":
            case "event_logout_success":
            case "refresh_profile":
                presenter.loadUserHome();
                break;
            default:break;
        }
    }

    public void refreshIfLoaded() {
        // Before the first successful load nothing happens here, because loadIfNeeded in
        // onCreateView covers that case.
        if (presenter.isLoaded()) {
            presenter.loadUserHome();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MgEventHelper.getBus().unregister(this);
    }
}

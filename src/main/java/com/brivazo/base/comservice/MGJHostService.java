package com.brivazo.base.comservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivazo.base.comservice.api.IHostService;
import com.brivazo.base.data.search.SearchEtHintTips;
import com.brivazo.base.data.search.SearchIndexData;
import com.brivazo.base.utils.BaseWelcome;

import java.util.List;
import java.util.Random;

/**
 * The host app's service ("mgj_com_service_host"): it keeps the search index that the search
 * entrance fetched and the hint chosen for the search box. The app has no floating window, contact
 * upload or welcome of its own, so those calls report that nothing was done.
 */
public class MGJHostService implements IHostService {

    private SearchIndexData mSearchIndexData;
    private SearchEtHintTips mCurrentHint;
    private final Random mRandom = new Random();

    @Override
    public boolean stopFloatService(Context context) {
        return false;
    }

    @Override
    public boolean startFloatService(Context context) {
        return false;
    }

    @Override
    public String getChannelInfo(Context context) {
        return "";
    }

    @Override
    public Drawable[] getSearchIcons() {
        return null;
    }

    @Override
    public SearchIndexData getSearchIndexDataService() {
        return mSearchIndexData;
    }

    @Override
    public boolean updateSearchIndexDataService(SearchIndexData indexData) {
        mSearchIndexData = indexData;
        return indexData != null;
    }

    /** Picks one of the index's hints at random; it stays the current hint until the next pick. */
    @Override
    public SearchEtHintTips getRandomSearchHintService() {
        if (mSearchIndexData == null) {
            return null;
        }
        List<SearchEtHintTips> tips = mSearchIndexData.getResult().getTips();
        if (tips.isEmpty()) {
            return null;
        }
        mCurrentHint = tips.get(mRandom.nextInt(tips.size()));
        return mCurrentHint;
    }

    @Override
    public SearchEtHintTips getCurrentSearchHintService() {
        return mCurrentHint;
    }

    @Override
    public boolean updateUserContact(Context context, String userId) {
        return false;
    }

    @Override
    public BaseWelcome getWelcome(Activity act) {
        return null;
    }

    @Override
    public boolean hideRedDot(Activity rootAct) {
        return false;
    }

    @Override
    public boolean toogle(Activity rootAct) {
        return false;
    }
}

/*
 * Shows images full screen in a swipeable pager with a "position/total" counter. The image URL
 * list, two per-image tag lists and the start index are read from MG2UriCache under the
 * ZOOM_WATCH_* keys. If reading them throws, a single image from the activity URI's imageUrl
 * parameter is used instead. The list and index are then checked before the adapter gets its data,
 * and an invalid list or index shows an error toast and leaves the pager empty.
 */
package com.brivazo.detail.component.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2UriCache;
import com.bellano.view.PinkToast;
import com.brivazo.base.view.MGViewPager;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.adapter.ZoomWatchAdapter;
import com.brivazo.transformer.data.external.DetailLightlyTagData;
import com.brivazo.transformer.data.external.PreTagData;

import java.util.ArrayList;
import java.util.List;

public class MGZoomWatchAct extends MGBaseAct {
    /**
     * Keys under which the opening code is expected to place this screen's data in MG2UriCache.
     */
    public static final String ZOOM_WATCH_TAGS = "zoom_watch_tags";
    public static final String ZOOM_WATCH_LIGHTLY_TAGS = "zoom_watch_lightly_tags";
    public static final String ZOOM_WATCH_LIST = "zoom_watch_list";
    public static final String ZOOM_WATCH_INDEX = "zoom_watch_index";
    public static final String ZOOM_WATCH_PUBLISH_NAME = "zoom_watch_publish_name";
    private MGViewPager mViewPager;
    private ZoomWatchAdapter mAdapter;
    private TextView mNumber;
    private List<String> mImageList;
    private List<List<PreTagData>> mOldTagsList;
    private List<List<DetailLightlyTagData>> mLightlyTagsList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.detail_zoom_watch_ly);
        mViewPager = (MGViewPager)findViewById(R.id.view_pager);
        mNumber = (TextView)findViewById(R.id.indicator_text);

        mAdapter = new ZoomWatchAdapter(this);
        mViewPager.setAdapter(mAdapter);

        // Stays 0 on the URI fallback, which has exactly one image.
        int index = 0;
        try {
            mImageList = (List<String>)MG2UriCache.instance().get(ZOOM_WATCH_LIST);
            mOldTagsList = (List<List<PreTagData>>)MG2UriCache.instance().get(ZOOM_WATCH_TAGS);
            mLightlyTagsList = (List<List<DetailLightlyTagData>>)MG2UriCache
                    .instance().get(ZOOM_WATCH_LIGHTLY_TAGS);
            // A missing or wrongly typed entry makes a cast or the unboxing of index throw. That
            // sends control to the URI fallback.
            index = (Integer)MG2UriCache.instance().get(ZOOM_WATCH_INDEX);
        } catch (Exception e) {
            // The fallback shows the single imageUrl query value. Without a URI or that value,
            // onCreate returns with an empty pager.
            if (mUri != null) {
                String imgUrl = mUri.getQueryParameter("imageUrl");
                if (TextUtils.isEmpty(imgUrl)) {
                    return;
                } else {
                    mImageList = new ArrayList<String>(1);
                    mImageList.add(imgUrl);
                }
            } else {
                return;
            }
        }
        // Rejects a missing or empty list and any index outside 0 to size-1. For example, index 3
        // with 3 images is refused.
        if (mImageList == null || mImageList.size() == 0 || index < 0 || index >= mImageList.size()) {
            PinkToast.makeText(this, "\u6570\u636e\u51fa\u9519\uff01", Toast.LENGTH_SHORT).show();
            return;
        }
        // A single image needs no counter.
        if (mImageList.size() == 1) {
            mNumber.setVisibility(View.GONE);
        }
        // Null tag lists are replaced with empty lists, so the adapter always receives non-null
        // lists.
        mAdapter.setData(mImageList,
                mOldTagsList == null ? new ArrayList<List<PreTagData>>() : mOldTagsList,
                mLightlyTagsList == null ? new ArrayList<List<DetailLightlyTagData>>()
                        : mLightlyTagsList);
        mViewPager.setCurrentItem(index);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 0 of 5 images shows "1/5".
                mNumber.setText((position + 1) + "/" + mImageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is attached after setCurrentItem, so the counter for the starting image is
        // written here.
        mNumber.setText((index + 1) + "/" + mImageList.size());

        pageEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is created before any early return in onCreate, so it exists on every path
        // that reaches this point.
        mAdapter.cleanUp();
    }
}

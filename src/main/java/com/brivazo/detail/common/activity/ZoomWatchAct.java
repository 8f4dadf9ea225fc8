/*
 * Full-screen image viewer. onCreate reads image URLs, per-image tag lists, lightly-tag lists and
 * a start index from the shared MG2UriCache. If that fails, it falls back to a single imageUrl
 * query parameter on the launch URI. Once the index is checked against the list, it fills a
 * ZoomPhotoPagerAdapter, opens the pager at that index and keeps a one-based "current/total"
 * counter in step with swipes. onDestroy releases the adapter.
 */
package com.brivazo.detail.common.activity;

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
import com.brivazo.detail.common.photo.ZoomPhotoPagerAdapter;
import com.brivazo.transformer.data.external.DetailLightlyTagData;
import com.brivazo.transformer.data.external.PreTagData;

import java.util.ArrayList;
import java.util.List;

public class ZoomWatchAct extends MGBaseAct {
    public static final String KEY_LIST = "zoom_watch_list";
    public static final String KEY_TAGS = "zoom_watch_tags";
    public static final String KEY_INDEX = "zoom_watch_index";
    public static final String KEY_LIGHTLY_TAGS = "zoom_watch_lightly_tags";
    public static final String KEY_PUBLISH_NAME = "zoom_watch_publish_name";
    protected MGViewPager viewPager;
    protected TextView indexText;
    protected ZoomPhotoPagerAdapter adapter;

    protected List<String> imageUrls;
    protected List<List<com.brivazo.transformer.data.external.PreTagData>> tags;

    protected List<List<DetailLightlyTagData>> lightlyTags;

    /**
     * Zero-based start page. It must satisfy 0 <= mIndex < imageUrls.size(), or onCreate stops
     * after a toast.
     */
    protected int mIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968690);

        viewPager = (MGViewPager) findViewById(2131689950);
        indexText = (TextView)findViewById(2131690042);
        adapter = new ZoomPhotoPagerAdapter(this);
        viewPager.setAdapter(adapter);

        // Any exception here, such as a cast mismatch or unboxing a missing index to int, drops to
        // the URI fallback. Values read before the failure stay set, imageUrls is replaced, and
        // mIndex stays 0 if its read never finished.
        try{
            imageUrls = (List<String>) MG2UriCache.instance().get(KEY_LIST);
            tags = (List)MG2UriCache.instance().get(KEY_TAGS);
            lightlyTags = (List)MG2UriCache.instance().get(KEY_LIGHTLY_TAGS);
            mIndex = (Integer)MG2UriCache.instance().get(KEY_INDEX);
        } catch (Exception ex){
            // Without a URI or an imageUrl parameter, onCreate returns with an empty pager and
            // shows no message.
            if (mUri == null) {
                return;
            }
            final String url = mUri.getQueryParameter("imageUrl");
            if (TextUtils.isEmpty(url)){
                return ;
            }
            imageUrls = new ArrayList<String>(1);
            imageUrls.add(url);
        }

        if (imageUrls == null || imageUrls.size() == 0 || mIndex < 0 || mIndex >= imageUrls.size()){
            PinkToast.makeText(this,"数据出错！",Toast.LENGTH_SHORT).show();
            return ;
        }

        // A lone image needs no position counter.
        if(imageUrls != null && imageUrls.size() == 1){
            indexText.setVisibility(View.GONE);
        }

        // Null tag lists become empty lists, so the adapter receives non-null collections.
        adapter.setData(imageUrls, tags == null?new ArrayList<List<com.brivazo.transformer.data.external.PreTagData>>():tags,lightlyTags == null?new ArrayList<List<DetailLightlyTagData>>():lightlyTags);
        viewPager.setCurrentItem(mIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // The counter is one-based: selecting page 0 of 3 shows "1/3".
                indexText.setText((arg0 + 1) + "/" + imageUrls.size());
            }
        });
        indexText.setText((mIndex + 1) + "/" + imageUrls.size());
        pageEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is assigned before any early return in onCreate, so it is set here even when
        // loading failed.
        adapter.cleanUp();
    }
}

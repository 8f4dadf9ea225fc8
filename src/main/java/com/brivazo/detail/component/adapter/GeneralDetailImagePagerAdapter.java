/*
 * Pages through a product's top images in a ViewPager, drawing each one with its tag data in a
 * Stage4Detail view. Pages are kept in a cache keyed by position so a revisited page can reuse its
 * view, and every page is rebuilt with the current image, tags and size each time it is
 * instantiated. Tapping a tag opens that tag's jump link. Tapping a page puts all image URLs, both
 * tag lists and the tapped position into MG2UriCache under fixed keys, then opens the zoom-watch
 * page.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.bellano.util.MG2UriCache;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.base.view.stage.Stage4Detail;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.activity.MGDetailActivity;
import com.brivazo.detail.component.util.UrlTranslation;
import com.brivazo.detail.component.view.BuyerDotImageView;
import com.brivazo.detail.coreapi.data.DetailTopImage;
import com.brivazo.transformer.data.external.DetailLightlyTagData;
import com.brivazo.transformer.data.external.PreTagData;
import com.brivazo.transformer.view.listener.SpiritListener;
import com.brivazo.transformersdk.LightlyTag;
import com.brivazo.transformersdk.Spirit;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.List;

public class GeneralDetailImagePagerAdapter extends PagerAdapter implements View.OnClickListener{

    private List<DetailTopImage> mImageList;
    private Context mContext;
    /**
     * Views by page position; created on the first instantiateItem, filled there and pruned in
     * destroyItem.
     */
    private SparseArray<View>  mArray;
    private int mTopLimit;
    private int mBottomLimit;
    /**
     * Height of the build rect; stays 0 until setChildViewWidthHeight is called.
     */
    private int mImageRealHeight;
    private int mImageRealWidth;


    public GeneralDetailImagePagerAdapter(Context context) {
        mContext = context;
        // Width defaults to the screen width until setChildViewWidthHeight overrides it.
        mImageRealWidth = ScreenTools.instance(mContext).getScreenWidth();
    }

    /**
     * 设置总行的上下边距
     */
    public void setTopBottomLimit(int top, int bottom) {
        mTopLimit = top;
        mBottomLimit = bottom;
    }

    /**
     * Both values form the Rect passed to Stage4Detail.build, so call this before pages are
     * instantiated, or call setImages again afterwards so that POSITION_NONE forces every page to
     * be rebuilt.
     */
    public void setChildViewWidthHeight(int width, int height) {
        mImageRealWidth = width;
        mImageRealHeight = height;
    }

    public void setImages(List<DetailTopImage> list) {
        mImageList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mArray == null) {
            mArray = new SparseArray<View>();
        }

        View view;
        if (mImageList == null) {
            view = new View(mContext);
        } else {
            view = mArray.get(position);
            // A cached view is reused only when it is a Stage4Detail; anything else is replaced
            // with a new one.
            if (view == null ||!(view instanceof Stage4Detail)) {
                view = new Stage4Detail(mContext);
                ((Stage4Detail) view).setBackgroundResource(R.drawable.detail_default_item_bg_large);
                view.setOnClickListener(this);
            }
            DetailTopImage image = mImageList.get(position);
            ((Stage4Detail) view).setOnTagClickListener(new SpiritListener() {
                @Override
                public void onSpiritSelected(Spirit spirit) {
                    if(spirit != null && spirit instanceof LightlyTag) {
                        LightlyTag tag = (LightlyTag) spirit;
                        Object obj = tag.saveData();
                        if(obj != null && obj instanceof DetailLightlyTagData) {
                            DetailLightlyTagData jumpData = (DetailLightlyTagData)obj;
                            if(!TextUtils.isEmpty(jumpData.getJumpLink())) {
                                MG2Uri.toUriAct(mContext,jumpData.getJumpLink());
                            }
                        }

                    }
                }
            });

            ((Stage4Detail) view).build(new Rect(0, 0, mImageRealWidth, mImageRealHeight), image.img, image.getTagInfo(), image.getTags());
            view.setOnClickListener(this);
            // The position is read back in onClick as the zoom page's starting index.
            view.setTag(position);
            mArray.put(position, view);
            container.addView(view);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 ==arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = mArray.get(position);
        if (v != null) {
            if (v instanceof BuyerDotImageView) {
                ((BuyerDotImageView) v).stopAnimListener();
            }
            container.removeView(v);
            // Once six or more pages are cached, a destroyed page is dropped from the cache; with
            // five or fewer it stays and can be reused when the user swipes back.
            if(mArray.size() > 5) {
                mArray.remove(position);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page after
        // notifyDataSetChanged, so images passed to setImages are rebuilt.
        return POSITION_NONE;
    }


    @Override
    public void onClick(View v) {
        // The analytics event id depends on whether the host is MGDetailActivity.
        if (mContext instanceof MGDetailActivity) {
            MGVegetaGlass.instance().event("01003");
        } else {
            MGVegetaGlass.instance().event("17003");
        }

        if (mImageList != null && mImageList.size() != 0) {
            // The three lists are filled in step, so index i in each refers to the same image.
            List<String> images = new ArrayList<String>(mImageList.size());
            List<List<PreTagData>> tags = new ArrayList<List<PreTagData>>(mImageList.size());
            List<List<DetailLightlyTagData>> tags1 = new ArrayList<List<DetailLightlyTagData>>(mImageList.size());
            for (DetailTopImage i : mImageList) {
                images.add(i.img);
                tags.add(i.getTagInfo());
                tags1.add(i.getTags());
            }
            MG2UriCache.instance().put("zoom_watch_list", images);
            MG2UriCache.instance().put("zoom_watch_tags", tags);
            MG2UriCache.instance().put("zoom_watch_lightly_tags", tags1);
            MG2UriCache.instance().put("zoom_watch_index", v.getTag());
            MG2Uri
                    .toUriAct(
                            mContext,
                            UrlTranslation.translateUrl(IDetailService.PageUrl.ZOOM_WATCH_PAGE));
        }
    }

}

/*
 * Pages through a product's top images, with an optional video cover placed first.
 * setVideoAndImages builds the url list and the video offset, and instantiateItem creates or
 * reuses a WebImageView for each image page. A click goes through the DefaultPPT click aspect to
 * openZoomWatch, which caches the full list and the clicked page's index and then opens the zoom
 * page. Image views are recycled through a stack that destroyItem fills and instantiateItem
 * drains.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.bellano.util.MG2UriCache;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.detail.component.e.SchemeUtil;
import com.brivazo.detail.coreapi.data.GoodsVideoData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TopWindowPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Holds only WebImageViews taken off the pager. Each keeps its click listener, so a popped
     * view needs only a new url and tag.
     */
    private Stack<View> recycledViews;
    private GoodsVideoData video;
    private List<String> imageUrls;
    /**
     * 1 when a video cover sits at index 0 of imageUrls, otherwise 0. Pages below this index get
     * no image view.
     */
    private int videoOffset;
    private int imageWidth;
    private int imageHeight;

    private Context mContext;

    private static JoinPoint.StaticPart clickStaticPart = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsTopWindowPagerAdapter.java", TopWindowPagerAdapter.class);
        clickStaticPart = factory.makeSJP("method-execution", factory
                .makeMethodSig(
                        "1",
                        "onClick",
                        "com.brivazo.detail.component.adapter.GoodsTopWindowPagerAdapter",
                        "android.view.View", "v", "",
                        "void"), 144);
    }

    static {
        initJoinPoints();
    }

    public TopWindowPagerAdapter(Context context) {
        // Never executed; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        recycledViews = new Stack<View>();
        mContext = context;
    }

    public void setVideoAndImages(GoodsVideoData video, List<String> imageUrls) {
        this.video = video;
        this.imageUrls = imageUrls;
        // A null list becomes an empty one, so later indexing and the cover insert work with no
        // images.
        if (this.imageUrls == null) {
            this.imageUrls = new ArrayList<String>();
        }
        if (this.video != null) {
            // The cover goes in at index 0 of the given list itself. With a video and two images
            // the pager has three pages and videoOffset is 1.
            this.imageUrls.add(0, this.video.cover);
        }
        this.videoOffset = (video == null ? 0 : 1);
        notifyDataSetChanged();
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View result = null;
        // For the video page, position 0 with videoOffset 1, nothing is added to the container and
        // null is returned.
        if (position >= videoOffset) {
            if (!recycledViews.isEmpty()) {
                result = recycledViews.pop();
            } else {
                result = new WebImageView(mContext);
                ((WebImageView) result).setScaleType(ImageView.ScaleType.CENTER_CROP);
                result.setBackgroundResource(R.drawable.bg_gray_placeholder2);
                result.setOnClickListener(this);
            }
            String imageUrl = imageUrls.get(position);
            ThumbnailHelper.Result thumbnail = ThumbnailHelper.thumbnailByHeight(
                    mContext, imageUrl, ScreenTools.getInstance().getScreenWidth());
            ((WebImageView) result).setImageUrl(thumbnail.getMatchUrl());
            // The tag holds the page index, which openZoomWatch hands on as the zoom page's
            // starting index.
            result.setTag(position);
            container.addView(result);
        }
        return result;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Only image views are recycled, the same kind that instantiateItem creates.
        if (view instanceof WebImageView) {
            recycledViews.push(view);
            container.removeView(view);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so existing
        // pages pick up new urls.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View v) {
        JoinPoint cj = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(cj);
        DefaultPPT.aspectOf().aroundClick(
                new TopWindowClickClosure(new Object[] {
                        this, v, cj}).linkClosureAndJoinPoint(69648));
    }

    final static void openZoomWatch(TopWindowPagerAdapter topWindowPagerAdapter, View v, JoinPoint joinPoint) {
        // 大图
        MGVegetaGlass.instance().event("01003");
        // The event is logged before this check, so it is recorded even when there are no images.
        if (topWindowPagerAdapter.imageUrls == null || topWindowPagerAdapter.imageUrls.size() == 0) {
            return;
        }
        // A separate copy is cached, so later changes to imageUrls do not reach the zoom page.
        List<String> model = new ArrayList<String>(topWindowPagerAdapter.imageUrls.size());
        for (String image : topWindowPagerAdapter.imageUrls) {
            model.add(image);
        }
        MG2UriCache.instance().put("zoom_watch_list", model);
        MG2UriCache.instance().put("zoom_watch_index", v.getTag());
        MG2Uri.toUriAct(v.getContext(),
                SchemeUtil.translateUrl(IDetailService.PageUrl.ZOOM_WATCH_PAGE));
    }
}

/*
 * Shows a looping carousel of ImageData items on top of AutoScrollViewPager. setBannerData stores
 * the list and installs a BannerAdapter sized to it, then notifyDataSetChanged takes the banner's
 * aspect ratio from the first image. Each page comes from the BannerViewFactory if one is set.
 * Otherwise it is a WebImageView that loads a thumbnail URL or a drawable resource and reports
 * clicks through notifyItemClick.
 */
package com.brivazo.uikit.autoscroll.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.adapter.AutoScrollViewAdapter;

import java.util.List;

/**
 * 对于banner,默认显示的是图片,如果需要自定义,则需要调用 {@link AutoScrollBanner#setFactory(BannerViewFactory)} 方法
 */

public class AutoScrollBanner extends AutoScrollViewPager {
    /**
     * Real items: its size is the real page count, and the adapter's index argument indexes into
     * it.
     */
    private List<? extends ImageData> data;
    /**
     * Height divided by width of the first image, compared against every image to pick its scale
     * type.
     */
    private float aspectRatio;
    private BannerViewFactory factory;

    public AutoScrollBanner(Context context) {
        this(context, null);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBannerData(List<? extends ImageData> data) {
        // Skipped only when the new list is null or empty and the banner is already empty, so an
        // empty update still clears a populated banner. getRealCount here still reads the old
        // list.
        if ((data != null && data.size() != 0) ||
            getRealCount() > 0) {
            this.data = data;
            // Compares the new count with the pages a ViewPager keeps around the current one. With
            // offscreen limit 1 that is 3, so 4 images need fill and 3 do not.
            boolean needsFill=getRealCount()>(((ViewPager)getItemView()).getOffscreenPageLimit()*2+1);
            // An empty or null list installs a null adapter, which removes the pages.
            BannerAdapter adapter = getRealCount() <= 0 ? null :
                    new BannerAdapter(getRealCount(), loopEnabled,needsFill);
            super.setAdapter(adapter);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void notifyDataSetChanged(boolean repeat) {
        if (data != null && data.size() > 0) {
            ImageData firstImg = data.get(0);
            if (firstImg.getW() != 0 && firstImg.getH() != 0) {
                // For example, a 600x300 first image gives 0.5. A first image without a size keeps
                // the previous ratio.
                this.aspectRatio = (float) firstImg.getH() / firstImg.getW();
            }
        }
        super.notifyDataSetChanged(repeat);
    }

    /**
     * 实际数据数量
     */
    @Override
    protected int getRealCount() {
        return data == null ? 0 : data.size();
    }

    public void setFactory(BannerViewFactory factory) {
        this.factory = factory;
    }

    public interface BannerViewFactory {
        View createView(ViewGroup parent, int position, ImageData data);
    }

    private class BannerAdapter extends AutoScrollViewAdapter {
        public BannerAdapter(int count, boolean loopEnabled,boolean needsFill) {
            super(count, loopEnabled,needsFill);
        }

        @Override
        protected View createView(ViewGroup parent, View reuseView, int index) {
            final ImageData iamgeData = data.get(index);
            return factory != null ? factory.createView(parent, index, iamgeData) : createImageView(index, iamgeData);
        }

        private View createImageView(final int index, ImageData image) {
            WebImageView webImageView = new WebImageView(getContext());
            webImageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
            webImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(index);
                }
            });
            String imgUrl = image.getImg();
            int width = image.getW();
            int height = image.getH();
            if (!TextUtils.isEmpty(imgUrl)) {
                // A zero width or height is passed to the thumbnail builder as -1.
                webImageView.setImageUrl(ThumbnailHelper.buildThumbnail(getContext(), imgUrl,
                        width == 0 ? -1 : width,
                        height == 0 ? -1 : height,
                        ThumbnailHelper.ScaleMode.Adapt).getMatchUrl());
                // Uses an exact float comparison. An image whose ratio differs from the first one,
                // such as 600x400 against 0.5, is cropped. A matching or unsized image is
                // stretched with FIT_XY.
                if (height != 0 &&
                        width != 0 &&
                        (float) height / width != aspectRatio) {
                    webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    webImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } else if (image.getImgRes() > 0) {
                webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                webImageView.setImageResource(image.getImgRes());
            }
            return webImageView;
        }
    }
}

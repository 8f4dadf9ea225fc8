/*
 * Rebuilds a container's children from a list of TagListData. The old views are removed, then each
 * tag becomes either a remote image scaled to a fixed height or a text label. The new views are
 * added in list order, each with a small right margin.
 */
package com.brivazo.trade.order.buyer.bill.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.TagListData;

import java.util.List;

public class TagRenderer {
    public TagRenderer() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns without touching the container when either argument is null. An empty list only
     * clears the container.
     */
    public static void renderTags(final Context ctx, final ViewGroup viewGroup,
            final List<TagListData> tagList) {
        if (null == viewGroup || null == tagList) {
            return;
        }
        viewGroup.removeAllViews();
        for (TagListData tagData : tagList) {
            int type = tagData.type;
            FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The right margin is 4 raw pixels, not dp. Each tag gets its own LayoutParams
            // instance.
            llParams.setMargins(0, 0, 4, 0);
            // Type 2 builds an image tag and type 1 a text tag; any other type adds no view.
            switch (type) {
                case 2: {
                    WebImageView ivTag = new WebImageView(ctx);
                    String image = tagData.getImage();
                    ivTag.setLayoutParams(llParams);
                    // 固定高度
                    int unscaledHeight = ScreenTools.getInstance().dipToPx(11.5f);
                    WebImageView.ImageParams imageParams = WebImageView.getUrlMatchResult(ctx, image, 0,
                            unscaledHeight, ThumbnailHelper.ScaleMode.Adapt);
                    // A zero width from the match result would divide by zero below, so that image
                    // tag is dropped without being added.
                    if (0 != imageParams.getWidth()) {
                        // 根据图片原始高宽比例计算出同比例下的宽度
                        int unscaledWidth = imageParams.getHeight() * unscaledHeight
                                / imageParams.getWidth();
                        ivTag.setResizeImageUrl(imageParams.getMatchUrl(), unscaledWidth,
                                unscaledHeight);
                        viewGroup.addView(ivTag);
                    }
                    break;
                }
                case 1: {
                    TextView tvTag = new TextView(ctx);
                    // The single-argument setTextSize is in sp.
                    tvTag.setTextSize(15);
                    tvTag.setTextColor(ctx.getResources().getColor(2131624193));
                    tvTag.setText(tagData.getText());
                    tvTag.setLayoutParams(llParams);
                    viewGroup.addView(tvTag);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}

/*
 * Builds one banner page from a BannerItem. The constructor inflates the item layout into this
 * RelativeLayout, and bindItem then fills in the background, text, icon and close icon and
 * attaches two click handlers. Tapping the close icon posts a BannerRemoveEvent that carries the
 * owning pager, and tapping anywhere else opens the item's link through SchemeUtil.
 */
package com.brivazo.mgjpfbasesdk.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.banner.data.BannerItem;
import com.brivazo.mgjpfbasesdk.event.BannerRemoveEvent;
import com.brivazo.mgjpfbasesdk.sms.EventBusHelper;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;
import com.brivazo.mgjpfcommon.util.ResourceUtils;

public class BannerItemView extends RelativeLayout {

    /**
     * Pager that created this view; its only use here is as the payload of the BannerRemoveEvent
     * posted by the close icon.
     */
    private final PFBannerPager pager;

    public BannerItemView(Context context, final BannerItem item, PFBannerPager pager) {
        super(context);
        this.pager = pager;
        // Inflation has to run before bindItem, because every findViewById call in the binding
        // looks up children that this layout adds.
        LayoutInflater.from(context).inflate(R.layout.pfsdk_view_banner_item, this);

        bindItem(item);
    }

    private void bindItem(final BannerItem item) {
        // A null item leaves the inflated layout in its default state, with no data and no click
        // listeners attached.
        if (null == item) {
            return;
        }

        WebImageView banner = (WebImageView) findViewById(R.id.banner_layout_bg);
        BannerItem.BannerImageInfo background = item.getBgImage();
        // A background image takes precedence, and the solid color is used only when there is no
        // image. Alpha is changed only for values above zero, so an alpha of 0 leaves the view's
        // current alpha as it is instead of hiding the view.
        if (background != null) {
            banner.setImageUrl(background.getUrl());
            banner.setVisibility(VISIBLE);
        } else {
            banner.setVisibility(GONE);
            this.setBackgroundColor(item.getBgColor());
            if(item.getBgAlpha() > 0f) {
                this.setAlpha(item.getBgAlpha());
            }
        }

        TextView txt = (TextView) findViewById(R.id.banner_layout_text);
        if (item.getDesc() != null) {
            BannerItem.TextInfo text = item.getDesc();
            txt.setText(text.getStr());
            txt.setVisibility(VISIBLE);
            txt.setTextSize(text.getTextSize());
            // The view's current text color, as set by the layout, is passed as the argument to
            // getTextColor.
            txt.setTextColor(text.getTextColor(txt.getCurrentTextColor()));

            // Android only scrolls marquee text on a selected TextView, hence setSelected(true);
            // non-marquee text is cut with an ellipsis at the end instead.
            if(text.isMarquee()) {
                txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                txt.setSelected(true);
            } else {
                txt.setEllipsize(TextUtils.TruncateAt.END);
            }

            txt.setGravity(alignmentToGravity(text.alignment));
        } else {
            ViewUtil.hide(txt);
        }

        bindImage(item.getIcon(), R.id.banner_layout_image);
        bindImage(item.getCloseIcon(), R.id.iv_close);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("devlog", "close icon clicked");

                EventBusHelper.post(new BannerRemoveEvent(pager));
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item with a null link makes the click do nothing.
                if (item.getLink() != null)
                    SchemeUtil.toUriAct(getContext(), item.getLink());
            }
        });
    }

    // 1 = center, 2 = right, anything else = left
    private int alignmentToGravity(int alignment) {
        switch (alignment) {
            case 1:
                return Gravity.CENTER;
            case 2:
                return Gravity.RIGHT;
            default:
                return Gravity.LEFT;
        }
    }

    /**
     * Shows the image view only when image info is present, then loads its URL resized to the
     * info's dp width and height converted to pixels.
     */
    private void bindImage(BannerItem.BannerImageInfo image, int id) {
        WebImageView iconImg = (WebImageView) findViewById(id);
        ViewUtil.setVisible(iconImg, image != null);
        if (image != null) {
            iconImg.setResizeImageUrl(image.getUrl(), ResourceUtils.dpToPx(image.getWidthInDp()), ResourceUtils.dpToPx(image.getHeightInDp()));
        }
    }
}

/*
 * Renders the top information block of a goods detail page: a title with an optional tappable
 * icon, a description, either a regular price section or a pre-sale section, a red packet row and
 * a row of up to three columns. Construction inflates the layout and caches child views in init,
 * which must happen before either setData overload runs. The preload overload fills the title and
 * prices from lightweight data. The GoodsDetailData overload then rewrites the title, description,
 * price or pre-sale block, red packet and columns in that order. The title icon image loads
 * asynchronously and replaces a transparent placeholder span once the bitmap arrives.
 */
package com.brivazo.detail.component.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.ImageLoader;
import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper.ScaleMode;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.coreapi.util.MoreTextHelper;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.d.DrawableImageSpan;
import com.brivazo.detail.component.theme.ThemeUtils;
import com.brivazo.detail.coreapi.data.GeneralDetailPreloadData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.security.EncryptUtils;
import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.uikit.textview.a.RichTextBuilder;
import com.brivazo.utils.MGVegetaGlass;

import java.util.List;

public class DetailInfoView extends LinearLayout {
    /**
     * Context given at construction and used for inflation, navigation and screen metrics; the
     * title icon callback casts it to Activity, so that path expects an Activity context.
     */
    Context mCtx;

    private static final String RED_COLOR_HEX = "#ffec312d";
    private MGTextView titleView;
    private MGTextView descView;

    private FrameLayout columnsContainer;

    private ViewGroup priceContainer;
    private TextView priceDescView;
    private TextView oldPriceView;
    private TextView discountView;
    private TextView mPrice;
    private LinearLayout extraContainer;
    private EventTagsView eventTagsView;

    private ViewGroup preSaleContainer;
    private TextView depositView;
    private TextView totalPriceView;

    private ViewGroup preSaleInfoContainer;
    private TextView presaleDateView;
    private TextView presaleDescView;

    private View redPacketView;
    private WebImageView redPacketIcon;
    private TextView redPacketInfoView;
    private TextView redPacketButton;
    private OnClickListener shareListener;

    public DetailInfoView(Context ctx) {
        super(ctx);
        // Never runs; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        init(ctx);
    }

    /**
     * Fills only fields whose preload value is non-empty and leaves the rest as inflated. A
     * non-empty price switches to the regular price layout by hiding both pre-sale containers. An
     * empty discount hides the discount view.
     */
    public void setData(GeneralDetailPreloadData preloadData) {
        if (!TextUtils.isEmpty(preloadData.getTitle())) {
            titleView.setMGText(preloadData.getTitle(), true, "\ue606");
        }

        if (!TextUtils.isEmpty(preloadData.getPrice())) {
            preSaleContainer.setVisibility(GONE);
            preSaleInfoContainer.setVisibility(GONE);

            priceContainer.setVisibility(VISIBLE);
            mPrice.setText(preloadData.getPrice());
        }

        if (!TextUtils.isEmpty(preloadData.getDisCount())) {
            discountView.setText(preloadData.getDisCount());
        } else {
            discountView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(preloadData.getOldPrice())) {
            oldPriceView.setText(preloadData.getOldPrice());
        }
    }

    /**
     * Full rendering pass over title, description, price or pre-sale block, red packet and
     * columns. The columns' top margin is set last because it depends on the event tag visibility
     * left by the price or pre-sale update.
     */
    public void setData(final GoodsDetailData data) {
        // Uses a plain title when the relevant icon is empty: saleType 0 checks the item's icon,
        // and saleType 1 with pre-sale data checks the pre-sale icon. Every other case takes the
        // icon branch, including saleType 1 without pre-sale data and any other saleType.
        if ((data.getItemInfo().saleType == 0 && TextUtils.isEmpty(data
                .getItemInfo().titleIcon))
                || (data.getItemInfo().saleType == 1
                && data.getPreSale() != null && TextUtils
                .isEmpty(data.getPreSale().titleIcon))) {
            titleView.setMGText(data.getItemInfo().title, true, "\ue606");
        } else {
            // Icon and link come from the pre-sale data only for saleType 1 with pre-sale present,
            // otherwise from the item. The link is final because the click span captures it.
            String titleIcon;
            final String titleIconLink;
            if (data.getItemInfo().saleType == 1
                    && data.getPreSale() != null) {
                titleIcon = data.getPreSale().titleIcon;
                titleIconLink = data.getPreSale().titleIconLink;
            } else {
                titleIcon = data.getItemInfo().titleIcon;
                titleIconLink = data.getItemInfo().titleIconLink;
            }

            // 填充空格，以便显示活动Icon
            data.getItemInfo().title = "   " + data.getItemInfo().title;

            // The icon is drawn 18dp tall, and the same height bounds both the placeholder and the
            // loaded bitmap, so the title keeps its layout when the image replaces the
            // placeholder.
            final int height = ScreenTools.getInstance().dipToPxInt(18);

            WebImageView.ImageParams params = WebImageView.getUrlMatchHeightResult(getContext(),
                    titleIcon,
                    height);

            // Width stays 0 when the URL lookup reports no width, and the check keeps the division
            // from dividing by zero.
            int tmpWidth = 0;
            if (params.getWidth() > 0) {
                tmpWidth = params.getHeight() * height / params.getWidth();
            }
            final int width = tmpWidth;
            // Transparent placeholder sized to the final icon bounds, so space for the icon is
            // reserved while the bitmap loads.
            Drawable drawable = new ColorDrawable(0);
            drawable.setBounds(0, 0, width, height);
            final DrawableImageSpan iconSpan = new DrawableImageSpan(drawable);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    MG2Uri.toUriAct(mCtx, titleIconLink);
                }
            };

            // Builds the spannable from the space-prefixed title, then puts the icon and click
            // spans on its first character. Both spans cover the same 0..1 range, so tapping the
            // icon opens titleIconLink.
            final SpannableString titleText = RichTextBuilder.buildSpannableWithLinks(mCtx, data.getItemInfo().title, (int)
                    titleView.getTextSize(), true, true, true, true, true, "\ue606");
            titleText.setSpan(iconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setSpan(clickSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setSpannableString(titleText);
            // On success only the placeholder span is swapped for the bitmap; the click span stays
            // attached. A failed load leaves the placeholder in place.
            ImageLoader.load(mCtx, params.getMatchUrl(), new ImageLoader.LoadCallback() {
                {
                    // Never runs; only references BreakPreverified
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Skips the update once the Activity is finishing, because the title view may
                    // already be gone.
                    if (!((Activity) mCtx).isFinishing()) {
                        try {
                            // The placeholder span is removed before the bitmap span is set on the
                            // same range, so only one image span draws the first character. Any
                            // exception here leaves the title as it was.
                            titleText.removeSpan(iconSpan);
                            Drawable drawable = new BitmapDrawable(bitmap);
                            drawable.setBounds(0, 0, width, height);
                            DrawableImageSpan imageSpan = new DrawableImageSpan(drawable);
                            titleText.setSpan(imageSpan, 0, 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            titleView.setSpannableString(titleText);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }

        // Description width is the screen width minus 30dp, which matches the 15dp left and right
        // padding set in init.
        if (TextUtils.isEmpty(data.getItemInfo().desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);

            MoreTextHelper.parseMoreText(
                    descView,
                    data.getItemInfo().desc,
                    ScreenTools.getInstanceWithContext(mCtx).getScreenWidth()
                            - ScreenTools.getInstanceWithContext(mCtx)
                            .dipToPxInt(30),
                    2, 2131624028);
        }

        // saleType 1 selects the pre-sale layout, and any other value uses the regular price
        // layout.
        if (data.getItemInfo().saleType == 1) {
            updatePreSaleSection(data);
        } else {
            updatePriceSection(data);
        }

        updateRedPacket(data);

        // 以下填充栏目内容
        if (columnsContainer.getChildCount() != 0) {
            columnsContainer.removeAllViews();
        }

        // Up to three columns render; with more, the container is hidden. With zero, the container
        // still shows the inflated row, but without items.
        int columnCount = data.getColumns().size();
        if (columnCount >= 0 && columnCount <= 3) {
            columnsContainer.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(mCtx)
                    .inflate(2130968645, null);
            columnsContainer.addView(view);
            // Walks from the last column to the first and inserts each item at index 0, so the
            // final order matches the list. For 3 columns, item 2 is added first, then item 1
            // before it, then item 0 before that, giving 0, 1, 2.
            for (int i = columnCount - 1; i > -1; i--) {
                ViewGroup item = (ViewGroup) LayoutInflater.from(mCtx).inflate(2130968646, null);
                ((ViewGroup) view).addView(item, 0);
                // Column text is decrypted with EncryptUtils before display, and an empty entry
                // leaves the item's text as inflated. The first column's text drops its left
                // margin.
                if (!TextUtils.isEmpty(data.getColumns().get(i))) {
                    TextView columnText = (TextView) item.findViewById(R.id.column);
                    //解密处理
                    columnText.setText(EncryptUtils.decryptAESNative(data.getColumns().get(i)));
                    if (i == 0) {
                        MarginLayoutParams para;
                        para = (MarginLayoutParams) columnText.getLayoutParams();
                        para.leftMargin = 0;
                    }
                }
                // The last column hides its vertical line. INVISIBLE keeps the line's space, so
                // item widths do not change.
                if (i == columnCount - 1) {
                    View verticalLine = item.findViewById(R.id.vertical_line);
                    verticalLine.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            columnsContainer.setVisibility(View.GONE);
        }
        // This check runs after the price or pre-sale update. Pre-sale items hid the tags there,
        // so they always get the 14dp margin, while visible tags get 11dp.
        if (eventTagsView.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) columnsContainer
                    .getLayoutParams();
            params.topMargin = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(11);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) columnsContainer
                    .getLayoutParams();
            params.topMargin = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(14);
        }
    }

    public void setShareListener(OnClickListener listener) {
        shareListener = listener;
    }

    public DetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by every constructor. It inflates the layout into this view and caches the child
     * views that every update method assumes are present. Padding is 15dp on the left, top and
     * right, and 5dp at the bottom.
     */
    private void init(Context context) {
        mCtx = context;
        inflate(mCtx, 2130968656, this);

        setOrientation(VERTICAL);
        setBackgroundResource(2131624043);
        setPadding(ScreenTools.getInstance().dipToPx(15), ScreenTools.getInstance().dipToPx(
                15), ScreenTools.getInstance().dipToPx(15), ScreenTools.getInstance().dipToPx(
                5));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = (MGTextView) findViewById(R.id.title);

        // 普通商品的价格信息
        priceContainer = (ViewGroup) findViewById(R.id.goods_price_container);
        priceDescView = (TextView) findViewById(R.id.price_desc);
        mPrice = (TextView) findViewById(R.id.price);
        oldPriceView = (TextView) findViewById(R.id.old_price);
        // setFlags replaces the paint's flags, so the old price keeps only strike-through and
        // anti-aliasing.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        discountView = (TextView) findViewById(R.id.discount);
        extraContainer = (LinearLayout) findViewById(R.id.extra_container);

        descView = (MGTextView) findViewById(R.id.desc);

        eventTagsView = (EventTagsView) findViewById(R.id.event_tags);
        // Starts the tags from null event data before any goods data arrives.
        eventTagsView.setData(null);

        // 预售商品的价格信息
        preSaleContainer = (ViewGroup) findViewById(R.id.presale_info_container);
        depositView = (TextView) findViewById(R.id.deposit_price);
        totalPriceView = (TextView) findViewById(R.id.total_price);

        // 预售商品的时间说明
        preSaleInfoContainer = (ViewGroup) findViewById(R.id.given_date_desc_container);
        presaleDateView = (TextView) findViewById(R.id.presale_date);
        presaleDescView = (TextView) findViewById(R.id.presale_desc);

        redPacketView = findViewById(R.id.goods_red_packet_container);
        redPacketIcon = (WebImageView) findViewById(R.id.goods_red_packet_icon);
        redPacketInfoView = (TextView) findViewById(R.id.goods_red_packet_info);
        redPacketButton = (TextView) findViewById(R.id.goods_red_packet_btn);

        // 栏目
        columnsContainer = (FrameLayout) findViewById(R.id.columns_container);
    }

    /**
     * Shows the red packet row only when the event data has a red packet with position 0. Any
     * other position, or missing data, hides the row.
     */
    private void updateRedPacket(GoodsDetailData detailData) {
        if (detailData != null && detailData.getEventInfo() != null &&
                detailData.getEventInfo().redPackets != null &&
                detailData.getEventInfo().redPackets.position == 0) {
            final GoodsDetailData.RedPacket redPacket = detailData.getEventInfo().redPackets;
            redPacketView.setVisibility(VISIBLE);
            redPacketIcon.setImageUrl(redPacket.icon, ScreenTools.getInstance().dipToPx(11));
            // Info and price are merged, so only the price part is tinted with the resource color.
            CharSequence infoText = buildInfoText(redPacket.info,
                    redPacket.price,
                    getResources().getColor(2131624027));
            redPacketInfoView.setText(infoText);
            redPacketButton.setText(redPacket.btnTitle);
            // Tapping opens the packet's link and logs a tracking event.
            redPacketButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(getContext(), redPacket.btnLink);
                    MGVegetaGlass.instance().event("91070");
                }
            });
        } else {
            redPacketView.setVisibility(GONE);
        }
    }

    /**
     * Joins info and price with a space and colors only the price. For example, info "Get" and
     * price "5" give "Get 5" with length 5, so the span covers 4..5. Empty info returns the price
     * alone, or an empty string when price is null. Empty price returns the info unstyled.
     */
    private CharSequence buildInfoText(final String info, final String price, int color) {
        CharSequence text = price;
        if (TextUtils.isEmpty(info)) {
            text = price == null ? "" : price;
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(info);
            if (!TextUtils.isEmpty(price)) {
                builder.append(" ").append(price);
                final int length = builder.length();
                builder.setSpan(new ForegroundColorSpan(color), length - price.length(), length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text = builder;
        }
        return text;
    }

    /**
     * Regular price layout: hides both pre-sale containers, shows the optional price description
     * from event data, and colors the price from event data or from the theme.
     */
    private void updatePriceSection(GoodsDetailData data) {
        // 现货才显示这部分
        preSaleContainer.setVisibility(View.GONE);
        preSaleInfoContainer.setVisibility(View.GONE);
        priceContainer.setVisibility(View.VISIBLE);

        final GoodsDetailData.EventInfo eventInfo = data.getEventInfo();
        if (eventInfo != null && !TextUtils.isEmpty(eventInfo.priceDesc)) {
            priceDescView.setVisibility(View.VISIBLE);
            priceDescView.setText(eventInfo.priceDesc);
        } else {
            priceDescView.setVisibility(View.GONE);
        }

        mPrice.setText(data.getItemInfo().price);
        // An event price color that Color.parseColor rejects is ignored and the current color is
        // kept. Without an event color, the theme attribute is used unless it resolves to -1.
        if (eventInfo != null && !TextUtils.isEmpty(eventInfo.priceColor)) {
            try {
                final int color = Color.parseColor(eventInfo.priceColor);
                mPrice.setTextColor(color);
            } catch (Exception e) {
                // NO-OP
            }
        } else {
            int accentColor = ThemeUtils.resolveAttr(getContext(),
                    2130772510);
            if (accentColor != -1) {
                mPrice.setTextColor(accentColor);
            }
        }

        oldPriceView.setText(data.getItemInfo().oldPrice);

        // 优惠活动Icon展示
        eventTagsView.setData(data.getEventInfo());
    }

    /**
     * Rebuilds target with one image per URL, each 18.5dp tall with a 4px right margin. URLs whose
     * lookup reports zero width are skipped. A null target or list leaves target unchanged.
     */
    private void fillIconGroup(ViewGroup target, List<String> icons) {
        if (target == null || icons == null) {
            return;
        }

        target.removeAllViews();
        for (String url : icons) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 4, 0);

            WebImageView iconView = new WebImageView(getContext());
            iconView.setLayoutParams(params);
            final int iconSize = ScreenTools.getInstance().dipToPx(18.5f);
            WebImageView.ImageParams thumbParams = WebImageView.getUrlMatchResult(getContext(), url, 0
                    , iconSize, ScaleMode.Adapt);
            if (thumbParams.getWidth() != 0) {
                int width = thumbParams.getHeight() * iconSize / thumbParams.getWidth();
                iconView.setResizeImageUrl(thumbParams.getMatchUrl(), width, iconSize);
                target.addView(iconView);
            }
        }
    }

    /**
     * Pre-sale layout: hides the regular price block and the event tags. Without pre-sale data,
     * both pre-sale containers are hidden too, so no price block shows.
     */
    private void updatePreSaleSection(GoodsDetailData data) {
        priceContainer.setVisibility(View.GONE);
        eventTagsView.setVisibility(View.GONE);

        if (data.getPreSale() == null) {
            preSaleContainer.setVisibility(View.GONE);
            preSaleInfoContainer.setVisibility(View.GONE);
        } else {
            preSaleContainer.setVisibility(View.VISIBLE);
            preSaleInfoContainer.setVisibility(View.VISIBLE);

            depositView.setText(data.getPreSale().deposit);
            totalPriceView.setText(data.getPreSale().totalPrice);

            presaleDateView.setText(data.getPreSale().presaleDate);
            presaleDescView.setText(data.getPreSale().presaleDesc);
        }
    }
}

/*
 * Base item view for a collected shop. The constructor reads an optional theme color, then calls
 * the subclass's initView to inflate a layout and assign the protected view fields. setInitData
 * fills whichever of those fields are non-null from a CollectedItem. Subclasses choose a circle or
 * square logo and the new-goods text. Logo and new-count clicks go to the two listener classes,
 * which read dataType to pick an analytics event, so no event is logged until setDataType has been
 * called.
 */
package com.brivazo.xiaodian.uiframework.collect;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.collect.data.ShopCollectedListData;

import java.text.MessageFormat;

public abstract class AbstractShopCollectBuyItemBaseView extends RelativeLayout{

    protected WebImageView logoView = null;
    protected TextView nameView = null;
    protected TextView newCntView = null;
    protected TextView saleCntView = null;
    protected TextView mFans = null;
    protected WebImageView shopIconView = null;

    /**
     * Set only through setDataType. The click listeners log one event for "0", another for "1",
     * and none while it is null.
     */
    protected String dataType = null;
    /**
     * Valid only inside the two-argument constructor, where it is recycled once newGoodsTextColor
     * has been read.
     */
    protected TypedArray themeAttrs = null;

    protected ColorStateList newGoodsTextColor;

    public AbstractShopCollectBuyItemBaseView(Context context) {
        this(context, null);
        // 引用 BreakPreverified，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public AbstractShopCollectBuyItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        themeAttrs = obtainThemeAttributes();
        if (themeAttrs != null) {
            newGoodsTextColor = themeAttrs.getColorStateList(R.styleable.shop_collect_buy_sdk_theme_attrs_shop_collect_item_newgoods_text_color);
        }

        // initView runs from this superclass constructor, before any subclass field initializer or
        // constructor body, so an override must not depend on subclass state.
        initView();
        if (themeAttrs != null) {
            themeAttrs.recycle();
        }
    }

    public abstract boolean isCircleLogo();
    /**
     * setInitData highlights the count on the assumption that the returned text starts with the
     * new-goods prefix string, followed directly by the digits of cnt.
     */
    public abstract String getNewCntText(int cnt);
    public abstract void initView();

    /**
     * 设置商家及商品数据
     */
    public void setInitData(final ShopCollectedListData.CollectedItem shopItem) {
        if (shopItem == null) {
            return;
        }
        if (logoView != null && !TextUtils.isEmpty(shopItem.getLogo())) {
            if (isCircleLogo()) {
                logoView.setCircleImageUrl(shopItem.getLogo());
            } else {
                logoView.setImageUrl(shopItem.getLogo());
            }

            logoView.setOnClickListener(new AbstractShopCollectBuyItemBaseView$1(this, shopItem));

        }

        if (nameView != null && !TextUtils.isEmpty(shopItem.getShopName())) {
            nameView.setText(shopItem.getShopName());
        }

        if (shopIconView != null) {
            // Hidden first, keeping its space, so a later call without an icon image does not show
            // the previous icon.
            shopIconView.setVisibility(View.INVISIBLE);
            ShopCollectedListData.BrandIcon brandIcon = shopItem.getShopIcon();
            if (brandIcon != null && !TextUtils.isEmpty(brandIcon.getImg())) {
                shopIconView.setImageUrl(brandIcon.getImg());
                if (brandIcon.getW() > 0 && brandIcon.getH() > 0) {
                    ViewGroup.LayoutParams lp = shopIconView.getLayoutParams();
                    // Icon sizes are halved before dp conversion: w=60, h=40 becomes 30dp by 20dp,
                    // then pixels for the current screen.
                    lp.width = ScreenTools.getInstanceWithContext(getContext()).dipToPx(brandIcon.getW() / 2f);
                    lp.height = ScreenTools.getInstanceWithContext(getContext()).dipToPx(brandIcon.getH() / 2f);
                    shopIconView.setLayoutParams(lp);
                }

                shopIconView.setVisibility(View.VISIBLE);
            }
        }

        if (newCntView != null) {
            String goodsNewCnt = getNewCntText(shopItem.getNewCnt());
            // Hidden when the subclass returns no text or the count is zero or negative.
            if (TextUtils.isEmpty(goodsNewCnt) || shopItem.getNewCnt() <= 0) {
                newCntView.setVisibility(View.GONE);
            } else {
                newCntView.setVisibility(View.VISIBLE);
                SpannableStringBuilder sb = new SpannableStringBuilder(goodsNewCnt);
                // Example: with a three-character prefix and count 12, start is 3 and end is 5, so
                // only the digits take the price color.
                int start = getContext().getString(R.string.shop_recommend_new_goods_prefix).length();
                int end = start + (shopItem.getNewCnt() + "").length();
                sb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.xd_shop_collect_item_sdk_price_color)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                newCntView.setText(sb);
                // This base color applies to the whole text, and the span above still overrides it
                // for the digits.
                if (newGoodsTextColor != null) {
                    newCntView.setTextColor(newGoodsTextColor);
                } else {
                    newCntView.setTextColor(Color.parseColor("#929292"));
                }

                newCntView.setOnClickListener(new AbstractShopCollectBuyItemBaseView$2(this, shopItem));
            }
        }

        // A zero count is shown, while a negative one leaves the view's previous text.
        if (saleCntView != null && shopItem.getSaleCnt() >= 0) {
            // The count is passed as a String so MessageFormat applies no number grouping; 12345
            // stays 12345 instead of 12,345.
            saleCntView.setText(MessageFormat.format(
                    getContext().getString(R.string.shop_recommend_total_sold),
                    Integer.toString(shopItem.getSaleCnt())));
        }
        if (mFans != null && shopItem.getCollectedCnt() >= 0) {
            mFans.setText(MessageFormat.format(
                    getContext().getString(R.string.shop_recommend_fans_count),
                    Integer.toString(shopItem.getCollectedCnt())));
        }
    }

    /**
     * 设置数据类型
     */
    public void setDataType(String dataType) {
        // Null or empty input is ignored, so an existing dataType can't be cleared.
        if (!TextUtils.isEmpty(dataType))
            this.dataType = dataType;
    }

    /**
     * 获取主题属性值
     */
    private TypedArray obtainThemeAttributes() {

        TypedArray result = null;
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.xdShopCollectItemTheme, outValue, true);
        // A resourceId of 0 means the theme gives no style reference for the attribute, so null is
        // returned and the constructor leaves newGoodsTextColor unset.
        if (outValue.resourceId != 0) {
            try {
                result = getContext().obtainStyledAttributes(outValue.resourceId, R.styleable.shop_collect_buy_sdk_theme_attrs);
            } catch (Resources.NotFoundException e) {
                // 未找到主题样式时返回 null
            }
        }

        return result;
    }
}

/*
 * Shows one cart line item: image, title, SKU description, prices, a quantity picker, promotion
 * tags and an event icon. setSkuData stores the item and bindSkuData paints it, styling the row as
 * locked or normal and wiring the picker's change listener. Picker changes write the new quantity
 * back into the stored item and are reported to the increment or decrement listener; a decrement
 * can also clear the locked styling. The action button is hidden on every bind and shows again
 * only when one of its setters is called.
 */
package com.brivazo.trade.cart.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGNCartListData;
import com.brivazo.tradecomponent.view.MGNumPicker;

import java.util.List;

public class CartSkuInfoView extends RelativeLayout {

    private Context mContext = null;
    private WebImageView skuImage;
    private ImageView lockIcon;
    private TextView lockInfoText;
    private TextView titleText;
    private TextView skuDescText;
    private TextView originalPriceText;
    private TextView nowPriceText;
    private MGNumPicker numPicker;
    private ImageButton actionButton;
    private TextView tagText;

    private WebImageView eventIcon;
    private LinearLayout eventLayout;
    private WebImageView eventLabelIcon;
    private TextView eventLabelText;

    /**
     * The item last passed to setSkuData; the picker callbacks change its number field directly,
     * so anyone holding the same item object sees the new quantity.
     */
    private MGNCartListData.CartItem mSkuData = null;

    public void setOnNumBtnClickableListener(MGNumPicker.OnNumBtnClickableListener onNumBtnClickableListener) {
        numPicker.setOnNumBtnClickableListener(onNumBtnClickableListener);
    }

    public CartSkuInfoView(Context context) {
        super(context);
        // Hotpatch marker; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        initView(context);
    }

    public CartSkuInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CartSkuInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.sku_info_layout, this);
        mContext = context;

        skuImage = (WebImageView) findViewById(R.id.sku_image);
        lockIcon = (ImageView) findViewById(R.id.sku_lock_icon);
        lockInfoText = (TextView) findViewById(R.id.sku_lock_info);

        titleText = (TextView) findViewById(R.id.sku_title);
        skuDescText = (TextView) findViewById(R.id.sku_desc);
        originalPriceText = (TextView) findViewById(R.id.original_price);
        nowPriceText = (TextView) findViewById(R.id.now_price);
        actionButton = (ImageButton) findViewById(R.id.sku_action_button);
        numPicker = (MGNumPicker) findViewById(R.id.num_picker);
        // Until setSkuData runs, the picker shows 0 with both buttons disabled.
        numPicker.setValue(0);
        numPicker.disableAllButtons();
        eventIcon = (WebImageView) findViewById(R.id.promote_sign);

        eventLayout = (LinearLayout) findViewById(R.id.event_label_container);
        eventLabelIcon = (WebImageView) findViewById(R.id.event_label_icon);
        eventLabelText = (TextView) findViewById(R.id.event_label_text);

        tagText = (TextView) findViewById(R.id.tag_text);
    }

    public void setSkuData(MGNCartListData.CartItem skuData) {
        // A null item is ignored, leaving the previous item and its display in place.
        if (skuData != null) {
            mSkuData = skuData;
            bindSkuData(skuData);
        }
    }

    private void bindSkuData(MGNCartListData.CartItem skuData) {

        // The picker range is 1 to the item's stock, and the item's current quantity is applied
        // after the limits.
        numPicker.setMinValue(1);
        numPicker.setMaxValue(skuData.getStock());
        numPicker.setValue(skuData.number);

        // Locked items get the secondary text color throughout, plus the lock icon and message.
        // Lock type 1 disables both picker buttons; lock type 0 leaves only decrease enabled, so
        // the quantity can be brought down; any other lock type leaves the buttons as they were.
        if (skuData.isLock()) {
            int alphaColor = getResources().getColor(R.color.text_secondary_color);
            titleText.setTextColor(alphaColor);
            skuDescText.setTextColor(alphaColor);
            originalPriceText.setTextColor(alphaColor);
            nowPriceText.setTextColor(alphaColor);
            numPicker.setTextColor(alphaColor);
            lockIcon.setVisibility(VISIBLE);
            lockInfoText.setVisibility(VISIBLE);
            lockInfoText.setText(skuData.getLockInfo());
            if (skuData.getLockType() == 1) {
                numPicker.disableAllButtons();
            } else if (skuData.getLockType() == 0) {
                numPicker.enableDecreaseButton();
                numPicker.disableIncreaseButton();
            }
        } else {
            // Resets every color and visibility the locked branch may have set, since the same
            // view can be bound to a locked item and then to an unlocked one.
            int textPrimaryColor = getResources().getColor(R.color.text_primary_color);
            int textSecondaryColor = getResources().getColor(R.color.text_secondary_color);
            titleText.setTextColor(textPrimaryColor);
            skuDescText.setTextColor(textSecondaryColor);
            originalPriceText.setTextColor(textSecondaryColor);
            nowPriceText.setTextColor(textPrimaryColor);
            numPicker.setTextColor(textPrimaryColor);
            lockIcon.setVisibility(GONE);
            lockInfoText.setVisibility(GONE);
        }

        final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        skuImage.setImageUrl(skuData.getImg(), 122, ThumbnailHelper.ScaleMode.Crop);
        titleText.setText(skuData.getTitle());
        actionButton.setVisibility(INVISIBLE);
        skuDescText.setText(skuData.getSkuDesc());
        StringBuilder sb = new StringBuilder();
        // When the two prices differ, the original price is shown struck through at the top right
        // and the current price 2dp below it; when they are equal, only the current price shows,
        // at the top right with a 12dp top margin. Prices are divided by 100 and shown with two
        // decimals, so 1999 becomes 19.99 after the unit symbol.
        if (skuData.getOriginalPrice() != skuData.getNowPrice()) {
            sb.append(this.getResources().getString(R.string.unit_symbol));
            sb.append(String.format("%.02f", skuData.getOriginalPrice() / 100F));
            originalPriceText.setText(sb.toString());
            originalPriceText.setVisibility(VISIBLE);
            // ORs the strike-through flag into the existing paint flags instead of replacing them.
            originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);

            LayoutParams layoutParams = (LayoutParams) originalPriceText.getLayoutParams();
            // Null layout params are skipped, leaving the position unchanged.
            if (layoutParams != null) {
                layoutParams.addRule(ALIGN_PARENT_TOP);
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        12, dm);
                originalPriceText.setLayoutParams(layoutParams);
            }

            layoutParams = (LayoutParams) nowPriceText.getLayoutParams();
            if (layoutParams != null) {
                // addRule with 0 removes ALIGN_PARENT_TOP, which the equal-price branch may have
                // set on an earlier bind, so the BELOW rule takes effect.
                layoutParams.addRule(ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(BELOW, originalPriceText.getId());
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        2, dm);
                nowPriceText.setLayoutParams(layoutParams);
            }

        } else {
            originalPriceText.setVisibility(GONE);
            LayoutParams layoutParams = (LayoutParams) nowPriceText.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.addRule(ALIGN_PARENT_TOP);
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        12, dm);
                nowPriceText.setLayoutParams(layoutParams);
            }
        }

        // Reuses the builder for the current price, which is shown in both branches.
        sb.setLength(0);
        sb.append(this.getResources().getString(R.string.unit_symbol)).append(String.format("%.02f",
                skuData.getNowPrice() / 100F));
        nowPriceText.setText(sb.toString());

        // Each bind replaces the previous listener. The handlers read mSkuData when they run, not
        // the item passed to this call.
        numPicker.setOnNumberChangeListener(new MGNumPicker.OnNumberChangeListener() {
            {
                // Hotpatch marker; never runs.
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> breakClass = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onNumberChanged(boolean increase, int num) {
                //增加
                if (increase) {
                    handleNumIncrement(num);
                } else { //减少
                    handleNumDecrement(num);
                }
            }
        });

        // Joins the non-empty tag texts, each followed by three spaces; trim drops the trailing
        // spaces, so tags A and B show as "A   B".
        String text = "";
        List<MGNCartListData.Tag> tagList = skuData.remindRelatedTagList;
        if (tagList != null && !tagList.isEmpty()) {
            for (MGNCartListData.Tag tag : tagList) {
                if (tag != null && !TextUtils.isEmpty(tag.text)) {
                    text += tag.text + "   ";
                }
            }
        }

        // When no tag has text, the tag line is hidden.
        if (TextUtils.isEmpty(text)) {
            tagText.setVisibility(GONE);
        } else {
            tagText.setText(text.trim());
            tagText.setVisibility(VISIBLE);
        }

        // 活动件
        String iconUrl = skuData.getEventItemIco();
        // A null or empty icon URL hides the event icon.
        if (!TextUtils.isEmpty(iconUrl)) {
            eventIcon.setVisibility(VISIBLE);
            eventIcon.setImageUrl(iconUrl);
        } else {
            eventIcon.setVisibility(GONE);
        }
    }

    private void handleNumIncrement(int num) {
        if (mSkuData != null) {
            // Writes the new quantity into the stored item before notifying, so the listener and
            // the item agree; nothing happens before setSkuData has stored an item.
            mSkuData.number = num;

            if (incrementListener != null) {
                incrementListener.onNumIncremented(mSkuData.getStockId(), mSkuData.number);
            }
        }
    }

    private void handleNumDecrement(int num) {
        if (mSkuData != null) {
            boolean isRestore = false;
            // Only lock type 0 counts as a restore, when the old quantity was at or above stock
            // and the new one is at or below it; with stock 5, going from 6 to 5 is a restore,
            // while going from 4 to 3 is not. The check reads the old quantity, so it must run
            // before number is overwritten.
            if (mSkuData.getLockType() == 0 && mSkuData.number >= mSkuData.getStock() && num
                    <= mSkuData.getStock()) {
                isRestore = true;
            }
            mSkuData.number = num;
            if (isRestore) {
                // A restore undoes the locked styling the same way the unlocked branch of
                // bindSkuData does, and turns the increase button back on.
                int textPrimaryColor = getResources().getColor(R.color.text_primary_color);
                int textSecondaryColor = getResources().getColor(R.color.text_secondary_color);
                titleText.setTextColor(textPrimaryColor);
                skuDescText.setTextColor(textSecondaryColor);
                originalPriceText.setTextColor(textSecondaryColor);
                nowPriceText.setTextColor(textPrimaryColor);
                numPicker.setTextColor(textPrimaryColor);
                lockIcon.setVisibility(GONE);
                lockInfoText.setVisibility(GONE);

                if (mSkuData.number <= mSkuData.getStock()) {
                    numPicker.enableIncreaseButton();
                }
            }

            if (decrementListener != null) {
                // The listener gets the stock id, the new quantity and whether this decrement was
                // a restore.
                decrementListener.onNumDecremented(mSkuData.getStockId(), mSkuData.number,
                        isRestore);
            }
        }
    }

    /**
     * Each action-button setter also makes the button visible, undoing the hide done on every
     * bind.
     */
    public void setImageButtonDrawable(Drawable drawable) {
        actionButton.setVisibility(VISIBLE);
        actionButton.setImageDrawable(drawable);

    }

    public void setImageButtonDrawable(int resid) {
        actionButton.setVisibility(VISIBLE);
        actionButton.setImageResource(resid);
    }

    public void setOnImageButtonClickListener(OnClickListener l) {
        actionButton.setVisibility(VISIBLE);
        actionButton.setOnClickListener(l);
    }

    /**
     * Only a UrlClickListener is accepted for the whole-row click, so the handler can carry a URL.
     */
    public void setOnFrameClickListener(UrlClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Click handler that carries a URL; subclasses supply onClick and read the URL through getUrl
     * or mUrl.
     */
    public abstract static class UrlClickListener implements OnClickListener {

        protected String mUrl;

        public UrlClickListener() {
            // Hotpatch marker; never runs.
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> breakClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            // A null URL is replaced by an empty string and stored, so getUrl never returns null.
            if (mUrl == null) {
                mUrl = "";
            }
            return mUrl;
        }
    }

    public interface OnNumIncrementListener {

        void onNumIncremented(String skuId, int number);
    }

    public interface OnNumDecrementListener {

        void onNumDecremented(String skuId, int number, boolean isRestore);
    }

    /**
     * Both start null; until set, picker changes still update the item but are not reported.
     */
    private OnNumIncrementListener incrementListener;
    private OnNumDecrementListener decrementListener;

    public void setOnNumIncrementListener(OnNumIncrementListener incrementListener) {
        this.incrementListener = incrementListener;
    }

    public void setOnNumDecrementListener(OnNumDecrementListener decrementListener) {
        this.decrementListener = decrementListener;
    }
}

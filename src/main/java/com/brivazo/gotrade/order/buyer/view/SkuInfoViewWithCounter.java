/*
 * A cart or order line for one SKU, showing its image, tag icons, title, variant text, prices and
 * a quantity picker. Callers pass data through setSkuData for a normal item or setPreSaleSkuData
 * for a pre-sale item, and each routes to its own displayInfo overload after the shared
 * displayBaseInfo step. The picker's changes come back through onNumIncrement and onNumDecrement.
 * Those write the new count into the held SkuData and then forward stock id and count to the
 * registered listeners. A locked SKU is shown greyed with an overlay, and decrementing a
 * quantity-locked SKU back within stock restores the normal look.
 */
package com.brivazo.gotrade.order.buyer.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.base.data.SkuData;
import com.brivazo.gotrade.R;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.PreSale;

public class SkuInfoViewWithCounter extends RelativeLayout{
    /**
     * A click listener carrying a URL. Subclasses supply onClick, and getUrl lazily turns a null
     * URL into an empty string, so readers never receive null.
     */
    public static abstract class UrlOnClickListener implements OnClickListener {
        protected String mUrl;

        public UrlOnClickListener() {
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            if (mUrl == null) {
                mUrl = "";
            }
            return mUrl;
        }
    }
    
    /**
     * Receives the SKU's stock id and the new count after the picker goes up.
     */
    public interface OnNumIncrementListener {
        public void onNumIncrement(String stockId, int number);
    }
    
    /**
     * Receives the SKU's stock id and the new count after the picker goes down.
     */
    public interface OnNumDecrementListener {
        public void onNumDecrement(String stockId, int number);
    }
    
    private Context mContext = null;
    
    private WebImageView mSkuImage;
    private TextView mLockText;
    private ImageView mImageBlur;
    private TextView mTextTitle;
    private TextView mTextStyleAndSize;
    private TextView mTextOriginPrice;
    private TextView mTextNowPrice;
    private MGNumPicker mNumPicker;
    private TextView itemNumberEdit;
    private LinearLayout mLabelIconContainer;
    
    /**
     * Holds the same object the caller passed in, so count changes made here are visible to the
     * caller.
     */
    private SkuData mSkuData = null;
    private OnNumIncrementListener mIncrementListener;
    private OnNumDecrementListener mDecrementListener;
    
    private PreSale mPreSale;
    
    public SkuInfoViewWithCounter(Context context) {
        super(context);
        initView(context);
    }

    public SkuInfoViewWithCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SkuInfoViewWithCounter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    /**
     * Inflates the layout into this view before looking up children, because findViewById searches
     * the inflated subtree. The picker starts at 0 and disabled until display code sets it up.
     */
    private void initView(Context context) {
        inflate(context, R.layout.gotrade_sku_info_layout_2, this);
        mContext = context;
        mSkuImage = (WebImageView) findViewById(R.id.item_sku_image);
        mImageBlur = (ImageView) findViewById(R.id.item_sku_image_blur);
        mLockText = (TextView) findViewById(R.id.item_sku_lock_info);
        mTextTitle = (TextView) findViewById(R.id.item_sku_desc);
        mLabelIconContainer = (LinearLayout) findViewById(R.id.sku_icon_container);
        mTextStyleAndSize = (TextView) findViewById(R.id.item_sku_style_and_size);
        mTextOriginPrice = (TextView) findViewById(R.id.item_sku_origin_price);
        mTextNowPrice = (TextView) findViewById(R.id.item_sku_now_price);
        mNumPicker = (MGNumPicker) findViewById(R.id.item_number_picker);               
        itemNumberEdit = (TextView) findViewById(R.id.item_number_edit);

        mNumPicker.setValue(0); 
        mNumPicker.disableNumberPicker();
    }
    
    /**
     * A null argument is ignored, so the previous SKU stays on screen.
     */
    public void setSkuData(SkuData data) {
        if (data == null) {
            return;
        }
        mSkuData = data;
        displayInfo(mSkuData);
    }
    
    /**
     * 预售 
     * @param data
     */
    public void setPreSaleSkuData(SkuData data, PreSale preSale) {
        // Both arguments are required. If either is null, nothing changes.
        if (data == null || preSale == null) {
            return;
        }
        mSkuData = data;
        mPreSale = preSale;
        displayInfo(mSkuData, mPreSale);
    }

    private void displayBaseInfo(SkuData data){
        // Type 2 shows a single 37x15 dp logo. Any other type shows one 25x12 dp icon per tag.
        // Both use a 5 dp right margin. removeAllViews runs before adding so that repeated calls
        // don't stack icons. A type-2 SKU with a null logo leaves the container as it was.
        if (data.type == 2) {
            if (data.logo != null) {
                mLabelIconContainer.setVisibility(View.VISIBLE);
                mLabelIconContainer.removeAllViews();
                WebImageView image = new WebImageView(getContext());
                image.setImageUrl(data.logo);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenTools.instance(getContext()).dip2px(37), ScreenTools.instance(getContext()).dip2px(15));
                params.setMargins(0, 0, ScreenTools.instance(getContext()).dip2px(5), 0);
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                mLabelIconContainer.addView(image);
            }
        }else{
            if (data.getTags() != null && data.getTags().size() != 0) {
                mLabelIconContainer.setVisibility(View.VISIBLE);
                mLabelIconContainer.removeAllViews();
                for(int i = 0; i < data.getTags().size(); i++){
                    SkuData.ImgData oneTag = data.getTags().get(i);
                    WebImageView image = new WebImageView(getContext());
                    image.setImageUrl(oneTag.getImg());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenTools.instance(getContext()).dip2px(25), ScreenTools.instance(getContext()).dip2px(12));
                    params.setMargins(0, 0, ScreenTools.instance(getContext()).dip2px(5), 0);
                    image.setLayoutParams(params);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    mLabelIconContainer.addView(image);
                }
            }else
                mLabelIconContainer.setVisibility(View.GONE);
        }
        mSkuImage.setImageUrl(data.getImg());
        mTextStyleAndSize.setText(data.getSkuDesc());
    }

    /**
     * The pre-sale layout reuses the original-price field for the total and the now-price field
     * for the deposit. For nowprice 12990 it shows the total as 129.90. The picker is not touched
     * here.
     */
    private void displayInfo(SkuData data, PreSale preSale) {

        displayBaseInfo(data);

        // Prefixes the title with a coloured pre-sale tag through HTML. Title text that contains
        // markup is parsed as well.
        mTextTitle.setText(Html.fromHtml("<font color=\"#ffcc22\">[预售]</font><font>" + data.getTitle() + "</font>"));
        // 设置数量
        itemNumberEdit.setText("x" + data.number);
        // Clears any drawables on the count label, so it reads as plain text and not as an edit
        // affordance.
        itemNumberEdit.setCompoundDrawables(null, null, null, null);
        int textColor = getResources().getColor(R.color.official_text1);
        int textColorGray = getResources()
                .getColor(R.color.gotrade_official_text4);

        mTextOriginPrice.setTextColor(textColorGray);
        mTextOriginPrice.setText(String.format("总价￥%.02f",
                data.nowprice / 100.f));
        
        mTextNowPrice.setTextColor(textColor);
        mTextNowPrice.setText("定金" + preSale.getPrePayStr());
    }

    /**
     * Sets colours and picker limits from the lock state, then prices, then the picker and the
     * count label.
     */
    private void displayInfo(SkuData data) {
        displayBaseInfo(data);
        mTextTitle.setText(data.getTitle());
        boolean isLock = data.lock;
        // lockType 1 freezes the picker entirely. lockType 0 allows decrement only, so the count
        // can drop back within stock. Other lockType values leave the picker as it was.
        if (isLock) {
            int colorGray = getResources().getColor(
                    R.color.gotrade_official_text4);
            mTextTitle.setTextColor(colorGray);
            mTextStyleAndSize.setTextColor(colorGray);
            mTextOriginPrice.setTextColor(colorGray);
            mTextNowPrice.setTextColor(colorGray);
            mNumPicker.setTextColor(colorGray);
            mImageBlur.setVisibility(View.VISIBLE);
            mLockText.setVisibility(View.VISIBLE);
            mLockText.setText(data.getLockInfo());
            if (data.lockType == 1) { // 整个lock, 不可修改改数量
                mNumPicker.disableNumberPicker();
            } else if (data.lockType == 0) { // 数量不能超过限制
                mNumPicker.enableNumberDecrement();
                mNumPicker.disableNumberIncrement();
            }
        } else {
            int colorBlack = getResources().getColor(
                    R.color.official_text1);
            int colorGray = getResources().getColor(
                    R.color.gotrade_official_text4);
            mTextTitle.setTextColor(colorBlack);
            mTextStyleAndSize.setTextColor(colorGray);
            mTextOriginPrice.setTextColor(colorGray);
            mTextNowPrice.setTextColor(colorBlack);
            mNumPicker.setTextColor(colorBlack);
            mImageBlur.setVisibility(View.GONE);
            mLockText.setVisibility(View.GONE);
        }

        StringBuilder sb = new StringBuilder();
        // The struck-through original price appears only when it differs from the current price.
        // For example, price 15900 and nowprice 12990 show 159.00 crossed out.
        if (data.price != data.nowprice) {
            sb.append(getResources().getString(R.string.mgtrade_shopping_cart_currency));
            // Cents with two fixed decimals: 12990 gives "129.90" and 5000 gives "50.00".
            sb.append(String.format("%.2f", data.price/100f));
            mTextOriginPrice.setText(sb.toString());
            mTextOriginPrice.setVisibility(View.VISIBLE);
            mTextOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mTextOriginPrice.setVisibility(View.GONE);
        }

        // Reuses the builder for the current price. Without the reset, the original price text
        // would lead the string.
        sb.setLength(0);
        sb.append(getResources().getString(R.string.mgtrade_shopping_cart_currency));
        sb.append(String.format("%.2f", data.nowprice/100f));
        mTextNowPrice.setText(sb.toString());
                
        // Limits run from 1 to the stock value. The value comes from data.number even when that
        // exceeds stock, which is the case the lockType 0 path lets the user decrement out of.
        mNumPicker.setMinValue(1);
        mNumPicker.setMaxValue(data.stock);
        mNumPicker.setValue(data.number);
        // A new listener replaces the previous one on each display, so only one route to
        // onNumIncrement and onNumDecrement is active.
        mNumPicker.setOnNumberChangeListener(new MGNumPicker.OnPickerNumberChangeListener() {
            @Override
            public void onNumberChanged(boolean isIncrement, int number) {
                if (isIncrement) {
                    onNumIncrement(number);
                } else {
                    onNumDecrement(number);
                }
            }
        });
        
        itemNumberEdit.setText("x" + data.number);
        
        // Tapping the count label swaps it for the picker. Nothing here swaps it back.
        itemNumberEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mNumPicker.setVisibility(View.VISIBLE);
                itemNumberEdit.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Stores the new count before notifying, so the listener and any later reads of mSkuData
     * agree.
     */
    private void onNumIncrement(int number) {
        if (null != mSkuData) {
            mSkuData.number = number;
            if (mIncrementListener != null) {
                mIncrementListener.onNumIncrement(mSkuData.getStockId(), mSkuData.number);
            }
        }
    }
    
    /**
     * After storing and notifying, a locked SKU with lockType 0 whose count is now at or below
     * stock gets the unlocked style and a fully enabled picker. With stock 3 and count 5, one
     * decrement to 4 keeps the grey look and a second to 3 restores it. mSkuData.lock itself stays
     * true.
     */
    private void onNumDecrement(int number) {
        if (null != mSkuData) {
            mSkuData.number = number;
            if (mDecrementListener != null) {
                mDecrementListener.onNumDecrement(mSkuData.getStockId(), mSkuData.number);
            }

            // update it's color style now
            if (mSkuData.lock && mSkuData.lockType == 0 && mSkuData.number <= mSkuData.stock) {
                int colorBlack = getResources().getColor(
                        R.color.official_text1);
                int colorGray = getResources().getColor(
                        R.color.gotrade_official_text4);
                mTextTitle.setTextColor(colorBlack);
                mTextStyleAndSize.setTextColor(colorGray);
                mTextOriginPrice.setTextColor(colorGray);
                mTextNowPrice.setTextColor(colorBlack);
                mNumPicker.setTextColor(colorBlack);
                mImageBlur.setVisibility(View.GONE);
                mLockText.setVisibility(View.GONE);
                mNumPicker.enableNumberPicker();
            }
        }
    }
    
    /**
     * One listener per direction. A later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setOnNumIncrementListener(OnNumIncrementListener listener) {
        mIncrementListener = listener;
    }
    
    public void setOnNumDecrementListener(OnNumDecrementListener listener) {
        mDecrementListener = listener;
    }
}

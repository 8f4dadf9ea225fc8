/*
 * Renders one cart line item from a GoSkuData: product image, title with an optional tag icon,
 * spec text, original and current prices, a quantity picker, event badges and a special-sale
 * countdown. setSkuData stores the item and calls displayInfo, which resets the widgets and
 * rewires the picker listener for that item. Picker changes flow through onNumIncrement and
 * onNumDecrement, which write the new count back into the stored item and pass its stock id and
 * count to the registered listeners. The stored item is shared with the async tag-image callback
 * and the countdown timer. At most one timer is kept, cancelled on rebind and on detach.
 */
package com.brivazo.gotrade.cart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.image.WebImageView;
import com.brivazo.base.data.SkuData;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.cart.MGCartFragment;
import com.brivazo.gotrade.cart.data.GoSkuData;
import com.brivazo.gotrade.order.buyer.view.MGNumPicker;

public class CartSkuInfoView extends RelativeLayout {


    /**
     * Kept for the tag image request; the success callback also requires it to be non-null before
     * touching the title.
     */
    private Context mContext =  null;

    // sku图片
    private View mSKUImageFrame;
    private WebImageView mSkuImage;
    private ImageView mImageBlur;
    private TextView mLockText;

    private TextView mTextTitle;

    private TextView mTextStyleAndSize;

    private TextView mTextOriginPrice;

    private TextView mTextNowPrice;

    private TextView mTvNowPriceTag;

    private MGNumPicker mNumPicker;

    private WebImageView event_item_ico;// 活动商品专属图

    private LinearLayout pre_event_ly;// 商品在活动中的Layout
    private WebImageView pre_event_img;// 商品在活动中的图片
    private TextView pre_event_txt;// 商品在活动中的文字

    private TextView mTvSaleInfo;
    private CountDownTimer mCountDownTimer;


    /**
     * Item last bound by setSkuData. The async tag callback compares it by reference to drop
     * results for an older item, and the countdown timer writes the remaining seconds into it.
     */
    private GoSkuData mSkuData = null;


    public CartSkuInfoView(Context context) {
        super(context);
        initView(context);
    }


    public CartSkuInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CartSkuInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all three constructors: inflates the layout into this view and caches the
     * children. Until data is bound, the picker shows 0 and is fully disabled.
     */
    private void initView(Context context) {
        inflate(context, R.layout.gotrade_cart_sku_info_layout, this);
        mContext = context;
        mSKUImageFrame= findViewById(R.id.item_sku_image_frame);
        mSkuImage = (WebImageView) findViewById(R.id.item_sku_image);
        mImageBlur = (ImageView) findViewById(R.id.item_sku_image_blur);
        mLockText= (TextView)findViewById(R.id.item_sku_lock_info);
        mTextTitle = (TextView) findViewById(R.id.item_sku_desc);
        mTextStyleAndSize = (TextView) findViewById(R.id.item_sku_style_and_size);
        mTextOriginPrice = (TextView) findViewById(R.id.item_sku_origin_price);
        mTextNowPrice = (TextView) findViewById(R.id.item_sku_now_price);
        mNumPicker = (MGNumPicker) findViewById(R.id.item_number_picker);
        mNumPicker.setValue(0);
        mNumPicker.disableNumberPicker();
        event_item_ico = (WebImageView)findViewById(R.id.event_item_ico);
        pre_event_ly = (LinearLayout)findViewById(R.id.pre_event_ly);
        pre_event_img = (WebImageView)findViewById(R.id.pre_event_img);
        pre_event_txt = (TextView)findViewById(R.id.pre_event_txt);
        mTvNowPriceTag = (TextView)findViewById(R.id.item_sku_now_price_tag);
        mTvSaleInfo = (TextView) findViewById(R.id.item_sku_sale_info);
    }



    /**
     * A null item is ignored, so the previous content and stored item stay as they were.
     */
    public void setSkuData(GoSkuData skuData) {
        if (null != skuData) {
            mSkuData = skuData;
            displayInfo(skuData);
        }
    }

    public void setImageButtonDrawable(int resId) {
    }

    public void setImageButtonDrawable(Drawable drawable) {
    }

    private void displayInfo(GoSkuData skuData) {
        // The picker range runs from 1 to the item's stock, then the item's current count is
        // shown.
        mNumPicker.setMinValue(1);
        mNumPicker.setMaxValue(skuData.stock);
        mNumPicker.setValue(skuData.number);

        boolean isLock = skuData.lock;
        // Locked items get a muted text colour, the blur overlay and the lock message. lockType 1
        // freezes the picker, lockType 0 allows only decrement, and any other lockType leaves the
        // picker's enabled state unchanged.
        if (isLock) {
            int c = getResources().getColor(R.color.gotrade_official_text4);
            mTextTitle.setTextColor(c);
            mTextStyleAndSize.setTextColor(c);
            mTextOriginPrice.setTextColor(c);
            mTextNowPrice.setTextColor(c);
            mNumPicker.setTextColor(c);
            mImageBlur.setVisibility(VISIBLE);
            mLockText.setVisibility(VISIBLE);
            mLockText.setText(skuData.getLockInfo());

            if (skuData.lockType == 1) {
                mNumPicker.disableNumberPicker();
            } else if (skuData.lockType == 0) {
                mNumPicker.enableNumberDecrement();
                mNumPicker.disableNumberIncrement();
            }
        } else {
            int c = getResources().getColor(R.color.text_color_primary);
            int c2 = getResources().getColor(R.color.text_color_secondary);
            mTextTitle.setTextColor(c);
            mTextStyleAndSize.setTextColor(c2);
            mTextOriginPrice.setTextColor(c2);
            mTextNowPrice.setTextColor(getResources().getColor(R.color.color_accent));
            mNumPicker.setTextColor(c);
            mImageBlur.setVisibility(GONE);
            mLockText.setVisibility(GONE);
            mNumPicker.enableNumberPicker();
        }

        mSkuImage.setImageUrl(skuData.getImg());
        mTextTitle.setText(skuData.getTitle());
        // Only the first tag is used, and its image is fetched asynchronously to sit at the left
        // of the title.
        if(skuData.tags != null && skuData.tags.size()>0) {
            final SkuData.ImgData tag = skuData.tags.get(0);
            // Captured so the callbacks can tell whether this view is still showing the same item;
            // if setSkuData has bound another item meanwhile, the result is discarded.
            final GoSkuData boundSku = skuData;
            ImageRequestUtils.requestBitmap(mContext, tag.getImg(), new ImageRequestUtils.OnRequestListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if(bitmap != null && mContext != null && mSkuData == boundSku){
                        int realWidth = tag.w;
                        int realHeight = tag.h;
                        // The target height is 16dp in pixels. Only taller tags are scaled,
                        // keeping the tag's declared aspect ratio (w and h from the data, not the
                        // bitmap). Example at 3x density: dstHeight is 48, and a tag of 120x64
                        // becomes 120*48/64 = 90 wide.
                        final int dstHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                                .getDisplayMetrics());
                        Bitmap newBitmap = bitmap;
                        if (realHeight > dstHeight) {
                            int dstWidth = (int)(realWidth * ((dstHeight * 1f) / realHeight));
                            newBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
                        }
                        final Drawable drawable = new BitmapDrawable(getResources(), newBitmap);
                        mTextTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }

                @Override
                public void onFailed() {
                    if (mSkuData == boundSku) {
                        mTextTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
            });
        }else{
            // Clears any left drawable so a tag from a previously bound item does not remain.
            mTextTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        mTextStyleAndSize.setText(skuData.getSkuDesc());

        StringBuilder sb = new StringBuilder();
        // Prices are held in hundredths and shown divided by 100, e.g. 12990 appends as 129.9.
        // When price equals nowprice, the original price is made INVISIBLE rather than GONE, so it
        // still takes up layout space.
        if (skuData.price != skuData.nowprice) {
            sb.append(getResources().getString(R.string.mgtrade_shopping_cart_currency));
            sb.append(skuData.price / 100f);
            mTextOriginPrice.setText(sb.toString());
            mTextOriginPrice.setVisibility(VISIBLE);
            // The strike-through flag is OR-ed into the existing paint flags so the other flags
            // are kept.
            mTextOriginPrice.getPaint().setFlags(mTextOriginPrice.getPaint().getFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        } else {
            mTextOriginPrice.setVisibility(INVISIBLE);
        }

        // The builder is reused for the current price after being emptied.
        sb.setLength(0);
        sb.append(getResources().getString(R.string.mgtrade_shopping_cart_currency));
        sb.append(skuData.nowprice/100f);
        mTextNowPrice.setText(sb.toString());

        // Replaced on every bind and routed by direction to the handlers that update the stored
        // item.
        mNumPicker.setOnNumberChangeListener(new MGNumPicker.OnPickerNumberChangeListener() {
            @Override
            public void onNumberChanged(boolean increment, int num) {
                if (increment) {
                    onNumIncrement(num);
                } else {
                    onNumDecrement(num);
                }
            }
        });


        // For an event item, a non-empty item-specific icon wins and hides the pre-event block.
        // Otherwise the pre-event block is shown, with its image and text each visible only when
        // non-empty.
        if(skuData.isItemInEvent()) {
            String item_img = skuData.getEventItemIco();
            if(item_img!=null && !"".equals(item_img)){
                event_item_ico.setVisibility(VISIBLE);
                event_item_ico.setImageUrl(item_img);
                pre_event_ly.setVisibility(GONE);
            }else{
                event_item_ico.setVisibility(GONE);
                pre_event_ly.setVisibility(VISIBLE);
            }
            String pcimg = skuData.getPreEventImg();// 预热图片
            if(pcimg!=null && !"".equals(pcimg)){
                pre_event_img.setVisibility(VISIBLE);
                pre_event_img.setImageUrl(pcimg);
            }else{
                pre_event_img.setVisibility(GONE);
            }
            String pctxt = skuData.getPreEventTxt();// 预热文字
            if(pctxt!=null && !"".equals(pctxt)){
                pre_event_txt.setVisibility(VISIBLE);
                pre_event_txt.setText(pctxt);
            }else{
                pre_event_txt.setVisibility(GONE);
            }
        }else{
            pre_event_ly.setVisibility(GONE);
            event_item_ico.setVisibility(GONE);
        }

        // Any earlier timer is cancelled before choosing. A live special sale (non-empty text and
        // a positive remaining time) takes priority over the member-price tag, which shows only
        // when the item has a member price and MGCartFragment.sIsMember is set.
        GoSkuData.SpecialSell sell = skuData.getSpecialSell();
        releaseCountDown();
        if(sell != null && !TextUtils.isEmpty(sell.speSellStr) && sell.timeCount > 0 ) {
            mTvSaleInfo.setVisibility(VISIBLE);
            mTvNowPriceTag.setVisibility(GONE);
            showCountDown(sell.timeCount, sell.speSellStr);
        }else if(skuData.isMemberPrice() && MGCartFragment.sIsMember) {
            mTvSaleInfo.setVisibility(GONE);
            mTvNowPriceTag.setVisibility(VISIBLE);
        }else{
            mTvSaleInfo.setVisibility(GONE);
            mTvNowPriceTag.setVisibility(GONE);
        }

    }

    /**
     * Stops the countdown so it no longer ticks or updates text once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseCountDown();
    }

    private void releaseCountDown() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * timeCount is in seconds and is converted to milliseconds. onTick is called directly so the
     * countdown text appears at once instead of after the first one-second interval.
     */
    private void showCountDown(long timeCount, String prefix) {
        releaseCountDown();
        long countTime = timeCount * 1000;
        mCountDownTimer = new SaleCountTimer(countTime, prefix);
        mCountDownTimer.onTick(countTime);
        mCountDownTimer.start();
    }

    /**
     * Ticks once per second and renders the remaining time after the prefix as hours : minutes :
     * seconds. Hours are not wrapped at 24.
     */
    private class SaleCountTimer extends CountDownTimer {
        private static final long MILLIS_A_SECOND = 1000;
        private static final long MILLIS_A_MINUTE = 60 * MILLIS_A_SECOND;
        private static final long MILLIS_AN_HOUR = 60 * MILLIS_A_MINUTE;

        private String mPrefix;

        public SaleCountTimer(long millisInFuture, String prefix) {
            super(millisInFuture, MILLIS_A_SECOND);
            mPrefix = prefix;
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Writes the remaining seconds back into the bound item, so a later displayInfo for
            // the same item restarts from the time left rather than the initial value.
            if(mSkuData != null && mSkuData.getSpecialSell() != null) {
                mSkuData.getSpecialSell().timeCount = millisUntilFinished/1000;
            }
            // Example: 3725000 ms gives 1 hour with 125000 left, so 2 minutes and 5 seconds,
            // displayed as prefix01 : 02 : 05.
            long hour = millisUntilFinished / MILLIS_AN_HOUR;
            long residueMillis = millisUntilFinished % MILLIS_AN_HOUR;
            long minute = residueMillis / MILLIS_A_MINUTE;
            long second = residueMillis % MILLIS_A_MINUTE / MILLIS_A_SECOND;
            String countText = String.format("%s%02d : %02d : %02d", mPrefix, hour, minute, second);
            mTvSaleInfo.setText(countText);
        }

        @Override
        public void onFinish() {
            // Only the sale text is hidden; the member price tag is not re-evaluated here.
            mTvSaleInfo.setVisibility(GONE);
        }
    }

    /**
     * Stores the picked count in the bound item first, so the listener and any later rebind see
     * the new value.
     */
    private void onNumIncrement(int number) {
        if (mSkuData != null) {
            // 改变数量

            mSkuData.number = number;

            if (mIncrementListener != null) {
                mIncrementListener.onNumIncrement(mSkuData.getStockId(), mSkuData.number);
            }
        }

    }

    private void onNumDecrement(int number) {
        if (mSkuData != null) {
            // 改变数量

            mSkuData.number = number;

            if (mDecrementListener != null) {
                mDecrementListener.onNumDecrement(mSkuData.getStockId(), mSkuData.number);
            }

            // A decrement-only lock (lockType 0) is visually lifted once the count is at most the
            // stock, and the picker is fully re-enabled. Only the view changes; the item's lock
            // and lockType fields are left as they are.
            if (mSkuData.lock && mSkuData.lockType == 0 && mSkuData.number <= mSkuData.stock) {
                int c = getResources().getColor(R.color.official_text1);
                int c2 = getResources().getColor(R.color.gotrade_official_text4);
                mTextTitle.setTextColor(c);
                mTextStyleAndSize.setTextColor(c2);
                mTextOriginPrice.setTextColor(c2);
                mTextNowPrice.setTextColor(c);
                mNumPicker.setTextColor(c);
                mImageBlur.setVisibility(GONE);
                mLockText.setVisibility(GONE);
                mNumPicker.enableNumberPicker();
            }
        }
    }

    public void setOnImageButtonClickListener(OnClickListener listener) {
    }



    /**
     * Click listener carrying a URL. getUrl turns a null URL into an empty string and stores it,
     * so callers never receive null.
     */
    public static abstract class UrlOnClickListener implements OnClickListener {
        protected String mUrl;

        public UrlOnClickListener() {

        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            if (null == mUrl) {
                mUrl = "";
            }

            return mUrl;
        }
    }


    /**
     * Attached to the image frame only, not to the whole row.
     */
    public void setOnFrameClickListener(UrlOnClickListener listener) {
        mSKUImageFrame.setOnClickListener(listener);
    }

    /**
     * 数字增加回调
     */
    public interface OnNumIncrementListener {
        void onNumIncrement(String sKuId, int num);
    }

    /**
     * 数字减少回调
     */
    public interface OnNumDecrementListener {
        void onNumDecrement(String sKuId, int num);
    }

    /**
     * Both are optional; when one is null, a picker change only updates the stored item.
     */
    private OnNumIncrementListener mIncrementListener;
    private OnNumDecrementListener mDecrementListener;

    public void setOnNumIncrementListener(OnNumIncrementListener listener) {
        mIncrementListener = listener;
    }

    public void setOnNumDecrementListener(OnNumDecrementListener listener) {
        mDecrementListener = listener;
    }
}

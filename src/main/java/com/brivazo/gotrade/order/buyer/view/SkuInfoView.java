/*
 * Shows one SKU row in a RelativeLayout: image, title, style text, prices, count, label icons and
 * up to two action buttons. The type given to the two-argument constructor picks one of three
 * layouts before inflation; all other constructors leave mType at 0 and get the detail layout.
 * Callers set the image listener and pre-sale flag, then call setSkuData. That call rebuilds the
 * icons, colours, price texts and their placement, and for the order-list type the refund and
 * complaint strip. setSkuData hides both buttons, so the button-listener setters must come after
 * it to show them.
 */
package com.brivazo.gotrade.order.buyer.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.base.data.SkuData;
import com.brivazo.gotrade.R;

public class SkuInfoView extends RelativeLayout {

    /**
     * Type 1 adds the refund and complaint strip. Type 3 has no icon container and skips the
     * original price. Any other value gets the detail layout.
     */
    public static final int SKU_TYPE_ORDER_LIST = 1;
    public static final int SKU_TYPE_ORDER_DETAIL = 2;
    public static final int SKU_TYPE_TOGETHER_PRO = 3;

    private WebImageView mSkuImage;
    private TextView mTextTitle;
    private TextView mTextStyleAndSize;
    private TextView mTextOriginPrice;
    private TextView mTextNowPrice;
    private TextView mTextCount;
    private Button mOpButton;
    private Button mOpButton2;
    private LinearLayout mRefComLy;
    private TextView mRefundTv;
    private TextView mComplaintTv;

    private ImageView mImageBlur;

    /**
     * Applied only inside displayInfo, so setting it after setSkuData has no effect until the next
     * setSkuData.
     */
    private OnClickListener mSkuIvListener;

    /**
     * Stays 0 for constructors that take no type, which selects the detail layout.
     */
    private int mType;

    private LinearLayout mLabelIconContainer;
    private boolean mIsPreSale; // 是否是预售

    /**
     * @param context
     * @param type SKU_TYPE_ORDER_LIST 为用于订单列表的SKU样式
     *             SKU_TYPE_TOGETHER_PRO 为用于一起拼的SKU样式
     *             其他值为用于订单详情页面的SKU样式
     */
    public SkuInfoView(Context context, int type) {
        super(context);
        // Assigned after super and before initView, so the layout choice sees it.
        mType = type;
        initView(context);
    }

    public SkuInfoView(Context context) {
        super(context);
        initView(context);
    }

    public SkuInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SkuInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The literals 1 and 3 match SKU_TYPE_ORDER_LIST and SKU_TYPE_TOGETHER_PRO.
        if (mType == 1) {
            inflate(context, R.layout.gotrade_order_list_sku_info_layout, this);
            mLabelIconContainer = (LinearLayout) findViewById(R.id.sku_icon_container);

            // Only the order-list layout binds the refund and complaint views; they stay null for
            // the other types, which is why displayInfo reads them only for that type.
            mRefComLy = (LinearLayout) findViewById(R.id.item_sku_ref_and_com_ly);
            mRefundTv = (TextView) findViewById(R.id.sku_refund_text);
            mComplaintTv = (TextView) findViewById(R.id.sku_complaint_text);
        } else if (mType == 3) {
            inflate(context, R.layout.gotrade_sku_pro_together_layout, this);
        } else {
            inflate(context, R.layout.gotrade_sku_info_layout, this);
            mLabelIconContainer = (LinearLayout) findViewById(R.id.sku_icon_container);
        }
        mSkuImage = (WebImageView) findViewById(R.id.item_sku_image);
        mImageBlur = (ImageView) findViewById(R.id.item_sku_image_blur);
        mTextTitle = (TextView) findViewById(R.id.item_sku_desc);
        mTextStyleAndSize = (TextView) findViewById(R.id.item_sku_style_and_size);
        mTextOriginPrice = (TextView) findViewById(R.id.item_sku_origin_price);
        mTextNowPrice = (TextView) findViewById(R.id.item_sku_now_price);
        mTextCount = (TextView) findViewById(R.id.item_sku_count);
        mOpButton = (Button) findViewById(R.id.item_sku_button);
        mOpButton2 = (Button) findViewById(R.id.item_sku_button2);
    }
    
    /** Shows an item's red packet text under its style; an empty one hides it. */
    public void setRedEnvelopeValue(String value) {
        // Looked up on each call. A null or empty value hides the view.
        TextView redEnvelope = (TextView) findViewById(R.id.sku_red_envelope_text);
        redEnvelope.setText(value);
        redEnvelope.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    public void setIsPreSale(boolean isPreSale) {
        mIsPreSale = isPreSale;
    }

    /**
     * @param styleSize 原尺码颜色的字体大小
     * @param numSize 价格,数量字体大小
     */
    public void cosumeSku(int styleSize, int numSize) {
        // 购物车自定义的样式
        if (mTextStyleAndSize != null && mTextOriginPrice != null && mTextNowPrice != null && mTextCount != null) {
            // Sizes are in sp, and they are applied only when all four text views were found in
            // the inflated layout.
            mTextStyleAndSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, styleSize);
            mTextOriginPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, numSize);
            mTextNowPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, numSize);
            mTextCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, numSize);
        }
    }

    public void setSkuData(SkuData skuData) {
        // Null data leaves whatever the view showed before.
        if (skuData == null) {
            return;
        }

        displayInfo(skuData);
    }

    private void displayInfo(SkuData skuData) {
        
        if (mLabelIconContainer != null) {
            // Clears icons from an earlier bind so a reused row does not stack duplicates.
            mLabelIconContainer.removeAllViews();
        }
        if (mLabelIconContainer == null) {
            // The together-pro layout has no icon container.
        } else if(skuData.type == 2 ){
            if(skuData.logo != null){
                mLabelIconContainer.setVisibility(View.VISIBLE);
                WebImageView webImageView = new WebImageView(getContext());
                webImageView.setImageUrl(skuData.logo);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenTools.instance(getContext()).dip2px(37),
                        ScreenTools.instance(getContext()).dip2px(15));
                params.setMargins(0, 0, ScreenTools.instance(getContext()).dip2px(5), 0);
                webImageView.setLayoutParams(params);
                mLabelIconContainer.addView(webImageView);
            }
        }else if (skuData.getTags() == null || skuData.getTags().size() == 0) {
            mLabelIconContainer.setVisibility(View.GONE);
        } else {
            mLabelIconContainer.setVisibility(View.VISIBLE);
            // Each tag adds one wrap-content image with a dip2px(5) right margin, in list order.
            for (int i = 0; i < skuData.getTags().size(); i++) {
                SkuData.ImgData imgdata = skuData.getTags().get(i);
                WebImageView webImageView = new WebImageView(getContext());
                webImageView.setImageUrl(imgdata.getImg());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, ScreenTools.instance(getContext()).dip2px(5), 0);
                webImageView.setLayoutParams(lp);
                mLabelIconContainer.addView(webImageView);
            }
        }

        boolean isLock = skuData.lock;
        // When locked, every text uses text4 and the blur overlay shows. Otherwise the title and
        // current price use text1 and the other texts use text4.
        if (isLock) {
            int textColor = getResources().getColor(R.color.gotrade_official_text4);
            mTextTitle.setTextColor(textColor);
            mTextStyleAndSize.setTextColor(textColor);
            mTextOriginPrice.setTextColor(textColor);
            mTextNowPrice.setTextColor(textColor);
            mTextCount.setTextColor(textColor);
            mImageBlur.setVisibility(View.VISIBLE);
        } else {
            int textColor = getResources().getColor(R.color.official_text1);
            int textColor2 = getResources().getColor(R.color.gotrade_official_text4);
            mTextTitle.setTextColor(textColor);
            mTextStyleAndSize.setTextColor(textColor2);
            mTextOriginPrice.setTextColor(textColor2);
            mTextNowPrice.setTextColor(textColor);
            mTextCount.setTextColor(textColor2);
            mImageBlur.setVisibility(View.GONE);
        }
        
        mSkuImage.setImageUrl(skuData.getImg());
        if (mSkuIvListener != null) {
            // A null listener skips this call, so a listener from an earlier bind stays on the
            // image.
            mSkuImage.setOnClickListener(mSkuIvListener);
        }
        if (mIsPreSale) {
            // A pre-sale item's title is built as HTML with the tag prefix rendered in #ffcc22.
            mTextTitle.setText(Html.fromHtml("<font color=\"#ffcc22\">[预售]</font><font>" + skuData.getTitle() + "</font>"));
        } else {
            mTextTitle.setText(skuData.getTitle());
        }

        // Both buttons are hidden on every bind; the listener setters show them again.
        mOpButton.setVisibility(View.GONE);
        mOpButton2.setVisibility(View.GONE);
        mTextStyleAndSize.setText(skuData.getSkuDesc());
        // One builder is reused for three texts and cleared with setLength(0) between them.
        StringBuilder sb = new StringBuilder();
        DisplayMetrics dm = getResources().getDisplayMetrics();

        if (mType != SKU_TYPE_TOGETHER_PRO) {

            // Prices are in hundredths, e.g. 1999 shows as 19.99 and 2000 as 20.00. When the prices
            // differ, the original price is struck through at the top right, 10 dp down.
            if (skuData.price != skuData.nowprice) {
                sb.append(getResources().getString(R.string.mgtrade_shopping_cart_currency));
                sb.append(String.format("%.2f", skuData.price / 100f));
                mTextOriginPrice.setText(sb.toString());
                mTextOriginPrice.setVisibility(View.VISIBLE);
                mTextOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                // Null layout params skip the repositioning and leave only the text and
                // strike-through.
                RelativeLayout.LayoutParams paramOriginPrice = (RelativeLayout.LayoutParams) mTextOriginPrice.getLayoutParams();
                if (paramOriginPrice != null) {
                    paramOriginPrice.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    paramOriginPrice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    float topMarginOrgPrice = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
                    paramOriginPrice.topMargin = (int) topMarginOrgPrice;
                    mTextOriginPrice.setLayoutParams(paramOriginPrice);
                }

                RelativeLayout.LayoutParams paramNowPrice = (RelativeLayout.LayoutParams) mTextNowPrice.getLayoutParams();
                if (paramNowPrice != null) {
                    // Passing 0 removes ALIGN_PARENT_TOP, which a reused view may carry from the
                    // equal-price branch, so the current price sits below the original price with
                    // a 2 dp gap.
                    paramNowPrice.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    paramNowPrice.addRule(RelativeLayout.BELOW, mTextOriginPrice.getId());
                    float topMarginNowPrice = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
                    paramNowPrice.topMargin = (int) topMarginNowPrice;
                    mTextNowPrice.setLayoutParams(paramNowPrice);
                }

            } else {
                mTextOriginPrice.setVisibility(View.GONE);

                // With equal prices, the current price itself takes the top-right slot, 10 dp
                // down.
                RelativeLayout.LayoutParams paramNowPrice = (RelativeLayout.LayoutParams) mTextNowPrice.getLayoutParams();
                if (paramNowPrice != null) {
                    paramNowPrice.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    paramNowPrice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    float topMarginOrgPrice = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
                    paramNowPrice.topMargin = (int) topMarginOrgPrice;
                    mTextNowPrice.setLayoutParams(paramNowPrice);
                }
            }

        }

        sb.setLength(0);
        sb.append(getResources().getString(R.string.mgtrade_shopping_cart_currency));
        sb.append(String.format("%.2f", skuData.nowprice / 100f));
        // The current price is set for every type, including the together layout.
        mTextNowPrice.setText(sb.toString());

        sb.setLength(0);
        sb.append(getResources().getString(R.string.mgtrade_multiple));
        // The count is the multiple string followed by the number; for example, 3 shows that
        // string then 3.
        sb.append(skuData.number);
        mTextCount.setText(sb.toString());

        if (mType == SKU_TYPE_ORDER_LIST) {
            SkuData.StatusForShow statusForShow = skuData.getStatusForShow();

            String refundStr = statusForShow.getRefundOrderStatus();
            String complaintStr = statusForShow.getComplaintOrderStatus();
            int creditOrderStatus = skuData.getStatusForShow().creditOrderStatus;

            // The strip is hidden when both texts are empty; otherwise each label shows only when
            // its own text is non-empty.
            if (TextUtils.isEmpty(refundStr) && TextUtils.isEmpty(complaintStr)) {
                mRefComLy.setVisibility(View.GONE);
            } else {
                mRefComLy.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(refundStr)) {
                    mRefundTv.setText(refundStr);
                    mRefundTv.setVisibility(View.VISIBLE);
                } else {
                    mRefundTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(complaintStr)) {
                    mComplaintTv.setText(complaintStr);
                    mComplaintTv.setVisibility(View.VISIBLE);
                } else {
                    mComplaintTv.setVisibility(View.GONE);
                }
            }

        } else if (mType != SKU_TYPE_TOGETHER_PRO) {
            int creditOrderStatus = skuData.getStatusForShow().creditOrderStatus;
        }
    }

    public void setButtonText(CharSequence text) {
        mOpButton.setText(text);
    }
    
    public void setButton2Text(CharSequence text) {
        mOpButton2.setText(text);
    }

    public void setButtonText(int rsId) {
        mOpButton.setText(rsId);
    }
    
    public void setButton2Text(int rsId) {
        mOpButton2.setText(rsId);
    }

    /**
     * Both button-listener setters also make their button visible, which undoes the hiding done by
     * setSkuData.
     */
    public void setOnButtonClickListener(OnClickListener l) {
        mOpButton.setVisibility(View.VISIBLE);
        mOpButton.setOnClickListener(l);
    }
    
    public void setOnButton2ClickListener(OnClickListener l) {
        mOpButton2.setVisibility(View.VISIBLE);
        mOpButton2.setOnClickListener(l);
    }

    public void setOnFrameClickListener(OnClickListener l) {
        // Sets the click listener on the whole row view.
        setOnClickListener(l);
    }

    public void setOnSkuImageViewClickListener(OnClickListener listener) {
        // Only stored here; it is applied at the next setSkuData.
        mSkuIvListener = listener;
    }
}

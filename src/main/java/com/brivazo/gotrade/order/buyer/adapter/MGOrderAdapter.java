/*
 * Binds a list of buyer orders to rows of an order list, filling each row with a status label,
 * action buttons, optional pre-sale payment lines, the order's items grouped under shop headers,
 * and a price. getView resets each recycled row, picks buttons and texts by the order's numeric
 * status, then lets setPresale override some of those texts for pre-sale orders, so the two must
 * run in that order. Items are added by addSkuToLayout, which shares the mLastShopName field with
 * getView to decide when a new shop header starts. Button and row taps are passed by position to
 * an ItemOperationListener set from outside; with none set, taps do nothing.
 */
package com.brivazo.gotrade.order.buyer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.ixronex.utils.ServerTimeUtil;
import com.bellano.util.MG2Uri;
import com.brivazo.base.data.SkuData;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.view.SkuInfoView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.OrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.PreSale;
import com.brivazo.uikit.textview.AutofitTextView;
import com.brivazo.utils.MGVegetaGlass;

import java.text.NumberFormat;
import java.util.List;

/**
 * Keeps the caller's order list by reference, so changes made through setData and addData and
 * outside edits to that list all show up on the next layout pass.
 */
public class MGOrderAdapter extends BaseAdapter {

    // 处理订单的操作
    public interface ItemOperationListener {
        /**
         * Called when the main button is tapped on an order whose status is 3.
         */
        void check(int p);
        
        /**
         * Called when the main button is tapped on an order whose status is 2.
         */
        void tip(int p);
        
        /**
         * Called only from the extra button, and only when the order's status is 3.
         */
        void toDelivery(int p);
        
        /**
         * Called when the main button is tapped on an order whose status is 0.
         */
        void pay(int p);
        
        /**
         * For status 4 or 5: isFirst is true when canRate is set and false when only canAppend is
         * set; with neither flag set, no call is made.
         */
        void comment(int p, boolean isFirst);
        
        /**
         * Called when the select area, the button row or the price area of a row is tapped.
         */
        void select(int p);
    }
    
    /**
     * Caches the child views of one inflated row; it is stored as the row's tag so a recycled row
     * skips the findViewById lookups.
     */
    private class HoldView{
        LinearLayout selectLy;
        TextView status;                
        TextView remainTime;
        ImageView clockIcon;
        
        LinearLayout skuLayout;
        RelativeLayout skuShowMore;
        
        WebImageView coquetryTag;
        AutofitTextView allPrice;
        View priceLy;
        TextView priceLabel;
        
        TextView skuRemain;
        
        TextView extraMessage;
        Button button;
        TextView comment_complete;
        Button extraButton;
        
        TextView deliveryFee;
        
        // upay
        TextView upayTv;
        
        //预售
        LinearLayout mLlPresell;
        TextView mTvPriceName1;
        TextView mTvPriceValue1;
        TextView mTvPriceName2;
        TextView mTvPriceValue2;
        
        LinearLayout buttonLy;
    }
    
    private Context mCtx;
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<OrderData> mOrders;
    private ItemOperationListener mItemOperationListener;
    /**
     * Shop name of the last item added to the row being built; addSkuToLayout compares against it
     * to decide whether a shop header is needed.
     */
    private String mLastShopName;
    private NumberFormat format;

    private int mStatus;
    

    /**
     * The list is stored as given, not copied, and mStatus and the number format are only stored
     * here.
     */
    public MGOrderAdapter(Context ctx,List<OrderData> data,int status) {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        mOrders = data;
        mCtx = ctx;
        mStatus = status;
        format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
    }

    /**
     * Swaps the list reference only; it does not call notifyDataSetChanged itself.
     */
    public void setData(List<OrderData> list) {
        mOrders = list;
    }
    
    /**
     * Appends into whichever list is currently held, so the list object the caller passed in grows
     * as well.
     */
    public void addData(List<OrderData> list){
        mOrders.addAll(list);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing rather than failing.
        return mOrders == null ? 0 : mOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrders == null ? null : mOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        HoldView holdView = new HoldView();
        if (null == convertView){
            LayoutInflater inflater = LayoutInflater.from(mCtx);
            
            // Passing false keeps the parent's layout params without attaching the row, which the
            // adapter view does itself.
            convertView = inflater.inflate(R.layout.gotrade_order_item,parent,false);
            holdView.selectLy =  (LinearLayout)convertView.findViewById(R.id.order_sel_ly);
            holdView.status = (TextView)convertView.findViewById(R.id.order_item_status_txt);
            holdView.remainTime = (TextView)convertView.findViewById(R.id.order_item_remain_time);
            holdView.clockIcon = (ImageView)convertView.findViewById(R.id.order_item_remain_clock);
            
            holdView.skuLayout = (LinearLayout)convertView.findViewById(R.id.order_item_sku_layout);
            holdView.skuShowMore = (RelativeLayout)convertView.findViewById(R.id.order_item_sku_show_more);            
            holdView.skuRemain = (TextView)convertView.findViewById(R.id.order_item_remain_text);
            
            holdView.button = (Button)convertView.findViewById(R.id.order_item_button);
            holdView.comment_complete = (TextView) convertView.findViewById(R.id.comment_complete_tv);
            holdView.extraButton = (Button)convertView.findViewById(R.id.order_item_button_extra);            
            
            holdView.allPrice = (AutofitTextView)convertView.findViewById(R.id.order_item_price);
            holdView.priceLy = convertView.findViewById(R.id.price_ly);
            
            holdView.extraMessage = (TextView)convertView.findViewById(R.id.order_item_extra_message_text);
            
            holdView.coquetryTag = (WebImageView)convertView.findViewById(R.id.coquetry_tag);
            holdView.priceLabel = (TextView)convertView.findViewById(R.id.order_item_price_l);
            
            holdView.upayTv = (TextView)convertView.findViewById(R.id.unpay_text);
            
            
            // 预售的view
            holdView.mLlPresell = (LinearLayout) convertView.findViewById(R.id.order_presell);
            holdView.mTvPriceName1 = (TextView) convertView.findViewById(R.id.order_price_name1);
            holdView.mTvPriceValue1 = (TextView) convertView.findViewById(R.id.order_price_value1);
            holdView.mTvPriceName2 = (TextView) convertView.findViewById(R.id.order_price_name2);
            holdView.mTvPriceValue2 = (TextView) convertView.findViewById(R.id.order_price_value2);
            holdView.deliveryFee= (TextView) convertView.findViewById(R.id.delivery_fee);
            
            holdView.buttonLy = (LinearLayout)convertView.findViewById(R.id.button_ly);
            
            // Later calls with this view as convertView read the cached holder back from this tag.
            convertView.setTag(holdView);
            convertView.setId(position);
        } else{
            holdView = (HoldView)convertView.getTag();
        }
        
        // Unlike getItem, this does not check for a null list; getCount returns zero in that case,
        // so this line is not reached.
        final OrderData orderData = mOrders.get(position);
        // Resets the parts that only some branches below turn on, so nothing from a recycled row
        // carries over: the button is enabled and the countdown, button row and comment-done label
        // are hidden.
        holdView.button.setEnabled(true);

        holdView.clockIcon.setVisibility(View.GONE);
        holdView.remainTime.setVisibility(View.GONE);
        holdView.buttonLy.setVisibility(View.GONE);
        holdView.comment_complete.setVisibility(View.GONE);
        int status = orderData.status;
        // Each status sets the status text, which buttons show and their labels; the click
        // listener below switches on the same values, so both places must change together.
        switch (status) {
            case 0:
                holdView.buttonLy.setVisibility(View.VISIBLE);
                holdView.button.setVisibility(View.VISIBLE);                
                holdView.extraButton.setVisibility(View.GONE);
                
                // The countdown appears only when no item of the order is in refund; otherwise it
                // stays hidden from the reset above.
                if (!orderData.anyInRefund){
                    holdView.clockIcon.setVisibility(View.VISIBLE);
                    holdView.remainTime.setVisibility(View.VISIBLE);
                    refreshRemainTime(holdView.remainTime, position);                    
                }     
                holdView.button.setText(R.string.mgtrade_bill_pay);   
                holdView.status.setText(mCtx.getString(R.string.mgtrade_order_status_not_paid));
                break;
            case 2:
                holdView.status.setText(mCtx.getString(R.string.mgtrade_order_status_paid));
                holdView.buttonLy.setVisibility(View.VISIBLE);
                holdView.button.setVisibility(View.VISIBLE);                
                holdView.extraButton.setVisibility(View.GONE);                
                holdView.button.setText(R.string.mgtrade_bill_tip_ship);
                break;
            case 3:
                holdView.button.setText(R.string.mgtrade_bill_check);
                
                
                // The delivery button appears only when getDisDelivery returns exactly 0; any
                // other value hides it.
                if (orderData.getDisDelivery() == 0) {
                    holdView.extraButton.setVisibility(View.VISIBLE);
                    holdView.extraButton.setText(R.string.mgtrade_bill_see_delivery);
                } else {
                    holdView.extraButton.setVisibility(View.GONE);
                }
                holdView.status.setText(mCtx.getString(R.string.mgtrade_order_status_shipped));
                holdView.buttonLy.setVisibility(View.VISIBLE);
                holdView.button.setVisibility(View.VISIBLE);
                if (!orderData.anyInRefund){
                    holdView.clockIcon.setVisibility(View.VISIBLE);
                    holdView.remainTime.setVisibility(View.VISIBLE);
                    refreshRemainTime(holdView.remainTime, position);                    
                }                    
                break;
            case 4:               
                // canRate wins over canAppend; with neither, the button is hidden and the
                // comment-done label shows inside the still-visible button row.
                if (orderData.canRate) {
                    holdView.button.setText(R.string.mgtrade_order_comment_immediately);
                    holdView.status.setText(mCtx.getString(R.string.mgtrade_order_status_received_uncomment));
                    holdView.button.setEnabled(true);
                    holdView.button.setClickable(true);
                    holdView.buttonLy.setVisibility(View.VISIBLE);
                    holdView.button.setVisibility(View.VISIBLE);                    
                    holdView.extraButton.setVisibility(View.GONE);                                   
                } else {
                    if (orderData.canAppend) {
                        holdView.button.setText(R.string.mgtrade_append_order_comment_title);
                        holdView.status.setText(mCtx.getString(R.string.mgtrade_order_status_received_uncomment));
                        holdView.button.setEnabled(true);
                        holdView.button.setClickable(true);
                        holdView.buttonLy.setVisibility(View.VISIBLE);
                        holdView.button.setVisibility(View.VISIBLE);
                        holdView.extraButton.setVisibility(View.GONE);
                    } else {
                        holdView.button.setVisibility(View.GONE);
                        holdView.buttonLy.setVisibility(View.VISIBLE);
                        holdView.comment_complete.setVisibility(View.VISIBLE);
                        holdView.status.setText(mCtx.getString(R.string.mgtrade_order_status_received_good));
                        holdView.extraButton.setVisibility(View.GONE);
                    }
                }                
                break;
            case 5:               
                // Same rate, append or done choice as status 4, but the status text is always the
                // finished text, set after the branches.
                if (orderData.canRate) {
                    holdView.button.setText(R.string.mgtrade_order_comment_immediately);
                    holdView.button.setEnabled(true);
                    holdView.button.setClickable(true);
                    holdView.buttonLy.setVisibility(View.VISIBLE);
                    holdView.button.setVisibility(View.VISIBLE);                 
                } else if (orderData.canAppend) {
                    holdView.button.setText(R.string.mgtrade_append_order_comment_title);
                    holdView.button.setEnabled(true);
                    holdView.button.setClickable(true);
                    holdView.buttonLy.setVisibility(View.VISIBLE);
                    holdView.button.setVisibility(View.VISIBLE);
                } else {
                    holdView.buttonLy.setVisibility(View.VISIBLE);
                    holdView.comment_complete.setVisibility(View.VISIBLE);
                    holdView.button.setVisibility(View.GONE);
                }           
                
                holdView.status.setText(mCtx.getString(R.string.mgtrade_order_status_finished));
                holdView.extraButton.setVisibility(View.GONE);
                break;
            // The button row stays hidden from the reset, so only the shipped status text shows.
            case 31:
                holdView.status.setText(mCtx.getString(R.string.mgtrade_order_status_shipped));
                holdView.button.setVisibility(View.GONE);
                holdView.extraButton.setVisibility(View.GONE);
                break;
            // Every status not listed above, including 1, shows the cancelled text with no
            // buttons.
            default:
                holdView.status.setText(mCtx.getString(R.string.mgtrade_order_status_cancelled));
                holdView.button.setVisibility(View.GONE);
                holdView.extraButton.setVisibility(View.GONE);
                break;
        }

        // 显示预售信息
        holdView.mLlPresell.setVisibility(View.GONE);
        // Runs after the status switch on purpose, because setPresale overrides the status text,
        // button label and button row visibility chosen there.
        if (orderData.preSale != null) {
            setPresale(holdView, status, orderData.preSale);
        }
        
        
        List<SkuData> skuDataList = orderData.getSkus();
        // An empty or null delivery string hides the field, so a recycled row cannot show the
        // previous order's fee.
        if (!TextUtils.isEmpty(orderData.getDelivery())) {
            holdView.deliveryFee.setVisibility(View.VISIBLE);
            holdView.deliveryFee.setText(orderData.getDelivery());
        } else {
            holdView.deliveryFee.setVisibility(View.GONE);
        }
        
        
        // Item views are rebuilt on every bind; without this, a recycled row would keep the
        // previous order's items and add more to them.
        holdView.skuLayout.removeAllViews();
        
        // Cleared so the first item of this order always gets a shop header, whatever shop the
        // previously bound row ended with.
        mLastShopName = "";
        final boolean isPreSale;
        if(orderData.preSale != null) {
            isPreSale = true;
        } else {
            isPreSale = false;
        }
        holdView.skuShowMore.setVisibility(View.GONE);
        if (skuDataList != null) {
            
            int itemCount = skuDataList.size();
            // At most three items are shown at first; with 5 items realCount is 3 and remainCount
            // is 2, and with 2 items realCount is 2 and nothing is hidden.
            final int realCount = itemCount > 3 ? 3 : itemCount;
            int remainCount = itemCount - realCount;
            
            for (int i = 0; i < realCount; i++) {
                addSkuToLayout(skuDataList,isPreSale,holdView,i);
            }
            
            if (remainCount > 0) {

                holdView.skuShowMore.setVisibility(View.VISIBLE);

                String remainText = mCtx.getString(R.string.mgtrade_order_list_remain_text);
                // Every "x" in the resource text is replaced by the hidden count, so with 2 hidden
                // items each "x" becomes "2".
                remainText = remainText.replace("x", "" + remainCount);
                holdView.skuRemain.setText(remainText);
                // A final copy of the holder for the click listener, which appends the rest of the
                // items to this same row.
                final HoldView stayHoldView = holdView;
                holdView.skuShowMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {           
                        // Restores mLastShopName to the shop of the last shown item, because other
                        // rows bound since may have changed it; this keeps the header logic right
                        // when the remaining items are appended, e.g. item 3 gets no header if it
                        // shares item 2's shop.
                        SkuData lastShown = (realCount > 0) ? skuDataList.get(realCount - 1) : null;
                        mLastShopName = (lastShown != null) ? lastShown.shopName : "";
                        for (int i = realCount; i < itemCount; i++) {                             
                            addSkuToLayout(skuDataList,isPreSale,stayHoldView,i);
                        }
                        
                        stayHoldView.skuShowMore.setVisibility(View.GONE);
                    }
                });
            } else {
                holdView.skuShowMore.setVisibility(View.GONE);
            }
        }        
        
        // An empty or null coupon text hides the line rather than leaving the previous row's text.
        String extraMessage = orderData.getCouponExtra();
        if (!TextUtils.isEmpty(extraMessage)) {
            holdView.extraMessage.setVisibility(View.VISIBLE);
            holdView.extraMessage.setText(extraMessage);
        } else {
            holdView.extraMessage.setVisibility(View.GONE);
        }
        
        // For these orders the tag image and the unpaid text are shown, and the price shows the
        // unpaid amount instead of the final price.
        if (orderData.isWePay) {
            holdView.coquetryTag.setVisibility(View.VISIBLE);
            holdView.upayTv.setVisibility(View.VISIBLE);
            List<OrderData.Image> tags = orderData.getTags();
            // The tag image is set only when at least one tag exists, and only the first tag is
            // used.
            if (tags.size() > 0) {
                holdView.coquetryTag.setImageUrl(tags.get(0).getImg());
            }
            
            holdView.allPrice.setText(orderData.getWePay().getWePayUnPaidAmount());
        }else{
            holdView.coquetryTag.setVisibility(View.GONE);
            holdView.upayTv.setVisibility(View.GONE);
            holdView.priceLabel.setText(mCtx.getString(R.string.mgtrade_bill_all_price));
            holdView.allPrice.setText(orderData.getPrice().getFinalPrice());
        }

        
        // A new listener is attached on each bind so it captures this row's current order and
        // position.
        holdView.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mItemOperationListener) {
                    switch (orderData.status) {
                        case 0:
                            mItemOperationListener.pay(position);
                            break;
                        case 2:
                            mItemOperationListener.tip(position);
                            break;
                        case 3:
                            mItemOperationListener.check(position);
                            break;
                            
                        // Statuses 4 and 5 share one path; with neither canRate nor canAppend set
                        // the button is hidden anyway, so the tap does nothing.
                        case 5:
                        case 4:
                            if (orderData.canRate) {
                                mItemOperationListener.comment(position, true);
                            } else if(orderData.canAppend){
                                mItemOperationListener.comment(position, false);
                            }
                            break;
                    }
                }
            }
        });
        
        // The extra button is visible only for status 3, and this check keeps the tap from doing
        // anything for other statuses.
        holdView.extraButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (null != mItemOperationListener) {
                    if (orderData.status == 3) {
                        mItemOperationListener.toDelivery(position);
                    }
                }
            }
        });
        
        // One shared listener for the three tappable row areas; it logs an event before passing
        // the position on, and only when a listener is set.
        View.OnClickListener listener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              if (null != mItemOperationListener) {
                  MGVegetaGlass.instance().event("0x17000017");
                  mItemOperationListener.select(position);
              }
            }
        };
        holdView.selectLy.setOnClickListener(listener);
        holdView.buttonLy.setOnClickListener(listener);
        holdView.priceLy.setOnClickListener(listener);
        
        return convertView;
    }

    /** 设置订单的预售信息 */
    private void setPresale(HoldView holdView,int status,PreSale presale) {
        // Shows two payment lines, deposit then balance, each with its time and amount; colors
        // start from the default text color.
        holdView.mLlPresell.setVisibility(View.VISIBLE);
        holdView.mTvPriceName1.setText("定金" + "(" + presale.getPrePayTimeStr() + ")");
        holdView.mTvPriceValue1.setText(presale.getPrePayStr());
        holdView.mTvPriceName2.setText("尾款" + "(" + presale.getTailPayTimeStr() + ")");
        holdView.mTvPriceValue2.setText(presale.getTailPayStr());
        // All four colors start at the default; status 1 grays them all, otherwise the pre-sale
        // status string picks which line is highlighted.
        int pcn1 = R.color.official_text0, pcv1 = R.color.official_text0, pcn2 = R.color.official_text0, pcv2 = R.color.official_text0;
        if (status == 1) {
            pcn1 = R.color.gotrade_official_text4;
            pcv1 = R.color.gotrade_official_text4;
            pcn2 = R.color.gotrade_official_text4;
            pcv2 = R.color.gotrade_official_text4;
        } else {
            // Unknown pre-sale status strings keep the default colors and leave the status and
            // button texts from getView unchanged.
            if (presale.getStatus().equals("UN_PRE_PAY")) {
                pcn1 = R.color.official_text0;
                pcv1 = R.color.gotrade_yellow_color;
                pcn2 = R.color.gotrade_official_text4;
                pcv2 = R.color.gotrade_official_text4;
                holdView.status.setText("待付定金");
                holdView.button.setText("付定金");
            } else if (presale.getStatus().equals("WAITING_TAIL_PAY_OPEN")) {
                // Hides the button row and writes the balance payment time into the countdown
                // text, which only shows if getView made it visible.
                pcn1 = R.color.official_text0;
                pcv1 = R.color.official_text0;
                pcn2 = R.color.gotrade_official_text4;
                pcv2 = R.color.gotrade_official_text4;
                holdView.status.setText("已付定金");
                holdView.buttonLy.setVisibility(View.GONE);
                holdView.remainTime.setText(presale.getTailPayTimeStr() + "付尾款");
            } else if (presale.getStatus().equals("UN_TAIL_PAY")) {
                // Highlights the balance amount and relabels the button for paying the balance.
                pcn1 = R.color.official_text0;
                pcv1 = R.color.official_text0;
                pcn2 = R.color.official_text0;
                pcv2 = R.color.gotrade_yellow_color;
                holdView.status.setText("待付尾款");
                holdView.button.setText("付尾款");
            }

        }
        // Colors are resolved from resource ids through the view's Resources before applying.
        Resources res = holdView.mTvPriceName1.getResources();
        holdView.mTvPriceName1.setTextColor(res.getColor(pcn1));
        holdView.mTvPriceValue1.setTextColor(res.getColor(pcv1));
        holdView.mTvPriceName2.setTextColor(res.getColor(pcn2));
        holdView.mTvPriceValue2.setTextColor(res.getColor(pcv2));
    }
    
    /**
     * Shows the remaining time as delayTime minus the time elapsed since createTime, clamped at
     * zero and formatted as days, hours and minutes.
     */
    private void refreshRemainTime(TextView timeTv,int position){
        if (timeTv != null) {
            OrderData orderData = mOrders.get(position);
            
            int createTime = orderData.createTime;
            int delayTime = orderData.delayTime;
            
            // The server time is divided by 1000 so it can be subtracted from createTime.
            long nowTime = ServerTimeUtil.currentServerTime() / 1000;            
            long gone = nowTime-createTime;
            long timeRemainInSeconds = delayTime - gone;
            // An order past its limit shows zero hours and zero minutes rather than a negative
            // time.
            if (timeRemainInSeconds < 0){
                timeRemainInSeconds = 0;
            }
            
            // Splits the seconds into units: 90061 seconds gives 1 day, leaving 3661, then 1 hour,
            // leaving 61, then 1 minute.
            int day = (int)(timeRemainInSeconds / (60 * 60 * 24));
            timeRemainInSeconds -= day * 60 * 60 * 24;
            int hour = (int)(timeRemainInSeconds / (60 * 60));
            timeRemainInSeconds -= hour  * 60 * 60;
            int minute = (int)(timeRemainInSeconds / 60);
            int second = (int)(timeRemainInSeconds - minute * 60);
            
            String remainStr;
            // The day part appears only when at least one whole day is left; e.g. 3661 seconds
            // shows as 1 hour and 1 minute.
            if (day > 0){           
                remainStr = day + "天" + hour + "小时" + minute + "分钟";
            }else{
                remainStr = hour + "小时" + minute + "分钟";
            }
            
            timeTv.setText(remainStr);
        }
    }
    
    /**
     * Appends one item to the row's item layout, preceded by a shop header when its shop differs
     * from the previous item's, and a thin divider in every case.
     */
    private void addSkuToLayout(final List<SkuData> skuDataList,boolean isPreSale,final HoldView holdView,int i){
       final SkuData skuData = skuDataList.get(i);
        if (skuData != null) {
            String shopNameStr = skuData.getShopName();            
            // A header is added only for a non-empty shop name that differs from mLastShopName, so
            // consecutive items from one shop share one header: shops A, A, B give headers before
            // items 0 and 2 only.
            if (!(TextUtils.isEmpty(shopNameStr) || shopNameStr.equals(mLastShopName))) {
                // The first item gets no divider above its header; later shop changes get a
                // full-width divider with a top margin.
                if (i != 0) {
                    View slashLine = new View(mCtx);
                    LinearLayout.LayoutParams lpSlash = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            ScreenTools.instance(mCtx).dip2px(0.5f));
                    lpSlash.setMargins(0, ScreenTools.instance(mCtx).dip2px(5), 0, 0);
                    slashLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    slashLine.setLayoutParams(lpSlash);
                    holdView.skuLayout.addView(slashLine);
                }
                
                TextView shopName = new TextView(mCtx);
                shopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                shopName.setTextColor(Color.parseColor("#727272"));
                LinearLayout.LayoutParams lpShopName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int padding1 = ScreenTools.instance(mCtx).dip2px(10);
                int padding2 = ScreenTools.instance(mCtx).dip2px(10);
                shopName.setPadding(padding2, padding1, padding2, padding1);
                shopName.setLayoutParams(lpShopName);
                shopName.setText(shopNameStr);
                // Recorded so the next item from the same shop skips the header.
                mLastShopName = shopNameStr;
                // The header is tappable only when the item has a shop id; the tap logs an event
                // and opens the item's shop URL.
                if (!TextUtils.isEmpty(skuData.getShopId())) {
                    shopName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MGVegetaGlass.instance().event("0x17000016");
                            MG2Uri.toUriAct(mCtx, skuData.getShopUrl());
                        }
                    });
                }
                holdView.skuLayout.addView(shopName);
            }
            
            // A divider inset by 10dp on each side goes above every item, including the first one
            // below a header.
            View slashLine = new View(mCtx);
            LinearLayout.LayoutParams lpSlash = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenTools.instance(mCtx).dip2px(0.5f));
            int padding = ScreenTools.instance(mCtx).dip2px(10);
            // The vertical margins are raw pixel values, unlike the dip-converted side insets.
            lpSlash.setMargins(padding, 7, padding, 7);
            slashLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
            slashLine.setLayoutParams(lpSlash);
            holdView.skuLayout.addView(slashLine);
            
            // Each item view is told whether the order is pre-sale before its data is set.
            SkuInfoView skuInfoView = new SkuInfoView(mCtx,1);
            skuInfoView.setIsPreSale(isPreSale);
            LinearLayout.LayoutParams lpSku = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            skuInfoView.setLayoutParams(lpSku);
            skuInfoView.cosumeSku(13, 14);
            skuInfoView.setOnSkuImageViewClickListener(new View.OnClickListener() {                    
                @Override
                public void onClick(View v) {
                    // Tapping the item image opens its detail page, with the item info id as the
                    // query value.
                    MG2Uri.toUriAct(mCtx, "go://detail?iid=" + skuData.getItemInfoId());
                }
            });
            skuInfoView.setSkuData(skuData);
            
            skuInfoView.setPadding(padding, 0, padding, 0);
            holdView.skuLayout.addView(skuInfoView);               
        }
    }
       
    /**
     * Until this is called, button and row taps are ignored, because every handler checks for a
     * null listener.
     */
    public void setItemOperationListener(ItemOperationListener itemOperationListener) {
        mItemOperationListener = itemOperationListener;
    }    
}

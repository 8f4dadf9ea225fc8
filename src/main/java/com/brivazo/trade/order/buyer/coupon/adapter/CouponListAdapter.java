/*
 * Binds coupons to list rows showing shop name, amount, description and validity times, restyles
 * each row by status, and makes the whole row open the coupon's shop when tapped. getView inflates
 * or recycles a row through a ListHolder and fills the texts only for a non-null coupon.
 * applyStatus then picks one of three show…Style methods; each sets the expanded panel and footer
 * and calls applyPanelStyle for the panel backgrounds and the left panel's padding. The coupons
 * list and the context are package-visible because ShopClickListener reads both when a click
 * fires.
 */
package com.brivazo.trade.order.buyer.coupon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.ixronex.utils.TimeOffset;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGTradeShareData;
import com.brivazo.trade.order.buyer.coupon.activity.MGCouponAct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 列表优惠券
 */
public class CouponListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ScreenTools screen;
    /**
     * Package-private so ShopClickListener can fetch the item by position when the click happens;
     * held by reference.
     */
    ArrayList<CouponData> coupons;
    /**
     * Package-private so ShopClickListener can open the shop page with it; if it is null, clicks
     * do nothing.
     */
    Context mContext;

    private MGSocialApiHelper shareHelper;

    public CouponListAdapter(Context context,ArrayList<CouponData> coupons) {
        this.coupons = coupons;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        screen = ScreenTools.getInstanceWithContext(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mgts_trade_shared_coupon_list_item, parent,
                    false);
            holder = new ListHolder();
            convertView.setTag(holder);
            holder.shareButton = convertView.findViewById(R.id.mgtts_item_share_btn);
            holder.leftPanel = convertView.findViewById(R.id.mgtts_item_left_panel);
            holder.middlePanel = convertView.findViewById(R.id.mgtts_item_middle_panel);
            holder.rightPanel = convertView.findViewById(R.id.mgtts_item_right_panel);
            holder.divider = convertView.findViewById(R.id.mgtts_coupon_item_divider);
            holder.footer = convertView.findViewById(R.id.mgts_trade_coupon_item_footer);
            holder.amount = (TextView) convertView.findViewById(R.id.mgtts_shared_coupon_amount);
            holder.description = (TextView) convertView.findViewById(R.id.mgtts_shared_coupon_description);
            holder.startTime = (TextView) convertView.findViewById(R.id.mgtts_shared_coupon_time_start);
            holder.endTime = (TextView) convertView.findViewById(R.id.mgtts_shared_coupon_time_end);
            holder.amountLabel = (TextView) convertView.findViewById(R.id.mgtts_shared_coupon_currency);
            holder.shopName = (TextView) convertView.findViewById(R.id.title);
            holder.expandedPanel = convertView.findViewById(R.id.mgtts_coupon_item_expanded_panel);
            holder.tag = (TextView) convertView.findViewById(R.id.mgts_trade_coupon_item_tag);
        } else {
            holder = (ListHolder) convertView.getTag();
        }

        // Throws if the list is null or the position is out of range. A null element skips every
        // setter, so the row keeps whatever texts and style it had from its previous use.
        CouponData coupon = coupons.get(position);
        if (coupon != null) {
            holder.description.setText(coupon.getDesc());
            holder.amount.setText(coupon.getAmountDesc());
            holder.shopName.setText(coupon.getShopName());
            holder.startTime.setText(coupon.getStartTimeDesc());
            holder.endTime.setText(coupon.getEndTimeDesc());
            applyStatus(coupon.getStatus(), holder);
        }

        // A new listener is attached on each bind, replacing the one from the row's previous
        // position. It stores only the position, so the coupon is looked up again at click time.
        convertView.setOnClickListener(new ShopClickListener(this,position));
        return convertView;
    }

    /**
     * Returns without sharing if the data is null or its image URL or link is empty. The helper is
     * created once and reused, and the cast requires the context to be an MGCouponAct.
     */
    protected void shareCoupon(MGTradeShareData.Result shareData, ListHolder holder) {
        if (shareData == null || TextUtils.isEmpty(shareData.getImageUrl())
                || TextUtils.isEmpty(shareData.getUrl())) {
            return;
        }
        if (shareHelper == null) {
            shareHelper = new MGSocialApiHelper();
        }
        int shareItems[] = MGInitConfig.getInstance().getShare();
        shareHelper.toShare((MGCouponAct)mContext, shareData.getTitle(), shareData.getContent(),
                shareData.getUrl(), shareData.getImageUrl(), holder.shareButton, shareItems,
                3);
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when there is no list, but an out-of-range position
        // still throws.
        return coupons == null ? null : coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    /**
     * Created on first use and then reused; SimpleDateFormat keeps internal state, so calls must
     * stay on one thread.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Treats the adjusted timestamp as seconds and multiplies by 1000 to get the milliseconds Date
     * expects. For example, a value of 1500000000 becomes 1500000000000 ms before formatting.
     */
    private String formatTime(long timestamp) {
        long nowTime = TimeOffset.toLocalTime(timestamp);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
        }
        return dateFormat.format(new Date(nowTime * 1000));
    }

    /**
     * Status 0 and any unknown value give the default style, 1 the second style and 2 the third
     * style. A null holder is ignored.
     */
    private void applyStatus(int status, ListHolder holder) {
        if (holder == null) {
            return;
        }
        switch (status) {
            case 0:
                showDefaultStyle(holder);
                break;
            case 1:
                showSecondStyle(holder);
                break;
            case 2:
                showThirdStyle(holder);
                break;
            default:
                showDefaultStyle(holder);
                break;
        }
    }

    /**
     * Shows the expanded panel, hides the footer and uses the normal panel backgrounds.
     */
    private void showDefaultStyle(ListHolder holder) {
        holder.expandedPanel.setVisibility(View.VISIBLE);
        holder.footer.setVisibility(View.GONE);
        applyPanelStyle(0, holder);
    }

    /**
     * Hides the expanded panel and shows the footer with the off background; passing 1 selects the
     * off panel backgrounds.
     */
    private void showSecondStyle(ListHolder holder) {
        holder.expandedPanel.setVisibility(View.GONE);
        holder.footer.setVisibility(View.VISIBLE);
        holder.footer.setBackgroundResource(R.drawable.coupon_card_footer_off_bg);
        applyPanelStyle(1, holder);
    }

    /**
     * Same layout as the second style but with the expired footer background. applyPanelStyle
     * treats 2 the same as 1.
     */
    private void showThirdStyle(ListHolder holder) {
        holder.expandedPanel.setVisibility(View.GONE);
        holder.footer.setVisibility(View.VISIBLE);
        holder.footer.setBackgroundResource(R.drawable.coupon_card_footer_expired_bg);
        applyPanelStyle(2, holder);
    }

    /**
     * Style 0 selects the normal selectors and any other value the off selectors. Padding is
     * reapplied afterwards because setting a background whose drawable has its own padding
     * replaces the view's padding. Only the left panel is reset this way.
     */
    private void applyPanelStyle(int style, ListHolder holder) {
        if (style == 0) {
            holder.leftPanel.setBackgroundResource(R.drawable.coupon_card_left_panel_selector);
            holder.middlePanel.setBackgroundResource(R.drawable.coupon_card_middle_panel_selector);
            holder.divider.setBackgroundResource(R.drawable.coupon_card_divider_selector);
            holder.rightPanel.setBackgroundResource(R.drawable.coupon_card_right_panel_selector);
        } else {
            holder.leftPanel.setBackgroundResource(R.drawable.coupon_card_left_panel_off_selector);
            holder.middlePanel.setBackgroundResource(R.drawable.coupon_card_middle_panel_off_selector);
            holder.divider.setBackgroundResource(R.drawable.coupon_card_divider_off_selector);
            holder.rightPanel.setBackgroundResource(R.drawable.coupon_card_right_panel_off_selector);
        }
        applyPadding(holder.leftPanel);
    }

    /**
     * 20 dp on the left and right and 10 dp on the top and bottom, converted to pixels for the
     * current screen.
     */
    private void applyPadding(View view) {
        view.setPadding(screen.dipToPxInt(20), screen.dipToPxInt(10),
                screen.dipToPxInt(20), screen.dipToPxInt(10));
    }

    /**
     * Static, so it holds only view references and no link to the adapter.
     */
    private static class ListHolder {
        View shareButton;
        View leftPanel;
        View middlePanel;
        View rightPanel;
        View divider;
        View footer;
        TextView amount;
        TextView description;
        TextView startTime;
        TextView endTime;
        TextView amountLabel;
        TextView shopName;
        TextView tag;
        View expandedPanel;
    }

}

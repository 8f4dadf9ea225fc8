/*
 * Binds a list of CouponData to card rows: getView inflates or recycles a row, caches its child
 * views in a CardHolder, fills the texts and the privilege icon, and then applyStatus maps the
 * coupon's status code to a style that applyStyle draws. The badge margins are worked out once in
 * the constructor from the screen width and applied to each newly inflated row. shareCoupon is a
 * separate entry point that creates one share helper on first use and needs the constructor's
 * context to be an MGCouponAct.
 */
package com.brivazo.trade.order.buyer.coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGTradeShareData;
import com.brivazo.trade.order.buyer.coupon.activity.MGCouponAct;

import java.util.List;

public class CouponCardAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount treats null as empty, but getItem and getView index
     * it directly.
     */
    private List<CouponData> coupons;
    private ScreenTools screen;
    private LayoutInflater inflater;
    /**
     * Pixel margins for the status badge, computed once because they depend only on the screen.
     */
    private int badgeRightMargin;
    private int badgeTopMargin;
    private MGSocialApiHelper shareHelper;

    private Context mContext;

    public CouponCardAdapter(Context mContext, List<CouponData> coupons) {
        this.coupons = coupons;
        screen = ScreenTools.getInstanceWithContext(mContext);
        inflater = LayoutInflater.from(mContext);
        // A third of the screen width minus 20 dp, less half of 104 dp, plus 10 dp; integer
        // division truncates. For example, with a 1080 px screen and dipToPxInt doubling values:
        // (1080 - 40) / 3 = 346, then 346 - 104 + 20 = 262 px.
        badgeRightMargin = (screen.getScreenWidth() - screen.dipToPxInt(20)) / 3 -
                screen.dipToPxInt(104) / 2 + screen.dipToPxInt(10);
        // Half the gap between 115 dp and 74 dp, plus 15 dp; with dipToPxInt doubling values this
        // is (230 - 148) / 2 + 30 = 71 px.
        badgeTopMargin = (screen.dipToPxInt(115) - screen.dipToPxInt(74)) / 2 + screen.dipToPxInt(15);
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    @Override public View getView(int position, View convertView, final ViewGroup parent) {
        CardHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false because the AdapterView adds the row itself. The badge margin
            // casts below require the badge's parent in this layout to be a RelativeLayout, or a
            // ClassCastException is thrown.
            convertView = inflater.inflate(R.layout.coupon_card_item, parent, false);
            holder = new CardHolder();
            holder.shareButton = convertView.findViewById(R.id.share_btn);
            holder.cardBackground = convertView.findViewById(R.id.card_item_root_wrapper);
            holder.title = (TextView) convertView.findViewById(R.id.coupon_title);
            holder.amount = (TextView) convertView.findViewById(R.id.coupon_amount);
            holder.description = (TextView) convertView.findViewById(R.id.coupon_description);
            holder.cardBorder = convertView.findViewById(R.id.card_border);
            holder.subtitle = (TextView) convertView.findViewById(R.id.coupon_subtitle);
            holder.statusLabel = (TextView) convertView.findViewById(R.id.coupon_status_label);
            holder.startTime = (TextView) convertView.findViewById(R.id.coupon_time_start);
            holder.endTime = (TextView) convertView.findViewById(R.id.coupon_time_end);
            holder.badgeIcon = (ImageView) convertView.findViewById(R.id.status_badge);
            holder.privilegeIcon = (ImageView) convertView.findViewById(R.id.time_privilege);
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            ((RelativeLayout.LayoutParams) holder.badgeIcon.getLayoutParams()).rightMargin =
                    badgeRightMargin;
            ((RelativeLayout.LayoutParams) holder.badgeIcon.getLayoutParams()).topMargin =
                    badgeTopMargin;
            // Storing the holder on the row lets the else branch skip every lookup, and recycled
            // rows keep the margins already set.
            convertView.setTag(holder);
        } else {
            holder = (CardHolder) convertView.getTag();
        }
        CouponData coupon = coupons.get(position);
        holder.title.setText(coupon.getTitle());
        holder.amount.setText(coupon.getAmountDesc());
        holder.startTime.setText(coupon.getStartTimeDesc());
        holder.endTime.setText(coupon.getEndTimeDesc());
        holder.description.setText(coupon.getDesc());
        // Both branches set visibility because a recycled row would otherwise keep the icon state
        // of the coupon it showed before.
        if (coupon.getTimePrivi()) {
            holder.privilegeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.privilegeIcon.setVisibility(View.GONE);
        }
        // Styling runs on every bind, not just on inflate, so a reused row never keeps the
        // previous coupon's status look.
        applyStatus(holder, coupon.getStatus());
        return convertView;
    }

    /**
     * Per-row cache of child views, attached to the row with setTag and read back when the row is
     * reused.
     */
    private class CardHolder {
        View shareButton;
        View cardBackground;
        TextView title;
        TextView amount;
        TextView description;
        View cardBorder;
        TextView subtitle;
        TextView statusLabel;
        TextView endTime;
        TextView startTime;
        TextView tag;
        ImageView badgeIcon;
        ImageView privilegeIcon;
    }

    /**
     * Status 0 gives the normal style with no badge, 1 the off style with the consumed stamp, 2
     * the off style with the expired stamp, and any other value falls back to the same style as 0.
     */
    private void applyStatus(CardHolder holder, int status) {

        switch (status) {
            case 0:
                applyStyle(holder, R.drawable.coupon_item_bg_selector,
                              R.drawable.coupon_portion_bg_selector, "#333333", View.GONE, 0);
                break;
            case 1:
                applyStyle(holder, R.drawable.coupon_item_bg_off_selector,
                              R.drawable.coupon_portion_bg_off_selector, "#999999", View.VISIBLE,
                              R.drawable.coupon_stamp_consumed_icon);
                break;
            case 2:
                applyStyle(holder, R.drawable.coupon_item_bg_off_selector,
                              R.drawable.coupon_portion_bg_off_selector, "#999999", View.VISIBLE,
                              R.drawable.coupon_stamp_expired_icon);
                break;
            default:
                applyStyle(holder, R.drawable.coupon_item_bg_selector,
                              R.drawable.coupon_portion_bg_selector, "#333333", View.GONE, 0);
                break;
        }
    }

    /**
     * Sets both backgrounds, the badge visibility and one text colour for the status label and
     * both time labels. The badge drawable is set only when the badge is visible, so the 0 passed
     * with GONE is never used as a resource. Color.parseColor throws IllegalArgumentException on a
     * malformed colour string.
     */
    private void applyStyle(CardHolder holder, int cardBackground, int cardBorder,
                            String normalTextColor, int badgeVisibility, int badgeIcon) {
        holder.cardBackground.setBackgroundResource(cardBackground);
        holder.cardBorder.setBackgroundResource(cardBorder);
        holder.badgeIcon.setVisibility(badgeVisibility);
        holder.statusLabel.setTextColor(Color.parseColor(normalTextColor));
        holder.startTime.setTextColor(Color.parseColor(normalTextColor));
        holder.endTime.setTextColor(Color.parseColor(normalTextColor));
        if (badgeVisibility == View.VISIBLE) {
            holder.badgeIcon.setBackgroundResource(badgeIcon);
        }
    }

    /**
     * Returns without sharing if the data is null or its image URL or link is empty. The helper is
     * created on the first share and reused afterwards. The cast throws ClassCastException if the
     * adapter was built with any context other than an MGCouponAct. Share targets come from
     * MGInitConfig, and the row's share button is passed as the anchor view.
     */
    protected void shareCoupon(MGTradeShareData.Result shareData, CardHolder holder) {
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
}

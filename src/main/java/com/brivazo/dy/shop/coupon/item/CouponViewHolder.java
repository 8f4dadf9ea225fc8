/*
 * Base holder for one coupon row. The constructor looks up the row's views and then calls the
 * initView hook. bindData applies the padding, the left margin and the common texts, then hands
 * the coupon to the bindPro hook that subclasses fill in.
 */
package com.brivazo.dy.shop.coupon.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.shop.R;
import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.coupon.CouponWidthHelper;
import com.brivazo.dy.shop.model.ShopProInfoData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public abstract class CouponViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fragment that owns the list; bindData returns early when it is null.
     */
    public ShopCouponFragment shopContext;

    ImageView icon;

    TextView limitText;

    TextView effectText;

    TextView validTimeText;

    TextView actionButton;

    TextView statusText;

    TextView tagText;

    RelativeLayout backgroundLayout;

    public RelativeLayout marginLayout;

    View divider;

    public CouponViewHolder(ShopCouponFragment context, View itemView) {
        super(itemView);
        // 热补丁用的预校验占位,永不执行
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        this.shopContext = context;
        findViews();
        // initView runs inside this super constructor, before any subclass constructor body.
        // Overrides may therefore only use views found by findViews and subclass fields that have
        // no initializer.
        initView();
    }

    private void findViews() {
        icon = (ImageView) itemView.findViewById(R.id.round);
        limitText = (TextView) itemView.findViewById(R.id.tf_limit_desc);
        effectText = (TextView) itemView.findViewById(R.id.tf_effect);
        divider = itemView.findViewById(R.id.divider);
        statusText = (TextView) itemView.findViewById(R.id.tf_status);
        validTimeText = (TextView) itemView.findViewById(R.id.tf_valid_time);
        actionButton = (TextView) itemView.findViewById(R.id.bt_status);
        backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.rr_background);
        marginLayout = (RelativeLayout) itemView.findViewById(R.id.rr_bg_margin);
        tagText = (TextView) itemView.findViewById(R.id.tf_tag);
    }

    public void bindData(List<ShopProInfoData.Pro> proList, String shopId, int position) {

        // An empty list gives size() - 1 = -1, so every position is rejected. With three items,
        // position 3 returns early and position 2 is bound.
        if(proList == null || proList.size() < 0 || position > proList.size() - 1) {
            return;
        }
        ShopProInfoData.Pro pro = proList.get(position);
        if(pro == null || shopContext == null) {

            return;
        }
        ScreenTools screenTools = ScreenTools.getInstanceWithContext(shopContext.getActivity());
        // Only the first row gets top padding. Position 0 gets 15dp on the left, top and right and
        // 10dp at the bottom; later rows get 0 at the top, so the gap between rows comes from the
        // 10dp bottom padding.
        if(position == 0){
            itemView.setPadding(screenTools.dipToPxInt(15), screenTools.dipToPxInt(15), screenTools.dipToPxInt(15), screenTools.dipToPxInt(10));
        } else {
            itemView.setPadding(screenTools.dipToPxInt(15), 0, screenTools.dipToPxInt(15), screenTools.dipToPxInt(10));
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) marginLayout.getLayoutParams();
        layoutParams.leftMargin = CouponWidthHelper.getInstance(shopContext.getActivity(), proList).getLeftMargin();

        limitText.setText(pro.getLimitDesc());
        effectText.setText(pro.getEffectDesc());
        validTimeText.setText(pro.getValidTime());
        // Called last, so subclasses can overwrite the texts set just above.
        bindPro(pro, shopId);
    }

    /**
     * Hook for fixed per-type styling, run once per holder from the constructor.
     */
    protected void initView() {

    }

    /**
     * Hook for per-coupon state. It is called from bindData on every bind, so it must reset
     * anything a recycled holder may still carry.
     */
    protected void bindPro(ShopProInfoData.Pro pro, String shopId) {

    }

    public interface MarginProvider {

        int getLeftMargin();
    }
}

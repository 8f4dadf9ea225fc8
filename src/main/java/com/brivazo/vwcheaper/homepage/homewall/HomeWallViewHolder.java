/*
 * Binds one product card of the two-column home wall. bind sizes the image from the item's width,
 * loads a thumbnail with rounded corners, and toggles the status views and the price-drop label.
 * It rebuilds the row of tag images and fills in the title, prices and sales count. Finally it
 * attaches a click listener that opens the item's link. Since holders are recycled, every view is
 * reset on each bind rather than only set when data is present.
 */
package com.brivazo.vwcheaper.homepage.homewall;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.options.CornerOptions;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.homepage.api.data.HomeWallItemData;

import java.util.List;

/**
 * 
 *  双列瀑布流 item view holder
 */
public class HomeWallViewHolder extends RecyclerView.ViewHolder {

    private WebImageView imageView;

    private View statusIconView;

    private TextView salesVolumeTv;

    private View statusBadgeView;

    private TextView mTitleTv;

    private LinearLayout tagContainer;

    private TextView mPrice;

    private TextView oldPriceTv;

    private TextView reducePriceTv;

    public HomeWallViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        imageView = (WebImageView)itemView.findViewById(R.id.pro_img);
        statusIconView = itemView.findViewById(R.id.wl_status);
        salesVolumeTv = (TextView)itemView.findViewById(R.id.wl_sales_count);
        statusBadgeView = itemView.findViewById(R.id.wl_status_outlook);
        mTitleTv = (TextView)itemView.findViewById(R.id.wl_pro_name);
        tagContainer = (LinearLayout)itemView.findViewById(R.id.pro_row1_contain);
        mPrice = (TextView)itemView.findViewById(R.id.tv_wl_price);
        oldPriceTv = (TextView)itemView.findViewById(R.id.tv_old_price);
        reducePriceTv = (TextView)itemView.findViewById(R.id.tv_reduce_price);
    }

    public void bind(HomeWallItemData itemData, int pos) {
        int w = itemData.mWidth;
        // Height keeps a 348:464 ratio using integer division; for example w = 360 gives 360 × 464
        // / 348 = 480.
        int h = (464 * w) / 348;

        // 根据宽高，获取最佳的缩略图
        ThumbnailHelper.Result r = ThumbnailHelper.buildThumbnail(
                itemView.getContext(), TextUtils.isEmpty(itemData.img) ? itemData.getShow().img : itemData.img,
                w, 999, ThumbnailHelper.ScaleMode.Adapt);

        imageView.getLayoutParams().width = w;
        imageView.getLayoutParams().height = h;
        // 缩放, 圆角
        CornerOptions cornerOptions = new CornerOptions(ScreenTools.getInstance().dipToPx(3.0f), true, true, false, false);
        imageView.setImageUrl(r.getMatchUrl(), cornerOptions);
        // The icon and badge appear only when state is exactly 1 and are otherwise removed from
        // layout.
        int statusVisible = itemData.state == 1 ? View.VISIBLE : View.GONE;
        statusIconView.setVisibility(statusVisible);
        statusBadgeView.setVisibility(statusVisible);
        // 减价
        if (itemData.reducePrice > 0) {
            reducePriceTv.setVisibility(View.VISIBLE);
            reducePriceTv.setText(itemView.getResources().getString(R.string.com_brivazo_cheaper_reduce_price,
                    Integer.valueOf(itemData.reducePrice)));
        }else {
            // INVISIBLE rather than GONE keeps the label's space, so cards with and without a
            // price drop line up.
            reducePriceTv.setVisibility(View.INVISIBLE);
        }
        // 原价
        oldPriceTv.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceTv.setText(itemData.oldPrice);
        // 标签处理和商品名
        List<String> tagList = itemData.getLeftBottomTagList();
        // Without tags the title may use two lines; with tags it gets one line and the tag row
        // takes the second.
        if (tagList.size() == 0) {
            mTitleTv.setMaxLines(2);
            tagContainer.setVisibility(View.GONE);
        } else {
            mTitleTv.setMaxLines(1);
            tagContainer.setVisibility(View.VISIBLE);
        }
        mTitleTv.setText(itemData.title);
        // Clears tag views left from the item this holder showed before.
        tagContainer.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            // Empty entries are skipped, so a list of only empty strings leaves a visible but
            // empty row.
            if (!TextUtils.isEmpty(tagList.get(i))) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenTools.getInstance().dipToPx(25.0f),
                        ScreenTools.getInstance().dipToPx(16.0f));
                // The margin depends on the list index, not on how many views were added, so a tag
                // after a skipped first entry still gets the 5 dp gap.
                if (i > 0) {
                    lp.leftMargin = ScreenTools.getInstance().dipToPx(5.0f);
                }

                // Each tag is a 25 × 16 dp image loaded from its URL string.
                WebImageView tagView = new WebImageView(itemView.getContext());
                tagView.setLayoutParams(lp);
                tagView.setImageUrl(tagList.get(i));
                tagContainer.addView(tagView);
            }
        }
        // 已卖件数销量
        salesVolumeTv.setText(itemData.salesVolume);
        // 销售价
        mPrice.setText(itemData.price);
        // 点击事件
        itemView.setOnClickListener(new HomeWallItemClickListener(this, itemData));
    }
}

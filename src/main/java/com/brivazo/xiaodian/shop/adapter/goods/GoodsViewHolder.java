/*
 * Binds one goods item of the waterfall into its card view: image, title, price, favourite count,
 * a subtitle, and a tap that opens the item's detail page through a URI. The constructor looks up
 * the child views once, and each later `bindData` call reuses them, so a recycled holder shows
 * whatever item it was last bound to.
 */
package com.brivazo.xiaodian.shop.adapter.goods;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.bellano.util.MG2Uri;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

public class GoodsViewHolder extends RecyclerView.ViewHolder {

    private WebImageView imageView;
    private TextView titleTv;
    private TextView priceTv;
    private TextView favCountTv;
    private TextView subtitleTv;

    public GoodsViewHolder(View itemView) {
        super(itemView);
        findViews(itemView);
    }

    private void findViews(View itemView) {
        imageView = (WebImageView) itemView.findViewById(R.id.goods_image);
        titleTv = (TextView) itemView.findViewById(R.id.goods_title);
        priceTv = (TextView) itemView.findViewById(R.id.goods_price);
        favCountTv = (TextView) itemView.findViewById(R.id.tv_favcount);
        subtitleTv = (TextView) itemView.findViewById(R.id.tv_subtitle);
    }

    public void bindData(final GoodsWaterfallData data) {
        imageView.setImageUrl(data.getShow().img);
        // The image height follows the item width at a 1.33 ratio, truncated by the int cast; for
        // example, an mWidth of 300 gives 399.
        imageView.getLayoutParams().height = (int) (data.mWidth * 1.33f);
        titleTv.setText(data.title);
        priceTv.setText(data.price);
        // A zero or negative count hides the label with INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        if (data.cfav > 0) {
            favCountTv.setVisibility(View.VISIBLE);
            favCountTv.setText(data.cfav + "");
        } else {
            favCountTv.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on every bind, so a recycled holder opens the detail page of
        // the item it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(v.getContext(), "mgj://detail?iid=" + data.iid);
            }
        });
        // The subtitle prefers salesVolume and falls back to updateTime, and it disappears only
        // when both are empty; for example, an empty salesVolume with an updateTime of "3h" shows
        // "3h".
        if(TextUtils.isEmpty(data.salesVolume)&&TextUtils.isEmpty(data.updateTime)){
            subtitleTv.setVisibility(View.GONE);
        }else {
            subtitleTv.setVisibility(View.VISIBLE);
            subtitleTv.setText(TextUtils.isEmpty(data.salesVolume)?data.updateTime:data.salesVolume);
        }
    }
}

/*
 * Fills one waterfall card from a VWWaterfallItemData: image height from the item's width, a tag
 * image, a bought-state overlay, a title with an optional bordered prefix, prices, sales and click
 * routing. Views are looked up once in the constructor, while bind runs again each time the holder
 * is recycled, so most branches set both the shown and hidden state to clear what the previous
 * item left behind.
 */
package com.brivazo.vwcheaper.waterfall.base.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.route.VW2UriRouter;
import com.brivazo.vwcheaper.waterfall.base.BorderedTextSpan;
import com.brivazo.vwcheaper.waterfall.base.adapter.WaterfallAdapter;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallItemData;

public class WaterfallItemViewHolder extends RecyclerView.ViewHolder {
    Context mContext;

    private View rootView;
    private WebImageView imageView;
    private WebImageView tagImageView;

    private View stateOverlay;
    private View stateBadgeView;

    private TextView mTitleTv;
    private TextView priceTv;
    private TextView oldPriceTv;
    private TextView salesTv;

    public WaterfallItemViewHolder(View itemView, Context ctx) {
        super(itemView);
        mContext = ctx;
        bindViews(itemView);
    }

    private void bindViews(View view) {
        rootView = view;

        imageView = (WebImageView) view.findViewById(R.id.as);
        tagImageView = (WebImageView) view.findViewById(R.id.ip);
        stateOverlay = view.findViewById(R.id.at);
        stateBadgeView = view.findViewById(R.id.av);
        mTitleTv = (TextView) view.findViewById(R.id.aw);
        priceTv = (TextView) view.findViewById(R.id.az);
        oldPriceTv = (TextView) view.findViewById(R.id.ay);
        salesTv = (TextView) view.findViewById(R.id.iq);
        // Set once here because paint flags persist across binds; ANTI_ALIAS_FLAG is included
        // since setPaintFlags replaces the whole flag set.
        oldPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public void bind(final VWWaterfallItemData item, final int pos,
            final WaterfallAdapter.OnItemClickListener2 listener) {
        //显示图片
        int imgH = (int) ((item.mWidth) * 1.33f);
        // Height is width times 1.33, truncated, e.g. width 200 gives 266; the overlay gets the
        // same height so it covers exactly the image.
        imageView.getLayoutParams().height = imgH;
        stateOverlay.getLayoutParams().height = imgH;
        // getShow() must return non-null here, or this throws.
        if (!TextUtils.isEmpty(item.getShow().img)) {
            imageView.setImageUrl(item.getShow().img);
        }

        // The tag view is hidden when the list is null or empty, or its first entry is empty.
        if (item.tagImageList != null && item.tagImageList.size() > 0
                && !TextUtils.isEmpty(item.tagImageList.get(0))) {
            tagImageView.setVisibility(View.VISIBLE);
            tagImageView.setImageUrl(item.tagImageList.get(0));
        } else {
            // INVISIBLE, unlike GONE, keeps the view's space so the card layout does not shift.
            tagImageView.setVisibility(View.INVISIBLE);
        }

        //显示购买状态
        if (item.state == 1) {
            stateBadgeView.setVisibility(View.VISIBLE);
            stateOverlay.setVisibility(View.VISIBLE);
        } else {
            stateBadgeView.setVisibility(View.GONE);
            stateOverlay.setVisibility(View.GONE);
        }

        //显示标题
        if (!TextUtils.isEmpty(item.title)) {
            // When the title is empty the text is cleared.
            SpannableString s = buildTitle(item.stateDesc, item.title, mTitleTv.getResources());
            mTitleTv.setText(s);
        } else {
            mTitleTv.setText("");
        }
        //显示价格
        priceTv.setText(item.price);

        if (TextUtils.isEmpty(item.oldPrice)) {
            // The old text stays set but hidden, keeping the price row's layout stable.
            oldPriceTv.setVisibility(View.INVISIBLE);
        } else {
            oldPriceTv.setVisibility(View.VISIBLE);
            oldPriceTv.setText(item.oldPrice);
        }

        //显示销量
        if (TextUtils.isEmpty(item.salesVolume)) {
            salesTv.setVisibility(View.INVISIBLE);
        } else {
            salesTv.setVisibility(View.VISIBLE);
            salesTv.setText(item.salesVolume);
        }

        // A new listener replaces the previous one on each bind, capturing this item and the
        // position at bind time; clicks do nothing when link is empty, and the adapter listener
        // runs after routing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                if (!TextUtils.isEmpty(item.link)) {
                    VW2UriRouter.toUriAct(mContext, item.link);
                    if (listener != null) {
                        listener.onItemClick(item, itemView, pos);
                    }
                }
            }
        });
    }

    /**
     * With a tag, the span covers only characters 0 to tag.length of tag+title; 10sp text, 2dp
     * padding and 2dp right offset are converted to pixels and truncated, e.g. at density 3 these
     * are 30, 6 and 6 px when font scale is 1.
     */
    private SpannableString buildTitle(String tag, String title, Resources resources) {
        if (TextUtils.isEmpty(tag)) {
            return new SpannableString(title);
        } else {
            SpannableString s = new SpannableString(tag + title);
            int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                    resources.getDisplayMetrics());
            s.setSpan(new BorderedTextSpan(textSize, resources.getColor(R.color.r),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                            resources.getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                            resources.getDisplayMetrics())),
                    0, tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return s;
        }
    }
}

/*
 * Binds a list of search tips, each row showing a tip title followed by as many of its property
 * labels as fit on one line. For each row, getView strips props with empty titles from the tip and
 * measures the title. It then fills the row's prop container left to right, reusing existing child
 * TextViews and inflating new ones only when more are needed, and stops at the first label that
 * would overflow the remaining width. Taps on the title or on a prop label go to the listener set
 * by setItemTitleClickListener, with a keyword and a URL. setData replaces the list and refreshes
 * the view.
 */
package com.brivazo.search.index.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.businessbasic.R;
import com.brivazo.search.index.data.GoodsTipsData;

import java.util.List;

public class GoodsTipsAdapter extends BaseAdapter {

    private Context mCtx;
    private List<GoodsTipsData.Tip> mData;
    private OnItemTitleClickListener mItemTitleClickListener;
    private ScreenTools mTools;

    public GoodsTipsAdapter(Context context) {
        mCtx = context;
        mTools = ScreenTools.instance(mCtx);
    }

    public void setItemTitleClickListener(OnItemTitleClickListener listener) {
        mItemTitleClickListener = listener;
    }

    public void setData(List<GoodsTipsData.Tip> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return (mData != null && position < mData.size()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mCtx)
                    .inflate(R.layout.search_goods_tips_item, null);
            holder.title = ((TextView) convertView.findViewById(R.id.tip_title));
            holder.propLy = ((LinearLayout) convertView.findViewById(R.id.props_ly));
            convertView.setTag(holder);
        }

        // The holder is always read back from the tag, which covers both a freshly inflated row
        // and a recycled one.
        holder = (ViewHolder) convertView.getTag();
        final GoodsTipsData.Tip tip = mData.get(position);
        // drop props without a title
        for (int i = 0; i < tip.getProps().size(); i++) {
            if (TextUtils.isEmpty(tip.getProps().get(i).title)) {
                // Removal happens on the tip's own props list, so the data passed to setData loses
                // these entries too. The i-- makes the next pass check the element that shifted
                // into slot i: for [A, "", B], the empty prop is removed at i=1 and B, now at
                // index 1, is checked next.
                tip.getProps().remove(i);
                i--;
            }
        }
        holder.title.setText(tip.title);
        // A new listener is attached on every bind so that a recycled row reports the tip at its
        // current position, not the one it showed before.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemTitleClickListener != null) {
                    mItemTitleClickListener.onItemClick(tip.title, tip.url);
                }
            }
        });
        // UNSPECIFIED specs give the title's natural width, unconstrained by the parent, and that
        // width is charged to the budget below.
        holder.title.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // width left for the props after the title
        int tipsWidth = mTools.getScreenWidth()
                - mTools.dip2px(46) - mTools.dip2px(10)
                - holder.title.getMeasuredWidth();

        // Worked example: with a screen width of 1080, dip2px(46)=138, dip2px(10)=30 and a title
        // measuring 200, the budget is 1080-138-30-200=712.
        int i = 0;
        // Every child left from an earlier bind is hidden first, and only labels accepted below
        // become visible again, so a row with fewer props shows no stale labels.
        for (i = 0; i < holder.propLy.getChildCount(); i++) {
            holder.propLy.getChildAt(i).setVisibility(View.GONE);
        }

        for (i = 0; i < tip.getProps().size(); i++) {
            final GoodsTipsData.Prop prop = tip.getProps().get(i);
            // Existing children are reused in order, and each keeps the margin and gravity it was
            // given when first added.
            if (i < holder.propLy.getChildCount()) {
                TextView txt = (TextView) holder.propLy.getChildAt(i);
                txt.setText(prop.title);
                txt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mItemTitleClickListener != null) {
                            mItemTitleClickListener
                                    .onItemClick(tip.title + " " + prop.title, prop.url);
                        }
                    }
                });

                txt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Each label costs its measured width plus dip2px(5). The loop breaks on the first
                // label that does not fit, so later, shorter props are not tried. With 712 left
                // and a gap of 15, labels of 300 and 350 leave 712-315-365=32, and a third label
                // of 40 stops the loop.
                if (txt.getMeasuredWidth() + mTools.dip2px(5) > tipsWidth) {
                    break;
                } else {
                    txt.setVisibility(View.VISIBLE);
                    tipsWidth -= txt.getMeasuredWidth() + mTools.dip2px(5);
                }
            } else {
                // Inflating against propLy without attaching gives the view LinearLayout params,
                // which the casts after addView rely on.
                TextView tips = (TextView) LayoutInflater.from(mCtx)
                        .inflate(R.layout.search_goods_prop_item, holder.propLy, false);
                tips.setText(prop.title);
                tips.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mItemTitleClickListener != null) {
                            mItemTitleClickListener
                                    .onItemClick(tip.title + " " + prop.title, prop.url);
                        }
                    }
                });

                tips.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                if (tips.getMeasuredWidth() + mTools.dip2px(5) > tipsWidth) {
                    break;
                } else {
                    // A new label joins the container only once it fits; its left margin of
                    // dip2px(5) matches the gap already charged to the budget.
                    holder.propLy.addView(tips);
                    ((LinearLayout.LayoutParams) tips.getLayoutParams()).leftMargin = mTools
                            .dip2px(5);
                    ((LinearLayout.LayoutParams) tips.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                    tipsWidth -= tips.getMeasuredWidth() + mTools.dip2px(5);
                }

            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView title;

        LinearLayout propLy;
    }

    /**
     * The keyword is the tip title, or the tip and prop titles joined by a space; the URL is the
     * tip's or the prop's.
     */
    public interface OnItemTitleClickListener {
        void onItemClick(String keyword, String url);
    }
}

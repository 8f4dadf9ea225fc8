/*
 * Binds a list of MeData.OtherEntry items to rows of the vertical "me" list. MeFragment supplies
 * the items through setData and the statistic ids through setEventId. getView inflates or reuses a
 * row and lets its ViewHolder fill the icon, title, subtitle and divider. Each bind attaches a
 * fresh EntryClickListener that reads the ids back through the holder's adapter reference.
 */
package com.brivazo.vwcheaper.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.me.api.MeData;

import java.util.List;

/**
 * 纵向列表
 *
 */
public class MeEntryAdapter extends BaseAdapter {

    private List<MeData.OtherEntry> mData;
    private Context mCtx;

    /**
     * This is indexed by row position when a row is clicked. It is package-visible so
     * EntryClickListener can read it through ViewHolder.adapter.
     */
    String[] mEventId;

    public MeEntryAdapter(Context ctx) {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        mCtx = ctx;
    }

    /**
     * The list is kept by reference, not copied. notifyDataSetChanged makes the ListView call
     * getCount and getView again.
     */
    public void setData(List<MeData.OtherEntry> datas) {
        this.mData = datas;
        notifyDataSetChanged();
    }

    public void setEventId(String[] vitemIds) {
        this.mEventId = vitemIds;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before any data arrives.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // This has no null guard. It is only reached for positions below getCount, which is zero
        // while mData is null.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. The adapter does not rely on stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row keeps its holder as the view tag. Only a fresh inflate creates a holder
        // and looks up the child views.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.me_vertical_item_ly, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the final row is flagged. With 4 entries, position 3 hides its divider and
        // positions 0 to 2 show it.
        viewHolder.setData(mData.get(position), position == mData.size() - 1 ? true : false, position);

        return convertView;
    }

    /**
     * This is an inner class so that adapter can reach the enclosing MeEntryAdapter's mEventId at
     * click time.
     */
    class ViewHolder {

        // 所属的适配器，点击时读取统计事件ID
        final MeEntryAdapter adapter = MeEntryAdapter.this;

        private View container;

        // 图标
        private WebImageView iconImg;
        // 标题
        private TextView titleTv;
        // 副标题
        private TextView subTitle;
        // 分隔线
        private View slash;

        public ViewHolder(View convertView) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
            container = convertView;
            iconImg = (WebImageView) convertView.findViewById(R.id.me_vitem_icon);
            titleTv = (TextView) convertView.findViewById(R.id.me_vitem_tv);
            subTitle = (TextView) convertView.findViewById(R.id.me_sub_vitem_tv);
            slash = convertView.findViewById(R.id.me_vitem_slash);
        }

        /**
         * Each branch sets visibility both ways, because a reused row may carry the state of a
         * different item. An empty desc makes the subtitle INVISIBLE, so it keeps its space in the
         * layout.
         */
        public void setData(final MeData.OtherEntry data, boolean isLastOne, final int position) {
            iconImg.setImageUrl(data.icon);
            titleTv.setText(data.title);
            if (TextUtils.isEmpty(data.desc)) {
                subTitle.setVisibility(View.INVISIBLE);
            } else {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(data.desc);
            }

            // A new listener is attached on every bind. A recycled row therefore clicks through to
            // its current item and position, not an earlier one.
            container.setOnClickListener(new EntryClickListener(this, data, position));

            if (isLastOne) {
                slash.setVisibility(View.GONE);
            } else {
                slash.setVisibility(View.VISIBLE);
            }

        }

    }

}

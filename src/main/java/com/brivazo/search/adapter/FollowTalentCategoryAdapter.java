/*
 * Shows a header row followed by one selectable card per talent category, and tracks which
 * category ids the user has picked. The selection lives in mSelectedCategoryIds, not in the rows:
 * a card click adds or removes its id, notifies the listener, then redraws so each visible card
 * re-reads its checked state from the set. The new-user flag decides the header text and the
 * minimum count returned by getSelectedCountMin. Callers seed the set with initial ids and read it
 * back through getSelectedIds.
 */
package com.brivazo.search.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.WebImageViewWithCover;
import com.brivazo.businessbasic.R;
import com.brivazo.search.data.FollowTalentCategoryData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FollowTalentCategoryAdapter extends BaseAdapter {

    /**
     * The number of picks expected from a new user. Existing users get 0 from getSelectedCountMin.
     */
    public static final int CATEGORY_COUNT_SELECTED_MIN = 3;

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private static final int VIEW_TYPE_COUNT = 2;

    public interface OnSelectListener {
        void onSelect();

        void onUnSelect();
    }

    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Final and never null. setData clears it and refills it, so callers' lists are copied rather
     * than kept.
     */
    private final List<FollowTalentCategoryData.TalentCategoryData> mCategoryDataList = new ArrayList<>();

    /**
     * A set, so a duplicate id is stored only once. Initial ids stay in the set even if no current
     * category has them, and they are returned by getSelectedIds.
     */
    private HashSet<String> mSelectedCategoryIds = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private boolean mIsNewUser;

    /**
     * The selectMin flag becomes mIsNewUser and is not changed after construction in this class.
     */
    public FollowTalentCategoryAdapter(final Context context, final ArrayList<String> initialSelectedIds, final boolean selectMin) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        if (initialSelectedIds != null) {
            mSelectedCategoryIds.addAll(initialSelectedIds);
        }
        mIsNewUser = selectMin;
    }

    /**
     * 设置草根达人种类列表
     */
    public void setData(final List<FollowTalentCategoryData.TalentCategoryData> categoryDataList) {
        // Clearing happens first, so passing null or an empty list empties the adapter.
        mCategoryDataList.clear();
        if (categoryDataList != null && categoryDataList.size() > 0) {
            mCategoryDataList.addAll(categoryDataList);
        }
        notifyDataSetChanged();
    }

    public void setOnSelectListener(final OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public int getCount() {
        // The header is counted only when there are categories: 5 categories give 6 rows, and none
        // gives 0 with no lone header.
        return mCategoryDataList != null && mCategoryDataList.size() > 0 ? (mCategoryDataList.size() + 1) : (0);
    }

    /**
     * Rows are not exposed as items. Binding reads mCategoryDataList directly at position minus 1.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        MyViewHolder myViewHolder = null;
        /*创建布局*/
        if (null == convertView) {
            if (VIEW_TYPE_HEADER == type) {
                convertView = mInflater.inflate(R.layout.follow_talent_category_header, parent, false);
                // The header text is set only at inflation and not on rebind. That is enough
                // because mIsNewUser does not change once the adapter is built.
                if (null != convertView) {
                    myViewHolder = new HeaderViewHolder(convertView);
                    if (mIsNewUser) {
                        ((HeaderViewHolder) myViewHolder).mTextView.setText(Html.fromHtml(mContext.getString(R.string.follow_talent_category_tips, getSelectedCountMin())));
                    } else {
                        ((HeaderViewHolder) myViewHolder).mTextView.setText(R.string.follow_talent_category_tips_olduser);
                    }
                    convertView.setTag(myViewHolder);
                }
            } else if (VIEW_TYPE_ITEM == type) {
                convertView = mInflater.inflate(R.layout.follow_talent_category_item, parent, false);
                if (null != convertView) {
                    myViewHolder = new ItemViewHolder(convertView);
                    convertView.setTag(myViewHolder);
                }
            }
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        /*绑定数据*/
        if (null != myViewHolder && myViewHolder instanceof ItemViewHolder && null != mCategoryDataList) {
            // Position 0 is the header, so position 1 maps to list index 0. The range check skips
            // any position beyond the list.
            final int index = position - 1;
            if (index >= 0 && index <= mCategoryDataList.size() - 1) {
                final FollowTalentCategoryData.TalentCategoryData talentCategoryData = mCategoryDataList.get(index);

                final ItemViewHolder itemViewHolder = ((ItemViewHolder) myViewHolder);
                itemViewHolder.mCategoryBg.setImageUrl(talentCategoryData.getCategoryBgImage());
                itemViewHolder.mCategoryIcon.setCircleImageUrl(talentCategoryData.getCategoryIcon());
                itemViewHolder.mCategoryIcon.setCover(R.drawable.follow_category_icon_cover);
                itemViewHolder.mCategoryName.setText(talentCategoryData.getCategoryName());
                itemViewHolder.mCategoryDesc.setText(talentCategoryData.getCategoryDesc());

                // The listener finds its row through this tag and mPosition, not through a
                // captured index, so a recycled view always acts on the row it currently shows.
                itemViewHolder.mCategoryBorder.setTag(myViewHolder);
                itemViewHolder.mPosition = index;
                itemViewHolder.mCategoryBorder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag instanceof ItemViewHolder) {
                            final ItemViewHolder itemViewHolder = (ItemViewHolder) tag;
                            final FollowTalentCategoryData.TalentCategoryData talentCategoryData = mCategoryDataList.get(itemViewHolder.mPosition);

                            // The checkbox state set at the last bind decides whether the click
                            // adds or removes the id, so it must mirror set membership. The bind
                            // steps below keep it in sync.
                            if (!itemViewHolder.mCategoryCheckbox.isSelected()) {
                                /*选中*/
                                mSelectedCategoryIds.add(talentCategoryData.getCategoryId());
                                /*通知接口*/
                                if (null != mOnSelectListener) {
                                    mOnSelectListener.onSelect();
                                }
                            } else {
                                /*取消选中*/
                                mSelectedCategoryIds.remove(talentCategoryData.getCategoryId());
                                /*通知接口*/
                                if (null != mOnSelectListener) {
                                    mOnSelectListener.onUnSelect();
                                }
                            }
                            // Redrawing re-applies set membership to every visible card, which
                            // updates this card's checkbox and border.
                            FollowTalentCategoryAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
                if (mSelectedCategoryIds.contains(talentCategoryData.getCategoryId())) {
                    itemViewHolder.mCategoryCheckbox.setSelected(true);
                    itemViewHolder.mCategoryBorder.setSelected(true);
                } else {
                    itemViewHolder.mCategoryCheckbox.setSelected(false);
                    itemViewHolder.mCategoryBorder.setSelected(false);
                }
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * 获取已选中的种类 id 列表
     */
    public ArrayList<String> getSelectedIds() {
        // Returns a new list, so callers cannot change the selection through it. Because the ids
        // come from a HashSet, their order is not defined.
        return new ArrayList<>(mSelectedCategoryIds);
    }

    /**
     * 当前关注多少个时才算已经选择完毕*
     */
    public int getSelectedCountMin() {
        return mIsNewUser ? CATEGORY_COUNT_SELECTED_MIN : 0;
    }

    /**
     * A shared base type, so that the cast from getTag works for both the header and the item
     * views.
     */
    private static class MyViewHolder {
        public final View mItemView;

        public MyViewHolder(View itemView) {
            mItemView = itemView;
        }
    }

    private static class HeaderViewHolder extends MyViewHolder {
        public TextView mTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mTextView = ((TextView) itemView.findViewById(R.id.text));
        }
    }

    private static class ItemViewHolder extends MyViewHolder {

        public final WebImageView mCategoryBg;
        public final WebImageViewWithCover mCategoryIcon;
        public final TextView mCategoryName;
        public final TextView mCategoryDesc;
        public final View mCategoryCheckbox;
        public final View mCategoryBorder;
        /**
         * The index into mCategoryDataList, refreshed on every bind and read by the click
         * listener.
         */
        public int mPosition;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mCategoryBg = ((WebImageView) itemView.findViewById(R.id.follow_talent_category_bg));
            mCategoryIcon = ((WebImageViewWithCover) itemView.findViewById(R.id.follow_talent_category_icon));
            mCategoryName = ((TextView) itemView.findViewById(R.id.follow_talent_category_name));
            mCategoryDesc = ((TextView) itemView.findViewById(R.id.follow_talent_category_desc));
            mCategoryCheckbox = itemView.findViewById(R.id.follow_talent_category_checkbox);
            mCategoryBorder = itemView.findViewById(R.id.follow_talent_category_item_border);
        }
    }

}

/*
 * Feeds a pinned-section list of countries grouped under alphabet headers. setData copies a
 * CountryInfo list in which each entry's getType marks it as a header (0) or a country (1).
 * getView inflates or recycles the matching row layout through view-holder tags, and country rows
 * get an ItemClickListener that returns the selection. Header rows are reported as pinned to
 * PinnedSectionListView.
 */
package com.brivazo.login.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.R;
import com.brivazo.login.coreapi.data.CountryInfo;
import com.brivazo.uikit.listview.PinnedSectionListView;

import java.util.ArrayList;

public class SelectCountryAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Package-visible so that ItemClickListener can finish it as an Activity.
     */
    Context mContext = null;
    private ArrayList<CountryInfo> mCountryInfoList = new ArrayList<CountryInfo>();

    /**
     * 构造函数
     * 
     * @param context
     */
    public SelectCountryAdapter(Context context) {
        // Touches BreakPreverified for the hotpatch framework.
        try {
            Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
        } catch (Throwable e) {}
        mContext = context;
    }

    /**
     * A null list is ignored and the current rows stay in place. Otherwise the rows are replaced
     * by a copy, so later changes to infoList do not show until setData is called again.
     */
    public void setData(ArrayList<CountryInfo> infoList) {

        if (null != infoList) {
            mCountryInfoList.clear();
            mCountryInfoList.addAll(infoList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCountryInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size-1 give null instead of throwing.
        return ((position < 0 || position >= mCountryInfoList.size()) ? null : mCountryInfoList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        CountryInfo info = (CountryInfo)getItem(position);
        // A missing item counts as a header. getType must return 0 or 1 to stay within
        // getViewTypeCount.
        return info == null ? 0 : info.getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryInfo info = null;
        int itemViewType = getItemViewType(position);
        ViewHolderAlphabet holderAlphabet = null;
        ViewHolderCountry holderCountry = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Without a recycled view, the row layout for this type is inflated and its holder stored
        // as the tag. A recycled view's tag is reused, which relies on the list passing back only
        // views of the same type.
        if (convertView == null) {
            if (itemViewType == 0) {
                holderAlphabet = new ViewHolderAlphabet();
                convertView = inflater.inflate(R.layout.login_item_alphabet, parent, false);
                holderAlphabet.mAlphabet = (TextView)convertView.findViewById(R.id.alphabet_name);

                convertView.setTag(holderAlphabet);

            } else if (1 == itemViewType) {
                holderCountry = new ViewHolderCountry();
                convertView = inflater.inflate(R.layout.login_item_country, parent, false);
                holderCountry.mCountryName = (TextView)convertView.findViewById(R.id.country_name);
                holderCountry.mCountryNum = (TextView)convertView.findViewById(R.id.country_num);

                convertView.setTag(holderCountry);
            }

        } else {
            if (itemViewType == 0) {
                holderAlphabet = (ViewHolderAlphabet)convertView.getTag();
            } else if (1 == itemViewType) {
                holderCountry = (ViewHolderCountry)convertView.getTag();
            }

        }

        // 获取数据
        info = (CountryInfo)getItem(position);
        if (info != null) {
            // Any type other than 0 or 1 binds nothing, and convertView is returned as received.
            if (itemViewType == 0) {
                if (null != holderAlphabet) {
                    holderAlphabet.mAlphabet.setText(info.getAlphabet());
                }

            } else if (1 == itemViewType) {
                if (null != holderCountry) {
                    holderCountry.mCountryName.setText(info.getCountryName());
                    holderCountry.mCountryNum.setText(info.getCountryNum());

                    // Set on every bind, so a recycled row always reports the country it currently
                    // shows.
                    convertView.setOnClickListener(new ItemClickListener(this, info));
                }
            }
        }

        return convertView;
    }

    private static class ViewHolderAlphabet {
        public TextView mAlphabet;

        private ViewHolderAlphabet() {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    private static class ViewHolderCountry {
        public TextView mCountryName;
        public TextView mCountryNum;

        private ViewHolderCountry() {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean isSectionNeedPinned(int position) {
        // Only the first position is treated as needing a pinned section.
        return position == 0;
    }
}

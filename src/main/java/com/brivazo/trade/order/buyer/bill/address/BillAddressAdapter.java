/*
 * A list adapter that renders each AddressData as a card showing name and phone, the joined
 * address, a default marker, and edit, delete, set-default and select actions. getView reuses rows
 * through a view holder kept in the row's tag. On each bind it attaches one new listener object
 * per action, and that object carries this adapter and the row position. At click time those
 * listeners read mAddressList and mListener straight from the adapter, which is why both fields
 * are package-visible. The selected-address highlight depends on mSelectedAddressId and appears
 * only when the type is 2.
 */
package com.brivazo.trade.order.buyer.bill.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.AddressData;

import java.util.List;

public class BillAddressAdapter extends BaseAdapter {

    /**
     * Caches the seven view lookups so a recycled row skips findViewById.
     */
    private class AddressViewHolder {
        public RelativeLayout mItemLayout;
        public LinearLayout mContentLayout;

        public TextView mNameText;
        public TextView mAddressText;
        public TextView mDefaultText;
        public TextView mEditText;
        public TextView mDeleteText;

        private AddressViewHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Callbacks receive the string address id. selectAddress also gets the long id, which is the
     * value compared with mSelectedAddressId.
     */
    public interface AddressActionListener {
        public void selectAddress(String addressId, long longId);
        public void setDefaultAddress(String addressId);
        public void editAddress(String addressId);
        public void delete(String addressId);
    }

    /**
     * Listeners index this list at click time with the position captured at bind time, so the list
     * content at that moment decides which address a click acts on.
     */
    List<AddressData> mAddressList;
    private Context mCtx;
    AddressActionListener mListener;
    /**
     * Compared with getLongAddressId. A change shows only when rows are bound again, for example
     * after notifyDataSetChanged.
     */
    private long mSelectedAddressId;
    private int mType;

    public BillAddressAdapter(Context ctx, List<AddressData> data, long selectedId, int type) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        mAddressList = data;
        mCtx = ctx;
        mSelectedAddressId = selectedId;
        mType = type;
    }

    public void setSelectedAddressId(long selectedId){
        mSelectedAddressId = selectedId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getView indexes the list directly and relies on getCount
        // returning 0 in that case.
        return mAddressList == null ? 0 : mAddressList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddressList == null ? null : mAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.order_bill_address_item_style, null);
            holder = new AddressViewHolder();

            holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.bad_layout);
            holder.mContentLayout = (LinearLayout) convertView.findViewById(R.id.bad_content_layout);
            holder.mNameText = (TextView) convertView.findViewById(R.id.bad_name_text);
            holder.mAddressText = (TextView) convertView.findViewById(R.id.bad_address_text);
            holder.mDefaultText = (TextView) convertView.findViewById(R.id.bad_set_default_text);
            holder.mEditText = (TextView) convertView.findViewById(R.id.bad_edit_text);
            holder.mDeleteText = (TextView) convertView.findViewById(R.id.bad_delete_text);
            convertView.setTag(holder);
        }else{
            holder = (AddressViewHolder) convertView.getTag();
        }

        holder.mNameText.setText(mAddressList.get(position).getRealName() + "  " + mAddressList.get(position).getMobile());
        StringBuffer addressStr = new StringBuffer();
        // The parts are joined with no separator, so province A, city B, area C and address D give
        // ABCD. A null part appends the text null.
        addressStr.append(mAddressList.get(position).getProvince())
         .append(mAddressList.get(position).getCity())
         .append(mAddressList.get(position).getArea())
         .append(mAddressList.get(position).getAddress());
        holder.mAddressText.setText(addressStr.toString());

        // only this type marks the selected address
        if(mType == 2){
            // Example: with mSelectedAddressId 42, the row whose long id is 42 gets the selected
            // background and every other row gets the plain one. Setting a background in both
            // cases clears an old highlight from a recycled row.
            holder.mItemLayout.setBackgroundResource(mAddressList.get(position).getLongAddressId() == mSelectedAddressId ?
                                                     R.drawable.bill_address_s_bg : R.drawable.bill_address_bg);
        }

        // Both branches set an icon, so a recycled row never keeps the marker of its earlier item.
        if (mAddressList.get(position).isDefault()) {
            holder.mDefaultText.setCompoundDrawablesWithIntrinsicBounds(mCtx.getResources().getDrawable(R.drawable.bill_address_s_icon), null, null , null);
        }else{
            holder.mDefaultText.setCompoundDrawablesWithIntrinsicBounds(mCtx.getResources().getDrawable(R.drawable.bill_address_n_icon), null, null , null);
        }

        // New listeners replace those from the row's previous binding, so clicks on a recycled row
        // use its current position.
        holder.mDefaultText.setOnClickListener(new SetDefaultClickListener(this, position));

        holder.mEditText.setOnClickListener(new EditClickListener(this, position));

        holder.mDeleteText.setOnClickListener(new DeleteClickListener(this, position));

        holder.mItemLayout.setOnClickListener(new SelectClickListener(this, position));

        return convertView;
    }

    public void setListener(AddressActionListener mListener) {
        this.mListener = mListener;
    }
}

/*
 * Binds a list of addresses to rows that show the name with the phone number, the full address and
 * a default marker. Inflated rows are reused through a HandleView stored as the view tag. In type
 * 2 the row whose address id equals mSelectedId is drawn selected. Taps on the default marker,
 * edit, delete and the row background all pass that row's address id to the ItemOperationListener,
 * and the first three also log a tracking event.
 */
package com.brivazo.gotrade.order.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.gotrade.R;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.AddressData;
import com.brivazo.utils.MGVegetaGlass;

import java.util.List;

/**
 * 地址信息适配器
 * 
 */
public class MGAddressAdapter extends BaseAdapter {
    /**
     * Only the value 2 changes behaviour here: it turns on selection highlighting in getView.
     */
    private int mType;
    private Context mCtx;
    private List<AddressData> mAddresses;
    private String mSelectedId;
    private ItemOperationListener mItemOperationListener;

    public MGAddressAdapter(Context ctx, List<AddressData> data, String selectedId, int type) {
        this.mAddresses = data;
        this.mCtx = ctx;
        mSelectedId = selectedId;
        mType = type;
    }

    /**
     * Takes effect the next time rows are bound, so callers need notifyDataSetChanged to redraw.
     */
    public void setSelectedId(String mSelectedId) {
        this.mSelectedId = mSelectedId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return mAddresses == null ? 0 : mAddresses.size();
    }

    @Override
    public Object getItem(int index) {
        return mAddresses == null ? null : mAddresses.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row caches its child views in the tag; a recycled row reuses them and skips the
        // findViewById lookups.
        HandleView handleView = null;
        View view = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mCtx);
            view = inflater.inflate(R.layout.gotrade_address_item_layout, null);
            handleView = new HandleView();
            handleView.background = (RelativeLayout) view.findViewById(R.id.address_item_bg);
            handleView.selectLy = (LinearLayout) view.findViewById(R.id.address_sel_ly);
            handleView.nameAndPhone = ((TextView) view.findViewById(R.id.address_item_name));
            handleView.address = ((TextView) view.findViewById(R.id.address_item_address));
            handleView.isDefault = ((TextView) view.findViewById(R.id.address_item_default));
            handleView.edit = ((TextView) view.findViewById(R.id.address_item_edit));
            handleView.delete = ((TextView) view.findViewById(R.id.address_item_del));
            view.setTag(handleView);
        } else {
            handleView = (HandleView) convertView.getTag();
            view = convertView;
        }
        // Name and mobile are separated by two spaces.
        handleView.nameAndPhone.setText(mAddresses.get(position).getRealName() + "  "
                + mAddresses.get(position).getMobile());
        StringBuffer buffer = new StringBuffer();
        // Province, city, area and street are joined with no separator between them.
        buffer.append(mAddresses.get(position).getProvince()).append(mAddresses.get(position).getCity())
                .append(mAddresses.get(position).getArea()).append(mAddresses.get(position).getAddress());
        handleView.address.setText(buffer.toString());
        // type 2: choosing an address
        if (mType == 2) {
            // 设置选中与否
            handleView.background.setSelected(mAddresses.get(position).getAddressId().equals(mSelectedId));
        }
        // Marks the default address with the checked checkbox drawable and every other address
        // with the unchecked one.
        if (mAddresses.get(position).isDefault()) {
            handleView.isDefault.setCompoundDrawablesWithIntrinsicBounds(
                    mCtx.getResources().getDrawable(R.drawable.gotrade_cart_checkbox_true), null, null, null);
        } else {
            handleView.isDefault.setCompoundDrawablesWithIntrinsicBounds(
                    mCtx.getResources().getDrawable(R.drawable.gotrade_cart_checkbox_false), null, null, null);
        }
        // Listeners are set again on every bind because a recycled row would otherwise still act
        // on the position it showed before.
        handleView.isDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This event is logged even when no listener is set, while edit and delete log
                // only when a listener exists.
                MGVegetaGlass.instance().event("0x0c000002");
                if (mItemOperationListener != null) {
                    mItemOperationListener.setDefault(mAddresses.get(position).getAddressId());
                }

            }
        });
        handleView.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mItemOperationListener != null) {
                    MGVegetaGlass.instance().event("0x0c000003");
                    mItemOperationListener.edit(mAddresses.get(position).getAddressId());
                }
            }
        });

        handleView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mItemOperationListener != null) {
                    MGVegetaGlass.instance().event("0x0c000004");
                    mItemOperationListener.delete(mAddresses.get(position).getAddressId());
                }
            }
        });
        // A tap anywhere on the row background reports the row as selected; highlighting follows
        // only after setSelectedId and a refresh.
        handleView.background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemOperationListener != null) {
                    mItemOperationListener.select(mAddresses.get(position).getAddressId());
                }

            }
        });
        return view;
    }

    public void setItemOperationListener(ItemOperationListener listener) {
        mItemOperationListener = listener;
    }

    private class HandleView {

        public RelativeLayout background;
        public LinearLayout selectLy;
        public TextView nameAndPhone;
        public TextView address;
        public TextView isDefault;
        public TextView edit;
        public TextView delete;

    }

    /**
     * Every callback receives the address id of the tapped row, not its list position.
     */
    public static interface ItemOperationListener {
        /**
         * 设置默认地址
         * 
         * @param id 地址id
         */
        void setDefault(String id);

        /**
         * 地址编辑
         * 
         * @param id 地址id
         */
        void edit(String id);

        /**
         * 地址的删除
         * 
         * @param id 地址id
         */
        void delete(String id);

        /**
         * 选中地址
         * 
         * @param id 地址id
         */
        void select(String id);
    }
}

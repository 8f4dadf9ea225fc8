/*
 * Shows the buyer's saved delivery addresses, loads them once through AddressApi into a list
 * handed to MGAddressAdapter, and lets the user set a default, edit, delete or add entries. Row
 * actions from the adapter come back through the ItemOperationListener installed in showData. Each
 * server-backed action changes the addresses list only on success and then notifies the adapter.
 * When mType is 2 the screen works as a picker: tapping a row records its id and finishes. The
 * overridden finish and the back key both call setSelectedResult, and edits or additions coming
 * back through onActivityResult are merged into the list by address id.
 */
package com.brivazo.gotrade.order.buyer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.adapter.MGAddressAdapter;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.AddressApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.AddressData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGAddressListData;
import com.brivazo.mgjtradesdk.core.api.other.TradeConst;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.List;

public class MGAddressListAct extends MGBaseLyAct {
    private ListView addressLv;
    private MGAddressAdapter addressAdapter;

    /**
     * Only the value 2 changes behaviour here: it makes a row tap select and finish, and it
     * rebinds the left title button to finish.
     */
    private int mType;
    /**
     * Id of the address to mark and return to the caller; it changes on a row selection and on a
     * returned edit, and it is compared with equals against each AddressData id.
     */
    private String selectedId;

    /**
     * The same list object given to the adapter at construction, so each change made here is
     * followed by notifyDataSetChanged.
     */
    private List<AddressData> addresses;

    private View mEmptyView;

    /**
     * Built on the first delete and reused; its button listener is replaced on every delete so
     * that the OK action uses the current addressId.
     */
    private MGDialog mDeleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if(uri!=null){
            try{
                // A missing or non-numeric keyType makes parseInt throw NumberFormatException,
                // leaving mType at 0, so such URI launches never enter picker mode; the Intent
                // branch defaults to 1 instead.
                this.mType = Integer.parseInt(uri.getQueryParameter("keyType"));
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            this.selectedId = uri.getQueryParameter("keyAddressId");
        }else{
            Intent intent = getIntent();
            mType = intent.getIntExtra("keyType", 1);
            selectedId = intent.getStringExtra("keyAddressId");
        }
        // initView hands mType and selectedId to the adapter, so both must be read from the launch
        // data first.
        initView();
        pageEvent("go://address");
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout addressListLayout = (FrameLayout) layoutInflater.inflate(R.layout.gotrade_mg_address_list_act,null);
        addressLv = (ListView) addressListLayout.findViewById(R.id.address_list);

        View footerView = layoutInflater.inflate(R.layout.gotrade_padding_fotter, null);

        addresses = new ArrayList<AddressData>();
        addressAdapter = new MGAddressAdapter(this, addresses, selectedId, mType);
        addressLv.addFooterView(footerView);
        addressLv.setAdapter(addressAdapter);
        // A fully transparent color, so pressed rows show no highlight.
        addressLv.setSelector(new ColorDrawable(0));

        mEmptyView = addressListLayout.findViewById(R.id.empty_view);
        View addAddressBtn = mEmptyView.findViewById(R.id.add_address_btn);
        addAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNavigator.openAddressDetail(MGAddressListAct.this, null);
            }
        });
        mEmptyView.setVisibility(View.GONE);// 第一次，刚进入此界面，可能有正在get数据，而listview不直接显示empty view
        showProgress();
        AddressApi.ins().getAddressList(new ExtendableCallback<MGAddressListData.Result>() {
            @Override
            public  void  onSuccess(MGBaseData rsp, MGAddressListData.Result result) {
                hideProgress();
                List<AddressData> addressList = result.getReceiveAddressList();
                // A null list from the server leaves addresses empty, so the empty view attached
                // next becomes visible.
                if (addressList != null) addresses.addAll(addressList);
                addressLv.setEmptyView(mEmptyView);
                // Row actions are wired only here, so they stay inactive until a load succeeds.
                showData();
            }
            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                PinkToast.makeText(MGAddressListAct.this, msg, Toast.LENGTH_SHORT).show();
                // The error is shown; the empty prompt is kept for a load that succeeded.
            }
        },null);

        mBodyLayout.addView(addressListLayout);

        mTitleTv.setText(R.string.mgtrade_label_my_address);
        mRightBtn.setText(getString(R.string.mgtrade_add));
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MGVegetaGlass.instance().event("0x0c000001");
                //添加
                OrderNavigator.openAddressDetail(MGAddressListAct.this, null);
            }
        });
        // The left button goes through the overridden finish, so the chosen address is returned to
        // the caller.
        if (mType == 2) {
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void showData() {
        addressAdapter.notifyDataSetChanged();
        addressAdapter.setItemOperationListener(new MGAddressAdapter.ItemOperationListener() {
            @Override
            public void setDefault(String addressId) {
                MGAddressListAct.this.setDefaultAddress(addressId);
            }

            @Override
            public void edit(String addressId) {
                MGAddressListAct.this.toEditAddress(addressId);
            }

            @Override
            public void delete(String addressId) {
                MGAddressListAct.this.deleteAddress(addressId);
            }

            @Override
            public void select(String addressId) {
                // Outside picker mode a row tap does nothing; setSelectedResult runs here and
                // again inside finish, producing the same result.
                if(mType == 2){
                    selectedId = addressId;
                    setSelectedResult();
                    addressAdapter.setSelectedId(selectedId);
                    addressAdapter.notifyDataSetChanged();
                    finish();
                }
            }
        });

    }

    private void setDefaultAddress(final String addressId) {
        showProgress();
        AddressApi.ins().setDefaultAddress(addressId, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData rsp, Object result) {
                hideProgress();
                // Matches the server's choice locally: for ids a, b, c with b chosen, the flags
                // become false, true, false.
                int size = addresses.size();
                for (int i = 0; i < size; i++) {
                    if (addresses.get(i).getAddressId().equals(addressId)) {
                        addresses.get(i).setDefault(true);
                    } else {
                        addresses.get(i).setDefault(false);
                    }
                }
                addressAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                // TODO: 暂不显示错误信息
            }
        });
    }

    private void toEditAddress(String addressId) {
        int size = addresses.size();
        for (int i = 0; i < size; i++) {
            // The detail screen receives the whole AddressData, and its saved result comes back
            // through onActivityResult.
            if (addresses.get(i).getAddressId().equals(addressId)) {
                OrderNavigator.openAddressDetail(MGAddressListAct.this, addresses.get(i));
            }
        }
    }

    private void deleteAddress(final String addressId) {
        if (mDeleteDialog == null) {
            MGDialog.DialogBuilder dialogBuilder = new MGDialog.DialogBuilder(MGAddressListAct.this);
            dialogBuilder.setSubTitleText(getString(R.string.mgtrade_address_list_delete_confirm))
                    .setPositiveButtonText(getString(R.string.mgtrade_confirm))
                    .setNegativeButtonText(getString(R.string.mgtrade_cancel));
            mDeleteDialog = dialogBuilder.build();
        }
        mDeleteDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
            @Override
            public void onOKButtonClick(MGDialog dialog) {
                MGVegetaGlass.instance().event("0x0c000005");
                showProgress();
                AddressApi.ins().delDefaultAddress(addressId, new ExtendableCallback<Object>() {
                    @Override
                    public void onSuccess(MGBaseData rsp, Object result) {
                        hideProgress();
                        // Entries leave the list only after the server confirms the deletion.
                        for (int i = 0; i < addresses.size(); i++) {
                            if (addresses.get(i).getAddressId().equals(addressId)) {
                                addresses.remove(i);
                            }
                        }
                        addressAdapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        hideProgress();
                        // TODO: 暂不显示错误信息吗
                    }
                });
                // The dialog closes as soon as the request starts, without waiting for the reply.
                dialog.dismiss();

            }

            @Override
            public void onCancelButtonClick(MGDialog dialog) {
            }
        });
        mDeleteDialog.show();

    }


    private void setSelectedResult() {
        // Every entry is scanned and a later match replaces an earlier one; with no match
        // selectPos stays -1 and the keyAddress extra is null.
        int size = addresses == null ? 0 : addresses.size();
        int selectPos = -1;
        for (int i = 0; i < size; i++) {
            if (this.addresses.get(i).getAddressId().equals(this.selectedId)) {
                selectPos = i;
            }
        }
        AddressData address = null;
        if(selectPos >= 0){
            address = addresses.get(selectPos);
        }
        Intent mintent = new Intent();
        mintent.putExtra("keyAddress", address);
        // RESULT_OK is set even when the address is null, so the caller must check the extra.
        setResult(RESULT_OK, mintent);
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish for the caller to receive it.
        setSelectedResult();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code must match the one used when the address detail screen is opened
        // for this result.
        if (requestCode == TradeConst.REQ_ADDRESS_DETAIL) {
            if (resultCode == RESULT_OK) {
                AddressData addressData = (AddressData) data.getSerializableExtra("keyAddressData");
                if (addressData != null && this.addresses != null) {
                    int pos = -1;
                    for (int i = 0; i < this.addresses.size(); i++) {
                        if (this.addresses.get(i).getAddressId().equals(addressData.getAddressId())) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos >= 0) {
                        // An edited entry keeps its current default flag, overriding the returned
                        // one; an unknown id is a new address placed first, so adding to [a, b]
                        // gives [new, a, b].
                        boolean isDefault = this.addresses.get(pos).isDefault();
                        addressData.setDefault(isDefault);
                        this.addresses.set(pos, addressData);
                    } else {
                        this.addresses.add(0, addressData);
                    }
                    // The returned address becomes the selection, so leaving the screen hands it
                    // back to the caller.
                    this.selectedId = addressData.getAddressId();
                    this.addressAdapter.setSelectedId(selectedId);
                    this.addressAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The result is set before the default back handling runs, so a back press still
            // returns the current selection.
            setSelectedResult();
            ret = super.onKeyDown(keyCode, event);
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

}

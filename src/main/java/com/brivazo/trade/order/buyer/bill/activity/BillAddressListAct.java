/*
 * Shows the buyer's saved receiving addresses and lets the user add, edit, delete, mark as default
 * or pick one, then returns the chosen address to the caller. The activity fetches the list once
 * in initView, fills the shared addresses list that the adapter also renders, and only then
 * attaches the adapter's action listener. Set-default and delete each call a remote API and change
 * the local list only after the server reports success. Edits and additions come back through
 * onActivityResult and are merged into that same list. Every exit path (finish, back key) writes
 * the current selection as the activity result.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.view.PinkToast;
import com.brivazo.R;
import com.brivazo.mgjtradesdk.core.api.order.buyer.baseApi.OrderBaseApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.AddressData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGAddressListData;
import com.brivazo.mgjtradesdk.core.api.other.TradeConst;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.tradecomponent.constants.TradeConstants;
import com.brivazo.trade.order.buyer.bill.address.BillAddressAdapter;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillAddressListAct extends MGBaseLyAct {

	private ListView addressList;
	private ConfirmDialog dialog;
	private BillAddressAdapter adapter;

	/**
	 * Id of the address to mark as selected; stays 0 if the URI parse fails before reaching it, or
	 * -1 when absent from the intent extras.
	 */
	private long selectedId;
	/**
	 * Mode flag; value 2 means picking an address, where tapping a row returns it and closes the
	 * screen.
	 */
	private int mType;

	/**
	 * addressData listData
	 */
	private List<AddressData> addresses;
	private View mEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launched by URI, the values come from query parameters; otherwise from intent extras
		// with defaults 1 and -1.
		Uri uri = this.getIntent().getData();
		if (uri != null) {
			try {
				// A missing or non-numeric parameter throws here, so selectedId is skipped if
				// keyType fails and both fields keep their defaults of 0.
				mType = Integer.parseInt(uri.getQueryParameter("keyType"));
				selectedId = Long.parseLong(uri.getQueryParameter("keyAddressId"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else{
			Intent intent = this.getIntent();
			mType = intent.getIntExtra("keyType", 1);
			selectedId = intent.getLongExtra("keyAddressId", -1);
		}

		initView();
		pageEvent(TradeConstants.SchemeUrls.ADDRESS);
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout content = (FrameLayout) inflater.inflate(R.layout.buyer_bill_address_list, null);
		addressList = (ListView) content.findViewById(R.id.address_list);
		addresses = new ArrayList<>();
		// The adapter holds the same list instance, so later changes to addresses show up after
		// notifyDataSetChanged.
		adapter = new BillAddressAdapter(this, addresses, selectedId,
				mType);
		addressList.setAdapter(adapter);

		/**
		 * emptyView
		 */
		mEmptyView = content.findViewById(R.id.et_order_list_empty_view);
		View emptyBtn = mEmptyView.findViewById(R.id.et_empty_button);
		emptyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderNavigator.openAddressDetail(BillAddressListAct.this, null);
			}
		});
		// The empty view stays hidden until a successful load registers it with the ListView, so a
		// failed request shows no empty-state screen.
		mEmptyView.setVisibility(View.GONE);

		showProgress();
		// Only the market type is sent; the server decides which addresses belong to the user.
		HashMap<String, Object> param = new HashMap<>(1);
		param.put("marketType", OrderBaseApi.marketType);

		EasyRemote.getRemote()
				.parameterIs(param)
				.method(MethodEnum.GET)
				.apiAndVersionIs("mwp.TradeWebLogistics.GetReceiveAddressListActionlet", "1")
				.asyncCall(new CallbackList.IRemoteCompletedCallback<MGAddressListData.Result>() {
					@Override
					public void onCompleted(IRemoteContext context, IRemoteResponse<MGAddressListData.Result> response) {
						if (response.isApiSuccess() && response.getData() != null) {
							hideProgress();
							List<AddressData> addressList = response.getData().getReceiveAddressList();
							if (addressList != null) {
								addresses.addAll(addressList);
							}
							// Registered only after data arrives, so the empty state appears only
							// when the server really returned no addresses.
							BillAddressListAct.this.addressList.setEmptyView(mEmptyView);
							// Row actions are wired only after the first successful load; until
							// then the adapter has no listener.
							bindAdapterListener();
						} else {
							hideProgress();
							PinkToast.makeText(BillAddressListAct.this, response.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});

		mBodyLayout.addView(content);
		mTitleTv.setText(R.string.select_address);
		mRightBtn.setText(getString(R.string.add));
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 增加点击
				MGVegetaGlass.instance().event("0x0c000001");
				OrderNavigator.openAddressDetail(BillAddressListAct.this, null);
			}
		});

		// In pick mode the left button just closes the screen, which passes the selection back
		// through finish().
		if (mType == 2) {
			mLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private void bindAdapterListener() {
		adapter.notifyDataSetChanged();
		adapter.setListener(new BillAddressAdapter.AddressActionListener() {
			@Override
			public void setDefaultAddress(final String addressId) {
				BillAddressListAct.this.setDefaultAddress(addressId);
			}

			@Override
			public void editAddress(String addressId) {
				BillAddressListAct.this.editAddress(addressId);
			}

			@Override
			public void delete(String addressId) {
				confirmDeleteAddress(addressId);
			}

			@Override
			public void selectAddress(String addressId, long id) {
				// Outside pick mode, tapping a row does nothing.
				if (mType == 2) {
					selectedId = id;
					returnSelectedAddress();
					// The adapter is refreshed before finish() so the tapped row shows as selected
					// while the screen closes.
					adapter.setSelectedAddressId(selectedId);
					adapter.notifyDataSetChanged();
					finish();
				}
			}
		});
	}

	private void setDefaultAddress(final String addressId) {
		showProgress();
		HashMap<String, Object> param = new HashMap<>();
		param.put("addressId", addressId);
		param.put("marketType", OrderBaseApi.marketType);

		EasyRemote.getRemote()
				.parameterIs(param)
				.method(MethodEnum.GET)
				.apiAndVersionIs("mwp.TradeWebLogistics.SetReceiveAddressDefaultActionlet", "1")
				.asyncCall(new CallbackList.IRemoteCompletedCallback<Object>() {

					@Override
					public void onCompleted(IRemoteContext context, IRemoteResponse<Object> response) {
						hideProgress();
						// Exactly one entry ends up default: the one whose id matches, while every
						// other entry is cleared. For example, ids [A, B, C] with B sent give
						// false, true, false.
						if (response.isApiSuccess()) {
							int count = addresses.size();
							for (int i = 0; i < count; i++) {
								if (addresses.get(i).getAddressId().equals(addressId)) {
									addresses.get(i).setDefault(true);
								} else {
									addresses.get(i).setDefault(false);
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							PinkToast.makeText(BillAddressListAct.this, response.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	private void editAddress(String addressId) {
		int count = addresses.size();
		for (int i = 0; i < count; i++) {
			// Opens the detail screen with the matching entry; the result returns through
			// onActivityResult.
			if (addresses.get(i).getAddressId().equals(addressId)) {
				OrderNavigator.openAddressDetail(this, addresses.get(i));
			}
		}
	}

	private void confirmDeleteAddress(final String addressId) {
		// The dialog is built once and reused, but its listener is replaced on each call so it
		// captures the current addressId.
		if (dialog == null) {
			ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
			builder.setSubTitleText(getString(R.string.delete_tip))
					.setPositiveButtonText(getString(R.string.confirm))
					.setNegativeButtonText(getString(R.string.cancel));
			dialog = builder.build();
		}
		dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener(){

			@Override
			public void onCancelButtonClick(ConfirmDialog dialog) {
			}

			@Override
			public void onOKButtonClick(final ConfirmDialog dialog) {
				MGVegetaGlass.instance().event("0x0c000005");
				showProgress();
				HashMap<String, Object> param = new HashMap<>();
				param.put("addressId", addressId);
				param.put("marketType", OrderBaseApi.marketType);

				EasyRemote.getRemote()
						.parameterIs(param)
						.method(MethodEnum.GET)
						.apiAndVersionIs("mwp.TradeWebLogistics.DeleteReceiveAddressActionlet", "1")
						.asyncCall(new CallbackList.IRemoteCompletedCallback<Object>() {

							@Override
							public void onCompleted(IRemoteContext context, IRemoteResponse<Object> response) {
								hideProgress();
								// The entry is removed locally only after the server confirms the
								// delete.
								if (response.isApiSuccess()) {
									for (int i = 0; i < addresses.size(); i++) {
										if (addresses.get(i).getAddressId().equals(addressId)) {
											addresses.remove(i);
										}
									}
									adapter.notifyDataSetChanged();
								} else {
									PinkToast.makeText(BillAddressListAct.this, response.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						});
				// The dialog closes right after the request is sent, without waiting for the
				// response.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Looks up selectedId in the list and reports it with RESULT_OK; the last matching index wins.
	 * For example, selectedId 7 in ids [3, 7, 9] gives position 1; with no match, id 0 is sent and
	 * no address data is attached.
	 */
	private void returnSelectedAddress() {
		int count = (addresses == null ? 0 : addresses.size());
		int position = -1;
		for (int i = 0; i < count; i++) {
			position = addresses.get(i).getLongAddressId() == selectedId ? i
					: position;
		}

		long id = 0;
		Intent intent = new Intent();
		if (addresses != null && position >= 0) {
			id = addresses.get(position).getLongAddressId();
			intent.putExtra("keyAddressData", addresses.get(position));
		}
		intent.putExtra("keyAddressId", id);
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void finish() {
		// The result is set before closing, so the caller receives the current selection on every
		// exit through finish().
		returnSelectedAddress();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only REQ_ADDRESS_DETAIL with an OK result is handled; any other result leaves the list
		// unchanged.
		if (requestCode == TradeConst.REQ_ADDRESS_DETAIL
				&& resultCode == RESULT_OK) {
			AddressData addressData = (AddressData) data
					.getSerializableExtra("keyAddressData");
			// A returned address replaces the entry with the same id, or is inserted at the top if
			// it is new.
			if (addressData != null && addresses != null) {
				int position = -1;
				for (int i = 0; i < addresses.size(); i++) {
					if (addresses.get(i).getAddressId()
							.equals(addressData.getAddressId())) {
						position = i;
						break;
					}
				}

				if (position >= 0) {
					// The incoming data keeps the existing default flag, because the detail
					// screen's copy is not used for it.
					addressData.setDefault(addresses.get(position).isDefault());
					addresses.set(position, addressData);
				} else {
					addresses.add(0, addressData);
				}

				// The added or edited address becomes the selection, so leaving now returns it.
				this.selectedId = addressData.getLongAddressId();
				adapter.setSelectedAddressId(selectedId);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is refreshed on back press before the base class handles the key.
			returnSelectedAddress();
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}

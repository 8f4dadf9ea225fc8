/*
 * Hosts the cart screen. onCreate reads the source type from the launching intent, sets up the
 * title bar and an unread-message listener, then places a CartFragment in the body layout. A new
 * intent reloads that fragment instead of recreating it. The listener is registered in onCreate
 * and removed in onDestroy.
 */
package com.brivazo.trade.cart;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IIMService;
import com.brivazo.hotpatch.BreakPreverified;

public class MGCartAct extends MGBaseLyAct {
	private CartFragment cartFragment;

	private IIMService imService;
	private IIMService.IMNotifyListener imNotifyListener;

	public MGCartAct() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}
	
	/**
	 * Extras win over the data uri: with any extras the key is read with a default of 4, even if
	 * the uri carries from_type. A missing or non-numeric from_type makes parseInt throw, which
	 * leaves 4.
	 */
	private static int getFromType(Intent intent) {
		Bundle extras = intent.getExtras();
		Uri data = intent.getData();
		int fromType = 4;
		if (extras != null) {
			fromType = extras.getInt("key_to_shopping_cart_from_type", 4);
		} else if (data != null) {
			try {
				fromType = Integer.parseInt(data.getQueryParameter("from_type"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return fromType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int fromType = getFromType(getIntent());
		mRightBtn.setVisibility(View.INVISIBLE);
		mRightImageBtn.setVisibility(View.VISIBLE);
		mRightImageBtn.setImageResource(R.drawable.gdm_btn_service);

		mTitleTv.setText(getString(R.string.shop_cart_title));
		
		imService = (IIMService) MGJComServiceManager.getComService("mgj_com_service_im");
		// Highlights the right button while there are unread messages
		imNotifyListener = new IIMService.IMNotifyListener() {
			{
				if (Boolean.FALSE) {
					try {
						Class<BreakPreverified> c = BreakPreverified.class;
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onUnreadNotify(int unread) {
				mRightImageBtn.setSelected(unread > 0);
			}
		};
		imService.addNotifyListener(imNotifyListener);

		cartFragment = CartFragment.newInstance(fromType);
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// actorId and roomId are copied only when the intent carries a uri; otherwise this method
		// does not set them.
		if (uri != null) {
			cartFragment.actorId = uri.getQueryParameter("actorId");
			cartFragment.roomId = uri.getQueryParameter("roomId");
		}
		
		getFragmentManager().beginTransaction().replace(mBodyLayout.getId(), cartFragment).commit();

		pageEvent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int fromType = getFromType(intent);
		if (cartFragment != null) {
			cartFragment.reload(intent, fromType);
		}
	}

	public void setRightClickListener(View.OnClickListener listener) {
		mRightImageBtn.setOnClickListener(listener);
	}
	
	/**
	 * A count of 3 appends a full-width bracketed 3 to the cart title, and zero shows the bare
	 * title.
	 */
	public void updateTitleCount(int count) {
		if (count != 0) {
			mTitleTv.setText(getString(R.string.shop_cart_title) + "（" + count + "）");
		} else {
			mTitleTv.setText(getString(R.string.shop_cart_title));
		}
	}
	
	/**
	 * Re-reads the unread count on every resume, so the button highlight follows that count even
	 * without a listener callback.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mRightImageBtn.setSelected(imService.getUnreadCount() > 0);
	}

	@Override
	protected void onDestroy() {
		imService.removeNotifyListener(imNotifyListener);
		super.onDestroy();
	}
}

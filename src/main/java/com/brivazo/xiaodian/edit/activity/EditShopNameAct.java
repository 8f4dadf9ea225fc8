/*
 * Screen for editing a shop name. It shows a text field prefilled from the "shopname" intent extra
 * and hands the trimmed text back to the caller. Four paths end in onHandleReturnName: the
 * keyboard's send or done action, Enter key-down, the title bar's left button (through
 * ReturnClickListener) and the back key. That method sets RESULT_OK with the name in the
 * "shopname" extra, or RESULT_CANCELED when the field is blank, then finishes. The clean icon
 * empties the field through ClearTextClickListener.
 */
package com.brivazo.xiaodian.edit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.hotpatch.BreakPreverified;

public class EditShopNameAct extends MGBaseLyAct{

	private ImageView mClean;
	/**
	 * Package-private so that ClearTextClickListener can clear it.
	 */
	EditText mEt;
	private View mContentView;
	private String shopname;

	public EditShopNameAct() {
		// never taken; only keeps a reference to BreakPreverified
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}
	
	@Override
	protected boolean needMGEvent() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageEvent();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Assigns mEt before any listener is attached, since onHandleReturnName and the clear action
	 * read it.
	 */
	private void initView(){
		setMGTitle(R.string.edit_shop_name_title);
		LayoutInflater inflater = LayoutInflater.from(this);
		mContentView = inflater.inflate(R.layout.layout_editshopname, null);
		mBodyLayout.addView(mContentView);
		mEt = (EditText)mContentView.findViewById(R.id.open_shopname_et);
		mEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			{
				// never taken; only keeps a reference to BreakPreverified
				if (Boolean.FALSE) {
					try {
						Class<BreakPreverified> c = BreakPreverified.class;
					} catch (Throwable e) {}
				}
			}

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// event is null for plain IME actions, so the key checks run only after the null
				// test.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
						|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					onHandleReturnName();
				}
				// Returning false does not consume the action, even after the screen has started
				// finishing.
				return false;
			}
		});
		
		// An absent or empty extra leaves the field empty rather than setting null text.
		shopname = getIntent().getStringExtra("shopname");
		if(!TextUtils.isEmpty(shopname)){
			mEt.setText(shopname);
		}
		
		mClean = (ImageView)mContentView.findViewById(R.id.shopname_clean);
		mClean.setOnClickListener(new ClearTextClickListener(this));
		mLeftBtn.setOnClickListener(new ReturnClickListener(this));

	}
	
	@Override
	public void onBackPressed() {
		// The result is set before the default back handling runs, so the caller still receives
		// the name.
		onHandleReturnName();
		super.onBackPressed();
	}
	
	final void onHandleReturnName(){
		// Trimming means input of only spaces, such as "   ", becomes "" and takes the
		// RESULT_CANCELED branch.
		String shopName = mEt.getText().toString().trim();
		if(!TextUtils.isEmpty(shopName) && shopName != null){
			Intent intent = new Intent(this,OpenShopAct.class);
			intent.putExtra("shopname", shopName);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	

}

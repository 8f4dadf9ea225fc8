/*
 * Base activity for the IM screens. A Handler on the main looper, created in the constructor, lets
 * showToast and the progress helpers be called from any thread by posting their work to the UI
 * thread. onResume starts the IM manager when the chat SDK is initialised but not yet started.
 * pageEvent reports a page view to the collection pipeline.
 */
package com.brivazo.im.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.bellano.activity.MGBaseFragmentAct;
import com.brivazo.im.IMManager;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.imsdk.manager.IMChat;

public class IMBaseActivity extends MGBaseFragmentAct
{
	
	
	public IMBaseActivity() {
		// Bound to the main looper whatever thread builds the activity, so every runnable posted
		// here runs on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	
	private Handler mHandler;
	
	protected void showToast(final String msg, final boolean shortLen)
	{
		// On the main thread the toast is shown at once; from any other thread it is posted,
		// because toasts must be created on the UI thread.
		if(Looper.getMainLooper() == Looper.myLooper())
		{
			CustomToast.makeText(this, msg, shortLen ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
		}
		else
		{
			mHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					CustomToast.makeText(IMBaseActivity.this, msg, shortLen ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	public <T extends View> T findView(int id)
	{
		View view = findViewById(id);
		if(view == null)
		{
			// Fails fast instead of returning null. Example: id 2131361792 gives the message "view
			// 0x7f0a0000 doesn't exist".
			throw new IllegalArgumentException("view 0x" + Integer.toHexString(id) + " doesn't exist");
		}
		// Unchecked cast: asking for the wrong view type fails with ClassCastException where the
		// result is assigned.
		return(T)view;
	}

	/**
	 * 由于 showProgress 调用可能是在非ui线程
	 * 这个调用需要在ui线程才能生效
	 * */
	public void showProgressSafely(){
		if(Looper.getMainLooper() == Looper.myLooper()) {
			showProgress();
		} else {
			if(mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showProgress();
					}
				});
			}
		}
	}

	/**
	 * 由于 hideProgress 调用可能是在非ui线程
	 * 这个调用需要在ui线程才能生效
	 * */
	public void hideProgressSafely(){
		if(Looper.getMainLooper() == Looper.myLooper()) {
			hideProgress();
		} else {
			if(mHandler != null){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
			}
		}
	}
	
	/**
	 *<p>Function:是否初始化(登录)成功 </p>
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume of every subclass, so whichever IM screen is resumed first after
		// init starts the manager with the application context.
		if (IMChat.getInstance().isInit() && !IMChat.getInstance().isStart()) {
			IMLogger.debug("IMBaseActivity","IMBaseActivity#onResume#simulate onAppIndexActCreate");
			IMManager.getInstance().onAppIndexActCreate(this.getApplicationContext());
		}
	}

	/**
	 * Reports that this screen's page, url, shows, after the page that was current before it.
	 */
	protected void pageEvent(String url) {
		// A null or empty url reports nothing.
		if (android.text.TextUtils.isEmpty(url)) {
			return;
		}
		// refs starts empty and is handed to addRefs for this url before the same list goes to the
		// page call.
		java.util.ArrayList<String> refs = new java.util.ArrayList<String>();
		com.brivazo.collectionpipe.dispatch.PathStatisticsProxy.getInstance().addRefs(url, null, refs);
		com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe.getInstance().page(url, null, refs, null);
	}
}

/*
 * Singleton that turns an order id into a pay id and opens the payment SDK's cashier desk.
 * gotoCashierDesk stores the order list, shop flag and modou amount in the ShortcutpayData
 * singleton, then posts a PayRequestRunnable to the main-thread handler for the first order id.
 * The runnable calls createPayRequest, polls while the server reports the request as pending, and
 * on success calls jumpToDesk, which launches PaySDKLauncher with a listener that reads
 * ShortcutpayData back to route the user by result. mRequestingList holds order ids with a request
 * in flight, so a second call for the same id posts nothing, and the returned OnActPauseListener
 * cancels the request when the caller pauses.
 */
package com.brivazo.gotrade.order.buyer.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.MGInfo;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.utils.mobileinfo.PerformanceCollecter;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.pay.ShortcutpayData;
import com.brivazo.mgjpaysdk.PaySDKLauncher;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.sys.OnPayListener;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGPayRequestData;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaySDKUtil {
	
	private static final String PAY_API = "https://www.tradeapi.example/nmapi/trade/v2/standard/createPayRequest";
	
	private static final String PREPAY_API = "https://www.tradeapi.example/nmapi/trade/v2/standard/preSaleDepositPayRequest";
	
	/**
	 * Ids are removed by removeAsyncPayRequest and by the result branches of PayRequestRunnable,
	 * after which the order can be requested again.
	 */
	private List<String> mRequestingList;
	
	/**
	 * Holds only the most recently created runnable, which is the one removeAsyncPayRequest
	 * cancels.
	 */
	private PayRequestRunnable mPayRequestRunnable;
	
	/**
	 * Set by the calling screen and fired right after jumpToDesk launches the desk.
	 */
	private OnPayRequestSucceedListener mOnPayRequestSucceedListener;
	
	private static PaySDKUtil mInstance;
	/**
	 * Bound to the main looper, so every request run, poll and delayed failure toast posted here
	 * runs on the UI thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	
	private OnJumpDoneListener onJumpDoneListener;
	
	public interface OnJumpDoneListener {
		void onJumpDone();
	}
	
	public void setOnJumpDoneListener(OnJumpDoneListener onJumpDoneListener) {
		this.onJumpDoneListener = onJumpDoneListener;
	}
	
	public void setOnPayRequestSucceedListener(OnPayRequestSucceedListener onPayRequestSucceedListener) {
		mOnPayRequestSucceedListener = onPayRequestSucceedListener;
	}
	
	private PaySDKUtil() {
		mRequestingList = new ArrayList<String>();
	}
	
	/**
	 * Created lazily on the first call; the listeners and mRequestingList then live in this static
	 * instance for the rest of the process.
	 */
	public static PaySDKUtil instance() {
		if (mInstance == null) {
			mInstance = new PaySDKUtil();
		}
		return mInstance;
	}
	
	/**
	 * Regular-order entry: same as gotoCashierDesk with preSale false, which makes
	 * createPayRequest use PAY_API.
	 */
	public OnActPauseListener gotoNormalCashierDesk(MGBaseAct act
			, ArrayList<String> orderIdList
			, boolean bhasMultiShops
			, int modouUse
			, boolean isFromOrderList
			, TradeBizType tradeBizType) {
		return gotoCashierDesk(act, orderIdList, false, bhasMultiShops, modouUse, isFromOrderList, tradeBizType);
	}
	
	/**
	 * Pre-sale deposit entry: preSale true makes createPayRequest use PREPAY_API.
	 */
	public OnActPauseListener gotoPreSaleCashierDeskAct(MGBaseAct act
			, ArrayList<String> orderIdList
			, boolean bhasMultiShops
			, int modouUse
			, boolean isFromOrderList
			, TradeBizType tradeBizType) {
		return gotoCashierDesk(act, orderIdList, true, bhasMultiShops, modouUse, isFromOrderList, tradeBizType);
	}
	
	/**
	 * Returns null when act is null or the list is empty. Otherwise it returns a pause listener
	 * even when the first id is already in flight and nothing new was posted. Example: two calls
	 * with list [A, B] post one runnable for A, and either returned listener cancels it.
	 */
	public OnActPauseListener gotoCashierDesk(MGBaseAct act
			, ArrayList<String> orderIdList
			, boolean preSale
			, boolean bhasMultiShops
			, int modouUse
			, boolean isFromOrderList
			, TradeBizType tradeBizType) {
    	OnActPauseListener onActPauseListener = null;
    	if (act != null) {
    		PerformanceCollecter.instance().createPayIdStart();
    		// Stored before the request so jumpToDesk's pay listener can later read the first
    		// order id, shop flag and modou amount; each new call overwrites them.
    		ShortcutpayData.getInstance().mOrderIdList = orderIdList;
    		ShortcutpayData.getInstance().mHasMultiShops = bhasMultiShops;
    		ShortcutpayData.getInstance().mModouUse = modouUse;
    		if (orderIdList != null
    				&& orderIdList.size() >= 1) {
    			final String orderId = orderIdList.get(0);
    			// Skipping ids already in flight keeps a repeated call from starting a second
    			// request for the same order.
    			if (!mRequestingList.contains(orderId)) {
    				mPayRequestRunnable = new PayRequestRunnable(act, orderId, modouUse, preSale, isFromOrderList, tradeBizType);
    				mHandler.post(mPayRequestRunnable);
	    			mRequestingList.add(orderId);
    			}
    			onActPauseListener = new OnActPauseListener() {
    				@Override
    				public void onPause() {
    					removeAsyncPayRequest(orderId, act);
    				}
    			};
    		}
    	}
    	return onActPauseListener;
    }
    
    /**
     * removeCallbacks only drops runs still queued on the handler. The order id is then freed, and
     * the spinner is hidden unless the activity is already destroyed.
     */
    private void removeAsyncPayRequest(String orderId, MGBaseAct act) {
    	if (mPayRequestRunnable != null) {
    		mHandler.removeCallbacks(mPayRequestRunnable);
    	}
		mRequestingList.remove(orderId);
		if (act != null
				&& !MGBaseAct.ACT_STATUS.DESTROY.equals(act.getCurrentStatus())) {
			act.hideProgress();
		}
    }
    
    private void jumpToDesk(final MGBaseAct act, final int modouUse, final boolean isFromOrderList, TradeBizType tradeBizType, MGPayRequestData data
    		, final boolean preSale) {
    	// SUCCESS and FAIL open the payment-result page with status 1 or 2. CANCEL opens the order
    	// list only when the flow did not start from it, UNKNOW always opens it, and both of those
    	// then post an action_close intent on the event bus.
    	OnPayListener payListener = new OnPayListener() {
			@Override
			public void onPayFinished(Context context, PayResult paymentResult) {
				PayResultState resultStatus = paymentResult.state;
				// The channel's enum ordinal as text, passed to both the result page and the
				// tracking events.
				String payType = String.valueOf(paymentResult.channel.ordinal());
				switch (resultStatus) {
				case SUCCESS: //支付成功
					OrderNavigator.openPaymentBack(context, null
							, ShortcutpayData.getInstance().mOrderIdList.get(0), null, null
							, ShortcutpayData.getInstance().mModouUse
							, 1
							, ShortcutpayData.getInstance().mHasMultiShops
							, false
							, payType
							, preSale ? 1 : 0);
					MGVegetaGlass.instance().event("0x1f000002", "params", payType);
					MGVegetaGlass.instance().event("80004");
					break;
				case FAIL://支付失败
					OrderNavigator.openPaymentBack(context, null
							, ShortcutpayData.getInstance().mOrderIdList.get(0), null, null
							, ShortcutpayData.getInstance().mModouUse
							, 2
							, ShortcutpayData.getInstance().mHasMultiShops
							, false
							, payType
							, preSale ? 1 : 0);
					MGVegetaGlass.instance().event("0x1f000003", "params", payType);
					break;
				case CANCEL://取消
					if (!isFromOrderList) {
						OrderNavigator.openOrderList(context, 0);
					}
					notifyPayStatus("action_close");
					break;
				case UNKNOW: //未知
					OrderNavigator.openOrderList(context, 0);
					notifyPayStatus("action_close");
					break;
				}
			}
		};
		PerformanceCollecter.instance().createPayIdEnd();
		String uid = MGUserManager.getInstance(act).getUid();
		String _p = MGUserManager.getInstance(act).getSign();
		// Launches the SDK desk with the logged-in user's id and sign and the pay id taken from
		// the server response.
		PaySDKLauncher.with(act
        		, uid
        		, _p
        		, payListener)
        		.modou(modouUse)
        		.payId(data.getResult().getPayId())
        		.tradeBizType(tradeBizType)
        		.pid("go")
        		.wxAppId(MGInfo.getWeixinId())
        		.build().go();
    	if (onJumpDoneListener != null) {
    		onJumpDoneListener.onJumpDone();
    	}
    }
    
    /**
     * Posts a bare intent whose action string is its only payload.
     */
    private void notifyPayStatus(String action) {
    	Intent payIntent = new Intent();
    	payIntent.setAction(action);
        MGEvent.getBus().post(payIntent);
    }
    
    /**
     * Fetches the pay id for one order and re-posts itself while the server says the request is
     * still pending. The activity is held through a WeakReference so a queued or delayed run does
     * not keep a closed screen in memory.
     */
    private class PayRequestRunnable implements Runnable {
    	
    	/**
    	 * Number of polls made so far; it carries over between runs because this same instance is
    	 * re-posted.
    	 */
    	private int mCounter;
    	private WeakReference<MGBaseAct> mAct;
    	private String mOrderId;
    	private int mModouUse;
    	private boolean mPreSale;
    	private boolean mIsFromOrderList;
    	private TradeBizType mTradeBizType;
    	
    	public PayRequestRunnable(MGBaseAct act
    			, String orderId
    			, int modouUse
    			, boolean preSale
    			, boolean isFromOrderList
    			, TradeBizType tradeBizType) {
    		mAct = new WeakReference<MGBaseAct>(act);
    		mOrderId = orderId;
    		mModouUse = modouUse;
    		mPreSale = preSale;
    		mIsFromOrderList = isFromOrderList;
    		mTradeBizType = tradeBizType;
		}
    	
    	/**
    	 * Shows the spinner, then after one second, if the activity is still alive, hides it,
    	 * toasts errMsg (or the default failure text when errMsg is empty) and opens the order
    	 * page for mOrderId.
    	 */
    	private void failureProcess(final String errMsg) {
    		mAct.get().showProgress();
        	mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isActivityAvailable()) {
    					mAct.get().hideProgress();
    					String toastTxt = mAct.get().getString(R.string.paysdk_get_payid_failure);
    					if (!TextUtils.isEmpty(errMsg)) {
    						toastTxt = errMsg;
    					}
    					PinkToast.makeText(mAct.get(), toastTxt, Toast.LENGTH_SHORT).show();
    					MG2Uri.toUriAct(mAct.get(), "mgj://order?orderId=" + mOrderId);
					}
				}
        	}, 1000);
    	}
    	
    	/**
    	 * Besides the check, it hides the spinner when the activity is alive and frees the order
    	 * id when the activity is gone, so a later call can retry.
    	 */
    	private boolean isActivityAvailable() {
    		boolean available = false;
    		if (mAct.get() != null
    				&& !MGBaseAct.ACT_STATUS.DESTROY.equals(mAct.get().getCurrentStatus())) {
    			available = true;
    			mAct.get().hideProgress();
    		}
    		else {
    			mRequestingList.remove(mOrderId);
    		}
    		return available;
    	}
    	
		@Override
		public void run() {
			// The request is skipped when the activity has been collected or destroyed.
			if (mAct.get() != null
    				&& !MGBaseAct.ACT_STATUS.DESTROY.equals(mAct.get().getCurrentStatus())) {
				mAct.get().showProgress();
				createPayRequest(mOrderId, mPreSale, mIsFromOrderList, new UICallback<MGPayRequestData>() {
					@Override
					public void onSuccess(MGPayRequestData data) {
						if (isActivityAvailable()
								&& data != null) {
							MGPayRequestData.Async async = data.getResult().getAsync();
							int errorCode = data.getResult().errorCode;
							String errorMsg = data.getResult().getErrorMsg();
							// 创建支付请求失败
							if (errorCode == 670976) {
								failureProcess(errorMsg);
							}
							else {
								// No async block means the pay id is ready, so this path is
								// handled like status 1.
								if (async == null) {
									jumpToDesk(mAct.get(), mModouUse, mIsFromOrderList, mTradeBizType, data, mPreSale);
									mRequestingList.remove(mOrderId);
									if (mOnPayRequestSucceedListener != null) {
										mOnPayRequestSucceedListener.onPayIdReturned();
									}
								}
								else {
									// Status 0 ends with the server's message, 1 means the pay id
									// is ready, and 2 means the request is still pending and
									// triggers a delayed retry.
									int status = async.status;
									switch (status) {
									case 0:
										String errMsg = async.getErrorMsg();
										if (!TextUtils.isEmpty(errMsg)) {
											PinkToast.makeText(mAct.get(), errMsg, Toast.LENGTH_SHORT).show();
										}
										mRequestingList.remove(mOrderId);
										break;
									case 1:
										jumpToDesk(mAct.get(), mModouUse, mIsFromOrderList, mTradeBizType, data, mPreSale);
										mRequestingList.remove(mOrderId);
										if (mOnPayRequestSucceedListener != null) {
											mOnPayRequestSucceedListener.onPayIdReturned();
										}
										break;
									case 2:
										int delay = async.queryDelay;
										// The post-increment compares the old count. With
										// maxQueryCount 3 the checks are 0, 1 and 2 true and then
										// 3 false, so at most three re-polls follow the first
										// request.
										boolean contd = mCounter ++ < async.maxQueryCount;
										if (contd) {
											// Shows the spinner again, because isActivityAvailable
											// hid it above.
											mAct.get().showProgress();
											mHandler.postDelayed(PayRequestRunnable.this, delay);
										}
										else {
											String _errMsg = async.getErrorMsg();
											if (!TextUtils.isEmpty(_errMsg)) {
												PinkToast.makeText(mAct.get(), _errMsg, Toast.LENGTH_SHORT).show();
											}
											mRequestingList.remove(mOrderId);
										}
										break;
									}
								}
							}
						}
					}
					
					// True for HTTP 4xx and 5xx codes.
					private boolean isServerFailure(int statusCode) {
						return statusCode >= 400 && statusCode < 600;
					}
					
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						if (isActivityAvailable()) {
							// Codes below 1001 get generic text: 508 goes through failureProcess
							// with an empty message, so the default failure text appears; 4xx, 5xx
							// and 200 give the server error; anything else gives the network
							// error. Codes of 1001 and up show the server's own message, or
							// nothing if it is empty.
							if (errorCode < 1001) {
								if (errorCode == 508) {
									failureProcess("");
								}
								else if (isServerFailure(errorCode) || errorCode == 200) {
									PinkToast.makeText(mAct.get(), R.string.server_err, Toast.LENGTH_LONG).show();
								}
								else {
									PinkToast.makeText(mAct.get(), R.string.net_err, Toast.LENGTH_LONG).show();
								}
							}
							else {
								if (!TextUtils.isEmpty(errorMsg)) {
									PinkToast.makeText(mAct.get(), errorMsg, Toast.LENGTH_LONG).show();
								}
							}
							mRequestingList.remove(mOrderId);
						}
					}
				});
			}
		}
    	
    }
    
    /**
     * Sends a GET with orderId and isFromOrderList as "true" or "false"; preSale picks the deposit
     * endpoint instead of the regular one.
     */
    public void createPayRequest(String orderId, boolean preSale, boolean isFromOrderList, UICallback<MGPayRequestData> uiCallback) {
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("orderId", orderId);
    	map.put("isFromOrderList", String.valueOf(isFromOrderList));
    	BaseApi.getInstance().get(preSale ? PREPAY_API : PAY_API, map, MGPayRequestData.class, true, uiCallback);
    }
}

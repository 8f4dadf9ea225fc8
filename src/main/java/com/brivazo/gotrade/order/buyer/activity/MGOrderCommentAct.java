/*
 * Builds the screen where a buyer rates the goods and the shop of one order, writes a comment per
 * good and attaches photos, then submits everything in one request. initData loads the rating
 * detail asynchronously, and its success callback drives initRateDetail, which inflates one good
 * block per SKU and one shop block. GoodCommentItem and ShopCommentItem hold the live scores and
 * views keyed by rating key, and the rating listeners write into them by list index. On submit,
 * checkRateState gates the request, prepareOrderRateParams flattens the holders into mRateParams,
 * and photos, if any, are prepared before beginRateOrder posts.
 */
package com.brivazo.gotrade.order.buyer.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.ScreenTools;
import com.bellano.api.BaseApi;
import com.bellano.api.BitmapMultipart;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.data.SkuData;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.adapter.MGCommentImgAdapter;
import com.brivazo.gotrade.order.buyer.api.GoOrderApi;
import com.brivazo.gotrade.order.buyer.util.event.intent.CommentCompleteEvent;
import com.brivazo.gotrade.order.buyer.view.SkuInfoView;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateDetailData;
import com.brivazo.mgjtradesdk.core.api.other.eventbus.EventUtil;
import com.brivazo.transformersdk.data.EditedImageData;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.uikit.gridview.draggridview.CoolDragAndDropGridView;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 发表买家对某商品的评论
 *
 */
public class MGOrderCommentAct extends MGRateOrderBaseAct  {

	/**
	 * Starting score for every rating bar; fillAllRate treats a value of 0 as not yet rated.
	 */
	private static final int DEFAULT_SCORE = 0;
	/**
	 * Values for mUnrateIndex besides a good's index: NONE means nowhere to scroll, SHOP means the
	 * shop block is incomplete.
	 */
	private static final int UNRATE_INDEX_NONE = -1;
	private static final int UNRATE_INDEX_SHOP = -2;
    public static final String MGJCLIENT_RATE_URI = "go://rate";

	/**
	 * Static so the static getScoreText can append it; it stays empty until onCreate loads it from
	 * resources.
	 */
	private static String suffix = ""; // 评分的分数单位: 分.
	
	/**
	 * The good whose "+" cell opened the picture picker; onPicPicked reads it and then clears it.
	 */
	private GoodCommentItem mGoodCommentItemForPicHandler = null;

	private LayoutInflater mInflater = null;
	private MGRateDetailData mRateDetailData = null;
	private Map<String, Object> mRateParams = null;

	private ScrollView mScrollView = null;
	
	// 商品评价相关.
	private LinearLayout mGoodCommentListLayout = null;
	/**
	 * One holder per shown good, in the order they were inflated; rating listeners and
	 * mUnrateIndex use positions in this list.
	 */
	private final List<GoodCommentItem> mGoodCommentList = new ArrayList<GoodCommentItem>();

	// 在请求网络时禁用全部事件.
	private View mDisableTouchView = null;
	
	// 店铺评价相关.
	private LinearLayout mShopCommentBody = null;
	private RelativeLayout mShopComment = null;
	/**
	 * Set once the shop block is inflated; checkRateState skips shop validation while it is false.
	 */
	private boolean mHasShopComment = false;
	private WebImageView mShopImg = null;
	private TextView mShopName = null;
	private TextView mSellerName = null;
	/**
	 * Gets one holder only when the detail has shop services, so ShopScoreChangeListener with
	 * index 0 finds nothing otherwise.
	 */
	private final List<ShopCommentItem> mShopCommentList = new ArrayList<ShopCommentItem>();

	// 其它.
	private TextView mModouCount = null;
	private LinearLayout mAnonymous = null;
	private TextView mCommentButton = null;
	private View mGoodShopDivider = null;
	private MGDialog mDialog = null;
    private MGDialog getOutDialog = null;
	
	/**
	 * Written by checkRateState on the first incomplete block so the reminder dialog can scroll
	 * there.
	 */
	private int mUnrateIndex = UNRATE_INDEX_NONE;
	private int mCurSelectGoodIndex = -1;
	private int mCurSelectImgIndex = -1;
	/**
	 * Once true, finish() closes directly instead of asking whether to abandon the rating.
	 */
	private boolean isCommitDone = false;
	
	/**
	 * Order matters: the image limit and the score unit are set before any views use them, and
	 * views are built before initData fills them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inherited limit; the image adapters created later in initAddImgComment receive this
		// value.
		MAX_COMMENT_IMG_COUNT = 6;
		suffix = getResources().getString(R.string.mgtrade_order_comment_unit);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView();
		
		initData();
        pageEvent(MGJCLIENT_RATE_URI + "?oriderId=" + this.mjsOrderId);
	}

	/**
	 * Inflates the page into the inherited body layout and caches the containers later filled per
	 * good and for the shop.
	 */
	private void initView() {
		mTitleTv.setText(getResources().getString(R.string.mgtrade_order_comment_title));
		RelativeLayout orderCommentLayout = (RelativeLayout) mInflater.inflate(R.layout.gotrade_order_comment_act, null);
		mBodyLayout.addView(orderCommentLayout);

		mScrollView = (ScrollView)findViewById(R.id.order_comment_scrollview);
		mShopCommentBody = (LinearLayout) findViewById(R.id.shop_comment_body);
		mGoodCommentListLayout = (LinearLayout) findViewById(R.id.good_comment_list);
		mGoodShopDivider = findViewById(R.id.good_shop_divider);
		mAnonymous = (LinearLayout)findViewById(R.id.order_comment_anonymous_body);
		mModouCount = (TextView) findViewById(R.id.order_comment_send_modou);
		mDisableTouchView = orderCommentLayout.findViewById(R.id.order_comment_disable_view);
		// Returning true consumes every touch, so while this overlay is visible during submission
		// the form underneath cannot be edited or tapped.
		mDisableTouchView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * Hides the bean hint and shows progress until the detail arrives; the form is only built in
	 * the success callback, so on failure the page stays empty.
	 */
	private void initData() {
		mModouCount.setVisibility(View.INVISIBLE);
		showProgress();
		GoOrderApi.ins().getDetail4Rate(mjsOrderId, new ExtendableCallback<MGRateDetailData.Result>() {

            @Override
            public void onSuccess(MGBaseData rsp,
                                  MGRateDetailData.Result result) {
                hideProgress();
                mModouCount.setVisibility(View.VISIBLE);
                // Wraps the result so the init methods can read it through
                // mRateDetailData.getResult().
                mRateDetailData = new MGRateDetailData(result);
                initRateDetail();
            }

            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                // Skips the toast when the activity is already gone or closing, since the callback
                // can arrive after that.
                if (!isDestory() && !isFinishing()) {
                    PinkToast.makeText(MGOrderCommentAct.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

        }, null);
	}
	
	/**
	 * Appends the picked paths to the adapter of the good that asked for them; an empty or null
	 * pick changes nothing.
	 */
	@Override
	protected void onPicPicked(List<String> filePathList) {
		if (mGoodCommentItemForPicHandler != null) {
			if (filePathList != null && filePathList.size() > 0) {
				MGCommentImgAdapter adapter =
						(MGCommentImgAdapter)mGoodCommentItemForPicHandler.getAddImgCommentView().getAdapter();
				adapter.addItems(filePathList);
				adapter.notifyDataSetChanged();
			}
		}

		// Cleared in every case so a later pick cannot land on a stale good.
		mGoodCommentItemForPicHandler = null;
	}

	/**
	 * Any close path, including back, goes through here; until a submit has succeeded the user
	 * must confirm leaving.
	 */
	@Override
	public void finish() {
		if (isCommitDone) {
			superFinish();
		} else {
            // The confirm dialog is built once and reused on later attempts.
            if (getOutDialog == null) {
                MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(this);
                builder.setSubTitleText("确定要放弃评价么？")
                       .setNegativeButtonText(getResources().getString(R.string.mgtrade_cancel))
                       .setPositiveButtonText(getResources().getString(R.string.mgtrade_confirm));
                getOutDialog = builder.build();
                getOutDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {

                    @Override
                    public void onOKButtonClick(MGDialog dialog) {
                        // Calls the parent finish directly; calling this.finish() here would show
                        // the dialog again.
                        superFinish();
                    }

                    @Override
                    public void onCancelButtonClick(MGDialog dialog) {
                    }
                });
            }
            getOutDialog.show();
		}
	}
	
	/**
	 * Gives the anonymous dialog listener a way to reach Activity.finish past the override.
	 */
	private void superFinish() {
		super.finish();
	}
	
	/**
	 * Validates first and only then blocks the UI; the blocking overlay is hidden again by either
	 * callback of beginRateOrder.
	 */
	private void commitOrderComment() {
		if (!checkRateState()) { // 提示未填写完成.
			popDialog();
		} else {
			hideKeyboard();
			showProgress();
			mDisableTouchView.setVisibility(View.VISIBLE);
			// Must run before the hasUpImgs check below, because this step is where hasUpImgs is
			// set to true.
			prepareOrderRateParams();
			if (hasUpImgs) {
				prepareUploadImages(mPrepareBitmpsUploadWorker);
			} else {
				beginRateOrder(mRateParams, null);
			}
		}
	}
	
	/**
	 * Collects multiparts for every good's images, tagging each batch with the good's index, then
	 * hands them to beginRateOrder on the UI thread.
	 */
	private Runnable mPrepareBitmpsUploadWorker = new Runnable() {
		
		@Override
		public void run() {
			// 待上传的图片列表.
			List<BitmapMultipart> bitmapMultiparts = new LinkedList<BitmapMultipart>();
			
			// 获取图片列表
			for (int i=0;i<mGoodCommentList.size();i++) {
				
				GoodCommentItem goodCommentItem = mGoodCommentList.get(i);
				
				List<String> imageDatas = goodCommentItem.getImageDataItems();
				
				// Inherited helper; a null or empty result for a good is simply skipped.
				List<BitmapMultipart> tempList = createBitmapMultiparts(i,imageDatas);
				
				
				if (null!=tempList && tempList.size()>0) {
					bitmapMultiparts.addAll(tempList);
				}
			}
			
			// 通知开始提交图片.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Reuses the params built by prepareOrderRateParams before this worker was
					// started.
					beginRateOrder(mRateParams, bitmapMultiparts);
				}
			});
		}
	};

	/**
	 * 提交订单评价.
	 */
	private void beginRateOrder(Map<String, Object> rateParams, List<BitmapMultipart> bitmaps) {

		// bitmaps is null when there are no photos; both callbacks hide progress and remove the
		// touch blocker so the form is usable again.
		GoOrderApi.ins().rateOrderWithImages(rateParams, bitmaps,
				new UICallback<MGRateData>() {

					@Override
					public void onSuccess(MGRateData data) {

						hideProgress();
						mDisableTouchView.setVisibility(View.GONE);
						// If the response fails checkData nothing else happens: the button stays
						// enabled and the page stays open.
						if (BaseApi.checkData(data)) {
							disableCommentButton();
							if (TextUtils.isEmpty(data.getResult().getModouText())) {
                                PinkToast.makeText(
                                        MGOrderCommentAct.this,
                                        getString(R.string.mgtrade_order_comment_rate_success),
										Toast.LENGTH_SHORT).show();
							} else {
							    // The server text is rendered as HTML so its markup shows as
							    // styled text.
							    PinkToast.makeText(MGOrderCommentAct.this, Html.fromHtml(data.getResult().getModouText()),
                                        Toast.LENGTH_SHORT).show();
							}
							MGOrderCommentAct.this.setResult(RESULT_OK);
							// Set before this.finish() below so the override closes without the
							// abandon dialog.
							isCommitDone = true;
							//只有非匿名才push事件
							Object val = mRateParams.get("isAnonymous");
							int isAnonymous = 0;
							// Reads back the value written by prepareOrderRateParams: 1 when
							// anonymous, 0 otherwise.
							if(null!=val && val instanceof Integer)
							{
								isAnonymous = (Integer)val;
							}
							if(0==isAnonymous)
							{
								// The feed event is posted only for a non-anonymous rating that
								// carried photos.
								if(hasUpImgs)
								{
									EventUtil.postFeedEvent();
								}
							}
							// Posted on every successful submit, anonymous or not, before the page
							// closes.
							MGEvent.getBus().post(new CommentCompleteEvent("COMMENT_COMPLETE"));
							MGOrderCommentAct.this.finish();
						}
					}

					@Override
					public void onFailure(int code, String msg) {

						hideProgress();
						mDisableTouchView.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * 把用户的评价填写内容填到请求参数中.
	 */
	private void prepareOrderRateParams() {

		// The map is reused across submits; each call overwrites the same keys rather than
		// starting over.
		if (mRateParams == null) {
			mRateParams = new HashMap<String, Object>();
		}
		mRateParams.put("orderId", mjsOrderId);
		// The anonymous row's selected state is the toggle; it starts selected in initRateDetail.
		mRateParams.put("isAnonymous", mAnonymous.isSelected() ? 1 : 0);

		// Shop scores go into the top level of the request under their own rating keys, e.g. a key
		// "service" rated 4 becomes "service" → 4.
		for (int i = 0; i < mShopCommentList.size(); ++i) {
			ShopCommentItem item = mShopCommentList.get(i);
			if (item != null) {
				Map<String, Integer> shopScoreMap = item.getScoreMap();
				if (shopScoreMap != null && shopScoreMap.size() > 0) {
					for (Map.Entry<String, Integer> entry : shopScoreMap.entrySet()) {
						if (entry != null) {
							mRateParams.put(entry.getKey(), entry.getValue());
						}
					}
				}
			}
		}

		List<Map<String, Object>> subOrderRateList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mGoodCommentList.size(); ++i) {
			GoodCommentItem item = mGoodCommentList.get(i);

			if (item != null) {
				// Every image list starts with one placeholder entry for the "+" cell, so a size
				// above 1 means at least one real photo.
				if (item.getImageDataItems().size()>1) {
					hasUpImgs = true;
				}
				// One entry per good: its sub-order and item ids, comment text, type and each
				// rating key with its score.
				Map<String, Object> subOrderRate = new HashMap<String, Object>();
				subOrderRate.put("subOrderId", item.getOrderID());
				subOrderRate.put("itemInfoId", item.getItemInfoID());
				subOrderRate.put("comment", item.getCommentText());
				subOrderRate.put("type", item.type);

				Map<String, Integer> scoreMap = item.getScoreMap();

				if (scoreMap != null && scoreMap.size() > 0) {
					for (Map.Entry<String, Integer> entry : scoreMap.entrySet()) {
						if (entry != null) {
							subOrderRate.put(entry.getKey(), entry.getValue());
						}
					}
				}

				subOrderRateList.add(subOrderRate);
			}
		}

		// All per-good entries travel together under "detail".
		mRateParams.put("detail", subOrderRateList);
	}

	/**
	 * Builds the form from the loaded detail: goods, then the shared bean and anonymous rows, then
	 * the shop block and the submit button.
	 */
	private void initRateDetail() {
		
		for (int i = 0; i < mRateDetailData.getResult().getSkus().size(); ++i) {
			
			initGoodCommentItem(i, mRateDetailData.getResult().getSkus().get(i));
			// Dividers go only between goods: with three SKUs the list holds good, divider, good,
			// divider, good, which scrollToGoodItem relies on.
			if (i < mRateDetailData.getResult().getSkus().size() - 1) {
				addGoodDivider();
			}
		}
		
		// 添加用户数据(含送摩豆、匿名).
		mGoodShopDivider.setVisibility(View.VISIBLE);
		
		if (TextUtils.isEmpty(mRateDetailData.getResult().getModouText())) {
			mModouCount.setVisibility(View.GONE);
		} else {
			mModouCount.setVisibility(View.VISIBLE);
			Spanned span = Html.fromHtml(mRateDetailData.getResult().getModouText());
			mModouCount.setText(span);
		}
		
		// Anonymous starts selected; each click flips the selected state.
		mAnonymous.setSelected(true);
		mAnonymous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (mAnonymous.isSelected()) {
					mAnonymous.setSelected(false);
				} else {
					mAnonymous.setSelected(true);
				}
			}
		});
		
		// 添加店铺评价.
		initShopCommentView(0);

		initCommentButton();
	}

	/**
	 * Inflates the single shop block; index is the position the shop listeners look up in
	 * mShopCommentList.
	 */
	private void initShopCommentView(final int index) {
		mShopComment = (RelativeLayout) mInflater.inflate(R.layout.gotrade_shop_comment, mShopCommentBody, false);
		mShopCommentBody.addView(mShopComment);
		
		mShopImg = (WebImageView) mShopComment.findViewById(R.id.shop_img_view);
		mShopName = (TextView) mShopComment.findViewById(R.id.shop_info_name);
		mSellerName = (TextView) mShopComment.findViewById(R.id.shop_info_seller_name);

		LinearLayout shopServiceLayout = 
				(LinearLayout) mShopComment.findViewById(R.id.shop_service_rating_layout);

		List<MGRateDetailData.ServiceKeyName> serviceList = mRateDetailData.getResult().getRateService();
        // A null or empty service list hides the rating area and registers no shop holder, so shop
        // validation then has nothing to check.
        int lens = serviceList == null ? 0 : serviceList.size();
		if (lens > 0) {
			shopServiceLayout.removeAllViews();
			shopServiceLayout.setVisibility(View.VISIBLE);

			ShopCommentItem shopCommentItem = new ShopCommentItem();
			mShopCommentList.add(shopCommentItem);
			for (int i = 0; i < lens; ++i) {

				MGRateDetailData.ServiceKeyName serviceKeyName = serviceList.get(i);
				if (serviceKeyName != null) {
					// Null key or label become empty strings so the maps and the label never
					// receive null.
					if (serviceKeyName.key == null) {
						serviceKeyName.key = "";
					}
					if (serviceKeyName.value == null) {
						serviceKeyName.value = "";
					}
					initShopRatingItem(shopServiceLayout, serviceKeyName, index, shopCommentItem);
				}
			}
		} else {
			shopServiceLayout.removeAllViews();
			shopServiceLayout.setVisibility(View.INVISIBLE);
		}

		mShopName.setText(mRateDetailData.getResult().getShopName());
		
		// 下载店铺头像.
		mShopImg.setImageUrl(mRateDetailData.getResult().getAvatar());
		
		mSellerName.setText(mRateDetailData.getResult().getSellerName());
		mShopComment.setVisibility(View.VISIBLE);
		mHasShopComment = true;
	}

	/**
	 * Inflates one good block and registers its holder before wiring ratings, comment and images;
	 * a null SKU adds nothing.
	 */
	private void initGoodCommentItem(final int index, MGRateDetailData.RateSkuData skuData) {
		if (skuData == null) {
			return;
		}

		RelativeLayout goodCommentLayout =
				(RelativeLayout) mInflater.inflate(R.layout.gotrade_good_comment_item, mGoodCommentListLayout, false);
		mGoodCommentListLayout.addView(goodCommentLayout);

		LinearLayout ratingLayout = (LinearLayout) goodCommentLayout.findViewById(R.id.service_rating_layout);

		// The holder is added before the rating rows exist, so its position in mGoodCommentList is
		// the one the listeners will use.
		GoodCommentItem goodCommentItem = new GoodCommentItem(skuData.getSubOrderId(), skuData.getItemInfoId());
		mGoodCommentList.add(goodCommentItem);

		// index also selects the SKU from the detail's list again to render the product summary.
		initGoodItem(goodCommentLayout, index);
		goodCommentItem.type = skuData.type;
		List<MGRateDetailData.ServiceKeyName> list = skuData.getRateGoods();
        int lens = list == null ? 0 : list.size();
		if (lens > 0) {
			ratingLayout.removeAllViews();
			ratingLayout.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < lens; ++i) {

				MGRateDetailData.ServiceKeyName serviceKeyName = list.get(i);
				if (serviceKeyName != null) {
					if (serviceKeyName.key == null) {
						serviceKeyName.key = "";
					}
					if (serviceKeyName.value == null) {
						serviceKeyName.value = "";
					}
					initRatingItem(ratingLayout, serviceKeyName, index, goodCommentItem);
				}
			}
		} else {
			ratingLayout.removeAllViews();
			ratingLayout.setVisibility(View.INVISIBLE);
		}

		initGoodCommentText(goodCommentLayout, goodCommentItem);
		initAddImgComment(goodCommentLayout, goodCommentItem, index);
	}

	private void addGoodDivider() {

		ImageView goodDivider = new ImageView(this);
		goodDivider.setImageResource(R.drawable.gotrade_good_divider);
		goodDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGoodCommentListLayout.addView(goodDivider, params);
	}

	private void initGoodItem(RelativeLayout goodCommentLayout, int index) {

		LinearLayout goodItemLayout = (LinearLayout) goodCommentLayout.findViewById(R.id.good_item_layout);
		if (goodItemLayout != null) {
			SkuData skuData = mRateDetailData.getResult().getSkus().get(index);
			SkuInfoView skuItem = new SkuInfoView(this);
			skuItem.setSkuData(skuData);
			LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Adds 12dp margins on both sides, converted to pixels for the current screen.
			params.leftMargin = ScreenTools.instance(this).dip2px(12);
			params.rightMargin = ScreenTools.instance(this).dip2px(12);
			goodItemLayout.addView(skuItem, params);
		}
	}

	/**
	 * Adds one labelled rating row for a good; registering the score view before updateScore lets
	 * the row show "0" plus the unit at once.
	 */
	private void initRatingItem(LinearLayout container, MGRateDetailData.ServiceKeyName service, int index, GoodCommentItem item) {

		RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.gotrade_rating_item, container, false);
		container.addView(layout);

		TextView name = (TextView) layout.findViewById(R.id.rating_name);
		TextView score = (TextView) layout.findViewById(R.id.rating_score);
		RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingbar);

		name.setText(service.value);

		// Registering the key also raises the count fillAllRate expects, so every row must be
		// rated before submitting.
		item.addTextView(service.key, score);
		item.updateScore(service.key, DEFAULT_SCORE);

		ratingBar.setOnRatingBarChangeListener(new ScoreChangeListener(index, service.key));
		// The listener is attached first, so this setRating call can reach it with fromUser false
		// and a score of 0 is kept.
		ratingBar.setRating(DEFAULT_SCORE);
	}
	
	/**
	 * Same as initRatingItem but writes into the shop holder through ShopScoreChangeListener.
	 */
	private void initShopRatingItem(LinearLayout container, MGRateDetailData.ServiceKeyName service, int index, ShopCommentItem item) {
		
		RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.gotrade_rating_item, container, false);
		container.addView(layout);
		
		TextView name = (TextView) layout.findViewById(R.id.rating_name);
		TextView score = (TextView) layout.findViewById(R.id.rating_score);
		RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingbar);
		
		name.setText(service.value);
		
		item.addTextView(service.key, score);
		item.updateScore(service.key, DEFAULT_SCORE);
		
		ratingBar.setOnRatingBarChangeListener(new ShopScoreChangeListener(index, service.key));
		ratingBar.setRating(DEFAULT_SCORE);
	}
	
	/**
	 * Reminder shown when ratings are missing; confirming scrolls to the first incomplete block
	 * found by checkRateState.
	 */
	private void popDialog() {
		if (mDialog == null) {
			MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(this);

			builder.setSubTitleText(getString(R.string.mgtrade_order_comment_unrate_remind));

			builder.setPositiveButtonText(getResources().getString(R.string.mgtrade_i_see));

			mDialog = builder.build();
			mDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
				@Override
				public void onOKButtonClick(MGDialog dialog) {
					scrollToUnrateOne();
					dialog.dismiss();
				}

				@Override
				public void onCancelButtonClick(MGDialog dialog) {
				
				}
			});
		}
		mDialog.show();
	}

	/**
	 * Per-good state: ids sent with the request, scores and score labels by rating key, the
	 * comment box and the image paths backing its grid.
	 */
	private static class GoodCommentItem {

		private String mjsOrderID = null;
		private String mjsItemInfoID = null;
		private final Map<String, Integer> mScoreMap = new HashMap<String, Integer>();
		private final Map<String, TextView> mTextMap = new HashMap<String, TextView>();
		/**
		 * Number of distinct rating keys registered; fillAllRate compares against it.
		 */
		private int mCount = 0;

		private EditText mCommentText = null;
		private CoolDragAndDropGridView mAddImgCommentGridView = null;
		/**
		 * Backs the image grid's adapter directly; the last entry is the "+" placeholder added in
		 * initAddImgComment.
		 */
		private List<String> mImageDataItems = new ArrayList<String>();

        public int type;

		public GoodCommentItem(String jsOrderID, String jsItemInfoID) {

			this.mjsOrderID = jsOrderID;
			this.mjsItemInfoID = jsItemInfoID;
		}

		public String getOrderID() {
			return mjsOrderID;
		}

		public String getItemInfoID() {
			return mjsItemInfoID;
		}

		/**
		 * A repeated key replaces the old view and is counted once, since mCount is the map size.
		 */
		public void addTextView(String key, TextView textView) {

			mTextMap.put(key, textView);
			mCount = mTextMap.size();
		}

		/**
		 * Stores the score and refreshes the matching label; a key without a registered view only
		 * stores the score.
		 */
		public void updateScore(String key, int score) {

			mScoreMap.put(key, score);
			TextView textView = mTextMap.get(key);
			if (textView != null) {
				textView.setText(getScoreText(score));
			}
		}

		public Map<String, Integer> getScoreMap() {
			return mScoreMap;
		}

		public void setCommentEditText(EditText commentText) {

			this.mCommentText = commentText;
		}

		/**
		 * Null until the comment box is attached.
		 */
		public String getCommentText() {
			return mCommentText != null ? mCommentText.getText().toString() : null;
		}

		public void setAddImgCommentView(CoolDragAndDropGridView imgCommentView) {
			mAddImgCommentGridView = imgCommentView;
		}

		public CoolDragAndDropGridView getAddImgCommentView() {
			return mAddImgCommentGridView;
		}

		public List<String> getImageDataItems() {
			return mImageDataItems;
		}

		/**
		 * True when every registered key holds a score above 0; e.g. two keys scored 3 and 0 give
		 * 1 of 2, so false.
		 */
		public boolean fillAllRate() {

			int fillCount = 0;
			for (Map.Entry<String, Integer> entry : mScoreMap.entrySet()) {
				if (entry != null && entry.getValue() > 0) {
					++fillCount;
				}
			}

			return (fillCount == mCount);
		}
	}

	/**
	 * Shop counterpart of GoodCommentItem, holding only scores and score labels.
	 */
	private static class ShopCommentItem {

		private final Map<String, Integer> mScoreMap = new HashMap<String, Integer>();
		private final Map<String, TextView> mTextMap = new HashMap<String, TextView>();
		private int mCount = 0;

		public void addTextView(String key, TextView textView) {

			mTextMap.put(key, textView);
			mCount = mTextMap.size();
		}

		public void updateScore(String key, int score) {

			mScoreMap.put(key, score);
			TextView textView = mTextMap.get(key);
			if (textView != null) {
				textView.setText(getScoreText(score));
			}
		}

		public Map<String, Integer> getScoreMap() {
			return mScoreMap;
		}

		public boolean fillAllRate() {

			int fillCount = 0;
			for (Map.Entry<String, Integer> entry : mScoreMap.entrySet()) {
				if (entry != null && entry.getValue() > 0) {
					++fillCount;
				}
			}

			return (fillCount == mCount);
		}
	}

	/**
	 * Routes a good's rating bar changes into the holder at mIndex; the bounds check ignores
	 * indices outside mGoodCommentList.
	 */
	private class ScoreChangeListener implements RatingBar.OnRatingBarChangeListener {

		private int mIndex = -1;
		private String mKey = null;

		public ScoreChangeListener(int index, String key) {

			this.mIndex = index;

			// 避免null,crash.
			this.mKey = (key != null ? key : "");
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

			if (mIndex >= 0 && mIndex < mGoodCommentList.size()) {
				GoodCommentItem item = mGoodCommentList.get(mIndex);
				if (item != null) {
					// A user can't pick less than one star: a drag to 0 is pushed back to 1, while
					// programmatic 0 from setup is kept.
					if (fromUser) {
						if ((int) rating < 1) {
							ratingBar.setRating(1);
							rating = 1;
						}
					}

					// Fractional ratings are truncated, e.g. 3.5 is stored as 3.
					item.updateScore(mKey, (int) rating);
				}
			}
		}
	}
	
	/**
	 * Same rule as ScoreChangeListener, applied to the shop holder list.
	 */
	private class ShopScoreChangeListener implements RatingBar.OnRatingBarChangeListener {

		private int mIndex = -1;
		private String mKey = null;

		public ShopScoreChangeListener(int index, String key) {

			this.mIndex = index;
			// The key is kept as given; initShopCommentView already replaced a null key with an
			// empty string.
			this.mKey = key;
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

			if (mIndex >= 0 && mIndex < mShopCommentList.size()) {
				ShopCommentItem item = mShopCommentList.get(mIndex);
				if (item != null) {
					if (fromUser) {
						if ((int) rating < 1) {
							ratingBar.setRating(1);
							rating = 1;
						}
					}

					item.updateScore(mKey, (int) rating);
				}
			}
		}
	}


	private void initGoodCommentText(RelativeLayout goodCommentLayout, GoodCommentItem item) {

		EditText goodCommentText = (EditText) goodCommentLayout.findViewById(R.id.good_comment);
		if (item != null) {
			item.setCommentEditText(goodCommentText);
		}
	}

	/**
	 * Hooks the image grid to a per-good handler and starts its data list with one empty entry
	 * that serves as the "+" cell.
	 */
	private void initAddImgComment(RelativeLayout goodCommentLayout, GoodCommentItem item, int index) {

		CoolDragAndDropGridView imgCommentView =
				(CoolDragAndDropGridView) goodCommentLayout.findViewById(R.id.img_comment_gridview);
		if (item != null) {
			item.setAddImgCommentView(imgCommentView);

			AddImgCommentEventHandler eventHandler = new AddImgCommentEventHandler(item);
			imgCommentView.setOnItemLongClickListener(eventHandler);
			imgCommentView.setDragAndDropListener(eventHandler);

			List<String> dataItems = item.getImageDataItems();
			dataItems.add("");
			// The adapter gets the holder's own list, so edits to that list are what the grid
			// shows after notifyDataSetChanged.
			MGCommentImgAdapter adapter = new MGCommentImgAdapter(this, dataItems, MAX_COMMENT_IMG_COUNT);
			adapter.setImageHandlerListener(eventHandler);
			imgCommentView.setAdapter(adapter);
		}
	}

	/**
	 * The bottom bar and submit button become visible only once the detail has loaded.
	 */
	private void initCommentButton() {
		RelativeLayout orderCommentBottom = (RelativeLayout) findViewById(R.id.order_comment_bottom);
		if (orderCommentBottom != null) {
			orderCommentBottom.setVisibility(View.VISIBLE);
		}

		mCommentButton = (TextView) findViewById(R.id.comment_button);
		if (mCommentButton != null) {
			mCommentButton.setVisibility(View.VISIBLE);
			mCommentButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				    MGVegetaGlass.instance().event("0x1700000b");
					commitOrderComment();
				}
			});
		}
	}

	/**
	 * Called after a successful submit so the button can't send the rating again.
	 */
	private void disableCommentButton() {
		mCommentButton.setEnabled(false);
		mCommentButton.setText(R.string.mgtrade_order_comment_already_comment);
	}

	/**
	 * Goods are checked before the shop, so the first incomplete good wins; the shop check only
	 * counts when a shop block exists.
	 */
	private boolean checkRateState() {

		// 检测商品评分.
		for (int i = 0; i < mGoodCommentList.size(); ++i) {

			GoodCommentItem item = mGoodCommentList.get(i);
			if (item != null && !item.fillAllRate()) {
				mUnrateIndex = i;
				return false;
			}
		}

		// 检测店铺评分.
		for (int i = 0; i < mShopCommentList.size(); ++i) {

			ShopCommentItem item = mShopCommentList.get(i);
			if (mHasShopComment && item != null && !item.fillAllRate()) {
				mUnrateIndex = UNRATE_INDEX_SHOP;
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Does nothing while mUnrateIndex is still UNRATE_INDEX_NONE.
	 */
	private void scrollToUnrateOne() {
		
		if (mUnrateIndex == UNRATE_INDEX_SHOP) {
			
			scrollToShopComment();
		} else if (mUnrateIndex >= 0) {
			
			scrollToGoodItem(mUnrateIndex);
		}
	}

	/**
	 * Goods and dividers alternate in the list layout, so good i is child 2i, e.g. the third good
	 * (index 2) is child 4.
	 */
	private void scrollToGoodItem(int index) {
		int scrollY = 0;
		
		View goodItemView = mGoodCommentListLayout.getChildAt(index * 2);
		if (goodItemView != null) {
			scrollY = goodItemView.getTop();
			mScrollView.smoothScrollTo(0, scrollY);
		}
	}

	/**
	 * Scrolls to the top of the shop container inside the scroll view.
	 */
	private void scrollToShopComment() {
		int scrollY = 0;

		scrollY = mShopCommentBody.getTop();
		mScrollView.smoothScrollTo(0, scrollY);
	}

	/**
	 * Scores from 0 to 5 become the number plus the unit, e.g. 4 becomes "4" followed by suffix;
	 * anything else gives null.
	 */
	private static String getScoreText(int score) {
		if (score >= 0 && score <= 5) {
			return new StringBuilder().append(Integer.toString(score)).append(suffix).toString();
		}

		return null;
	}
	
	/**
	 * One instance per good, wiring its grid's drag, long click, delete and add actions to that
	 * good's image list.
	 */
	private class AddImgCommentEventHandler implements
			CoolDragAndDropGridView.DragAndDropListener,
			AdapterView.OnItemLongClickListener,
			MGCommentImgAdapter.IImageHandlerListener {
		
		private final GoodCommentItem mGoodCommentItem;

		public AddImgCommentEventHandler(GoodCommentItem item) {
			this.mGoodCommentItem = item;
		}

		/**
		 * True only for real images: the last entry is the "+" cell, so with [a, b, ""] only 0 and
		 * 1 pass.
		 */
		private boolean isIndexSafe(int index) {
			return mGoodCommentItem.getImageDataItems().size() - 1 > index;
		}

		@Override
		public void onDragItem(int index) {
		}

		@Override
		public void onDraggingItem(int oldPosition, int newPostion) {
		}

		@Override
		public void onDropItem(int oldPosition, int newPostion) {
			// Moves by remove then insert, e.g. [a, b, c, ""] from 0 to 2 gives [b, c, a, ""]; the
			// placeholder never moves.
			if (isIndexSafe(oldPosition) && isIndexSafe(newPostion) && oldPosition != newPostion) {
				mGoodCommentItem.getImageDataItems().
				add(newPostion, mGoodCommentItem.getImageDataItems().remove(oldPosition));
				mGoodCommentItem.getAddImgCommentView().getAdapter().notifyDataSetChanged();
			}
		}

		@Override
		public boolean isDragAndDropEnabled(int position) {
			boolean result = false;
			CoolDragAndDropGridView gridView = mGoodCommentItem.getAddImgCommentView();
			// The last grid cell is the "+" cell and cannot be dragged.
			if (position == gridView.getAdapter().getCount() - 1) // "+" icon.
			{
				result = false;
			} else {
				result = true;
			}

			return result;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
			// Returns false so the long click is not reported as consumed.
			mGoodCommentItem.getAddImgCommentView().startDragAndDrop();
			return false;
		}

		@Override
		public void onImageDelete(int position, String dataItem) {
			// The image is removed only after the user confirms in the dialog.
			showAlarmDialogWhenDeleteImage(position, new IImageDeleteCallback() {
				@Override
				public void onImageDelete(int pos) {
					deleteImageInner(pos);
				}
			});
		}

		private void deleteImageInner(int position) {
			if (isIndexSafe(position)) {
				mGoodCommentItem.getImageDataItems().remove(position);
				mGoodCommentItem.getAddImgCommentView().getAdapter().notifyDataSetChanged();
			}
		}

		@Override
		public void addImage() {
			// Excludes the placeholder: six photos plus "+" give a size of 7, so curCount is 6 and
			// the limit message shows.
			int curCount = mGoodCommentItem.getImageDataItems().size() - 1;
			if (curCount >= MAX_COMMENT_IMG_COUNT) {
				PinkToast.makeText(
						MGOrderCommentAct.this,
						R.string.mgtrade_order_comment_max_pic,
						Toast.LENGTH_SHORT).show();
				return;
			}

			mPicHandlerBack = 2;
			// Remembers this good so onPicPicked knows which grid receives the picked paths.
			mGoodCommentItemForPicHandler = mGoodCommentItem;
			showAlertDialog();
		}
	}

	@Override
	protected List<EditedImageData> getDeleteEditedImageDatas() {
		List<EditedImageData> allSkuImgDatas = new LinkedList<EditedImageData>();
		for (GoodCommentItem item : mGoodCommentList) {
		}
		return allSkuImgDatas;
	}
}

/*
 * Activity screen for adding a follow-up review to each item of an order. On create it inflates
 * its body into the inherited layout and requests the follow-up details for mjsOrderId. On success
 * it builds one row per SKU, with divider images between rows. A row that already has a follow-up
 * comment shows it as read-only text; the other rows get an EditText and a draggable image grid.
 * The submit button checks the input, builds MGAppendRateParams, and either sends at once or first
 * runs mPrepareUploadWorker to build image multiparts. A successful send sets isCommitDone, so
 * finish() then closes without asking the user to confirm discarding.
 */
package com.brivazo.gotrade.order.buyer.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.MGDebug;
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
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGAppendRateParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateDetailData;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.uikit.gridview.draggridview.CoolDragAndDropGridView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MGAppendOrderCommentAct extends MGRateOrderBaseAct {

    public static final String MGJCLIENT_APPENDRATE_URI = "go://appendrate";
	/**
	 * Row whose grid opened the picture picker; set in addImage, then used and cleared in
	 * onPicPicked.
	 */
	private GoodCommentItem mGoodCommentItemForPicHandler = null;
	private MGRateDetailData mRateDetailData = null;
	private MGAppendRateParams mAppendRateParams = null;
	private ScrollView mScrollView = null;
	private LinearLayout mGoodCommentListLayout = null;
	/**
	 * Per-row state in SKU order; scrollToGoodItem expects row i at child i*2 of
	 * mGoodCommentListLayout, because dividers sit between rows.
	 */
	private List<GoodCommentItem> mGoodCommentList = new ArrayList<GoodCommentItem>();
	/**
	 * Overlay that swallows every touch while visible; it is shown during submission and hidden in
	 * both send callbacks.
	 */
	private View mDisableTouchView = null;
	private TextView mCommentButton = null;
	private MGDialog mDialog = null;
	private MGDialog getOutDialog = null;
	private int mCurSelectGoodIndex = -1;
	private int mCurSelectImgIndex = -1;
	/**
	 * Set by checkAppendRateState to the first pending row whose text is empty, or -1 when there
	 * is none.
	 */
	private int mUnrateIndex = -1;
	
	/**
	 * Decides whether finish() closes at once or asks for confirmation; set only after the server
	 * accepts the follow-up.
	 */
	private boolean isCommitDone = false;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caps pictures per row at three; the image adapters read it later, when rows are built
		// after the detail request returns.
		MAX_COMMENT_IMG_COUNT = 3;
		initView();
		initData();
		
		pageEvent(MGJCLIENT_APPENDRATE_URI + '?' + "orderId=" + mjsOrderId);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
    private void initView() {
    	mTitleTv.setText(getResources().getString(R.string.mgtrade_append_order_comment_title));
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout orderCommentLayout = (RelativeLayout) inflater.inflate(R.layout.gotrade_append_order_comment_act, null);
        // The layout is attached to the inherited body before the findViewById calls below, so
        // those lookups can reach its views.
        mBodyLayout.addView(orderCommentLayout);
        
        mScrollView = (ScrollView)findViewById(R.id.append_order_comment_scrollview);
        mGoodCommentListLayout = (LinearLayout)findViewById(R.id.append_order_comment_list);
        mDisableTouchView = orderCommentLayout.findViewById(R.id.order_append_comment_diable);
        // Returning true consumes every event, so rows and the button underneath cannot be used
        // while the overlay is visible.
        mDisableTouchView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
        	
        });
    }
    
	/**
	 * On failure only the progress indicator is hidden; no rows are built and the submit button
	 * stays hidden, since only initRateDetail calls initCommentButton.
	 */
	private void initData() {
		showProgress();
		/*
		 * 获取追评详情
		 */
		GoOrderApi.ins().getDetail4AppendRate(mjsOrderId, new ExtendableCallback<MGRateDetailData.Result>() {
			
			@Override
			public void onSuccess(MGBaseData mgBaseData, MGRateDetailData.Result result) {		
				hideProgress();
				mRateDetailData = new MGRateDetailData(result);
				initRateDetail();
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				hideProgress();
			}
			
		}, null);
	}
    
    @Override
    protected void onPicPicked(List<String> filePathList) {
    	// Only the row that opened the picker gets the paths; a null or empty list is ignored. The
    	// handler is cleared in every case, so a pick that did not start from addImage adds
    	// nothing.
    	if (mGoodCommentItemForPicHandler != null && 
				filePathList != null &&
				filePathList.size() > 0) {
			MGCommentImgAdapter adapter = (MGCommentImgAdapter) mGoodCommentItemForPicHandler.getAddImgCommentView().getAdapter();
	    	adapter.addItems(filePathList);
			adapter.notifyDataSetChanged();
		}
    	mGoodCommentItemForPicHandler = null;
    }
    
    /**
     * Until a commit succeeds, any finish (including Back) shows a confirmation dialog. The dialog
     * is built once and reused, and its OK button calls superFinish to skip this check.
     */
    @Override
    public void finish() {
    	if (isCommitDone) {
    		superFinish();
    	} else {
    		if (getOutDialog == null) {
	    		MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(this);
				builder.setSubTitleText("确定要放弃评价么？").setNegativeButtonText(getResources().getString(R.string.mgtrade_cancel)).setPositiveButtonText(getResources().getString(R.string.mgtrade_confirm));
				getOutDialog = builder.build();
				getOutDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {

					@Override
					public void onOKButtonClick(MGDialog dialog) {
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
     * Calls the inherited finish directly, skipping the confirmation above; the dialog listener
     * needs this, because super there would not refer to the activity.
     */
    private void superFinish() {
    	super.finish();
	}

	/**
     * 提交追评晒单
     */
    private void commitAppendOrderComment() {
    	// Fails unless at least one pending row has text; the dialog's OK button then scrolls to
    	// the first empty pending row.
    	if (!checkAppendRateState()) {
    		popDialog();
    		return;
    	}
    	hideKeyboard();
		showProgress();
		// The overlay goes up before any upload work, so rows cannot change while params and
		// images are collected.
		mDisableTouchView.setVisibility(View.VISIBLE);

		prepareAppendRateParams();
		// hasUpImgs is set to true inside prepareAppendRateParams when any row holds at least one
		// real picture.
		if (hasUpImgs) {
			prepareUploadImages(mPrepareUploadWorker);
		} else {
			beginAppendOrderRate(mAppendRateParams, null);
		}
    }
    
    /**
     * Sends the params with optional images. On success, if BaseApi.checkData accepts the reply,
     * it locks the button, returns RESULT_OK, posts CommentCompleteEvent and closes. A rejected
     * reply or a failure only removes progress and the overlay, so the user can resubmit.
     */
    private void beginAppendOrderRate(MGAppendRateParams params, List<BitmapMultipart> bitmapMultiparts) {
    	GoOrderApi.ins().appendRateOrderWithImages(params, 
				bitmapMultiparts, 
				new UICallback<MGBaseData>() {
    		
				@Override
				public void onSuccess(MGBaseData data) {
					hideProgress();
					mDisableTouchView.setVisibility(View.GONE);
					if (BaseApi.checkData(data)) {
						disableCommentButton();
						setResult(RESULT_OK);
						// Must be set before finish() on the next lines; otherwise the discard
						// dialog would appear.
						isCommitDone = true;
						MGEvent.getBus().post(new CommentCompleteEvent("APPEND_COMMENT_COMPLETE"));
						finish();
					}
				}

				@Override
				public void onFailure(int statusCode, String msg) {
					hideProgress();
					mDisableTouchView.setVisibility(View.GONE);
				}
		});
    }

	/**
	 * Reuses one params object across attempts and clears its detail list first, so a retry does
	 * not add duplicate entries. Every row is added, including rows that already have a follow-up;
	 * their getCommentText returns null because they have no EditText.
	 */
	private void prepareAppendRateParams() {
		if (mAppendRateParams == null) {
			mAppendRateParams = new MGAppendRateParams();
		}
		mAppendRateParams.setOrderId(mjsOrderId);
		MGDebug.d("AppendRate:OrderID="+mAppendRateParams.getOrderId());
		mAppendRateParams.getDetail().clear();
		List<String> imgDirs = new LinkedList<String>();
		
		for (int i=0; i<mGoodCommentList.size(); i++) {
			GoodCommentItem item = mGoodCommentList.get(i);
			if (item != null) {
				// Each editable row's list ends with a placeholder, so a size above 1 means at
				// least one picture; e.g. size 3 means two pictures. Already-reviewed rows have an
				// empty list.
				if (item.getImageDataItems().size() > 1) { 
					hasUpImgs = true;
				}
				MGAppendRateParams.SubOrderAppendRate subOrderAppendRate = new MGAppendRateParams.SubOrderAppendRate();
				subOrderAppendRate.setSubOrderId(item.getOrderID());
				subOrderAppendRate.setItemInfoId(item.getItemInfoID());
				subOrderAppendRate.setComment(item.getCommentText());
				mAppendRateParams.getDetail().add(subOrderAppendRate);	
				MGDebug.d("AppendGoodRate"+i
						+":SubOrderID="+subOrderAppendRate.getSubOrderId()
						+",itemInfoID="+subOrderAppendRate.getItemInfoId()
						+",Comment="+subOrderAppendRate.getComment());
			}
		}
	}
	
	private void initRateDetail() {
//		初始化每个商品的评论项
		for (int i = 0; i < mRateDetailData.getResult().getSkus().size(); i++) {
			initGoodCommentItem(i, mRateDetailData.getResult().getSkus().get(i));
			if (i < mRateDetailData.getResult().getSkus().size() - 1) {
				addGoodDivider();
			}
		}
		
//		初始化提交按钮
		initCommentButton();	
	}
	
	/**
	 * A null SKU adds no row, but initRateDetail still adds its divider.
	 */
	private void initGoodCommentItem(int index, SkuData skuData) {
		if (skuData != null) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout goodCommentLayout = (RelativeLayout) inflater.inflate(R.layout.gotrade_good_append_comment_item, mGoodCommentListLayout, false);
	        mGoodCommentListLayout.addView(goodCommentLayout);
			
			GoodCommentItem goodCommentItem = new GoodCommentItem(skuData.getSubOrderId(), skuData.getItemInfoId());
			mGoodCommentList.add(goodCommentItem);
			
	        initGoodItem(goodCommentLayout, index);	
	        initCommentBefore(goodCommentLayout, skuData.getComment());

	        // A non-empty follow-up means the item was already reviewed: the prefixed text is
	        // shown, no editor or grid is built, and the row is flagged so checkAppendRateState
	        // skips it.
	        if (!TextUtils.isEmpty(skuData.getAppendComment())) {
	        	initAppendCommentContent(goodCommentLayout, goodCommentItem, formatAppendComment(skuData.getAppendComment()));
	        	goodCommentItem.setNeedAppendComment(false);
	        } else {
	        	initGoodCommentText(goodCommentLayout, goodCommentItem);
 				initAddImgComment(goodCommentLayout, goodCommentItem, index);
 				goodCommentItem.setNeedAppendComment(true);
	        }
		}
	}
	
	private void addGoodDivider() {
		ImageView goodDivider = new ImageView(this);
		goodDivider.setImageResource(R.drawable.gotrade_good_divider);
		goodDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
																		 LinearLayout.LayoutParams.WRAP_CONTENT);
		mGoodCommentListLayout.addView(goodDivider, params);
	}
	
    private void initGoodItem(RelativeLayout goodCommentLayout, int index) {
    	LinearLayout goodItemLayout = (LinearLayout) goodCommentLayout.findViewById(R.id.good_item_layout);
    	if (goodItemLayout != null) {
			// Reads the SKU again by index from mRateDetailData rather than taking it as a
			// parameter.
			SkuData skuData = mRateDetailData.getResult().getSkus().get(index);
    		SkuInfoView skuItem = new SkuInfoView(this);
    		skuItem.setSkuData(skuData);
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					 														 LinearLayout.LayoutParams.WRAP_CONTENT);
    		goodItemLayout.addView(skuItem, params);
    	}
    }
    
    /**
     * With no earlier comment, the dotted line moves directly below the item view with no top
     * margin, taking the place of the empty comment text.
     */
    private void initCommentBefore(RelativeLayout goodCommentLayout, String jsCommentBefore) {
    	if (TextUtils.isEmpty(jsCommentBefore)) {
    		ImageView dotLine = (ImageView) goodCommentLayout.findViewById(R.id.dot_line);
    		if (dotLine != null) {
    			RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) dotLine.getLayoutParams();
    			params.topMargin = 0;
    			params.addRule(RelativeLayout.BELOW, R.id.good_item_layout);
    			dotLine.setLayoutParams(params);
    		}
    	} else {
    		TextView commentBeforeText = (TextView) goodCommentLayout.findViewById(R.id.comment_before);
    		if (commentBeforeText != null) {
        		commentBeforeText.setText(jsCommentBefore);        		
        	}
    	}
    }
    
    /**
     * Built once and reused; OK scrolls to mUnrateIndex before dismissing.
     */
    private void popDialog () {
    	if (mDialog == null) {
	    	MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(this);
	    	builder.setSubTitleText(getString(R.string.mgtrade_order_append_comment_null_remind));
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
    
    private void initAppendCommentContent(RelativeLayout goodCommentLayout, GoodCommentItem item, String jsAppendContent) {
    	RelativeLayout appendCommentLayout = (RelativeLayout) goodCommentLayout.findViewById(R.id.append_comment_layout);
		if (appendCommentLayout != null) {
			appendCommentLayout.setVisibility(View.VISIBLE);
		}
		
		TextView appendCommentTextView = (TextView) goodCommentLayout.findViewById(R.id.append_comment_content);
		if (appendCommentTextView != null) {
			appendCommentTextView.setVisibility(View.VISIBLE);
			appendCommentTextView.setText(jsAppendContent);
		}
    }
    
    private void initGoodCommentText(RelativeLayout goodCommentLayout,GoodCommentItem item) {
		EditText goodCommentText = (EditText)goodCommentLayout.findViewById(R.id.good_comment);
		if (goodCommentText != null) {
			goodCommentText.setVisibility(View.VISIBLE);
			goodCommentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
				
			});
		}
		
		if (item != null) {
			// Keeps the live EditText, so the text is read when the user submits, not when the row
			// is built.
			item.setCommentEditText(goodCommentText);
		}
	}
	        
    /**
     * One handler per row acts as the grid's drag listener, its long-click listener and the
     * adapter's image listener, so all picture edits reach that row's list.
     */
    private void initAddImgComment(RelativeLayout goodCommentLayout,GoodCommentItem item, final int index) {
    	if (item != null) {
    		CoolDragAndDropGridView imgCommentView = (CoolDragAndDropGridView)goodCommentLayout.findViewById(R.id.img_comment_gridview);
			item.setAddImgCommentView(imgCommentView);
			
			AddImgCommentEventHandler eventHandler = new AddImgCommentEventHandler(item);
			imgCommentView.setDragAndDropListener(eventHandler);
			imgCommentView.setOnItemLongClickListener(eventHandler);

			List<String> dataItems = item.getImageDataItems();
			// The trailing empty entry is the non-picture slot; isIndexSafe, isDragAndDropEnabled
			// and addImage all leave it out of the picture positions.
			dataItems.add("");
			MGCommentImgAdapter adapter = new MGCommentImgAdapter(this, dataItems, MAX_COMMENT_IMG_COUNT);
			adapter.setImageHandlerListener(eventHandler);
			imgCommentView.setAdapter(adapter);
			imgCommentView.setVisibility(View.VISIBLE);
    	}
	}
	        
    private void initCommentButton() {
    	RelativeLayout orderCommentBottom = (RelativeLayout)findViewById(R.id.order_comment_bottom);
    	if (orderCommentBottom != null) {
    		orderCommentBottom.setVisibility(View.VISIBLE);
    	}
    	
    	mCommentButton = (TextView)findViewById(R.id.comment_button);
    	if (mCommentButton != null) {
    		mCommentButton.setVisibility(View.VISIBLE);
    		mCommentButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					commitAppendOrderComment();	
				}
    			
    		});
    	}
    }
    
    /**
     * Called only after a successful send, before the activity closes.
     */
    private void disableCommentButton() {
    	mCommentButton.setEnabled(false);
		mCommentButton.setText(R.string.mgtrade_order_comment_already_comment);
    }
    
    /**
     * Returns true as soon as any pending row has text, so one filled row is enough and other
     * pending rows may stay empty. Example: rows [reviewed, empty, empty] give false with
     * mUnrateIndex 1; rows [reviewed, empty, "good"] give true.
     */
    private boolean checkAppendRateState() {
    	mUnrateIndex = -1;
    	for (int i = 0; i < mGoodCommentList.size(); i++) {
    		GoodCommentItem item = mGoodCommentList.get(i);
			if(item != null && item.needAppendComment()){
    			if (!TextUtils.isEmpty(item.getCommentText())) {
    				return true;
    			} else if (mUnrateIndex < 0) {
    				mUnrateIndex = i;
				}
    		}
    	}
    	return false;
    }
    
    private void scrollToUnrateOne() {
    	scrollToGoodItem(mUnrateIndex);
    }
    
    private void scrollToGoodItem(int index) {
    	// The index is doubled to skip dividers. For -1, getChildAt(-2) returns null, so nothing
    	// scrolls.
    	View goodItemView = mGoodCommentListLayout.getChildAt(index * 2);
    	if (goodItemView != null) {
    		int scrollY = goodItemView.getTop();
    		mScrollView.smoothScrollTo(0, scrollY);	
    	}
    }
    
    private String formatAppendComment(String skuAppendComment) {
    	return getResources().getString(R.string.mgtrade_append_order_comment_prefix) + skuAppendComment;
    }
    
    /**
     * Holds one SKU row's ids, its editor and grid, whether it still needs a follow-up, and its
     * picture paths plus placeholder.
     */
    private class GoodCommentItem {
    	private String mjsOrderID = null;
    	private String mjsItemInfoID = null;
    	private EditText mCommentText = null;
    	private CoolDragAndDropGridView mAddImgCommentGridView = null;
    	private boolean mbNeedAppendComment = true;
    	private List<String> mImageDataItems = new ArrayList<String>();
    	
    	public GoodCommentItem(String jsOrderID, String jsItemInfoID) {
    		mjsOrderID = jsOrderID;
    		mjsItemInfoID = jsItemInfoID;
    	}
    	
    	public String getOrderID() {
    		return mjsOrderID;
    	}
    	
    	public String getItemInfoID() {
    		return mjsItemInfoID;
    	}
    	
    	public void setCommentEditText(EditText commentText) {
    		mCommentText = commentText;
    	}
    	
    	public String getCommentText() {
    		// Null for rows without an editor, i.e. those that already had a follow-up.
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
    	
    	public void setNeedAppendComment(boolean bNeedAppendComment) {
    		mbNeedAppendComment = bNeedAppendComment;
    	}
    	
    	public boolean needAppendComment() {
    		return mbNeedAppendComment;
    	}
    }
    
    private class AddImgCommentEventHandler implements 
    	CoolDragAndDropGridView.DragAndDropListener, AdapterView.OnItemLongClickListener, MGCommentImgAdapter.IImageHandlerListener {
    	
    	private final GoodCommentItem mGoodCommentItem;
    	
    	public AddImgCommentEventHandler(GoodCommentItem item) {
    		mGoodCommentItem = item;
    	}
    	
    	/**
    	 * A position is a real picture only if it is below size-1, the placeholder's index; e.g.
    	 * for size 3, only 0 and 1 pass.
    	 */
    	private boolean isIndexSafe(int position) {
    		return mGoodCommentItem.getImageDataItems().size() - 1 > position;
    	}

		@Override
		public void onDragItem(int from) {
		}

		@Override
		public void onDraggingItem(int from, int to) {
		}

		@Override
		public void onDropItem(int from, int to) {
			// Both ends must be real pictures, so the remove-then-insert move keeps the
			// placeholder last.
			if (isIndexSafe(from) && isIndexSafe(to) && from != to) {
				mGoodCommentItem.getImageDataItems().add(to, 
						mGoodCommentItem.getImageDataItems().remove(from));
				mGoodCommentItem.getAddImgCommentView().getAdapter().notifyDataSetChanged();
			}
		}

		@Override
		public boolean isDragAndDropEnabled(int position) {
			CoolDragAndDropGridView gridView = mGoodCommentItem.getAddImgCommentView(); 
			// The adapter's last position cannot be dragged.
			return position != gridView.getAdapter().getCount() - 1;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			mGoodCommentItem.getAddImgCommentView().startDragAndDrop();
			// Starts drag mode and returns false, so the long click is not reported as consumed.
			return false;
		}

		@Override
		public void onImageDelete(int position, String dataItem) {
			// The picture is removed only after the inherited confirmation dialog calls back with
			// the position.
			showAlarmDialogWhenDeleteImage(position, new IImageDeleteCallback() {
				
				@Override
				public void onImageDelete(int position) {
					deleteImageInner(position);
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
			// Leaves out the placeholder; e.g. size 4 means three pictures, which hits the limit
			// of 3 and shows a toast.
			int count = mGoodCommentItem.getImageDataItems().size() - 1;
			if (count >= MAX_COMMENT_IMG_COUNT) {
				PinkToast.makeText(MGAppendOrderCommentAct.this, 
						R.string.mgtrade_order_append_comment_max_pic, 
							Toast.LENGTH_SHORT).show();
				return;
			}
			mPicHandlerBack = 2; 
			// Records this row so onPicPicked adds the chosen paths to its grid.
			mGoodCommentItemForPicHandler = mGoodCommentItem;
			showAlertDialog();
		}
    	
    }
    /**
     * Collects multiparts row by row, passing the row index to createBitmapMultiparts and skipping
     * null or empty results. It then sends the combined list with the prepared params.
     */
    private Runnable mPrepareUploadWorker = new Runnable() {

		@Override
		public void run() {
			final List<BitmapMultipart> bitmapMultiparts = new LinkedList<BitmapMultipart>();
			for (int i = 0; i < mGoodCommentList.size(); i++) {
				GoodCommentItem goodCommentItem = mGoodCommentList.get(i);
				
				List<String> imageData = goodCommentItem.getImageDataItems();
				List<BitmapMultipart> tempList = createBitmapMultiparts(i, imageData);
				if (tempList != null && tempList.size() > 0) {
					bitmapMultiparts.addAll(tempList);
				}
			}
			
			// The send and its UI callbacks are posted to the UI thread, whichever thread runs
			// this worker.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					beginAppendOrderRate(mAppendRateParams, bitmapMultiparts);
				}
			});	
		}
		
	};
}

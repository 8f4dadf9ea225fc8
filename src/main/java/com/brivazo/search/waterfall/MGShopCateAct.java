/*
 * Shows a shop's product categories as a list, and tapping a row opens that category's URL. The
 * shop id and an optional header image address come from query parameters of the launching
 * intent's URI, and no request is made without a shop id. One GET either fills the adapter or, on
 * failure, reveals the empty view; both callbacks skip UI work once the activity is finishing or
 * destroyed. The header helpers decode or download a bitmap, crop and blur it on a worker thread,
 * then post the result back to the title bar.
 */
package com.brivazo.search.waterfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.businessbasic.R;
import com.brivazo.utils.blur.BlurEffectMaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MGShopCateAct extends MGBaseAct {

	private static final String SHOP_CATEGORY_URL   = "http://www.shopapp.example/nmapi/shop/v5/moshop/getCategory";
	private ShopCateAdapter mAdapter;
	private String mShopImg;
	private View mCover;
	private RelativeLayout mTitleLy;
	/**
	 * Set just before showProgress and cleared by whichever callback runs first, so hideProgress
	 * is called once for the request.
	 */
	private boolean mProgressShowing = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.shop_cate_ly);

		ImageView leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		mCover = findViewById(R.id.cover);
		mTitleLy = (RelativeLayout) findViewById(R.id.title_ly);

		ListView listView = (ListView) findViewById(R.id.list);

		Uri uri = getIntent().getData();
		String shopId = null;
		if (null != uri) {
			mShopImg = uri.getQueryParameter("mShopImg");
			shopId = uri.getQueryParameter("shopId");
		}

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mAdapter = new ShopCateAdapter(MGShopCateAct.this);
		listView.setAdapter(mAdapter);

		View emptyView = findViewById(R.id.cate_empty_view);
		listView.setEmptyView(emptyView);
		// The adapter starts with zero rows, so the empty view is hidden here to keep it out of
		// sight while the request is still pending.
		emptyView.setVisibility(View.GONE);

		requestData(shopId);
		
		pageEvent();
	}

	private void requestData(String shopId) {
		if (!TextUtils.isEmpty(shopId)) {
			mProgressShowing = true;
			showProgress();
			Map<String, String> params = new HashMap<String, String>();
			params.put("shopId", shopId);
	
			int reqId = BaseApi.getInstance().get(SHOP_CATEGORY_URL,
					params, ShopCategoryData.class, true,
					new UICallback<ShopCategoryData>() {
	
						@Override
						public void onSuccess(ShopCategoryData data) {
							if (!MGShopCateAct.this.isFinishing() && !mIsDestroy) {
								if (mProgressShowing) {
									hideProgress();
									mProgressShowing = false;
								}
								
								if (mAdapter != null) {
									// The lazy getters in ShopCategoryData and ShopCategoryResult
									// give an empty list instead of null when the response lacks
									// those fields.
									mAdapter.setData(data.getResult().getList());
								}
							}
						}
	
						@Override
						public void onFailure(int code, String message) {
							if (!MGShopCateAct.this.isFinishing() && !mIsDestroy) {
								if (mProgressShowing) {
									hideProgress();
									mProgressShowing = false;
								}
	
								View emptyView = findViewById(R.id.cate_empty_view);
								emptyView.setVisibility(View.VISIBLE);
							}
						}
					});
			
			addIdToQueue(reqId);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	/**
	 * With no image address, the bundled default drawable is decoded on the calling thread.
	 * Otherwise the bitmap is fetched and applied only if the activity is not finishing, and a
	 * failed fetch leaves the title bar unchanged.
	 */
	private void showTitleImg() {
		if (TextUtils.isEmpty(mShopImg)) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.profile_default_bg);
			this.showTitleBackgroundDirect(bitmap);
		} else {
			ImageRequestUtils.requestBitmap(this, mShopImg, new ImageRequestUtils.OnRequestListener()
			{

				@Override
				public void onSuccess(Bitmap bitmap) {
					if (!MGShopCateAct.this.isFinishing()) {
						showTitleBackgroundDirect(bitmap);
					}
				}

				@Override
				public void onFailed() {

				}

			});
		}
	}
	
	private void showTitleBackgroundDirect(final Bitmap bitmap) {
		// Null or recycled bitmaps are skipped because cropping needs live pixel data.
		if (null == bitmap || bitmap.isRecycled())
			return;
		// crop to the title bar's aspect ratio and blur off the UI thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				int setWidth = ScreenTools.instance(MGShopCateAct.this).getScreenWidth();
				int setHeight = ScreenTools.instance(MGShopCateAct.this).dip2px(45);
				int width = bitmap.getWidth();
				// Keeps the bitmap's full width and scales the height to the bar's ratio of 45dp
				// to screen width. For example, on a 1080 px screen where 45dp is 135 px, a 720 px
				// wide bitmap gives 720 * 135 / 1080 = 90 rows taken from the top; integer
				// division rounds down.
				int height = width * setHeight / setWidth;
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
				BlurEffectMaker.makeBlur(newBitmap, 25.0f);
				Bitmap img = newBitmap;

				// Views may only be changed on the UI thread, so the background is applied through
				// a post to the title layout.
				mTitleLy.post(new Runnable() {

					@Override
					public void run() {
						Drawable drawable = new BitmapDrawable(img);
						mTitleLy.setBackgroundDrawable(drawable);
						mCover.setVisibility(View.VISIBLE);
					}

				});
			}
			
		}).start();
	}

	/**
	 * Stored in each row view's tag so that recycled rows skip the findViewById lookup.
	 */
	private static class ViewHolder {
		TextView mTitle;
	}

	public static class ShopCateAdapter extends BaseAdapter {
		private List<ShopCategoryItem> mData = null;
		private LayoutInflater mInflater = null;
        private Context mContext = null;
		public ShopCateAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		public void setData(List<ShopCategoryItem> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return null != mData ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null when no data has been set or the position is past the end.
			Object ret = null;
			if (null != mData && position < mData.size()) {
				ret = mData.get(position);
			}
			return ret;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shop_cate_item, parent, false);

				viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.mTitle.setText(mData.get(position).title);

			// The listener is replaced on every bind, so a recycled row opens the URL for its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MG2Uri.toUriAct(mContext, mData.get(position).url);
				}
				
			});
			
			return convertView;
		}
	}

	/**
	 * getResult creates an empty result when the response had none, so getResult().getList() can
	 * be chained without null checks.
	 */
	private static class ShopCategoryData extends MGBaseData {
		private ShopCategoryResult result = null;

		public ShopCategoryResult getResult() {
			if (null == result) {
				result = new ShopCategoryResult();
			}
			return result;
		}
	}

	private static class ShopCategoryResult {
		private List<ShopCategoryItem> list = null;

		public List<ShopCategoryItem> getList() {
			if (null == list) {
				list = new ArrayList<ShopCategoryItem>(0);
			}
			return list;
		}
	}

	private static class ShopCategoryItem {
		public String title = "";
		public String url = "";
	}

}

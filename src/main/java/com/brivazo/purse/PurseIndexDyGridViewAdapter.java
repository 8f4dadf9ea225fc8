/*
 * Adapter for a grid of dynamic purse items with a fixed column count. The constructor rounds the
 * item count up to whole rows and, when banners exist, adds one extra position for a banner
 * footer. getItemViewType splits positions into three ranges from those numbers. getView binds
 * real items, fills the rest of the last row with invisible cells and builds an auto-scrolling
 * banner for the footer. Bound item cells may schedule a delayed blink on their title logo, using
 * one animation set shared by the adapter.
 */
package com.brivazo.purse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.mgjpfbasesdk.utils.ColorUtils;
import com.brivazo.mgjpfbasesdk.utils.PFServerImageSizeUtils;
import com.brivazo.mgjpfbasesdk.utils.PFUriToActUtils;
import com.brivazo.purse.model.PurseInfoV2;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.List;

public class PurseIndexDyGridViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<PurseInfoV2.DyPurseItem> mDyPurseItemList;
	private final LayoutInflater mInflater;
	private final ArrayList<PurseInfoV2.DyBanner> mDyBanners;

	private final int mSize;
	private final int mColumn;
	private int mRow;
	private final int mNormalSize;

	private static final int ITEM_VIEW_TYPE_COUNT = 3;
	private static final int ITEM_VIEW_TYPE_NORMAL = 0;
	private static final int ITEM_VIEW_TYPE_INVISIBLE = 1;
	private static final int ITEM_VIEW_TYPE_FOOTER = 2;

	private AnimationSet mLogoBlinkAnimation;

	public PurseIndexDyGridViewAdapter(Context context, PurseInfoV2 purseInfo) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDyPurseItemList = purseInfo.purseList;
		mDyBanners = purseInfo.banner;

		// Precondition: itemCountPerRow must be non-zero, or the % below throws
		// ArithmeticException. Example: 7 items in 3 columns gives left 1, so mRow becomes 3, and
		// with banners mSize is 3*3+1 = 10.
		mColumn = purseInfo.itemCountPerRow;
		mNormalSize = mDyPurseItemList.size();
		int left = mNormalSize % mColumn;
		mRow = mNormalSize / mColumn;
		if (left != 0) {
			mRow++;
		}
		mSize = mRow * mColumn + (mDyBanners.size() > 0 ? 1 : 0);
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public Object getItem(int position) {
		// Only valid for positions below mNormalSize; getView calls it only for normal cells.
		return mDyPurseItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// With 7 items, 3 rows of 3 and a footer, positions 0 to 6 are normal, 7 and 8 are
		// invisible padding, and 9 is the footer.
		if (position < mNormalSize) {
			return ITEM_VIEW_TYPE_NORMAL;
		}
		if (position < mRow * mColumn) {
			return ITEM_VIEW_TYPE_INVISIBLE;
		}
		return ITEM_VIEW_TYPE_FOOTER;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cellView = null;

		int viewType = getItemViewType(position);
		if (viewType == ITEM_VIEW_TYPE_NORMAL) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.purse_index_grid_item_view, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.purse_index_grid_item_title);
				holder.titleLogo = ((WebImageView) convertView.findViewById(R.id.purse_index_grid_item_title_logo));
				holder.subTitle = (TextView) convertView.findViewById(R.id.purse_index_grid_item_subtitle);
				holder.subTitleLogo = ((WebImageView) convertView.findViewById(R.id.purse_index_grid_item_subtitle_logo));
				// The runnable captures this holder so the same instance can later be removed from
				// the view's queue when the view is rebound.
				final ViewHolder finalHolder = holder;
				holder.blinkTask = new Runnable() {
					@Override
					public void run() {
						startBlinkAnimation(finalHolder.titleLogo);
					}
				};
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final PurseInfoV2.DyPurseItem item = (PurseInfoV2.DyPurseItem) getItem(position);
			// The listener is cleared for items without a url so a recycled view does not keep the
			// previous item's target; clicks open the url and log a tracking event with it.
			if (!TextUtils.isEmpty(item.url)) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PFUriToActUtils.toUriAct(mContext, item.url);
						MGVegetaGlass.instance().event("80031", "params", item.url);
					}
				});
			} else {
				convertView.setOnClickListener(null);
			}
			holder.title.setText(item.title);

			holder.titleLogo.setResizeImageUrl(
					item.logo,
					PFServerImageSizeUtils.getFinalTitleLogoW(),
					PFServerImageSizeUtils.getFinalTitleLogoH());


			holder.subTitle.setText(item.subtitle);
			// The grey default from PurseIndexGridView is passed as the fallback color.
			holder.subTitle.setTextColor(ColorUtils.parseColorSafely(item.subtitleColor,
					PurseIndexGridView.SUB_TITLE_TEXT_COLOR_DEFAULT));

			if (!TextUtils.isEmpty(item.subLogo)) {
				holder.subTitleLogo.setVisibility(View.VISIBLE);
				holder.subTitleLogo.setResizeImageUrl(item.subLogo,
						PFServerImageSizeUtils.getFinalSubtitleLogoW(),
						PFServerImageSizeUtils.getFinalSubtitleLogoH());
			} else {
				// INVISIBLE rather than GONE keeps the logo's space, so cell layouts stay aligned.
				holder.subTitleLogo.setVisibility(View.INVISIBLE);
			}

			// Cancels a blink still pending from the view's earlier binding, so a recycled cell
			// shown for a non-blinking item does not start blinking 3 s later. enableBlink values
			// other than the two handled leave any running animation untouched.
			convertView.removeCallbacks(holder.blinkTask);
			if (item.enableBlink == PurseInfoV2.BLINK_ENABLEED) {
				convertView.postDelayed(holder.blinkTask, 3000);
			} else if (item.enableBlink == PurseInfoV2.BLINK_DISABLED) {
				stopBlinkAnimation(holder.titleLogo);
			}

			cellView = convertView;
		} else if (viewType == ITEM_VIEW_TYPE_INVISIBLE) {
			// Padding cells reuse the item layout so they take the same size, and they are hidden
			// so the last row keeps its full width.
			if (convertView != null) {
				cellView = convertView;
			} else {
				cellView = mInflater.inflate(R.layout.purse_index_grid_item_view, parent, false);
			}
			cellView.setVisibility(View.INVISIBLE);
		} else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
			// The banner is built only when no view is recycled; a recycled footer is returned
			// unchanged.
			if (convertView == null) {
				final int size = mDyBanners.size();
				View convertView1 = null;
				if (size > 0) {
					LinearLayout containerLL = (LinearLayout) mInflater.inflate(
							R.layout.purse_index_gridview_footer, parent, false);
					AutoScrollBanner bannerView = (AutoScrollBanner) containerLL
							.findViewById(R.id.gridview_footer_banner);
					ScreenTools screenTools = ScreenTools.instance(mContext);
					final List<ImageData> data = new ArrayList<ImageData>(size);
					int w = 0;
					int h = 0;
					for (int i = 0; i < size; i++) {
						ImageData imageData = new ImageData();
						PurseInfoV2.DyBanner banner = mDyBanners.get(i);
						imageData.setImg(banner.img);
						imageData.setLink(banner.url);
						imageData.setW(banner.w);
						imageData.setH(banner.h);
						data.add(i, imageData);
						// Only the first banner's dimensions set the strip's aspect ratio.
						if (i == 0) {
							w = banner.w;
							h = banner.h;
						}
					}
					bannerView.setBannerData(data);
					bannerView.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
						@Override
						public void onItemClick(int position) {
							PFUriToActUtils.toUriAct(mContext, data.get(position).getLink());
						}
					});

					int screenW = screenTools.getScreenWidth();
					int bannerH = 0;
					if (w > 0) {
						// Scales the first banner to screen width: a 750x200 banner on a 1080 px
						// screen gives 1080*200/750 = 288. When w is 0 the height stays 0.
						bannerH = screenW * h / w;
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, bannerH);
					bannerView.setLayoutParams(params);
					// AbsListView.LayoutParams are used because the footer is a child of the
					// adapter's list view.
					containerLL.setLayoutParams(new AbsListView.LayoutParams(screenW,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					convertView1 = containerLL;
				}

				if (convertView1 != null) {
					cellView = convertView1;
				} else {
					// With no banners a blank View is returned, so this view type never yields
					// null.
					cellView = new View(mContext);
				}
			} else {
				cellView = convertView;
			}
		}
		return cellView;
	}

	private void startBlinkAnimation(ImageView imageView) {
		// Built lazily once and reused for every logo: alpha goes from 1 to 0.45 and scale from 1
		// to 1.2 about the center, each repeating forever in reverse over 1000 ms.
		if (mLogoBlinkAnimation == null) {
			mLogoBlinkAnimation = new AnimationSet(true);
			mLogoBlinkAnimation.setDuration(1000);
			mLogoBlinkAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.45f);
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			mLogoBlinkAnimation.addAnimation(alphaAnimation);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
					1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setRepeatCount(Animation.INFINITE);
			scaleAnimation.setRepeatMode(Animation.REVERSE);
			mLogoBlinkAnimation.addAnimation(scaleAnimation);
		}
		imageView.startAnimation(mLogoBlinkAnimation);
	}

	private void stopBlinkAnimation(ImageView imageView) {
		imageView.clearAnimation();
	}

	/**
	 * Caches a normal cell's sub-views and its blink runnable on the view's tag.
	 */
	private static class ViewHolder {
		TextView title;
		WebImageView titleLogo;
		TextView subTitle;
		WebImageView subTitleLogo;
		Runnable blinkTask;
	}

}

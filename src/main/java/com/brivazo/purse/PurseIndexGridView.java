/*
 * LinearLayout that builds a fixed grid of purse item cells. init clears the children and adds one
 * horizontal row layout per row, each holding equal-weight cells of the height given by
 * getCellViewH(). The verticalSpacing attribute becomes the right margin between cells in a row,
 * and horizontalSpacing becomes the bottom margin between rows. The view hides itself when the
 * item list is empty or the column count is out of range.
 */
package com.brivazo.purse;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfbasesdk.utils.ColorUtils;
import com.brivazo.mgjpfbasesdk.utils.PFServerImageSizeUtils;
import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.brivazo.purse.model.PurseInfoV2;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;

public class PurseIndexGridView extends LinearLayout {
	private int mHorizontalSpacing;
	private int mVerticalSpacing;
	public static final int SUB_TITLE_TEXT_COLOR_DEFAULT = 0xFF999999;

	public PurseIndexGridView(Context context) {
		super(context);
		applyAttrs(context, null);
	}

	public PurseIndexGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttrs(context, attrs);
	}

	private void applyAttrs(Context context, AttributeSet attrs) {
		// attrs is null when the view is built from code, and then both spacings fall back to 0;
		// the TypedArray must be recycled after reading.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PurseIndexGridView);
		mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.PurseIndexGridView_horizontalSpacing, 0);
		mVerticalSpacing = a.getDimensionPixelOffset(R.styleable.PurseIndexGridView_verticalSpacing, 0);
		a.recycle();
	}

	public void init(final ArrayList<PurseInfoV2.DyPurseItem> purse, int column) {
		removeAllViews();
		int size = purse.size();
		// Each checkAssert is followed by a plain check, so bad input still ends with the view
		// hidden and the method returning.
		CheckUtils.checkAssert(size != 0, "purse.size == 0!!!");
		if (size == 0) {
			setVisibility(View.GONE);
			return;
		}
		CheckUtils.checkAssert(column > 0 && column <= size, "purse.size = "
				+ size + ", column = " + column);
		if (column <= 0 || column > size) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		// Example: 5 items in 2 columns gives row 2 and left 1, so row becomes 3 and position 5 is
		// filled with a blank DyPurseItem.
		int row = size / column;
		int left = size % column;
		CheckUtils.checkAssert(left == 0, "purse.size = " + size
				+ ", column = " + column + ", left = " + left);
		if (left != 0) {
			row++;
		}

		for (int i = 0; i < row; i++) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			for (int j = 0; j < column; j++) {
				int position = i * column + j;
				PurseInfoV2.DyPurseItem itemView = position < size ? purse.get(position)
						: new PurseInfoV2.DyPurseItem();
				View cellView = newCellView(itemView);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, getCellViewH(), 1f);
				if (j < column - 1) {
					layoutParams.rightMargin = mVerticalSpacing;
				}
				rowLayout.addView(cellView, layoutParams);
			}
			addView(rowLayout);
			// addView has already attached default params, so they can be read here and given a
			// bottom margin on every row but the last.
			LinearLayout.LayoutParams horizontalParams =
					(LinearLayout.LayoutParams)rowLayout.getLayoutParams();
			if (i < row-1) {
				horizontalParams.bottomMargin = mHorizontalSpacing;
			}
		}
	}

	/**
	 * Overridable hooks for the cell layout and for a cell height of 110 dp converted to pixels.
	 */
	protected int getCellViewLayout() {
		return R.layout.purse_index_grid_item_view;
	}

	protected int getCellViewH() {
		return ScreenTools.instance(getContext()).dip2px(110);
	}

	protected View newCellView(final PurseInfoV2.DyPurseItem item) {
		View cellView = View.inflate(getContext(), getCellViewLayout(), null);
		// Cells without a url get no click listener; clicks open the url and log a tracking event
		// with it.
		if (!TextUtils.isEmpty(item.url)) {
			cellView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UriLauncher.toUriAct(getContext(), item.url);
					MGVegetaGlass.instance().event("80031", "params", item.url);
				}
			});
		}
		TextView titleView = (TextView) cellView.findViewById(R.id.purse_index_grid_item_title);
		titleView.setText(item.title);

		final WebImageView titleLogo = (WebImageView) cellView.findViewById(R.id.purse_index_grid_item_title_logo);
		if (!TextUtils.isEmpty(item.logo)) {
			titleLogo.setResizeImageUrl(
					item.logo,
					PFServerImageSizeUtils.getFinalTitleLogoW(),
					PFServerImageSizeUtils.getFinalTitleLogoH());
		}

		TextView subtitleView = (TextView) cellView.findViewById(R.id.purse_index_grid_item_subtitle);
		subtitleView.setText(item.subtitle);
		subtitleView.setTextColor(ColorUtils.parseColorSafely(item.subtitleColor,
				SUB_TITLE_TEXT_COLOR_DEFAULT));

		WebImageView subtitleLogo = (WebImageView) cellView.findViewById(R.id.purse_index_grid_item_subtitle_logo);
		if (!TextUtils.isEmpty(item.subLogo)) {
			subtitleLogo.setVisibility(View.VISIBLE);
			subtitleLogo.setResizeImageUrl(item.subLogo,
					PFServerImageSizeUtils.getFinalSubtitleLogoW(),
					PFServerImageSizeUtils.getFinalSubtitleLogoH());
		} else {
			subtitleLogo.setVisibility(View.INVISIBLE);
		}

		// Each cell posts its own runnable, starting the blink 3000 ms after the cell is built.
		if (item.enableBlink == PurseInfoV2.BLINK_ENABLEED) {
			cellView.postDelayed(new Runnable() {
				@Override
				public void run() {
					startBlinkAnimation(titleLogo);
				}
			}, 3000);
		} else if (item.enableBlink == PurseInfoV2.BLINK_DISABLED) {
			stopBlinkAnimation(titleLogo);
		}

		return cellView;
	}

	private Animation mLogoBlinkAnimation;

	private void startBlinkAnimation(ImageView imageView) {
		// The animation is loaded from the resource once and reused for every logo.
		if (mLogoBlinkAnimation == null) {
			mLogoBlinkAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.purse_index_item_view_blink);
		}
		imageView.startAnimation(mLogoBlinkAnimation);
	}

	private void stopBlinkAnimation(ImageView imageView) {
		imageView.clearAnimation();
	}
}

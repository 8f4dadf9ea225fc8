/*
 * Activity base that lays each page out as a title bar above a body frame. onCreate sets the
 * shared base layout, inflates the title bar into the title container, looks up the bar's views,
 * makes the left button call finish(), and then styles the bar from the theme. The bar's
 * background comes from a theme attribute when it resolves, and otherwise from the bitmap returned
 * by getTitleBackground. The other methods let subclasses replace or hide the bar, move the body
 * under or past the divider, and set the title text and left image; the view setters rely on
 * fields assigned in onCreate.
 */
package com.bellano.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.config.MGBaseLyActConfig;
import com.brivazo.hotpatch.BreakPreverified;

public class MGBaseLyAct extends MGBaseAct {

	protected RelativeLayout mTitleLy;
	protected TextView mTitleTv;
	protected ImageView mLeftBtn;
	public FrameLayout mBodyLayout;

	protected Button mRightBtn;
	protected ImageButton mRightImageBtn;
	protected View mToImBtn;

	public MGBaseLyAct() {
		// hot patch: reference BreakPreverified so the class is not pre-verified
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> clazz = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title-bar ids only exist after title_bar is inflated into mTitleLy, so all the
		// lookups below have to follow the inflation.
		setContentView(R.layout.act_base_ly_act);
		mTitleLy = (RelativeLayout) findViewById(R.id.base_title);

		LayoutInflater.from(this).inflate(
				R.layout.title_bar, mTitleLy, true);

		mTitleTv = (TextView) findViewById(R.id.base_title_tv);
		mLeftBtn = (ImageView) findViewById(R.id.base_title_left_btn);
		mRightBtn = (Button) findViewById(R.id.base_title_right_btn);
		mRightImageBtn = (ImageButton) findViewById(R.id.base_title_right_im_btn);
		mToImBtn = findViewById(R.id.base_title_to_im_btn);
		mBodyLayout = (FrameLayout) findViewById(R.id.base_body);

		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			{
				// hot patch: reference BreakPreverified so the class is not pre-verified
				if (Boolean.FALSE) {
					try {
						Class<BreakPreverified> clazz = BreakPreverified.class;
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs last because it writes to mTitleLy and mLeftBtn, which were found just above.
		loadTitleStyle();
	}

	private void loadTitleStyle() {
		// One TypedValue serves both lookups; each resolveAttribute call overwrites it.
		TypedValue refValue = new TypedValue();
		Resources.Theme theme = getTheme();

		// load background
		if (theme.resolveAttribute(R.attr.MGBaseLyBackground, refValue, true)) {
			mTitleLy.setBackgroundResource(refValue.resourceId);
		} else {
			// Used only when the theme does not define the background attribute.
			initTitleBackGround();
		}

		// load left image
		if (theme.resolveAttribute(R.attr.MGBaseLyLeftImg, refValue, true)) {
			mLeftBtn.setImageResource(refValue.resourceId);
		}
	}

	/**
	 * Id of the FrameLayout that holds the page content.
	 */
	protected int getBodyId() {
		return R.id.base_body;
	}

	protected int getTitleId() {
		return R.id.base_title;
	}

	public void hideTitleDivider() {
		View baseTitleDivider = findViewById(R.id.base_title_divider);
		// Acts only when the divider is visible, so repeated calls do nothing.
		if (baseTitleDivider.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams baseBody = (RelativeLayout.LayoutParams) mBodyLayout
					.getLayoutParams();
			// The body is anchored to the bar instead of the divider; the switch to GONE that
			// follows requests the relayout that applies the rule.
			baseBody.addRule(RelativeLayout.BELOW, mTitleLy.getId());
			baseTitleDivider.setVisibility(View.GONE);
		}
	}

	public void showTitleDivider() {
		View baseTitleDivider = findViewById(R.id.base_title_divider);
		if (baseTitleDivider.getVisibility() != View.VISIBLE) {
			RelativeLayout.LayoutParams baseBody = (RelativeLayout.LayoutParams) mBodyLayout
					.getLayoutParams();
			// The body is anchored below the divider again before the divider becomes visible.
			baseBody.addRule(RelativeLayout.BELOW, baseTitleDivider.getId());
			baseTitleDivider.setVisibility(View.VISIBLE);
		}
	}

	protected void initTitleBackGround() {
		setTitleBackGround(getTitleBackground());
	}

	public void setTitleBackGround(Bitmap bitmap) {
		// Returns silently for a null or recycled bitmap, or when called before onCreate has set
		// mTitleLy.
		if (mTitleLy != null && bitmap != null && !bitmap.isRecycled()) {
			// setBackground exists only from API 16; older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mTitleLy.setBackground(new BitmapDrawable(getResources(),
						bitmap));
			} else {
				mTitleLy.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bitmap));
			}
		}
	}

	protected void setTitleLy(View view) {
		if (view != null) {
			// Removing the children detaches the inflated title bar, so mTitleTv, mLeftBtn and the
			// right buttons then point to views that are off screen. A null view leaves the bar
			// unchanged.
			mTitleLy.removeAllViews();
			mTitleLy.addView(view);
		}
	}

	protected void hideTitleLy() {
		mTitleLy.setVisibility(View.GONE);
	}

	public void setMGTitle(String str) {
		// Only this overload sets the color: after setMGTitle("A") and then setMGTitle(id), the
		// text keeps main_color.
		mTitleTv.setTextColor(getResources().getColor(R.color.main_color));
		mTitleTv.setText(str);
	}

	public void setMGTitle(int strId) {
		mTitleTv.setText(strId);
	}

	public void setLeftBtnImg(int resId) {
		mLeftBtn.setImageResource(resId);
	}

	public void showRefreshBtn(){
	}

	public ImageButton getRightImageBtn() {
		return mRightImageBtn;
	}

	public Button getRightBtn() {
		return mRightBtn;
	}

	/**
	 * Bitmap used when the theme has no background attribute; subclasses can override it to change
	 * that fallback.
	 */
	public Bitmap getTitleBackground() {
		return MGBaseLyActConfig.getTitleBackground();
	}
}

/*
 * Fragment-activity counterpart of the title-bar base. It adds the same layout to
 * MGBaseFragmentAct's delegate and lifecycle handling: onCreate sets the shared base layout,
 * inflates the title bar into its container, looks up the bar's views and makes the left button
 * call finish(). Unlike MGBaseLyAct it applies no theme or bitmap styling to the bar, so the bar
 * looks as title_bar defines it. The divider, title and button helpers use fields assigned in
 * onCreate and must be called after it.
 */
package com.bellano.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 提供统一fragment style与功能的基类
 */
public class MGBaseLyFragmentAct extends MGBaseFragmentAct {
	
	protected RelativeLayout mTitleLy;
    protected TextView mTitleTv;
    protected ImageView mLeftBtn;
    protected FrameLayout mBodyLayout;

    protected Button mRightBtn;
    protected ImageButton mRightImageBtn;
    protected View mToImBtn;

    public MGBaseLyFragmentAct() {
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
        // The parent's onCreate runs first, so its receiver and event setup is done before the
        // layout is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_ly_act);

        mTitleLy = (RelativeLayout) findViewById(R.id.base_title);

        // The lookups below depend on title_bar being inflated into mTitleLy first, since its ids
        // exist only after that.
        LayoutInflater.from(this).inflate(
                R.layout.title_bar, mTitleLy, true);

        mTitleTv = (TextView) findViewById(R.id.base_title_tv);
        mLeftBtn = (ImageView) findViewById(R.id.base_title_left_btn);
        mRightBtn = (Button) findViewById(R.id.base_title_right_btn);
        mRightImageBtn = (ImageButton) findViewById(R.id.base_title_right_im_btn);
        mToImBtn = findViewById(R.id.base_title_to_im_btn);
        mBodyLayout = (FrameLayout) findViewById(R.id.base_body);
        // The back arrow closes the whole activity, not a single fragment.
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
    }

    /**
     * Id of the FrameLayout container that holds page content.
     */
    protected int getBodyId(){
        return R.id.base_body;
    }

    protected int getTitleId(){
        return R.id.base_title;
    }
	
	protected void setTitleLy(View view) {
		if (view != null) {
			// Replacing the children detaches the inflated bar, so mTitleTv and the button fields
			// then refer to views that are no longer shown.
			mTitleLy.removeAllViews();
			mTitleLy.addView(view);
		}
	}

	public void hideTitleDivider(){
		View baseTitleDivider = findViewById(R.id.base_title_divider);
		// No-op when the divider is already hidden.
		if (baseTitleDivider.getVisibility() == View.VISIBLE){
			RelativeLayout.LayoutParams baseBody = (RelativeLayout.LayoutParams)mBodyLayout.getLayoutParams();
			// The body is anchored directly under the bar; the change to GONE that follows
			// triggers the relayout.
			baseBody.addRule(RelativeLayout.BELOW,mTitleLy.getId());
			baseTitleDivider.setVisibility(View.GONE);
		}
	}

	public void showTitleDivider(){
		View baseTitleDivider = findViewById(R.id.base_title_divider);
		if (baseTitleDivider.getVisibility() != View.VISIBLE){
			RelativeLayout.LayoutParams baseBody = (RelativeLayout.LayoutParams)mBodyLayout.getLayoutParams();
			// The body is anchored to the divider again before the divider is shown.
			baseBody.addRule(RelativeLayout.BELOW,baseTitleDivider.getId());
			baseTitleDivider.setVisibility(View.VISIBLE);
		}
	}
	
	protected void hideTitleLy() {
		mTitleLy.setVisibility(View.GONE);
	}
	
	public void setMGTitle(String s) {
		// Only the String overload recolors the text; the resource-id overload keeps the current
		// color.
		mTitleTv.setTextColor(getResources().getColor(R.color.main_color));
		mTitleTv.setText(s);
	}

	public void setMGTitle(int strId) {
		mTitleTv.setText(strId);
	}

	public void setLeftBtnImg(int resId) {
		mLeftBtn.setImageResource(resId);
	}

	protected void showRefreshBtn(){
	}

	public ImageButton getRightImageBtn() {
		return mRightImageBtn;
	}

	public Button getRightBtn() {
		return mRightBtn;
	}
	
}

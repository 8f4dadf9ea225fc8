/*
 * Base activity for web screens that sets up a shared layout with a title bar and a body frame,
 * and exposes the title widgets to subclasses. onCreate inflates the base layout, fills the title
 * container with the web title layout, caches the title and button views, and wires the back
 * button to finish and the search bar to the search-entrance URI. The title divider methods move
 * the body between sitting below the title and below the divider. Every other member reads or
 * changes the views cached in onCreate, so none of them may run before it.
 */
package com.brivazo.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2Uri;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.webapp.R;

public class MGWebViewBaseAct extends MGBaseAct {
    protected ImageView mLeftBtn;

    protected Button mRightBtn;

    protected WebImageView mRightImageBtn;

    protected TextView mTitleTv;

    protected RelativeLayout mTitleLy;

    protected FrameLayout mBodyLayout;

    protected View mToImBtn;

    public MGWebViewBaseAct() {
        try {
            Class<BreakPreverified> preverified = BreakPreverified.class;
        } catch (Throwable throwable) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ly_act);
        mTitleLy = (RelativeLayout) findViewById(R.id.base_layout_title);
        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot is true, so the web title views become children of mTitleLy and the
        // findViewById calls below can locate them.
        inflater.inflate(R.layout.webview_title,
                mTitleLy, true);
        
        mTitleTv = (TextView) findViewById(R.id.middle_text);
        mLeftBtn = (ImageView) findViewById(R.id.left_btn);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mRightImageBtn = (WebImageView) findViewById(R.id.right_image_btn);
        mToImBtn = findViewById(R.id.duoduo_btn);

        mBodyLayout = (FrameLayout) findViewById(R.id.body);

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable throwable) {}
            }

            @Override
            public void onClick(View view) {
                finish();
            }
        });

		findViewById(R.id.search_bar).setOnClickListener(
				new View.OnClickListener() {
					{
						try {
							Class<BreakPreverified> preverified = BreakPreverified.class;
						} catch (Throwable throwable) {}
					}

					@Override
					public void onClick(View v) {
						MG2Uri.toUriAct(MGWebViewBaseAct.this,
								"mgj://searchentrance");
					}
				});
    }

    protected int getBodyId() {
        return R.id.body;
    }

    protected int getTitleId() {
        return R.id.base_layout_title;
    }

    public void hideTitleDivider() {
        // The visibility check makes repeated calls a no-op; only a visible divider is hidden and
        // the body re-anchored.
        View titleDivider = this.findViewById(R.id.base_layout_title_divider);
        if (titleDivider.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBodyLayout.getLayoutParams();
            // With the divider gone, the body is anchored directly below the title layout instead.
            params.addRule(RelativeLayout.BELOW, mTitleLy.getId());
            titleDivider.setVisibility(View.GONE);
        }
    }

    public void showTitleDivider() {
        View titleDivider = this.findViewById(R.id.base_layout_title_divider);
        if (titleDivider.getVisibility() != View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBodyLayout
                    .getLayoutParams();
            // The body is re-anchored below the divider so the two don't overlap once it is shown.
            params.addRule(RelativeLayout.BELOW, titleDivider.getId());
            titleDivider.setVisibility(View.VISIBLE);
        }
    }

    protected void setTitleLy(View view) {
        // A null view is ignored and the current title views stay; otherwise every existing child,
        // including the default title, is replaced.
        if (view == null) {
            return;
        }
        mTitleLy.removeAllViews();
        mTitleLy.addView(view);
    }

    protected void hideTitleLy() {
        mTitleLy.setVisibility(View.GONE);
    }

    public void setMGTitle(String title) {
        // Only the String overload sets the text color; the resource-id overload below keeps
        // whatever color is current.
        mTitleTv.setTextColor(getResources().getColor(R.color.official_text0));
        mTitleTv.setText(title);
    }
    
    public void setMGTitle(int resId) {
        mTitleTv.setText(resId);
    }

    public TextView getMGTitle() {
        return mTitleTv;
    }

    public void setLeftBtnImg(int resId) {
        mLeftBtn.setImageResource(resId);
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void showRefreshBtn() {

    }

    public WebImageView getRightImageBtn() {
        return mRightImageBtn;
    }

    public Button getRightBtn() {
        return mRightBtn;
    }
}

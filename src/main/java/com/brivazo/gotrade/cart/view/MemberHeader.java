/*
 * Displays a member banner with left text and a right call-to-action, hiding itself when given no
 * banner. Tapping anywhere on it opens the stored link through MG2Uri, but only when that link is
 * non-empty.
 */
package com.brivazo.gotrade.cart.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.util.MG2Uri;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.cart.data.GoCartListData;

public class MemberHeader extends RelativeLayout {

    private TextView mTvLeft;
    private TextView mTvRight;
    private String mLink;

    public MemberHeader(Context context) {
        super(context);
        init(context);
    }

    public MemberHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MemberHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.gotrade_member_header, this);
        setBackgroundResource(R.color.cart_top_tip);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read at click time, so the value from the latest setMemberHeader
                // call applies.
                if(!TextUtils.isEmpty(mLink)) {
                    MG2Uri.toUriAct(v.getContext(), mLink);
                }
            }
        });

        mTvLeft = (TextView) findViewById(R.id.top_member_tv_left);
        mTvRight = (TextView) findViewById(R.id.top_member_tv_right);
    }

    public void setMemberHeader(GoCartListData.GoTopBanner banner) {
        // A null banner only hides the view; the texts and link from the previous banner are kept.
        if(banner == null) {
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            mTvLeft.setText(banner.getLeftStr());
            // An empty right-side string falls back to a fixed built-in label.
            mTvRight.setText(TextUtils.isEmpty(banner.getRightStr()) ? "现在就去" : banner.getRightStr());
            mLink = banner.getLink();
        }
    }
}

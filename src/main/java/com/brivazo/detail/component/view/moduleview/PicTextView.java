/*
 * Shows a block of description, key line, sub-description and tagged image. init inflates the item
 * layout and looks up its parts once. setData shows each text part only when its text is
 * non-empty, then sizes and fills the image from getTagImage. The image step reads the visibility
 * the text steps have just set, so they must run first.
 */
package com.brivazo.detail.component.view.moduleview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.view.DetailTagModuleView;
import com.brivazo.detail.coreapi.data.DetailCommonData;

/**
 * 图文混合模块
 */
public class PicTextView extends LinearLayout {
    private Context mCtx;

    private TextView mDesc;
    private TextView mKey;
    private TextView mSubDesc;

    private DetailTagModuleView mImage;

    private LinearLayout mDescLy;

    public PicTextView(Context context) {
        super(context);
        init(context);
    }

    public PicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        this.mCtx = ctx;

        inflate(mCtx, R.layout.detail_pic_text_item, this);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffff"));

        mDescLy = (LinearLayout)findViewById(R.id.desc_ly);
        mDesc = (TextView)findViewById(R.id.detail_pic_text_desc);
        mKey = (TextView)findViewById(R.id.key);
        mSubDesc = (TextView)findViewById(R.id.desc);
        mImage = (DetailTagModuleView)findViewById(R.id.image);
    }

    public void setData(DetailCommonData data) {
        // Every part's visibility is set in both branches, so a reused view drops parts left over
        // from earlier data.
        if(TextUtils.isEmpty(data.mDesc)) {
            mDescLy.setVisibility(GONE);
        } else {
            mDescLy.setVisibility(VISIBLE);
            mDesc.setText(data.mDesc);
        }

        if(TextUtils.isEmpty(data.mKey)) {
            mKey.setVisibility(GONE);
        } else {
            mKey.setVisibility(VISIBLE);
            mKey.setText(data.mKey);
        }

        if(TextUtils.isEmpty(data.mSubDesc)) {
            mSubDesc.setVisibility(GONE);
        } else {
            mSubDesc.setVisibility(VISIBLE);
            mSubDesc.setText(data.mSubDesc);
        }

        // With no image URL the image is hidden and its size is never read.
        if(TextUtils.isEmpty(data.getTagImage().getImg())) {
            mImage.setVisibility(GONE);
        } else {
            mImage.setVisibility(VISIBLE);

            // A dip2px(20) gap separates the image from the description only when the description
            // shows and the key line does not. The cast requires the image's parent to be a
            // LinearLayout.
            if(mKey.getVisibility() == GONE &&
                    mDescLy.getVisibility() == VISIBLE) {
                ((LinearLayout.LayoutParams)mImage.getLayoutParams()).topMargin =
                        ScreenTools.instance(mCtx).dip2px(20);
            } else {
                ((LinearLayout.LayoutParams)mImage.getLayoutParams()).topMargin = 0;
            }

            // Scales the height to the screen width while keeping the aspect ratio. A 750x1000
            // image on a 1080px screen gives 1080*1000/750 = 1440px. With zero width the view
            // is hidden.
            if(data.getTagImage().w != 0) {
                int height =  ScreenTools.instance(mCtx).getScreenWidth() *
                        data.getTagImage().h/data.getTagImage().w;
                mImage.getLayoutParams().height = height;
                // The image is bound only in this branch, so an image with zero width is never
                // given its data.
                mImage.setData(data.getTagImage());
            } else {
                mImage.setVisibility(GONE);
            }
        }
    }
}

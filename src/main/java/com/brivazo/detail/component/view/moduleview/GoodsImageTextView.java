/*
 * Product description block. The layout is inflated once in init, and the child views are looked
 * up there and kept in fields. setData then shows or hides the description row, key line,
 * sub-description and image, each according to whether its field in DetailCommonData is empty.
 * When an image is shown, its top margin depends on which text parts ended up visible. Its height
 * is derived from the screen width and the image parameters.
 */
package com.brivazo.detail.component.view.moduleview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.view.TagModuleView;
import com.brivazo.detail.coreapi.data.DetailCommonData;

/**
 * Detail页 产品介绍描述view
 */
public class GoodsImageTextView extends LinearLayout {

    private Context mCtx;
    private TagModuleView tagView;
    private TextView keyView;
    private TextView subDescView;
    private LinearLayout mDescLy;
    private TextView titleView;

    public GoodsImageTextView(Context context) {
        super(context);
        init(context);
    }

    public GoodsImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        mCtx = ctx;
        inflate(mCtx, R.layout.detail_goods_image_text_view, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffff"));

        mDescLy = (LinearLayout) findViewById(R.id.desc_ly);
        titleView = (TextView) findViewById(R.id.desc);
        keyView = (TextView) findViewById(R.id.key);
        subDescView = (TextView) findViewById(R.id.subDesc);
        tagView = (TagModuleView) findViewById(R.id.image);

    }

    /**
     * data must be non-null. TextUtils.isEmpty treats null and "" alike, so either value hides the
     * matching view.
     */
    public void setData(DetailCommonData data) {
        if (TextUtils.isEmpty(data.mDesc)) {
            mDescLy.setVisibility(View.GONE);
        } else {
            mDescLy.setVisibility(View.VISIBLE);
            titleView.setText(data.mDesc);
        }

        if (TextUtils.isEmpty(data.mKey)) {
            keyView.setVisibility(View.GONE);
        } else {
            keyView.setVisibility(View.VISIBLE);
            keyView.setText(data.mKey);
        }

        if (TextUtils.isEmpty(data.mSubDesc)) {
            subDescView.setVisibility(View.GONE);
        } else {
            subDescView.setVisibility(View.VISIBLE);
            subDescView.setText(data.mSubDesc);
        }

        // This block runs after the key and description visibility has been set, and its margin
        // choice reads that visibility. Moving it earlier would make it test state left over from
        // the previous bind.
        if (TextUtils.isEmpty(data.mImage)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
             /*宝贝详情等比例图片*/
            if(keyView.getVisibility() == View.GONE && mDescLy.getVisibility() == View.VISIBLE) {
                ((LayoutParams)tagView.getLayoutParams()).topMargin = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(20);
            }else {
                ((LayoutParams)tagView.getLayoutParams()).topMargin = 0;
            }


            int scaleImageWidth = ScreenTools.getInstance().getScreenWidth();
            WebImageView.ImageParams imageParams = WebImageView.getUrlMatchWidthResult(mCtx, data.mImage, scaleImageWidth);
            // When the reported height is not positive, the image view stays visible but keeps its
            // previous height and image.
            if (imageParams.getHeight() > 0) {
                // Example: a 1080px screen with params reporting width 750 and height 500 gives
                // 1080 * 750 / 500 = 1620px. The multiplication happens before the integer
                // division.
                int scaleImageHeight = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() * imageParams.getWidth() / imageParams.getHeight();
                tagView.getLayoutParams().height = scaleImageHeight;
                tagView.setData(data.mImage);
            }
        }
    }
}

/*
 * Draws a product image scaled to the screen width, with a dot and a label popup for each tag
 * placed at the tag's fractional x and y. setData inflates the content once; setupViews then
 * re-finds the views and makes one dot per tag, and initViews sizes the image, clears the
 * container and adds each dot with its TagLabelDialog. The popup goes below dots in the upper half
 * and above dots in the lower half. It is centered on its dot unless that would cross a 2% screen
 * margin; then it is pinned to that edge and its pointer shifted. setupViews must run before
 * initViews, which indexes the dot list by tag.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.DetailImageData;

import java.util.ArrayList;
import java.util.List;

public class DetailTagModuleView extends RelativeLayout {
    private WebImageView mBgIv;
    private RelativeLayout mTagContainer;

    private List<ImageView> dotList;
    private List<DetailImageData.Tag> mTags;
    private DetailImageData.DetailTagImage mData;

    public static final float MAX_WIDTH_RATIO = 0.6f;
    /**
     * Popup height cap, as a share of the scaled image height.
     */
    public static final float MAX_HEIGHT_RATIO = 0.4f;
    /**
     * Gap kept from either screen edge, as a share of screen width; 21.6px on a 1080px screen.
     */
    public static final float EDGE_MARGIN = 0.02f;

    private View mContentView;

    public DetailTagModuleView(Context context) {
        super(context);
    }

    public DetailTagModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailTagModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(final DetailImageData.DetailTagImage moduleData) {
        mData = moduleData;
        mTags = mData.getTags();

        // Inflates the content only on the first call; later calls reuse it.
        if (mContentView == null) {
            mContentView = LayoutInflater.from(getContext()).inflate(
                    R.layout.detail_tag_module_ly, null, false);
            addView(mContentView);
        }

        // 获取View
        setupViews();
        // 设置值
        initViews();

    }

    private void setupViews() {
        mBgIv = (WebImageView) mContentView.findViewById(R.id.tag_bg);
        mBgIv.setDefaultResId(R.drawable.detail_default_item_bg_large);

        mTagContainer = (RelativeLayout) mContentView
                .findViewById(R.id.tag_container);

        dotList = new ArrayList<>();
        for (int i = 0; i < mTags.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageDrawable(getResources().getDrawable(
                    R.drawable.detail_tag_dot));
            dotList.add(dot);
        }
    }

    private void initViews() {
        mBgIv.setImageUrl(mData.getImg());
        final int screenWidth = ScreenTools.instance(getContext()).getScreenWidth();
        // Scales the source height to the screen width, multiplying before dividing to keep
        // integer precision; e.g. a 750x1000 image on a 1080px screen gives 1000 * 1080 / 750 =
        // 1440px.
        final int picHeight = mData.h * screenWidth / mData.w;
        mBgIv.getLayoutParams().width = screenWidth;
        mBgIv.getLayoutParams().height = picHeight;
        // Removes dots and popups left from an earlier setData call before adding new ones.
        if (mTagContainer.getChildCount() > 0) {
            mTagContainer.removeAllViews();
        }

        ImageView dot;
        DetailImageData.Tag tag;

        for (int i = 0; i < mTags.size(); i++) {
            tag = mTags.get(i);
            dot = dotList.get(i);
            dot.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int dotWidth = dot.getMeasuredWidth();
            RelativeLayout.LayoutParams dotLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The margins put the dot's center on the tag point. The width is used for both axes,
            // so the dot drawable is treated as square.
            int marginLeft = Math.round(screenWidth * tag.x - dotWidth / 2f);
            int marginTop = Math.round(picHeight * tag.y - dotWidth / 2f);
            dotLp.setMargins(marginLeft, marginTop, 0, 0);
            dot.setLayoutParams(dotLp);
            mTagContainer.addView(dot);

            // 设置浮层
            TagLabelDialog dialog;
            // Upper-half tags get a popup built with mode 1, which getMrTop places below the dot;
            // lower-half tags get mode 2 and are placed above it.
            if (tag.y < 0.5) { // 上半部分
                dialog = new TagLabelDialog(getContext(),
                        1, tag.getDesc());
            } else { // 下半部分
                dialog = new TagLabelDialog(getContext(),
                        2, tag.getDesc());
            }
            int dialogHeight = dialog.getDialogHeight();
            int maxHeight = Math.round(picHeight * MAX_HEIGHT_RATIO);
            int lpWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
            int lpHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Caps the popup height at 40% of the image; e.g. a 1440px image allows 576px.
            if (dialogHeight > maxHeight) {
                lpHeight = maxHeight;
            }
            RelativeLayout.LayoutParams dialogLp = new RelativeLayout.LayoutParams(
                    lpWidth, lpHeight);

            int realWidth = dialog.getDialogWidth();
            int realHeight;
            if (lpHeight == RelativeLayout.LayoutParams.WRAP_CONTENT) {
                realHeight = dialogHeight;
            } else {
                realHeight = maxHeight;
            }

            // 解决浮层显示
            // 通过判断dot的x轴坐标范围和dialog宽度判断是否能居中
            if (tag.x < 0.5) {
                // Centers the popup only if half its width plus the edge margin fits left of the
                // dot; e.g. screen 1080, tag.x 0.1 (108px), width 300: 150 + 21.6 > 108, so the
                // popup is pinned.
                if ((realWidth / 2) + screenWidth * EDGE_MARGIN <= tag.x
                        * screenWidth) {
                    // 可以居中
                    dialog.setAnglePosition(0.5f);
                    int mrLeft = Math.round(screenWidth * tag.x - realWidth / 2f);
                    int mrTop = getMrTop(tag, realHeight, dotWidth,
                            dialog.getAngleHeight());
                    dialogLp.setMargins(mrLeft, mrTop, 0, 0);
                } else {
                    // 左贴边居中
                    float leftDis = tag.x * screenWidth;
                    // Pointer position as a fraction of popup width, measured from the pinned left
                    // edge: (108 - 21.6) / 300 = 0.288 for the example above.
                    float ratio = (leftDis - screenWidth * EDGE_MARGIN)
                            / realWidth;
                    dialog.setAnglePosition(ratio);
                    int mrLeft = Math.round(screenWidth * EDGE_MARGIN);
                    int mrTop = getMrTop(tag, realHeight, dotWidth,
                            dialog.getAngleHeight());
                    dialogLp.setMargins(mrLeft, mrTop, 0, 0);
                }
            } else {
                // The same check, mirrored against the space right of the dot.
                if ((realWidth / 2) + screenWidth * EDGE_MARGIN <= (1 - tag.x)
                        * screenWidth) {
                    // 可以居中
                    dialog.setAnglePosition(0.5f);
                    int mrLeft = Math.round(screenWidth * tag.x - realWidth / 2f);
                    int mrTop = getMrTop(tag, realHeight, dotWidth,
                            dialog.getAngleHeight());
                    dialogLp.setMargins(mrLeft, mrTop, 0, 0);
                } else {
                    // 右贴边居中
                    float leftDis = tag.x * screenWidth;
                    // A right-pinned popup starts at 98% of the screen minus its width; e.g. tag.x
                    // 0.9 (972px), width 300: the left edge is 758.4 and the pointer sits at (972
                    // - 758.4) / 300 = 0.712.
                    float ratio = (leftDis - (screenWidth * (1 - EDGE_MARGIN) - realWidth))
                            / realWidth;
                    dialog.setAnglePosition(ratio);
                    int mrLeft = Math.round(screenWidth - realWidth - screenWidth
                            * EDGE_MARGIN);
                    int mrTop = getMrTop(tag, realHeight, dotWidth,
                            dialog.getAngleHeight());
                    dialogLp.setMargins(mrLeft, mrTop, 0, 0);
                }
            }
            mTagContainer.addView(dialog, dialogLp);

            final String url = tag.getJumpUrl();
            // Popups without a jump url get no click listener.
            if (!TextUtils.isEmpty(url)) {
                dialog.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MG2Uri.toUriAct(getContext(), url);
                    }
                });
            }

        }

    }

    /**
     * Recomputes the image height with the same formula as initViews. For upper-half tags the
     * popup top sits half a dot below the tag point. For lower-half tags its bottom sits half a
     * dot plus the pointer height above it; e.g. picHeight 1440, y 0.75, height 200, dot 30,
     * pointer 20 gives 1080 - 200 - 15 - 20 = 845.
     */
    private int getMrTop(DetailImageData.Tag tag, int realHeight,
            int dotHeight, int angleHeight) {
        int screenWidth = ScreenTools.instance(getContext())
                .getScreenWidth();
        int picHeight = mData.h * screenWidth / mData.w;
        int mrTop;
        if (tag.y < 0.5) {
            mrTop = Math.round(picHeight * tag.y + dotHeight / 2f);
        } else {
            mrTop = Math.round(picHeight * tag.y - realHeight
                    - dotHeight / 2f - angleHeight);
        }
        return mrTop;
    }
}

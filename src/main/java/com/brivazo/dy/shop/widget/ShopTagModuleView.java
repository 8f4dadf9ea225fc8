/*
 * Shows a full-width module image with tappable tag markers laid over it. setData inflates the
 * content only once; setupViews then makes one icon per tag. initViews sizes the image to the
 * screen width at the data's w:h ratio and places each icon at the tag's fractional x and y. It
 * adds a TagLabelDialog bubble below or above each icon. A bubble is centred on its icon when it
 * fits inside the edge margins. Otherwise it is pinned to the margin and its arrow is shifted to
 * keep pointing at the icon. Labels with a jump URL get a listener that opens it.
 */
package com.brivazo.dy.shop.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.shop.R;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.Tag;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

public class ShopTagModuleView extends RelativeLayout {
    /**
     * Package-private so the click listener can open URLs with this context.
     */
    Context mCtx;
    private View mContentView; // inflate的view
    private WebImageView imageView; // 背景图片
    private RelativeLayout tagContainer; // 展现tag leveled 的容器
    /**
     * One marker icon per tag, in the same order as tags; rebuilt on every setData.
     */
    private List<ImageView> tagImageViews;

    /**
     * Maximum label text width as a share of the screen width; TagLabelDialog applies it to its
     * text.
     */
    public static final float TEXT_MAX_WIDTH_RATIO = 0.6f;
    public static final float EDGE_MARGIN_RATIO = 0.02f; // label边缘距容器边缘距离的宽度比率
    public static final float LABEL_HEIGHT_RATIO = 0.4f; // 图片高度的最大比例

    private Resources resources;
    private ShopCommonModuleData moduleData;
    private List<Tag> tags;

    public ShopTagModuleView(Context context) {
        super(context);
        // Never taken; keeps a reference to the hotpatch BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.mCtx = context;
    }

    /**
     * Can be called again to reuse the view: the layout is inflated only the first time, but icons
     * and labels are rebuilt from the new data on each call. moduleData and its tag list must be
     * non-null.
     */
    public void setData(ShopCommonModuleData moduleData) {
        this.moduleData = moduleData;
        this.tags = moduleData.getTags();
        if (mContentView == null) {
            resources = mCtx.getResources();
            mContentView = LayoutInflater.from(mCtx).inflate(
                    R.layout.mgjshop_view_common_module, null, false);
            this.addView(mContentView);
        }
        setupViews();
        initViews();
    }

    private void setupViews() {
        imageView = (WebImageView) mContentView
                .findViewById(R.id.common_module_image);
        tagContainer = (RelativeLayout) mContentView
                .findViewById(R.id.common_module_tag_container);
        tagImageViews = new ArrayList<ImageView>();

        for (int i = 0; i < tags.size(); i++) {
            ImageView iconView = new ImageView(mCtx);
            iconView.setImageDrawable(resources
                    .getDrawable(R.drawable.mgjshop_shop_icon_common_module));
            tagImageViews.add(iconView);
        }
    }

    private void initViews() {
        imageView.setImageUrl(moduleData.getImg());
        int screenWidth = ScreenTools.getInstanceWithContext(getContext())
                .getScreenWidth();
        // Integer arithmetic in this order keeps the ratio: h 300 and w 750 on a 1080px screen
        // give 300 * 1080 / 750 = 432. A w of 0 throws ArithmeticException.
        int labelContainerHeight = moduleData.h * screenWidth
                / moduleData.w;

        imageView.getLayoutParams().width = screenWidth;
        imageView.getLayoutParams().height = labelContainerHeight;

        // Clears the icons and labels from a previous setData so markers are not duplicated.
        tagContainer.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            ImageView iconView = tagImageViews.get(i);

            // Measured unconstrained to get its intrinsic width. That width is used for both the
            // horizontal and the vertical centring offset, so the icon is treated as square.
            iconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int iconWidth = iconView.getMeasuredWidth();
            // 添加tag的icon
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Centres the icon on the tag point: a 1080px screen, x 0.3 and a 40px icon give a
            // left margin of round(324 - 20) = 304.
            layoutParams.setMargins(
                    Math.round(screenWidth * tag.x
                            - (float) iconWidth / 2),
                    Math.round(labelContainerHeight * tag.y
                            - (float) iconWidth / 2), 0, 0);
            iconView.setLayoutParams(layoutParams);
            tagContainer.addView(iconView);

            // 添加文字浮层
            int type = tag.y < 0.5 ? TagLabelDialog.TYPE_LEFT
                    : TagLabelDialog.TYPE_RIGHT;
            // Uses the same y < 0.5 split as computeLabelTop: upper-half tags get a TYPE_LEFT
            // label placed below the icon, the others a TYPE_RIGHT label placed above it.
            TagLabelDialog labelDialog = new TagLabelDialog(mCtx, type,
                    tag.getDesc());
            int labelHeight = labelDialog.getLabelHeight();
            // Caps the label at 40% of the image height, e.g. round(432 * 0.4) = 173px.
            int maxLabelHeight = Math.round(labelContainerHeight
                    * LABEL_HEIGHT_RATIO);

            // Labels taller than the allowed share of the image get a fixed height.
            int layoutHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
            if (labelHeight > maxLabelHeight) {
                layoutHeight = labelDialog.getArrowHeight() + maxLabelHeight;
            }

            layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, layoutHeight);
            int labelWidth = labelDialog.getLabelWidth();
            // When the height was capped, positioning uses the capped text height, so the top
            // margin matches what is actually laid out.
            if (layoutHeight != RelativeLayout.LayoutParams.WRAP_CONTENT) {
                labelHeight = maxLabelHeight;
            }
            // For a left-half tag, half the label plus the edge margin must fit between the left
            // screen edge and the tag point. Example: a 300px label on 1080px needs 150 + 21.6 =
            // 171.6px.
            if (tag.x < 0.5) {
                if (labelWidth / 2 + screenWidth * EDGE_MARGIN_RATIO <= tag.x
                        * screenWidth) {
                    // 居中
                    labelDialog.setAnglePosition(0.5f);
                    layoutParams.setMargins(
                            Math.round(screenWidth * tag.x
                                    - (float) labelWidth / 2), computeLabelTop(
                                    tag, labelHeight, iconWidth,
                                    labelDialog.getArrowHeight()), 0, 0);

                } else {
                    // 靠边，箭头偏移
                    float angleOffset = tag.x * screenWidth
                            - screenWidth
                            * EDGE_MARGIN_RATIO;
                    labelDialog
                            .setAnglePosition(angleOffset / labelWidth);
                    layoutParams.setMargins(Math.round(screenWidth
                            * EDGE_MARGIN_RATIO),
                            computeLabelTop(tag, labelHeight, iconWidth,
                                    labelDialog.getArrowHeight()), 0, 0);
                }
            } else {
                // The same room check, measured towards the right screen edge.
                if (labelWidth / 2 + screenWidth * EDGE_MARGIN_RATIO <= (1 - tag.x)
                        * screenWidth) {
                    // 居中
                    labelDialog.setAnglePosition(0.5f);
                    layoutParams.setMargins(
                            Math.round(screenWidth * tag.x
                                    - (float) labelWidth / 2), computeLabelTop(
                                    tag, labelHeight, iconWidth,
                                    labelDialog.getArrowHeight()), 0, 0);
                } else {
                    // 靠边，箭头偏移
                    float angleOffset = tag.x
                            * screenWidth
                            - (screenWidth * (1 - EDGE_MARGIN_RATIO) - labelWidth);
                    labelDialog
                            .setAnglePosition(angleOffset / labelWidth);
                    layoutParams.setMargins(Math.round(screenWidth - labelWidth
                            - screenWidth * EDGE_MARGIN_RATIO),
                            computeLabelTop(tag, labelHeight, iconWidth,
                                    labelDialog.getArrowHeight()), 0, 0);
                }
            }
            tagContainer.addView(labelDialog, layoutParams);

            // Labels whose URL is null or empty get no click listener.
            final String jumpUrl = tag.getJumpUrl();
            if (!TextUtils.isEmpty(jumpUrl)) {
                labelDialog.setOnClickListener(new ShopTagModuleView$1(this, jumpUrl));
            }

        }

    }

    // Top margin of a label: below the icon for tags in the upper half, above it otherwise.
    private int computeLabelTop(Tag tag, int labelHeight, int iconWidth,
                                int arrowHeight) {
        // Repeats the container-height formula from initViews, so the two must stay the same for
        // labels to line up with the image.
        int labelContainerHeight = ScreenTools.getInstanceWithContext(getContext()).getScreenWidth() * moduleData.h / moduleData.w;
        if (tag.y < 0.5) {
            // Lower placement starts right at the icon's bottom edge.
            return Math.round(labelContainerHeight * tag.y
                    + (float) iconWidth / 2);
        } else {
            // Upper placement subtracts the label height, half the icon and the arrow height, so
            // the label plus arrow end at the icon's top. Example: height 432, y 0.8, label 60,
            // icon 40, arrow 10 gives round(345.6 - 60 - 20 - 10) = 256.
            return Math.round(labelContainerHeight * tag.y
                    - labelHeight - (float) iconWidth / 2 - arrowHeight);
        }
    }
}

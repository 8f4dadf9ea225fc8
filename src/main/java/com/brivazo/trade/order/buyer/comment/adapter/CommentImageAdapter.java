/*
 * Backs a span-variable grid of comment photos in which the last position is always an add-photo
 * button rather than an image. getView sizes image cells to fit four columns across the screen.
 * Each cell's action icon reports its position and URL to the registered ImageActionListener.
 * appendImages inserts new URLs just before the last slot, so the list's last entry is never shown
 * as an image and acts as the button's place.
 */
package com.brivazo.trade.order.buyer.comment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.gridview.draggridview.SpanVariableGridView;

import java.util.List;

public class CommentImageAdapter extends ArrayAdapter<String> implements SpanVariableGridView.OnDropListener {

    private LayoutInflater inflater;
    private int MAX_IMAGE_SIZE;
    private int spanWeight = 0;
    private final int maxColumns = 4;

    /**
     * These dip values feed computeImageSize and cell sizing: the margin on each screen side, the
     * gap between the four columns, and the padding added around each image.
     */
    public static final int SIDE_MARGIN = 14;
    public static final int GRID_GAP = 15;
    public static final int ITEM_PADDING = 6;

    public void setSpanWeight(int spanWeight) {
        this.spanWeight = spanWeight;
    }

    private Context mContext;

    public CommentImageAdapter(Context cxt, List<String> data, int maxImg) {
        super(cxt, R.layout.tradebuyer_add_additional_comment_image_item, data);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mContext = cxt;
        inflater = LayoutInflater.from(mContext);
        MAX_IMAGE_SIZE = maxImg;
    }

    @Override
    public View getView(int pos, View convert, ViewGroup p) {
        // The add button is inflated fresh on every call and ignores convert. Because the button
        // view carries no tag, a recycled button is never reused as an image cell.
        if (pos == getCount() - 1) {
            convert = createAddButton();
        } else {
            ViewHolder holder;
            // A view without a holder tag, such as a recycled add button, cannot serve as an image
            // cell, so a new item is inflated.
            if (convert == null || convert.getTag() == null) {
                convert = inflater.inflate(R.layout.tradebuyer_add_additional_comment_image_item, null);
                holder = new ViewHolder();
                holder.mImage = (WebImageView) convert.findViewById(R.id.comment_img_view);
                holder.actionView = (ImageView) convert.findViewById(R.id.appended_comment_img_action);
                convert.setTag(holder);
                // The delete control is hidden in this grid; only the action icon is offered.
                convert.findViewById(R.id.comment_img_delete).setVisibility(View.GONE);
            } else {
                holder = (ViewHolder) convert.getTag();
            }

            holder.actionView.setClickable(true);
            holder.actionView.setVisibility(View.VISIBLE);
            // A new listener is created on each bind and carries the current position, so a
            // recycled cell never reports its old index.
            holder.actionView.setOnClickListener(new ImageClickListener(this, pos));

            holder.mImage.setClickable(true);
            String url = getItem(pos);

            int imgSize = computeImageSize();
            final ScreenTools screenTools = ScreenTools.getInstanceWithContext(mContext);
            int p2 = screenTools.dipToPxInt(ITEM_PADDING);
            // The cell is one padding larger than the image. At 3x density that is 215 + 18 = 233
            // px square.
            SpanVariableGridView.LayoutParams params = new SpanVariableGridView.LayoutParams(
                    new ViewGroup.LayoutParams(
                            imgSize + p2,
                            imgSize + p2
                    )
            );
            params.span = 1;
            convert.setLayoutParams(params);

            // An empty URL leaves the image view unchanged, so a recycled cell may still show its
            // previous picture.
            if (!TextUtils.isEmpty(url)) {
                holder.mImage.getLayoutParams().height = imgSize;
                holder.mImage.getLayoutParams().width = imgSize;
                holder.mImage.setImagePath(url, imgSize, imgSize);
                holder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        return convert;
    }

    /**
     * Splits the screen width into four equal columns after removing both side margins and the
     * three gaps. For example, a 1080 px screen at 3x density gives (1080 - 84 - 135) / 4 = 215
     * px, with integer division dropping the remainder.
     */
    private int computeImageSize() {
        final ScreenTools screenTools = ScreenTools.getInstanceWithContext(mContext);
        int gap = screenTools.dipToPxInt(GRID_GAP);
        int margin = screenTools.dipToPxInt(SIDE_MARGIN);
        return (screenTools.getScreenWidth() - margin * 2 - gap * 3) / 4;
    }

    /**
     * Builds the add button cell at the same square size as image cells. Padding of p on the left
     * and top only insets the button within that square.
     */
    private View createAddButton() {
        View v = inflater.inflate(R.layout.comment_camera_add_button, null);
        View addView = v.findViewById(R.id.comment_cam_add_btn);
        addView.setOnClickListener(new AddPhotoClickListener(this));
        SpanVariableGridView.LayoutParams params = new SpanVariableGridView.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int size = computeImageSize();
        int p = ScreenTools.getInstanceWithContext(mContext).dipToPxInt(ITEM_PADDING);
        params.width = size + p;
        params.height = size + p;
        addView.getLayoutParams().width = size + p;
        addView.getLayoutParams().height = size + p;
        addView.setPadding(p, p, 0, 0);
        v.setLayoutParams(params);
        return v;
    }

    @Override
    public void onDrop(View dropView, int dropPosition, int point, int fromPosition) {

    }

    public interface ImageActionListener {
        void onAddClick();
        void onItemClick(int position, String url);
    }

    /**
     * This may be null. Both click listeners read it at tap time rather than when they are
     * created.
     */
    ImageActionListener listener;

    public void setActionListener(ImageActionListener l) {
        listener = l;
    }

    /**
     * Each URL goes at getCount()-1, which moves forward as items are added, so the batch keeps
     * its order and the add slot stays last. For example, [a, +] with [b, c] becomes [a, b, +] and
     * then [a, b, c, +]. Null or empty input does nothing.
     */
    public void appendImages(List<String> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                insert(data.get(i), getCount() - 1);
            }
        }
    }

    /**
     * Caches an image cell's views and is stored as the cell's tag. getView uses the presence of
     * this tag to tell image cells from the add button.
     */
    private static class ViewHolder {
        WebImageView mImage;
        ImageView actionView;

        private ViewHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }
}

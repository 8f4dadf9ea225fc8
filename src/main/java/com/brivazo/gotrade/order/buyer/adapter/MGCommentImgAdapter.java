/*
 * Grid adapter for the comment image picker, where each item is a local image path and the last
 * item only stands in for the "add" button. getView shows the last position as the add button and
 * every other position as a square thumbnail with a delete badge. Both kinds of cell are sized
 * from the screen width so that four fit in a row. Taps go to IImageHandlerListener; the adapter
 * never removes items itself. addItems keeps the add button last by inserting before it.
 */
package com.brivazo.gotrade.order.buyer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.gotrade.R;
import com.brivazo.uikit.gridview.draggridview.SpanVariableGridView;

import java.util.List;

/**
 * 
 * 图片上传的适配器 add/delete/setTag
 * 
 */
public class MGCommentImgAdapter extends ArrayAdapter<String> implements SpanVariableGridView.CalculateChildrenPosition {

    private final int COLUMS = 4;

    /** 图片的分割线 */
    public static final int ITEMMARGIN = 15;

    private int MAX_IMAGE_SIZE;

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private int mTipsId = 0;
    /**
     * These dp values are converted through dip2px; PADDING_DIVIDERW is the margin at each side of
     * the grid and DELETE_BTN_PADDING is the extra room added to every cell.
     */
    public static final int PADDING_DIVIDERW = 14;
    public static final int DELETE_BTN_PADDING = 6;

    private IImageHandlerListener mImageHandlerListener;

    public void setTipsId(int tipsId) {
        mTipsId = tipsId;
    }

    public MGCommentImgAdapter(Context context, List<String> items, int max_img) {
        super(context, R.layout.gotrade_publish_image_view, items);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        MAX_IMAGE_SIZE = max_img;
    }

    public void setImageHandlerListener(IImageHandlerListener imageHandlerListener) {
        mImageHandlerListener = imageHandlerListener;
    }

    @Override
    public void onCalculatePosition(View view, int position, int row, int column) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        View inConvertView = convertView;

        // The last position is always the add button, whatever string sits there.
        if (position == getCount() - 1) {
            inConvertView = getAddView();

        } else {
            // The add view carries no tag, so a null convertView or a recycled add view both lead
            // to a fresh thumbnail inflate.
            if (inConvertView == null || inConvertView.getTag() == null) {
                inConvertView = mLayoutInflater.inflate(R.layout.gotrade_publish_image_view, null);
                holder = new ItemViewHolder();
                holder.mImage = (WebImageView) inConvertView.findViewById(R.id.image);
                holder.mDeleteBtn = (ImageView) inConvertView.findViewById(R.id.dele_icon);
                inConvertView.setTag(holder);
                // edit btn
                View editIcon = inConvertView.findViewById(R.id.edit_icon);
                editIcon.setVisibility(View.GONE);

            } else {
                holder = (ItemViewHolder) inConvertView.getTag();
            }
            holder.mDeleteBtn.setClickable(true);
            holder.mDeleteBtn.setVisibility(View.VISIBLE);
            // Reports the position and path; removing the item and refreshing the grid is up to
            // the listener.
            holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageHandlerListener != null) {
                        mImageHandlerListener.onImageDelete(position, getItem(position));
                    }
                }
            });

            holder.mImage.setClickable(true);
            String itemPath = getItem(position);

            int imgLength = getImgLength();
            ScreenTools screenTools = ScreenTools.instance(mContext);
            // The cell is dip(6) larger than the image on each axis; with 233px images at density
            // 2 the cell is 245px.
            SpanVariableGridView.LayoutParams layoutParams = new SpanVariableGridView.LayoutParams(new ViewGroup.LayoutParams(imgLength
                    + screenTools.dip2px(DELETE_BTN_PADDING), imgLength + screenTools.dip2px(DELETE_BTN_PADDING)));
            layoutParams.span =1;
            inConvertView.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(itemPath)) {
                holder.mImage.getLayoutParams().height = imgLength;
                holder.mImage.getLayoutParams().width = imgLength;

                holder.mImage.setImagePath(itemPath, imgLength, imgLength);
                holder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        return inConvertView;
    }

    /**
     * 得到添加图片的View
     */
    private View getAddView() {
        // A new add view is inflated on every call and never reused.
        View add_view = mLayoutInflater.inflate(R.layout.gotrade_comment_add_btn, null);
        View addBtn = add_view.findViewById(R.id.image_add);

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mImageHandlerListener != null) {
                    mImageHandlerListener.addImage();
                }
            }
        });

        SpanVariableGridView.LayoutParams layoutParams = new SpanVariableGridView.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        int imgLength = getImgLength();
        final int paddingDelete = ScreenTools.instance(mContext).dip2px(DELETE_BTN_PADDING);

        // The add cell gets the same outer size as the image cells, so the grid stays even.
        layoutParams.width = imgLength + paddingDelete;
        layoutParams.height = imgLength + paddingDelete;

        addBtn.getLayoutParams().width = imgLength + paddingDelete;
        addBtn.getLayoutParams().height = imgLength + paddingDelete;

        // Shifts the button down and right by the same dip(6) that image cells add to their size.
        addBtn.setPadding(paddingDelete, paddingDelete, 0, 0);

        add_view.setLayoutParams(layoutParams);

        return add_view;
    }

    /**
     * Divides the screen width, minus two side margins and three gaps, by four. On a 1080px screen
     * at density 2: (1080 - 2*28 - 3*30) / 4 = 934 / 4 = 233 with integer division.
     */
    private int getImgLength() {
        ScreenTools screenTools = ScreenTools.instance(mContext);
        int dividerW = screenTools.dip2px(ITEMMARGIN);
        int defaultPadding = screenTools.dip2px(PADDING_DIVIDERW);
        int picLen = (screenTools.getScreenWidth() - defaultPadding * 2 - dividerW * 3) / 4;

        return picLen;
    }

    /**
     * Each path goes just before the add entry, keeping input order: [x, ADD] plus [a, b] gives
     * [x, a, b, ADD]. The adapter must already hold the add entry; if it is empty the insert index
     * is -1.
     */
    public void addItems(List<String> items) {
        if (items != null && items.size() > 0) {
            for (int index = 0; index < items.size(); index++) {
                insert(items.get(index), getCount() - 1);
            }
        }
    }

    /**
     * Both callbacks are invoked only from getView's click handlers.
     */
    public interface IImageHandlerListener {
        void addImage();

        void onImageDelete(int position, String itemData);
    }

    private static class ItemViewHolder {
        WebImageView mImage;
        ImageView mDeleteBtn;
    }

}

/*
 * Shows a picture scaled to fill the view (CENTER_CROP) with TagOuter tags added as direct
 * children above it. It also keeps a Stage.StageData holding the picture path and the tag list.
 * build resets that data, loads the image through ImageLoader, and in the callback sizes the image
 * rect and adds the tags. A callback whose data has since been replaced by a later build is
 * ignored. addTags and detachTagFromStage keep the data's tag list in step with the views and
 * report ADD and DELETE to the edit listener, while saveStage rebuilds the list from the
 * LightlyTag children. Clicks and long clicks go through this view to whichever listeners were set
 * before the tags were added.
 */
package com.brivazo.base.view.stage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixronex.image.ImageLoader;
import com.brivazo.transformer.view.listener.SpiritListener;
import com.brivazo.transformersdk.LightlyTag;
import com.brivazo.transformersdk.Stage;
import com.brivazo.transformersdk.data.LightlyTagData;
import com.brivazo.transformersdk.util.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class StageOuter extends FrameLayout implements View.OnClickListener,
        View.OnLongClickListener {
    public interface OnTagLongClickListener {
        public void onTagLongClick(TagOuter tag);
    }

    protected ImageView mInternalImageView;
    // the editTag boundary
    protected Rect mBoundary;
    /**
     * Full size of the scaled image with its origin at 0,0. With CENTER_CROP it can be larger than
     * the view.
     */
    protected Rect mRealBoundary;

    /**
     * Besides describing the stage, this object's identity lets build tell a current load from a
     * stale one.
     */
    protected Stage.StageData mStageData;

    protected SpiritListener mOnTagClickListener;
    protected OnTagLongClickListener mOnTagLongClickListener;
    private Stage.SpiritEditListener mOnTagEditListener;
    /**
     * Passed to each TagOuter when it is attached. Changing it later does not affect tags already
     * on the stage.
     */
    protected boolean mEditable = false;

    public StageOuter(Context context) {
        this(context, null);
    }

    public StageOuter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StageOuter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Lets tags near the edge draw outside this view's bounds.
        setClipChildren(false);
        mInternalImageView = new ImageView(getContext());
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        mInternalImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mInternalImageView.setLayoutParams(lp);
        addView(mInternalImageView);
        mStageData = new Stage.StageData();
    }

    public void editable(boolean enable) {
        mEditable = enable;
    }

    /**
     * Stage data is reset at once with an empty tag list. Tags are added only after the image
     * loads. A failed load leaves no tags and clears the old bitmap.
     */
    public void build(Rect boundary, String picPath, final List<LightlyTagData> tagDatas) {
        mStageData = new Stage.StageData();
        mStageData.original = picPath;
        mStageData.mixedWithoutTags = picPath;
        mStageData.mixedWhole = picPath;
        mStageData.setLightlyTags(new ArrayList<LightlyTagData>(1));
        mBoundary = new Rect(boundary);
        // Captured for the callbacks. If build is called for picture A and then for picture B, A's
        // callback finds that mStageData is B's object and returns without changing anything.
        final Stage.StageData stageData = mStageData;
        ImageLoader.load(getContext(), picPath, new ImageLoader.LoadCallback() {
            @Override public void onSuccess(final Bitmap bitmap) {
                if (stageData != mStageData) {
                    return;
                }
                // Clearing tags before adding them keeps a repeat build from leaving duplicate tag
                // views.
                removeAllTags();
                mInternalImageView.setImageBitmap(bitmap);

                // Must run before addTags, since the tags are placed using mBoundary and
                // mRealBoundary as this call leaves them.
                calculateRealBoundaryForTag(bitmap);
                addTags(tagDatas);
            }

            @Override public void onFailed() {
                if (stageData != mStageData) {
                    return;
                }
                removeAllTags();
                mInternalImageView.setImageBitmap(null);
            }
        });
    }

    /**
     * only refresh the background
     */
    public void refreshBackground(String path) {
        // Changes all three paths but keeps the tags and boundaries. A failed load leaves the view
        // empty.
        mStageData.original = path;
        mStageData.mixedWithoutTags = path;
        mStageData.mixedWhole = path;
        mInternalImageView.setImageBitmap(null);
        ImageLoader.load(getContext(), path, new ImageLoader.LoadCallback() {
            @Override public void onSuccess(final Bitmap bitmap) {
                mInternalImageView.setImageBitmap(bitmap);
            }

            @Override public void onFailed() {

            }
        });
    }

    /**
     * Example: a view of 1080x1080 and a bitmap of 1000x2000 give h 1.08 and v 0.54. The larger
     * scale, 1.08, covers the view as CENTER_CROP does, giving a real size of 1080x2160. mBoundary
     * then moves down by 540 to 0,540,1080,1620, the visible window inside the real rect. The
     * shift does not add up over builds, because build sets a fresh copy first.
     */
    protected void calculateRealBoundaryForTag(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float hCompression = (float) mBoundary.width() / (float) bitmapWidth;
        float vCompression = (float) mBoundary.height() / (float) bitmapHeight;
        float compression = Math.max(hCompression, vCompression);
        // compression based image coord system
        int realWidth = (int) (bitmapWidth * compression);
        int realHeight = (int) (bitmapHeight * compression);
        mRealBoundary = new Rect(0, 0, realWidth, realHeight);
        int vOffset = (realHeight - mBoundary.height()) / 2;
        mBoundary.top += vOffset;
        mBoundary.bottom += vOffset;
        int hOffset = (realWidth - mBoundary.width()) / 2;
        mBoundary.left += hOffset;
        mBoundary.right += hOffset;
    }

    /**
     * Null entries are skipped. Each other entry gets a new view id written into its data, is
     * appended to the stage list and is reported as ADD, one tag at a time.
     */
    public void addTags(List<LightlyTagData> tagDatas) {
        if (null == tagDatas || 0 == tagDatas.size()) {
            return;
        }

        final List<LightlyTagData> list = tagDatas;
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            LightlyTagData data = list.get(i);
            if (null == data) {
                continue;
            }

            final TagOuter tagOuter = new TagOuter(getContext());
            tagOuter.setId(ViewIds.generateViewId());
            data.id = tagOuter.getId();
            tagOuter.attach(this, data, mBoundary, mRealBoundary, mEditable);
            // setup tag click listeners
            if (null != mOnTagClickListener) {
                tagOuter.setOnClickListener(this);
            } else {
                tagOuter.setOnClickListener(null);
            }
            if (null != mOnTagLongClickListener) {
                tagOuter.setOnLongClickListener(this);
            } else {
                tagOuter.setOnLongClickListener(null);
            }

            // saveStage sets the list to null when the stage has no tags, so the list is created
            // again here.
            if (null == mStageData.getLightlyTags()) {
                mStageData.setLightlyTags(new ArrayList<LightlyTagData>(1));
            }
            mStageData.getLightlyTags().add(data);
            performTagEdit(Stage.SpiritEditListener.Operation.ADD, tagOuter);
        }
    }

    /**
     * The data is removed only if the list holds an equal object, but the view is always removed
     * and DELETE is always reported.
     */
    public void detachTagFromStage(LightlyTag tag) {
        LightlyTagData data = (LightlyTagData) tag.saveData();
        if (null != mStageData.getLightlyTags() && mStageData.getLightlyTags().contains(data)) {
            mStageData.getLightlyTags().remove(data);
        }
        removeView(tag);
        performTagEdit(Stage.SpiritEditListener.Operation.DELETE, tag);
    }

    /**
     * A missing id, or a view that is not a LightlyTag, is ignored.
     */
    public void detachTagFromStage(int id) {
        View view = findViewById(id);
        if (null != view && (view instanceof LightlyTag)) {
            detachTagFromStage((LightlyTag) view);
        }
    }

    /**
     * Removes only TagOuter children. It does not update the stage data's tag list and reports no
     * DELETE.
     */
    public void removeAllTags() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagOuter) {
                removeView(child);
                i--;
            }
        }
    }

    protected void performTagEdit(Stage.SpiritEditListener.Operation operation, LightlyTag tagInner) {
        if (null != mOnTagEditListener) {
            mOnTagEditListener.onSpiritOperation(operation, tagInner);
        }
    }

    /**
     * Rebuilds the tag list from the LightlyTag children in child order, or sets it to null if
     * there are none. It returns the same object this view keeps.
     */
    public Stage.StageData saveStage() {
        List<LightlyTagData> list = null;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!(child instanceof LightlyTag)) {
                continue;
            }

            if (null == list) {
                list = new ArrayList<LightlyTagData>();
            }
            list.add((LightlyTagData) ((LightlyTag) child).saveData());
        }
        mStageData.setLightlyTags(list);
        return mStageData;
    }

    public void setOnTagClickListener(SpiritListener onSelectTagListener) {
        mOnTagClickListener = onSelectTagListener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener onTagLongClickListener) {
        mOnTagLongClickListener = onTagLongClickListener;
    }

    public void setOnTagEditListener(Stage.SpiritEditListener onTagEditListener) {
        mOnTagEditListener = onTagEditListener;
    }

    @Override public void onClick(View view) {
        if (view instanceof TagOuter) {
            TagOuter spirit = (TagOuter) view;
            if (null != mOnTagClickListener) {
                mOnTagClickListener.onSpiritSelected(spirit);
            }
        }
    }

    /**
     * Returns false, so the long press is not reported as consumed.
     */
    @Override public boolean onLongClick(View view) {
        if (view instanceof TagOuter) {
            TagOuter spirit = (TagOuter) view;
            if (null != mOnTagLongClickListener) {
                mOnTagLongClickListener.onTagLongClick(spirit);
            }
        }
        return false;
    }
}

/*
 * Shows a bitmap in a zoomable PhotoView, with a transparent FrameLayout on top that holds tag
 * views placed over the fitted image. build works out the rect the bitmap fills inside the given
 * boundary and the centering offsets, then addTags creates two kinds of tags. Old-style tags get
 * their data through getTagDatas and are attached only once each icon has loaded through
 * ImageLoader. Lightly tags are attached at once from percentage positions. Every tag gets a
 * generated view id that is written back into its data, and clicks reach the SpiritListener
 * through this view's onClick. Any touch with two or more pointers removes all Spirit tags, and so
 * does a double tap once setAttacher has been called.
 */
package com.brivazo.base.view.stage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixronex.image.ImageLoader;
import com.brivazo.transformer.api.ApiUrls;
import com.brivazo.transformer.data.external.DetailLightlyTagData;
import com.brivazo.transformer.data.external.PreTagData;
import com.brivazo.transformer.sticker.ManagerRegistry;
import com.brivazo.transformer.sticker.StickerTagManager;
import com.brivazo.transformer.view.listener.SpiritListener;
import com.brivazo.transformersdk.LightlyTag;
import com.brivazo.transformersdk.Spirit;
import com.brivazo.transformersdk.Tag;
import com.brivazo.transformersdk.data.LightlyTagData;
import com.brivazo.transformersdk.data.TagData;
import com.brivazo.transformersdk.util.ViewIds;

import java.util.List;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Its backgroundImage is a zoomable ImageView (PhotoView); tags are drawn on a layer above it.
 */
public class Stage4ZoomWatch extends FrameLayout implements View.OnClickListener {
    /**
     * Draws the bitmap with FIT_CENTER and handles zoom gestures. It is added before the tag
     * layer, so the tags draw above it.
     */
    private PhotoView mInternalImageView;
    private FrameLayout mTagLayout;
    /**
     * Size of the bitmap as fitted inside the build boundary, with its origin at 0,0. Tags are
     * laid out in this rect and then shifted by the two offsets below.
     */
    private Rect mBoundary;
    /**
     * Gap between the boundary's left edge and the fitted image, and below it the gap at the top.
     * Both are added to each tag's margins so tags line up with the letterboxed picture.
     */
    private int mTagXOffset;
    private int mTagYOffset;

    /**
     * Checked once, when each tag is created. Setting it after tags exist does not wire click
     * handling onto those tags.
     */
    private SpiritListener mOnTagClickListener;

    private static class Tag4ZoomWatch extends Tag {
        public Tag4ZoomWatch(Context context) {
            super(context);
        }

        public Tag4ZoomWatch(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public Tag4ZoomWatch(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Copies the boundary, stores the data and turns off editing. It lays the tag out with
         * initTag and then adds the offsets to its margins. If the layout or the data is null, it
         * logs a warning and adds nothing.
         */
        public void attach(FrameLayout tagLayout, Bitmap tagBitmap, TagData tagData,
                Rect containerBoundary, int xOffset, int yOffset) {
            if (null == tagLayout || null == tagData) {
                Log.w("Tag.java", "Wrong input!");
                return;
            }
            // The copy keeps this tag's boundary apart from the stage's mBoundary, which a later
            // build replaces.
            mContainerBoundary = new Rect(containerBoundary);
            setTagData(tagData);
            disableEdit();
            FrameLayout.LayoutParams lp = initTag(mContainerBoundary, tagBitmap, tagData);
            lp.topMargin += yOffset;
            lp.leftMargin += xOffset;
            setLayoutParams(lp);
            tagLayout.addView(this);
        }
    }

    /**
     * LightlyTag whose anchor point is given as percentages of the stage width and height, taken
     * from posX and posY.
     */
    private static class LightlyTag4ZoomWatch extends LightlyTag {
        // at which pos the tag should display
        private float mXPos;
        private float mYPos;

        public LightlyTag4ZoomWatch(Context context) {
            super(context);
        }

        public LightlyTag4ZoomWatch(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LightlyTag4ZoomWatch(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Same steps as the old-style attach, except that the anchor is read from data.posX and
         * data.posY. The anchor must be stored before initTagLP runs, because initTagLP reads it.
         */
        public void attach(FrameLayout tagLayout, LightlyTagData data, Rect containerBoundary,
                int xOffset, int yOffset) {
            if (null == tagLayout || null == data) {
                Log.w("Tag.java", "Wrong input!");
                return;
            }
            mContainerBoundary = new Rect(containerBoundary);
            setTagData(data);
            disableEdit();
            mXPos = data.posX;
            mYPos = data.posY;
            setupTag();

            FrameLayout.LayoutParams lp = initTagLP(mContainerBoundary);
            lp.topMargin += yOffset;
            lp.leftMargin += xOffset;
            setLayoutParams(lp);
            tagLayout.addView(this);
        }

        @Override protected FrameLayout.LayoutParams initTagLP(Rect containerBoundary) {
            // Figure out the text's topMargin and leftMargin
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            final int STAGE_WIDTH = containerBoundary.width();
            final int STAGE_HEIGHT = containerBoundary.height();
            // Measures with no size limit to get the tag's natural width and height, which are
            // used to place it beside its anchor.
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int zoneWidth = getMeasuredWidth();
            int zoneHeight = getMeasuredHeight();
            // pos(x, y)
            int x = (int) ((float) STAGE_WIDTH * mXPos / 100.0f);
            int y = (int) ((float) STAGE_HEIGHT * mYPos / 100.0f);

            // Example with a measured width of 200: not reversed gives leftMargin 250, so the tag
            // extends to the right of the anchor. Reversed gives 50, so it ends at the anchor.
            if (!reversed()) {
                // TOP_RIGHT
                lp.leftMargin = x;
            } else {
                // TOP_LEFT
                lp.leftMargin = x - zoneWidth;
            }
            // Centers the tag vertically on the anchor. A height of 60 and y = 300 give topMargin
            // 270.
            lp.topMargin = y - (zoneHeight / 2);
            return lp;
        }
    }

    public Stage4ZoomWatch(Context context) {
        this(context, null, 0);
    }

    public Stage4ZoomWatch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Stage4ZoomWatch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Child order sets drawing order: the image first, then the transparent tag layer over it.
     * setClipChildren(false) on the tag layer lets tags draw past its edges.
     */
    private void init() {
        mInternalImageView = new PhotoView(getContext());
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        mInternalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mInternalImageView.setLayoutParams(lp);
        addView(mInternalImageView);
        mTagLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        mTagLayout.setBackgroundColor(Color.TRANSPARENT);
        mTagLayout.setClipChildren(false);
        mTagLayout.setLayoutParams(layoutParams);
        addView(mTagLayout);
    }

    /**
     * A null or recycled bitmap returns at once and leaves the current tags and geometry as they
     * were. Example: boundary 1080x1920 with a bitmap of 1000x500 gives compression 1.08, a stage
     * of 1080x540, an x offset of 0 and a y offset of 690.
     */
    public void build(Rect boundary, Bitmap bitmap, List<PreTagData> dataList,
            final List<DetailLightlyTagData> list) {
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        // Old tags are cleared first, so calling build again does not stack a second set.
        removeAllTags();
        // 标签区域的尺寸计算以这一块为准!!!
        float hCompression = (float) boundary.width() / (float) bitmap.getWidth();
        float vCompression = (float) boundary.height() / (float) bitmap.getHeight();
        // The smaller scale fits the whole bitmap inside the boundary, which matches the
        // FIT_CENTER scaling of the PhotoView.
        float compression = Math.min(hCompression, vCompression);
        // compression based image coord system
        int STAGE_WIDTH = (int) (bitmap.getWidth() * compression);
        int STAGE_HEIGHT = (int) (bitmap.getHeight() * compression);

        mTagXOffset = (boundary.width() - STAGE_WIDTH) / 2;
        mTagYOffset = (boundary.height() - STAGE_HEIGHT) / 2;
        mBoundary = new Rect(0, 0, STAGE_WIDTH, STAGE_HEIGHT);
        mInternalImageView.setImageBitmap(bitmap);

        addTags(dataList, list);
    }

    /**
     * only refresh the background
     */
    public void refreshBackground(String picPath) {
        // The old picture is cleared first. If the load fails the view stays empty, and tags and
        // geometry are left untouched.
        mInternalImageView.setImageBitmap(null);

        ImageLoader.load(getContext(), picPath, new ImageLoader.LoadCallback() {
            @Override public void onSuccess(Bitmap bitmap) {
                mInternalImageView.setImageBitmap(bitmap);
            }

            @Override public void onFailed() {

            }
        });
    }

    /**
     * Adds old-style tags. An empty or null list does nothing, and a null result array from the
     * callback does nothing.
     */
    private void addOldTags(List<PreTagData> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        getTagDatas(dataList, new StickerTagManager.TagsLoadCallback() {
            @Override public void onComplete(SparseArray<TagData> tagDataSparseArray) {
                if (tagDataSparseArray == null) {
                    return;
                }
                final int length = tagDataSparseArray.size();
                for (int i = 0; i < length; i++) {
                    final int key = tagDataSparseArray.keyAt(i);
                    final TagData tagData = tagDataSparseArray.get(key);
                    if (null != tagData) {
                        // load icon
                        ImageLoader.load(getContext(), tagData.img, new ImageLoader.LoadCallback() {
                            @Override public void onSuccess(Bitmap bitmap) {
                                final Tag4ZoomWatch tag4ZoomWatch = new Tag4ZoomWatch(getContext());
                                tag4ZoomWatch.setId(ViewIds.generateViewId());
                                // Writing the view id into the data keeps the data matched to the
                                // view that shows it.
                                tagData.id = tag4ZoomWatch.getId();

                                tag4ZoomWatch.attach(mTagLayout, bitmap, tagData, mBoundary,
                                        mTagXOffset, mTagYOffset);
                                if (null != mOnTagClickListener) {
                                    tag4ZoomWatch.setOnClickListener(Stage4ZoomWatch.this);
                                } else {
                                    tag4ZoomWatch.setOnClickListener(null);
                                }
                            }

                            @Override public void onFailed() {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Resolves the old-style tags' data through the shared "tag_manager"; the callback gets them.
     */
    public void getTagDatas(List<PreTagData> dataList, StickerTagManager.TagsLoadCallback callback) {
        StickerTagManager stickerTagManager =
                (StickerTagManager) ManagerRegistry.getInstance(getContext())
                        .getManager("tag_manager");
        stickerTagManager.loadTags(ApiUrls.TagUrl.BRIVAZO_TAG_DATA, dataList, callback);
    }

    /**
     * Existing tags are not cleared here. Old-style tags may appear after the lightly tags,
     * because they wait for their data and icons to load.
     */
    public void addTags(List<PreTagData> dataList, final List<DetailLightlyTagData> list) {
        addOldTags(dataList);
        addLightlyTags(list);
    }

    private void addLightlyTags(List<DetailLightlyTagData> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Each entry is treated as LightlyTagData. It gets a fresh id, the animation flag and its
        // click wiring, and it is attached at once.
        for (LightlyTagData data : list) {
            final LightlyTag4ZoomWatch tag = new LightlyTag4ZoomWatch(getContext());
            tag.setId(ViewIds.generateViewId());
            data.id = tag.getId();

            tag.setNeedAnimation(true);

            tag.attach(mTagLayout, data, mBoundary, mTagXOffset, mTagYOffset);
            // setup tag click listener
            if (null != mOnTagClickListener) {
                tag.setOnClickListener(this);
            } else {
                tag.setOnClickListener(null);
            }
        }
    }

    /**
     * Only Spirit children are removed. The index steps back after each removal because the later
     * children shift down one place.
     */
    public void removeAllTags() {
        for (int i = 0; i < mTagLayout.getChildCount(); i++) {
            View child = mTagLayout.getChildAt(i);
            if (child instanceof Spirit) {
                mTagLayout.removeView(child);
                i--;
            }
        }
    }

    /**
     * Acts only on children that are LightlyTag instances. stopLight below uses the same filter.
     */
    public void startLight() {
        int childCount = mTagLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = mTagLayout.getChildAt(i);
            if (view instanceof LightlyTag) {
                ((LightlyTag) view).startLight();
            }
        }
    }

    public void stopLight() {
        int childCount = mTagLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = mTagLayout.getChildAt(i);
            if (view instanceof LightlyTag) {
                ((LightlyTag) view).stopLight();
            }
        }
    }

    public PhotoView getInternalPhotoView() {
        return mInternalImageView;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean intercept = super.onInterceptTouchEvent(motionEvent);
        return intercept;
    }

    /**
     * Two or more pointers remove every tag before the event reaches the PhotoView. The tags come
     * back only when build or addTags is called again.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // hide tags when zoom
        if (motionEvent.getPointerCount() >= 2) {
            removeAllTags();
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    @Override public void setBackgroundResource(int resId) {
        mInternalImageView.setBackgroundResource(resId);
    }

    /**
     * Installs a double-tap listener on the given attacher that clears all tags and then runs the
     * default double-tap handling. No reference to the attacher is kept.
     */
    public void setAttacher(PhotoViewAttacher attacher) {
        attacher.setOnDoubleTapListener(new CustomOnDoubleTagListener(attacher));
    }

    public void setOnTagClickListener(SpiritListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    /**
     * Forwards only Spirit views. Clicks are dropped while no listener is set.
     */
    @Override public void onClick(View view) {
        if (view instanceof Spirit) {
            Spirit spirit = (Spirit) view;
            if (null != mOnTagClickListener) {
                mOnTagClickListener.onSpiritSelected(spirit);
            }
        }
    }

    /**
     * Listens to double tap to remove tags in Stage
     */
    private class CustomOnDoubleTagListener extends DefaultOnDoubleTapListener {
        public CustomOnDoubleTagListener(PhotoViewAttacher attacher) {
            super(attacher);
        }

        @Override public boolean onDoubleTap(MotionEvent e) {
            removeAllTags();
            return super.onDoubleTap(e);
        }
    }
}

/*
 * Shows an image through a GPU filter and lays movable children (stickers, tags and lightly tags,
 * all Spirit views) over it, then saves layered snapshots. Loading reads the image size on a
 * worker thread and posts back to the main-thread handler. There it works out an even-sized
 * boundary, decodes or sets the bitmap, applies the filter, and re-creates the children from a
 * StageData record. That same StageData is updated as children are added or removed, as the filter
 * changes, and as files are saved. The save methods block their calling thread on a semaphore
 * while tasks posted to the view hide edit chrome, draw the view into bitmaps and restore the
 * chrome. Listeners hear about clicks, spirit add/delete, stage changes, sticker selection and
 * spirit operations.
 */
package com.brivazo.transformersdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixronex.image.ImageLoader;
import com.ixronex.utils.ScreenTools;
import com.brivazo.transformersdk.Stage.SpiritEditListener.Operation;
import com.brivazo.transformersdk.data.EditedImageData;
import com.brivazo.transformersdk.data.LightlyTagData;
import com.brivazo.transformersdk.data.StickerData;
import com.brivazo.transformersdk.data.TagData;
import com.brivazo.transformersdk.util.BitmapUtil2;
import com.brivazo.transformersdk.util.GPUImageFilterUtil;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.textureviewref.GLTextureImage.ScaleType;
import jp.co.cyberagent.android.gpuimage.textureviewref.GPUTextureImageView;

/**
 * Filtered image view that also acts as the parent of the overlay Spirit children; its measured
 * size is pinned to the computed image boundary once a bitmap is present.
 */
public class Stage extends GPUTextureImageView {

    /**
     * Lower end of the range accepted by setAdjust.
     */
    public static final int ADJUST_MIN = 0;

    /**
     * Upper end of the range accepted by setAdjust; anything above it throws.
     */
    public static final int ADJUST_MAX = 100;

    /**
     * Adjust value used by a fresh StageData and whenever a filter is chosen by ID.
     */
    public static final int ADJUST_DEFAULT = 50;

    /**
     * Static, so every Stage shares it; each Stage's init overwrites it from its own context's
     * ViewConfiguration.
     */
    private static int TOUCH_SLOP;

    /**
     * True from the start of a load until finishLoad or a failure path ends it; while set,
     * notifyStageChanged stays silent, so re-creating children does not look like a user edit.
     */
    private boolean loading;

    /**
     * Live record of the current stage; add and remove calls change its lists in place, and
     * saveStage hands back this same object.
     */
    private StageData stageData;

    /**
     * Created only for a real filter ID; a switch to no filter (-1) leaves the previous adjuster
     * in place.
     */
    private GPUImageFilterUtil.FilterAdjuster filterAdjuster;

    /**
     * Bitmap shown on the GPU view; onMeasure checks it for null to decide whether the boundary
     * fixes the view size.
     */
    protected Bitmap mBitmap;

    /**
     * Image area scaled into the view, with its left and top at 0; click ratios are computed
     * against its width and height.
     */
    private Rect mBoundary;

    /**
     * Touch-down position, kept until ACTION_UP to measure drift and to report the click point.
     */
    private int mDownX;

    private int mDownY;

    /**
     * Spirit currently in edit state, or null; endSave restores edit state only to this one.
     */
    private Spirit selectedSpirit;

    /**
     * Set on ACTION_DOWN and cleared by enough movement; ACTION_UP reports a stage click only
     * while it is still true.
     */
    private boolean clickCandidate;

    /**
     * Tracks window attachment so loads requested before attach can be held in pendingLoad.
     */
    private boolean mIsAttached;

    /**
     * measured width of the stage
     */
    private int viewWidth;

    /**
     * measured height of the stage, minus a 15dp margin
     */
    private int viewHeight;

    /**
     * Holds only the latest load requested while detached; onAttachedToWindow posts it, and
     * detaching drops it.
     */
    private Runnable pendingLoad = null;

    /**
     * Turns on anti-aliasing and bitmap filtering for everything drawn in dispatchDraw.
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * While element 0 is true, drawChild skips Tag and LightlyTag children, so a capture holds
     * only stickers.
     */
    private boolean[] suppressTagDraw = {false};

    private SpiritEditListener spiritEditListener;

    private StageClickListener stageClickListener;

    private StageEditListener stageEditListener;

    private StickerChosenListener stickerChosenListener;

    private OperationListener operationListener;

    /**
     * Edit flag given to tags and lightly tags created from now on; enableTagEdit and
     * disableTagEdit also apply it to existing ones.
     */
    private boolean tagEditable = true;

    /**
     * Edit flag used by the single-argument addSticker.
     */
    private boolean stickerEditable = true;

    /**
     * Copy of the scale type, kept so computeBoundary can choose fit-inside or fill scaling.
     */
    private ScaleType mScaleType = ScaleType.CENTER_INSIDE;

    /**
     * Main-looper handler; worker threads post their results here, so bitmaps are set and views
     * are added on the main thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public Stage(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // The styled attributes are obtained and recycled right away; no value is read from
            // them.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Stage);
            a.recycle();
        }

        init(context);
    }

    public Stage(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        // Goes through the overriding setScaleType so mScaleType and the parent's scale type stay
        // the same.
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
        // Lets spirits that are moved or scaled past the image edge draw outside this view's
        // bounds.
        setClipChildren(false);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        // Distance a finger must travel on both axes before a touch stops counting as a click.
        TOUCH_SLOP = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mBoundary = new Rect();
        stageData = new StageData();

        // Registers with Spirit's class-level hook; the sticker-chosen listener hears only about
        // Sticker spirits, with the new edit state.
        Spirit.setGlobalEditStateListener(new Spirit.GlobalEditStateListener() {
            @Override
            public void onGlobalEditStateChange(boolean isEdit, Spirit spirit) {
                if (spirit != null && spirit instanceof Sticker
                        && stickerChosenListener != null) {
                    stickerChosenListener.onStickerChosen(isEdit);
                }
            }
        });

        // Forwards the start and end of spirit operations to the operation listener, if one is
        // set.
        Spirit.setOnGlobalOperationListener(new Spirit.GlobalOperationListener() {

            @Override
            public void onGlobalOperationStart() {
                if (operationListener != null) {
                    operationListener.onOperationBegin();
                }
            }

            @Override
            public void onGlobalOperationEnd() {
                if (operationListener != null) {
                    operationListener.onOperationEnd();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once an image is loaded, both specs become EXACTLY the boundary size, so the parent's
        // spec is ignored and the view wraps the scaled image.
        if (mBitmap != null) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mBoundary.width(), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mBoundary.height(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Set on every dispatch, so children and the image are drawn with smoothing whatever
        // canvas is passed in.
        canvas.setDrawFilter(drawFilter);
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Returning false without drawing hides tags only for this pass; the children stay
        // attached and keep their layout.
        if (suppressTagDraw[0] && (child instanceof Tag || child instanceof LightlyTag)) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Builds a StageData from the edited-image record but forces filterID to -1, so the image
     * loads unfiltered while keeping the stored adjust and overlay lists.
     */
    public void loadDataWithoutFilter(EditedImageData data,
            LoadCallback callback) {
        if (data != null) {
            StageData stageData = new StageData();
            stageData.original = data.imagePathOriginal;
            stageData.mixedWithoutTags = data.imagePathUpload;
            stageData.mixedWhole = data.imagePathEdited;
            stageData.filterID = -1;
            stageData.adjust = data.adjust;
            stageData.setStickers(data.getStickerList());
            stageData.setTags(data.getTagList());
            stageData.setLightlyTags(data.getLightlyTagList());

            loadStage(stageData, callback);
        }
    }

    /**
     * Same mapping as loadDataWithoutFilter but keeps the stored filterID; a null data does
     * nothing and never calls the callback.
     */
    public void loadData(EditedImageData data, LoadCallback callback) {
        if (data != null) {
            StageData stageData = new StageData();
            stageData.original = data.imagePathOriginal;
            stageData.mixedWithoutTags = data.imagePathUpload;
            stageData.mixedWhole = data.imagePathEdited;
            stageData.filterID = data.filterID;
            stageData.adjust = data.adjust;
            stageData.setStickers(data.getStickerList());
            stageData.setTags(data.getTagList());
            stageData.setLightlyTags(data.getLightlyTagList());

            loadStage(stageData, callback);
        }
    }

    /**
     * Like loadData, but shows the given bitmap instead of decoding the original path; a null
     * bitmap falls back to loading from the path.
     */
    public void loadDataWithBitmap(EditedImageData data,
            LoadCallback callback, Bitmap bitmap) {
        if (data != null) {
            StageData stageData = new StageData();
            stageData.original = data.imagePathOriginal;
            stageData.mixedWithoutTags = data.imagePathUpload;
            stageData.mixedWhole = data.imagePathEdited;
            stageData.filterID = data.filterID;
            stageData.adjust = data.adjust;
            stageData.setStickers(data.getStickerList());
            stageData.setTags(data.getTagList());
            stageData.setLightlyTags(data.getLightlyTagList());

            loadStageWithBitmap(stageData, callback, bitmap);
        }
    }

    /**
     * A null stageData becomes a default record whose empty original path makes loadStageFromPath
     * do nothing. If the view is detached the work is deferred, and a later deferred call replaces
     * an earlier one.
     */
    public void loadStage(StageData stageData, final LoadCallback callback) {

        if (stageData == null) {
            stageData = new StageData();
        }
        final StageData pendingData = stageData;

        if (!mIsAttached) {
            pendingLoad = new Runnable() {
                @Override
                public void run() {
                    loadStageFromPath(pendingData, callback);
                }
            };
        } else {
            loadStageFromPath(stageData, callback);
        }
    }

    /**
     * Same attach handling as loadStage, with the bitmap held by the deferred runnable until the
     * view is attached.
     */
    public void loadStageWithBitmap(StageData stageData,
            final LoadCallback callback, final Bitmap bitmap) {

        if (stageData == null) {
            stageData = new StageData();
        }
        final StageData pendingData = stageData;

        if (!mIsAttached) {
            pendingLoad = new Runnable() {
                @Override
                public void run() {
                    prepareBitmapStage(pendingData, callback, bitmap);
                }
            };
        } else {
            prepareBitmapStage(stageData, callback, bitmap);
        }
    }

    private void prepareBitmapStage(StageData stageData,
            final LoadCallback callback, final Bitmap bitmap) {
        // reset runs before stageData is swapped, so the old children go and their removal updates
        // the old record, not the new one.
        if (bitmap != null) {
            loading = true;
            reset();
            this.stageData = stageData;
            // The worker thread only reads the size; boundary, bitmap and children are all set
            // inside the posted main-thread runnable.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int width = bitmap.getWidth();
                    final int height = bitmap.getHeight();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The boundary is computed before finishLoad so requestLayout in
                            // setBitmapInternal measures to the new size.
                            mBoundary = computeBoundary(width, height);
                            finishLoad(bitmap, callback);
                        }
                    });
                }
            }).start();
        } else {
            loadStageFromPath(stageData, callback);
        }
    }

    /**
     * The order matters: setBitmapInternal applies stageData's filter and adjust, then the
     * overlays are re-created from stageData's lists, then edit state is cleared. Each add selects
     * its spirit, so the final clearEditState leaves every spirit attached by then unselected.
     * loading is cleared last, so no stage-change events fire during this rebuild.
     */
    private void finishLoad(Bitmap bitmap, LoadCallback callback) {
        setBitmapInternal(bitmap);
        // These lists are the ones addSticker and addTag check with contains, so each item is
        // already present and is not appended again while being iterated.
        addStickers(stageData.getStickers());
        // tag
        addTags(stageData.getTags());

        addLightlyTags(stageData.getLightlyTags());

        clearEditState();
        if (callback != null) {
            callback.onLoaded();
        }
        loading = false;
    }

    private void loadStageFromPath(StageData stageData,
            final LoadCallback callback) {
        // An empty original path makes the whole call a no-op: no reset, no thread and no
        // callback.
        final String path = stageData.original;
        if (!TextUtils.isEmpty(path)) {
            loading = true;
            reset();
            this.stageData = stageData;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only the image dimensions are read off the main thread; the scaled decode
                    // below runs on the main thread inside the posted runnable.
                    int[] bounds = new int[2];
                    BitmapUtil2.readImageBounds(path, bounds);
                    final int width = bounds[0];
                    final int height = bounds[1];

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Zero or negative dimensions from readImageBounds mean the file could
                            // not be read, so the load fails without touching the boundary.
                            if (width > 0 && height > 0) {
                                mBoundary = computeBoundary(width, height);
                                // A view that is not measured yet gives a zero-sized boundary,
                                // which is also treated as a failure. By then reset has already
                                // removed the old children.
                                if (mBoundary == null
                                        || mBoundary.width() <= 0
                                        || mBoundary.height() <= 0) {
                                    if (callback != null) {
                                        callback.onLoadFailed();
                                    }
                                    loading = false;
                                    return;
                                }

                                // Decodes at about the boundary size, so the bitmap kept in memory
                                // is no larger than needed for display.
                                Bitmap bitmap = BitmapUtil2.loadScaledBitmap(path,
                                        mBoundary.width(), mBoundary.height());

                                finishLoad(bitmap, callback);
                            } else {
                                if (callback != null) {
                                    callback.onLoadFailed();
                                }
                                loading = false;
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Drops the bitmap and selection and removes every Spirit child through removeSpirit, so
     * listeners get a DELETE for each.
     */
    private void reset() {
        mBitmap = null;
        selectedSpirit = null;
        removeAllSpirits();
    }

    private void setBitmapInternal(Bitmap bitmap) {
        // The background is made transparent before the image is set, so only the GPU image shows
        // behind the children.
        setBackgroundColor(Color.TRANSPARENT);
        mBitmap = bitmap;

        // request the parents be the same with the image
        requestLayout();
        super.setImage(mBitmap);
        requestRender();
        // Re-applies the stored filter and adjust on each load; a stored ID of -1 installs the
        // no-op filter.
        applyFilter(stageData.filterID, stageData.adjust);
    }

    /**
     * Scales the image into the view and rounds both sides down to even numbers. viewWidth and
     * viewHeight are measured only once, the first time either is zero, and are then reused.
     * Example: view 1000 wide and viewHeight 1500, image 1000x1001, CENTER_INSIDE gives scale
     * min(1500/1001, 1000/1000) = 1.0, so 1000x1001, and the odd height drops to 1000.
     */
    protected Rect computeBoundary(int width, int height) {
        float scale = 0;

        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = getMeasuredWidth();
            // The 15dp margin is taken off the height, so a fitted image leaves that much room at
            // the bottom.
            viewHeight = getMeasuredHeight()
                    - ScreenTools.getInstanceWithContext(getContext()).dipToPxInt(15);
        }

        // maybe height or width equals 0
        if (mScaleType == ScaleType.CENTER_INSIDE) {
            // Fit-inside: the smaller ratio keeps both sides within the view. Example: a 4000x3000
            // image in 1000x1500 gives min(0.5, 0.25) = 0.25, so 1000x750.
            scale = Math.min((float) viewHeight / height, (float) viewWidth / width);
        } else {
            // Any other scale type fills: the larger ratio covers the view. The same 4000x3000
            // image in 1000x1500 gives 0.5, so 2000x1500, larger than the view on one axis.
            scale = Math.max((float) viewHeight / height, (float) viewWidth / width);
        }

        // The cast truncates, so a fractional result always rounds down before the even-number
        // step.
        int eHeight = (int) (height * scale);
        int eWidth = (int) (width * scale);

        if (eHeight % 2 != 0) {
            eHeight--;
        }
        if (eWidth % 2 != 0) {
            eWidth--;
        }

        return new Rect(0, 0, eWidth, eHeight);
    }

    private void applyFilter(int filterID, int adjust) {
        // -1 is the stored no-filter marker; filterAdjuster is left as it was.
        if (filterID == -1) {
            super.setFilter(GPUImageFilterUtil.createNoneFilter(getContext()));
        } else {
            // Records an analytics event carrying the filter ID before the filter is built.
            MGVegetaGlass.instance().event("17069", "id", String.valueOf(filterID));
            GPUImageFilter filter = GPUImageFilterUtil.createFilterForType(
                    getContext(),
                    GPUImageFilterUtil.FilterType.values()[filterID]);
            filterAdjuster = new GPUImageFilterUtil.FilterAdjuster();
            filterAdjuster.setFilter(filter);
            super.setFilter(filter);
            // Runs after the new adjuster exists, so the saved adjust applies to the new filter;
            // an adjust outside 0 to 100 throws here.
            setAdjust(adjust);
            filterAdjuster.canAdjust();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Accepts 0 to 100, and anything else throws. With no adjuster (no real filter applied yet)
     * the value is neither stored nor applied and no event fires.
     */
    public void setAdjust(int percent) {
        if (percent < 0 || percent > 100) {
            throw new IllegalArgumentException(
                    "Percent must range from 0 to 100!");
        }

        if (filterAdjuster != null) {
            stageData.adjust = percent;
            filterAdjuster.adjust(percent);
            notifyStageChanged();
            requestRender();
        }
    }

    /**
     * Package-level so children can report their own edits; it stays silent while a load is in
     * progress.
     */
    void notifyStageChanged() {
        if (stageEditListener != null && !loading) {
            stageEditListener.onStageChanged();
        }
    }

    public int getAdjust() {
        return stageData.adjust;
    }

    public int getFilterID() {
        return stageData.filterID;
    }

    /**
     * A null or empty list adds nothing; otherwise each item goes through addSticker with editing
     * turned off.
     */
    private void addStickers(List<StickerData> stickerDataList) {
        if (stickerDataList == null || stickerDataList.size() == 0) {
            return;
        }
        for (StickerData data : stickerDataList) {
            addSticker(data, false);
        }
    }

    private void addTags(List<TagData> tagDataList) {
        if (tagDataList == null || tagDataList.size() == 0) {
            return;
        }
        for (TagData data : tagDataList) {
            addTag(data);
        }
    }

    private void addLightlyTags(List<LightlyTagData> lTagDataList) {
        if (lTagDataList == null || lTagDataList.size() == 0) {
            return;
        }
        for (LightlyTagData data : lTagDataList) {
            addLightlyTag(data);
        }
    }

    /**
     * Records the sticker data in stageData right away, skipping data already listed. It then
     * decodes the image on a worker thread and creates, notifies and selects the Sticker on the
     * main thread. If the decode gives null, no view appears, but the data stays in stageData.
     */
    public void addSticker(StickerData stickerData, final boolean editable) {
        if (stickerData == null) {
            return;
        }

        final String imgPath = stickerData.img;
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }

        // A null list is replaced by a new one-item list; otherwise contains, which depends on
        // StickerData's equals, keeps the same data from being added twice.
        if (stageData.getStickers() == null) {
            List<StickerData> sl = new ArrayList<>(1);
            sl.add(stickerData);
            stageData.setStickers(sl);
        } else {
            if (!stageData.getStickers().contains(stickerData)) {
                stageData.getStickers().add(stickerData);
            }
        }

        final StickerData csd = stickerData;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil2.loadBitmap(imgPath);

                if (bitmap != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Sticker sticker = Sticker.create(csd, getContext());
                            sticker.setupSticker(Stage.this, bitmap, csd, editable);
                            notifySpiritOperation(Operation.ADD, sticker);

                            selectSpirit(sticker);
                        }
                    });
                }
            }
        }).start();

        // Fires at once, before the sticker view exists, because the view is attached later by the
        // posted runnable.
        notifyStageChanged();
    }

    /**
     * Same as addSticker(data, editable), except the new sticker takes its edit flag from
     * stickerEditable at the moment the view is created.
     */
    public void addSticker(StickerData stickerData) {
        if (stickerData == null) {
            return;
        }

        final String imgPath = stickerData.img;
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }

        if (stageData.getStickers() == null) {
            List<StickerData> sl = new ArrayList<>(1);
            sl.add(stickerData);
            stageData.setStickers(sl);
        } else {
            if (!stageData.getStickers().contains(stickerData)) {
                stageData.getStickers().add(stickerData);
            }
        }

        final StickerData csd = stickerData;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil2.loadBitmap(imgPath);

                if (bitmap != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Sticker sticker = Sticker.create(csd, getContext());
                            sticker.setupSticker(Stage.this, bitmap, csd, stickerEditable);
                            notifySpiritOperation(Operation.ADD, sticker);

                            selectSpirit(sticker);
                        }
                    });
                }
            }
        }).start();

        notifyStageChanged();
    }

    /**
     * Needs both data and an image path. The data is recorded at once, and the Tag view is
     * attached when ImageLoader delivers the bitmap. On failure no view is created, but the data
     * stays in stageData.
     */
    public void addTag(final TagData tagData) {
        if (tagData == null || TextUtils.isEmpty(tagData.img)) {
            return;
        }

        if (stageData.getTags() == null) {
            List<TagData> sl = new ArrayList<>(1);
            sl.add(tagData);
            stageData.setTags(sl);
        } else {
            if (!stageData.getTags().contains(tagData)) {
                stageData.getTags().add(tagData);
            }
        }

        ImageLoader.load(getContext(), tagData.img, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Tag tag = new Tag(getContext());
                // Attaching with tagEditable makes new tags respect a prior disableTagEdit.
                tag.attach(Stage.this, bitmap, tagData, tagEditable);
                notifySpiritOperation(Operation.ADD, tag);

                selectSpirit(tag);
            }

            @Override
            public void onFailed() {
            }
        });

        notifyStageChanged();
    }

    /**
     * Attached at once with no image load. Unlike stickers and tags, the data is not appended to
     * stageData's lightly-tag list here; saveStage rebuilds that list from the children.
     */
    public void addLightlyTag(LightlyTagData lightlyTagData) {
        if (lightlyTagData == null) {
            return;
        }

        LightlyTag lTag = new LightlyTag(getContext());
        lTag.attach(this, lightlyTagData, tagEditable);
        notifySpiritOperation(Operation.ADD, lTag);

        selectSpirit(lTag);

        notifyStageChanged();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Stores the type before passing it on, since later computeBoundary calls read mScaleType.
        mScaleType = scaleType;
        super.setScaleType(scaleType);
    }

    /**
     * Turns edit mode off on every Spirit child and forgets the selection, so endSave will not
     * restore any.
     */
    public void clearEditState() {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof Spirit) {
                ((Spirit)child).changeEditState(false);
            }
        }

        selectedSpirit = null;
    }

    /**
     * Walks from the end because each removal shifts the indices of the children after it.
     */
    private void removeAllSpirits() {
        int childCount = getChildCount();

        for (int i = childCount - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof Spirit) {
                removeSpirit((Spirit) v);
            }
        }
    }

    /**
     * Hides edit chrome and puts each spirit in save mode before a capture; it must run on the
     * view's thread, which is why the save methods post it.
     */
    private void startSave() {
        int size = getChildCount();

        for (int i = 0; i < size; i++) {
            View v = getChildAt(i);
            if (v instanceof Spirit) {
                ((Spirit)v).changeEditState(false);
                ((Spirit)v).startSave();
            }
        }
    }

    /**
     * Undoes startSave; only the spirit that was selected before saving gets its edit state back.
     */
    private void endSave() {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View v = getChildAt(i);
            if (v instanceof Spirit) {
                if (v == selectedSpirit) {

                    ((Spirit)v).changeEditState(true);
                } else {

                    ((Spirit)v).changeEditState(false);
                }
                ((Spirit)v).endSave();
            }
        }
    }

    /**
     * Re-uploads the kept bitmap, since detaching may have deleted the GPU image. If there is no
     * bitmap, a deferred load is posted, which runs after attach finishes.
     */
    @Override
    protected void onAttachedToWindow() {
        mIsAttached = true;
        if (mBitmap != null) {
            super.setImage(mBitmap);
        } else if (pendingLoad != null) {
            mHandler.post(pendingLoad);
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing pendingLoad means a load deferred before this detach never runs unless it is
        // requested again.
        mIsAttached = false;
        pendingLoad = null;

        // Frees the GPU-side image; the Bitmap itself is kept in mBitmap for the next attach.
        if (getGPUImage().canDeleteImage()) {
            getGPUImage().deleteImage();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void setImage(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            mBitmap = bitmap;
            mBoundary = computeBoundary(width, height);
            requestLayout();
            super.setImage(mBitmap);
        }
    }

    /**
     * Shows the bitmap without touching mBitmap or mBoundary, so the layout size and later saves
     * still use the previous image.
     */
    public void setImageWithOutCalculateBoundary(Bitmap bitmap) {
        if (bitmap != null) {
            super.setImage(bitmap);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any multi-finger event is taken from the children and handled by the stage itself.
        if (ev.getPointerCount() > 1) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            // A touch that only deselects a sticker does not count as a stage click.
            if (selectedSpirit != null && selectedSpirit instanceof Sticker) {
                clickCandidate = false;
            } else {
                clickCandidate = true;
            }

            // Every down on the stage clears edit state, so the selection is already null by the
            // time the next click is judged.
            clearEditState();

            mDownX = x;
            mDownY = y;
        } else if (action == MotionEvent.ACTION_MOVE) {
            int disX = Math.abs(x - mDownX);
            int disY = Math.abs(y - mDownY);
            // The click is cancelled only when both the horizontal and the vertical drift reach
            // the slop.
            if (disX >= TOUCH_SLOP && disY >= TOUCH_SLOP) {
                clickCandidate = false;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (clickCandidate) {
                if (stageClickListener != null) {
                    // Reports the down point as a percentage of the boundary. Example: a down at
                    // (250, 375) on a 1000x750 boundary gives 25 and 50.
                    stageClickListener.onStageClick(
                            this,
                            mDownX / (float) mBoundary.width()
                                    * 100,
                            mDownY / (float) mBoundary.height()
                                    * 100);
                }
            }
            // The stored down point is zeroed after each UP, while clickCandidate keeps its last
            // value until the next DOWN.
            mDownX = mDownY = 0;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Leaves edit mode on the previous spirit when a different one is chosen; it does not itself
     * switch the new spirit into edit mode.
     */
    void selectSpirit(Spirit spirit) {
        if (selectedSpirit != null && selectedSpirit != spirit) {
            selectedSpirit.changeEditState(false);
        }

        selectedSpirit = spirit;
    }

    /**
     * Removes the spirit's saved data from the sticker or tag list, matched by equals. Lightly-tag
     * data is not taken out of its list here. Then the view is removed and DELETE and
     * stage-changed events fire.
     */
    public void removeSpirit(Spirit spirit) {
        Object sData = spirit.saveData();
        if (sData instanceof StickerData) {
            if (stageData.getStickers() != null && stageData.getStickers().contains(sData)) {
                stageData.getStickers().remove(sData);
            }
        } else if (sData instanceof TagData) {
            if (stageData.getTags() != null && stageData.getTags().contains(sData)) {
                stageData.getTags().remove(sData);
            }
        }

        removeView(spirit);
        notifySpiritOperation(Operation.DELETE, spirit);
        notifyStageChanged();
        // Checked last so a removed spirit is never left as the selection that endSave would
        // restore.
        if (selectedSpirit == spirit) {
            selectedSpirit = null;
        }
    }

    /**
     * Only changes visibility; the lightly tags stay attached and are still collected by
     * saveStage.
     */
    public void hideLightlyTags() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof LightlyTag) {
                childAt.setVisibility(GONE);
            }
        }
    }

    public void showLightlyTags() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof LightlyTag) {
                childAt.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Hidden stickers stay in the child list and in stageData.
     */
    public void hideStickers() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof Sticker) {
                childAt.setVisibility(GONE);
            }
        }
    }

    public void showStickers() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof Sticker) {
                childAt.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Looks the id up across this view's whole hierarchy but acts only if the match is a Spirit.
     */
    public void removeSpiritById(int id) {
        View view = findViewById(id);
        if (view != null && view instanceof Spirit) {
            this.removeSpirit((Spirit) view);
        }
    }

    /**
     * Does nothing when no listener is set or when either argument is null.
     */
    private void notifySpiritOperation(Operation operation, Spirit spirit) {
        if (operation != null && spirit != null
                && spiritEditListener != null) {
            spiritEditListener.onSpiritOperation(operation, spirit);
        }
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        super.setFilter(filter);
    }

    /**
     * Stores the ID and resets the strength to ADJUST_DEFAULT, which is written back to stageData
     * through setAdjust.
     */
    public void setFilter(int filterID) {
        stageData.filterID = filterID;
        applyFilter(filterID, ADJUST_DEFAULT);
    }

    public void setFilter(GPUImageFilterUtil.FilterType filterType) {
        if (filterType != null) {
            // The enum ordinal is the ID that applyFilter maps back with FilterType.values().
            setFilter(filterType.ordinal());
        }
    }

    public boolean canAdjust() {
        // -1 is checked first because filterAdjuster may still be null when no filter has been
        // applied.
        return stageData.filterID == -1 ? false : filterAdjuster.canAdjust();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Returns the live Rect, so callers that change it change the click and size math.
     */
    public Rect getBoundary() {
        return mBoundary;
    }

    public void setmBoundary(Rect boundary) {
        this.mBoundary = boundary;
    }

    /**
     * Parcelable record of a stage: filter, adjust, source and saved image paths, and the overlay
     * data lists. filterID -1 means no filter.
     */
    public static class StageData implements Parcelable {

        public int filterID;

        public int adjust;

        public String original;

        public String mixedWithoutTags;

        public String mixedWhole;

        /**
         * Set only by saveImage and saveMixedImages, to the path of the caller's base bitmap saved
         * before any overlay.
         */
        public String mixedWithoutStickers;

        /**
         * Carried through the parcel but never read or written by Stage itself.
         */
        public int editIndex;

        /**
         * May be null when no stickers exist; every caller here checks for null before use.
         */
        private List<StickerData> stickers;

        private List<TagData> tags;

        private List<LightlyTagData> lightlyTags;

        public List<StickerData> getStickers() {
            return stickers;
        }

        public List<TagData> getTags() {
            return tags;
        }

        public List<LightlyTagData> getLightlyTags() {
            return lightlyTags;
        }

        public void setStickers(List<StickerData> stickers) {
            this.stickers = stickers;
        }

        public void setTags(List<TagData> tags) {
            this.tags = tags;
        }

        public void setLightlyTags(List<LightlyTagData> lightlyTags) {
            this.lightlyTags = lightlyTags;
        }

        /**
         * Defaults to no filter, the middle adjust and empty paths; empty strings rather than null
         * let TextUtils.isEmpty guard loads.
         */
        public StageData() {
            filterID = -1;
            adjust = ADJUST_DEFAULT;
            original = "";
            mixedWithoutTags = "";
            mixedWhole = "";
            mixedWithoutStickers = "";
        }

        /**
         * The defaults set first are overwritten by the reads. The reads must follow exactly the
         * order in writeToParcel, with mixedWithoutStickers last.
         */
        private StageData(Parcel in) {
            filterID = -1;
            adjust = ADJUST_DEFAULT;
            original = "";
            mixedWithoutTags = "";
            mixedWhole = "";
            mixedWithoutStickers = "";

            filterID = in.readInt();
            adjust = in.readInt();
            editIndex = in.readInt();
            original = in.readString();
            mixedWithoutTags = in.readString();
            mixedWhole = in.readString();
            stickers = new ArrayList<>();
            in.readList(stickers, StickerData.class.getClassLoader());
            tags = new ArrayList<>();
            in.readList(tags, TagData.class.getClassLoader());
            lightlyTags = new ArrayList<>();
            in.readList(lightlyTags, LightlyTagData.class.getClassLoader());
            mixedWithoutStickers = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any change to this field order must be matched in the Parcel constructor, or every later
         * field reads the wrong data.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(filterID);
            dest.writeInt(adjust);
            dest.writeInt(editIndex);
            dest.writeString(original);
            dest.writeString(mixedWithoutTags);
            dest.writeString(mixedWhole);
            dest.writeList(stickers);
            dest.writeList(tags);
            dest.writeList(lightlyTags);
            dest.writeString(mixedWithoutStickers);
        }

        public static final Creator<StageData> CREATOR =
                                                       new Creator<StageData>() {
                                                           @Override
                                                           public StageData createFromParcel(
                                                                   Parcel in) {
                                                               return new StageData(
                                                                       in);
                                                           }

                                                           @Override
                                                           public StageData[] newArray(
                                                                   int size) {
                                                               return new StageData[size];
                                                           }
                                                       };
    }

    /**
     * Saves one JPEG, at quality 100, of the stage with every overlay, named with the current time
     * in milliseconds.
     */
    public String saveTagImage(String destDir) throws InterruptedException {
        return saveSnapshot(destDir, System.currentTimeMillis()
                + "_all_for_tag", Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Blocks until tasks posted to the view have run, so it must be called off the view's thread,
     * or it waits forever on the semaphore. It draws a capture of the view and its children over
     * the bitmap from saveToBitmapSync, saves the result and recycles both bitmaps.
     */
    public String saveSnapshot(String destDir, String fileName,
            Bitmap.CompressFormat format, int quality)
            throws InterruptedException {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Bitmap bitmap = saveToBitmapSync(width, height);
        Canvas canvas = new Canvas(bitmap);
        final Bitmap[] tempBitmap = new Bitmap[1];
        // Starts at zero permits: each acquire waits for exactly one release from the task posted
        // just before it.
        final Semaphore lock = new Semaphore(0);

        post(new Runnable() {
            public void run() {
                startSave();
                lock.release();
            }
        });
        // The capture is posted only after startSave has run, so no edit chrome is drawn into it.
        lock.acquire();
        post(new RenderTask(this, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bm) {
                tempBitmap[0] = bm;
                lock.release();
            }
        }));
        lock.acquire();
        Bitmap glBitmap = tempBitmap[0];

        Paint p = new Paint();
        p.setAntiAlias(true);
        // SRC_OVER keeps the base pixels wherever the view capture is transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        Matrix m = new Matrix();
        canvas.drawBitmap(glBitmap, m, p);

        String path = BitmapUtil2.saveBitmap(fileName, bitmap, destDir, format);
        glBitmap.recycle();
        bitmap.recycle();

        // Posted without waiting, so the method can return before the spirits get their edit state
        // back.
        post(new Runnable() {
            public void run() {
                endSave();
            }
        });
        return path;
    }

    /**
     * Call off the view's thread. Saves three JPEGs sharing one timestamp: the caller's bitmap
     * alone, then with stickers only, then with every overlay. It returns the last two paths and
     * records all three in stageData. The bitmap must be mutable, and it is recycled before
     * return.
     */
    public String[] saveImage(String destDir, Bitmap bitmap)
            throws InterruptedException {
        String representation = String.valueOf(System.currentTimeMillis());
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        Matrix m = new Matrix();
        Canvas canvas;

        final Bitmap[] tempBitmap = new Bitmap[1];
        final Semaphore lock = new Semaphore(0);
        post(new Runnable() {
            public void run() {
                startSave();
                lock.release();
            }
        });
        lock.acquire();

        // Raised before the capture is posted and lowered inside the callback after drawing, so
        // only this first capture skips tags.
        suppressTagDraw[0] = true;
        post(new RenderTask(this, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bm) {
                suppressTagDraw[0] = false;
                tempBitmap[0] = bm;
                lock.release();
            }
        }));
        lock.acquire();
        Bitmap glBitmap = tempBitmap[0];

        // save an original bitmap
        String srcPath = BitmapUtil2.saveBitmap(representation
                + "_mixed_without_stickers", bitmap, destDir, Bitmap.CompressFormat.JPEG);
        stageData.mixedWithoutStickers = srcPath;

        canvas = new Canvas(bitmap);
        // Drawn at the origin with no scaling, so the overlay lines up only when the bitmap has
        // the stage's measured size.
        canvas.drawBitmap(glBitmap, m, p);

        // save an compose bitmap
        String procPath = BitmapUtil2.saveBitmap(representation
                + "_mixed_without_tags", bitmap, destDir, Bitmap.CompressFormat.JPEG);
        glBitmap.recycle();
        stageData.mixedWithoutTags = procPath;

        // The second capture includes tags and is drawn over the same canvas, which already holds
        // the stickers from the first pass.
        post(new RenderTask(this, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bm) {
                tempBitmap[0] = bm;
                lock.release();
            }
        }));
        lock.acquire();
        glBitmap = tempBitmap[0];

        canvas.drawBitmap(glBitmap, m, p);
        String wholePath = BitmapUtil2.saveBitmap(representation
                + "_mixed_all", bitmap, destDir, Bitmap.CompressFormat.JPEG);
        glBitmap.recycle();
        stageData.mixedWhole = wholePath;

        // finish saving
        bitmap.recycle();

        post(new Runnable() {
            public void run() {
                endSave();
            }
        });

        // Returns the without-tags path first, then the full one; the without-stickers path is
        // only in stageData.
        return new String[] { procPath, wholePath };
    }

    /**
     * Follows the same steps and file names as saveImage: base, stickers only, then all overlays.
     * It must run off the view's thread, and the caller's mutable bitmap is recycled.
     */
    public String[] saveMixedImages(String destDir, Bitmap bitmap) throws InterruptedException {
        String representation = String.valueOf(System.currentTimeMillis());
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        Matrix m = new Matrix();
        Canvas canvas;

        final Bitmap[] tempBitmap = new Bitmap[1];
        final Semaphore lock = new Semaphore(0);
        post(new Runnable() {
            public void run() {
                startSave();
                lock.release();
            }
        });
        lock.acquire();

        // Only the first capture hides tags; the flag is lowered in its callback before the second
        // capture is posted.
        suppressTagDraw[0] = true;
        post(new RenderTask(this, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bm) {
                suppressTagDraw[0] = false;
                tempBitmap[0] = bm;
                lock.release();
            }
        }));
        lock.acquire();
        Bitmap glBitmap = tempBitmap[0];

        // save an original bitmap
        String srcPath = BitmapUtil2.saveBitmap(representation
                + "_mixed_without_stickers", bitmap, destDir,
                Bitmap.CompressFormat.JPEG);
        stageData.mixedWithoutStickers = srcPath;

        canvas = new Canvas(bitmap);
        canvas.drawBitmap(glBitmap, m, p);

        // save an compose bitmap
        String procPath = BitmapUtil2.saveBitmap(representation
                + "_mixed_without_tags", bitmap, destDir,
                Bitmap.CompressFormat.JPEG);
        glBitmap.recycle();
        stageData.mixedWithoutTags = procPath;

        post(new RenderTask(this, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bm) {
                tempBitmap[0] = bm;
                lock.release();
            }
        }));
        lock.acquire();
        glBitmap = tempBitmap[0];

        canvas.drawBitmap(glBitmap, m, p);
        String wholePath = BitmapUtil2.saveBitmap(representation
                + "_mixed_all", bitmap, destDir,
                Bitmap.CompressFormat.JPEG);
        glBitmap.recycle();
        stageData.mixedWhole = wholePath;

        // finish saving
        bitmap.recycle();

        post(new Runnable() {
            public void run() {
                endSave();
            }
        });

        return new String[]{procPath, wholePath};
    }

    /**
     * use this method when you use view instead of the original bitmap to save images
     */
    public String[] saveMixedImagesFromView(String destDir) throws InterruptedException {
        String representation = String.valueOf(System.currentTimeMillis());
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        Matrix m = new Matrix();

        final Bitmap[] tempBitmap = new Bitmap[1];
        final Semaphore lock = new Semaphore(0);
        post(new Runnable() {
            public void run() {
                startSave();
                lock.release();
            }
        });
        lock.acquire();

        suppressTagDraw[0] = true;
        post(new RenderTask(this, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bm) {
                suppressTagDraw[0] = false;
                tempBitmap[0] = bm;
                lock.release();
            }
        }));
        lock.acquire();
        Bitmap glBitmap = tempBitmap[0];

        // Read after the tag-less capture has finished, with the same measured size that
        // RenderTask uses, so the layers line up.
        Bitmap bitmap = saveToBitmapSync(getMeasuredWidth(), getMeasuredHeight());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(glBitmap, m, p);

        // save an compose bitmap
        String procPath = BitmapUtil2.saveBitmap(representation
                + "_mixed_without_tags", bitmap, destDir,
                Bitmap.CompressFormat.JPEG);
        glBitmap.recycle();
        stageData.mixedWithoutTags = procPath;

        post(new RenderTask(this, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bm) {
                tempBitmap[0] = bm;
                lock.release();
            }
        }));
        lock.acquire();
        glBitmap = tempBitmap[0];

        canvas.drawBitmap(glBitmap, m, p);
        String wholePath = BitmapUtil2.saveBitmap(representation
                + "_mixed_all", bitmap, destDir,
                Bitmap.CompressFormat.JPEG);
        glBitmap.recycle();
        stageData.mixedWhole = wholePath;

        // finish saving
        bitmap.recycle();

        post(new Runnable() {
            public void run() {
                endSave();
            }
        });

        return new String[]{procPath, wholePath};
    }

    /**
     * Turns editing off for existing tags and lightly tags and for ones added later; a disabled
     * tag that was selected stops being the selection.
     */
    public void disableTagEdit() {
        tagEditable = false;

        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof LightlyTag
                    || child instanceof Tag) {
                ((Spirit) child).disableEdit();

                if (selectedSpirit == child) {
                    selectedSpirit = null;
                }
            }
        }
    }

    /**
     * Same for stickers; the single-argument addSticker creates later stickers non-editable too.
     */
    public void disableStickerEdit() {
        stickerEditable = false;
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof Sticker) {
                ((Spirit) child).disableEdit();

                if (selectedSpirit == child) {
                    selectedSpirit = null;
                }
            }
        }
    }

    /**
     * Turns tag editing back on without selecting anything.
     */
    public void enableTagEdit() {
        tagEditable = true;

        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof LightlyTag
                    || child instanceof Tag) {
                ((Spirit) child).enableEdit();
            }
        }
    }

    public void enableStickerEdit() {
        stickerEditable = true;

        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof Sticker) {
                ((Spirit) child).enableEdit();
            }
        }
    }

    /**
     * Rebuilds the overlay lists from the attached children in child order and writes them into
     * the live stageData. A type with no children gets null, not an empty list. Data whose view
     * never attached, such as a sticker whose image failed to load, is dropped here.
     */
    public StageData saveStage() {
        StageData StageData = stageData;
        List<StickerData> stickerList = null;
        List<TagData> taglList = null;
        List<LightlyTagData> lightlyTaglList = null;

        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View v = getChildAt(i);
            if (v instanceof Sticker) {
                if (stickerList == null) {
                    stickerList = new ArrayList<>();
                }
                stickerList.add(((StickerData) ((Sticker) v).saveData()));
            } else if (v instanceof Tag) {
                if (taglList == null) {
                    taglList = new ArrayList<>();
                }
                taglList.add(((TagData) ((Tag) v).saveData()));
            } else if (v instanceof LightlyTag) {
                if (lightlyTaglList == null) {
                    lightlyTaglList = new ArrayList<>();
                }
                lightlyTaglList.add(((LightlyTagData) ((LightlyTag) v).saveData()));
            }
        }

        StageData.setStickers(stickerList);
        StageData.setTags(taglList);
        StageData.setLightlyTags(lightlyTaglList);

        return StageData;
    }

    public void removeAllStickers() {
        int childCount = getChildCount();
        // Iterates backward because removeSpirit removes the child and shifts later indices.
        for (int i = childCount - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof Sticker) {
                removeSpirit((Sticker) v);
            }
        }
    }

    public void removeAllTags() {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof Tag) {
                removeSpirit((Tag) v);
            }
        }
    }

    public void removeAllLightlyTags() {
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof LightlyTag) {
                removeSpirit((LightlyTag) v);
            }
        }
    }

    public static interface StageEditListener {
        void onStageChanged();
    }

    /**
     * Informs about each spirit added to or removed from the stage; ADD fires when the view is
     * created, not when its data is recorded.
     */
    public static interface SpiritEditListener {
        static enum Operation {
            ADD, DELETE
        }

        void onSpiritOperation(Operation operation, Spirit sticker);
    }

    public static interface StageClickListener {
        /**
         * Ratios are percentages of the boundary size, measured from its top-left corner.
         */
        void onStageClick(Stage stage, float xRatio, float yRatio);
    }

    /**
     * onLoaded fires after the bitmap, filter and overlays are set up; onLoadFailed fires only on
     * the path load when the size cannot be read or the boundary is empty.
     */
    public static interface LoadCallback {
        void onLoaded();

        void onLoadFailed();
    }

    public static interface StickerChosenListener {
        void onStickerChosen(boolean chosen);
    }

    public interface OperationListener {
        void onOperationBegin();

        void onOperationEnd();
    }

    /**
     * @param listener set the StageClickListener
     */
    public void setOnStageClickListener(StageClickListener listener) {
        this.stageClickListener = listener;
    }

    /**
     * @param listener set the SpiritEditListener
     */
    public void setOnSpiritEditListener(SpiritEditListener listener) {
        this.spiritEditListener = listener;
    }

    public void setOnStageEditListener(StageEditListener listener) {
        this.stageEditListener = listener;
    }

    public void setOnStickerChosedListener(StickerChosenListener listener) {
        this.stickerChosenListener = listener;
    }

    public void setOnStickerOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * Runs on the view's thread through post and draws the stage and its children into a new
     * bitmap at the measured size, handing it to the callback. The receiver owns and recycles it.
     */
    private static class RenderTask implements Runnable {

        BitmapCallback callback;

        Stage stage;

        public RenderTask(Stage stage, BitmapCallback callback) {
            this.callback = callback;
            this.stage = stage;
        }

        @Override
        public void run() {
            // ARGB_8888 keeps transparency, so areas with no overlay leave the base visible when
            // drawn with SRC_OVER.
            Bitmap bitmap = Bitmap.createBitmap(stage.getMeasuredWidth(),
                    stage.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Drawing goes through drawChild, so suppressTagDraw decides whether tags appear in
            // this bitmap.
            stage.draw(canvas);
            if (callback != null) {
                callback.onBitmap(bitmap);
            }
        }
    }

    private interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }
}

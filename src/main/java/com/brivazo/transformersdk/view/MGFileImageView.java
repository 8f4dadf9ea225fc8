/*
 * An ImageView that shows local image files through Picasso, with static helpers that load a
 * file's bitmap asynchronously or synchronously. Setters store the path and the fit or resize
 * options, but a request goes out only while the view is attached; onAttachedToWindow replays the
 * stored path and onDetachedFromWindow cancels the request and clears the image. configureRequest
 * turns the stored options into one Picasso request aimed at this view. onMeasure can derive one
 * dimension from the other using a styled proportion. Async loads keep their targets in a static
 * map until a final callback arrives.
 */
package com.brivazo.transformersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.brivazo.transformersdk.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 本地图片显示用
 */
public class MGFileImageView extends ImageView {

    /**
     * Callbacks for loadImageAsync, mirroring Picasso's Target methods one to one.
     */
    public interface BitmapLoadListener {
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

        public void onBitmapFailed(Drawable errorDrawable);

        public void onPrepareLoad(Drawable placeHolderDrawable);
    }

    public MGFileImageView(Context context) {
        this(context, null);
    }

    public MGFileImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MGFileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A proportion of 0, the default, turns off aspect-driven measuring in onMeasure.
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.MGFileImageView);
        proportion = styles.getFloat(R.styleable.MGFileImageView_fileImageView_proportion, 0f);
        heightBased = styles.getBoolean(R.styleable.MGFileImageView_fileImageView_heightBased, false);
        styles.recycle();
    }

    protected void configureRequest(RequestCreator creator) {
        // Both checks run before anything is applied, so a bad combination throws and the view
        // never gets a request.
        if (fitEnabled && resizeEnabled) {

            throw new IllegalArgumentException("fit and resize can not be use in same time!");
        } else if (resizeEnabled && (0 == targetWidth || 0 == targetHeight)) {
            throw new IllegalArgumentException("You need resize the bitmap but set target width(target height) zero. Do you really want do this?");
        }

        if (fitEnabled) {
            //与resize互斥
            creator.fit();
        } else if (resizeEnabled) {
            if (resizeMode == ResizeMode.CENTER_CROP) {
                //比例不一致时填满目标尺寸，裁取中间部分
                creator.resize(targetWidth, targetHeight).centerCrop();
            } else {
                //图片尺寸绝对不大于设置值
                creator.resize(targetWidth, targetHeight).centerInside();
            }
        }
        // The default drawable serves as both placeholder and error image, and it only affects
        // requests made after it is set.
        if (mDefaultDrawable != null) {
            creator.placeholder(mDefaultDrawable).error(mDefaultDrawable);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            creator.noFade();
        }
        creator.into(this);
    }

    public void setImagePath(String path) {
        // An empty path is ignored, so mPath keeps its previous value and any earlier image stays.
        if (TextUtils.isEmpty(path)) {
            Log.w(TAG, "Empty path input!");
            return;
        }
        mPath = path;
        // When detached, only the path is stored and onAttachedToWindow issues the request later.
        if (attached) {
            configureRequest(Picasso.with(getContext()).load(new File(path)));
        }
    }

    /**
     *
     * @param uri uri
     */
    public void setImageUriNeedFit(String uri) {
        // Fit replaces any earlier resize request on this view.
        resizeEnabled = false;
        fitEnabled = true;
        setImagePath(uri);
    }

    /**
     * 默认使用centerCrop方式缩放，所有大于目标尺寸的图片最终都会被缩放为目标尺寸，尺寸一致时无效果
     * @param uri uri
     * @param w   宽
     * @param h   高
     */
    public void setImageUriNeedResize(String uri, int w, int h) {
        setImageUriNeedResize(uri, w, h, ResizeMode.CENTER_CROP);
    }

    /**
     * 设置的尺寸是目标尺寸，任何会造成图片尺寸大于设置尺寸的图片最终都会被缩放为目标尺寸，尺寸一致时无效果
     * 目标宽高比和图片宽高比一致时缩放与resizeMode无影响，否则：
     * resizeMode为centerCrop时，填满目标尺寸，多余的部分裁取中间部分，
     * 因此裁去中心点拉长的图片会被压缩，裁去中心点压缩的图片会被拉长
     * resizeMode为centerInside时，保证图片尺寸绝对不大于目标尺寸，
     * 因此不足部分不缩放，可能出现一个方向不满的情况
     * @param uri uri
     * @param w   宽
     * @param h   高
     * @param resizeMode resizeMode
     */
    public void setImageUriNeedResize(String uri, int w, int h, ResizeMode resizeMode) {
        // Resize clears fit, so configureRequest's mutual-exclusion check passes; w or h of 0
        // still makes it throw.
        fitEnabled = false;
        resizeEnabled = true;
        targetWidth = w;
        targetHeight = h;
        this.resizeMode = resizeMode;
        setImagePath(uri);
    }

    public void setDefaultImageResId(int resId) {
        // Ids of 0 or below are ignored and the old default is kept.
        if (resId > 0) {
            mDefaultDrawable = getResources().getDrawable(resId);
        }
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        if (drawable != null) {
            mDefaultDrawable = drawable;
        }
    }

    public void setDefaultImageBitmap(Bitmap bitmap) {
        // A recycled bitmap cannot be drawn, so it is rejected rather than wrapped.
        if (bitmap != null && !bitmap.isRecycled()) {
            mDefaultDrawable = new BitmapDrawable(getResources(), bitmap);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (proportion != 0) {
            // Width-based example: proportion 0.5 with a 400 px width spec forces an EXACTLY
            // height of 200. If the product truncates to 0, mode 0 (UNSPECIFIED) is used instead.
            if (!heightBased) {
                int width = (int) (MeasureSpec.getSize(widthMeasureSpec) * proportion);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        width, width != 0 ? MeasureSpec.EXACTLY : 0); // 重新计算height
            } else {
                // Height-based example: proportion 2 with a 150 px height spec forces an EXACTLY
                // width of 300.
                int height = (int) (MeasureSpec.getSize(heightMeasureSpec) * proportion);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        height, height != 0 ? MeasureSpec.EXACTLY : 0); // 重新计算width
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec); // calculate size
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        // Reissues the load for the stored path; if none was ever set, setImagePath just logs and
        // returns.
        setImagePath(mPath);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first stops Picasso from delivering into a detached view, and clearing the
        // bitmap drops the image reference while the view is off screen.
        Picasso.with(getContext()).cancelRequest(this);
        attached = false;
        setImageBitmap(null);
        super.onDetachedFromWindow();
    }

    public static void loadImageAsync(Context context, String path, final BitmapLoadListener listener) {
        // A null listener or an empty path returns silently, so the caller gets no callback at
        // all.
        if (null == listener) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (null == pendingTargets) {
            pendingTargets = new HashMap<String, Target>();
        }
        ImageLoadTarget loadTarget = new ImageLoadTarget(context, listener);
        // Picasso holds targets weakly, so this static map keeps each target reachable until it
        // gets a result. The default Object.toString of the instance serves as its key.
        pendingTargets.put(loadTarget.toString(), loadTarget);
        Picasso.with(context).load(new File(path)).into(loadTarget);
    }

    /**
     * 同步方式读取
     * @return Bitmap
     * @throws IOException
     */
    public static Bitmap loadBitmapSync(Context context, String path) throws IOException {
        // Blocks the calling thread until the file is decoded and throws IOException if loading
        // fails.
        return Picasso.with(context).load(new File(path)).get();
    }

    private static class ImageLoadTarget implements Target {

        private BitmapLoadListener listener;

        private Context mContext;

        public ImageLoadTarget(Context context, BitmapLoadListener listener) {
            this.mContext = context;
            this.listener = listener;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Loaded and failed are the final callbacks, so each one drops the target from the map
            // and cancels its request before notifying the listener.
            pendingTargets.remove(this.toString());
            Picasso.with(mContext).cancelRequest(this);
            listener.onBitmapLoaded(bitmap, from);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            pendingTargets.remove(this.toString());
            Picasso.with(mContext).cancelRequest(this);
            listener.onBitmapFailed(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Not a final callback, so the target stays in pendingTargets.
            listener.onPrepareLoad(placeHolderDrawable);
        }
    }

    protected String mPath;
    private Drawable mDefaultDrawable;
    private boolean fitEnabled;
    private boolean resizeEnabled;
    private int targetWidth;
    private int targetHeight;
    /**
     * Ratio applied in onMeasure; 0 leaves measuring to ImageView.
     */
    private float proportion;
    private boolean heightBased; // 是否以高度为准计算尺寸（宽度 = 高度 * 比例）

    private ResizeMode resizeMode = ResizeMode.CENTER_CROP; //默认以CenterCrop方式填充
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow, and it gates whether
     * setImagePath loads right away.
     */
    protected boolean attached;

    private static final String TAG = "MGFileImageView.java";
    /**
     * Created lazily by loadImageAsync and shared by every instance.
     */
    private static HashMap<String, Target> pendingTargets;

    /**
     * 图片缩放模式，默认为CenterCrop
     */
    public enum ResizeMode {
        CENTER_CROP,
        CENTER_INSIDE;
    }
}

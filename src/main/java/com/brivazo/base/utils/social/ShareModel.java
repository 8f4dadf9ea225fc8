package com.brivazo.base.utils.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A share card: a view that shows what is shared (a goods, a shop, a user) with the QR code of its
 * link, loads its pictures, tells its listener when all are in (or one failed), and draws itself
 * into the picture that is shared or saved.
 */
public abstract class ShareModel extends RelativeLayout {

    /** Told once the card's pictures are all in, or that one of them failed. */
    public interface OnLoadListener {
        void onComplete();

        void onFailed();
    }

    /** Whether the card shows the 12.12 sale's look, and the sale's prices before it. */
    protected boolean isIn1212;
    protected boolean isIn1212Pre;
    /** Pictures that arrive after the card's screen began to finish are dropped. */
    protected boolean mBreakIfActivityFinish;

    private OnLoadListener mOnLoadListener;
    private boolean mTold;

    public ShareModel(Context context) {
        this(context, null);
    }

    public ShareModel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBreakIfActivityFinish = context instanceof Activity;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /** Shows data and starts loading its pictures; the listener hears how that ends. */
    public abstract void setData(ShareBaseData data);

    /** The height of the card as it is drawn. */
    abstract int getAllHeight();

    protected void notifyComlete() {
        if (!mTold && mOnLoadListener != null) {
            mTold = true;
            mOnLoadListener.onComplete();
        }
    }

    protected void notifyFailed() {
        if (!mTold && mOnLoadListener != null) {
            mTold = true;
            mOnLoadListener.onFailed();
        }
    }

    /** The card drawn at its width and full height. */
    public Bitmap getSelfBitmap() {
        int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
        int height = getAllHeight();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The card's picture at its own size, as it is saved. */
    public Bitmap getSelfOriginalBitmap() {
        return getSelfBitmap();
    }
}

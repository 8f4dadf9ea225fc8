/*
 * Base class for a view that sits on a Stage and can be selected, moved, scaled, rotated and
 * flipped. Subclasses override the transform methods and call through to them. These base methods
 * only tell the stage something changed, and only when the argument is not the identity value.
 * Edit state moves through changeEditState, which selects this view on its stage, raises it, and
 * notifies the per-instance listener and then the listener shared by all instances. Listeners set
 * through the static setters are shared by every Spirit.
 */
package com.brivazo.transformersdk;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brivazo.hotpatch.BreakPreverified;

public abstract class Spirit extends RelativeLayout implements Transformable, Persistable {

    /**
     * When false, disableEdit has also forced the view out of edit mode; enableEdit does not put
     * it back in.
     */
    private boolean mEditable = true;
    protected boolean mInEdit;
    private EditStateListener mOnEditStateListener;
    /**
     * Static, so one listener hears edit-state changes from every Spirit.
     */
    private static GlobalEditStateListener mGlobalEditStateListener;
    /**
     * Static and protected so subclasses can report the start and end of a gesture to one listener
     * shared by all instances.
     */
    protected static GlobalOperationListener mOnGlobalOperationListener;

    protected int mDownX;
    protected int mDownY;
    protected Rect mContainerBoundary;
    protected int mLastX;
    protected int mLastY;
    protected Stage mStage;

    public Spirit(Context context) {
        this(context, null);
        // Hotpatch instrumentation; never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public Spirit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Spirit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets this ViewGroup run its own draw pass instead of skipping it, so subclasses can draw
        // over their children.
        setWillNotDraw(false);
    }

    @Override
    public void changeEditState(boolean inEdit) {
        // Does nothing when the state is unchanged, so listeners fire only on real transitions.
        if (mInEdit != inEdit) {
            mInEdit = inEdit;
            if (inEdit) {
                // Only entering edit mode selects, raises and re-lays out the view; leaving edit
                // mode only notifies.
                if(mStage != null) {
                    mStage.selectSpirit(this);
                }
                bringToFront();
                requestLayout();
            }
            onEditStateChange(inEdit);
        }
    }

    protected void onEditStateChange(boolean inEdit) {
        if(mOnEditStateListener != null) {
            mOnEditStateListener.onEditStateChange(inEdit);
        }

        if(mGlobalEditStateListener != null) {
            mGlobalEditStateListener.onGlobalEditStateChange(inEdit, this);
        }
    }

    @Override
    public void startSave() { }

    @Override
    public void endSave() { }

    protected void onEdit() {
        // Runs only when a transform call changed something, so the stage hears about real edits.
        if(mStage != null) {
            mStage.notifyStageChanged();
        }
    }

    @Override
    public void dragBy(int x, int y) {
        if (x != 0 || y != 0) {
            onEdit();
        }
    }

    @Override
    public void scaleTo(float scale) {
        if (scale != 1f) {
            onEdit();
        }
    }

    @Override
    public void rotateTo(float degree) {
        if (degree != 0) {
            onEdit();
        }
    }

    @Override
    public void flip() {
        onEdit();
    }

    public void enableEdit() {
        mEditable = true;
    }

    public void disableEdit() {
        mEditable = false;
        // Also leaves edit mode, which notifies the listeners if the view was being edited.
        changeEditState(false);
    }

    public boolean editable() {
        return mEditable;
    }

    public void setOnEditStateListener(EditStateListener listener) {
        mOnEditStateListener = listener;
    }

    public static void setGlobalEditStateListener(GlobalEditStateListener listener) {
        mGlobalEditStateListener = listener;
    }

    public static void setOnGlobalOperationListener(GlobalOperationListener l) {
        mOnGlobalOperationListener = l;
    }

    public interface EditStateListener {
        void onEditStateChange(boolean inEdit);
    }

    public interface GlobalEditStateListener {
        void onGlobalEditStateChange(boolean inEdit, Spirit spirit);
    }

    public interface GlobalOperationListener {
        void onGlobalOperationStart();
        void onGlobalOperationEnd();
    }
}

/*
 * Adds drag and drop to the flow grid. The touch handlers record each press point, and
 * startDragging, called while the finger is down, picks the cell under that point. If the listener
 * agrees, it sets the dragging flag. While that flag is set the grid takes all touch events from
 * its cells, moves the picked cell by the finger's offset and reports each new cell passed over.
 * On release it puts the cell back and reports the start cell and the last cell passed over.
 */
package com.brivazo.uikit.gridview.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A SpanVariableGridView whose cells can be dragged once startDragging is called (from a long
 * press): the pressed cell follows the finger, the listener hears the cell it passes over and,
 * when the finger lifts, where it was dropped.
 */
public class CoolDragAndDropGridView extends SpanVariableGridView {

    public interface DragAndDropListener {
        void onDragItem(int position);

        boolean isDragAndDropEnabled(int position);

        void onDraggingItem(int from, int to);

        void onDropItem(int startPosition, int endPosition);
    }

    private DragAndDropListener mDragAndDropListener;
    /**
     * True only between a successful startDragging and the next up or cancel event.
     */
    private boolean mDragging;
    /**
     * Child index of the dragged cell; it equals the adapter position because the grid adds one
     * child per item in order.
     */
    private int mDragPosition = INVALID_POSITION;
    /**
     * The last valid cell passed over. It starts at the dragged cell, so a drop without moving
     * reports the same position twice.
     */
    private int mOverPosition = INVALID_POSITION;
    private float mDownX;
    private float mDownY;

    public CoolDragAndDropGridView(Context context) {
        super(context);
    }

    public CoolDragAndDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoolDragAndDropGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragAndDropListener(DragAndDropListener listener) {
        mDragAndDropListener = listener;
    }

    /** The cell under the last press starts to follow the finger, if the listener allows it. */
    public void startDragging() {
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // Nothing happens when no cell is under the press, when there is no listener, or when the
        // listener refuses this position.
        if (position == INVALID_POSITION || mDragAndDropListener == null
                || !mDragAndDropListener.isDragAndDropEnabled(position)) {
            return;
        }
        mDragging = true;
        mDragPosition = position;
        mOverPosition = position;
        mDragAndDropListener.onDragItem(position);
    }

    /** startDragging under the name that gotrade's comment screens call. */
    public void startDragAndDrop() {
        startDragging();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded here too because a down event that a cell consumes never reaches onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        // Once dragging starts, returning true takes the rest of the gesture from the pressed
        // cell.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        View dragged = getChildAt(mDragPosition);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Offset from the press point: a press at (100, 200) and a move to (130, 190)
                // shift the cell by 30 and -10.
                dragged.setTranslationX(ev.getX() - mDownX);
                dragged.setTranslationY(ev.getY() - mDownY);
                int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Points outside every cell are ignored, so the last valid cell is kept as the
                // drop target.
                if (over != INVALID_POSITION && over != mOverPosition) {
                    mDragAndDropListener.onDraggingItem(mOverPosition, over);
                    mOverPosition = over;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The cell returns to its laid-out place; moving the data is left to the listener
                // in onDropItem.
                dragged.setTranslationX(0);
                dragged.setTranslationY(0);
                mDragging = false;
                mDragAndDropListener.onDropItem(mDragPosition, mOverPosition);
                mDragPosition = INVALID_POSITION;
                return true;
            default:
                // Other actions are consumed, so they never reach the grid's default handling
                // during a drag.
                return true;
        }
    }
}

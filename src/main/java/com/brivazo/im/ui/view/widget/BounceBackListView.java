/*
 * A ListView that lets the user drag past the top or bottom edge, stretching a blank white header
 * or footer, and then shrinks that spacer back to zero once the finger lifts. onScroll keeps the
 * first visible index, the index just past the last visible row and the total count. onTouchEvent
 * reads these to pick the edge, sizes the spacer from the drag distance and, on release, starts a
 * one-thread scheduled executor. Each executor tick only posts a message, and the Handler does the
 * resizing on its own thread, shutting the executor down when the height reaches zero.
 */
package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 实现了回弹的listview
 */
public class BounceBackListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "BounceBackListView";
    
    /**
     * Pixels removed from the spacer height on every tick.
     */
    private final static int PULL_BACK_REDUCE_STEP = 1;
    /**
     * Tick period, scheduled in nanoseconds, so 500 * 1000 ns gives 0.5 ms between ticks.
     */
    private final static int PULL_BACK_TASK_PERIOD = 500 * 1000;
    /**
     * Spacer height per pixel dragged: a 100 px drag gives a 60 px spacer.
     */
    private final static float PULL_FACTOR = 0.6f;
    
    private int currentScrollState;
    /**
     * lastItemIndex is first + visible count, so it equals totalItemIndex when the last row,
     * footer included, is on screen.
     */
    private int firstItemIndex,lastItemIndex,totalItemIndex;
    
    private View headView,footView; 
    /**
     * True while a pull is being tracked; startY is its anchor y in view coordinates.
     */
    private boolean isRecored;
    private int startY;
    private ScheduledExecutorService schedulor;
    /**
     * Runs once per executor tick; the edge is chosen by the current firstItemIndex, not by which
     * spacer was stretched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shrinks the header when the first position is visible, otherwise it shrinks the
            // footer. Ticks stop once the height reaches zero.
            if(firstItemIndex == 0){     
                LayoutParams param = (LayoutParams)headView.getLayoutParams();
                param.height = Math.max(0, param.height - PULL_BACK_REDUCE_STEP);
                headView.setLayoutParams(param);
                headView.invalidate();
                if(param.height <=0){
                    schedulor.shutdownNow();
                }
            }else{
                LayoutParams param = (LayoutParams)footView.getLayoutParams();
                param.height = Math.max(0, param.height - PULL_BACK_REDUCE_STEP);
                footView.setLayoutParams(param);
                footView.invalidate();
                if(param.height <=0){
                    schedulor.shutdownNow();
                }
            }
        }    
    };


    public BounceBackListView(Context context) {
        super(context);
        init();
    }
    
    public BounceBackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setOnScrollListener(this);
        
        headView = new View(this.getContext());
        headView.setBackgroundColor(Color.WHITE);
        headView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, 0));
        this.addHeaderView(headView);
        
        footView = new View(this.getContext());
        footView.setBackgroundColor(Color.WHITE);
        footView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, 0));
        this.addFooterView(footView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:        
            // Down only anchors a pull at an edge; otherwise ACTION_MOVE sets the anchor later,
            // once the top or bottom is reached.
            if (firstItemIndex == 0 || lastItemIndex == totalItemIndex){
                isRecored = true;
                startY = (int)event.getY();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (isRecored) {
                //回收的时候，time很小
                if (schedulor != null) {
                    // Stops any earlier shrink so two tasks never resize the spacers at once.
                    schedulor.shutdownNow();
                }
                schedulor = Executors.newScheduledThreadPool(1);
                schedulor.scheduleAtFixedRate(new Runnable(){
                    @Override
                    public void run() {
                        // Only posts a message: the views are resized in the Handler, not on the
                        // executor thread.
                        handler.obtainMessage().sendToTarget();
                    }
                },0, PULL_BACK_TASK_PERIOD,TimeUnit.NANOSECONDS);
                isRecored = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // The top edge is checked first, so a short list showing both ends stretches the
            // header.
            if(firstItemIndex == 0){
                //touch start
                if (!isRecored) {
                    isRecored = true;
                    startY = (int)event.getY();
                }

                //touch move
                int tempY = (int)event.getY();
                // A downward drag is positive: anchor 200 and finger at 300 give moveY 100 and a
                // header of 60 px.
                int moveY = tempY - startY;
                // Dragging back above the anchor ends tracking and leaves the header at its last
                // height; the event still reaches the ListView.
                if(moveY < 0){
                    isRecored = false;
                    break;
                } 
                headView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,(int)(moveY*PULL_FACTOR)));
                headView.invalidate();
                
               
                
            }else if(lastItemIndex == totalItemIndex){
                if (!isRecored) {
                    isRecored = true;
                    startY = (int)event.getY();
                }
                
                int tempY = (int)event.getY();
                // Reversed sign: here an upward drag is positive.
                int moveY = startY - tempY;
                if(moveY < 0){
                    isRecored = false;
                    break;
                }
                footView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,(int)(moveY*PULL_FACTOR)));
                footView.invalidate();
            }
            break;
        }
        // Every event is also passed on, so normal list scrolling keeps working.
        return super.onTouchEvent(event);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisiableItem,
            int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisiableItem;
        lastItemIndex = firstVisiableItem+visibleItemCount;
        totalItemIndex = totalItemCount;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
    }
}

/*
 * Extends a pull-to-refresh RecyclerView container with item-click handling, a loading footer and
 * an empty-state view. Every constructor calls init, which adds a touch listener for item clicks
 * and a scroll listener to the inner mRecyclerView, and inflates an empty layout with an icon,
 * text and button. Footer methods delegate to LoadingFooterStateUtils, and the inherited
 * mIsLoadingFooterUsed flag lets dealWithLoadingFooter re-apply or drop the footer. The empty view
 * is added through addEmptyView at most once until hideEmptyView resets isEmpty.
 */
package com.brivazo.uikit.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cundong.recyclerview.b_2;
import com.brivazo.prfrecycleviewlib.PRFRecycleView;
import com.brivazo.uikit.R;
import com.brivazo.uikit.listview.adapter.OnItemClickListener;
import com.brivazo.uikit.listview.adapter.OnRecycleItemClickListener;
import com.brivazo.uikit.listview.listener.LockLoadImageRecycleListener;
import com.brivazo.uikit.listview.utils.LoadingFooterStateUtils;
import com.brivazo.uikit.listview.view.LoadingFooter;
import com.garvebex.PullHeader;

/**
 * PullTorefreshRecycleView Container
 * 使用PRFRecycleView
 *
 */
public class MGRecycleListView extends PRFRecycleView {

    /**
     * Footer methods cast this to Activity, so a context that is not an Activity makes them throw
     * ClassCastException.
     */
    private Context mContext;

    public MGRecycleListView(Context context) {
        super(context);
        init(context);
    }

    public MGRecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MGRecycleListView(Context context, PullHeader pullHeader) {
        super(context, pullHeader);
        init(context);
    }

    public MGRecycleListView(Context context, AttributeSet attrs, PullHeader pullHeader) {
        super(context, attrs, pullHeader);
        init(context);
    }

    public MGRecycleListView(Context context, int orientation) {
        super(context, orientation);
        init(context);
    }

    /** Empty view */
    private ImageView mEmptyIcon;
    private TextView mEmptyText;
    private TextView mEmptyBtn;
    private View mEmptyView;
    /**
     * Whether this class has currently added the empty view, not whether the list has items.
     */
    private boolean isEmpty;
    private OnItemClickListener mOnItemClickListener;


    private void init(Context context){
        mContext = context;
        mOnItemClickListener = new OnItemClickListener(mContext);
        // The same listener instance later receives the callback passed to
        // setOnRecycleItemClickListener.
        mRecyclerView.addOnItemTouchListener(mOnItemClickListener);
        mEmptyView = inflate(getContext(), R.layout.mgjuikit_empty_view2, null);
        mEmptyText = (TextView)mEmptyView.findViewById(R.id.empty_view_text);
        mEmptyIcon = (ImageView)mEmptyView.findViewById(R.id.empty_icon);
        mEmptyBtn = (TextView)mEmptyView.findViewById(R.id.empty_btn);
        mRecyclerView.addOnScrollListener(new LockLoadImageRecycleListener(mContext));
    }

    public void addLoadingMoreListener(b_2 listener) {
        // Adds the given object as one more scroll listener on mRecyclerView; several can be
        // added, and none are removed here.
        mRecyclerView.addOnScrollListener(listener);
    }

    public void initLoadingFooter() {
        // Set before the footer is created so dealWithLoadingFooter keeps it on later passes.
        mIsLoadingFooterUsed = true;
        LoadingFooterStateUtils.init((Activity)mContext, mRecyclerView);
    }

    public void removeLoadingFooter() {
        mIsLoadingFooterUsed = false;
        LoadingFooterStateUtils.removeLoadingFooter((Activity)mContext, mRecyclerView);
    }
    
    @Override
    protected void dealWithLoadingFooter() {
    	super.dealWithLoadingFooter();
    	// After the superclass pass, re-applies or removes the footer according to the flag set by
    	// initLoadingFooter and removeLoadingFooter.
    	if(mIsLoadingFooterUsed) {
    		LoadingFooterStateUtils.init((Activity)mContext, mRecyclerView);
    	}else {
    		LoadingFooterStateUtils.removeLoadingFooter((Activity)mContext, mRecyclerView);
    	}
    }

    public void setFootNormal(){
        LoadingFooterStateUtils.setFooterViewState((Activity)mContext, mRecyclerView, LoadingFooter.State.Normal);
    }

    public void setFooterEnd(){
        LoadingFooterStateUtils.setFooterViewState((Activity)mContext, mRecyclerView, LoadingFooter.State.TheEnd);
    }

    public void setFooterLoading(){
        LoadingFooterStateUtils.setFooterViewState((Activity)mContext, mRecyclerView, LoadingFooter.State.Loading);
    }

    public LoadingFooter.State getFooterState() {
        return LoadingFooterStateUtils.getFooterViewState(mRecyclerView);
    }

    public boolean isLoading() {
        // These three checks each compare the footer state read from mRecyclerView with one enum
        // constant.
        return LoadingFooter.State.Loading == getFooterState();
    }

    public boolean isEnd() {
        return LoadingFooter.State.TheEnd == getFooterState();
    }

    public boolean isNormal() {
        return LoadingFooter.State.Normal == getFooterState();
    }

    public void setOnRecycleItemClickListener(OnRecycleItemClickListener listener) {
        mOnItemClickListener.setOnRecycleOnItemListener(listener);
    }

    /**
     * Empty View Setting
     */
    public void hideEmptyView() {
        // Removes only when this class added the empty view, then resets the flag for the next
        // show.
        if(isEmpty){
            removeEmptyView();
            isEmpty = false;
        }
    }

    public void setEmptyIcon(Drawable draIcon) {
        if (mEmptyIcon != null && draIcon != null) {
            mEmptyIcon.setImageDrawable(draIcon);
        }
    }

    public void setEmptyIcon(int resID) {
        if (mEmptyIcon != null && resID >= 0) {
            mEmptyIcon.setImageResource(resID);
        }
    }

    public void setEmptyBtn(int resId, View.OnClickListener click){
        // Resolves the string and delegates; an empty string leaves the button unchanged.
        setEmptyBtn(getResources().getString(resId),click);
    }

    /**
     *
     * @param toggle true 展示按钮
     */
    public void toggleEmptyBtn(boolean toggle){
        if(mEmptyBtn != null) {
            if(toggle) {
                mEmptyBtn.setVisibility(View.VISIBLE);
            } else {
                mEmptyBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setEmptyBtn(String str, View.OnClickListener click) {
        // Empty text or a missing button leaves everything unchanged, including the old click
        // listener.
        if(!TextUtils.isEmpty(str) && mEmptyBtn != null) {
            mEmptyBtn.setVisibility(View.VISIBLE);
            mEmptyBtn.setText(str);
            mEmptyBtn.setOnClickListener(click);
        }
    }

    public void setEmptyText(String strText) {
        if (mEmptyText != null && strText != null) {
            mEmptyText.setText(strText);
        }
    }

    public void setEmptyText(int resID) {
        // Negative ids are ignored.
        if (mEmptyText != null && resID >= 0) {
            mEmptyText.setText(resID);
        }
    }

    public void showEmptyView(int resId){
        setEmptyText(resId);
        // The text is set even while the view is already shown, so repeated calls just update it.
        if(!isEmpty){
            addEmptyView(mEmptyView);
            isEmpty = true;
        }
    }

    public void showEmptyView(String text){
        setEmptyText(text);
        if(!isEmpty){
            addEmptyView(mEmptyView);
            isEmpty = true;
        }
    }

    public void showEmptyView(){
        // Falls back to loading_empty only when no text has been set.
        if(TextUtils.isEmpty(mEmptyText.getText())){
            mEmptyText.setText(R.string.loading_empty);
        }
        if(!isEmpty){
            addEmptyView(mEmptyView);
            isEmpty = true;
        }
    }
    
    public void showEmptyView(View emptyView){
        // The view is replaced at once, but if isEmpty is already true it is only added after
        // hideEmptyView and another show call.
        mEmptyView = emptyView;
        if(!isEmpty){
            addEmptyView(mEmptyView);
            isEmpty = true;
        }
    }

    public boolean isEmpty(){
        return isEmpty;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

}

/*
 * Horizontal row of three fixed-size image slots, each starting with an add-picture icon. A tap on
 * a slot goes through ImgClickListener, which builds a JoinPoint and calls DefaultPPT's
 * beforeClick and aroundClick. Through ImgClickClosure the tap finally reports the slot index to
 * the registered OnImgBtnClickListener. setImage shows a local image in a slot and records its
 * remote URL, and getImgUrls returns the recorded remote URLs in slot order.
 */
package com.brivazo.trade.order.buyer.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.aop.DefaultPPT;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 自定义View，实现添加图片评论功能
 */
public class MGAddImgCommentView extends LinearLayout {

    private Context mContext = null;
    private List<ImgItem> imgItems = new ArrayList<ImgItem>();
    /**
     * The slot count is fixed at construction, so valid setImage indices run from 0 to
     * IMG_COUNT-1.
     */
    private static final int IMG_COUNT = 3;
    /**
     * Sizes are in dp and converted per device by dipToPxInt. Every slot is IMG_SIZE square with
     * an IMG_MARGIN gap on its right, including the last slot.
     */
    private static final int IMG_SIZE = 62;
    private static final int IMG_MARGIN = 12;
    private ScreenTools sizeUtil = null;
    private OnImgBtnClickListener listener = null;

    public MGAddImgCommentView(Context context) {
        this(context, null);
    }

    public MGAddImgCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        sizeUtil = ScreenTools.getInstanceWithContext(mContext);
        initImgViews(IMG_COUNT);
    }

    private void initImgViews(int count) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT);
        for (int i = 0; i < count; i++) {
            addImgView(i);
        }
    }

    private void addImgView(int index) {
        WebImageView imgView = new WebImageView(mContext);
        imgView.setImageResource(R.drawable.icon_addpic);
        LayoutParams param = new LayoutParams(sizeUtil.dipToPxInt(IMG_SIZE), sizeUtil.dipToPxInt(IMG_SIZE));
        param.rightMargin = sizeUtil.dipToPxInt(IMG_MARGIN);
        addView(imgView, param);
        // The index is captured for each slot, so the listener can report which slot was tapped;
        // for example, the third slot reports 2.
        imgView.setOnClickListener(new ImgClickListener(this, index));
        ImgItem item = new ImgItem();
        item.setImgView(imgView);
        // imgItems keeps the same order as the child views, and setImage and getImgUrls depend on
        // that index match.
        imgItems.add(item);
    }

    static class ImgClickListener implements View.OnClickListener {
        /**
         * Built once when the class loads and shared by every listener instance.
         */
        private static JoinPoint.StaticPart clickStaticPart = null;
        private int mIndex = -1;
        private final MGAddImgCommentView outerView;

        static {
            initStaticParts();
        }

        private static void initStaticParts() {
            Factory factory = new Factory("MGAddImgCommentView.java", ImgClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                    "com.brivazo.trade.order.buyer.comment.view.MGAddImgCommentView$OnImgBtnClickListener",
                    "android.view.View", "v", "", "void"), 113);
        }

        public ImgClickListener(MGAddImgCommentView outerView, int index) {
            this.outerView = outerView;
            mIndex = index;
        }

        // Actual click handling, invoked by the click aspect through ImgClickClosure
        static final void handleClick(ImgClickListener clickListener, View v, JoinPoint point) {
            // With no listener set, the tap is dropped.
            if (clickListener.getOuterView().listener != null) {
                clickListener.getOuterView().listener.onImgBtnClick(clickListener.mIndex);
            }
        }

        @Override
        public void onClick(View v) {
            // beforeClick always runs. The tap reaches handleClick only when aroundClick runs the
            // closure, because onClick never calls handleClick directly.
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
            DefaultPPT.aspectOf().beforeClick(point);
            DefaultPPT ppt = DefaultPPT.aspectOf();
            // The order must match the casts in ImgClickClosure.run: listener, then View, then
            // JoinPoint.
            Object[] args = {this, v, point};
            ppt.aroundClick(new ImgClickClosure(args).linkClosureAndJoinPoint(69648));
        }

        private MGAddImgCommentView getOuterView() {
            return outerView;
        }
    }

    /**
     * Pairs a slot's view with the remote URL recorded for it. imgUrl stays null until setImage is
     * called.
     */
    private class ImgItem {
        private String imgUrl = null;
        private WebImageView imgView = null;

        private ImgItem() {
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgView(WebImageView imgView) {
            this.imgView = imgView;
        }

        public WebImageView getImgView() {
            return imgView;
        }
    }

    /**
     * 设置图片
     *
     * @param index:图片位置,从0开始
     * @param localUrl:本地图片地址
     * @param remoteUrl:上传至服务器后返回的图片地址
     */
    public void setImage(int index, String localUrl, String remoteUrl) {
        // Out-of-range indices, such as -1 or 3, are ignored without any change.
        if (index < 0 || index >= imgItems.size()) {
            return;
        }
        ImgItem item = imgItems.get(index);
        if (item == null) {
            return;
        }
        // The remote URL is recorded while the local file is what gets displayed. Passing a null
        // remoteUrl shows the image but leaves the slot out of getImgUrls.
        item.setImgUrl(remoteUrl);
        WebImageView imgView = item.getImgView();
        if (imgView != null) {
            imgView.setImageUrl(localUrl);
        }
    }

    /**
     * 获取返回后服务器图片地址
     */
    public List<String> getImgUrls() {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < imgItems.size(); i++) {
            ImgItem item = imgItems.get(i);
            // Slots without a remote URL are skipped; for example, if only slots 0 and 2 are set,
            // the list has two entries in that order.
            if (item == null || item.getImgUrl() == null) {
                continue;
            }
            urls.add(item.getImgUrl());
        }
        return urls;
    }

    /**
     * 添加按钮点击事件监听器
     */
    public void setOnAddBtnClickListener(OnImgBtnClickListener listener) {
        // Replaces any earlier listener, and passing null stops taps from being reported.
        this.listener = listener;
    }

    public interface OnImgBtnClickListener {
        public abstract void onImgBtnClick(int index);
    }
}

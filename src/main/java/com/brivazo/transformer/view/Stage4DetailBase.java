package com.brivazo.transformer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixronex.image.ImageLoader;
import com.brivazo.base.view.stage.Stage4ZoomWatch;
import com.brivazo.transformer.data.external.DetailLightlyTagData;
import com.brivazo.transformer.data.external.PreTagData;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A picture of the goods detail's gallery with its tags: the picture stage, built from the
 * picture's address. A tap on the picture counts as a click on the stage.
 */
public class Stage4DetailBase extends Stage4ZoomWatch {

    public Stage4DetailBase(Context context) {
        super(context);
    }

    public Stage4DetailBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Stage4DetailBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the picture, then lays it and its tags out in the boundary.
     */
    public void build(final Rect boundary, String img, final List<PreTagData> dataList,
            final List<DetailLightlyTagData> list) {
        ImageLoader.load(getContext(), img, new ImageLoader.LoadCallback() {
            @Override public void onSuccess(Bitmap bitmap) {
                build(boundary, bitmap, dataList, list);
            }

            @Override public void onFailed() {
            }
        });
    }

    @Override public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        getInternalPhotoView().setOnViewTapListener(l == null ? null : new PhotoViewAttacher.OnViewTapListener() {
            @Override public void onViewTap(View view, float x, float y) {
                l.onClick(Stage4DetailBase.this);
            }
        });
    }
}

package com.brivazo.transformersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.transformersdk.data.TagData;
import com.brivazo.transformersdk.util.ViewIds;

/**
 * An icon tag on the stage: the tag's icon with its text beside it (right of the icon, or left
 * when flipped). x and y of its data are percentages of the stage: the icon's centre stands there.
 */
public class Tag extends Spirit {
    private static final int ICON_SIZE_IN_DP = 20;

    private TagData mTagData;
    protected ImageView mIcon;
    protected TextView mText;

    public Tag(Context context) {
        this(context, null);
    }

    public Tag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Tag(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null stage or null data only logs, and the tag is not added.
     */
    void attach(Stage parent, Bitmap icon, TagData data, boolean editable) {
        if (parent == null || data == null) {
            Log.w("Tag.java", "Wrong input!");
            return;
        }
        if (editable) {
            enableEdit();
        } else {
            disableEdit();
        }
        mStage = parent;
        mContainerBoundary = mStage.getBoundary();
        setTagData(data);
        setLayoutParams(initTag(mContainerBoundary, icon, data));
        mStage.addView(this);
    }

    protected void setTagData(TagData tagData) {
        mTagData = tagData;
    }

    /**
     * Builds the icon and the text, and places the tag so that the icon's centre stands at the
     * data's point within the boundary.
     */
    protected FrameLayout.LayoutParams initTag(Rect boundary, Bitmap icon, TagData data) {
        removeAllViews();
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE_IN_DP,
                getResources().getDisplayMetrics());
        mIcon = new ImageView(getContext());
        mIcon.setId(ViewIds.generateViewId());
        mIcon.setImageBitmap(icon);
        RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconLP.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mIcon, iconLP);
        mText = new TextView(getContext());
        mText.setId(ViewIds.generateViewId());
        mText.setTextColor(0xFFFFFFFF);
        mText.setTextSize(14);
        mText.setSingleLine(true);
        mText.setText(data.content);
        RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLP.addRule(RelativeLayout.CENTER_VERTICAL);
        if (!data.flipped) {
            textLP.addRule(RelativeLayout.RIGHT_OF, mIcon.getId());
        } else {
            iconLP.addRule(RelativeLayout.RIGHT_OF, mText.getId());
        }
        addView(mText, textLP);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        setLayoutParams(lp);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int x = (int) (boundary.width() * data.x / 100f);
        int y = (int) (boundary.height() * data.y / 100f);
        int iconCentre = data.flipped ? getMeasuredWidth() - iconSize / 2 : iconSize / 2;
        lp.leftMargin = x - iconCentre;
        lp.topMargin = y - getMeasuredHeight() / 2;
        return lp;
    }

    /**
     * The icon's centre as percentages of the boundary, in a copy of the data.
     */
    @Override
    public Object saveData() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        int iconSize = mIcon == null ? 0 : mIcon.getLayoutParams().width;
        int iconCentre = mTagData.flipped ? getMeasuredWidth() - iconSize / 2 : iconSize / 2;
        mTagData.x = (lp.leftMargin + iconCentre) / (float) mContainerBoundary.width() * 100f;
        mTagData.y = (lp.topMargin + getMeasuredHeight() / 2) / (float) mContainerBoundary.height() * 100f;
        return mTagData.clone();
    }
}

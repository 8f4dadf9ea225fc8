/*
 * Shows a row of promotional event tags, one child per Event in the given EventInfo, and opens an
 * event's link when its row is tapped. setData rebuilds every child from scratch on each call,
 * asks createTagView for each row and stores the Event as that row's view tag. onClick reads the
 * tag back to find the link. createTagView chooses one of four layouts depending on whether the
 * event has a tag image URL, a description, both or neither, and colors them from the event's
 * color strings. A null info, a null list or an empty list hides the whole view.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.coreapi.data.GoodsDetailData.Event;
import com.brivazo.detail.coreapi.data.GoodsDetailData.EventInfo;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class EventTagsView extends LinearLayout implements View.OnClickListener {

    public EventTagsView(Context context) {
        super(context);
        // never executed, only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public EventTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(EventInfo eventInfo) {
        // Old rows are always dropped first, so repeated calls replace rows rather than append.
        // Empty input therefore leaves the view both empty and gone.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (isInfoEmpty(eventInfo)) {
            setVisibility(View.GONE);
        } else {
            List<Event> eventList = eventInfo.eventList;
            int size = eventList.size();

            for (int i = 0; i < size; i++) {
                Event event = eventList.get(i);

                // Every event gets a row, even one with neither image nor text. createTagView
                // returns such a row already GONE, so it takes no space but is still a child.
                View view = createTagView(event);
                view.setTag(event);
                view.setOnClickListener(this);
                addView(view);
            }
            setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // The cast holds because setData is the only place this listener is registered, and it
        // sets an Event as the tag on the same view.
        Event event = (Event) v.getTag();
        MG2Uri.toUriAct(getContext(), event.link);
    }

    private View createTagView(Event event) {
        ScreenTools st = ScreenTools.getInstanceWithContext(getContext());

        int tagHeight = st.dipToPxInt(20);
        // Both colors fall back to the same opaque red when the event's string is missing or
        // unparseable, because any exception from Color.parseColor is swallowed.
        int eventBgColor = 0xffec312d;
        try {
            eventBgColor = Color.parseColor(event.eventBgColor);
        } catch (Exception e) {

        }
        int eventDescColor = 0xffec312d;
        try {
            eventDescColor = Color.parseColor(event.eventDescColor);
        } catch (Exception e) {

        }

        // event item
        LinearLayout eventLayout = new LinearLayout(getContext());
        eventLayout.setOrientation(HORIZONTAL);

        // event tag
        WebImageView.ImageParams ip;
        WebImageView eventTag = new WebImageView(getContext());
        // The image starts 34dp wide by 20dp tall. The width may be recomputed once the image
        // params are known. The height is shared with the description so both halves line up.
        ViewGroup.LayoutParams etlp = new ViewGroup.LayoutParams(st.dipToPxInt(34), tagHeight);
        eventTag.setLayoutParams(etlp);
        eventLayout.addView(eventTag);

        // event desc
        TextView eventDesc = new TextView(getContext());
        ViewGroup.LayoutParams tdlp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, tagHeight);
        eventDesc.setLayoutParams(tdlp);
        int padding = st.dipToPxInt(4);
        eventDesc.setPadding(padding, 0, padding, 0);
        eventDesc.setTextColor(eventDescColor);
        eventDesc.setGravity(Gravity.CENTER);
        eventDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        eventLayout.addView(eventDesc);

        GradientDrawable shape0;
        GradientDrawable shape1;

        int radius = st.dipToPxInt(2);

        // Both an image URL and a description: the image gets a filled background rounded on its
        // left corners and the text a transparent, outlined one rounded on its right corners, so
        // together they form one rounded shape.
        if (event.eventTag != null && !TextUtils.isEmpty(event.eventTag) && !TextUtils.isEmpty(event.eventDesc)) {
            eventLayout.setVisibility(View.VISIBLE);
            eventTag.setVisibility(View.VISIBLE);
            eventDesc.setVisibility(View.VISIBLE);

            eventDesc.setText(event.eventDesc);

            ip = WebImageView.getUrlMatchHeightResult(getContext(), event.eventTag, eventTag.getLayoutParams().height);

            // A reported width of 0 skips the resize, avoiding division by zero and keeping 34dp.
            // With a 40px height, ip height 60 and ip width 40, the width becomes 40*60/40 = 60px.
            // Integer division drops any fraction.
            if (ip.getWidth() > 0) {
                eventTag.getLayoutParams().width = eventTag.getLayoutParams().height * ip.getHeight() / ip.getWidth();
            }
            eventTag.setImageUrl(ip.getMatchUrl());

            shape0 = new GradientDrawable();
            shape0.setColor(eventBgColor);
            // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // this rounds only the left corners. The array below rounds only the right ones.
            shape0.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});

            shape1 = new GradientDrawable();
            // Color 0 is fully transparent, so only the 1px stroke in the event color shows.
            shape1.setColor(0);
            shape1.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
            shape1.setStroke(1, eventBgColor);

            eventTag.setBackgroundDrawable(shape0);
            eventDesc.setBackgroundDrawable(shape1);
        } else if (event.eventTag != null && !TextUtils.isEmpty(event.eventTag)) {

            // Image only: the text is GONE and the image background is rounded on all four
            // corners.
            eventLayout.setVisibility(View.VISIBLE);
            eventTag.setVisibility(View.VISIBLE);
            eventDesc.setVisibility(View.GONE);

            ip = WebImageView.getUrlMatchHeightResult(getContext(), event.eventTag, eventTag.getLayoutParams().height);

            if (ip.getWidth() > 0) {
                eventTag.getLayoutParams().width = eventTag.getLayoutParams().height * ip.getHeight() / ip.getWidth();
            }
            eventTag.setImageUrl(ip.getMatchUrl());

            shape0 = new GradientDrawable();
            shape0.setColor(eventBgColor);
            shape0.setCornerRadius(radius);
            eventTag.setBackgroundDrawable(shape0);
        } else if (!TextUtils.isEmpty(event.eventDesc)) {
            eventLayout.setVisibility(View.VISIBLE);
            eventTag.setVisibility(View.GONE);
            eventDesc.setVisibility(View.VISIBLE);

            eventDesc.setText(event.eventDesc);

            shape1 = new GradientDrawable();
            shape1.setColor(0);
            shape1.setCornerRadius(radius);
            shape1.setStroke(1, eventBgColor);
            eventDesc.setBackgroundDrawable(shape1);
        } else {
            // With neither an image URL nor a description, the row is hidden but still returned
            // and added by setData.
            eventLayout.setVisibility(View.GONE);
        }
        return eventLayout;
    }

    private boolean isInfoEmpty(EventInfo eventInfo) {
        return null == eventInfo || null == eventInfo.eventList || eventInfo.eventList.isEmpty();
    }
}

/*
 * Builds one clickable tag per event. Each tag has an image on a filled background rounded on the
 * left, and a text label with an outline rounded on the right, both in the event's color. setData
 * clears the old tags each time and hides the view when there are no events. Each tag holds its
 * event as the view tag, so onClick opens that event's link.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.coreapi.data.GoodsDetailData;

import java.util.List;

/**
 * 活动标签文字icon混排
 */
public class DetailEventTagsView extends LinearLayout implements View.OnClickListener {

	public DetailEventTagsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailEventTagsView(Context context) {
		super(context);
	}

	public DetailEventTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(GoodsDetailData.EventInfo data) {
		removeAllViews();

		// A null info object, a null list or an empty list hides the whole view.
		if (emptyCheck(data)) {
			setVisibility(View.GONE);
		} else {
			LayoutInflater.from(getContext());

			List<GoodsDetailData.Event> list = data.eventList;
			// Each event's tag view also gets its event as its view tag, so the shared onClick can
			// find the right link.
			for (GoodsDetailData.Event event : list) {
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
		GoodsDetailData.Event event = (GoodsDetailData.Event) v.getTag();
		MG2Uri.toUriAct(getContext(), event.link);
	}

	private View createTagView(GoodsDetailData.Event event) {
		int cornerSize = 2;
		int eventBgColor = 0XFFEC312D;
		// If parsing throws, for a null or malformed string, the default red is kept; the
		// description color below works the same way.
		try {
			eventBgColor = Color.parseColor(event.eventBgColor);
		} catch (Exception e) {
		}

		ScreenTools tools = ScreenTools.instance(getContext());
		int corner = tools.dip2px(cornerSize);
		GradientDrawable leftDrawable = new GradientDrawable();
		leftDrawable.setColor(eventBgColor);
		// The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the left corners are rounded here. The right drawable mirrors this with its right
		// corners rounded.
		leftDrawable.setCornerRadii(new float[] { corner, corner, 0, 0, 0, 0,
				corner, corner });

		GradientDrawable rightDrawable = new GradientDrawable();
		rightDrawable.setColor(Color.TRANSPARENT);
		// 圆形圆角
		rightDrawable.setCornerRadii(new float[] { 0, 0, corner, corner,
				corner, corner, 0, 0 });
		// The outline is 1 pixel wide in the event color, so the label reads as an outlined box.
		rightDrawable.setStroke(1, eventBgColor);

		int eventDescColor = 0XFFEC312D;
		try {
			eventDescColor = Color.parseColor(event.eventDescColor);
		} catch (Exception e) {
		}

		LinearLayout tagView = new LinearLayout(getContext());
		tagView.setOrientation(LinearLayout.HORIZONTAL);

		GoodsDetailData.EventTag tag = event.eventTag;

		WebImageView leftView = new WebImageView(getContext());
		int width = tools.dip2px(34);
		int height = tools.dip2px(18);
		// Scales the image width to the image's aspect ratio at the fixed 18dp height, using
		// integer division. For example, a 120x36 image at a height of 54px gives 180px. A height
		// of 0 or less keeps the 34dp default width.
		if (tag.h > 0) {
			width = tag.w * height / tag.h;
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
		leftView.setLayoutParams(lp);
		leftView.setImageUrl(tag.img);
		leftView.setBackgroundDrawable(leftDrawable);
		tagView.addView(leftView);

		TextView rightView = new TextView(getContext());
		// The text label uses the image's height so both halves of the tag line up.
		lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		rightView.setLayoutParams(lp);

		rightView.setText(event.eventDesc);
		rightView.setTextColor(eventDescColor);
		rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		int hp = tools.dip2px(4);
		rightView.setPadding(hp, 0, hp, 0);

		rightView.setBackgroundDrawable(rightDrawable);
		tagView.addView(rightView);
		return tagView;
	}

	private boolean emptyCheck(GoodsDetailData.EventInfo data) {
		return data == null || data.eventList == null
				|| data.eventList.isEmpty();
	}
}

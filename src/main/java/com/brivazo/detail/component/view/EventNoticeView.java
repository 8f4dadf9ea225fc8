/*
 * Builds a vertical list of text lines: the event banner's title if it has one, then one line per
 * gift. A line with a link opens that link when tapped. hasNotice uses the same tests as setData,
 * so it is true exactly when setData would add a line.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellano.util.MG2Uri;
import com.brivazo.detail.coreapi.data.GoodsDetailData;

import java.util.List;

/**
 * The event notice of a goods: its event banner's title and the gifts that come with it, each
 * opening its link when tapped.
 */
public class EventNoticeView extends LinearLayout {

    public EventNoticeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public static boolean hasNotice(GoodsDetailData.EventBanner banner, List<GoodsDetailData.Gift> gifts) {
        return (banner != null && !TextUtils.isEmpty(banner.title)) || (gifts != null && !gifts.isEmpty());
    }

    public void setData(GoodsDetailData.EventBanner banner, List<GoodsDetailData.Gift> gifts) {
        // Clears old lines first, so repeated calls don't stack them.
        removeAllViews();
        if (banner != null && !TextUtils.isEmpty(banner.title)) {
            addLine(banner.title, banner.link);
        }
        if (gifts != null) {
            for (GoodsDetailData.Gift gift : gifts) {
                // A gift line is added even when its desc is empty. Example: no banner and two
                // gifts give two lines.
                addLine(gift.desc, gift.link);
            }
        }
    }

    private void addLine(String text, final String link) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(Color.parseColor("#333333"));
        // Without a link, the line gets no click handler.
        if (!TextUtils.isEmpty(link)) {
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(getContext(), link);
                }
            });
        }
        addView(line);
    }
}

/*
 * A settings row with a title and a bottom divider, plus an optional subtitle, round avatar or
 * switch. Each optional part is inflated from a ViewStub only when first asked for. setData sets
 * the title and divider and, for a non-empty uri, installs a SettingItemView$1 that opens the uri,
 * asking for login first when needed. Subtitle and avatar share one content stub, so a row can use
 * only one of them.
 */
package com.brivazo.vwcheaper.setting.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.widget.switchbutton.SwitchButton;

public class SettingItemView extends RelativeLayout {
    private TextView mTitle;
    private ViewStub contentStub;
    private ViewStub switchStub;
    private View switchPlaceholder;
    private View bottomLine;

    // lazyinit

    private TextView subTitleView;
    private WebImageView subAvatarView;
    private SwitchButton switchButton;

    public SettingItemView(Context context) {
        this(context, null);
        // Never runs; only references BreakPreverified for hot patching.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.white));
        // Inflates into this view itself, so the children are looked up under it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.setting_item_view, this);

        mTitle = (TextView) contentView.findViewById(R.id.setting_item_title);
        contentStub = (ViewStub) contentView.findViewById(R.id.setting_item_content);
        switchStub = (ViewStub) contentView.findViewById(R.id.setting_item_switch);
        switchPlaceholder = contentView.findViewById(R.id.setting_item_switch_placehold);
        bottomLine = contentView.findViewById(R.id.setting_item_bottom_line);
    }

    public void setData(String title, String uri, int bottomLineGone) {
        setData(title, uri, bottomLineGone, false);
    }

    public void setData(String title, final String uri, int bottomLineGone, final boolean needLogin) {
        mTitle.setText(title);
        // bottomLineGone goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE
        // or GONE.
        bottomLine.setVisibility(bottomLineGone);
        // A null or empty uri adds no listener and leaves any earlier one in place; a non-empty
        // uri replaces it.
        if (!TextUtils.isEmpty(uri))
            setOnClickListener(new SettingItemView$1(this, needLogin, uri));
    }

    public void setData(String title, int bottomLineGone) {
        // Passes an empty uri, so this overload never adds a click action.
        setData(title, "", bottomLineGone);
    }

    public void setSubTitle(String title) {
        // The first call inflates the subtitle layout into the content stub and later calls only
        // change the text; a ViewStub inflates once, so calling this after setSubAvatar fails.
        if (subTitleView == null) {
            contentStub.setLayoutResource(R.layout.setting_item_subtitle);
            View content = contentStub.inflate();
            subTitleView = (TextView) content.findViewById(2131691559);
        }
        subTitleView.setText(title);
    }

    public void setSubAvatar(String url) {
        if (subAvatarView == null) {
            contentStub.setLayoutResource(R.layout.setting_item_avatar);
            View content = contentStub.inflate();
            subAvatarView = (WebImageView) content.findViewById(R.id.setting_item_img);
            // Sizes the avatar to a 65 dp square, converted to pixels.
            subAvatarView.getLayoutParams().height = ScreenTools.getInstance().dipToPx(65);
            subAvatarView.getLayoutParams().width = ScreenTools.getInstance().dipToPx(65);
        }

        // Each call asks for a thumbnail fitted to the same 65 dp box and shows the matching URL
        // as a circle.
        ThumbnailHelper.Result result = ThumbnailHelper.buildThumbnail(getContext(), url, ScreenTools.getInstance().dipToPx(65), ScreenTools.getInstance().dipToPx(65), ThumbnailHelper.ScaleMode.Adapt);
        subAvatarView.setCircleImageUrl(result.getMatchUrl());
    }

    public SwitchButton getSwitchButton() {
        // The first call inflates the switch and makes the placeholder INVISIBLE, so the
        // placeholder still keeps its space in the layout.
        if (switchButton == null) {
            switchButton = (SwitchButton) switchStub.inflate();
            switchPlaceholder.setVisibility(View.INVISIBLE);
        }
        return switchButton;
    }
}

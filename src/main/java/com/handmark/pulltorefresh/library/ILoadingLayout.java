package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * What a screen may set on the loading layouts that show while a list is pulled: the picture, the
 * labels of each state, and the header's background.
 */
public interface ILoadingLayout {

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    /** A picture behind the header, loaded from url at reqW x reqH. */
    void setHeaderBgImage(String url, int reqW, int reqH);

    /** A plain colour behind the header, headerH high, its icon headerIconH high. */
    void setHeaderBgColor(int color, int headerH, int headerIconH);
}

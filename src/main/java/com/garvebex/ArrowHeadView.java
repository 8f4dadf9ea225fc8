package com.garvebex;

import android.content.Context;

/**
 * The pull header with an arrow: the default header, under the name that the refresh lists use
 * for their arrow style.
 */
public class ArrowHeadView extends DefaultHeadView {

    public ArrowHeadView(Context context) {
        super(context);
    }

    public ArrowHeadView(Context context, int iconId) {
        super(context, iconId);
    }
}

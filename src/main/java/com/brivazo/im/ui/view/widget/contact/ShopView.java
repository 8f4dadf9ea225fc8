package com.brivazo.im.ui.view.widget.contact;

import android.content.Context;

/** Renders a conversation with a shop in the conversation list, as a user's is rendered. */
public class ShopView extends UserView {

    public ShopView(Context context) {
        super(context);
    }
}

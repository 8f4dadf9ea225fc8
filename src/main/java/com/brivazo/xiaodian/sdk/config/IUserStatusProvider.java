package com.brivazo.xiaodian.sdk.config;

import android.content.Context;

/**
 * The user's state as the shop's screens need it: signed in or not, the cart's badge, and whether
 * the cart and the search bar show.
 */
public interface IUserStatusProvider {
    boolean isLogin(Context context);

    boolean cartifShowUnread(Context context);

    boolean isShowCart();

    boolean isSearchBar();
}

package com.brivazo.base.data;

/**
 * The banner over the top of the cart list (the cart's own version, GoCartListData.GoTopBanner,
 * is what the cart reads).
 */
public class TopBanner {
}

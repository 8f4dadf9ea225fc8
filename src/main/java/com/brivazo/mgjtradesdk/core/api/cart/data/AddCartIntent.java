package com.brivazo.mgjtradesdk.core.api.cart.data;

import android.content.Intent;

/**
 * Posted on the event bus once goods were added to the cart (action "16002", set by the sender);
 * the carts reload on it.
 */
public class AddCartIntent extends Intent {
}

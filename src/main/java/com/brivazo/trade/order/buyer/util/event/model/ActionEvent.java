package com.brivazo.trade.order.buyer.util.event.model;

import android.content.Intent;

/**
 * A trade event posted on the app's bus; the action names what happened.
 */
public class ActionEvent extends Intent {

    public ActionEvent(String action) {
        super(action);
    }
}

/*
 * A ListView subclass that only adds two constructors; the one-argument form passes a null
 * attribute set to the other.
 */
package com.brivazo.gotrade.order.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoChildFocusListView extends ListView {
    
    public NoChildFocusListView(Context context) {
        this(context, null);
    }

    public NoChildFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

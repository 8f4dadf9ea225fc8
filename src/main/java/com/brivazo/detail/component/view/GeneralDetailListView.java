/*
 * Plain ListView subclass whose constructors only chain to the three-argument super constructor,
 * adding no behaviour of its own.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class GeneralDetailListView extends ListView
{

	public GeneralDetailListView(Context context)
	{
		this(context, null);
	}

	public GeneralDetailListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GeneralDetailListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}

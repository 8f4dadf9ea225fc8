/*
 * Subclasses PinkToast without adding behavior; the constructor and show only delegate to it.
 */
package com.brivazo.im.ui.view.widget;

import android.content.Context;

import com.bellano.view.PinkToast;

public class CustomToast extends PinkToast{
	
	public CustomToast(Context context){
		super(context);
	}
	
	@Override
	public void show(){
		super.show();
	}

}

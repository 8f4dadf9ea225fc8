/*
 * Header built on VWCheaperLoading whose startAnim is empty, so calling it starts no animation.
 */
package com.garvebex;

import android.content.Context;
import android.util.AttributeSet;

public class MoguHeadView extends VWCheaperLoading {

	public MoguHeadView(Context context) {
		super(context);
	}

	public MoguHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnim(){
	}
}

/*
 * Small tap-to-dismiss popup showing one image, picked at construction by whether the user is
 * logged in. Its size scales with screen width.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.user.manager.MGUserManager;

public class Event11TipsPopupWindow extends PopupWindow
{
	
	private Context mCtx;
	
	public Event11TipsPopupWindow(Context ctx)
	{
		this(ctx, null);
	}
	
	public Event11TipsPopupWindow(Context ctx, AttributeSet attrs)
	{
		this(ctx, attrs, 0);
	}
	
	public Event11TipsPopupWindow(Context ctx, AttributeSet attrs, int defStyle)
	{
		super(ctx, attrs, defStyle);
		init(ctx);
	}
	
	private void init(Context ctx)
	{
		mCtx = ctx;
		
		ImageView contentView = new ImageView(mCtx);
		
		// Login state is read only once here, so a login or logout after construction does not
		// change the image.
		if (MGUserManager.getInstance(mCtx).isLogin())
		{
			contentView.setImageResource(R.drawable.detail_event11_add_cart_tips_login);
		}
		else
		{
			contentView.setImageResource(R.drawable.detail_event11_add_cart_tips_unlogin);
		}
		
		setContentView(contentView);
		// Width is 510/750 of the screen width; multiplying before the integer division keeps
		// precision. Example: a 1080-pixel width gives 550800 / 750 = 734.
		setWidth(ScreenTools.instance(mCtx).getScreenWidth() * 510 / 750);
		// Height is 220/750 of the screen width, for example 237600 / 750 = 316 on a 1080-pixel
		// screen.
		setHeight(ScreenTools.instance(mCtx).getScreenWidth() * 220 / 750);
		
		contentView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}
	
}

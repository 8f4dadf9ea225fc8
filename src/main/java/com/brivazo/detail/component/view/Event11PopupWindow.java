/*
 * Full-screen popup whose background image and bottom button depend on whether the result is
 * lucky, with an HTML-formatted tip text. The constructors inflate the layout and wire the
 * top-right close button; setData then fills in the variant. Both buttons dismiss the popup, and
 * in the lucky case the bottom button also opens the coupon list page.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellano.util.MG2Uri;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.util.UrlTranslation;

public class Event11PopupWindow extends PopupWindow implements View.OnClickListener
{
	
	private Context mCtx;
	private FrameLayout mContentView;
	
	
	public Event11PopupWindow(Context ctx)
	{
		this(ctx, null);
	}
	
	public Event11PopupWindow(Context ctx, AttributeSet attrs)
	{
		this(ctx, attrs, 0);
	}
	
	public Event11PopupWindow(Context ctx, AttributeSet attrs, int defStyle)
	{
		super(ctx, attrs, defStyle);
		init(ctx);
	}
	
	private void init(Context ctx)
	{
		mCtx = ctx;
		
		// Inflated with no parent, so the popup window itself hosts the view and is sized to match
		// the parent below.
		mContentView = (FrameLayout) LayoutInflater.from(mCtx).inflate(R.layout.detail_event11_add_cart_popupwindow, null);
		setContentView(mContentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
		
		// This class is the close button's listener; its onClick only dismisses.
		mContentView.findViewById(R.id.right_top_btn).setOnClickListener(this);
	}
	

	public void onClick(View view)
	{
		dismiss();
	}
	
	/**
	 * Each call sets a new bottom-button listener, replacing the one from any earlier call.
	 */
	public void setData(boolean isLucky, String tips)
	{
		if (isLucky)
		{
			mContentView.findViewById(R.id.background).setBackgroundResource(R.drawable.detail_event11_add_cart_lucky);
		
			mContentView.findViewById(R.id.bottom_btn).setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Dismisses first, then opens the coupon list URL with "/coupon" appended,
					// after passing it through UrlTranslation.translateUrl.
					dismiss();
					MG2Uri.toUriAct(mCtx, UrlTranslation.translateUrl(ITradeService.PageUrl.COUPON_LIST_URL + "/coupon"));
				}
			});
		}
		else
		{
			mContentView.findViewById(R.id.background).setBackgroundResource(R.drawable.detail_event11_add_cart_unlucky);
		
			mContentView.findViewById(R.id.bottom_btn).setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});
		}
		
		TextView tipsText = (TextView) mContentView.findViewById(R.id.tips);
		// The tips string is parsed as HTML, so markup in it is rendered as styled text rather
		// than shown literally.
		tipsText.setText(Html.fromHtml(tips));
	}
	
}

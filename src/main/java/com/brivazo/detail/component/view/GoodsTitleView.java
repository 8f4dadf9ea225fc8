/*
 * Fills the header block of a goods detail page: title with an optional tappable icon, an optional
 * description, either a normal price panel or a presale panel, a VIP price row, a VIP-day tip, an
 * event countdown and a row of column labels. All three constructors call init, which inflates the
 * layout and caches every child view, so each other method assumes init has run. The preload
 * overload of setData shows only title, price, discount and old price from light data; the detail
 * overload later overwrites these and sets the visibility of every section. The timer methods
 * forward to the countdown view so the host can pause and resume it.
 */
package com.brivazo.detail.component.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.coreapi.util.MoreTextHelper;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.data.GOGoodsDetailResult;
import com.brivazo.detail.component.d.DrawableImageSpan;
import com.brivazo.detail.coreapi.data.GeneralDetailPreloadData;
import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.uikit.textview.a.RichTextBuilder;

import java.util.List;

public class GoodsTitleView extends LinearLayout {
	/**
	 * Colour argument passed to every setMGText and buildSpannableWithLinks call here, so the
	 * plain and the icon title paths get the same value.
	 */
	private static final String DEFAULT_COLOR = "";
	
	private Context mCtx;
	private MGTextView mTitle;
	private ViewGroup mPricePanel;
	private TextView mPrice;
	private TextView mOldPrice;
	private TextView mDiscount;
	private MGTextView mDesc;
	private VIPDayTipView mVipDayTipView;
	private CountdownView mCountdownView;

	private ViewGroup mPreSalePricePanel; 
	private TextView mPreSaleDeposit;
	private TextView mPreSaleTotalPrice;
	private ViewGroup mPreSaleDescPanel;
	private TextView mPreSaleDate;
	private TextView mPreSaleDesc;
	private LinearLayout mColumnsLy;
	
	private LinearLayout mVIPPriceLy;
	private TextView mVIPPrice;
	private ImageView mVIPIntro;
	
	public GoodsTitleView(Context context) {
		super(context);
		init(context);
	}

	public GoodsTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);		
			
		init(context);
	}
	
	public GoodsTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);			
		init(context);
	}

	/**
	 * Shared by all three constructors; the 15dp padding on every side is why the description
	 * width further down subtracts 30dp from the screen width.
	 */
	private void init(Context ctx) {
		mCtx = ctx;		
		
		inflate(mCtx, R.layout.detail_goods_title_ly, this);
	    this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.color.detail_white);
		setPadding(ScreenTools.instance(mCtx).dip2px(15),
				ScreenTools.instance(mCtx).dip2px(15),
				ScreenTools.instance(mCtx).dip2px(15),
				ScreenTools.instance(mCtx).dip2px(15)
				);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
        
		mTitle = (MGTextView)findViewById(R.id.goods_detail_goods_title);
	
		mPricePanel = (ViewGroup)findViewById(R.id.goods_detail_price_about_panel);	
		mPrice = (TextView)findViewById(R.id.goods_detail_goods_price);	
		mOldPrice = (TextView)findViewById(R.id.goods_detail_goods_old_price);	
		// setFlags replaces the whole flag set, so anti-aliasing is passed again next to the
		// strike-through; it is set once and stays for every later old-price text.
		mOldPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mDiscount = (TextView)findViewById(R.id.goods_detail_discount);		
		mDesc = (MGTextView)findViewById(R.id.goods_detail_goods_desc);	

		mVipDayTipView = (VIPDayTipView)findViewById(R.id.vip_day_tip_ly);
		mCountdownView = (CountdownView)findViewById(R.id.countdown_ly);
		
		mPreSalePricePanel = (ViewGroup) findViewById(R.id.goods_detail_presale_price_panel);
		mPreSaleDeposit = (TextView)findViewById(R.id.goods_detail_presale_deposit);
		mPreSaleTotalPrice = (TextView)findViewById(R.id.goods_detail_presale_totalprice);
		mPreSaleDescPanel = (ViewGroup) findViewById(R.id.goods_detail_presale_desc_panel);
		mPreSaleDate = (TextView)findViewById(R.id.goods_detail_presale_date);
		mPreSaleDesc = (TextView)findViewById(R.id.goods_detail_presale_desc);
        mColumnsLy = (LinearLayout)findViewById(R.id.columns_ly);

        mVIPPriceLy = (LinearLayout)findViewById(R.id.goods_detail_vip_price_ly);
		mVIPPrice = (TextView)findViewById(R.id.goods_detail_vip_price);	
		mVIPIntro = (ImageView)findViewById(R.id.goods_detail_vip_intro);
	}
	
	/**
	 * Only non-empty fields overwrite what is shown, so an empty value leaves the layout default
	 * in place; preLoadData itself must be non-null. A hidden discount is not made visible again
	 * here, but setupNormalPricePanel sets its visibility once more.
	 */
	public void setData(GeneralDetailPreloadData preLoadData) {
		if (!TextUtils.isEmpty(preLoadData.getTitle())) {
			mTitle.setMGText(preLoadData.getTitle(), true, DEFAULT_COLOR);
		}
		if (!TextUtils.isEmpty(preLoadData.getPrice())) {
			mPrice.setText(preLoadData.getPrice());
		}
		if (!TextUtils.isEmpty(preLoadData.getDisCount())) {
			mDiscount.setText(preLoadData.getDisCount());
		}else{
            mDiscount.setVisibility(View.GONE);
        }
		if (!TextUtils.isEmpty(preLoadData.getOldPrice())) {
			mOldPrice.setText(preLoadData.getOldPrice());
		}
	}
	
	/**
	 * Requires getItemInfo(), getGo().getVipInfo() and getColumns() to be non-null, since each is
	 * dereferenced without a check; getEventInfo() and getPreSale() may be null.
	 */
	public void setData(final GOGoodsDetailResult detailData) {

		// The icon's size comes from its address, as the goods detail's title reads it.
		final WebImageView.ImageParams titleIcon = TextUtils.isEmpty(detailData.getItemInfo().titleIcon) ? null
				: WebImageView.getUrlMatchHeightResult(mCtx, detailData.getItemInfo().titleIcon, ScreenTools.instance(mCtx).dip2px(18));
		// The icon path runs only when both sizes are positive, which also keeps the division
		// below from dividing by zero.
		if (titleIcon != null
				&& titleIcon.getWidth()>0
				&& titleIcon.getHeight()>0) {
			// The leading spaces give character 0 that the image and click spans below cover, plus
			// a gap before the text; this rewrites the model's own title field.
			detailData.getItemInfo().title = "   "+detailData.getItemInfo().title;
			final int iconHeight = ScreenTools.instance(mCtx).dip2px(18);
			final int iconWidth = iconHeight*titleIcon.getHeight()/titleIcon.getWidth();
			
			// A transparent placeholder with the final bounds lets the title lay out at its final
			// width at once, so swapping in the bitmap later does not change the spacing.
			Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
			drawable.setBounds(0, 0, iconWidth, iconHeight);
			final DrawableImageSpan imageSpan = new DrawableImageSpan(drawable);
			// Only character 0 carries this span, so only a tap on the icon opens titleIconLink.
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					MG2Uri.toUriAct(mCtx, detailData.getItemInfo().titleIconLink);
				}
			};
			
			// sb is final so the image callback can change this same spannable and hand it to the
			// title again.
			final SpannableString sb = RichTextBuilder.buildSpannableWithLinks(mCtx, detailData.getItemInfo().title, (int)mTitle.getTextSize(), true, true, true, true, true, DEFAULT_COLOR);
			sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(clickableSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTitle.setSpannableString(sb);	
			
			// The bitmap arrives asynchronously; on success the placeholder span is swapped for a
			// span holding the bitmap with the same bounds, and on failure the transparent
			// placeholder simply stays.
			ImageRequestUtils.requestBitmap(mCtx, titleIcon.getMatchUrl(), new ImageRequestUtils.OnRequestListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(Bitmap bitmap) {
					// Nothing is changed once the hosting activity is finishing.
					if (((Activity)mCtx).isFinishing()) {
						return;
					}
					
					try {
						// The placeholder is removed first so that only one image span covers
						// character 0.
						sb.removeSpan(imageSpan);
						
						Drawable drawable = new BitmapDrawable(bitmap);
						drawable.setBounds(0, 0, iconWidth, iconHeight);
						DrawableImageSpan realImageSpan = new DrawableImageSpan(drawable);
						sb.setSpan(realImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mTitle.setSpannableString(sb);
					}catch (Exception e) {
					}
					
				}
				
				@Override
				public void onFailed() {					
				}
			});
		} else {
			// No icon, or an icon whose size could not be read, gives a plain title without spans.
			mTitle.setMGText(detailData.getItemInfo().title, true, DEFAULT_COLOR);
		}
		if (TextUtils.isEmpty(detailData.getItemInfo().desc)) {
			mDesc.setVisibility(View.GONE);
		} else {
			mDesc.setVisibility(View.VISIBLE);
			// The width passed is the content width inside the 15dp side paddings: on a 1080 px
			// screen at density 3 that is 1080 - 90 = 990 px.
			MoreTextHelper.parseMoreText(
					mDesc,
					detailData.getItemInfo().desc,
					ScreenTools.instance(mCtx).getScreenWidth()
							- ScreenTools.instance(mCtx).dip2px(30), 2,
					R.color.detail_official_text0);
		}

		// Only saleType 1 selects the presale panel; any other value shows the normal price panel.
		if (detailData.getItemInfo().saleType == 1) {
			setupPreSalePricePanel(detailData);
		} else {
			setupNormalPricePanel(detailData);
		}

		mVipDayTipView.setData(detailData.getGo().getVipInfo().vipDayType, detailData.getGo().getVipInfo().vipDayTip, detailData.getGo().getVipInfo().vipDayTipMore, detailData.getGo().getVipInfo().vipDayTipUrl);
		// The countdown is shown only when event info exists, so a later call without an event
		// hides a countdown shown earlier.
		if (detailData.getEventInfo() != null) {
			mCountdownView.setVisibility(View.VISIBLE);
			mCountdownView.setData(detailData.getEventInfo().countdownTitle, detailData.getEventInfo().countdown);
		} else {
			mCountdownView.setVisibility(View.GONE);
		}

        // Old labels are removed first so that a repeated setData does not append a second set.
        if(mColumnsLy.getChildCount() != 0){
            mColumnsLy.removeAllViews();
        }
        List<String> colums = detailData.getColumns();
        // An empty list hides the whole row; the list itself must not be null.
        if(colums.size() == 0){
            mColumnsLy.setVisibility(GONE);
        }else {
            mColumnsLy.setVisibility(VISIBLE);
        }
        // The first label gets 20dp of right padding; each later label is preceded by a 1 px wide,
        // 12dp tall, vertically centred divider, so three columns A, B, C give five children: A,
        // line, B, line, C.
        for(int i = 0; i < colums.size(); i++){
            if( i == 0){
                TextView columnsView = (TextView) LayoutInflater.from(mCtx).inflate(R.layout.detail_goods_item_columns_one, null);
                columnsView.setPadding(0, 0, ScreenTools.instance(mCtx).dip2px(20), 0);
                columnsView.setText(colums.get(i));
                mColumnsLy.addView(columnsView);
            }else{
                View lineView = new View(mCtx);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, ScreenTools.instance(mCtx).dip2px(12));
                lp.gravity = Gravity.CENTER_VERTICAL;
                lineView.setLayoutParams(lp);
                lineView.setBackgroundColor(Color.parseColor(""));
                mColumnsLy.addView(lineView);
                TextView columnsView = (TextView) LayoutInflater.from(mCtx).inflate(R.layout.detail_goods_item_columns_one, null);
                columnsView.setText(colums.get(i));
                mColumnsLy.addView(columnsView);
            }
        }
        ((LayoutParams)mColumnsLy.getLayoutParams()).topMargin = ScreenTools.instance(mCtx).dip2px(12);
	}
	
	/**
	 * Hides both presale panels and shows the normal one; price and old price are set even when
	 * empty, so they replace any preload text.
	 */
	private void setupNormalPricePanel(final GOGoodsDetailResult detailData) {
		mPreSalePricePanel.setVisibility(View.GONE);
		mPreSaleDescPanel.setVisibility(View.GONE);
		mPricePanel.setVisibility(View.VISIBLE);
		mPrice.setText(detailData.getItemInfo().price);
		mOldPrice.setText(detailData.getItemInfo().oldPrice);
		if(TextUtils.isEmpty(detailData.getItemInfo().discount)){
			mDiscount.setVisibility(View.GONE);
		}else{
			mDiscount.setVisibility(VISIBLE);
			mDiscount.setText(detailData.getItemInfo().discount);
			// The discount badge gets a fresh background with 1dp corners, coloured from
			// discountBgColor; an unparsable colour string is caught here rather than thrown.
			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(ScreenTools.instance(mCtx).dip2px(1));
			if(TextUtils.isEmpty(detailData.getItemInfo().discountBgColor) || detailData.getItemInfo().discountBgColor.length() <= 0){
				drawable.setColor(Color.parseColor(""));
			}else{
				try{
					drawable.setColor(Color.parseColor(detailData.getItemInfo().discountBgColor));
				}catch (Exception e){
					drawable.setColor(Color.parseColor(""));
				}
			}
			mDiscount.setBackgroundDrawable(drawable);
		}

		// With a VIP price the VIP row is shown and the main price changes colour; the intro icon
		// is clickable only when an intro URL exists.
		if (!TextUtils.isEmpty(detailData.getGo().getVipInfo().vipPrice)) {
            mVIPPriceLy.setVisibility(VISIBLE);
			mVIPPrice.setVisibility(VISIBLE);
			mVIPPrice.setText(detailData.getGo().getVipInfo().vipPrice);
            mPrice.setTextColor(Color.parseColor(""));

			if (!TextUtils.isEmpty(detailData.getGo().getVipInfo().vipIntroUrl)) {
				mVIPIntro.setVisibility(View.VISIBLE);
				mVIPIntro.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MG2Uri.toUriAct(mCtx, detailData.getGo().getVipInfo().vipIntroUrl);
					}
				});
			} else {
				mVIPIntro.setVisibility(View.GONE);
			}
		} else {
            mVIPPriceLy.setVisibility(GONE);
            // Restores the resource colour so that a view once showing a VIP price gets the normal
            // price colour back.
            mPrice.setTextColor(getResources().getColor(R.color.detail_price_text_color));
		}

	}
	
	/**
	 * The normal panel is always hidden here, so a presale item without presale data shows no
	 * price block at all.
	 */
	private void setupPreSalePricePanel(final GOGoodsDetailResult detailData) {
		mPricePanel.setVisibility(View.GONE);
		if (detailData.getPreSale() == null) {
			mPreSalePricePanel.setVisibility(View.GONE);
			mPreSaleDescPanel.setVisibility(View.GONE);
		} else {
			mPreSalePricePanel.setVisibility(View.VISIBLE);
			mPreSaleDescPanel.setVisibility(View.VISIBLE);
			mPreSaleDeposit.setText(detailData.getPreSale().deposit);
			mPreSaleTotalPrice.setText(detailData.getPreSale().totalPrice);
			mPreSaleDate.setText(detailData.getPreSale().presaleDate);
			mPreSaleDesc.setText(detailData.getPreSale().presaleDesc);
		}
	}
	
	/**
	 * The listener is handed straight to the countdown view; this view keeps no reference to it.
	 */
	public void setOnEventCountDownOverListener(CountdownView.OnCountDownOverListener listener) {
		mCountdownView.setOnEventCountDownOverListener(listener);
	}
	
	/**
	 * Forwards to the countdown's resumeCounter; pair it with stopTimer as the host is shown and
	 * hidden.
	 */
	public void resumeTimer() {
		mCountdownView.resumeCounter();
	}
	
	public void stopTimer() {
		mCountdownView.pauseCounter();
	}
}

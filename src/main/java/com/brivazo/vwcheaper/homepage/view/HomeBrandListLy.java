/*
 * Shows a brand section with a title, a description and one banner view per brand entry. The
 * banner views are kept in brandViews so that rebinding reuses them instead of inflating new ones.
 * bindBrand hides the section for a null brand and clears the banners for an empty list. Otherwise
 * it grows or shrinks the banner set to match the list and binds each entry with its position.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.homepage.api.data.HomeBrandListItemData;
import com.brivazo.vwcheaper.brandsale.view.BrandBannerStyleView;
import com.brivazo.vwcheaper.homepage.api.data.Brand;

import java.util.ArrayList;
import java.util.List;

public class HomeBrandListLy extends LinearLayout {
	private TextView mTitle;
	private TextView descView;
	private List<BrandBannerStyleView> brandViews;

	public HomeBrandListLy(Context context) {
		super(context);
		// references BreakPreverified so the class is not pre-verified and stays hot-patchable
		try {
			Class<BreakPreverified> preverifyBlocker = BreakPreverified.class;
		} catch (Throwable e) {}

		initView(context);
	}

	public HomeBrandListLy(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeBrandListLy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.cq, this);
		setOrientation(VERTICAL);
		mTitle = (TextView) findViewById(R.id.hb);
		descView = (TextView) findViewById(R.id.hc);
		brandViews=new ArrayList<>();
	}

	public void bindBrand(final Brand brand) {
		if (null == brand) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			mTitle.setText(brand.title);
			descView.setText(brand.desc);

			if (brand.list == null||brand.list.size()==0) {
				clearBrandViews();
			} else {
				// Equal sizes also take the grow path, which then only rebinds the existing views.
				// For example, 3 views and 5 items rebind 3 views and inflate 2 more.
				if (brand.list.size()>=brandViews.size()) {
					growBrandViews(brand.list);
				} else {
					reduceBrandViews(brand.list);
				}
			}
		}
	}

	/**
	 * For example, with 5 views and 3 items, views 0–2 are rebound, views 3 and 4 are removed from
	 * the layout, and brandViews keeps only its first 3 entries.
	 */
	private void reduceBrandViews(List<HomeBrandListItemData> listdatas) {
		int size=listdatas.size();
		for (int i=0;i<brandViews.size();i++) {
			BrandBannerStyleView v=brandViews.get(i);
			if (i<size) {
				v.bindItem(listdatas.get(i), i,"000000017");
			}else{
				removeView(v);
			}
		}
		brandViews=brandViews.subList(0,size);
	}

	private void growBrandViews(List<HomeBrandListItemData> listdatas) {

		int size=brandViews.size();
		BrandBannerStyleView v;
		for (int i=0;i<listdatas.size();i++) {
			if (i<size) {
				v=brandViews.get(i);
			}else{
				// The view is inflated with this as the parent but not attached, so it gets this
				// layout's params. addView then attaches it, and brandViews tracks it for reuse.
				v=(BrandBannerStyleView) LayoutInflater.from(getContext
						()).inflate(R.layout.ah,this,false);
				addView(v);
				brandViews.add(v);
			}
			v.bindItem(listdatas.get(i), i,"000000017");
		}
	}
	
	private void clearBrandViews() {
		for (BrandBannerStyleView v:brandViews) {
			removeView(v);
		}
		brandViews.clear();
	}

}

/*
 * Bottom popup where the shopper picks one SKU of an item from up to two property rows and a
 * quantity, then adds it to the cart or goes to checkout. The constructor inflates the layout and
 * wires views in initView. bindSkuData then fills skuMap, keyed by style name plus size name, and
 * the two PropAdapter rows. Each row selection runs onStyleSelected or onSizeSelected to push
 * per-option stock into the other row and refresh the image and stock text. updateSelection then
 * recomputes the hint, quantity cap, price and mSelectedSku. Confirming goes through
 * addToCartOrBuy, which hands the SKU to a listener, adds it to a local or remote cart, or opens
 * the bill page.
 */
package com.brivazo.detail.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.ixronex.utils.TimeOffset;
import com.bellano.activity.MGBaseAct;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.MGCartListData;
import com.brivazo.base.data.SkuData;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.detail.common.photo.PropAdapter;
import com.brivazo.detail.component.view.MGNumPicker;
import com.brivazo.detail.coreapi.data.CheckableShopData;
import com.brivazo.detail.coreapi.data.CheckableSkuData;
import com.brivazo.detail.coreapi.data.DetailSkuData;
import com.brivazo.detail.coreapi.data.PropsData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.logupload.CartNewFlags;
import com.brivazo.uikit.progressbar.MGProgressbar;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.widget.scatteredview.HorizontalScatteredLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSKUPopWindow extends PopupWindow {

	/**
	 * Event parameter recorded by addLocalCart after a local insert.
	 */
	public static final String SOURCE_LOCAL = "local";
	public static final String SOURCE_SERVER = "server";

	/**
	 * Cap in dp on the scroll area's height, not a width; the constructor converts it to pixels
	 * and takes the smaller of it and 45% of the screen height.
	 */
	private static final float POPUP_WIDTH_DP = 253;

	private Context mContext;

	private ScrollView mScrollView;
	private MGProgressbar mProgressbar;

	private MGNumPicker numPicker;
	private TextView hintView;
	private TextView titleView;
	private WebImageView skuImage;

	private TextView priceView;
	private TextView stockView;

	private RelativeLayout contentView; // 根view

	/**
	 * Maps style name concatenated with size name to its SKU, e.g. style "Red" and size "M" give
	 * key "RedM"; filled by bindSkuData and read by every selection lookup.
	 */
	private Map<String, SkuData> skuMap;
	private DetailSkuData detailSku;
	private String itemInfoId;
	private String ptp;

	private String mShopId;
	private String mShopName;
	private String title;
	private int billFrom;
	private boolean addToCartMode;

	private String defaultImage;// 默认图片
	private String currentImage;// SKU图片
	private String imageUrl;

	private String defaultPrice;

	private HorizontalScatteredLayout styleLayout;
	private PropAdapter styleAdapter;
	private String firstPropLabel;
	private View firstPropDivider;
	private boolean firstPropDefault;
	private TextView firstPropTitle;

	private HorizontalScatteredLayout sizeLayout;
	private PropAdapter sizeAdapter;
	private String secondPropLabel;
	private View secondPropDivider;
	private boolean secondPropDefault;
	private TextView secondPropTitle;

	/**
	 * Style index last used for the image lookup in onStyleSelected, so a cleared style selection
	 * keeps showing the previous style's image; -1 until the first lookup.
	 */
	private int lastStyleIndex = -1;
	private boolean styleSelected;
	private boolean sizeSelected;

	private String fullHint;
	private String styleHint;
	private String sizeHint;
	private String stockPrefix;
	private String stockSuffix;
	private Map<String, String> extraParams = null;

	/**
	 * When set, this listener takes over confirmation, and addToCartOrBuy skips its own tracking,
	 * cart and checkout paths.
	 */
	OnSkuConfirmListener skuConfirmListener;
	private OnStockChangeListener stockChangeListener;
	public interface OnSkuConfirmListener {
		void onSkuConfirmed(SkuData sku);
	}

	OnAddCartListener addCartListener;

	public interface OnAddCartListener {
		void onCartAdded(boolean fromPop, int cartSize, String skuId, int skuCount, boolean lucky, String luckyProDesc);
	}

	/**
	 * Package-private so the close-button listener can attach it to its event.
	 */
	String pageSource;

	private boolean limitOne;// 限购一件

	public interface OnStockChangeListener {
		void onStockChanged(String stockId);
	}

	public GoodsSKUPopWindow(Context context, DetailSkuData detailSkuData, String itemInfoId, String shopId,
							 String shopName, String defaultImage, String pageSource, boolean limitOne) {
		super(context);
		// 热修复预校验占位，不会执行
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
		this.mContext = context;
		detailSku = detailSkuData;
		this.itemInfoId = itemInfoId;
		// Dereferences detailSkuData, so the constructor needs it non-null even though bindSkuData
		// tolerates a null detailSku.
		defaultPrice = detailSkuData.defaultPrice;

		mShopId = shopId;
		mShopName = shopName;
		this.defaultImage = defaultImage;
		this.pageSource = pageSource;
		this.limitOne = limitOne;
		skuMap = new HashMap<String, SkuData>();
		stockPrefix = mContext.getResources().getString(R.string.stock_prefix);
		stockSuffix = mContext.getResources().getString(R.string.stock_suffix);

		// Inflated with no parent, so the root's layout params are ignored; sizing comes from
		// adjustWindowSize.
		contentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.detail_sku_pop_layout, null);
		ScreenTools screenTools = ScreenTools.getInstance();
		// Example at 1920px tall and density 3: 45% gives 864px and 253dp is 759px, so the scroll
		// cap is 759px and the window height passed below is 759 + 453 (151dp) = 1212px.
		int screenHeight = (int) (screenTools.getScreenHeight() * 0.45f);
		int maxPopupHeight = screenTools.dipToPx(POPUP_WIDTH_DP);
		int popupHeight = screenTools.dipToPx(151);
		maxPopupHeight = Math.min(screenHeight, maxPopupHeight);
		int width = screenTools.getScreenWidth();

		// Order matters: bindSkuData needs the views from initView, and adjustWindowSize needs the
		// scroll view and the prop-default flags set by bindSkuData.
		initView();
		bindSkuData();

		setContentView(contentView);
		adjustWindowSize(maxPopupHeight + popupHeight, maxPopupHeight, width);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim_bottom);
		// Outside touches are delivered to the popup, which PopupWindow uses to dismiss it; the
		// transparent background leaves only the layout's own background visible.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	/**
	 * 设置监听
	 */
	public void setSkuConfirmListener(OnSkuConfirmListener listener) {
		skuConfirmListener = listener;
	}

	public void setAddCartListener(OnAddCartListener listener) {
		addCartListener = listener;
	}

	/**
	 * Each show and dismiss override catches any exception thrown by PopupWindow and drops it, so
	 * a failed call returns normally to the caller.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			super.showAtLocation(parent, gravity, x, y);
		} catch(Exception e) {
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		try {
			super.showAsDropDown(anchor);
		} catch(Exception e) {
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		try {
			super.showAsDropDown(anchor, xoff, yoff);
		} catch(Exception e) {
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		try {
			super.showAsDropDown(anchor, xoff, yoff, gravity);
		} catch(Exception e) {
		}
	}

	@Override
	public void dismiss(){
		try{
			super.dismiss();
		}catch (Exception e){

		}
	};

	public void setPageSource(String pageSource) {
		this.pageSource = pageSource;
	}

	/**
	 * Only stored; the option rows change after resetSelection rebuilds from it, while
	 * getMissingSelectionMessage and addLocalCart read it directly.
	 */
	public void setDetailSku(DetailSkuData detailSku) {
		this.detailSku = detailSku;
	}

	public void setItemInfoId(String itemInfoId) {
		this.itemInfoId = itemInfoId;
	}

	/**
	 * Shown in priceView by updateSelection whenever the selection is incomplete.
	 */
	public void setDefaultPrice(String price) {
		defaultPrice = price;
	}

	public void setShopID(String shopID) {
		mShopId = shopID;
	}

	public void setShopName(String shopName) {
		mShopName = shopName;
	}

	public void setDefaultImage(String img) {
		defaultImage = img;
	}

	/**
	 * Takes effect on the next updateSelection, which then caps the quantity at one.
	 */
	public void setLimitOne(boolean isLimitOne) {
		limitOne = isLimitOne;
	}

	// reset sku map and selection
	public void resetSelection() {
		// Clears the map and both rows before rebinding so options from an earlier detailSku do
		// not remain; selection flags, quantity and hint are reset inside bindSkuData.
		skuMap.clear();
		styleAdapter.clear();
		sizeAdapter.clear();

		bindSkuData();
		sizeAdapter.notifyDataSetChanged();
		styleAdapter.notifyDataSetChanged();
	}

	public void setPtp(String ptp) {
		this.ptp = ptp;
	}

	public void setBillFrom(int billFrom) {
		this.billFrom = billFrom;
	}

	public void setAddToCartMode(boolean isAddToCart) {
		addToCartMode = isAddToCart;
	}

	// 一些额外的参数
	public void setExtraParams(Map<String, String> extraParams) {
		// Passed to the trade service with each remote add-cart request; may stay null.
		this.extraParams = extraParams;
	}

	private void initView() {
		View closeIcon = contentView.findViewById(R.id.close);
		closeIcon.setOnClickListener(new DotImageClickAspect(this));

		titleView = (TextView) contentView.findViewById(R.id.sku_title);
		skuImage = (WebImageView) contentView.findViewById(R.id.sku_id);
		
		stockView = (TextView) contentView.findViewById(R.id.sku_stock_text);
		hintView = (TextView) contentView.findViewById(R.id.sku_hint_text);
		priceView = (TextView) contentView.findViewById(R.id.sku_price);
		
		// Shows the fallback price until a complete selection replaces it.
		if (!TextUtils.isEmpty(defaultPrice)) {
			priceView.setText(defaultPrice);
		}
		
		mScrollView = (ScrollView) contentView.findViewById(R.id.scrollview);
		ViewGroup.LayoutParams params = mScrollView.getLayoutParams();
		// The scroll view wraps its content here; adjustWindowSize may later fix its height to the
		// cap.
		if (null != params){
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mScrollView.setLayoutParams(params);
		}else{
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mScrollView.setLayoutParams(params);
		}
		mScrollView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
			
		firstPropTitle = (TextView) contentView.findViewById(R.id.color);
		styleLayout = (HorizontalScatteredLayout) mScrollView.findViewById(R.id.color_container);
		styleAdapter = new PropAdapter(mContext);
		styleAdapter.setOnPropSelectListener(new PropAdapter.OnPropSelectListener() {
			{
				// 热修复预校验占位，不会执行
				if (Boolean.FALSE) {
					try {
						Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onPropSelected(int pos) {
				// Uses the adapter's selected index rather than pos, so -1 is passed when the row
				// has no selection.
				onStyleSelected(styleAdapter.getSelectedIndex());
				// updateSelection must run before notifyStockChanged so mSelectedSku is current
				// when listeners read its stock id.
				updateSelection(false);
				notifyStockChanged();
			}
		});

		firstPropDivider = contentView.findViewById(R.id.color_divider);

		secondPropTitle = (TextView) contentView.findViewById(R.id.size);
		sizeLayout = (HorizontalScatteredLayout) mScrollView.findViewById(R.id.size_container);
		sizeAdapter = new PropAdapter(mContext);
		sizeAdapter.setOnPropSelectListener(new PropAdapter.OnPropSelectListener() {
			{
				// 热修复预校验占位，不会执行
				if (Boolean.FALSE) {
					try {
						Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onPropSelected(int pos) {
				onSizeSelected(sizeAdapter.getSelectedIndex());
				updateSelection(false);
				notifyStockChanged();
			}
		});

		secondPropDivider = contentView.findViewById(R.id.size_divider);

		numPicker = (MGNumPicker) contentView.findViewById(R.id.num_picker_view);

		View okButton = contentView.findViewById(R.id.add_cart);
		okButton.setOnClickListener(new PostClickAspect(this));

		// Centered over the whole content and hidden at first; remote add-cart shows it.
		mProgressbar = new MGProgressbar(mContext);
		mProgressbar.hideProgress();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentView.addView(mProgressbar, lp);
	}

	public void showProgress() {
		mProgressbar.showProgress();
	}

	public void hideProgress() {
		mProgressbar.hideProgress();
	}

	private void bindSkuData() {
		// Returns with nothing bound when there is no data, no SKUs or no property rows; hints
		// stay null and rows stay empty.
		if (null == detailSku || detailSku.getSku().isEmpty() || detailSku.getProps().isEmpty()) {
			return;
		}

		String style = detailSku.styleKey;
		String size = detailSku.sizeKey;
		String choose = mContext.getResources().getString(R.string.choose);
		String space = mContext.getResources().getString(R.string.space);
		String style_tag = mContext.getResources().getString(R.string.style_tag);
		// Three prompts for updateSelection: both rows missing, style missing, size missing.
		fullHint = choose + space + style + style_tag + mContext.getResources().getString(R.string.and) + space + size
				+ style_tag;
		styleHint = choose + space + style + style_tag;
		sizeHint = choose + space + size + style_tag;

		title = detailSku.title;
		titleView.setText(title);

		imageUrl = detailSku.img;
		if (!TextUtils.isEmpty(imageUrl)) {
			skuImage.setImageUrl(imageUrl, ScreenTools.getInstance().dipToPx(80));
		}
		
		String sizeEmptyConst = mContext.getString(R.string.no_size);
		for (SkuData skuData : detailSku.getSku()) {
			// An empty style or size is replaced by the no_size text so each part of the key is
			// non-empty.
			String style_ = TextUtils.isEmpty(skuData.getStyle()) ? sizeEmptyConst : skuData.getStyle();
			String size_ = TextUtils.isEmpty(skuData.getSize()) ? sizeEmptyConst : skuData.getSize();
			String id = style_ + size_;

			// A later SKU with the same key overwrites an earlier one.
			skuMap.put(id, skuData);
		}
		
		int index = 0;
		// Only the first two entries are used, the first feeding the style row and the second the
		// size row; a null entry still consumes its position.
		for (PropsData props : detailSku.getProps()) {
			index++;
			if (null != props) {
				List<PropsData.PropItem> items = props.getList();
				if (index == 1) {
					firstPropLabel = props.label;
					firstPropDefault = props.isDefault;
					for (PropsData.PropItem item : items) {
						styleAdapter.addProp(item.name);
					}
				} else if (index == 2) {
					secondPropLabel = props.label;
					secondPropDefault = props.isDefault;
					for (PropsData.PropItem item : items) {
						sizeAdapter.addProp(item.name);
					}
				}
			}
		}
	
		// A default row offers no real choice, so its title, options and divider are hidden and
		// its adapter is never attached to the layout.
		if (firstPropDefault) {
			firstPropTitle.setVisibility(View.GONE);
			styleLayout.setVisibility(View.GONE);
			firstPropDivider.setVisibility(View.GONE);
		} else {
			firstPropTitle.setVisibility(View.VISIBLE);
			styleLayout.setVisibility(View.VISIBLE);
			firstPropDivider.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(firstPropLabel)) {
				firstPropTitle.setText(firstPropLabel);
			}
			styleLayout.setAdapter(styleAdapter);
		}

		if (secondPropDefault) {
			secondPropTitle.setVisibility(View.GONE);
			sizeLayout.setVisibility(View.GONE);
			secondPropDivider.setVisibility(View.GONE);
		} else {
			secondPropTitle.setVisibility(View.VISIBLE);
			sizeLayout.setVisibility(View.VISIBLE);
			secondPropDivider.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(secondPropLabel)) {
				secondPropTitle.setText(secondPropLabel);
			}
			sizeLayout.setAdapter(sizeAdapter);
		}

		// reset prop selected state
		styleSelected = sizeSelected = false;

		// auto selected
		if ((styleAdapter.getCount() == 1)) {
			// A row with exactly one option is preselected, and its handler runs so the other row
			// gets per-option stock for it.
			styleAdapter.setSelectedIndex(0);
			styleSelected = true;
			// to change size prop
			onStyleSelected(0);
		}
		if (sizeAdapter.getCount() == 1) {
			sizeAdapter.setSelectedIndex(0);
			sizeSelected = true;
			// to change style prop
			onSizeSelected(0);
		}

		// 两个prop未都选中时使用默认图片
		if ((styleSelected && sizeSelected) || TextUtils.isEmpty(defaultImage)) {

		} else {
			// The default image shows unless both rows are now selected, in which case the SKU
			// image set by the handlers stays.
			skuImage.setImageUrl(defaultImage, ScreenTools.getInstance().dipToPx(80));
		}
		// reset num maxValue
		numPicker.setMinValue(1);
		// Held at zero until updateSelection finds a complete SKU and raises it to that SKU's
		// stock.
		numPicker.setMaxValue(0);
		numPicker.setValue(1);

		// hint text update
		updateSelection(false);
	}

	// map:size, stock
	private void onStyleSelected(int index) {
		// With index -1 the filter keeps only SKUs whose raw style is the empty string.
		String style = index >= 0 ? styleAdapter.getPropName(index) : "";
		// 计算总库存
		int tempStock = 0;

		// Collects size name to stock for every SKU of this style and sums it; tempStock 0 means
		// the style has no stock in any size.
		Map<String, Integer> sizeInfo = new HashMap<String, Integer>();
		for (String key : skuMap.keySet()) {
			if (skuMap.get(key).getStyle().equals(style)) {
				sizeInfo.put(skuMap.get(key).getSize(), skuMap.get(key).stock);
				tempStock += skuMap.get(key).stock;
			}
		}
		
		sizeAdapter.setStockMap(sizeInfo);
		sizeAdapter.notifyDataSetChanged();
		styleAdapter.notifyDataSetChanged();

		// For the image lookup a missing size falls back to the first size, and a missing style to
		// the last used style or the first; e.g. nothing ever picked uses style 0 and size 0.
		index = sizeAdapter.getSelectedIndex();
		if(index < 0) {
			index = 0;
		}

		int styleIndex = styleAdapter.getSelectedIndex();
		if(lastStyleIndex < 0 && styleIndex < 0) {
			styleIndex = 0;
		}else if(lastStyleIndex >= 0 && styleIndex < 0) {
			styleIndex = lastStyleIndex;
		}
		lastStyleIndex = styleIndex;

		String id = styleAdapter.getPropName(styleIndex) + sizeAdapter.getPropName(index);
		// If that combination has no SKU, the default image is shown instead.
		if(skuMap.containsKey(id)){
			currentImage = skuMap.get(id).getImg();
		}else{
			currentImage = defaultImage;
		}

		skuImage.setImageUrl(currentImage, ScreenTools.getInstance().dipToPx(80));
		// Stock text: with both rows picked it shows that SKU's stock in parentheses, e.g. prefix
		// + 5 + suffix; with only style picked and all its sizes at zero it shows 0; otherwise it
		// is hidden.
		boolean isxz = sizeAdapter.getSelectedIndex() != -1 && styleAdapter.getSelectedIndex() != -1;
		if (isxz) {
			if(skuMap.get(styleAdapter.getPropName(styleAdapter.getSelectedIndex()) + sizeAdapter.getPropName(sizeAdapter.getSelectedIndex())) != null) {
				int stock = skuMap.get(styleAdapter.getPropName(styleAdapter.getSelectedIndex()) + sizeAdapter.getPropName(sizeAdapter.getSelectedIndex())).stock;
				String stockText = stockPrefix + String.valueOf(stock) + stockSuffix;
				stockView.setText("(" + stockText + ")");
				stockView.setVisibility(View.VISIBLE);
			}
		}else if (styleAdapter.getSelectedIndex() != -1 && tempStock == 0) {
			stockView.setText("(" + stockPrefix + String.valueOf(0) + stockSuffix + ")");
			stockView.setVisibility(View.VISIBLE);
		} else {
			stockView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Mirror of onStyleSelected for the size row: pushes style-to-stock for this size into the
	 * style row, but changes the image only when both rows are picked and their SKU exists.
	 */
	private void onSizeSelected(int index) {
		String size = index >= 0 ? sizeAdapter.getPropName(index) : "";
		int tempStock = 0;
		Map<String, Integer> styleInfo = new HashMap<String, Integer>();
		for (String key : skuMap.keySet()) {
			if(skuMap.get(key).getSize().equals(size)) {
				styleInfo.put(skuMap.get(key).getStyle(), skuMap.get(key).stock);
				tempStock += skuMap.get(key).stock;
			}
		}
		styleAdapter.setStockMap(styleInfo);
		styleAdapter.notifyDataSetChanged();
		sizeAdapter.notifyDataSetChanged();
		boolean isxz = sizeAdapter.getSelectedIndex() != -1 && styleAdapter.getSelectedIndex() != -1;
		if (isxz) {
			if(skuMap.get(styleAdapter.getPropName(styleAdapter.getSelectedIndex()) + sizeAdapter.getPropName(sizeAdapter.getSelectedIndex())) != null) {
				int stock = skuMap.get(styleAdapter.getPropName(styleAdapter.getSelectedIndex()) + sizeAdapter.getPropName(sizeAdapter.getSelectedIndex())).stock;
				String stockText = stockPrefix + String.valueOf(stock) + stockSuffix;
				stockView.setText("(" + stockText + ")");
				stockView.setVisibility(View.VISIBLE);
				
				currentImage = skuMap.get(styleAdapter.getPropName(styleAdapter.getSelectedIndex()) + sizeAdapter.getPropName(sizeAdapter.getSelectedIndex())).getImg();
				skuImage.setImageUrl(currentImage, ScreenTools.getInstance().dipToPxInt(80));
			}
		}else if(sizeAdapter.getSelectedIndex() != -1 && tempStock == 0) {
			stockView.setText("(" + stockPrefix + String.valueOf(0) + stockSuffix + ")");
			stockView.setVisibility(View.VISIBLE);
		}else{
			stockView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 更新库存和编辑提示
	 * @param fromConfirm 为true时未选全则弹出提示
	 */
	private void updateSelection(boolean fromConfirm) {
		int style = styleAdapter.getSelectedIndex();
		int size = sizeAdapter.getSelectedIndex();
		int num = numPicker.getValue();

		// An index counts as selected only inside the adapter's range; these flags are valid only
		// after this method runs.
		styleSelected = style >= 0 && style < styleAdapter.getCount();
		sizeSelected = size >= 0 && size < sizeAdapter.getCount();
		if(!styleSelected && !sizeSelected) {
			hintView.setText(fullHint);
			// An incomplete selection locks the quantity at max zero.
			numPicker.setMaxValue(0);
		} else if(!styleSelected) {
			hintView.setText(styleHint);
			numPicker.setMaxValue(0);
		} else if(!sizeSelected) {
			hintView.setText(sizeHint);
			numPicker.setMaxValue(0);
		} else {
			hintView.setText("");
		}
		
		if (styleSelected && sizeSelected) {
			SkuData sku = skuMap.get(styleAdapter.getPropName(style) + sizeAdapter.getPropName(size));
			// May be null when no SKU has this combination, which onConfirmClick then treats as
			// incomplete.
			mSelectedSku = sku;
			if(sku != null) {
				// cast to valid number
				num = num > sku.stock ? sku.stock : num;
				// num was already clamped to stock, e.g. 5 picked with stock 3 becomes 3; limitOne
				// caps the picker at 1, or at 0 when stock is 0.
				if(limitOne) {
					numPicker.setMaxValue(Math.min(1, sku.stock));
				} else {
					numPicker.setMaxValue(sku.stock);
				}
				numPicker.setValue(num);
				
				NumberFormat formater = NumberFormat.getInstance();
				formater.setMaximumFractionDigits(2);
				formater.setMinimumFractionDigits(2);
				// nowprice is in cents: 1990 shows as 19.90 after the currency; NumberFormat
				// follows the default locale for grouping and decimal marks.
				priceView.setText(sku.getCurrency() + formater.format((double)sku.nowprice / 100));
			}
		} else {
			// 没有选择好对应的规则
			if(fromConfirm) {
				// Only confirm-triggered calls show a toast; selection changes update the hint
				// silently.
				PinkToast.makeText(mContext, getMissingSelectionMessage(), Toast.LENGTH_SHORT).show();
			}
			// Resets quantity and price to defaults and clears mSelectedSku, so a confirm now
			// shows the missing-selection toast.
			numPicker.setValue(1);
			if (!TextUtils.isEmpty(defaultPrice)) {
				priceView.setText(defaultPrice);
			}
			
			mSelectedSku = null;
		}
	}

	/**
	 * With a row hidden, the scroll view is measured at full width with unbounded height (spec 0
	 * is UNSPECIFIED) and the window wraps it unless it exceeds the cap; with both rows shown the
	 * scroll area is fixed at the cap and the window at windowHeight.
	 */
	private void adjustWindowSize(int windowHeight, int maxScrollHeight, int width){
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		if(firstPropDefault || secondPropDefault){
			mScrollView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					0);
			if (mScrollView.getMeasuredHeight() > maxScrollHeight){
				mScrollView.getLayoutParams().height = maxScrollHeight;
				setHeight(windowHeight);
			}else{
				setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}else{
			mScrollView.getLayoutParams().height = maxScrollHeight;
			setHeight(windowHeight);
		}
	}

	/**
	 * 选择SKU不完整时的提示语
	 */
	private String getMissingSelectionMessage(){
		// Fills the style and size keys into the resource template; needs a non-null detailSku.
		return mContext.getString(R.string.sku_not_selected, detailSku.styleKey, detailSku.sizeKey);
	}

	/**
	 * Called from the confirm-button listener; relies on mSelectedSku being kept current by
	 * updateSelection.
	 */
	final void onConfirmClick(){
		if (null == mSelectedSku) {
			PinkToast.makeText(mContext, getMissingSelectionMessage(), Toast.LENGTH_SHORT).show();
		} else {
			addToCartOrBuy(mSelectedSku, numPicker.getValue());
		}
	}

	/**
	 * Bypasses the picker with the first style, first size and quantity 1; returns silently if
	 * either row is empty, and addToCartOrBuy stops if that combination has no SKU.
	 */
	public void selectDefaultSku() {
		if (null == skuMap || styleAdapter.isEmpty() || sizeAdapter.isEmpty()) {
			return;
		} else {
			mSelectedSku = skuMap.get(styleAdapter.getPropName(0) + sizeAdapter.getPropName(0));
			addToCartOrBuy(mSelectedSku, 1);
		}
	}

	/**
	 * Callers pass mSelectedSku, and the tracking and cart helpers read mSelectedSku rather than
	 * sku, so both must be the same object; number, title and ptp are written onto that shared
	 * SkuData.
	 */
	private void addToCartOrBuy(SkuData sku, int num) {
		if (sku == null) {
			return;
		}

		// Stock exactly 0 shows the sold-out toast and nothing else happens.
		if (sku.stock == 0) {
			PinkToast.makeText(mContext, mContext.getString(R.string.sell_out), Toast.LENGTH_SHORT).show();
		} else {
			sku.number = num;
			sku.setTitle(title);
			sku.setPtp(ptp);
			// A confirm listener receives the filled-in SKU, and this class then does no tracking,
			// cart or checkout work.
			if (skuConfirmListener != null) {
				skuConfirmListener.onSkuConfirmed(sku);
			} else {
				Map<String, Object> params = buildTrackingParams();

				if (addToCartMode) {
					MGVegetaGlass.instance().event("01021", params);
					BufferedCollectionPipe.getInstance().event("000000014", params);
					// Guests have the SKU stored through the trade service locally; logged-in
					// users go through the remote add-cart request.
					if (!MGUserManager.getInstance(mContext.getApplicationContext()).isLogin()) {
						addLocalCart();
					} else {
						addRemoteCart(false);
					}
				} else {
					MGVegetaGlass.instance().event("01022", params);
					BufferedCollectionPipe.getInstance().event("000000015", params);
					if(!MGUserManager.getInstance(mContext.getApplicationContext()).isLogin()) {
						// Buying needs login: mContext is cast to Activity, which receives the
						// result under request code 256; checkout does not continue in this
						// method.
						startLogin((Activity)mContext, 256, -1);
					} else {
						openBill();
					}
				}
			}
		}
	}

	private Map<String, Object> buildTrackingParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both skuId and stockId carry the stock id, and only when it is non-empty.
		if (!TextUtils.isEmpty(mSelectedSku.getStockId())) {
			params.put("skuId", mSelectedSku.getStockId());
			params.put("stockId", mSelectedSku.getStockId());
		}
		params.put("itemId", itemInfoId);
		params.put("num", mSelectedSku.number);
		// Prices are in cents: 1990 becomes "19.90"; String.format uses the default locale.
		params.put("price", String.format("%.2f", mSelectedSku.price / 100f));
		params.put("disPrice", String.format("%.2f", mSelectedSku.nowprice / 100f));

		if (!TextUtils.isEmpty(mSelectedSku.getStyle())) {
			params.put("style", mSelectedSku.getStyle());
		}

		if (!TextUtils.isEmpty(mSelectedSku.getSize())) {
			params.put("size", mSelectedSku.getSize());
		}
		return params;
	}

	/**
	 * Copies the selected SKU into a fresh SkuData inside a checked entry and checked shop,
	 * stamped with TimeOffset's current time in seconds; the image stored is currentImage, the one
	 * last shown.
	 */
	private void addLocalCart() {
		CheckableShopData shop = new CheckableShopData();

		CheckableSkuData sku = new CheckableSkuData();
		sku.setChecked(true);
		long checkableSkuTimestamp = TimeOffset.getCurrentTime() / 1000;
		sku.setAddTime(String.valueOf(checkableSkuTimestamp));
		sku.setShopId(mShopId);

		SkuData skuData = new SkuData();
		skuData.setTitle(detailSku.title);
		skuData.setImg(currentImage);
		skuData.setStyleKey(detailSku.styleKey);
		skuData.setSizeKey(detailSku.sizeKey);
		skuData.setStockId(mSelectedSku.getStockId());
		skuData.setSize(mSelectedSku.getSize());
		skuData.setStyle(mSelectedSku.getStyle());
		skuData.setCurrency(mSelectedSku.getCurrency());
		skuData.setSubOrderId(mSelectedSku.getSubOrderId());
		skuData.setItemInfoId(itemInfoId);
		skuData.setLockInfo("");
		skuData.setProId(mSelectedSku.getProId());
		skuData.stock = mSelectedSku.stock;
		skuData.lock = false;
		skuData.number = mSelectedSku.number;
		skuData.price = mSelectedSku.price;
		skuData.nowprice = mSelectedSku.nowprice;
		skuData.setPtp(ptp);

		sku.setSkuData(skuData);

		shop.setShopId(mShopId);
		shop.setShopName(mShopName);
		shop.setChecked(true);
		shop.setHasSelectableChild(true);
		List<CheckableSkuData> skuDataList = new ArrayList<CheckableSkuData>();
		skuDataList.add(sku);
		shop.setList(skuDataList);

		ITradeService tradeService = (ITradeService) MGJComServiceManager.getComService("mgj_com_service_trade");
		tradeService.updateOrInsert(sku.getSkuData(), sku.getAddTime());
		hideProgress();
		if (addCartListener != null) {
			// The new-cart flag is set only when a listener is registered; the listener hears
			// fromPop false, no lucky promotion and an empty description.
			CartNewFlags.getInstance(mContext).markNewCart();
			addCartListener.onCartAdded(false, tradeService.getCartItemSize(), skuData.getStockId(), skuData.number, false, "");
		}
		// The popup closes whether or not a listener is set.
		dismiss();

		MGVegetaGlass.instance().event("0x03000014", "params", SOURCE_LOCAL);
	}

	/**
	 * isFastAddCart true with an MGBaseAct context uses the activity's progress instead of the
	 * popup's; every call here passes false, and the same choice is repeated wherever progress is
	 * hidden.
	 */
	private void addRemoteCart(boolean isFastAddCart) {
		if(isFastAddCart && mContext instanceof MGBaseAct) {
			((MGBaseAct)mContext).showProgress();
		} else {
			showProgress();
		}

		MGVegetaGlass.instance().event("91023");

		final boolean cbCaart = isFastAddCart;
		ITradeService tradeService = (ITradeService) MGJComServiceManager.getComService("mgj_com_service_trade");
		// Stock id and quantity are captured before the request so the listener reports what was
		// sent even if the selection changes while it is pending.
		final String stockId = mSelectedSku.getStockId();
		final int num = mSelectedSku.number;
		boolean hasRequest = tradeService.addCart(stockId, num, ptp, mSelectedSku.nowprice, extraParams, new ComServiceCallback() {
			{
				// 热修复预校验占位，不会执行
				if (Boolean.FALSE) {
					try {
						Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onSuccess(Map data) {
				MGVegetaGlass.instance().event("91024");
				if(cbCaart && mContext instanceof MGBaseAct) {
					((MGBaseAct)mContext).hideProgress();
				} else {
					hideProgress();
				}

				if(addCartListener != null) {
					CartNewFlags.getInstance(mContext).markNewCart();
					// A missing cCartCount or isLucky falls back to 0 or false; present values
					// must be Integer and Boolean or the casts throw.
					int cartSize = data.get("cCartCount") == null ? 0 : (int)data.get("cCartCount");
					boolean isLuckyPro = (data.get("isLucky") == null ? false : (boolean)data.get("isLucky"));
					String desc = (String)data.get("proDesc");
					addCartListener.onCartAdded(true, cartSize, stockId, num, isLuckyPro,
							desc);
				}

				// The popup closes only on success; on failure it stays open with progress hidden.
				dismiss();
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				if(cbCaart && mContext instanceof MGBaseAct) {
					((MGBaseAct)mContext).hideProgress();
				} else {
					hideProgress();
				}
			}
		});

		// When addCart reports false, progress is hidden right away.
		if(!hasRequest) {
			if(cbCaart && mContext instanceof MGBaseAct) {
				((MGBaseAct)mContext).hideProgress();
			} else {
				hideProgress();
			}
		}
	}

	/**
	 * Wraps mSelectedSku in a one-shop, one-SKU list, opens the bill page with billFrom and closes
	 * the popup; mSelectedSku must be set.
	 */
	public void openBill() {
		ArrayList<MGCartListData.MGCartItemData> dataSet = new ArrayList<>();
		MGCartListData.MGCartItemData item = new MGCartListData.MGCartItemData();
		item.setShopId(mShopId);
		item.setShopName(mShopName);
		item.setSkus(new ArrayList<SkuData>());
		item.getSkus().add(mSelectedSku);
		dataSet.add(item);

		startBill(mContext, dataSet, billFrom);
		dismiss();
	}

	public boolean canSkipSelection() {
		// True when each row has exactly one option and at least one row is hidden as default; the
		// non-short-circuit | gives the same result as || here.
		return styleAdapter.getCount() == 1 && sizeAdapter.getCount() == 1 && (firstPropDefault | secondPropDefault);
	}

	private void startLogin(Activity activity,int requestCode,int specCode) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("key_login_spec_code",specCode);
		intent.putExtra("login_source", "login_buy");
		// Transaction id is the current time in milliseconds as text.
		intent.putExtra("login_transaction_id", ""+System.currentTimeMillis());
		intent.setData(Uri.parse(ILoginService.PageUrl.LOGIN));
		activity.startActivityForResult(intent,requestCode);
	}

	public void startBill(Context context, ArrayList<MGCartListData.MGCartItemData> cartList,int billFrom){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String complexBillActUrl= ITradeService.PageUrl.BILL_URL;
		String key_complex_bill_act_type = "key_complexbillact_type";
		// The bill page URL's scheme prefix is rewritten before parsing; the list goes in as a
		// Serializable extra, so its items must serialize.
		complexBillActUrl = complexBillActUrl.replace("mgj://", "mgjclient://");
		intent.setData(Uri.parse(complexBillActUrl));
		intent.putExtra(key_complex_bill_act_type, 2);
		intent.putExtra("keySku", cartList);
		intent.putExtra("key_bill_order_from", billFrom);
		context.startActivity(intent);
	}

	/**
	 * Image last chosen by the selection handlers or the default image; null before any handler
	 * has run.
	 */
	public String getCurrentImage(){
		return currentImage;
	}

	/**
	 * SKU of the complete current selection, null while incomplete or when the combination has no
	 * SKU; set by updateSelection and selectDefaultSku.
	 */
	private SkuData mSelectedSku;

	/**
	 * Sends the selected SKU's stock id, or null when no complete selection exists.
	 */
	private void notifyStockChanged() {
		if(stockChangeListener != null) {
			stockChangeListener.onStockChanged(mSelectedSku == null ? null : mSelectedSku.getStockId());
		}
	}
	public void setStockChangeListener(OnStockChangeListener stockChangeListener){
		this.stockChangeListener = stockChangeListener;
	}
}

/*
 * Shows a popup where the user picks one option from each of two property groups (style and size)
 * and a quantity for a product, then adds that variant to the cart or goes to checkout.
 * Construction wires the views (initView), reads the SKU data into two name lists and a map keyed
 * by style name plus size name (getData), builds the two option adapters and applies defaults
 * (showData), then sizes the window. Each option click runs refreshSize or refreshStyle to
 * recompute per-option stock and the shown image, then recount to update the hint, quantity limits
 * and price, then onSkuSelected to notify a listener. The confirm button runs checkOrder, which
 * checks the selection and stock, fills mSelectedSku and, after a login check, either calls the
 * trade service's addCart or opens the order screen. directOp does the same for the first style
 * and size without user picks; the adapters' selected indices, mSkuMap and mSelectedSku are the
 * state these paths share.
 */
package com.brivazo.detail.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.ixronex.utils.ServerTimeUtil;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.MGCartListData.MGCartItemData;
import com.brivazo.base.data.SkuData;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.activity.MGDetailActivity;
import com.brivazo.detail.component.adapter.MGSkuScatterAdapter;
import com.brivazo.detail.component.util.UrlTranslation;
import com.brivazo.detail.coreapi.data.CheckableShopData;
import com.brivazo.detail.coreapi.data.CheckableSkuData;
import com.brivazo.detail.coreapi.data.DetailSkuData;
import com.brivazo.detail.coreapi.data.PropsData;
import com.brivazo.manager.MGCartUnreadManager;
import com.brivazo.uikit.progressbar.MGProgressbar;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.widget.scatteredview.HorizontalScatteredLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SKU选择框
 */
public class MGDetailSKUPopWindow extends PopupWindow {

  public static final String ADD_CART_LOCAL = "local";
  public static final String ADD_CART_SERVER = "server";

  /**
   * Receives the stock id of the fully chosen SKU from onSkuSelected, or null when a group has no
   * pick or the chosen style and size pair has no entry in mSkuMap.
   */
  public interface OnSkuSelectedListener {
    public void onSkuSelected(String stockId);
  }

  /**
   * Called after a successful add: isServer is true from addToShoppingCart, with cartCount,
   * isLucky and proDesc read from the service reply; it is false from addToLocalShoppingCart, with
   * the trade service's local item count, isLucky false and an empty proDesc.
   */
  public interface OnAddCartSuccessListener {
    // cartCount用于更新购物车角标数
    // isLucky标记此sku是否能获得大礼包
    void onAddCartSuccess(boolean isServer, int cartCount, String stockId, int number,
        boolean isLucky, String proDesc);
  }

  /**
   * Cap for the scroll view height in dp; the constructor converts it to pixels and uses the
   * smaller of it and 45% of the screen height.
   */
  private static final int FIX_SCROLL_VIEW_HEIGHT = 253;
  /**
   * Values for recount's op argument: 0 on selection changes and the first display, +1 and -1 from
   * the number picker.
   */
  private static final int NUMBER_DEFAULT = 0;
  private static final int NUMBER_ADD = 1;
  private static final int NUMBER_REDUCE = -1;

  /**
   * Source data: the SKU list, the property groups, the group keys, title, image and default
   * price. getData reads it, and getChooseToastString and addToLocalShoppingCart read the keys and
   * title from it.
   */
  private DetailSkuData mSkuData;

  private Context mContext;
  private OnAddCartSuccessListener mOnAddCartSuccessListener;

  /**
   * Recomputed by recount from the adapters' selected indices; showData also sets them when a
   * group has exactly one option.
   */
  private boolean mHasSelectStyle;
  private boolean mHasSelectSize;
  /**
   * Copied from the isDefault flag of the first and second property groups; when true, showData
   * hides that group and measureViewSize may let the window wrap its content.
   */
  private boolean mStyleDefault;
  private boolean mSizeDefault;

  private String mStyleLabel;
  private String mSizeLabel;
  /**
   * Option names in display order for the first and second group; the adapters' selected indices
   * index into these lists.
   */
  private List<String> mStyleList;
  private List<String> mSizeList;
  private String mItemTitle;
  private String mItemImg;
  private String mDefaultImgUrl;
  /**
   * Image URL of the variant last shown by refreshSize or refreshStyle; null until one is shown;
   * returned by getCurrentImg and copied into the local cart entry.
   */
  private String mDisplayImg;
  private String mItemInfoId;

  /**
   * Hints built in getData from the group keys; recount shows one of them in mDetailSkuStyleSize
   * while the style, the size, or both are still unpicked.
   */
  private String mSelectStyleKeyStr;
  private String mSelectSizeKeyStr;
  private String mSelectionHint;   // 请先选择规格

  private String mShopId;
  private String mShopName;
  private boolean mIsAddToCart;
  private String mPtp;

  /**
   * Shown as the price while no full SKU is chosen; recount replaces it with the computed total
   * once both groups are picked.
   */
  private String mDefaultPrice;

  private TextView mDetailSkuTitle;
  private TextView mDetailSkuStock;
  private TextView mDetailSkuPrice;
  private WebImageView mDetailSkuImage;
  private TextView mDetailSkuStyleSize; // 已选：颜色：蓝色

  private ScrollView mScrollView;
  private MGSkuScatterAdapter mStyleAdapter;
  private TextView mStyleKeyText;
  private HorizontalScatteredLayout mStyleLayout;

  private MGSkuScatterAdapter mSizeAdapter;
  private TextView mSizeKeyText;
  private HorizontalScatteredLayout mSizeLayout;

  private RelativeLayout mSkuView;
  private MGNumPicker mNumberPicker;
  /**
   * The SKU that the confirm or direct action works on; checkOrder or directOp sets it and writes
   * number, title and ptp into it before the cart or checkout call.
   */
  private SkuData mSelectedSku;
  private MGProgressbar mProgressbar;

  private int mOrderFrom;
  private String mFrom;

  /**
   * Style index that refreshSize uses when no style is selected. It is -1 before the first
   * refresh, which makes refreshSize fall back to index 0, so it must be set before getData
   * because showData may call refreshSize.
   */
  private int mLastStyle;

  /**
   * Maps style name followed by size name to its SKU: style "Blue" with size "M" gives key
   * "BlueM". getData puts the resource default string in place of an empty style or size.
   */
  private Map<String, SkuData> mSkuMap;
  private OnSkuSelectedListener mSkuSelectedListener;

  private Map<String, String> mExtraParams = null;

  private View mSizeNumDivider;
  private View mStyleSizeDivider;

  /**
   * When false, recount caps the picker at min(1, stock), so at most one item can be chosen.
   */
  private boolean mEnableNumPicer = true;

  /**
   * Text placed before and after the stock count; the result is shown in parentheses, as "(" +
   * prefix + "12" + suffix + ")".
   */
  private String SKU_PREFIX;
  private String SKU_SUFFIX;

  public MGDetailSKUPopWindow(Context ctx, DetailSkuData skuData, String itemInfoId,
      String shopId,
      String shopName, String defaultImgUrl, String from, boolean enableNumPicer) {
    super(ctx);

    mContext = ctx;
    mSkuData = skuData;
    mItemInfoId = itemInfoId;
    mDefaultPrice = skuData.defaultPrice;
    mShopId = shopId;
    mShopName = shopName;
    mDefaultImgUrl = defaultImgUrl;
    mFrom = from;
    mEnableNumPicer = enableNumPicer;

    mStyleList = new ArrayList<String>();
    mSizeList = new ArrayList<String>();
    mSkuMap = new HashMap<String, SkuData>();

    LayoutInflater factory = LayoutInflater.from(mContext);
    mSkuView = (RelativeLayout) factory.inflate(R.layout.detail_sku_popup_window, null);

    // Height example: on a 1920-pixel tall screen height1 is 864; if dip2px(253) gives 759,
    // scrollViewHeight is 759, and if dip2px(151) gives 453, fixedHeight for the whole window is
    // 1212.
    ScreenTools st = ScreenTools.instance(ctx);
    int screenH = st.getScreenHeight();
    int height1 = (int) (screenH * 0.45f);
    int height2 = st.dip2px(FIX_SCROLL_VIEW_HEIGHT);

    // Room for the fixed controls under the scroll view, given as a sum of four dp heights.
    int bottomHeight = ScreenTools.instance(mContext).dip2px(31 + 40 + 40 + 40);

    int scrollViewHeight = Math.min((height1), (height2));

    int fixedHeight = scrollViewHeight + bottomHeight;

    int contentWidth = st.getScreenWidth();

    // initView has to run before getData, because getData and showData write labels, the picker
    // range and images into the views it looks up.
    initView();

    mLastStyle = -1;
    getData();

    setContentView(mSkuView);
    // Runs after getData so that mStyleDefault and mSizeDefault are known, and after
    // setContentView so the scroll view belongs to the window's content.
    measureViewSize(fixedHeight, scrollViewHeight, contentWidth);

    // Loaded only after getData; refreshSize and refreshStyle check for null and load these
    // strings themselves when they run during construction.
    SKU_PREFIX = mContext.getResources().getString(R.string.detail_sku_stock_prefix);
    SKU_SUFFIX = mContext.getResources().getString(R.string.detail_sku_stock_suffix);
  }

  public void setOnAddCartSuccessListener(OnAddCartSuccessListener listener) {
    mOnAddCartSuccessListener = listener;
  }

  public void setFrom(String from) {
    mFrom = from;
  }

  public void enableNumPicker(boolean enable) {
    mEnableNumPicer = enable;
  }

  /**
   * Like the other setters, this only stores the value; refreshSku rebuilds the lists, map and
   * adapters from the new data.
   */
  public void setDetailSkuData(DetailSkuData skuData) {
    mSkuData = skuData;
  }

  public void setItemInfoId(String iid) {
    mItemInfoId = iid;
  }

  public void setDefaultPrice(String price) {
    mDefaultPrice = price;
  }

  public void setShopID(String id) {
    mShopId = id;
  }

  public void setShopName(String name) {
    mShopName = name;
  }

  public void setDefaultImageURL(String url) {
    mDefaultImgUrl = url;
  }

  //在更换SKU数据时，重置所有属性
  public void refreshSku() {
    // Cleared first because getData appends to the lists and map; without this the old options
    // would stay next to the new ones. getData then builds new adapters through showData.
    mSkuMap.clear();
    mSizeList.clear();
    mStyleList.clear();
    getData();
  }

  public void setPtp(String ptp) {
    mPtp = ptp;
  }

  public void setOrderFrom(int orderFrom) {
    mOrderFrom = orderFrom;
  }

  public void setIsAddToCart(boolean isToCart) {
    mIsAddToCart = isToCart;
  }

  public void setExtraParams(Map<String, String> params) {
    mExtraParams = params;
  }

  /***
   * 初始化一些控件的监听，与点击事件
   */
  private void initView() {
    // Closing passes an event code and mFrom to MGVegetaGlass, then dismisses the popup.
    ImageView closeBtn = (ImageView) mSkuView.findViewById(R.id.sku_popup_close_btn);
    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MGVegetaGlass.instance().event("0x03000016", "params", mFrom);
        dismiss();
      }
    });

    Button checkBtn = (Button) mSkuView.findViewById(R.id.sku_popup_confirm_btn);
    checkBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkOrder();
      }
    });

    mNumberPicker = (MGNumPicker) mSkuView.findViewById(R.id.sku_popup_number_picker);
    // Each picker change passes an event code with the current mode (cart or buy), then routes to
    // onIncrement or onDecrement, which reprice through recount.
    mNumberPicker.setOnNumberChangeListener(new MGNumPicker.OnPickerNumberChangeListener() {
      @Override
      public void onNumberChanged(boolean isAddOp, int newValue) {
        if (mIsAddToCart) {
          MGVegetaGlass.instance().event("0x03000019", "params", "addCart");
        } else {
          MGVegetaGlass.instance().event("0x03000019", "params", "buy");
        }
        if (isAddOp) {
          onIncrement(newValue);
        } else {
          onDecrement(newValue);
        }
      }
    });

    ScrollView sv = (ScrollView) mSkuView.findViewById(R.id.sku_popup_body);
    mScrollView = sv;
    // Sets the scroll view to full width and content height; measureViewSize may later replace the
    // height with the fixed cap.
    ViewGroup.LayoutParams params = sv.getLayoutParams();
    if (params != null) {
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      sv.setLayoutParams(params);
    } else {
      ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams
          (ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      sv.setLayoutParams(params1);
    }
    sv.setBackgroundColor(mContext.getResources().getColor(R.color.detail_white));

    mStyleKeyText = (TextView) mSkuView.findViewById(R.id.sku_popup_style_key);
    mSizeKeyText = (TextView) mSkuView.findViewById(R.id.sku_popup_size_key);

    mStyleSizeDivider = mSkuView.findViewById(R.id.sku_popup_style_size_divider);
    mSizeNumDivider = mSkuView.findViewById(R.id.sku_popup_size_num_divider);

    mStyleLayout = (HorizontalScatteredLayout) sv.findViewById(R.id.sku_popup_style);
    mSizeLayout = (HorizontalScatteredLayout) sv.findViewById(R.id.sku_popup_size);

    mDetailSkuTitle = (TextView) mSkuView.findViewById(R.id.sku_popup_title);
    mDetailSkuImage = (WebImageView) mSkuView.findViewById(R.id.sku_popup_image);
    mDetailSkuStock = (TextView) mSkuView.findViewById(R.id.sku_popup_stock);

    mDetailSkuStyleSize = (TextView) mSkuView.findViewById(R.id.sku_popup_style_size);

    mDetailSkuPrice = (TextView) mSkuView.findViewById(R.id.sku_popup_price);
    // The constructor sets mDefaultPrice before calling initView, so the default price appears
    // right away.
    if (!TextUtils.isEmpty(mDefaultPrice)) {
      mDetailSkuPrice.setText(mDefaultPrice);
    }

    initProgressBar();
  }

  /***
   * 进度条，只有在添加购物车/立即购买时候有用
   */
  private void initProgressBar() {
    // Added last, centred over the popup content, and hidden until showProgress is called.
    mProgressbar = (MGProgressbar) LayoutInflater.from(mContext)
        .inflate(R.layout.detail_progress_ly, null);
    mProgressbar.hideProgress();
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
        .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    mSkuView.addView(mProgressbar, lp);
  }

  //显示进度条（立即购买/添加到购物车时）
  public void showProgress() {
    mProgressbar.showProgress();
  }

  public void hideProgress() {
    mProgressbar.hideProgress();
  }

  /**
   * Both ignore newValue and act only once the SKU map is filled; recount reads the picker value
   * itself, clamps it to stock and reprices, or with isAdd true shows the choose toast while the
   * selection is incomplete.
   */
  public void onIncrement(int newValue) {
    if (mSkuMap != null && mSkuMap.size() > 0) {
      recount(true, NUMBER_ADD);
    }
  }

  public void onDecrement(int newValue) {
    if (mSkuMap != null && mSkuMap.size() > 0) {
      recount(true, NUMBER_REDUCE);
    }
  }

  /***
   * 根据sku数据初始化UI。
   */
  private void getData() {
    // Returns without touching any view when there is no data, no SKU or no property group; the
    // lists then stay empty and no adapters are built.
    if (mSkuData == null || mSkuData.getSku().size() == 0 || mSkuData.getProps().size() == 0) {
      return;
    }

    String styleKey = mSkuData.styleKey;
    String sizeKey = mSkuData.sizeKey;
    String sizePrefix = mContext.getResources().getString(R.string.detail_sku_style_size_prefix);
    String lQuote = mContext.getResources().getString(R.string.detail_sku_left_quote);
    String rQuote = mContext.getResources().getString(R.string.detail_sku_right_quote);
    String sep = mContext.getResources().getString(R.string.detail_sku_sep);
    // Combined hint layout: prefix, then the quoted style key, the separator and the quoted size
    // key.
    mSelectionHint = sizePrefix + lQuote + styleKey + rQuote + sep + lQuote + sizeKey + rQuote;

    mSelectStyleKeyStr = sizePrefix + lQuote + styleKey + rQuote;
    mSelectSizeKeyStr = sizePrefix + lQuote + sizeKey + rQuote;

    mItemImg = mSkuData.img;
    mItemTitle = mSkuData.title;

    // 默认保存sku的String
    String defaultValue = mContext.getString(R.string.detail_sku_default);
    // A later SKU with the same style and size replaces the earlier one in the map.
    for (SkuData each : mSkuData.getSku()) {
      String style = TextUtils.isEmpty(each.getStyle()) ? defaultValue : each.getStyle();
      String size = TextUtils.isEmpty(each.getSize()) ? defaultValue : each.getSize();
      mSkuMap.put(style + size, each);
    }

    List<PropsData> skuKeysList = mSkuData.getProps();
    // selectedIndex counts every entry, null ones included, so the first entry feeds the style
    // list, the second feeds the size list, and any further groups are ignored.
    int selectedIndex = 0;

    for (PropsData key : skuKeysList) {
      selectedIndex++;
      if (key != null) {
        List<PropsData.PropItem> valueList = key.getList();

        if (selectedIndex == 1) {  // 第一个名称sku名称，代表颜色：蓝、黑、红
          mStyleLabel = key.label;
          mStyleDefault = key.isDefault;
          for (PropsData.PropItem keyStr : valueList) {
            mStyleList.add(keyStr.name);
          }
        } else {  // 第二个名称
          if (selectedIndex == 2) {
            mSizeLabel = key.label;
            mSizeDefault = key.isDefault;
            for (PropsData.PropItem keyStr : valueList) {
              mSizeList.add(keyStr.name);
            }
          }
        }
      }
    }

    if (!TextUtils.isEmpty(mStyleLabel)) {
      mStyleKeyText.setText(mStyleLabel);
    }
    if (!TextUtils.isEmpty(mSizeLabel)) {
      mSizeKeyText.setText(mSizeLabel);
    }

    // The maximum is 0 until a full SKU is chosen; recount then raises it to that SKU's stock.
    mNumberPicker.setMinValue(1);
    mNumberPicker.setMaxValue(0);
    mNumberPicker.setValue(1);

    showData();
  }

  /***
   * 根据已选的style与size，刷新库存
   *
   * @param position style索引
   */
  private void refreshSize(int position) {
    // Position -1 leaves self empty, so only SKUs whose style equals "" match. Builds a size to
    // stock map for the sizes paired with the chosen style and sums them: style Blue with M stock
    // 2 and L stock 0 gives {M:2, L:0} and totalStock 2.
    String self = "";
    if (position >= 0) {
      self = mStyleList.get(position);
    }
    String another = "";

    Map<String, Integer> stock = new HashMap<String, Integer>();
    int totalStock = 0;
    for (String com : mSkuMap.keySet()) {
      if (mSkuMap.get(com).getStyle().equals(self)) {
        another = mSkuMap.get(com).getSize();
        stock.put(another, mSkuMap.get(com).stock);
        totalStock += mSkuMap.get(com).stock;
      }
    }
    mSizeAdapter.setStock(stock);
    mSizeAdapter.notifyDataSetChanged();

    // The style adapter is redrawn too so that its new selection shows.
    mStyleAdapter.notifyDataSetChanged();

    // 判断skuAdapter里的库存并更新
    if (SKU_PREFIX == null || SKU_SUFFIX == null) {
      SKU_PREFIX = mContext.getResources().getString(R.string.detail_sku_stock_prefix);
      SKU_SUFFIX = mContext.getResources().getString(R.string.detail_sku_stock_suffix);
    }
    String stockText = "";
    // For the image lookup an unpicked size counts as index 0 and an unpicked style as mLastStyle,
    // or 0 when none was used yet; mLastStyle then keeps the index used.
    int position2 = mSizeAdapter.getSelectIndex();
    int position3 = 0;
    if (position2 >= 0) {
      position3 = position2;
    } else {
      position3 = 0;
    }
    int position1 = mStyleAdapter.getSelectIndex();
    if (mLastStyle < 0 && position1 < 0) {
      position1 = 0;
    } else if (mLastStyle >= 0 && position1 < 0) {
      position1 = mLastStyle;
    }
    mLastStyle = position1;

    boolean hasStock = false;
    // If that pair has no SKU, the styles are scanned in order, each against every size, and the
    // first pair present in the map gives the image: styles [Red, Blue] and sizes [S, M] with only
    // "BlueS" present show BlueS's image.
    String comb = mStyleList.get(position1) + mSizeList.get(position3);
    if (!mSkuMap.containsKey(comb)) {
      for (String key1 : mStyleList) {
        for (String key2 : mSizeList) {
          String comb2 = key1 + key2;
          if (mSkuMap.containsKey(comb2)) {
            comb = comb2;
            hasStock = true;
            break;
          }
        }
        if (hasStock) {
          break;
        }
      }
      if (comb != null && hasStock) {
        String imgUrl = mSkuMap.get(comb).getImg();
        mDisplayImg = imgUrl;
        mDetailSkuImage.setImageUrl(imgUrl);
      }
    } else {
      String imgUrl = mSkuMap.get(comb).getImg();
      mDisplayImg = imgUrl;
      mDetailSkuImage.setImageUrl(imgUrl);
    }
    // Stock text: with both picked and a matching SKU, that SKU's stock; with a style picked whose
    // sizes total 0, a count of 0; otherwise hidden while keeping its space (INVISIBLE).
    if (mSizeAdapter.getSelectIndex() != -1 && mStyleAdapter.getSelectIndex() != -1) {
      SkuData skuData = mSkuMap.get(mStyleList.get(mStyleAdapter.getSelectIndex())
          + mSizeList.get(mSizeAdapter.getSelectIndex()));
      if (skuData != null) {
        int num = mSkuMap.get(mStyleList.get(mStyleAdapter.getSelectIndex())
            + mSizeList.get(mSizeAdapter.getSelectIndex())).stock;
        stockText = SKU_PREFIX + String.valueOf(num) + SKU_SUFFIX;
        mDetailSkuStock.setText("(" + stockText + ")");
        mDetailSkuStock.setVisibility(View.VISIBLE);
      }
    } else if (mStyleAdapter.getSelectIndex() != -1 && totalStock == 0) {
      stockText = SKU_PREFIX + String.valueOf(0) + SKU_SUFFIX;
      mDetailSkuStock.setText("(" + stockText + ")");
      mDetailSkuStock.setVisibility(View.VISIBLE);
    } else {
      mDetailSkuStock.setVisibility(View.INVISIBLE);
    }
  }

  /***
   * 根据已选的style与size，刷新库存
   *
   * @param position size索引
   */
  private void refreshStyle(int position) {
    // Same as refreshSize with the groups swapped: builds a style to stock map for the styles
    // paired with the chosen size. The image changes only when both groups are picked and that SKU
    // exists.
    String self = "";
    if (position >= 0) {
      self = mSizeList.get(position);
    }
    String another = "";
    Map<String, Integer> stock = new HashMap<String, Integer>();
    int totalStock = 0;
    for (String com : mSkuMap.keySet()) {
      if (mSkuMap.get(com).getSize().equals(self)) {
        another = mSkuMap.get(com).getStyle();
        stock.put(another, mSkuMap.get(com).stock);
        totalStock += mSkuMap.get(com).stock;
      }
    }
    mStyleAdapter.setStock(stock);
    mStyleAdapter.notifyDataSetChanged();

    mSizeAdapter.notifyDataSetChanged();

    if (SKU_PREFIX == null || SKU_SUFFIX == null) {
      SKU_PREFIX = mContext.getResources().getString(R.string.detail_sku_stock_prefix);
      SKU_SUFFIX = mContext.getResources().getString(R.string.detail_sku_stock_suffix);
    }
    String stockText = "";
    if (mSizeAdapter.getSelectIndex() != -1 && mStyleAdapter.getSelectIndex() != -1) {
      SkuData skuData = mSkuMap.get(mStyleList.get(mStyleAdapter.getSelectIndex())
          + mSizeList.get(mSizeAdapter.getSelectIndex()));
      if (skuData != null) {
        int num = mSkuMap.get(mStyleList.get(mStyleAdapter.getSelectIndex())
            + mSizeList.get(mSizeAdapter.getSelectIndex())).stock;
        stockText = SKU_PREFIX + String.valueOf(num) + SKU_SUFFIX;
        mDetailSkuStock.setText("(" + stockText + ")");
        mDetailSkuStock.setVisibility(View.VISIBLE);
        String imgUrl = mSkuMap.get(mStyleList.get(mStyleAdapter.getSelectIndex())
            + mSizeList.get(mSizeAdapter.getSelectIndex())).getImg();
        mDisplayImg = imgUrl;
        mDetailSkuImage.setImageUrl(imgUrl);
      }
    } else if (mSizeAdapter.getSelectIndex() != -1 && totalStock == 0) {
      stockText = SKU_PREFIX + String.valueOf(0) + SKU_SUFFIX;
      mDetailSkuStock.setText("(" + stockText + ")");
      mDetailSkuStock.setVisibility(View.VISIBLE);
    } else {
      mDetailSkuStock.setVisibility(View.INVISIBLE);
    }
  }

  private void showData() {
    // Each click handler passes an event code, stores the new index, refreshes the other group's
    // stock, reruns recount without a toast, and notifies the selection listener, in that order.
    mStyleAdapter = new MGSkuScatterAdapter(mContext, mStyleList);
    mSizeAdapter = new MGSkuScatterAdapter(mContext, mSizeList);

    mStyleAdapter.setOnAdapterItemClickListener(new MGSkuScatterAdapter
        .OnAdapterItemClickListener() {
      @Override
      public void click(int position) {
        if (mIsAddToCart) {
          MGVegetaGlass.instance().event("0x03000017", "params", "addCart");
        } else {
          MGVegetaGlass.instance().event("0x03000017", "params", "buy");
        }
        mStyleAdapter.setSelectIndex(position);
        refreshSize(mStyleAdapter.getSelectIndex());
        recount(false, NUMBER_DEFAULT);
        onSkuSelected();
      }
    });

    mSizeAdapter.setOnAdapterItemClickListener(new MGSkuScatterAdapter
        .OnAdapterItemClickListener() {
      @Override
      public void click(int position) {
        if (mIsAddToCart) {
          MGVegetaGlass.instance().event("0x03000018", "params", "addCart");
        } else {
          MGVegetaGlass.instance().event("0x03000018", "params", "buy");
        }
        mSizeAdapter.setSelectIndex(position);
        refreshStyle(mSizeAdapter.getSelectIndex());
        recount(false, NUMBER_DEFAULT);
        onSkuSelected();
      }
    });

    if (!TextUtils.isEmpty(mItemTitle)) {
      mDetailSkuTitle.setText(mItemTitle);
    }
    if (!TextUtils.isEmpty(mItemImg)) {
      mDetailSkuImage.setImageUrl(mItemImg);
    }

    mStyleLayout.setAdapter(mStyleAdapter);
    mSizeLayout.setAdapter(mSizeAdapter);

    // 如果是默认的，则不显示
    if (mStyleDefault) {
      mStyleKeyText.setVisibility(View.GONE);
      mStyleLayout.setVisibility(View.GONE);
      mStyleSizeDivider.setVisibility(View.GONE);
    } else {
      mStyleKeyText.setVisibility(View.VISIBLE);
      mStyleLayout.setVisibility(View.VISIBLE);
      mStyleSizeDivider.setVisibility(View.VISIBLE);
    }
    if (mSizeDefault) {
      mSizeKeyText.setVisibility(View.GONE);
      mSizeLayout.setVisibility(View.GONE);
      mSizeNumDivider.setVisibility(View.GONE);
    } else {
      mSizeKeyText.setVisibility(View.VISIBLE);
      mSizeLayout.setVisibility(View.VISIBLE);
      mSizeNumDivider.setVisibility(View.VISIBLE);
    }

    // Both flags are reset, then any group with exactly one option is chosen for the user; with
    // both single, refreshSize(0) runs and then refreshStyle(0).
    mHasSelectSize = false;
    mHasSelectStyle = false;

    // 如果style或者size只有一个，则默认选中他
    if (mStyleList.size() == 1) {
      mStyleAdapter.setSelectIndex(0);
      mHasSelectStyle = true;
      refreshSize(0);
    }
    if (mSizeList.size() == 1) {
      mSizeAdapter.setSelectIndex(0);
      mHasSelectSize = true;
      refreshStyle(0);
    }

    // 如果style与size没有全部选中，则显示为主图片
    if ((!mHasSelectSize || !mHasSelectStyle) && !TextUtils.isEmpty(mDefaultImgUrl)) {
      mDetailSkuImage.setImageUrl(mDefaultImgUrl);
    }

    // First pass sets the hint, picker maximum and price, without a toast.
    recount(false, 0);
  }

  //重新计算当前SKU信息的显示状态
  private void recount(boolean isAdd, int op) {
    // An index outside its list counts as unpicked, the same as -1.
    int position1 = mStyleAdapter.getSelectIndex();
    int position2 = mSizeAdapter.getSelectIndex();
    int num = mNumberPicker.getValue();
    mHasSelectStyle = position1 >= 0 && position1 < mStyleList.size();
    mHasSelectSize = position2 >= 0 && position2 < mSizeList.size();

    // Each incomplete case also sets the picker maximum to 0, which blocks any quantity change
    // until both are chosen.
    if (!mHasSelectStyle && !mHasSelectSize) {   //已选:请先选择规格
      mDetailSkuStyleSize.setText(mSelectionHint);
      mNumberPicker.setMaxValue(0);
    } else if (!mHasSelectStyle) {  //已选:请选择颜色
      mDetailSkuStyleSize.setText(mSelectStyleKeyStr);
      mNumberPicker.setMaxValue(0);
    } else if (!mHasSelectSize) { //已选:请选择尺码
      mDetailSkuStyleSize.setText(mSelectSizeKeyStr);
      mNumberPicker.setMaxValue(0);
    } else {// 已全部选中，不显示提示
      mDetailSkuStyleSize.setText("");
    }

    if (mHasSelectStyle && mHasSelectSize) {
      SkuData skuData = mSkuMap.get(mStyleList.get(position1) + mSizeList.get(position2));
      // With no SKU for the pair, returns and leaves the earlier price and picker value as they
      // were.
      if (skuData == null) {
        return;
      }

      // Clamp example: picker at 5 with stock 3 sets num to 3 and shows the stock toast.
      if (num > skuData.stock) {
        num = skuData.stock;
        PinkToast.makeText(mContext, mContext.getString(
            R.string.detail_sku_toast_stock), Toast.LENGTH_SHORT).show();
      }

      if (mEnableNumPicer) {
        mNumberPicker.setMaxValue(skuData.stock);
      } else {
        mNumberPicker.setMaxValue(Math.min(1, skuData.stock));
      }

      mNumberPicker.setValue(num);
      // Price example: nowprice 1990 and num 3 give 5970 / 100 = 59.7, formatted as "59.70" with
      // the currency string in front.
      NumberFormat numberFormat = NumberFormat.getInstance();
      numberFormat.setMaximumFractionDigits(2);
      numberFormat.setMinimumFractionDigits(2);
      //在有sku的情况下，显示sku的价格
      mDetailSkuPrice.setText(
          skuData.getCurrency() + numberFormat.format((skuData.nowprice * num) / 100d));
    } else {
      // The toast is shown only for picker actions (isAdd true), not for option clicks or the
      // first display.
      if (isAdd) {
        PinkToast.makeText(mContext, getChooseToastString(), Toast.LENGTH_SHORT).show();
      }
      num = 1;
      mNumberPicker.setValue(num);
      if (!TextUtils.isEmpty(mDefaultPrice)) {
        mDetailSkuPrice.setText(mDefaultPrice);
      }
    }
  }

  //计算PopWindow的显示尺寸
  private void measureViewSize(int fixedHeight, int scrollViewHeight, int contentWidth) {
    // 宽度需要是全屏
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    // 有默认属性被隐藏时，按scrollView实际测量高度决定是否限制高度
    if (mStyleDefault || mSizeDefault) {
      // With a hidden group, measures the scroll view at the exact screen width and a 0 spec
      // (UNSPECIFIED), which gives its full content height; the cap and fixed window height apply
      // only if that height is above scrollViewHeight. With both groups shown, the cap always
      // applies.
      mScrollView.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
          0);
      int measuredH = mScrollView.getMeasuredHeight();
      if (measuredH > scrollViewHeight) {
        mScrollView.getLayoutParams().height = scrollViewHeight;
        setHeight(fixedHeight);
      } else {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      }
    } else {
      mScrollView.getLayoutParams().height = scrollViewHeight;
      setHeight(fixedHeight);
    }
  }

  private String getChooseToastString() {

    // Every "A" in the resource text becomes the style key and every "B" the size key.
    String styleKey = mSkuData.styleKey;
    String sizeKey = mSkuData.sizeKey;

    String result = mContext.getString(R.string.detail_sku_toast_size).replace("A",
        styleKey).replace("B", sizeKey);

    return result;
  }

  //对于立即购买/加入购物车按钮的处理回调
  private void checkOrder() {
    // The adapters are null when getData returned early, so the confirm button then does nothing.
    if (mStyleAdapter == null || mSizeAdapter == null) {
      return;
    }
    int position1 = mStyleAdapter.getSelectIndex();
    int position2 = mSizeAdapter.getSelectIndex();
    // Both groups need a valid pick; otherwise the choose toast is shown and nothing is sent.
    if (position1 < 0 || position1 >= mStyleList.size() || position2 < 0
        || position2 >= mSizeList.size()) {
      PinkToast.makeText(mContext, getChooseToastString(), Toast.LENGTH_SHORT).show();
      return;
    }
    int num = mNumberPicker.getValue();
    String style = mStyleList.size() > position1 ? mStyleList.get(position1) : "";
    String size = mSizeList.size() > position2 ? mSizeList.get(position2) : "";
    SkuData skuData = mSkuMap.get(style + size);
    // 如果库存为0，不同意操作
    if (skuData != null && skuData.stock == 0) {
      PinkToast.makeText(
          mContext, mContext.getString(R.string.detail_sku_toast_stock), Toast.LENGTH_SHORT)
          .show();
      return;
    }
    mSelectedSku = mSkuMap.get(mStyleList.get(position1) + mSizeList.get(position2));
    if (mSelectedSku == null) {
      return;
    }
    // This writes the quantity into the SkuData object held in mSkuMap itself.
    mSelectedSku.number = num;

    // 请求时用到
    mSelectedSku.setTitle(mItemTitle);

    mSelectedSku.setPtp(mPtp);

    if (mIsAddToCart) {  // 加入购物车
      MGVegetaGlass.instance().event("01021", "SKUID", mSelectedSku.getStockId());
      // When not logged in, opens the login screen with request code 0x100; the add or checkout is
      // not retried here.
      if (!MGUserManager.getInstance(mContext.getApplicationContext()).isLogin()) {
        toLoginActivity((Activity) mContext, 0x100, -1);
      } else {
        addToShoppingCart(false);
      }
    } else {  // 立即购买
      MGVegetaGlass.instance().event("01022", "SKUID", mSelectedSku.getStockId());
      if (!MGUserManager.getInstance(mContext.getApplicationContext()).isLogin()) {
        toLoginActivity((Activity) mContext, 0x100, -1);
      } else {
        goCheckoutCenter();
      }
    }
  }

  private void addToLocalShoppingCart() {
    // Builds a local cart entry in shop, checkable SKU and SKU layers, copying fields from
    // mSelectedSku and mSkuData; addTime is the server time in milliseconds divided by 1000, so it
    // is in seconds.
    CheckableShopData shopData = new CheckableShopData();
    // 生成用于购物车的数据结构
    CheckableSkuData checkableSkuData = new CheckableSkuData();
    //默认选中
    checkableSkuData.setChecked(true);
    String addTime = String.valueOf(ServerTimeUtil.currentServerTime() / 1000);
    checkableSkuData.setAddTime(addTime);
    checkableSkuData.setShopId(mShopId);
    SkuData skuData = new SkuData();
    skuData.setTitle(mSkuData.title);
    skuData.setImg(mDisplayImg);
    skuData.setStyleKey(mSkuData.styleKey);
    skuData.setSizeKey(mSkuData.sizeKey);
    skuData.setStockId(mSelectedSku.getStockId());
    skuData.setSize(mSelectedSku.getSize());
    skuData.setStyle(mSelectedSku.getStyle());
    skuData.setCurrency(mSelectedSku.getCurrency());
    skuData.setSubOrderId(mSelectedSku.getSubOrderId());
    skuData.setItemInfoId(mItemInfoId);
    skuData.setLockInfo("");
    skuData.setProId(mSelectedSku.getProId());
    skuData.stock = mSelectedSku.stock;
    skuData.lock = false;
    skuData.number = mSelectedSku.number;
    skuData.price = mSelectedSku.price;
    skuData.nowprice = mSelectedSku.nowprice;
    skuData.setPtp(mPtp);
    checkableSkuData.setSkuData(skuData);

    shopData.setShopId(mShopId);
    shopData.setShopName(mShopName);
    shopData.setChecked(true);
    shopData.setHasSelectableChild(true);
    List<CheckableSkuData> skuDataList = new ArrayList<CheckableSkuData>();
    skuDataList.add(checkableSkuData);
    shopData.setList(skuDataList);

    // Looks up the trade component service by its registered name and stores the entry with
    // updateOrInsert.
    ITradeService tradeService = (ITradeService) MGJComServiceManager.getComService(
        "mgj_com_service_trade");
    tradeService.updateOrInsert(checkableSkuData.getSkuData(), checkableSkuData.getAddTime());

    hideProgress();
    // The cart badge is updated only when a success listener is set; the popup is dismissed either
    // way.
    if (mOnAddCartSuccessListener != null) {
      //更新购物车数量角标
      MGCartUnreadManager.getInstance(mContext).addNew();
      mOnAddCartSuccessListener
          .onAddCartSuccess(false, tradeService.getCartItemSize(), skuData.getStockId(),
              skuData.number, false, "");
    }
    dismiss();

    MGVegetaGlass.instance().event("0x03000014", "params",
        "local");
  }

  public void addToShoppingCart(boolean directOP) {
    // With directOP true and a MGDetailActivity context, progress is shown on the activity, since
    // directOp can run without the popup showing; every hide path below makes the same choice.
    if (directOP && mContext instanceof MGDetailActivity) {
      ((MGDetailActivity) mContext).showProgress();
    } else {
      showProgress();
    }

    MGVegetaGlass.instance().event("91023");

    ITradeService tradeService = (ITradeService) MGJComServiceManager.getComService(
        "mgj_com_service_trade");
    // The SKU's stock id, quantity, ptp and extra params are passed to addCart; the callback
    // settles progress, listener and dismissal.
    boolean result = tradeService.addCart(mSelectedSku.getStockId(), mSelectedSku.number,
        mPtp, mExtraParams, new ComServiceCallback() {
          @Override
          public void onSuccess(Map data) {
            MGVegetaGlass.instance().event("91024");
            if (directOP && mContext instanceof MGDetailActivity) {
              ((MGDetailActivity) mContext).hideProgress();
            } else {
              hideProgress();
            }
            if (mOnAddCartSuccessListener != null) {
              // 更新购物车数量角标
              MGCartUnreadManager.getInstance(mContext).addNew();
              // Reply values: a missing cCartCount gives 0 and a missing isLucky gives false;
              // proDesc is passed as it is and may be null.
              int cartCount = (data.get("cCartCount") == null) ? 0 : (Integer) data.get("cCartCount");
              boolean isLucky = (data.get("isLucky") == null) ? false
                  : (Boolean) data.get("isLucky");
              mOnAddCartSuccessListener.onAddCartSuccess(true, cartCount,
                  mSelectedSku.getStockId(), mSelectedSku.number, isLucky,
                  (String) data.get("proDesc"));
            }

            // The popup closes only on success; on failure it stays open with progress hidden.
            dismiss();
          }

          @Override
          public void onFailed(int errorCode, String errorMsg) {
            if (directOP && mContext instanceof MGDetailActivity) {
              ((MGDetailActivity) mContext).hideProgress();
            } else {
              hideProgress();
            }
          }
        });

    // When addCart returns false, the progress shown above is hidden here as well.
    if (!result) {
      if (directOP && mContext instanceof MGDetailActivity) {
        ((MGDetailActivity) mContext).hideProgress();
      } else {
        hideProgress();
      }
    }
  }

  public void goCheckoutCenter() {
    // Wraps the selected SKU in one cart item with the shop id and name, passes a one-entry list
    // to toBillActivity with mOrderFrom, then dismisses.
    ArrayList<MGCartItemData> skuList = new ArrayList<>();
    MGCartItemData itemData = new MGCartItemData();
    itemData.setShopId(mShopId);
    itemData.setShopName(mShopName);
    itemData.setSkus(new ArrayList<SkuData>());
    itemData.getSkus().add(mSelectedSku);
    skuList.add(itemData);
    toBillActivity(mContext, skuList, mOrderFrom);
    dismiss();
  }

  public boolean uniqueStyleSize() {
    // True only when each group has exactly one option and at least one group is a default
    // (hidden) one.
    return mStyleList != null && mSizeList != null && mStyleList.size() == 1
        && mSizeList.size() == 1 && (mStyleDefault || mSizeDefault);
  }

  public void directOp() {
    // Acts without user picks: takes the first style and first size with quantity 1, then applies
    // the same stock, login and mode checks as checkOrder, passing directOP true to
    // addToShoppingCart.
    if (mSkuMap == null || mStyleList == null || mStyleList.size() == 0 || mSizeList == null
        || mSizeList.size() == 0) {
      return;
    }

    mSelectedSku = mSkuMap.get(mStyleList.get(0) + mSizeList.get(0));
    if (mSelectedSku == null) {
      return;
    }
    mSelectedSku.number = 1;

    if (mSelectedSku.stock == 0) {
      PinkToast.makeText(
          mContext, mContext.getString(R.string.detail_sku_toast_stock), Toast.LENGTH_SHORT)
          .show();
      return;
    }

    // 请求时用到
    mSelectedSku.setTitle(mItemTitle);

    mSelectedSku.setPtp(mPtp);

    if (mIsAddToCart) {  // 加入购物车
      boolean isLogin = MGUserManager.getInstance(mContext
          .getApplicationContext()).isLogin();
      if (!isLogin) {
        toLoginActivity((Activity) mContext, 0x100, -1);
      } else {
        addToShoppingCart(true);
      }
    } else {  // 立即购买
      if (!MGUserManager.getInstance(mContext.getApplicationContext()).isLogin()) {
        toLoginActivity((Activity) mContext, 0x100, -1);
      } else {
        goCheckoutCenter();
      }
    }
  }

  private void toLoginActivity(Activity activity, int requestCode, int specCode) {
    // Opens the translated login page URL with a spec code, a source tag and a transaction id from
    // the current time in milliseconds. It is started for a result so the activity gets
    // requestCode back, and any exception from starting it is caught and dropped.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.putExtra("key_login_spec_code", specCode);
    intent.putExtra("login_source", "login_buy");
    intent.putExtra("login_transaction_id", "" + System.currentTimeMillis());
    String uriStr = ILoginService.PageUrl.LOGIN;
    uriStr = UrlTranslation.translateUrl(uriStr);
    Uri uri = Uri.parse(uriStr);
    intent.setData(uri);
    try {
      activity.startActivityForResult(intent, requestCode);
    } catch (Exception e) {

    }
  }

  public void toBillActivity(Context context, ArrayList<MGCartItemData> skuList, int orderFrom) {
    // Opens the translated order page URL with type 2, the cart item list and the order source as
    // extras; like the login intent, an exception from starting it is caught and dropped.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    String uri = ITradeService.PageUrl.ORDER_URL;
    uri = UrlTranslation.translateUrl(uri);
    intent.setData(Uri.parse(uri));
    intent.putExtra("key_complexbillact_type", 2);
    intent.putExtra("keySku", skuList);
    intent.putExtra("key_bill_order_from", orderFrom);

    try {
      context.startActivity(intent);
    } catch (Exception e) {

    }
  }

  private void onSkuSelected() {
    // Passes null when either index is outside its list, and also when the pair has no SKU;
    // otherwise passes that SKU's stock id.
    int position1 = mStyleAdapter.getSelectIndex();
    int position2 = mSizeAdapter.getSelectIndex();
    if (position1 < 0 || position1 >= mStyleList.size() || position2 < 0
        || position2 >= mSizeList.size()) {
      if (mSkuSelectedListener != null) {
        mSkuSelectedListener.onSkuSelected(null);
      }
      return;
    }
    String style = mStyleList.size() > position1 ? mStyleList.get(position1) : "";
    String size = mSizeList.size() > position2 ? mSizeList.get(position2) : "";
    SkuData skuData = mSkuMap.get(style + size);
    if (mSkuSelectedListener != null) {
      if (skuData == null) {
        mSkuSelectedListener.onSkuSelected(null);
      } else {
        mSkuSelectedListener.onSkuSelected(skuData.getStockId());
      }
    }
  }

  public void setOnSkuSelectedListener(OnSkuSelectedListener listener) {
    mSkuSelectedListener = listener;
  }

  public String getCurrentImg() {
    // Null until refreshSize or refreshStyle has shown a variant image.
    return mDisplayImg;
  }

}

package com.brivazo.xiaodian.shop.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.brivazo.base.utils.timetrace.TimeTrace;
import com.brivazo.galberen.GalbeRenWithoutPTR;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.WaterfallSortBar;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.net.api.impl.CollectManager;
import com.brivazo.xiaodian.shop.adapter.GoodsWaterfallAdapter;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;
import com.brivazo.xiaodian.shop.request.GoodsListRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopGoodsTabView extends LinearLayout
{
  private WaterfallSortBar sortBar;
  private ProfileRecycleView recycleView;
  private GoodsWaterfallAdapter adapter;
  private List<GoodsWaterfallData> goodsList;
  private boolean isEnd;
  private String mbook;
  private GoodsListRequest goodsApi;
  private MGBaseLyAct activity;
  private boolean loadingMore;
  private boolean loading;
  private ShopHeaderData shopHeader;
  private Drawable selectedTabBackground;
  private Drawable descIcon;
  private Drawable ascIcon;
  private boolean firstLoad = true;

  public ShopGoodsTabView(Context paramContext)
  {
    this(paramContext, null);
  }

  public ShopGoodsTabView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public ShopGoodsTabView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    CollectManager.getInstance().refresh();
    this.goodsApi = new GoodsListRequest(paramContext, "");
    this.adapter = new GoodsWaterfallAdapter(paramContext);
    inflate(getContext(), 2130969203, this);
    setOrientation(1);
    this.recycleView = ((ProfileRecycleView)findViewById(2131691831));
    this.sortBar = ((WaterfallSortBar)findViewById(2131691670));
    this.sortBar.findViewById(2131689655);
    this.recycleView.setOnScrollBottomListener(new GalbeRenWithoutPTR.OnScrollBottomListener()
    {
      @Override
      public void onScrollBottom()
      {
        // Paging needs a non-empty list and a non-empty mbook cursor; mbook is taken from each
        // response, so an empty cursor stops further pages.
        if ((!ShopGoodsTabView.this.recycleView.isEmpty()) && (!TextUtils.isEmpty(ShopGoodsTabView.this.mbook)))
          ShopGoodsTabView.this.loadMoreGoods();
      }
    });
    this.recycleView.setmEmptyData(false);
    this.sortBar.setUsePriceSort(true);
    this.sortBar.setOnSortItemClickListener(new WaterfallSortBar.OnSortItemClickListener()
    {
      @Override
      public void onSortItemClick(String paramString, View paramView)
      {
        // The two price_open/price_closed keys never change the sort filter or trigger a reload;
        // every other key is logged, set as the "sort" filter and reloads from the first page.
        if ((!"price_open".equals(paramString)) && (!"price_closed".equals(paramString)))
        {
          Map<String, Object> localHashMap = new HashMap<String, Object>();
          localHashMap.put("query", paramString);
          MGVegetaGlass.instance().event("04031", localHashMap);
          ShopGoodsTabView.this.goodsApi.setFilter("sort", paramString);
          ShopGoodsTabView.this.loadGoods();
          // The price tab is restyled only when the theme supplied a tab background; the arrow
          // icon then shows the direction.
          if (ShopGoodsTabView.this.selectedTabBackground != null)
          {
            TextView localTextView = (TextView)ShopGoodsTabView.this.sortBar.findViewById(2131689656);
            if (paramString.equals("priceasc"))
            {
              localTextView.setBackgroundDrawable(ShopGoodsTabView.this.selectedTabBackground);
              if (ShopGoodsTabView.this.ascIcon != null)
                localTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ShopGoodsTabView.this.ascIcon, null);
            }
            else if (paramString.equals("pricedesc"))
            {
              localTextView.setBackgroundDrawable(ShopGoodsTabView.this.selectedTabBackground);
              if (ShopGoodsTabView.this.descIcon != null)
                localTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ShopGoodsTabView.this.descIcon, null);
            }
          }
        }
      }
    });
    applyTabStyle();
  }

  /**
   * Must run before any load: loadGoods dereferences activity and shopHeader. When the flag is
   * true the sort is forced to "new" before the first page.
   */
  public void setDataContext(MGBaseLyAct paramMGBaseLyAct, ShopHeaderData paramShopHeaderData, boolean paramBoolean)
  {
    this.activity = paramMGBaseLyAct;
    this.shopHeader = paramShopHeaderData;
    if (paramBoolean)
    {
      this.sortBar.selectByKey("new");
      this.goodsApi.setFilter("sort", "new");
    }
    loadGoods();
  }

  private void applyTabStyle()
  {
    TypedArray localTypedArray = obtainThemeAttributes();
    if (localTypedArray != null)
    {
      this.ascIcon = localTypedArray.getDrawable(R.styleable.shop_sdk_theme_attrs_shop_sort_bar_asc);
      this.descIcon = localTypedArray.getDrawable(R.styleable.shop_sdk_theme_attrs_shop_sort_bar_desc);
      TextView localTextView1 = (TextView)this.sortBar.findViewById(2131689653);
      TextView localTextView2 = (TextView)this.sortBar.findViewById(2131689654);
      TextView localTextView3 = (TextView)this.sortBar.findViewById(2131689655);
      TextView localTextView4 = (TextView)this.sortBar.findViewById(2131689656);
      // -1 marks a missing tab background, in which case no tab background or padding is changed.
      int i = localTypedArray.getResourceId(R.styleable.shop_sdk_theme_attrs_shop_tab_background, -1);
      ColorStateList localColorStateList = localTypedArray.getColorStateList(R.styleable.shop_sdk_theme_attrs_shop_tab_color);
      if (i != -1)
      {
        // Horizontal padding is read before the background is set, because setting a background
        // can replace the view's padding; vertical padding is forced to 0.
        int j = localTextView1.getPaddingLeft();
        int k = localTextView1.getPaddingRight();
        localTextView1.setBackgroundResource(i);
        localTextView1.setPadding(j, 0, k, 0);
        localTextView2.setBackgroundResource(i);
        localTextView2.setPadding(j, 0, k, 0);
        localTextView3.setBackgroundResource(i);
        localTextView3.setPadding(j, 0, k, 0);
        // The fourth tab gets a Drawable instance instead of the resource id; it is kept so the
        // price sort click can reapply it.
        this.selectedTabBackground = localTypedArray.getDrawable(R.styleable.shop_sdk_theme_attrs_shop_tab_background);
        localTextView4.setBackgroundDrawable(this.selectedTabBackground);
        localTextView4.setPadding(j, 0, k, 0);
      }
      if (localColorStateList != null)
      {
        localTextView1.setTextColor(localColorStateList);
        localTextView2.setTextColor(localColorStateList);
        localTextView3.setTextColor(localColorStateList);
        localTextView4.setTextColor(localColorStateList);
      }
      localTypedArray.recycle();
    }
  }

  private TypedArray obtainThemeAttributes()
  {
    TypedArray localTypedArray = null;
    TypedValue localTypedValue = new TypedValue();
    // If the theme does not define this attribute, resourceId stays 0 and null is returned, so
    // applyTabStyle keeps the layout defaults.
    getContext().getTheme().resolveAttribute(2130772040, localTypedValue, true);
    if (localTypedValue.resourceId != 0)
    {
      try
      {
        localTypedArray = getContext().obtainStyledAttributes(localTypedValue.resourceId, R.styleable.shop_sdk_theme_attrs);
      }
      catch (Resources.NotFoundException localNotFoundException)
      {
        // no themed style available, keep the defaults
      }
    }
    return localTypedArray;
  }

  private void loadGoods()
  {
    // loading stays true until the first page answers, which blocks loadMoreGoods meanwhile;
    // loadingMore is reset so a new first page starts clean.
    this.loading = true;
    this.loadingMore = false;
    Map<String, String> localHashMap = new HashMap<String, String>();
    localHashMap.put("shopId", this.shopHeader.getResult().getShopId());
    this.activity.showProgress();
    this.goodsApi.loadFirstPage(localHashMap, new WaterfallLoader.LoadCallback()
    {
      @Override
      public void onSuccess(MGBaseData paramAnonymousMGBaseData)
      {
        ShopGoodsTabView.this.endFirstLoadTrace();
        ShopGoodsTabView.this.activity.hideProgress();
        // Progress is hidden even when the activity is finishing, but the data is not bound then;
        // in that case loading also stays true.
        if (!ShopGoodsTabView.this.isActivityFinished())
        {
          ShopGoodsTabView.this.loading = false;
          ShopGoodsTabView.this.bindGoodsData(paramAnonymousMGBaseData);
        }
      }

      @Override
      public void onFailed(int paramAnonymousInt, String paramAnonymousString)
      {
        ShopGoodsTabView.this.endFirstLoadTrace();
        ShopGoodsTabView.this.activity.hideProgress();
        ShopGoodsTabView.this.loading = false;
        // On failure the empty view appears only when nothing is shown yet; items already in the
        // adapter are kept.
        if ((ShopGoodsTabView.this.adapter.getItems() == null) || (ShopGoodsTabView.this.adapter.getItems().size() == 0))
          ShopGoodsTabView.this.recycleView.showEmptyView();
        ShopGoodsTabView.this.recycleView.stopLoading();
      }
    });
  }

  private void endFirstLoadTrace()
  {
    // The trace is ended once, by whichever first-page response arrives first, success or failure.
    if (this.firstLoad)
    {
      this.firstLoad = false;
      TimeTrace.EventTimeTrace().end(this.activity, "04013");
    }
  }

  private void loadMoreGoods()
  {
    // Refuses a next-page request while either a first page or another next page is in flight, so
    // pages cannot interleave or repeat.
    if ((!this.loadingMore) && (!this.loading))
    {
      this.loadingMore = true;
      MGVegetaGlass.instance().event("0x06000004");
      Map<String, String> localHashMap = new HashMap<String, String>();
      localHashMap.put("mbook", this.mbook);
      localHashMap.put("shopId", this.shopHeader.getResult().getShopId());
      this.goodsApi.loadNextPage(localHashMap, new WaterfallLoader.LoadCallback()
      {
        @Override
        public void onSuccess(MGBaseData paramAnonymousMGBaseData)
        {
          ShopGoodsTabView.this.loadingMore = false;
          if (!ShopGoodsTabView.this.isActivityFinished())
            ShopGoodsTabView.this.appendGoodsData(paramAnonymousMGBaseData);
        }

        @Override
        public void onFailed(int paramAnonymousInt, String paramAnonymousString)
        {
          // Resetting the footer to load-more after a failure lets the next scroll to the bottom
          // retry the same cursor.
          ShopGoodsTabView.this.loadingMore = false;
          ShopGoodsTabView.this.recycleView.showLoadMoreFooter();
        }
      });
    }
  }

  private boolean isActivityFinished()
  {
    return (this.activity.isFinishing()) || (this.activity.isDestory());
  }

  private void bindGoodsData(MGBaseData paramMGBaseData)
  {
    MGBookData localMGBookData = (MGBookData)paramMGBaseData;
    this.mbook = localMGBookData.getResult().mbook;
    localMGBookData.getResult().getSortType();
    if (localMGBookData != null)
    {
      this.isEnd = localMGBookData.getResult().isEnd;
      if (this.isEnd)
        this.recycleView.showNoMoreFooter();
      else
        this.recycleView.showLoadMoreFooter();
      this.mbook = localMGBookData.getResult().mbook;
      if (this.recycleView.getAdapter() == null)
        this.recycleView.setAdapter(this.adapter);
      this.goodsList = localMGBookData.getResult().getList();
      this.adapter.setData(this.goodsList);
      // A fresh first page, for example after a sort change, always scrolls back to the first
      // item.
      this.recycleView.setSelection(0);
      if ((this.adapter.getItems() != null) && (this.adapter.getItems().size() != 0))
        this.recycleView.hideEmptyView();
      else
        this.recycleView.showEmptyView();
    }
    else
    {
      this.recycleView.showEmptyView();
    }
  }

  private void appendGoodsData(MGBaseData paramMGBaseData)
  {
    MGBookData localMGBookData = (MGBookData)paramMGBaseData;
    this.mbook = localMGBookData.getResult().mbook;
    this.isEnd = localMGBookData.getResult().isEnd;
    // When not at the end the footer is left as it was.
    if (this.isEnd)
      this.recycleView.showNoMoreFooter();
    List<GoodsWaterfallData> localList = localMGBookData.getResult().getList();
    this.adapter.appendData(localList);
  }

  /**
   * True when the first list item is visible.
   */
  public boolean isListAtTop()
  {
    return this.recycleView.isFirstItemVisible();
  }
}

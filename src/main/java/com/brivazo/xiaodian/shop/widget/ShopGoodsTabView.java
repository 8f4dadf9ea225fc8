/*
 * A vertical layout that shows one shop's goods as a paged waterfall list under a sort bar.
 * setDataContext must be called first: it stores the activity and shop header that every load
 * reads, can reset the sort to "new", and loads the first page. Picking a sort tab sets the "sort"
 * filter on the shared request and reloads from page one. Scrolling to the bottom fetches the next
 * page with the mbook cursor kept from the last response, and the loading and loadingMore flags
 * stop a next-page request while either load is running.
 */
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
  /**
   * Taken from each response; when true, the list shows the no-more footer instead of the
   * load-more footer.
   */
  private boolean isEnd;
  /**
   * Paging cursor returned with each page and sent back as "mbook" for the next one; while it is
   * null or empty, scrolling to the bottom starts no paging.
   */
  private String mbook;
  private GoodsListRequest goodsApi;
  private MGBaseLyAct activity;
  /**
   * Set while a next-page request is in flight; loadMoreGoods does nothing while this or loading
   * is true.
   */
  private boolean loadingMore;
  private boolean loading;
  private ShopHeaderData shopHeader;
  /**
   * Non-null only when the theme supplies a tab background, and only then is the price tab
   * restyled on a price sort.
   */
  private Drawable selectedTabBackground;
  private Drawable descIcon;
  private Drawable ascIcon;
  /**
   * Lets endFirstLoadTrace end the "04013" trace for the first completed load only.
   */
  private boolean firstLoad = true;

  public ShopGoodsTabView(Context context)
  {
    this(context, null);
  }

  public ShopGoodsTabView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public ShopGoodsTabView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    CollectManager.getInstance().refresh();
    this.goodsApi = new GoodsListRequest(context, "");
    this.adapter = new GoodsWaterfallAdapter(context);
    inflate(getContext(), 2130969203, this);
    setOrientation(LinearLayout.VERTICAL);
    this.recycleView = ((ProfileRecycleView)findViewById(2131691831));
    this.sortBar = ((WaterfallSortBar)findViewById(2131691670));
    this.sortBar.findViewById(2131689655);
    // Paging needs both a non-empty list and a cursor, so no next page is asked for before the
    // first page has arrived.
    this.recycleView.setOnScrollBottomListener(new GalbeRenWithoutPTR.OnScrollBottomListener()
    {
      @Override
      public void onScrollBottom()
      {
        if ((!ShopGoodsTabView.this.recycleView.isEmpty()) && (!TextUtils.isEmpty(ShopGoodsTabView.this.mbook)))
          ShopGoodsTabView.this.loadMoreGoods();
      }
    });
    this.recycleView.setmEmptyData(false);
    this.sortBar.setUsePriceSort(true);
    this.sortBar.setOnSortItemClickListener(new WaterfallSortBar.OnSortItemClickListener()
    {
      @Override
      public void onSortItemClick(String sortKey, View sortView)
      {
        // The "price_open" and "price_closed" keys cause no reload; every other key is logged,
        // stored as the sort filter and triggers a first-page reload.
        if ((!"price_open".equals(sortKey)) && (!"price_closed".equals(sortKey)))
        {
          Map<String, Object> params = new HashMap<String, Object>();
          params.put("query", sortKey);
          MGVegetaGlass.instance().event("04031", params);
          ShopGoodsTabView.this.goodsApi.setFilter("sort", sortKey);
          ShopGoodsTabView.this.loadGoods();
          if (ShopGoodsTabView.this.selectedTabBackground != null)
          {
            TextView priceTab = (TextView)ShopGoodsTabView.this.sortBar.findViewById(2131689656);
            // "priceasc" gets ascIcon and "pricedesc" gets descIcon, each beside the selected
            // background; any other key leaves the price tab as it was.
            if (sortKey.equals("priceasc"))
            {
              priceTab.setBackgroundDrawable(ShopGoodsTabView.this.selectedTabBackground);
              if (ShopGoodsTabView.this.ascIcon != null)
                priceTab.setCompoundDrawablesWithIntrinsicBounds(null, null, ShopGoodsTabView.this.ascIcon, null);
            }
            else if (sortKey.equals("pricedesc"))
            {
              priceTab.setBackgroundDrawable(ShopGoodsTabView.this.selectedTabBackground);
              if (ShopGoodsTabView.this.descIcon != null)
                priceTab.setCompoundDrawablesWithIntrinsicBounds(null, null, ShopGoodsTabView.this.descIcon, null);
            }
          }
        }
      }
    });
    // Runs after the views are found, because styling looks up the four tab views inside the sort
    // bar.
    applyTabStyle();
  }

  /**
   * Must come before any load, since loadGoods and loadMoreGoods read activity and shopHeader.
   * With resetSort true, the bar selection and the request filter are both set to "new" so they
   * agree.
   */
  public void setDataContext(MGBaseLyAct activity, ShopHeaderData shopHeader, boolean resetSort)
  {
    this.activity = activity;
    this.shopHeader = shopHeader;
    if (resetSort)
    {
      this.sortBar.selectByKey("new");
      this.goodsApi.setFilter("sort", "new");
    }
    loadGoods();
  }

  private void applyTabStyle()
  {
    // A null result means the theme has no shop style, and the layout's default tab look is kept.
    TypedArray themeAttrs = obtainThemeAttributes();
    if (themeAttrs != null)
    {
      this.ascIcon = themeAttrs.getDrawable(R.styleable.shop_sdk_theme_attrs_shop_sort_bar_asc);
      this.descIcon = themeAttrs.getDrawable(R.styleable.shop_sdk_theme_attrs_shop_sort_bar_desc);
      TextView firstTab = (TextView)this.sortBar.findViewById(2131689653);
      TextView secondTab = (TextView)this.sortBar.findViewById(2131689654);
      TextView thirdTab = (TextView)this.sortBar.findViewById(2131689655);
      TextView priceTab = (TextView)this.sortBar.findViewById(2131689656);
      // -1 stands for no background given, which skips the background and padding block.
      int tabBackgroundId = themeAttrs.getResourceId(R.styleable.shop_sdk_theme_attrs_shop_tab_background, -1);
      ColorStateList tabColors = themeAttrs.getColorStateList(R.styleable.shop_sdk_theme_attrs_shop_tab_color);
      if (tabBackgroundId != -1)
      {
        // The first tab's horizontal padding is read before any background is set, then reapplied
        // to all four tabs with zero top and bottom padding after their backgrounds change.
        int paddingLeft = firstTab.getPaddingLeft();
        int paddingRight = firstTab.getPaddingRight();
        firstTab.setBackgroundResource(tabBackgroundId);
        firstTab.setPadding(paddingLeft, 0, paddingRight, 0);
        secondTab.setBackgroundResource(tabBackgroundId);
        secondTab.setPadding(paddingLeft, 0, paddingRight, 0);
        thirdTab.setBackgroundResource(tabBackgroundId);
        thirdTab.setPadding(paddingLeft, 0, paddingRight, 0);
        this.selectedTabBackground = themeAttrs.getDrawable(R.styleable.shop_sdk_theme_attrs_shop_tab_background);
        priceTab.setBackgroundDrawable(this.selectedTabBackground);
        priceTab.setPadding(paddingLeft, 0, paddingRight, 0);
      }
      if (tabColors != null)
      {
        firstTab.setTextColor(tabColors);
        secondTab.setTextColor(tabColors);
        thirdTab.setTextColor(tabColors);
        priceTab.setTextColor(tabColors);
      }
      // Recycled once all values are read, since nothing uses the array afterwards.
      themeAttrs.recycle();
    }
  }

  /**
   * Resolves a theme attribute to a style resource and reads the shop attributes from it. Returns
   * null when the attribute has no resource (resourceId 0) or the style is not found; a non-null
   * result must be recycled by the caller.
   */
  private TypedArray obtainThemeAttributes()
  {
    TypedArray themeAttrs = null;
    TypedValue typedValue = new TypedValue();
    getContext().getTheme().resolveAttribute(2130772040, typedValue, true);
    if (typedValue.resourceId != 0)
    {
      try
      {
        themeAttrs = getContext().obtainStyledAttributes(typedValue.resourceId, R.styleable.shop_sdk_theme_attrs);
      }
      catch (Resources.NotFoundException e)
      {
        // no themed style available, keep the defaults
      }
    }
    return themeAttrs;
  }

  /**
   * Sends only shopId with no cursor, so the request starts at the first page, using whatever sort
   * filter is already set on goodsApi. The progress indicator shown here is hidden in both
   * callbacks.
   */
  private void loadGoods()
  {
    this.loading = true;
    this.loadingMore = false;
    Map<String, String> params = new HashMap<String, String>();
    params.put("shopId", this.shopHeader.getResult().getShopId());
    this.activity.showProgress();
    this.goodsApi.loadFirstPage(params, new WaterfallLoader.LoadCallback()
    {
      @Override
      public void onSuccess(MGBaseData data)
      {
        ShopGoodsTabView.this.endFirstLoadTrace();
        ShopGoodsTabView.this.activity.hideProgress();
        // Results are dropped when the activity is finishing or destroyed, so no views of a
        // closing screen are updated.
        if (!ShopGoodsTabView.this.isActivityFinished())
        {
          ShopGoodsTabView.this.loading = false;
          ShopGoodsTabView.this.bindGoodsData(data);
        }
      }

      @Override
      public void onFailed(int type, String info)
      {
        ShopGoodsTabView.this.endFirstLoadTrace();
        ShopGoodsTabView.this.activity.hideProgress();
        ShopGoodsTabView.this.loading = false;
        // On failure the empty view appears only when nothing is shown yet, so a failed re-sort
        // leaves the earlier list visible.
        if ((ShopGoodsTabView.this.adapter.getItems() == null) || (ShopGoodsTabView.this.adapter.getItems().size() == 0))
          ShopGoodsTabView.this.recycleView.showEmptyView();
        ShopGoodsTabView.this.recycleView.stopLoading();
      }
    });
  }

  /**
   * Both first-page callbacks call this, but only the first call ends the trace; later reloads
   * skip it.
   */
  private void endFirstLoadTrace()
  {
    if (this.firstLoad)
    {
      this.firstLoad = false;
      TimeTrace.EventTimeTrace().end(this.activity, "04013");
    }
  }

  private void loadMoreGoods()
  {
    // Example: while a sort reload is running (loading true), hitting the bottom does nothing, so
    // an old-sort page is never appended to a new-sort list.
    if ((!this.loadingMore) && (!this.loading))
    {
      this.loadingMore = true;
      MGVegetaGlass.instance().event("0x06000004");
      Map<String, String> params = new HashMap<String, String>();
      params.put("mbook", this.mbook);
      params.put("shopId", this.shopHeader.getResult().getShopId());
      this.goodsApi.loadNextPage(params, new WaterfallLoader.LoadCallback()
      {
        @Override
        public void onSuccess(MGBaseData data)
        {
          ShopGoodsTabView.this.loadingMore = false;
          if (!ShopGoodsTabView.this.isActivityFinished())
            ShopGoodsTabView.this.appendGoodsData(data);
        }

        @Override
        public void onFailed(int type, String info)
        {
          // Clearing the flag lets a later scroll to the bottom retry the same cursor, and the
          // load-more footer is shown again.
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

  /**
   * Replaces the whole list and jumps back to the first item. The adapter is attached on the first
   * successful load only, and later loads just swap its data.
   */
  private void bindGoodsData(MGBaseData data)
  {
    MGBookData bookData = (MGBookData)data;
    this.mbook = bookData.getResult().mbook;
    bookData.getResult().getSortType();
    if (bookData != null)
    {
      this.isEnd = bookData.getResult().isEnd;
      if (this.isEnd)
        this.recycleView.showNoMoreFooter();
      else
        this.recycleView.showLoadMoreFooter();
      this.mbook = bookData.getResult().mbook;
      if (this.recycleView.getAdapter() == null)
        this.recycleView.setAdapter(this.adapter);
      this.goodsList = bookData.getResult().getList();
      this.adapter.setData(this.goodsList);
      this.recycleView.setSelection(0);
      // The empty view follows the adapter's item count after the swap, so a page with zero goods
      // shows it.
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

  /**
   * Adds the page to the end and moves the cursor forward. The footer changes only when the server
   * reports the end, and otherwise stays as it was.
   */
  private void appendGoodsData(MGBaseData data)
  {
    MGBookData bookData = (MGBookData)data;
    this.mbook = bookData.getResult().mbook;
    this.isEnd = bookData.getResult().isEnd;
    if (this.isEnd)
      this.recycleView.showNoMoreFooter();
    List<GoodsWaterfallData> goods = bookData.getResult().getList();
    this.adapter.appendData(goods);
  }

  /**
   * Reports whether the first list item is visible, for callers that need to know if the list is
   * scrolled to the top.
   */
  public boolean isListAtTop()
  {
    return this.recycleView.isFirstItemVisible();
  }
}

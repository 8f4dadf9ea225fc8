/*
 * PagerAdapter for five order-list tabs. Each position lazily creates one MGOrderListView, caches
 * it in pageViews and reuses it whenever the pager asks for that position again. destroyItem only
 * detaches the view, so a cached page keeps its state. currentPosition decides which newly built
 * page gets the true flag. reloadPage and initPageData forward to a cached page and do nothing for
 * a position not yet created.
 */
package com.brivazo.trade.order.buyer.list.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.trade.order.buyer.list.view.MGOrderListView;

/**
 * 用来处理订单列表的Tab 和 切换 Page
 *
 */
public class OrderTabAdapter extends PagerAdapter {

  private Context mCtx;

  /**
   * Keyed by tab position. Entries are never removed, so at most five views live as long as the
   * adapter.
   */
  private SparseArray<MGOrderListView> pageViews;


  /**
   * getPageTitle indexes this modulo its length, so an out-of-range position reuses an earlier
   * title instead of throwing.
   */
  @StringRes
  private int tabTitleIds[] = {2131231418, 2131231577,
                               2131231565, 2131231573,
                               2131231566};


  private int currentPosition = 0;

  public OrderTabAdapter(@NonNull Context ctx) {
    // Never executed; keeps a reference to the hot-patch marker class.
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> clazz = BreakPreverified.class;
      } catch (Throwable e) {
      }
    }
    mCtx = ctx;
    pageViews = new SparseArray<>();
  }

  public void setCurrentPosition(int currentPosition) {
    // Out-of-range values are ignored. The value only affects pages created afterwards, because
    // the flag is passed at construction.
    if (currentPosition >= 0 && currentPosition < getCount()) {
      this.currentPosition = currentPosition;
    }
  }

  @Override
  public int getCount() {
    // Fixed count that matches the five titles and the five cases in instantiateItem.
    return 5;
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    // Each page object is the view itself, so identity is the test.
    return view == o;
  }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        return mCtx.getString(tabTitleIds[position % tabTitleIds.length]);
    }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
      MGOrderListView pageView = pageViews.get(position);//pageview先找存根，存根没有重新new，并且将pageview放在列表第一位
      if (pageView == null) {
          // Position sets the constructor's second argument: 0 to 6, 1 to 1, 2 to 8, 3 to 4 and 4
          // to 5. The third argument is true only for the page at currentPosition.
          switch (position){
            case 0:
              pageView = new MGOrderListView(mCtx, 6,
                                      currentPosition == 0);
              break;
            case 1:
                pageView = new MGOrderListView(mCtx, 1,
                                               1 == currentPosition);
                break;
            case 2:
              pageView = new MGOrderListView(mCtx, 8,
                                             2 == currentPosition);
              break;
              case 3:
                  pageView = new MGOrderListView(mCtx, 4,
                                                 3 == currentPosition);
                break;
               case 4:
                  pageView = new MGOrderListView(mCtx, 5,
                                                 4 == currentPosition);
                  break;
            default:
              // Unreachable while getCount is 5. Any other position falls back to the position-0
              // setup.
              pageView = new MGOrderListView(mCtx, 6,
                  currentPosition == 0);
          }
          pageViews.put(position, pageView);
      }
      container.addView(pageView, 0);//将pageview放在列表第一位
      return pageView;

  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Removes the view from the container but keeps it in pageViews for reuse.
    if (object != null) {
      container.removeView((View) object);
    }
  }

  public void reloadPage(int position) {
    initPageData(position, true);
  }

  /**
   * Calls initData only on an already created page. reloadPage is the isRefreshing true case.
   */
  public void initPageData(int position, boolean isRefreshing) {
    MGOrderListView orderListView = pageViews.get(position);
    if (orderListView != null) {
      orderListView.initData(isRefreshing);
    }
  }
}

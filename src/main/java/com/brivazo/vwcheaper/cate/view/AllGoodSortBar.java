/*
 * Sort bar with four tabs (default, new, sales, price). It keeps one selected tab and a current
 * sortParam, and reports each tap to a listener. Taps pass through the DefaultPPT aspect via
 * SortBarClickClosure; handleSortClick then updates state and calls the listener with the new
 * sortParam. setUsePriceSort picks one of two price modes. When it is on, price taps alternate
 * between ascending and descending and select the tab. When it is off, the price tab toggles an
 * open or closed state and never becomes the selected tab. sortState, sortParam and the price
 * tab's arrow icon are changed together.
 */
package com.brivazo.vwcheaper.cate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 全部宝贝页的排序条
 */
public class AllGoodSortBar extends LinearLayout implements View.OnClickListener {

   // AspectJ join point metadata for onClick
   private static JoinPoint.StaticPart onClickStaticPart = null;

   static {
      initStaticParts();
   }

   private static void initStaticParts() {
      // Built once per class, so every onClick reuses this static part. Its strings and trailing
      // number are metadata for the aspect.
      Factory factory = new Factory("AllGoodSortBar.java", AllGoodSortBar.class);
      onClickStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.cate.view.AllGoodSortBar",
                  "android.view.View", "v", "", "void"), 167);
   }

   /**
    * 默认排序
    */
   public static final String SORT_DEFAULT = "";
   /**
    * 按新品排序
    */
   public static final String SORT_NEW = "new";
   /**
    * 按销量排序
    */
   public static final String SORT_SELL = "sell";
   /**
    * 按价格排序，价格从低到高
    */
   public static final String SORT_PRICE_ASC = "priceasc";
   /**
    * 按价格排序，价格从高到低
    */
   public static final String SORT_PRICE_DESC = "pricedesc";
   /**
    * 按照价格排序
    */
   public static final String PRICE_CLOSED_TAG = "price_closed";

   /**
    * Reported as sortParam when setPriceState opens the price state in the mode without
    * usePriceSort.
    */
   public static final String PRICE_OPEN_TAG = "price_open";
   /**
    * 埋点事件 - 全部宝贝页的排序埋点
    */
   public static final String EVENT_SORT_TRACK = "0x06000001";

   public interface SortItemClickListener {
      /**
       * @param sortParam 点击的排序类型 {@link #SORT_DEFAULT}, {@link #SORT_NEW}, {@link #SORT_SELL}, {@link #SORT_PRICE_ASC}, {@link #SORT_PRICE_DESC}, {@link #PRICE_CLOSED_TAG}, {@link #PRICE_OPEN_TAG}
       * @param sortView  点击的view
       */
      void onSortItemClick(String sortParam, View sortView);
   }

   private TextView /*用于显示综合*/defaultSortView = null;
   TextView /*用于显示排序*/newSortView = null, sellSortView = null;
   private TextView priceSortView = null;
   private SortItemClickListener sortItemListener;

   /**
    * Decides which PriceSortState values are live: DEF, ASC and DESC when true, CLOSED and OPEN
    * when false.
    */
   private boolean usePriceSort = false;
   /**
    * Set in the constructor and never cleared, so selectView and selectByParam dereference it
    * without a check.
    */
   private TextView selectedView = null;
   /**
    * Holds either a SORT_ constant or a PRICE_ tag, depending on which tab was tapped last.
    */
   private String sortParam = "";

   /**
    * 是否使用自定义的价格排序器
    */
   public void setUsePriceSort(boolean use) {
      this.usePriceSort = use;
      // Only the price state and its icon are reset; sortParam and the selected tab keep their
      // current values until the next tap.
      if (usePriceSort) {
         this.sortState = PriceSortState.DEF;
         if (priceSortView != null) {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tomato_img_listsortup, 0);
            priceSortView.setBackgroundResource(R.drawable.tomato_price_sort_selected);
         }
      } else {
         this.sortState = PriceSortState.CLOSED;
         if (priceSortView != null) {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tomato_img_listupdown, 0);
            priceSortView.setBackgroundResource(0);
         }
      }
   }

   public void setOnSortItemClickListener(SortItemClickListener listener) {
      sortItemListener = listener;
   }

   public AllGoodSortBar(Context context) {
      this(context, null);
      // Never executed; only references the hotpatch class.
      if (Boolean.FALSE) {
         try {
            Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
         } catch (Throwable e) {}
      }
   }

   public AllGoodSortBar(final Context context, AttributeSet attrs) {
      super(context, attrs);
      // The bar inflates its children into itself, so the four ids below must exist in the layout;
      // a missing one makes findViewById return null and the setOnClickListener calls throw.
      inflate(context, R.layout.tomato_all_good_sort_bar, this);
      setBackgroundResource(R.drawable.tomato_allgood_tab_bg);
      defaultSortView = (TextView) findViewById(R.id.default_sort);
      newSortView = (TextView) findViewById(R.id.new_sort);
      priceSortView = (TextView) findViewById(R.id.price_sort);
      sellSortView = (TextView) findViewById(R.id.sell_sort);
      defaultSortView.setOnClickListener(this);
      newSortView.setOnClickListener(this);
      priceSortView.setOnClickListener(this);
      sellSortView.setOnClickListener(this);
      // The default tab starts selected so selectedView is never null before the first tap.
      defaultSortView.setSelected(true);
      selectedView = defaultSortView;
   }

   /**
    * Sets sortParam and sortState for the tapped view, then selects it. Every tab other than price
    * resets the price state to DEF or CLOSED with the matching arrow.
    */
   private void onSortSelected(View v) {
      int id = v.getId();
      if (id == R.id.default_sort) {
         sortParam = SORT_DEFAULT;
         if (usePriceSort) {
            // 如果支持自定义价格控制器，则使用箭头将搜索重置为默认
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tomato_img_listsortup, 0);
            sortState = PriceSortState.DEF;
         } else {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tomato_img_listupdown, 0);
            sortState = PriceSortState.CLOSED;
         }
      } else if (id == R.id.new_sort) {
         sortParam = SORT_NEW;
         if (usePriceSort) {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tomato_img_listsortup, 0);
            sortState = PriceSortState.DEF;
         } else {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tomato_img_listupdown, 0);
            sortState = PriceSortState.CLOSED;
         }
      } else if (id == R.id.price_sort) {
         // In custom mode, a tap after ASC goes to DESC, and any other state goes to ASC. Starting
         // from DEF, taps therefore run ASC, DESC, ASC, DESC.
         if (usePriceSort) {
            int img;
            if (sortState == PriceSortState.ASC) {
               img = R.drawable.tomato_allgood_price_desc;
               sortParam = SORT_PRICE_DESC;
               sortState = PriceSortState.DESC;
            } else {
               img = R.drawable.tomato_allgood_price_asc;
               sortParam = SORT_PRICE_ASC;
               sortState = PriceSortState.ASC;
            }
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, img, 0);
         } else {
            PriceSortState newState = PriceSortState.OPEN;
            // Toggles only when the caller has marked priceSortView selected through
            // setPriceSelected; otherwise the click always opens.
            if (priceSortView.isSelected()) {
               // Example: when selected and CLOSED the tap gives OPEN; when selected and OPEN it
               // gives CLOSED.
               newState = sortState == PriceSortState.CLOSED ? PriceSortState.OPEN : PriceSortState.CLOSED;
            }
            setPriceState(newState);
         }
      } else if (id == R.id.sell_sort) {
         sortParam = SORT_SELL;
         if (usePriceSort) {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tomato_img_listsortup, 0);
            sortState = PriceSortState.DEF;
         } else {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tomato_img_listupdown, 0);
            sortState = PriceSortState.CLOSED;
         }
      } else {
         // Any unrecognised view id falls back to the default sort.
         sortParam = SORT_DEFAULT;
         if (usePriceSort) {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tomato_img_listsortup, 0);
            sortState = PriceSortState.DEF;
         } else {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tomato_img_listupdown, 0);
            sortState = PriceSortState.CLOSED;
         }
      }
      // Without usePriceSort, the price tab keeps the current selection, and because selectView is
      // skipped no tracking event is sent.
      if (!usePriceSort && v == priceSortView) {
         return;
      }
      selectView((TextView) v);
   }

   /**
    * Runs inside the around advice. The sortParam passed on is the value onSortSelected has just
    * set, so the listener sees the state after the tap.
    */
   static final void handleSortClick(final AllGoodSortBar hls, final View view, final JoinPoint point) {
      hls.onSortSelected(view);
      if (hls.sortItemListener != null) {
         hls.sortItemListener.onSortItemClick(hls.sortParam, view);
      }
   }

   @Override
   public void onClick(View v) {
      // The bar is both this and target, and the tapped view is the argument. The array order
      // (bar, view, point) must match SortBarClickClosure.run.
      JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
      DefaultPPT.aspectOf().beforeClick(point);
      DefaultPPT ppt = DefaultPPT.aspectOf();
      Object[] args = {this, v, point};
      ppt.aroundClick(new SortBarClickClosure(args).linkClosureAndJoinPoint(69648));
   }

   private enum PriceSortState {
      CLOSED, OPEN, /* 下面三个状态只有 usePriceSort == true 才有*/DEF, ASC, DESC;

      PriceSortState() {
         // Never executed; only references the hotpatch class.
         if (Boolean.FALSE) {
            try {
               Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable e) {}
         }
      }
   }

   /**
    * Starts CLOSED to match the default usePriceSort of false.
    */
   private PriceSortState sortState = PriceSortState.CLOSED;

   /**
    * 重新选择默认的“综合”排序
    */
   public void reselectDefault() {
      // Goes through onSortSelected, so it resets the price state and sends a tracking event, but
      // it never notifies the sort listener.
      if (defaultSortView != null) {
         onSortSelected(defaultSortView);
      }
   }

   /**
    * CLOSED gives the up-down arrow and PRICE_CLOSED_TAG; any other state gives the down arrow and
    * PRICE_OPEN_TAG.
    */
   private void setPriceState(PriceSortState state) {
      int img;
      if (state == PriceSortState.CLOSED) {
         img = R.drawable.tomato_img_listupdown;
         sortParam = PRICE_CLOSED_TAG;
      } else {
         img = R.drawable.tomato_img_listsortdown;
         sortParam = PRICE_OPEN_TAG;
      }
      sortState = state;
      priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, img, 0);
   }

   /**
    * 关闭价格排序的选项
    */
   public void closePriceSort() {
      // Changes sortParam and the icon without notifying the listener or touching the selected
      // tab.
      setPriceState(PriceSortState.CLOSED);
   }

   /**
    * 如果不使用自定义的价格排序器，那么可以通过此方法来完成价格排序的选择
    */
   public void setPriceSelected(boolean selected) {
      // Ignored in custom mode, where the price tab's selection is driven by selectView instead.
      if (usePriceSort) {
         return;
      }
      if (priceSortView != null) {
         priceSortView.setSelected(selected);
      }
   }

   /**
    * 用户点击 选择 对应的view
    */
   public void selectView(final TextView view) {
      // Logs sortParam before the selection changes, so callers must set it first, as
      // onSortSelected does.
      BufferedCollectionPipe.getInstance().event(EVENT_SORT_TRACK, "params", sortParam);
      // The old tab is cleared first so that only one tab stays selected; if view is already the
      // selected one, it ends up selected again.
      selectedView.setSelected(false);
      view.setSelected(true);
      selectedView = view;
   }

   /**
    * 选择传入的参数
    */
   public void selectByParam(String param) {
      // Unlike selectView, this sends no tracking event and leaves sortParam and sortState
      // untouched.
      selectedView.setSelected(false);
      TextView view = selectedView;
      // A null param makes the String switch throw NullPointerException. Any value besides the
      // three listed keeps the current tab; for example, SORT_PRICE_ASC reselects whichever tab
      // was active.
      switch (param) {
         case SORT_DEFAULT: {
            view = defaultSortView;
            break;
         }
         case SORT_NEW: {
            view = newSortView;
            break;
         }
         case SORT_SELL: {
            view = sellSortView;
            break;
         }
      }
      view.setSelected(true);
      selectedView = view;
   }

}

/*
 * Lays out a shop's services block: a main service line on top, then the service list in rows of
 * equal-width cells, then a gap view. Every constructor reaches initialize, which reads the
 * display density before any dp conversion and adds the three children in that order. setServices
 * rebuilds the rows on each call. It uses three columns unless a service's natural width exceeds a
 * third of the usable width, in which case it uses two.
 */
package com.brivazo.detail.component.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.view.moduleview.GapView;
import com.brivazo.detail.component.view.moduleview.WebTextView;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

public class DetailServiceView extends LinearLayout
{
  private static final int SERVICE_TEXT_COLOR = -6710887;
  private float density;
  private LinearLayout servicesContainer;
  private WebTextView servicesView;
  
  public static boolean hasServices(List<GoodsDetailData.ShopService> services)
  {
    return (services != null) && (!services.isEmpty());
  }
  
  public DetailServiceView(Context context)
  {
    // Chains through the two-argument constructor to the three-argument one, so initialize runs
    // once.
    this(context, null);
    // Never runs; only references BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
      } catch (Throwable e) {
      }
    }
  }
  
  public DetailServiceView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public DetailServiceView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initialize(context);
  }
  
  @TargetApi(21)
  public DetailServiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    initialize(context);
  }
  
  /**
   * Builds one single-line cell with an ellipsized end and a 17dp square icon on the left. The
   * icon sits 5dp from the text, and the cell has 5dp of right padding.
   */
  private WebTextView createServiceView(String iconUrl, String text)
  {
    WebTextView serviceView = new WebTextView(getContext());
    serviceView.setGravity(Gravity.CENTER_VERTICAL);
    serviceView.setSingleLine();
    serviceView.setEllipsize(TextUtils.TruncateAt.END);
    int padding = (int)dpToPx(5);
    serviceView.setPadding(0, 0, padding, 0);
    int iconSize = (int)dpToPx(17);
    serviceView.setCompoundDrawablePadding(padding);
    serviceView.setDrawableLeft(iconUrl, iconSize, iconSize);
    serviceView.setTextSize(12.0F);
    serviceView.setTextColor(getResources().getColor(2131624030));
    serviceView.setText(text);
    return serviceView;
  }
  
  private float dpToPx(int dp)
  {
    return dp * this.density;
  }
  
  /**
   * density must be set before the first dpToPx call below, because dpToPx multiplies by it.
   * setWillNotDraw(false) lets this layout's own drawing run.
   */
  private void initialize(Context context)
  {
    setWillNotDraw(false);
    setOrientation(LinearLayout.VERTICAL);
    setBackgroundColor(getResources().getColor(2131624024));
    this.density = context.getResources().getDisplayMetrics().density;
    int verticalPadding = (int)dpToPx(10);
    int padding = (int)dpToPx(15);
    setPadding(padding, padding, padding, 0);
    this.servicesView = new WebTextView(context);
    this.servicesView.setGravity(Gravity.BOTTOM);
    this.servicesView.setTextColor(SERVICE_TEXT_COLOR);
    this.servicesView.setTextSize(15.0F);
    this.servicesView.setCompoundDrawablePadding(padding);
    addView(this.servicesView);
    this.servicesContainer = new LinearLayout(context);
    this.servicesContainer.setOrientation(LinearLayout.VERTICAL);
    this.servicesContainer.setPadding(0, verticalPadding, 0, verticalPadding);
    addView(this.servicesContainer);
    addView(new GapView(context));
  }
  
  public void setMainService(String iconUrl, String text)
  {
    this.servicesView.setDrawableLeft(iconUrl, 0, 0);
    this.servicesView.setText(text);
  }
  
  /**
   * Clears the previous rows first, so repeated calls replace the rows rather than stack them.
   * Null or empty input leaves the container empty.
   */
  public void setServices(List<GoodsDetailData.ShopService> services)
  {
    if (this.servicesContainer.getChildCount() > 0) {
      this.servicesContainer.removeAllViews();
    }
    if ((services == null) || (services.isEmpty())) {
      return;
    }
    ScreenTools screenTools = ScreenTools.getInstance();
    // For example, at 1080px wide and density 3 the usable width is 1080 - 90 = 990, so cells are
    // 330px in three columns or 495px in two.
    int thirdWidth = (screenTools.getScreenWidth() - screenTools.dipToPx(30.0F)) / 3;
    int halfWidth = (screenTools.getScreenWidth() - screenTools.dipToPx(30.0F)) / 2;
    int rowSpacing = screenTools.dipToPx(10.0F);
    ArrayList<WebTextView> serviceViews = new ArrayList<>();
    // Switch to two columns as soon as one item does not fit a third of the width
    int columns = 3;
    for (GoodsDetailData.ShopService service : services)
    {
      WebTextView serviceView = createServiceView(service.icon, service.name);
      // Measuring with UNSPECIFIED gives each cell's natural single-line width, icon and padding
      // included, which drives the column decision.
      serviceView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      if (serviceView.getMeasuredWidth() > thirdWidth) {
        columns = 2;
      }
      serviceViews.add(serviceView);
    }
    int itemWidth = columns == 3 ? thirdWidth : halfWidth;
    // Rows step by the column count. Seven services in three columns give rows starting at 0, 3
    // and 6, and the last row holds one cell. Every row after the first gets a 10dp top margin.
    for (int rowStart = 0; rowStart < serviceViews.size(); rowStart += columns)
    {
      LinearLayout row = new LinearLayout(getContext());
      row.setOrientation(LinearLayout.HORIZONTAL);
      for (int column = 0; column < columns && rowStart + column < serviceViews.size(); column++) {
        row.addView(serviceViews.get(rowStart + column), new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
      }
      LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      if (rowStart > 0) {
        rowParams.topMargin = rowSpacing;
      } else {
        rowParams.topMargin = 0;
      }
      this.servicesContainer.addView(row, rowParams);
    }
  }
}

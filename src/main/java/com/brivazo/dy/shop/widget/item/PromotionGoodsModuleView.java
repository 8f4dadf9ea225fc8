/*
 * Shows a promotion module with an optional title and up to two goods, each with an image, price,
 * old price, title, tag image and tips button. getView inflates the layout and caches the child
 * views on the first call, then rebinds everything from the given data on every call. Image width
 * comes from ImageUtils.getPicDesireWidth, and height follows the picture's aspect ratio; with two
 * goods both images take the smaller height. Clicks on an image or on a tips button all end in
 * trackGoodsClick, which opens the goods detail and logs an event tagged with mPosition.
 */
package com.brivazo.dy.shop.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.shop.R;
import com.brivazo.dy.shop.util.ImageUtils;
import com.brivazo.dy.shop.util.CommonUtils;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.logupload.CollectionPipeProxy;
import com.brivazo.ptp.PtpHelper;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.net.api.impl.CollectManager;

import java.util.List;

public class PromotionGoodsModuleView extends BaseModuleView {

  private WebImageView firstImage;
  private WebImageView secondImage;
  private WebImageView firstTagImage;
  private WebImageView secondTagImage;
  private TextView firstPrice;
  private TextView secondPrice;
  private TextView firstOldPrice;
  private TextView secondOldPrice;
  private TextView firstTitle;
  private TextView secondTitle;
  private WebImageView firstTipsButton;
  private WebImageView secondTipsButton;
  private View titleContainer;

  private View rootView;
  private View firstContainer;
  private View secondContainer;

  /**
   * Last position taken from non-null data. trackGoodsClick reads it at click time, so a click
   * reports the most recent bind's position, not the one current when the listener was made.
   */
  private int mPosition;

  public PromotionGoodsModuleView(Context context) {
    super(context);
    // never executed; keeps a reference to the hotpatch marker class
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverified = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }

  @Override
  public View getView(ShopCommonModuleData data) {
    // Null data keeps the previous position; the branch below then hides both goods columns.
    if (data != null) mPosition = data.pos;
    // Inflation and lookups run only once per instance; later calls reuse the cached views.
    if(rootView == null){
      rootView = LayoutInflater.from(getContext()).inflate(R.layout.module_promotion_goods_list, null);
      titleContainer = rootView.findViewById(R.id.shop_goods_module_title_container);
      firstImage = (WebImageView) rootView.findViewById(R.id.shop_goods_first_image);
      secondImage = (WebImageView) rootView.findViewById(R.id.shop_goods_second_image);
      firstTagImage = (WebImageView) rootView.findViewById(R.id.shop_goods_first_tag);
      secondTagImage = (WebImageView) rootView.findViewById(R.id.shop_goods_second_tag);
      firstContainer = rootView.findViewById(R.id.shop_goods_first_wrap);
      secondContainer = rootView.findViewById(R.id.shop_goods_second_wrap);
      firstPrice = (TextView) rootView.findViewById(R.id.shop_goods_first_price);
      secondPrice = (TextView) rootView.findViewById(R.id.shop_goods_second_price);
      firstOldPrice = (TextView) rootView.findViewById(R.id.shop_goods_first_price_old);
      secondOldPrice = (TextView) rootView.findViewById(R.id.shop_goods_second_price_old);
      firstTitle = (TextView) rootView.findViewById(R.id.shop_goods_first_desc);
      secondTitle = (TextView) rootView.findViewById(R.id.shop_goods_second_desc);
      firstTipsButton = (WebImageView) rootView.findViewById(R.id.shop_goods_first_tips_button);
      secondTipsButton = (WebImageView) rootView.findViewById(R.id.shop_goods_second_tips_button);
      // Applied only at inflation, because the same old-price TextViews are reused on every later
      // bind.
      CommonUtils.makeMiddlelineForTextView(firstOldPrice);
      CommonUtils.makeMiddlelineForTextView(secondOldPrice);
    }

    // Needs non-null data with at least one entry; otherwise both columns are hidden and the title
    // container keeps whatever state it last had.
    if(data != null && data.getGoodsList().size() > 0){
      bindTitle(data);
      firstContainer.setVisibility(View.VISIBLE);
      List<ShopCommonModuleData.Goods> goodsList = data.getGoodsList();

      ShopCommonModuleData.Goods firstGoods = goodsList.get(0);
      // Also sizes the image and attaches a PromotionThirdClickListener, so tapping the image
      // tracks the same goods as the tips button.
      bindGoodsImage(firstImage, firstGoods,0);
      firstPrice.setText(firstGoods.getPrice());
      firstOldPrice.setText(firstGoods.getOldPrice());
      firstTitle.setText(firstGoods.getTitle());
      firstTipsButton.setImageUrl(firstGoods.getTipsButtonImg());
      // Shows the tag only when it is non-empty and hides it otherwise, so a reused view never
      // keeps an earlier item's tag.
      if(!TextUtils.isEmpty(firstGoods.getTag())) {
        firstTagImage.setImageUrl(firstGoods.getTag());
        firstTagImage.setVisibility(View.VISIBLE);
      } else {
        firstTagImage.setVisibility(View.GONE);
      }
      // Captures this Goods object, so the button keeps reporting the same item after the list
      // changes.
      firstTipsButton.setOnClickListener(new PromotionFirstClickListener(this, firstGoods));
      CollectionPipeProxy.getInstance().addQuery(data.mPageUrl, firstGoods.getIid(), "iids");

      // Only exactly two entries fill the second column; one entry, or more than two, hides it.
      if(goodsList.size() == 2){
        secondContainer.setVisibility(View.VISIBLE);
        ShopCommonModuleData.Goods secondGoods = goodsList.get(1);
        bindGoodsImage(secondImage, secondGoods,1);
        secondContainer.setVisibility(View.VISIBLE);
        // Must run after both images are bound, because it compares the heights bindGoodsImage has
        // just set.
        equalizeHeights(firstImage, secondImage);
        secondPrice.setText(secondGoods.getPrice());
        secondOldPrice.setText(secondGoods.getOldPrice());
        secondTitle.setText(secondGoods.getTitle());
        secondTipsButton.setImageUrl(secondGoods.getTipsButtonImg());
        secondTipsButton.setOnClickListener(new PromotionSecondClickListener(this, secondGoods));
        if(!TextUtils.isEmpty(secondGoods.getTag())) {
          secondTagImage.setImageUrl(secondGoods.getTag());
          secondTagImage.setVisibility(View.VISIBLE);
        } else {
          secondTagImage.setVisibility(View.GONE);
        }
        CollectionPipeProxy.getInstance().addQuery(data.mPageUrl, secondGoods.getIid(), "iids");
      } else {
        // GONE rather than INVISIBLE, so a lone first item takes no space from an empty second
        // column.
        secondContainer.setVisibility(View.GONE);
      }
    } else {
      firstContainer.setVisibility(View.GONE);
      secondContainer.setVisibility(View.GONE);
    }
    return rootView;
  }

  /**
   * Sets width to getImageWidth() and height by aspect ratio: width 500 with a 600x900 (w x h)
   * picture gives 500 * 900 / 600 = 750. It then loads the picture URL and makes the image
   * clickable with a listener bound to this goods.
   */
  private void bindGoodsImage(WebImageView imageView, ShopCommonModuleData.Goods goods, int index) {
    int offset = getImageWidth();
    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
    layoutParams.width = offset;
    ShopCommonModuleData.Picture picture = goods.getShow();
    // Reset before the check, so a picture width of zero or below gives height 0 and skips the
    // division instead of keeping an earlier height.
    layoutParams.height =0;
    if(picture.w > 0) {
      layoutParams.height = offset * picture.h / picture.w;
    }

    imageView.setImageUrl(goods.getShow().getImg());
    imageView.setClickable(true);
    imageView.setOnClickListener(new PromotionThirdClickListener(this, goods));
  }

  /**
   * Shared by all three promotion listeners. It opens the detail page for the goods' iid through
   * the router, stores mPosition under "_items", and logs an event with the string the router
   * returned.
   */
  void trackGoodsClick(ShopCommonModuleData.Goods goods) {
    String cInfo = CollectManager.getInstance().getRouter().jumpToGoodsDetail(getContext(), goods.getIid());
    PtpHelper.storeRef("_items", mPosition);
    MGVegetaGlass.instance().event("04004", "params", cInfo);
  }

  /**
   * Computed on each call from the current context rather than cached.
   */
  private int getImageWidth() {
    return ImageUtils.getPicDesireWidth(getContext());
  }

  /**
   * The title container is visible only when the module title is non-empty; its text view is
   * looked up again on each bind.
   */
  private void bindTitle(ShopCommonModuleData shopCommonModuleData) {
    if(!TextUtils.isEmpty(shopCommonModuleData.getTitle())) {
      titleContainer.setVisibility(View.VISIBLE);
      ((TextView)titleContainer.findViewById(R.id.shop_goods_module_title)).setText(shopCommonModuleData.getTitle());
    } else {
      titleContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Sets both layout-param heights to the smaller of the two: 750 and 640 both become 640.
   * requestLayout is needed because the params are changed in place.
   */
  private void equalizeHeights(View left,View right){
    int lhs = left.getLayoutParams().height;
    int rhs = right.getLayoutParams().height;
    int height = (lhs < rhs) ? lhs : rhs;
    left.getLayoutParams().height = height;
    right.getLayoutParams().height = height;
    left.requestLayout();
    right.requestLayout();
  }

}

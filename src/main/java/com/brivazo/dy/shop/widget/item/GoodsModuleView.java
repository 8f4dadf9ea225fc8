/*
 * Shows up to two goods side by side from a ShopCommonModuleData. getView inflates the layout and
 * looks up the child views on the first call only; on every call it rebinds images, prices,
 * titles, tags and click listeners, and registers each shown item's iid with CollectionPipeProxy.
 * Each image is half of the screen width minus 9dp wide, and its height keeps the picture's aspect
 * ratio; with two items both images take the smaller height. goodsList and mCtx are
 * package-visible because the click listeners read them when a click happens.
 */
package com.brivazo.dy.shop.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.shop.R;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.logupload.CollectionPipeProxy;

import java.util.List;

public class GoodsModuleView extends BaseModuleView {

  /**
   * Same context the base class stores; the click listeners pass it to jumpToGoodsDetail.
   */
  Context mCtx;

  private WebImageView firstImage;
  private WebImageView secondImage;
  private WebImageView firstTagImage;
  private WebImageView secondTagImage;
  private LinearLayout firstContainer;
  private LinearLayout secondContainer;
  private TextView firstPrice;
  private TextView secondPrice;
  private TextView firstTitle;
  private TextView secondTitle;
  private View mView;

  /**
   * Replaced on every getView call. The listeners read it when clicked, not when they are created,
   * so a click always uses the latest bound list.
   */
  List<ShopCommonModuleData.Goods> goodsList;

  public GoodsModuleView(Context context) {
    super(context);
    // never executed; keeps a reference to the hotpatch marker class
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverified = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    mCtx = context;
  }

  @Override
  public View getView(ShopCommonModuleData data) {

    // Captured before binding and handed to each new click listener as its module position.
    int pos = data.pos;

    goodsList = data.getGoodsList();

    // Inflation and findViewById run only once per instance; later calls reuse the cached child
    // views.
    if (null == mView) {
      // Inflated without a parent, so AbsListView layout params are set explicitly for placing the
      // row inside a list-style container.
      mView = LayoutInflater.from(mCtx).inflate(R.layout.moudle_goods_2elements, null, false);
      mView.setLayoutParams(new AbsListView.LayoutParams(
          AbsListView.LayoutParams.MATCH_PARENT,
          AbsListView.LayoutParams.WRAP_CONTENT));
      firstImage = (WebImageView) mView.findViewById(R.id.shop_goods_first_image);
      secondImage = (WebImageView) mView.findViewById(R.id.shop_goods_second_image);
      firstTagImage = (WebImageView) mView.findViewById(R.id.shop_goods_first_tag);
      secondTagImage = (WebImageView) mView.findViewById(R.id.shop_goods_second_tag);
      firstContainer = (LinearLayout) mView.findViewById(R.id.shop_goods_first_wrap);
      secondContainer = (LinearLayout) mView.findViewById(R.id.shop_goods_second_wrap);
      firstPrice = (TextView) mView.findViewById(R.id.shop_goods_first_price_text);
      secondPrice = (TextView) mView.findViewById(R.id.shop_goods_second_price_text);
      firstTitle = (TextView) mView.findViewById(R.id.shop_goods_first_desc);
      secondTitle = (TextView) mView.findViewById(R.id.shop_goods_second_desc);
    }

    // Integer pixel width of each column: on a 1080px screen where 9dp is 27px, (1080 - 27) / 2 =
    // 526.
    int itemWidth = (ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() - ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(9)) / 2;

    if (goodsList.size() > 0) {
      mView.setVisibility(View.VISIBLE);
      firstContainer.setVisibility(View.VISIBLE);
      firstImage.setImageUrl(goodsList.get(0).getShow().getImg());
      // Multiplying before dividing keeps the ratio in integer math: width 526 with a 600x800 (w x
      // h) picture gives 526 * 800 / 600 = 701.
      int imgHeight0 = itemWidth * goodsList.get(0).getShow().h / goodsList.get(0).getShow().w;
      firstImage.getLayoutParams().width = itemWidth;
      firstImage.getLayoutParams().height = imgHeight0;
      firstPrice.setText(goodsList.get(0).getPrice());
      firstTitle.setText(goodsList.get(0).getTitle());
      firstImage.setOnClickListener(new GoodsFirstClickListener(GoodsModuleView.this, pos));
      loadTagImage(goodsList.get(0).getTag(), firstTagImage);
      CollectionPipeProxy.getInstance().addQuery(data.mPageUrl, goodsList.get(0).getIid(), "iids");
      // INVISIBLE keeps the second column's space, so a single item still fills only the left
      // half; it is shown again below when a second item exists.
      secondContainer.setVisibility(View.INVISIBLE);

      // Only a list of exactly two fills the second column; longer lists show just the first item.
      if (goodsList.size() == 2) {
        secondImage.setImageUrl(goodsList.get(1).getShow().getImg());
        int imgHeight1 = itemWidth * goodsList.get(1).getShow().h / goodsList.get(1).getShow().w;
        // Both images end up with the smaller height: 701 and 600 make both 600. imgHeight0 is
        // updated so the second image gets the same value below.
        if (imgHeight0 > imgHeight1) {
          firstImage.getLayoutParams().height = imgHeight1;
          imgHeight0 = imgHeight1;
        }
        secondPrice.setText(goodsList.get(1).getPrice());
        secondTitle.setText(goodsList.get(1).getTitle());
        secondImage.setOnClickListener(new GoodsSecondClickListener(GoodsModuleView.this, pos));
        secondContainer.setVisibility(View.VISIBLE);
        loadTagImage(goodsList.get(1).getTag(), secondTagImage);
        CollectionPipeProxy.getInstance().addQuery(data.mPageUrl, goodsList.get(1).getIid(), "iids");
      }

      // Runs for one or two items; with one item the hidden image still takes the first image's
      // size.
      secondImage.getLayoutParams().width = itemWidth;
      secondImage.getLayoutParams().height = imgHeight0;
      // Layout params were changed in place, so requestLayout is needed for the new sizes to take
      // effect.
      firstImage.requestLayout();
      secondImage.requestLayout();
    }else {
      // An empty list collapses the whole row along with both columns.
      mView.setVisibility(View.GONE);
      firstContainer.setVisibility(View.GONE);
      secondContainer.setVisibility(View.GONE);
    }

    return mView;
  }

  /**
   * A non-empty tag is loaded as an image URL and shown; otherwise the view is set to GONE, so a
   * reused view never keeps a tag from an earlier bind.
   */
  protected void loadTagImage(String tag, WebImageView imageView) {
    if (TextUtils.isEmpty(tag)) {
      imageView.setVisibility(View.GONE);
    } else {
      imageView.setImageUrl(tag);
      imageView.setVisibility(View.VISIBLE);
    }
  }

}

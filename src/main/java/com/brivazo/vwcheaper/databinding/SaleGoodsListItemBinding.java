/*
 * Binds a sale goods row from one VWBrandGoodListItemData: product image, price, struck-through
 * old price, reduction block, badge, state label and text, sales volume and title, plus a logged
 * click on the root. As in the other row bindings, setters raise bits in changeFlags under the
 * instance lock and schedule a rebind. executeBindings takes the bits, reads the raw fields,
 * derives visibility and background choices from them, and then writes every view in one batch.
 * Most of the logic is in those derivations: reducePrice, state, stateDesc, salesVolume and
 * show.img each decide whether their views are shown, hidden in place or removed.
 */
package com.brivazo.vwcheaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.data.VWBrandGoodListItemData;
import com.brivazo.vwcheaper.brandsale.data.VWBrandGoodListItemShow;

import java.util.HashMap;

public class SaleGoodsListItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 11 to 13 are views without binding tags, located by id. The overlay, placeholder and
     * extra text fields receive them and executeBindings never writes them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.overlay, 11);
        sViewsWithIds.put(R.id.placeholder, 12);
        sViewsWithIds.put(R.id.extra_text, 13);
    }

    public final TextView placeholderText;
    public final TextView reducePriceText;
    public final RelativeLayout reducePriceLayout;
    public final View overlay;
    public final TextView stateLabel;
    public final WebImageView image;
    public final TextView oldPriceText;
    public final TextView goodPrice;
    public final WebImageView badgeImage;
    public final TextView stateText;
    public final TextView titleText;
    private final RelativeLayout rootLayout;
    public final TextView salesText;
    public final TextView extraText;

    private VWBrandGoodListItemData goodListItemData;

    // bit 0: goodListItemData changed, bit 1: full rebind requested
    private long changeFlags = -1L;

    public SaleGoodsListItemBinding(DataBindingComponent dataBindingComponent, View view) {
        super(dataBindingComponent, view, 0);
        if (Boolean.FALSE) {
            Class preverified = BreakPreverified.class;
        }
        // Fourteen slots: tagged views 0 to 10 plus the three found by id. Only the tagged views
        // get their tags cleared below.
        Object[] bindings =
            mapBindings(dataBindingComponent, view, 14, sIncludes, sViewsWithIds);
        this.placeholderText = (TextView) bindings[12];
        this.reducePriceText = (TextView) bindings[3];
        this.reducePriceText.setTag(null);
        this.reducePriceLayout = (RelativeLayout) bindings[2];
        this.reducePriceLayout.setTag(null);
        this.overlay = (View) bindings[11];
        this.stateLabel = (TextView) bindings[10];
        this.stateLabel.setTag(null);
        this.image = (WebImageView) bindings[1];
        this.image.setTag(null);
        this.oldPriceText = (TextView) bindings[8];
        this.oldPriceText.setTag(null);
        this.goodPrice = (TextView) bindings[7];
        this.goodPrice.setTag(null);
        this.badgeImage = (WebImageView) bindings[4];
        this.badgeImage.setTag(null);
        this.stateText = (TextView) bindings[5];
        this.stateText.setTag(null);
        this.titleText = (TextView) bindings[6];
        this.titleText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.salesText = (TextView) bindings[9];
        this.salesText.setTag(null);
        this.extraText = (TextView) bindings[13];
        setRootTag(view);
        // Queues a full first pass. With no data that pass sets the reduction text to "0" and
        // hides the image, the reduction layout, old price, badge, state text and sales text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 alone forces a full recompute, so earlier bits are dropped.
            changeFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean a pass is still pending.
            return changeFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
        // Variable id 1 is the only one accepted; others return false.
        case 1:
            setBrandGoodListItemData((VWBrandGoodListItemData) variable);
            break;
        default:
            variableSet = false;
            break;
        }
        return variableSet;
    }

    public void setBrandGoodListItemData(VWBrandGoodListItemData goodListItemData) {
        // The field is assigned outside the lock; only bit 0 is set under it before property 1 is
        // announced and a rebind is scheduled.
        this.goodListItemData = goodListItemData;
        synchronized (this) {
            changeFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public VWBrandGoodListItemData getBrandGoodListItemData() {
        return goodListItemData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object,
                        int fieldId) {
        // Zero observed fields are registered, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long changeFlags = 0;
        synchronized (this) {
            // Snapshot and clear happen together under the lock; a later setter call raises a new
            // bit and schedules another pass.
            changeFlags = this.changeFlags;
            this.changeFlags = 0;
        }

        String goodListItemDataPrice = null;
        String goodListItemDataLink = null;
        VWBrandGoodListItemData goodListItemData = this.goodListItemData;
        String goodListItemDataStateDesc = null;
        String goodListItemDataOldPrice = null;
        HashMap<String, Object> goodListItemDataClickLogParam = null;
        int goodListItemDataMarginLeft = 0;
        VWBrandGoodListItemShow goodListItemDataShow = null;
        int goodListItemDataReducePrice = 0;
        int state = 0;
        String goodListItemDataSalesVolume = null;
        String goodListItemDataTitle = null;
        String goodListItemDataReducePriceString = null;
        String goodListItemDataShowImg = null;
        int oldPriceTextVisibility = 0;
        int stateTextVisibility = 0;
        int reducePriceLayoutVisibility = 0;
        int badgeImageVisibility = 0;
        int imageVisibility = 0;
        Drawable stateLabelDrawable = null;
        int salesTextVisibility = 0;

        // Mask 3 covers a new data object or a full invalidation; either one recomputes every
        // derived value.
        if ((changeFlags & 3) != 0) {

            // With null data the locals keep their defaults, so the derivations below still run,
            // on null strings and zeros.
            if (goodListItemData != null) {
                // read goodListItemData.price
                goodListItemDataPrice = goodListItemData.price;
                // read goodListItemData.link
                goodListItemDataLink = goodListItemData.link;
                // read goodListItemData.stateDesc
                goodListItemDataStateDesc = goodListItemData.stateDesc;
                // read goodListItemData.getOldPrice()
                goodListItemDataOldPrice = goodListItemData.getOldPrice();
                // read goodListItemData.getClickLogParam()
                goodListItemDataClickLogParam = goodListItemData.getClickLogParam();
                // read goodListItemData.getMarginLeft()
                goodListItemDataMarginLeft = goodListItemData.getMarginLeft();
                // read goodListItemData.show
                goodListItemDataShow = goodListItemData.show;
                // read goodListItemData.reducePrice
                goodListItemDataReducePrice = goodListItemData.reducePrice;
                // read goodListItemData.state
                state = goodListItemData.state;
                // read goodListItemData.salesVolume
                goodListItemDataSalesVolume = goodListItemData.salesVolume;
                // read goodListItemData.title
                goodListItemDataTitle = goodListItemData.title;
            }

            // read TextUtils.isEmpty(goodListItemData.stateDesc)
            boolean goodListItemDataStateDescInt0 = TextUtils.isEmpty(goodListItemDataStateDesc);
            // read goodListItemData.reducePrice > 0
            boolean goodListItemDataReducePriceInt0 = goodListItemDataReducePrice > 0;
            // read String.valueOf(goodListItemData.reducePrice)
            goodListItemDataReducePriceString = String.valueOf(goodListItemDataReducePrice);
            // read (goodListItemData.state) == (1)
            boolean goodListItemDataStateInt1 = (state) == (1);
            // read TextUtils.isEmpty(goodListItemData.salesVolume)
            boolean goodListItemDataSalesVolumeEmpty = TextUtils.isEmpty(goodListItemDataSalesVolume);

            if ((changeFlags & 3) != 0) {
                if (goodListItemDataStateDescInt0) {
                    changeFlags |= 2048;
                } else {
                    changeFlags |= 1024;
                }
            }
            if ((changeFlags & 3) != 0) {
                if (goodListItemDataReducePriceInt0) {
                    changeFlags |= 32 | 8192;
                } else {
                    changeFlags |= 16 | 4096;
                }
            }
            if ((changeFlags & 3) != 0) {
                if (goodListItemDataStateInt1) {
                    changeFlags |= 512 | 32768;
                } else {
                    changeFlags |= 256 | 16384;
                }
            }
            if ((changeFlags & 3) != 0) {
                if (goodListItemDataSalesVolumeEmpty) {
                    changeFlags |= 128;
                } else {
                    changeFlags |= 64;
                }
            }

            // read goodListItemData.show != null ? goodListItemData.show.img : null
            goodListItemDataShowImg = ((goodListItemDataShow) != (null)) ? (goodListItemDataShow.img) : (null);
            // read TextUtils.isEmpty(goodListItemData.stateDesc) ? View.GONE : View.VISIBLE
            stateTextVisibility = ((goodListItemDataStateDescInt0) ? (View.GONE) : (View.VISIBLE));
            // read goodListItemData.reducePrice > 0 ? View.VISIBLE : View.INVISIBLE
            reducePriceLayoutVisibility = ((goodListItemDataReducePriceInt0) ? (View.VISIBLE) : (View.INVISIBLE));
            // read goodListItemData.reducePrice > 0 ? View.VISIBLE : View.GONE
            oldPriceTextVisibility = ((goodListItemDataReducePriceInt0) ? (View.VISIBLE) : (View.GONE));
            // read (goodListItemData.state) == (1) ? View.VISIBLE : View.GONE
            badgeImageVisibility = ((goodListItemDataStateInt1) ? (View.VISIBLE) : (View.GONE));
            // state 1 and any other state use different state label backgrounds
            stateLabelDrawable = goodListItemDataStateInt1 ? getDrawableFromResource(2130838537) : getDrawableFromResource(2130838538);
            // read TextUtils.isEmpty(goodListItemData.salesVolume) ? View.INVISIBLE : View.VISIBLE
            salesTextVisibility = ((goodListItemDataSalesVolumeEmpty) ? (View.INVISIBLE) : (View.VISIBLE));

            // read goodListItemData.show.img == null
            boolean goodListItemDataShowImgNull = goodListItemDataShowImg == null;

            if ((changeFlags & 3) != 0) {
                if (goodListItemDataShowImgNull) {
                    changeFlags |= 8;
                } else {
                    changeFlags |= 4;
                }
            }

            // read goodListItemData.show.img == null ? View.INVISIBLE : View.VISIBLE
            imageVisibility = ((goodListItemDataShowImgNull) ? (View.INVISIBLE) : (View.VISIBLE));
        }
        // batch finished
        if ((changeFlags & 3) != 0) {

            // reducePrice is always shown as its decimal string; for example 15 gives "15", and 0
            // (also the value when data is missing) gives "0".
            TextViewBindingAdapter.setText(this.reducePriceText, goodListItemDataReducePriceString);
            // reducePrice above zero shows the layout; otherwise INVISIBLE hides it while keeping
            // its space in the row.
            this.reducePriceLayout.setVisibility(reducePriceLayoutVisibility);
            // State exactly 1 selects one background resource, and every other state, including
            // the 0 used for missing data, selects the other.
            ViewBindingAdapter.setBackground(this.stateLabel, stateLabelDrawable);
            // Visibility depends only on show.img being null. A null show or a null img makes the
            // image INVISIBLE, while an empty img string counts as present and stays VISIBLE.
            this.image.setVisibility(imageVisibility);
            // The same possibly-null URL goes to the loader, so a hidden image also receives null.
            BindingAdapters.bindImageUrl(this.image, goodListItemDataShowImg);
            // Unlike the reduction layout, the old price is GONE rather than INVISIBLE when
            // reducePrice is 0 or below; for example 15 shows both, and -3 shows neither.
            this.oldPriceText.setVisibility(oldPriceTextVisibility);
            // The old price text goes through the strike-through adapter whether or not the view
            // is visible.
            BindingAdapters.bindStrikeText(this.oldPriceText, goodListItemDataOldPrice);
            TextViewBindingAdapter.setText(this.goodPrice, goodListItemDataPrice);
            // The badge appears only for state exactly 1; state 0 or 2 gives GONE.
            this.badgeImage.setVisibility(badgeImageVisibility);
            TextViewBindingAdapter.setText(this.stateText, goodListItemDataStateDesc);
            // An empty or null stateDesc removes the state text with GONE; the text itself is
            // still assigned just before.
            this.stateText.setVisibility(stateTextVisibility);
            // The left margin from getMarginLeft is applied to the title before its text; with
            // null data the margin is 0.
            BindingAdapters.bindMarginLeft(this.titleText, goodListItemDataMarginLeft);
            TextViewBindingAdapter.setText(this.titleText, goodListItemDataTitle);
            // The click logger gets the link, an empty log id and the click log params.
            BindingAdapters.bindClickLog(this.rootLayout, goodListItemDataLink, "", goodListItemDataClickLogParam);
            TextViewBindingAdapter.setText(this.salesText, goodListItemDataSalesVolume);
            // An empty or null salesVolume makes the sales text INVISIBLE, so its slot in the row
            // stays reserved.
            this.salesText.setVisibility(salesTextVisibility);
        }
    }

    public static SaleGoodsListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SaleGoodsListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the goods row layout and creates this binding for it.
        return (SaleGoodsListItemBinding) DataBindingUtil.inflate(inflater, R.layout.vw_sale_goods_list_item, root, attachToRoot, bindingComponent);
    }

    public static SaleGoodsListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static SaleGoodsListItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates and wraps the view through bind.
        return bind(inflater.inflate(R.layout.vw_sale_goods_list_item, null, false), bindingComponent);
    }

    public static SaleGoodsListItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SaleGoodsListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, or none, throws a RuntimeException naming the tag found.
        if (!"layout/vw_sale_goods_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SaleGoodsListItemBinding(bindingComponent, view);
    }
}

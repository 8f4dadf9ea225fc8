/*
 * Renders one list row per shop group of an order bill and reports the buyer's edits on those rows
 * to listeners. updateBillData or setBillData stores the bill's shop group list and seeds
 * buyerComments from each group's existing buyer comment. getView inflates or reuses a row, and
 * bindShop fills the shop header, price, contact button, logistics, tariff, promotion, remark box
 * and SKU sub-views. Quantity changes from SKU views and picks made in BillOptionPopup dialogs go
 * out through the listener interfaces. Remark text is written into buyerComments by
 * CommentTextWatcher, one per EditText, and read back with getBuyerComments.
 */
package com.brivazo.trade.order.buyer.bill.address;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.data.SkuData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.LogisticsData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.MGBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.OrderStage;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.PromotionListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.ShopGroupData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.SkuGroupData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.TagListData;
import com.brivazo.trade.R;
import com.brivazo.trade.order.buyer.bill.utils.TagRenderer;
import com.brivazo.trade.order.buyer.bill.view.BillOptionPopup;
import com.brivazo.trade.order.buyer.bill.view.BillSkuInfoView;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows are the entries of shopGroups, one per shop, so a list position doubles as
 * the shop group index that every callback reports.
 */
public class BillContentAdapter extends BaseAdapter {

    /**
     * Last non-null bill passed to updateBillData; rows are drawn from shopGroups rather than read
     * from this field.
     */
    private MGBillData billData;

    /**
     * Context for inflation, resources, popups and navigation; popup show and dismiss paths cast
     * it to MGBaseAct, so those paths need an activity of that type.
     */
    Activity mAct;
    public final static int VIEW_TYPE_SHOP = 0;
    public final static int VIEW_TYPE_SKU = 1;
    public final static int VIEW_TYPE_PROMOTION = 2;
    public final static int VIEW_TYPE_LOGISTICS = 3;
    public final static int FLAG_ALL = 31;
    public final static int VIEW_TYPE_FOOTER = 4;
    public final static int VIEW_TYPE_TARIFF = 5;
    public final static int MAX_ITEMS = 10;
    /**
     * Shop group list taken from the bill; null until a non-null bill is set, and while null
     * getCount is 0 and getItem returns null.
     */
    List<ShopGroupData> shopGroups;

    /**
     * Listeners are set through the setters below and may stay null; the quantity, logistics and
     * promotion callbacks check theirs for null before notifying.
     */
    private OnSkuSelectListener skuSelectListener;
    private OnSkuActionListener skuActionListener;
    private OnRemarkChangeListener remarkListener;
    private OnLogisticsSelectListener logisticsListener;
    private OnPromotionSelectListener promotionListener;
    private OnSkuNumChangeListener skuNumChangeListener;

    /**
     * Maps each remark EditText instance to its single CommentTextWatcher, so a recycled row can
     * remove and re-add the same watcher object; created lazily in getCommentWatcher.
     */
    private Map<EditText, CommentTextWatcher> commentWatchers;
    /**
     * Remark text keyed by shop group position; seeded from the bill and overwritten on each
     * keystroke. Positions with no entry return null, which setText shows as an empty box.
     */
    private SparseArray<String> buyerComments;

    public interface OnLogisticsSelectListener {
        /**
         * Called only when the express code tapped in the logistics popup differs from the popup's
         * current selection.
         */
        void onLogisticsSelected(int shopGroupPositin, final String logisticsCode);
    }

    public interface OnPromotionSelectListener {
        /**
         * Called only when the promotion key tapped in the promotion popup differs from the
         * popup's current selection.
         */
        void onPromotionSelected(int shopGroupPositin, final String promotionKey);
    }

    public interface OnSkuSelectListener {
        void onSkuSelected(SkuData data);
        void onSkuDeselected(SkuData data);
    }

    public interface OnSkuActionListener {
        void onSkuChecked(SkuData data);
        void onSkuUnchecked(SkuData data);
    }

    public interface OnSkuNumChangeListener{
        /**
         * shopGroupPositin is the row position, skuIndex the SKU's index within that group's SKU
         * list, and recordNum the number BillSkuInfoView reports with the change.
         */
        void onIncrement(int shopGroupPositin, int skuIndex, int recordNum);
        void onDecrement(int shopGroupPositin, int skuIndex, int recordNum);
    }

    public interface OnRemarkChangeListener{
        void onRemarkChanged(String remark);
    }

    public BillContentAdapter(Activity act){
        super();
        mAct = act;
        // Created here so comments can be stored and read even before any bill has been set.
        buyerComments = new SparseArray<String>();
    }

    @Override
    public int getCount() {
        return shopGroups == null ? 0 : shopGroups.size();
    }

    @Override
    public Object getItem(int i) {
        return shopGroups == null ? null : shopGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they are not tied to a particular shop group if the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // Drops focus before a row is rebound to another position. Otherwise a focused remark box
        // could keep its cursor and keyboard while its text is swapped to another shop group's comment.
        View focusedChild = mAct.getCurrentFocus();
        // findFocus() == focusedChild means the focus is inside this row; the keyed tag holds the
        // position the row was last bound to, and Integer.equals treats a missing tag as a
        // different position.
        if (focusedChild != null && convertView != null && convertView.findFocus() == focusedChild
                && !Integer.valueOf(position).equals(convertView.getTag(R.id.shopgroup))) {
            focusedChild.clearFocus();
        }

        final ViewHolder holder;
        // New rows are inflated with attachToRoot false because the AdapterView attaches them
        // itself; the holder caches the lookups and is stored as the row's plain tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bill_shop_info,
                    viewGroup, false);
            holder.shopLogo = (WebImageView) convertView.findViewById(R.id.shop_logo);
            holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
            holder.shopInfoContainer = (LinearLayout) convertView.findViewById(R.id.shop_info_container);
            holder.tagContainer = (FrameLayout) convertView.findViewById(R.id.shop_info_tag_container);
            holder.contactButton = (TextView) convertView.findViewById(R.id.contact_button);
            holder.stageContainer = (RelativeLayout) convertView.findViewById(R.id.stage_container);
            holder.stageLabel = (TextView) convertView.findViewById(R.id.stage_label);
            holder.goodsPriceText = (TextView) convertView.findViewById(R.id.goods_price);

            holder.skuContainer = (LinearLayout) convertView.findViewById(R.id.sku_container);

            holder.remarkEdit = (EditText) convertView.findViewById(R.id.remark_edit);
            holder.remarkContainer = (LinearLayout) convertView.findViewById(R.id.remark_container);
            holder.remarkDivider = convertView.findViewById(R.id.remark_divider);
            holder.remarkLine = convertView.findViewById(R.id.require_line);

            holder.logisticsContainer = convertView.findViewById(R.id.logistics_setting_container);
            holder.logisticsNameText = (TextView) convertView.findViewById(R.id.logistics_name);

            holder.tariffContainer = convertView.findViewById(R.id.logistics_tariff_container);
            holder.tariffText = (TextView) convertView.findViewById(R.id.logistics_tariff);
            holder.tariffDiscountContainer = convertView.findViewById(R.id.logistic_tariff_discount);
            holder.postageContainer = convertView
                    .findViewById(R.id.logistics_postage_container);
            holder.postageText = (TextView) convertView
                    .findViewById(R.id.logistics_postage_text);
            holder.tariffDivider = convertView
                    .findViewById(R.id.logistics_tariff_divider);

            holder.promotionText = (TextView) convertView.findViewById(R.id.promotion_text);
            holder.promotionContainer = (RelativeLayout) convertView.findViewById(R.id.promotion_container);

            holder.bottomDivider = convertView.findViewById(R.id.divider);

            holder.originTariffLabel = (TextView) convertView.findViewById(R.id.logistic_origin_tariff_label);
            holder.originTariffPrice = (TextView) convertView.findViewById(R.id.logistic_origin_tariff_price);
            holder.currentTariffLabel = (TextView) convertView.findViewById(R.id.logistic_current_tariff_label);
            holder.currentTariffPrice = (TextView) convertView.findViewById(R.id.logistic_current_tariff_price);

            convertView.setTag(holder);

        } else {
            // A reused row carries its holder in the plain tag set when it was inflated.
            holder = ((ViewHolder)convertView.getTag());
        }

        // Recorded after the focus check above, so the next rebind compares against the position
        // bound now.
        convertView.setTag(R.id.shopgroup,position);
        // getItem returns null when shopGroups is null, and bindShop then leaves the row
        // unchanged.
        bindShop((ShopGroupData) getItem(position), holder,position);

        return convertView;
    }

    //绑定商家信息
    private void bindShop(ShopGroupData shopGroup, ViewHolder holder, final int position) {
        if (shopGroup != null) {
            String logoUrl = shopGroup.getShopLogoUrl();
            // An empty logo URL hides the logo; otherwise ThumbnailHelper picks a URL for a height
            // of 60 and it is drawn as a circle image.
            if(logoUrl.equals("")){
                holder.shopLogo.setVisibility(View.GONE);
            }else {
                ThumbnailHelper.Result result = ThumbnailHelper.thumbnailByHeight(mAct, shopGroup.getShopLogoUrl(),
                        60);
                holder.shopLogo.setCircleImageUrl(result.getMatchUrl());
                holder.shopLogo.setVisibility(View.VISIBLE);
            }
            holder.shopName.setText(shopGroup.getShopName());
            final String shopIdEsc = shopGroup.getShopIdEsc();
            // The shop name only gets a click listener when the group has a shop id.
            if(!TextUtils.isEmpty(shopIdEsc)){
                holder.shopName.setOnClickListener(new ShopNameClickListener());
            }

            List<TagListData>  tagListData = shopGroup.getTagList();
            holder.tagContainer.removeAllViews();
            TagRenderer.renderTags(mAct, holder.tagContainer, tagListData);
            
            // Amounts are integers in hundredths, divided by 100 and formatted to two decimals:
            // 12345 becomes "￥123.45". Pre-sale groups with a stage show the stage's goodsPrice
            // under the pre-sale label; others show totalPrice.
            if(shopGroup.getStage() != null){
                holder.stageLabel.setText(R.string.pre_sale_pay_bill_info);
                String goodsPrice = "￥"
                        + String.format("%.2f", (float) shopGroup.getStage().goodsPrice / 100);
                holder.goodsPriceText.setText(goodsPrice);
            }else{
                holder.stageLabel.setText(R.string.bill_goods_fee);

                String goodsPrice = "￥"
                        + String.format("%.2f", (float) shopGroup.totalPrice / 100);
                holder.goodsPriceText.setText(goodsPrice);
            }
            
            // Without a shop id the contact button becomes INVISIBLE, keeping its layout space;
            // otherwise it opens a chat with the seller's user id and this shop id.
            if(TextUtils.isEmpty(shopIdEsc)){
                holder.contactButton.setVisibility(View.INVISIBLE);
            }else {
                final String uid = shopGroup.getSellerUserIdEsc();
                holder.contactButton.setVisibility(View.VISIBLE);
                holder.contactButton.setOnClickListener(new ShopTalkClickListener(uid,shopIdEsc));
            }
            
            
            // Logistics, tariff and promotion parts are bound from the same group and position
            // before the remark box.
            bindLogistics(holder, shopGroup,position);
            bindPromotion(holder, shopGroup,position);

            holder.remarkContainer.setVisibility(View.GONE);
            holder.remarkDivider.setVisibility(View.VISIBLE);
            holder.remarkEdit.setVisibility(View.VISIBLE);
            holder.remarkEdit.setEnabled(true);
            // getCommentWatcher hands back the same watcher for this EditText with pos updated, so
            // removing it before setText keeps the loaded text from being written back, and
            // re-adding it afterwards routes later typing to this position. For example, a row
            // moved from position 0 to 3 loads buyerComments.get(3) and then records edits under
            // key 3.
            holder.remarkEdit.removeTextChangedListener(getCommentWatcher(holder.remarkEdit,position));
            holder.remarkEdit.setText(buyerComments.get(position));
            holder.remarkEdit.addTextChangedListener(getCommentWatcher(holder.remarkEdit,position));
            // Returns false for every action, so the touch is not consumed and the EditText keeps
            // its normal focus and cursor handling.
            holder.remarkEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
            holder.remarkLine.setVisibility(View.VISIBLE);
            // The line stays VISIBLE, but setting its layout height to 0 collapses it.
            holder.remarkLine.getLayoutParams().height = 0;

            holder.bottomDivider.setVisibility(View.GONE);

            // Pre-sale groups get SKU views without quantity listeners, so their quantity changes
            // are never reported to skuNumChangeListener.
            if(shopGroup.getStage() != null){
                addPreSaleSkuViews(holder.skuContainer, shopGroup);
            }else{
                addSkuViews(holder.skuContainer, shopGroup,position);
            }
        }
    }

    /**
     * Clears the container and adds a divider followed by a BillSkuInfoView for each SKU group, so
     * n groups give 2n children. position and index are captured so each callback reports the row
     * and the SKU it was built for.
     */
    private void addSkuViews(LinearLayout skuContainer, final ShopGroupData shopGroup,final int position){
        skuContainer.removeAllViews();
        int skuSize = shopGroup.getSkuGroupList().size();
        for(int i = 0; i < skuSize;i++){
            final SkuGroupData skuGroup = shopGroup.getSkuGroupList().get(i);
            BillSkuInfoView skuInfoView = new BillSkuInfoView(mAct);
            skuInfoView.setSkuData(skuGroup);
            addDivider(skuContainer,i);
            final int index = i;
            skuInfoView.setOnNumDecrementListener(new BillSkuInfoView.DecrementListener() {
                @Override
                public void onNumDecrement(String skuIdEsc,int num) {
                    // The callback forwards only when the reported SKU id matches the group this
                    // view was built for; the analytics event is sent only when a listener is set.
                    if(skuGroup.getSkuIdEsc().equals(skuIdEsc)) {
                        if (skuNumChangeListener != null) {
                            skuNumChangeListener.onDecrement(position,index,num);
                            MGVegetaGlass.instance().event("0x17000002");
                        }
                    }
                }
            });
            skuInfoView.setOnNumIncrementListener(new BillSkuInfoView.IncrementListener() {
                @Override
                public void onNumIncrement(String skuIdEsc,int num) {
                    if(skuGroup.getSkuIdEsc().equals(skuIdEsc)) {
                        if (skuNumChangeListener != null) {
                            skuNumChangeListener.onIncrement(position,index,num);
                            MGVegetaGlass.instance().event("0x17000002");
                        }
                    }
                }
            });
            skuContainer.addView(skuInfoView);
        }
    }
    
    /**
     * Same layout as addSkuViews, but each SKU view is filled with the group's stage and gets no
     * quantity listeners.
     */
    private void addPreSaleSkuViews(LinearLayout skuContainer, final ShopGroupData shopGroup){
        skuContainer.removeAllViews();
        OrderStage stage = shopGroup.getStage();
        int skuSize = shopGroup.getSkuGroupList().size();
        for(int i = 0; i < skuSize;i++){
            final SkuGroupData skuGroup = shopGroup.getSkuGroupList().get(i);
            BillSkuInfoView skuInfoView = new BillSkuInfoView(mAct);
            skuInfoView.setPreSaleSkuData(skuGroup, stage);
            addDivider(skuContainer,i);
            skuContainer.addView(skuInfoView);
        }
    }

    /**
     * Adds a full-width grey rule 0.5 dp high, converted to pixels, with 7-pixel top and bottom
     * margins, since setMargins takes pixels; it is added before every SKU view, including the
     * first.
     */
    private void addDivider(LinearLayout skuContainer,int i){
        // divider
        ImageView dividerView = new ImageView(mAct);
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenTools.getInstanceWithContext(mAct).dipToPx(0.5f));
        rl.setMargins(0, 7, 0, 7);
        dividerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
        dividerView.setLayoutParams(rl);
        skuContainer.addView(dividerView);
    }

    /**
     * Lazily creates the map, then returns the existing watcher for this EditText or a new one,
     * setting its pos to the given position in either case.
     */
    TextWatcher getCommentWatcher(EditText editText, int pos) {
        if(commentWatchers==null){
            commentWatchers = new HashMap<EditText, CommentTextWatcher>();
        }
        CommentTextWatcher watcher = commentWatchers.get(editText);
        if(watcher==null){
            watcher = new CommentTextWatcher();
            commentWatchers.put(editText,watcher);
        }
        watcher.pos = pos;
        return watcher;
    }


    /**
     * Holds the row's views, looked up once when the row is inflated and reused on each rebind.
     */
    static class ViewHolder {
        WebImageView shopLogo;
        TextView shopName;
        LinearLayout shopInfoContainer;
        FrameLayout tagContainer;
        TextView contactButton;
        RelativeLayout stageContainer;
        TextView stageLabel;
        TextView goodsPriceText;
        LinearLayout skuContainer;
        EditText remarkEdit;
        LinearLayout remarkContainer;
        View remarkLine;
        View remarkDivider;
        View logisticsContainer;
        TextView logisticsNameText;
        View tariffContainer;
        TextView tariffText;
        View tariffDiscountContainer;
        View postageContainer;
        TextView postageText;
        View tariffDivider;
        TextView promotionText;
        RelativeLayout promotionContainer;
        View bottomDivider;
        TextView originTariffLabel;
        TextView originTariffPrice;
        TextView currentTariffLabel;
        TextView currentTariffPrice;

        private ViewHolder() {
        }
    }
    //绑定物流信息
    private void bindLogistics(ViewHolder holder, ShopGroupData shopGroup, final int position) {
        LogisticsData selectedLogistics = shopGroup.getSelectedLogistics();
        final List<LogisticsData> logisticsList = shopGroup.getLogisticsList();
        final BillOptionPopup popup;
        if (!TextUtils.isEmpty(selectedLogistics.getExpressName())) {
            holder.logisticsContainer.setVisibility(View.VISIBLE);
            holder.logisticsNameText.setText(selectedLogistics.getExpressName());
            if (logisticsList.size() == 1) {
                holder.logisticsNameText.setCompoundDrawables(null, null, null, null);
                holder.logisticsContainer.setOnClickListener(null);
            } else {
                // setBounds is required because setCompoundDrawables draws with the drawable's own
                // bounds, unlike the WithIntrinsicBounds variant.
                Drawable drawable = mAct.getResources().getDrawable(R.drawable.order_detail_drawable_right_arrows);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.logisticsNameText.setCompoundDrawables(null, null,
                            drawable, null);
                }
                // A new popup is built on each bind, with the current express code as its selected
                // key.
                popup = createLogisticsPopup(shopGroups, 
                        selectedLogistics.getExpressCode(),position);
                if (popup != null) {
                    holder.logisticsContainer.setOnClickListener(new LogisticsPopupClickListener(popup));
                }
            }
        } else {
            holder.logisticsContainer.setVisibility(View.GONE);
        }
        // Postage is in hundredths like the other prices: 800 becomes "￥8.00".
        String postageText = "￥"
                + String.format("%.2f", (float) selectedLogistics.postage / 100);
        if(!TextUtils.isEmpty(postageText)) {
            holder.postageContainer.setVisibility(View.VISIBLE);
            holder.postageText.setVisibility(View.VISIBLE);
            holder.postageText.setText(postageText);
        }else {
            holder.postageContainer.setVisibility(View.GONE);
            holder.logisticsContainer.setVisibility(View.GONE);
        }

        // A null tariff hides the tariff area. Equal current and original amounts show only the
        // description; otherwise the discount view shows the original amount struck through next
        // to the current one.
        if (shopGroup.getTariff() == null) {
            //当没有关税的时候设置container的visibility为gone
            holder.tariffContainer.setVisibility(View.GONE);
        } else {
            holder.tariffContainer.setVisibility(View.VISIBLE);
            if (shopGroup.getTariff().currentTariff == shopGroup
                    .getTariff().originTariff) {
                holder.tariffText.setVisibility(View.VISIBLE);
                holder.tariffDiscountContainer.setVisibility(View.GONE);
                holder.tariffText.setText(shopGroup.getTariff().getDesc());
            } else {
                holder.tariffText.setVisibility(View.GONE);
                holder.tariffDiscountContainer.setVisibility(View.VISIBLE);
                // These views are looked up inside tariffContainer on each bind instead of being
                // cached in the holder.
                TextView tariffDesc = (TextView) holder.tariffContainer.findViewById(R.id.logistic_tariff_desc);
                tariffDesc.setText(shopGroup.getTariff().getDesc());
                String originFeeText;
                String nowFeeText;
                originFeeText = "￥"
                        + String.format("%.2f", (float) shopGroup.getTariff().originTariff / 100);

                TextView oldPrice = (TextView) holder.tariffContainer.findViewById(R.id.logistic_tariff_origin_price);
                oldPrice.setText(originFeeText);

                TextView oldPriceLine = (TextView) holder.tariffContainer.findViewById(R.id.logistic_tariff_origin_price);
                oldPriceLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                nowFeeText = "￥"
                        + String.format("%.2f", (float) shopGroup.getTariff().currentTariff / 100);
                TextView newPrice = (TextView) holder.tariffContainer.findViewById(R.id.logistic_tariff_current_price);
                newPrice.setText(nowFeeText);
            }
        }
    }

    /**
     * Returns null when shopGroups is null and reads the options from the group at position. A tap
     * forwards only when a listener is set and the tapped code differs from the popup's selected
     * key, which is then updated; every tap closes the popup. For example, with "A" selected,
     * tapping "A" closes the popup without a callback.
     */
    public BillOptionPopup createLogisticsPopup(List<ShopGroupData> shopGroups,
                                                final String selectedkey,final int position) {
        if (shopGroups==null) {
            return null;
        }
        final List<LogisticsData> logisticsList = shopGroups
                .get(position)
                .getLogisticsList();
        final BillOptionPopup popup = new BillOptionPopup(mAct, mAct.getString(R.string.bill_select_logistic),
                BillOptionPopup.toLogisticsKeyValues(logisticsList), selectedkey);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int i, final long l) {
                if (logisticsListener != null
                        && !logisticsList.get(i).getExpressCode().equals(popup.getSelectedKey())) {
                    logisticsListener.onLogisticsSelected(position, logisticsList.get(i).getExpressCode());
                    popup.setSelectedKey(logisticsList.get(i).getExpressCode());
                    popup.hide();
                } else {
                    popup.hide();
                }
            }
        });

        // Dismissing hides the activity's shadow view, pairing with the showShadowView call made
        // when the popup opens.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((MGBaseAct)mAct).hideShadowView();
            }
        });
        return popup;
    }

    /**
     * Shows only the first selected promotion's description. The container is hidden when nothing
     * is selected or the description is empty; otherwise its arrow is marked selected and a tap
     * opens a chooser.
     */
    private void bindPromotion(ViewHolder holder, ShopGroupData shopGroup, final int position){
        if (shopGroup.getSelectedPromotionList().size() == 0) {
            holder.promotionContainer.setVisibility(View.GONE);
        } else {
            PromotionListData promotionData = shopGroup.getSelectedPromotionList().get(0);

            if (TextUtils.isEmpty(promotionData.getPromotionDesc())) {
                holder.promotionContainer.setVisibility(View.GONE);
            } else {
                holder.promotionText.setText(promotionData.getPromotionDesc());
                holder.promotionContainer.setVisibility(View.VISIBLE);
                View arrowImg = holder.promotionContainer.findViewById(R.id.arrow_img);
                arrowImg.setSelected(true);
                holder.promotionContainer.setOnClickListener(new PromotionClickListener(position,holder));

            }
        }


    }

    /**
     * Works like createLogisticsPopup, but sends an analytics event on every tap, and afterwards
     * marks the arrow container selected unless the tapped key is "-1".
     */
    public BillOptionPopup createPromotionPopup(final List<PromotionListData> promotionList,
                                                final String selectedKey, final int shopGroupPosition,final View container) {
        final BillOptionPopup popup = new BillOptionPopup(mAct, mAct.getString(R.string.bill_select_promotion),
                BillOptionPopup.toPromotionKeyValueList(promotionList), selectedKey);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int i, final long l) {
                MGVegetaGlass.instance().event("0x17000004");
                if (promotionListener != null
                        && !promotionList.get(i).getPromotionKey().equals(popup.getSelectedKey())) {
                    promotionListener.onPromotionSelected(shopGroupPosition, promotionList.get(i).getPromotionKey());
                    popup.setSelectedKey(promotionList.get(i).getPromotionKey());
                    popup.hide();
                } else {
                    popup.hide();
                }
                if ("-1".equals(promotionList.get(i).getPromotionKey())) {
                    container.setSelected(false);
                } else {
                    container.setSelected(true);
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                ((MGBaseAct)mAct).hideShadowView();

            }
        });
        return popup;
    }

    public void setLogisticsListener(final OnLogisticsSelectListener logisticsListener) {
        this.logisticsListener = logisticsListener;
    }

    public void setPromotionListener(final OnPromotionSelectListener promotionListener) {
        this.promotionListener = promotionListener;
    }

    public void setSkuSelectListener(final OnSkuSelectListener skuSelectListener) {
        this.skuSelectListener = skuSelectListener;
    }

    public void setSkuActionListener(final OnSkuActionListener skuActionListener) {
        this.skuActionListener = skuActionListener;
    }

    public void setRemarkListener(final OnRemarkChangeListener remarkListener) {
        this.remarkListener = remarkListener;
    }

    public void setSkuNumChangeListener(final OnSkuNumChangeListener skuNumChangeListener){
        this.skuNumChangeListener = skuNumChangeListener;
    }

    /**
     * set all info of bill data
     * @param billData
     */
    public void setBillData(final MGBillData billData) {
        // Unlike updateBillData, this also calls notifyDataSetChanged, so callers of
        // updateBillData must refresh the list themselves.
        updateBillData(billData);

        // 更新UI
        notifyDataSetChanged();
    }
    
    /**
     * A null bill is ignored and the previous data kept. Comments are merged: only non-empty bill
     * comments are written, so existing entries at other positions stay.
     */
    public void updateBillData(final MGBillData billData){
        if (billData != null) {
            this.billData = billData;

            // set shop group list data
            shopGroups = billData.getShopGroupList();

            // For example, groups whose comments are set at positions 0 and 2 add or replace keys
            // 0 and 2 and leave key 1 untouched.
            for(int i = 0;i < shopGroups.size();i++){
                if(!TextUtils.isEmpty(shopGroups.get(i).getBuyerComment())){
                    buyerComments.put(i,shopGroups.get(i).getBuyerComment());
                }
            }
        }

    }

    /**
     * Returns the live field, so later typing stays visible through the returned object.
     */
    public SparseArray<String> getBuyerComments(){
        return buyerComments;
    }

    /**
     * Writes the EditText's whole text into buyerComments under pos after each change; pos is
     * reassigned by getCommentWatcher whenever the row is rebound.
     */
    class CommentTextWatcher implements TextWatcher{
        int pos;

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            buyerComments.put(pos,s.toString());
        }
    }
    private class ShopNameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Keeps the row position and holder; the click reads shopGroups at click time and builds a
     * fresh popup each time.
     */
    private class PromotionClickListener implements View.OnClickListener{

        int position;
        ViewHolder holder;
        public PromotionClickListener(int position,ViewHolder holder){
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(final View v) {

            // Does nothing when there is no data or the group has no selected promotion, because
            // the popup's selected key comes from the first selected promotion.
            if (shopGroups == null || shopGroups.get(position) == null
                    || shopGroups.get(position).getSelectedPromotionList().size() == 0) {
            } else {
                MGVegetaGlass.instance().event("0x17000003");
                final String selectedPromotionKey = shopGroups.get(position)
                        .getSelectedPromotionList().get(0).getPromotionKey();
                final List<PromotionListData> promotionList = shopGroups
                        .get(position)
                        .getPromotionList();
                final BillOptionPopup popup = createPromotionPopup(promotionList,
                        selectedPromotionKey, position, holder.promotionContainer.findViewById(R.id.arrow_img));
                // Centred on the window's decor view; the shadow view shown next is hidden again
                // by the popup's dismiss listener.
                popup.showAtCenter(mAct.getWindow().getDecorView());
                ((MGBaseAct)mAct).showShadowView();
            }
        }
    }

    /**
     * Reuses the popup built when the row was bound and centres it on the clicked view.
     */
    private class LogisticsPopupClickListener implements View.OnClickListener{

        BillOptionPopup popup;
        public LogisticsPopupClickListener(BillOptionPopup popup){
            this.popup = popup;
        }

        @Override
        public void onClick(final View v) {
            popup.showAtCenter(v);
            ((MGBaseAct)mAct).showShadowView();
        }
    }
    /**
     * Blocks chatting with oneself when the seller's user id matches the logged-in user's id;
     * otherwise it opens a talk URI built from the app scheme and the shop id.
     */
    private class ShopTalkClickListener implements View.OnClickListener{

        String contactUid;
        String shopId;
        public ShopTalkClickListener(String contactUid,String shopId){
            this.contactUid = contactUid;
            this.shopId = shopId;
        }
        @Override
        public void onClick(final View v) {
            if(mAct != null){
                if(!TextUtils.isEmpty(contactUid) && contactUid.equals(MGUserManager.getInstance(mAct).getUid())){
                    PinkToast.makeText(mAct,R.string.not_talk_to_self,Toast.LENGTH_SHORT).show();
                }else{
                    String uri = MGApp.sApp.getAppScheme() + "://talk?shopid=" + shopId;
                    MG2Uri.toUriAct(mAct,uri);
                }
            }
        }
    }

}

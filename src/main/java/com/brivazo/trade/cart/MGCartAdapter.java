/*
 * Drives a shopping-cart expandable list in which each group is a shop (CheckableShopData) and
 * each child is one sku row (CheckableSkuData wrapping a CartItem). buildShopData or setShopData
 * fills shopData, and the list view reads it back by position. Checkbox clicks, quantity pickers
 * and delete buttons then edit shopData in place, mirror check state into CartSelection, and
 * notify the select-all, sku, refresh, count and data listeners. Logged-in users go through
 * CartApi; otherwise quantities and removals go to LocalCartManager. Checks and quantity changes
 * on abroad shops first snapshot state with backupChecked and report an operation code;
 * lockActions freezes edits until onOperationDone keeps the change or unlockActions restores the
 * snapshot.
 */
package com.brivazo.trade.cart;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.brivazo.trade.cart.shoppro.CartShopProAct;
import com.brivazo.trade.cart.view.CartSkuInfoView;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.data.Image;
import com.brivazo.mgjtradesdk.core.api.cart.data.CheckableShopData;
import com.brivazo.mgjtradesdk.core.api.cart.data.CheckableSkuData;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGNCartListData;
import com.brivazo.tradecomponent.tools.LocalCartManager;
import com.brivazo.tradecomponent.view.MGNumPicker;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MGCartAdapter extends BaseExpandableListAdapter {
    private static final boolean DEBUG = false;
    public static final boolean DEBUG_MODE = false;
    Context mContext;
    OnSelectAllListener selectAllListener;
    OnSkuChangedListener skuChangeListener;
    OnOperationListener operationListener;
    /**
     * While true, checkbox clicks are undone at once by toggling back, the delete button does
     * nothing, the number buttons report themselves not clickable and selectAll returns without
     * change. Set by lockActions and cleared by onOperationDone or unlockActions.
     */
    boolean editLocked;
    /**
     * One entry per shop group, each holding its sku rows. Group and child positions from the list
     * view index straight into this list, so any removal shifts the positions of later rows.
     */
    private List<CheckableShopData> shopData;
    /**
     * Snapshot from backupChecked holding only check flags and quantities, matched to shopData by
     * position; restoreChecked applies it only while the shop count is the same.
     */
    private List<CheckableShopData> backupShopData;
    private Map<String, String> extraParams;
    private OnRefreshListener refreshListener;
    private OnCountChangedListener countListener;
    private ConfirmDialog confirmDialog;
    /**
     * Skus whose remote removal is in flight. A sku already in here is not sent again, so a second
     * OK on the same row before the reply arrives does nothing; entries leave on either reply.
     */
    private List<CheckableSkuData> pendingRemoveSkus;
    /**
     * Local cart store used for guests: quantity changes and removals are written here when the
     * user is not logged in.
     */
    private LocalCartManager cartStorage;
    private OnDataChangedListener dataChangeListener;

    public MGCartAdapter(Context context) {
        this.extraParams = new HashMap<String, String>();
        this.cartStorage = null;
        this.mContext = context;
        this.shopData = new ArrayList<CheckableShopData>();
        this.pendingRemoveSkus = new ArrayList<CheckableSkuData>();
        this.cartStorage = LocalCartManager.getInstance(this.mContext);
    }

    public int getGroupCount() {
        if(this.shopData == null) {
            return 0;
        } else {
            return this.shopData.size();
        }
    }

    /**
     * A null shop or a null sku list counts as zero rows. groupPosition must lie inside shopData,
     * because List.get throws otherwise.
     */
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if(this.shopData != null && this.shopData.get(groupPosition) != null) {
            List skuList = this.shopData.get(groupPosition).getList();
            if(skuList != null) {
                count = skuList.size();
            }
        }

        return count;
    }

    public Object getGroup(int groupPosition) {
        return this.shopData != null?this.shopData.get(groupPosition):null;
    }

    /**
     * Returns null for a null shop or a null sku list; an out-of-range position throws from
     * List.get.
     */
    public Object getChild(int groupPosition, int childPosition) {
        Object lastChild = null;
        if(this.shopData != null && this.shopData.get(groupPosition) != null) {
            List skuList = this.shopData.get(groupPosition).getList();
            lastChild = skuList != null?skuList.get(childPosition):null;
        }

        return lastChild;
    }

    public long getGroupId(int groupPosition) {
        return (long)groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return (long)childPosition;
    }

    /**
     * Ids are plain positions that shift when rows are removed, so false tells the list view not
     * to rely on them across changes.
     */
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds one shop row: name, first market-type image, shop checkbox and up to three promotion
     * tags. Rows are recycled through the holder kept in the view tag, so every field that can
     * differ between shops is set again on each call, including hiding tag views that this shop
     * does not use.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parentView) {
        Object holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.trade_cart_view_shop_chunk, parentView, false);
            holder = new GroupViewHolder();
            ((GroupViewHolder)holder).container = convertView.findViewById(R.id.shopblock_container);
            ((GroupViewHolder)holder).checkBox = (CheckBox)convertView.findViewById(R.id.shop_checkbox);
            ((GroupViewHolder)holder).shopNameView = (TextView)convertView.findViewById(R.id.shop_name);
            ((GroupViewHolder)holder).tagContainer = (LinearLayout)convertView.findViewById(R.id.tag_container);
            ((GroupViewHolder)holder).promotionLayout = (LinearLayout)convertView.findViewById(R.id.promotion_layout);
            ((GroupViewHolder)holder).promotionMoreView = (TextView)convertView.findViewById(R.id.promotion_more);
            ((GroupViewHolder)holder).promotionTag1 = (TextView)convertView.findViewById(R.id.promotion_tag1);
            ((GroupViewHolder)holder).promotionTag2 = (TextView)convertView.findViewById(R.id.promotion_tag2);
            ((GroupViewHolder)holder).promotionTag3 = (TextView)convertView.findViewById(R.id.promotion_tag3);
            ((GroupViewHolder)holder).bottomDivider = convertView.findViewById(R.id.shop_bottom_divider);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder)convertView.getTag();
        }

        final CheckableShopData checkableShopData = this.shopData.get(groupPosition);
        if(checkableShopData != null) {
            ((GroupViewHolder)holder).shopNameView.setText(checkableShopData.getShopName() + " >");
            List<Image> shopMarketTypes = checkableShopData.getShopMarketTypes();
            ((GroupViewHolder)holder).tagContainer.removeAllViews();
            // Only the first market type is drawn, and only when it has a non-empty image url.
            if(shopMarketTypes != null && !shopMarketTypes.isEmpty() && !TextUtils.isEmpty(shopMarketTypes.get(0).getImg())) {
                WebImageView tagImg = new WebImageView(this.mContext);
                // The margin on the next line is in raw pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(4, 0, 0, 0);
                tagImg.setLayoutParams(layoutParams);
                // The tag height is fixed at 11.5dp in pixels and the width is derived from it
                // below.
                int tagHeight = ScreenTools.getInstance().dipToPx(11.5F);
                WebImageView.ImageParams params = WebImageView.getUrlMatchResult(this.mContext, shopMarketTypes.get(0).getImg(), 0, tagHeight, ThumbnailHelper.ScaleMode.Adapt);
                // ImageParams holds the picture's height as its width and its width as its height,
                // so this keeps the tag's aspect ratio at tagHeight.
                int width = params.getHeight() * tagHeight / params.getWidth();
                // Example: with getHeight 60, getWidth 20 and tagHeight 23, width is 60 * 23 / 20
                // = 69 pixels; integer division drops any remainder.
                tagImg.setResizeImageUrl(params.getMatchUrl(), width, tagHeight);
                ((GroupViewHolder)holder).tagContainer.addView(tagImg);
            }

            ((GroupViewHolder)holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isJump comes from buildShopData and is false for excellent shops, so tapping
                    // those names does nothing.
                    if(checkableShopData.isJump) {
                        MG2Uri.toUriAct(MGCartAdapter.this.mContext, checkableShopData.mShopUrl);
                    }

                }
            });
            // A shop with no unlocked sku with item data gets a disabled checkbox.
            boolean hasSelectableChild = checkableShopData.isHasSelectableChild();
            ((GroupViewHolder)holder).checkBox.setEnabled(hasSelectableChild);
            ((GroupViewHolder)holder).checkBox.setChecked(checkableShopData.isChecked());
            ((GroupViewHolder)holder).checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click has already toggled the box, so toggling it again restores its
                    // look while the data stays untouched.
                    if(MGCartAdapter.this.editLocked) {
                        ((CheckBox)view).toggle();
                    } else {
                        MGVegetaGlass.instance().event("0x0a000002", "params", "cell");
                        // refreshShopChecked recomputes the shop's current flag from its skus and
                        // returns it, so the new state is its negation. A shop whose skus are all
                        // locked reads as true, so a click on it unchecks.
                        boolean shopChecked = MGCartAdapter.this.refreshShopChecked(groupPosition);
                        // The snapshot is taken before any state changes and only when an abroad
                        // shop is being checked and an operation listener is set, so unlockActions
                        // can roll the click back.
                        if(checkableShopData.isAbroadBshop && !shopChecked && MGCartAdapter.this.operationListener != null) {
                            MGCartAdapter.this.backupChecked();
                        }

                        // Checks or unchecks every unlocked sku of the shop and mirrors each one
                        // into CartSelection before the listeners below read the state.
                        MGCartAdapter.this.setShopChecked(groupPosition, !shopChecked);
                        if(MGCartAdapter.this.selectAllListener != null) {
                            MGCartAdapter.this.selectAllListener.onSelectAllChanged(MGCartAdapter.this.isAllSelected());
                        }

                        if(MGCartAdapter.this.skuChangeListener != null) {
                            MGCartAdapter.this.skuChangeListener.onSkuChanged();
                        }

                        if(checkableShopData.isAbroadBshop && !shopChecked && MGCartAdapter.this.operationListener != null) {
                            // Code 1 matches OperationType.OP_SHOP_CHECK and is reported only
                            // after the local listeners have seen the new state.
                            MGCartAdapter.this.operationListener.onOperation(1, (String)null, 0);
                        }
                    }

                }
            });
            // Precondition: the shop's promotion object is a PromotionRelatedTagBlock, since its
            // fields are read directly below.
            MGNCartListData.PromotionRelatedTagBlock promotion = (MGNCartListData.PromotionRelatedTagBlock)checkableShopData.getListPromotion();
            LinkedList views = new LinkedList();
            views.add(((GroupViewHolder)holder).promotionTag1);
            views.add(((GroupViewHolder)holder).promotionTag2);
            views.add(((GroupViewHolder)holder).promotionTag3);
            // Tags are gathered in a fixed order of item-count, package-sale and reach-reduce, at
            // most three, matching the three tag views.
            ArrayList tags = new ArrayList(3);
            if(promotion.itemCountOverReduceTag != null) {
                tags.add(promotion.itemCountOverReduceTag);
            }

            if(promotion.packageSaleTag != null) {
                tags.add(promotion.packageSaleTag);
            }

            if(promotion.reachReduceTag != null) {
                tags.add(promotion.reachReduceTag);
            }

            MGNCartListData.Tag promotionTag;
            TextView tagView;
            // Each tag takes the next free view from the front of views and shows it; its text is
            // set in the loop's update clause after the body. Example: with two tags, tag1 and
            // tag2 are filled and tag3 stays in views.
            for(Iterator tagIterator = tags.iterator(); tagIterator.hasNext(); tagView.setText(promotionTag.text)) {
                promotionTag = (MGNCartListData.Tag)tagIterator.next();
                tagView = (TextView)views.remove(0);
                tagView.setVisibility(View.VISIBLE);
            }

            // Views left in the list after the loop are hidden so a recycled row does not keep an
            // earlier shop's tags.
            Iterator viewIterator = views.iterator();

            while(viewIterator.hasNext()) {
                tagView = (TextView)viewIterator.next();
                tagView.setVisibility(View.GONE);
            }

            // With no tags, the whole promotion strip and its more link are hidden; the link's
            // listener is only set when there are tags to show.
            if(tags.isEmpty()) {
                ((GroupViewHolder)holder).promotionLayout.setVisibility(View.GONE);
                ((GroupViewHolder)holder).promotionMoreView.setVisibility(View.GONE);
            } else {
                ((GroupViewHolder)holder).promotionLayout.setVisibility(View.VISIBLE);
                ((GroupViewHolder)holder).promotionMoreView.setVisibility(View.VISIBLE);
                ((GroupViewHolder)holder).promotionMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartShopProAct.launch(MGCartAdapter.this.mContext, checkableShopData.getShopId(), checkableShopData.getShopName(), checkableShopData.getSellId());
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Binds one sku row: checkbox, sku info view, delete button with confirmation, product link,
     * dividers and quantity picker. Listeners capture this bind's shop, sku and positions, so they
     * are created again on every call to follow recycled views.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parentView) {
        Object holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.trade_cart_view_sku_chunk, parentView, false);
            holder = new ChildViewHolder();
            ((ChildViewHolder)holder).checkBox = (CheckBox)convertView.findViewById(R.id.sku_checkbox);
            ((ChildViewHolder)holder).skuInfoView = (CartSkuInfoView)convertView.findViewById(R.id.sku_info_view);
            ((ChildViewHolder)holder).divider = convertView.findViewById(R.id.item_divider);
            ((ChildViewHolder)holder).bottomDivider = convertView.findViewById(R.id.item_bottom_divider);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder)convertView.getTag();
        }

        Object dataObject = this.getGroup(groupPosition);
        final CheckableShopData shop = dataObject == null?null:(CheckableShopData)dataObject;
        dataObject = this.getChild(groupPosition, childPosition);
        // A null sku or a sku with no item data leaves the row's views as they were.
        final CheckableSkuData sku = dataObject == null?null:(CheckableSkuData)dataObject;
        MGNCartListData.CartItem skuData = sku == null?null:(MGNCartListData.CartItem)sku.getSkuData();
        if(skuData != null) {
            // Locked skus show a disabled, unchecked box and get no new click listener.
            if(skuData.isLock()) {
                ((ChildViewHolder)holder).checkBox.setEnabled(false);
                ((ChildViewHolder)holder).checkBox.setChecked(false);
            } else {
                ((ChildViewHolder)holder).checkBox.setEnabled(true);
                ((ChildViewHolder)holder).checkBox.setChecked(sku.isChecked());
                ((ChildViewHolder)holder).checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(MGCartAdapter.this.editLocked) {
                            ((CheckBox)view).toggle();
                        } else {
                            MGVegetaGlass.instance().event("0x0a000002", "params", "cell");
                            // The state before the flip is read once here, so both the snapshot
                            // and the operation report fire only when an abroad-shop sku goes from
                            // unchecked to checked.
                            boolean skuChecked = sku.isChecked();
                            if(shop != null && shop.isAbroadBshop && !skuChecked && MGCartAdapter.this.operationListener != null) {
                                MGCartAdapter.this.backupChecked();
                            }

                            sku.setChecked(!skuChecked);
                            if(!skuChecked) {
                                // CartSelection keeps selection by stock id, and buildShopData
                                // reads it back when the cart is rebuilt from server data.
                                CartSelection.getInstance().addSelected(sku.getSkuData().getStockId());
                            } else {
                                CartSelection.getInstance().removeSelected(sku.getSkuData().getStockId());
                            }

                            // Re-derives the shop's checkbox from its skus now that one of them
                            // changed.
                            MGCartAdapter.this.refreshShopChecked(groupPosition);
                            if(MGCartAdapter.this.selectAllListener != null) {
                                MGCartAdapter.this.selectAllListener.onSelectAllChanged(MGCartAdapter.this.isAllSelected());
                            }

                            if(MGCartAdapter.this.skuChangeListener != null) {
                                MGCartAdapter.this.skuChangeListener.onSkuChanged();
                            }

                            if(shop != null && shop.isAbroadBshop && !skuChecked && MGCartAdapter.this.operationListener != null) {
                                // Code 2 matches OperationType.OP_SKU_CHECK and carries the stock
                                // id and the sku's current quantity.
                                MGCartAdapter.this.operationListener.onOperation(2, sku.getSkuData().getStockId(), sku.getSkuData().number);
                            }
                        }

                    }
                });
            }

            ((ChildViewHolder)holder).skuInfoView.setSkuData(skuData);
            // Captured for the delete callback and the event it records.
            final String stockId = skuData.getStockId();
            ((ChildViewHolder)holder).skuInfoView.setOnImageButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!MGCartAdapter.this.editLocked) {
                        // One dialog is shared by all rows; its button listener is replaced on
                        // each tap, so OK acts on the row tapped last.
                        ConfirmDialog confirmDialog = MGCartAdapter.this.getConfirmDialog();
                        MGVegetaGlass.instance().event("0x0a000003", "stockId", stockId);
                        confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onOKButtonClick(ConfirmDialog dialog) {
                                MGVegetaGlass.instance().event("0x0a000007", "stockId", stockId);
                                // Logged-in users delete on the server and the list changes only
                                // in the reply; guests lose the row from the list and from local
                                // storage at once, by the positions captured at bind time.
                                if(MGUserManager.getInstance(MGCartAdapter.this.mContext).isLogin()) {
                                    MGCartAdapter.this.removeSkuRemote(stockId, shop, sku);
                                } else {
                                    MGCartAdapter.this.removeItem(groupPosition, childPosition);
                                }

                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelButtonClick(ConfirmDialog dialog) {
                            }
                        });
                        confirmDialog.show();
                    }
                }
            });
            // The ptp value is appended with a leading ampersand, so clientUrl must already carry
            // a query: a url ending in ?id=1 with ptp a becomes one ending in ?id=1&ptp_from=a.
            String clientUrl = skuData.getClientUrl();
            if(!TextUtils.isEmpty(skuData.getPtp())) {
                String ptp = skuData.getPtp();
                clientUrl = clientUrl + "&ptp_from=" + ptp;
            }

            MGCartAdapter.CartUrlOnClickListener urlClickListener = new MGCartAdapter.CartUrlOnClickListener(clientUrl);
            ((ChildViewHolder)holder).skuInfoView.setOnFrameClickListener(urlClickListener);
            // The last row of a shop shows the bottom divider instead of the item divider.
            if(isLastChild) {
                ((ChildViewHolder)holder).divider.setVisibility(View.GONE);
                ((ChildViewHolder)holder).bottomDivider.setVisibility(View.VISIBLE);
            } else {
                ((ChildViewHolder)holder).divider.setVisibility(View.VISIBLE);
                ((ChildViewHolder)holder).bottomDivider.setVisibility(View.GONE);
            }

            ((ChildViewHolder)holder).skuInfoView.setOnNumIncrementListener(new CartSkuInfoView.OnNumIncrementListener() {
                @Override
                public void onNumIncremented(String skuId, int number) {
                    MGVegetaGlass.instance().event("0x0a000005");
                    if(MGUserManager.getInstance(MGCartAdapter.this.mContext).isLogin()) {
                        // For a checked sku in an abroad shop, nothing is sent yet: the snapshot
                        // records the old quantity and code 3, matching
                        // OperationType.OP_NUM_CHANGE, is reported; onOperationDone sends the
                        // change later.
                        if(shop != null && shop.isAbroadBshop && sku.isChecked() && MGCartAdapter.this.operationListener != null) {
                            // back up the state as it was before this increment
                            sku.getSkuData().number = number - 1;
                            MGCartAdapter.this.backupChecked();
                            sku.getSkuData().number = number;
                            MGCartAdapter.this.operationListener.onOperation(3, skuId, number);
                        } else {
                            // Otherwise the server is updated at once, with number - 1 as the
                            // value to fall back to on failure.
                            MGCartAdapter.this.changeNumberRemote(skuId, number, number - 1);
                        }
                    } else {
                        // Guests store the new quantity locally with no server call.
                        MGCartAdapter.this.changeNumberLocal(skuId, number);
                    }

                }
            });
            ((ChildViewHolder)holder).skuInfoView.setOnNumDecrementListener(new CartSkuInfoView.OnNumDecrementListener() {
                @Override
                public void onNumDecremented(String skuId, int number, boolean needCheck) {
                    MGVegetaGlass.instance().event("0x0a000005");
                    // When needCheck is set, the sku is unchecked and the shop's selectable flag
                    // recomputed before the quantity is sent; the bounds check keeps groupPosition
                    // inside shopData.
                    if(needCheck && MGCartAdapter.this.shopData != null && groupPosition < MGCartAdapter.this.shopData.size()) {
                        sku.mChecked = false;
                        CheckableShopData checkableShopData = MGCartAdapter.this.shopData.get(groupPosition);
                        // updateSelectableChild already stores the flag on the shop; its return
                        // value is written again here.
                        checkableShopData.setHasSelectableChild(MGCartAdapter.this.updateSelectableChild(checkableShopData));
                        MGCartAdapter.this.notifyDataSetChanged();
                    }

                    if(MGUserManager.getInstance(MGCartAdapter.this.mContext).isLogin()) {
                        // For a decrement, the fallback quantity is number + 1.
                        MGCartAdapter.this.changeNumberRemote(skuId, number, number + 1);
                    } else {
                        MGCartAdapter.this.changeNumberLocal(skuId, number);
                    }

                }
            });
            ((ChildViewHolder)holder).skuInfoView.setOnNumBtnClickableListener(new MGNumPicker.NumBtnClickable() {
                @Override
                public boolean isClickable() {
                    // The picker asks before each press, so it follows lock changes without a
                    // rebind.
                    return !MGCartAdapter.this.editLocked;
                }
            });
        }

        return convertView;
    }

    /**
     * Builds the removal confirmation on first use and reuses it after that; each caller sets its
     * own button listener before showing it.
     */
    final ConfirmDialog getConfirmDialog() {
        if(this.confirmDialog == null) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this.mContext);
            builder.setSubTitleText(this.mContext.getString(R.string.trade_remove_sure)).setPositiveButtonText(this.mContext.getString(R.string.pw_ok)).setNegativeButtonText(this.mContext.getString(R.string.pw_cancel));
            this.confirmDialog = builder.build();
        }

        return this.confirmDialog;
    }

    /**
     * Child rows are not selectable as list items; taps are handled by the row's own checkbox and
     * views.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Replaces all groups from server shop items, then redraws.
     */
    public void setShopItems(List<MGNCartListData.ShopItem> list) {
        this.buildShopData(list);
        this.notifyDataSetChanged();
    }

    /**
     * Adopts the given list itself as shopData, then re-derives each shop's checked and selectable
     * flags from its skus and redraws. A null list keeps the current data.
     */
    public void setShopData(List<CheckableShopData> data, int totalCount) {
        if(data != null) {
            this.shopData = data;
            int size = this.shopData.size();

            for(int i = 0; i < size; ++i) {
                this.refreshShopChecked(i);
                // updateSelectableChild writes the flag onto the shop, so its return value is not
                // needed here.
                this.updateSelectableChild(this.shopData.get(i));
            }

            this.notifyDataSetChanged();
        }

    }

    /**
     * A null map keeps the previous one. The map is passed to every CartApi call this adapter
     * makes.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        if(extraParams != null) {
            this.extraParams = extraParams;
        }

    }

    /**
     * Wraps each non-null server shop and sku in checkable objects. A sku starts checked only when
     * CartSelection holds its stock id and the shop is not abroad; a shop starts checked when none
     * of its unlocked skus is unchecked. Example: skus A (selected) and B (locked, not selected)
     * give a checked shop; adding C (unlocked, not selected) makes it unchecked.
     */
    private void buildShopData(List<MGNCartListData.ShopItem> shopItems) {
        // A null list leaves the current data and listeners untouched.
        if(shopItems != null) {
            if(this.shopData != null) {
                this.shopData.clear();
            }

            this.shopData = null;
            if(this.selectAllListener != null) {
                // Select-all is reported false before the rebuild starts.
                this.selectAllListener.onSelectAllChanged(false);
            }

            this.shopData = new ArrayList();
            CartSelection cartSelection = CartSelection.getInstance();
            int shopCount = shopItems.size();

            for(int shopIndex = 0; shopIndex < shopCount; ++shopIndex) {
                MGNCartListData.ShopItem shop = shopItems.get(shopIndex);
                if(shop != null) {
                    CheckableShopData checkableShopData = new CheckableShopData();
                    // getShopInfo must be non-null here; excellent shops get isJump false so their
                    // name does not navigate.
                    checkableShopData.isJump = !shopItems.get(shopIndex).getShopInfo().isExcellentShop;
                    checkableShopData.setShopId(shop.getShopId());
                    checkableShopData.setSellId(shop.getUserId());
                    checkableShopData.setShopName(shop.getShopName());
                    checkableShopData.mShopUrl = shop.getShopUrl();
                    checkableShopData.isAbroadBshop = shop.isAbroadBshop();
                    checkableShopData.setShopMarketTypes(shop.getShopMarketTypes());
                    checkableShopData.setmUserId(shop.getUserId());
                    checkableShopData.setListPromotion(shop.getListPromotion());
                    List checkableSkuList = new ArrayList();
                    List skuList = shop.getSkus();
                    int skuCount = skuList == null?0:skuList.size();
                    boolean hasSelectableItem = false;
                    // Starts true, so a shop with no skus, or only locked ones, ends up checked.
                    boolean isAllChecked = true;

                    for(int skuIndex = 0; skuIndex < skuCount; ++skuIndex) {
                        MGNCartListData.CartItem skuData = (MGNCartListData.CartItem)skuList.get(skuIndex);
                        if(skuData != null) {
                            if(!skuData.isLock()) {
                                hasSelectableItem = true;
                            }

                            CheckableSkuData checkableSkuData = new CheckableSkuData();
                            // Abroad-shop skus always start unchecked, whatever CartSelection
                            // holds.
                            if(cartSelection.isSelected(skuData.getStockId()) && !checkableShopData.isAbroadBshop) {
                                checkableSkuData.setChecked(true);
                            } else {
                                checkableSkuData.setChecked(false);
                                if(!skuData.isLock()) {
                                    isAllChecked = false;
                                }
                            }

                            checkableSkuData.setShopId(shop.getShopId());
                            checkableSkuData.setSkuData(skuData);
                            // The add time goes to local storage alongside the quantity when a
                            // guest changes it.
                            checkableSkuData.setAddTime(skuData.lastUpdateTime);
                            checkableSkuList.add(checkableSkuData);
                        }
                    }

                    if(!isAllChecked) {
                        checkableShopData.setChecked(false);
                    } else {
                        checkableShopData.setChecked(true);
                    }

                    checkableShopData.setHasSelectableChild(hasSelectableItem);
                    checkableShopData.setList(checkableSkuList);
                    this.shopData.add(checkableShopData);
                }
            }
        }

    }

    /**
     * Returns the live list, so changes the caller makes show up in the adapter.
     */
    public List<CheckableShopData> getShopData() {
        return this.shopData;
    }

    /**
     * Sets every unlocked sku and every shop flag to isSelect and keeps CartSelection in step.
     * Nothing happens while locked or with no shops; otherwise a snapshot is taken first so an
     * abroad-shop operation can be rolled back.
     */
    public void selectAll(boolean isSelect) {
        if(!this.editLocked && this.shopData != null && this.shopData.size() > 0) {
            this.backupChecked();
            boolean hasAbroadShop = false;
            Iterator shopIterator = this.shopData.iterator();

            // The stacked loops do not repeat: once all shops are walked, listeners are told once
            // and the method returns.
            while(true) {
                while(true) {
                    while(true) {
                        while(shopIterator.hasNext()) {
                            CheckableShopData shopData = (CheckableShopData)shopIterator.next();
                            // Remembers whether any abroad shop was seen so a single code-0
                            // operation can be reported.
                            hasAbroadShop = hasAbroadShop || shopData.isAbroadBshop;
                            if(shopData.getList() != null && shopData.getList().size() > 0) {
                                Iterator skuIterator = shopData.getList().iterator();

                                while(skuIterator.hasNext()) {
                                    CheckableSkuData sku = (CheckableSkuData)skuIterator.next();
                                    if(sku == null) {
                                        return;
                                    }

                                    // Locked skus and skus with no item data end unchecked even
                                    // when selecting all.
                                    boolean nowChecked = isSelect && sku.getSkuData() != null && !((MGNCartListData.CartItem)sku.getSkuData()).isLock();
                                    sku.setChecked(nowChecked);
                                    if(nowChecked) {
                                        CartSelection.getInstance().addSelected(sku.getSkuData().getStockId());
                                    } else {
                                        CartSelection.getInstance().removeSelected(sku.getSkuData().getStockId());
                                    }
                                }

                                // The shop flag follows isSelect as given, also for a shop whose
                                // skus are all locked.
                                shopData.setChecked(isSelect);
                            } else {
                                return;
                            }
                        }

                        if(this.selectAllListener != null) {
                            // Reports the recomputed state rather than isSelect, since selecting
                            // all in a cart of only locked skus still reads as not all selected.
                            this.selectAllListener.onSelectAllChanged(this.isAllSelected());
                        }

                        if(hasAbroadShop && isSelect && this.operationListener != null) {
                            // Code 0 matches OperationType.OP_SELECT_ALL and is sent only when
                            // selecting, not when clearing.
                            this.operationListener.onOperation(0, (String)null, 0);
                        }

                        this.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * True only when at least one unlocked sku exists and every unlocked sku is checked; any null
     * shop, empty shop, null sku or sku without item data gives false. Example: a locked sku plus
     * a checked unlocked one gives true; only locked skus leave hasSelectable false, so the result
     * is false.
     */
    public boolean isAllSelected() {
        boolean isAllSelect = false;
        if(this.shopData != null && this.shopData.size() > 0) {
            boolean hasSelectable = false;
            Iterator shopIterator = this.shopData.iterator();

            while(shopIterator.hasNext()) {
                CheckableShopData shopData = (CheckableShopData)shopIterator.next();
                if(shopData == null || shopData.getList() == null || shopData.getList().size() <= 0) {
                    return false;
                }

                Iterator skuIterator = shopData.getList().iterator();

                while(skuIterator.hasNext()) {
                    CheckableSkuData data = (CheckableSkuData)skuIterator.next();
                    if(data == null || data.getSkuData() == null) {
                        return false;
                    }

                    if(!((MGNCartListData.CartItem)data.getSkuData()).isLock()) {
                        hasSelectable = true;
                        if(!data.isChecked()) {
                            return false;
                        }
                    }
                }
            }

            isAllSelect = hasSelectable;
        }

        return isAllSelect;
    }

    /**
     * Applies isChecked to each unlocked sku of one shop, mirrors each into CartSelection, sets
     * the shop flag and redraws. A null or empty shop changes nothing, and a null sku stops the
     * walk before the shop flag is set.
     */
    final void setShopChecked(int shopIndex, boolean isChecked) {
        if(this.shopData != null) {
            CheckableShopData shopData = this.shopData.get(shopIndex);
            if(shopData != null && shopData.getList() != null && shopData.getList().size() > 0) {
                Iterator skuIterator = shopData.getList().iterator();

                while(skuIterator.hasNext()) {
                    CheckableSkuData sku = (CheckableSkuData)skuIterator.next();
                    if(sku == null) {
                        return;
                    }

                    sku.setChecked(isChecked && sku.getSkuData() != null && !((MGNCartListData.CartItem)sku.getSkuData()).isLock());
                    if(sku.isChecked()) {
                        CartSelection.getInstance().addSelected(sku.getSkuData().getStockId());
                    } else {
                        CartSelection.getInstance().removeSelected(sku.getSkuData().getStockId());
                    }
                }

                shopData.setChecked(isChecked);
                this.notifyDataSetChanged();
            }
        }

    }

    /**
     * Every redraw also reaches dataChangeListener, including the per-shop recomputes in
     * refreshShopChecked and setShopChecked.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(this.dataChangeListener != null) {
            this.dataChangeListener.onDataChanged();
        }

    }

    /**
     * Recomputes one shop's flag: false as soon as an unlocked sku is unchecked, true when every
     * unlocked sku is checked or all are locked; both cases redraw and return the flag. Null
     * shopData, a null or empty shop, or a null sku return false without touching the flag.
     */
    final boolean refreshShopChecked(int shopIndex) {
        if(this.shopData == null) {
            return false;
        } else {
            CheckableShopData shopData = this.shopData.get(shopIndex);
            if(shopData != null && shopData.getList() != null && shopData.getList().size() > 0) {
                Iterator skuIterator = shopData.getList().iterator();

                while(skuIterator.hasNext()) {
                    CheckableSkuData sku = (CheckableSkuData)skuIterator.next();
                    if(sku == null) {
                        return false;
                    }

                    boolean checked = sku.isChecked();
                    // Reads item data directly, so each sku in the list must carry a CartItem.
                    boolean locked = ((MGNCartListData.CartItem)sku.getSkuData()).isLock();
                    if(!checked && !locked) {
                        shopData.setChecked(false);
                        this.notifyDataSetChanged();
                        return false;
                    }
                }

                shopData.setChecked(true);
                this.notifyDataSetChanged();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sets and returns whether the shop has a sku with item data that is not locked. The flag is
     * cleared first, so an empty list, or a null sku met before any qualifying one, leaves it
     * false.
     */
    private boolean updateSelectableChild(CheckableShopData shopData) {
        if(this.shopData == null) {
            return false;
        } else if(shopData == null) {
            return false;
        } else {
            shopData.setHasSelectableChild(false);
            if(shopData.getList() != null && shopData.getList().size() > 0) {
                Iterator skuIterator = shopData.getList().iterator();

                CheckableSkuData sku;
                // Skips skus with no item data or that are locked and stops at the first that
                // qualifies.
                do {
                    if(!skuIterator.hasNext()) {
                        return false;
                    }

                    sku = (CheckableSkuData)skuIterator.next();
                    if(sku == null) {
                        return false;
                    }
                } while(sku.getSkuData() == null || ((MGNCartListData.CartItem)sku.getSkuData()).isLock());

                shopData.setHasSelectableChild(true);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Success triggers a full refresh through refreshListener. On failure the sku goes back to
     * oldNum, the number the server keeps, and the rows and totals are refreshed.
     */
    private void changeNumberRemote(final String skuId, final int num, final int oldNum) {
        // The quantity is sent with extraParams; the UI already shows num while the call runs.
        CartApi.getInstance().updateSkuNumber(skuId, num, this.extraParams, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData rst, Object obj) {
                if(MGCartAdapter.this.refreshListener != null) {
                    MGCartAdapter.this.refreshListener.onRefresh();
                }

            }

            @Override
            public void onFailure(int errCode, String msg) {
                // Only rows still showing num go back, so a later change made while this call was
                // pending is kept. Example: skuId s, num 3, oldNum 2: a row for s at 3 returns to
                // 2, while one already moved to 4 stays at 4.
                for(CheckableShopData shop : MGCartAdapter.this.shopData) {
                    for(CheckableSkuData sku : shop.getList()) {
                        if(skuId.equals(sku.getSkuData().getStockId()) && sku.getSkuData().number == num) {
                            sku.getSkuData().number = oldNum;
                        }
                    }
                }
                MGCartAdapter.this.notifyDataSetChanged();
                if(MGCartAdapter.this.refreshListener != null) {
                    MGCartAdapter.this.refreshListener.onRefresh();
                }
            }
        });
    }

    /**
     * Sets the quantity of the first sku whose stock id matches, refreshes, then saves quantity
     * and add time to local storage. Null shopData or an empty id does nothing; when no sku
     * matches, nothing is saved but the refresh still runs.
     */
    private void changeNumberLocal(String skuId, int num) {
        CheckableSkuData skuData = null;
        if(this.shopData == null || TextUtils.isEmpty(skuId)) {
            return;
        }

        boolean found = false;
        int shopCount = this.shopData.size();

        for(int i = 0; i < shopCount; ++i) {
            CheckableShopData shop = this.shopData.get(i);
            // Stops scanning shops once the inner loop has found the sku.
            if(found) {
                break;
            }

            if(shop != null && shop.getList() != null) {
                List skuList = shop.getList();
                int count = skuList.size();

                for(int j = 0; j < count; ++j) {
                    CheckableSkuData sku = (CheckableSkuData)skuList.get(j);
                    if(skuId.equals(sku.getSkuData().getStockId())) {
                        sku.getSkuData().number = num;
                        found = true;
                        skuData = sku;
                        break;
                    }
                }
            }
        }

        if(this.refreshListener != null) {
            this.refreshListener.onRefresh();
        }

        if(this.cartStorage != null && skuData != null) {
            this.cartStorage.updateItem(skuData.getSkuData().getStockId(), skuData.getSkuData().number, skuData.getAddTime());
        }

    }

    /**
     * Sends the removal of one sku unless it is already pending. A non-null reply drops the sku
     * from its shop and from CartSelection, removes a shop left empty, updates the view,
     * select-all and count listeners and shows a success toast. A null reply shows a failure
     * toast; a failed request only clears the pending mark.
     */
    private void removeSkuRemote(final String skuId, final CheckableShopData shop, final CheckableSkuData sku) {
        if(shop != null && sku != null && !this.pendingRemoveSkus.contains(sku)) {
            this.pendingRemoveSkus.add(sku);
            CartApi.getInstance().removeSku(skuId, this.extraParams, new ExtendableCallback<Boolean>() {
                @Override
                public void onSuccess(MGBaseData baseData, Boolean isSuccess) {
                    this.handleRemoveResult(baseData, isSuccess);
                }

                // Helper on the anonymous callback; it clears the pending mark first so a later
                // removal of the same sku can be sent.
                public void handleRemoveResult(MGBaseData baseData, Boolean rst) {
                    MGCartAdapter.this.pendingRemoveSkus.remove(sku);
                    if(rst != null) {
                        // A reply for a sku no longer in its shop changes nothing and shows no
                        // toast.
                        if(shop.getList().contains(sku)) {
                            shop.getList().remove(sku);
                            CartSelection.getInstance().removeSelected(sku.getSkuData().getStockId());
                            if(shop.getList().size() <= 0) {
                                MGCartAdapter.this.shopData.remove(shop);
                            } else {
                                MGCartAdapter.this.updateSelectableChild(shop);
                            }

                            MGCartAdapter.this.notifyDataSetChanged();
                            if(MGCartAdapter.this.selectAllListener != null) {
                                MGCartAdapter.this.selectAllListener.onSelectAllChanged(MGCartAdapter.this.isAllSelected());
                            }

                            if(MGCartAdapter.this.countListener != null) {
                                int totalCount = 0;

                                CheckableShopData item;
                                // Sums the remaining sku rows over all shops; the loop body only
                                // advances, and the sum is taken in the update clause.
                                for(Iterator shopIterator = MGCartAdapter.this.shopData.iterator(); shopIterator.hasNext(); totalCount += item.getList().size()) {
                                    item = (CheckableShopData)shopIterator.next();
                                }

                                MGCartAdapter.this.countListener.onCountChanged(totalCount);
                            }

                            PinkToast.makeText(MGCartAdapter.this.mContext, MGCartAdapter.this.mContext.getString(R.string.trade_remove_success), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        PinkToast.makeText(MGCartAdapter.this.mContext, MGCartAdapter.this.mContext.getString(R.string.trade_remove_fail), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(int errCode, String msg) {
                    MGCartAdapter.this.pendingRemoveSkus.remove(sku);
                }
            });
        }
    }

    /**
     * Removes one sku by position from the list and from local storage, and drops the shop once it
     * is empty. Example: a shop with a single sku at index 0 loses it, skuCount falls to 0 and the
     * shop goes too. A null shop entry counts as empty and is removed. CartSelection is not
     * changed here.
     */
    final void removeItem(int shopIndex, int skuIndex) {
        CheckableSkuData removedSku = null;
        CheckableShopData shopData = this.shopData.get(shopIndex);
        int skuCount = shopData == null?0:shopData.getList().size();
        if(skuCount > 0) {
            removedSku = shopData.getList().remove(skuIndex);
            --skuCount;
        }

        if(skuCount <= 0) {
            shopData = this.shopData.remove(shopIndex);
        } else {
            this.updateSelectableChild(shopData);
        }

        this.notifyDataSetChanged();
        PinkToast.makeText(this.mContext, this.mContext.getString(R.string.trade_remove_success), Toast.LENGTH_SHORT).show();
        if(this.selectAllListener != null) {
            this.selectAllListener.onSelectAllChanged(this.isAllSelected());
        }

        if(this.countListener != null) {
            this.countListener.onCountChanged(this.getTotalCount());
        }

        if(this.cartStorage != null && removedSku != null) {
            this.cartStorage.removeItem(removedSku.getSkuData().getStockId());
        }

    }

    /**
     * Counts sku rows over all shops, skipping null shops; each non-null shop must have a sku
     * list.
     */
    private int getTotalCount() {
        int totalCount = 0;

        for(CheckableShopData data : this.shopData) {
            if(data != null) {
                totalCount += data.getList().size();
            }
        }

        return totalCount;
    }

    /**
     * Builds new ShopItems holding only the checked, unlocked skus whose quantity does not exceed
     * stock, one per shop that has any, and leaves out shops without such skus. Returns null only
     * when shopData is null. Example: checked skus with number/stock 2/5 and 3/1 yield only the
     * first.
     */
    public ArrayList<MGNCartListData.ShopItem> getCheckedShopItems() {
        if(this.shopData == null) {
            return null;
        } else {
            ArrayList retList = new ArrayList();
            Iterator shopIterator = this.shopData.iterator();

            while(true) {
                while(true) {
                    while(shopIterator.hasNext()) {
                        CheckableShopData shopData = (CheckableShopData)shopIterator.next();
                        if(shopData != null) {
                            ArrayList checkedSkus = new ArrayList();
                            List<CheckableSkuData> skuList = shopData.getList();
                            boolean hasCheckedSku = false;
                            if(skuList != null) {
                                Iterator skuIterator = skuList.iterator();

                                while(skuIterator.hasNext()) {
                                    CheckableSkuData skuData = (CheckableSkuData)skuIterator.next();
                                    if(skuData == null || skuData.getSkuData() == null) {
                                        continue;
                                    }

                                    MGNCartListData.CartItem cartItem = (MGNCartListData.CartItem)skuData.getSkuData();
                                    if(skuData.isChecked() && !cartItem.isLock()) {
                                        // A quantity above stock drops the sku from the result
                                        // rather than capping it.
                                        if(cartItem.getNumber() > cartItem.getStock()) {
                                            continue;
                                        }

                                        hasCheckedSku = true;
                                        checkedSkus.add(cartItem);
                                    }
                                }
                            }

                            if(hasCheckedSku) {
                                MGNCartListData.ShopItem shopItem = new MGNCartListData.ShopItem();
                                shopItem.setShopId(shopData.getShopId());
                                shopItem.setShopName(shopData.getShopName());
                                shopItem.setUserId(shopData.getmUserId());
                                shopItem.setSkus(checkedSkus);
                                shopItem.setAbroadBshop(shopData.isAbroadBshop);
                                retList.add(shopItem);
                            }
                        }
                    }

                    return retList;
                }
            }
        }
    }

    /**
     * Wraps each non-null sku of the given shops as a checked CheckableSkuData and passes the
     * whole list to local storage's removeCheckedItems. A null or empty list does nothing.
     */
    public void selectItems(List<MGNCartListData.ShopItem> items) {
        if(items != null && items.size() != 0) {
            List checkedList = new ArrayList();
            int shopCount = items.size();

            for(int shopIndex = 0; shopIndex < shopCount; ++shopIndex) {
                MGNCartListData.ShopItem shopItem = items.get(shopIndex);
                if(shopItem != null) {
                    List skuList = shopItem.getSkus();
                    // Each non-null shop item must have a non-null sku list.
                    int skuCount = skuList.size();
                    int checkedCount = 0;

                    for(int skuIndex = 0; skuIndex < skuCount; ++skuIndex) {
                        MGNCartListData.CartItem skuItem = (MGNCartListData.CartItem)skuList.get(skuIndex);
                        if(skuItem != null) {
                            CheckableSkuData checkableSkuData = new CheckableSkuData();
                            checkableSkuData.setChecked(true);
                            checkableSkuData.setShopId(shopItem.getShopId());
                            checkableSkuData.setSkuData(skuItem);
                            checkableSkuData.setAddTime(skuItem.lastUpdateTime);
                            checkedList.add(checkableSkuData);
                            ++checkedCount;
                        }
                    }

                    if(checkedCount == skuCount) {
                        CheckableShopData checkableShopData = new CheckableShopData();
                        checkableShopData.setChecked(true);
                        checkableShopData.setShopId(shopItem.getShopId());
                        checkableShopData.setShopName(shopItem.getShopName());
                        checkableShopData.setHasSelectableChild(true);
                        checkableShopData.setList(checkedList);
                    }
                }
            }

            if(this.cartStorage != null) {
                this.cartStorage.removeCheckedItems(checkedList);
            }

        }
    }

    /**
     * Sums over checked skus with item data: count is rows, totalPrice is quantity times now price
     * and savings is quantity times the gap between original and now price. Prices come in
     * hundredths and are divided by 100. Example: now 1990, original 2990, number 2 give a
     * totalPrice of about 39.8 and savings of 20.0.
     */
    public MGCartAdapter.PriceSummary getPriceSummary() {
        MGCartAdapter.PriceSummary priceSummary = new MGCartAdapter.PriceSummary();
        if(this.shopData != null) {
            float saveMoney = 0.0F;
            float totalPrice = 0.0F;
            int validCount = 0;

            for(CheckableShopData shopData : this.shopData) {
                List<CheckableSkuData> list = shopData.getList();
                if(list != null) {
                    for(CheckableSkuData checkableSkuData : list) {
                        if(checkableSkuData != null && checkableSkuData.getSkuData() != null && checkableSkuData.isChecked()) {
                            ++validCount;
                            float nowPrice = ((MGNCartListData.CartItem)checkableSkuData.getSkuData()).getNowPrice() / 100.0F;
                            float originalPrice = ((MGNCartListData.CartItem)checkableSkuData.getSkuData()).getOriginalPrice() / 100.0F;
                            int number = checkableSkuData.getSkuData().number;
                            totalPrice += number * nowPrice;
                            saveMoney += number * (originalPrice - nowPrice);
                        }
                    }
                }
            }

            priceSummary.totalPrice = totalPrice;
            priceSummary.savings = saveMoney;
            priceSummary.count = validCount;
        }

        return priceSummary;
    }

    /**
     * Copies shop and sku check flags and sku quantities into backupShopData, by position,
     * replacing any earlier snapshot. Each copied sku gets a new CartItem holding only the number,
     * so later edits to the live items do not reach the snapshot.
     */
    final void backupChecked() {
        if(this.shopData != null) {
            this.backupShopData = new ArrayList();

            for(int shopIndex = 0; shopIndex < this.shopData.size(); ++shopIndex) {
                CheckableShopData shop = new CheckableShopData();
                shop.mChecked = this.shopData.get(shopIndex).mChecked;
                ArrayList skuList = new ArrayList();

                for(int skuIndex = 0; skuIndex < this.shopData.get(shopIndex).getList().size(); ++skuIndex) {
                    CheckableSkuData sku = new CheckableSkuData();
                    sku.mChecked = this.shopData.get(shopIndex).getList().get(skuIndex).mChecked;
                    MGNCartListData.CartItem cartItem = new MGNCartListData.CartItem();
                    cartItem.number = this.shopData.get(shopIndex).getList().get(skuIndex).getSkuData().number;
                    sku.setSkuData(cartItem);
                    skuList.add(sku);
                }

                shop.setList(skuList);
                this.backupShopData.add(shop);
            }
        }

    }

    /**
     * Writes the snapshot back by position while shop counts match, then tells select-all and sku
     * listeners if any check changed and the refresh listener if any quantity changed, and always
     * redraws. Each live shop must have no more skus than its copy in the snapshot.
     */
    private void restoreChecked() {
        if(this.backupShopData != null && this.shopData != null && this.backupShopData.size() == this.shopData.size()) {
            boolean changeCheck = false;
            boolean changeNumber = false;

            for(int shopIndex = 0; shopIndex < this.shopData.size(); ++shopIndex) {
                this.shopData.get(shopIndex).mChecked = this.backupShopData.get(shopIndex).mChecked;

                for(int skuIndex = 0; skuIndex < this.shopData.get(shopIndex).getList().size(); ++skuIndex) {
                    if(this.shopData.get(shopIndex).getList().get(skuIndex).mChecked != this.backupShopData.get(shopIndex).getList().get(skuIndex).mChecked) {
                        changeCheck = true;
                    }

                    this.shopData.get(shopIndex).getList().get(skuIndex).mChecked = this.backupShopData.get(shopIndex).getList().get(skuIndex).mChecked;
                    if(this.shopData.get(shopIndex).getList().get(skuIndex).getSkuData().number != this.backupShopData.get(shopIndex).getList().get(skuIndex).getSkuData().number) {
                        changeNumber = true;
                    }

                    this.shopData.get(shopIndex).getList().get(skuIndex).getSkuData().number = this.backupShopData.get(shopIndex).getList().get(skuIndex).getSkuData().number;
                }
            }

            if(changeCheck && this.selectAllListener != null) {
                this.selectAllListener.onSelectAllChanged(this.isAllSelected());
            }

            if(changeCheck && this.skuChangeListener != null) {
                this.skuChangeListener.onSkuChanged();
            }

            if(changeNumber && this.refreshListener != null) {
                this.refreshListener.onRefresh();
            }

            this.notifyDataSetChanged();
        }

    }

    /**
     * After this, UI edits are reverted or ignored until onOperationDone or unlockActions.
     */
    public void lockActions() {
        this.editLocked = true;
    }

    /**
     * Ends the lock and keeps the new state. For code 3 the pending quantity is sent now with num
     * - 1 as the fallback; other codes only clear the lock.
     */
    public void onOperationDone(int opType, String skuId, int num) {
        this.editLocked = false;
        if(opType == 3) {
            this.changeNumberRemote(skuId, num, num - 1);
        }

    }

    /**
     * Clears the lock and rolls shopData back to the last snapshot.
     */
    public void unlockActions() {
        this.editLocked = false;
        this.restoreChecked();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnSelectAllListener(OnSelectAllListener listener) {
        this.selectAllListener = listener;
    }

    public void setOnCountChangedListener(OnCountChangedListener listener) {
        this.countListener = listener;
    }

    public void setOnSkuChangedListener(OnSkuChangedListener listener) {
        this.skuChangeListener = listener;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.dataChangeListener = listener;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * count is the number of sku rows left across all shops.
     */
    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }

    /**
     * allSelected follows isAllSelected, except the false sent while buildShopData rebuilds.
     */
    public interface OnSelectAllListener {
        void onSelectAllChanged(boolean allSelected);
    }

    public interface OnSkuChangedListener {
        void onSkuChanged();
    }

    /**
     * opType is one of the OperationType codes; skuId and number are null and 0 for select-all and
     * shop checks.
     */
    public interface OnOperationListener {
        void onOperation(int opType, String skuId, int number);
    }

    /**
     * Codes sent to OnOperationListener; the adapter passes the literal values 0 to 3 that equal
     * these constants.
     */
    public static class OperationType {
        public static final int OP_SELECT_ALL = 0;
        public static final int OP_SHOP_CHECK = 1;
        public static final int OP_SKU_CHECK = 2;
        public static final int OP_NUM_CHANGE = 3;

        public OperationType() {
        }
    }

    /**
     * Caches the views of a shop row on its tag so a recycled row skips findViewById.
     */
    private static class GroupViewHolder {
        CheckBox checkBox;
        LinearLayout promotionLayout;
        TextView promotionTag1;
        TextView promotionTag2;
        TextView promotionTag3;
        TextView shopNameView;
        TextView unusedTextView;
        LinearLayout tagContainer;
        View container;
        View bottomDivider;
        TextView promotionMoreView;

        private GroupViewHolder() {
        }
    }

    /**
     * Caches the views of a sku row on its tag so a recycled row skips findViewById.
     */
    private static class ChildViewHolder {
        CheckBox checkBox;
        CartSkuInfoView skuInfoView;
        View bottomDivider;
        View divider;

        private ChildViewHolder() {
        }
    }

    /**
     * Result of getPriceSummary: amounts in whole currency units after dividing by 100 and count
     * in sku rows; all zero when shopData is null.
     */
    public static class PriceSummary {
        public float totalPrice = 0.0F;
        public float savings = 0.0F;
        public int count = 0;

        public PriceSummary() {
        }
    }

    /**
     * Opens the sku's url through MG2Uri after recording an event with that url.
     */
    class CartUrlOnClickListener extends CartSkuInfoView.UrlClickListener {
        /**
         * With no url given, the listener holds an empty string.
         */
        public CartUrlOnClickListener() {
            this.mUrl = "";
        }

        public CartUrlOnClickListener(String url) {
            this.mUrl = url;
        }

        @Override
        public void onClick(View view) {
            MGVegetaGlass.instance().event("0x0a000004", "url", this.mUrl);
            view.setClickable(false);
            MG2Uri.toUriAct(MGCartAdapter.this.mContext, this.mUrl);
            view.setClickable(true);
        }
    }
}

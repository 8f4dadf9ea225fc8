/*
 * Shows a cart as a two-level expandable RecyclerView: shops as group headers and their SKUs as
 * child rows, each row with its own check box. A shop's checked state is derived from its
 * children. Clicking a shop sets all of its unlocked children, and clicking a child re-derives its
 * shop. Each change is written to CartSelectedItemManager by stock id and reported through the
 * selection listener with whether every unlocked SKU is checked. Quantity changes and deletes go
 * through CartApi when the user is logged in and only edit the in-memory list otherwise. A swipe
 * stores its group, child, position and SKU in fields that the confirmation dialog reads later,
 * and calculateSum and getSelectedData read the checked rows for totals and checkout.
 */
package com.brivazo.gotrade.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.data.Image;
import com.brivazo.base.data.MGCartListData;
import com.brivazo.expandablerecyclerview.ExpandableListAdapter;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.cart.data.GoCartItemData;
import com.brivazo.gotrade.cart.data.GoCheckableShopData;
import com.brivazo.gotrade.cart.data.GoCheckableSkuData;
import com.brivazo.gotrade.cart.data.GoSkuData;
import com.brivazo.gotrade.cart.shoppro.CartShopProAct;
import com.brivazo.gotrade.cart.view.CartSkuInfoView;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGCartChangeData;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当checkbox变化时，计算是否有可以join group的组，也就是按组选择
 * Sku表示最底层，即Item，Group = StoreID， Child = Goods List
 */
public class MGCartAdapter extends ExpandableListAdapter<MGCartAdapter.ShopViewHolder, MGCartAdapter.SkuViewHolder> {
    private static final boolean D = false;
    public static final boolean DEFAULT_SELECTION = false;

    private Context mContext;
    private List<GoCheckableShopData> mGroupList;
    /**
     * SKUs whose server delete request is still in flight. deleteChild sends no second request for
     * a SKU already listed here, and both of its callbacks remove the SKU again.
     */
    private List<GoCheckableSkuData> mDeletingList;
    private OnSelectionChangeListener mSelectListener;
    private OnNumberChangeListener mNumberListener;
    private OnDeleteFinishListener mDeleteListener;
    private OnNotifiedDataSetChangedListener mNotifiedDataSetChangedListener;
    private MGDialog mAlertDialog;
    private OnItemCheckBoxChangedListener mItemCheckBoxChangedListener;

    /**
     * Sent with every CartApi quantity and delete call. setExtraParams ignores null, so this map
     * is never null.
     */
    private Map<String, String> mExtraParams = new HashMap<>();

    /**
     * Starts with empty lists, so every count is zero until one of the setNewData methods runs.
     */
    public MGCartAdapter(Context context){
        mPosition = -1; // -1 means no swiped item is pending
        mContext = context;
        mGroupList = new ArrayList<GoCheckableShopData>();
        mDeletingList = new ArrayList<GoCheckableSkuData>();
    }

    @Override
    public int getGroupCount() {
        // initData calls the selection listener while this list is null, so a count requested at
        // that moment comes back as zero.
        return mGroupList == null?  0 : mGroupList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Returns zero for a null shop or a null child list. A groupPosition outside the list
        // still throws from List.get.
        int size = 0;
        if(mGroupList != null && mGroupList.get(groupPosition) != null){
            GoCheckableShopData groupData = mGroupList.get(groupPosition);
            @SuppressWarnings("unchecked")
            List<GoCheckableSkuData> childList = groupData.getGoList();
            if(childList != null)
                size =  childList.size();
        }

        return size;
    }

    @Override
    public ShopViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewTypes) {
        // With a null root, the layout's own layout_ attributes are not applied to the inflated
        // view.
        View view = View.inflate(parent.getContext(), R.layout.gotrade_cart_shop_item, null);
        return new ShopViewHolder(view);
    }

    @Override
    public SkuViewHolder onCreateChildViewHolder(ViewGroup parent,
            int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.gotrade_cart_sku_item, null);
        return new SkuViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(ShopViewHolder holder,
            int groupPosition) {
        final GoCheckableShopData groupData = mGroupList.get(groupPosition);
        if(groupData != null){
            // The shop name is shown with " >" appended after it.
            holder.shopName.setText(groupData.getShopName() + " >");
			final List<Image> shopMarketTypes = groupData.getShopMarketTypes();
			// Holders are recycled, so the labels from an earlier bind are cleared first. Without
			// this, labels would pile up every time the holder is rebound.
			holder.shoplabelContainer.removeAllViews();
			if (shopMarketTypes != null) {
                for (int j = 0; j < shopMarketTypes.size(); j++) {
                    final Image shopMarketType = shopMarketTypes.get(j);

                    WebImageView imageView = new WebImageView(mContext);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(4, 0, 0, 0);
                    imageView.setLayoutParams(lp);

                    // Each label is sized at half of its stated width and height, passed through
                    // dip2px. For example, w 60 becomes dip2px(30).
                    int w = ScreenTools.instance(mContext).dip2px(shopMarketType.w / 2);
                    int h = ScreenTools.instance(mContext).dip2px(shopMarketType.h / 2);

                    imageView.setResizeImageUrl(shopMarketType.getImg(), w, h);

                    holder.shoplabelContainer.addView(imageView);
                }
            }
			holder.frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MG2Uri.toUriAct(mContext, groupData.mShopUrl);
				}
			});
            // The shop box is disabled when every SKU in the shop is locked. The flag is set by
            // initData or hasSelectableChild.
            boolean available = groupData.isHasSelectableChild();
            holder.checkBox.setEnabled(available);
            holder.checkBox.setChecked(groupData.isChecked());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
					MGVegetaGlass.instance().event("0x0a000002", "params", "cell");
                    // checkAllChildrenSelected returns true only when every child is checked, and
                    // it also writes the shop flag and redraws. The result is inverted: a fully
                    // checked shop is cleared, and any other shop gets all its unlocked children
                    // checked. For example, with 2 of 3 children checked, s is false and all
                    // unlocked children are then set.
                    boolean s = checkAllChildrenSelected(groupData);
                    setAllChildrenSelected(groupData, !s);
                    if(mSelectListener != null)
                        mSelectListener.onSelectionChanged(isSelectAllUnlock());
                    if (mItemCheckBoxChangedListener != null) {
                        mItemCheckBoxChangedListener.onItemCheckBoxChanged();
                    }
                }
            });

            MGCartListData.MGCartItemData.ListPromotion listProPromotion = groupData.getListPromotion();
            // Tv3 is hidden here and Tv2 is hidden below on every bind, because a recycled holder
            // may still show the previous shop's texts. Each is made visible again only when the
            // list is long enough.
            holder.mShopProTv3.setVisibility(View.GONE);
            if (listProPromotion == null) {
                holder.shopPrivilegeLy.setVisibility(View.GONE);
                holder.shopProGetBtn.setVisibility(View.GONE);
            } else {
                holder.shopPrivilegeLy.setVisibility(View.VISIBLE);
                holder.shopProGetBtn.setVisibility(View.VISIBLE);
                holder.shopProGetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartShopProAct.show(mContext, groupData.getShopId(), groupData.getShopName());
                    }
                });
                List<String> list = listProPromotion.getList();

                // At most three promotion strings are shown. For example, a list of two fills Tv1
                // and Tv2 and leaves Tv3 hidden, and any fourth or later entry is not displayed.
                if (list.size() == 0) {
                    holder.shopPrivilegeLy.setVisibility(View.GONE);
                    holder.shopProGetBtn.setVisibility(View.GONE);
                } else if (list.size() >= 1) {
                    String proStr1 = list.get(0);

                    holder.mShopProTv1.setText(proStr1);
                    holder.mShopProTv2.setVisibility(View.GONE);
                    if (list.size() >= 2) {
                        String proStr2 = list.get(1);
                        holder.mShopProTv2.setVisibility(View.VISIBLE);
                        holder.mShopProTv2.setText(proStr2);
                        if (list.size() >= 3) {
                            holder.mShopProTv3.setVisibility(View.VISIBLE);
                            String proStr3 = list.get(2);
                            holder.mShopProTv3.setText(proStr3);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBindChildViewHolder(SkuViewHolder holder, int groupPosition,
            int childPosition) {
        final GoCheckableShopData shopData = (GoCheckableShopData) getGroup(groupPosition);
        final GoCheckableSkuData childData = (GoCheckableSkuData) getChild(groupPosition, childPosition);
        // A child index past the shop's list yields null from getChild, and then nothing is bound.
        final GoSkuData skuItemData = childData == null ? null : childData.getGoSkuData();
        if(skuItemData != null){
			boolean isLock = skuItemData.lock;
			// A locked SKU is shown unchecked whatever its stored state. Its box is disabled, so
			// no click handler is attached.
			if(isLock){
				holder.checkBox.setEnabled(false);
				holder.checkBox.setChecked(false);
			}else{
                holder.checkBox.setEnabled(true);
				holder.checkBox.setChecked(childData.isChecked());
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MGVegetaGlass.instance().event("0x0a000002", "params", "cell");
						// Toggles the row, keeps CartSelectedItemManager in step by stock id, then
						// re-derives the shop flag. That call also triggers a full redraw.
						boolean oldState = childData.isChecked();
						childData.setChecked(!oldState);
						if(!oldState)
							CartSelectedItemManager.ins().addStockId(childData.getGoSkuData().getStockId());
						else
							CartSelectedItemManager.ins().deleteStockId(childData.getGoSkuData().getStockId());
						checkAllChildrenSelected(shopData);
						if (mSelectListener != null)
							mSelectListener.onSelectionChanged(isSelectAllUnlock());
						if (mItemCheckBoxChangedListener != null) {
							mItemCheckBoxChangedListener.onItemCheckBoxChanged();
						}
					}
				});
			}


            holder.infoView.setSkuData(skuItemData);


            // When a ptp value is present it is appended with '&'. For example, ptp "a" adds
            // "&ptp_from=a" to the client URL.
            String uri = skuItemData.getClientUrl();
            if (!TextUtils.isEmpty(skuItemData.getPtp())) {
                uri += "&ptp_from=" + skuItemData.getPtp();
            }

            CartSkuInfoView.UrlOnClickListener urlClickListener = new CartUrlOnClickListener(uri);
            holder.infoView.setOnFrameClickListener(urlClickListener);
			holder.infoView.setOnNumIncrementListener(new CartSkuInfoView.OnNumIncrementListener() {
				@Override
				public void onNumIncrement(String stockId, int num) {
					MGVegetaGlass.instance().event("0x0a000005");
					if (MGUserManager.getInstance(mContext).isLogin())
						changeChildNum(stockId, num, num - 1);
					else changeChildNumLocal(stockId, num);
				}
			});
			holder.infoView.setOnNumDecrementListener(new CartSkuInfoView.OnNumDecrementListener() {
				@Override
				public void onNumDecrement(String stockId, int num) {
					MGVegetaGlass.instance().event("0x0a000005");
					if (MGUserManager.getInstance(mContext).isLogin())
						changeChildNum(stockId, num, num + 1);
					else changeChildNumLocal(stockId, num);
				}
			});
		}
    }

    @Override
    public void onChildSwiped(int group, int child, int position) {
        GoCheckableShopData groupData = mGroupList.get(group);
        GoCheckableSkuData childData = groupData.getGoList().get(child);
        String stockId = childData.getGoSkuData().getStockId();
        MGVegetaGlass.instance().event("0x0a000003", "stockId", stockId);
        mGroup = group;
        mChild = child;
        mPosition = position;
        mSwipedChild = childData;
        getDialogExist().show();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(ShopViewHolder groupViewHolder,
            int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    @Override
    public boolean onHookGroupExpand(int groupPosition, boolean fromUser) {
        return false;
    }

    @Override
    public boolean onHookGroupCollapse(int groupPosition, boolean fromUser) {
        return false;
    }

    /**
     * Unlike getChild, an out-of-range group index throws here instead of returning null.
     */
    public Object getGroup(int groupPosition){
        return mGroupList != null ? mGroupList.get(groupPosition) : null;
    }

    public Object getChild(int groupPosition, int childPosition){
        Object o = null;
        if(mGroupList != null && mGroupList.get(groupPosition) != null){
            GoCheckableShopData groupData = mGroupList.get(groupPosition);
            List<GoCheckableSkuData> childList = groupData.getGoList();
            if(childList != null && childList.size() > childPosition)
                o = childList.get(childPosition);
        }

        return o;
    }

    /**
     * Rebuilds every shop from item data, restoring checks through CartSelectedItemManager. A null
     * argument leaves the current list untouched. Null items and null SKUs are skipped, so adapter
     * indexes can differ from the input's.
     */
    private void initData(List<GoCartItemData> cartItemDataList) {
        // group data

        if(cartItemDataList!=null){
            // The old list is the same object getData may have handed out, so clearing it also
            // empties any caller's reference.
            if(mGroupList!=null) mGroupList.clear(); //prevent large memory allocation
            mGroupList = null;

            if(mSelectListener != null)
                mSelectListener.onSelectionChanged(false);
            mGroupList = new ArrayList<GoCheckableShopData>();

            GoCheckableShopData gd;
            GoCartItemData item;
            GoCheckableSkuData cd;
            List<GoCheckableSkuData> childList;
            GoSkuData sku;
            int childCount;
            CartSelectedItemManager selectedItemManager = CartSelectedItemManager.ins();
            for (int i = 0, groupCount = cartItemDataList.size(); i < groupCount; i++) {
                item = cartItemDataList.get(i);
                if(item == null)
                    continue;

                boolean isAllSkuUnSelected = true;
                gd = new GoCheckableShopData();
                gd.setShopId(item.getShopId());
                gd.setShopName(item.getShopName());
                gd.setDiscountInfo(item.getShopDiscount());
                gd.mShopUrl = item.shopUrl;
                gd.setShopMarketTypes(item.getShopMarketTypes());
                gd.setmUserId(item.getUserId());
                gd.setPromotion(item.getPromotion());
                gd.setListPromotion(item.getListPromotion());
                childList = new ArrayList<GoCheckableSkuData>();
                List<GoSkuData> skuList = item.getGoSkus();
                childCount = skuList == null ? 0 : skuList.size();
                boolean hasSelectableChild = false;
                boolean hasUnSelectableChild = false;
                for (int j =0; j< childCount; j++) {
                    sku = skuList.get(j);
                    if(sku != null){
                        if(!sku.lock)
                            hasSelectableChild = true;
                        else
                            hasUnSelectableChild = true;

                        cd = new GoCheckableSkuData();
                        // Selection is restored from CartSelectedItemManager by stock id, so
                        // checked state survives a reload. Locked SKUs are always restored
                        // unchecked.
                        if(!sku.lock && selectedItemManager.isStockIdSelected(sku.getStockId())){
                            cd.setChecked(true);
                            isAllSkuUnSelected = false;
                        }else{
                            cd.setChecked(false);
                        }
                        cd.setShopId(item.getShopId());
                        cd.setGoSkuData(sku);
                        childList.add(cd);
                    }
                }
                // A shop is checked only if at least one SKU was restored as checked and it has no
                // locked SKU. For example, a shop with one checked unlocked SKU and one locked SKU
                // stays unchecked.
                if(isAllSkuUnSelected==true || hasUnSelectableChild == true) //从本地存储数据初始化
                    gd.setChecked(false);
                else
                    gd.setChecked(true);
                // Controls whether the shop's check box is enabled in onBindGroupViewHolder.
                gd.setHasSelectableChild(hasSelectableChild);
                gd.setGoList(childList);
                mGroupList.add(gd);
            }
        }

    }

    public void setNewData(List<GoCartItemData> cartItemDataList){
        initData(cartItemDataList);
        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's list object as the adapter's data and re-derives each shop's checked and
     * selectable flags from its children. Each checkAllChildrenSelected call redraws, so a list of
     * n shops leads to n + 1 full refreshes.
     */
    public void setNewData(List<GoCheckableShopData> shopDataList, int diff){
        if(shopDataList != null){
            mGroupList = shopDataList;
            int size = mGroupList.size();
            for(int i = 0; i < size; i ++){
                checkAllChildrenSelected(i); //更新全选checkbox状态
                hasSelectableChild(mGroupList.get(i));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so changes made by the caller change what the adapter shows.
     */
    public List<GoCheckableShopData> getData(){
        return mGroupList;
    }
    
	/**
	 * With true, every unlocked SKU is checked; with false, all are cleared; locked SKUs always
	 * end unchecked. A shop is checked only when selected is true and all its children were
	 * checked, so a shop with a locked SKU stays unchecked. Reaching a shop with no children or a
	 * null child returns at once, with no redraw or listener call, leaving the earlier shops
	 * changed.
	 */
	public void setSelectAll(boolean selected){
		if(mGroupList != null && mGroupList.size() > 0){
			for(GoCheckableShopData groupData : mGroupList){
				boolean res = true;
				if(groupData == null || groupData.getGoList() == null || groupData.getGoList().size() <= 0)
					return;
				
				boolean temp;
				List<GoCheckableSkuData> childList = groupData.getGoList();
				for(GoCheckableSkuData childData : childList){
					if(childData == null)
						return;
					temp = selected && childData.getGoSkuData() != null && !childData.getGoSkuData().lock;
					res = res && temp;
					childData.setChecked(temp);
					if(temp)
						CartSelectedItemManager.ins().addStockId(childData.getGoSkuData().getStockId());
					else
						CartSelectedItemManager.ins().deleteStockId(childData.getGoSkuData().getStockId());
				}
				groupData.setChecked(selected && res);
			}
			notifyDataSetChanged();
			if(mSelectListener != null)
				mSelectListener.onSelectionChanged(isSelectAllUnlock());
		}
		
	}
	
	/**
	 * True only when every unlocked SKU in every shop is checked and at least one unlocked SKU
	 * exists. An empty list, a shop without children, or a null child or SKU gives false, and so
	 * does a cart where every SKU is locked.
	 */
	public boolean isSelectAllUnlock(){
		if(mGroupList != null &&  mGroupList.size() > 0){
			boolean res = true;
			boolean hasSelectable = false;
			for(GoCheckableShopData groupData : mGroupList){
				if(groupData == null || groupData.getGoList() == null || groupData.getGoList().size() <= 0)
					return false;
				
				List<GoCheckableSkuData> childList = groupData.getGoList();
				for(GoCheckableSkuData childData : childList){
					if(childData == null || childData.getGoSkuData() == null)
						return false;
					
					// only unlocked items have to be checked
					if(!childData.getGoSkuData().lock){
						hasSelectable = true;
						res = res && childData.isChecked();
				 									
						// result is false
						if(!res)
							return false;
					}
				}
			}
			return hasSelectable;
		}else{
			return false;
		}
		
	}
	
	private void setAllChildrenSelected(int group, boolean selected){
		if(mGroupList != null){
			GoCheckableShopData groupData = mGroupList.get(group);
			setAllChildrenSelected(groupData, selected);
		}
	}
	
	/**
	 * Writes each child and its stock id to the selection store, then sets the shop flag and
	 * redraws. A null child stops the loop before the shop flag is set and before any redraw.
	 */
	private void setAllChildrenSelected(GoCheckableShopData groupData, boolean selected){
		if(groupData != null && groupData.getGoList() != null && groupData.getGoList().size() > 0){
			boolean res = true;
			boolean temp;
			List<GoCheckableSkuData> childList = groupData.getGoList();
			for(GoCheckableSkuData childData : childList){
				if(childData == null)
					return;
				temp = selected && childData.getGoSkuData() != null && !childData.getGoSkuData().lock;
				childData.setChecked(temp);
				res = res && temp;
				if(childData.isChecked())
					CartSelectedItemManager.ins().addStockId(childData.getGoSkuData().getStockId());
				else
					CartSelectedItemManager.ins().deleteStockId(childData.getGoSkuData().getStockId());
			}
			groupData.setChecked(selected && res);
			notifyDataSetChanged();
		}
	}

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(mNotifiedDataSetChangedListener != null)
            mNotifiedDataSetChangedListener.onNotifiedDataSetChanged();
    }

    private boolean checkAllChildrenSelected(int group){
        if(mGroupList == null)
            return false;
        GoCheckableShopData groupData = mGroupList.get(group);

        return checkAllChildrenSelected(groupData);
    }

    /**
     * Locked children count as well, so a shop holding any unchecked locked SKU reports false. The
     * shop flag is written and a redraw happens for both outcomes. An empty list or a null child
     * returns false without touching the shop flag.
     */
    private boolean checkAllChildrenSelected(GoCheckableShopData groupData){
        boolean result = false;
        boolean temp;
        if(groupData != null && groupData.getGoList() != null && groupData.getGoList().size() > 0){
            List<GoCheckableSkuData> childList = groupData.getGoList();
            for(GoCheckableSkuData childData : childList){
                if(childData == null)
                    return result;
                temp = childData.isChecked();
                if(!temp){
                    groupData.setChecked(false);

                    notifyDataSetChanged();
                    return result;
                }
            }

            // group data checked set true
            groupData.setChecked(true);

            notifyDataSetChanged();

            result = true;
        }
        return result;
    }

    /**
     * Resets the flag, then sets it back to true at the first unlocked child. A null child ends
     * the scan with the flag still false.
     */
    private boolean hasSelectableChild(GoCheckableShopData groupData){
        boolean result = false;
        if(mGroupList != null && groupData != null){
            groupData.setHasSelectableChild(false);
            if(groupData.getGoList() != null && groupData.getGoList().size() > 0){
                List<GoCheckableSkuData> childList = groupData.getGoList();
                for(GoCheckableSkuData childData : childList){
                    if(childData == null)
                        return result;
                    if(childData.getGoSkuData() != null && !childData.getGoSkuData().lock){
                        groupData.setHasSelectableChild(true);
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * On success only the listener is told. On failure the SKU goes back to oldNum, the number the
     * server keeps, and the rows are redrawn.
     */
    private void changeChildNum(final String stockId, int num, final int oldNum){
        CartApi.ins().updateItemNumberInCart(stockId, num, mExtraParams, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData rawData, Object data) {
                if (mNumberListener != null)
                    mNumberListener.onNumberChanged();
            }

            @Override
            public void onFailure(int code,String message) {
                // The local rollback only informs the number listener, so the rows are redrawn
                // here to show the restored count.
                changeChildNumLocal(stockId, oldNum);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the count on the first SKU whose stock id matches, searching shop by shop; breakFlag
     * ends the outer loop once it is found. The number listener is told even when nothing matches,
     * but a null or empty stock id does nothing at all.
     */
    private void changeChildNumLocal(String stockId, int num){
        boolean breakFlag = false;
        if (mGroupList != null && !TextUtils.isEmpty(stockId)) {
            for (int i = 0, groupCount = mGroupList.size(); i < groupCount; i++) {
                GoCheckableShopData goCheckableShopData = mGroupList.get(i);
                if (breakFlag)
                    break;
                if (goCheckableShopData != null && goCheckableShopData.getGoList() != null) {
                    List<GoCheckableSkuData> goList = goCheckableShopData.getGoList();
                    int sz = goList.size();
                    for (int j = 0; j < sz; j++){
                        GoCheckableSkuData tmp = goList.get(j);
                        if (stockId.equals(tmp.getGoSkuData().getStockId())) {
                            breakFlag = true;
                            GoCheckableSkuData skuData = tmp;
                            skuData.getGoSkuData().number = num;
                            break;
                        }
                    }
                }
            }

            if (mNumberListener != null)
                mNumberListener.onNumberChanged();
        }
    }

    /**
     * Copies the swipe fields into finals at call time, because the OK handler sets mPosition to
     * -1 right after this call and a later swipe can overwrite the indexes before the response
     * arrives.
     */
    private void deleteChild(final String stockId, final GoCheckableShopData groupData, final GoCheckableSkuData childData){

        if(groupData != null && childData != null && !mDeletingList.contains(childData)) {
            mDeletingList.add(childData);
            final int group = mGroup;
            final int child = mChild;
            final int position = mPosition;
            CartApi.ins().deleteFromCart(stockId, mExtraParams, new ExtendableCallback<MGCartChangeData.Result>() {
                @Override
                public void onSuccess(MGBaseData rawData, MGCartChangeData.Result result) {
                    mDeletingList.remove(childData);
                    // A null result counts as a failed delete: a failure toast is shown and the
                    // row is redrawn.
                    if (result != null) {
						// If the SKU has already left its shop, for example because the list was
						// replaced meanwhile, only the row is redrawn.
						if(groupData.getGoList().contains(childData)){
							groupData.getGoList().remove(childData);
							CartSelectedItemManager.ins().deleteStockId(childData.getGoSkuData().getStockId());
							int count = groupData.getGoList().size();
							// A shop left with no SKUs is removed; otherwise its selectable flag
							// is recomputed without the deleted SKU.
							if(count <= 0)
								mGroupList.remove(groupData);
							else
								hasSelectableChild(groupData);
							notifyRemoved(group, child, position);
							mDeletingList.remove(childData);
							if (mSelectListener != null)
								mSelectListener.onSelectionChanged(isSelectAllUnlock());
							if (mDeleteListener != null)
								mDeleteListener.onDeleteFinished(getGroupCount());
							PinkToast.makeText(mContext, mContext.getString(R.string.mgtrade_shopping_cart_delete_success), Toast.LENGTH_SHORT).show();
						}else{
							notifyItemChanged(group, child, position);
						}
                    } else {
                        PinkToast.makeText(mContext, mContext.getString(R.string.mgtrade_shopping_cart_delete_fail), Toast.LENGTH_SHORT).show();
						notifyItemChanged(group, child, position);
                    }
                }
                @Override
                public void onFailure(int code,String message) {
                    mDeletingList.remove(childData);
                    // Redrawing the row brings the swiped item back into view.
                    notifyItemChanged(group, child, position);
                }
            });
        }
    }

    /**
     * Removes the SKU by index with no server call, dropping the shop when it becomes empty. The
     * listener gets the total SKU count from countSkuNumber.
     */
    private void deleteChildLocal(int group, int child){
        GoCheckableShopData groupData = mGroupList.get(group);
        int count = groupData == null ? 0 : groupData.getGoList().size();
        if(count > 0){
            groupData.getGoList().remove(child);

            count --;
        }

        if(count <= 0)
            mGroupList.remove(group);
        else
            hasSelectableChild(groupData);

        notifyItemRemoved(mGroup, mChild, mPosition);
        PinkToast.makeText(mContext, mContext.getString(R.string.mgtrade_shopping_cart_delete_success), Toast.LENGTH_SHORT).show();
        if (mSelectListener != null){
            mSelectListener.onSelectionChanged(isSelectAllUnlock());
        }
        if (mDeleteListener != null){
            mDeleteListener.onDeleteFinished(countSkuNumber());
        }
    }

    /**
     * Counts every SKU row in every shop, locked and unchecked rows included.
     */
    private int countSkuNumber(){
        int count = 0;
        for (GoCheckableShopData goCheckableShopData : mGroupList) {
            if(goCheckableShopData != null){
                List<GoCheckableSkuData> list = goCheckableShopData.getGoList();
                count += list.size();
            }
        }
        return count;
    }

    /**
     * Returns null when there is no list. Each shop with at least one checked unlocked SKU becomes
     * a new item holding copies of only those SKUs. For example, a shop with SKUs [checked,
     * unchecked, checked but locked] yields one item with a single SKU.
     */
    public ArrayList<GoCartItemData> getSelectedData(){
        ArrayList<GoCartItemData> newList = null;
        if(mGroupList != null){
            newList = new ArrayList<GoCartItemData>();
            List<GoCheckableShopData> groupList = mGroupList;
            for(GoCheckableShopData group : groupList){
                if(group == null)
                    continue;
                List<GoSkuData> newSkus = new ArrayList<GoSkuData>();
                List<GoCheckableSkuData> childList = group.getGoList();
                if(childList != null){
                    GoSkuData sku, data;
                    boolean hasSelected = false;
                    for(GoCheckableSkuData childData : childList){
                        if(childData == null || childData.getGoSkuData() == null)
                            continue;
                        sku = childData.getGoSkuData();
                        if(childData.isChecked() && !sku.lock){
                            hasSelected = true;
                            //这里的赋值只是部分所需的赋值
                            data = new GoSkuData();
                            data.setCurrency(sku.getCurrency());
                            data.setImg(sku.getImg());
                            data.setItemInfoId(sku.getItemInfoId());
                            data.lock = sku.lock;
                            data.setLockInfo(sku.getLockInfo());
                            data.nowprice = sku.nowprice;
                            data.price = sku.price;
                            data.number = sku.number;
                            data.setProId(sku.getProId());
                            data.setSize(sku.getSize());
                            data.setSizeKey(sku.getSizeKey());
                            data.stock = sku.stock;
                            data.setStockId(sku.getStockId());
                            data.setStyle(sku.getStyle());
                            data.setStyleKey(sku.getStyleKey());
                            data.setSubOrderId(sku.getSubOrderId());
                            data.setTitle(sku.getTitle());
                            data.setPtp(sku.getPtp());

                            newSkus.add(data);
                        }
                    }
                    if(hasSelected){
                        GoCartItemData newItem = new GoCartItemData();
                        newItem.setShopId(group.getShopId());
                        newItem.setShopName(group.getShopName());
                        newItem.setUserId(group.getmUserId());
                        newItem.setGoSkus(newSkus);
                        newList.add(newItem);
                    }
                }
            }
        }
        return newList;
    }

	public  void trim(List<GoCartItemData> list){
		if(list != null && list.size() != 0){
			List<GoCheckableSkuData> deleteSkuList = new ArrayList<GoCheckableSkuData>();
			List<GoSkuData> skuDataList;
			GoCartItemData shopData;
			for (int i = 0, gs = list.size(); i < gs; i++) {
				shopData = list.get(i);
				if(shopData == null)
					continue;
				int count = 0;
				skuDataList = shopData.getGoSkus();
				for(int j = 0, size = skuDataList.size(); j < size; j++){
					GoSkuData skuData = skuDataList.get(j);
					if(skuData == null)
						continue;
					GoCheckableSkuData goCheckableSkuData = new GoCheckableSkuData();
					goCheckableSkuData.setChecked(true);
					goCheckableSkuData.setShopId(shopData.getShopId());
					goCheckableSkuData.setGoSkuData(skuData);
					goCheckableSkuData.setAddTime("0");
					deleteSkuList.add(goCheckableSkuData);
					count++;
				}
				if(count == skuDataList.size()){
					GoCheckableShopData goCheckableShopData = new GoCheckableShopData();
					goCheckableShopData.setChecked(true);
					goCheckableShopData.setShopId(shopData.getShopId());
					goCheckableShopData.setShopName(shopData.getShopName());
					goCheckableShopData.setHasSelectableChild(true);
					goCheckableShopData.setGoList(deleteSkuList);
				}
			}
		}
	}

    /**
     * Prices are stored in hundredths and divided by 100. For example, nowprice 1999, price 2999
     * and number 2 add 39.98 to nowSum and 20.00 to offSum. count is the number of checked rows,
     * not the number of pieces, and locked rows are included whenever they are checked.
     */
    public SumHolder calculateSum(){
        SumHolder holder = new SumHolder();
        if(mGroupList != null){
            float nowSum = 0.0f;
            float offSum = 0.0f;
            int count = 0;
            float nowPrice, oldPrice;
            int num = 0;
            for (GoCheckableShopData groupData : mGroupList) {
                List<GoCheckableSkuData> childList = groupData.getGoList();
                if(childList != null){
                    for(GoCheckableSkuData childData : childList){
                        if(childData == null || childData.getGoSkuData() == null)
                            continue;
                        if(childData.isChecked()){
                            count ++;
                            nowPrice = childData.getGoSkuData().nowprice / 100f;
                            oldPrice = childData.getGoSkuData().price / 100f;
                            num = childData.getGoSkuData().number;
                            nowSum += nowPrice * num;
                            offSum += (oldPrice - nowPrice) * num;
                        }
                    }
                }
            }
            holder.nowSum = nowSum;
            holder.offSum = offSum;
            holder.count = count;
        }

        return holder;
    }
    /**
     * Swipe state read by the confirmation dialog. mSwipedChild lets the OK handler confirm that
     * the same SKU is still at mGroup/mChild.
     */
    private int mGroup;
    private int mChild;
    private int mPosition;
    private GoCheckableSkuData mSwipedChild;

    /**
     * Built once on first use and reused for every swipe. The dismiss listener redraws the swiped
     * row unless a button handler has already set mPosition to -1.
     */
    private MGDialog getDialogExist(){
        if(mAlertDialog == null){
            mAlertDialog = new MGDialog.DialogBuilder(mContext).setSubTitleText(R.string.mgtrade_shopping_cart_delete_ask)
                    .setPositiveButtonText(mContext.getString(R.string.mgtrade_confirm))
                    .setNegativeButtonText(mContext.getString(R.string.mgtrade_cancel)).build();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(mPosition != -1)
                       notifyItemChanged(mGroup, mChild, mPosition);
                }
            });
            mAlertDialog.setOnButtonClickListener( new MGDialog.OnButtonClickListener() {
                @Override
                public void onOKButtonClick(MGDialog dialog) {
                    // The shop and child indexes were stored at swipe time, and the list may have
                    // changed since then. A stale index is dropped without doing anything.
                    if(mGroupList.size() <= mGroup)
                        return;

                    GoCheckableShopData groupData = mGroupList.get(mGroup);
                    // The comparison is by identity, so a different SKU that has moved into the
                    // same index is not deleted.
                    if(groupData.getGoList().size() <= mChild || groupData.getGoList().get(mChild) != mSwipedChild)
                        return;
                    GoCheckableSkuData childData = groupData.getGoList().get(mChild);
                    String stockId = childData.getGoSkuData().getStockId();
                    MGVegetaGlass.instance().event("0x0a000007", "stockId", stockId);
                    if (MGUserManager.getInstance(mContext).isLogin()) {
                        deleteChild(stockId, groupData, childData);
                    }else{
						deleteChildLocal(mGroup, mChild);
                    }
                    // Cleared before dismissing, so the dismiss listener does not redraw a row
                    // that is being removed.
                    mPosition = -1;
                    dialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(MGDialog dialog) {
					notifyItemChanged(mGroup, mChild, mPosition); //恢复显示删除item
                    // The row was already redrawn above, so clearing mPosition here stops the
                    // dismiss listener from redrawing it a second time.
                    mPosition = -1;
                    dialog.dismiss();
                }
            });
        }

        return mAlertDialog;
    }
    
    /**
     * Opens the SKU's URL. The view is made unclickable during the navigation call and made
     * clickable again once the call returns.
     */
    private class CartUrlOnClickListener extends CartSkuInfoView.UrlOnClickListener{

    	public CartUrlOnClickListener() {
    		this.mUrl = "";
    	}

    	public CartUrlOnClickListener(String url) {
    		this.mUrl = url;
    	}
    	
		@Override
		public void onClick(View v) {
			MGVegetaGlass.instance().event("0x0a000004", "url", mUrl);
			v.setClickable(false);
            MG2Uri.toUriAct(mContext, mUrl);
			v.setClickable(true);
		}
    
    }

    /**
     * Totals from calculateSum, in whole units after the division by 100; count is the number of
     * checked rows.
     */
    public static class SumHolder{
        public float nowSum = 0f;
        public float offSum = 0f;
        public int count    = 0;
    }
    
    public static class SkuViewHolder extends RecyclerView.ViewHolder {
		CheckBox checkBox;
		CartSkuInfoView infoView;
		public SkuViewHolder(View itemView) {
			super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_sku_select_check_box);
            infoView = (CartSkuInfoView) itemView.findViewById(R.id.item_sku_info);
		}
	}

    public static class ShopViewHolder extends RecyclerView.ViewHolder {
        View divider;
		View frame;
        TextView shopName;
        LinearLayout shoplabelContainer;
        /** 全选checkbox **/
        CheckBox checkBox;
        /** 满减折扣券 **/
        TextView shopDiscount;
        LinearLayout shopPrivilegeLy;
        TextView shopProGetBtn;
        TextView mShopProTv1;
        TextView mShopProTv2;
        TextView mShopProTv3;

        public ShopViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.listview_divider);
            frame = itemView.findViewById(R.id.item_shop_frame);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_shop_all_select_check_box);
            shopName = (TextView) itemView.findViewById(R.id.item_shop_name);
            shoplabelContainer = (LinearLayout) itemView.findViewById(R.id.item_shop_label_container);
            shopPrivilegeLy = (LinearLayout) itemView.findViewById(R.id.shop_privilege_ly);
            shopProGetBtn = (TextView) itemView.findViewById(R.id.shop_pro_get_btn);
            mShopProTv1 = (TextView) itemView.findViewById(R.id.shop_pro_tv_1);
            mShopProTv2 = (TextView) itemView.findViewById(R.id.shop_pro_tv_2);
            mShopProTv3 = (TextView) itemView.findViewById(R.id.shop_pro_tv_3);
        }
    }

    /**
     * The argument is the result of isSelectAllUnlock, except in initData, which always passes
     * false.
     */
    public interface OnSelectionChangeListener{
        public void onSelectionChanged(boolean hasAllSelected);
    }
    
    public interface OnNumberChangeListener{
        public void onNumberChanged();
    }
    
    /**
     * count is the number of shops left after a server delete, and the number of SKUs left after a
     * local delete.
     */
    public interface OnDeleteFinishListener{
        public void onDeleteFinished(int count);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener l){
        mNumberListener = l;
    }
    
    public void setOnSelectionChangeListener(OnSelectionChangeListener l){
        mSelectListener = l;
    }

    public void setOnDeleteFinishListener(OnDeleteFinishListener l){
        mDeleteListener = l;
    }

    public interface OnItemCheckBoxChangedListener {
        public void onItemCheckBoxChanged();
    }

    public void setItemCheckBoxChangedListener(OnItemCheckBoxChangedListener mItemCheckBoxChangedListener) {
        this.mItemCheckBoxChangedListener = mItemCheckBoxChangedListener;
    }

    public interface OnNotifiedDataSetChangedListener {
        public void onNotifiedDataSetChanged();
    }

    public void setNotifiedDataSetChangedListener(OnNotifiedDataSetChangedListener mNotifiedDataSetChangedListener) {
        this.mNotifiedDataSetChangedListener = mNotifiedDataSetChangedListener;
    }

    /**
     * Keeps the given map object itself; null is ignored and the previous map stays in use.
     */
    public void setExtraParams(Map<String, String> params) {
        if (params != null)
            mExtraParams = params;
    }
}

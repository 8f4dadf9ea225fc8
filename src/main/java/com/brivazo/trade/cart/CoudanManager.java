/*
 * Builds and edits one singleton list of request items that addItem and reduceItem match by stock
 * id. buildFromShopItems must run first to create the request params. addItem, reduceItem and
 * clearItems then change that same list, and getReqParams hands it out.
 */
package com.brivazo.trade.cart;

import android.text.TextUtils;

import com.brivazo.base.data.CoudanReqParams;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGNCartListData;

import java.util.ArrayList;
import java.util.Iterator;

public class CoudanManager {
	private static CoudanManager instance;

	public static CoudanManager getInstance() {
		if (null == instance) {
			instance = new CoudanManager();
		}
		return instance;
	}

	private CoudanReqParams reqParams;

	private CoudanManager() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * A null list leaves any earlier params untouched. Otherwise the params are replaced with one
	 * entry per sku, each tagged with its shop's user id.
	 */
	public void buildFromShopItems(ArrayList<MGNCartListData.ShopItem> shopItems) {
		if (shopItems == null) {
			return;
		}
		reqParams = new CoudanReqParams(
				new ArrayList<CoudanReqParams.CoudanItem>());
		for (MGNCartListData.ShopItem shop : shopItems) {
			String uid = shop.getUserId();
			for (MGNCartListData.CartItem item : shop.getSkus()) {
				CoudanReqParams.CoudanItem coudanItem = new CoudanReqParams.CoudanItem(
						uid, item.getItemId(), item.getStockId(), item.number);
				reqParams.list.add(coudanItem);
			}
		}
	}

	public CoudanReqParams getReqParams() {
		return reqParams;
	}

	public void clearItems() {
		reqParams.list = new ArrayList<CoudanReqParams.CoudanItem>();
	}

	/**
	 * Empty ids or a zero number are dropped. A match on stockId adds one to that entry whatever
	 * number is passed, so an entry with number 2 becomes 3. With no match, a new entry keeps
	 * number as given.
	 */
	public void addItem(String uid, String itemId, String stockId, int number) {
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(itemId)
				|| TextUtils.isEmpty(stockId) || number == 0) {
			return;
		}

		boolean isExist = false;
		// 检查是否存在
		for (int i = 0; i < reqParams.list.size(); i++) {
			CoudanReqParams.CoudanItem item = reqParams.list.get(i);

			if (stockId.equals(item.stockId)) {
				// 存在，则累加数量
				item.number++;
				isExist = true;
				break;
			}
		}

		if (!isExist) {
			// 不存在，则添加
			reqParams.list.add(new CoudanReqParams.CoudanItem(uid, itemId,
					stockId, number));
		}
	}

	/**
	 * Only the first entry with this stockId changes: a count of 3 drops to 2, and a count of 1
	 * removes the entry.
	 */
	public void reduceItem(String stockId) {
		if (TextUtils.isEmpty(stockId)) {
			return;
		}
		Iterator<CoudanReqParams.CoudanItem> itr = reqParams.list.iterator();
		CoudanReqParams.CoudanItem item;
		while (itr.hasNext()) {
			item = itr.next();
			if (stockId.equals(item.stockId)) {
				if (item.number > 1) {
					item.number--;
				} else {
					itr.remove();
				}
				break;
			}
		}
	}
}

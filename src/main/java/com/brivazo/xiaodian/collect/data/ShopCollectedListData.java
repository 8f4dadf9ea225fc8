/*
 * Models a response listing collected shops. The top object holds one Result, which carries a
 * has-shop flag, a list of CollectedItem entries, an mbook string and an end flag. Each
 * CollectedItem describes one shop: id, name, logo, three counts, URL, a BrandIcon, and a list of
 * Item entries that each hold a link and an image. Getters for nested objects and lists create an
 * empty instance on the first call and store it. Later calls return that same instance, so callers
 * never see null there. Result, Item and BrandIcon offer only getters, while CollectedItem also
 * has setters.
 */
package com.brivazo.xiaodian.collect.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCollectedListData extends MGBaseData {

	private Result result;

	public ShopCollectedListData() {
		// never taken; only keeps a reference to BreakPreverified
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}

	/**
	 * Creates the Result on first use and keeps it, so changes made through the returned object
	 * persist on this instance.
	 */
	public Result getResult() {
		if (null == result) {
			result = new Result();
		}
		return result;
	}

	public static class Result {
		private boolean hasShop;
		private ArrayList<CollectedItem> list;
		private String mbook;
		private boolean isEnd;

		public Result() {
			// never taken; only keeps a reference to BreakPreverified
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> c = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}

		public boolean isHasShop() {
			return hasShop;
		}

		/**
		 * Returns the stored list itself, not a copy, so adding entries to it changes this Result.
		 */
		public ArrayList<CollectedItem> getCollectedList() {
			if (null == list) {
				list = new ArrayList<CollectedItem>();
			}
			return list;
		}

		public String getMbook() {
			return mbook;
		}

		public boolean isEnd() {
			return isEnd;
		}
	}

	public static class CollectedItem implements Serializable {
		private String shopId;
		/**
		 * Public unlike its siblings, so it can be read or written directly as well as through
		 * getLogo and setLogo.
		 */
		public String logo;
		private String shopName;
		private int saleCnt, collectedCnt, newCnt;
		private String shopUrl;
		private BrandIcon shopIcon;
		private ArrayList<Item> items;

		public CollectedItem() {
			// never taken; only keeps a reference to BreakPreverified
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> c = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}

		/**
		 * Same lazy creation as getCollectedList: an absent list becomes an empty, stored
		 * ArrayList that callers may fill.
		 */
		public ArrayList<Item> getItems() {
			if (null == items) {
				items = new ArrayList<Item>();
			}
			return items;
		}

		/**
		 * A missing icon becomes a BrandIcon with null img and zero width and height, which
		 * callers should treat as no image.
		 */
		public BrandIcon getShopIcon() {
			if (null == shopIcon) {
				shopIcon = new BrandIcon();
			}
			return shopIcon;
		}

		public String getShopId() {
			return shopId;
		}

		public void setShopId(String shopId) {
			this.shopId = shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public int getSaleCnt() {
			return saleCnt;
		}

		public void setSaleCnt(int saleCnt) {
			this.saleCnt = saleCnt;
		}

		public int getCollectedCnt() {
			return collectedCnt;
		}

		public void setCollectedItemCnt(int collectedCnt) {
		}

		public int getNewCnt() {
			return newCnt;
		}

		public void setNewCnt(int newCnt) {
			this.newCnt = newCnt;
		}

		public String getShopUrl() {
			return shopUrl;
		}

		public void setShopUrl(String shopUrl) {
			this.shopUrl = shopUrl;
		}
	}

	public static class Item implements Serializable {
		private String link;
		private String img;

		public Item() {
			// never taken; only keeps a reference to BreakPreverified
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> c = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}

		public String getImg() {
			return img;
		}

		public String getLink() {
			return link;
		}
	}

	/**
	 * Image address plus its width w and height h; both stay 0 unless filled in.
	 */
	public static class BrandIcon implements Serializable {
		private String img;
		private int w, h;

		public BrandIcon() {
			// never taken; only keeps a reference to BreakPreverified
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> c = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}

		public String getImg() {
			return img;
		}

		public int getW() {
			return w;
		}

		public int getH() {
			return h;
		}
	}
}

/*
 * Models the header of a shop page: a result with the shop's id, name, logo, links, counts, flags
 * and location, plus nested objects for a top-bar image, a tag logo, a brand story, and QR code
 * images and services. Getters for object and list fields create an empty instance on the first
 * call and keep it, so they never return null, while plain String getters can. Only shopId and
 * isCollected have setters, and collectedCnt changes one step at a time.
 */
package com.brivazo.xiaodian.shop.data;

import com.bellano.model.MGBaseData;
import com.brivazo.base.utils.social.ShareShopData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;

public class ShopHeaderData extends MGBaseData {

	/**
	 * Result stores the shop type as an int, not as this enum.
	 */
	public static enum shopType{
		DefaultShop,BrandShop;
		shopType(){
			// Never runs; only references BreakPreverified for the hotpatch tooling
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> c = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}
	}

	public static class Result {
		private String shopId;
		private String name;
		private String logo;
		private String shopInfoLink;
		private BrandStory brandStory;
		private String shopLink;
		private String shopSign;
		private boolean isSelf;
		private int shopType;
		private boolean isDecorated;
		private boolean isCollected;
		private int saleCnt;
		private int collectedCnt;
		private TagLogo tagLogo;
		private String location;

		private TopbarImg topbarImg;
		private ArrayList<String> qrcodeImage;
		private ArrayList<ShareShopData.ShopService> qrcodeService;
		
		public Result(){
			// Never runs; only references BreakPreverified for the hotpatch tooling
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> c = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}

		/**
		 * Creates an empty list on the first call, so services added to it are still there on
		 * later calls.
		 */
		public ArrayList<ShareShopData.ShopService> getQrcodeService() {
			if (qrcodeService == null) {
				qrcodeService = new ArrayList<>();
			}
			return qrcodeService;
		}

		public ArrayList<String> getQrcodeImage() {
			if (qrcodeImage == null) {
				qrcodeImage = new ArrayList<>();
			}
			return qrcodeImage;
		}

		public TopbarImg getTopbarImg() {
			if (topbarImg == null) {
				topbarImg = new TopbarImg();
			}
			return topbarImg;
		}

		public String getShopInfoLink() {
			return shopInfoLink;
		}

		public BrandStory getBrandStory() {
			if (brandStory == null) {
				brandStory = new BrandStory();
			}
			return brandStory;
		}

		public String getShopId() {
			return shopId;
		}

		public void setShopId(String shopId) {
			this.shopId = shopId;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getShopSign() {
			return shopSign;
		}

		public boolean isDecorated() {
			return isDecorated;
		}

		public boolean isCollected() {
			return isCollected;
		}

		/**
		 * Changes only the flag; collectedCnt stays as it is, so adjust it with
		 * increaseCollectedCnt or decreaseCollectedCnt as needed.
		 */
		public void setIsCollected(boolean isCollected) {
			this.isCollected = isCollected;
		}

		public int getSaleCnt() {
			return saleCnt;
		}

		public int getCollectedCnt() {
			return collectedCnt;
		}

		/**
		 * Adds one on each call with no upper limit, unlike decreaseCollectedCnt, which stops at
		 * zero.
		 */
		public void increaseCollectedCnt() {
			collectedCnt++;
		}

		/**
		 * Never goes below zero: a count of 3 becomes 2, and a count of 0 stays 0.
		 */
		public void decreaseCollectedCnt() {
			if (collectedCnt > 0) {
				collectedCnt--;
			}
		}

		public TagLogo getTagLogo() {
			if (tagLogo == null) {
				tagLogo = new TagLogo();
			}
			return tagLogo;
		}

		public String getLocation() {
			return location;
		}

		public String getShopLink() {
			return shopLink;
		}

		public boolean isSelf() {
			return isSelf;
		}

		public int getShopType() {
			return shopType;
		}
	}

	private Result result;

	/**
	 * Creates an empty Result on the first call, so callers always get an object, though its
	 * String fields may then be null.
	 */
	public Result getResult() {
		if (result == null) {
			result = new Result();
		}
		return result;
	}

	/**
	 * Unlike the other nested types, its getters replace out-of-range values when read and store
	 * the replacement.
	 */
	public static class TopbarImg {
		private String img;
		private int w;
		private int h;
		private String link;

		public String getImg() {
			if (img == null)
				img = "";
			return img;
		}

		/**
		 * A negative width is returned and saved as 0, so -5 becomes 0, while 0 or more is
		 * returned as it is.
		 */
		public int getW() {
			if (w < 0) {
				w = 0;
			}
			return w;
		}

		public int getH() {
			if (h < 0) {
				h = 0;
			}
			return h;
		}

		public String getLink() {
			if (link == null)
				link = "";
			return link;
		}
		public TopbarImg(){
			// Never runs; only references BreakPreverified for the hotpatch tooling
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> c = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}
	}

	/**
	 * Getters return fields unchanged, so img may be null and w or h may be any int, including
	 * negatives.
	 */
	public static class TagLogo {
		private String img;
		private int w;
		private int h;

		public int getW() {
			return w;
		}

		public int getH() {
			return h;
		}

		public String getImg() {
			return img;
		}

		public TagLogo(){
			// Never runs; only references BreakPreverified for the hotpatch tooling
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> c = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}
	}

	/**
	 * Title and link are returned as stored and may be null.
	 */
	public static class BrandStory {
		private String title;
		private String link;

		public String getTitle() {
			return title;
		}

		public String getLink() {
			return link;
		}
		public BrandStory(){
			// Never runs; only references BreakPreverified for the hotpatch tooling
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> c = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}
	}

	public ShopHeaderData(){
		// Never runs; only references BreakPreverified for the hotpatch tooling
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}
}

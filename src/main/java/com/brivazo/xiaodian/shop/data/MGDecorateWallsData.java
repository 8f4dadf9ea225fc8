/*
 * Holds the data for a shop's decorated page: a page URL, a profile shop image and a result
 * wrapping a list of shop module entries. The nested result creates its module list on first
 * access, but the outer getResult does not create its result.
 */
package com.brivazo.xiaodian.shop.data;

import com.bellano.model.MGBaseData;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.LinkedList;
import java.util.List;

public class MGDecorateWallsData extends MGBaseData {
	
	public MGDecorateWallsData(){
		// Never runs; only references BreakPreverified for the hotpatch tooling
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}

	public static class MGDecorateWallsDataResult{
		private List<ShopCommonModuleData> moduleList;

		public MGDecorateWallsDataResult(){
			// Never runs; only references BreakPreverified for the hotpatch tooling
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> c = BreakPreverified.class;
				} catch (Throwable e) {}
			}
		}
		
		/**
		 * Creates an empty LinkedList on the first call and keeps it, so callers never get null
		 * and can add entries to the returned list.
		 */
		public List<ShopCommonModuleData> getModuleList(){
			if(moduleList == null){
				moduleList = new LinkedList<ShopCommonModuleData>();
			}
			
			return moduleList;
		}
	}
	
	private String mPageUrl = "";
	
	private String mProfileShopImage = "";
	
	/**
	 * getResult returns this field unchanged, with no lazy creation, so callers should be ready
	 * for null.
	 */
	private MGDecorateWallsDataResult result = null;
	
	public MGDecorateWallsDataResult getResult(){
		return result;
	}
	
	public void setPageUrl(String url){
		mPageUrl = url;
	}
	
	public String getPageUrl(){
		return mPageUrl;
	}
	
	public void setProfileShopImage(String profileShopImage){
		mProfileShopImage = profileShopImage;
	}
	
	public String getProfileShopImage(){
		return mProfileShopImage;
	}
}

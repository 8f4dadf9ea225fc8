/*
 * Shop type codes, with -1 for unknown and a jump from 2 to 100.
 */
package com.brivazo.im.biz.config;

import com.brivazo.hotpatch.BreakPreverified;

public class ShopConstant {
	/**
	 * Unlike the other holders, this nested class is not static, so creating one needs a
	 * ShopConstant instance. Its static constants can still be read without any instance.
	 */
	public final class ShopTypeConstant{
		public static final int SHOP_TYPE_UNKNOWN = -1;
		public static final int SHOP_TYPE_TEST = 0;
		public static final int SHOP_TYPE_YOUDIAN = 1;
		public static final int SHOP_TYPE_JIENEI = 2;
		public static final int SHOP_TYPE_JIEWAI	 = 100;

		public ShopTypeConstant() {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}

	public ShopConstant() {
		try {
			Class<BreakPreverified> c = BreakPreverified.class;
		} catch (Throwable e) {}
	}
}

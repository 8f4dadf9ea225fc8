/*
 * Turns a shop deep-link Uri into a web URL by adding its path, without the leading slash, to a
 * fixed base address.
 */
package com.brivazo.xiaodian.shop.data2;

import android.net.Uri;

public class ShopUrlBuilder {

	public ShopUrlBuilder() {
	}

	public static String buildShopUrl(Uri uri) {
		String host = "";
		String path = "";
		// Any exception while reading the host or path, such as a null uri, returns an empty
		// string.
		try {
			host = uri.getHost();
			path = uri.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		boolean isShopGoodsWall = "shopgoodswall".equals(host);
		// Only the shopgoodswall host gets the extra API path prefix; on another host, path "/a/b"
		// becomes just "a/b" after the base.
		String pathStr = isShopGoodsWall ? "nmapi/shop/v7/" : "";

		if (path.startsWith("/")) {
			path = path.replaceFirst("/", "");
		}

		return "http://www.shop.example/" + pathStr + path;
	}
}

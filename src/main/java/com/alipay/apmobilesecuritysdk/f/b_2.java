/*
 * Holds three strings set once by the constructor and returned by a(), b() and c() respectively;
 * there are no setters, so the values never change afterwards.
 */
package com.alipay.apmobilesecuritysdk.f;

import com.brivazo.hotpatch.BreakPreverified;

public final class b_2 {

	private String	a	= "";

	private String	b	= "";

	private String	c	= "";

	public b_2(String str, String str2, String str3) {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifyClass = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
		this.a = str;
		this.b = str2;
		this.c = str3;
	}

	public final String a() {
		return this.a;
	}

	public final String b() {
		return this.b;
	}

	public final String c() {
		return this.c;
	}

}

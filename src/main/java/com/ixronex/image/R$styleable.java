/*
 * Attribute table for WebImageViewWithCover: a single attribute id, read at index
 * WebImageViewWithCover_cover, which is 0.
 */
package com.ixronex.image;

import com.brivazo.hotpatch.BreakPreverified;

final class styleable {

	public styleable() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifyClass = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}

	public static final int[]	WebImageViewWithCover		= {2130772509 };


	public static final int		WebImageViewWithCover_cover	= 0;

}

/*
 * Two int source constants, 1 and 2, in a stateless holder class.
 */
package com.brivazo.im.biz.constants;

public class SourceTypes {

	public SourceTypes(){}

	public static final int SOURCE_1 = 1;
    public static final int SOURCE_2 = 2;
}

/*
 * Statistics key strings, each the lowercase form of its field name; IID has the same value as
 * ImConstants.ParamKeys.IID.
 */
package com.brivazo.im.biz.constants;

public class StatKeys {

    public StatKeys() {
    }

    public static final String IID = "iid";
    public static final String PAGE = "page";
    public static final String MESSAGE = "message";
    public static final String ALBUM = "album";
}

/*
 * Shared sentinel values that mark an unset size or position as -1.
 */
package com.ixronex.image.PictSelStra;

public class PictUrlConst {

    static final int INVALID_SIZE = -1;
    static final int INVALID_POS = -1;
}

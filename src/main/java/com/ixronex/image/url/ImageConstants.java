/*
 * Package-level size sentinels; both use -1 to mean no size.
 */
package com.ixronex.image.url;

public class ImageConstants {

    static final int INVALID_SIZE = -1;
    static final int UNSET_SIZE = -1;


}

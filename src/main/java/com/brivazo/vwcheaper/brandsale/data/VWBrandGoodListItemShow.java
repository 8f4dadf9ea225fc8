/*
 * Groups the image fields nested in each goods entry; w and h are package-private while the rest
 * are public.
 */
package com.brivazo.vwcheaper.brandsale.data;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class VWBrandGoodListItemShow {
    public String img;
    public String teslaSpace;
    int w, h;
}

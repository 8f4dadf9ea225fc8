/*
 * Holds one goods entry of the brand sale wall as public fields. It derives three small values
 * from them: a left margin, the old price as text, and a click log map of position and link.
 */
package com.brivazo.vwcheaper.brandsale.data;

import android.text.TextUtils;

import com.ixronex.utils.ScreenTools;

import java.util.HashMap;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class VWBrandGoodListItemData {
    public String acm;
    public String iid;
    public String link;
    public String oldPrice;
    public String price;
    public String salesVolume;
    public String stateDesc;
    public VWBrandGoodListItemShow show;
    public String title;
    public int reducePrice;
    public int position;
    public int state;

    public int getMarginLeft() {
        // An empty or null stateDesc gives a 5 dp margin, and any other text gives 3 dp; both are
        // converted to pixels.
        return TextUtils.isEmpty(stateDesc) ? ScreenTools.getInstance().dipToPx(5.0F) : ScreenTools.getInstance().dipToPx(3.0F);
    }

    public String getOldPrice() {
        return oldPrice + "";
    }

    public HashMap<String, Object> getClickLogParam() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("index", position);
        params.put("link", link);
        return params;
    }
}

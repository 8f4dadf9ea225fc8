package com.brivazo.dy.shop.util;

import android.graphics.Paint;
import android.widget.TextView;

import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

/**
 * Utility methods of shop module
 */
public class CommonUtils {

    public CommonUtils() {
        // hot-patch hook: references BreakPreverified
        try {
            Class<BreakPreverified> hackClass = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    /**
     * get first position of module_type 5 in list, counted from 1; if find
     * none, return 1; if list is null or empty, return 0
     * 
     * @param list
     *            List contains all moudle data
     */
    public static int getDecorateWallType5FirstPostion(List<ShopCommonModuleData> list){
        // A null or empty list returns 0, which no non-empty list can return.
        if(list == null || list.size() == 0){
            return 0;
        }
        list = ShopModuleDataTranslatior.biubiubiu(list);
        int index = 0;
        for(int i = 0; i< list.size(); i++){
            if(list.get(i).moduleType == 5){
                index = i;
                break;
            }
        }
        // Positions are 1-based: a type 5 module at index 2 gives 3. With no match the index stays
        // 0, so the result is 1, the same as a match at the front.
        return index+1;
    }

    public static void makeMiddlelineForTextView(TextView tv) {
        if (tv != null) {
            // setFlags replaces every flag on this paint, so only the two flags below stay set.
            Paint paint = tv.getPaint();
            // 设置文字工具（画笔）为“STRIKE_THRU_TEXT_FLAG” 和 "ANTI_ALIAS_FLAG"，效果等同于调用 setFlag()并传入一个合适的Flag
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}

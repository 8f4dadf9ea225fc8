/*
 * Computes the left margin for coupon items and serves it through MarginProvider. The margin comes
 * from the screen width, the measured width of the longest effect description, and the limit
 * label. One static instance is cached and reused while callers pass the same list object; any
 * other list rebuilds it. The margin is computed in the constructor and recomputed on each
 * getLeftMargin call only when it came out zero.
 */
package com.brivazo.dy.shop.coupon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

import com.ixronex.utils.ScreenTools;
import com.brivazo.shop.R;
import com.brivazo.dy.shop.coupon.item.CouponViewHolder.MarginProvider;
import com.brivazo.dy.shop.model.ShopProInfoData;

import java.util.List;

public class CouponWidthHelper implements MarginProvider {

    private int width;
    private Context mContext;
    private static CouponWidthHelper instance;
    private List<ShopProInfoData.Pro> mList;

    /**
     * The instance is rebuilt when a different list is passed; it keeps the application context.
     */
    public static CouponWidthHelper getInstance(Context context, List<ShopProInfoData.Pro> list){
        // Lists are compared by reference, so a new list object with the same contents still
        // rebuilds the instance.
        if (instance == null || instance.mList != list){
            instance = new CouponWidthHelper(context == null ? null : context.getApplicationContext(), list);
        }
        return instance;
    }

    public CouponWidthHelper(Context context, List<ShopProInfoData.Pro> list) {
        mList = list;
        mContext = context;
        width = computeWidth(context, list);
    }

    @Override
    public int getLeftMargin() {
        // The recomputed value is not stored, so a zero margin is recomputed on every call.
        if (width == 0){
            return computeWidth(mContext, mList);
        }
        return width;
    }

    private int computeWidth(Context context, List<ShopProInfoData.Pro> list) {
        int width = 0;
        // Without a context, the margin is a fixed 40 dp instead of being measured.
        if (context == null) {
            width = ScreenTools.getInstanceWithContext(context).dipToPxInt(40);
        } else {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            Resources resources = Resources.getSystem();
            // The 30sp and 13sp text sizes are converted with the system display metrics, not the
            // context's resources.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, resources.getDisplayMetrics()));
            String longestDesc = getLongestEffectDesc(list);
            int width1 = longestDesc == null ? 0 : (int) paint.measureText(longestDesc);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, resources.getDisplayMetrics()));//可用此方法获取Resources
            int width2 = (int) paint.measureText(context.getString(R.string.dy_shop_coupon_limit));
            // Splits the space left after 138 dp and both text widths: a 1080 px screen, 138 dp =
            // 414 px, and texts totaling 300 px give (1080 - 414 - 300) / 2 = 183.
            width = (ScreenTools.getInstanceWithContext(context).getScreenWidth() - ScreenTools.getInstanceWithContext(context).dipToPxInt(38 + 100) - (width1 + width2)) / 2;
        }
        return width;
    }

    /**
     * Picks the description by character count, not rendered width, keeping the first one on ties.
     * A null or empty list returns null, which makes width1 zero.
     */
    private String getLongestEffectDesc(List<ShopProInfoData.Pro> list) {
        String effectDesc = null;

        if (list != null && list.size() != 0){
            int maxLenth = 0;
            int index = 0;
            for (int i = 0; i < list.size(); i++){
                if (list.get(i).getEffectDesc().length() > maxLenth){
                    maxLenth = list.get(i).getEffectDesc().length();
                    index = i;
                }
            }
            effectDesc = list.get(index).getEffectDesc();
        }

        return effectDesc;
    }
}

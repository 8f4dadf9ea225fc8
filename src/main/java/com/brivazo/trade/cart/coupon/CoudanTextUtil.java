/*
 * Turns a coupon-bundle result into display strings by switching on its status. Statuses 2 and 3
 * share the selected-price text, each picks its own price-range string, and only status 3 gives
 * the delta and limit-cut texts. Each text method gets the application from ApplicationHolder to
 * resolve string resources, while the two format helpers need no context and render a fen amount
 * with two decimals.
 */
package com.brivazo.trade.cart.coupon;

import android.content.Context;

import com.ixronex.utils.ApplicationHolder;
import com.brivazo.base.data.CoudanInfoData;
import com.brivazo.trade.R;

import java.util.Locale;

/**
 * Builds coupon-bundle price texts from a result whose prices are in fen, divided by 100 for
 * display (the cut price comes as text in yuan). A null result or a status with no matching case
 * gives "".
 */
public class CoudanTextUtil {
    public static String getSelectedPriceText(CoudanInfoData.Result result) {
        if (result == null) return "";
        String string = "";
        Context context = ApplicationHolder.getInstance().getApplication();
        // Cases 2 and 3 share one branch: a selectedPrice of 1999 reaches the resource format as
        // 19.99f.
        switch (result.coudanStatus) {
            case 2:
            case 3:
                string = context.getString(R.string.ecc_bundle_selected_price, result.selectedPrice / 100.0f);
                break;
        }
        return string;
    }

    public static String getPriceRangeText(CoudanInfoData.Result result) {
        if (result == null) return "";
        String string = "";
        Context context = ApplicationHolder.getInstance().getApplication();
        switch (result.coudanStatus) {
            case 2:
                // cutPrice is parsed from text, so a null value throws NullPointerException and
                // non-numeric text throws NumberFormatException here, instead of giving an empty
                // string.
                string = context.getString(R.string.ecc_bundle_price_range_in_round,
                        result.limitPrice / 100.0f, Float.parseFloat(result.cutPrice));
                break;
            case 3:
                // Status 3 passes three format arguments, delta first, then limit and cut; status
                // 2 leaves out the delta.
                string = context.getString(R.string.ecc_bundle_price_range_bountiful,
                        result.deltaPrice / 100.0f, result.limitPrice / 100.0f, Float.parseFloat(result.cutPrice));
                break;
        }
        return string;
    }

    public static String getDeltaPriceText(CoudanInfoData.Result result) {
        if (result == null) return "";
        String string = "";
        Context context = ApplicationHolder.getInstance().getApplication();
        switch (result.coudanStatus) {
            case 3:
                string = context.getString(R.string.ecc_bundle_price_delta, result.deltaPrice / 100.0f);
                break;
        }
        return string;
    }

    public static String getLimitCutText(CoudanInfoData.Result result) {
        if (result == null) return "";
        String string = "";
        Context context = ApplicationHolder.getInstance().getApplication();
        switch (result.coudanStatus) {
            case 3:
                string = context.getString(R.string.ecc_coudan_price_limit_and_cut,
                        result.limitPrice / 100.0f, Float.parseFloat(result.cutPrice));
                break;
        }
        return string;
    }


    public static  String  formatFenToYuan(int fen){
        String formate = "%.2f";
        Locale locale = Locale.getDefault();
        // Uses the default locale, so 1999 gives "19.99" in an English locale but "19,99" where a
        // comma is the decimal separator.
        return String.format(locale,formate, fen/100f);
    }

    public static String formatFenToYuanText(int fen) {
        String formate = "%.2f";
        Locale locale = Locale.getDefault();
        // Gives the same result as formatFenToYuan for every input; for example, 5 fen gives
        // "0.05".
        return String.format(locale, formate, fen / 100f);
    }
}

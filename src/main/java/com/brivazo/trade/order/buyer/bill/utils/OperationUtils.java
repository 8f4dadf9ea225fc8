/*
 * Looks up named operations in a list of OperationData. It can test whether an operation is
 * present or fetch its description, and it declares string constants for operation names.
 */
package com.brivazo.trade.order.buyer.bill.utils;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.OperationData;

import java.util.List;

public class OperationUtils {
    public final static String CHOOSE_PROMOTION = "choosePromotion";
    public final static String CHOOSE_ADDRESS = "chooseAddress";
    public final static String CHOOSE_MODOU = "chooseModou";
    public final static String CHOOSE_SHOP_PROMOTION = "chooseShopPromotion";
    public final static String CHOOSE_EXPRESS = "chooseExpress";
    public final static String OPEN_PRIVATE_MSG = "openPrivateMsg";
    public final static String ADD_COMMENT = "addComment";
    public final static String MODIFY_SKU_QUANTITY = "modifySkuQuantity";
    public final static String CHOOSE_SKU_PROMOTION = "chooseSkuPromotion";

    public OperationUtils() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Scans the list in order and compares each entry's operation name with operationName using
     * equals. It returns true at the first match, and false for a null or empty list or a null
     * operationName, because equals(null) is false.
     */
    public static boolean hasOperation(String operationName,List<OperationData> opers){
        if (opers != null) {
            for (int i = 0, length = opers.size(); i < length; i++) {
                if (opers.get(i).getOperationName().equals(operationName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the description of the first entry whose name equals name, so later duplicates are
     * never read. A null list, a null or empty name, or no match all give an empty string.
     */
    public static String getOperationDesc(String name, List<OperationData> mops) {
        if (null != mops && !TextUtils.isEmpty(name)) {
            for (OperationData op : mops) {
                if (op.getOperationName().equals(name)) {
                    return op.getOperationDesc();
                }
            }
        }
        return "";
    }

}

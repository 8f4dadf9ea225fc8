package com.brivazo.mgjtradesdk.core.api.order.buyer.util;

import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderOperationData;

import java.util.List;

/**
 * Looks up the operations (opt_rate_order, opt_confirm_order, ...) that the server allows on an
 * order.
 */
public class OrderOperationUtils {

    private OrderOperationUtils() {
    }

    public static boolean hasOperation(String key, List<OrderOperationData> operations) {
        return find(key, operations) != null;
    }

    /** The text of the operation, or null when the order has none under key. */
    public static String getOperationText(String key, List<OrderOperationData> operations) {
        OrderOperationData operation = find(key, operations);
        return operation == null ? null : operation.operationText;
    }

    /** The status of the operation (e.g. of a refund), or null when the order has none under key. */
    public static String getOperationStatus(String key, List<OrderOperationData> operations) {
        OrderOperationData operation = find(key, operations);
        return operation == null ? null : operation.operationStatus;
    }

    private static OrderOperationData find(String key, List<OrderOperationData> operations) {
        if (key == null || operations == null) {
            return null;
        }
        for (OrderOperationData operation : operations) {
            if (operation != null && key.equals(operation.operationKey)) {
                return operation;
            }
        }
        return null;
    }
}

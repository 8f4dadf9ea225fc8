/*
 * One operation's name and description, read-only and null until filled directly.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

public class OperationData {
    private String operationDesc;
    private String operationName;

    public String getOperationName() {
        return operationName;
    }

    public String getOperationDesc() {
        return operationDesc;
    }
}

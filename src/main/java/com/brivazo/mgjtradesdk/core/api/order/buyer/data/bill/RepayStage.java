/*
 * Stage-payment state: a public canPayStage flag, false by default, alongside read-only error
 * type, error message and hint strings.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

public class RepayStage {
    private String errorMessage;
    private String errorType;
    private String hintMessage;

    public String getHintMessage() {
        return hintMessage;
    }
    public boolean canPayStage;

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

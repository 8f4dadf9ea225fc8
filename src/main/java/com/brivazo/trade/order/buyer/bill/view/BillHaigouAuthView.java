package com.brivazo.trade.order.buyer.bill.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brivazo.gotrade.order.buyer.view.HaigouAuthView;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.AuthInfoTips;

/**
 * The identity form of an abroad (haigou) bill: the order flow's auth view, with the bill's policy
 * text and the states that BillAct's submit check reads (2 nothing filled, 3 photos missing, 4 no
 * name, 5 no or a wrong ID number, 7 the name is not the receiver's, 8 complete: submit, then order).
 */
public class BillHaigouAuthView extends HaigouAuthView {

    private String haigouMode;

    public BillHaigouAuthView(Context context) {
        super(context);
    }

    public BillHaigouAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bill's haigou type (e.g. ABROAD_COMMON) that the form is shown for. */
    public void setHaigouMode(String haigouType) {
        haigouMode = haigouType;
    }

    public String getHaigouMode() {
        return haigouMode;
    }

    public void setAuthInfoData(String policyContent) {
        setAuthInfoData(AuthInfoTips.ofPolicy(policyContent));
    }

    public int getAuthState() {
        switch (checkBeforeSubmit()) {
            case SUBMIT_CHECK_EMPTY:
                return 2;
            case SUBMIT_CHECK_PHOTO_LOST:
                return 3;
            case SUBMIT_CHECK_NAME_EMPTY:
                return 4;
            case SUBMIT_CHECK_NUM_EMPTY:
            case SUBMIT_CHECK_NUM_ERROR:
                return 5;
            case SUBMIT_CHECK_ALL_FILL_BUT_NAME_NOT_MATCH:
                return 7;
            default:
                return 8;
        }
    }

    /** Sends the form; the submit listener hears of success. */
    public void submitAuth() {
        submit();
    }
}

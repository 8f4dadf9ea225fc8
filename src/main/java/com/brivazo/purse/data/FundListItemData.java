package com.brivazo.purse.data;

/** A row of the balance's details: type 1 income, 2 spending; its detail id opens the row's detail. */
public class FundListItemData {
    public int type;
    private String title;
    private String time;
    private String money;
    private String status;
    private String tag;
    private String detailId;
    private boolean isFi;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getDetailId() {
        return detailId;
    }

    /** Whether the refund went back through the finance channel (read by the refund detail). */
    public boolean isFi() {
        return isFi;
    }
}

package com.brivazo.purse.data;

/** Opened baifumei credit: the used share (process, 0 to 1), its texts, its links and its buttons. */
public class BaifumeiOpenData {
    public float process;
    public String statusDesc;
    public String statusSubDesc;
    public String totalDesc;
    public String dyNote;
    public String mallLink;
    public String billLink;
    public boolean showBillTips;
    public boolean overdue;
    public boolean mergeRepay;
    public LinkButton leftBtn;
    public LinkButton rightBtn;
    public BottomButton bottomBtn;

    public static class LinkButton {
        public String title;
        public String subTitle;
        public String link;
    }

    /** The repay button: how much of the bill is repaid (process), the bill and the current trades. */
    public static class BottomButton {
        public String title;
        public boolean enable;
        public double process;
        public String billId;
        public String currentTradesLink;
    }
}

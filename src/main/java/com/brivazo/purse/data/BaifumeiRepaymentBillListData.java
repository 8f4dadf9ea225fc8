package com.brivazo.purse.data;

import java.util.ArrayList;

/** The baifumei bills that can be repaid together; amounts in cents. */
public class BaifumeiRepaymentBillListData {
    public ArrayList<BillItem> billList;

    public static class BillItem {
        public String billId;
        public String title;
        public String subTitle;
        public int amount;
        public String warning;
        public String detailUrl;
        public boolean selected;
        public boolean selectionHidden;
    }
}

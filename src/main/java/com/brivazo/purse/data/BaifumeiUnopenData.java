package com.brivazo.purse.data;

/** Baifumei before it is opened: the user's name and ID number, the phone binding, the protocols and the button's titles. */
public class BaifumeiUnopenData {
    public String name;
    public String idNumber;
    public boolean isMobileBind;
    public String unbindMobileMsg;
    public String unrealNameMsg;
    public String repaymentDate;
    public String protocolTitle1;
    public String protocolLink1;
    public String protocolTitle2;
    public String protocolLink2;
    public String bottomBtnTitle;
    public String bottomBtnTitleOpening;
}

package com.brivazo.purse.data;

import com.brivazo.mgjpfbasesdk.banner.data.CommonBanner;

import java.util.ArrayList;
import java.util.List;

/** A page of the balance's details, its cursor (mbook) and whether it is the last. */
public class FundListData {
    public boolean isEnd;
    public CommonBanner topTips;
    private String mbook;
    private List<FundListItemData> list;

    public List<FundListItemData> getList() {
        if (list == null) {
            list = new ArrayList<FundListItemData>();
        }
        return list;
    }

    public String getMbook() {
        return mbook;
    }
}

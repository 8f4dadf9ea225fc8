package com.brivazo.detail.coreapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the detail's lists: a description picture with its texts (type 0), a row of
 * recommended goods (1), a parameter table (2), a parameter text (3) or a gap (4).
 */
public class DetailCommonData {
    public int type;

    public String mDesc;
    public String mKey;
    public String mSubDesc;
    public String mImage;

    public String mPageUrl;
    public int mRecommendType;
    public String mRecommendTitle;
    public int mRecmdIndex;
    private List mRecommend;

    private List<List<String>> mParamsTable;
    public int mTableRows;
    public int mTableColumns;
    public boolean mIsParams;
    /** Set when a table is handed in, cleared by the view that draws it. */
    public boolean mTableNew;

    public boolean isNoParams;
    public String mParamsText;

    public void setDetailImage(String desc, String key, String subDesc, String image) {
        mDesc = desc;
        mKey = key;
        mSubDesc = subDesc;
        mImage = image;
    }

    public void setRecommend(int index, List recommend) {
        mRecmdIndex = index;
        mRecommend = recommend;
    }

    public List getRecommend() {
        if (mRecommend == null) {
            mRecommend = new ArrayList();
        }
        return mRecommend;
    }

    public void setParamsTable(List<List<String>> table, int rows, int columns, boolean isParams) {
        mParamsTable = table;
        mTableRows = rows;
        mTableColumns = columns;
        mIsParams = isParams;
        mTableNew = true;
    }

    public List<List<String>> getParamsTable() {
        return mParamsTable;
    }
}

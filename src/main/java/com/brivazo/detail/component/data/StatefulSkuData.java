package com.brivazo.detail.component.data;

import com.brivazo.base.data.SkuData;
import com.brivazo.detail.coreapi.data.DetailSkuData;

/**
 * A goods of a matching set as the list shows it: its SKUs, whether it is checked, the SKU chosen
 * for it, whether that SKU is its only one, and whether it is the goods the page was opened for.
 */
public class StatefulSkuData {
    public DetailSkuData mDetailSkuData;
    public SkuData mSelectedSku;
    public boolean isChecked;
    public boolean uniqueStyleSize;
    public boolean isHostGoods;

    public static StatefulSkuData wrap(DetailSkuData detail) {
        StatefulSkuData data = new StatefulSkuData();
        data.mDetailSkuData = detail;
        return data;
    }
}

/*
 * One sku line of a shop group. It holds the title, image, attributes, escaped sku id, quantity,
 * current and list prices as ints, and inventory. It also has a red packet, tags, selected
 * promotions and operations. The tag and promotion getters create empty lists on first call;
 * getOperationList does not, so it returns null when the data has none.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

import java.util.ArrayList;
import java.util.List;

public class SkuGroupData {
    private List<OperationData> operationList;
    private String title;
    private RedEnvelopeData redPacketDTO;
    private String skuAttributes;
    private String imgUrl;
    private List<TagListData> tagList;
    private List<PromotionListData> selectedPromotionList;
    private String skuIdEsc;

    public String getSkuIdEsc() {
        return skuIdEsc;
    }
    public int quantity;

    public List<PromotionListData> getSelectedPromotionList() {
        if (selectedPromotionList == null) {
            selectedPromotionList = new ArrayList();
        }
        return selectedPromotionList;
    }

    public List<TagListData> getTagList() {
        if (tagList == null) {
            tagList = new ArrayList();
        }
        return tagList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSkuAttributes() {
        return skuAttributes;
    }

    public RedEnvelopeData getRedPacketDTO() {
        return redPacketDTO;
    }

    public String getTitle() {
        return title;
    }
    /**
     * Current and list prices, both ints that are zero when unset.
     */
    public int skuNowPrice;
    public int skuPrice;
    public long inventory;

    /**
     * No lazy creation, so check for null before iterating.
     */
    public List<OperationData> getOperationList() {
        return operationList;
    }
}

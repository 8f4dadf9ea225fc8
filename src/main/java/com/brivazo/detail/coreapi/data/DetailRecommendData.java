package com.brivazo.detail.coreapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods recommended beside a detail (one position of the recommend answer).
 */
public class DetailRecommendData {
    private List<GoodsDetailData.RecommendItem> list;

    public List<GoodsDetailData.RecommendItem> getRecommend() {
        if (list == null) {
            list = new ArrayList<GoodsDetailData.RecommendItem>();
        }
        return list;
    }
}

package com.brivazo.detail.coreapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The matching sets of a goods: each set has a name, a promotion mark and its goods with their
 * SKUs.
 */
public class MatchGoodsDetail {
    public String channel;
    private List<MatchGoodsData> collcationSet;

    public List<MatchGoodsData> getCollcationSet() {
        if (collcationSet == null) {
            collcationSet = new ArrayList<MatchGoodsData>();
        }
        return collcationSet;
    }

    public static class MatchGoodsData {
        public String name;
        public String promotionMark;
        private List<DetailSkuData> collocationSetItemGroupDTOs;

        public List<DetailSkuData> getCollocationSetItemGroupDTOs() {
            if (collocationSetItemGroupDTOs == null) {
                collocationSetItemGroupDTOs = new ArrayList<DetailSkuData>();
            }
            return collocationSetItemGroupDTOs;
        }
    }
}

/*
 * Flattens a list of shop modules so that each goods (type 5) or promotion goods (type 9) module
 * holding more than two goods becomes a run of modules with two goods each, at the same place in
 * the order. Other modules, and goods modules with two or fewer goods, pass through as the same
 * objects. CommonUtils searches for the first type-5 position on this flattened list, so the
 * positions it reports count the split rows.
 */
package com.brivazo.dy.shop.util;

import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.Goods;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

/**
 * translate ShopModuleData which module_type is 5 or 9 into separate ShopModuleData holding at most two goods each
 */
public class ShopModuleDataTranslatior {

    public ShopModuleDataTranslatior() {
        // hot-patch hook: references BreakPreverified
        try {
            Class<BreakPreverified> hackClass = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    /**
     * Builds a new list and leaves moduleList unchanged. Each split module is a new object that
     * copies only the type, its slice of goods and, for the first chunk of type 9, the title.
     */
    public static List<ShopCommonModuleData> biubiubiu(List<ShopCommonModuleData> moduleList){
        List<ShopCommonModuleData> resultList = new ArrayList<ShopCommonModuleData>();
        for(int i=0;i<moduleList.size();i++){
            ShopCommonModuleData moduleData = moduleList.get(i);
            if(moduleData.moduleType != ShopModuleFactory.MODULE_TYPE_GOODS && moduleData.moduleType != ShopModuleFactory.MODULE_TYPE_PROMOTION_GOODS){
                resultList.add(moduleData);
            }else{
                List<ShopCommonModuleData> spiltResult = new ArrayList<ShopCommonModuleData>();
                List<Goods> goodsList = moduleData.getGoodsList();
                if(goodsList.size()>2){
                    // Rounds up: 5 goods give pairCount 3 with chunks [0,1], [2,3] and [4], so an
                    // odd count leaves a last chunk holding one good.
                    int pairCount = goodsList.size() % 2 == 0 ? goodsList.size()/2 : goodsList.size()/2+1;
                    for(int j = 0; j< pairCount; j++){
                        int index = j*2;
                        List<Goods> smallGoodsList = new ArrayList<ShopCommonModuleData.Goods>();
                        if(index<goodsList.size()){
                            smallGoodsList.add(goodsList.get(index));
                        }
                        if(index+1<goodsList.size()){
                            smallGoodsList.add(goodsList.get(index+1));
                        }
                        ShopCommonModuleData tmpModuleData = new ShopCommonModuleData();
                        // Only chunk 0 of a promotion module gets the title, so just the first
                        // split row carries the heading text.
                        if(j==0 && moduleData.moduleType == 9){ // 每两个商品中，第一个模块增加title字段
                            tmpModuleData.setTitle(moduleData.getTitle()); // 促销中第一个区块有标题
                        }
                        tmpModuleData.moduleType = moduleData.moduleType;
                        tmpModuleData.setGoodsList(smallGoodsList);
                        spiltResult.add(tmpModuleData);
                    }
                }else{
                    // A module with one or two goods is kept as the original object, title
                    // included.
                    spiltResult.add(moduleData);
                }
                resultList.addAll(spiltResult);
            }
        }
        return resultList;
    }
}

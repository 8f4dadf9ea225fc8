package com.brivazo.detail.coreapi.data;

import com.brivazo.base.data.SkuData;

import java.util.ArrayList;
import java.util.List;

/**
 * The SKUs of one goods: its title, image and default price, the names of its two props (styleKey,
 * sizeKey), the props' values and one SkuData for each style and size pair.
 */
public class DetailSkuData {
    public String iid;
    public String title;
    public String img;
    public String defaultPrice;
    public String styleKey;
    public String sizeKey;
    private List<SkuData> skus;
    private List<PropsData> props;

    public List<SkuData> getSku() {
        if (skus == null) {
            skus = new ArrayList<SkuData>();
        }
        return skus;
    }

    public List<PropsData> getProps() {
        if (props == null) {
            props = new ArrayList<PropsData>();
        }
        return props;
    }
}

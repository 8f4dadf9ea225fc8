package com.brivazo.detail.coreapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One prop of the SKUs (a style or a size): its label, its values, and whether it is the default
 * prop that the buyer does not choose.
 */
public class PropsData {
    public String label;
    public boolean isDefault;
    private List<PropItem> list;

    public List<PropItem> getList() {
        if (list == null) {
            list = new ArrayList<PropItem>();
        }
        return list;
    }

    public static class PropItem {
        public String name;
    }
}

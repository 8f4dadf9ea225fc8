/*
 * Holds a list of items and a default item id, with getters that substitute an empty list or empty
 * string for null. debugData builds a fixed three-item sample whose first id is the default.
 */
package com.brivazo.mgjpaysdk.data;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

public class SitePro {
    public SitePro() {
        try {
            BreakPreverified.class.getClass();
        } catch (Throwable t) {
        }
    }

    private List<SiteProListItem> list;
    private String defaultId;

    public List<SiteProListItem> getList() {
        // The empty list is new on each call and is never stored, so adding to it leaves this
        // object unchanged.
        return list != null ? list : new ArrayList<SiteProListItem>();
    }

    public String getDefaultId() {
        return defaultId != null ? defaultId : "";
    }

    public void setDefaultId(String id) {
        defaultId = id;
    }

    public static SitePro debugData() {
        SitePro pro = new SitePro();
        pro.list = new ArrayList<SiteProListItem>();
        pro.list.add(new SiteProListItem("100", "满100减20"));
        pro.list.add(new SiteProListItem("200", "满200减20"));
        pro.list.add(new SiteProListItem("300", "满300减20"));
        pro.setDefaultId("100");
        return pro;
    }
}

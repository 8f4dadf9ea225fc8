package com.brivazo.mgjpaysdk.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The Maibei protocols to agree to: the sheet's subject and each protocol's title and link. */
public class MaibeiProtocolData implements Serializable {
    private String subject;
    private List<ProtocolItem> list;

    public String getSubject() {
        return subject;
    }

    public List<ProtocolItem> getList() {
        return list != null ? list : new ArrayList<ProtocolItem>();
    }

    public static class ProtocolItem implements Serializable {
        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}

/*
 * Holds an id and a name, both settable, and an icon URL. The icon URL has only a getter, so it
 * stays null unless the field is written directly.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class KeyValueData {
    private String iconUrl;
    private String name;
    private String id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

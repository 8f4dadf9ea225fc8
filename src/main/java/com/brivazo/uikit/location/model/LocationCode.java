package com.brivazo.uikit.location.model;

/**
 * A place picked in the location selector: its province, city and area, each a name with its code.
 */
public class LocationCode {

    public static class Item {
        public String name;
        public String code;

        public Item(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    public Item province;
    public Item city;
    public Item area;
}

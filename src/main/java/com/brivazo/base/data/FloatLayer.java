package com.brivazo.base.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating layer of pictures over a screen (the detail's and the cart's animated layer).
 */
public class FloatLayer {

    /** The type of the cart's layer (the detail's are 1 to 3). */
    public static final int FLOATLAYER_TYPE_CART = 4;

    public int type;
    public boolean isShow;
    public int duration;
    public String link;
    private List<Material> materials;

    public List<Material> getMaterials() {
        if (materials == null) {
            materials = new ArrayList<Material>();
        }
        return materials;
    }

    /** One picture of the layer, with the size it is shown at. */
    public static class Material {
        public String url;
        public int height;
        public int width;

        public Material(String url, int height, int width) {
            this.url = url;
            this.height = height;
            this.width = width;
        }
    }
}

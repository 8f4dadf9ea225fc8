/*
 * Holds the cart's server resources as plain public fields: the float layer, the empty-cart block
 * with its bottom banners, and the bottom layer, each of which may be null.
 */
package com.brivazo.mgjtradesdk.core.api.cart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart resources from the server: the float layer, the empty-cart block and the bottom layer.
 */
public class CMSResource {
    public FloatLayer floatLayerDTO;
    public EmptyCart emptyCartResourceDTO;
    public BottomFloatLayer bottomFloatLayerDTO;

    public static class BottomFloatLayer {
        public String image;
        public String link;
    }

    public static class EmptyCart {
        public String bgImage;
        public String tip;
        public String buttonText;
        public String buttonLink;
        public String bottomBannerDesc;
        public ArrayList<EmptyCartPH> bottomBannerList;
    }

    public static class EmptyCartPH {
        public String image;
        public String link;
    }

    public static class FloatLayer {
        public boolean isShow;
        public int duration;
        public String link;
        private List<String> materials;

        /**
         * Creates and keeps an empty list when materials is absent, so callers can iterate without
         * a null check; the list returned is the field itself, so changes to it stay on the layer.
         */
        public List<String> getMaterials() {
            if (materials == null) {
                materials = new ArrayList<String>();
            }
            return materials;
        }
    }
}

package com.brivazo.base.data;

/**
 * A floating layer of pictures over a screen (the detail's and the cart's animated layer).
 */
public class FloatLayer {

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

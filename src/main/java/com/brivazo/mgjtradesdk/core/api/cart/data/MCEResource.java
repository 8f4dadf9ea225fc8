package com.brivazo.mgjtradesdk.core.api.cart.data;

/**
 * The cart's resources as the MCE service keys them (438, 1832, 2347).
 */
public class MCEResource {

    public static class BottomFloatLayer extends CMSResource.BottomFloatLayer {
    }

    public static class EmptyCart extends CMSResource.EmptyCart {
    }

    public static class FloatLayer extends CMSResource.FloatLayer {
    }
}

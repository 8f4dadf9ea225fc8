package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class SitePro {
}

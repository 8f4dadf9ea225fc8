package com.brivazo.base.comservice.api;

import com.brivazo.base.comservice.callback.ComServiceCallback;

/**
 * The shop module as other modules see it ("mgj_com_service_shop").
 */
public interface IShopService {

    /** Follows (collect) or unfollows the shop; false when the request was not sent. */
    boolean collectShop(String shopId, boolean collect, ComServiceCallback callback);
}

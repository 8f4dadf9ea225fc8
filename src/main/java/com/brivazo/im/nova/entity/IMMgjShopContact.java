package com.brivazo.im.nova.entity;

import com.brivazo.imsdk.data.entity.ShopContact;

/**
 * A shop the user talks to, as the app reads it (the shop's ext JSON kept as the server gave it).
 */
public class IMMgjShopContact extends ShopContact {

    public IMMgjShopContact(ShopContact shop) {
        super(shop.getId(), shop.getTargetId(), shop.getVersion(), shop.getName(), shop.getAvatar(),
                shop.getShopOwnerId(), shop.getShopOwnerName(), shop.getShopType(), shop.getExt());
    }
}

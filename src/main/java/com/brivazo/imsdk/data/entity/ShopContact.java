/*
 * Holds a shop contact as a plain data object. The shared contact fields (targetId, name, avatar)
 * live in ContactEntity, and this class adds the shop's row id, version, owner, type and extra
 * text. Both constructors set contactType to 2, so code reading contactType can tell a shop from a
 * user, which is 1.
 */
package com.brivazo.imsdk.data.entity;

/**
 * A shop one can chat with (the ShopInfo table): its owner and type.
 */
public class ShopContact extends ContactEntity {
    public static final int CONTACT_TYPE = 2;

    /**
     * Row id, boxed so it can be null; IMShopManager passes null when it has no cached shop.
     */
    private Long id;
    private int version;
    private String shopOwnerId;
    private String shopOwnerName;
    private int shopType;
    private String ext;

    public ShopContact() {
        contactType = CONTACT_TYPE;
    }

    public ShopContact(Long id, String targetId, int version, String name, String avatar,
                       String shopOwnerId, String shopOwnerName, int shopType, String ext) {
        // Runs the no-argument constructor first, so contactType is set before the fields are
        // filled.
        this();
        this.id = id;
        this.targetId = targetId;
        this.version = version;
        this.name = name;
        this.avatar = avatar;
        this.shopOwnerId = shopOwnerId;
        this.shopOwnerName = shopOwnerName;
        this.shopType = shopType;
        this.ext = ext;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getShopOwnerId() {
        return shopOwnerId;
    }

    public void setShopOwnerId(String shopOwnerId) {
        this.shopOwnerId = shopOwnerId;
    }

    public String getShopOwnerName() {
        return shopOwnerName;
    }

    public void setShopOwnerName(String shopOwnerName) {
        this.shopOwnerName = shopOwnerName;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}

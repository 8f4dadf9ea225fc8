package com.brivazo.improtocol.entity;

/**
 * A member of the staff of the user's shop, as the server describes it.
 */
public class PEShopMember {
    public String userId;
    public String name;
    public String avatar;
}

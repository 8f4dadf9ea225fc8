package com.brivazo.im.biz.entity.role;

/** A user marked with the boy bit of the role type (0x40000000). */
public class MgjBoy extends BaseRole {
    @Override
    public String getRoleName() {
        return "男神";
    }
}

package com.brivazo.im.biz.entity.role;

/** A user marked with the girl bit of the role type (0x80000000). */
public class MgjGirl extends BaseRole {
    @Override
    public String getRoleName() {
        return "女神";
    }
}

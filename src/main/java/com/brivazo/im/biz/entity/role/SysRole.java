package com.brivazo.im.biz.entity.role;

/** The system's own account (role type 4). */
public class SysRole extends BaseRole {
    @Override
    public String getRoleName() {
        return "官方";
    }
}

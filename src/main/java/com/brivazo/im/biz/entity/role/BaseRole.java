package com.brivazo.im.biz.entity.role;

/**
 * A chat user's role as its badge shows it beside the name (RoleFactory makes it from the user's
 * role type).
 */
public abstract class BaseRole {
    public abstract String getRoleName();
}

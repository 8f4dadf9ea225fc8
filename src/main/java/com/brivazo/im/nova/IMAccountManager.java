package com.brivazo.im.nova;

import com.brivazo.im.biz.entity.role.BaseRole;

/**
 * The chat's special accounts under the names the older callers use, answered by RoleFactory:
 * the official accounts by their ids, the system account by its role type, a role's badge.
 */
public class IMAccountManager {
    private static final IMAccountManager sInstance = new IMAccountManager();

    public static IMAccountManager getInstance() {
        return sInstance;
    }

    /** An official account (one of the first kind of official ids). */
    public boolean isOffical(String targetId) {
        return RoleFactory.getInstance().isFirstIdType(targetId);
    }

    public boolean isSystemAccount(int roleType) {
        return RoleFactory.getInstance().isSysRole(roleType);
    }

    public BaseRole checkMatchRole(int roleType) {
        return RoleFactory.getInstance().createRole(roleType);
    }

    /** An official operator: a contact whose kind and id match one of the official id kinds. */
    public boolean isOfficialOperatorAccount(int contactType, String targetId) {
        return RoleFactory.getInstance().matchesIdType(contactType, targetId);
    }
}

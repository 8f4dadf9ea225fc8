/*
 * Maps an integer role type to a role object, answers membership tests on role flags and id-type
 * strings, and keeps a set of cached ids in the shared singleton. createRole checks in a fixed
 * order: the exact value 4 first, then bit 31, then bit 30. The first match wins.
 */
package com.brivazo.im.nova;

import android.text.TextUtils;

import com.brivazo.im.biz.entity.role.BaseRole;
import com.brivazo.im.biz.entity.role.MgjBoy;
import com.brivazo.im.biz.entity.role.MgjGirl;
import com.brivazo.im.biz.entity.role.SysRole;

import java.util.HashSet;

public class RoleFactory {

    private static RoleFactory instance = new RoleFactory();
    /**
     * Holds the role from the latest createRole call, which resets it to null before choosing.
     */
    private BaseRole role;
    /**
     * A set, so adding the same id twice leaves a single entry.
     */
    private HashSet<String> cachedIds = new HashSet<>();

    private RoleFactory() {}

    public static RoleFactory getInstance() {
        return instance;
    }

    /**
     * Returns null when no test matches, for example for role type 0 or 1. A value with both high
     * bits set, 0xC0000000, yields MgjGirl because bit 31 is tested first.
     */
    public BaseRole createRole(int roleType) {
        role = null;

        if (getInstance().isSysRole(roleType)) {
            role = new SysRole();
        } else if (getInstance().isGirlRole(roleType)) {
            role = new MgjGirl();
        } else if (getInstance().isBoyRole(roleType)) {
            role = new MgjBoy();
        }

        return role;
    }

    public boolean isSysRole(int role) {
        boolean result = false;
        if (role == 4) {
            result = true;
        }

        return result;
    }

    public boolean isGirlRole(int role) {
        // 0x80000000
        boolean result = false;
        // 0x80000000 is the int sign bit, so every negative role type passes this test.
        if ((role & 0x80000000) == 0x80000000) {
            result = true;
        }

        return result;
    }

    public boolean isBoyRole(int role) {
        // 0x40000000
        boolean result = false;
        // Tests bit 30 alone, so 0x40000000 and 0x40000004 both pass, while 4 does not.
        if ((role & 0x40000000) == 0x40000000) {
            result = true;
        }

        return result;
    }

    public boolean isFirstIdType(String idType) {
        boolean isFirst = false;
        isFirst = !TextUtils.isEmpty(idType)
                && ("123mhci".equals(idType) || "124wuoe".equals(idType));

        return isFirst;
    }

    public boolean isSecondIdType(String idType) {
        boolean isSecond = false;
        isSecond = !TextUtils.isEmpty(idType)
                && ("14ejg".equals(idType) || "1516u".equals(idType));

        return isSecond;
    }

    /**
     * True only for two pairings: role type 1 with an id from the first set, or role type 2 with
     * an id from the second set. Any other role type returns false.
     */
    public boolean matchesIdType(int roleType, String idType) {
        if ((roleType == 1 && isFirstIdType(idType))
                || (roleType == 2 && isSecondIdType(idType))) {
            return true;
        }
        return false;
    }

    public void addCachedId(String id) {
        cachedIds.add(id);
    }

    public void clearCachedIds() {
        cachedIds.clear();
    }

    public boolean containsCachedId(String id) {
        return cachedIds.contains(id);
    }

}

/*
 * Holds the cart red-dot flag in preferences under two keys. Logged-out users get a boolean, while
 * logged-in users get the uid of the user who added an item, so a flag set by one account shows
 * only while that same uid is logged in. addNew sets and clearNew clears the flag for the current
 * login state, ifShowUnread reads it, and merge2Online carries a pending logged-out flag over to
 * the account after login.
 */
package com.brivazo.manager;

import android.content.Context;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.user.manager.MGUserManager;

/**
 * 集中控制购物车是否显示小红点
 */
public class MGCartUnreadManager {
    public static final String KEY_CART_NEW_ONLINE = "key_cart_new_online";
    public static final String KEY_CART_NEW_LOCAL = "key_cart_new_local";
    
    private static MGCartUnreadManager instance;
    private Context context;

    private MGCartUnreadManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the first Context passed in is kept for the life of the process.
     */
    public static MGCartUnreadManager getInstance(Context context) {
        if (null == instance) {
            instance = new MGCartUnreadManager(context);
        }
        return instance;
    }

    /**
     * 检查是否应显示小红点
     * @return 若返回true则显示
     */
    public Boolean ifShowUnread() {
        MGPreferenceManager manager = MGPreferenceManager.instance();
        MGUserManager userManager = MGUserManager.getInstance(context);
        Boolean res = false;
        if(userManager.isLogin()) {
            // Example: addNew stores uid "42", then a different uid logs in; the strings differ
            // and no dot is shown, though the key is left as it is.
            if(manager.getString(KEY_CART_NEW_ONLINE).equals(userManager.getUid())) {
                res = true;
            } else {
                res = false;
            }
        } else {
            res = manager.getBoolean(KEY_CART_NEW_LOCAL, false);
        }

        return res;
    }

    /**
     * 添加购物车条目后显示更新
     * 调用该方法后ifShowUnread返回true
     */
    public void addNew() {
        MGPreferenceManager manager = MGPreferenceManager.instance();
        MGUserManager userManager = MGUserManager.getInstance(context);
        if(userManager.isLogin()) {
            manager.setString(KEY_CART_NEW_ONLINE, userManager.getUid());
        } else {
            manager.setBoolean(KEY_CART_NEW_LOCAL, true);
        }
    }

    /**
     * 查看购物车后消除更新提示
     * 调用该方法后ifShowUnread返回false
     */
    public void clearNew() {
        MGPreferenceManager manager = MGPreferenceManager.instance();
        MGUserManager userManager = MGUserManager.getInstance(context);
        if(userManager.isLogin()) {
            manager.setString(KEY_CART_NEW_ONLINE, "");
        } else {
            manager.setBoolean(KEY_CART_NEW_LOCAL, false);
        }
    }

    /**
     * 登录后需要合并未登录状态的更新提示
     */
    public void merge2Online() {
        MGPreferenceManager manager = MGPreferenceManager.instance();
        MGUserManager userManager = MGUserManager.getInstance(context);

        if(manager.getBoolean(KEY_CART_NEW_LOCAL, false)) {
            manager.setString(KEY_CART_NEW_ONLINE, userManager.getUid());
            manager.setBoolean(KEY_CART_NEW_LOCAL, false);
        }
    }
}

/*
 * Keeps a persisted "new cart" flag whose storage depends on the login state at call time. For a
 * logged-in user, the flag is the user's uid saved under the online key; for a guest, it is a
 * boolean under the local key. Every method re-reads the login state from MGUserManager, so the
 * same call can touch different keys before and after login. syncNewCart carries a guest's flag
 * over to the online key. The single instance holds the application context.
 */
package com.brivazo.logupload;

import android.content.Context;

import com.ixronex.utils.ApplicationHolder;
import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.user.manager.MGUserManager;

public class CartNewFlags {

    public static final String CART_NEW_ONLINE_KEY = "key_cart_new_online";
    public static final String CART_NEW_LOCAL_KEY = "key_cart_new_local";

    private Context context;

    private static CartNewFlags instance;

    private CartNewFlags(Context context) {
        this.context = context;
    }

    public static CartNewFlags getInstance() {
        // Delegates to the overload, which ignores its argument anyway.
        return getInstance(null);
    }

    /**
     * The context argument is ignored; the application context is used.
     */
    @Deprecated
    public static CartNewFlags getInstance(Context context) {
        if (instance == null) {
            // Created once from the application context; later calls return the same instance
            // whatever they pass.
            instance = new CartNewFlags(ApplicationHolder.getInstance().getApplication());
        }
        return instance;
    }

    public Boolean hasNewCart() {
        MGPreferenceManager preferenceManager = MGPreferenceManager.getInstance();
        // FIXME Is the method's using of context right?
        MGUserManager userManager = MGUserManager.getInstance(context);
        boolean result = false;
        if (userManager.isLogin()) { // already login
            // The flag counts only for the user who marked it. After markNewCart stores uid "u1",
            // logging in as "u2" makes this comparison false.
            if (preferenceManager.getString(CART_NEW_ONLINE_KEY).equals(userManager.getUid())) {
                result = true;
            }
        } else { // not login
            // A guest who never marked a cart reads the default false.
            result = preferenceManager.getBoolean(CART_NEW_LOCAL_KEY, false);
        }
        return result;
    }

    public void markNewCart() {
        MGPreferenceManager preferenceManager = MGPreferenceManager.getInstance();
        // FIXME Is the method's using of context right?
        MGUserManager userManager = MGUserManager.getInstance(context);
        if (userManager.isLogin()) { // already login
            preferenceManager.setString(CART_NEW_ONLINE_KEY, userManager.getUid());
        } else { // not login
            preferenceManager.setBoolean(CART_NEW_LOCAL_KEY, true);
        }
    }

    public void clearNewCart() {
        MGPreferenceManager preferenceManager = MGPreferenceManager.getInstance();
        // FIXME Is the method's using of context right?
        MGUserManager userManager = MGUserManager.getInstance(context);
        if (userManager.isLogin()) { // already login
            // Overwrites the stored uid with an empty string rather than removing the key.
            preferenceManager.setString(CART_NEW_ONLINE_KEY, "");
        } else { // not login
            preferenceManager.setBoolean(CART_NEW_LOCAL_KEY, false);
        }
    }

    public void syncNewCart() {
        MGPreferenceManager preferenceManager = MGPreferenceManager.getInstance();
        // FIXME Is the method's using of context right?
        MGUserManager userManager = MGUserManager.getInstance(context);
        boolean localNewBag = preferenceManager.getBoolean(CART_NEW_LOCAL_KEY, false);
        // Only a set guest flag is moved; when it is false, the online value is left untouched.
        if (localNewBag) {
            preferenceManager.setString(CART_NEW_ONLINE_KEY, userManager.getUid());
            preferenceManager.setBoolean(CART_NEW_LOCAL_KEY, false);
        }
    }

}

/*
 * Serves shop contacts through the IMShopManager interface. findContact delegates to
 * findMgjShopContact, which looks the contact up in the IMShopManager instance, wraps it as an
 * IMMgjShopContact and passes it through validateExt.
 */
package com.brivazo.im.nova;

import android.text.TextUtils;

import com.brivazo.im.nova.entity.IMMgjShopContact;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.manager.IMShopManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopContactManager extends IMShopManager {

    @Override
    public ShopContact findContact(String shopId) {
        return findMgjShopContact(shopId);
    }

    private ShopContactManager() {

    }

    private static volatile ShopContactManager instance = null;

    /**
     * Double-checked locking under the class lock; the private constructor makes this the only way
     * to get an instance.
     */
    public static ShopContactManager getShopContactManager() {
        if (null == instance) {
            synchronized (ShopContactManager.class) {
                if (null == instance) {
                    instance = new ShopContactManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no contact matches the id instead of wrapping it.
     */
    public IMMgjShopContact findMgjShopContact(String shopId) {
        ShopContact contact = IMShopManager.getInstance().findContact(shopId);
        if (null == contact)
            return null;
        IMMgjShopContact parsedContact = new IMMgjShopContact(contact);
        return validateExt(parsedContact);
    }

    /**
     * ext is parsed only to check that it is valid JSON. A failed parse prints the stack trace,
     * and the same contact is returned in every case.
     */
    private IMMgjShopContact validateExt(IMMgjShopContact contact) {
        String ext = contact.getExt();
        if (!TextUtils.isEmpty(ext)) {
            try {
                // 仅校验ext是否为合法JSON
                JSONObject jsonObject = new JSONObject(ext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contact;
    }

}

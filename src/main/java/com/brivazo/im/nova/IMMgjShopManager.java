/*
 * Extends IMShopManager so that findContact returns IMMgjShopContact, a wrapper around the base
 * ShopContact, built lazily as one shared instance by getInstance.
 */
package com.brivazo.im.nova;

import android.text.TextUtils;

import com.brivazo.im.nova.entity.IMMgjShopContact;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.manager.IMShopManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IMMgjShopManager extends IMShopManager {
    private static volatile IMMgjShopManager mInstance = null;

    public static IMMgjShopManager getInstance() {
        if (mInstance == null) {
            synchronized (IMMgjShopManager.class) {
                if (mInstance == null) {
                    mInstance = new IMMgjShopManager();
                }
            }
        }
        return mInstance;
    }

    private IMMgjShopManager() {
        super();
    }

    /**
     * The lookup goes through the IMShopManager singleton rather than this instance, so it reads
     * that manager's cache. Returns null when the shop is unknown; otherwise it wraps the contact
     * and passes it through dealWithJsonExt.
     */
    @Override
    public IMMgjShopContact findContact(String shopId) {
        ShopContact contact = IMShopManager.getInstance().findContact(shopId);
        IMMgjShopContact extContact = null;
        if (contact == null) {
            extContact = null;
        } else {
            extContact = new IMMgjShopContact(contact);
            extContact = dealWithJsonExt(extContact);
        }

        return extContact;
    }

    /**
     * Parses non-empty ext text and prints any parse error, then returns the same contact object
     * it was given.
     */
    private IMMgjShopContact dealWithJsonExt(IMMgjShopContact contact) {
        String jsonExt = contact.getExt();
        if (!TextUtils.isEmpty(jsonExt)) {
            try {
                JSONObject json = new JSONObject(jsonExt);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contact;
    }
}

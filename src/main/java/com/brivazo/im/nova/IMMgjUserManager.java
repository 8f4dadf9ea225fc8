/*
 * Extends IMUserManager so that findContact returns IMMgjUserContact, a wrapper around the base
 * UserContact with its intro filled from the contact's ext JSON, built lazily as one shared
 * instance.
 */
package com.brivazo.im.nova;

import android.text.TextUtils;

import com.brivazo.im.nova.entity.IMMgjUserContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMUserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IMMgjUserManager extends IMUserManager {
    private static volatile IMMgjUserManager mInstance = null;

    public static IMMgjUserManager getInstance() {
        if (mInstance == null) {
            synchronized (IMMgjUserManager.class) {
                if (mInstance == null) {
                    mInstance = new IMMgjUserManager();
                }
            }
        }
        return mInstance;
    }

    private IMMgjUserManager() {
        super();
    }

    /**
     * The lookup goes through the IMUserManager singleton rather than this instance. Returns null
     * for an unknown user; otherwise it wraps the contact and fills its intro.
     */
    @Override
    public IMMgjUserContact findContact(String userId) {
        UserContact contact = IMUserManager.getInstance().findContact(userId);
        IMMgjUserContact extContact = null;
        if (contact == null) {
            extContact = null;
        } else {
            extContact = new IMMgjUserContact(contact);
            extContact = dealWithJsonExt(extContact);
        }

        return extContact;
    }

    /**
     * For ext {"intro":"hi"} the intro becomes "hi"; a missing key sets "". Empty ext or a parse
     * error leaves intro unset, and the same contact object is always returned.
     */
    private IMMgjUserContact dealWithJsonExt(IMMgjUserContact contact) {
        String jsonExt = contact.getExt();
        if (!TextUtils.isEmpty(jsonExt)) {
            try {
                JSONObject json = new JSONObject(jsonExt);
                String intro = json.optString("intro");
                contact.setIntro(intro);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contact;
    }
}

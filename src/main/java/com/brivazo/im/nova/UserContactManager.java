/*
 * Serves user contacts through the IMUserManager interface. findContact delegates to
 * findMgjUserContact, which fetches the contact from the IMUserManager instance, wraps it as an
 * IMMgjUserContact and fills its intro from the ext JSON.
 */
package com.brivazo.im.nova;

import android.text.TextUtils;

import com.brivazo.im.nova.entity.IMMgjUserContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMUserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContactManager extends IMUserManager {

    @Override
    public UserContact findContact(String userId) {
        return findMgjUserContact(userId);
    }

    private UserContactManager() {

    }

    private static UserContactManager instance = null;

    /**
     * Creates the single instance lazily under the class lock; the constructor is private.
     */
    public static UserContactManager getUserContactManager() {
        if (null == instance) {
            synchronized (UserContactManager.class) {
                if (null == instance) {
                    instance = new UserContactManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no contact matches the id.
     */
    public IMMgjUserContact findMgjUserContact(String userId) {
        UserContact contact = IMUserManager.getInstance().findContact(userId);
        if (null == contact)
            return null;

        IMMgjUserContact parsedContact = new IMMgjUserContact(contact);
        return fillIntro(parsedContact);
    }

    /**
     * Null or empty ext is skipped. optString gives "" when there is no "intro" key, so intro is
     * then set to empty. Invalid JSON prints the stack trace and leaves intro untouched.
     */
    private IMMgjUserContact fillIntro(IMMgjUserContact contact) {
        String ext = contact.getExt();
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                String intro = jsonObject.optString("intro");
                contact.setIntro(intro);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contact;
    }

}

/*
 * Fetches user profiles from the server one id at a time and caches them in a static map keyed by
 * user id, which findContact reads without any network call. reqUserInfo fills the cache only on a
 * success with result 0. onDestory empties it, so lookups after teardown return null until users
 * are asked for again.
 */
package com.brivazo.imsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.improtocol.packet.user.UserInfoPacket;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.UserContact;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat users the app knows: asked of the server by id and kept for findContact.
 */
public class IMUserManager extends IMBaseManager {
    private static IMUserManager mInstance;

    /** One cache for every instance: the chat's UserContactManager asks users itself and reads them through getInstance(). */
    private static final ConcurrentHashMap<String, UserContact> contacts = new ConcurrentHashMap<>();

    public static IMUserManager getInstance() {
        if (mInstance == null) {
            synchronized (IMUserManager.class) {
                if (mInstance == null) {
                    mInstance = new IMUserManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initEnv(Context context) {
        super.initEnv(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // The map is static, so clearing it here empties the cache for every caller of
        // getInstance.
        contacts.clear();
    }

    public UserContact findContact(String userId) {
        // Null or empty ids return null at once; ConcurrentHashMap rejects a null key, so
        // get(null) would throw.
        return TextUtils.isEmpty(userId) ? null : contacts.get(userId);
    }

    /** Asks the server for the user; the answer is kept and handed to the callback (if any). */
    public void reqUserInfo(final String userId, final IMValueCallback<UserContact> callback) {
        // An empty id fails locally with code 7 and sends nothing to the server.
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailure(7, "reqUserInfo#userId is empty");
            }
            return;
        }
        IMConnApi.getInstance().sendPacket(new IMRequestListener<UserInfoPacket.Response>(
                new UserInfoPacket.Request(userId)) {
            @Override
            public void onSuccess(UserInfoPacket.Response response) {
                // A nonzero result arrives as a transport success. Routing it through onFailure
                // hands the result to the callback as errorCode, so result 1 reaches it as
                // onFailure(1, ...), and the cache stays untouched.
                if (response.getResult() != 0) {
                    onFailure(response.getResult(), "reqUserInfo#no such user");
                    return;
                }
                UserContact contact = new UserContact();
                contact.setTargetId(userId);
                contact.setName(response.getName());
                contact.setAvatar(response.getAvatar());
                contact.setRoleType(response.getRoleType());
                contact.setIntro(response.getIntro());
                // A later answer for the same id replaces the cached contact.
                contacts.put(userId, contact);
                if (callback != null) {
                    callback.onSuccess(contact);
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                if (callback != null) {
                    callback.onFailure(errorCode, reason);
                }
            }
        });
    }
}

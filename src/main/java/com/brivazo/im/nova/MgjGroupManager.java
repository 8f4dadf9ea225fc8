/*
 * Extends the SDK group manager so that group lookups return IMMgjGroupContact objects, whose
 * extra fields are parsed from the group's ext JSON. findGroup delegates to findMgjGroup. That
 * method fetches the plain contact from IMGroupManager.getInstance(), wraps it and fills
 * goods_number, labels_list and qrcode. prefetchGroupInfo requests a group session's info and,
 * when the group is already known locally, also requests its owner's user info.
 */
package com.brivazo.im.nova;

import android.text.TextUtils;

import com.brivazo.im.nova.entity.IMMgjGroupContact;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMUserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MgjGroupManager extends IMGroupManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile MgjGroupManager instance = null;

    @Override
    public GroupContact findGroup(String targetId) {
        return findMgjGroup(targetId);
    }

    private MgjGroupManager() {
    }

    public static MgjGroupManager getInstance() {
        if (instance == null) {
            synchronized (MgjGroupManager.class) {
                if (instance == null) {
                    instance = new MgjGroupManager();
                }
            }
        }

        return instance;
    }

    public IMMgjGroupContact findMgjGroup(String targetId) {
        // Reads through IMGroupManager.getInstance() rather than through this object, and returns
        // null when no group is known for the id.
        GroupContact groupContact = IMGroupManager.getInstance().findGroup(targetId);
        if (groupContact == null) {
            return null;
        }

        IMMgjGroupContact result = new IMMgjGroupContact(groupContact);
        return enrichGroupContact(result);
    }

    public void prefetchGroupInfo(SessionInfo sessionInfo) {
        // Only sessions whose contact type equals GroupContact.CONTACT_TYPE trigger any request.
        if (sessionInfo == null || sessionInfo.getContactType() != GroupContact.CONTACT_TYPE) {
            return;
        }

        IMGroupManager.getInstance().reqGroupInfo(sessionInfo.getTargetId(), new IMValueCallback<GroupContact>() {

            @Override
            public void onSuccess(final GroupContact value) {

            }

            @Override
            public void onFailure(final int code, String desc) {

            }
        });

        // This local lookup runs right after the group request is started and does not wait for
        // that request's callback, so it uses whatever group data is already available.
        GroupContact group = IMGroupManager.getInstance().findGroup(sessionInfo.getTargetId());
        if (group != null) {
            String ownerId = group.getOwnerId();
            if (!TextUtils.isEmpty(ownerId)) {
                IMUserManager.getInstance().reqUserInfo(ownerId, new IMValueCallback<UserContact>() {
                    @Override
                    public void onSuccess(final UserContact value) {

                    }

                    @Override
                    public void onFailure(final int code, String desc) {

                    }
                });
            }
        }
    }
    

    /**
     * 对{@link GroupContact}数据进行自定义字段填充
     */
    private IMMgjGroupContact enrichGroupContact(IMMgjGroupContact imMgjGroupContact) {
        // Fields are filled only when ext JSON is present. Missing keys get the optInt and
        // optString defaults, 0 and an empty string. An absent or empty labels_list gives an empty
        // list. If a JSONException occurs, for example on malformed JSON, any fields already set
        // stay set and the contact is still returned.
        try {
            String extJson = imMgjGroupContact.getExtJson();
            if (!TextUtils.isEmpty(extJson)) {
                JSONObject jobj = new JSONObject(extJson);
                imMgjGroupContact.setGoods_number(jobj.optInt("goods_number"));
                JSONArray array = jobj.optJSONArray("labels_list");

                List<String> labels_list = new ArrayList<String>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        labels_list.add(array.getString(i));
                    }
                }
                imMgjGroupContact.setLabels_list(labels_list);
                imMgjGroupContact.setQrcode(jobj.optString("qrcode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return imMgjGroupContact;
    }

}

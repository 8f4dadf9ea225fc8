package com.brivazo.imsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.entity.GroupContact;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat groups the user knows, loaded from the database at the start.
 */
public class IMGroupManager extends IMBaseManager {
    private static IMGroupManager mInstance;
    private final ConcurrentHashMap<String, GroupContact> groups = new ConcurrentHashMap<>();

    public static IMGroupManager getInstance() {
        if (mInstance == null) {
            synchronized (IMGroupManager.class) {
                if (mInstance == null) {
                    mInstance = new IMGroupManager();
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
        for (GroupContact group : IMDBApi.getInstance().loadGroup()) {
            groups.put(group.getTargetId(), group);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        groups.clear();
    }

    public GroupContact findGroup(String groupId) {
        return TextUtils.isEmpty(groupId) ? null : groups.get(groupId);
    }

    /** Keeps a group as changed here (in memory and in the database). */
    public void updateLocalGroup(GroupContact group) {
        if (group != null && !TextUtils.isEmpty(group.getTargetId())) {
            groups.put(group.getTargetId(), group);
            IMDBApi.getInstance().insertOrUpdateGroup(group);
        }
    }

    public boolean isGroupOwner(String userId, String groupId) {
        GroupContact group = findGroup(groupId);
        return group != null && userId != null && userId.equals(group.getOwnerId());
    }

    public boolean isGroupAdmin(String userId, String groupId) {
        GroupContact group = findGroup(groupId);
        return group != null && group.getAdminIdList() != null && group.getAdminIdList().contains(userId);
    }

    /** The owner, an admin or a member of the group. */
    public boolean isInGroup(String userId, String groupId) {
        GroupContact group = findGroup(groupId);
        return group != null && (isGroupOwner(userId, groupId) || isGroupAdmin(userId, groupId)
                || (group.getNormalIdList() != null && group.getNormalIdList().contains(userId)));
    }
}

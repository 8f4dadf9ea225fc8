package com.brivazo.imsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.improtocol.packet.group.GroupInfoPacket;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.entity.GroupContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat groups the user knows, loaded from the database at the start; a group's info asked
 * of the server and kept.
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

    /** Asks the server for a group's info and keeps it (in memory and in the database). */
    public void reqGroupInfo(final String groupId, final IMValueCallback<GroupContact> callback) {
        if (TextUtils.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFailure(7, "reqGroupInfo#groupId is empty");
            }
            return;
        }
        IMConnApi.getInstance().sendPacket(new IMRequestListener<GroupInfoPacket.Response>(
                new GroupInfoPacket.Request(groupId)) {
            @Override
            public void onSuccess(GroupInfoPacket.Response response) {
                if (response.getResult() != 0) {
                    onFailure(response.getResult(), "reqGroupInfo#no such group");
                    return;
                }
                GroupContact group = new GroupContact(null, groupId, response.getVersion(),
                        response.getName(), response.getAvatar(), response.getOwnerId(),
                        listOf(response.getAdminIdList()), listOf(response.getNormalIdList()),
                        response.getDesc(), response.getExt());
                GroupContact kept = groups.get(groupId);
                if (kept != null) {
                    group.setId(kept.getId());
                }
                group.setIsGroupPublic(response.getIsPublic());
                group.setLoginUserStatus(response.getLoginUserStatus());
                group.setApplierNum(response.getApplierNum());
                group.setGroupTagList(listOf(response.getTagList()));
                updateLocalGroup(group);
                if (callback != null) {
                    callback.onSuccess(group);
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

    private static List<String> listOf(List<String> list) {
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }
}

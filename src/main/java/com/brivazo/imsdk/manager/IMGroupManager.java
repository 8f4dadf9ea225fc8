/*
 * Keeps the known chat groups in a map keyed by group id and talks to the server about them.
 * onStart fills the map from the database and onDestory empties it; the find and membership checks
 * read only this map. Most requests turn a server result other than 0 into the listener's own
 * onFailure, which passes the server's code to the caller. Changes sent through sendGroupPacket
 * ask for the group's info again. reqGroupInfo writes the fresh group to both the map and the
 * database before the caller hears back.
 */
package com.brivazo.imsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.improtocol.packet.group.GroupCreatePacket;
import com.brivazo.improtocol.packet.group.GroupInfoPacket;
import com.brivazo.improtocol.packet.group.GroupJoinPacket;
import com.brivazo.improtocol.packet.group.GroupPacket;
import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.entity.PEGroupNewMember;
import com.brivazo.imsdk.callback.IMCallBack;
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
    /** One cache for every instance: the chat's MgjGroupManager asks groups itself (the group's details do) and reads them through getInstance(). */
    private static final ConcurrentHashMap<String, GroupContact> groups = new ConcurrentHashMap<>();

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
        // Keys each stored group by its target id, so a later group with the same target id
        // replaces an earlier one.
        for (GroupContact group : IMDBApi.getInstance().loadGroup()) {
            groups.put(group.getTargetId(), group);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // The map is static, so after this clear findGroup returns null for every id until onStart
        // loads the groups again.
        groups.clear();
    }

    public GroupContact findGroup(String groupId) {
        // Null or empty ids return null without touching the map, since ConcurrentHashMap.get
        // throws on a null key.
        return TextUtils.isEmpty(groupId) ? null : groups.get(groupId);
    }

    /** Keeps a group as changed here (in memory and in the database). */
    public void updateLocalGroup(GroupContact group) {
        // A null group, or one without a target id, is ignored, so this path adds no empty key.
        if (group != null && !TextUtils.isEmpty(group.getTargetId())) {
            groups.put(group.getTargetId(), group);
            IMDBApi.getInstance().insertOrUpdateGroup(group);
        }
    }

    public boolean isGroupOwner(String userId, String groupId) {
        GroupContact group = findGroup(groupId);
        // A null userId counts as not the owner.
        return group != null && userId != null && userId.equals(group.getOwnerId());
    }

    public boolean isGroupAdmin(String userId, String groupId) {
        GroupContact group = findGroup(groupId);
        return group != null && group.getAdminIdList() != null && group.getAdminIdList().contains(userId);
    }

    /** The owner, an admin or a member of the group. */
    public boolean isInGroup(String userId, String groupId) {
        GroupContact group = findGroup(groupId);
        // The owner and the admins count as members even when they are missing from the normal
        // member list; a group not in the map gives false.
        return group != null && (isGroupOwner(userId, groupId) || isGroupAdmin(userId, groupId)
                || (group.getNormalIdList() != null && group.getNormalIdList().contains(userId)));
    }

    /** Asks the server for a group's info and keeps it (in memory and in the database). */
    public void reqGroupInfo(final String groupId, final IMValueCallback<GroupContact> callback) {
        // Fails at once with code 7 and sends nothing when the id is empty.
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
                // A non-zero result goes to this listener's onFailure, so the caller gets the
                // server's code together with the text below.
                if (response.getResult() != 0) {
                    onFailure(response.getResult(), "reqGroupInfo#no such group");
                    return;
                }
                GroupContact group = new GroupContact(null, groupId, response.getVersion(),
                        response.getName(), response.getAvatar(), response.getOwnerId(),
                        listOf(response.getAdminIdList()), listOf(response.getNormalIdList()),
                        response.getDesc(), response.getExt());
                // Carries over the cached group's row id, so the written group keeps the id the
                // stored one had; a group not yet cached keeps a null id.
                GroupContact kept = groups.get(groupId);
                if (kept != null) {
                    group.setId(kept.getId());
                }
                group.setIsGroupPublic(response.getIsPublic());
                group.setLoginUserStatus(response.getLoginUserStatus());
                group.setApplierNum(response.getApplierNum());
                group.setGroupTagList(listOf(response.getTagList()));
                // Writes to the map and the database before calling back, so findGroup already
                // returns the new group inside the callback.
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

    /**
     * Creates a group owned by the user; the conversation list is then brought up to date (the new
     * group's conversation is among it, answered before the group's info), and the new group's
     * info is asked for and kept.
     */
    public void reqCreateGroup(GroupCreatePacket.Request request, final IMValueCallback<GroupContact> callback) {
        IMConnApi.getInstance().sendPacket(new IMRequestListener<GroupCreatePacket.Response>(request) {
            @Override
            public void onSuccess(GroupCreatePacket.Response response) {
                if (response.getResult() != 0) {
                    onFailure(response.getResult(), "reqCreateGroup#refused");
                    return;
                }
                // The caller's callback is handed on to reqGroupInfo, so a failed info request
                // reaches the caller as a failure even though the group was created.
                IMSessionSyncManager.getInstance().syncSessions();
                reqGroupInfo(response.getGroupId(), callback);
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                if (callback != null) {
                    callback.onFailure(errorCode, reason);
                }
            }
        });
    }

    /** Puts a user into a group, invited by inviterId at time (seconds). */
    public void reqJoinGroup(String userId, String inviterId, String groupId, int time, final IMCallBack callback) {
        IMConnApi.getInstance().sendPacket(new IMRequestListener<GroupJoinPacket.Response>(
                new GroupJoinPacket.Request(userId, inviterId, groupId, time)) {
            @Override
            public void onSuccess(GroupJoinPacket.Response response) {
                // Only result 0 counts as joined; any other code reaches the callback through
                // onFailure.
                if (response.getResult() != 0) {
                    onFailure(response.getResult(), "reqJoinGroup#no such group");
                } else if (callback != null) {
                    callback.onSuccess();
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

    /**
     * The user asks to join a group: the answer's code is 0 when the group takes anyone (joined)
     * and 1001 when the application waits for the owner; 9009 fails when already in it.
     */
    public void reqApplyJoinGroup(String userId, final String groupId, int time, final IMValueCallback<Integer> callback) {
        // Passes groupId, so an accepted application refreshes the group first. For example,
        // result 1001 is not a failure in sendGroupPacket: the group is refreshed and the callback
        // gets 1001.
        sendGroupPacket(new GroupPacket.ApplyJoinRequest(userId, groupId, time), groupId, new IMValueCallback<GroupPacket.Response>() {
            @Override
            public void onSuccess(GroupPacket.Response value) {
                if (callback != null) {
                    callback.onSuccess(value.getResult());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        });
    }

    /** The applications to join a group (a list of PEGroupNewMember). */
    public void reqGroupApplyList(String groupId, final IMValueCallback callback) {
        // A null groupId makes sendGroupPacket answer straight away, without asking for the
        // group's info.
        sendGroupPacket(new GroupPacket.ApplyListRequest(groupId), null, new IMValueCallback<GroupPacket.Response>() {
            @Override
            public void onSuccess(GroupPacket.Response value) {
                if (callback != null) {
                    // Hands over a copy of the server's list, or an empty list when the server
                    // sent none, so the callback never gets null.
                    callback.onSuccess(value.getApplyList() == null
                            ? new ArrayList<PEGroupNewMember>() : new ArrayList<PEGroupNewMember>(value.getApplyList()));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        });
    }

    /** Answers an application: type 1 takes the user in, 2 refuses. */
    public void reqApplyGroup(int type, String groupId, String userId, IMCallBack callback) {
        // This change and the ones below pass their groupId, so the cached group is refreshed
        // before the callback hears of success.
        sendGroupPacket(new GroupPacket.ApplyHandleRequest(type, groupId, userId), groupId, done(callback));
    }

    /** Makes the users admins (flag 1) or takes it back (flag 0). */
    public void reqGroupManagerSetting(String groupId, int flag, ArrayList<String> userIds, IMCallBack callback) {
        sendGroupPacket(new GroupPacket.ManagerRequest(groupId, flag, userIds), groupId, done(callback));
    }

    /** operatorId takes userId out of the group. */
    public void reqRemoveGroupMember(String operatorId, String groupId, String userId, IMCallBack callback) {
        sendGroupPacket(new GroupPacket.RemoveMemberRequest(operatorId, groupId, userId), groupId, done(callback));
    }

    public void reqGroupTagSetting(String groupId, int type, ArrayList<String> tags, IMCallBack callback) {
        sendGroupPacket(new GroupPacket.TagRequest(groupId, type, tags), groupId, done(callback));
    }

    public void reqUpdateGroupBaseInfo(String groupId, String name, String desc, IMCallBack callback) {
        sendGroupPacket(new GroupPacket.BaseInfoRequest(groupId, name, desc), groupId, done(callback));
    }

    /**
     * Adapts a plain IMCallBack to the response callback that sendGroupPacket needs, dropping the
     * response; with a null callback both outcomes do nothing.
     */
    private static IMValueCallback<GroupPacket.Response> done(final IMCallBack callback) {
        return new IMValueCallback<GroupPacket.Response>() {
            @Override
            public void onSuccess(GroupPacket.Response value) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        };
    }

    /**
     * Sends a group request; a result the caller doesn't take as done (not 0, nor 1001 for an
     * application) is a failure. A changed group (groupId) is asked for again and kept.
     */
    private void sendGroupPacket(IMRequest request, final String groupId,
                                 final IMValueCallback<GroupPacket.Response> callback) {
        // The callback is called without a null check, so callers must pass one; every caller in
        // this class does.
        IMConnApi.getInstance().sendPacket(new IMRequestListener<GroupPacket.Response>(request) {
            @Override
            public void onSuccess(final GroupPacket.Response response) {
                int result = response.getResult();
                // For example, result 9009 goes to onFailure with code 9009, while 1001 carries on
                // like 0.
                if (result != 0 && result != 1001) {
                    onFailure(result, "group request refused");
                    return;
                }
                if (groupId == null) {
                    callback.onSuccess(response);
                    return;
                }
                // The refresh's outcome doesn't change the answer: the request has already
                // succeeded, so both branches report the original response as success.
                reqGroupInfo(groupId, new IMValueCallback<GroupContact>() {
                    @Override
                    public void onSuccess(GroupContact value) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        callback.onSuccess(response);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                // Both transport failures and the refused results from above land here.
                callback.onFailure(errorCode, reason);
            }
        });
    }

    private static List<String> listOf(List<String> list) {
        // Copies the list, so later changes to the response's list don't reach the stored group; a
        // null list becomes an empty one.
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }
}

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
}

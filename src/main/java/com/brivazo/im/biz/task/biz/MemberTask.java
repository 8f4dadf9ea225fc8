package com.brivazo.im.biz.task.biz;

import com.brivazo.im.biz.task.BaseTask;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.manager.IMGroupManager;

import java.util.List;

/**
 * Puts the picked members into a group, invited by the user: one join request each (the "load
 * more" placeholder, id -1, is skipped). Its result is how many were asked for.
 */
public class MemberTask extends BaseTask {
    private final GroupContact group;
    private final List<ContactEntity> members;

    public MemberTask(GroupContact group, List<ContactEntity> members) {
        this.group = group;
        this.members = members;
    }

    @Override
    protected Object doTask() {
        String inviter = IMConnApi.getInstance().getLoginUserId();
        int time = (int) (System.currentTimeMillis() / 1000);
        int asked = 0;
        for (ContactEntity member : members) {
            if (member == null || "-1".equals(member.getTargetId())) {
                continue;
            }
            IMGroupManager.getInstance().reqJoinGroup(member.getTargetId(), inviter, group.getTargetId(), time, null);
            asked++;
        }
        return asked;
    }
}

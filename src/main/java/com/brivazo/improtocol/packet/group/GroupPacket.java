package com.brivazo.improtocol.packet.group;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.entity.PEGroupNewMember;

import java.util.List;

/**
 * A group's membership and settings: asking to join, the applications and their answers, admins,
 * removing a member, tags, name and description. Each answer carries a
 * result (0 done); the applications' answer their list.
 */
public class GroupPacket {

    /** userId asks to join. */
    public static class ApplyJoinRequest extends IMRequest {
        private String userId;
        private String groupId;
        private int time;

        public ApplyJoinRequest(String userId, String groupId, int time) {
            this.userId = userId;
            this.groupId = groupId;
            this.time = time;
        }
    }

    public static class ApplyListRequest extends IMRequest {
        private String groupId;

        public ApplyListRequest(String groupId) {
            this.groupId = groupId;
        }
    }

    /** An application answered: type 1 taken in, 2 refused. */
    public static class ApplyHandleRequest extends IMRequest {
        private int type;
        private String groupId;
        private String userId;

        public ApplyHandleRequest(int type, String groupId, String userId) {
            this.type = type;
            this.groupId = groupId;
            this.userId = userId;
        }
    }

    /** flag 1 makes the users admins, 0 takes it back. */
    public static class ManagerRequest extends IMRequest {
        private String groupId;
        private int flag;
        private List<String> userIdList;

        public ManagerRequest(String groupId, int flag, List<String> userIdList) {
            this.groupId = groupId;
            this.flag = flag;
            this.userIdList = userIdList;
        }
    }

    /** operatorId takes userId out of the group (or leaves it, for itself). */
    public static class RemoveMemberRequest extends IMRequest {
        private String operatorId;
        private String groupId;
        private String userId;

        public RemoveMemberRequest(String operatorId, String groupId, String userId) {
            this.operatorId = operatorId;
            this.groupId = groupId;
            this.userId = userId;
        }
    }

    /** The group's tags: type 0 adds the listed tags, another type takes them out. */
    public static class TagRequest extends IMRequest {
        private String groupId;
        private int type;
        private List<String> tagList;

        public TagRequest(String groupId, int type, List<String> tagList) {
            this.groupId = groupId;
            this.type = type;
            this.tagList = tagList;
        }
    }

    public static class BaseInfoRequest extends IMRequest {
        private String groupId;
        private String name;
        private String desc;

        public BaseInfoRequest(String groupId, String name, String desc) {
            this.groupId = groupId;
            this.name = name;
            this.desc = desc;
        }
    }

    public static class Response extends IMResponse {
        private int result;
        private List<PEGroupNewMember> applyList;

        public int getResult() {
            return result;
        }

        public List<PEGroupNewMember> getApplyList() {
            return applyList;
        }
    }
}

package com.brivazo.improtocol.packet.group;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

import java.util.List;

/**
 * A new group: its name, description, most members, first members, whether anyone may join and
 * its kind; the answer gives the new group's id (result 0).
 */
public class GroupCreatePacket {

    public static class Request extends IMRequest {
        private String name;
        private String desc;
        private int maxMember;
        private List<String> memberIdList;
        private int isPublic;
        private int groupType;

        public Request(String name, String desc, int maxMember, List<String> memberIdList, int isPublic,
                       int groupType) {
            this.name = name;
            this.desc = desc;
            this.maxMember = maxMember;
            this.memberIdList = memberIdList;
            this.isPublic = isPublic;
            this.groupType = groupType;
        }
    }

    public static class Response extends IMResponse {
        private int result;
        private String groupId;

        public int getResult() {
            return result;
        }

        public String getGroupId() {
            return groupId;
        }
    }
}

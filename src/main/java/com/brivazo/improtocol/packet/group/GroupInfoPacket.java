/*
 * Pairs a request carrying only a group id with a response whose private fields are filled from
 * the JSON body by IMResponse.decode and read through getters. The request is written out by
 * IMRequest.encode, also as JSON. Gson uses the field names as JSON keys, so renaming a field
 * changes what goes over the wire.
 */
package com.brivazo.improtocol.packet.group;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

import java.util.List;

/**
 * A group's name, avatar, owner, admins, members, description and extras, asked for by group id,
 * with where the asking user stands in it.
 */
public class GroupInfoPacket {

    public static class Request extends IMRequest {
        /**
         * This is the only field serialised, under the key groupId.
         */
        private String groupId;

        public Request(String groupId) {
            this.groupId = groupId;
        }
    }

    /** result 0: found. */
    public static class Response extends IMResponse {
        private int result;
        private String groupId;
        /**
         * version is carried as received; nothing here compares it.
         */
        private int version;
        private String name;
        private String avatar;
        private String ownerId;
        /**
         * Admins and ordinary members come in separate lists, and the owner comes separately as
         * ownerId.
         */
        private List<String> adminIdList;
        private List<String> normalIdList;
        private String desc;
        private String ext;
        private int isPublic;
        /**
         * loginUserStatus is passed through as received; its values are not interpreted here.
         */
        private int loginUserStatus;
        private int applierNum;
        /**
         * Any list may be null when its key is missing from the JSON, since decode copies what
         * Gson produced.
         */
        private List<String> tagList;

        public int getResult() {
            return result;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getVersion() {
            return version;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public List<String> getAdminIdList() {
            return adminIdList;
        }

        public List<String> getNormalIdList() {
            return normalIdList;
        }

        public String getDesc() {
            return desc;
        }

        public String getExt() {
            return ext;
        }

        public int getIsPublic() {
            return isPublic;
        }

        public int getLoginUserStatus() {
            return loginUserStatus;
        }

        public int getApplierNum() {
            return applierNum;
        }

        public List<String> getTagList() {
            return tagList;
        }
    }
}

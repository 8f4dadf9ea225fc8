/*
 * Holds a chat group's stored details (id, version, owner, admin and member id lists, description,
 * extra JSON) beside state kept only in memory: the logged-in user's status, the public flag, tags
 * and pending applications, none of which the GroupInfo mapping writes. Both constructors set
 * contactType to 3. Every write of the two id lists goes through arrayList, so the fields keep the
 * ArrayList type their getters return.
 */
package com.brivazo.imsdk.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat group (the GroupInfo table): owner, admins and members, its description and extras.
 */
public class GroupContact extends ContactEntity {
    public static final int CONTACT_TYPE = 3;

    private Long id;
    private int version;
    private String ownerId;
    private ArrayList<String> adminIdList = new ArrayList<String>();
    private ArrayList<String> normalIdList = new ArrayList<String>();
    private String desc;
    private String extJson;
    /** The logged-in user and this group: 1 or -1 may join, 2 has applied, 3 has joined. */
    private int loginUserStatus;
    /** 1 anyone may join, 2 joining needs the owner's approval. */
    private int isGroupPublic;
    private List<String> groupTagList = new ArrayList<String>();
    /** Applications to join that wait for approval. */
    private int applierNum;

    public GroupContact() {
        contactType = CONTACT_TYPE;
    }

    public GroupContact(Long id, String targetId, int version, String name, String avatar,
                        String ownerId, List<String> adminIdList, List<String> normalIdList,
                        String desc, String extJson) {
        // this() runs first, so contactType is already 3 before the other fields are filled.
        this();
        this.id = id;
        this.targetId = targetId;
        this.version = version;
        this.name = name;
        this.avatar = avatar;
        this.ownerId = ownerId;
        this.adminIdList = arrayList(adminIdList);
        this.normalIdList = arrayList(normalIdList);
        this.desc = desc;
        this.extJson = extJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public ArrayList<String> getAdminIdList() {
        return adminIdList;
    }

    /**
     * A null argument leaves the field null, so getAdminIdList can return null even though the
     * field starts as an empty list; the same holds for the member list.
     */
    public void setAdminIdList(List<String> adminIdList) {
        this.adminIdList = arrayList(adminIdList);
    }

    public ArrayList<String> getNormalIdList() {
        return normalIdList;
    }

    public void setNormalIdList(List<String> normalIdList) {
        this.normalIdList = arrayList(normalIdList);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public int getLoginUserStatus() {
        return loginUserStatus;
    }

    public void setLoginUserStatus(int loginUserStatus) {
        this.loginUserStatus = loginUserStatus;
    }

    public int getIsGroupPublic() {
        return isGroupPublic;
    }

    public void setIsGroupPublic(int isGroupPublic) {
        this.isGroupPublic = isGroupPublic;
    }

    public List<String> getGroupTagList() {
        return groupTagList;
    }

    /**
     * Stored as given, without the ArrayList conversion the id lists get.
     */
    public void setGroupTagList(List<String> groupTagList) {
        this.groupTagList = groupTagList;
    }

    public int getApplierNum() {
        return applierNum;
    }

    public void setApplierNum(int applierNum) {
        this.applierNum = applierNum;
    }

    /**
     * Null stays null, and an ArrayList is kept as the same instance, so later changes the caller
     * makes to it show here; any other List, such as Arrays.asList(...), is copied into a new
     * ArrayList.
     */
    private static ArrayList<String> arrayList(List<String> list) {
        return list == null || list instanceof ArrayList ? (ArrayList<String>) list : new ArrayList<String>(list);
    }
}

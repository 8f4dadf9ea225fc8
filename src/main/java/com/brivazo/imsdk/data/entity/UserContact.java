/*
 * Holds a user contact as a plain data object. The shared fields (targetId, name, avatar) come
 * from ContactEntity, and this class adds the row id, version, role type and intro. Both
 * constructors set contactType to 1.
 */
package com.brivazo.imsdk.data.entity;

/**
 * A chat user (the UserInfo table): name, avatar, role and intro as the server describes them.
 */
public class UserContact extends ContactEntity {
    public static final int CONTACT_TYPE = 1;

    /**
     * Boxed Long, so it may be null where no row id is known.
     */
    private Long id;
    private int version;
    private int roleType;
    private String intro;

    public UserContact() {
        contactType = CONTACT_TYPE;
    }

    public UserContact(Long id, String targetId, int version, String name, String avatar,
                       int roleType, String intro) {
        // Chains to the no-argument constructor, so the full constructor also sets contactType to
        // 1.
        this();
        this.id = id;
        this.targetId = targetId;
        this.version = version;
        this.name = name;
        this.avatar = avatar;
        this.roleType = roleType;
        this.intro = intro;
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

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}

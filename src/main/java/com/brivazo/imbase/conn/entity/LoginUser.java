/*
 * Holds the logged-in user's id, name, avatar and type behind plain getters and setters.
 * IMConnApi.getIMloginUser hands out the login manager's instance. The setters check nothing and
 * accept null.
 */
package com.brivazo.imbase.conn.entity;

/**
 * The user logged in to the message server, as its login answer describes it.
 */
public class LoginUser {
    private String userId;
    private String name;
    private String avatar;
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}

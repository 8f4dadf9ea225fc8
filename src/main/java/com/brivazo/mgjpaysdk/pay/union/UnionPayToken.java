/*
 * Holds a token whose getter replaces null with an empty string and stores it.
 */
package com.brivazo.mgjpaysdk.pay.union;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class UnionPayToken {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        if (token == null) token = "";
        return token;
    }
}

package com.brivazo.login.coreapi.data;

/**
 * Whether the user must still choose a name.
 */
public class NicknameData {
    public boolean isNeedChange;
}

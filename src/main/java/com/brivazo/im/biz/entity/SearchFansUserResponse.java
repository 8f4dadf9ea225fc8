package com.brivazo.im.biz.entity;

import com.brivazo.imsdk.data.entity.ContactEntity;

import java.util.ArrayList;

/**
 * A page of the user's fans as candidates for a group: the members, whether it is the last page
 * and the cursor of the next one.
 */
public class SearchFansUserResponse {
    private boolean isEnd;
    private String mbook;
    private ArrayList<ContactEntity> memberList;

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public String getMbook() {
        return mbook;
    }

    public void setMbook(String mbook) {
        this.mbook = mbook;
    }

    public ArrayList<ContactEntity> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<ContactEntity> memberList) {
        this.memberList = memberList;
    }
}

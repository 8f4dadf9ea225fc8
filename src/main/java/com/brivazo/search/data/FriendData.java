/*
 * Holds a friend list and a separate novice list, whose entries extend the user data with follower
 * fields. It also defines item types for building a mixed list of titles and users, and getResult
 * and both list getters create empty objects on first call.
 */
package com.brivazo.search.data;

import com.bellano.model.MGBaseData;
import com.brivazo.user.data.MGUserData;

import java.util.ArrayList;
import java.util.List;

public class FriendData extends MGBaseData {

    // 列表条目的布局类型
    public static final int TYPE_OTHERS        = 0;
    public static final int TYPE_TITLE         = 1;
    public static final int TYPE_NEW_USER      = 2;
    public static final int TYPE_INTEREST_USER = 3;
    public static final int TYPE_SOURCE        = 4;

    /**
     * Creates and keeps an empty Result on first call, so later calls return that same object.
     */
    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    private Result result;

    public static class Result {

        private List<MGFriendUserData> list;
        private List<MGFriendUserData> noviceList;
        public String                  mbook;
        public boolean                 isEnd;

        public List<MGFriendUserData> getList() {
            if (list == null) {
                list = new ArrayList<MGFriendUserData>();
            }
            return list;
        }

        public List<MGFriendUserData> getNoviceList() {
            if (noviceList == null) {
                noviceList = new ArrayList<MGFriendUserData>();
            }
            return noviceList;
        }
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing FriendData and
     * cannot be created without one.
     */
    public class MGFriendUserData extends MGUserData {
        public String followerProfileUrl;

        public int    followerNum;

        public String followerName;
    }

    /**
     * Pairs a user or a title with an int type; the TYPE_ constants above supply the values 0 to 4
     * for that field.
     */
    public static class Item {
        public MGFriendUserData user;
        public String           title;
        public int              type;
    }

}

/*
 * Holds the signed-in user's profile and copies it into a PeopleData for code that expects that
 * type.
 */
package com.brivazo.detail.coreapi.data;

import com.brivazo.base.data.PeopleData;

/**
 * The signed-in user's profile, as the @ list shows it first.
 */
public class MineData {
    public String uid;
    public String uname;
    public String avatar;
    public String intro;
    public String profileUrl;

    /**
     * Copies each of the five fields into a new PeopleData, so a later reassignment of a field on
     * either object does not show in the other.
     */
    public PeopleData toPeopleData() {
        PeopleData people = new PeopleData();
        people.uid = uid;
        people.uname = uname;
        people.avatar = avatar;
        people.intro = intro;
        people.profileUrl = profileUrl;
        return people;
    }
}

package com.brivazo.base.comservice.api;

import com.brivazo.base.comservice.callback.ComServiceCallback;

/**
 * The profile module's service ("mgj_com_service_profile"): following users, a user's follow list,
 * and reminders set from web pages.
 */
public interface IProfileService {

    /** Whether a follow status the backend gave means that the user is followed. */
    boolean isFollowed(int followStatus);

    void addFollow(String uid, ComServiceCallback callback);

    void addFollow(String profileUrl, String uid, ComServiceCallback callback);

    void delFollow(String uid, ComServiceCallback callback);

    void delFollow(String profileUrl, String uid, ComServiceCallback callback);

    /** The users that uid follows, a page at a time from mbook. */
    void getFollows(String uid, String mbook, ComServiceCallback callback);

    /** The preference key set once the talent categories have been chosen. */
    String getFollowTalentCateggoryDonePrefKey();

    void setAlarm(String eventJson);

    void cancelAlarm(String eventInfo);
}

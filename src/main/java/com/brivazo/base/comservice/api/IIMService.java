/*
 * Declares the instant-messaging service. It registers listeners for unread counts, reads the
 * unread count and clears it per user. It also returns a String for the contact index fragment and
 * holds deprecated push, sign and time-difference hooks.
 */
package com.brivazo.base.comservice.api;

import android.content.Context;

public interface IIMService {

    public static interface IMNotifyListener {
        void onUnreadNotify(int num);
    }

    boolean addNotifyListener(IMNotifyListener listener);

    boolean removeNotifyListener(IMNotifyListener listener);

    int getUnreadCount();
    boolean clearUnreadCountByUserId(String userId);

    String getContactIndexFragment();

    @Deprecated
    public boolean onPush(String commonInfo, String uTrackInfo, String pushMsg, String ext);

    @Deprecated
    public boolean onRefreshSign(Context context, String sign, String userId);

    @Deprecated
    public boolean setServerTimeDiff(long diff);

    public boolean locateUnreadPosition();
}

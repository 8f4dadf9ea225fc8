package com.brivazo.im.ui.view.widget.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.ui.activity.GroupIntroduceFragmentActivity;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.domain.IMTextMessage;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;

public class MessageTextClickableSpan extends ClickableSpan {


    private static final String TAG = "MessageTextClickableSpan";
    /**
     * Source message; only its create time is read, and it is passed on as the invite time when
     * the link is a group invitation.
     */
    private IMTextMessage mTextMsg;
    private String mUrl;
    /**
     * Bound to the main looper in the constructor, so the group-info callbacks can post their UI
     * work to the main thread whatever thread delivers them.
     */
    private Handler mHandler;

    /**
     * Nothing is checked here; a null message or an empty URL only shows up at click time, as a
     * logged error.
     */
    public MessageTextClickableSpan(IMTextMessage textMsg, String url) {
        // Never runs; references BreakPreverified so the class is not pre-verified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e1) {}
        }
        mHandler = new Handler(Looper.getMainLooper());
        mTextMsg = textMsg;
        mUrl = url;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // Without a Context no activity can be started and no toast shown, so the click is logged
        // and dropped.
        if (context == null) {
            IMLogger.error(TAG, "MessageTextClickableSpan##onClick context is null");
            return;
        }
        doClick(context, mTextMsg, mUrl);
    }

    private void doClick(Context context, IMTextMessage textMsg, String url) {
        if (context == null || textMsg == null || TextUtils.isEmpty(url)) {
            IMLogger.error(TAG, "MessageTextClickableSpan##doClick params is null");
        } else {
            if (url.contains("mgj://")) {
                UriNavigator.toUri(context, url);
            } else if (url.contains("mgjim://")) {
                if (url.contains("joinGroup"))
                    toGroupChatByUri(context, url, textMsg.getCreateTime());
            } else {
                UriNavigator.toUriIfNotEmpty(context, url);

            }
        }

    }

    /**
     * Both groupId and inviteId must appear somewhere in the link, though only the group id is
     * extracted.
     */
    private void toGroupChatByUri(final Context context, String uri, final long msgCreateTime) {
        if (context == null || TextUtils.isEmpty(uri) || !uri.contains("groupId") || !uri.contains("inviteId")) {
            return;
        }

        // Adding 8 skips the seven letters of groupId plus the character after them, expected to
        // be '='. Example: for "...?groupId=123&inviteId=9" the start lands on '1' and the next
        // '&' ends the id, giving "123"; with no later '&' the id runs to the end of the link.
        final int groupIdStart = uri.indexOf("groupId") + 8;
        final int groupIdEnd = uri.indexOf("&", groupIdStart);
        final String groupId = uri.substring(groupIdStart, groupIdEnd < 0 ? uri.length() : groupIdEnd);
        // An empty value, as in "groupId=&inviteId=9", stops the tap here.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        // When DataModel's target session is already this same group, the lookup below is skipped
        // and the tap has no effect.
        SessionInfo session = DataModel.getInstance().getNovaTargetSession();
        if (!(session != null && session.getContactType() == GroupContact.CONTACT_TYPE && groupId.equals(session.getTargetId()))) {
            // The local group cache is checked first; a hit goes straight to dealWithJoinGroup
            // without a network request.
            GroupContact groupContact = IMGroupManager.getInstance().findGroup(groupId);
            if (groupContact == null) {
                // Offline and with no cached group, no request is made and a network toast is
                // shown instead.
                if (!IMConnApi.getInstance().isOnline()) {
                    CustomToast.makeText(context, context.getString(R.string.im_network_is_dis), Toast.LENGTH_SHORT).show();
                    return;
                }
                IMGroupManager.getInstance().reqGroupInfo(groupId, new IMValueCallback<GroupContact>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> c = BreakPreverified.class;
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void onSuccess(final GroupContact groupContact) {
                        mHandler.post(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        Class<BreakPreverified> c = BreakPreverified.class;
                                    } catch (Throwable e1) {}
                                }
                            }

                            @Override
                            public void run() {
                                // Uses the group id carried by the returned contact, not the one
                                // parsed from the link.
                                dealWithJoinGroup(context, groupContact.getTargetId(), groupContact, "", msgCreateTime, false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        mHandler.post(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        Class<BreakPreverified> c = BreakPreverified.class;
                                    } catch (Throwable e1) {}
                                }
                            }

                            @Override
                            public void run() {
                                String groupIsNotFindTips = context.getResources().getString(R.string.im_group_is_not_find_tips);
                                CustomToast.makeText(context, groupIsNotFindTips, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // Returning here keeps the synchronous call below from running with a null
                // contact; the outcome arrives later through the callback.
                return;
            }
            dealWithJoinGroup(context, groupContact.getTargetId(), groupContact, "", msgCreateTime, false);
        }
    }

    /**
     * Picks the screen for a group: members open the stored chat, and non-members either see a
     * toast or open the group introduction, depending on isFromContactFragmentUi. Both calls in
     * this class pass an empty sponsorId.
     */
    private void dealWithJoinGroup(Context context, String groupId, GroupContact contact, String sponsorId, long msgCreateTime, boolean isFromContactFragmentUi){
        Intent intent = null;
        String userId = IMConnApi.getInstance().getLoginUserId();
        if (isFromContactFragmentUi) {
            // Counts as a member when IMGroupManager lists the login user in the group, or when
            // the contact reports login user status 3.
            if (IMGroupManager.getInstance().isInGroup(userId, groupId) || contact.getLoginUserStatus() == 3) {
                SessionInfo session = IMSessionManager.getInstance().findSessionByTargetId(groupId, GroupContact.CONTACT_TYPE);
                // A member with no stored group session gets a toast instead of an empty chat
                // screen.
                if(session!=null){
                    intent = new Intent(context, MessageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_FROM_CONTACT_ACTIVITY", true);
                    bundle.putSerializable("session_info", session);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else{
                    String text = context.getString(R.string.im_have_no_session);
                    CustomToast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }

            } else {
                // In this branch a non-member is shown only a not-found toast; no introduction
                // screen is opened.
                String groupIsNotFindTips = context.getResources().getString(R.string.im_group_is_not_find_tips);
                CustomToast.makeText(context, groupIsNotFindTips, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Same membership test as the branch above.
            if (IMGroupManager.getInstance().isInGroup(userId, groupId) || contact.getLoginUserStatus() == 3) {
                 SessionInfo session = IMSessionManager.getInstance().findSessionByTargetId(groupId, GroupContact.CONTACT_TYPE);
                if(session!=null){
                    intent = new Intent(context, MessageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_FROM_CONTACT_ACTIVITY", true);
                    bundle.putSerializable("session_info", session);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else{
                    String text = context.getString(R.string.im_have_no_session);
                    CustomToast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Non-members go to the group introduction with the group id, sponsor id, login
                // user id and the message create time as INVITE_TIME.
                intent = new Intent(context, GroupIntroduceFragmentActivity.class);
                intent.putExtra("GROUP_ID", groupId);
                intent.putExtra("SPONSOR_ID", sponsorId);
                intent.putExtra("USER_ID", userId);
                intent.putExtra("INVITE_TIME", msgCreateTime);
                context.startActivity(intent);
            }
        }
    }
}

/*
 * Shared base for session-list row renderers. It looks up the common row views into a
 * SessionHolder, draws the unread badge, and writes a one-line preview of the latest message or of
 * a saved draft, with a send-state icon. A subclass calls bindViewHolder once per inflated row and
 * the update methods on every bind. updateUnreadBadge and bindLastMessage set every view they
 * touch on each path, so recycled rows keep no stale badge or preview.
 */
package com.brivazo.im.ui.view.widget.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.im.libs.emoji.utils.EmojiParser;
import com.brivazo.im.libs.prefs.SharedPrefsHelper;
import com.brivazo.im.ui.view.widget.session.holder.SessionHolder;
import com.brivazo.im.util.MessageTextFormatter;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.support.MessageType;

public class SessionItemRenderer {
    protected Context mContext;

    public SessionItemRenderer(Context context) {
        mContext = context;
    }

    /**
     * Does nothing for a null row or holder, leaving the holder's fields unset.
     */
    protected void bindViewHolder(SessionHolder viewHolder, View convertView) {
        if (convertView == null || viewHolder == null) {
            return;
        }
        viewHolder.nameText = (TextView) convertView.findViewById(R.id.conv_item_title);
        viewHolder.content = (TextView) convertView.findViewById(R.id.conv_item_content);
        // unread count
        viewHolder.statusText = (TextView) convertView.findViewById(R.id.conv_item_unread_count);
        // unread downgrade notification view (icon)
        viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.conv_item_unread_icon);
        viewHolder.extraIcon = (ImageView) convertView.findViewById(R.id.conv_item_extra_icon);
        viewHolder.roleText = (TextView) convertView.findViewById(R.id.conv_item_role);
        viewHolder.timeText = (TextView) convertView.findViewById(R.id.conv_item_time);
    }

    protected void setSendStateIcon(SessionInfo session, TextView textView) {
        if (session == null || textView == null) {
            return;
        }
        Drawable drawable = null;
        // State 1 selects im_message_sending_failed_icon, states 2 or 4 select
        // im_message_sending_failed, and any other value selects no icon.
        if (session.getLastMsgSendState() == 1) {
            drawable = mContext.getResources().getDrawable(R.drawable.im_message_sending_failed_icon);
        } else if (session.getLastMsgSendState() == 2
                || session.getLastMsgSendState() == 4) {
            drawable = mContext.getResources().getDrawable(R.drawable.im_message_sending_failed);
        } else {
            // no sending
            drawable = null;
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its minimum size first; with empty bounds the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawablePadding(5);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clearing matters for recycled rows that last showed an icon.
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * session must be non-null. Counts 1 to 9 use the downgrade background and 10 and up the
     * upgrade background; 100 and up show "99+". For example, 7 shows "7", 42 shows "42" and 150
     * shows "99+".
     */
    protected void updateUnreadBadge(TextView unreadCountText, ImageView unreadIcon, SessionInfo session, boolean isGroup) {
        if (session.getUnReadCnt() > 0) {
            // DND sessions, or calls passing isGroup true, get only the unread icon, with the
            // count text cleared and hidden.
            if (!session.isDND() && !isGroup) {
                // show conv unread message count
                int backgroundId = R.drawable.im_message_count_downgrade_bg;
                if (session.getUnReadCnt() >= 10) {
                    backgroundId = R.drawable.im_message_count_upgrade_bg;
                }
                //set red point count
                StringBuilder countString = new StringBuilder();
                countString.append(String.valueOf(session.getUnReadCnt()));
                if (session.getUnReadCnt() >= 100) {
                    countString.setLength(0);
                    countString.append("99+");
                }
                unreadIcon.setVisibility(View.GONE);
                unreadCountText.setBackgroundResource(backgroundId);
                unreadCountText.setVisibility(View.VISIBLE);
                unreadCountText.setText(countString.toString());
            } else {
                unreadCountText.setText("");
                unreadIcon.setVisibility(View.VISIBLE);
                unreadCountText.setVisibility(View.GONE);
            }
        } else {
            // show the conv doesn't have unread message
            unreadIcon.setVisibility(View.GONE);
            unreadCountText.setVisibility(View.GONE);
        }
    }

    protected void bindLastMessage(TextView textView, SessionInfo session) {
        // Drafts are read from the "im_msg_edit_str_save_name" preferences under "im_edit_text_"
        // plus the session id. A non-empty draft replaces the last-message preview.
        String draft = SharedPrefsHelper.getStringWithDefault(mContext, "im_msg_edit_str_save_name", "im_edit_text_" + session.getSessionId(), "");
        if (!TextUtils.isEmpty(draft)) {
            draft = "[草稿]" + draft;
            SpannableString spannable = new SpannableString(draft);
            CharSequence parsed = EmojiParser.getInstance().parseSmall(mContext, spannable);
            SpannableStringBuilder style = new SpannableStringBuilder(parsed);
            // The span covers indices 0 to 4, the four characters of the draft prefix, so only the
            // prefix gets the draft color.
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.im_draft_text_color)), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(style);
            // A draft row shows no send-state icon, so any icon left on a recycled row is removed.
            textView.setCompoundDrawables(null, null, null, null);// 把发送状态置为不显示
        } else {
            // 1. update send state
            setSendStateIcon(session, textView);

            // 2. update last message
            if (session.getLastMsgType() == MessageType.AUDIO.getNetVal()
                    || session.getLastMsgType() == MessageType.GROUP_AUDIO.getNetVal()) {
                // Audio messages, single or group, get the voice label regardless of their stored
                // text.
                textView.setText("[语音]");
            } else {
                // Checked in order: empty gives blank text. Text starting with "{" is labeled by
                // the keys it contains: loadStatus, path and url mean an image, emotionGroup and
                // emotionTag a sticker, and anything else a notice. Because this runs before the
                // type check, a text message starting with "{" also gets one of these labels.
                String lastMsg = session.getLastMsg();
                if (TextUtils.isEmpty(lastMsg)) {
                    textView.setText("");
                } else if (lastMsg.startsWith("{")) {
                    if (lastMsg.contains("\"loadStatus\"")
                            && lastMsg.contains("\"path\"")
                            && lastMsg.contains("\"url\"")) {
                        textView.setText("[图片]");
                    } else if (lastMsg.contains("\"emotionGroup\"") && lastMsg.contains("\"emotionTag\"")){
                        textView.setText("[表情]");
                    } else {
                        textView.setText("[通知]");
                    }
                } else if ((session.getLastMsgType() == MessageType.TEXT.getNetVal()
                        || session.getLastMsgType() == MessageType.GROUP_TEXT.getNetVal())
                        && !lastMsg.startsWith("&$#@~^@[{:")) {
                    // Reached only for text or group-text messages that do not start with the
                    // marker string.
                    textView.setText(MessageTextFormatter.getInstance().formatText(mContext, lastMsg, null, false));
                } else {
                    // Every other message type falls back to the session's overview text.
                    textView.setText(session.getLastMsgOverViewText());
                }
            }
        }
    }
}

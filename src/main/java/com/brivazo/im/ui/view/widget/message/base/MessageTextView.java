/*
 * Shows a text chat message with clickable links and offers copy, transmit, resend and report
 * through a menu. setMessageInfo runs the base class setup, attaches the menu to the text view,
 * and fills in the text. It prefers the message's prepared character sequence over its raw
 * content. A double tap on the text opens PreviewTextActivity with the raw content. Copy writes
 * the raw content to the system clipboard, using whichever clipboard API the running platform
 * version provides.
 */
package com.brivazo.im.ui.view.widget.message.base;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.activity.PreviewTextActivity;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.ItemPickerDialog.ItemSelectListener;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imsdk.data.domain.IMTextMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageTextView extends MessageBaseView {

    public MessageTextView(Context context, int userId, IMBaseMessage msgInfo) {
        super(context, userId, msgInfo);
    }

    public MessageTextView(Context context, boolean isLeftMessage, int userId,
            IMBaseMessage msgInfo) {
        super(context, isLeftMessage, userId, msgInfo);
    }

    /**
     * This field is assigned in createView, so createView must run before setMessageInfo.
     */
    private TextView messageContent;

    @Override
    public View createView(LayoutInflater layoutInflater, boolean isLeftMessage) {
        if(isLeftMessage) {
            convertView = layoutInflater.inflate(R.layout.list_item_message_text_left, null);
        }else{
            convertView = layoutInflater.inflate(R.layout.list_item_message_text_right, null);
        }

        messageContent = (TextView) convertView.findViewById(R.id.message_content_text_out);

        return convertView;
    }

    @Override
    public void setMessageInfo(int viewType, IMBaseMessage msgInfo, int position) {
        super.setMessageInfo(viewType, msgInfo, position);
        setMessageMenu(messageContent, viewType, msgInfo);
        dealWithTextMessage(msgInfo, isMineMessage());
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, final IMBaseMessage message, boolean isMine) {
        // The item list is built locally so that copy takes the first slot.
        final List<String> list = getMenuDialogList(isMine, message);
        return new ItemPickerDialog(getContext(), list, new ItemSelectListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String key = list.get(i);
                dealWithMenuDiaogItem(key, message);
            }
        });
    }

    /**
     * The displayed text comes from getCharSequence when it is non-empty. The double-tap preview
     * always receives the plain getMsgContent string.
     */
    private void dealWithTextMessage(IMBaseMessage msgInfo, boolean isLeftMessage) {
        if (msgInfo != null && msgInfo instanceof IMTextMessage) {
            IMTextMessage textMsg = (IMTextMessage) msgInfo;
            if (!TextUtils.isEmpty(textMsg.getCharSequence())) {
                messageContent.setText(textMsg.getCharSequence());
            } else {
                messageContent.setText(textMsg.getMsgContent());
            }
            // LinkMovementMethod is needed for link spans in the text to respond to taps.
            messageContent.setMovementMethod(LinkMovementMethod.getInstance());
            messageContent.setOnTouchListener(new onDoubleClick(textMsg.getMsgContent()));
        }
    }

    /**
     * Order is copy, transmit, then resend only when getResendStr returns a non-empty label, then
     * report only for messages from others.
     */
    private List<String> getMenuDialogList(boolean isMine, IMBaseMessage msg) {
        List<String> list = new ArrayList<String>();
        list.add(getContext().getString(R.string.message_menu_copy));
        list.add(getContext().getString(R.string.message_menu_transmit));
        String resendStr = getResendStr(isMine, msg);
        if (!TextUtils.isEmpty(resendStr)) {
            list.add(resendStr);
        }

        if (!isMine) {
            list.add(getContext().getString(R.string.message_menu_report));
        }
        return list;
    }

    @SuppressWarnings("deprecation")
    private void dealWithMenuDiaogItem(String key, IMBaseMessage message) {
        String copyStr = getContext().getString(R.string.message_menu_copy);
        String transmitStr = getContext().getString(R.string.message_menu_transmit);
        String resendStr = getContext().getString(R.string.message_menu_resend);
        String reportStr = getContext().getString(R.string.message_menu_report);

        if (key.equals(copyStr)) {
            onCopy(message);
        } else if (key.equals(transmitStr)) {
            onTransmit(message);
        } else if (key.equals(resendStr)) {
            onResend(message);
        } else if (key.equals(reportStr)) {
            onReport(message);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void onCopy(IMBaseMessage message) {
        // Any exception, including a missing clipboard service, is caught and printed, so copy
        // then silently does nothing.
        try {
            if (message != null && message instanceof IMMessageEntity) {
                IMMessageEntity msg = (IMMessageEntity) message;
                // Honeycomb and later use the content-package ClipboardManager with a plain-text
                // clip labelled "data". Older versions use the text-package one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                            Context.CLIPBOARD_SERVICE); // 获取系统剪贴板
                    clipboard.setPrimaryClip(ClipData.newPlainText("data", msg.getMsgContent()));
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE); // 获取系统剪贴板
                    clipboard.setText(msg.getMsgContent());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens PreviewTextActivity with type 0 when two ACTION_DOWN events arrive less than 600 ms
     * apart. The count and timestamps persist between events, so each instance tracks taps on one
     * view. Example: downs at 2000 and 2500 ms differ by 500, below 600, so the preview opens.
     * Downs at 2000 and 2700 ms do not trigger it.
     */
    class onDoubleClick implements OnTouchListener {
        int count = 0;
        int firClick = 0;
        int secClick = 0;
        String content = null;
        private onDoubleClick(String content){
            this.content = content;
            count = 0;
        }

        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                if (count == 1) {
                    firClick = (int) System.currentTimeMillis();

                } else if (count == 2) {
                    secClick = (int) System.currentTimeMillis();
                    if (secClick - firClick < 600) {
                        {
                            Intent intent = new Intent(getContext(), PreviewTextActivity.class);
                            intent.putExtra("content", content);
                            intent.putExtra("type", 0);
                            getContext().startActivity(intent);
                            if(getContext() instanceof MessageActivity){
                                ((MessageActivity)getContext()).overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_not_change);
                            }
                        }
                    }
                    // The state resets after every second tap, whether or not the preview opened,
                    // so a third tap begins a new pair.
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }
            // Returning false leaves the event unconsumed, so the link movement method and other
            // handlers on the view still receive it.
            return false;
        }
    }

}

/*
 * Renders a timestamp bar between messages. createView inflates the layout and caches the title
 * text and divider. setMessageInfo formats the TimeLineMessage's time into the title and shows the
 * divider only on the list's last item. createView must run first.
 */
package com.brivazo.im.ui.view.widget.message.prompt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.biz.entity.prompt.TimeLineMessage;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.TimeFormatter;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

/**
 * 时间戳标示条
 */
public class MessageTimeLineView extends MessageBaseView {
    /**
     * Title and divider are cached by createView and used in setMessageInfo.
     */
    private TextView mTimeTile;
    private View mTimeDiver;
    private LinearLayout mTimeParentLayout;

    public MessageTimeLineView(Context context, int viewTypeAget, IMBaseMessage message, int total) {
        super(context, viewTypeAget, message, total);
        // 永不执行，仅引用 BreakPreverified 类
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, boolean buildin) {
        convertView = inflater.inflate(R.layout.mgim_message_timeline_tip, null);

        mTimeTile = (TextView) convertView.findViewById(R.id.time_title);
        mTimeDiver = convertView.findViewById(R.id.diver_line);
        mTimeParentLayout = (LinearLayout) convertView.findViewById(R.id.time_parent_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Parent is forced to full width with wrapped height.
        mTimeParentLayout.setLayoutParams(layoutParams);
        return convertView;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage message, int total) {
        // Non-timeline messages, including null, leave the title and divider unchanged.
        if (message instanceof TimeLineMessage) {
            TimeLineMessage timeLineMessage = (TimeLineMessage) message;
            mTimeTile.setText(TimeFormatter.formatChatTime(timeLineMessage.getTime()));
            //最后一条下分隔线
            mTimeDiver.setVisibility(position == (total -1) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected boolean isCommonViewVisible() {
        return false;
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, IMBaseMessage message, boolean showReSendMsg) {
        // This row has no menu dialog; null is returned.
        return null;
    }
}

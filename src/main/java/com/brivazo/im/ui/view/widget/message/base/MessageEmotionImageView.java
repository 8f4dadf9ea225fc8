/*
 * Shows an emotion message as an image, or as fallback text when the emotion cannot be resolved.
 * The message content is a JSON object whose emotionTag field names the emotion, and EmojiParser
 * turns that name into a Drawable. A touch listener on the image or the fallback text counts two
 * presses within 500 ms and then opens PreviewTextActivity with the tag as content and type 1.
 * setMessageInfo uses the child views set by createView. The menu uses the base class's default
 * list and handler.
 */
package com.brivazo.im.ui.view.widget.message.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.libs.emoji.utils.EmojiParser;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.activity.PreviewTextActivity;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEmotionImageView extends MessageBaseView {
    private static final String TAG = "MessageEmotionImageView";

    private ImageView emotionImage;
    private TextView emotionImageText;

    public MessageEmotionImageView(Context context, int displayType, IMBaseMessage msgInfo) {
        super(context, displayType, msgInfo);
        // Never runs; only references BreakPreverified for the hot patch tool
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public MessageEmotionImageView(Context context, boolean isLeft, int displayType,
                                IMBaseMessage msgInfo) {
        super(context, isLeft, displayType, msgInfo);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, boolean isLeft) {
        if (isLeft) {
            convertView = layoutInflater.inflate(R.layout.morder_right_bubble_image_expression, null);
        } else {
            convertView = layoutInflater.inflate(R.layout.morder_left_bubble_image_expression, null);
        }
        emotionImage = (ImageView) convertView.findViewById(R.id.emotion_image_incoming);
        emotionImageText = (TextView) convertView.findViewById(R.id.expression_image_name);
        return convertView;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage msgInfo, int viewType) {
        super.setMessageInfo(position, msgInfo, viewType);
        // Binds the menu to the base class's message layout, while the audio bubble binds it to
        // its own audio layout.
        setMessageMenu(messageLayout, position, msgInfo);
        dealWithEmotionImageMessage(msgInfo, isMineMessage());
    }

    @Override
    protected ItemPickerDialog createMenuDialog(final int viewType, final IMBaseMessage msgInfo, boolean isMine) {
        // Uses the base class's default items and handler, so this bubble adds no menu entries of
        // its own.
        final List<String> list = getDefaultMenuDialogList(isMine, msgInfo);
        return new ItemPickerDialog(getContext(), list, new ItemPickerDialog.ItemSelectListener() {
            {
                // Never runs; only references BreakPreverified for the hot patch tool
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String name = list.get(position);
                dealWithDefaultMenuDiaogItem(name, msgInfo);
            }
        });
    }

    private void dealWithEmotionImageMessage(IMBaseMessage msgInfo, boolean isMine) {
        if (msgInfo == null || !(msgInfo instanceof IMMessageEntity))
            return;
        IMMessageEntity message = (IMMessageEntity) msgInfo;
        // Content that is not JSON, that lacks emotionTag, or that has an empty tag all lead to
        // the invalid-expression text below.
        String content = decodeMessageContext(message.getMsgContent());
        if (TextUtils.isEmpty(content)) {
            IMLogger.error(TAG, "can't decode image expression");
            emotionImage.setVisibility(View.GONE);
            emotionImageText.setText(getContext().getString(R.string.invalid_expresssion));
            emotionImageText.setVisibility(View.VISIBLE);
            // The listener is still attached with the null or empty content, so a double press
            // opens the preview with that value.
            emotionImageText.setOnTouchListener(new onDoubleClick( content));
            return;
        }
        Drawable drawalbe;
        try {
            drawalbe = EmojiParser.getInstance().getDrawable(getContext(), content );
            // A tag that EmojiParser cannot resolve returns a null drawable and gets the same
            // fallback as undecodable content.
            if (drawalbe == null) {
                emotionImage.setVisibility(View.GONE);
                emotionImageText.setText(getContext().getString(R.string.invalid_expresssion));
                emotionImageText.setVisibility(View.VISIBLE);
                emotionImageText.setOnTouchListener(new onDoubleClick( content));
                return;
            }
            emotionImageText.setVisibility(View.GONE);
            emotionImage.setVisibility(View.VISIBLE);
            emotionImage.setImageDrawable(drawalbe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        emotionImage.setOnTouchListener(new onDoubleClick( content));
    }
    private String decodeMessageContext(String content) {
        String imageName = null;
        try {
            JSONObject obj = new JSONObject(content);
            // getString throws JSONException when the key is absent, so a missing tag returns
            // null.
            imageName = obj.getString("emotionTag");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return imageName;
    }

    /**
     * Counts are kept per listener instance, and a new instance is made on each bind. The count
     * resets to 0 after every second press, whether or not that press came quickly enough, so
     * presses are judged in pairs.
     */
    class onDoubleClick implements View.OnTouchListener {
        int count = 0;
        int firClick = 0;
        int secClick = 0;
        String content = null;
        private onDoubleClick(String content){
            // Never runs; only references BreakPreverified for the hot patch tool
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            this.content = content;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                if (count == 1) {
                    // Only the difference between the two truncated times is used. For example,
                    // presses whose times differ by 350 give 350, which is under 500, so the
                    // preview opens.
                    firClick = (int) System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = (int) System.currentTimeMillis();
                    if (secClick - firClick < 500) {
                        Intent mIntent = new Intent(getContext(), PreviewTextActivity.class);
                        mIntent.putExtra("content",content);
                        mIntent.putExtra("type", 1);
                        getContext().startActivity(mIntent);
                        // The custom transition runs only when the context is a MessageActivity.
                        // Other contexts get the default animation.
                        if (getContext() instanceof MessageActivity)
                            ((MessageActivity) getContext()).overridePendingTransition(
                                    R.anim.message_preview_out, R.anim.bottom_silent);
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }
            // Returning false leaves the event unconsumed, so other handling of the same touch on
            // the view still runs.
            return false;
        }
    }
}

/*
 * Shows a chat message whose JSON content names a GIF emotion, and opens a text preview when the
 * message is double-tapped. setMessageInfo runs the base class setup and attaches the message menu
 * to messageLayout. It then reads the "emotionTag" field and asks EmojiParser for the matching
 * animation file. If either step gives an empty string, the animation view is hidden and a
 * not-supported label is shown instead. The view fields are assigned in createView, so createView
 * must run before setMessageInfo.
 */
package com.brivazo.im.ui.view.widget.message.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.libs.emoji.GifMovieView;
import com.brivazo.im.libs.emoji.utils.EmojiParser;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.activity.PreviewTextActivity;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.ItemPickerDialog.ItemSelectListener;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageGifImageView extends MessageBaseView {
    private static final String TAG = "MessageGifImageView";

    public MessageGifImageView(Context context, int userId, IMBaseMessage msgInfo) {
        super(context, userId, msgInfo);
    }

    public MessageGifImageView(Context context, boolean isLeftMessage, int userId,
            IMBaseMessage msgInfo) {
        super(context, isLeftMessage, userId, msgInfo);
    }


    /**
     * Both views are looked up in createView. After dealWithEmotionGifMessage handles an
     * IMMessageEntity, exactly one of them is visible.
     */
    private GifMovieView emotionGif;
    private TextView emotionGifText;

    @Override
    public View createView(LayoutInflater layoutInflater, boolean isLeftMessage) {
        if (isLeftMessage) {
            convertView = layoutInflater.inflate(R.layout.list_item_message_emotion_right, null);
        } else {
            convertView = layoutInflater.inflate(R.layout.list_item_message_emotion, null);
        }

        // The same IDs are looked up whichever of the two layouts was inflated.
        emotionGif = (GifMovieView) convertView.findViewById(R.id.emotion_gif_view);
        emotionGifText = (TextView) convertView.findViewById(R.id.emotion_gif_text);

        return convertView;
    }

    @Override
    public void setMessageInfo(int viewType, IMBaseMessage msgInfo, int position) {
        super.setMessageInfo(viewType, msgInfo, position);
        // The menu goes on messageLayout, a base class field, before the emotion content is filled
        // in.
        setMessageMenu(messageLayout, viewType, msgInfo);
        dealWithEmotionGifMessage(msgInfo, isMineMessage());
    }

    @Override
    protected ItemPickerDialog createMenuDialog(int position, final IMBaseMessage msgInfo,
            boolean isMine) {
        // All menu items come from the base class defaults, and the chosen label goes back to the
        // base class handler.
        final List<String> list = getDefaultMenuDialogList(isMine, msgInfo);
        return new ItemPickerDialog(getContext(), list, new ItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String key = list.get(i);
                dealWithDefaultMenuDiaogItem(key, msgInfo);
            }
        });
    }

    /**
     * Anything that is not an IMMessageEntity, including null, leaves both views exactly as they
     * were.
     */
    private void dealWithEmotionGifMessage(IMBaseMessage msgInfo, boolean isLeftMessage) {
        if (msgInfo != null && msgInfo instanceof IMMessageEntity) {
            IMMessageEntity message = (IMMessageEntity) msgInfo;
            String messageContent = message.getMsgContent();
            String emotionTag = decodeMessageContext(messageContent);
            // Empty covers two cases: a null tag from a failed parse and an empty "emotionTag"
            // value.
            if (TextUtils.isEmpty(emotionTag)) {
                IMLogger.error(TAG, "can't decode gif expression");
                emotionGif.setVisibility(GONE);
                emotionGifText.setText(getContext().getString(R.string.emotion_not_support));
                emotionGifText.setVisibility(VISIBLE);
                // The listener still receives the null or empty tag, so a double tap opens the
                // preview with that as its content.
                emotionGifText.setOnTouchListener(new onDoubleClick(emotionTag));
            } else {
                EmojiParser parser = EmojiParser.getInstance();
                String emojiFile = parser.getEmojiFileName(emotionTag);
                // A tag that decodes but has no file in EmojiParser gets the same fallback as one
                // that cannot be decoded.
                if (TextUtils.isEmpty(emojiFile)) {
                     emotionGif.setVisibility(GONE);
                     emotionGifText.setText(getContext().getString(R.string.emotion_not_support));
                     emotionGifText.setVisibility(VISIBLE);
                    emotionGifText.setOnTouchListener(new onDoubleClick(emotionTag));
                } else {
                    emotionGif.setVisibility(VISIBLE);
                    emotionGifText.setVisibility(GONE);
                    emotionGif.setMovieFile(emojiFile);
                    // The listener goes on whichever view is visible. This means the animation
                    // view carries it here and the label carries it in the fallback branches.
                    emotionGif.setOnTouchListener(new onDoubleClick(emotionTag));
                }
            }
        }
    }

    /**
     * Returns null when content is not valid JSON or has no "emotionTag" key. In both cases the
     * parser throws JSONException, and the catch only prints it.
     */
    private String decodeMessageContext(String content){
        String emotionTag = null;
        try {
            JSONObject jasonObject = new JSONObject(content);
            emotionTag = jasonObject.getString("emotionTag");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return emotionTag;
    }

    /**
     * Detects two ACTION_DOWN events within 500 ms and then opens PreviewTextActivity with the
     * stored content and type 2. The count and the two timestamps persist between events, so each
     * listener instance tracks taps on the one view it is set on.
     */
    class onDoubleClick implements OnTouchListener {
        int count = 0;
        int firClick = 0;
        int secClick = 0;
        String content = null;
        private onDoubleClick(String content){
            this.content = content;
        }

        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                if (count == 1) {
                    firClick = (int) System.currentTimeMillis();

                } else if (count == 2) {
                    secClick = (int) System.currentTimeMillis();
                    // Example: downs at 1000 and 1300 ms differ by 300, which is below 500, so the
                    // preview opens. Downs at 1000 and 1700 ms differ by 700, so nothing happens.
                    if (secClick - firClick < 500) {
                        {
                            Intent intent = new Intent(getContext(), PreviewTextActivity.class);
                            intent.putExtra("content", content);
                            intent.putExtra("type", 2);
                            getContext().startActivity(intent);
                            // The custom slide-in transition is applied only when the hosting
                            // context is a MessageActivity.
                            if(getContext() instanceof MessageActivity){
                                ((MessageActivity)getContext()).overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_not_change);
                            }
                        }
                    }
                    // The state resets after every second tap, whether or not the preview opened,
                    // so a third tap starts a new pair rather than being compared with the second.
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }
            // Returning false leaves the event unconsumed, so other touch handling on the view
            // still receives it.
            return false;
        }
    }

}

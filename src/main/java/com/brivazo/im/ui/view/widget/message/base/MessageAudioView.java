/*
 * Renders an audio message bubble with its duration, a width derived from the length, a playback
 * animation and a menu. setMessageInfo calls the base class, binds the menu to the audio layout
 * and then runs dealWithAudioMessage, which uses the child views that createView looked up.
 * Tapping a playable bubble calls handleAudioClick. That method stops any current playback,
 * records the tapped path as the current key in the shared AnimationCache, and starts playback and
 * the frame animation on a background thread after a short delay. Each bind reads the current key
 * again, so the bubble for the clip last started restarts its animation and every other bubble
 * stops its animation. Menu choices are matched back to actions by comparing label strings.
 */
package com.brivazo.im.ui.view.widget.message.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.libs.audio.player.AudioPlayer;
import com.brivazo.im.nova.event.AudioEvent;
import com.brivazo.im.ui.group.AnimationCache;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.DeviceUtil;
import com.brivazo.imsdk.data.domain.IMAudioMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.utils2.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageAudioView extends MessageBaseView {
    private LinearLayout audioLayout;
    private TextView audioDuration;
    private TextView audioUnFound;
    private View audioAnimView;
    private RelativeLayout audio_root_layout;
    /**
     * Obtained from the context in either constructor. It stays null when the context is null, and
     * then the menu shows the cancel label.
     */
    private AudioManager mAudioManager;

    public MessageAudioView(Context context, int displayType, IMBaseMessage msgInfo) {
        super(context, displayType, msgInfo);
        // Never runs; only references BreakPreverified for the hot patch tool
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        if (context != null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public MessageAudioView(Context context, boolean isLeft, int displayType,
                            IMBaseMessage msgInfo) {
        super(context, isLeft, displayType, msgInfo);
        if (context != null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, boolean isLeft) {
        if (isLeft) {
            convertView = layoutInflater.inflate(R.layout.morder_right_bubble_audio, null);
        } else {
            convertView = layoutInflater.inflate(R.layout.morder_left_bubble_audio, null);
        }
        audioLayout = (LinearLayout) convertView.findViewById(R.id.chatting_content_audio_layout);
        audioAnimView = convertView.findViewById(R.id.chatting_content_click_audio);
        audioDuration = (TextView) convertView.findViewById(R.id.chatting_length_tv);
        audioUnFound = (TextView) convertView.findViewById(R.id.chatting_notfound_tv);
        audio_root_layout = (RelativeLayout) convertView.findViewById(R.id.audio_root_layout);
        return convertView;
    }

    @Override
    public void setMessageInfo(int position, IMBaseMessage msgInfo, int viewType) {
        super.setMessageInfo(position, msgInfo, viewType);
        // The menu is bound to the audio layout, the same view that receives the play click set
        // below.
        setMessageMenu(audioLayout, position, msgInfo);
        dealWithAudioMessage(msgInfo, isMineMessage());
    }

    @Override
    protected ItemPickerDialog createMenuDialog(final int viewType, final IMBaseMessage msgInfo, boolean isMine) {
        // The list is final and captured by the listener so that a clicked position maps back to
        // the label shown. dealWithMenuDiaogItem then matches that label against strings loaded at
        // click time.
        final List<String> list = getMenuDialogList(isMine, msgInfo);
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
                dealWithMenuDiaogItem(name, msgInfo);
            }
        });
    }

    private void dealWithAudioMessage(final IMBaseMessage msgInfo, boolean isMine) {
        if (msgInfo == null)
            return;

        if (!(msgInfo instanceof IMAudioMessage))
            return;

        final IMAudioMessage audioMessage = (IMAudioMessage) msgInfo;
        audioMessage.parseFromDb();
        // A length of 0 is treated as missing audio. The not-found text replaces the animation,
        // the click listener from any earlier bind is removed, and the bubble wraps its content.
        if (audioMessage.getAudiolength() == 0) {
            audioUnFound.setVisibility(View.VISIBLE);
            audioAnimView.setVisibility(View.GONE);
            audioLayout.setOnClickListener(null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (isMine) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatting_length_tv);
            }
            audioLayout.setLayoutParams(layoutParams);
        } else {

            // Shows the raw length followed by a double quote, for example 12 becomes 12".
            audioDuration.setText(String.valueOf(audioMessage.getAudiolength()) + "\"");
            // DeviceUtil.getSpanWidth derives the bubble width from the length, and the height
            // wraps the content.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DeviceUtil.getSpanWidth(audioMessage.getAudiolength(), getContext()),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Own messages align right, with the bubble to the right of the duration label. Other
            // messages align left, with the bubble to its left.
            if (isMine) {
                audio_root_layout.setGravity(Gravity.RIGHT);

                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatting_length_tv);
            } else {
                audio_root_layout.setGravity(Gravity.LEFT);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.chatting_length_tv);
            }
            audio_root_layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            audioLayout.setLayoutParams(layoutParams);
            audioUnFound.setVisibility(View.GONE);
            audioAnimView.setVisibility(View.VISIBLE);
            // Without a path the method stops before setting the animation background or a click
            // listener.
            if (audioMessage.getAudioPath() == null)
                return;
            if (isMine) {
                audioAnimView.setBackgroundResource(R.drawable.morder_talk_animation_right);
            } else {
                audioAnimView.setBackgroundResource(R.drawable.morder_talk_animation_left);
            }

            // The cast relies on both background resources set above being animation drawables.
            AnimationDrawable anim = (AnimationDrawable) audioAnimView.getBackground();
            String currentKey = AnimationCache.getInstance().getCurrentKey();
            // If the cache's current key equals this message's path, this clip was the last one
            // started, so its animation runs. Otherwise a running animation is stopped and reset
            // to frame 0 to show the idle state.
            if (currentKey != null && currentKey.equals(audioMessage.getAudioPath())) {
                anim.start();
            } else {
                if (anim.isRunning()) {
                    anim.stop();
                    anim.selectDrawable(0);
                }
            }

            audioLayout.setOnClickListener(new View.OnClickListener() {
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
                public void onClick(View v) {
                    handleAudioClick(v, audioMessage);
                }

            });
        }
    }

    private void handleAudioClick(final View v, final IMAudioMessage audioInfo) {
        File audioFile = new File(audioInfo.getAudioPath());
        // If the file is no longer on disk, a long toast appears instead of playback.
        if (!audioFile.exists()) {
            CustomToast.makeText(getContext(),
                    getContext().getResources().getString(R.string.load_audio_fail),
                    Toast.LENGTH_LONG).show();
            return;
        }
        final AnimationDrawable animationDrawable;
        final AnimationCache cache = AnimationCache.getInstance();
        HashMap<String, AnimationDrawable> drawables = cache.getAnimationDrawables();

        String currentKey = cache.getCurrentKey();
        // Playback that is already running is stopped first. If it was this same clip, the tap
        // acts as a stop and returns without restarting.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
            if (currentKey.equals(audioInfo.getAudioPath())) {
                return;
            }
        }
        // The drawable is read from the tapped view's animation child, stored under the path and
        // made the current key before playback starts, so a later bind of this bubble finds it as
        // the playing clip.
        animationDrawable = (AnimationDrawable) v.findViewById(R.id.chatting_content_click_audio)
                .getBackground();
        drawables.put(audioInfo.getAudioPath(), animationDrawable);
        cache.setCurrentKey(audioInfo.getAudioPath());
        // Playback and the animation start run off the UI thread after a 500 ms pause. Exceptions
        // from either are only printed.
        new Thread() {
            {
                // Never runs; only references BreakPreverified for the hot patch tool
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            public void run() {
                try {
                    Thread.sleep(500);
                    AudioPlayer.getInstance().play(audioInfo.getAudioPath());
                    animationDrawable.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Order: audio mode label, then transmit, then resend only when getResendStr returns non-empty
     * text, then report only when the flag passed in (isMine from createMenuDialog) is false.
     * Example: a message from someone else with nothing to resend gives three items.
     */
    private List<String> getMenuDialogList(boolean isLeft, IMBaseMessage msgInfo) {
        List<String> list = new ArrayList<String>();
        list.add(getAudioModeStr());
        list.add(getContext().getString(R.string.str_transmit));
        String resend = getResendStr(isLeft, msgInfo);
        if (!TextUtils.isEmpty(resend)) {
            list.add(resend);
        }
        if (!isLeft) {
            list.add(getContext().getString(R.string.action_report));
        }
        return list;
    }

    /**
     * MODE_NORMAL gives the cancel label and any other AudioManager mode gives the use label.
     * Without an AudioManager the cancel label is used.
     */
    private String getAudioModeStr() {
        String audioModeStr = getContext().getString(R.string.audio_mode_cancel);
        if (mAudioManager != null) {
            int mode = mAudioManager.getMode();
            if (mode == AudioManager.MODE_NORMAL) {
                audioModeStr = getContext().getString(R.string.audio_mode_cancel);
            } else {
                audioModeStr = getContext().getString(R.string.audio_mode_use);
            }
        }
        return audioModeStr;
    }

    /**
     * Choosing the mode item does not change the mode here. It posts an UPDATE_AUDIO_MODE
     * AudioEvent on the shared EventBus for a subscriber to handle. Resend is matched against the
     * action_resend string.
     */
    private void dealWithMenuDiaogItem(String str, IMBaseMessage msgInfo) {
        String transmit = getContext().getString(R.string.str_transmit);
        String resend = getContext().getString(R.string.action_resend);
        String report = getContext().getString(R.string.action_report);
        if (str.equals(getAudioModeStr())) {
            EventBus.getInstance().post(new AudioEvent(AudioEvent.AudioAction.UPDATE_AUDIO_MODE));
        } else if (str.equals(transmit)) {
            onTransmit(msgInfo);
        } else if (str.equals(resend)) {
            onResend(msgInfo);
        } else if (str.equals(report)) {
            onReport(msgInfo);
        }
    }
}

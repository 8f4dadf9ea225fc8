/*
 * Implements the chat input bar, which offers a text field with send and more buttons, a
 * hold-to-talk voice button, and two bottom panels (emoji and more) sized to match the soft
 * keyboard. Clicks, touches, text edits and emoji picks all arrive here and become calls on the
 * MessagePresenter: its send manager sends text, audio, emoji and GIFs, and its view scrolls and
 * changes the window's soft input mode. The flags morePanelActive, emojiPanelActive,
 * softInputShown and packup form a small state machine that the panel toggles, the focus listener,
 * the input method receiver and the hide methods read and reset together. Keyboard heights are
 * kept per input method in shared preferences, and both panels are sized from them. Clicking the
 * more button can also offer the newest image on the device in a short-lived popup.
 * getMessagePresenter falls back to a stub-backed presenter until setMessagePresenter is called,
 * and initInputMethod registers a receiver that unregisterInputMethodReceiver releases.
 */
package com.brivazo.im.ui.view.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.task.TaskCallback;
import com.brivazo.im.libs.audio.player.AudioPlayer;
import com.brivazo.im.libs.audio.core.AudioRecorder;
import com.brivazo.im.libs.emoji.EmojiView;
import com.brivazo.im.libs.emoji.model.EmojiItem;
import com.brivazo.im.libs.emoji.utils.EmojiParser;
import com.brivazo.im.libs.prefs.SharedPrefsHelper;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.message.presenter.MessagePresenter;
import com.brivazo.im.nova.message.stub.StubChatView;
import com.brivazo.im.util.DeviceUtil;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imbase.conn.IMConnApi;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own text, click, touch, focus and emoji-panel listener, so all the callbacks below
 * share the state held in one instance.
 */
public class IMMessageBottomBarView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, EmojiView.EventListener {

    private Context mContext = null;

    private View rootView = null;

    /** 输入框部分 **/
    private RelativeLayout inputLayout = null;
    private CustomEditView inputEditText = null;

    private static final String TAG = "IMMessageBottomBarView";
    /**
     * Key under which the current input method id is saved in KEYBOARD_CONFIG; the per-method
     * keyboard heights in that same file use the method id itself as their key.
     */
    private static final String DEFAULT_INPUT_METHOD = "default_inputmethod";//当前默认键盘的key

    private TextView sendText = null;
    private Button voiceButton = null;
    private ImageView switchToTextButton = null,switchToVoiceButton = null,
            moreButton = null,emojiButton = null;

    private Dialog recordingDialog = null;
    private ImageView recordingVolumeImage = null;
    private RelativeLayout recordingLayout = null;
    private TextView recordingHintText = null;
    private EmojiView emojiView = null;
    private IMMessageBottomMorePanelView morePanel = null;

    private InputMethodManager inputMethodManager = null;
    private Thread recordingThread = null;
    /**
     * Path of the file named on the most recent voice press; sendAudioMessage always sends this
     * path, including from the delayed recorder callback.
     */
    private String audioFilePath = "";
    /**
     * Becomes true only on a finger release that qualifies for sending; the recorder's finish
     * callback reads it to decide whether to send. It is reset to false before each recording
     * thread starts.
     */
    private boolean sendAfterRecord = false;
    private InputMethodReceiver inputMethodReceiver;
    /**
     * Text that the image popup sends; it holds the DATA path of the offered image unless
     * getDraftText replaces it with the more panel's draft.
     */
    private String draftText = "";//草稿
    /**
     * Becomes true once hideInput has collapsed the input; hideInputIfNeeded does nothing while it
     * stays true, and the panel toggles and the focus listener reset it.
     */
    private boolean packup = false;

    /**
     * Records whether the toggles last showed the keyboard; on a click on an already active panel
     * button it decides between hiding and showing the keyboard.
     */
    private boolean softInputShown = false;
    /**
     * Marks which panel button was clicked most recently; once a panel is active, further clicks
     * on the same button flip the keyboard instead of the panel.
     */
    private boolean morePanelActive=false;
    private boolean emojiPanelActive=false;


    /**
     * Id of the current default input method, read from secure settings; it serves as the key for
     * that method's stored keyboard height.
     */
    private String defaultInputMethod;
    /**
     * Resize mode lets the window shrink above the keyboard; the panel mode keeps the layout
     * fixed, so a panel and the keyboard can swap within the same space.
     */
    private static final int SOFT_INPUT_MODE_NORMAL = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    private static final int SOFT_INPUT_MODE_PANEL = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;

    private static final String LAST_MAYBE_SEND_CONFIG = "last_maybe_send_config.ini";//maybe_send的前缀
    private static final String KEYBOARD_CONFIG = "keyboard_config.ini";//键盘的前缀
    /**
     * Keyboard height in pixels for the current input method. A value of zero or less means no
     * height is known yet, which changes how the focus listener treats a visible panel.
     */
    private int keyboardHeight = 0;

    private MessagePresenter messagePresenter;

    public IMMessageBottomBarView(Context context) {
        super(context);
        initView();
    }

    public IMMessageBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Delegates to the two-argument constructor, so initView runs exactly once and defStyleAttr is
     * not applied.
     */
    public IMMessageBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Used to run recorder and timer callbacks on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private void initView() {
        // Inflated without a parent, then attached at the end of initView only when this layout
        // has no children yet.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.biz_im_msg_bottom_bar_view_layout, null);
        sendText = (TextView) rootView.findViewById(R.id.biz_im_msg_bottom_bar_send_button);
        voiceButton = (Button) rootView.findViewById(R.id.biz_im_msg_bottom_bar_voice_button);
        switchToVoiceButton = (ImageView) rootView.findViewById(R.id.biz_im_msg_bottom_bar_switch_to_voice_button);
        inputEditText = (CustomEditView) rootView.findViewById(R.id.biz_im_msg_bottom_bar_edit_text);
        switchToTextButton = (ImageView) rootView.findViewById(R.id.biz_im_msg_bottom_bar_switch_to_text_button);
        moreButton = (ImageView) rootView.findViewById(R.id.biz_im_msg_bottom_bar_more_button);
        emojiButton = (ImageView) rootView.findViewById(R.id.biz_im_msg_bottom_bar_emoji_button);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.biz_im_msg_bottom_bar_input_layout);
        emojiView = (EmojiView) rootView.findViewById(R.id.biz_im_emoji_view);
        morePanel = (IMMessageBottomMorePanelView) rootView.findViewById(R.id.biz_im_msg_bottom_more_panel);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        moreButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        switchToTextButton.setOnClickListener(this);
        switchToVoiceButton.setOnClickListener(this);
        sendText.setOnClickListener(this);
        inputEditText.setOnClickListener(this);

        inputEditText.addTextChangedListener(this);
        inputEditText.setOnFocusChangeListener(this);
        voiceButton.setOnTouchListener(this);
        emojiView.setEventListener(this);

        addLengthLimitWatcher();
        inputEditText.setOnFocusChangeListener(focusChangeListener);

        // 输入区域消费所有触摸事件
        inputLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Built here so that recordingVolumeImage and the other dialog views exist before the
        // first touch or the first volume update.
        initRecordingDialog();

        if (getChildCount() == 0)
            addView(rootView);
    }

    /**
     * 获取当前输入框文本
     */
    public String getInputText(){
        // Trimmed, so a field holding only spaces yields an empty string.
        return inputEditText.getText().toString().trim();
    }

    /**
     * 设置消息框文本
     */
    public void setMessageEditText(CharSequence msg) {
        if (inputEditText != null) {
            inputEditText.setText(msg);
            // Places the cursor after the new text; msg must not be null.
            inputEditText.setSelection(msg.length());
        }
    }


    /**
     * 设置文本最大字数限制(300)
     */
    private void addLengthLimitWatcher() {
        if (inputEditText != null)
            inputEditText.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    temp = s;
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int selectionStart = inputEditText.getSelectionStart();
                        int selectionEnd = inputEditText.getSelectionEnd();
                        // out is the number of characters past the 300 limit, and the excess is
                        // cut from just before the cursor. Example: with 305 characters and the
                        // cursor at 305, out is 5 and characters 300 to 305 are deleted, leaving
                        // 300.
                        int out = temp.length() - 300;
                        if (out > 0) {
                            CustomToast.makeText(getContext(), getResources().getString(R.string.biz_im_text_all_input_limit_msg),
                                    Toast.LENGTH_SHORT).show();
                            int start = selectionStart - out;
                            int end = selectionEnd;
                            s.delete(start, end);
                            // setText runs this watcher and the others again; on that pass out is
                            // no longer positive, so nothing more is cut and the cursor stays at
                            // the end.
                            inputEditText.setText(s);
                            inputEditText.setSelection(s.length());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit switches between the send button and the more button, depending on whether any
        // character remains.
        updateActionButtons(s);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollToLastMessage();
            if (emojiView.getVisibility() == View.VISIBLE){
                emojiView.setVisibility(View.GONE);
            }
            if (morePanel.getVisibility() == View.VISIBLE){
                morePanel.setVisibility(View.GONE);
            }
        }
    }

    private void setSoftInputMode(int mode){
        // Applied through the presenter's view, which owns the window; before setMessagePresenter
        // is called, this reaches the stub view.
        getMessagePresenter().getView().setSoftInputMode(mode);
    }

    /**
     * 根据消息编辑框内容来更新发送按钮的状态
     */
    private void updateActionButtons(CharSequence s) {
        // Uses the raw length, so a field holding only spaces still shows the send button, even
        // though getInputText would trim that text to empty.
        int textLength = s.length();
        if (textLength > 0) {
            showSendButton();
        } else {
            showMoreButton();
            // Emptying the field also clears the stored draft through the presenter.
            getMessagePresenter().saveDraft("");
        }
    }

    /**
     * 显示发送按钮
     */
    private void showSendButton() {
        sendText.setVisibility(View.VISIBLE);
        // The RelativeLayout rules chain the input, then the emoji button, then the action button,
        // so the emoji button always sits just left of whichever action button is visible.
        RelativeLayout.LayoutParams inputLp = (RelativeLayout.LayoutParams) inputEditText.getLayoutParams();
        inputLp.addRule(RelativeLayout.LEFT_OF, R.id.biz_im_msg_bottom_bar_emoji_button);
        RelativeLayout.LayoutParams emojiLp = (RelativeLayout.LayoutParams) emojiButton.getLayoutParams();
        emojiLp.addRule(RelativeLayout.LEFT_OF, R.id.biz_im_msg_bottom_bar_send_button);
        moreButton.setVisibility(View.GONE);
    }

    /**
     * 显示更多操作按钮
     */
    private void showMoreButton() {
        moreButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams inputLp = (RelativeLayout.LayoutParams) inputEditText.getLayoutParams();
        inputLp.addRule(RelativeLayout.LEFT_OF, R.id.biz_im_msg_bottom_bar_emoji_button);
        RelativeLayout.LayoutParams emojiLp = (RelativeLayout.LayoutParams) emojiButton.getLayoutParams();
        emojiLp.addRule(RelativeLayout.LEFT_OF, R.id.biz_im_msg_bottom_bar_more_button);
        sendText.setVisibility(View.GONE);
    }

    // 清除焦点
    private void clearInputFocus(){
        // Letting the layout take focus gives the focus cleared from the edit text somewhere to
        // land, so the edit text does not simply take it back.
        this.inputLayout.setFocusable(true);
        this.inputLayout.setFocusableInTouchMode(true);
        inputEditText.clearFocus();
    }

    /**
     * Y positions of the current voice press; their difference decides whether the gesture counts
     * as slide-to-cancel.
     */
    private float touchMoveY = 0;
    private float touchDownY = 0;

    /**
     * Registered only on the voice button in initView. Returning false leaves the button's own
     * touch handling, such as its pressed state, in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            int viewId = v.getId();
            // Any touch on the bar scrolls the list to the last message.
            scrollToLastMessage();
            if(viewId==R.id.biz_im_msg_bottom_bar_voice_button){
                handleVoiceTouch(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Drives hold-to-talk: a press starts recording, a move toggles the cancel hint, and a release
     * or cancel stops recording and decides whether to send. It returns false in every case.
     */
    private boolean handleVoiceTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            /** 【事件】：语音发送 **/
            EventTracker.logEvent("0x7000009d");
            // Stops any voice message that is playing, so playback does not overlap the new
            // recording.
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }
            touchDownY = event.getY();
            touchMoveY = touchDownY;
            voiceButton.setBackgroundResource(R.drawable.biz_im_chatting_panel_voice_button_pressed);
            voiceButton.setText(getContext().getResources().getString(R.string.biz_im_release_to_stop_audio_record));
            recordingVolumeImage.setImageResource(R.drawable.biz_im_chatting_panel_voice_volume_1);
            recordingVolumeImage.setVisibility(View.VISIBLE);
            recordingLayout.setBackgroundResource(R.drawable.biz_im_chatting_panel_voice_recording_background);
            recordingHintText.setText(getContext().getResources().getString(R.string.biz_im_slide_to_cancel_audio_record));

            // The dialog is set to null each time it is dismissed, so it may need rebuilding here;
            // initRecordingDialog also rebinds the volume and hint views.
            if (recordingDialog != null) {
                recordingDialog.show();
            } else {
                initRecordingDialog();
                recordingDialog.show();
            }
            // The file name is the login user id, an underscore, the current time in milliseconds
            // and ".spx", inside the internal "audio" directory.
            audioFilePath = DeviceUtil.getInternalFilePath("audio", IMConnApi.getInstance().getLoginUserId() + "_" + String.valueOf(System.currentTimeMillis())
                    + ".spx");
            if (!TextUtils.isEmpty(audioFilePath)) {
                audioRecorder = new AudioRecorder(audioFilePath, new TaskCallback() {
                    @Override
                    public void onFinish(Object result) {
                        // The recorder calls back off the UI thread, so the send is posted to the
                        // main handler. The flag is read on the main thread, after ACTION_UP
                        // has set it.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (sendAfterRecord) {
                                    sendAudioMessage(audioRecorder.getRecordTime());
                                }
                            }
                        });
                    }
                });
                recordingThread = new Thread(audioRecorder);
                // Cleared before the thread starts, so only this press's own release can enable a
                // send.
                sendAfterRecord = false;
                audioRecorder.setRecording(true);
                recordingThread.start();
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchMoveY = event.getY();
            // Sliding the finger more than 200 pixels above the press point switches to the cancel
            // hint. Example: a press at y=900 moved to y=650 gives 250, so the cancel hint shows;
            // moved to y=800 it gives 100, so the normal hint shows.
            if (touchDownY - touchMoveY > 200) {
                recordingVolumeImage.setVisibility(View.INVISIBLE);
                recordingLayout.setBackgroundResource(R.drawable.biz_im_chatting_panel_voice_recording_background_cancel);
                recordingHintText.setText(getContext().getResources().getString(R.string.biz_im_release_to_cancel_audio_record));
            } else {
                recordingVolumeImage.setVisibility(View.VISIBLE);
                recordingLayout.setBackgroundResource(R.drawable.biz_im_chatting_panel_voice_recording_background);
                recordingHintText.setText(getContext().getResources().getString(R.string.biz_im_slide_to_cancel_audio_record));
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Stopping the recorder lets its thread finish and fire onFinish, which sends only if
            // sendAfterRecord is set further down.
            if (audioRecorder != null && audioRecorder.isRecording()) {
                audioRecorder.setRecording(false);
            }
            if (recordingDialog != null && recordingDialog.isShowing()) {
                recordingDialog.dismiss();
                // Set to null so the next press builds a fresh dialog.
                recordingDialog = null;
            }
            voiceButton.setBackgroundResource(R.drawable.biz_im_chatting_panel_voice_button_normal);
            voiceButton.setText(getContext().getResources().getString(R.string.biz_im_hold_down_to_voice_start));
            // A cancelled gesture or a release past the 200-pixel threshold leaves sendAfterRecord
            // false, so the finished recording is not sent.
            if (event.getAction() == MotionEvent.ACTION_CANCEL || touchDownY - touchMoveY > 200) {
            } else {
                // Recordings of at least 0.5 and below 60 are marked for sending. At 60 or more
                // nothing is set here, because onRecordLimitReached sends those. Example: 3.2 is
                // sent, while 0.3 shows the too-short hint.
                if (audioRecorder != null && audioRecorder.getRecordTime() >= 0.5) {
                    if (audioRecorder.getRecordTime() >= 60) {
                    } else {
                        sendAfterRecord = true;//录音结束后发送
                        /** 【事件】：录音发送成功 **/
                        EventTracker.logEvent("0x700000a1");
                    }
                } else {
                    String hintStr = getContext().getResources().getString(R.string.biz_im_audio_record_too_short);
                    // The hint reports a missing permission instead of a too-short recording when
                    // DataModel reports no audio authority.
                    if (!DataModel.getInstance().isAudioAuthorityOk()) {
                        hintStr = getContext().getResources().getString(R.string.biz_im_audio_no_record_permission);
                    }
                    // Rebuilds the dialog dismissed just above, so its hint views can be set
                    // before it is shown again.
                    if (recordingDialog == null) {
                        initRecordingDialog();
                    }
                    recordingVolumeImage.setVisibility(View.INVISIBLE);
                    recordingLayout.setBackgroundResource(R.drawable.biz_im_chatting_panel_voice_recording_background_short);
                    recordingHintText.setText(hintStr);
                    recordingHintText.setTextColor(0xFF9C9C9C);
                    if (recordingDialog != null) {
                        recordingDialog.show();
                    }
                    // The hint stays up for 700 ms; the timer task then dismisses the dialog and
                    // cancels both itself and its timer.
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (recordingDialog != null && recordingDialog.isShowing()) {
                                recordingDialog.dismiss();
                                recordingDialog = null;
                            }
                            cancel();
                            timer.cancel();
                        }
                    };
                    timer.schedule(timerTask, 700);
                }
            }
        }
        return false;
    }

    private void initRecordingDialog() {
        // Builds a fullscreen, untitled dialog that closes on an outside touch. The three view
        // fields are rebound on every build, so they always refer to the current dialog.
        recordingDialog = new Dialog(getContext(), R.style.biz_im_audio_recording_dialog);
        recordingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordingDialog.setContentView(R.layout.biz_im_chatting_panel_voice);
        recordingDialog.setCanceledOnTouchOutside(true);
        recordingVolumeImage = (ImageView) recordingDialog.findViewById(R.id.biz_im_chatting_panel_voice_image);
        recordingLayout = (RelativeLayout) recordingDialog.findViewById(R.id.biz_im_chatting_panel_voice_layout);
        recordingHintText = (TextView) recordingDialog.findViewById(R.id.biz_im_chatting_panel_voice_hint_btn);
    }

    /**
     * Sends the file at audioFilePath with the given length; any exception is printed and not
     * rethrown.
     */
    private void sendAudioMessage(float audioLength) {
        try {
            getMessagePresenter().getImSendManager().sendAudio(audioLength,audioFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.biz_im_msg_bottom_bar_more_button) {
            // Besides toggling the panel, the more button checks for a recent image to offer in a
            // popup.
            toggleMorePanel();
            showScreenshotPopup();
        } else if (viewId == R.id.biz_im_msg_bottom_bar_emoji_button) {
            toggleEmojiPanel();
        } else if (viewId == R.id.biz_im_msg_bottom_bar_send_button) {
            String input = getInputText();
            IMLogger.debug("@resendManager@","click send btn :"+input);
            // Sends the trimmed text; the field itself is not cleared here.
            getMessagePresenter().getImSendManager().sendText(input);
        } else if (viewId == R.id.biz_im_msg_bottom_bar_switch_to_voice_button) {
            switchToVoiceMode();
        } else if (viewId == R.id.biz_im_msg_bottom_bar_switch_to_text_button) {
            switchToTextMode();
        }
    }

    /**
     * Works as a three-state toggle. A click while inactive shows the panel in place of the
     * keyboard, or hides a visible panel and brings the keyboard back. Later clicks while active
     * alternate between showing and hiding the keyboard. Example: from a closed bar, clicks one,
     * two and three give the panel, then the keyboard, then the keyboard hidden.
     */
    private void toggleMorePanel(){
        packup = false;
        EventTracker.logEvent("0x7000009c");
        // Leaves voice mode first, so the text field and the switch-to-voice button are showing.
        voiceButton.setVisibility(View.GONE);
        switchToTextButton.setVisibility(View.GONE);
        inputEditText.setVisibility(View.VISIBLE);
        switchToVoiceButton.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.VISIBLE);
        if (!morePanelActive){
            morePanelActive=true;
            emojiPanelActive=false;
            if(morePanel.getVisibility() == View.VISIBLE){
                if(!inputEditText.hasFocus()){
                    this.inputEditText.requestFocus();
                }
                // 设置为正常模式
                setSoftInputMode(SOFT_INPUT_MODE_NORMAL);
                // 切换软键盘
                inputMethodManager.toggleSoftInputFromWindow(inputEditText.getWindowToken(),
                        InputMethodManager.SHOW_IMPLICIT, 0);
                morePanel.setVisibility(View.GONE);
                updateActionButtons(inputEditText.getText());
                softInputShown = false;
            }//显示more面板
            else if(morePanel.getVisibility() == View.GONE){
                // The keyboard is hidden before the panel appears, and the panel mode lets the
                // panel take the keyboard's place without resizing the window.
                inputMethodManager.hideSoftInputFromWindow(this.inputEditText.getWindowToken(), 0);
                morePanel.setVisibility(View.VISIBLE);
                // 清除焦点
                clearInputFocus();
                setSoftInputMode(SOFT_INPUT_MODE_PANEL);
            }
            if(emojiView != null && emojiView.getVisibility() == View.VISIBLE){
                emojiView.setVisibility(View.GONE);
            }

            // Asks the presenter to refresh the menu each time this panel becomes active.
            getMessagePresenter().refreshMenu();
        }else if(softInputShown){
            softInputShown = false;
            clearInputFocus();
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }else{
            // Requesting focus triggers focusChangeListener, which keeps a visible panel under the
            // keyboard when the keyboard height is known and hides the panels otherwise.
            inputEditText.requestFocus();
            inputMethodManager.showSoftInput(inputEditText, 0);
            updateActionButtons(inputEditText.getText());
            softInputShown = true;
        }
        scrollToLastMessage();
    }

    /**
     * Follows the same three-state pattern as toggleMorePanel, but for the emoji panel. Unlike
     * that method, its hide-keyboard branch leaves focus in the edit text.
     */
    private void toggleEmojiPanel(){
        packup = false;
        if (!emojiPanelActive){
            emojiPanelActive=true;
            morePanelActive=false;
            EventTracker.logEvent("0x7000009b");
            voiceButton.setVisibility(View.GONE);
            switchToTextButton.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
            switchToVoiceButton.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
            if(emojiView.getVisibility() == View.VISIBLE){
                if(!inputEditText.hasFocus()){
                    this.inputEditText.requestFocus();
                }
                // 设置为正常模式
                setSoftInputMode(SOFT_INPUT_MODE_NORMAL);
                // 切换软键盘
                inputMethodManager.toggleSoftInputFromWindow(inputEditText.getWindowToken(),
                        InputMethodManager.SHOW_IMPLICIT, 0);
                // 隐藏表情面板
                emojiView.setVisibility(View.GONE);
            }//显示表情面板
            else if(emojiView.getVisibility() == View.GONE){
                // The mode switches before the keyboard hides, so the window is not resized while
                // the emoji panel replaces the keyboard.
                setSoftInputMode(SOFT_INPUT_MODE_PANEL);
                // 隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(this.inputEditText.getWindowToken(), 0);
                emojiView.setVisibility(View.VISIBLE);
                // 如果more的view是显示状态 隐藏
                if(morePanel.getVisibility() == View.VISIBLE) {
                    morePanel.setVisibility(View.GONE);
                }
                inputMethodManager.hideSoftInputFromWindow(this.inputEditText.getWindowToken(), 0);
            }
            // Hides the more panel in both branches, so at most the emoji panel remains visible.
            if(morePanel.getVisibility() == View.VISIBLE){
                morePanel.setVisibility(View.GONE);
            }
        }else if(softInputShown){
            softInputShown = false;
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }else{
            inputEditText.requestFocus();
            inputMethodManager.showSoftInput(inputEditText, 0);
            updateActionButtons(inputEditText.getText());
            softInputShown = true;
        }
        scrollToLastMessage();
    }

    /**
     * 切换到语音模式
     */
    private void switchToVoiceMode(){
        // Voice mode hides the keyboard and both panels, resets both flags and shows the more
        // button; any typed text stays in the hidden field.
        setSoftInputMode(SOFT_INPUT_MODE_NORMAL);
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        inputEditText.setVisibility(View.GONE);
        switchToVoiceButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        switchToTextButton.setVisibility(View.VISIBLE);
        emojiView.setVisibility(View.GONE);
        morePanel.setVisibility(View.GONE);
        emojiPanelActive=false;
        morePanelActive=false;
        showMoreButton();
    }

    /**
     * 切换到文本模式
     */
    private void switchToTextMode(){
        // Returning to text mode restores the action button that fits the current text and focuses
        // the field; toggleSoftInputFromWindow with show flags 0 asks the keyboard to toggle.
        setSoftInputMode(SOFT_INPUT_MODE_PANEL);
        voiceButton.setVisibility(View.GONE);
        switchToTextButton.setVisibility(View.GONE);
        inputEditText.setVisibility(View.VISIBLE);
        switchToVoiceButton.setVisibility(View.VISIBLE);
        morePanel.setVisibility(View.GONE);
        updateActionButtons(inputEditText.getText());
        inputEditText.requestFocus();
        inputMethodManager.toggleSoftInputFromWindow(inputEditText.getWindowToken(), 0, 0);

    }


    /**
     * Does nothing unless findLatestScreenshot returns a bitmap. Otherwise it shows the thumbnail
     * in a popup for 15000 ms, then dismisses it on the UI thread unless the chat window is
     * finishing.
     */
    private void showScreenshotPopup(){
        /**
         * 按加号弹出截图的pop
         */

        final Bitmap b = findLatestScreenshot();
        if (b != null) {
            // 创建Popwindow
            createScreenshotPopup(b);
            // 显示Popwindow
            if (popupWindow != null && !popupWindow.isShowing()) {
                // The x offset is the screen width minus 75 dp, which places the 69 dp wide popup
                // near the right edge; the y offset is 3 dp below rootView.
                popupWindow.showAsDropDown(rootView, ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(75), ScreenUtils.dp2px(3));
            }
            // 启动定时器 移除popwindow
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    // Cancels the timer first; the dismissal is posted to mainHandler because this
                    // task runs on the timer's thread.
                    timer.cancel();

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null && !getMessagePresenter().getView().isFinishing()) {
                                // 隐藏截屏popupwindow
                                if (popupWindow != null) {
                                    try {
                                        popupWindow.dismiss();
                                        popupWindow = null;
                                    } catch (IllegalArgumentException e) {

                                    }

                                }
                            }
                        }
                    });
                }
            };
            timer.schedule(timerTask, 15000);
        }
    }



    /**
     * Each call builds a new popup and replaces the field. Tapping the popup sends the draft text
     * and then dismisses the popup.
     */
    private void createScreenshotPopup(Bitmap bm) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.biz_im_message_input_snapshot_layout, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.biz_im_message_input_snapshot_click_layout);
        ImageView img = (ImageView) view.findViewById(R.id.biz_im_message_input_snapshot_img);
        img.setImageBitmap(bm);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送消息:将缓存的最后一条消息发送出去
                sendDraftMessage();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        popupWindow = new PopupWindow(view, ScreenUtils.dp2px(69), ScreenUtils.dp2px(115));
    }

    /**
     * The popup currently offered, if any; it is set to null whenever it is dismissed through this
     * class.
     */
    private PopupWindow popupWindow;


    /**
     * Returns a mini thumbnail of the most recently modified image across external and internal
     * media. It does so only when that image is at most 30 seconds old and is not the one offered
     * last time; otherwise it returns null.
     */
    private Bitmap findLatestScreenshot() {
        int pId = 0;//int
        int dm = 0;//int
        String d = null;//String
        int pId2 = 0;//int
        int dm2 = 0;//int
        String d2 = null;//String
        Cursor cursor = null;
        Cursor cursor2 = null;
        Bitmap bm = null;
        try{
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATA};
            // Both queries sort newest first, so only the first row of each result is read.
            cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            cursor2 = getContext().getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    pId = cursor.getInt(0);
                    dm = Integer.parseInt(cursor.getString(1));
                    d = cursor.getString(2);
                }
            }
            if(cursor2!=null&&cursor2.getCount()>0){
                if(cursor2.moveToFirst()){
                    pId2 = cursor2.getInt(0);
                    dm2 = Integer.parseInt(cursor2.getString(1));
                    d2 = cursor2.getString(2);
                }
                cursor2.close();
            }
            // Keeps the newer of the two rows, and on a tie the internal one wins. If neither
            // query returned rows, both times are 0 and the age check below fails.
            if(dm<=dm2){
                dm = dm2;
                d = d2;
                pId = pId2;
            }
            // Id of the image offered last time, kept in preferences so the same image is not
            // offered twice.
            int lastImageId = SharedPrefsHelper.getInt(getContext(), LAST_MAYBE_SEND_CONFIG, "imageId");
            // 只取30秒内新增且未提示过的图片
            if(((int) (System.currentTimeMillis() / 1000)) - dm <= 30){
                if(lastImageId!=pId){
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inDither = false;
                    // Decodes as RGB_565 without dithering, which uses two bytes per pixel for the
                    // small preview.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    bm = MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(), pId, MediaStore.Images.Thumbnails.MINI_KIND, opts);
                    if(bm!=null){
                        // The file path becomes the draft text and the id is recorded only when a
                        // thumbnail was produced, so an image whose decode failed can still be
                        // offered later.
                        draftText = d;
                        SharedPrefsHelper.putInt(getContext(),LAST_MAYBE_SEND_CONFIG,"imageId",pId);
                    }
                }
            }
        }catch(Throwable e){
        }finally{
            if (cursor != null)
                cursor.close();
            if(cursor2!=null)
                cursor2.close();
        }
        // Any error is swallowed and yields whatever bm holds at that point; both cursors are
        // closed in finally.
        return bm;
    }



    @Override
    public void onBackspace() {
        // A single DEL key-down makes the edit text delete one character, as a keyboard backspace
        // would.
        inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onEmojiSelected(String text) {
        try {
            // Appends to the field's own Editable, then reparses the whole text so that emoji
            // codes render as small images. The cursor moves to the end even if it was in the
            // middle of the text.
            CharSequence seq =EmojiParser.getInstance().parseSmall(getContext(), inputEditText.getText().append(text));
            inputEditText.setText(seq);
            inputEditText.setSelection(inputEditText.getText().length());
        } catch (Exception e) {
           IMLogger.error("IMMessageBottomBarView", "onEmojiSelected failed:"+e);
        }
    }

    @Override
    public void onGifSelected(EmojiItem item) {
        getMessagePresenter().getImSendManager().sendGifEmoji(item);
    }

    @Override
    public void onImageSelected(EmojiItem item) {
        String userId = IMConnApi.getInstance().getLoginUserId();
        // Logs the sticker's group and sends it only when a user is logged in; otherwise the
        // selection is ignored.
        if(!TextUtils.isEmpty(userId)) {
            EventTracker.logEmotionGroupEvent(userId, item.groupId);
            getMessagePresenter().getImSendManager().sendEmoji(item);
        }
    }


    /**
     * Registered in setupInputMethod for input method changes. When the new method's stored
     * keyboard height differs from the current one, it resizes both panels to that height,
     * provided the height is nonzero.
     */
    private class InputMethodReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)){
                defaultInputMethod = Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
                /** 记录当前输入法 **/
                SharedPrefsHelper.putString(context, KEYBOARD_CONFIG, DEFAULT_INPUT_METHOD, defaultInputMethod);
                // Heights are stored under each method's id by setKeyboardPannel.
                int height = SharedPrefsHelper.getInt(context, KEYBOARD_CONFIG, defaultInputMethod);
                if(keyboardHeight != height) {
                    keyboardHeight = height;
                    morePanel.setVisibility(View.GONE);
                    emojiView.setVisibility(View.GONE);
                    // 切换键盘 确保焦点为输入法
                    inputEditText.requestFocus();
                    // A stored height of zero leaves the panel heights unchanged.
                    if (keyboardHeight != 0 && morePanel.getLayoutParams().height != keyboardHeight)
                        ((LinearLayout.LayoutParams)morePanel.getLayoutParams()).height = keyboardHeight;
                    if (keyboardHeight != 0 && emojiView.getLayoutParams().height != keyboardHeight)
                        ((LinearLayout.LayoutParams)emojiView.getLayoutParams()).height = keyboardHeight;
                } else {
                    if (morePanel.getVisibility() == View.GONE && emojiView.getVisibility() == View.GONE)
                        morePanel.setVisibility(View.VISIBLE);
                    inputEditText.requestFocus();
                }
            }
            // Whichever branch ran, the receiver ends with both panels hidden, both active flags
            // cleared and resize mode restored.
            morePanel.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            emojiPanelActive = false;
            morePanelActive = false;
            setSoftInputMode(SOFT_INPUT_MODE_NORMAL);
        }
    }

    /**
     * Installed last in initView, so this is the focus listener the edit text uses.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                // When a panel is showing and the keyboard height is known, the window stops
                // resizing, so the keyboard opens over the panel's space.
                if (((emojiView.getVisibility() == View.VISIBLE) || (morePanel.getVisibility() == View.VISIBLE)) && keyboardHeight > 0) {
                    setSoftInputMode(SOFT_INPUT_MODE_PANEL);
                } else {
                    packup = false;
                    // When no height is known the active flags are cleared as well, so the next
                    // panel click starts from the show-panel branch.
                    if (keyboardHeight <= 0){
                        morePanelActive = false;
                        emojiPanelActive = false;
                    }
                    emojiView.setVisibility(View.GONE);
                    morePanel.setVisibility(View.GONE);
                    setSoftInputMode(SOFT_INPUT_MODE_NORMAL);
                }
                scrollToLastMessage();
            }
        }
    };

    /**
     * 将聊天页面所有消息置为已读
     */
    private void scrollToLastMessage() {
        // Delegates to the presenter's view.
        getMessagePresenter().getView().scrollToLastMessage();
    }

    /**
     * 将缓存的最后一条消息发送出去
     */
    private void sendDraftMessage(){
        // Sends whatever getDraftText returns, which is either the more panel's draft or the
        // offered image's path.
        getMessagePresenter().getImSendManager().sendText(getDraftText());
    }

    /**
     * 设置消息上下文
     */
    public void setMessagePresenter(MessagePresenter presenter){
        // Also hands the presenter to the more panel; presenter must not be null, because its view
        // is read immediately.
        this.messagePresenter=presenter;
        this.mContext = presenter.getView().getContext();
        if (morePanel != null)
            morePanel.setMessagePresenter(presenter);
    }

    /**
     * Creates a presenter over a StubChatView when none has been set, so calls made before
     * setMessagePresenter go to the stub and not to the real chat view.
     */
    public MessagePresenter getMessagePresenter() {
        if (null == messagePresenter) {
            messagePresenter = new MessagePresenter(new StubChatView());
        }
        return messagePresenter;
    }

    /** 初始化键盘高度 **/
    public void setKeyboardPannel(int screenHeight, int diff){
        // Example: a screenHeight of 2340 and a diff of 1500 give 840, which is stored under the
        // current input method id and applied to both panels.
        keyboardHeight = screenHeight - diff;
        SharedPrefsHelper.putInt(getContext(), KEYBOARD_CONFIG, defaultInputMethod, keyboardHeight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)morePanel.getLayoutParams();
        layoutParams.height = keyboardHeight;
        LinearLayout.LayoutParams emojiLp = (LinearLayout.LayoutParams)emojiView.getLayoutParams();
        emojiLp.height = keyboardHeight;
    }

    /** 保存软键盘显示状态 **/
    public void saveSoftInputStatus(){
        // Stores softInputShown in the "message" preferences; the call is skipped when the edit
        // text was never bound.
        if (inputEditText != null)
            SharedPrefsHelper.putBoolean(getContext(), "message", "sp_inputsoft_show_status", this.softInputShown);
    }

    /**
     * Enables or disables every control on the bar at once; the panels themselves are not
     * affected.
     */
    public void setInputEnabled(boolean enable){
        sendText.setEnabled(enable);
        voiceButton.setEnabled(enable);
        switchToVoiceButton.setEnabled(enable);
        inputEditText.setEnabled(enable);
        switchToTextButton.setEnabled(enable);
        moreButton.setEnabled(enable);
        emojiButton.setEnabled(enable);
    }

    /**
     * Returns true only when a panel was visible and has now been hidden, together with the
     * keyboard, the focus and both active flags; false means nothing changed.
     */
    public boolean hidePanels() {
        boolean ret = false;
        if (emojiView.getVisibility() == View.VISIBLE || morePanel.getVisibility() == View.VISIBLE) {
            this.emojiPanelActive = false;
            this.morePanelActive = false;
            setSoftInputMode(SOFT_INPUT_MODE_NORMAL);
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            inputEditText.clearFocus();
            emojiView.setVisibility(View.GONE);
            morePanel.setVisibility(View.GONE);
            ret = true;
        }
        return ret;
    }

    /**
     * Because hideInput sets packup, repeated calls do nothing until a toggle or a focus gain
     * clears it.
     */
    public void hideInputIfNeeded(){
        if(!packup){
            hideInput();
        }
    }

    /**
     * Collapses everything: focus, both active flags, the resize mode, both panels and the
     * keyboard, and then sets packup.
     */
    private void hideInput(){
        inputEditText.clearFocus();
        this.emojiPanelActive = false;
        this.morePanelActive = false;
        setSoftInputMode(SOFT_INPUT_MODE_NORMAL);
        if(emojiView.getVisibility() == View.VISIBLE){
            emojiView.setVisibility(View.GONE);
        }
        if(morePanel.getVisibility() == View.VISIBLE){
            morePanel.setVisibility(View.GONE);
        }
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        packup = true;
    }

    /** 隐藏键盘 **/
    public void hideSoftInput() {
        // Hides only the keyboard, leaving the panels and all flags untouched.
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    /** 移除截屏弹窗 **/
    public void dismissScreenshotPopup(){
        // Dismisses and drops only a popup that is showing; a popup that was created but never
        // shown stays in the field.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void releaseEmojiView(){
        if (emojiView != null)
            emojiView.release();
    }

    /** 取消监听输入法广播 **/
    public void unregisterInputMethodReceiver() {
        // Has an effect only after initInputMethod has registered the receiver.
        if (inputMethodReceiver != null)
            getContext().unregisterReceiver(inputMethodReceiver);
    }

    /**
     * A non-empty draft from the more panel replaces draftText and is cleared from the panel, so
     * it is handed out once; later calls return the cached value.
     */
    public String getDraftText() {
        if (morePanel != null) {
            String tmp = morePanel.getDraftText();
            if (!TextUtils.isEmpty(tmp)) {
                draftText = tmp;
                morePanel.clearDraftText();
            }
        }
        return draftText;
    }

    /**
     * 初始化输入法
     */
    public void initInputMethod(){
        setupInputMethod();
    }

    /**
     * 监听输入法
     */
    private void setupInputMethod(){
        // Registers the input method receiver, reads the current default method id, and applies
        // that method's stored keyboard height to both panels when it is positive. The presenter
        // should be set first, because setSoftInputMode goes through it.
        setSoftInputMode(SOFT_INPUT_MODE_NORMAL);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodReceiver = new InputMethodReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        getContext().registerReceiver(inputMethodReceiver,filter);
        try {
            defaultInputMethod = Settings.Secure.getString(getContext().getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
        }catch (Exception e){
            e.printStackTrace();
        }
        /** 读取该输入法的键盘高度 **/
        keyboardHeight = SharedPrefsHelper.getInt(getContext(), KEYBOARD_CONFIG, defaultInputMethod);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)morePanel.getLayoutParams();
        if (keyboardHeight > 0) {
            layoutParams.height = keyboardHeight;
            morePanel.setLayoutParams(layoutParams);
        }
        LinearLayout.LayoutParams emojiLp = (LinearLayout.LayoutParams)emojiView.getLayoutParams();
        if (keyboardHeight > 0) {
            emojiLp.height = keyboardHeight;
            emojiView.setLayoutParams(emojiLp);
        }
    }

    /** 语音限制回调 **/
    private AudioRecorder audioRecorder = null;
    /**
     * Ends a recording at the limit: it stops the recorder, dismisses the dialog, fixes the record
     * time at 60 and sends immediately with length 60, independent of sendAfterRecord.
     */
    public void onRecordLimitReached() {
        if (audioRecorder != null && audioRecorder.isRecording())
            audioRecorder.setRecording(false);

        if (recordingDialog != null && recordingDialog.isShowing()) {
            recordingDialog.dismiss();
            recordingDialog = null;
        }
        voiceButton.setBackgroundResource(R.drawable.biz_im_chatting_panel_voice_button_normal);
        if (audioRecorder != null)
            audioRecorder.setRecordTime(60);
        sendAudioMessage(60);
    }

    /** 更新语音音量图标 **/
    public void updateRecordingVolume(int volume) {

        // Maps the amplitude to one of seven icons. Example: 450 selects level 2, 5000 level 5 and
        // 30000 level 7.
        if(volume < 200.0){
            recordingVolumeImage.setImageResource(R.drawable.biz_im_chatting_panel_voice_volume_1);
        }
        else if(volume>200.0 && volume<600){
            recordingVolumeImage.setImageResource(R.drawable.biz_im_chatting_panel_voice_volume_2);
        }
        else if(volume>600.0 && volume<1200){
            recordingVolumeImage.setImageResource(R.drawable.biz_im_chatting_panel_voice_volume_3);
        }
        else if(volume>1200.0 && volume<2400){
            recordingVolumeImage.setImageResource(R.drawable.biz_im_chatting_panel_voice_volume_4);
        }
        else if(volume>2400.0 && volume<10000){
            recordingVolumeImage.setImageResource(R.drawable.biz_im_chatting_panel_voice_volume_5);
        }
        else if(volume>10000.0 && volume<28000.0){
            recordingVolumeImage.setImageResource(R.drawable.biz_im_chatting_panel_voice_volume_6);
        }
        else if(volume>28000.0){
            recordingVolumeImage.setImageResource(R.drawable.biz_im_chatting_panel_voice_volume_7);
        }
    }

    public void hideFirstSubPanel(){
        // This method and the three after it forward directly to the more panel's sub-panel
        // methods.
        morePanel.hideFirstSubPanel();
    }

    public void hideSecondSubPanel(){
        morePanel.hideSecondSubPanel();
    }

    public void showFirstSubPanel(){
        morePanel.showFirstSubPanel();
    }

    public void showSecondSubPanel(){
        morePanel.showSecondSubPanel();
    }
}

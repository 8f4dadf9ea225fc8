/*
 * A video player overlay built from an inflated layout. The two-argument constructor wires the
 * controls and creates a video child. playVideo sets a source and fades the view in, while dismiss
 * and directDismiss stop playback, reset the controls and hide the view. Once a video is prepared,
 * a one-second timer sends message 1 through mHandler so the callback refreshes time, seek bar and
 * spinner on the handler's thread, and hideRunnable toggles the bottom bar after five seconds.
 * Drags on the video seek horizontally and change brightness (left half) or music volume (right
 * half) vertically. Full-screen toggling mutates the params stored by setLayoutParams, so they
 * must be set before toggling.
 */
package com.brivazo.base.view.vedio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.bellano.view.PinkToast;
import com.brivazo.base.utils.WeakHandler;
import com.brivazo.uikit.progressbar.MGProgressbar;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as click listener only for the play/pause button; every other control gets its own
 * listener.
 */
public class MGVideoView extends RelativeLayout implements View.OnClickListener {
    /**
     * Taken by casting the constructor's context, so the view must be inflated inside an Activity;
     * used for orientation, brightness and screen metrics.
     */
    Activity activity;

    /**
     * The last params passed to setLayoutParams; the full-screen toggle and toSmallScreen change
     * and reapply this same object.
     */
    ViewGroup.LayoutParams params;
    /**
     * Wraps mCallback; carries the timer's message 1 ticks and the delayed hideRunnable posts.
     */
    private Handler mHandler;
    private VolumnController volumnController;

    private ImageView mPlay;
    private TextView mPlayTime;
    private TextView mDurationTime;
    private SeekBar mSeekBar;
    private View mTopView;
    private View mBottomView;
    /**
     * Null after directDismiss, which is the signal the handler callback, onClick and the prepared
     * listener check before touching the player.
     */
    private FullScreenVideoView mVideo;
    /**
     * Spinner shown while preparing and again whenever the position stops advancing during
     * playback.
     */
    MGProgressbar progressDialog;
    private RelativeLayout rl_video;

    /**
     * Half-second fades: animShow when playVideo shows the view, animHide when dismiss closes it.
     */
    Animation animShow;
    Animation animHide;

    private String videoUrl = "http://video.example/download/150408/ad/sample.mp4";

    private ImageButton btn_close;
    private ImageButton btn_screen_toggle;
    // 屏幕宽度
    private float width;
    // 准备完成后跳转到的播放位置
    private int playTime;
    /**
     * 滑动时的Threshold，低于这个值认为不是滑动
     */
    private int threshold;

    /** 是否是2次滑动拖动之间的点击 */
    private boolean isClick = true;
    /** 记录开始滑动的X坐标 */
    private int startX;
    /** 记录上次触屏的位置 */
    private float mLastMotionX;
    private float mLastMotionY;
    /** 相应的，Y坐标 */
    private int startY;

    private float height;
    /** 进入设置前 当前屏幕亮度 */
    private int orginalLight;
    /** 当前视频的原始宽 */
    int orginalWidth = -1;
    /** 当前视频的原始高 */
    int orginalHeight = -1;

    int screenWidth = -1;
    int screenHeight = -1;

    /** 获得媒体音量 */
    private AudioManager mAudioManager;
    /**
     * Set by the toggle button and cleared by toSmallScreen; directDismiss checks it to restore
     * the small layout before hiding.
     */
    private boolean isFullScreen = false;

    IVideoViewScreenChange iVideoViewScreenChange;
    IVideoViewDismiss iVideoViewDismiss;
    RelativeLayout ll_videoview;

    /**
     * Milliseconds before hideRunnable toggles the bottom controls.
     */
    private static final int HIDE_TIME = 5000;

    /**
     * Created in onPrepared to tick every 1000 ms starting at once; replaced on each preparation
     * and cancelled in directDismiss.
     */
    private Timer mTimer;

    public MGVideoView(Context context) {
        super(context);
    }

    /**
     * Inflates the layout into this view, wires every control and ends by creating the first video
     * child, so playVideo can be called right after inflation.
     */
    public MGVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;

        mHandler = new WeakHandler(mCallback);

        LayoutInflater.from(getContext()).inflate(
                R.layout.component_mguikit_video_view, this, true);


        ll_videoview = (RelativeLayout) findViewById(R.id.ll_videoview);

        // Returning true consumes touches that reach the container itself, so they do not pass to
        // views beneath the overlay.
        ll_videoview.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        volumnController = new VolumnController(context);

        mPlayTime = (TextView) findViewById(R.id.play_time);
        mDurationTime = (TextView) findViewById(R.id.all_time);
        mPlay = (ImageView) findViewById(R.id.play_toggle);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mTopView = findViewById(R.id.rl_video_top);
        mBottomView = findViewById(R.id.rl_video_bottom);
        progressDialog = (MGProgressbar) findViewById(R.id.mgbabylogo);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);

        animShow = new AlphaAnimation(0.0f, 1.0f);
        animShow.setDuration(500);

        animHide = new AlphaAnimation(1.0f, 0.0f);
        animHide.setDuration(500);

        btn_close = (ImageButton) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_screen_toggle = (ImageButton) findViewById(R.id.btn_screen_toggle);
        btn_screen_toggle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering full screen hides the close button, swaps the icon, forces landscape
                // and stretches the stored params to match parent before telling the listener.
                if (!isFullScreen) {
                    btn_close.setVisibility(GONE);
                    btn_screen_toggle.setImageDrawable(getContext()
                            .getResources()
                            .getDrawable(R.drawable.component_mguikit_video_view_exit_full_screen_bg));
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    params.width = LayoutParams.MATCH_PARENT;
                    params.height = LayoutParams.MATCH_PARENT;
                    // Goes through the overridden setLayoutParams, which keeps the first recorded
                    // size for toSmallScreen.
                    setLayoutParams(params);
                    Log.e("sss", "isFullScreen:width" + params.width);
                    Log.e("sss", "isFullScreen:Height:" + params.height);
                    isFullScreen = true;
                    if (iVideoViewScreenChange != null)
                        iVideoViewScreenChange.isFullScreen(true);
                } else {
                    toSmallScreen();
                }

            }
        });

        // 获得媒体音量
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // width starts as the screen width but each ACTION_DOWN replaces it with the touched
        // view's width; height stays the screen height and scales vertical drags. threshold is 18
        // dp in pixels.
        width = ScreenTools.getInstanceWithContext(activity).getScreenWidth();
        height = ScreenTools.getInstanceWithContext(activity).getScreenHeight();
        threshold = ScreenTools.getInstanceWithContext(activity).dipToPxInt(18);
        Log.e("sss", "sdfwexc:width" + width);
        Log.e("sss", "sdfwexc:Height:" + height);
        this.orginalLight = LightnessController.getLightness(activity);

        mPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // Creates the first video child here, so mVideo stays non-null until the first dismissal.
        addVideoView();
    }

    public MGVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoViewScreenChangeListener(IVideoViewScreenChange iVideoViewScreenChange) {
        this.iVideoViewScreenChange = iVideoViewScreenChange;
    }

    public void setVideoViewDismissListener(IVideoViewDismiss iVideoViewDismiss) {
        this.iVideoViewDismiss = iVideoViewDismiss;
    }

    /**
     * Reverses the full-screen toggle with portrait orientation, full width and the first recorded
     * height; a view first laid out 600 px tall returns to 600 px after being stretched.
     */
    public void toSmallScreen() {
        btn_close.setVisibility(VISIBLE);
        btn_screen_toggle.setImageDrawable(getContext().getResources().getDrawable(
                R.drawable.component_mguikit_video_view_full_screen_bg));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        params.width = LayoutParams.MATCH_PARENT;
        params.height = orginalHeight;
        setLayoutParams(params);
        Log.e("sss", "toSmallScreen:width" + orginalWidth);
        Log.e("sss", "toSmallScreen:Height:" + orginalHeight);

        isFullScreen = false;
        if (iVideoViewScreenChange != null)
            iVideoViewScreenChange.isFullScreen(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Records width and height only while they are still negative, so a first call with height 600
     * keeps 600 through the later MATCH_PARENT call; a first MATCH_PARENT value (-1) leaves the
     * height to be recorded by the next call.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        this.params = params;
        if (orginalWidth < 0) {
            this.orginalWidth = params.width;
        }
        if (orginalHeight < 0) {
            this.orginalHeight = params.height;
        }
        Log.e("sss", "setLayoutParams:orginalWidth:" + orginalWidth);
        Log.e("sss", "setLayoutParams:orginalHeight:" + orginalHeight);
    }

    /**
     * 向后移动playTime时长
     * 
     * @param distance
     */
    private void backward(float distance) {
        // Converts a drag into a backward seek by the drag's share of the view width times the
        // duration: width 1000 px, drag 50 px and duration 200000 ms move back 10000 ms.
        if (mVideo == null)
            return;
        // 播放进度
        int progress = mVideo.getCurrentPosition() - (int) (distance / width * mVideo.getDuration());
        mVideo.seekTo(progress);
        // The seek bar is used on a 0 to 100 scale, matching the conversion in onProgressChanged.
        mSeekBar.setProgress(progress * 100 / mVideo.getDuration());
        mPlayTime.setText(formatTime(progress));
    }

    /**
     * Same scaling as backward, adding the offset instead of subtracting it.
     */
    private void forward(float distance) {
        if (mVideo == null)
            return;

        // 播放进度
        int progress = mVideo.getCurrentPosition() + (int) (distance / width * mVideo.getDuration());
        mVideo.seekTo(progress);
        mSeekBar.setProgress(progress * 100 / mVideo.getDuration());
        mPlayTime.setText(formatTime(progress));
    }

    /**
     * Maps a vertical drag to music-stream steps at three full ranges per screen height: max 15,
     * height 1920 and drag 64 px give 1.5, truncated to 1 step. The result is floored at 0 and set
     * with no UI flags.
     */
    private void volumeDown(float distance) {
        // 当前系统可以接受的最大音量
        int mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 纵向滑动距离总和对应的音量
        int volumeDistance = (int) (distance / height * mMaxVolume * 3);
        // 当前音量
        int mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volume = Math.max(mCurrentVolume - volumeDistance, 0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        int per = volume * 100 / mMaxVolume;

    }

    /**
     * Same scaling as volumeDown, capped at the stream maximum.
     */
    private void volumeUp(float distance) {
        // 当前系统可以接受的最大音量
        int mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 纵向滑动距离总和对应的音量
        int volumeDistance = (int) (distance / height * mMaxVolume * 3);
        // 当前音量
        int mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        int volume = Math.min(mCurrentVolume + volumeDistance, mMaxVolume);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        int per = volume * 100 / mMaxVolume;
    }

    /**
     * Brightness counterpart on a 0 to 255 scale with the same threefold gain: height 1920 and
     * drag 64 px give 25.5, truncated to 25 levels.
     */
    private void lightDown(float distance) {
        int mMaxLight = 255;
        // 纵向滑动距离总和对应的亮度
        int lightDistance = (int) (distance / height * mMaxLight * 3);
        // 当前亮度
        int mCurrentLight = LightnessController.getLightness(activity);

        int light = mCurrentLight - lightDistance;
        LightnessController.setLightness(activity, light);
    }

    /**
     * Adds the same scaled distance to the current brightness.
     */
    private void lightUp(float distance) {
        int mMaxLight = 255;
        // 纵向滑动距离总和对应的亮度
        int lightDistance = (int) (distance / height * mMaxLight * 3);
        // 当前亮度
        int mCurrentLight = LightnessController.getLightness(activity);

        int light = lightDistance + mCurrentLight;
        LightnessController.setLightness(activity, light);
    }

    /**
     * 播放视频
     * 
     * @param url
     */
    public void playVideo(String url) {
        // A previous dismissal nulls mVideo, so a new child is built here and the view can play
        // again after closing.
        if (mVideo == null) {
            addVideoView();
        }
        // Playback itself starts in the prepared listener installed by addVideoView.
        mVideo.setVideoPath(url);
        setVisibility(VISIBLE);
        startAnimation(animShow);

    }

    /**
     * Replaces any earlier child with a new video view that fills the container, shows the
     * spinner, and installs the prepared, completion, touch and error listeners that drive the
     * rest of the class.
     */
    private void addVideoView() {
        ll_videoview.removeAllViews();
        mVideo = new FullScreenVideoView(activity);
        android.widget.RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideo.setLayoutParams(params);
        ll_videoview.addView(mVideo);

        mVideo.setBackgroundColor(getResources().getColor(android.R.color.black));
        progressDialog.setVisibility(View.VISIBLE);
        progressDialog.showProgress();
        // Shows the pause icon up front because playback starts automatically once prepared.
        mPlay.setImageResource(R.drawable.component_mguikit_video_view_pause_bg);
        mVideo.requestFocus();
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparation can finish after directDismiss has nulled mVideo; dismissing again
                // keeps the view hidden and notifies the listener.
                if (mVideo == null) {
                    // 视图已被关闭
                    directDismiss();
                    return;
                }

                mVideo.start();
                mVideo.setBackgroundResource(0);
                // A non-zero playTime resumes at that millisecond offset after starting.
                if (playTime != 0) {
                    mVideo.seekTo(playTime);
                }
                // Restarts the five-second toggle of the bottom controls.
                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(hideRunnable, HIDE_TIME);

                mDurationTime.setText(formatTime(mVideo.getDuration()));

                // Cancels a timer left from an earlier preparation so only one ticks at a time.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Runs on the timer's own thread, so it only posts message 1 and leaves
                        // view updates to the handler.
                        mHandler.sendEmptyMessage(1);
                    }
                }, 0, 1000);

                progressDialog.setVisibility(View.GONE);
                progressDialog.hideProgress();

            }
        });

        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Detaches and resets the player, then reattaches the surface holder before
                // closing the overlay.
                mp.setDisplay(null);
                mp.reset();
                mp.setDisplay(mVideo.getHolder());

                dismiss();
            }
        });
        mVideo.setOnTouchListener(mTouchListener);
        // 屏幕常亮
        mVideo.setKeepScreenOn(true);
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer media, int what, int extra) {
                // Hides the spinner and shows a toast; returning true reports the error as
                // handled.
                Log.e("sss", what + ":" + extra);
                progressDialog.setVisibility(View.GONE);
                progressDialog.hideProgress();
                PinkToast.makeText(activity,
                        getContext().getString(R.string.base_view_base_video_loading_error_hint), 1)
                        .show();

                return true;
            }
        });
    }

    /**
     * Closes without the fade: restores the small layout, resets the controls to the play state,
     * hides the view, notifies the dismiss listener, stops playback, then cancels the timer so no
     * more ticks arrive.
     */
    public void directDismiss() {
        if (isFullScreen)
            toSmallScreen();
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mPlay.setImageResource(R.drawable.component_mguikit_video_view_play_bg);

        mPlayTime.setText("00:00");
        mSeekBar.setProgress(0);
        setVisibility(GONE);
        if (iVideoViewDismiss != null)
            iVideoViewDismiss.dismiss();
        if (mVideo != null) {
            mVideo.clearFocus();
            mVideo.stopPlayback();
            mVideo.setBackgroundColor(getResources().getColor(android.R.color.black));

        }
        // The null check on mVideo is what makes the handler, onClick and prepared listener ignore
        // late events.
        mVideo = null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 关闭播放
     */
    public void dismiss() {
        // Starts the fade-out, then hides at once through directDismiss.
        startAnimation(animHide);
        directDismiss();
    }

    /**
     * 将毫秒数格式化成分钟
     * 
     * @param time
     * @return
     */
    private String formatTime(long time) {
        // Minutes are not wrapped at 60: 3725000 ms gives 62:05, the seconds being 3725 mod 60.
        return String.format(Locale.US, "%02d:%02d", time / 60000, time / 1000 % 60);
    }

    /**
     * Calls showOrHide, so it toggles rather than only hiding; posted by onPrepared, by showOrHide
     * when showing, and on seek release.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            showOrHide();
        }
    };

    /**
     * Returns early once mVideo is null, so ticks that arrive after dismissal change nothing.
     */
    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (mVideo == null) {
                mHandler.removeCallbacks(hideRunnable);
                return true;
            }

            switch (msg.what) {
                case 1:
                    // Updates only when the position is positive; within 100 ms of the end the
                    // display falls back to 00:00.
                    if (mVideo.getCurrentPosition() > 0) {
                        mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
                        // Position 45000 of 180000 ms gives 25 on the 0 to 100 bar.
                        int progress = mVideo.getCurrentPosition() * 100 / mVideo.getDuration();
                        mSeekBar.setProgress(progress);
                        if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
                            mPlayTime.setText("00:00");
                            mSeekBar.setProgress(0);
                        }
                        // Secondary progress shows the buffered percentage.
                        mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
                    } else {
                        mPlayTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    // Holds the current position; if it has not moved since the previous
                    // one-second tick while playing, playback is treated as stalled and the
                    // spinner shows.
                    int duration = mVideo.getCurrentPosition();

                    if (old_duration == duration && mVideo.isPlaying()) {
                        progressDialog.setVisibility(View.VISIBLE);
                        progressDialog.showProgress();
                    } else {
                        progressDialog.setVisibility(View.GONE);
                        progressDialog.hideProgress();
                    }

                    old_duration = duration;
                    break;
                // Message 2 toggles the bottom controls through the same path as a tap.
                case 2:
                    showOrHide();
                    break;
            }
            return true;
        }
    };
    /**
     * Position seen on the previous tick, used by the stall check.
     */
    int old_duration;

    /**
     * Ignored after dismissal; the icon shows the action the next tap performs.
     */
    @Override
    public void onClick(View v) {
        if (mVideo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.play_toggle:
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mPlay.setImageResource(R.drawable.component_mguikit_video_view_play_bg);
                } else {

                    mVideo.start();
                    mPlay.setImageResource(R.drawable.component_mguikit_video_view_pause_bg);
                }
                break;
        }
    }

    /**
     * Holding the bar cancels the pending control toggle and releasing posts it again.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // User drags map the 0 to 100 progress to a time: 30 of 200000 ms seeks to 60000
                // ms.
                int playTime = (int) (progress * mVideo.getDuration() / 100);
                mVideo.seekTo(playTime);
            }
        }
    };

    /**
     * 控制动画执行对应的操作
     * 
     */
    private class AnimationImp implements Animation.AnimationListener {

        /**
         * Empty callbacks so subclasses override only what they need, as showOrHide does for
         * onAnimationEnd.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * clearAnimation stops any slide still running. A visible bar slides out and is set GONE only
     * when that animation ends; a hidden bar is shown, slides in, and a new toggle is scheduled
     * five seconds later.
     */
    private void showOrHide() {
        if (mBottomView.getVisibility() == VISIBLE) {
            mHandler.removeCallbacks(hideRunnable);
            mBottomView.clearAnimation();
            Animation hideAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.component_mguikit_video_view_slide_out_bottom);
            hideAnimation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(GONE);
                }
            });
            mBottomView.startAnimation(hideAnimation);
        } else {
            mBottomView.setVisibility(VISIBLE);
            mBottomView.clearAnimation();
            Animation showAnimation = AnimationUtils
                    .loadAnimation(activity, R.anim.component_mguikit_video_view_slide_in_bottom);
            mBottomView.startAnimation(showAnimation);

            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    /**
     * Applies each move's delta since the last applied position, so one long drag adjusts in steps
     * as it goes.
     */
    private OnTouchListener mTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 位移感知参数。 需要大等于系统识别值才能被应用
            final int deltaThreshold = threshold;
            // 获取坐标x，y
            float x = event.getX();
            float y = event.getY();

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The touched view's width sets the horizontal seek scale for this gesture.
                    width = v.getWidth();
                    mLastMotionX = x;
                    mLastMotionY = y;

                    startX = (int) x;
                    startY = (int) y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float deltaX = x - mLastMotionX;
                    final float deltaY = y - mLastMotionY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    boolean streamSignal = false;
                    // Both axes past the threshold pick the larger. Only one past picks that axis.
                    // Otherwise the move is ignored without moving the reference point, so small
                    // moves add up; with threshold 54 px, deltas 60 and 90 count as vertical.
                    if (absDeltaX > deltaThreshold && absDeltaY > deltaThreshold) {
                        streamSignal = (absDeltaX < absDeltaY);
                    } else if (absDeltaX < deltaThreshold && absDeltaY > deltaThreshold) {
                        streamSignal = true;
                    } else if (absDeltaX > deltaThreshold && absDeltaY < deltaThreshold) {
                        streamSignal = false;
                    } else {
                        return true;
                    }
                    // Vertical drags change brightness on the left half and volume on the right;
                    // moving down (positive delta) lowers either.
                    if (streamSignal) {
                        // 左半边上下滑动调节亮度
                        if (x < width / 2) {
                            if (deltaY > 0) {
                                lightDown(absDeltaY);
                            } else if (deltaY < 0) {
                                lightUp(absDeltaY);
                            }
                        } else {
                            // 右半边上下滑动调节音量
                            if (deltaY > 0) {
                                volumeDown(absDeltaY);
                            } else if (deltaY < 0) {
                                volumeUp(absDeltaY);
                            }
                        }
                    } else {
                        if (deltaX > 0) {
                            forward(absDeltaX);
                        } else if (deltaX < 0) {
                            backward(absDeltaX);
                        }
                    }
                    // Only moves that were applied advance the reference point.
                    mLastMotionX = x;
                    mLastMotionY = y;

                    break;
                // An up within threshold of the down point on both axes is a tap; only taps toggle
                // the controls, and isClick is reset for the next gesture.
                case MotionEvent.ACTION_UP:

                    // 判断是否是点击事件
                    if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
                        isClick = false;
                    }
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    startX = 0;

                    if (isClick) {
                        showOrHide();
                    }
                    isClick = true;
                    break;
                default:
                    break;
            }
            // Returning true keeps delivering the rest of the gesture to this listener.
            return true;
        }
    };

    /**
     * Called when full screen is entered or left, including when directDismiss leaves it.
     */
    public interface IVideoViewScreenChange {

        /**
         * 当VideoView屏幕模式变换的时候回调
         */
        void isFullScreen(boolean isScreen);
    }

    /**
     * Called from directDismiss, so manual closing, completion and late preparation after closing
     * all reach it.
     */
    public interface IVideoViewDismiss {

        /** 当弹层消失的时候回调 */
        void dismiss();
    }

}

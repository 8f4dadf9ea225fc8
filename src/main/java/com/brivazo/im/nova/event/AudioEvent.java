/*
 * Event for an audio action that may also carry a volume or a file path. Each constructor stores
 * the action both in BaseEvent and in kind, and getEventType returns kind.
 */
package com.brivazo.im.nova.event;

public class AudioEvent extends BaseEvent {

    public static enum AudioAction {
        /** 隐藏oncreate播放语音 **/
        HIDDEN_AUDIO_PROMPT,

        /** 更新语音播放模式 **/
        UPDATE_AUDIO_MODE,
        
        /** 语音录制结束 **/
        RECORD_STOP,
        
        /** 录制时间超限 **/
        RECORD_TOO_LONG,
        
        /** 调节最大语音 **/
        ADUJUST_AUDIO_MAX_VOLUME
    };

    private AudioAction kind;

    /**
     * Stays 0 unless the int constructor or setVolume sets it.
     */
    private int volume;
    /**
     * Stays null unless the String constructor or setAbsolutePath sets it.
     */
    private String absolutePath;

    @Override
    public Enum getEventType() {
        return getKind();
    }

    public AudioEvent(AudioAction eventType) {
        super(eventType);
        this.kind = eventType;
    }

    public AudioEvent(AudioAction audioAction, int volume) {
        super(audioAction);
        this.kind = audioAction;
        this.volume = volume;
    }

    public AudioEvent(AudioAction audioAction, String absolutePath) {
        super(audioAction);
        this.kind = audioAction;
        this.absolutePath = absolutePath;
    }

    public AudioAction getKind() {
        return kind;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

}

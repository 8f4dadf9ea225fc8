/*
 * Carries an audio event kind with one of two optional values, an int voice value or a file path,
 * chosen by which constructor is used.
 */
package com.brivazo.im.nova.event;

public class MessageAudioEvent extends BaseEvent {
   public enum Event {
       HIDDEN_AUDIO_PROMPT,
       UPDATE_AUDIO_MODE,
       RECORD_STOP,
       RECORD_TOO_LONG,
       ADUJUST_AUDIO_MAX_VOLUME,
   }

   private Event mEvent;

   private int voiceValue;
   private String absolutePath;

   /**
    * With this constructor voiceValue stays 0 and absolutePath stays null; each two-argument
    * constructor likewise fills only its own field and leaves the other at its default.
    */
   public MessageAudioEvent(Event event) {
       super(event);
       mEvent = event;
   }

   public MessageAudioEvent(Event event, int voiceValue) {
        super(event);
        mEvent = event;
        this.voiceValue = voiceValue;
    }

    public MessageAudioEvent(Event event, String absolutePath) {
        super(event);
        mEvent = event;
        this.absolutePath = absolutePath;
    }

    @Override
    public Event getEvent() {
        return mEvent;
    }

    public int getVoiceValue() {
        return voiceValue;
    }

    public void setVoiceValue(int voiceValue) {
        this.voiceValue = voiceValue;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}

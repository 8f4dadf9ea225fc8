/*
 * Holds audio playback state that the app shares through one lazily created instance. It keeps the
 * path of the clip now playing, which starts as an empty string. It also keeps a map from each
 * audio path to its AnimationDrawable.
 */
package com.brivazo.im.ui.tools;

import android.graphics.drawable.AnimationDrawable;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;

public class MessageAudioManager {
    /**
     * volatile covers only the map reference; the setter below swaps the whole map, while entries
     * are changed through the getter.
     */
    private volatile HashMap<String, AnimationDrawable> audioPathAnimMap;
    private static MessageAudioManager mMessageAudioManager = null;
    private String playingPath;  //声音路径

    private MessageAudioManager() {
        try {
            Class localClass = BreakPreverified.class;
        } catch (Throwable localThrowable) {}
        audioPathAnimMap = new HashMap<String, AnimationDrawable>();
        playingPath = "";
    }

    /**
     * Returns the shared instance, creating it when none exists yet.
     */
    public static MessageAudioManager getInstance() {
        if (mMessageAudioManager == null) {
            synchronized (MessageAudioManager.class) {
                mMessageAudioManager = new MessageAudioManager();
            }
        }

        return mMessageAudioManager;
    }

    public String getPlayingPath() {
        return playingPath;
    }

    public void setPlayingPath(String playingPath) {
        this.playingPath = playingPath;
    }

    public HashMap<String, AnimationDrawable> getAudioPathAnimMap() {
        return audioPathAnimMap;
    }

    public void setAudioPathAnimMap(HashMap<String, AnimationDrawable> audioPathAnimMap) {
        this.audioPathAnimMap = audioPathAnimMap;
    }
}

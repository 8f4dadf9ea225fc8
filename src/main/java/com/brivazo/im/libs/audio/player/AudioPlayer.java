/*
 * A single shared player that streams the PCM file to an AudioTrack on a new thread for each play.
 * Each play makes a token and stores it in session. The thread keeps writing only while session
 * still holds its token, so stop or a later play, which clear or replace session, end the earlier
 * thread at its next buffer.
 */
package com.brivazo.im.libs.audio.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a chat voice message: the file the recorder wrote (16-bit mono PCM at 8 kHz), one at a
 * time on a thread of its own; stop ends it.
 */
public class AudioPlayer {
    private static final AudioPlayer sInstance = new AudioPlayer();
    private static final int RATE = 8000;

    private volatile boolean playing;
    private volatile Object session;

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays the file to its end or until stop; a call while playing stops the one before. */
    public synchronized void play(final String path) {
        stop();
        final Object token = new Object();
        session = token;
        // Set before the thread starts, so isPlaying is true as soon as play returns.
        playing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int size = AudioTrack.getMinBufferSize(RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioTrack track = null;
                FileInputStream in = null;
                try {
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE,
                            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                            Math.max(size, 1024), AudioTrack.MODE_STREAM);
                    track.play();
                    in = new FileInputStream(path);
                    byte[] buffer = new byte[Math.max(size, 1024)];
                    int read;
                    while (session == token && (read = in.read(buffer)) > 0) {
                        track.write(buffer, 0, read);
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    synchronized (AudioPlayer.this) {
                        // Only the current play resets the state. If play A was replaced by play
                        // B, A's thread finds session holding B's token and leaves B's playing
                        // flag alone.
                        if (session == token) {
                            session = null;
                            playing = false;
                        }
                    }
                    if (track != null) {
                        track.release();
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }, "im-audio-play").start();
    }

    public synchronized void stop() {
        // Playback ends at the thread's next loop check, not here; that thread releases the track.
        playing = false;
        session = null;
    }
}

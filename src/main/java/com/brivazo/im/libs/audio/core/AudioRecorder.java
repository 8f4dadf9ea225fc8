/*
 * Captures microphone audio into a raw PCM file on whatever thread runs it, until another thread
 * clears the recording flag. The caller must set the flag true before starting, or the loop ends
 * at once and an empty file is reported. When the loop ends, the recorder and the file are
 * released and the callback gets the path; on an error it is not called. recordTime grows as bytes
 * arrive, so it can be polled while recording.
 */
package com.brivazo.im.libs.audio.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.brivazo.im.biz.task.TaskCallback;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a chat voice message from the microphone into a file (16-bit mono PCM at 8 kHz), on the
 * thread that runs it, while recording is set; then tells its callback the file, and keeps how long
 * it recorded (seconds).
 */
public class AudioRecorder implements Runnable {
    private static final int RATE = 8000;

    private final String path;
    private final TaskCallback callback;
    private volatile boolean recording;
    private volatile float recordTime;

    public AudioRecorder(String path, TaskCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is never smaller than 1 KB, even when the platform's minimum is smaller or is
        // a negative error code.
        byte[] buffer = new byte[Math.max(size, 1024)];
        long bytes = 0;
        AudioRecord record = null;
        FileOutputStream out = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, buffer.length);
            out = new FileOutputStream(path);
            record.startRecording();
            while (recording) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    bytes += read;
                    // Two bytes per sample at 8000 samples a second, so 32000 bytes written gives
                    // 2.0 seconds.
                    recordTime = bytes / (RATE * 2f);
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return;
        } finally {
            // Cleared here as well, so isRecording turns false after a failure and not only after
            // a stop.
            recording = false;
            if (record != null) {
                try {
                    // stop throws if recording never started, and release must run anyway.
                    record.stop();
                } catch (RuntimeException ignored) {
                }
                record.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (callback != null) {
            callback.onFinish(path);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public float getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(float recordTime) {
        this.recordTime = recordTime;
    }
}

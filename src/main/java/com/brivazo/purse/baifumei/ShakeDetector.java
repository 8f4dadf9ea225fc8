/*
 * Detects shakes from accelerometer events. An event counts as exceeding when its squared
 * magnitude is above the threshold squared. Each event is appended to a ShakeWindow, a linked list
 * of recent samples whose nodes are reused through NodePool. Once the window spans at least 250 ms
 * and enough of its samples exceeded, the window is emptied and the listener receives the
 * triggering event's squared magnitude. register must succeed before any events arrive; stop
 * unregisters, after which register can be called again.
 */
package com.brivazo.purse.baifumei;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class ShakeDetector implements SensorEventListener {
    /**
     * Values in m/s², compared against the acceleration magnitude; gravity alone, about 9.81,
     * stays below even the low threshold of 11.
     */
    public static final int THRESHOLD_LOW = 11;
    public static final int THRESHOLD_MID = 13;
    public static final int THRESHOLD_HIGH = 15;
    private static final int DEFAULT_THRESHOLD = THRESHOLD_LOW;
    private final ShakeWindow window;
    private Sensor accelerometer;
    private SensorManager sensorManager;
    private int threshold;

    private final OnShakeListener listener;

    public ShakeDetector(OnShakeListener l) {
        threshold = DEFAULT_THRESHOLD;
        window = new ShakeWindow();
        listener = l;
    }

    public boolean register(SensorManager manager) {
        // A repeated call while registered returns true without registering again; the result is
        // false when the device has no accelerometer.
        if(null == accelerometer) {
            accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if(null != accelerometer) {
                sensorManager = manager;
                manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            }
            return null != accelerometer;
        }
        return true;
    }

    public void stop() {
        // Does nothing if register never succeeded, so calling it twice is harmless.
        if(null != accelerometer){
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager = null;
            accelerometer = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean exceeded = exceedsThreshold(event);
        // SensorEvent timestamps are in nanoseconds, which is why the window constants are in
        // nanoseconds too.
        long timestamp = event.timestamp;
        window.add(timestamp, exceeded);
        if(window.isShaking()) {
            // The window is cleared before the listener is notified, so the samples that triggered
            // this shake cannot trigger another on the next event.
            window.clear();
            listener.onShake(computeMagnitude(event));
        }
    }

    /**
     * Returns the squared magnitude, not its square root: values (3, 4, 12) give 169.
     */
    private float computeMagnitude(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float magnitude = x * x + y * y + z * z;
        return magnitude;
    }

    private boolean exceedsThreshold(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float magnitude = x * x + y * y + z * z;
        // Comparing squares avoids a square root: threshold 11 gives 121, so (3, 4, 12) with 169
        // exceeds it.
        return magnitude > threshold * threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public interface OnShakeListener {
        void onShake(float magnitude);
    }

    static class ShakeWindow {
        private static final int MIN_SAMPLES = 4;
        private static final long MIN_SPAN_NANOS = 250000000l;
        private static final long WINDOW_NANOS = 500000000l;
        private final NodePool pool = new NodePool();
        private SampleNode head;
        private SampleNode tail;
        private int exceededCount;
        private int count;

        void add(long timestamp, boolean exceeded) {
            // Samples more than 500 ms older than the newest one become eligible for removal.
            final long expire = timestamp - WINDOW_NANOS;
            trimBefore(expire);

            final SampleNode node = pool.obtain();
            node.timestamp = timestamp;
            node.exceeded = exceeded;
            node.next = null;

            // New nodes go on at the tail; the first node also becomes the head.
            if (null != tail) tail.next = node;
            tail = node;
            if (null == head) head = tail;

            count++;
            if (exceeded) {
                exceededCount++;
            }
        }

        void clear() {
            while(null != head) {
                final SampleNode node = head;
                head = head.next;
                pool.recycle(node);
            }
            tail = null;
            count = 0;
            exceededCount = 0;
        }

        void trimBefore(long expire) {
            // Removal stops once fewer than four samples remain, so a sparse stream keeps its last
            // three samples whatever their age. Ages are compared by subtraction, which still
            // orders correctly if the nanosecond values wrap.
            while(count >= ShakeWindow.MIN_SAMPLES && null != head && expire - head.timestamp > 0l) {
                final SampleNode node = head;
                if (node.exceeded) {
                    exceededCount--;
                }
                count--;
                head = head.next;
                if (null == head) {
                    tail = null;
                }
                pool.recycle(node);
            }
        }

        /**
         * Returns the live nodes, oldest first; they may later be recycled and overwritten.
         */
        List<SampleNode> toList() {
            final List<SampleNode> nodes = new ArrayList<>();
            SampleNode node = head;
            while(null != node) {
                nodes.add(node);
                node = node.next;
            }
            return nodes;
        }

        // shaking when the window spans long enough and at least three quarters of its samples exceed the threshold
        boolean isShaking() {
            // Each shift rounds down: 8 samples need 4+2=6 exceeding, while 7 samples need only
            // 3+1=4. The span is measured from the oldest to the newest sample.
            return null != tail && null != head && tail.timestamp - head.timestamp >= MIN_SPAN_NANOS && exceededCount >= (count >> 1) + (count >> 2);
        }
    }

    /**
     * Nodes are not reset when recycled; add overwrites every field after obtain.
     */
    static class NodePool { // singly-linked free list of recycled nodes
        private SampleNode head;

        SampleNode obtain() {
            SampleNode node = head;
            if (null == node) {
                node = new SampleNode();
            } else {
                head = node.next;
            }
            return node;
        }

        void recycle(SampleNode node) {
            node.next = head;
            head = node;
        }
    }

    /**
     * One accelerometer reading: whether it exceeded the threshold, its timestamp, and a link to
     * the next newer node.
     */
    static class SampleNode {
        boolean exceeded;
        long timestamp;
        SampleNode next;
    }
}

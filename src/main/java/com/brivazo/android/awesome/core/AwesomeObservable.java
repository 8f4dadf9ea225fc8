/*
 * Runs a subclass's execute with a Relay that is both the subscriber execute reports to and the
 * handle that subscribe returns. subscribe runs the start step inline, or on the subscribeOn
 * executor. The relay posts each callback to the observeOn executor and drops it once canceled.
 * Set both executors before subscribe, because each is read during that call.
 */
package com.brivazo.android.awesome.core;

import com.brivazo.android.executor.ExecutorFactory;
import com.brivazo.android.executor.TaskExecutor;
import com.brivazo.android.queue.QueuePriority;

/**
 * A piece of work that reports values to a subscriber. It starts on the subscribeOn executor (else
 * on the subscribing thread) and reports on the observeOn executor (else where the work reports).
 */
public abstract class AwesomeObservable<T> {
    public static final String SCHEDULER_MAIN = "main";
    public static final String SCHEDULER_IO = "io";
    public static final String SCHEDULER_COMPUTATION = "computation";

    private TaskExecutor subscribeOn;
    private TaskExecutor observeOn;

    /** The executor a scheduler name stands for: main, io or computation; null for another name. */
    public static TaskExecutor getExecutor(String scheduler) {
        if (SCHEDULER_MAIN.equals(scheduler)) {
            return ExecutorFactory.mainThread();
        } else if (SCHEDULER_IO.equals(scheduler)) {
            // A null result passed to subscribeOn or observeOn makes that side run inline.
            return ExecutorFactory.wrap(QueuePriority.BACK_GROUND);
        } else if (SCHEDULER_COMPUTATION.equals(scheduler)) {
            return ExecutorFactory.wrap(QueuePriority.DEFAULT);
        }
        return null;
    }

    public AwesomeObservable<T> subscribeOn(TaskExecutor executor) {
        subscribeOn = executor;
        return this;
    }

    public AwesomeObservable<T> observeOn(TaskExecutor executor) {
        observeOn = executor;
        return this;
    }

    /** Starts the work; the returned handle cancels it, after which nothing more is reported. */
    public Cancellable subscribe(final MwpSubscriber<T> subscriber) {
        // The relay captures observeOn now, so a later observeOn call does not move this
        // subscription's callbacks.
        final Relay<T> relay = new Relay<T>(subscriber, observeOn);
        Runnable start = new Runnable() {
            @Override
            public void run() {
                // If cancel came before the start step ran, the work never starts.
                if (!relay.canceled) {
                    Cancellable upstream = execute(relay);
                    relay.upstream = upstream;
                    // cancel may run between execute returning and upstream being set, see a null
                    // upstream, and skip it; this second check cancels that upstream.
                    if (relay.canceled && upstream != null) {
                        upstream.cancel();
                    }
                }
            }
        };
        if (subscribeOn == null) {
            start.run();
        } else {
            subscribeOn.execute(start);
        }
        return relay;
    }

    /**
     * The subclass starts the work, reports through the given subscriber, and returns a handle
     * that stops the work, or null.
     */
    protected abstract Cancellable execute(MwpSubscriber<T> subscriber);

    private static final class Relay<T> implements MwpSubscriber<T>, Cancellable {
        private final MwpSubscriber<T> downstream;
        private final TaskExecutor observeOn;
        volatile boolean canceled;
        volatile Cancellable upstream;

        Relay(MwpSubscriber<T> downstream, TaskExecutor observeOn) {
            this.downstream = downstream;
            this.observeOn = observeOn;
        }

        private void deliver(Runnable delivery) {
            if (observeOn == null) {
                delivery.run();
            } else {
                observeOn.execute(delivery);
            }
        }

        @Override
        public void onNext(final T value) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    // Checked when the delivery runs, not when it is posted, so a value already
                    // queued on observeOn is dropped if cancel comes first.
                    if (!canceled) {
                        downstream.onNext(value);
                    }
                }
            });
        }

        @Override
        public void onError(final Throwable error) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        downstream.onError(error);
                    }
                }
            });
        }

        @Override
        public void onComplete() {
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        downstream.onComplete();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // The flag is set first so that queued deliveries stop. If upstream is still null, the
            // start step's check cancels it.
            canceled = true;
            if (upstream != null) {
                upstream.cancel();
            }
        }
    }
}

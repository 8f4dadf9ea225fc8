/*
 * Adapts a TaskExecutor into an RxJava Scheduler so that Rx work runs on the app's executors. Each
 * worker submits actions to its executor, at once or after a delay. It tracks them in a
 * CompositeSubscription, so unsubscribing the worker cancels every pending action it still holds.
 */
package com.brivazo.android.awesome.scheduler;

import com.brivazo.android.executor.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class ExecutorScheduler extends Scheduler {
    private final TaskExecutor executor;

    protected ExecutorScheduler(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public Worker createWorker() {
        return new ExecutorWorker(executor);
    }

    private class ExecutorWorker extends Scheduler.Worker {
        private final CompositeSubscription subscriptions;
        private final TaskExecutor executor;

        private ExecutorWorker(TaskExecutor executor) {
            subscriptions = new CompositeSubscription();
            this.executor = executor;
        }

        @Override
        public Subscription schedule(Action0 action) {
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(final Action0 action, long delay, final TimeUnit unit) {
            ScheduledAction scheduledAction = new ScheduledAction(action);
            Future future;

            // A delay of zero or less submits at once; only a positive delay uses the executor's
            // timed scheduling.
            if (delay > 0) {
                future = executor.schedule(toCallable(scheduledAction),
                        delay, unit);
            } else {
                future = executor.submit(toCallable(scheduledAction));
            }

            // Unsubscribing the action cancels the pending task
            scheduledAction.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    // cancel(false) stops a task that has not started yet, and lets one that is
                    // already running finish without an interrupt.
                    future.cancel(false);
                }
            }));

            // addParent lets the action remove itself from the worker's set once it finishes or is
            // unsubscribed, so the set does not keep completed actions.
            scheduledAction.addParent(subscriptions);
            subscriptions.add(scheduledAction);

            return scheduledAction;
        }

        /**
         * Wraps the action so that both submit and schedule take the same Callable, which runs the
         * action and returns null.
         */
        private Callable<Object> toCallable(final ScheduledAction action) {
            return new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    action.run();
                    return null;
                }
            };
        }

        @Override
        public void unsubscribe() {
            subscriptions.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }
    }

}

/*
 * Runs an ordered list of valves followed by an optional basic valve, with each run held in its
 * own context from newInvocation. The constructor maps every non-empty label to a position, and
 * the basic valve's label maps to one past the last valve, so a jump can resume at any labelled
 * step. A context keeps its own iterator, attributes, cancelables and finished, canceled and
 * broken flags, all guarded by one lock. Valves move the run forward by calling invokeNext. When
 * the list runs out or the run is broken, the basic valve runs once, and the next invokeNext marks
 * the run finished and wakes waiting threads.
 */
package com.brivazo.wtpipeline.impl;

import com.brivazo.wtpipeline.BasicValve;
import com.brivazo.wtpipeline.Cancelable;
import com.brivazo.wtpipeline.Pipeline;
import com.brivazo.wtpipeline.PipelineContext;
import com.brivazo.wtpipeline.PipelineInvocationHandle;
import com.brivazo.wtpipeline.Valve;
import com.brivazo.wtpipeline.exception.DuplicateLabelException;
import com.brivazo.wtpipeline.exception.NoLabelFindedException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DefaultPipeline implements Pipeline {

    /**
     * Placeholder value for cancelableMap, which is used as a set; a ConcurrentHashMap rejects
     * null values, so one shared non-null object is stored instead.
     */
    private final static Object EMPTY_OBJECT = new Object();

    private final BasicValve basicValve;

    private final List<Valve> valves;

    /**
     * Maps each valve label to its list index and the basic valve label to valves.size().
     */
    private final Map<String, Integer> valveIndex;

    public DefaultPipeline(List<Valve> valves, BasicValve basicValve)
            throws DuplicateLabelException {
        this.basicValve = basicValve;
        Map<String, Integer> valueIndex = new HashMap<String, Integer>();
        if (valves == null || valves.isEmpty()) {
            this.valves = Collections.emptyList();
        } else {
            this.valves = Collections.unmodifiableList(valves);
            for (int i = 0; i < this.valves.size(); i++) {
                Valve valve = this.valves.get(i);
                String label = valve.label();
                // Valves with a null or empty label are not indexed and cannot be jumped to; a
                // repeated non-empty label throws.
                if (label != null && label.length() > 0) {
                    if (valueIndex.containsKey(label))
                        throw new DuplicateLabelException(String.format(
                                "%s has duplicate label : %s", valve.getClass()
                                        .getName(), label));
                    valueIndex.put(label, i);
                }
            }
        }
        if (isNotBlankLabel(this.basicValve)) {
            String label = this.basicValve.label();
            if (valueIndex.containsKey(label))
                throw new DuplicateLabelException(String.format(
                        "%s has duplicate label : %s", this.basicValve
                                .getClass().getName(), label));
            // With three valves the basic valve label maps to 3; listIterator(3) has no next
            // element, so a jump there goes straight to the basic valve.
            valueIndex.put(label, this.valves.size());
        }
        this.valveIndex = Collections.unmodifiableMap(valueIndex);
    }

    public BasicValve getBasicValve() {
        return basicValve;
    }

    public List<Valve> getValves() {
        return valves;
    }

    /**
     * True only for a non-null valve whose label is non-null and non-empty.
     */
    private static boolean isNotBlankLabel(BasicValve v) {
        String label = null;
        if ((v != null) && ((label = v.label()) != null)
                && (label.length() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public PipelineInvocationHandle newInvocation() {
        return new DefaultPipelineContext();
    }

    /**
     * Serves both as the context each valve receives and as the handle the caller uses to start,
     * wait on or cancel the run.
     */
    private final class DefaultPipelineContext implements PipelineContext,
            PipelineInvocationHandle {

        private boolean canceled;

        private boolean finished;

        private boolean broken;

        private volatile Object outerContext;

        private volatile boolean basicValveInvoked;

        private final Map<Cancelable, Object> cancelableMap;

        private final Map<String, Object> attributes;

        private final Lock lock;

        private final Condition condition;

        /**
         * Starts at the head of the valve list and is replaced by gotoLabelAndInvoke.
         */
        private volatile ListIterator<Valve> valueListIterator;

        public DefaultPipelineContext() {
            this.cancelableMap = new ConcurrentHashMap<Cancelable, Object>();
            this.attributes = new ConcurrentHashMap<String, Object>();
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.valueListIterator = valves.listIterator();
        }

        @Override
        public void invokeNext() {
            // Once finished, whether normally or by cancel, further calls do nothing.
            if (!_isFinish()) {
                // A broken run or an exhausted list skips the remaining valves; the basic valve
                // still runs unless it has already run or is null, and only then is the run
                // finished.
                if (isBroken() || (!valueListIterator.hasNext())) {
                    if (basicValveInvoked || basicValve == null) {
                        finish(false);
                    } else {
                        executeBasicValve();
                    }
                } else {
                    Valve valve = valueListIterator.next();
                    // The chain advances only when this valve calls invokeNext, breakPipeline or
                    // gotoLabelAndInvoke; otherwise the run stays unfinished and waiters keep
                    // blocking.
                    valve.invoke(this);
                }
            }
        }

        @Override
        public void addCancelable(Cancelable cancelable) {
            cancelableMap.put(cancelable, EMPTY_OBJECT);
        }

        @Override
        public void removeCancelable(Cancelable cancelable) {
            cancelableMap.remove(cancelable);
        }

        /**
         * 流程结束标志
         */
        private void finish(boolean cancel) {
            try {
                // Sets the flags and wakes every waiter under the same lock the await methods
                // hold.
                lock.lock();
                if (cancel) {
                    canceled = true;
                }
                finished = true;
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }

        private void executeBasicValve() {
            // The flag is set before the call, so an invokeNext from inside the basic valve
            // reaches finish instead of running it again.
            basicValveInvoked = true;
            basicValve.invoke(this);
        }

        @Override
        public void gotoLabelAndInvoke(String label)
                throws NoLabelFindedException {
            // For a label mapped to 2, the iterator restarts at valves.get(2), and the following
            // invokeNext runs that valve.
            Integer idx = valveIndex.get(label);
            if (idx == null)
                throw new NoLabelFindedException("Can't find this label:"
                        + label);
            else if (idx > valves.size())
                throw new NoLabelFindedException(String.format(
                        "Label %s is out of range [%s]", label, idx));
            // Resetting the iterator clears neither broken nor basicValveInvoked, so after a break
            // the jump still leads straight to the basic valve or to finish.
            this.valueListIterator = valves.listIterator(idx);
            this.invokeNext();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getOuterContext() {
            return (T) this.outerContext;
        }

        @Override
        public <T> void setOuterContext(T context) {
            this.outerContext = context;
        }

        @Override
        public void await() throws InterruptedException {
            try {
                lock.lock();
                // Waiting in a loop covers spurious wakeups; the method returns only after finish
                // has run.
                while (!finished) {
                    condition.await();
                }
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void awaitUninterruptibly() {
            try {
                lock.lock();
                while (!finished) {
                    condition.awaitUninterruptibly();
                }
            } finally {
                lock.unlock();
            }
        }

        @Override
        public boolean await(long time, TimeUnit unit)
                throws InterruptedException {
            try {
                lock.lock();
                // Returns false when the time runs out before the run finishes.
                long nanos = unit.toNanos(time);
                while (!finished) {
                    if (nanos <= 0) {
                        return false;
                    }
                    // awaitNanos returns the time left, so a 100 ms wait woken after 30 ms loops
                    // with about 70 ms remaining.
                    nanos = condition.awaitNanos(nanos);
                }
                return true;
            } finally {
                lock.unlock();
            }
        }

        @Override
        public boolean isFinish() {
            // True only for a normal completion: a run that was canceled or broken reports false
            // even though it has finished.
            try {
                lock.lock();
                if (!canceled) {
                    if (!broken) {
                        if (finished) {
                            return true;
                        }
                    }
                }
                return false;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Reads the raw finished flag, which is also set by cancel, so invokeNext stops in both
         * cases.
         */
        private boolean _isFinish() {
            try {
                lock.lock();
                return finished;
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void breakPipeline() {
            // 设置broken标记，然后再执行下一个Valve，如果执行的Valve是最后一个Valve，直接执行BasicValve
            // 保持BasicValve必须永远的执行
            try {
                lock.lock();
                // After the flag is set, invokeNext skips every remaining valve and goes on to the
                // basic valve.
                broken = true;
            } finally {
                lock.unlock();
            }
            this.invokeNext();
        }

        @Override
        public boolean isBroken() {
            try {
                lock.lock();
                return broken;
            } finally {
                lock.unlock();
            }
        }

        @Override
        public Map<String, Object> getAttributeMap() {
            return attributes;
        }

        @Override
        public void invoke() {
            // Starts the run from the iterator's current position, which is the head of the list
            // for a new context.
            this.invokeNext();
        }

        @Override
        public void cancel() {
            // Finishing first makes any later invokeNext a no-op while the cancelables are
            // notified; an exception from one cancelable is swallowed so the rest are still
            // called.
            finish(true);
            for (Cancelable cancelable : cancelableMap.keySet()) {
                try {
                    cancelable.cancel();
                } catch (Throwable e) {
                }
            }
            // Dropped after notification, so a second cancel does not call them again.
            cancelableMap.clear();
        }

        @Override
        public boolean isCanceled() {
            try {
                lock.lock();
                return canceled;
            } finally {
                lock.unlock();
            }
        }

    }
}

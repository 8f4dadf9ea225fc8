/*
 * Holds a replaceable error strategy that starts as a default which rethrows what it receives.
 * setStrategy can swap the default out at most once per holder. The compareAndSet only succeeds
 * while the private default is still installed, and outside code cannot reinstall it.
 */
package com.brivazo.android.errorhandler;

import java.util.concurrent.atomic.AtomicReference;

public class ErrorStrategyHolder {

    /**
     * A null throwable is ignored. An Exception is rethrown as is. Any other Throwable, such as an
     * Error, is wrapped in a new Exception.
     */
    private static final ErrorStrategy defaultStrategy = new ErrorStrategy() {
        @Override
        public void handle(Throwable throwable) throws Exception {
            if (throwable == null) {
                return;
            }
            if (throwable instanceof Exception) {
                throw (Exception) throwable;
            } else {
                throw new Exception(throwable);
            }
        }
    };

    private static final ErrorStrategyHolder instance = new ErrorStrategyHolder();

    private final AtomicReference<ErrorStrategy> strategy;

    public ErrorStrategyHolder() {
        this.strategy = new AtomicReference<>(defaultStrategy);
    }

    public static ErrorStrategyHolder getInstance() {
        return instance;
    }

    public ErrorStrategy getStrategy() {
        return strategy.get();
    }

    public void setStrategy(ErrorStrategy newStrategy) {
        if (newStrategy == null) {
            throw new IllegalStateException("Can't register null");
        } else if (strategy.compareAndSet(defaultStrategy, newStrategy) == false) {
            throw new IllegalStateException(
                    "Another strategy was already registered: " + strategy.get());
        }
    }

}

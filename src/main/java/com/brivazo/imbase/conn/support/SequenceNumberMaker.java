package com.brivazo.imbase.conn.support;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sequence numbers for sent packets: 1, 2, 3 ... wrapping back to 1 before the int runs out.
 */
public class SequenceNumberMaker {
    private static final SequenceNumberMaker mInstance = new SequenceNumberMaker();
    private final AtomicInteger current = new AtomicInteger(0);

    public static SequenceNumberMaker getInstance() {
        return mInstance;
    }

    public int make() {
        int next = current.incrementAndGet();
        if (next <= 0) {
            current.compareAndSet(next, 1);
            return 1;
        }
        return next;
    }
}

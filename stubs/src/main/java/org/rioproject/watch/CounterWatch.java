/* Stand-in for Rio's CounterWatch: counts events. */
package org.rioproject.watch;

import java.util.concurrent.atomic.AtomicLong;

public class CounterWatch extends Watch {
    private final AtomicLong count = new AtomicLong();

    public CounterWatch(String id) {
        super(id);
    }

    public void increment() {
        count.incrementAndGet();
    }

    public long getCount() {
        return count.get();
    }

    @Override
    public String toString() {
        return getId() + "=" + getCount();
    }
}

/* Stand-in for Rio's StopWatch: times each startTiming()..stopTiming() span of the calling thread. */
package org.rioproject.watch;

public class StopWatch extends Watch {
    private final ThreadLocal<Long> start = new ThreadLocal<>();
    private long count;
    private long totalMillis;

    public StopWatch(String id) {
        super(id);
    }

    public void startTiming() {
        start.set(System.nanoTime());
    }

    public synchronized void stopTiming() {
        Long started = start.get();
        if (started != null) {
            start.remove();
            count++;
            totalMillis += (System.nanoTime() - started) / 1_000_000;
        }
    }

    @Override
    public synchronized String toString() {
        return getId() + "=" + count + " calls, " + totalMillis + " ms";
    }
}

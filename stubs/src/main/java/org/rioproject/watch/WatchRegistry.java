/* Stand-in for Rio's watch registry: keeps the registered watches for the host to read back. */
package org.rioproject.watch;

import java.util.LinkedHashMap;
import java.util.Map;

public class WatchRegistry {
    private final Map<String, Watch> watches = new LinkedHashMap<>();

    public synchronized void register(Watch... watches) {
        for (Watch watch : watches) {
            this.watches.put(watch.getId(), watch);
        }
    }

    public synchronized Map<String, Watch> getWatches() {
        return new LinkedHashMap<>(watches);
    }
}

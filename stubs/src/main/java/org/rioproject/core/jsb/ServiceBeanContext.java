/* Stand-in for Rio's ServiceBeanContext: the host hands it to a bean; it holds the bean's watches. */
package org.rioproject.core.jsb;

import org.rioproject.watch.WatchRegistry;

public class ServiceBeanContext {
    private final WatchRegistry watchRegistry = new WatchRegistry();

    public WatchRegistry getWatchRegistry() {
        return watchRegistry;
    }
}

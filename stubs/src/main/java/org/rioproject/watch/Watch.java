/* Stand-in for Rio's Watch: a named measurement. */
package org.rioproject.watch;

public abstract class Watch {
    private final String id;

    protected Watch(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

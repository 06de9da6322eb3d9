// Stand-in for the Paper 1.21.11 server API (org.bukkit.event.EventException).
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(Throwable throwable) {
        super(throwable);
    }
}

// Stand-in for the host platform's class.
package com.hp.jcore.eventserver;

/** Receives the events of the categories it is added for. */
public abstract class LocalEventListener {
    public abstract void processEvent(SEvent evt);
}

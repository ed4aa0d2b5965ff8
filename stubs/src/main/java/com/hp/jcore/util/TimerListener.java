// Stand-in for the host platform's class.
package com.hp.jcore.util;

import java.util.EventObject;

/** Told each time a MultiTimer fires. */
public interface TimerListener {
    void timerFired(EventObject event);
}

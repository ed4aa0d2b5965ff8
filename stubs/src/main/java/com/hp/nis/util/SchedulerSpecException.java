// Stand-in for the host platform's class.
package com.hp.nis.util;

/** A schedule spec string that cannot be read, or schedule values that make no schedule. */
public class SchedulerSpecException extends Exception {
    public SchedulerSpecException(String message) {
        super(message);
    }
}

// Stand-in for the host platform's class.
package com.hp.nis.util;

/** A schedule spec string that cannot be read, or schedule values that make no schedule. */
public class SchedulerSpecException extends Exception {
    public SchedulerSpecException(String message) {
        super(message);
    }

    /** What is wrong, as bits: 1 the type, 2 the start, 4 the interval, 8 the days (0 when not told). */
    public int errorCodes;

    public SchedulerSpecException(String message, int errorCodes) {
        super(message);
        this.errorCodes = errorCodes;
    }
}

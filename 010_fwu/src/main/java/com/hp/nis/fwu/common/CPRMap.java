package com.hp.nis.fwu.common;

/**
 * Fixed values of the software update feature.
 */
public class CPRMap {
    /**
     * How long a reboot action waits for each target device to report back, in milliseconds (the
     * same time a device gets to come back after an update reboot, TIME_OUT_REBOOT).
     */
    public static final long REBOOT_TIMEOUT = 350000L;
}

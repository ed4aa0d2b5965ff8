// Stand-in for the host platform's class.
package com.galsatix.netmgmt.portmirror.client;

/** The port mirroring client's log. */
public final class Log {
    private static volatile boolean s_minor = Boolean.getBoolean("portmirror.log.minor");

    private Log() {
    }

    /** Logs a detail line, kept only when minor logging is on. */
    public static void outMinor(String text) {
        if (s_minor) {
            System.out.println("PortMirror: " + text);
        }
    }

    public static void outMajor(String text) {
        System.out.println("PortMirror: " + text);
    }
}

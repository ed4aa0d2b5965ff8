// Stand-in for the host platform's class.
package com.galsatix.netmgmt.maclockout.client;

/** The MAC lockout client's trace: lines at or below level 4 go to the standard output. */
public final class MacLockoutTracer {
    private MacLockoutTracer() {
    }

    public static void trace(int level, String text) {
        if (level <= 4) {
            System.out.println("MacLockout: " + text);
        }
    }
}

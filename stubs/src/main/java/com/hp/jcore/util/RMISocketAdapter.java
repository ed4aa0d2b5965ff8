// Stand-in for the host platform's class.
package com.hp.jcore.util;

import com.hp.jcore.framework.Settings;

/** The ports the station's remote objects are exported on. */
public final class RMISocketAdapter {
    private RMISocketAdapter() {
    }

    /** The port set for the named service as "rmi.port.<name>" in the settings; 0 (any free port) when none is set. */
    public static int getWellKnownPort(String name) {
        try {
            return Integer.parseInt(Settings.get("rmi.port." + name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

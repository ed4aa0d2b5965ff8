// Stand-in for the host platform's class.
package com.hp.jcore.framework;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Facts about the machine the framework runs on. */
public final class JCoreFramework {
    private JCoreFramework() {
    }

    /** This machine's address; the loopback address when the host name does not resolve. */
    public static InetAddress getLocalHost() {
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** The folder the program keeps its files under ("working.folder", else the current folder). */
    public static String getWorkingFolder() {
        return Settings.get("working.folder", System.getProperty("user.dir"));
    }
}

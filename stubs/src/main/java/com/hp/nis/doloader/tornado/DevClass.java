// Stand-in for the host platform's class.
package com.hp.nis.doloader.tornado;

/**
 * The server's device drivers. In reload mode the drivers may be replaced on disk (by an update);
 * reloadDrivers loads them again and counts the reloads.
 */
public class DevClass {
    private static boolean s_reload;
    private static int s_reloads;
    private static long s_lastReload;

    public static synchronized void setReload(boolean reload) {
        s_reload = reload;
    }

    public static synchronized boolean getReload() {
        return s_reload;
    }

    public static synchronized void reloadDrivers() {
        s_reloads++;
        s_lastReload = System.currentTimeMillis();
        System.out.println("DevClass: device drivers reloaded (" + s_reloads + ")");
    }

    public static synchronized int getReloadCount() {
        return s_reloads;
    }

    public static synchronized long getLastReloadTime() {
        return s_lastReload;
    }
}

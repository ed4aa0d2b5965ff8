// Stand-in for the host platform's class.
package com.hp.nis.doloader;

import com.hp.nis.tree.ClientDevMap;

/** The server's device map: what is known of each device type, by sysObjectID (devmap.txt). */
public final class DevMap {
    private static final ClientDevMap s_map = new ClientDevMap();

    private DevMap() {
    }

    /** The named property of the device type, or null. */
    public static String getProperty(String sysOID, String key) {
        return s_map.getProperty(sysOID, key);
    }

    public static boolean getBooleanProperty(String sysOID, String key, boolean def) {
        return s_map.getBooleanProperty(sysOID, key, def);
    }

    /** The boolean property for devices of the type running that firmware. */
    public static boolean getBooleanPropertyByFirmware(String sysOID, String key, String firmware, boolean def) {
        return s_map.lookupBooleanPropertyByFirmware(sysOID, key, firmware, def);
    }

    public static int getIntProperty(String sysOID, String key, int def) {
        return s_map.getIntProperty(sysOID, key, def);
    }
}

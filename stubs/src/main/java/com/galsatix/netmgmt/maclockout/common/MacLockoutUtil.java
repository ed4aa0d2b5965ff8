// Stand-in for the host platform's class.
package com.galsatix.netmgmt.maclockout.common;

import com.hp.nis.doloader.DevMap;
import com.hp.nis.model.InterconnectDevice;

/** MAC lockout helpers. */
public final class MacLockoutUtil {
    private MacLockoutUtil() {
    }

    /** Whether the device's type supports MAC lockout (device map "isMLSupported"). */
    public static boolean isMLSupported(InterconnectDevice dev) {
        return dev != null && dev.getSysOID() != null && DevMap.getBooleanProperty(dev.getSysOID(), "isMLSupported", false);
    }
}

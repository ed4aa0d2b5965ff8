// Stand-in for the host platform's class.
package com.hp.nis.util;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.nis.cpr.LocalPropertiesIF;

/** Small helpers of the client. */
public class UtilFunctions {
    /**
     * Whether the user chose to see ports by their friendly names in the named area of the
     * program (setting Global.FriendlyPortNames, key = the area; off by default).
     */
    public static boolean getUseFriendlyPortNames(ComponentMgr mgr, String area) {
        LocalPropertiesIF cpr = (LocalPropertiesIF) mgr.getInterface("PropertiesClientComponent");
        return cpr != null && cpr.getBoolean("Global.FriendlyPortNames", area, false);
    }
}

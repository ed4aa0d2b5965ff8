/*
 * Answers device-type questions from the device map's boolean and integer properties for a
 * device's sysObjectID, each under a "Capabilities." name. It also computes the differences
 * between what a device holds and what a wizard will write. initialize must be called first with
 * the map; until then, and for a null device or sysObjectID, every check returns its default. The
 * difference methods match entries with equals through find, so community names match by name
 * alone.
 */
package com.hp.nis.devmgr.common;

import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.ClientDevMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Device-type checks of the device manager, read from the device map's "Capabilities.*"
 * properties of each device's sysObjectID, and the differences between the community names and
 * SNMPv3 users a device holds and those a wizard is about to write.
 */
public class DevMgrUtils
{
    /**
     * The map is static and shared by all checks; each initialize call replaces it for every
     * caller.
     */
    private static ClientDevMap s_devMap;

    private DevMgrUtils() { }

    public static void initialize(ClientDevMap devMap)
    {
        s_devMap = devMap;
    }

    private static boolean cap(InterconnectDevice dev, String name, boolean def)
    {
        if (s_devMap == null || dev == null || dev.getSysOID() == null)
            return def;
        // For example, the name "isSSH" reads the property "Capabilities.isSSH" of the device's
        // sysObjectID.
        return s_devMap.getBooleanProperty(dev.getSysOID(), "Capabilities." + name, def);
    }

    /**
     * Support checks default to false, so an unknown device counts as lacking the feature.
     */
    public static boolean devMgrSupported(InterconnectDevice dev) { return cap(dev, "isDevMgrSupported", false); }
    public static boolean devSupportsCli(InterconnectDevice dev) { return cap(dev, "isCli", false); }
    public static boolean devSupportsSSH(InterconnectDevice dev) { return cap(dev, "isSSH", false); }
    public static boolean isSSH1Supp(InterconnectDevice dev) { return cap(dev, "isSSH1", false); }
    public static boolean devSupportsSNMPV3(InterconnectDevice dev) { return cap(dev, "isSNMPV3", false); }
    /**
     * With no entry of its own, SNMPv3 in PCM follows the general SNMPv3 check.
     */
    public static boolean devSupportsSNMPV3InPCM(InterconnectDevice dev) { return cap(dev, "isSNMPV3InPCM", devSupportsSNMPV3(dev)); }
    public static boolean isColubrisDev(InterconnectDevice dev) { return cap(dev, "isColubris", false); }
    public static boolean isEchelon(InterconnectDevice dev) { return cap(dev, "isEchelon", false); }
    public static boolean isMinerva(InterconnectDevice dev) { return cap(dev, "isMinerva", false); }
    public static boolean isOmageDev(InterconnectDevice dev) { return cap(dev, "isOmage", false); }
    public static boolean isProNAC800(InterconnectDevice dev) { return cap(dev, "isProNAC800", false); }
    public static boolean isWanDev(InterconnectDevice dev) { return cap(dev, "isWan", false); }
    public static boolean isWebManagedDev(InterconnectDevice dev) { return cap(dev, "isWebManaged", false); }
    public static boolean isWirelessAPDev(InterconnectDevice dev) { return cap(dev, "isWirelessAP", false); }
    public static boolean isWirelessCtnrlDev(InterconnectDevice dev) { return cap(dev, "isWirelessController", false); }
    /**
     * Username and password permissions default to true, so a device without these entries allows
     * them.
     */
    public static boolean isMgrUsernameAllowed(InterconnectDevice dev) { return cap(dev, "hasMgrUsername", true); }
    public static boolean isOprUsernameAllowed(InterconnectDevice dev) { return cap(dev, "hasOprUsername", true); }
    public static boolean isMgrPwdAllowed(InterconnectDevice dev) { return cap(dev, "hasMgrPwd", true); }
    public static boolean isOprPwdAllowed(InterconnectDevice dev) { return cap(dev, "hasOprPwd", true); }

    /** True when the station holds no write community for the device. */
    public static boolean isNotWriteCommunity(InterconnectDevice dev)
    {
        // The device itself must not be null; missing security info and an empty name both count
        // as no write community.
        String w = dev.getDeviceSecurityInfo() == null ? null
            : dev.getDeviceSecurityInfo().getWriteCommunityName();
        return w == null || w.length() == 0;
    }

    /** Longest sysContact/sysLocation text the device accepts. */
    public static int getSystemInfoFieldSize(InterconnectDevice dev)
    {
        if (s_devMap == null || dev == null || dev.getSysOID() == null)
            return 255;
        // Without a map entry, the limit is 255 characters.
        return s_devMap.getIntProperty(dev.getSysOID(), "Capabilities.sysInfoFieldSize", 255);
    }

    private static Object find(Collection c, Object o)
    {
        if (c != null)
            for (Iterator it = c.iterator(); it.hasNext();) {
                Object x = it.next();
                // Returns the element from the collection, not the argument, so the modify checks
                // compare against the device's own copy. A null collection finds nothing, while a
                // null element in it would throw.
                if (x.equals(o))
                    return x;
            }
        return null;
    }

    /** Names in the new list that the device does not hold. */
    public static Vector getCommNamesToAdd(Collection oldNames, Collection newNames, boolean leave)
    {
        // For example, old {a, b} and new {b, c} give {c}; a null new list gives an empty vector.
        Vector v = new Vector();
        if (newNames != null)
            for (Iterator it = newNames.iterator(); it.hasNext();) {
                Object cn = it.next();
                if (find(oldNames, cn) == null)
                    v.add(cn);
            }
        return v;
    }

    /** Names the device holds with other access views than the new list gives them. */
    public static Vector getCommNamesToModify(Collection oldNames, Collection newNames, boolean leave)
    {
        Vector v = new Vector();
        if (newNames != null)
            for (Iterator it = newNames.iterator(); it.hasNext();) {
                CommName cn = (CommName) it.next();
                CommName old = (CommName) find(oldNames, cn);
                // Names are matched first, then the Long views are compared with equals. For
                // example, an old x with views 4 and 4 against a new x with 4 and 5 puts the new x
                // in the result.
                if (old != null && (!old.getReadView().equals(cn.getReadView())
                                    || !old.getWriteView().equals(cn.getWriteView())))
                    v.add(cn);
            }
        return v;
    }

    /** Names the device holds that are not in the new list; none when its settings are left. */
    public static Vector getCommNamesToDelete(Collection oldNames, Collection newNames, boolean leave)
    {
        Vector v = new Vector();
        // With leave set, nothing is deleted. Otherwise old {a, b} and new {b} give {a}, and a
        // null new list deletes every old name.
        if (!leave && oldNames != null)
            for (Iterator it = oldNames.iterator(); it.hasNext();) {
                Object cn = it.next();
                if (find(newNames, cn) == null)
                    v.add(cn);
            }
        return v;
    }

    public static Vector getUSMUsersToAdd(Collection oldUsers, Collection newUsers)
    {
        // Reuses the community-name logic, so users match by USMUser equals.
        return getCommNamesToAdd(oldUsers, newUsers, true);
    }

    /** Users held by the device whose protocols, passwords or group the new list changes. */
    public static Vector getUSMUsersToModify(Collection oldUsers, Collection newUsers)
    {
        Vector v = new Vector();
        if (newUsers != null)
            for (Iterator it = newUsers.iterator(); it.hasNext();) {
                USMUser us = (USMUser) it.next();
                USMUser old = (USMUser) find(oldUsers, us);
                // Any one difference is enough. Because same treats an unknown password as equal,
                // a device that reports none never causes a modify through a password alone.
                if (old != null && (old.getAuthProtocol() != us.getAuthProtocol()
                                    || old.getPrivProtocol() != us.getPrivProtocol()
                                    || old.getGroup() != us.getGroup()
                                    || !same(old.getAuthPwd(), us.getAuthPwd())
                                    || !same(old.getPrivPwd(), us.getPrivPwd())))
                    v.add(us);
            }
        return v;
    }

    public static Vector getUSMUsersToRemove(Collection oldUsers, Collection newUsers, boolean leave)
    {
        // The same rule as for community names applies: with leave set, the result is empty.
        return getCommNamesToDelete(oldUsers, newUsers, leave);
    }

    private static boolean same(String a, String b)
    {
        // a device does not give its passwords back: an unknown one is not a change
        return a == null || b == null || a.equals(b);
    }
}

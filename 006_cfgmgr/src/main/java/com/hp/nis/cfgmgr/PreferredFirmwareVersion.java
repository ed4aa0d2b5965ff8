/*
 * Keeps a map from product name to preferred firmware version, read from the property subtree
 * "Global.CfgMgr.FirmwareVersions". It creates an empty subtree if none exists. isPreferredVersion
 * checks a device's revision against that map, by exact match or by prefix for devices whose
 * DevMap entry sets "Capabilities.isColubris". When the product has no entry, it asks the firmware
 * update server instead. A listener on "PropertiesLocalEvents" reloads the map when that subtree
 * changes, then starts a background scan that updates each stored device's latest-OS flag. The
 * listener and the synchronized methods share m_pdb and m_versionMap.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.doloader.DevMap;
import com.hp.nis.fwu.server.fwuServerInt;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.InterconnectDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class used to store information about Preferred Versions of HP Devices on
 * this Manager
 */

public class PreferredFirmwareVersion
{

    /**
     * Product name to preferred version string; reloads build a new map and replace this reference
     * rather than editing it.
     */
    private HashMap m_versionMap;
    /**
     * Each top-level name here is a product name whose string value is that product's preferred
     * version.
     */
    private PropertyDB m_pdb;
    private LocalPropertiesIF m_cpr;
    /**
     * May stay null; getFirmwareUpdateInterface fills it, and isPreferredVersion retries the
     * lookup while it is null.
     */
    private fwuServerInt m_fwuIf;
    private Tracer m_tracer;

    /**
     * Constructor
     *
     */
    public PreferredFirmwareVersion(LocalPropertiesIF cpr)
    {
        m_tracer = ConfigManagerServerComponent.getTracer();
        m_cpr = cpr;
        // If the subtree is missing, a new empty node is made, but it is attached and stored only
        // when "Global.CfgMgr" exists; otherwise it lives only in memory and the map starts empty.
        m_pdb = cpr.getSubTree("Global.CfgMgr.FirmwareVersions");
        if (m_pdb == null)
        {
            System.out.println("PreferredFirmwareVersion::ctor FirmwareVersionsPath not found... creating Looking for: Local.CfgMgr");
            PropertyDB dbParent = cpr.getSubTree("Global.CfgMgr");
            m_pdb = new PropertyDB("FirmwareVersions");
            if (dbParent != null)
            {
                dbParent.addSubkey(m_pdb);
                cpr.storeSubTree("Global.CfgMgr", dbParent);
            }
        }
        // The map and the server interface are set up before the listener is registered, so an
        // early event reloads a map that already exists.
        m_versionMap = readVersionMap();
        getFirmwareUpdateInterface();

        ComponentMgr mgr = ConfigManagerServerComponent.getCompMgr();

        LocalEventServer evSvr = (LocalEventServer) mgr.getInterface("EVENT_SERVER");
        // Without the event server the map is read only once, here, and later property changes are
        // not picked up.
        if (evSvr != null) // tolerate loss of event server
        {
            CPRListener cprListener = new CPRListener();
            evSvr.addListener("PropertiesLocalEvents", cprListener);
        }

    }

    /**
     * Compare the current version to the Preferred Version for Check Status
     *
     * @param dev the HP Device
     * @param newVersion Version in question
     */
    public synchronized boolean isPreferredVersion(InterconnectDevice dev, String newVersion)
    {
        String sProdName = dev.getProductName();
        String sysOid = dev.getSysOID();

        m_tracer.trace(8, "PreferredFirmwareVersion::isPreferredVersion SysOID=" + dev.getSysOID().toString() + " Rev=" + newVersion + " ProductName=" + sProdName);
        // With no product name there is no map key, so the answer is false and the server is never
        // asked.
        if (sProdName == null)
        {
            return false;
        }

        String sPVersion = (String) m_versionMap.get(sProdName);
        boolean bPref;
        try
        {
            if (sPVersion == null)
            {
                // Retries the lookup that may have failed in the constructor; each failure counts
                // toward the limit in m_tries.
                if (m_fwuIf == null)
                {
                    getFirmwareUpdateInterface();
                }
                if (m_fwuIf == null)
                {
                    return false;
                }
                try
                {
                    // Any exception from the server counts as not preferred rather than ending the
                    // check.
                    bPref = m_fwuIf.isLatestVersion(dev, newVersion);
                }
                catch (Exception ex)
                {
                    bPref = false;
                }
                m_tracer.trace(8, "PreferredFirmwareVersion::isPreferredVersion call to FirmwareUpdateServer::isLatestVersion SysOID=" + dev.getSysOID().toString() + " Rev=" + newVersion + " Result=" + bPref);
                return bPref;
            }
            // colubris versions are matched by prefix instead of exactly.
            else if (DevMap.getBooleanProperty(sysOid, "Capabilities.isColubris", false))
            {
                // With a preferred value of "5.2", both "5.2.1" and "5.20" match, but "5.1.9" does
                // not.
                bPref = newVersion.startsWith(sPVersion);
                m_tracer.trace(8, "**Colubris check** PreferredFirmwareVersion::isPreferredVersion SysOID=" + sysOid.toString() + " Rev=" + newVersion + " PrefVersion=" + sPVersion + " Version compare Result=" + bPref);
                return bPref;
            }
            else
            {
                // Exact, case-sensitive match, so "5.2" against "5.2.0" gives false.
                bPref = sPVersion.equals(newVersion);
                m_tracer.trace(8, "PreferredFirmwareVersion::isPreferredVersion SysOID=" + dev.getSysOID().toString() + " Rev=" + newVersion + " PrefVersion=" + sPVersion + " Version compare Result=" + bPref);
                return bPref;
            }
        }
        catch (Exception e)
        {
            // Any runtime failure in the branches above is logged with its stack trace, and the
            // method then returns false.
            m_tracer.stackTrace(5, "Exception in FirmwareUpdateServer::isLatestVersion SysOID=" + sysOid.toString() + " Rev=" + newVersion, e);
        }
        return false;
    }

    /**
     * returns the help file string for this UI
     *
     * @return help key
     */
    public String getHelpContext()
    {

        return "cm_preferred_device_version";

    }

    /**
     * Counts failed server lookups; no shown code resets it, so after three nulls the lookup is
     * never tried again.
     */
    private int m_tries = 0;

    /**
     * Reads the preferred versions, keyed by product name, from the
     * firmware versions property tree.
     *
     * @return map of product name to preferred version
     */
    private synchronized HashMap readVersionMap()
    {
        // Builds a fresh map so that callers can swap the whole reference.
        HashMap versionMap = new HashMap();

        if (m_pdb != null)
        {
            // A null section name lists the top-level names; names that have no string value are
            // skipped.
            Iterator i = m_pdb.getNames((String) null).iterator();
            while (i.hasNext())
            {
                String devTypeName = (String) i.next();
                String sVersion = m_pdb.getString((String) null, devTypeName);
                if (sVersion != null)
                {
                    versionMap.put(devTypeName, sVersion);
                }
            }
        }
        return versionMap;
    }

    private void getFirmwareUpdateInterface()
    {
        if (m_tries < 3) // give up after three failed lookups
        {
            m_fwuIf = (fwuServerInt) ConfigManagerServerComponent.getCompMgr().getServerInterface("FirmwareUpdateServerComponent");
            if (m_fwuIf == null)
            {
                m_tracer.trace(5, "PreferredFirmwareVersion::ctor Getting FirmwareUpdateServerComponent, returned IF is NULL!");
                m_tries++;
            }
        }
    }

    private class CPRListener
        extends LocalEventListener
    {

        /**
         * The payload is read as the path of the property subtree that changed.
         */
        public void processEvent(SEvent event)
        {
            if (event.getPayload() != null)
            {

                String pathName = (String) event.getPayload();

                // Events for any other path are ignored.
                if (pathName.equals("Global.CfgMgr.FirmwareVersions"))
                {
                    m_tracer.trace(5, "PreferredFirmwareVersion::CPRListener::processEvent new version map! EventCategory=" + event.getCategory());

                    m_pdb = m_cpr.getSubTree("Global.CfgMgr.FirmwareVersions");
                    // If the subtree has been removed, an empty node is used, so the map becomes
                    // empty and every device falls back to the firmware update server.
                    if (m_pdb == null)
                    {
                        m_pdb = new PropertyDB("FirmwareVersions");
                    }

                    m_tracer.trace(5, "PrefFwVer::CPRListener::propDB = " + m_pdb.toString());
                    // The new map is in place before the scanner starts, so the scan uses the new
                    // preferences.
                    m_versionMap = readVersionMap();
                    // The listener returns at once; the device scan runs on its own thread.
                    new Thread(new PrefVersionScanner()).start();
                }
            }
        }
    }

    private class PrefVersionScanner
        implements Runnable
    {

        public void run()
        {
            // Loads every stored device and recomputes its latest-OS flag in its config history.
            Vector vDevs = StorableObject.loadAll(InterconnectDevice.class);
            Iterator i = vDevs.iterator();
            while (i.hasNext())
            {
                InterconnectDevice dev = (InterconnectDevice) i.next();
                String firmRev = dev.getFirmwareRevision();
                ConfigHistory cfgH = dev.getConfigHistory();
                boolean bPrefVer = false;
                // A device with a null or empty revision counts as not preferred.
                if (firmRev != null && firmRev.length() > 0)
                {
                    bPrefVer = isPreferredVersion(dev, firmRev);
                }
                boolean bLast = cfgH.getLatestOS();
                // Only histories whose flag actually changes are written back.
                if (bPrefVer != bLast)
                {
                    cfgH.setLatestOS(bPrefVer);
                    cfgH.store();
                }

            }
        }
    }
}

// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableIterator;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A device's configuration history: its events (in capture order) and the software, hardware and
 * OS configurations they brought in, the date and result of the last scan, whether the firmware
 * is the preferred one, and the last template deployed to it. Storing the history stores the
 * events and configurations added to it.
 */
public class ConfigHistory extends StorableObject {
    private InterconnectDevice m_device;
    private final List<ConfigEvent> m_events = new ArrayList<ConfigEvent>();
    private final List<SwConfig> m_swConfigs = new ArrayList<SwConfig>();
    private final List<HwConfig> m_hwConfigs = new ArrayList<HwConfig>();
    private final List<OsConfig> m_osConfigs = new ArrayList<OsConfig>();
    private Date m_lastScanDate;
    private int m_lastScanResult;
    private boolean m_latestOS;
    private boolean m_scanActive;
    private long m_lastTemplateDeployedDbid;
    private int m_lastTemplateDeployedVer;
    private String m_lastTemplateDeployedIpAddrList;

    private static final Comparator<ConfigEvent> BY_DATE = Comparator.comparing(ConfigEvent::getCaptureDate);

    public InterconnectDevice getInterconnectDevice() { return m_device; }
    void setInterconnectDevice(InterconnectDevice d) { m_device = d; }

    /** Every stored history (the filter and order arguments are not used). */
    public static StorableList getConfigHistoryList(String where, String orderBy) {
        return new StorableList(StorableObject.loadAll(ConfigHistory.class));
    }

    public synchronized void addConfigEvent(ConfigEvent e) {
        m_events.add(e);
        m_events.sort(BY_DATE);
    }

    public synchronized void addSwConfig(SwConfig c) { m_swConfigs.add(c); }
    public synchronized void addHwConfig(HwConfig c) { m_hwConfigs.add(c); }
    public synchronized void addOsConfig(OsConfig c) { m_osConfigs.add(c); }

    /** Removes and deletes the event, and the configurations no other event uses any more. */
    public void deleteConfigEvent(ConfigEvent e) {
        synchronized (this) {
            if (!m_events.remove(e)) {
                return;
            }
            drop(m_swConfigs, e.getSwChild());
            drop(m_hwConfigs, e.getHwChild());
            drop(m_osConfigs, e.getOsChild());
        }
        e.delete();
    }

    private void drop(List<? extends Configuration> list, Configuration c) {
        if (c == null) {
            return;
        }
        for (ConfigEvent other : m_events) {
            if (other.getSwCfgInEffect() == c || other.getHwCfgInEffect() == c || other.getOsCfgInEffect() == c) {
                return;
            }
        }
        list.remove(c);
        c.delete();
    }

    public synchronized StorableList getConfigEvents() {
        return new StorableList(m_events);
    }

    /** The events as they are now. */
    public StorableList loadConfigEvents() {
        return getConfigEvents();
    }

    /** The events ordered by capture date, oldest first when ascending. */
    public synchronized StorableIterator getConfigEventsIterator(String orderBy, boolean ascending) {
        List<ConfigEvent> l = new ArrayList<ConfigEvent>(m_events);
        l.sort(ascending ? BY_DATE : BY_DATE.reversed());
        return new StorableIterator(l);
    }

    /** The event in effect at the date: the last one captured at or before it; null if none. */
    public synchronized ConfigEvent getConfigEvent(Date date) {
        ConfigEvent found = null;
        for (ConfigEvent e : m_events) {
            if (date != null && !e.getCaptureDate().after(date)) {
                found = e;
            }
        }
        return found;
    }

    /** The latest event that carries the label of that name; null if none. */
    public synchronized ConfigEvent getConfigEvent(String label) {
        ConfigEvent found = null;
        for (ConfigEvent e : m_events) {
            StorableIterator it = e.getConfigLabelsIterator();
            while (it.hasNext()) {
                if (((ConfigLabel) it.next()).getName().equals(label)) {
                    found = e;
                }
            }
        }
        return found;
    }

    public SwConfig getSwConfig(Date date) {
        ConfigEvent e = getConfigEvent(date);
        return e == null ? null : e.getSwCfgInEffect();
    }

    public HwConfig getHwConfig(Date date) {
        ConfigEvent e = getConfigEvent(date);
        return e == null ? null : e.getHwCfgInEffect();
    }

    public OsConfig getOsConfig(Date date) {
        ConfigEvent e = getConfigEvent(date);
        return e == null ? null : e.getOsCfgInEffect();
    }

    public synchronized StorableIterator getSwConfigsIterator() { return byDate(m_swConfigs); }
    public synchronized StorableIterator getHwConfigsIterator() { return byDate(m_hwConfigs); }
    public synchronized StorableIterator getOsConfigsIterator() { return byDate(m_osConfigs); }

    private static StorableIterator byDate(List<? extends Configuration> configs) {
        List<Configuration> l = new ArrayList<Configuration>(configs);
        l.sort(Comparator.comparing(Configuration::getCaptureDate));
        return new StorableIterator(l);
    }

    public Date getLastScanDate() { return m_lastScanDate; }
    public void setLastScanDate(Date d) { m_lastScanDate = d; }
    /** The result code of the last scan (0 success, negative a failure). */
    public int getLastScanResult() { return m_lastScanResult; }
    public void setLastScanResult(int r) { m_lastScanResult = r; }
    /** True when the device runs the preferred firmware version. */
    public boolean getLatestOS() { return m_latestOS; }
    public void setLatestOS(boolean b) { m_latestOS = b; }
    public boolean getScanActive() { return m_scanActive; }
    public void setScanActive(boolean b) { m_scanActive = b; }
    public long getLastTemplateDeployedDbid() { return m_lastTemplateDeployedDbid; }
    public void setLastTemplateDeployedDbid(long d) { m_lastTemplateDeployedDbid = d; }
    public int getLastTemplateDeployedVer() { return m_lastTemplateDeployedVer; }
    public void setLastTemplateDeployedVer(int v) { m_lastTemplateDeployedVer = v; }
    public String getLastTemplateDeployedIpAddrList() { return m_lastTemplateDeployedIpAddrList; }
    public void setLastTemplateDeployedIpAddrList(String s) { m_lastTemplateDeployedIpAddrList = s; }

    /** Stores the history, then the configurations and events added to it since. */
    @Override
    public void store() {
        super.store();
        List<StorableObject> children = new ArrayList<StorableObject>();
        synchronized (this) {
            children.addAll(m_swConfigs);
            children.addAll(m_hwConfigs);
            children.addAll(m_osConfigs);
            children.addAll(m_events);
        }
        for (StorableObject c : children) {
            if (StorableObject.load(c.getDbid()) == null && holds(c)) {
                c.store();
            }
        }
    }

    private synchronized boolean holds(StorableObject c) {
        return m_events.contains(c) || m_swConfigs.contains(c) || m_hwConfigs.contains(c) || m_osConfigs.contains(c);
    }

    /** Deletes every event and configuration of the history. */
    public void deleteHistory() {
        List<StorableObject> all = new ArrayList<StorableObject>();
        synchronized (this) {
            all.addAll(m_events);
            all.addAll(m_swConfigs);
            all.addAll(m_hwConfigs);
            all.addAll(m_osConfigs);
            m_events.clear();
            m_swConfigs.clear();
            m_hwConfigs.clear();
            m_osConfigs.clear();
        }
        for (StorableObject o : all) {
            o.delete();
        }
    }
}

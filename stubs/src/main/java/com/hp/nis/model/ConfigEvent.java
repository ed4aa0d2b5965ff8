// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableIterator;
import com.hp.clay.StorableMap;
import com.hp.clay.StorableObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One entry of a device's configuration history: what was captured at a date (the "child"
 * configurations, null for a part that did not change) and the software, hardware and OS
 * configurations in effect from then on, with the labels the user put on it.
 */
public class ConfigEvent extends StorableObject {
    private ConfigHistory m_history;
    private Date m_captureDate;
    private String m_comment;
    private SwConfig m_swChild;
    private SwConfig m_swInEffect;
    private HwConfig m_hwChild;
    private HwConfig m_hwInEffect;
    private OsConfig m_osChild;
    private OsConfig m_osInEffect;
    private final List<ConfigLabel> m_labels = new ArrayList<ConfigLabel>();

    public ConfigEvent() {
    }

    public ConfigEvent(ConfigHistory history, Date captureDate, String comment, SwConfig swChild, SwConfig swInEffect,
            HwConfig hwChild, HwConfig hwInEffect, OsConfig osChild, OsConfig osInEffect) {
        m_history = history;
        m_captureDate = captureDate;
        m_comment = comment;
        m_swInEffect = swInEffect;
        m_hwInEffect = hwInEffect;
        m_osInEffect = osInEffect;
        setSwChild(swChild);
        m_hwChild = hwChild;
        m_osChild = osChild;
        for (Configuration c : new Configuration[] { hwChild, osChild }) {
            if (c != null) {
                c.setConfigEvent(this);
            }
        }
    }

    public ConfigHistory getConfigHistory() { return m_history; }
    public Date getCaptureDate() { return m_captureDate; }
    public String getComment() { return m_comment; }
    public SwConfig getSwChild() { return m_swChild; }
    public HwConfig getHwChild() { return m_hwChild; }
    public OsConfig getOsChild() { return m_osChild; }
    public SwConfig getSwCfgInEffect() { return m_swInEffect; }
    public HwConfig getHwCfgInEffect() { return m_hwInEffect; }
    public OsConfig getOsCfgInEffect() { return m_osInEffect; }

    public void setSwChild(SwConfig c) {
        m_swChild = c;
        if (c != null) {
            c.setConfigEvent(this);
        }
    }

    /** The event's labels by their dbid. */
    public synchronized StorableMap getConfigLabels() {
        StorableMap m = new StorableMap();
        for (ConfigLabel l : m_labels) {
            m.put(l.getDbid(), l);
        }
        return m;
    }

    public synchronized StorableIterator getConfigLabelsIterator() {
        return new StorableIterator(m_labels);
    }

    public void addConfigLabel(ConfigLabel l) {
        synchronized (this) {
            if (m_labels.contains(l)) {
                return;
            }
            m_labels.add(l);
        }
        l.addConfigEvent(this);
    }

    public void removeConfigLabel(ConfigLabel l) {
        synchronized (this) {
            m_labels.remove(l);
        }
        l.removeConfigEvent(this);
    }

    /** Deletes the event and takes its labels off it. */
    @Override
    public void delete() {
        List<ConfigLabel> labels;
        synchronized (this) {
            labels = new ArrayList<ConfigLabel>(m_labels);
        }
        for (ConfigLabel l : labels) {
            removeConfigLabel(l);
        }
        super.delete();
    }
}

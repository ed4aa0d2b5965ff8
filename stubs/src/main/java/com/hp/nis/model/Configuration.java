// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

import java.util.Date;

/** One captured part of a device's configuration, with the date it was captured. */
public class Configuration extends StorableObject {
    private Date m_captureDate;
    private ConfigEvent m_configEvent;

    public Configuration() {
    }

    public Configuration(Date captureDate) {
        m_captureDate = captureDate;
    }

    public Date getCaptureDate() {
        return m_captureDate;
    }

    /** The history event that brought this configuration in. */
    public ConfigEvent getConfigEvent() {
        return m_configEvent;
    }

    void setConfigEvent(ConfigEvent e) {
        m_configEvent = e;
    }
}

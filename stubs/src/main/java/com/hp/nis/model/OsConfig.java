// Stand-in for the host platform's class.
package com.hp.nis.model;

import java.util.Date;

/** A device's firmware (OS) and boot ROM versions as captured at one time. */
public class OsConfig extends Configuration {
    private String m_osVersion;
    private String m_romVersion;
    private String m_os;

    public OsConfig() {
    }

    public OsConfig(Date captureDate, String osVersion, String romVersion, String os) {
        super(captureDate);
        m_osVersion = osVersion;
        m_romVersion = romVersion;
        m_os = os;
    }

    public String getOsVersion() {
        return m_osVersion;
    }

    public String getRomVersion() {
        return m_romVersion;
    }

    /** The OS image itself, when it was captured. */
    public String getOs() {
        return m_os;
    }
}

// Stand-in for the host platform's class.
package com.hp.nis.model;

import java.util.Date;

/** A device's hardware description as captured at one time. */
public class HwConfig extends Configuration {
    private String m_text;

    public HwConfig() {
    }

    public HwConfig(Date captureDate, String text) {
        super(captureDate);
        m_text = text;
    }

    public String getConfigText() {
        return m_text;
    }

    public void setConfigText(String text) {
        m_text = text;
    }
}

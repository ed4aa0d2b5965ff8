// Stand-in for the host platform's class.
package com.hp.nis.model;

import java.util.Date;

/** A device's software (running) configuration as captured at one time. */
public class SwConfig extends Configuration {
    private String m_text;

    public SwConfig() {
    }

    public SwConfig(Date captureDate, String text) {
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

// Stand-in for the host platform's class.
package com.hp.nis.util;

/** How far a long task has come. */
public class ProgressEvent {
    private double m_percent;
    private String m_text;

    public ProgressEvent() {
    }

    public double getPercent() {
        return m_percent;
    }

    public void setPercent(double percent) {
        m_percent = percent;
    }

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        m_text = text;
    }
}

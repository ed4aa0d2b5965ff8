// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model;

import javax.swing.JComponent;

/**
 * One filter of a filter strip: a key, a display name, its widget, and whether it lets everything
 * through. A change made through the filter tells its handler.
 */
public abstract class Filter {
    /** What a restored filter does with saved choices that no longer exist. */
    public enum RestorePolicy { RESTORE, UPDATE }

    private AbstractFilterEventHandler m_handler;
    private final String m_key;
    private final String m_displayName;
    private JComponent m_widget;

    protected Filter(AbstractFilterEventHandler handler, String key, String displayName) {
        m_handler = handler;
        m_key = key;
        m_displayName = displayName;
    }

    public String getKey() {
        return m_key;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    /** True when the filter passes every row. */
    public abstract boolean isPassThrough();

    protected abstract JComponent createWidget();

    /** The widget that edits this filter. */
    public JComponent getWidget() {
        if (m_widget == null) {
            m_widget = createWidget();
        }
        return m_widget;
    }

    protected void fireFilterChanged() {
        if (m_handler != null) {
            m_handler.fireEvent();
        }
    }

    public void destroy() {
        m_handler = null;
    }
}

// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model;

import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Passes rows of a time span ending now (the last hour, day, ...); "All" passes all. */
public class TimeSpanFilter extends Filter {
    /** The spans offered. */
    public enum Span {
        ALL("All", 0), LAST_HOUR("Last hour", 3600000L), LAST_DAY("Last 24 hours", 86400000L),
        LAST_WEEK("Last 7 days", 7 * 86400000L), LAST_MONTH("Last 30 days", 30 * 86400000L);

        private final String m_name;
        private final long m_millis;

        Span(String name, long millis) {
            m_name = name;
            m_millis = millis;
        }

        public long getMillis() {
            return m_millis;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    private Span m_span = Span.ALL;
    private Date m_end;

    public TimeSpanFilter(AbstractFilterEventHandler handler, String key, String displayName) {
        super(handler, key, displayName);
    }

    public Span getSpan() {
        return m_span;
    }

    public void setSpan(Span span) {
        m_span = span == null ? Span.ALL : span;
        m_end = new Date();
        fireFilterChanged();
    }

    public boolean isPassThrough() {
        return m_span == Span.ALL;
    }

    public Date getTimeSpanStart() {
        return new Date(getTimeSpanEnd().getTime() - m_span.getMillis());
    }

    /** The end of the span: the time it was chosen, or now. */
    public Date getTimeSpanEnd() {
        return m_end == null ? new Date() : m_end;
    }

    protected JComponent createWidget() {
        JComboBox<Span> box = new JComboBox<Span>(Span.values());
        box.setSelectedItem(m_span);
        box.addActionListener(e -> setSpan((Span) box.getSelectedItem()));
        JPanel p = new JPanel();
        p.add(new JLabel(getDisplayName()));
        p.add(box);
        return p;
    }
}

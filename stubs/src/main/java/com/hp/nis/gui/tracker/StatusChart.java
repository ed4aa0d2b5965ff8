// Stand-in for the host platform's class.
package com.hp.nis.gui.tracker;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.RegionDef;
import com.hp.phluid.BaseUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A dashboard chart of how many things are in each state (a StatusArray): one bar a state.
 * Clicking it selects its nav object, whose tab of the target name then shows the things.
 */
public class StatusChart implements ContentContributorIF {
    private final BaseUI m_base;
    private final String m_title;
    private final String m_tooltip;
    private final NetMgmtNavObject m_no;
    private final String m_context;
    private final String m_targetTab;
    private final StatusArray m_sa;
    private final String m_contributorID;

    public StatusChart(BaseUI base, String title, String tooltip, PropertyDB appConfig, NetMgmtNavObject no,
            String context, String targetTab, StatusArray sa, String contributorID) {
        m_base = base;
        m_title = title;
        m_tooltip = tooltip;
        m_no = no;
        m_context = context;
        m_targetTab = targetTab;
        m_sa = sa;
        m_contributorID = contributorID;
    }

    public StatusArray getStatusArray() {
        return m_sa;
    }

    public ContentPanel getContent(NetMgmtNavObject no, NetMgmtTabView tab, int cloneId, String ctabId, RegionDef rdef) {
        return new ChartPanel();
    }

    public String getContributorID() {
        return m_contributorID;
    }

    public String getFriendlyName() {
        return m_title;
    }

    public String getHelpContextID() {
        return null;
    }

    private class ChartPanel implements ContentPanel, Observer {
        private final JPanel m_panel = new JPanel(new GridLayout(0, 1, 2, 2));
        private final JProgressBar[] m_bars = new JProgressBar[m_sa.getLabels().length];

        public JComponent getComponent() {
            return m_panel;
        }

        public void init() {
            m_panel.setToolTipText(m_tooltip);
            m_panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            for (int i = 0; i < m_bars.length; i++) {
                JPanel row = new JPanel(new BorderLayout(4, 0));
                row.add(new JLabel(m_sa.getLabels()[i]), BorderLayout.WEST);
                m_bars[i] = new JProgressBar();
                m_bars[i].setStringPainted(true);
                m_bars[i].setForeground(i == 0 ? new Color(0, 150, 0) : i == 1 ? Color.orange : Color.red);
                row.add(m_bars[i], BorderLayout.CENTER);
                m_panel.add(row);
            }
            m_panel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (m_base != null) {
                        m_base.fireNavObjectSelection(m_no, m_context, m_panel, false);
                        for (int i = 0; i < m_base.getViewPanel().getTabCount(); i++) {
                            if (m_base.getViewPanel().getTitleAt(i).equals(m_targetTab)) {
                                m_base.getViewPanel().setSelectedIndex(i);
                            }
                        }
                    }
                }
            });
            m_sa.addObserver(this);
            refresh();
        }

        private void refresh() {
            int total = 0;
            for (int i = 0; i < m_bars.length; i++) {
                total += m_sa.getValue(i);
            }
            for (int i = 0; i < m_bars.length; i++) {
                m_bars[i].setMaximum(Math.max(1, total));
                m_bars[i].setValue(m_sa.getValue(i));
                m_bars[i].setString(String.valueOf(m_sa.getValue(i)));
            }
        }

        public void update(Observable o, Object arg) {
            SwingUtilities.invokeLater(this::refresh);
        }

        public void shown() {
        }

        public void hidden() {
        }

        public void abandoned() {
        }

        public void destroy() {
            m_sa.deleteObserver(this);
        }

        public void newUser() {
        }

        public void modelChanged() {
            refresh();
        }

        public boolean showTitle() {
            return true;
        }
    }

    /**
     * Counts of things by state; observers hear of changes when notifyObservers is called. In
     * sensitivity mode a count never goes below zero.
     */
    public static class StatusArray extends Observable {
        private final String[] m_labels;
        private final int[] m_values;
        private boolean m_sensitive = true;

        public StatusArray(String[] labels) {
            m_labels = labels.clone();
            m_values = new int[labels.length];
        }

        public String[] getLabels() {
            return m_labels.clone();
        }

        public synchronized int getValue(int index) {
            return m_values[index];
        }

        public synchronized void adjustValue(int index, int delta) {
            m_values[index] += delta;
            if (m_sensitive && m_values[index] < 0) {
                m_values[index] = 0;
            }
            setChanged();
        }

        public void setSensitivityMode(boolean sensitive) {
            m_sensitive = sensitive;
        }

        /**
         * Unlike java.util.Observable, whose notifyObservers does nothing unless setChanged was
         * called, this override sets the changed flag itself, so observers are notified even when
         * no adjustValue came since the last call.
         */
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    }
}

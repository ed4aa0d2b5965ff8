// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.nis.util.SchedulerSpec;
import com.hp.nis.util.SchedulerSpecException;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * Edits a schedule: how often (once, daily, weekly, monthly), the start date and time, every how
 * many days or months, and the week days of a weekly schedule. Listeners hear each change.
 */
public class SchedulerPanel extends JPanel {
    public static final int SECTION_TYPE = 0;
    public static final int SECTION_START = 1;
    public static final int SECTION_INTERVAL = 2;
    public static final int SECTION_DAYS = 3;

    private static final String[] TYPES = { SchedulerSpec.ONCE, SchedulerSpec.DAILY, SchedulerSpec.WEEKLY,
            SchedulerSpec.MONTHLY };
    private static final String[] TYPE_NAMES = { "Once", "Daily", "Weekly", "Monthly" };
    private static final String[] DAY_NAMES = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

    private final JComboBox<String> m_type = new JComboBox<String>(TYPE_NAMES);
    private final JSpinner m_start = new JSpinner(new SpinnerDateModel());
    private final JSpinner m_interval = new JSpinner(new SpinnerNumberModel(1, 1, 365, 1));
    private final JCheckBox[] m_days = new JCheckBox[7];
    private final List<SchedulerPanelChangeListener> m_listeners = new ArrayList<SchedulerPanelChangeListener>();
    private long m_end = -1;
    private int m_max = -1;

    /**
     * @param spec the schedule shown first (its spec string)
     * @param section the part of the panel that has the focus first
     * @param flags the host's display options of the panel
     */
    public SchedulerPanel(String spec, int section, int flags) throws SchedulerSpecException {
        super(new GridBagLayout());
        SchedulerSpec s = new SchedulerSpec(spec);
        JPanel days = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        for (int i = 0; i < 7; i++) {
            m_days[i] = new JCheckBox(DAY_NAMES[i], s.isWeekDay(i));
            final int day = i;
            m_days[i].addActionListener(e -> fire(SECTION_DAYS, day));
            days.add(m_days[i]);
        }
        int t = 0;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(s.getType())) {
                t = i;
            }
        }
        m_type.setSelectedIndex(t);
        m_start.setEditor(new JSpinner.DateEditor(m_start, "MM/dd/yyyy HH:mm"));
        m_start.setValue(new Date(s.getStartDate() > 0 ? s.getStartDate() : System.currentTimeMillis()));
        m_interval.setValue(s.getInterval());
        m_end = s.getEndDate();
        m_max = s.getMaxOccurences();
        m_type.addActionListener(e -> {
            updateEnabled();
            fire(SECTION_TYPE, m_type.getSelectedIndex());
        });
        m_start.addChangeListener(e -> fire(SECTION_START, 0));
        m_interval.addChangeListener(e -> fire(SECTION_INTERVAL, 0));
        add("Schedule:", m_type, 0);
        add("Start:", m_start, 1);
        add("Every (days or months):", m_interval, 2);
        add("On:", days, 3);
        updateEnabled();
        if (section == SECTION_START) {
            m_start.requestFocusInWindow();
        }
    }

    private void add(String label, javax.swing.JComponent c, int row) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = row;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(2, 2, 2, 6);
        super.add(new JLabel(label), gc);
        gc.gridx = 1;
        super.add(c, gc);
    }

    private void updateEnabled() {
        String type = TYPES[m_type.getSelectedIndex()];
        m_interval.setEnabled(type.equals(SchedulerSpec.DAILY) || type.equals(SchedulerSpec.MONTHLY));
        for (JCheckBox d : m_days) {
            d.setEnabled(type.equals(SchedulerSpec.WEEKLY));
        }
    }

    public void addPanelChangeListener(SchedulerPanelChangeListener l) {
        if (!m_listeners.contains(l)) {
            m_listeners.add(l);
        }
    }

    private void fire(int section, int field) {
        for (SchedulerPanelChangeListener l : new ArrayList<SchedulerPanelChangeListener>(m_listeners)) {
            l.panelChanged(section, field);
        }
    }

    /** The schedule the panel shows. */
    public SchedulerSpec getSchedulerSpec() throws SchedulerSpecException {
        long start = ((Date) m_start.getValue()).getTime();
        int interval = (Integer) m_interval.getValue();
        String type = TYPES[m_type.getSelectedIndex()];
        if (type.equals(SchedulerSpec.ONCE)) {
            return SchedulerSpec.createOneTimeSchedulerSpec(start, false);
        } else if (type.equals(SchedulerSpec.DAILY)) {
            return SchedulerSpec.createDailySchedulerSpec(start, false, m_end, m_max, interval, false);
        } else if (type.equals(SchedulerSpec.MONTHLY)) {
            return SchedulerSpec.createMonthlySchedulerSpec(start, false, m_end, m_max, interval, false);
        }
        boolean any = false;
        for (JCheckBox d : m_days) {
            any |= d.isSelected();
        }
        if (!any) {
            throw new SchedulerSpecException("A weekly schedule needs at least one day");
        }
        return SchedulerSpec.createWeeklySchedulerSpec(start, false, m_end, m_max, m_days[0].isSelected(),
                m_days[1].isSelected(), m_days[2].isSelected(), m_days[3].isSelected(), m_days[4].isSelected(),
                m_days[5].isSelected(), m_days[6].isSelected());
    }

    /** A panel showing a daily schedule starting now. */
    public SchedulerPanel() throws SchedulerSpecException {
        this(SchedulerSpec.createDailySchedulerSpec(System.currentTimeMillis(), false, -1L, -1, 1, false));
    }

    /** A panel showing the schedule. */
    public SchedulerPanel(SchedulerSpec spec) throws SchedulerSpecException {
        this(spec.getSpecString(), SECTION_TYPE, 0);
    }

    /** The spec string of the schedule the panel shows. */
    public String getSpecString() throws SchedulerSpecException {
        return getSchedulerSpec().getSpecString();
    }

    /** Lets the user change the fields, or not. */
    public void enablePanelFields(boolean enable) {
        m_type.setEnabled(enable);
        m_start.setEnabled(enable);
        if (enable) {
            updateEnabled();
        } else {
            m_interval.setEnabled(false);
            for (JCheckBox d : m_days) {
                d.setEnabled(false);
            }
        }
    }

    /** The panel's messages for the error bits of a SchedulerSpecException, one for each bit set. */
    public String[] getErrorMessages(int errorCodes) {
        String[] texts = { "Choose how often the schedule runs.", "Enter a valid start date and time.",
            "Enter a valid interval.", "Choose at least one day of the week." };
        java.util.List<String> l = new java.util.ArrayList<String>();
        for (int i = 0; i < texts.length; i++) {
            if ((errorCodes & (1 << i)) != 0) {
                l.add(texts[i]);
            }
        }
        return l.toArray(new String[0]);
    }
}

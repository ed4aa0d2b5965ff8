/*
 * Edits the status monitoring thresholds kept in one PropertyDB through a shared override checkbox
 * and one ThresholdPanel each for the Critical and Warning levels. Each ThresholdPanel loads its
 * controls from a StatMonThreshold and reports every edit through fireContentChanged. On commit,
 * each panel copies its controls back into that threshold and writes it to the shared m_pdb.
 * validateData rejects device counts that commit would otherwise quietly turn into 1, and it also
 * requires Critical to rank above Warning.
 */
package com.hp.nis.agentmgr.statusmonitor;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.agentmgr.common.StatMonThreshold;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.model.Agent;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Tab panel whose fields all write to one PropertyDB, m_pdb, which is either the one passed in or
 * a fresh empty one created in the constructor.
 */
public class StatusMonPrefPanel extends AgentMgrTabBasePanel
{
    private static final long serialVersionUID = 1L;

    private ThresholdPanel m_pnlCrit;
    private ThresholdPanel m_pnlWarn;
    private JCheckBox m_chkNoAgentOverride;
    private AgentMgrDialogIF m_mainDlg;

    private Agent m_agent;
    private PropertyDB m_pdb;

    public StatusMonPrefPanel(final AgentMgrDialogIF mainDlg,
                              final String contribID,
                              final Agent agent,
                              final PropertyDB data)
    {
        super(mainDlg, contribID, agent, data);

        setLayout(new BorderLayout());

        m_mainDlg = mainDlg;
        m_agent = agent;
        PropertyDB pdb = data;

        // With no data given, a new PropertyDB is created and registered with the base class
        // through setData, so later commits have a store to write into.
        if (pdb == null)
        {
            pdb = new PropertyDB("StatusMonitoringConfiguration");
            setData(pdb);
        }
        m_pdb = pdb;

        // The override flag defaults to false when the key is absent. It is read before the
        // thresholds are built because each threshold receives it.
        boolean bNoAgentOverride = m_pdb.getBoolean(null, "NoAgentOverride", false);

        StatMonThreshold smtCrit = new StatMonThreshold(pdb, "Critical", bNoAgentOverride);
        StatMonThreshold smtWarn = new StatMonThreshold(pdb, "Warning", bNoAgentOverride);

        m_pnlCrit = new ThresholdPanel(smtCrit);
        m_pnlCrit.setBorder(BorderFactory.createTitledBorder(res.getString("rustatus_critical")));
        m_pnlCrit.setAlignmentX(Component.LEFT_ALIGNMENT);

        m_pnlWarn = new ThresholdPanel(smtWarn);
        m_pnlWarn.setBorder(BorderFactory.createTitledBorder(res.getString("rustatus_warning")));
        m_pnlWarn.setAlignmentX(Component.LEFT_ALIGNMENT);

        m_chkNoAgentOverride = new JCheckBox(res.getString("agent_vetoe"), bNoAgentOverride);
        m_chkNoAgentOverride.setBorder(BorderFactory.createTitledBorder(""));
        m_chkNoAgentOverride.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Only the Critical panel listens to this checkbox. Toggling it runs that panel's
        // itemStateChanged, which is how an override change reaches fireContentChanged.
        m_chkNoAgentOverride.addItemListener(m_pnlCrit);

        Box box = new Box(BoxLayout.Y_AXIS);

        box.add(m_chkNoAgentOverride);
        box.add(m_pnlCrit);
        box.add(m_pnlWarn);

        add(box, BorderLayout.NORTH);
    }


    /**
     * Save changes to whatever changes are made in this panel
     * (Called on save).
     */
    @Override
    public void commitChanges()
    {
        // The override flag is written first, then each panel writes its own threshold into the
        // same m_pdb.
        boolean bNoAgentOverride = m_chkNoAgentOverride.isSelected();
        m_pdb.setBoolean(null, "NoAgentOverride", bNoAgentOverride);

        m_pnlCrit.commit();
        m_pnlWarn.commit();
    }


    /**
     * Read-only switch
     *
     * @param enable if false, disable the input fields.
     */
    @Override
    public void setEnabledFields(final boolean enable)
    {
        m_pnlCrit.setEnabledFields(enable);
        m_pnlWarn.setEnabledFields(enable);
        m_chkNoAgentOverride.setEnabled(enable);
    }


    /**
     * Run form-level data validation
     *
     * @return null unless form is invalid.  If form is invalid then
     *         return an error String that describes the problem.
     */
    @Override
    public String validateData()
    {
        String sRet = null;

        String sCrit = m_pnlCrit.validateData(res.getString("rustatus_critical"));
        String sWarn = m_pnlWarn.validateData(res.getString("rustatus_warning"));

        // Both panel messages are combined: two failures give the Critical message, then " AND", a
        // newline and the Warning message; one failure gives that message alone; none leaves null.
        if (sCrit != null)
        {
            sRet = (sWarn != null) ? sCrit + " AND\n " + sWarn : sCrit;
        }
        else
        {
            sRet = sWarn;
        }

        if (sRet != null)
        {
            return sRet;
        }
        else
        {
            // The ordering check runs only once both counts parse as positive. It compares
            // thresholds built from the current controls rather than stored values, and Critical
            // must be greater than Warning or the overlap message is returned.
            StatMonThreshold tCrit = m_pnlCrit.getThreshold();
            StatMonThreshold tWarn = m_pnlWarn.getThreshold();
            if (tCrit.isGreater(tWarn))
            {
                return null;
            }
            else
            {
                return res.getString("threshold_overlap");
            }
        }
    }


    @Override
    public String getHelpID()
    {
        return "AgentMgrStatusRollUp";
    }


    /**
     * Editor for one threshold, laid out in three rows: device count, minimum status and the
     * acknowledged-count checkbox. It listens to its own controls and forwards each change to
     * fireContentChanged.
     */
    private class ThresholdPanel extends JPanel
                                 implements ItemListener, DocumentListener
    {
        private static final long serialVersionUID = 1L;

        private JTextField m_txtNum;
        private JComboBox m_comboState;
        private JCheckBox m_checkNoAcked;

        private StatMonThreshold m_smt;

        public ThresholdPanel(final StatMonThreshold smt)
        {
            super(new GridLayout(0, 1));

            // m_smt is the stored threshold; it is read here and changed only by commit.
            m_smt = smt;

            JPanel pnl1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JPanel pnl2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

            // Threshold stuff:
            JLabel lbl = new JLabel(res.getString("num_devices"), SwingConstants.LEFT);
            pnl1.add(lbl);
            m_txtNum = new FixedWidthTextField(100, 4);
            m_txtNum.setText("" + m_smt.getNumDevices());
            pnl1.add(m_txtNum);
            add(pnl1);     // 1st row
            
            m_txtNum.getDocument().addDocumentListener(this);

            lbl = new JLabel(res.getString("with_state"), SwingConstants.LEFT);
            pnl2.add(lbl);

            // Selects the list entry whose status equals the stored minimum status. If none
            // matches, the combo keeps its default first entry.
            Object[] statList = StatMonThreshold.getDevStatusList();
            m_comboState = new JComboBox(statList);
            for (Object o : statList)
            {
                if (((StatMonThreshold.DevStatus) o).getStatus() == m_smt.getMinStatus())
                {
                    m_comboState.setSelectedItem(o);
                    break;
                }
            }

            pnl2.add(m_comboState);
            add(pnl2);     // 2nd row
            
            m_comboState.addItemListener(this);

            // Mode stuff:
            m_checkNoAcked = new JCheckBox(res.getString("only_count"), m_smt.getCountNotAcked());
            add(m_checkNoAcked);
            m_checkNoAcked.addItemListener(this);
        }


        /**
         * Copies the controls into m_smt and writes it to m_pdb. The count goes through
         * getNumDevices, so text such as "abc" or "0" is stored as 1.
         */
        public void commit()
        {
            int num = getNumDevices();
            StatMonThreshold.DevStatus s = (StatMonThreshold.DevStatus) m_comboState.getSelectedItem();
            boolean bCountAcked = m_checkNoAcked.isSelected();

            m_smt.setNumDevices(num);
            m_smt.setMinStatus(s.getStatus());
            m_smt.setCountNotAcked(bCountAcked);

            m_smt.updatePdb(m_pdb);
        }


        public void setEnabledFields(final boolean enable)
        {
            m_txtNum.setEnabled(enable);
            m_comboState.setEnabled(enable);
            m_checkNoAcked.setEnabled(enable);
        }


        /**
         * Checks only the count field. "0" or "-3" gives the out-of-range message, while "abc" or
         * empty text gives the bad-integer message, each tagged with lbl such as the Critical
         * title. A positive count returns null.
         */
        public String validateData(final String lbl)
        {
            //  verify the number of devices
            String sMsg = null;

            try
            {
                int iVal = Integer.parseInt(m_txtNum.getText());
                if ( iVal <= 0 )
                {
                    sMsg = res.getString("outofrange_error") + " (" + lbl + ")";
                }
            }
            catch (NumberFormatException nfe)
            {
                sMsg = res.getString("badint_error") + " (" + lbl + ")";
            }

            return sMsg;
        }


        /**
         * Builds a new threshold from the current controls without touching m_smt, so validation
         * can compare unsaved edits. The key and override flag are copied from the threshold this
         * panel was built with.
         */
        public StatMonThreshold getThreshold()
        {
            int num = getNumDevices();
            StatMonThreshold.DevStatus s = (StatMonThreshold.DevStatus) m_comboState.getSelectedItem();
            boolean bCountAcked = m_checkNoAcked.isSelected();
            return new StatMonThreshold(num, s.getStatus(), bCountAcked, m_smt.getKey(), m_smt.getNoAgentOverride());
        }


        @Override
        public void itemStateChanged(final ItemEvent e)
        {
            fireContentChanged();
        }


        /**
         * Attribute changes do not alter the text, so only inserts and removes count as content
         * changes.
         */
        @Override
        public void changedUpdate(final DocumentEvent e)
        {
            // ignore
        }


        @Override
        public void insertUpdate(final DocumentEvent e)
        {
            fireContentChanged();
        }


        @Override
        public void removeUpdate(final DocumentEvent e)
        {
            fireContentChanged();
        }


        /**
         * Lenient parse used by commit and getThreshold: "5" gives 5, while "0", "-2" or
         * non-numeric text all fall back to 1, so the result is always positive.
         */
        private int getNumDevices()
        {
            int num = 1;
            try
            {
                int iVal = Integer.parseInt(m_txtNum.getText());
                if (iVal <= 0)
                {
                    num = 1;
                }
                else
                {
                    num = iVal;
                }
            }
            catch (NumberFormatException nfe)
            {
                num = 1;
            }
            return num;
        }
    }


    private static final Resource res =
            new Resource("com.hp.nis.agentmgr.client.resource.StatusMonitoring");
}

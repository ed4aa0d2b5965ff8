/*
 * Builds a Swing panel where a user picks, for each device type, either the latest switch software
 * or one fixed version, and writes those choices to a PropertyDB keyed by model name. The
 * constructor collects the known sysOIDs and turns each into a DevTypeObject sorted by model, plus
 * a DevTypeVersionInfo holding its combo model and flags. Selecting a type makes its info current,
 * loads its stored version and the server's available versions once, and syncs the checkbox and
 * combo. The checkbox and combo listeners write back into the current info and notify the
 * navigation object. recordChanges must be called afterwards to persist the choices.
 */
package com.hp.nis.cfgmgr;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.fwu.server.fwuServerInt;
import com.hp.nis.gui.ScaledConstraints;
import com.hp.nis.gui.ScaledLayout;
import com.hp.nis.tree.ClientDevMap;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.CoreGroupManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * UI Panel for the Configuration Manager Preferred Version
 * settings. This version of the dialog is for specifying these settings for
 * devices of various types.
 */
public class ChooseVersionPanel extends JPanel {
    /**
     * The constructor for this UI panel.
     *
     * @param no   navigation object for preferred version settings
     * @param db   property database to retrieve and record changed settings
     * @param fwui provides interface to information about available OS versions
     */
    public ChooseVersionPanel(PrefVersionCfgUINavObject no, PropertyDB db, fwuServerInt fwui) {
        super(new BorderLayout());

        m_db = db;
        m_no = no;
        m_fwui = fwui;
        // The tracer goes into a static field before createSelectionPanel runs, because
        // DevTypeObject's constructor traces through it.
        m_trc = ConfigManagerComponent.getTracer();

        JPanel pnlN = new JPanel(new BorderLayout());
        pnlN.add(new JLabel("Choose preferred switch software versions", SwingConstants.CENTER), BorderLayout.NORTH);

        String sDescr = "<html><p>You may specify a preferred switch software version for " +
                "each type of device.</p></html>";

        JLabel txtA = new JLabel(sDescr, SwingConstants.CENTER);
        pnlN.add(txtA, BorderLayout.CENTER);
        add(pnlN, BorderLayout.NORTH);

        JPanel pnl = createSelectionPanel();
        add(pnl, BorderLayout.CENTER);
    }

    /**
     * Called when changed settings are made.
     */
    public void stateChanged() {
        // User edits are only reported to the navigation object here; nothing reaches the property
        // DB until recordChanges.
        m_no.fireContentChangeEvent();
    }

    /**
     * Update the property DB with the changes made during the UI session
     */
    public void recordChanges() {
        m_trc.trace(TRC_DEBUG, "ChooseVerPnl::recordChanges() entered.");
        m_trc.trace(TRC_DEBUG, "m_db = " + m_db.toString());

        m_trc.trace(TRC_DEBUG, "m_lstModel size = " + m_lstModel.size());
        try {
            int n = m_lstModel.size();
            for (int i = 0; i < n; i++) {
                m_trc.trace(TRC_DEBUG, "processing item #" + i);
                DevTypeObject dto = (DevTypeObject) (m_lstModel.elementAt(i));
                DevTypeVersionInfo dtvi = (DevTypeVersionInfo) (m_mapTypeToVer.get(dto.getOid()));
                m_trc.trace(TRC_DEBUG, "model = " + dto.getModel()
                        + ", bLatest = " + dtvi.m_bLatest
                        + ", bModified = " + dtvi.m_bModified +
                        ",sVer = " + dtvi.getSelectedVersion());

                // A type that prefers the latest version is stored as no entry for its model, the
                // same absence that refresh reads back as latest. A type never selected keeps
                // m_bModified false and an empty combo model, so it falls to the else branch,
                // getSelectedVersion returns null and its stored entry is left as it was.
                if (dtvi.m_bLatest && dtvi.m_bModified) {
                    m_db.removeName(dto.getModel());
                } else {
                    String selVer = dtvi.getSelectedVersion();
                    if (selVer != null) {
                        m_db.setString(null, dto.getModel(), selVer);
                    }
                }
            }
            m_trc.trace(TRC_DEBUG, "Exit recordChanges:: m_db = " + m_db.toString());
        } catch (Exception e) {
            m_trc.stackTrace(TRC_DEBUG, "Exception in recordChanges:: ", e);
        }
    }

    /**
     * Version info of the type selected in the list; the checkbox and combo listeners read and
     * write through it, and it stays null until the first selection.
     */
    private DevTypeVersionInfo m_dtviCur = null;
    private static Tracer m_trc;

    private JPanel createSelectionPanel() {
        JPanel pnl = new JPanel(new ScaledLayout());
        pnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        pnl.add(new JLabel("Device types", SwingConstants.CENTER), new ScaledConstraints(0.0f, 0.0f, 0.30f, -1.0f));

        m_lstModel = new DefaultListModel<>();
        m_mapTypeToVer = new HashMap<>();
        TreeComponent.getTreeComponent();
        ClientDevMap devMap = TreeComponent.getClientDevMap();

        List lstSysOids = CoreGroupManager.getInstance().getOidList();
        // Types sort by model ignoring case, so two OIDs with the same model compare equal and
        // only the first is listed, though both get an entry in m_mapTypeToVer.
        TreeSet ts = new TreeSet<DevTypeObject>();

        for (Iterator i = lstSysOids.iterator(); i.hasNext();) {
            String oid = (String) i.next();
            String sModel = devMap.getProperty(oid, "model");
            DevTypeObject dto = new DevTypeObject(oid, sModel);
            ts.add(dto);
            m_mapTypeToVer.put(oid, new DevTypeVersionInfo(dto));
        }

        for (Iterator iTs = ts.iterator(); iTs.hasNext();) {
            DevTypeObject dto = (DevTypeObject) (iTs.next());
            m_lstModel.addElement(dto);
        }

        m_jlist = new JList<>(m_lstModel);
        m_jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_jlist.addListSelectionListener(new DeviceTypesSelectionListener());

        JScrollPane sp = new JScrollPane(m_jlist);

        pnl.add(sp, new ScaledConstraints(0.0f, -3.0f, 0.30f, -2.0f));

        JPanel pnlPF = new JPanel(new GridLayout(2, 1));
        pnlPF.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder("Preferred Version")
        ));

        m_cbLatest = new JCheckBox("Prefer the latest version");
        m_cbLatest.addItemListener(new LatestItemListener());
        pnlPF.add(m_cbLatest);

        JPanel pnlVer = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlVer.add(new JLabel("Version:"));

        String[] temp = new String[1];
        temp[0] = "                          ";
        m_combo = new JComboBox<>(temp);
        m_combo.addItemListener(new ComboItemListener());

        pnlVer.add(m_combo);
        pnlPF.add(pnlVer);

        pnl.add(pnlPF, new ScaledConstraints(-3.00f, -4.00f, -2.0f, -1.0f));

        // Selecting row 0 fires the selection listener, which refreshes the first type and sets
        // the checkbox and combo, so it must come after both controls exist; on an empty list
        // JList ignores the call and nothing is selected.
        m_jlist.setSelectedIndex(0);

        return pnl;
    }

    private void enableControls() {
        // The version combo is usable only while the current type does not prefer the latest
        // version.
        m_combo.setEnabled(!m_dtviCur.m_bLatest);
    }

    /**
     * listener class for the device types list
     */
    private class DeviceTypesSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent event) {
            // Only the final event of a selection gesture is handled, so refresh runs once per
            // change.
            if (!event.getValueIsAdjusting()) {
                int idx = m_jlist.getSelectedIndex();
                if (idx == -1) {
                    m_cbLatest.setEnabled(false);
                    m_combo.setEnabled(false);
                } else {
                    DevTypeObject dto = (DevTypeObject) (m_jlist.getSelectedValue());
                    DevTypeVersionInfo dtvi = (DevTypeVersionInfo) (m_mapTypeToVer.get(dto.getOid()));
                    m_dtviCur = dtvi;
                    // The combo must show this type's model before refresh, because refresh
                    // selects index 0 through m_combo when no version is stored.
                    m_combo.setModel(dtvi.m_comboModel);
                    dtvi.refresh();
                    m_cbLatest.setEnabled(true);
                    // Setting the checkbox may fire LatestItemListener, which copies the same
                    // value back into m_dtviCur.
                    m_cbLatest.setSelected(dtvi.m_bLatest);
                    enableControls();
                }
            }
        }

    }

    /**
     * listener class for the prefer latest checkbox
     */
    private class LatestItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent event) {
            boolean bOrigVal = true;
            boolean bLatest = true;
            if (event.getStateChange() == ItemEvent.DESELECTED) {
                bLatest = false;
            } else {
                // Choosing latest resets the combo to its first entry, which is the last version
                // the server listed, since refresh fills the model in reverse.
                ComboBoxModel cbmodel = m_combo.getModel();
                cbmodel.setSelectedItem(cbmodel.getElementAt(0));
            }
            if (m_dtviCur != null) {
                bOrigVal = m_dtviCur.m_bLatest;
                m_dtviCur.m_bLatest = bLatest;
                enableControls();
            } else {
                m_combo.setEnabled(false);
            }
            // A notification goes out only when the current type's flag actually flips, so syncing
            // the checkbox to the stored value during selection stays silent.
            if (bOrigVal != bLatest) {
                stateChanged();
            }
        }

    }

    /**
     * listener class for the version combo box
     */
    private class ComboItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent event) {
            // The combo selection is always copied into m_selVer, which refresh reselects when the
            // type is shown again, but no change is reported while the type prefers latest.
            String origVer = m_dtviCur.m_selVer;
            m_dtviCur.m_selVer = (String) (m_combo.getSelectedItem());
            if (m_dtviCur.m_bLatest) {
                return;
            }
            if (origVer != m_dtviCur.m_selVer) {
                stateChanged();
            }
        }

    }


    private class DevTypeObject implements Comparable {

        public DevTypeObject(String oid, String sModel) {

            m_oid = oid;
            m_model = sModel;
            m_trc.trace(TRC_DEBUG, "DevTypeObject constructor:: model = " + sModel + ", oid = " + oid);
        }

        public String toString() {
            return m_model;
        }

        public String getOid() {
            return m_oid;
        }

        public String getModel() {
            return m_model;
        }

        public int compareTo(Object other) {
            // Comparison ignores case, so "msm410" sorts before "MSM460".
            return m_model.compareToIgnoreCase(((DevTypeObject) other).m_model);
        }

        private String m_oid, m_model;
    }

    /**
     * Per-type state kept across selections: the combo model, the latest flag and the chosen
     * version. The model is filled from the server only on the first successful refresh.
     */
    private class DevTypeVersionInfo {

        public DevTypeVersionInfo(DevTypeObject dto) {
            m_dto = dto;
            m_oid = dto.getOid();
            m_comboModel = new DefaultComboBoxModel<>();
            m_bFresh = false;
            m_bLatest = true;
            m_bModified = false;
        }

        public void refresh() {
            String sVer;
            if (!m_bFresh) {
                try {
                    boolean bFound = false;

                    // The stored version is read under the model name, and server versions are
                    // added last to first, so ["1.0","1.1","1.2"] lists as 1.2, 1.1, 1.0.
                    sVer = m_db.getString(null, m_dto.getModel());
                    String[] aVersions = m_fwui.getAvailableVersions(m_oid, 0);
                    for (int i = aVersions.length - 1; i >= 0; i--) {
                        m_comboModel.addElement(aVersions[i]);
                        if (sVer != null && sVer.equals(aVersions[i])) {
                            bFound = true;
                        }
                    }
                    // No stored entry means latest, matching recordChanges, which removes the
                    // entry for latest types.
                    m_bLatest = (sVer == null);
                    if (sVer != null) {
                        m_selVer = sVer;

                        // A stored version the server no longer offers is still appended so it can
                        // be shown and kept; stored 0.9 with the list above gives 1.2, 1.1, 1.0,
                        // 0.9.
                        if (!bFound) {
                            m_comboModel.addElement(sVer);
                        }

                        m_comboModel.setSelectedItem(sVer);
                    } else {
                        // With no stored version, index 0 (the last listed version) is selected;
                        // on an empty version list this throws and the generic catch leaves the
                        // type on latest with m_bFresh false.
                        m_combo.setSelectedIndex(0);
                        m_selVer = (String) (m_combo.getSelectedItem());
                    }
                } catch (RemoteException re) {
                    // When the server or DB lookup fails, the type is shown as preferring the
                    // latest version and the combo may stay empty; it is not marked modified, so
                    // its stored entry is kept and the lookup is tried again on the next selection.
                    m_trc.stackTrace(TRC_DEBUG, "Exception in refresh:: ", re);
                    m_bLatest = true;
                    return;
                } catch (Exception e) {
                    m_trc.stackTrace(TRC_DEBUG, "Exception in refresh:: ", e);
                    m_bLatest = true;
                    return;
                }
            } else {
                // Later refreshes only restore the remembered choice into the already filled
                // model.
                m_comboModel.setSelectedItem(m_selVer);
            }
            m_bFresh = true;
            // m_bModified is set on every successful refresh, marking that m_bLatest now reflects
            // what the user saw, which lets recordChanges remove the entry.
            m_bModified = true;

            m_trc.trace(TRC_DEBUG, "ChooseVerPnl::refresh() returned m_bFresh = " + m_bFresh +
                    ", m_bLatest = " + m_bLatest + ", modified = " + m_bModified +
                    ", version = " + m_comboModel.getSelectedItem());
        }

        public String getSelectedVersion() {
            return (String) (m_comboModel.getSelectedItem());
        }

        public String m_selVer = null;
        public String m_oid;
        /**
         * Shared with m_combo while this type is selected; getSelectedVersion reads its selection
         * directly, not m_selVer.
         */
        public DefaultComboBoxModel m_comboModel;
        public boolean m_bLatest;
        public DevTypeObject m_dto;
        public boolean m_bModified; // set once the settings have been refreshed
        // used to tell whether the m_bLatest value is reflected in the property DB

        private boolean m_bFresh; // set when combo box is initially populated
    }

    ;

    private PropertyDB m_db;
    private PrefVersionCfgUINavObject m_no;
    private fwuServerInt m_fwui;
    private JList m_jlist;
    private JCheckBox m_cbLatest;
    private JComboBox m_combo;
    private DefaultListModel m_lstModel;
    /**
     * Maps each sysOID string to its DevTypeVersionInfo; the list holds DevTypeObjects, and
     * lookups go through getOid.
     */
    private HashMap m_mapTypeToVer;


    private static final int TRC_DEBUG = 8;

}

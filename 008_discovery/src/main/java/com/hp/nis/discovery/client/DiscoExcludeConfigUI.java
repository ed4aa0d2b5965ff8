/*
 * Shows the excluded devices stored for one agent and lets a permitted user remove them. The outer
 * panel builds one inner panel. That panel loads every stored excluded device, keeps those whose
 * agent address matches the agent, and lists them in a sortable, multi-select table. Removing rows
 * takes them out of the table and queues them. Nothing is deleted from storage until
 * recordStateChanged runs, which deletes the queued devices and posts an exclude-device event
 * carrying the config data. The edit listeners tell the tab pane that data changed and add the
 * panel to a shared restart list.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.StorableIterator;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.model.Agent;
import com.hp.nis.model.ExcludedDevice;
import com.hp.nis.usermgr.UserLookupClass;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DiscoExcludeConfigUI extends JPanel {
    //for help system
    public static final String EXCLUDEDEVICE_HELP_ID = "disco_excludedevices";
    private boolean m_firstTime = true;
    protected ComponentInfo m_compInfo;
    protected ComponentMgr m_compMgr;
    /**
     * Static, so this property store is shared by every instance of this class.
     */
    static protected PropertyDB m_propDb;
    protected LocalPropertiesIF m_cpr;
    protected ExcludePanel m_excludePanel;
    /**
     * The shared restart list from DiscoClientComponent. Edit listeners add the inner panel to it
     * at most once.
     */
    private Vector m_excludeDevList;
    private Agent m_agent;
    public PropertyDB m_configData;
    /**
     * Devices already taken out of the table but not yet deleted from storage. It is created by
     * the inner panel's constructor and drained by recordStateChanged.
     */
    private ArrayList m_tempRemoved;
    /**
     * Told through fireDataChangedEvent whenever the user removes rows or edits a value.
     */
    public DiscoveryTabForAgentMgr m_discoTabPane;
    private JTabbedPane m_tabpane = null;

    /**
     * The fields must be set before getBaseViewPanelTabs runs, because the inner panel's
     * constructor reads m_agent to filter the devices.
     */
    public DiscoExcludeConfigUI(DiscoveryTabForAgentMgr disco, Agent agent, PropertyDB configData, ComponentMgr cmpMgr) {
        m_discoTabPane = disco;
        m_agent = agent;
        m_compMgr = cmpMgr;
        m_configData = configData;
        boolean failure = true;

        m_excludeDevList = DiscoClientComponent.getRestartList();
        getBaseViewPanelTabs();
    }

    public String getParentName() {
        return DiscoClientComponent.res.getString("excludeParent_name");
    }

    public String showHelpContext() {
        return EXCLUDEDEVICE_HELP_ID;
    }

    /**
     * Clears the static store for all instances, not only this one.
     */
    public void shutdown() {
        m_propDb = null;
    }

    public String getName() {
        return DiscoClientComponent.res.getString("excludeName");
    }

    /**
     * Joins the two resource strings directly, with no separator between them.
     */
    public String getTitle() {
        return getParentName() + getName();
    }

    /**
     Commits the pending removals and notifies the event server.
     */
    public void recordStateChanged() {
        m_excludePanel.recordStateChanged();
    }

    protected void getBaseViewPanelTabs() {
        // The null check means repeated calls create and add the inner panel only once.
        if (m_excludePanel == null) {
            m_excludePanel = new ExcludePanel();
            setLayout(new BorderLayout());
            add(m_excludePanel, BorderLayout.CENTER);
        }
    }

    public void setConfigData(PropertyDB configData) {
        m_configData = configData;
    }

    private class ExcludePanel extends JPanel implements ChangeListener, DocumentListener, ActionListener {
        private PropertyDB m_remoteDb;
        private SortableTable m_devTable;
        private AbstractAction m_removeAction;
        private StandardTableFooter m_stf;
        private JToolBar m_toolBar;
        private ToolbarButton m_removeButton;
        private JScrollPane scrollPane1;

        /**
         * This method is called from within the constructor to
         * initialize the form.
         */
        private void initComponents() {
            m_toolBar = new JToolBar();
            m_toolBar.setFloatable(false);

            m_removeAction = new RemoveAction("");
            m_removeButton = new ToolbarButton(m_removeAction);
            m_removeButton.setIcon(DiscoClientComponent.res.getImage("excludeDevice_icon"));
            m_removeButton.setToolTipText(DiscoClientComponent.res.getString("excludeBtn_removetoolTip"));
            scrollPane1 = new JScrollPane();
            m_stf = new StandardTableFooter();
            // The table must already exist here; the inner constructor builds it before calling
            // this method.
            m_stf.setupTableListener(m_devTable);

            CellConstraints cc = new CellConstraints();
            // There are five rows. Row 1 holds the toolbar, row 3 holds the scroll pane, which
            // fills and takes all extra height (weight 1.0), and row 5 holds the footer at the
            // bottom. Rows 2 and 4 are line gaps.
            setLayout(new FormLayout(
                    ColumnSpec.decodeSpecs("default:grow"),
                    new RowSpec[]{
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0),
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.BOTTOM, Sizes.DEFAULT, 0.0)
                    }));
            m_toolBar.add(m_removeButton);
            add(m_toolBar, cc.xy(1, 1));

            //---- scrollPane1 ----
            scrollPane1.setViewportView(m_devTable);
            scrollPane1.setBorder(BorderFactory.createEmptyBorder());
            add(scrollPane1, cc.xy(1, 3));
            add(m_stf, cc.xy(1, 5));

            // Enablement starts from the user's exclude permission, but the constructor disables
            // the button again right after this method returns.
            m_removeButton.setEnabled(UserLookupClass.checkPermission(DiscoClientComponent.s_allowExcludeDev));

        }

        public ExcludePanel() {
            m_excludeDevList = DiscoClientComponent.getRestartList();
            m_tempRemoved = new ArrayList();
            LinkedList xdevList = new LinkedList();
            // Each stored excluded device is checked and kept only if its agent address matches
            // this agent's address. The iterator is closed after the loop.
            StorableIterator si = StorableObject.loadAllIterator(ExcludedDevice.class);

            while (si.hasNext()) {
                ExcludedDevice dev = (ExcludedDevice) si.next();
                if (dev.getAgentAddress() == m_agent.getAddress())
                    xdevList.add(dev);

            }

            si.close();
            ExcludedDeviceTableModel tblModel = new ExcludedDeviceTableModel(xdevList);
            m_devTable = new SortableTable(tblModel);
            m_devTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            m_devTable.getSelectionModel().addListSelectionListener(new ExcludedDeviceListSelectionListener());
            // Runs after the table is built, because initComponents wires the footer and scroll
            // pane to m_devTable.
            initComponents();
            m_removeButton.setEnabled(false);
        }

        public String toString() {
            return "DiscoExcludedDevices";
        }

        /**
         * Equality is by toString, so any object whose text is "DiscoExcludedDevices" counts as
         * equal. The restart list's contains check relies on this.
         */
        public boolean equals(Object o) {
            return toString().equals(o.toString());
        }

        public void recordStateChanged() {
            // Deletes each queued device from storage and removes it from the queue as it goes, so
            // a second call does not delete it again.
            ListIterator l = m_tempRemoved.listIterator();
            while (l.hasNext()) {
                ExcludedDevice ed = (ExcludedDevice)l.next();
                ed.delete();
                l.remove(); // remove the item from the list..
            }
            // The event is posted even when nothing was queued.
            SEvent se = new SEvent(EventMap.CAT, EventMap.ExcludeDevice, m_configData);
            DiscoClientComponent.getEventServer().postServerEvent(se);



        }

        private class ExcludedDeviceListSelectionListener
                implements ListSelectionListener {

            public void valueChanged(ListSelectionEvent e) {

                // For example, selecting three rows gives cnt 3 and enables removal, and clearing
                // the selection gives 0 and disables it.
                int[] selRows = m_devTable.getSelectedRows();
                int cnt = selRows.length;
                boolean enable = UserLookupClass.checkPermission(DiscoClientComponent.s_allowExcludeDev);
                // this stuff handles the DISABLED feature of the delete button
                if (!enable)
                    return;
                m_removeAction.setEnabled(cnt > 0);

            }
        }

        private class RemoveAction extends AbstractAction {
            public RemoveAction(String name) {
                super(name);
                // Starts disabled, so removal is only possible once the selection listener enables
                // it.
                setEnabled(false);
            }

            public void actionPerformed(ActionEvent e) {
                int[] selRows = m_devTable.getSelectedRows();
                LinkedList lstRem = new LinkedList();
                ExcludedDeviceTableModel tblModel = (ExcludedDeviceTableModel) m_devTable.getModel();

                // All selected rows are turned into devices first, so every selected index is
                // resolved before any removal can shift the rows. With rows 1 and 3 selected,
                // removing row 1 first would leave the old row 3 at index 2.
                if (selRows != null && selRows.length > 0) {
                    for (int i = 0; i < selRows.length; i++) {
                        ExcludedDeviceTableModel.ExcludedDeviceRow row = (ExcludedDeviceTableModel.ExcludedDeviceRow) tblModel.getRowAt(selRows[i]);

                        ExcludedDevice dev = row.getDevice();
                        lstRem.add(dev);

                    }


                    Iterator lstIter = lstRem.iterator();
                    while (lstIter.hasNext()) {
                        ExcludedDevice dev = (ExcludedDevice) lstIter.next();
                        tblModel.removeObject(dev);
                        // The device is only queued here. Storage is not touched until
                        // recordStateChanged.
                        m_tempRemoved.add(dev);
                    }
                    m_discoTabPane.fireDataChangedEvent();
                }
            }
        }

        // for the text field
        public void actionPerformed(ActionEvent e) {
            // Every listener callback below does the same two steps: it tells the tab pane that
            // data changed, then adds this panel to the restart list unless an equal entry is
            // already there.
            m_discoTabPane.fireDataChangedEvent();
            if (!m_excludeDevList.contains(m_excludePanel)) {
                m_excludeDevList.add(m_excludePanel);
            }
        }

        //for checkbox, combobox
        public void stateChanged(ChangeEvent e) {
            m_discoTabPane.fireDataChangedEvent();
            if (!m_excludeDevList.contains(m_excludePanel)) {
                m_excludeDevList.add(m_excludePanel);
            }
        }

        public void changedUpdate(DocumentEvent e) {
            m_discoTabPane.fireDataChangedEvent();
            if (!m_excludeDevList.contains(m_excludePanel)) {
                m_excludeDevList.add(m_excludePanel);
            }
        }

        public void insertUpdate(DocumentEvent e) {
            m_discoTabPane.fireDataChangedEvent();
            if (!m_excludeDevList.contains(m_excludePanel)) {
                m_excludeDevList.add(m_excludePanel);
            }
        }

        /**
         * Deleting text marks the panel as changed in the same way as inserting it.
         */
        public void removeUpdate(DocumentEvent e) {
            m_discoTabPane.fireDataChangedEvent();
            if (!m_excludeDevList.contains(m_excludePanel)) {
                m_excludeDevList.add(m_excludePanel);
            }
        }


    }


}

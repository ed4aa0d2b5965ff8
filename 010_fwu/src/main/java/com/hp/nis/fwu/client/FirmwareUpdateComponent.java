/*
 * Adds a firmware-update feature to the management GUI. initialize stores the component manager,
 * tracer, remote firmware server, license enforcer and event server in static fields, and builds
 * the action handlers and two tool caches. registerUI then attaches a selection listener and a top
 * toolbar button, and navObjectAdded gives device, group and zone nodes a toolbar button and a
 * popup contributor. Whether each button or menu item is enabled is recomputed from license
 * compliance (m_compliant) and the shared static permission flag bEnable, which user events and
 * selection changes refresh. The node action checks compliance and opens an update wizard over the
 * chosen devices, and the top button opens a modal device status dialog.
 */
package com.hp.nis.fwu.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.fwu.server.fwuServerInt;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.ObjectTableSelectionListenerIF;
import com.hp.nis.gui.ToolCache;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.ZoneNavObject;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Config;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContainerListener;
import com.hp.phluid.NavContainerNotifier;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavObjectSelectionListener;
import com.hp.phluid.NavSelector;
import com.hp.phluid.PopupContributor;
import com.hp.phluid.Resource;
import com.hp.phluid.StandardUIComponent;
import com.hp.phluid.ToolContributor;
import com.hp.phluid.ToolGroup;
import com.hp.phluid.ToolGroupContainer;
import com.hp.phluid.base.StandardNavSelector;
import com.hp.phluid.widget.ToolBarButton;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * Much of the state is static so that other classes can reach it through the static accessors;
 * initialize records the one live instance in s_this.
 */
public class FirmwareUpdateComponent extends StandardUIComponent implements NavContainerListener, PopupContributor {
    public static boolean setTraceOn = true;
    /**
     * Static so that showHelpContext and getBaseFrame can use it; it stays null until registerUI
     * runs, and those helpers would throw before then.
     */
    private static BaseUI m_base;
    private NavContainer m_navCon;
    private StandardNavSelector m_selector;
    private NavObjectSelectionListener m_devSelListener = null;
    private ObjectTableSelectionListenerIF m_selListener = null;
    public FWUTopButton m_fwuTopButton;
    private FwuToolFactory m_singleToolFactory = null;
    private FwuToolFactory m_groupToolFactory = null;
    private long m_clientID;
    /**
     * Each ToolCache is built with this many slots, and FWU_BTN_IDX is the only slot that
     * createActionHandler and enableTool use.
     */
    public static final int MAX_TOOLS = 1;
    public static final int FWU_BTN_IDX = 0;
    /**
     * Set in initialize; getClientID dereferences it, so calling getClientID before initialize
     * throws a NullPointerException.
     */
    private static FirmwareUpdateComponent s_this = null;
    public static final String NAME = "FirmwareUpdateComponent";
    public static final String TOOLGROUP = "FirmwareUpdateTool";
    /**
     * Cleared or set only by setComplianceState. Every enable decision ANDs it with bEnable, so
     * losing the license disables the controls whatever the user's permission.
     */
    private boolean m_compliant = true;
    private boolean user_compliant = true;
    public static LicEnforcer s_lEnforcer = null;
    private static final String LICENSING_ID = "GALSATIX_MGRPLUS";
    private static Tracer s_tracer = null;
    public fwuHandler m_fwuHandler;
    public fwuHandler m_fwuPopUpHandler;
    public static final Resource res = new Resource("com.hp.nis.fwu.client.resource.FirmwareUpdate");
    public static PropertyDB m_versionsProprtyDb = null;
    public static fwuServerInt m_remoteFwuMgrServer = null;
    private static LocalEventServer m_FwuSvr;

    private NewUserListener m_newUserListener;
    private EditUserListener m_editUserListener;
    /**
     * Shared permission flag. It is rewritten from ml_Permission by the user listeners, the
     * selection listeners and getDefaultEnabledState, and forced false when compliance drops to
     * zero.
     */
    static boolean bEnable = false;
    
    private static HelpFileLoaderComponent m_help = null;
    
    private static ComponentMgr m_compMgr;
    /**
     * Permission handle looked up by name in the user listeners; until the first user event it
     * keeps the long default of 0.
     */
    private static long ml_Permission;
    
    /**
     * Fetches the help loader lazily on first use and shows the context over the given window.
     * With a null window it falls back to the main application window.
     */
    public static void showHelpContext(Window win, String context) {
        if (m_help == null) {
            m_help = HelpFileLoaderComponent.getInstance();
        }
        m_help.setActivationWindow((win == null ? m_base.getAppWin() : win));
        m_help.showContext(context);
    }
    
    public static ComponentMgr getCompMgr() {
        return m_compMgr;
    }
    

    
    public static JFrame getBaseFrame() {
        return m_base.getAppWin();
    }

    @Override
    public void registerNavContainerListeners(NavContainerNotifier notifier) {
        notifier.addNavContainerListener(this);
    }

    @Override
    public void registerUI(BaseUI base) {

        m_navCon = base.getNavContainer();
        m_base = base;

        m_selector = (StandardNavSelector) m_base.getNavSelector();

        // The listener is created only once, so a repeated registerUI adds the same object again
        // instead of a new one.
        if (m_devSelListener == null)
            m_devSelListener = new FwuDeviceSelectionListener();
        m_selector.addNavObjectSelectionListener(m_devSelListener);

        base.addToolContributor(new ToolContributionHandler());

        // A failure while contributing the three automation capabilities is only traced at
        // severity 7; the listener and tool contributor are already registered by this point.
        try {
            AutomationClientComponent.contributeCapability(new DownloadIndexPolicyCapabilities());
            AutomationClientComponent.contributeCapability(new FirmwareDownloadActionClientCapability());
            AutomationClientComponent.contributeCapability(new RebootActionClientCapability());
        } catch (Exception e) {
            trace(7, "FirmwareUpdateComponent::registerUI exception dcme: " + e);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void navObjectRemoved(NavObject no, String contextName, Vector children, NavContainer navCon, String reason) {
        // Only table-style nodes had the table selection listener added in navObjectAdded, so
        // device nodes are skipped when it is removed.
        if (no instanceof IcDeviceNavObject || no instanceof IcDeviceGroupNavObject
                || no instanceof InterconnectGroupNavObject) {
            if (!(no instanceof IcDeviceNavObject))
                ((ObjectTableNavObject) no).removeSelectionListener(m_selListener);
        }
    }

    @Override
    public void navObjectWillBeRemoved(NavObject no, String contextName, Vector children, NavContainer navCon, String reason) {

    }

    @Override
    public void navObjectAdded(NavObject no, String contextName, NavContainer navCon) {
        // Add tool buttons and popup menu contribution to device, group and zone nodes.
        if (no instanceof IcDeviceNavObject || no instanceof InterconnectGroupNavObject
                || no instanceof IcDeviceGroupNavObject || no instanceof GroupNavObject || no instanceof ZoneNavObject) {
            // All table nodes share one selection listener, which is created on the first matching
            // node.
            if (m_selListener == null)
                m_selListener = new FwuObjectTableSelectionListener();

            // Device nodes get a button from the single-device cache; every other matching node
            // gets one from the group cache plus the table selection listener. The casts assume
            // these node types are NetMgmtNavObject and ObjectTableNavObject subclasses.
            if (no instanceof IcDeviceNavObject) {
                ((NetMgmtNavObject) no).addToolbarButton(m_singleToolFactory, res.getString("fwu_toolbar"));
                no.addPopupContributor(this);
            } else {
                ((NetMgmtNavObject) no).addToolbarButton(m_groupToolFactory, res.getString("fwu_toolbar"));
                ((ObjectTableNavObject)no).addSelectionListener(m_selListener);
                no.addPopupContributor(this);
            }
        }
    }

    @Override
    public Vector getPopupContribution(NavObject no) {
        // Other node types get an empty Vector, so they add no menu items.
        Vector menu = new Vector();
        // Add popup menu item to device nodes only.
        if (no instanceof IcDeviceNavObject) {
    		// The item is enabled only when the license is compliant and the user holds the
    		// permission.
    		boolean bOn = m_compliant && bEnable;
            // A new handler is built on each popup and replaces m_fwuPopUpHandler, so later
            // setEnabled calls from the listeners reach the most recently shown item.
            m_fwuPopUpHandler = new fwuHandler(res.getString("fwuBtn_text"), null);
            m_fwuPopUpHandler.setNavObject((NetMgmtNavObject) no);
            JMenuItem fwuMenuItem = new JMenuItem(m_fwuPopUpHandler);
            fwuMenuItem.setEnabled(bOn);
            menu.add(fwuMenuItem);
        }
        return menu;
    }

    public static Tracer getTracer() {
        return s_tracer;
    }

    /**
     * Does nothing until initialize has obtained a tracer, or when no logger service was
     * available.
     */
    public static void trace(int severity, String content) {
        if (s_tracer != null) {
            s_tracer.trace(severity, content);
        }
    }

    public static LocalPropertiesIF getPropertiesInterface() {
        // Looks up the properties component by name through the manager stored in initialize.
        return (LocalPropertiesIF) m_compMgr.getInterface("PropertiesClientComponent");
    }
    
    @Override
    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        // The superclass is initialized first. s_this and m_compMgr are set next so the static
        // accessors work before the rest of setup.
        super.initialize(info, mgr);
        s_this = this;
        m_compMgr = mgr;
        LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(mgr);
        if (lls != null) {
            s_tracer = lls.getTracer("Loggers", "FWU", "client");
        }

        // Get fwu remote interface
        m_remoteFwuMgrServer = (fwuServerInt) mgr.getServerInterface("FirmwareUpdateServerComponent");

        // Get licensing interface.
        s_lEnforcer = LicEnforcer.getLicEnforcer((ClientComponentMgr) mgr, "GALSATIX_MGRPLUS", new FWULicensingCallback());

        // The toolbar handler carries an icon and tooltip. The popup handler has no icon, and its
        // constructor reads bEnable, which is still false at this point.
        m_fwuHandler = new fwuHandler(res.getString("fwuBtn_text"), res.getImage("fwu_icon"), res.getString("fwuBtn_tooltip"));
        m_fwuPopUpHandler = new fwuHandler(res.getString("fwuBtn_text"), null);
        // Both caches start with their default state false; getDefaultEnabledState then decides
        // each slot's state per node.
        m_singleToolFactory = new FwuToolFactory(false);
        m_groupToolFactory = new FwuToolFactory(false);
        m_FwuSvr = (LocalEventServer) mgr.getInterface("CLIENT_EVENT_SERVER");
        m_newUserListener = new NewUserListener();
        m_editUserListener = new EditUserListener();
        // Both subscriptions reload the wizard permission and re-enable the top button. shutdown
        // removes these same listener objects.
        m_FwuSvr.addListener("UserMgr", m_newUserListener);
        m_FwuSvr.addServerListener("UserEdited", m_editUserListener);
        // Stored per instance and read back statically through s_this in getClientID.
        m_clientID = ((ClientComponentMgr) mgr).getClientID();
        PropertyDB db = new PropertyDB("FWU");
        if (db == null) {
            // Build the FWU property tree and write it to the server
            db = new PropertyDB("FWU");
            if (db != null) {
                // Builds an FWU subtree with DuplicatesTable, SelectTable and ScheduleTable
                // subkeys and sends it to the server. An IOException is only printed.
                PropertyDB fwuDb = new PropertyDB("FWU");
                db.addSubkey(fwuDb);
                PropertyDB tDb = new PropertyDB("DuplicatesTable");
                fwuDb.addSubkey(tDb);
                tDb = new PropertyDB("SelectTable");
                fwuDb.addSubkey(tDb);
                tDb = new PropertyDB("ScheduleTable");
                fwuDb.addSubkey(tDb);
                try {
                    m_remoteFwuMgrServer.writeToFwuPropertyDB(fwuDb);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    public static long getClientID() {
        return s_this.m_clientID;
    }

    @Override
    public void shutdown() {
        // Unsubscribes the exact listener instances added in initialize, then lets the superclass
        // finish shutdown.
        m_FwuSvr.removeListener("UserMgr", m_newUserListener);
        m_FwuSvr.removeServerListener("UserEdited", m_editUserListener);
        super.shutdown();
    }

    public static LocalEventServer getEventServer() {
        return m_FwuSvr;
    }

    public static fwuServerInt getFwuRemoteServer() {
        return m_remoteFwuMgrServer;
    }

    public static PropertyDB getAvailableVersionsDB() {
        try {
            // Fetches a fresh tree from the server with argument 0 on every call. On
            // RemoteException it traces and returns whatever the static field held before, which
            // is null if no fetch has ever succeeded.
            m_versionsProprtyDb = m_remoteFwuMgrServer.getFwuVersionsPropertyDb(0);
        } catch (RemoteException rmiEx) {
            trace(7, "FirmwareUpdateComponent::getAvailableVersionsDB RemoteException rmiEx: " + rmiEx);
        }
        return m_versionsProprtyDb;
    }

    // This method returns an array of version that are available for the
    // downloading to the device
    public static String[] getAvailableVersions(String deviceSysObjID) {
        // Default single-element result {"none"} returned when nothing is found.
        String[] m_versions = { "none" };
        String[] m_versionsTmp = { "none" };
        PropertyDB m_versionsProprtyDb = null;
        Vector versionKeyList = null;
        int numberOfImages = 0;
        boolean found = false;

        // The format of the device System Object ID(sysObjID) was in the format
        // of '.1.3.6.1.4.1.11.2.3.7.11.18'. We need to retrive the available
        // versions by using the device sysObjID to query the database. We need
        // to convert the sysObjID into a format which can be used as a key to
        // the database.
        String m_deviceSysObjIDTmp = deviceSysObjID.replace('.', '_');
        String m_deviceSysObjID = m_deviceSysObjIDTmp.substring(1);
        m_versionsProprtyDb = getAvailableVersionsDB();

        // A missing versions tree and an unknown device key both lead to {"none"}.
        found = m_versionsProprtyDb != null && m_versionsProprtyDb.existsKey(m_deviceSysObjID);
        if (found) {
            PropertyDB m_deviceProprtyDbNode = m_versionsProprtyDb.getSubkeyDB(m_deviceSysObjID);
            // The count comes from the node's integer "FirmwareVersion" property, defaulting to 0.
            // A count of 0 or less still returns {"none"}.
            numberOfImages = m_deviceProprtyDbNode.getInteger(null, "FirmwareVersion", 0);

            if (numberOfImages > 0) {
                m_versionsTmp = new String[numberOfImages];
                versionKeyList = m_deviceProprtyDbNode.getSubkeys(null);
                // The first count subkey names are copied in order. For example, a count of 2 over
                // subkeys [A, B, C] yields {"A", "B"}. The node needs at least that many subkeys,
                // otherwise elementAt throws.
                for (int loop = 0; loop < numberOfImages; loop++) {
                    m_versionsTmp[loop] = (versionKeyList.elementAt(loop)).toString();
                }
            }
            return m_versionsTmp;
        } else
            return m_versions;
    }

    /**
     * When compliance is lost, both caches and the popup handler are disabled at once. Regaining
     * compliance only sets the flag, so controls come back on the next selection event that
     * recomputes them. refresh redraws the UI in both cases.
     */
    private void setComplianceState(boolean bCompliant) {
        boolean bOn = true;

        m_compliant = bCompliant;
        if (m_compliant == false) {
            m_groupToolFactory.enableAll(false);
            m_singleToolFactory.enableAll(false);
            m_fwuPopUpHandler.setEnabled(false);
        }
        m_base.refresh();
    }

    /**
     * Action that starts the update wizard. The constructors build, in order: the toolbar handler
     * with a tooltip; a per-node handler from the cache, initially disabled and bound to a node
     * and clone; and the popup handler, enabled from bEnable.
     */
    private class fwuHandler extends AbstractAction {
        private NetMgmtNavObject m_no;
        private int m_cloneID;

        public fwuHandler(String name, Icon icon, String tooltip) {
            super(name, icon);
            this.putValue(AbstractAction.SHORT_DESCRIPTION, tooltip);
        }

        public fwuHandler(ImageIcon icon,  NetMgmtNavObject no, int cloneID) {
            super(res.getString("fwuBtn_text"), icon);
            this.putValue(AbstractAction.SHORT_DESCRIPTION, res.getString("fwuBtn_tooltip"));
            setEnabled(false);
            m_no = no;
            m_cloneID = cloneID;
        }

        public fwuHandler(String name, ImageIcon icon) {
            super(name, icon);
            setEnabled(bEnable);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Compliance is checked again at click time, because the license may have lapsed since
            // the control was enabled.
            if (!s_lEnforcer.checkCompliance())
                return;
            Object[] navDev = null;

            // A device node is wrapped as a one-element array. Any other node is treated as a
            // table, and its selected objects for this clone are used.
            if (m_no instanceof IcDeviceNavObject) {
                if (navDev == null)
                    trace(7, "FirmwareUpdateComponent::IcDeviceNavObject navDev == null");

                navDev = new Object[1];
                navDev[0] = m_no;
            } else {
                ObjectTableNavObject ono = (ObjectTableNavObject) m_no;
                navDev = ono.getSelectedNavObjects(m_cloneID);
            }
            
            if (navDev == null) {
                trace(7, "FirmwareUpdateComponent::navDev == null");
                return;
            }

            // The controller and wizard are linked both ways before the wizard is shown. The UI is
            // refreshed after setVisible returns.
            UpdateWizardController swc = new UpdateWizardController(navDev);
            final Wizard wizard = new Wizard(swc, m_base.getAppWin());
            swc.setWizard(wizard);
            wizard.setVisible(true);
            m_base.refresh();
        }

        public void setNavObject(NetMgmtNavObject no) {
            m_no = no;
        }
    }

    /**
     * Handler for the top toolbar button; it opens the device status dialog over the application
     * window.
     */
    private class fwuButtonHandler implements ActionListener {
        public fwuButtonHandler() {
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            fwuDeviceStatusDialog fwuDialog = new fwuDeviceStatusDialog(m_base.getAppWin());
            // pack runs before the fixed 650x510 size is applied, so the fixed size wins. Because
            // the dialog is modal, show blocks until it is closed.
            fwuDialog.pack();
            fwuDialog.setLocationRelativeTo(null);
            fwuDialog.setModal(true);
            fwuDialog.setSize(650, 510);
            fwuDialog.show();
        }
    }

    private class FwuObjectTableSelectionListener implements ObjectTableSelectionListenerIF {
        /**
         * Rereads the permission on each change. The group button and popup are on only when at
         * least one row is selected (num > 0), the license is compliant and the user has the
         * permission.
         */
        public void selectionChanged(ObjectTableNavObject no, int cloneID, int num) {
            bEnable = UserLookupClass.checkPermission(ml_Permission);
            boolean bOn = (num > 0) && m_compliant && bEnable;
            m_groupToolFactory.enableTool(FWU_BTN_IDX, no, cloneID, bOn);
            m_fwuPopUpHandler.setEnabled(bOn);
        }
    }

    private class FwuDeviceSelectionListener implements NavObjectSelectionListener {
        public void valueChanged(NavObjectSelectionEvent event) {
            boolean viewEnabled = true;
            
            // The permission is refreshed before each decision, so a changed user takes effect on
            // the next selection.
            bEnable = UserLookupClass.checkPermission(ml_Permission);
            
            boolean bOn = m_compliant && bEnable;
            // Selecting a device enables both caches and the popup according to compliance and
            // permission; selecting anything else disables them all.
            if (event.getNavObject() instanceof IcDeviceNavObject) {
                m_singleToolFactory.enableAll(bOn);
                m_groupToolFactory.enableAll(bOn);
                m_fwuPopUpHandler.setEnabled(bOn);
            } else {
                m_singleToolFactory.enableAll(false);
                m_groupToolFactory.enableAll(false);
                m_fwuPopUpHandler.setEnabled(false);
            }
        }
    }

    private class FWULicensingCallback implements ComplianceStateIF {
        /**
         * Identical old and new levels are ignored. A new level below 0.001 counts as no
         * compliance and also clears the permission flag; any higher level restores compliance.
         */
        public void majorChangeInCompliance(float oldC, float newC) {
            if (oldC == newC)
                return;

            if (newC < 0.001) {
                setComplianceState(false);
                bEnable = false;
            } else {
                setComplianceState(true);
            }
        }
    }

    private class ToolContributionHandler implements ToolContributor {
        public ToolContributionHandler() {
        }

        /**
         * Each call builds a new top button and overwrites m_fwuTopButton, so the user listeners
         * act on the most recent one.
         */
        public void contributeToolGroups(ToolGroupContainer toolCon, NavSelector navSel, boolean mainWin) {
            ToolGroup group = new ToolGroup(TOOLGROUP);
            Config cfg = m_base.getConfig().getSubConfig("toolbar.buttons");
            m_fwuTopButton = new FWUTopButton(navSel, m_base.getAppRes(), cfg);
            group.add(m_fwuTopButton);
            toolCon.addToolGroup(group);
        }

        /**
         * Left empty; all tools come from contributeToolGroups.
         */
        public void contributeTools(ToolGroupContainer toolCon, NavSelector navSel, boolean mainWin) {
        }
    }

    private class FWUTopButton extends ToolBarButton {
        private fwuButtonHandler m_fwuButtonHandler;

        public FWUTopButton(NavSelector navSel, Resource appRes, Config cfg) {
            // The button starts enabled; only the user listeners later enable or disable it from
            // the permission flag.
            super(FirmwareUpdateComponent.res.getString("fwuBtn_text"), FirmwareUpdateComponent.res.getImage("fwu_status_icon"), appRes, cfg);
            m_fwuButtonHandler = new fwuButtonHandler();
            addActionListener(m_fwuButtonHandler);
            setEnabled(true);
            setToolTipText(res.getString("fwu_toolbar"));
        }
    }

    public static void main(String[] args) {
        // Only constructs the component; none of the initialize or registerUI setup runs here.
        new FirmwareUpdateComponent();
    }

    /**
     * Tool cache with MAX_TOOLS slots per node and clone; the shared enable decisions go through
     * it.
     */
    protected class FwuToolFactory extends ToolCache {
        private InterconnectDevice m_device;

        public FwuToolFactory(boolean defState) {
            super(MAX_TOOLS, defState);
        }

        protected boolean getDefaultEnabledState(int index, NetMgmtNavObject no, int cloneID) {
            
        	// Refreshes the permission flag as a side effect. A slot starts enabled only on device
        	// nodes and only with the permission; every other node gets false.
        	bEnable = UserLookupClass.checkPermission(ml_Permission);
            if (!(no instanceof IcDeviceNavObject)) {
                return false;
            }
            return bEnable;
        }
        
        public void setDevice(InterconnectDevice dev) {
            m_device = dev;
        }

        /**
         * Only FWU_BTN_IDX gets a handler, bound to the node and clone. Any other index returns
         * null.
         */
        protected javax.swing.AbstractAction createActionHandler(int index, NetMgmtNavObject no, int cloneID) {
            fwuHandler retVal = null;

            switch (index) {
            case FWU_BTN_IDX:
                retVal = new fwuHandler(FirmwareUpdateComponent.res.getImage("fwu_icon"), no, cloneID);
                break;
            }

            return retVal;
        }
    }
    
    private class NewUserListener extends LocalEventListener {
        public void processEvent(SEvent evt) {
        	// Looks up the wizard permission handle by name and rechecks it for the current user.
        	// This relies on contributeToolGroups having already created m_fwuTopButton.
        	ml_Permission = UserLookupClass.getPermission("PCM.swuNode.swu_wizard");
            bEnable = UserLookupClass.checkPermission(ml_Permission);
            m_fwuTopButton.setEnabled(bEnable);
        }
    }
    
    private class EditUserListener extends LocalEventListener {
        public void processEvent(SEvent evt) {
            // Same refresh as NewUserListener, triggered when a user is edited.
            ml_Permission = UserLookupClass.getPermission("PCM.swuNode.swu_wizard");
            bEnable = UserLookupClass.checkPermission(ml_Permission);
            m_fwuTopButton.setEnabled(bEnable);
        }
    }

}

/*
 * Client-side component that puts a backup/restore button on the application toolbar and opens the
 * backup/restore wizard from it. The framework calls initialize first, which fetches the tracer,
 * the remote server interface, the licence enforcer, the button handler, the client event server
 * and the wizard permission. registerUI then adds the toolbar contributor and subscribes to user
 * events, so it depends on initialize having run. The button is enabled only when two flags are
 * both true: licence compliance, updated by the licensing callback, and user permission, updated
 * by the user listeners. Static fields let the wizard and its steps reach the tracer and remote
 * server.
 */
package com.hp.nis.backuprestore.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.backuprestore.server.BackupRestoreServerInt;
import com.hp.nis.gui.wizard.BaseWizard;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Config;
import com.hp.phluid.NavContainerNotifier;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;
import com.hp.phluid.StandardUIComponent;
import com.hp.phluid.ToolContributor;
import com.hp.phluid.ToolGroup;
import com.hp.phluid.ToolGroupContainer;
import com.hp.phluid.widget.ToolBarButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * BackupRestoreClient is a client side component for BackupRestore feature
 * 
 */
public class BackupRestoreClientComponent extends StandardUIComponent {
    public static String NAME = "BackupRestoreClient";

    private static final Resource res = new Resource("com.hp.nis.backuprestore.client.resource.backuprestore");
    public static Tracer s_tracer = null;
    /** Used for Licensing */
    public static LicEnforcer s_lEnforcer = null;

    private static final String LICENSING_ID = "GALSATIX_MGRPLUS";

    /**
     * Holds the most recently constructed instance; getInstance returns null until the constructor
     * has run.
     */
    private static BackupRestoreClientComponent s_this;

    private static BaseUI s_baseUI = null;
    private BackupButtonHandler m_backupButtonHandler;
    private BackupButton m_backupButton;
    /**
     * Assigned in initialize and read by the wizard classes through getRemoteServer for every
     * server call; it is null before initialize.
     */
    public static BackupRestoreServerInt m_remoteServer = null;
    private static LocalEventServer s_evSvr = null;
    private NewUserListener m_newUserListener = null;
    private EditUserListener m_editUserListener = null;
    /**
     * Permission handle looked up once in initialize and rechecked against the current user by
     * both user listeners.
     */
    private long m_permission;
    /**
     * Both flags start true, but the button is created disabled, so it becomes clickable only
     * after a user event or a compliance change re-evaluates them.
     */
    private boolean m_compliant = true;
    private boolean bAllowed = true;

    /**
     * constructor for BackupRestoreClientComponent class
     */
    public BackupRestoreClientComponent() {
        s_this = this;
    }

    /**
     * returns instance of BackupRestoreClientComponent
     * @return BackupRestoreClientComponent
     */
    public static BackupRestoreClientComponent getInstance() {
        return s_this;
    }

    public String getName() {
        return NAME;
    }

    /**
     * returns the base UI
     * @return BaseUI
     */
    public static BaseUI getBaseUI() {
        return s_baseUI;
    }

    /**
     * returns remote interface of the BackupRestore server component
     * @return BackupRestoreServerInt
     */
    public static BackupRestoreServerInt getRemoteServer() {
        return m_remoteServer;
    }

    /**
     * returns Tracer for logging
     * @return Tracer
     */
    public static Tracer getTracer() {
        return s_tracer;
    }
    
    /**
     * Sends trace to Tracer for logging
     * @param severity
     * @param content
     */
    public static void trace(int severity, String content) {
        // Does nothing when no tracer has been obtained yet, so anything logged before initialize
        // is dropped.
        if (s_tracer != null) {
            s_tracer.trace(severity, content);
        }
    }

    /**
     * Send stack trace to Tracer for logging
     * @param severity
     * @param content
     * @param e
     */
    public static void stackTrace(int severity, String content, Exception e) {
        if (s_tracer != null) {
            s_tracer.stackTrace(severity, content, e);
        }
    }

    /**
     * Requires initialize to have run first, because s_evSvr is only assigned there; the toolbar
     * button itself is created later, when the UI asks the contributor for tool groups.
     */
    public void registerUI(BaseUI base) {
        s_baseUI = base;
        ToolContributionHandler th = new ToolContributionHandler();

        s_baseUI.addToolContributor(th);

        //Registering for the New User Listener
        m_newUserListener = new NewUserListener();
        // New-user events and user-edit events are subscribed through different event server
        // calls, but both listeners recompute the same permission flag.
        s_evSvr.addListener("UserMgr", m_newUserListener);

        //Registering for the Edit user listener
        m_editUserListener = new EditUserListener();
        s_evSvr.addServerListener("UserEdited", m_editUserListener);
    }

    /**
     * @see com.hp.jcore.framework.Component#initialize(com.hp.jcore.framework.ComponentInfo, com.hp.jcore.framework.ComponentMgr)
     */
    @Override
    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        super.initialize(info, mgr);

        LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(mgr);
        s_tracer = lls.getTracer("Loggers", "BackupRestore", "BackupRestoreClient");

        m_remoteServer = (BackupRestoreServerInt) mgr.getServerInterface("BackupRestoreServerComponent");
        // The callback passed here reports compliance changes by touching the toolbar button, so
        // it relies on the button having been contributed by the time a change arrives.
        s_lEnforcer = LicEnforcer.getLicEnforcer((ClientComponentMgr) (Object) mgr, LICENSING_ID, new BRLicensingCallback());
        m_backupButtonHandler = new BackupButtonHandler(res.getString("backuprestore_button_name"),
                res.getImage("backuprestore_button_icon"));

        s_evSvr = (LocalEventServer) mgr.getInterface("CLIENT_EVENT_SERVER");

        m_permission = UserLookupClass.getPermission("PCM.BackupRestore_Utility.BackupRestore_Utility_Wizard");

    }

    public void registerNavContainerListeners(NavContainerNotifier ncn) {

    }

    @Override
    public void shutdown() {
        super.shutdown();
    }

    private class BRLicensingCallback implements ComplianceStateIF {
        public void majorChangeInCompliance(float oldC, float newC) {
            // Only a real change is acted on. For example, a move from 1.0 to 0.0005 falls below
            // the 0.001 threshold and disables the button, while a move from 0.0 to 1.0 enables it
            // if the user also has the permission.
            if (oldC != newC) {
                boolean bCompliant;
                if (newC < 0.001) { // treat values near zero as non-compliant
                    bCompliant = false;
                } else {
                    bCompliant = true;
                }
                setComplianceState(bCompliant);
            }
        }
    }

    /**
     * Stores the compliance flag, re-derives the button state from both flags, then refreshes the
     * base UI; expects the toolbar button and base UI to exist already.
     */
    private void setComplianceState(boolean bCompliant) {
        m_compliant = bCompliant;
        m_backupButton.setEnabled(m_compliant && bAllowed);
        s_baseUI.refresh();
    }

    /*
     * Contributes the Backup&Restore toolbar button
     */
    private class ToolContributionHandler implements ToolContributor {
        /**
         * Each call builds a new button and replaces m_backupButton, so later state updates apply
         * only to the most recently contributed button.
         */
        public void contributeToolGroups(ToolGroupContainer toolCon, NavSelector navSel, boolean mainWin) {
            ToolGroup group = new ToolGroup("BackUpRestore");

            Config cfg = s_baseUI.getConfig().getSubConfig("toolbar.buttons");

            m_backupButton = new BackupButton(navSel, s_baseUI.getAppRes(), cfg);

            group.add(m_backupButton);
            toolCon.addToolGroup(group);
        }

        public void contributeTools(ToolGroupContainer toolCon, NavSelector navSel, boolean mainWin) {
        }
    }

    /**
     * Recomputes the permission flag on a user manager event and updates the button from both
     * flags.
     */
    private class NewUserListener extends LocalEventListener {
        public void processEvent(SEvent evt) {
            // Check the user's permission for the backup/restore wizard
            bAllowed = UserLookupClass.checkPermission(m_permission);
            m_backupButton.setEnabled(bAllowed && m_compliant);
        }
    }

    private class EditUserListener extends LocalEventListener {
        public void processEvent(SEvent evt) {
            bAllowed = UserLookupClass.checkPermission(m_permission);
            m_backupButton.setEnabled(bAllowed && m_compliant);
        }
    }

    /**
     * @brief Creates a Backup&Restore button in the toolbar
     */
    private class BackupButton extends ToolBarButton {
        private BackupButtonHandler handler;

        /**
         * Initialises the BackupButton component
         *
         * @param navSel
         *            The navigation selector
         * @param appRes
         *            The application resources
         * @param cfg
         *            The toolbar button configuration
         */
        public BackupButton(NavSelector navSel, Resource appRes, Config cfg) {
            super(res.getString("backuprestore_button_name"), res.getImage("backuprestore_button_icon"), appRes, cfg);

            // Starts disabled; only the listeners or the compliance callback can enable it.
            setEnabled(false);
            // Shares the single handler created in initialize, so buttons must be constructed
            // after initialize.
            handler = m_backupButtonHandler;
            addActionListener(handler);
            this.setToolTipText(res.getString("backuprestore_button_tooltip"));
        }
    }

    /**
     * @brief A BackupButtonHandler creates a new window to display Backup&Restore
     *        Wizard
     */
    private class BackupButtonHandler extends AbstractAction {
        public BackupButtonHandler(String name, Icon icon) {
            super(name, icon);
        }

        public BackupButtonHandler(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Opens nothing unless the licence enforcer confirms compliance at the moment of the
            // click, on top of the button's enabled state.
            if (!s_lEnforcer.checkCompliance(2)) {
                return;
            }
            BackupRestoreWizard wiz = new BackupRestoreWizard();
            BaseWizard wizard = new BaseWizard(wiz, s_baseUI.getAppWin());
            wizard.setModal(true);
            wizard.setSize(550, 400);
            wizard.setResizable(false);
            wizard.setVisible(true);
        }
    }
}

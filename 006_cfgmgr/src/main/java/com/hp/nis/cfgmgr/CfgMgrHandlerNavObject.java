/*
 * Builds and saves the configuration manager's preference page in the configuration dialog. The
 * constructor looks up the property client, the client event server and the remote configuration
 * manager through the component manager, then loads the Global.CfgMgr and
 * Global.CfgMgr.IndexDownload property subtrees into static fields. The static getters read those
 * same shared fields. The form panel is built on the first tab request and reused after that.
 * Widget edits raise content-change events on the owner. commitChanges writes the widget values
 * into the shared tree, pushes them to the remote server and then stores the tree. The download
 * button posts a server event, and a listener records the result.
 */
package com.hp.nis.cfgmgr;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.NetMgmtWidgets;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.widget.I18nOptionPane;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Configuration navigation object holding the configuration manager preferences.
 */
public class CfgMgrHandlerNavObject extends ConfigNavObject {
    protected ComponentInfo m_compInfo;
    protected ComponentMgr m_compMgr;

    /**
     * Static, so every instance, its panels and the static getters share one tree; each
     * constructor that finds the property client replaces it.
     */
    protected static PropertyDB m_propDb;
    /**
     * Holds the last index download status, which the panel's label reads and the download
     * listener rewrites and stores.
     */
    protected static PropertyDB m_listFileDb;

    /**
     * May be null; the panel checks it before registering or removing its download listener.
     */
    protected LocalEventServer m_evSvr;
    /**
     * Besides loading the subtrees here, it is used by commitChanges, CfgMgrScpPanel.init and the
     * download listener to read or store subtrees.
     */
    LocalPropertiesIF m_cpr;


    /**
     * Passes null to the superclass. A missing property client does not stop construction: the
     * remote interface is still fetched and only an information dialog is shown.
     */
    public CfgMgrHandlerNavObject(ComponentInfo ci, ComponentMgr cm) {
        super(null);

        m_compInfo = ci;
        m_compMgr = cm;
        // Stays true unless the property client is found, which decides whether the error dialog
        // appears.
        boolean failure = true;

        m_cpr = (LocalPropertiesIF) m_compMgr.getInterface
                ("PropertiesClientComponent");
        m_evSvr = (LocalEventServer) m_compMgr.getInterface("CLIENT_EVENT_SERVER");

        // Both subtrees are loaded only with a property client; otherwise the static fields keep
        // whatever an earlier instance set, or null on first use.
        if (m_cpr != null) {
            m_propDb = m_cpr.getSubTree("Global.CfgMgr");
            m_listFileDb = m_cpr.getSubTree("Global.CfgMgr.IndexDownload");
            failure = false;
        }

        // Stored in a static field so that ConfigPanel.recordStateChanged can push the settings to
        // the server.
        m_remCfgMgr = (ConfigManagerInterface) cm.getServerInterface("ConfigManagerServerComponent");
        if (failure) {
            // Shown with INFORMATION_MESSAGE type and parented to the configuration dialog.
            I18nOptionPane.showMessageDialog(getCfgIF().getConfigDialog(), CfgMgrConfigUIContributor.res.getString("cfg_nav_obj_ERROR_001"),
                    CfgMgrConfigUIContributor.res.getString("cfg_nav_obj_error_dialog_title"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Order matters: the panel first copies widget values into the same PropertyDB object that is
     * then stored, so storing first would persist the old values.
     */
    public void commitChanges() {
        // Updates m_propDb, since the panel was built around that tree, and also sends the values
        // to the remote server.
        m_configPanel.recordStateChanged();

        m_cpr.storeSubTree("Global.CfgMgr",
                m_propDb);
    }

    /**
     * Retrieve the help context identifier for this application.
     *
     * @return the help context identifier
     */
    public String getHelpContext() {
        return "cm_pref";
    }

    /**
     * Retrieve the Parent name for this navigable object.
     *
     * @return the parent object name.
     */
    public String getParentName() {
        return CfgMgrConfigUIContributor.res.getString("parent_name");
    }

    /**
     * Remove the panel's event listeners and drop the property data.
     */
    public void shutdown() {
        // The panel exists only after getBaseViewPanelTabs has run once.
        if (m_configPanel != null) {
            m_configPanel.removeListeners();

        }
        // Clears the static tree shared by all instances and by the static getters.
        m_propDb = null;
    }

    /**
     * Retrieve the name of this navigable object.
     *
     * @return the name of the object
     */
    public String getName() {
        return CfgMgrConfigUIContributor.res.getString("handler_name");
    }

    /**
     * Retrieve the title of this navigable object.
     *
     * @return the title of the object
     */
    public String getTitle() {
        // For a parent "Tools" and a name "Handler" this yields "Tools: Handler".
        return getParentName() + ": " + getName();
    }


    /**
     * Reads the Value attribute of History.MaxCfgs from the shared tree, giving 0 when it is
     * absent.
     */
    public static int getMaxCfgsPerDev() {
        return m_propDb.getInteger("History.MaxCfgs", "Value", 0);
    }

    public static int getCfgAgeInterval() {
        return m_propDb.getInteger("History.AgeInterval", "Value", 0);
    }


    /**
     * The thread-count defaults are 5 for scan, 5 for CLI and 1 for deploy.
     */
    public static int getScanParallel() {
        return m_propDb.getInteger("MaxThreads.Scan", "Value", 5);
    }

    public static int getCliParallel() {
        return m_propDb.getInteger("MaxThreads.CLI", "Value", 5);
    }

    public static int getDeployParallel() {
        return m_propDb.getInteger("MaxThreads.Deploy", "Value", 1);
    }

    /**
     * The node and attribute share one name; the default is true.
     */
    public static boolean getLogScanFailures() {
        return m_propDb.getBoolean("LogScanFailure", "LogScanFailure", true);
    }


    /**
     * The defaults are 10 for the warning threshold and 3 for the critical threshold.
     */
    public static int getTemplateWarningThreshold() {
        return m_propDb.getInteger("Template.WarningThreshold", "Value", 10);
    }

    public static int getTemplateCriticalThreshold() {
        return m_propDb.getInteger("Template.CriticalThreshold", "Value", 3);
    }

    /**
     * Returns a vector holding a single tab. The panel is built once, so edits survive repeated
     * requests, but each call makes a new wrapper and vector.
     */
    protected Vector getBaseViewPanelTabs(NavSelector navSel,
                                          ProgressIndicator progress,
                                          String contextName,
                                          Config cfg,
                                          Resource appRes) {
        if (firstTime) {

            // Passing m_propDb makes the panel's recordStateChanged write into the tree that
            // commitChanges stores.
            m_configPanel = new ConfigPanel(m_propDb, this, getCfgIF().getConfigDialog(), m_compMgr);
            firstTime = false;
        }
        // The wrapper places the scrolling panel in CENTER so that it fills the tab.
        JPanel dummy = new JPanel(new BorderLayout());

        dummy.add(NetMgmtWidgets.scrollPane(m_configPanel), BorderLayout.CENTER);
        ViewPanelTab tab = new ViewPanelTab(dummy, getName());
        Vector viewTabs = new Vector();
        viewTabs.add(tab);
        return viewTabs;
    }

    // reference to the remote configuration manager
    private static ConfigManagerInterface m_remCfgMgr = null;
    /**
     * Built lazily in getBaseViewPanelTabs, guarded by firstTime.
     */
    private ConfigPanel m_configPanel;
    private boolean firstTime = true;

    /**
     * The preference form. Spinners report edits through stateChanged, and check boxes and radios
     * through CboxItemListener; both raise the outer content-change event. recordStateChanged
     * copies the widgets into m_remoteDb and then to the server.
     */
    public class ConfigPanel extends JPanel implements ChangeListener {
        private ConfigNavObject m_cno = null;
        private JDialog m_parentDialog = null;
        private ComponentMgr m_componentMgr = null;
        /**
         * Supplies each spinner's Min, Max and Value attributes, and receives the edited values in
         * recordStateChanged.
         */
        private PropertyDB m_remoteDb;
        private JCheckBox m_logDiffsCB;
        private JCheckBox m_logFailureCB;
        private SpinnerNumberModel m_maxCfgsModel;
        private SpinnerNumberModel m_cfgAgeIntervalModel;
        private SpinnerNumberModel m_scanParallelModel;
        private SpinnerNumberModel m_cliParallelModel;
        private SpinnerNumberModel m_deployParallelModel;
        private JLabel m_downloadStatusLabel;
        private DownloadNowAction m_downloadAction;
        private DownloadStatusListener m_downloadListener;
        private CfgMgrScpPanel m_cfgMgrScpPanel;

        /**
         * Builds the sections top to bottom: history pruning, performance tuning, security, then
         * software update. It finishes by registering the download listener.
         */
        public ConfigPanel
                (PropertyDB ruleDB,
                 ConfigNavObject cno,
                 JDialog parentDialog, ComponentMgr componentMgr) {
            m_remoteDb = ruleDB;
            m_componentMgr = componentMgr;
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            Box chp = Box.createVerticalBox(); // CFG History Pruning Properties Panel
            chp.setBorder(BorderFactory.createTitledBorder(CfgMgrConfigUIContributor.res.getString("cfg_history_pruning_panel")));

            JPanel maxCfgs = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel maxCfgsTitle1 = new JLabel(CfgMgrConfigUIContributor.res.getString("max_cfgs_title1"));
            JLabel maxCfgsTitle2 = new JLabel(CfgMgrConfigUIContributor.res.getString("max_cfgs_title2"));

            // Each spinner's range comes from the Min and Max attributes. For example, Min 1, Max
            // 10 and Value 4 give a 1..10 spinner at 4. SpinnerNumberModel throws
            // IllegalArgumentException unless Min <= Value <= Max. With all three absent, the
            // spinner is fixed at 0.
            int min = m_remoteDb.getInteger("History.MaxCfgs", "Min", 0);
            int max = m_remoteDb.getInteger("History.MaxCfgs", "Max", 0);
            int initValue = m_remoteDb.getInteger("History.MaxCfgs", "Value", 0);
            System.out.println("CfgMgrHandlerNavObject::ConfigPanel::ctor iMaxCfgs=" + initValue);

            m_maxCfgsModel = new SpinnerNumberModel(initValue, min, max, 1);
            JSpinner spinner = new JSpinner(m_maxCfgsModel);
            spinner.addChangeListener(this);
            maxCfgs.add(maxCfgsTitle1);
            maxCfgs.add(spinner);
            maxCfgs.add(maxCfgsTitle2);

            JPanel cfgAge = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel cfgAgeIntervalTitle1 =
                    new JLabel(CfgMgrConfigUIContributor.res.getString("cfg_age_interval_title1"));
            JLabel cfgAgeIntervalTitle2 =
                    new JLabel(CfgMgrConfigUIContributor.res.getString("cfg_age_interval_title2"));

            // min, max and initValue are reused for each spinner in turn.
            min = m_remoteDb.getInteger("History.AgeInterval", "Min", 0);
            max = m_remoteDb.getInteger("History.AgeInterval", "Max", 0);
            initValue = m_remoteDb.getInteger("History.AgeInterval", "Value", 0);

            System.out.println("CfgMgrHandlerNavObject::ConfigPanel::ctor iMaxAge=" + initValue);
            m_cfgAgeIntervalModel = new SpinnerNumberModel(initValue, min, max, 1);
            spinner = new JSpinner(m_cfgAgeIntervalModel);
            spinner.addChangeListener(this);

            cfgAge.add(cfgAgeIntervalTitle1);
            cfgAge.add(spinner);
            cfgAge.add(cfgAgeIntervalTitle2);

            chp.add(maxCfgs);
            chp.add(cfgAge);

            add(chp);


            Box ptp = Box.createVerticalBox(); //CFG Performance Tuning Panel

            ptp.setBorder(BorderFactory.createTitledBorder(CfgMgrConfigUIContributor.res.getString("performance_tuning_panel")));

            JLabel scanParallelTitle1 = new JLabel(CfgMgrConfigUIContributor.res.getString("scan_parallel_title1"));
            JLabel scanParallelTitle2 = new JLabel(CfgMgrConfigUIContributor.res.getString("scan_parallel_title2"));

            JLabel cliParallelTitle1 = new JLabel(CfgMgrConfigUIContributor.res.getString("cli_parallel_title1"));
            JLabel cliParallelTitle2 = new JLabel(CfgMgrConfigUIContributor.res.getString("cli_parallel_title2"));

            JPanel scanParallel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            // All three defaults are 5, so a tree without these attributes yields a spinner locked
            // at 5.
            min = m_remoteDb.getInteger("MaxThreads.Scan", "Min", 5);
            max = m_remoteDb.getInteger("MaxThreads.Scan", "Max", 5);
            initValue = m_remoteDb.getInteger("MaxThreads.Scan", "Value", 5);
            m_scanParallelModel = new SpinnerNumberModel(initValue, min, max, 1);
            spinner = new JSpinner(m_scanParallelModel);
            spinner.addChangeListener(this);
            scanParallel.add(scanParallelTitle1);
            scanParallel.add(spinner);
            scanParallel.add(scanParallelTitle2);

            JPanel logFailure = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The check boxes use their node name as the attribute name, with a default of true.
            boolean bInitVal = m_remoteDb.getBoolean("LogScanFailure", "LogScanFailure", true);

            m_logFailureCB = new JCheckBox(CfgMgrConfigUIContributor.res.getString("log_failures_title1"), bInitVal);
            // Each control gets its own listener instance, but every instance behaves the same
            // way.
            m_logFailureCB.addItemListener(new CboxItemListener());
            logFailure.add(m_logFailureCB);

            bInitVal = m_remoteDb.getBoolean("LogScanDiffs", "LogScanDiffs", true);

            m_logDiffsCB =
                    new JCheckBox(CfgMgrConfigUIContributor.res.getString("log_Diffs_title1"), bInitVal);
            m_logDiffsCB.addItemListener(new CboxItemListener());
            logFailure.add(m_logDiffsCB);

            JPanel cliParallel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            min = m_remoteDb.getInteger("MaxThreads.CLI", "Min", 5);
            max = m_remoteDb.getInteger("MaxThreads.CLI", "Max", 5);
            initValue = m_remoteDb.getInteger("MaxThreads.CLI", "Value", 5);
            m_cliParallelModel = new SpinnerNumberModel(initValue, min, max, 1);
            spinner = new JSpinner(m_cliParallelModel);
            spinner.addChangeListener(this);
            cliParallel.add(cliParallelTitle1);
            cliParallel.add(spinner);
            cliParallel.add(cliParallelTitle2);

            ptp.add(scanParallel);
            ptp.add(logFailure);
            ptp.add(cliParallel);

            add(ptp);

            JPanel scpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The SCP panel loads its own copy of Global.CfgMgr for its initial state. Its
            // selection is saved through recordStateChanged into m_remoteDb.
            m_cfgMgrScpPanel = new CfgMgrScpPanel(new CboxItemListener());

            JPanel scpNotePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            scpNotePanel.add(new JLabel("Note: These settings can be overridden on a per-device basis."));
            JPanel parentSecurityPanel = new JPanel();
            BoxLayout boxerSecurity = new BoxLayout(parentSecurityPanel, BoxLayout.Y_AXIS);
            parentSecurityPanel.setLayout(boxerSecurity);
            parentSecurityPanel.add(m_cfgMgrScpPanel);
            parentSecurityPanel.add(scpNotePanel);
            parentSecurityPanel.setBorder(BorderFactory.createTitledBorder("Security"));
            scpPanel.add(parentSecurityPanel);
            add(scpPanel);


            // The vertical glue takes up spare height so the sections stay packed at the top.
            add(Box.createVerticalGlue());
            // add software version file download status indicator
            JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            statusPanel.add(new JLabel("Last downloaded: "));
            System.out.println("IndexDownload LastIndexRetrieval");
            // The label starts with the LastIndexRetrieval attribute, read with a null node; the
            // download listener rewrites it.
            m_downloadStatusLabel =
                    new JLabel(m_listFileDb.getString(null, "LastIndexRetrieval"));
            statusPanel.add(m_downloadStatusLabel);
            // add download now button
            JPanel pnlFwu = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pnlFwu.add(new JLabel("Download latest software version list from HP", JLabel.LEFT));
            // Kept in a field so the download listener can re-enable the button and restore its
            // caption.
            m_downloadAction = new DownloadNowAction();
            pnlFwu.add(new JButton(m_downloadAction));
            JPanel parentPanel = new JPanel();
            BoxLayout boxer = new BoxLayout(parentPanel, BoxLayout.Y_AXIS);
            parentPanel.setLayout(boxer);
            parentPanel.add(pnlFwu);
            parentPanel.add(statusPanel);
            parentPanel.setBorder(BorderFactory.createTitledBorder("Software Update"));
            add(parentPanel);
            add(Box.createVerticalGlue());
            // Removed again by removeListeners, which shutdown calls.
            m_downloadListener = new DownloadStatusListener();

            // Without an event server the listener is never registered, so the status label is not
            // updated after construction.
            if (m_evSvr != null) {
                m_evSvr.addServerListener("FwuEvents", m_downloadListener);
            } else {
                System.out.println("Event server is null");
            }
        }

        /**
         * A TFTP radio event disables the two fallback check boxes and an SCP radio event enables
         * them. The event's selected or deselected state is not tested, so a radio's deselection
         * event also applies that radio's rule. Disabling a box does not clear its selection;
         * getScpTftpType ignores the boxes when TFTP is chosen.
         */
        private class CboxItemListener implements ItemListener {

            public void itemStateChanged(ItemEvent ie) {
                if (ie.getItem() instanceof JRadioButton) {
                    JRadioButton radio = (JRadioButton) ie.getItem();
                    if (radio != null) {
                        if (radio.equals(m_cfgMgrScpPanel.getTftpRadioBtn())) {
                            m_cfgMgrScpPanel.getAllowTftpIfNotScpSupp().setEnabled(false);
                            m_cfgMgrScpPanel.getAllowTftpIfScpFails().setEnabled(false);
                        } else if (radio.equals(m_cfgMgrScpPanel.getScpRadioBtn())) {
                            m_cfgMgrScpPanel.getAllowTftpIfNotScpSupp().setEnabled(true);
                            m_cfgMgrScpPanel.getAllowTftpIfScpFails().setEnabled(true);
                        }
                    }
                }
                // Runs for every item event, including those from check boxes.
                fireContentChangeEvent();
            }
        }

        /**
         * Unregisters the listener so the event server no longer delivers FwuEvents to this panel.
         */
        public void removeListeners() {
            if (m_evSvr != null)
                m_evSvr.removeServerListener("FwuEvents", m_downloadListener);
        }

        /**
         * Works in two stages. First it writes every widget value into m_remoteDb, which is not
         * persisted here because commitChanges stores it afterwards. Then it sends each value to
         * the remote server. A RemoteException skips the remaining server calls, while earlier
         * calls and the local tree stay updated.
         */
        public void recordStateChanged() {
            int iMaxCfgs = m_maxCfgsModel.getNumber().intValue();
            int iMaxAge = m_cfgAgeIntervalModel.getNumber().intValue();
            System.out.println("CfgMgrHandlerNavObject::ConfigPanel::recordStateChanged iMaxCfgs=" + iMaxCfgs + " \tiMaxAge=" + iMaxAge);

            m_remoteDb.setInteger("History.MaxCfgs", "Value", iMaxCfgs);

            m_remoteDb.setInteger("History.AgeInterval", "Value", iMaxAge);

            m_remoteDb.setBoolean("LogScanFailure", "LogScanFailure", m_logFailureCB.isSelected());

            m_remoteDb.setBoolean("LogScanDiffs", "LogScanDiffs", m_logDiffsCB.isSelected());


            // Saved as the long bitmask that readGlobalPdbFile decodes on the next load.
            m_remoteDb.setLong("ScpTftpType", "Value", m_cfgMgrScpPanel.getScpTftpType());

            m_remoteDb.setInteger("MaxThreads.Scan", "Value",
                                  m_scanParallelModel.getNumber().intValue());
            m_remoteDb.setInteger("MaxThreads.CLI", "Value",
                                  m_cliParallelModel.getNumber().intValue());

            // send the commit to the server

            try {

                // The server calls run in a fixed order, so a failure in the thread-pool calls
                // means the history limits are never sent.
                m_remCfgMgr.adjustScanThreadPoolSize(m_scanParallelModel.getNumber().intValue());
                m_remCfgMgr.adjustCliThreadPoolSize(m_cliParallelModel.getNumber().intValue());

                m_remCfgMgr.setLogScanFailures(
                        m_logFailureCB.isSelected());
                m_remCfgMgr.setLogScanDiffs(
                        m_logDiffsCB.isSelected());

                m_remCfgMgr.setScpTFTPType(m_cfgMgrScpPanel.getScpTftpType());

                m_remCfgMgr.adjustMaxNumConfigs(iMaxCfgs);
                m_remCfgMgr.adjustConfigsAgeInterval(iMaxAge);
            } catch (RemoteException re) {
                re.printStackTrace();
                // Reports the failure to the user, parented to the configuration dialog.
                JOptionPane.showMessageDialog(getCfgIF().getConfigDialog(),
                        "The settings could not be applied to the configuration manager: " + re.getMessage(),
                        CfgMgrConfigUIContributor.res.getString("cfg_nav_obj_error_dialog_title"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }


        /**
         * Notify owner that content has changed in data GUI
         */
        public void stateChanged(ChangeEvent ce) {
            // Every spinner shares this handler.
            fireContentChangeEvent();
        }


        /**
         * Starts an index download by posting a request event. The button stays disabled with a
         * "Downloading..." caption until DownloadStatusListener handles the result. Without an
         * event server, a click does nothing.
         */
        private class DownloadNowAction extends AbstractAction {
            public DownloadNowAction() {
                super("Download now!");
            }

            public void actionPerformed(ActionEvent evt) {
                System.out.println("CfgMgrHandlerNavObject::ConfigPanel::DownloadNowAction::actionPeformed");
                // Looks up the event server again rather than using m_evSvr.
                LocalEventServer evSvr = (LocalEventServer)
                        m_componentMgr.getInterface("CLIENT_EVENT_SERVER");
                if (evSvr != null) {
                    // m_downloadAction is this same instance, so this disables the button that was
                    // clicked.
                    m_downloadAction.setEnabled(false);
                    putValue(AbstractAction.NAME, "Downloading...");
                    // 16 requests an immediate download
                    evSvr.postServerEvent(new SEvent("FwuEvents", 16L, null));
                }
            }
        }

        private class DownloadStatusListener extends LocalEventListener {
            public DownloadStatusListener() {
                // listen for download succeeded (32) and download failed (64)
                super(96L);
            }

            /**
             * Any delivered event re-enables the button and stores the label text, but only IDs 32
             * and 64 change that text. For example, a failure sets "Failed trying to retrieve file
             * on " followed by the current date.
             */
            public void processEvent(SEvent evt) {
                if (evt.getID() == 32L) {
                    m_downloadStatusLabel.setText(new Date().toString());
                } else if (evt.getID() == 64L) {
                    m_downloadStatusLabel.setText("Failed trying to retrieve file on " +
                                                          new Date().toString());
                }

                // save the last download status
                m_listFileDb.setString(null, "LastIndexRetrieval", m_downloadStatusLabel.getText());
                // Stored right away, independent of commitChanges.
                m_cpr.storeSubTree("Global.CfgMgr.IndexDownload", m_listFileDb);
                m_downloadAction.setEnabled(true);
                m_downloadAction.putValue(AbstractAction.NAME, "Download now!");
            }
        }
    }

    /**
     * Offers a transport choice of SCP or TFTP by radio button, plus two TFTP fallback check boxes
     * for SCP. The selection is encoded to and decoded from a long bitmask of CfgMgrScpConstants
     * flags stored under ScpTftpType.
     */
    private class CfgMgrScpPanel extends JPanel {

        PropertyDB m_remoteDb = null;
        /**
         * Groups the radios so that only one can be selected.
         */
        ButtonGroup m_scpGrp = new ButtonGroup();
        JRadioButton m_scpRadioBtn = null;
        JRadioButton m_tftpRadioBtn = null;
        JCheckBox m_allowTftpIfScpNotSupp = null;
        JCheckBox m_allowTftpIfScpFails = null;
        //Resources for scp panel.
        private final Resource m_scpRes = new Resource("com.hp.nis.cfgmgr.resource.CfgMgrSCPSettings");
        /**
         * Supplied by ConfigPanel and attached to all four controls.
         */
        ItemListener m_listner = null; //Listener for all the radio buttons and check boxes.

        public CfgMgrScpPanel(ItemListener listener) {
            m_listner = listener;
            init();
        }

        /**
         * The listeners are attached only after readGlobalPdbFile sets the initial selection. As a
         * result, loading the stored state raises no item or content-change events.
         */
        private void init() {

            // May be null; readGlobalPdbFile then falls back to the default type.
            m_remoteDb = m_cpr.getSubTree("Global.CfgMgr");

            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            JPanel radPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JPanel radioPanel = new JPanel();

            radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));

            m_scpRadioBtn = new JRadioButton(m_scpRes.getString("radio_btn_secure_copy_only"));
            m_tftpRadioBtn = new JRadioButton(m_scpRes.getString("radio_btn_tftp_only"));
            m_allowTftpIfScpNotSupp = new JCheckBox(m_scpRes.getString("check_box_allow_tftp_if_scp_not_supported"));
            m_allowTftpIfScpFails = new JCheckBox(m_scpRes.getString("check_box_allow_tftfp_if_scp_fails"));
            m_scpGrp.add(m_tftpRadioBtn);
            m_scpGrp.add(m_scpRadioBtn);
            radioPanel.add(m_tftpRadioBtn);
            radioPanel.add(m_scpRadioBtn);

            JPanel panel1 = new JPanel();
            panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));

            FormLayout layout = null;
            JPanel panel4 = new JPanel();
            panel4.setOpaque(false);
            // Uses one growing, left-aligned column with two rows, one for each check box.
            layout = new FormLayout("left:pref:grow",   // columns
                                    "fill:pref, fill:pref"); // rows

            panel4.setLayout(layout);
            m_allowTftpIfScpNotSupp.setAlignmentX(CENTER_ALIGNMENT);
            // The 30-pixel left inset indents the check boxes under the radio buttons.
            panel4.add(m_allowTftpIfScpNotSupp, new CellConstraints(
                    1, 1, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 30, 0, 0)));
            m_allowTftpIfScpFails.setAlignmentX(CENTER_ALIGNMENT);
            panel4.add(m_allowTftpIfScpFails, new CellConstraints(
                    1, 2, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 30, 0, 0)));
            panel1.add(panel4);
            radPanel.add(radioPanel);
            add(radPanel);
            add(panel1);
            readGlobalPdbFile();
            m_scpRadioBtn.addItemListener(m_listner);
            m_tftpRadioBtn.addItemListener(m_listner);
            m_allowTftpIfScpNotSupp.addItemListener(m_listner);
            m_allowTftpIfScpFails.addItemListener(m_listner);
        }

        /**
         * Decodes the stored bitmask. Three SCP flag combinations select SCP plus the matching
         * check boxes, which stay enabled as created. SCP_ONLY alone selects SCP and enables both
         * boxes. Any other value selects TFTP and disables both boxes.
         */
        private void readGlobalPdbFile() {
            long nScpTftpType = CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;

            if (m_remoteDb != null) {
                nScpTftpType = m_remoteDb.getLong("ScpTftpType", "Value", CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP);
            }

            if (nScpTftpType == (CfgMgrScpConstants.CFGMGR_SCP_ONLY | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED)) {
                m_scpRadioBtn.setSelected(true);
                m_allowTftpIfScpNotSupp.setSelected(true);
            } else if (nScpTftpType == (CfgMgrScpConstants.CFGMGR_SCP_ONLY | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP)) {
                m_scpRadioBtn.setSelected(true);
                m_allowTftpIfScpFails.setSelected(true);
            } else if (nScpTftpType == (CfgMgrScpConstants.CFGMGR_SCP_ONLY | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP)) {
                m_scpRadioBtn.setSelected(true);
                m_allowTftpIfScpNotSupp.setSelected(true);
                m_allowTftpIfScpFails.setSelected(true);
            } else if (nScpTftpType == CfgMgrScpConstants.CFGMGR_SCP_ONLY) {
                m_scpRadioBtn.setSelected(true);
                m_allowTftpIfScpNotSupp.setEnabled(true);
                m_allowTftpIfScpFails.setEnabled(true);
            } else {
                m_tftpRadioBtn.setSelected(true);
                m_allowTftpIfScpNotSupp.setEnabled(false);
                m_allowTftpIfScpFails.setEnabled(false);
            }
        }


        /**
         * Inverts readGlobalPdbFile. For example, SCP selected with only the "fails" box checked
         * gives SCP_ONLY | FAILED_OVER_TFTP. A selected TFTP radio returns TFTP_ONLY whatever the
         * boxes show.
         */
        public long getScpTftpType() {
            if (m_scpRadioBtn.isSelected()) {
                // The four branches cover every combination of the two boxes.
                if (m_allowTftpIfScpNotSupp.isSelected() && !m_allowTftpIfScpFails.isSelected()) {
                    return (CfgMgrScpConstants.CFGMGR_SCP_ONLY | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED);
                } else if (m_allowTftpIfScpFails.isSelected() && !m_allowTftpIfScpNotSupp.isSelected()) {
                    return (CfgMgrScpConstants.CFGMGR_SCP_ONLY | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP);
                } else if (m_allowTftpIfScpNotSupp.isSelected() && m_allowTftpIfScpFails.isSelected()) {
                    return (CfgMgrScpConstants.CFGMGR_SCP_ONLY | CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED | CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP);
                } else {
                    return CfgMgrScpConstants.CFGMGR_SCP_ONLY;
                }
            }
            return CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
        }

        /**
         * CboxItemListener compares the event's item with this button to decide whether to disable
         * the fallback boxes.
         */
        public JRadioButton getTftpRadioBtn() {
            return m_tftpRadioBtn;
        }

        public JRadioButton getScpRadioBtn() {
            return m_scpRadioBtn;
        }


        /**
         * CboxItemListener toggles this box's enabled state when the transport radio changes.
         */
        public JCheckBox getAllowTftpIfNotScpSupp() {
            return m_allowTftpIfScpNotSupp;
        }

        public JCheckBox getAllowTftpIfScpFails() {
            return m_allowTftpIfScpFails;
        }
    }
}

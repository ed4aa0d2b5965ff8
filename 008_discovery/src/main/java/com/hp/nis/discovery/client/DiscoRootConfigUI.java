/*
 * Builds the agent-level discovery settings panel and moves its values between the user and a
 * PropertyDB of configuration data. The constructor looks up the client event server and the
 * discovery server interface through the ComponentMgr, then builds a scrolled
 * GlobalPropertiesPanel that reads its starting values from that PropertyDB. GlobalPropertiesPanel
 * holds the run state, seed address, auto-trap flag and ping-sweep spinners, and embeds a
 * PollingsPanel for the polling interval, retries and timeout. Every edit made after loading calls
 * fireDataChangedEvent on the owning DiscoveryTabForAgentMgr. The owner is expected to call
 * validateChanges and then recordStateChanged, which writes the values back and posts start or
 * stop discovery events when the run state changes.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.model.Agent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.nis.util.IpUtils;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.net.InetAddress;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Outer panel that owns the GlobalPropertiesPanel and forwards validate, record and shutdown calls
 * to it; its fields are shared by both inner panel classes.
 */
public class DiscoRootConfigUI extends JPanel {

    //--------------------------------------------------------
    // Constants
    //--------------------------------------------------------

    private static final Resource s_res = new Resource(
        "com.hp.nis.discovery.client.resource.statusConfigUI");

    /**
     * Help context id handed out by showHelpContext.
     */
    public static final String DISCOSTATUS_HELP_ID = "disco_settings";
    public static final String DOMAINS_STRING = "Domains";
    public static final String DOMAIN_NAME_STRING = "Agent-";

    /**
     * Shared by both inner panels: stays false while GlobalPropertiesPanel loads its stored
     * values, so listener callbacks fired by that loading do not report a data change, and is set
     * true once loading ends.
     */
    private boolean m_firstTime = true;
    /**
     * Discovery server interface looked up by the name "DiscoveryComponent" in the constructor.
     */
    private DiscoveryIF m_discoServerIF;

    /**
     * Created once by getBaseViewPanelTabs; validateChanges and recordStateChanged dereference it,
     * so they need the constructor to have completed.
     */
    private GlobalPropertiesPanel m_configPanel;

    //--------------------------------------------------------
    // Member Variables
    //--------------------------------------------------------

    protected ComponentInfo m_compInfo;
    protected ComponentMgr m_compMgr;
    protected static PropertyDB m_propDb;
    protected PropertyDB m_domainDb;

    protected LocalPropertiesIF m_cpr;
    protected JFrame m_appWin;
    private static final int PROGBAR_MAX = 100;
    protected boolean m_stop = false;
    /**
     * Client event server looked up as "CLIENT_EVENT_SERVER"; the rescan button and the start and
     * stop discovery events are posted through it.
     */
    private LocalEventServer m_svr;
    protected int m_intStatus;
    private Agent m_agent;
    private PropertyDB m_pingPropDb;
    public PropertyDB m_pollingsDb;

    public PropertyDB m_configData;

    //--------------------------------------------------------

    // notified whenever a setting on this panel changes
    public DiscoveryTabForAgentMgr m_discoTabPane;
    /**
     * Switches on when GlobalPropertiesPanel finishes its constructor and is not reset by any
     * shown code, so edits from then on fire data-changed events.
     */
    private boolean m_shown;

    //--------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------

    /**
     * Constructor.
     */
    public DiscoRootConfigUI(DiscoveryTabForAgentMgr discoTabPane, Agent agent,
        PropertyDB config, ComponentMgr mgr) {
        // The fields must be set before getBaseViewPanelTabs runs, because the inner panels read
        // m_configData and m_agent while they are constructed.
        m_discoTabPane = discoTabPane;
        m_agent = agent;
        m_compMgr = mgr;
        m_configData = config;

        m_svr = (LocalEventServer) m_compMgr.getInterface(
            "CLIENT_EVENT_SERVER");
        m_appWin = DiscoClientComponent.getParentWindow();
        m_discoServerIF = (DiscoveryIF) m_compMgr.getServerInterface(
            "DiscoveryComponent");

        // Builds the whole form now, so the stored configuration is read exactly once, at
        // construction.
        getBaseViewPanelTabs();
    }

    public String getParentName() {
        return DiscoClientComponent.res.getString("rootParent_name");
    }

    public String showHelpContext() {
        return DISCOSTATUS_HELP_ID;
    }

    /**
     * Cleanup allocated resources.
     */
    public void shutdown() {

        // The null check lets shutdown run even if panel construction did not complete.
        if (m_configPanel != null) {
            m_configPanel.shutdown();
        }
    }

    public String getName() {
        return DiscoClientComponent.res.getString("rootName");
    }

    /**
     * Joins the two resource strings with no separator between them.
     */
    public String getTitle() {
        return (getParentName() + getName());
    }

    /**
     * Returns null when the settings are acceptable, otherwise a message from the
     * GlobalPropertiesPanel checks.
     */
    public String validateChanges() {
        String s = null;
        Log.println("validate changes");
        s = m_configPanel.validateChanges();
        return s;
    }

    /**
     * Writes the current form values into m_configData and may post start or stop discovery
     * events; the owner is expected to call validateChanges first.
     */
    public void recordStateChanged() {

        m_configPanel.recordStateChanged();

    }

    /**
     * The null guard makes a repeated call harmless, so only one GlobalPropertiesPanel and one
     * scroll pane are ever added.
     */
    protected void getBaseViewPanelTabs() {
        if (m_configPanel == null) {
            m_configPanel = new GlobalPropertiesPanel();
            JScrollPane scrollPane = new JScrollPane(m_configPanel);
            setLayout(new BorderLayout());
            add(scrollPane, BorderLayout.CENTER);
        }
    }

    /**
     * Replaces only the reference; the form is not reloaded, so the next recordStateChanged writes
     * the values already on screen into the new PropertyDB.
     */
    public void setConfigData(PropertyDB pdb) {
        m_configData = pdb;
    }

    /**
     * Global settings form: run state, seed device, ping sweep, polling and auto-trap controls,
     * loaded from m_configData in the constructor and written back by recordStateChanged.
     */
    public class GlobalPropertiesPanel extends javax.swing.JPanel {

        public GlobalPropertiesPanel() {

            Log.println("IN GlobalPropertiesPanel:");
            initComponents();
            // The loaded seed is also kept in m_seedIpAddress so recordStateChanged can tell
            // whether the user changed it.
            m_seedIpAddress = m_configData.getString(null, "SeedIpAddress", "");
            setSeedIpAddress(m_seedIpAddress);
            // Each setter here triggers its control's listener, but m_shown is still false, so no
            // data-changed event is fired while stored values load.
            m_autoTrap.setSelected(m_configData.getBoolean(null, CPRMap.AUTO_TRAP_KEY,
                false));
            m_enableBtn.setSelected(m_configData
                .getBoolean(null, "Run", true));
            setPingSweepRetries(m_configData
                .getInteger(null, "PingRetries", 1));
            setPingSweepTimeout(m_configData
                .getInteger(null, "PingTimeout", 3));

            // Sets the enabled state by permission and NNM mode; the run-state branch below then
            // applies enableAll or disableAll over it.
            updatePermissions();

            // Enabling via a Radio button:
            if (m_configData.getString(null, "Run", "true").equals("true")) {
                m_enableBtn.setSelected(true);
                enableAll();
                Log.println("EnableALL -------------");
            }
            else {
                m_disableBtn.setSelected(true);
                disableAll();
                Log.println("DisableALL -------------");
            }

            // Must stay last so that only edits made after loading reach m_discoTabPane.
            m_shown = true;
        }

        /**
         * Creates every control and lays them out in a single-column FormLayout; the PollingsPanel
         * is built here as well, so it also reads m_configData before m_shown turns true.
         */
        private void initComponents() {

            Log.println("In initComponets()");
            DefaultComponentFactory compFactory = DefaultComponentFactory
                .getInstance();
            sepOne = compFactory.createSeparator(DiscoClientComponent.res
                .getString("disco_rootcfgui_status_header"));
            m_toolBar = new javax.swing.JToolBar();
            m_enableBtn = new javax.swing.JRadioButton();
            m_disableBtn = new javax.swing.JRadioButton();
            pollingsPanel = new PollingsPanel();
            sepTwo = compFactory.createSeparator(DiscoClientComponent.res
                .getString("disco_rootcfgui_seed_header"));
            seedPanel = new javax.swing.JPanel();
            seedLabel = new javax.swing.JLabel();
            m_seedDeviceField = new FixedWidthTextField(50);
            sepThree = compFactory.createSeparator(DiscoClientComponent.res
                .getString("disco_rootcfgui_config_header"));
            sepFive = compFactory.createSeparator(DiscoClientComponent.res
                .getString("disco_rootcfgui_pollings_header"));
            autoTrapPanel = new javax.swing.JPanel();
            m_autoTrap = new javax.swing.JCheckBox();
            rescanButton = new javax.swing.JButton();
            sepFour = compFactory.createSeparator(DiscoClientComponent.res
                .getString("disco_rootcfgui_ping_header"));
            pingSweepPanel = new javax.swing.JPanel();
            psRetriesLabel = new javax.swing.JLabel();
            m_pingSweepRetriesBox = new javax.swing.JSpinner();
            psTimeoutLabel = new javax.swing.JLabel();
            m_pingSweepTimeoutBox = new javax.swing.JSpinner();
            pingSecondsLabel = new javax.swing.JLabel();

            //======== this ========

            CellConstraints cc = new CellConstraints();

            setBorder(Borders.DLU7_BORDER);

            // Twelve default rows at odd indexes 1 to 23 with gap rows between; row 4 is the
            // narrower gap between the two radio buttons.
            setLayout(new FormLayout(ColumnSpec.decodeSpecs("default:grow"),
                new RowSpec[] {
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.NARROW_LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC
                }));
            // Screen order is rows 1 to 21: status header, Enable, Disable, seed header, seed row,
            // ping header, ping sweep spinners, pollings header, pollings panel, configuration
            // header, auto-trap panel.
            add(sepOne, cc.xy(1, 1));

            m_toolBar.setFloatable(false);
            m_toolBar.setOrientation(javax.swing.SwingConstants.VERTICAL);
            m_enableBtn.setText("Enable");
            m_toolBar.add(m_enableBtn);

            m_disableBtn.setText("Disable");
            m_toolBar.add(m_disableBtn);

            // Placed directly in the form grid, so the radio buttons appear in rows 3 and 5 of
            // this panel.
            add(m_enableBtn, cc.xy(1, 3));
            add(m_disableBtn, cc.xy(1, 5));

            add(sepTwo, cc.xy(1, 7));

            // Label column, gap, a fixed 160 dlu column for the seed text field, gap, and a
            // growing filler column.
            seedPanel
                .setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(Sizes.dluX(160)),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
                    }, RowSpec
                        .decodeSpecs("default")));

            seedLabel.setText("IP address / DNS Name");
            seedPanel.add(seedLabel, cc.xy(1, 1));

            // Typing or deleting in the seed field goes to m_seedIpFieldInputMethodTextChanged;
            // both insert and remove are handled so clearing the field also counts as a change.
            m_seedDeviceField.getDocument().addDocumentListener(
                new DocumentListener() {

                    public void insertUpdate(DocumentEvent e) {
                        m_seedIpFieldInputMethodTextChanged();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        m_seedIpFieldInputMethodTextChanged();
                    }

                    // Attribute changes leave the text unchanged, so they are not reported.
                    public void changedUpdate(DocumentEvent e) {
                    }
                });
            seedPanel.add(m_seedDeviceField, cc.xy(3, 1));

            add(seedPanel, cc.xy(1, 9));

            add(sepFour, cc.xy(1, 11));

            // Two rows: the auto-trap check box above the rescan button; the column group below
            // forces columns 1 and 3 to the same width.
            autoTrapPanel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
            }, new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
            }));

            ((FormLayout) autoTrapPanel.getLayout())
                .setColumnGroups(new int[][] { {
                    1, 3
                }
            });

            m_autoTrap.setText(DiscoClientComponent.res.getString("auto_trap"));
            m_autoTrap.addItemListener(new java.awt.event.ItemListener() {

                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    m_autoTrapItemStateChanged();
                }
            });
            autoTrapPanel.add(m_autoTrap, cc.xy(1, 1));

            rescanButton.setText(DiscoClientComponent.res
                .getString("disco_rootcfgui_userdefined_text"));
            rescanButton
                .addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        rescanButtonActionPerformed(e);
                    }
                });

            // The 90-pixel right inset keeps the rescan button narrower than its cell.
            autoTrapPanel.add(rescanButton, new CellConstraints(1, 3, 1, 1,
                CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0,
                    3, 0, 90)));

            // The ping sweep panel sits in row 13, directly under its header in row 11, even
            // though its contents are built further down this method.
            add(pingSweepPanel, cc.xy(1, 13));

            add(sepFive, cc.xy(1, 15));

            add(pollingsPanel.getPanel(), cc.xy(1, 17));

            add(sepThree, cc.xy(1, 19));

            pingSweepPanel.setBorder(Borders.DLU4_BORDER);

            pingSweepPanel
                .setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.PREF_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec("min(pref;100dlu)"),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC
                    }, new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));

            psRetriesLabel.setText(DiscoClientComponent.res
                .getString("disco_rootcfgui_retries_text"));
            pingSweepPanel.add(psRetriesLabel, cc.xy(1, 1));

            // Retries spinner starts at 0 and runs from 0 to MAX_PING_SWEEP_RETRIES in steps of
            // PING_SWEEP_RETRIES_STEP; the constructor then replaces the value with the stored
            // one.
            m_pingSweepRetriesBox.setModel(new javax.swing.SpinnerNumberModel(0,
                0, MAX_PING_SWEEP_RETRIES, PING_SWEEP_RETRIES_STEP));
            m_pingSweepRetriesBox.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    m_pingSweepRetriesBoxStateChanged(e);
                }
            });
            pingSweepPanel.add(m_pingSweepRetriesBox, cc.xy(3, 1));

            psTimeoutLabel.setText(DiscoClientComponent.res
                .getString("disco_rootcfgui_timeout_text"));
            pingSweepPanel.add(psTimeoutLabel, cc.xy(1, 3));

            // Timeout spinner runs from MIN_PING_SWEEP_TIMEOUT to MAX_PING_SWEEP_TIMEOUT seconds
            // with a starting value of 1 until the stored value is applied.
            m_pingSweepTimeoutBox.setModel(new javax.swing.SpinnerNumberModel(1,
                MIN_PING_SWEEP_TIMEOUT, MAX_PING_SWEEP_TIMEOUT, PING_SWEEP_TIMEOUT_STEP));
            m_pingSweepTimeoutBox.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    m_pingSweepTimeoutBoxStateChanged(e);
                }
            });

            pingSweepPanel.add(m_pingSweepTimeoutBox, cc.xy(3, 3));

            pingSecondsLabel.setText(DiscoClientComponent.res
                .getString("disco_rootcfgui_seconds_text"));
            pingSweepPanel.add(pingSecondsLabel, cc.xy(5, 3));

            add(autoTrapPanel, cc.xy(1, 21));

            // Grouping makes the two radio buttons exclusive: selecting Disable deselects Enable,
            // which fires the Enable button's item listener, so that single listener handles both
            // choices.
            ButtonGroup btnGroup = new ButtonGroup();
            m_enableBtn.addItemListener(new java.awt.event.ItemListener() {

                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    m_enableBtnItemStateChanged();
                }
            });
            btnGroup.add(m_enableBtn);
            btnGroup.add(m_disableBtn);

        }

        /**
         * Selects the matching radio button and applies enableAll or disableAll; when m_shown is
         * true the selection change also fires a data-changed event through the item listener.
         */
        public void setGlobalState(boolean state) {
            if (state) {
                m_enableBtn.setSelected(state);
                enableAll();
            }
            else {
                m_disableBtn.setSelected(true);
                disableAll();
            }
        }

        /**
         * Controls need the modify-properties permission; the seed field, auto-trap box and ping
         * spinners also need NNM mode to be off, while the radio buttons and rescan need only the
         * permission.
         */
        private void updatePermissions() {

            boolean state = UserLookupClass
                .checkPermission(DiscoClientComponent.s_allowModifyProps);
            boolean nnmMode = DiscoClientComponent.isNNMStatusPanelVisible();
            m_enableBtn.setEnabled(state);
            m_disableBtn.setEnabled(state);
            m_seedDeviceField.setEnabled(state & !nnmMode);
            m_autoTrap.setEnabled(state & !nnmMode);
            rescanButton.setEnabled(state);
            m_pingSweepRetriesBox.setEnabled(state & !nnmMode);
            m_pingSweepTimeoutBox.setEnabled(state & !nnmMode);
            pollingsPanel.updatePermissions(state);
        }

        /**
         * Posts a fixed "CoreServer" event with an empty payload through the client event server;
         * nothing is stored in m_configData.
         */
        private void rescanButtonActionPerformed(java.awt.event.ActionEvent e) {
            m_svr.postServerEvent(new SEvent("CoreServer",
                4L, ""));
        }

        /**
         * Reports a change only after loading and only when the user holds the modify-properties
         * permission.
         */
        private void m_seedIpFieldInputMethodTextChanged() {
            boolean state = UserLookupClass
                .checkPermission(DiscoClientComponent.s_allowModifyProps);
            if (m_shown && state)
                m_discoTabPane.fireDataChangedEvent();
        }

        private void m_autoTrapItemStateChanged() {
            if (m_shown)
                m_discoTabPane.fireDataChangedEvent();
        }

        /**
         * Runs for both radio buttons because of the button group: a selected Enable button
         * enables the controls, and a deselected one means Disable was chosen; the change is
         * reported only after loading.
         */
        private void m_enableBtnItemStateChanged() {
            Log.println("Enable / diable  Selected.m_show is:..." + m_shown);
            if (m_shown) {
                if (m_enableBtn.isSelected()) {
                    Log.println("Enable Selected....");
                    enableAll();
                    m_enableBtn.setSelected(true);
                    m_disableBtn.setSelected(false);
                }
                else {
                    Log.println("Disable  Selected....");
                    disableAll();

                    m_disableBtn.setSelected(true);
                    m_enableBtn.setSelected(false);
                }
                m_discoTabPane.fireDataChangedEvent();
            }
        }

        /**
         * Turns off every editable control regardless of permission, and hands the pollings
         * controls to PollingsPanel.disableAll.
         */
        private void disableAll() {
            m_seedDeviceField.setEnabled(false);
            m_autoTrap.setEnabled(false);
            rescanButton.setEnabled(false);
            m_pingSweepRetriesBox.setEnabled(false);
            m_pingSweepTimeoutBox.setEnabled(false);
            pollingsPanel.disableAll();

        }

        /**
         * Applies the same permission and NNM-mode rules as updatePermissions, checked again at
         * the moment of the call; the radio buttons themselves are left as they are.
         */
        private void enableAll() {
            boolean nnmMode = DiscoClientComponent.isNNMStatusPanelVisible();
            boolean state = UserLookupClass
                .checkPermission(DiscoClientComponent.s_allowModifyProps);
            Log.println(" Is nnm??? :" + nnmMode + ", permission for enable ? "
                + state);
            m_seedDeviceField.setEnabled(state & !nnmMode);
            m_autoTrap.setEnabled(state & !nnmMode);

            rescanButton.setEnabled(state);
            m_pingSweepRetriesBox.setEnabled(state & !nnmMode);
            m_pingSweepTimeoutBox.setEnabled(state & !nnmMode);
            pollingsPanel.enableAll();

        }

        private void m_pingSweepRetriesBoxStateChanged(ChangeEvent e) {
            if (m_shown)
                m_discoTabPane.fireDataChangedEvent();
        }

        private void m_pingSweepTimeoutBoxStateChanged(ChangeEvent e) {
            if (m_shown)
                m_discoTabPane.fireDataChangedEvent();
        }

        /**
         * Trimmed seed text; empty when the field holds only spaces.
         */
        private String getSeedIpAddress() {
            return m_seedDeviceField.getText().trim();
        }

        private void setSeedIpAddress(String ipAddress) {
            m_seedDeviceField.setText(ipAddress);
        }

        /**
         * Converts the spinner value to text and parses it as an int, which suits the Integer
         * values this spinner model holds.
         */
        private int getPingSweepTimeOut() {
            return (Integer.parseInt(m_pingSweepTimeoutBox.getValue()
                .toString()));
        }

        private int getPingSweepRetries() {
            return (Integer.parseInt(m_pingSweepRetriesBox.getValue()
                .toString()));
        }

        /**
         * Clamps only from above: a stored timeout of 12 is shown as 10, the value of
         * MAX_PING_SWEEP_TIMEOUT.
         */
        private void setPingSweepTimeout(int timeout) {

            if (timeout > MAX_PING_SWEEP_TIMEOUT) {
                timeout = MAX_PING_SWEEP_TIMEOUT;

            }

            m_pingSweepTimeoutBox.setValue(new Integer(timeout));
        }

        /**
         * Clamps only from above: a stored retry count of 8 is shown as 5, the value of
         * MAX_PING_SWEEP_RETRIES.
         */
        private void setPingSweepRetries(int retries) {

            if (retries > MAX_PING_SWEEP_RETRIES) {
                retries = MAX_PING_SWEEP_RETRIES;
            }

            m_pingSweepRetriesBox.setValue(new Integer(retries));
        }

        /**
         * Writes every form value into m_configData; the stored run flag is read first, default
         * false, so a start or stop event is posted only when the run state actually changes
         * between two saves.
         */
        public void recordStateChanged() {
            //Global settings:
            boolean enabled = m_configData.getBoolean(null, "Run", false);
            // The trimmed text is compared against m_seedIpAddress, which holds the value loaded
            // at construction or written by the last save.
            String ip = m_seedDeviceField.getText().trim();
            // The seed is written back only when the trimmed text differs from the value last
            // loaded or saved.
            if (!ip.equals(m_seedIpAddress)) {
                m_configData.setString(null, "SeedIpAddress",
                    m_seedDeviceField.getText().trim());
                m_seedIpAddress = ip;
            }
            // Flags are stored as the strings "true" and "false", which the constructor reads back
            // through getBoolean and a string comparison.
            m_configData.setString(null, CPRMap.AUTO_TRAP_KEY, m_autoTrap.isSelected() ? "true" : "false");
            m_configData.setString(null, "Run", m_enableBtn.isSelected() ? "true" : "false");
            
            Log.println("Setting global status to : " + m_enableBtn.isSelected());
            // Example: a stored Run of false with Enable selected posts StartAllDiscovery; a
            // stored Run of true with Enable selected posts nothing, since discovery was already
            // running.
            if ( m_enableBtn.isSelected() ) {
                if (!enabled) {
                    String msgText = DiscoClientComponent.res.getString(
                        "disco_rootcfgui_start_msgtext");
                    Object[] options = {
                        "Yes", "No"
                    };
                    Log.println("setting start discovery to true, m_ser is: "
                        + m_svr);
                    PropertyDB pdb = new PropertyDB("StartAllDiscovery");
                    pdb.setLong(null, "DomainId", m_agent.getDbid().longValue());
                    SEvent se = new SEvent(EventMap.CAT,
                        EventMap.StartAllDiscovery, m_configData);
                    if (m_svr != null) {
                        Log.println("Posting Start All Discovery Event for agentId:"
                            + pdb);
                        m_svr.postServerEvent(se);
                    }
                }
            }
            else {
                if (enabled) {
                    String msgText = DiscoClientComponent.res.getString(
                        "disco_rootcfgui_stop_msgtext");
                    Object[] options = {
                        "Yes", "No"
                    };
                    Log.println("setting start discovery to false");

                    PropertyDB pdb = new PropertyDB("StopAllDiscovery");
                    pdb.setLong(null, "DomainId", m_agent.getAddress());
                    SEvent se = new SEvent(EventMap.CAT,
                        EventMap.StopAllDiscovery, pdb);
                    if (m_svr != null) {
                        Log.println("Posting Stop All Discovery Event for agentId:"
                            + pdb);
                        m_svr.postServerEvent(se);
                    }
                }
            }

            // Ping sweep values are written on every save, whether or not they changed.
            m_configData
                .setInteger(null, "PingRetries", getPingSweepRetries());
            m_configData.setInteger(null, "PingTimeout", getPingSweepTimeOut());

            //Pollings ...
            pollingsPanel.recordStateChanged();
        }

        /**
         * Returns null when the seed is acceptable or cannot be edited, otherwise the message from
         * the last check that failed, since each later check overwrites errMsg.
         */
        public String validateChanges() {
            String errMsg = null;

            /*
             * Validate the Discovery Seeds for nnm mode must always be null
             * since Seed(s) is not editable for nnm mode.
             */
            boolean nnmMode = DiscoClientComponent.isNNMStatusPanelVisible();
            // In NNM mode the seed field is disabled by updatePermissions and enableAll, so no
            // check is needed.
            if (nnmMode)
                return errMsg;

            // if in normal mode, validate seedtext field....
            String ip = m_seedDeviceField.getText().trim();
            // An empty seed is accepted when disableSeedDeviceUI returns false.
            if (m_seedDeviceField.getText().trim().length() == 0
                && !DiscoClientComponent.disableSeedDeviceUI()) {
                return errMsg;
            }

            // Starts as the typed text and is replaced by the resolved address when lookup
            // succeeds, so a DNS name is validated through the address it resolves to.
            String checkIp = ip;
            try {
                InetAddress iAddress = null;
                // A name that resolves is checked below through its resolved address.
                iAddress = InetAddress.getByName(m_seedDeviceField.getText()
                    .trim());
                checkIp = iAddress.getHostAddress();

            }
            catch (java.net.UnknownHostException e) {
                Log.printError("unknownhost", e);
                errMsg = DiscoClientComponent.res.getString("disco_rootcfgui_unknownhost_errtext");
            }

            // The address, resolved where possible, must be an IP that IpUtils accepts and that is
            // neither multicast nor loopback.
            if (!IpUtils.isValidIp(checkIp) || IpUtils.isMulticast(checkIp) || IpUtils.isLoopback(checkIp)) {
                errMsg = DiscoClientComponent.res.getString("manual_disco_info_bad_ip") + ip;
            }
            
            // Both addresses are rejected by comparing the typed text, independently of the
            // IpUtils checks.
            if(ip.equals("0.0.0.0") || ip.equals("255.255.255.255")) {
                errMsg = DiscoClientComponent.res.getString("manual_disco_info_bad_ip") + ip;
            }
            
            // The message for a bad address ends with the trimmed text the user typed.
            return errMsg;

        }

        public void shutdown() {
        }

        /**
         * Seed value last loaded from or written to m_configData; recordStateChanged compares
         * against it and updates it.
         */
        private String m_seedIpAddress;

        private javax.swing.JComponent sepOne;

        private javax.swing.JToolBar m_toolBar;

        private javax.swing.JRadioButton m_enableBtn;

        private javax.swing.JRadioButton m_disableBtn;

        private javax.swing.JComponent sepTwo;

        private javax.swing.JPanel seedPanel;

        private javax.swing.JLabel seedLabel;

        private FixedWidthTextField m_seedDeviceField;

        private javax.swing.JComponent sepThree;

        private javax.swing.JPanel autoTrapPanel;

        private javax.swing.JCheckBox m_autoTrap;

        private javax.swing.JButton rescanButton;

        private javax.swing.JComponent sepFour;

        private javax.swing.JComponent sepFive;

        private PollingsPanel pollingsPanel;

        private javax.swing.JPanel pingSweepPanel;

        private javax.swing.JLabel psRetriesLabel;

        private javax.swing.JSpinner m_pingSweepRetriesBox;

        private javax.swing.JLabel psTimeoutLabel;

        private javax.swing.JSpinner m_pingSweepTimeoutBox;

        private javax.swing.JLabel pingSecondsLabel;

    } // end class GlobalPropertiesPanel

    /**
     * Bounds and step for the ping sweep timeout spinner, in seconds as labelled on screen.
     */
    public static final int MIN_PING_SWEEP_TIMEOUT = 1;

    public static final int MAX_PING_SWEEP_TIMEOUT = 10;

    public static final int PING_SWEEP_TIMEOUT_STEP = 1;

    /**
     * Upper bound for the ping sweep retries spinner; its lower bound is the literal 0 in
     * initComponents.
     */
    public static final int MAX_PING_SWEEP_RETRIES = 5;

    public static final int MIN_PING_SWEEP_RETRIES = 1;

    public static final int PING_SWEEP_RETRIES_STEP = 1;

    /**
     * Polling settings sub-form: three spinners on SpinnerNumberModels seeded from m_configData;
     * it listens to its own spinners and writes their values back in recordStateChanged.
     */
    public class PollingsPanel implements ChangeListener {

        private javax.swing.JPanel pollingsContentPanel;

        private javax.swing.JComponent goodiesFormsSeparator3;

        private javax.swing.JLabel pollIntervalLabel;

        private javax.swing.JSpinner m_pollingInterval;

        private javax.swing.JLabel pollIntervalUnitsLabel;

        private javax.swing.JLabel pollRetriesLabel;

        private javax.swing.JSpinner m_pollingRetries;

        private javax.swing.JLabel pollTimeoutLabel;

        private javax.swing.JSpinner m_pollingTimeout;

        private javax.swing.JLabel pollTimeoutUnitsLabel;

        /** Creates new form PollingsPanel */
        public PollingsPanel() {

            // Stored values above the maximum are cut down before the model is built: a stored
            // PollTimeout of 9 starts as 5, the value of MAX_GLOBAL_POLL_TIMEOUTS.
            int to = m_configData.getInteger(null, "PollTimeout", 2);
            m_pollingTimeoutModel = new SpinnerNumberModel(
                to > MAX_GLOBAL_POLL_TIMEOUTS ? MAX_GLOBAL_POLL_TIMEOUTS : to,
                MIN_GLOBAL_POLL_TIMEOUTS, MAX_GLOBAL_POLL_TIMEOUTS, 1);

            int pi = m_configData.getInteger(null, "PollInterval", 30);
            Log.println("PollInterval is " + pi);
            // Interval defaults to 30 minutes, may go down to 0, and is capped at 1440; a stored
            // value of 2000 would start as 1440.
            m_pollingIntervalModel = new SpinnerNumberModel(
                pi > MAX_GLOBAL_POLL_INTERVALS ? MAX_GLOBAL_POLL_INTERVALS
                    : pi, 0,
                MAX_GLOBAL_POLL_INTERVALS, 1);

            int pr = m_configData.getInteger(null, "PollRetries", 2);
            m_pollingRetriesModel = new SpinnerNumberModel(
                pr > MAX_GLOBAL_POLL_RETRIES ? MAX_GLOBAL_POLL_RETRIES : pr,
                MIN_GLOBAL_POLL_RETRIES, MAX_GLOBAL_POLL_RETRIES, 1);

            Log.println("PollInterval is " + pi + ",PollTimeout : " + to
                + ",pollretries : " + pr);
            // The models must exist before initComponents, because the spinners are constructed
            // directly on them.
            initComponents();
        }

        /**
         * Builds the labels and spinners in a five-column grid with label, spinner and units label
         * at rows 3, 5 and 7.
         */
        private void initComponents() {

            DefaultComponentFactory compFactory = DefaultComponentFactory
                .getInstance();
            pollingsContentPanel = new javax.swing.JPanel();
            goodiesFormsSeparator3 = compFactory
                .createSeparator(DiscoClientComponent.res
                    .getString("pollings_title"));
            pollIntervalLabel = new javax.swing.JLabel();
            m_pollingInterval = new javax.swing.JSpinner(
                m_pollingIntervalModel);
            pollIntervalUnitsLabel = new javax.swing.JLabel();
            pollRetriesLabel = new javax.swing.JLabel();
            m_pollingRetries = new javax.swing.JSpinner(m_pollingRetriesModel);
            pollTimeoutLabel = new javax.swing.JLabel();
            m_pollingTimeout = new javax.swing.JSpinner(m_pollingTimeoutModel);
            pollTimeoutUnitsLabel = new javax.swing.JLabel();

            //======== pollingsContentPanel ========

            CellConstraints cc = new CellConstraints();

            pollingsContentPanel.setBorder(Borders.DLU4_BORDER);

            // Pref-width label column, a spinner column no wider than 100 dlu, and a growing
            // column for the units labels.
            pollingsContentPanel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.PREF_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec("min(pref;100dlu)"), FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0), 
            }, new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, 
            }));

            pollIntervalLabel.setText("Interval");
            pollingsContentPanel.add(pollIntervalLabel, cc.xy(1, 3));

            // This object is the change listener for all three spinners, so any spinner edit goes
            // to stateChanged.
            m_pollingInterval.addChangeListener(this);
            pollingsContentPanel.add(m_pollingInterval, cc.xy(3, 3));

            pollIntervalUnitsLabel.setText(DiscoClientComponent.res
                  .getString("minutes"));
            pollingsContentPanel.add(pollIntervalUnitsLabel, cc.xy(5, 3));

            pollRetriesLabel.setText(DiscoClientComponent.res
                  .getString("disco_rootcfgui_retries_text"));
            pollingsContentPanel.add(pollRetriesLabel, cc.xy(1, 5));

            m_pollingRetries.addChangeListener(this);
            pollingsContentPanel.add(m_pollingRetries, cc.xy(3, 5));

            pollTimeoutLabel.setText(DiscoClientComponent.res
                  .getString("disco_rootcfgui_timeout_text"));
            pollingsContentPanel.add(pollTimeoutLabel, cc.xy(1, 7));

            m_pollingTimeout.addChangeListener(this);
            pollingsContentPanel.add(m_pollingTimeout, cc.xy(3, 7));

            pollTimeoutUnitsLabel.setText(DiscoClientComponent.res
                  .getString("disco_rootcfgui_seconds_text"));
            pollingsContentPanel.add(pollTimeoutUnitsLabel, cc.xy(5, 7));

        }

        public JPanel getPanel() {
            return pollingsContentPanel;
        }

        public void updatePermissions(boolean state) {

            m_pollingInterval.setEnabled(state);
            m_pollingRetries.setEnabled(state);
            m_pollingTimeout.setEnabled(state);
        }

        /**
         * Enables the pollings spinners only for users with the modify-properties permission; NNM
         * mode is not checked here.
         */
        public void enableAll() {
            boolean state = UserLookupClass
                .checkPermission(DiscoClientComponent.s_allowModifyProps);
            m_pollingInterval.setEnabled(state);
            m_pollingRetries.setEnabled(state);
            m_pollingTimeout.setEnabled(state);
        }

        public void disableAll() {
            boolean state = UserLookupClass
                .checkPermission(DiscoClientComponent.s_allowModifyProps);

            m_pollingInterval.setEnabled(state);
            m_pollingRetries.setEnabled(state);
            m_pollingTimeout.setEnabled(state);
        }

        /**
         * Shares the outer m_shown flag, so spinner changes made while GlobalPropertiesPanel is
         * loading are not reported.
         */
        public void stateChanged(ChangeEvent e) {
            if (m_shown)
                m_discoTabPane.fireDataChangedEvent();
        }

        //======================================================

        /**
         * Saving all of the changes on this panel ....
         */
        public void recordStateChanged() {

            boolean error = false;
            // Values are taken from the spinner models, which already hold the clamped and
            // user-edited numbers, and are written on every save.
            m_configData.setInteger(null, "PollTimeout",
                m_pollingTimeoutModel.getNumber().intValue());
            m_configData.setInteger(null, "PollRetries",
                m_pollingRetriesModel.getNumber().intValue());
            m_configData.setInteger(null, "PollInterval",
                m_pollingIntervalModel.getNumber().intValue());
        }

        private SpinnerNumberModel m_pollingRetriesModel;

        private SpinnerNumberModel m_pollingIntervalModel;

        private SpinnerNumberModel m_pollingTimeoutModel;

    }// end of PollingsPanel

    // Constants for pollings
    private static final int MAX_GLOBAL_POLL_INTERVALS = 1440; // 1 day

    /**
     * Bounds for the pollings retries and timeout spinners; a stored value above a maximum is
     * lowered to it when the models are built.
     */
    private static final int MAX_GLOBAL_POLL_RETRIES = 5;
    private static final int MIN_GLOBAL_POLL_RETRIES = 1;

    private static final int MAX_GLOBAL_POLL_TIMEOUTS = 5;
    private static final int MIN_GLOBAL_POLL_TIMEOUTS = 1;
} // end class DiscoRootConfigUI

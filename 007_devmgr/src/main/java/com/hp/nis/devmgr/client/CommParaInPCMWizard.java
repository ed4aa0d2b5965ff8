/*
 * Runs a multi-step Swing wizard that collects SNMP, CLI and Web Agent access settings for one or
 * more InterconnectDevice objects and sends them to the server through DM_Interface.finish. The
 * controller builds ten step panes, all subclasses of the inner PCMBaseWizardStep. Ticks and radio
 * choices on earlier panes decide which later panes the user visits, through jumps in next() and
 * back() and button flags in getEnabledButtons(). A pane fills itself from the stored device data
 * when exactly one device is selected, or from PropertyDB defaults when its defaults box is
 * ticked. On finish the panes on the chosen path write into the shared commParaMap, which goes to
 * the server with the device dbids.
 */
package com.hp.nis.devmgr.client;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.common.USMUser;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.util.TextEncoder;
import com.hp.phluid.Resource;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * This is a PCMWizard for Configuration Parameters in Policy Manager - Wizard
 * to accept the new Configure parameters for the devices in the Policy Manager
 */
public class CommParaInPCMWizard extends DefaultWizardController implements SSHPanelListenerInf {
    // Different steps of the Wizard
    protected static final int NUMSTEPS = 10;
    /**
     * Step indexes are also the slots of m_panes and m_stepTitles, and next() and back() jump by
     * adding or subtracting one from them. The values must therefore stay consecutive from 0, in
     * the order the user walks through them, and NUMSTEPS must equal their count.
     */
    protected static final int CONFIGURE_STEP = 0;
    protected static final int SNMP_TIMEOUTANDRETRY_STEP = 1;
    protected static final int SNMP_VERSION_CONFIGURE_STEP = 2;
    protected static final int SNMP_VERSION2_STEP = 3;
    protected static final int SNMP_VERSION3_STEP = 4;
    protected static final int CLI_TIMEOUTANDRETRY_STEP = 5;
    protected static final int CLI_MODE_CONFIGURE_STEP = 6;
    protected static final int SSH_STEP = 7;
    protected static final int USER_CREDENTIAL_STEP = 8;
    protected static final int WEB_AGENT_CONFIGURE_STEP = 9;

    // To create all the different panes of the wizard steps
    private PCMSettingPanel m_CONFIGURE_STEP_Pane;
    /**
     * The SNMP and CLI timeout panes are two TmOutAndRetryPanel instances, and the SNMP version
     * and CLI mode panes are two VerConfigurePanel instances. The boolean passed to each
     * constructor picks which PropertyDB, labels, help ID and commParaMap keys that instance uses.
     */
    private TmOutAndRetryPanel m_SNMP_TIMEOUTANDRETRY_STEP_Pane;
    private VerConfigurePanel m_SNMP_VERSION_CONFIGURE_STEP_Pane;
    private SNMPV2ConfigurationPanel m_SNMP_VERSION2_STEP_Pane;
    private SNMPV3ConfigurationPanel m_SNMP_VERSION3_STEP_Pane;
    private TmOutAndRetryPanel m_CLI_TIMEOUTANDRETRY_STEP_Pane;
    private VerConfigurePanel m_CLI_MODE_CONFIGURE_STEP_Pane;
    private PCMSSHPanel m_SSH_STEP_Pane;
    private PCMUserCredentialPanel m_USER_CREDENTIAL_STEP_Pane;
    private PCMWebAgentPanel m_WEB_AGENT_CONFIGURE_STEP_Pane;

    /**
     * Resource bundle for the wizard's labels, warning texts and banner image; every pane resolves
     * its strings through it while building its layout.
     */
    protected static final Resource appRes = new Resource(
            "com.hp.nis.devmgr.client.resource.devicemanager");
    /**
     * Devices the wizard configures. The panes loop over all of them in finish(), and
     * single-device code reads element 0. The constructor reads m_deviceList[0] unconditionally,
     * so an empty array fails there with an index exception.
     */
    private InterconnectDevice[] m_deviceList = null;
    /**
     * Local properties component, looked up only when the agent's preferences record carries no
     * payload; otherwise it stays null.
     */
    LocalPropertiesIF m_cpr = null;

    // Spinner limits for the timeout, retry and port values of SNMP, CLI and Web Agent
    private static int MIN_CLI_RETRY = 1;
    private static int MAX_CLI_RETRY = 100;
    private static int MIN_CLI_TIMEOUT = 1;
    private static int MAX_CLI_TIMEOUT = 100;
    private static int MIN_SNMP_TIMEOUT = 1;
    private static int MAX_SNMP_TIMEOUT = 30;
    private static int MIN_SNMP_RETRY = 1;
    private static int MAX_SNMP_RETRY = 5;
    private static int MIN_CLI_PORT = 1;
    /**
     * Port limits cover 1 to 65535. The SSH port spinner uses the CLI pair and the web agent port
     * spinner uses the WEBAGRNT pair.
     */
    private static int MAX_CLI_PORT = 65535;
    private static int MIN_WEBAGRNT_PORT = 1;
    private static int MAX_WEBAGRNT_PORT = 65535;

    // For fetching the PCM default settings
    private PropertyDB m_snmpPropDb = null;
    /**
     * Subtrees of PCM defaults that every fillInDefaults method reads. They are assigned at the
     * end of the constructor, after the panes exist. They stay null when there is no payload and
     * no properties component is found, so no default may be read while the panes are being built.
     */
    private PropertyDB m_cliPropDb = null;
    private PropertyDB m_webAgentPropDb = null;

    private JFrame m_appWindow;
    private JDialog m_wizard;
    // Flags
    private boolean m_isProNAC = false;
    /**
     * Each flag is true only when every device in m_deviceList passes the matching DevMgrUtils
     * test, and an empty list also gives true. The constructor sets them before createPanes
     * because the panes' jbInit methods read them to hide or disable controls.
     */
    private boolean m_isColubris = false;
    private boolean m_isTMS = false;
    private boolean m_isNotWriteComm = false;

    private Resource m_resource = new Resource("com.hp.nis.devmgr.client.resource.Bundle");
    /**
     * Contributor ID read from a second bundle; getConfig uses it as key2 when looking up the
     * agent's PreferencesDB record.
     */
    private String m_agentDeviceAccessContributorID = m_resource
            .getString("agent_deviceaccess_contributor_id");

    // Subkeys of the device access settings
    private static final String DEVICE_ACCESS_SNMP = "SNMP";
    /**
     * Names of the subkey databases taken from the payload's PropertyDB; the fallback branch reads
     * the same three areas under Global.DeviceAccess instead.
     */
    private static final String DEVICE_ACCESS_CLI = "Cli";
    private static final String DEVICE_ACCESS_WEBAGENT = "WebAgent";

    /**
     * The titles are handed to setContents together with m_panes, so entry i must describe the
     * pane stored at index i.
     */
    private String[] m_stepTitles = { DM_ClientComp.res.getString("configsetting_step_title"),
            DM_ClientComp.res.getString("pcmsnmp_timeoutAndRetry_step_title"),
            DM_ClientComp.res.getString("pcmsnmpversion_step_title"),
            DM_ClientComp.res.getString("pcmcommname_step_title"),
            DM_ClientComp.res.getString("pcmusmusername_step_title"),
            DM_ClientComp.res.getString("pcmcli_timeoutAndRetry_step_title"),
            DM_ClientComp.res.getString("pcmclimode_step_title"),
            DM_ClientComp.res.getString("pcmssh_step_title"),
            DM_ClientComp.res.getString("pcmcliusercred_step_title"),
            DM_ClientComp.res.getString("pcmwebagent_step_title") };

    /**
     * Step panes indexed by the step constants; validateStep, getHelpID and startOver reach the
     * current pane, or every pane, through this array.
     */
    protected PCMBaseWizardStep[] m_panes;
    /**
     * Server-side interface; only finish() calls it, once, with all device dbids and commParaMap.
     */
    private DM_Interface m_devMgr;

    /**
     * Settings collected by the panes' finish methods. Most keys are fixed strings, but the SNMP
     * v3 and SSH panes also use device dbids as keys with a marker string as the value. Per-device
     * loops put the same string keys again and again, so the server receives whatever the last
     * qualifying device wrote.
     */
    private HashMap commParaMap = new HashMap();

    /**
     * Constructor of the CommParaInPCMWizard
     * 
     * @param devMgr
     *            - DM_Interface object for communication with the server
     */
    public CommParaInPCMWizard(DM_Interface devMgr, JFrame appframe,
            InterconnectDevice[] devices, ComponentMgr mgr) {
        // The superclass gets the base title; setWizard later appends a device name when only one
        // device is selected.
        super(DM_ClientComp.res.getString("pcmwizard_title"));
        // Initialize the wizard
        m_devMgr = devMgr;
        m_appWindow = appframe;
        m_deviceList = devices;
        // The all-devices flags are computed first because the pane constructors called from
        // createPanes read them.
        m_isProNAC = isAllProNAC();
        m_isColubris = isAllColubris();
        m_isTMS = isAllTMS();
        m_isNotWriteComm = isAllNotWriteCom();
        // Create different steps
        createPanes();

        // setContents receives the banner, the titles and the panes together, so createPanes must
        // already have filled m_panes.
        ImageIcon image = appRes.getImage("commparainpcm_wizard_banner");
        setContents(image, m_stepTitles, m_panes);

        // Take the PCM default settings from the agent's PreferencesDB payload;
        // without a payload fall back to the local properties component
        PreferencesDB preferences = null;
        // Only the first device's agent address selects the preferences record, so a multi-device
        // selection takes its defaults from that agent.
        preferences = getConfig(m_agentDeviceAccessContributorID, m_deviceList[0].getAgentAddress());
        PropertyDB configData = null;
        // getConfig returns either a found record or a newly stored one, never null, so the
        // payload can be read without a null check.
        String payload = preferences.getPayload();
        if (payload != null) {
            // The payload is parsed into a PropertyDB, and its SNMP, Cli and WebAgent subkeys
            // become the three sources of defaults.
            configData = AgentMgrUtil.createPropertyDB(payload);
            m_snmpPropDb = configData.getSubkeyDB(DEVICE_ACCESS_SNMP);
            m_cliPropDb = configData.getSubkeyDB(DEVICE_ACCESS_CLI);
            m_webAgentPropDb = configData.getSubkeyDB(DEVICE_ACCESS_WEBAGENT);
        } else {
            // Fallback: the same three areas come from the local properties component's
            // Global.DeviceAccess subtrees. If no such component is registered, all three fields
            // stay null.
            m_cpr = (LocalPropertiesIF) mgr.getInterface("PropertiesClientComponent");
            if (m_cpr != null) {
                m_snmpPropDb = m_cpr.getSubTree("Global.DeviceAccess.SNMP");
                m_cliPropDb = m_cpr.getSubTree("Global.DeviceAccess.Cli");
                m_webAgentPropDb = m_cpr.getSubTree("Global.DeviceAccess.WebAgent");
            }
        }
    }

    /**
     * Fetches the AgentSettings PreferencesDB record whose key2 is the contributor ID and whose
     * key1 is the agent address as a decimal string. When the query finds none, it creates and
     * stores one, so the result is never null.
     */
    private PreferencesDB getConfig(String contributorID, long agentAddress) {
        PreferencesDB preferences = null;
        StorableList agentSettings = PreferencesDB.getPreferencesDBs("WHERE type = '"
                + "AgentSettings" + "' AND key2 = '" + contributorID
                + "' AND key1 = '" + agentAddress + "'", "ORDER BY key1");

        // Only the first returned record is used when the query matches several.
        if (agentSettings != null && agentSettings.size() > 0)
            preferences = (PreferencesDB) agentSettings.get(0);

        if (preferences == null) {
            // The new record is stored with only its type, label and keys set; no payload is set
            // on it here.
            preferences = new PreferencesDB();
            preferences.setType("AgentSettings");
            preferences.setLabel("AgentSettings");
            preferences.setKey1(String.valueOf(agentAddress));
            preferences.setKey2(contributorID);
            preferences.store();
        }
        return preferences;
    }

    /**
     * Called with the dialog that shows this controller; m_wizard then becomes the parent for the
     * WarningPane dialogs and the error dialog in finish().
     */
    public void setWizard(Wizard wiz) {
        m_wizard = wiz;
        String title = DM_ClientComp.res.getString("pcmwizard_title");
        // With one device the title becomes the base title followed by " - " and that device's
        // friendly name; with several devices it stays the base title.
        if (m_deviceList.length == 1)
            title += " - " + m_deviceList[0].getFriendlyName();
        m_wizard.setTitle(title);
    }

    /**
     * To create the different panes for PCM
     */
    public void createPanes() {
        // Builds every pane, including those a user may never visit, because back(), finish() and
        // getEnabledButtons() query the selection state of several panes whatever the current step
        // is.
        m_CONFIGURE_STEP_Pane = new PCMSettingPanel();
        m_SNMP_TIMEOUTANDRETRY_STEP_Pane = new TmOutAndRetryPanel(true);
        m_SNMP_VERSION_CONFIGURE_STEP_Pane = new VerConfigurePanel(true);
        m_SNMP_VERSION2_STEP_Pane = new SNMPV2ConfigurationPanel();
        m_SNMP_VERSION3_STEP_Pane = new SNMPV3ConfigurationPanel();
        m_CLI_TIMEOUTANDRETRY_STEP_Pane = new TmOutAndRetryPanel(false);
        m_CLI_MODE_CONFIGURE_STEP_Pane = new VerConfigurePanel(false);
        m_SSH_STEP_Pane = new PCMSSHPanel(this);
        m_USER_CREDENTIAL_STEP_Pane = new PCMUserCredentialPanel();
        m_WEB_AGENT_CONFIGURE_STEP_Pane = new PCMWebAgentPanel();

        // Each pane goes into the slot of its step constant, which matches the order of the titles
        // in m_stepTitles.
        m_panes = new PCMBaseWizardStep[NUMSTEPS];
        m_panes[CONFIGURE_STEP] = m_CONFIGURE_STEP_Pane;
        m_panes[SNMP_TIMEOUTANDRETRY_STEP] = m_SNMP_TIMEOUTANDRETRY_STEP_Pane;
        m_panes[SNMP_VERSION_CONFIGURE_STEP] = m_SNMP_VERSION_CONFIGURE_STEP_Pane;
        m_panes[SNMP_VERSION2_STEP] = m_SNMP_VERSION2_STEP_Pane;
        m_panes[SNMP_VERSION3_STEP] = m_SNMP_VERSION3_STEP_Pane;
        m_panes[CLI_TIMEOUTANDRETRY_STEP] = m_CLI_TIMEOUTANDRETRY_STEP_Pane;
        m_panes[CLI_MODE_CONFIGURE_STEP] = m_CLI_MODE_CONFIGURE_STEP_Pane;
        m_panes[SSH_STEP] = m_SSH_STEP_Pane;
        m_panes[USER_CREDENTIAL_STEP] = m_USER_CREDENTIAL_STEP_Pane;
        m_panes[WEB_AGENT_CONFIGURE_STEP] = m_WEB_AGENT_CONFIGURE_STEP_Pane;

        // If no valid license
        boolean bValidLicense = DM_ClientComp.getComplianceState();
        // Without a valid license the SNMP v3 and SSH panes get all their fields disabled,
        // including their defaults boxes. The VerConfigurePanel instances run a similar license
        // check of their own in jbInit.
        if (!bValidLicense) {
            m_SNMP_VERSION3_STEP_Pane.disableAllFlds();
            m_SSH_STEP_Pane.disableAllFlds();
        }
    }

    /**
     * Adds flag 8 to whatever button set the superclass makes visible; getEnabledButtons sets the
     * same flag on some steps.
     */
    public int getVisibleButtons() {
        int ret = super.getVisibleButtons();
        return ret | 8;
    }

    /**
     * To handle the next, finish and back buttons for every step depending upon
     * the selections made by the user. The result is a set of button flags.
     */
    public int getEnabledButtons() {
        // Builds a bit set of button flags. It always holds 16, adds 3 on every step after the
        // first, and then adds either 4 or 8 depending on the step and on choices in earlier
        // panes. Example: on SSH_STEP with key authentication and no Web Agent box ticked, the
        // result is 16 | 3 | 8 = 27.
        int s = getStep();
        int ret = 16;
        if (s > 0)
            ret |= 3;

        // Flag 4 is chosen where the choices made so far leave a later step to visit, and flag 8
        // where they do not, matching the jumps in next(). A change to one method's branching
        // needs the same change in the other.
        switch (s) {
        case CONFIGURE_STEP:
        case SNMP_TIMEOUTANDRETRY_STEP:
        case SNMP_VERSION_CONFIGURE_STEP:
        case CLI_TIMEOUTANDRETRY_STEP:
        case CLI_MODE_CONFIGURE_STEP:
            ret |= 4;
            break;
        // Password authentication leads on to the user credential step, and a ticked Web Agent box
        // leads on to the web agent step. With key authentication and no Web Agent, the SSH step
        // is the last one.
        case SSH_STEP:
            if (m_SSH_STEP_Pane.isPwdAuthSelected() || m_CONFIGURE_STEP_Pane.isWebAgentSelected())
                ret |= 4;
            else
                ret |= 8;
            break;
        // After the SNMP credentials, further steps exist only if CLI or Web Agent settings were
        // also chosen.
        case SNMP_VERSION2_STEP:
        case SNMP_VERSION3_STEP:
            if (m_CONFIGURE_STEP_Pane.isCLISelected() || m_CONFIGURE_STEP_Pane.isWebAgentSelected())
                ret |= 4;
            else
                ret |= 8;
            break;
        // The web agent step is always the last one on any path.
        case WEB_AGENT_CONFIGURE_STEP:
            ret |= 8;
            break;
        // Reached only on the CLI path; the only step that can follow it is the Web Agent step.
        case USER_CREDENTIAL_STEP:
            if (m_CONFIGURE_STEP_Pane.isWebAgentSelected())
                ret |= 4;
            else
                ret |= 8;
            break;
        }
        return ret;
    }

    /**
     * To handle the case to proceed to the next step according to the user
     * selection. A jump sets the step just before the target, since
     * super.next() advances by one.
     */
    public void next() {
        // Each jump sets the step one before its target, because super.next() adds one afterwards.
        // Example: on CONFIGURE_STEP with only Web Agent ticked, setStep(8) followed by
        // super.next() lands on WEB_AGENT_CONFIGURE_STEP (9). Steps with no case simply advance by
        // one.
        int step = getStep();

        switch (step) {
        case CONFIGURE_STEP:
            // With SNMP ticked there is no jump and the SNMP timeout step follows. Without SNMP,
            // CLI takes precedence over Web Agent.
            if (!m_CONFIGURE_STEP_Pane.isSNMPSelected()) {
                if (m_CONFIGURE_STEP_Pane.isCLISelected())
                    setStep(CLI_TIMEOUTANDRETRY_STEP - 1);
                else
                    setStep(WEB_AGENT_CONFIGURE_STEP - 1);
            }
            break;
        // SNMP v2 needs no jump because SNMP_VERSION2_STEP comes directly next; v3 jumps over it
        // to SNMP_VERSION3_STEP.
        case SNMP_VERSION_CONFIGURE_STEP:
            if (m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected())
                setStep(SNMP_VERSION3_STEP - 1);

            break;
        // Both credential steps continue to the CLI steps if CLI is ticked, and otherwise to the
        // web agent step. With neither ticked, super.next() would move on by one, but
        // getEnabledButtons does not set flag 4 here in that case.
        case SNMP_VERSION3_STEP:
        case SNMP_VERSION2_STEP:
            if (m_CONFIGURE_STEP_Pane.isCLISelected())
                setStep(CLI_TIMEOUTANDRETRY_STEP - 1);
            else if (m_CONFIGURE_STEP_Pane.isWebAgentSelected())
                setStep(WEB_AGENT_CONFIGURE_STEP - 1);
            break;
        case CLI_MODE_CONFIGURE_STEP:
            // telnet skips the SSH step
            if (m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected())
                setStep(USER_CREDENTIAL_STEP - 1);
            break;
        // With key authentication the user credential step is skipped:
        // setStep(USER_CREDENTIAL_STEP) plus super.next() lands on WEB_AGENT_CONFIGURE_STEP.
        // finish() likewise collects user credentials only for password authentication.
        case SSH_STEP:
            if (m_SSH_STEP_Pane.isKeyAuthSelected())
                setStep(USER_CREDENTIAL_STEP);

            break;
        }
        super.next();
    }

    /**
     * To handle going back according to the user selection. A jump sets the
     * step just after the target, since super.back() steps back by one.
     */
    public void back() {
        // Mirror of next(): a jump sets the step one after its target because super.back()
        // subtracts one. Example: on WEB_AGENT_CONFIGURE_STEP with only SNMP v3 chosen, setStep(5)
        // followed by super.back() returns to SNMP_VERSION3_STEP (4).
        int step = getStep();
        switch (step) {
        // The v3 step was reached by jumping over the v2 step, so going back skips it too and
        // lands on SNMP_VERSION_CONFIGURE_STEP.
        case SNMP_VERSION3_STEP:
            setStep(SNMP_VERSION_CONFIGURE_STEP + 1);
            break;
        // From the CLI timeout step, SNMP v2 returns the user to the v2 credentials, and SNMP v3
        // reaches the v3 pane with the plain step back. Without SNMP, setStep(1) plus super.back()
        // returns to CONFIGURE_STEP.
        case CLI_TIMEOUTANDRETRY_STEP:
            if (m_CONFIGURE_STEP_Pane.isSNMPSelected()) {
                if (m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected())
                    setStep(SNMP_VERSION2_STEP + 1);
            } else
                setStep(SNMP_TIMEOUTANDRETRY_STEP);

            break;

        // setStep(SSH_STEP) followed by super.back() lands on CLI_MODE_CONFIGURE_STEP.
        case USER_CREDENTIAL_STEP:
            // telnet skips the SSH step
            if (m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected())
                setStep(SSH_STEP);
            break;
        // Going back from the web agent step follows the forward path. CLI with SSH key
        // authentication returns to the SSH step, and any other CLI choice to the user credential
        // step. SNMP alone returns to the v2 or v3 credentials, and Web Agent alone to
        // CONFIGURE_STEP.
        case WEB_AGENT_CONFIGURE_STEP:
            if (m_CONFIGURE_STEP_Pane.isCLISelected()) {
                if (m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected()
                        && m_SSH_STEP_Pane.isKeyAuthSelected())
                    setStep(USER_CREDENTIAL_STEP);
            } else if (m_CONFIGURE_STEP_Pane.isSNMPSelected()) {
                if (m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected())
                    setStep(SNMP_VERSION2_STEP + 1);
                else
                    setStep(SNMP_VERSION3_STEP + 1);
            } else
                setStep(SNMP_TIMEOUTANDRETRY_STEP);
            break;
        }

        super.back();
    }

    /**
     * To startOver on all the steps of the Panel
     */
    public void startOver() {
        // Every pane resets itself before the superclass resets the wizard, so panes return to
        // stored or blank values whether or not they were visited.
        for (int i = 0; i < m_panes.length; i++)
            m_panes[i].startOver();

        super.startOver();
    }

    /**
     * Refresh the buttons when PasswdAuth is selected
     */
    public void pwdAuthSelected() {
        // Called by the SSH pane when the authentication choice changes; refreshing the buttons
        // makes getEnabledButtons evaluate the SSH_STEP case again.
        fireButtonChangedEvent();
    }

    /**
     * Refresh the buttons when KeyAuth is selected
     */
    public void keyAuthSelected() {
        // Same refresh for key authentication, which can make the SSH step the last one.
        fireButtonChangedEvent();
    }

    /**
     * To validate each step of the Panel
     */
    public String validateStep() {
        // The message returned is the current pane's: null lets the step pass, and a non-null
        // string is its warning text.
        String ret = super.validateStep();
        ret = m_panes[getStep()].validateStep();
        return ret;
    }

    /**
     * Collects the settings of the selected steps and sends them with the
     * selected devices to the server.
     */
    public void finish() {
        // Only the panes on the paths the user's choices enabled write to commParaMap, and they
        // write in SNMP, CLI, Web Agent order. The SSH pane runs after the SNMP v3 pane and both
        // use device dbids as keys, so a device that passes both panes' checks ends up mapped to
        // the SSH marker.
        if (m_CONFIGURE_STEP_Pane.isSNMPSelected()) {
            m_SNMP_TIMEOUTANDRETRY_STEP_Pane.finish();
            m_SNMP_VERSION_CONFIGURE_STEP_Pane.finish();

            // The version pane's radio button decides which credential pane is read; the other
            // credential pane's fields are not read even if the user filled them earlier.
            if (m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected())
                m_SNMP_VERSION2_STEP_Pane.finish();
            else
                m_SNMP_VERSION3_STEP_Pane.finish();
        }

        if (m_CONFIGURE_STEP_Pane.isCLISelected()) {
            m_CLI_TIMEOUTANDRETRY_STEP_Pane.finish();
            m_CLI_MODE_CONFIGURE_STEP_Pane.finish();

            // Telnet takes the user credentials directly, while SSH takes them only with password
            // authentication, matching the steps next() lets the user visit.
            if (m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected()) {
                m_USER_CREDENTIAL_STEP_Pane.finish();
            } else {
                m_SSH_STEP_Pane.finish();
                if (m_SSH_STEP_Pane.isPwdAuthSelected())
                    m_USER_CREDENTIAL_STEP_Pane.finish();
            }

        }

        if (m_CONFIGURE_STEP_Pane.isWebAgentSelected()) {
            m_WEB_AGENT_CONFIGURE_STEP_Pane.finish();
        }
        // Device dbids are collected in the same order as m_deviceList.
        Vector devices = new Vector();
        for (int i = 0; i < m_deviceList.length; i++) {
            InterconnectDevice ic = m_deviceList[i];
            devices.add(ic.getDbid());
        }
        try {
            // A RemoteException is reported to the user in an error dialog.
            m_devMgr.finish(devices, commParaMap);

        } catch (RemoteException e) {
            JOptionPane.showMessageDialog(m_wizard, e.getMessage(),
                    DM_ClientComp.res.getString("pcmwizard_title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Help for the current step comes from its pane. Each pane returns a fixed ID, and the two
     * shared pane classes choose between two IDs by their SNMP flag.
     */
    public String getHelpID() {
        return m_panes[getStep()].getHelpID();
    }

    /**
     * Each Step's Pane extends from this base class
     */
    public abstract class PCMBaseWizardStep extends JPanel {

        /**
         * Clears the step
         */
        public abstract void startOver();

        /**
         * Save information before finishing the wizard.
         */
        public abstract void finish();

        /**
         * All steps must know how to validate themselves. null = ok error msg
         * if bad
         */
        public abstract String validateStep();

        /**
         * Return the help ID for the page
         */
        public abstract String getHelpID();
    }

    /**
     * PCMSettingPanel which contain the top-level PanelSetting which are coupled
     * with the Panel for SNMP,CLI and WEBagent
     */
    class PCMSettingPanel extends PCMBaseWizardStep {
        private static final String HELP_ID = "devmgr_pcm_config_setting";

        /**
         * The three boxes decide which setting groups the wizard visits and which panes finish()
         * reads; they are not mutually exclusive.
         */
        JCheckBox m_snmpSetBox = new JCheckBox(appRes.getString("snmpsetting_label"));
        JCheckBox m_cliSetBox = new JCheckBox(appRes.getString("clisetting_label"));
        JCheckBox m_webAgentSetBox = new JCheckBox(appRes.getString("webagentsetting_label"));

        /**
         * Constructor for ConfigSettingPanel class
         */
        public PCMSettingPanel() {
            // The layout is built first; a failure in jbInit is only printed, and the panel keeps
            // whatever was built before it.
            try {
                jbInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // When isLorenz holds for the selection, CLI settings cannot be chosen at all.
            if (isLorenz()) {
                m_cliSetBox.setEnabled(false);
            }
        }

        /**
         * Returns true as soon as one device supports CLI; an empty list gives false.
         */
        public boolean isCliSup() {
            InterconnectDevice ic;
            boolean supported = false;
            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];
                if (DevMgrUtils.devSupportsCli(ic)) {
                    supported = true;
                    break;
                }
            }
            return supported;
        }

        /**
         * Starts true and turns false at the first device that is neither a wireless control
         * device nor web-managed, so an empty list yields true.
         */
        public boolean isLorenz() {
            InterconnectDevice ic;
            boolean isLorenz = true;

            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];
                if (!DevMgrUtils.isWirelessCtnrlDev(ic) && !DevMgrUtils.isWebManagedDev(ic)) {
                    isLorenz = false;
                    break;
                }
            }
            return isLorenz;
        }

        void jbInit() throws Exception {
            JLabel lab = new JLabel(appRes.getString("configsetting_label"));
            this.setLayout(new BorderLayout());
            JPanel defpane = new JPanel(new FlowLayout(FlowLayout.LEFT));
            defpane.add(lab);
            JPanel pane = new JPanel();
            pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
            pane.add(Box.createRigidArea(new Dimension(0, 90)));
            pane.add(m_snmpSetBox);
            pane.add(Box.createRigidArea(new Dimension(0, 10)));
            pane.add(m_cliSetBox);
            pane.add(Box.createRigidArea(new Dimension(0, 10)));
            pane.add(m_webAgentSetBox);

            this.add(defpane, BorderLayout.NORTH);
            this.add(pane, BorderLayout.CENTER);
        }

        public boolean isSNMPSelected() {
            return m_snmpSetBox.isSelected();
        }

        public boolean isCLISelected() {
            return m_cliSetBox.isSelected();
        }

        public boolean isWebAgentSelected() {
            return m_webAgentSetBox.isSelected();
        }

        /**
         * Unticks all boxes; validateStep then refuses to leave this step until one is ticked
         * again.
         */
        public void startOver() {
            m_snmpSetBox.setSelected(false);
            m_cliSetBox.setSelected(false);
            m_webAgentSetBox.setSelected(false);
        }

        /**
         * Nothing to store, because the controller's finish() reads the boxes directly.
         */
        public void finish() {
        }

        /**
         * At least one group must be chosen; otherwise next() would have no settings path to
         * follow.
         */
        public String validateStep() {
            if (!isSNMPSelected() && !isCLISelected() && !isWebAgentSelected())
                return appRes.getString("selectsetting_warning");

            return null;
        }

        public String getHelpID() {
            return HELP_ID;
        }

        private class ChkActionListener implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                if (m_cliSetBox.isSelected()) {
                    InterconnectDevice ic;
                    Vector devnotSupp = new Vector();
                    for (int i = 0; i < m_deviceList.length; i++) {
                        ic = m_deviceList[i];
                        if (!DevMgrUtils.devSupportsCli(ic)) {
                            devnotSupp.add(ic);
                        }
                    }
                    if (devnotSupp.size() > 0) {
                        WarningPane warn = new WarningPane(m_wizard);
                        warn
                                .setContent(
                                        "CLI configuration is not supported on the following Device",
                                        devnotSupp);
                        warn.showCentered();
                        if (warn.isCanceled())
                            m_cliSetBox.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * VerConfigurePanel which contain the Panel Setting for both SNMP and CLI:
     * the SNMP version or the CLI mode (Telnet or SSH)
     */
    class VerConfigurePanel extends PCMBaseWizardStep {
        private static final String SNMP_HELP_ID = "devmgr_pcm_snmp_version";
        private static final String CLI_HELP_ID = "devmgr_pcm_cli_mode";

        /** Radio button for specifying SNMP version 2 or Telnet */
        JRadioButton m_ver2RadBtn = new JRadioButton();
        /** Radio button for specifying SNMP version 3 or SSH */
        JRadioButton m_ver3RadBtn = new JRadioButton();

        /**
         * When ticked, the panel takes its choice from the PCM defaults, and validateStep accepts
         * the step without further checks.
         */
        JCheckBox m_pcmDefaultChkBox = new JCheckBox(appRes.getString("usepcmdefaults_label"));

        ButtonGroup m_verGrp = new ButtonGroup();

        /**
         * Chooses between the SNMP version role and the CLI mode role for labels, help IDs,
         * default sources and commParaMap keys.
         */
        boolean m_isSnmpPanel; // If true SNMP Setting Panel else CLI Panel

        boolean devSupp = false;

        public VerConfigurePanel(boolean snmpPanel) {
            // The role flag is set before jbInit, which reads it to choose the labels and the
            // support test.
            m_isSnmpPanel = snmpPanel;
            try {
                jbInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (m_deviceList.length == 1)
                fillInFields();

        }

        void jbInit() throws Exception {
            JLabel lab = new JLabel();

            // The same two radio buttons serve both roles. The first stands for SNMP v2 or Telnet
            // and the second for SNMP v3 or SSH, which is why isSNMPV2Selected and
            // isTelnetSelected read the same button.
            if (m_isSnmpPanel) {
                lab.setText(appRes.getString("snmpversetting_label"));
                m_ver2RadBtn.setText(appRes.getString("snmpv2_label"));
                m_ver3RadBtn.setText(appRes.getString("snmpv3_label"));

                appRes.getString("snmpversion_panel_label");
            } else {
                lab.setText(appRes.getString("climode_label"));
                m_ver2RadBtn.setText(appRes.getString("telnet_label"));
                m_ver3RadBtn.setText(appRes.getString("ssh_label"));

                appRes.getString("clisetting_panel_label");
            }

            m_verGrp.add(m_ver2RadBtn);
            m_verGrp.add(m_ver3RadBtn);

            JPanel btnPane = new JPanel();
            btnPane.setLayout(new BoxLayout(btnPane, BoxLayout.Y_AXIS));
            btnPane.add(Box.createRigidArea(new Dimension(0, 90)));
            btnPane.add(m_ver2RadBtn);
            btnPane.add(Box.createRigidArea(new Dimension(0, 10)));
            btnPane.add(m_ver3RadBtn);

            this.setLayout(new BorderLayout());

            JPanel defpane = new JPanel();
            defpane.setLayout(new BoxLayout(defpane, BoxLayout.Y_AXIS));
            defpane.add(m_pcmDefaultChkBox);
            defpane.add(lab);

            this.add(defpane, BorderLayout.NORTH);
            this.add(btnPane, BorderLayout.CENTER);

            ChkActionListener cbl = new ChkActionListener();
            m_pcmDefaultChkBox.addActionListener(cbl);

            boolean bValidLicense = DM_ClientComp.getComplianceState();

            // If no device supports the second option, or the license is invalid, the first option
            // is forced, the second is disabled, and the defaults box is unticked and disabled.
            if (!isVerSup() || !bValidLicense) {
                m_ver2RadBtn.setSelected(true);
                m_ver3RadBtn.setEnabled(false);

                m_pcmDefaultChkBox.setSelected(false);
                m_pcmDefaultChkBox.setEnabled(false);
            }
            // In the CLI role, if any of the all-devices flags m_isProNAC, m_isTMS or m_isColubris
            // is set, Telnet and the defaults box are disabled, leaving SSH as the only choice
            // where it is supported.
            if ((!m_isSnmpPanel)
                    && (m_isProNAC || m_isTMS || m_isColubris))
            {
                m_ver2RadBtn.setEnabled(false);
                m_pcmDefaultChkBox.setEnabled(false);
            }
        }

        /**
         * In the SNMP role, returns true if at least one device supports SNMP v3 in PCM. In the
         * CLI role, returns true if at least one device supports SSH or is a WAN device. An empty
         * list gives false.
         */
        public boolean isVerSup() {
            InterconnectDevice ic;
            boolean supported = false;
            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];
                if (m_isSnmpPanel) {
                    if (DevMgrUtils.devSupportsSNMPV3InPCM(ic)) {
                        supported = true;
                        break;
                    }
                } else {
                    if (DevMgrUtils.devSupportsSSH(ic) || DevMgrUtils.isWanDev(ic)) {
                        supported = true;
                        break;
                    }
                }

            }
            return supported;
        }

        /**
         * Reads element 0, reloads its DeviceSecurityInfo from storage by dbid, and selects the
         * stored version or mode from the reloaded copy.
         */
        public void fillInFields() {
            InterconnectDevice ic = m_deviceList[0];
            DeviceSecurityInfo devInfo = ic.getDeviceSecurityInfo();
            devInfo = (DeviceSecurityInfo) StorableObject.load(devInfo.getDbid());

            boolean bValidLicense = DM_ClientComp.getComplianceState();

            if (m_isSnmpPanel) {
                // Stored SNMP versions 1 and 2 both map to the first button. Version 3 selects the
                // second button only when the device supports v3 in PCM, and any other value
                // selects nothing.
                if (2 == devInfo.getManagementSnmpVersion()
                        || 1 == devInfo.getManagementSnmpVersion()) {
                    m_ver2RadBtn.setSelected(true);
                } else if (3 == devInfo.getManagementSnmpVersion()) {
                    if (DevMgrUtils.devSupportsSNMPV3InPCM(ic))
                        m_ver3RadBtn.setSelected(true);
                }

                // The defaults box is ticked only when the device uses the default version,
                // supports v3 in PCM and the license is valid. disablePanel is called directly
                // because setSelected on the box does not fire its action listener.
                if (devInfo.getUseDefaultManagementSnmpVersion() && DevMgrUtils.devSupportsSNMPV3InPCM(ic) && bValidLicense) {
                    disablePanel();
                    m_pcmDefaultChkBox.setSelected(true);
                } else
                    m_pcmDefaultChkBox.setSelected(false);
            } else {
                m_pcmDefaultChkBox.setSelected(devInfo.getUseDefaultCliMode());
                // A stored SSH mode selects SSH only when the device supports SSH or is a WAN
                // device; otherwise neither button is selected.
                if (devInfo.getIsManagementCliModeSSH()) {
                    if (DevMgrUtils.devSupportsSSH(ic) || DevMgrUtils.isWanDev(ic))
                        m_ver3RadBtn.setSelected(true);
                } else
                    m_ver2RadBtn.setSelected(true);

                // Disable the panel if the default CLI mode is used, the device
                // supports ssh and the license is valid; not for ProNac 800,
                // Colubris or TMS devices
                if (!DevMgrUtils.isProNAC800(ic) && !DevMgrUtils.isColubrisDev(ic) && !m_isTMS
                        && devInfo.getUseDefaultCliMode()
                        && (DevMgrUtils.devSupportsSSH(ic) || DevMgrUtils.isWanDev(ic))
                        && bValidLicense) {
                    disablePanel();
                    m_pcmDefaultChkBox.setSelected(true);
                } else
                    m_pcmDefaultChkBox.setSelected(false);
            }
        }

        /**
         * Applies the PCM default version or mode, falling back to 2 and 1 when the PropertyDB
         * holds none. Example: a stored CLI mode of 2 runs validateSSH. If the user cancels the
         * warning, the defaults box is unticked and the panel stays enabled; otherwise SSH is
         * selected and the panel is disabled.
         */
        public void fillInDefaults() {
            if (m_isSnmpPanel) {
                int snmpVer = m_snmpPropDb.getInteger("Version",
                        "PrimaryVersion",
                        2);

                if (snmpVer == 3 && !validateSnmpV3()) {
                    m_pcmDefaultChkBox.setSelected(false);
                    return;
                }

                if (snmpVer != 3)
                    m_ver2RadBtn.setSelected(true);
                else
                    m_ver3RadBtn.setSelected(true);
            } else {
                int mode = m_cliPropDb.getInteger("Mode",
                        "Value",
                        1);

                if (mode == 2 && !validateSSH()) {
                    m_pcmDefaultChkBox.setSelected(false);
                    return;
                }

                // Mode 1 selects Telnet unless an all-devices flag rules Telnet out, in which case
                // SSH is chosen; every other mode value also selects SSH.
                if (mode == 1 && !m_isProNAC && !m_isTMS && !m_isColubris)
                    m_ver2RadBtn.setSelected(true);
                else
                    m_ver3RadBtn.setSelected(true);
            }
            // Both radio buttons are disabled so the default choice cannot be changed while the
            // box is ticked.
            disablePanel();
        }

        /**
         * isSNMPV2Selected and isTelnetSelected are the same test, as are the v3 and SSH tests;
         * callers use the name that matches the pane's role.
         */
        public boolean isSNMPV2Selected() {
            return m_ver2RadBtn.isSelected();
        }

        public boolean isSNMPV3Selected() {
            return m_ver3RadBtn.isSelected();
        }

        public boolean isTelnetSelected() {
            return m_ver2RadBtn.isSelected();
        }

        public boolean isSSHSelected() {
            return m_ver3RadBtn.isSelected();
        }

        /**
         * Re-enables what jbInit may have disabled, subject to the same flag, support and license
         * checks. It then refills from the single device, or clears the choice when several
         * devices are selected.
         */
        public void startOver() {
            m_pcmDefaultChkBox.setSelected(false);
            if (!m_isProNAC && !m_isTMS && !m_isColubris) // ProNac 800
                m_ver2RadBtn.setEnabled(true);
            boolean bValidLicense = DM_ClientComp.getComplianceState();
            if (isVerSup() && bValidLicense) {
                m_ver3RadBtn.setEnabled(true);
                if (!m_isProNAC) // ProNac 800
                    m_pcmDefaultChkBox.setEnabled(true);
            }
            if (m_deviceList.length == 1) {
                fillInFields();
            } else {
                // A ButtonGroup keeps one button selected and ignores setSelected(false) on it.
                // The buttons are therefore taken out of the group, deselected and put back, which
                // leaves none selected.
                m_verGrp.remove(m_ver2RadBtn);
                m_verGrp.remove(m_ver3RadBtn);

                m_ver2RadBtn.setSelected(false);
                m_ver3RadBtn.setSelected(false);

                m_verGrp.add(m_ver2RadBtn);
                m_verGrp.add(m_ver3RadBtn);
            }
        }

        /**
         * A ticked defaults box skips all checks. With the second option chosen, the warning about
         * unsupported devices is shown; if the user cancels it, the step index is moved back one
         * while null is still returned.
         */
        public String validateStep() {
            if (m_pcmDefaultChkBox.isSelected())
                return null;

            if (!m_ver2RadBtn.isSelected() && !m_ver3RadBtn.isSelected()) {
                if (m_isSnmpPanel)
                    return appRes.getString("select_snmp_setting_warning");
                else
                    return appRes.getString("select_cli_setting_warning");
            }

            if (m_ver3RadBtn.isSelected()) {
                boolean gotoNxtStep = false;
                if (m_isSnmpPanel) {
                    gotoNxtStep = validateSnmpV3();
                } else {
                    gotoNxtStep = validateSSH();
                }

                if (gotoNxtStep == false) {
                    int step = getStep();
                    setStep(step - 1); // TO make the User still be in the same
                                        // step
                }
            }
            return null;
        }

        /**
         * Lists the devices that lack SNMP v3 support in a WarningPane and returns false only if
         * the user cancels it. With no such devices, no dialog appears and the result is true.
         */
        private boolean validateSnmpV3() {
            Vector snmpv2DevVec = devNotSupSNMPV3();
            String txt = appRes.getString("snmpv3_notsup_warning");

            if (snmpv2DevVec.size() > 0) {
                WarningPane warn = new WarningPane(m_wizard);
                warn.setContent(txt, snmpv2DevVec);
                warn.showCentered();
                if (warn.isCanceled())
                    return false;
            }
            return true;
        }

        /**
         * Same as validateSnmpV3, but for devices that neither support SSH nor are WAN devices.
         */
        private boolean validateSSH() {
            String txt = appRes.getString("ssh_notsup_warning");
            Vector telnetDevVec = devNotSupSSH();
            if (telnetDevVec.size() > 0) {
                WarningPane warn = new WarningPane(m_wizard);
                warn.setContent(txt, telnetDevVec);
                warn.showCentered();
                if (warn.isCanceled())
                    return false;
            }
            return true;
        }

        private Vector devNotSupSSH() {
            InterconnectDevice ic;
            Vector devnotSupp = new Vector();
            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];
                if (!DevMgrUtils.devSupportsSSH(ic) && !DevMgrUtils.isWanDev(ic)) {
                    devnotSupp.add(ic);
                }
            }
            return devnotSupp;
        }

        private Vector devNotSupSNMPV3() {
            InterconnectDevice ic;
            Vector devnotSupp = new Vector();
            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];
                if (!DevMgrUtils.devSupportsSNMPV3InPCM(ic)) {
                    devnotSupp.add(ic);
                }
            }
            return devnotSupp;
        }

        /**
         * The values written never depend on the loop's device, only on whether it passes the
         * test. SNMP keys are written if any device is not isProNAC800. CLI keys are written if
         * any device is neither isProNAC800, isEchelon nor isColubrisDev.
         */
        public void finish() {
            InterconnectDevice ic;

            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];
                if (m_isSnmpPanel) {
                    if (!DevMgrUtils.isProNAC800(ic)) {
                        commParaMap.put("UseDefaultManagementSnmpVersion", new Boolean(
                                m_pcmDefaultChkBox.isSelected()));
                        // Any state other than the first button, including neither button
                        // selected, is sent as version 3.
                        if (this.isSNMPV2Selected())
                            commParaMap.put("DefaultSNMPversion", new Integer(2));
                        else
                            commParaMap.put("DefaultSNMPversion", new Integer(3));
                    }
                } else {
                    if (!DevMgrUtils.isProNAC800(ic) && !DevMgrUtils.isEchelon(ic)
                            && !DevMgrUtils.isColubrisDev(ic))
                    {
                        commParaMap.put("UseDefaultCliMode", new Boolean(
                                m_pcmDefaultChkBox.isSelected()));
                        commParaMap.put("CLIDefaultCLIModeAsSSH", new Boolean(this.isSSHSelected()));
                    }
                }
            }
        }

        public String getHelpID() {
            if (m_isSnmpPanel)
                return SNMP_HELP_ID;
            else
                return CLI_HELP_ID;
        }

        /**
         * Only the radio buttons are disabled; the defaults box stays usable so the user can
         * untick it.
         */
        public void disablePanel() {
            m_ver2RadBtn.setEnabled(false);
            m_ver3RadBtn.setEnabled(false);
        }

        public void disableAllFlds() {
            m_pcmDefaultChkBox.setEnabled(false);
            disablePanel();
        }

        /**
         * The first option is enabled unconditionally here, while the second option and the
         * defaults box still need device support and a valid license.
         */
        public void enablePanel() {
            m_ver2RadBtn.setEnabled(true);

            boolean bValidLicense = DM_ClientComp.getComplianceState();
            if (isVerSup() && bValidLicense) {
                m_ver3RadBtn.setEnabled(true);
                m_pcmDefaultChkBox.setEnabled(true);
            }
        }

        private class ChkActionListener implements ActionListener {

            /**
             * Ticking applies the defaults, which disable the radio buttons themselves unless a
             * warning is cancelled. Unticking re-enables them but keeps the defaulted selection.
             */
            public void actionPerformed(ActionEvent event) {
                if (event.getSource() == m_pcmDefaultChkBox) {
                    if (m_pcmDefaultChkBox.isSelected())
                        fillInDefaults();
                    else
                        enablePanel();
                }
            }
        }
    }

    /**
     * To create the Timeout and Retry panel for the PCM SNMP/CLI Setting panel
     * which is applicable for both SNMP and CLI Panel
     */
    class TmOutAndRetryPanel extends PCMBaseWizardStep {
        private static final String SNMP_HELP_ID = "devmgr_pcm_snmp_timeout_retry";
        private static final String CLI_HELP_ID = "devmgr_pcm_cli_timeout_retry";

        /**
         * Spinner for Timeout SpinnerNumberModel
         */
        SpinnerNumberModel m_timeoutModel;

        JSpinner m_timeoutSpnr;

        /**
         * Spinner for Retry SpinnerNumberModel
         */
        SpinnerNumberModel m_retryModel;
        JSpinner m_retrySpnr;

        /**
         * When ticked, the spinners show the PCM defaults and are disabled; finish() still sends
         * their values along with the ticked flag.
         */
        JCheckBox m_pcmDefaultChkBox = new JCheckBox(appRes.getString("usepcmdefaults_label"));

        // If true SNMP Setting Panel
        // False for CLI Panel
        boolean m_isSnmpPanel;

        /** constructor method */
        public TmOutAndRetryPanel(boolean isSnmpPanel) {
            // The role flag is set before jbInit, which needs it to pick the spinner ranges;
            // fillInFields runs after jbInit because it writes into the models jbInit creates.
            m_isSnmpPanel = isSnmpPanel;
            try {
                jbInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (m_deviceList.length == 1)
                fillInFields();

        }

        void jbInit() throws Exception {
            JLabel timeOutLabel = new JLabel(appRes.getString("timeout_label"));
            JLabel secLabel = new JLabel(appRes.getString("seconds_label"));
            JLabel retryLabel = new JLabel(appRes.getString("retry_label"));

            int min;
            int max;
            int initValue;
            // Both roles start at a 30-second timeout and 3 retries; for SNMP, 30 is the top of
            // the 1 to 30 timeout range.
            if (m_isSnmpPanel) {
                min = MIN_SNMP_TIMEOUT;
                max = MAX_SNMP_TIMEOUT;
                initValue = 30;
            } else {
                min = MIN_CLI_TIMEOUT;
                max = MAX_CLI_TIMEOUT;
                initValue = 30;
            }
            m_timeoutModel = new SpinnerNumberModel(initValue, min, max, 1);
            m_timeoutSpnr = new JSpinner(m_timeoutModel);

            if (m_isSnmpPanel) {
                min = MIN_SNMP_RETRY;
                max = MAX_SNMP_RETRY;
                initValue = 3;
            } else {
                min = MIN_CLI_RETRY;
                max = MAX_CLI_RETRY;
                initValue = 3;
            }
            m_retryModel = new SpinnerNumberModel(initValue, min, max, 1);
            m_retrySpnr = new JSpinner(m_retryModel);

            this.setLayout(new GridBagLayout());
            this.setBorder(BorderFactory.createEmptyBorder());
            JPanel pane1 = new JPanel();
            pane1.setLayout(new BoxLayout(pane1, BoxLayout.Y_AXIS));
            pane1.add(Box.createRigidArea(new Dimension(0, 100)));
            pane1.add(timeOutLabel);
            pane1.add(Box.createRigidArea(new Dimension(0, 25)));
            pane1.add(retryLabel);

            JPanel pane2 = new JPanel();
            pane2.setLayout(new BoxLayout(pane2, BoxLayout.Y_AXIS));
            pane2.add(Box.createRigidArea(new Dimension(0, 100)));
            pane2.add(m_timeoutSpnr);
            pane2.add(Box.createRigidArea(new Dimension(0, 18)));
            pane2.add(m_retrySpnr);

            JPanel pane3 = new JPanel();
            pane3.setLayout(new BoxLayout(pane3, BoxLayout.Y_AXIS));
            pane3.add(Box.createRigidArea(new Dimension(0, 60)));
            pane3.add(secLabel);

            // The three columns sit side by side: the labels, the spinners, and the seconds unit
            // next to the timeout spinner.
            JPanel basePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            basePanel.add(pane1);
            basePanel.add(pane2);
            basePanel.add(pane3);

            this.setLayout(new BorderLayout());

            JPanel defpane = new JPanel();
            defpane.setLayout(new BoxLayout(defpane, BoxLayout.Y_AXIS));
            defpane.add(m_pcmDefaultChkBox);

            this.add(defpane, BorderLayout.NORTH);
            this.add(basePanel, BorderLayout.CENTER);

            ChkActionListener cbl = new ChkActionListener();
            m_pcmDefaultChkBox.addActionListener(cbl);
        }

        /**
         * A stored value of -1 is treated as unset and leaves the spinner at its current value,
         * for example the initial 30 for the timeout.
         */
        public void fillInFields() {
            InterconnectDevice ic = m_deviceList[0];
            DeviceSecurityInfo devInfo = ic.getDeviceSecurityInfo();
            devInfo = (DeviceSecurityInfo) StorableObject.load(devInfo.getDbid());

            int timeout = -1;
            int retry = -1;

            // disablePanel is called directly because setting the box's state in code does not
            // fire its action listener.
            if (m_isSnmpPanel) {
                m_pcmDefaultChkBox.setSelected(devInfo.getUseDefaultSnmpTimeoutAndRetries());
                if (devInfo.getUseDefaultSnmpTimeoutAndRetries())
                    disablePanel();

                timeout = devInfo.getSnmpTimeout();
                retry = devInfo.getSnmpRetries();

            } else {
                m_pcmDefaultChkBox.setSelected(devInfo.getUseDefaultCliTimeoutAndRetries());
                if (devInfo.getUseDefaultCliTimeoutAndRetries())
                    disablePanel();
                timeout = devInfo.getCliTimeout();
                retry = devInfo.getCliRetries();

            }

            if (timeout != -1)
                m_timeoutModel.setValue(new Integer(timeout));

            if (retry != -1)
                m_retryModel.setValue(new Integer(retry));

        }

        /**
         * Stored timeouts are divided by 1000 with integer division, so 30000 gives 30 and 2500
         * gives 2. Retries fall back to 3.
         */
        public void fillInDefaults() {
            int timeout = -1;
            int retry = -1;

            // Stored timeouts are in milliseconds
            if (m_isSnmpPanel) {
                timeout = m_snmpPropDb.getInteger("Timeout",
                        "Value",
                        30000) / 1000;
                retry = m_snmpPropDb.getInteger("Retries",
                        "Value",
                        3);
            } else {
                timeout = m_cliPropDb.getInteger("Timeout",
                        "Value",
                        30000) / 1000;
                retry = m_cliPropDb.getInteger("Retries",
                        "Value",
                        3);

            }
            if (timeout != -1)
                m_timeoutModel.setValue(new Integer(timeout));

            if (retry != -1)
                m_retryModel.setValue(new Integer(retry));

        }

        /**
         * A single device returns to its stored values. Several devices start from the PCM
         * defaults, but with the box unticked and the spinners enabled.
         */
        public void startOver() {
            m_pcmDefaultChkBox.setSelected(false);
            m_timeoutSpnr.setEnabled(true);
            m_retrySpnr.setEnabled(true);
            if (m_deviceList.length == 1) {
                fillInFields();
            } else {
                fillInDefaults();
            }
        }

        /**
         * Always passes, because the panel has no required input.
         */
        public String validateStep() {
            return null;
        }

        /**
         * The timeout is sent in seconds, as shown in the spinner, unlike the millisecond values
         * read from the PropertyDB.
         */
        public void finish() {
            if (m_isSnmpPanel) {
                commParaMap.put("UseDefaultSnmpTimeoutAndRetries", new Boolean(m_pcmDefaultChkBox
                        .isSelected()));
                commParaMap.put("DefaultSnmpTimeOut", new Integer(m_timeoutModel.getNumber()
                        .intValue()));
                commParaMap.put("DefaultSnmpRetry", new Integer(m_retryModel.getNumber().intValue()));
            } else {
                commParaMap.put("UseDefaultCliTimeoutAndRetries", new Boolean(m_pcmDefaultChkBox
                        .isSelected()));
                commParaMap.put("DefaultCliTimeOut", new Integer(m_timeoutModel.getNumber()
                        .intValue()));
                commParaMap.put("DefaultCliRetry", new Integer(m_retryModel.getNumber().intValue()));
            }
        }

        public String getHelpID() {
            if (m_isSnmpPanel)
                return SNMP_HELP_ID;
            else
                return CLI_HELP_ID;
        }

        public void disablePanel() {
            m_timeoutSpnr.setEnabled(false);
            m_retrySpnr.setEnabled(false);
        }

        public void disableAllFlds() {
            m_pcmDefaultChkBox.setEnabled(false);
            disablePanel();
        }

        public void enablePanel() {
            m_timeoutSpnr.setEnabled(true);
            m_retrySpnr.setEnabled(true);
        }

        private class ChkActionListener implements ActionListener {

            public void actionPerformed(ActionEvent event) {
                if (event.getSource() == m_pcmDefaultChkBox) {
                    // Ticking loads the defaults before disabling the spinners; unticking keeps
                    // the loaded values but makes them editable again.
                    if (m_pcmDefaultChkBox.isSelected()) {
                        fillInDefaults();
                        disablePanel();
                    } else
                        enablePanel();
                }
            }
        }
    }

    /**
     * To view-modify the SNMP v2 community names in the Policy Manager for the
     * devices
     */
    class SNMPV2ConfigurationPanel extends PCMBaseWizardStep {

        private static final String HELP_ID = "devmgr_pcm_snmpv2_credentials";

        /**
         * Community names are entered in password fields, so they are masked on screen and read
         * back through getPassword.
         */
        JPasswordField m_readComTxtFld = new JPasswordField();

        JPasswordField m_writeComTxFld = new JPasswordField();

        JCheckBox m_pcmDefaultChkBox = new JCheckBox(appRes.getString("usepcmdefaults_label"));

        public SNMPV2ConfigurationPanel() {

            try {
                jbInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (m_deviceList.length == 1)
                fillInFields();
        }

        void jbInit() throws Exception {
            JLabel readComLabel = new JLabel(appRes.getString("readcomm_label"));
            JLabel writeComLabel = new JLabel(appRes.getString("writecomm_label"));

            this.setLayout(new BorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder());

            JPanel pane1 = new JPanel();
            pane1.setLayout(new BoxLayout(pane1, BoxLayout.Y_AXIS));
            pane1.add(Box.createRigidArea(new Dimension(0, 90)));
            pane1.add(readComLabel);
            // The write community row is left out when every device is ProNAC or every device
            // lacks a write community; validateStep then skips the write check as well.
            if (!m_isProNAC && !m_isNotWriteComm) {
                pane1.add(Box.createRigidArea(new Dimension(0, 20)));
                pane1.add(writeComLabel);
            }
            JPanel pane2 = new JPanel();
            pane2.setLayout(new BoxLayout(pane2, BoxLayout.Y_AXIS));
            pane2.add(Box.createRigidArea(new Dimension(0, 90)));
            pane2.add(m_readComTxtFld);
            if (!m_isProNAC && !m_isNotWriteComm) {
                pane2.add(Box.createRigidArea(new Dimension(0, 10)));
                pane2.add(m_writeComTxFld);
            }

            JPanel basePanel = new JPanel();
            basePanel.setLayout(new FormLayout("left:pref, 10px,150px", "min"));
            CellConstraints c = new CellConstraints();
            basePanel.add(pane1, c.xy(1, 1));
            basePanel.add(pane2, c.xy(3, 1));

            JPanel defpane = new JPanel();
            defpane.setLayout(new BoxLayout(defpane, BoxLayout.Y_AXIS));
            defpane.add(m_pcmDefaultChkBox);

            JPanel mainPane = new JPanel();
            mainPane.setLayout(new FormLayout("left:pref", "min, min"));
            CellConstraints cc = new CellConstraints();
            mainPane.add(defpane, cc.xy(1, 1));
            mainPane.add(basePanel, cc.xy(1, 2));

            this.add(mainPane, BorderLayout.CENTER);

            ChkActionListener cbl = new ChkActionListener();
            m_pcmDefaultChkBox.addActionListener(cbl);

        }

        public void fillInFields() {

            InterconnectDevice ic = m_deviceList[0];
            DeviceSecurityInfo devInfo = ic.getDeviceSecurityInfo();
            devInfo = (DeviceSecurityInfo) StorableObject.load(devInfo.getDbid());

            // The stored flag ticks the box, and the fields are disabled directly because
            // setSelected does not reach the listener.
            m_pcmDefaultChkBox.setSelected(devInfo.getUseDefaultSnmpV2Credentials());
            if (devInfo.getUseDefaultSnmpV2Credentials())
                disablePanel();

            // The stored names are shown as the DeviceSecurityInfo getters return them, whereas
            // fillInDefaults passes the PropertyDB values through TextEncoder.decryptString.
            m_readComTxtFld.setText(devInfo.getReadCommunityName());
            m_writeComTxFld.setText(devInfo.getWriteCommunityName());
        }

        /**
         * Both default community names are held encrypted in the PropertyDB and are decrypted
         * before they are shown.
         */
        public void fillInDefaults() {
            String eRead = TextEncoder.decryptString(m_snmpPropDb.getString("CommunityNames",
                    "Read"));
            m_readComTxtFld.setText(eRead);

            String eWrite = TextEncoder.decryptString(m_snmpPropDb.getString("CommunityNames",
                    "Write"));
            m_writeComTxFld.setText(eWrite);

        }

        /**
         * With the defaults box unticked, the read community, and the write community when its row
         * is shown, must be non-empty.
         */
        public String validateStep() {
            if (m_pcmDefaultChkBox.isSelected())
                return null;

            String readCom = new String(m_readComTxtFld.getPassword());
            String writeCom = new String(m_writeComTxFld.getPassword());

            if (readCom.equals("")) {
                return appRes.getString("readComm_warning");
            }
            if (!m_isProNAC && !m_isNotWriteComm && writeCom.equals("")) {
                return appRes.getString("writeComm_warning");
            }
            return null;
        }

        /**
         * The write field is re-enabled only when not every device is ProNAC. With several
         * devices, both fields are emptied.
         */
        public void startOver() {
            m_pcmDefaultChkBox.setSelected(false);
            m_readComTxtFld.setEnabled(true);
            if (!m_isProNAC)
                m_writeComTxFld.setEnabled(true);

            if (m_deviceList.length == 1) {
                fillInFields();
            } else {
                m_readComTxtFld.setText("");
                m_writeComTxFld.setText("");
            }
        }

        /**
         * Each device adds keys to the map. A device that is not isProNAC800 sends separate read
         * and write names, plus DefaultCommName set to true. An isProNAC800 device sends the read
         * field alone as DefaultSnmpV2CommName, so a mixed list sends both sets of keys.
         */
        public void finish() {
            InterconnectDevice ic;
            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];

                commParaMap.put("UseDefaultSnmpV2Credentials", new Boolean(m_pcmDefaultChkBox
                        .isSelected()));
                if (!DevMgrUtils.isProNAC800(ic)) { // ProNac
                    // 800
                    commParaMap.put("DefaultCommName", new Boolean(true));
                    commParaMap.put("DefaultSnmpV2ReadCommName", new String(m_readComTxtFld
                            .getPassword()));
                    commParaMap.put("DefaultSnmpV2WriteCommName", new String(m_writeComTxFld
                            .getPassword()));
                } else {
                    commParaMap.put("DefaultSnmpV2CommName", new String(m_readComTxtFld.getPassword()));
                }
            }
        }

        public String getHelpID() {
            return HELP_ID;
        }

        public void disablePanel() {
            m_readComTxtFld.setEnabled(false);
            m_writeComTxFld.setEnabled(false);
        }

        public void disableAllFlds() {
            m_pcmDefaultChkBox.setEnabled(false);
            disablePanel();
        }

        public void enablePanel() {
            m_readComTxtFld.setEnabled(true);
            m_writeComTxFld.setEnabled(true);
        }

        private class ChkActionListener implements ActionListener {

            public void actionPerformed(ActionEvent event) {
                if (event.getSource() == m_pcmDefaultChkBox) {
                    if (m_pcmDefaultChkBox.isSelected()) {
                        fillInDefaults();
                        disablePanel();
                    } else
                        enablePanel();
                }
            }
        }
    }

    /**
     * To view-modify the SNMP v3 USM user credentials in the Policy Manager for
     * the devices
     */
    class SNMPV3ConfigurationPanel extends PCMBaseWizardStep {

        private static final String HELP_ID = "devmgr_pcm_snmp_v3_credentials";

        JTextField m_usmUserNameField = new JTextField();

        JPasswordField m_authPwdField = new JPasswordField();
        JPasswordField m_privPwdField = new JPasswordField();

        /**
         * The protocol boxes hold display strings from USMUser; selections are turned back into
         * codes through getAuthProtoInt and getPrivProtoInt.
         */
        JComboBox m_authProtoBox = new JComboBox();

        JComboBox m_privProtoBox = new JComboBox();

        JCheckBox m_pcmDefaultChkBox = new JCheckBox(appRes.getString("usepcmdefaults_label"));

        /**
         * The action commands let one ComBoxActionListener tell the two combo boxes apart.
         */
        private static final String AUTH_PROTOCOL_CMD = "AuthenticationProtocol";
        private static final String PRIV_PROTOCOL_CMD = "PrivacyProtocol";

        public SNMPV3ConfigurationPanel() {

            try {
                jbInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (m_deviceList.length == 1)
                fillInFields();

        }

        void jbInit() throws Exception {
            JLabel usernameLabel = new JLabel(appRes.getString("username_label"));
            JLabel authprotoLabel = new JLabel(appRes.getString("authProtocol_label"));
            JLabel authPwdLabel = new JLabel(appRes.getString("authPwd_label"));
            JLabel privProtoLabel = new JLabel(appRes.getString("privProtocol_label"));
            JLabel privPwdLabel = new JLabel(appRes.getString("privPwd_label"));
            // Authentication offers codes 1 to 3 and privacy offers codes 0 and 1, each turned
            // into its display string by USMUser.
            m_authProtoBox.addItem(USMUser.getAuthProtoStr(1));
            m_authProtoBox.addItem(USMUser.getAuthProtoStr(2));
            m_authProtoBox.addItem(USMUser.getAuthProtoStr(3));

            m_privProtoBox.addItem(USMUser.getPrivProtoStr(0));
            m_privProtoBox.addItem(USMUser.getPrivProtoStr(1));

            this.setBorder(BorderFactory.createEmptyBorder());
            this.setLayout(new BorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder());

            JPanel pane1 = new JPanel();
            pane1.setLayout(new FormLayout("left:pref",
                    "42px, 35px, 35px, 35px, 35px, 35px"));
            CellConstraints pane1c = new CellConstraints();
            pane1.add(usernameLabel, pane1c.xy(1, 2));
            pane1.add(authprotoLabel, pane1c.xy(1, 3));
            pane1.add(authPwdLabel, pane1c.xy(1, 4));
            pane1.add(privProtoLabel, pane1c.xy(1, 5));
            pane1.add(privPwdLabel, pane1c.xy(1, 6));

            JPanel pane2 = new JPanel();
            pane2.setLayout(new FormLayout("170px", "42px, 35px, 35px, 35px, 35px, 35px"));
            CellConstraints pane2c = new CellConstraints();
            pane2.add(m_usmUserNameField, pane2c.xy(1, 2));
            pane2.add(m_authProtoBox, pane2c.xy(1, 3));
            pane2.add(m_authPwdField, pane2c.xy(1, 4));
            pane2.add(m_privProtoBox, pane2c.xy(1, 5));
            pane2.add(m_privPwdField, pane2c.xy(1, 6));

            JPanel basePanel = new JPanel(new FormLayout(
                    "left:pref, 10px, left:pref",
                    "min"));
            CellConstraints c = new CellConstraints();
            basePanel.add(pane1, c.xy(1, 1));
            basePanel.add(pane2, c.xy(3, 1));

            JPanel defpane = new JPanel();
            defpane.setLayout(new BoxLayout(defpane, BoxLayout.Y_AXIS));
            defpane.add(m_pcmDefaultChkBox);
            this.setLayout(new BorderLayout());
            JPanel mainPane = new JPanel();
            mainPane.setLayout(new FormLayout("left:pref", "min, min"));
            CellConstraints cc = new CellConstraints();
            mainPane.add(defpane, cc.xy(1, 1));
            mainPane.add(basePanel, cc.xy(1, 2));

            this.add(mainPane, BorderLayout.CENTER);

            ChkActionListener cbl = new ChkActionListener();
            m_pcmDefaultChkBox.addActionListener(cbl);

            m_authProtoBox.setActionCommand(AUTH_PROTOCOL_CMD);
            m_privProtoBox.setActionCommand(PRIV_PROTOCOL_CMD);
            ComBoxActionListener combl = new ComBoxActionListener();
            m_authProtoBox.addActionListener(combl);
            m_privProtoBox.addActionListener(combl);

            // Starts in the state that matches the first items, authentication code 1 and privacy
            // code 0, with both passwords and the privacy choice disabled.
            m_privProtoBox.setEnabled(false);
            m_privPwdField.setEnabled(false);
            m_authPwdField.setEnabled(false);
        }

        /**
         * The fields are filled only when the device supports SNMP v3 in PCM; otherwise they keep
         * their initial state.
         */
        public void fillInFields() {
            InterconnectDevice ic = m_deviceList[0];
            DeviceSecurityInfo devInfo = ic.getDeviceSecurityInfo();
            devInfo = (DeviceSecurityInfo) StorableObject.load(devInfo.getDbid());

            if (DevMgrUtils.devSupportsSNMPV3InPCM(ic)) {

                m_usmUserNameField.setText(devInfo.getSnmpV3Username());
                m_authProtoBox.setSelectedItem(USMUser.getAuthProtoStr(devInfo
                        .getSnmpV3AuthProtocol()));
                // Authentication code 1 disables both passwords and the privacy choice. Any other
                // code enables them, loads the stored authentication password, and sets privacy
                // from the stored DES flag.
                if (devInfo.getSnmpV3AuthProtocol() == 1) {
                    m_authPwdField.setEnabled(false);
                    m_privProtoBox.setEnabled(false);
                    m_privPwdField.setEnabled(false);
                } else {
                    m_authPwdField.setEnabled(true);
                    m_privProtoBox.setEnabled(true);
                    m_authPwdField.setText(devInfo.getSnmpV3AuthPassword());

                    // A true DES flag maps to privacy code 1 and enables the privacy password;
                    // false maps to code 0 with that password disabled.
                    if (devInfo.getIsSnmpV3PrivacyProtocolDES()) {
                        m_privProtoBox.setSelectedItem(USMUser
                                .getPrivProtoStr(1));
                        m_privPwdField.setText(devInfo.getSnmpV3PrivacyPassword());

                        m_privPwdField.setEnabled(true);
                    } else {
                        m_privProtoBox.setSelectedItem(USMUser
                                .getPrivProtoStr(0));
                        m_privPwdField.setEnabled(false);
                    }
                }

                // The defaults flag is applied last, so disablePanel overrides the enabled states
                // set above.
                m_pcmDefaultChkBox.setSelected(devInfo.getUseDefaultSnmpV3Credentials());
                if (devInfo.getUseDefaultSnmpV3Credentials())
                    disablePanel();

            }
        }

        /**
         * Loads the user name, protocols and passwords from the USMUser subkey, decrypting each
         * password only when it is non-empty. It then sets the enabled states from the loaded
         * authentication and privacy codes.
         */
        public void fillInDefaults() {

            m_usmUserNameField.setText(m_snmpPropDb.getString("USMUser", "UserName"));
            m_authProtoBox.setSelectedItem(USMUser.getAuthProtoStr(m_snmpPropDb.getInteger("USMUser",
                    "AuthenticationProtocol",
                    1)));

            String temp = m_snmpPropDb.getString("USMUser", "AuthenticationPassword");
            // An empty string goes into the field unchanged instead of through decryptString.
            if (!temp.equals(""))
                m_authPwdField.setText(TextEncoder.decryptString(temp));
            else
                m_authPwdField.setText(temp);

            m_privProtoBox.setSelectedItem(USMUser.getPrivProtoStr(m_snmpPropDb.getInteger("USMUser",
                    "PrivacyProtocol",
                    0)));

            temp = m_snmpPropDb.getString("USMUser", "PrivacyPassword");

            if (!temp.equals(""))
                m_privPwdField.setText(TextEncoder.decryptString(temp));
            else
                m_privPwdField.setText(temp);

            if (USMUser.getAuthProtoInt((String) m_authProtoBox.getSelectedItem()) == 1) {
                m_authPwdField.setEnabled(false);
                m_privProtoBox.setEnabled(false);
                m_privPwdField.setEnabled(false);
            } else {
                m_authPwdField.setEnabled(true);
                m_privProtoBox.setEnabled(true);

                if (USMUser.getPrivProtoInt((String) m_privProtoBox.getSelectedItem()) == 1)
                    m_privPwdField.setEnabled(false);

            }

        }

        /**
         * With the box unticked, a trimmed user name is required. An authentication password is
         * required unless code 1 is chosen. A privacy password is required only when
         * authentication is on and the privacy code is not 0.
         */
        public String validateStep() {
            if (m_pcmDefaultChkBox.isSelected())
                return null;

            String username = m_usmUserNameField.getText().trim();

            if (username.equals(""))
                return appRes.getString("usmusername_warning");

            if (USMUser.getAuthProtoInt((String) m_authProtoBox.getSelectedItem()) != 1) {
                String authPwd = new String(m_authPwdField.getPassword());

                if (authPwd.length() == 0)
                    return appRes.getString("usmauthPwd_warning");

                if (USMUser.getPrivProtoInt((String) m_privProtoBox.getSelectedItem()) != 0) {
                    String privPwd = new String(m_privPwdField.getPassword());

                    if (privPwd.length() == 0)
                        return appRes.getString("usmprivacyPwd_warning");
                }
            }
            return null;
        }

        /*
         * When start over needs to revert back to the old settings.
         */
        public void startOver() {
            // Enables every field first. For one device, fillInFields then sets the dependent
            // states; for several devices, the panel returns to jbInit's initial state with empty
            // texts.
            m_pcmDefaultChkBox.setSelected(false);

            m_usmUserNameField.setEnabled(true);
            m_authProtoBox.setEnabled(true);
            m_authPwdField.setEnabled(true);
            m_privProtoBox.setEnabled(true);
            m_privPwdField.setEnabled(true);

            if (m_deviceList.length == 1) {
                fillInFields();
            } else {
                m_usmUserNameField.setText("");

                m_authProtoBox.setSelectedItem(USMUser.getAuthProtoStr(1));
                m_authPwdField.setEnabled(false);
                m_authPwdField.setText("");

                m_privProtoBox.setEnabled(false);
                m_privProtoBox.setSelectedItem(USMUser.getPrivProtoStr(0));
                m_privPwdField.setEnabled(false);
                m_privPwdField.setText("");
            }
        }

        /**
         * Save information before finishing the wizard.
         */
        public void finish() {

            // For each device that supports SNMP v3 in PCM, the device dbid is mapped to the
            // marker string, and the shared keys receive the same USMUser built from the fields.
            // If no device qualifies, nothing is written.
            InterconnectDevice ic;
            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];

                if (DevMgrUtils.devSupportsSNMPV3InPCM(ic)) {
                    // The user name is trimmed, but the passwords are sent as typed, including
                    // text left in fields that are disabled.
                    USMUser us = new USMUser(
                            m_usmUserNameField.getText().trim(),
                            USMUser.getAuthProtoInt((String) m_authProtoBox.getSelectedItem()),
                            new String(m_authPwdField.getPassword()),
                            USMUser.getPrivProtoInt((String) m_privProtoBox.getSelectedItem()),
                            new String(m_privPwdField.getPassword()));

                    commParaMap.put(ic.getDbid(), "devSupportsSNMPV3InPCM");

                    commParaMap.put("UseDefaultSnmpV3Credentials", new Boolean(m_pcmDefaultChkBox
                            .isSelected()));
                    commParaMap.put("DefaultUSMUser", us);
                }
            }
        }

        public String getHelpID() {
            return HELP_ID;
        }

        public void disablePanel() {
            m_usmUserNameField.setEnabled(false);
            m_authProtoBox.setEnabled(false);
            m_authPwdField.setEnabled(false);
            m_privProtoBox.setEnabled(false);
            m_privPwdField.setEnabled(false);
        }

        public void disableAllFlds() {
            m_pcmDefaultChkBox.setEnabled(false);
            disablePanel();
        }

        /**
         * Restores only the fields that the current protocol codes allow, following the same rules
         * as ComBoxActionListener.
         */
        public void enablePanel() {
            m_usmUserNameField.setEnabled(true);
            m_authProtoBox.setEnabled(true);

            if (USMUser.getAuthProtoInt((String) m_authProtoBox.getSelectedItem()) != 1) {
                m_authPwdField.setEnabled(true);
                m_privProtoBox.setEnabled(true);
                if (USMUser.getPrivProtoInt((String) m_privProtoBox.getSelectedItem()) != 0)
                    m_privPwdField.setEnabled(true);
            }
        }

        /**
         * Enables or disables the fields that depend on the selected
         * authentication and privacy protocols
         */
        private class ComBoxActionListener implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                String cmd = e.getActionCommand();
                // A change of authentication protocol re-derives the password and privacy states;
                // the privacy password is enabled only if the privacy code is not 0 as well.
                if (cmd.equals(AUTH_PROTOCOL_CMD)) {
                    if (USMUser.getAuthProtoInt((String) (m_authProtoBox.getSelectedItem())) == 1) {
                        m_authPwdField.setEnabled(false);
                        m_privProtoBox.setEnabled(false);
                        m_privPwdField.setEnabled(false);
                    } else {
                        m_authPwdField.setEnabled(true);
                        m_privProtoBox.setEnabled(true);
                        if (USMUser.getPrivProtoInt((String) (m_privProtoBox.getSelectedItem())) != 0)
                            m_privPwdField.setEnabled(true);
                    }
                }

                // A change of privacy protocol toggles only the privacy password field.
                if (cmd.equals(PRIV_PROTOCOL_CMD)) {
                    if (USMUser.getPrivProtoInt((String) (m_privProtoBox.getSelectedItem())) == 0)
                        m_privPwdField.setEnabled(false);
                    else
                        m_privPwdField.setEnabled(true);
                }
            }
        }

        private class ChkActionListener implements ActionListener {

            public void actionPerformed(ActionEvent event) {
                // Ticking fills in the defaults and then disables every field, overriding the
                // states fillInDefaults has just set. Unticking applies the protocol rules again.
                if (event.getSource() == m_pcmDefaultChkBox) {
                    if (m_pcmDefaultChkBox.isSelected()) {
                        fillInDefaults();
                        disablePanel();
                    } else
                        enablePanel();
                }
            }
        }

    }

    /**
     * To create the PCMSSHPanel panel for the PCM SSH Configuration panel in
     * which the user can view/modify the SSHVersion,AuthenticationType Setting
     * panel and contain also text area box to enter the key for the SSH
     * keyAuthenticationPanel.
     */
    class PCMSSHPanel extends PCMBaseWizardStep {
        private static final String HELP_ID = "devmgr_pcm_ssh_credentials";

        /**
         * Radio button for specifying the SSH VERSION one and two
         */
        private JRadioButton m_ssh1RadBtn = new JRadioButton(appRes.getString("ssh1_label"));
        private JRadioButton m_ssh2RadBtn = new JRadioButton(appRes.getString("ssh2_label"));

        private JRadioButton m_pwdAuthRadBtn = new JRadioButton(appRes.getString("sshPwdAuth_label"));
        private JRadioButton m_keyAuthRadBtn = new JRadioButton(appRes.getString("sshKeyAuth_label")
                + "  ");

        /**
         * Two independent groups: one picks the SSH version and the other the authentication type.
         */
        private ButtonGroup m_verGrp = new ButtonGroup();
        private ButtonGroup m_authTypeGrp = new ButtonGroup();

        /**
         * Holds the public key; it is enabled only while key authentication is selected.
         */
        private JTextArea m_keyTxtFld = new JTextArea();

        private JCheckBox m_pcmDefaultChkBox = new JCheckBox(
                appRes.getString("usepcmdefaults_label"));

        /**
         * Spinner for port SpinnerNumberModel
         */
        private SpinnerNumberModel m_portModel;

        private JSpinner m_portSpnr;

        private static final String PWD_AUTH_CMD = "PasswordAuth";
        private static final String KEY_AUTH_CMD = "KeyAuth";
        private static final String SSH1_SELECTED_CMD = "SSH1";
        private static final String SSH2_SELECTED_CMD = "SSH2";
        /**
         * Controller callback that refreshes the wizard buttons when the authentication choice
         * changes. It is null when the panel is built with the no-argument constructor, so every
         * call is guarded.
         */
        private SSHPanelListenerInf m_intf;

        public PCMSSHPanel(SSHPanelListenerInf intf) {
            m_intf = intf;
            try {
                jbInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (m_deviceList.length == 1)
                fillInFields();
        }

        /**
         * Same setup without a listener, so no button refreshes are requested.
         */
        public PCMSSHPanel() {

            try {
                jbInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (m_deviceList.length == 1)
                fillInFields();
        }

        void jbInit() throws Exception {
            m_verGrp.add(m_ssh1RadBtn);
            m_verGrp.add(m_ssh2RadBtn);

            m_authTypeGrp.add(m_pwdAuthRadBtn);
            m_authTypeGrp.add(m_keyAuthRadBtn);

            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            JPanel defaultPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            defaultPanel.add(m_pcmDefaultChkBox);

            JPanel authPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel authLab = new JLabel(appRes.getString("sshauthPanel_title"));
            authPanel.add(authLab);
            authPanel.add(m_keyAuthRadBtn);
            authPanel.add(m_pwdAuthRadBtn);

            JPanel verPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel verLab = new JLabel(appRes.getString("sshversionPanel_title")
                    + "            ");
            verPane.add(verLab);
            verPane.add(m_ssh1RadBtn);
            verPane.add(m_ssh2RadBtn);

            JLabel keylabel = new JLabel(appRes.getString("key_label"));
            JLabel portLabel = new JLabel(appRes.getString("port_label"));

            // The port starts at 22 and uses the CLI port bounds.
            m_portModel = new SpinnerNumberModel(
                    22,
                    MIN_CLI_PORT,
                    MAX_CLI_PORT,
                    1);

            m_portSpnr = new JSpinner(m_portModel);

            JScrollPane keyScrollPane = new JScrollPane(m_keyTxtFld);

            keyScrollPane.setMinimumSize(new Dimension(250, 70));
            keyScrollPane.setMaximumSize(new Dimension(250, 70));
            keyScrollPane.setPreferredSize(new Dimension(250, 70));

            m_keyTxtFld.setRows(2);
            m_keyTxtFld.setLineWrap(true);
            m_keyTxtFld.setWrapStyleWord(true);
            m_keyTxtFld.setBorder(BorderFactory.createEmptyBorder(1, 3, 5, 3));

            JPanel pane1 = new JPanel(new FlowLayout(FlowLayout.LEFT));

            pane1.add(keylabel);
            pane1.add(keyScrollPane);

            JPanel pane2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pane2.add(portLabel);
            pane2.add(m_portSpnr);

            JPanel sshpane = new JPanel();
            sshpane.setLayout(new BoxLayout(sshpane, BoxLayout.Y_AXIS));
            sshpane.add(verPane);
            sshpane.add(authPanel);
            sshpane.add(pane2);
            sshpane.add(pane1);

            add(defaultPanel);
            add(sshpane);

            m_keyAuthRadBtn.setActionCommand(KEY_AUTH_CMD);
            m_pwdAuthRadBtn.setActionCommand(PWD_AUTH_CMD);

            RadioButtonListener rbl = new RadioButtonListener();
            m_keyAuthRadBtn.addActionListener(rbl);
            m_pwdAuthRadBtn.addActionListener(rbl);

            m_ssh1RadBtn.setActionCommand(SSH1_SELECTED_CMD);
            m_ssh2RadBtn.setActionCommand(SSH2_SELECTED_CMD);
            m_ssh1RadBtn.addActionListener(rbl);
            m_ssh2RadBtn.addActionListener(rbl);

            ChkActionListener cbl = new ChkActionListener();
            m_pcmDefaultChkBox.addActionListener(cbl);

            // When every device is ProNAC, key authentication cannot be chosen.
            if (m_isProNAC == true)
                m_keyAuthRadBtn.setEnabled(false);
        }

        /**
         * Only a device that supports SSH, or is a WAN device, fills the panel. The stored
         * defaults flag is applied first, then the selections and the key field's enabled state.
         */
        public void fillInFields() {
            InterconnectDevice ic = m_deviceList[0];
            DeviceSecurityInfo devInfo = ic.getDeviceSecurityInfo();
            devInfo = (DeviceSecurityInfo) StorableObject.load(devInfo.getDbid());

            if (DevMgrUtils.devSupportsSSH(ic) || DevMgrUtils.isWanDev(ic)) {
                m_pcmDefaultChkBox.setSelected(devInfo.getUseDefaultSshSettings());
                if (devInfo.getUseDefaultSshSettings())
                    disablePanel();
                m_keyTxtFld.setText(devInfo.getSshPublicKey());

                // auth type: 2 = password, 1 = key
                if (2 == devInfo.getSshAuthType()) {
                    m_pwdAuthRadBtn.setSelected(true);
                    m_keyTxtFld.setEnabled(false);

                } else if (1 == devInfo.getSshAuthType()) {
                    m_keyAuthRadBtn.setSelected(true);
                    m_keyTxtFld.setEnabled(true);
                }

                // SSH version 1 overrides the stored authentication type: it forces password
                // authentication and disables key authentication, as the SSH1 radio listener does
                // on a click.
                if (1 == devInfo.getSshVersion()) {
                    m_ssh1RadBtn.setSelected(true);
                    m_keyAuthRadBtn.setEnabled(false);

                    m_pwdAuthRadBtn.setSelected(true);
                    m_keyTxtFld.setEnabled(false);
                } else if (2 == devInfo.getSshVersion()) {
                    m_ssh2RadBtn.setSelected(true);
                }

                // A stored port of -1 leaves the spinner at its current value, initially 22.
                if (devInfo.getSshPort() != -1)
                    m_portModel.setValue(new Integer(devInfo.getSshPort()));
            }
        }

        /**
         * Reads the version (fallback 1), the authentication type (fallback 2) and the port
         * (fallback 22) from the SSH and Port subkeys of the CLI defaults.
         */
        public void fillInDefaults() {
            int sshVersion = m_cliPropDb.getInteger("SSH",
                    "Version",
                    1);
            int sshAuthType = m_cliPropDb.getInteger("SSH",
                    "AuthenticationType",
                    2);

            if (sshAuthType == 2) {
                m_pwdAuthRadBtn.setSelected(true);
                m_keyTxtFld.setEnabled(false);
            } else if (sshAuthType == 1 && !m_isProNAC) {
                m_keyAuthRadBtn.setSelected(true);
                m_keyTxtFld.setEnabled(true);
            }

            int port = m_cliPropDb.getInteger("Port", "Value", 22);
            m_portModel.setValue(new Integer(port));

            // Any version other than 1 selects SSH2.
            if (sshVersion == 1)
                m_ssh1RadBtn.setSelected(true);
            else
                m_ssh2RadBtn.setSelected(true);

        }

        /**
         * These checks apply even with the defaults box ticked: a version and an authentication
         * type must be chosen, and with key authentication the trimmed key must be non-empty.
         */
        public String validateStep() {
            if (!m_ssh1RadBtn.isSelected() && !m_ssh2RadBtn.isSelected()) {
                return appRes.getString("sshversion_warning");
            }

            if (!m_pwdAuthRadBtn.isSelected() && !m_keyAuthRadBtn.isSelected()) {
                return appRes.getString("sshauthtype_warning");
            }

            if (m_keyAuthRadBtn.isSelected()) {
                String key = m_keyTxtFld.getText().trim();

                if (key.equals(""))
                    return appRes.getString("sshkey_warning");
            }

            return null;
        }

        /**
         * Resets only the selections, the key text and the port; the defaults box and the enabled
         * states are left as they are.
         */
        public void startOver() {
            if (m_deviceList.length == 1)
                fillInFields();
            else {
                // As in VerConfigurePanel.startOver, the buttons leave their groups so they can
                // all be deselected, and then rejoin.
                m_verGrp.remove(m_ssh1RadBtn);
                m_verGrp.remove(m_ssh2RadBtn);

                m_authTypeGrp.remove(m_pwdAuthRadBtn);
                m_authTypeGrp.remove(m_keyAuthRadBtn);

                m_ssh1RadBtn.setSelected(false);
                m_ssh2RadBtn.setSelected(false);
                m_pwdAuthRadBtn.setSelected(false);
                m_keyAuthRadBtn.setSelected(false);

                m_verGrp.add(m_ssh1RadBtn);
                m_verGrp.add(m_ssh2RadBtn);
                m_authTypeGrp.add(m_pwdAuthRadBtn);
                m_authTypeGrp.add(m_keyAuthRadBtn);
                m_keyTxtFld.setText("");
                m_portModel.setValue(new Integer(22));
            }
        }

        /**
         * Read by the controller's button, navigation and finish logic.
         */
        public boolean isKeyAuthSelected() {
            return m_keyAuthRadBtn.isSelected();
        }

        public boolean isPwdAuthSelected() {
            return m_pwdAuthRadBtn.isSelected();
        }

        /**
         * For each device that supports SSH or is a WAN device, the dbid maps to the marker
         * string, and the shared keys receive the version, authentication type, port and key. The
         * keys are shared, so the last qualifying device decides the values. Example: with key
         * authentication and a qualifying isProNAC800 device last, the server gets type 2 and a
         * null key.
         */
        public void finish() {

            InterconnectDevice ic;
            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];
                if ((DevMgrUtils.devSupportsSSH(ic) || DevMgrUtils.isWanDev(ic))) {
                    int sshversion = -1;
                    int authType = -1;
                    String key = null;
                    int port = -1;

                    if (m_ssh1RadBtn.isSelected()) {
                        sshversion = 1;
                    } else {
                        sshversion = 2;
                    }
                    // With password authentication, the key stays null and is sent as null.
                    if (m_keyAuthRadBtn.isSelected()) {
                        authType = 1;
                        key = m_keyTxtFld.getText().trim();
                    } else {
                        authType = 2;
                    }

                    port = m_portModel.getNumber().intValue();

                    commParaMap.put("UseDefaultSshSettings", new Boolean(m_pcmDefaultChkBox
                            .isSelected()));
                    commParaMap.put(ic.getDbid(), "devSupportsSSH");

                    if (!DevMgrUtils.isProNAC800(ic)) { // ProNac 800
                        commParaMap.put("DefaultSshVersion", new Integer(sshversion));
                        commParaMap.put("DefaultSshAuthType", new Integer(authType));
                        commParaMap.put("DefaultSshPort", new Integer(port));
                        commParaMap.put("DefaultSshKey", key);
                    } else {
                        // For ProNac-800 SSH must have
                        // these params only to the
                        // Password Authentication
                        authType = 2;

                        commParaMap.put("DefaultSshVersion", new Integer(sshversion));
                        commParaMap.put("DefaultSshAuthType", new Integer(authType));
                        commParaMap.put("DefaultSshPort", new Integer(port));
                        commParaMap.put("DefaultSshKey", null); // remove the key
                    }

                }
            }
        }

        public String getHelpID() {
            return HELP_ID;
        }

        /**
         * The key text is disabled only when password authentication is selected, so with key
         * authentication the key field stays editable.
         */
        public void disablePanel() {
            m_ssh1RadBtn.setEnabled(false);
            m_ssh2RadBtn.setEnabled(false);
            m_pwdAuthRadBtn.setEnabled(false);
            m_keyAuthRadBtn.setEnabled(false);
            if (m_pwdAuthRadBtn.isSelected())
                m_keyTxtFld.setEnabled(false);

            m_portSpnr.setEnabled(false);

        }

        public void disableAllFlds() {
            m_pcmDefaultChkBox.setEnabled(false);
            disablePanel();
        }

        /**
         * SSH1 again forces password authentication and notifies the controller. Otherwise key
         * authentication is offered and the key field follows that choice. The ProNAC check comes
         * last, so it takes precedence over the branch above.
         */
        public void enablePanel() {
            m_ssh1RadBtn.setEnabled(true);
            m_ssh2RadBtn.setEnabled(true);
            m_pwdAuthRadBtn.setEnabled(true);

            if (m_ssh1RadBtn.isSelected()) {
                m_keyAuthRadBtn.setEnabled(false);
                m_pwdAuthRadBtn.setSelected(true);
                m_keyTxtFld.setEnabled(false);

                if (m_intf != null)
                    m_intf.pwdAuthSelected();
            } else {
                m_keyAuthRadBtn.setEnabled(true);

                if (m_keyAuthRadBtn.isSelected())
                    m_keyTxtFld.setEnabled(true);
                else
                    m_keyTxtFld.setEnabled(false);
            }
            if (m_isProNAC == true)
                m_keyAuthRadBtn.setEnabled(false);
            m_portSpnr.setEnabled(true);
        }

        /**
         * Inner class check box actionlistener for disabling the fields for
         * subsequent Steps
         */
        private class ChkActionListener implements ActionListener {

            /**
             * Radio selections made by fillInDefaults fire no action events, so the controller is
             * notified here to refresh its buttons before the panel is disabled.
             */
            public void actionPerformed(ActionEvent event) {
                if (event.getSource() == m_pcmDefaultChkBox) {
                    if (m_pcmDefaultChkBox.isSelected()) {
                        fillInDefaults();
                        if (m_pwdAuthRadBtn.isSelected() && m_intf != null)
                            m_intf.pwdAuthSelected();

                        if (m_keyAuthRadBtn.isSelected() && m_intf != null)
                            m_intf.keyAuthSelected();

                        disablePanel();
                    } else
                        enablePanel();
                }
            }
        }

        private class RadioButtonListener implements ActionListener {

            /**
             * Reacts only to user clicks; setSelected calls elsewhere do not reach it.
             */
            public void actionPerformed(ActionEvent e) {
                String cmd = e.getActionCommand();
                if (cmd.equals(PWD_AUTH_CMD)) {
                    m_keyTxtFld.setEnabled(false);
                    if (m_intf != null)
                        m_intf.pwdAuthSelected();
                } else if (cmd.equals(KEY_AUTH_CMD)) {
                    m_keyTxtFld.setEnabled(true);
                    if (m_intf != null)
                        m_intf.keyAuthSelected();
                } else if (cmd.equals(SSH1_SELECTED_CMD)) {
                    m_keyAuthRadBtn.setEnabled(false);
                    m_pwdAuthRadBtn.setSelected(true);
                    m_keyTxtFld.setEnabled(false);

                    if (m_intf != null)
                        m_intf.pwdAuthSelected();
                } else if (cmd.equals(SSH2_SELECTED_CMD)) {
                    // Choosing SSH2 re-enables key authentication unless all devices are ProNAC,
                    // without changing the current authentication selection.
                    if (m_isProNAC == false) // ProNAC 800
                        m_keyAuthRadBtn.setEnabled(true);
                    if (m_keyAuthRadBtn.isSelected()) {
                        m_keyTxtFld.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * To view-modify the CLI manager and operator credentials in the Policy
     * Manager for the devices
     */
    class PCMUserCredentialPanel extends PCMBaseWizardStep {
        private static final String HELP_ID = "devmgr_pcm_cli_user_credentials";

        JTextField m_mgrUnameTxtFld = new JTextField();

        JPasswordField m_mgrPwdTxtFld = new JPasswordField();

        JTextField m_oprUnameTxtFld = new JTextField();
        JPasswordField m_oprPwdTxtFld = new JPasswordField();

        JCheckBox m_pcmDefaultChkBox = new JCheckBox(appRes.getString("usepcmdefaults_label"));

        /**
         * True when every device is a wireless AP device or an isColubrisDev device, and also for
         * an empty list; it hides the operator rows.
         */
        boolean m_allWirelessDevs = false;

        public PCMUserCredentialPanel() {

            // Computed before jbInit because the layout depends on it.
            int count = 0;
            for (int i = 0; i < m_deviceList.length; i++) {
                InterconnectDevice ic = m_deviceList[i];
                if (DevMgrUtils.isWirelessAPDev(ic) || DevMgrUtils.isColubrisDev(ic))
                    count++;
            }
            if (count == m_deviceList.length)
                m_allWirelessDevs = true;
            try {
                jbInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (m_deviceList.length == 1)
                fillInFields();
        }

        void jbInit() throws Exception {

            JLabel mgrUnameLabel = new JLabel(appRes.getString("mgrusername_label"));
            JLabel mgrPwdLabel = new JLabel(appRes.getString("mgrpwd_label"));

            JLabel oprUnameLabel = new JLabel(appRes.getString("oprusername_label"));
            JLabel oprPwdLabel = new JLabel(appRes.getString("oprpwd_label"));

            JPanel pane1 = new JPanel();
            pane1.setLayout(new FormLayout("left:pref",
                    "62px, 35px, 35px, 35px, 35px"));

            CellConstraints pane1c = new CellConstraints();

            pane1.add(mgrUnameLabel, pane1c.xy(1, 2));
            pane1.add(mgrPwdLabel, pane1c.xy(1, 3));
            // The operator fields are left out of the layout, but fillInFields, fillInDefaults and
            // startOver still set their text.
            if (!m_allWirelessDevs) {
                pane1.add(oprUnameLabel, pane1c.xy(1, 4));
                pane1.add(oprPwdLabel, pane1c.xy(1, 5));
            }

            JPanel pane2 = new JPanel();
            pane2.setLayout(new FormLayout("170px", "62px, 35px, 35px, 35px, 35px"));

            CellConstraints pane2c = new CellConstraints();

            pane2.add(m_mgrUnameTxtFld, pane2c.xy(1, 2));
            pane2.add(m_mgrPwdTxtFld, pane2c.xy(1, 3));
            if (!m_allWirelessDevs) {
                pane2.add(m_oprUnameTxtFld, pane2c.xy(1, 4));
                pane2.add(m_oprPwdTxtFld, pane2c.xy(1, 5));
            }

            JPanel basePanel = new JPanel();
            basePanel.setLayout(new FormLayout("left:pref, 10px, left:pref",
                    "min"));

            CellConstraints c = new CellConstraints();
            basePanel.add(pane1, c.xy(1, 1));
            basePanel.add(pane2, c.xy(3, 1));

            JPanel defpane = new JPanel();
            defpane.setLayout(new BoxLayout(defpane, BoxLayout.Y_AXIS));
            defpane.add(m_pcmDefaultChkBox);

            JPanel mainPane = new JPanel();
            mainPane.setLayout(new FormLayout("left:pref", "min, min"));
            CellConstraints cc = new CellConstraints();
            mainPane.add(defpane, cc.xy(1, 1));
            mainPane.add(basePanel, cc.xy(1, 2));

            this.setLayout(new BorderLayout());
            this.setBorder(BorderFactory.createEmptyBorder());
            this.add(mainPane, BorderLayout.CENTER);

            CheckBoxActionListener cbl = new CheckBoxActionListener();
            m_pcmDefaultChkBox.addActionListener(cbl);
        }

        public void fillInFields() {
            InterconnectDevice ic = m_deviceList[0];
            DeviceSecurityInfo devInfo = ic.getDeviceSecurityInfo();
            devInfo = (DeviceSecurityInfo) StorableObject.load(devInfo.getDbid());

            m_pcmDefaultChkBox.setSelected(devInfo.getUseDefaultCliCredentials());
            if (devInfo.getUseDefaultCliCredentials())
                disablePanel();

            m_mgrUnameTxtFld.setText(devInfo.getCliManagerUsername());
            m_mgrPwdTxtFld.setText(devInfo.getCliManagerPassword());

            m_oprUnameTxtFld.setText(devInfo.getCliOperatorUsername());
            m_oprPwdTxtFld.setText(devInfo.getCliOperatorPassword());

        }

        public void fillInDefaults() {
            m_mgrUnameTxtFld.setText(m_cliPropDb.getString("Passwords", "MgrUsername"));

            String temp = m_cliPropDb.getString("Passwords", "MgrPassword");
            // Passwords are decrypted only when present and non-empty; a null or empty value is
            // set as it is.
            if (temp != null && !temp.equals(""))
                m_mgrPwdTxtFld.setText(TextEncoder.decryptString(temp));
            else
                m_mgrPwdTxtFld.setText(temp);

            m_oprUnameTxtFld.setText(m_cliPropDb.getString("Passwords", "OprUsername"));
            temp = m_cliPropDb.getString("Passwords", "OprPassword");
            if (temp != null && !temp.equals(""))
                m_oprPwdTxtFld.setText(TextEncoder.decryptString(temp));
            else
                m_oprPwdTxtFld.setText(temp);
        }

        public void startOver() {
            m_pcmDefaultChkBox.setSelected(false);
            m_mgrUnameTxtFld.setEnabled(true);
            m_mgrPwdTxtFld.setEnabled(true);
            m_oprUnameTxtFld.setEnabled(true);
            m_oprPwdTxtFld.setEnabled(true);

            if (m_deviceList.length == 1) {
                fillInFields();
            } else {
                m_mgrUnameTxtFld.setText("");
                m_mgrPwdTxtFld.setText("");
                m_oprUnameTxtFld.setText("");
                m_oprPwdTxtFld.setText("");
            }
        }

        /**
         * No check is made here, so empty credentials are accepted and sent.
         */
        public String validateStep() {
            return null;
        }

        /**
         * Manager credentials are always sent. Colubris-kind devices send the manager values as
         * operator credentials, unless another device of the list sends the operator fields.
         * Wireless AP devices send them under separate AP keys. All other devices send the
         * operator fields.
         */
        public void finish() {
            InterconnectDevice ic;
            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];

                commParaMap.put("UseDefaultCliCredentials", new Boolean(m_pcmDefaultChkBox
                        .isSelected()));
                commParaMap.put("DefaultCLIManagerName", m_mgrUnameTxtFld.getText().trim());
                commParaMap.put("DefaultCLIManagerPassword", new String(m_mgrPwdTxtFld.getPassword()));

                if (!DevMgrUtils.isWirelessAPDev(ic) && !DevMgrUtils.isColubrisDev(ic)) {
                    commParaMap.put("DefaultCLIOperatorName", m_oprUnameTxtFld.getText().trim());
                    commParaMap.put("DefaultCLIOperatorPassword", new String(m_oprPwdTxtFld
                            .getPassword()));
                } else {
                    // Example: with an isColubrisDev device first and an ordinary switch second,
                    // the first pass writes the manager values as operator credentials and the
                    // second pass replaces them with the operator fields. In the reverse order,
                    // putIfAbsent keeps the operator fields.
                    if (DevMgrUtils.isColubrisDev(ic)) {
                        // Colubris devices take the manager credentials as
                        // operator credentials

                        commParaMap.putIfAbsent("DefaultCLIOperatorName", m_mgrUnameTxtFld.getText().trim());
                        commParaMap.putIfAbsent("DefaultCLIOperatorPassword", new String(m_mgrPwdTxtFld
                                .getPassword()));
                    } else {
                        commParaMap.put("APDevDefaultCLIOperatorName", m_mgrUnameTxtFld.getText()
                                .trim());
                        commParaMap.put("APDevDefaultCLIOperatorPassword", new String(m_mgrPwdTxtFld
                                .getPassword()));
                    }
                }
            }
        }

        public String getHelpID() {
            return HELP_ID;
        }

        public void disablePanel() {
            m_mgrUnameTxtFld.setEnabled(false);
            m_mgrPwdTxtFld.setEnabled(false);
            m_oprUnameTxtFld.setEnabled(false);
            m_oprPwdTxtFld.setEnabled(false);
        }

        public void disableAllFlds() {
            m_pcmDefaultChkBox.setEnabled(false);
            disablePanel();
        }

        public void enablePanel() {
            m_mgrUnameTxtFld.setEnabled(true);
            m_mgrPwdTxtFld.setEnabled(true);
            m_oprUnameTxtFld.setEnabled(true);
            m_oprPwdTxtFld.setEnabled(true);
        }

        /**
         * Inner class check box actionlistener for disabling the fields for
         * subsequent Steps
         */
        private class CheckBoxActionListener implements ActionListener {

            public void actionPerformed(ActionEvent event) {
                if (event.getSource() == m_pcmDefaultChkBox) {
                    if (m_pcmDefaultChkBox.isSelected()) {
                        fillInDefaults();
                        disablePanel();
                    } else
                        enablePanel();
                }
            }
        }

    }

    /**
     * To view-modify the WEbAgent Settings panel like protocol ,port Configuration
     * panel in the Policy Manager in which the user can view/modify the
     * HTTP,HTTPS,Disabled options and the port number
     */
    class PCMWebAgentPanel extends PCMBaseWizardStep {
        private static final String HELP_ID = "devmgr_pcm_webagent_credentials";

        /**
         * Three exclusive choices, which finish() maps to protocol codes 0, 1 and 2.
         */
        JRadioButton m_webAgentDisabledRadBtn = new JRadioButton(appRes.getString("webdb_label"));

        JRadioButton m_httpRadBtn = new JRadioButton(appRes.getString("hhtp_label"));

        JRadioButton m_httpsRadBtn = new JRadioButton(appRes.getString("hhtps_label"));

        JCheckBox m_pcmDefaultChkBox = new JCheckBox(appRes.getString("usepcmdefaults_label"));

        ButtonGroup m_grp = new ButtonGroup();

        /**
         * The spinner is created empty and receives m_portModel in jbInit.
         */
        JSpinner m_portSpnr = new JSpinner(); // For setting the port

        SpinnerNumberModel m_portModel;

        private static final String WEBAGENT_SELECTED_CMD = "DisableWebAgent";
        private static final String HTTP_SELECTED_CMD = "Http";
        private static final String HTTPS_SELECTED_CMD = "Https";

        public PCMWebAgentPanel() {

            try {
                jbInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (m_deviceList.length == 1)
                fillInFields();

        }

        void jbInit() throws Exception {
            JLabel lab = new JLabel(appRes.getString("webagentProtocol_label"));
            JLabel portLabel = new JLabel(appRes.getString("port_label"));
            // Set the spinner model for the port
            m_portModel = new SpinnerNumberModel(
                    80,
                    MIN_WEBAGRNT_PORT,
                    MAX_WEBAGRNT_PORT,
                    1);
            m_portSpnr.setModel(m_portModel);

            m_grp.add(m_webAgentDisabledRadBtn);
            m_grp.add(m_httpRadBtn);
            m_grp.add(m_httpsRadBtn);

            this.setLayout(new BorderLayout());
            JPanel pane = new JPanel();
            pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

            JPanel pane1 = new JPanel(new FlowLayout(FlowLayout.LEFT));

            pane1.add(lab);
            pane1.add(m_webAgentDisabledRadBtn);
            pane1.add(m_httpRadBtn);
            pane1.add(m_httpsRadBtn);

            pane.add(pane1);
            JPanel pane2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pane2.add(portLabel);
            pane2.add(m_portSpnr);
            pane.add(pane2);

            JPanel pane3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pane3.add(m_pcmDefaultChkBox);

            JPanel basePane = new JPanel();
            basePane.setLayout(new BoxLayout(basePane, BoxLayout.Y_AXIS));
            basePane.add(pane3);
            basePane.add(pane);

            this.add(basePane, BorderLayout.NORTH);

            m_pcmDefaultChkBox.addActionListener(new ChkActionListener());

            m_webAgentDisabledRadBtn.setActionCommand(WEBAGENT_SELECTED_CMD);
            m_httpRadBtn.setActionCommand(HTTP_SELECTED_CMD);
            m_httpsRadBtn.setActionCommand(HTTPS_SELECTED_CMD);

            RadioButtonListener rbl = new RadioButtonListener();
            m_webAgentDisabledRadBtn.addActionListener(rbl);
            m_httpRadBtn.addActionListener(rbl);
            m_httpsRadBtn.addActionListener(rbl);

            // HTTP is not offered when every device is ProNAC or every device passes isEchelon,
            // which is what m_isTMS records.
            if (m_isProNAC || m_isTMS) // ProNac 800
                m_httpRadBtn.setEnabled(false);
        }

        public void fillInFields() {
            InterconnectDevice ic = m_deviceList[0];
            // Unlike the other panes, these settings are read from the InterconnectDevice itself,
            // reloaded by dbid.
            ic = (InterconnectDevice) StorableObject.load(ic.getDbid());

            m_pcmDefaultChkBox.setSelected(ic.getUseDefaultWebAgentSettings());

            if (ic.getUseDefaultWebAgentSettings())
                disablePanel();

            // protocol: 0 = disabled, 1 = HTTP, 2 = HTTPS
            if (0 == ic.getWebAgentProtocol()) {
                m_webAgentDisabledRadBtn.setSelected(true);
            } else if (1 == ic.getWebAgentProtocol()) {
                m_httpRadBtn.setSelected(true);
            } else if (2 == ic.getWebAgentProtocol()) {
                m_httpsRadBtn.setSelected(true);
            }

            // A port of -1 means unset and keeps the spinner at its current value, initially 80.
            if (-1 != ic.getWebAgentPort()) {
                m_portSpnr.setValue(new Integer(ic.getWebAgentPort()));
            }
        }

        /**
         * The protocol falls back to 1 and the port to 80 when the defaults lack them. Example: a
         * default protocol of 1 with m_isTMS set selects HTTPS, and the port becomes 443 whatever
         * port is stored.
         */
        public void fillInDefaults() {
            int protocol = m_webAgentPropDb.getInteger("Protocol",
                    "Value",
                    1);

            if (protocol == 0) {
                m_webAgentDisabledRadBtn.setSelected(true);
            } else if (protocol == 1 && !m_isProNAC && !m_isTMS) {
                m_httpRadBtn.setSelected(true);
            } else {
                m_httpsRadBtn.setSelected(true);
            }

            int port = m_webAgentPropDb.getInteger("Port", "Value", 80);
            if (m_isProNAC || m_isTMS) { // ProNac 800
                m_portModel.setValue(new Integer(443));
            } else {
                m_portModel.setValue(new Integer(port));
            }
        }

        /**
         * A multi-device reset returns the port to 80 and clears the protocol with the same
         * remove, deselect and re-add ButtonGroup pattern.
         */
        public void startOver() {
            m_pcmDefaultChkBox.setSelected(false);

            m_webAgentDisabledRadBtn.setEnabled(true);
            m_httpRadBtn.setEnabled(true);
            m_httpsRadBtn.setEnabled(true);
            m_portSpnr.setEnabled(true);

            if (m_deviceList.length == 1) {
                fillInFields();
            } else {
                m_portModel.setValue(new Integer(80));

                m_grp.remove(m_webAgentDisabledRadBtn);
                m_grp.remove(m_httpRadBtn);
                m_grp.remove(m_httpsRadBtn);

                m_webAgentDisabledRadBtn.setSelected(false);
                m_httpRadBtn.setSelected(false);
                m_httpsRadBtn.setSelected(false);

                m_grp.add(m_webAgentDisabledRadBtn);
                m_grp.add(m_httpRadBtn);
                m_grp.add(m_httpsRadBtn);

            }
        }

        public String validateStep() {
            if (m_webAgentDisabledRadBtn.isSelected() || m_httpRadBtn.isSelected()
                    || m_httpsRadBtn.isSelected())
                return null;
            else
                return appRes.getString("webagentPanel_warning");

        }

        /**
         * Any state other than the first two buttons is sent as protocol 2; validateStep keeps the
         * user on this step until one button is chosen.
         */
        public void finish() {
            InterconnectDevice ic;
            for (int i = 0; i < m_deviceList.length; i++) {
                ic = m_deviceList[i];

                int protocol = -1;

                if (m_webAgentDisabledRadBtn.isSelected()) {
                    protocol = 0;
                } else if (m_httpRadBtn.isSelected()) {
                    protocol = 1;
                } else {
                    protocol = 2;
                }

                int port = m_portModel.getNumber().intValue();
                // Devices that are neither isProNAC800 nor isEchelon share the general keys, while
                // the others use the ProNAC800 keys. The values do not vary per device, so the
                // loop only decides which key sets appear.
                if (!DevMgrUtils.isProNAC800(ic) && !DevMgrUtils.isEchelon(ic)) {
                    commParaMap.put("UseDefaultWebAgentSettings",
                            new Boolean(m_pcmDefaultChkBox.isSelected()));
                    commParaMap.put("DefaultWebAgentProtocol", new Integer(protocol));
                    commParaMap.put("DefaultWebAgentPort", new Integer(port));

                } else { // ProNac 800 and TMS only take disabled or HTTPS
                    if (protocol == 0
                            || protocol == 2)
                    {
                        commParaMap.put("ProNAC800DefaultWebAgentProtocol", new Integer(protocol));
                        commParaMap.put("ProNAC800DefaultWebAgentPort", new Integer(port));
                    }
                }
            }
        }

        public String getHelpID() {
            return HELP_ID;
        }

        public void disablePanel() {
            m_webAgentDisabledRadBtn.setEnabled(false);
            m_httpRadBtn.setEnabled(false);
            m_httpsRadBtn.setEnabled(false);
            m_portSpnr.setEnabled(false);
        }

        public void disableAllFlds() {
            m_pcmDefaultChkBox.setEnabled(false);
            disablePanel();
        }

        public void enablePanel() {
            m_webAgentDisabledRadBtn.setEnabled(true);
            m_httpRadBtn.setEnabled(true);
            m_httpsRadBtn.setEnabled(true);
            m_portSpnr.setEnabled(true);
            // After re-enabling, HTTP stays disabled when the ProNAC or TMS flag is set.
            if (m_isProNAC || m_isTMS) { // ProNAC 800
                m_httpRadBtn.setEnabled(false);
            }
        }

        private class ChkActionListener implements ActionListener {

            public void actionPerformed(ActionEvent event) {
                if (event.getSource() == m_pcmDefaultChkBox) {
                    if (m_pcmDefaultChkBox.isSelected()) {
                        fillInDefaults();
                        disablePanel();
                    } else
                        enablePanel();
                }
            }
        }

        private class RadioButtonListener implements ActionListener {

            /**
             * A click on HTTP or HTTPS resets the port to 80 or 443; choosing disabled leaves the
             * port unchanged.
             */
            public void actionPerformed(ActionEvent e) {
                String cmd = e.getActionCommand();

                if (cmd.equals(HTTP_SELECTED_CMD)) {
                    m_portModel.setValue(new Integer(80));
                } else if (cmd.equals(HTTPS_SELECTED_CMD)) {
                    m_portModel.setValue(new Integer(443));
                }
            }

        }

    }

    /**
     * True when every device passes isColubrisDev, counted through getColubrisDeviceList; an empty
     * list gives true because 0 equals 0.
     */
    public boolean isAllColubris() {
        Vector devVec = getColubrisDeviceList();

        if (devVec.size() == m_deviceList.length)
            return true;
        return false;
    }

    public Vector getColubrisDeviceList() {
        Vector devColubrisList = new Vector();

        for (int i = 0; i < m_deviceList.length; i++) {
            InterconnectDevice ic = m_deviceList[i];
            if (DevMgrUtils.isColubrisDev(ic)) {
                devColubrisList.add(ic);
            }
        }
        return devColubrisList;
    }

    /**
     * True when every device passes isProNAC800; an empty list gives true.
     */
    public boolean isAllProNAC() {
        Vector devVec = getProNACDeviceList();

        if (devVec.size() == m_deviceList.length)
            return true;

        return false;
    }

    public Vector getProNACDeviceList() {
        Vector devProNACList = new Vector();

        for (int i = 0; i < m_deviceList.length; i++) {
            InterconnectDevice ic = m_deviceList[i];
            if (DevMgrUtils.isProNAC800(ic))
                devProNACList.add(ic);

        }
        return devProNACList;
    }

    /**
     * Counts the devices that pass isEchelon and returns true when all of them do, so m_isTMS
     * reflects isEchelon.
     */
    public boolean isAllTMS() {
        InterconnectDevice ic;
        int j = 0;

        for (int i = 0; i < m_deviceList.length; i++) {
            ic = m_deviceList[i];
            if (DevMgrUtils.isEchelon(ic))
                j++;
        }

        if (j == m_deviceList.length)
            return true;
        return false;
    }

    /**
     * True when every device passes isNotWriteCommunity; the SNMP v2 pane uses this to hide the
     * write community row.
     */
    public boolean isAllNotWriteCom() {
        InterconnectDevice ic;
        int j = 0;
        for (int i = 0; i < m_deviceList.length; i++) {
            ic = m_deviceList[i];
            if (DevMgrUtils.isNotWriteCommunity(ic))
                j++;
        }

        if (j == m_deviceList.length)
            return true;

        return false;
    }

    /**
     * returns the dimensions of the dialog box
     * 
     * @return the dimensions of the dialog box
     */
    public Dimension getDimensions() {
        // Fixed dialog size of 510 by 385 pixels, the same whichever panes are shown.
        return new Dimension(510, 385);
    }
}

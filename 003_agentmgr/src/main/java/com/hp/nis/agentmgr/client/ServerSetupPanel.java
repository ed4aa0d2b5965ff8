package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.ServerSettings;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.model.Agent;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An extension of the <code>AgentMgrTabBasePanel </code> holding the server settings.
 */
public class ServerSetupPanel extends AgentMgrTabBasePanel {
    
	public static final long serialVersionUID = 1L;
	
	// Minimum accepted value for the latency warning, in milliseconds
    private static final int LATENCY_WARNING_MIN_VALUE = 20;
    
    // The agent address of the local agent
    private static final long LOCAL_AGENT_ADDRESS = 1;
    
	private Resource m_res = null;
    private static Tracer m_trc = null;

    private JPanel serverSetupPanel;

    private JComponent serverIdentitySeparator;
    private JComponent serverPortSeparator;
    private JCheckBox cbShowPasswords;
    private JComponent serverLatencySeparator;
    public JCheckBox cbEnableServerPort;

    private JLabel lblServerPassword;
    public JPasswordField tbServerPassword;

    private JLabel lblLatencyWarning;
    public JTextField tbLatencyWarning;
    private JLabel lblLatencyWarningMs;

    private JLabel lblServerPort;
    public JTextField tbServerPort;

    private JLabel lblEncryption;
    private JComboBox cbxEncryption;

    private JComponent newAgentsSeparator;
    private JComponent serverProxySeparator;
    public JCheckBox cbAllowNewAgents;

    private JLabel lblProxy;

    private JLabel lblPCMPassword;
    public JPasswordField tbPCMPassword;

    private JLabel lblProxyPortFrom;
    public JTextField tbProxyPortFrom;
    private JLabel lblProxyPortTo;
    public JTextField tbProxyPortTo;

    private JLabel lblPCMTemplate;
    public AgentComboBox cbxPCMTemplate;

    private JLabel lblIDMPassword;
    public JPasswordField tbIDMPassword;

    private JLabel lblIDMTemplate;
    public AgentComboBox cbxIDMTemplate;
    private long m_pcmTemplateAddress;
    private long m_idmTemplateAddress;

    public ServerSetupPanel(AgentMgrDialogIF amd, String contributorID, Agent agent, PropertyDB config) {
        super(amd, contributorID, agent, config);
        m_trc = AgentMgrClientComponent.getTracer();

        m_res = new Resource("com.hp.nis.agentmgr.client.resource.ServerSetupPanel");

        initComponents();

        setLayout(new BorderLayout());
        add(serverSetupPanel, BorderLayout.CENTER);

        setTooltips();

        m_textChangeListener = new TextChangeListener();
        m_checkboxChangeListener = new CheckboxChangeListener();

        Agent dummyAgent = new Agent();
        dummyAgent.setAddress(-1);
        dummyAgent.setName(m_res.getString("no_selection"));

        cbxPCMTemplate.addAgent(dummyAgent);
        cbxIDMTemplate.addAgent(dummyAgent);

    }

    public void addAgent(Agent a) {
        if (null == cbxPCMTemplate) {
            return;
        }

        if (a.getType().equals("PCM")) {
            cbxPCMTemplate.addAgent(a);
        } else {
            cbxIDMTemplate.addAgent(a);
        }
    }

    public void removeAgent(Agent a) {
        // no agent added yet

        if (null == cbxPCMTemplate) {
            return;
        }

        if (a.getType().equals("PCM")) {
            cbxPCMTemplate.removeAgent(a);

            if (a.getIsLocalAgent()) {
                m_localAgent = null;
            }
        } else {
            cbxIDMTemplate.removeAgent(a);
        }
    }

    public void updateAgent(Agent a) {
        // no agent added yet

        if (null == cbxPCMTemplate) {
            return;
        }

        if (a.getType().equals("PCM")) {
            cbxPCMTemplate.updateAgent(a);
        } else {
            cbxIDMTemplate.updateAgent(a);
        }
    }

    public ServerSettings getServerSettings() {
        if (m_serverSettings == null) {
            m_serverSettings = new ServerSettings();
        }

        //update the settings with the data received through the m_configData property  
        m_serverSettings.load(m_configData);

        // if no config information was specified
        // then store the default settings in the config data property
        if (m_configData == null) {
            m_configData = m_serverSettings.store();
        }

        return m_serverSettings;
    }

    @SuppressWarnings("unchecked")
	private void initComponents() {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        serverSetupPanel = new JPanel();
        serverIdentitySeparator = compFactory.createSeparator(m_res.getString("server_password_separator")); //$NON-NLS-1$
        serverPortSeparator = compFactory.createSeparator(m_res.getString("incoming_conn_settings_separator"));
        cbShowPasswords = new JCheckBox();
        serverLatencySeparator = compFactory.createSeparator(m_res.getString("server_latency_separator"));
        cbEnableServerPort = new JCheckBox();
        lblServerPassword = new JLabel();
        tbServerPassword = new JPasswordField();
        lblLatencyWarning = new JLabel();
        tbLatencyWarning = new FixedWidthTextField(100);
        lblLatencyWarningMs = new JLabel();
        lblServerPort = new JLabel();
        tbServerPort = new FixedWidthTextField(100);
        lblEncryption = new JLabel();
        cbxEncryption = new JComboBox();
        newAgentsSeparator = compFactory.createSeparator(m_res.getString("new_agents_separator"));
        serverProxySeparator = compFactory.createSeparator(m_res.getString("server_proxy_separator"));
        cbAllowNewAgents = new JCheckBox();
        lblProxy = new JLabel();
        lblPCMPassword = new JLabel();
        tbPCMPassword = new JPasswordField();
        lblProxyPortFrom = new JLabel();
        tbProxyPortFrom = new FixedWidthTextField(100);
        lblProxyPortTo = new JLabel();
        tbProxyPortTo = new FixedWidthTextField(100);
        lblPCMTemplate = new JLabel();
        cbxPCMTemplate = new AgentComboBox();
        lblIDMPassword = new JLabel();
        tbIDMPassword = new JPasswordField();
        lblIDMTemplate = new JLabel();
        cbxIDMTemplate = new AgentComboBox();
        CellConstraints cc = new CellConstraints();

        //======== serverSetupPanel ========
        serverSetupPanel.setLayout(new FormLayout(
            new ColumnSpec[] {
                new ColumnSpec(ColumnSpec.LEFT, Sizes.DLUX6, 0),
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(Sizes.dluX(90)),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(Sizes.DLUX11),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(Sizes.dluX(30)),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(Sizes.dluX(30)),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(Sizes.DLUX9),
            },
            new RowSpec[] {
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                new RowSpec(RowSpec.TOP, Sizes.DLUY5, 0),
                FormFactory.DEFAULT_ROWSPEC,
                new RowSpec(RowSpec.TOP, Sizes.DLUY5, 0),
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(Sizes.DLUY6),
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                new RowSpec(RowSpec.TOP, Sizes.DLUY5, 0),
                FormFactory.DEFAULT_ROWSPEC,
                new RowSpec(RowSpec.TOP, Sizes.DLUY5, 0),
                FormFactory.DEFAULT_ROWSPEC,
                new RowSpec(RowSpec.TOP, Sizes.DLUY5, 0),
                FormFactory.DEFAULT_ROWSPEC,
            }));

        //---- serverIdentitySeparator ----
        serverSetupPanel.add(serverIdentitySeparator, cc.xywh(2, 2, 3, 1));

        //---- serverPortSeparator ----
        serverSetupPanel.add(serverPortSeparator, cc.xywh(8, 2, 9, 1));

        //---- cbShowPasswords ----
        cbShowPasswords.setText(m_res.getString("reveal_passwords"));
        serverSetupPanel.add(cbShowPasswords, cc.xy(2, 4));

        //---- serverLatencySeparator ----
        serverSetupPanel.add(serverLatencySeparator, cc.xywh(8, 18, 9, 1));

        //---- cbEnableServerPort ----
        cbEnableServerPort.setText(m_res.getString("enable_server_port"));
        serverSetupPanel.add(cbEnableServerPort, cc.xywh(8, 4, 8, 1));

        //---- lblServerPassword ----
        lblServerPassword.setText(m_res.getString("server_password"));
        serverSetupPanel.add(lblServerPassword, cc.xy(2, 6));

        //---- tbServerPassword ----
        tbServerPassword.setFont(new Font("Courier", Font.PLAIN, 11));
        serverSetupPanel.add(tbServerPassword, cc.xy(4, 6));

        //---- lblLatencyWarning ----
        lblLatencyWarning.setText(m_res.getString("latency_warning"));
        serverSetupPanel.add(lblLatencyWarning, cc.xy(8, 20));

        //---- tbLatencyWarning ----
        serverSetupPanel.add(tbLatencyWarning, cc.xy(10, 20));

        //---- lblLatencyWarningMs ----
        lblLatencyWarningMs.setText(m_res.getString("latency_ms"));
        serverSetupPanel.add(lblLatencyWarningMs, cc.xy(12, 20));

        //---- lblServerPort ----
        lblServerPort.setText(m_res.getString("server_port"));
        serverSetupPanel.add(lblServerPort, cc.xy(8, 6));
        serverSetupPanel.add(tbServerPort, cc.xy(10, 6));

        //---- lblEncryption ----
        lblEncryption.setText(m_res.getString("encryption"));
        serverSetupPanel.add(lblEncryption, cc.xy(8, 8));

        //---- cbxEncryption ----
        cbxEncryption.setModel(new DefaultComboBoxModel(new String[] {
            "Plain Text",
            "SSL"
        }));
        serverSetupPanel.add(cbxEncryption, cc.xywh(10, 8, 5, 1));

        //---- newAgentsSeparator ----
        serverSetupPanel.add(newAgentsSeparator, cc.xywh(2, 12, 3, 1));

        //---- serverProxySeparator ----
        serverSetupPanel.add(serverProxySeparator, cc.xywh(8, 12, 9, 1));

        //---- cbAllowNewAgents ----
        cbAllowNewAgents.setText(m_res.getString("allow_nagent_connect"));
        serverSetupPanel.add(cbAllowNewAgents, cc.xywh(2, 14, 3, 1));

        //---- lblProxy ----
        lblProxy.setText(m_res.getString("proxy_prange"));
        serverSetupPanel.add(lblProxy, cc.xywh(8, 14, 7, 1));

        //---- lblPCMPassword ----
        lblPCMPassword.setText(m_res.getString("pcm_template_password"));
        serverSetupPanel.add(lblPCMPassword, cc.xy(2, 16));

        //---- tbPCMPassword ----
        tbPCMPassword.setFont(new Font("Courier", Font.PLAIN, 11));
        serverSetupPanel.add(tbPCMPassword, cc.xy(4, 16));

        //---- lblProxyPortFrom ----
        lblProxyPortFrom.setText(m_res.getString("proxy_from"));
        serverSetupPanel.add(lblProxyPortFrom, cc.xy(8, 16));
        serverSetupPanel.add(tbProxyPortFrom, cc.xy(10, 16));

        //---- lblProxyPortTo ----
        lblProxyPortTo.setText(m_res.getString("proxy_to"));
        serverSetupPanel.add(lblProxyPortTo, cc.xy(12, 16));
        serverSetupPanel.add(tbProxyPortTo, cc.xy(14, 16));

        //---- lblPCMTemplate ----
        lblPCMTemplate.setText(m_res.getString("pcm_template_agent"));
        serverSetupPanel.add(lblPCMTemplate, cc.xy(2, 18));
        serverSetupPanel.add(cbxPCMTemplate, cc.xy(4, 18));

        //---- lblIDMPassword ----
        lblIDMPassword.setText(m_res.getString("idm_template_password"));
        serverSetupPanel.add(lblIDMPassword, cc.xy(2, 20));

        //---- tbIDMPassword ----
        tbIDMPassword.setFont(new Font("Courier", Font.PLAIN, 11));
        serverSetupPanel.add(tbIDMPassword, cc.xy(4, 20));

        //---- lblIDMTemplate ----
        lblIDMTemplate.setText(m_res.getString("idm_template_agent"));
        serverSetupPanel.add(lblIDMTemplate, cc.xy(2, 22));
        serverSetupPanel.add(cbxIDMTemplate, cc.xy(4, 22));
    }

    protected void init() {
        super.init();

        removeListeners();
        
        // load the ServerSettings from the passed data
        ServerSettings serverSettings = getServerSettings();

        // set the password characters instead of plain password 
        cbShowPasswords.setSelected(serverSettings.getShowPasswords());
        charInJPswFields();
        
        tbServerPassword.setText(serverSettings.getServerPassword());
        
        // load the server port settings and transform the value into a string
        cbEnableServerPort.setSelected(serverSettings.getListenForConnections());
        tbServerPort.setText(String.valueOf(serverSettings.getListeningPort()));

        m_trc.trace(8, "Encryption index = " + serverSettings.getListeningProtocol());
        cbxEncryption.setSelectedIndex(serverSettings.getListeningProtocol());

        // allow anyone to connect checkbox is loaded 
        cbAllowNewAgents.setSelected(serverSettings.getAllowNewConnections());

        // Server port is disabled (gray colored) if listen for connection is not checked
        lblServerPort.setEnabled(cbEnableServerPort.isSelected());
        tbServerPort.setEnabled(cbEnableServerPort.isSelected());
        
        // Load templates and password associated with them
        tbPCMPassword.setText(serverSettings.getDefaultPCMAgentPasswd());
        tbIDMPassword.setText(serverSettings.getDefaultIDMAgentPasswd());

        m_pcmTemplateAddress = serverSettings.getPCMTemplate();
        m_idmTemplateAddress = serverSettings.getIDMTemplate();
        
        enableTemplates();
        
        // select active PCM agent 
        int count = cbxPCMTemplate.getItemCount();
        for (int i = 0; i < count; i++) {
            Agent a = (Agent) cbxPCMTemplate.getItemAt(i);
            if (a.getAddress() == m_pcmTemplateAddress) {
                cbxPCMTemplate.setSelectedItem(a);
                break;
            }
        }

        // select active IDM agent 
        count = cbxIDMTemplate.getItemCount();
        for (int i = 0; i < count; i++) {
            Agent a = (Agent) cbxIDMTemplate.getItemAt(i);
            if (a.getAddress() == m_idmTemplateAddress) {
                cbxIDMTemplate.setSelectedItem(a);
                break;
            }
        }

        // now set the values for the proxy port range
        tbProxyPortFrom.setText(String.valueOf(serverSettings.getProxyPortFrom()));
        tbProxyPortTo.setText(String.valueOf(serverSettings.getProxyPortTo()));

        // now set the value for the latency warning
        tbLatencyWarning.setText(String.valueOf(serverSettings.getLatencyWarning()));

        setupListeners();
    }

    protected void shown() {
        super.shown();
    }

    protected void hidden() {
        super.hidden();
    }

    public void commitChanges() {
        // create the ServerSettings object
        ServerSettings serverSettings = new ServerSettings();

        // load the actual data so we can compare
        serverSettings.load(m_configData);

        // Save the original values
        String oldServerPassword = serverSettings.getServerPassword();
        int oldServerPort = serverSettings.getListeningPort();
        boolean oldEnableServerPort = serverSettings.getListenForConnections();
        int oldServerEncryption = serverSettings.getListeningProtocol();

        // push the data on the ServerSettings object
        serverSettings.setShowPasswords(cbShowPasswords.isSelected());
        serverSettings.setServerPassword(String.valueOf(tbServerPassword.getPassword()));

        // push the data on the ServerSettings object
        serverSettings.setListenForConnections(cbEnableServerPort.isSelected());
        Integer serverPort = new Integer(tbServerPort.getText());
        tbServerPort.setText(serverPort.toString());
        serverSettings.setListeningPort(serverPort.intValue());
        serverSettings.setListeningProtocol(cbxEncryption.getSelectedIndex());

        // push the data on the ServerSettings object
        serverSettings.setAllowNewConnections(cbAllowNewAgents.isSelected());

        // push the data on the ServerSettings object
        serverSettings.setDefaultPCMAgentPasswd(String.valueOf(tbPCMPassword.getPassword()));

        // push the data on ServerSettings object
        serverSettings.setDefaultIDMAgentPassword(String.valueOf(tbIDMPassword.getPassword()));

        // push the templates in the ServerSetting object
        serverSettings.setPCMTemplate(m_pcmTemplateAddress);
        serverSettings.setIDMTemplate(m_idmTemplateAddress);

        // push the data on the ServerSettings object
        Integer portFrom = new Integer(tbProxyPortFrom.getText());
        tbProxyPortFrom.setText(portFrom.toString());
        serverSettings.setProxyPortFrom(portFrom.intValue());
        Integer portTo = new Integer(tbProxyPortTo.getText());
        tbProxyPortTo.setText(portTo.toString());
        serverSettings.setProxyPortTo(portTo.intValue());

        //push the data on the ServerSettings object
        Integer warning = new Integer(tbLatencyWarning.getText());
        tbLatencyWarning.setText(warning.toString());
        serverSettings.setLatencyWarning(warning.intValue());

        // Check if we must disconnect some agents
        m_closeIncomingConnections = !String.valueOf(tbServerPassword.getPassword()).equals(oldServerPassword);
        m_closeOutgoingConnections = m_closeIncomingConnections;
        m_serverPasswordChanged = m_closeIncomingConnections;

        // Check if we must restart the server
        if (m_closeIncomingConnections == false) {
            m_closeIncomingConnections = !(oldEnableServerPort == cbEnableServerPort.isSelected()
                && oldServerPort == Integer.parseInt(tbServerPort.getText()) && oldServerEncryption == cbxEncryption.getSelectedIndex());
        }
        m_serverPortChanged = oldServerPort != Integer.parseInt(tbServerPort.getText());

        // store the values in the propdb format
        m_configData = serverSettings.store();
    }

    /**
     * Validates the data entered on this panel.
     * 
     * An error is generated when the server port equals the local agent port, so the user
     * doesn't set the server port to the local agent port.
     * 
     * 
     * @return String null if no error detected, String if there was an error detecting the name
     *         indicates what field was the cause
     */
    public String validateData() {
        String msgPrefix = m_res.getString("prefix_validate_msg");

        boolean numberValFailed = false;

        // try to parse the value to check if it's an integer
        try {
            int serverPort = Integer.parseInt(tbServerPort.getText());

            // check if specified value is within the required range
            if ((serverPort < 49152) || (serverPort > 65535)) {
                return msgPrefix + m_res.getString("server_port_out_range_msg");
            }

            // Server port can't be set to the local agent port
            // Obtain the reference to the local agent
            if (m_localAgent == null) {
                m_localAgent = Agent.getAgentByAddress(LOCAL_AGENT_ADDRESS);

                //make sure we have the right agent
                m_localAgent = ((m_localAgent != null) && m_localAgent.getIsLocalAgent()) ? m_localAgent : null;
            } else {
                //make sure we have the last updated agent information
                m_localAgent.load();
            }

            // Now we obtained the local agent. Check if the reference can be used 
            // to get the port
            if ((m_localAgent != null) && (serverPort == m_localAgent.getPort())) {
                return msgPrefix + m_res.getString("server_port_diff_local_msg");
            }
        } catch (NumberFormatException nfe) {
            numberValFailed = true;
        }

        // if the value is not an integer then generate an error
        if (numberValFailed) {
            return msgPrefix + m_res.getString("correct_server_port_msg");
        }

        // try to parse the value to check if it's an integer
        // check if specified value is within the required range
        int latencyValue = 0;
        try {
            latencyValue = Integer.parseInt(tbLatencyWarning.getText());
        } catch (NumberFormatException nfe) {
            numberValFailed = true;

        }

        if (numberValFailed) {
            return msgPrefix + m_res.getString("correct_wlatency_msg");
        } else if (latencyValue < LATENCY_WARNING_MIN_VALUE) {
            return msgPrefix + m_res.getString("minimun_wlatency_msg") + LATENCY_WARNING_MIN_VALUE + m_res.getString("latency_ms");
        }

        // if the ports are not integer then generate an error
        // check if the interval is correct
        try {
            int fromPort = Integer.parseInt(tbProxyPortFrom.getText());
            int toPort = Integer.parseInt(tbProxyPortTo.getText());

            // check if the value for "from" is lower than the coresponding value for "to"
            if (fromPort >= toPort) {
                return msgPrefix + m_res.getString("from_port_lower_to_port_msg");
            }

            // check if specified value is within the required range
            if ((fromPort < 49152) || (fromPort > 65535)) {
                return msgPrefix + m_res.getString("from_port_out_msg");
            }

            // check if specified value is within the required range
            if ((toPort < 49152) || (toPort > 65535)) {
                return msgPrefix + m_res.getString("to_port_out_msg");
            }
        } catch (NumberFormatException nfe) {
            numberValFailed = true;
        }
        if (numberValFailed) {
            return msgPrefix + m_res.getString("correct_proxy_port_msg");
        }

        // value is OK
        Agent a = null;
        a = (Agent) cbxPCMTemplate.getSelectedItem();
        if (a != null) {
            m_pcmTemplateAddress = a.getAddress();
        } else {
            m_pcmTemplateAddress = -1;
        }

        a = (Agent) cbxIDMTemplate.getSelectedItem();
        if (a != null) {
            m_idmTemplateAddress = a.getAddress();
        } else {
            m_idmTemplateAddress = -1;
        }

        return null;
    }

    public void setEnabledIDMInformation() {
        tbIDMPassword.setEnabled(cbAllowNewAgents.isSelected() && getComplianceStateIDM());
        cbxIDMTemplate.setEnabled(cbAllowNewAgents.isSelected() && m_enabledFields && getComplianceStateIDM());
    }

    public void hideIDMInformation() {
        lblIDMPassword.setVisible(false);
        tbIDMPassword.setVisible(false);
        lblIDMTemplate.setVisible(false);
        cbxIDMTemplate.setVisible(false);
    }

    public void setComplianceStateIDM(boolean enable) {
        complianceStateIDM = enable;
    }

    private boolean getComplianceStateIDM() {
        return complianceStateIDM;
    }

    protected void destroy() {
        m_configData = null;

        // remove the listeners for the objects on this panel
        removeListeners();
        m_textChangeListener = null;
        m_checkboxChangeListener = null;

        super.destroy();
    }

    private void charInJPswFields() {
        
        char sChar = ((cbShowPasswords.isSelected() && cbShowPasswords.isEnabled())? '\u0000': '*');
        
        tbServerPassword.setEchoChar(sChar);
        tbPCMPassword.setEchoChar(sChar);
        tbIDMPassword.setEchoChar(sChar);
    }

    private void removeListeners() {
        cbShowPasswords.removeItemListener(m_checkboxChangeListener);
        tbServerPassword.getDocument().removeDocumentListener(m_textChangeListener);

        cbEnableServerPort.removeItemListener(m_checkboxChangeListener);
        tbServerPort.getDocument().removeDocumentListener(m_textChangeListener);
		cbxEncryption.removeItemListener(m_checkboxChangeListener);

        tbLatencyWarning.getDocument().removeDocumentListener(m_textChangeListener);

        cbAllowNewAgents.removeItemListener(m_checkboxChangeListener);
        tbPCMPassword.getDocument().removeDocumentListener(m_textChangeListener);
        tbIDMPassword.getDocument().removeDocumentListener(m_textChangeListener);
        cbxPCMTemplate.removeItemListener(m_checkboxChangeListener);
        cbxIDMTemplate.removeItemListener(m_checkboxChangeListener);

        tbProxyPortFrom.getDocument().removeDocumentListener(m_textChangeListener);
        tbProxyPortTo.getDocument().removeDocumentListener(m_textChangeListener);
    }

    private void setupListeners() {
    	
    	
        cbShowPasswords.addItemListener(m_checkboxChangeListener);
        tbServerPassword.getDocument().addDocumentListener(m_textChangeListener);
        tbServerPassword.getDocument().putProperty(m_res.getString("document_property"), m_res.getString("server_password"));

        // hook up the listeners to the components
        cbEnableServerPort.addItemListener(m_checkboxChangeListener);
        tbServerPort.getDocument().addDocumentListener(m_textChangeListener);
        tbServerPort.getDocument().putProperty(m_res.getString("document_property"), m_res.getString("server_port_property"));
		cbxEncryption.addItemListener(m_checkboxChangeListener);

        tbLatencyWarning.getDocument().addDocumentListener(m_textChangeListener);
        tbLatencyWarning.getDocument().putProperty(m_res.getString("document_property"), m_res.getString("latency_warning_property"));

        cbAllowNewAgents.addItemListener(m_checkboxChangeListener);
        tbPCMPassword.getDocument().addDocumentListener(m_textChangeListener);
        tbPCMPassword.getDocument().putProperty(m_res.getString("document_property"), m_res.getString("pcm_template_password"));
        tbIDMPassword.getDocument().addDocumentListener(m_textChangeListener);
        tbIDMPassword.getDocument().putProperty(m_res.getString("document_property"), m_res.getString("idm_template_password"));
        cbxPCMTemplate.addItemListener(m_checkboxChangeListener);
        cbxIDMTemplate.addItemListener(m_checkboxChangeListener);

        tbProxyPortFrom.getDocument().addDocumentListener(m_textChangeListener);
        tbProxyPortFrom.getDocument().putProperty(m_res.getString("document_property"), m_res.getString("proxy_from_property"));
        tbProxyPortTo.getDocument().addDocumentListener(m_textChangeListener);
        tbProxyPortTo.getDocument().putProperty(m_res.getString("document_property"), m_res.getString("proxy_to_property"));
    }

    private void enableTemplates() {

        lblPCMPassword.setEnabled(cbAllowNewAgents.isSelected());
        tbPCMPassword.setEnabled(cbAllowNewAgents.isSelected());
        lblPCMTemplate.setEnabled(cbAllowNewAgents.isSelected());
        cbxPCMTemplate.setEnabled(cbAllowNewAgents.isSelected() && m_enabledFields);
        lblIDMPassword.setEnabled(cbAllowNewAgents.isSelected());
        lblIDMTemplate.setEnabled(cbAllowNewAgents.isSelected());
        setEnabledIDMInformation();
    }

    private void setTooltips() {

        tbServerPassword.setToolTipText(m_res.getString("server_password_tooltip"));
        tbPCMPassword.setToolTipText(m_res.getString("pcm_agent_password_tooltip"));
        tbIDMPassword.setToolTipText(m_res.getString("idm_agent_password_tooltip"));
        cbShowPasswords.setToolTipText(m_res.getString("reveal_passwords_tooltip"));
        cbAllowNewAgents.setToolTipText(m_res.getString("allow_new_agents_tooltip"));
        tbPCMPassword.setToolTipText(m_res.getString("pcm_template_agent_password_tooltip"));
        tbIDMPassword.setToolTipText(m_res.getString("idm_template_agent_password_tooltip"));
        cbxPCMTemplate.setToolTipText(m_res.getString("pcm_template_agent_tooltip"));
        cbxIDMTemplate.setToolTipText(m_res.getString("idm_template_agent_tooltip"));
        tbServerPort.setToolTipText(m_res.getString("server_port_tooltip"));
        cbxEncryption.setToolTipText(m_res.getString("server_encryption_tooltip"));
        tbLatencyWarning.setToolTipText(m_res.getString("warning_latency_tooltip"));
        serverPortSeparator.setToolTipText(m_res.getString("incoming_conn_settings_tooltip"));
        serverLatencySeparator.setToolTipText(m_res.getString("latency_settings_tooltip"));
        serverProxySeparator.setToolTipText(m_res.getString("proxy_settings_tooltip"));
    }

    protected boolean isServerPasswordChanged() {
        return m_serverPasswordChanged;
    }

    protected boolean isServerPortChanged() {
        return m_serverPortChanged;
    }

    protected String getServerPassword() {
        ServerSettings serverSettings = getServerSettings();
        return serverSettings.getServerPassword();
    }

    protected boolean closeIncomingConnections() {
        return m_closeIncomingConnections;
    }

    protected boolean closeOutgoingConnections() {
        return m_closeOutgoingConnections;
    }

    protected void setFlags(boolean status) {
        m_closeIncomingConnections = status;
        m_closeOutgoingConnections = status;
        m_serverPasswordChanged = status;
        m_serverPortChanged = status;

    }
    
    private TextChangeListener m_textChangeListener = null;
    private CheckboxChangeListener m_checkboxChangeListener = null;

    private boolean m_closeIncomingConnections = false;
    private boolean m_closeOutgoingConnections = false;

    private boolean m_serverPasswordChanged = false;
    private boolean m_serverPortChanged = false;

    private boolean m_enabledFields = false;

    private ServerSettings m_serverSettings = null;
    private Agent m_localAgent = null;
    private boolean complianceStateIDM;

    /**
     * Handles changes of the text fields and notifies that the contents
     * of the panel changed
     */
    private class TextChangeListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            fireContentChanged();
        }

        public void removeUpdate(DocumentEvent e) {
            fireContentChanged();
        }

        public void changedUpdate(DocumentEvent e) {
            fireContentChanged();
        }
    }

    /**
     * Handles changes of the check boxes and combo boxes and notifies that the
     * contents of the panel changed
     */
	private class CheckboxChangeListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {

            if (e.getSource().equals(cbEnableServerPort)) {
                lblServerPort.setEnabled(cbEnableServerPort.isSelected());
                tbServerPort.setEnabled(cbEnableServerPort.isSelected());
            } else if (e.getSource().equals(cbAllowNewAgents)) {
                boolean allow = cbAllowNewAgents.isSelected();
                enableTemplates();

                // clean selection from PCM and IDM template combos
                if (!allow) {
                    cbxPCMTemplate.setSelectedIndex(0);
                    cbxIDMTemplate.setSelectedIndex(0);
                }
            }
            else if (e.getSource().equals(cbShowPasswords)) {
            	charInJPswFields();
            }
            
            fireContentChanged();
        }
    }

    public void setEnabledFields(boolean enable) {
        m_enabledFields = enable;
        this.cbShowPasswords.setEnabled(m_enabledFields);
        charInJPswFields();
        
        this.tbServerPassword.setEditable(m_enabledFields);
        this.cbEnableServerPort.setEnabled(m_enabledFields);
        this.tbServerPort.setEditable(m_enabledFields);
        
        this.cbxPCMTemplate.setEnabled(m_enabledFields && cbAllowNewAgents.isSelected());
        this.cbxEncryption.setEnabled(m_enabledFields);
        this.cbAllowNewAgents.setEnabled(m_enabledFields);
        this.tbServerPort.setEditable(m_enabledFields);
        this.tbPCMPassword.setEditable(m_enabledFields);
        this.tbIDMPassword.setEditable(m_enabledFields);
        this.tbProxyPortFrom.setEditable(m_enabledFields);
        this.tbProxyPortTo.setEditable(m_enabledFields);
        this.tbLatencyWarning.setEditable(m_enabledFields);
        setEnabledIDMInformation();
    }

    public String getHelpID() {
        return m_res.getString("help_id");
    }
}

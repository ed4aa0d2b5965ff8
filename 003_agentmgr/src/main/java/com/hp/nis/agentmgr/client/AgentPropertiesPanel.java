/*
 * Swing tab that shows and edits one Agent's settings (name, description, region, IP address,
 * port, password, encryption, latency warning) and shows read-only status, time zone and app
 * version. The constructor builds the widgets and listener objects, but init() fills the fields
 * and attaches the change listeners; validateData() also calls init() if it has not run yet. User
 * edits reach fireContentChanged() through the listeners. validateData() checks the edits, and
 * commitChanges() writes them to the Agent, its Regions and the AgentSettings serialized into
 * m_configData. An AgentModelListener copies repository updates of the same agent back into the
 * widgets, and RefreshTimeZone threads fetch the agent's time zone remotely.
 */
package com.hp.nis.agentmgr.client;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.AgentSettings;
import com.hp.nis.agentmgr.common.ServerSettings;
import com.hp.nis.agentmgr.server.AgentMgrServer;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.model.Agent;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.model.Region;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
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
 * Fields m_agent, m_configData, fireContentChanged() and getData() come from AgentMgrTabBasePanel;
 * this subclass keeps its own widgets, listeners and cached settings objects.
 */
public class AgentPropertiesPanel extends AgentMgrTabBasePanel {

    /**
     * Assigned at the end of the constructor, so only init() and later code can trace.
     */
    private Tracer tracer = null;

    private static final long serialVersionUID = 1L;

	////////////////////////////////////////////////////////////
	//
	//                          Constants
	//
	////////////////////////////////////////////////////////////
	
	/* minimum value allowed in latency warning settings */
	private static final int LATENCY_WARNING_MIN_VALUE = 20;
    /**
     * Registered with ModelEventDispatcher for Agent events in the constructor and removed again
     * in destroy().
     */
    private AgentModelListener m_agentModelListener = null;

    ////////////////////////////////////////////////////////////
	//
	//                          Components
	//
	////////////////////////////////////////////////////////////

    private JPanel propertiesPanel;
    private JLabel lblName;
    /**
     * The public widget fields are read and written both here and by the model listener, so their
     * text is the single place the panel's pending edits live until commitChanges().
     */
    public JTextField tbName;
    private JLabel lblDescription;
    public JTextField tbDescription;
    private JLabel lblRegion;
    public RegionComboBox cbxRegion;
    private JLabel lblIpAddress;
    public JTextField tbIpAddress;
    private JButton forceUpdBtn;
    private JLabel updateBtnDesc;
    public JCheckBox cbInitConnection;
    private JComponent connectionSeparator;
    private JLabel lblPort;
    public JTextField tbPort;
    public JCheckBox cbUseDefault;
    private JComponent securitySeparator;
    private JComponent latencySeparator;
    private JLabel lblPassword;
    public JPasswordField tbPassword;
    private JLabel lblLatencyWarning;
    public JTextField tbLatencyWarning;
    private JLabel lblLatencyWarningMs;
    private JLabel lblEncryption;
    public JComboBox cbxEncryption;
    private JCheckBox cbUseDefaultPassword;
    private JComponent agentinformationSeparator;
    private JLabel lblStatusTitle;
    private JLabel lblStatus;
    private JLabel lblTimeZoneTitle;
    public JLabel lblTimeZone;
    private JLabel lblAppVersionTitle;
    private JLabel lblAppVersion;

    ////////////////////////////////////////////////////////////
	//
	//                          Constructors
	//
	////////////////////////////////////////////////////////////	

	public AgentPropertiesPanel(AgentMgrDialogIF dialog, 
								String contributorID, Agent agent, PropertyDB config)
	{
		// The base constructor must run first because initComponents() reads m_agent to decide
		// whether the force-update widgets are placed.
		super(dialog, contributorID, agent, config);
		// m_res has to exist before initComponents(), which reads every label and separator text
		// from it.
		m_res = new Resource(
		        "com.hp.nis.agentmgr.client.resource.AgentPropertiesPanel");
		
		// Only builds propertiesPanel; it is added to this panel later in init(), so the tab shows
		// no fields until init() runs.
		initComponents();
        setLayout(new BorderLayout());

        // For agents whose getItype() is 2 the region label and combo are hidden, and
        // commitChanges() skips regrouping for them.
        setRegionDataVisible(m_agent.getItype() != 2);
        setTooltips();
        
		// The listener objects are created here but not attached; setupListeners() attaches them
		// in init() after the fields are filled, so the initial setText calls do not mark the tab
		// as changed.
		m_textChangeListener = new TextChangeListener();
        m_forceUpdBtnListener = new ForceUpdateListener();
	    m_checkboxChangeListener = new CheckboxChangeListener();
	    m_regionSelectionListener = new RegionChangeListener();
	    m_ainitConnChangeListener = new AgentInitConnChangeListener();
	    m_agentModelListener = new AgentModelListener();
	    
	    // add Agent model listener
	    ModelEventDispatcher.addListener(true, 
	        m_agentModelListener, Agent.class); 
	    // Set after initComponents() and setTooltips(), so neither of them may trace.
	    tracer = AgentMgrClientComponent.getTracer();
        // False until init() finishes; validateData() and setWarningLatencyThreshold() test it to
        // know whether listeners are attached.
        m_isInitTab = false;
	}

	
	////////////////////////////////////////////////////////////
	//
	//                          Public methods
	//
	////////////////////////////////////////////////////////////	

	// *****************************************************************************
	//
	// Function name	: commitChanges
	//
	// Description	    : when the housekeeping window closes, the user has the
	//					  option to save his changes to the Agent.
	//                    This method does that work, it sets the values of the
	//                    Agent fields from the content of the various components in
	//				      this panel.  Only components that allow changes allow
	//                    changes.
	//
	// Return type		: void
	// Argument         : None
	//
	// *****************************************************************************
	public void commitChanges() {
        String strBuff;

        // Each field is written to the Agent only when it differs from the stored value, so
        // unchanged fields leave the Agent untouched; the port setting, password setting and
        // latency warning always go to AgentSettings.
        String newAgentDescription = null;
        
        // The comparison uses the trimmed text but the untrimmed text is stored, so leading or
        // trailing spaces survive when the name really changed.
        if (!m_agent.getName().equals(tbName.getText().trim())) {
			m_agent.setName(tbName.getText());
        }

        newAgentDescription = tbDescription.getText().trim();
        if (newAgentDescription.length() > 1024) {
        	newAgentDescription = newAgentDescription.substring(0, 
        	        1022);
        }
        if (!m_agent.getDescription().equals(newAgentDescription)) {
			m_agent.setDescription(newAgentDescription);
        }

        // Copies the checkbox straight to the Agent; it also decides below which protocol is
        // written.
        if (m_agent.getInitConnection() != cbInitConnection.isSelected()) {
            m_agent.setInitConnection(cbInitConnection.isSelected());
        }

        

        // The trimmed IP text is both compared and stored, unlike the name.
        strBuff = tbIpAddress.getText().trim();
        if (!m_agent.getAgentIp().equals(strBuff)) {
			m_agent.setAgentIp(tbIpAddress.getText().trim());
        }

        // Parsed without a try block; a non-numeric port throws NumberFormatException here, so
        // validateData() must have passed before this runs.
        Integer port = new Integer(tbPort.getText());
        if (m_agent.getPort() != port.intValue()) {
            m_agent.setPort(port);
        }
        // The same AgentSettings instance collects the default-port flag, default-password flag,
        // latency warning and active flag, and storeAgentSettings() serializes it once at the end.
        AgentSettings agentSettings = getAgentSettings();
        agentSettings.setUseDefaultPort(cbUseDefault.isSelected());
        
        
        // JPasswordField returns a char array, so it is turned into a String and trimmed before
        // comparing with and writing to the Agent.
        if (!m_agent.getPassword().equals(String.valueOf(tbPassword.getPassword()).trim())) {
        	m_agent.setPassword(String.valueOf(tbPassword.getPassword()).trim());
        }
        agentSettings.setUseDefaultPassword(cbUseDefaultPassword.isSelected());

        // With initiated connections selected, the protocol comes from the server's listening
        // protocol rather than the combo. Otherwise the combo index is used directly: index 0 is
        // "Plain Text" and index 1 is "SSL", in the order of the model built in initComponents().
        ServerSettings serverSettings = getServerSettings();
        int protocol = (cbInitConnection.isSelected())? 
            serverSettings.getListeningProtocol() : 
            cbxEncryption.getSelectedIndex();
        if (m_agent.getProtocol() != protocol) {
            m_agent.setProtocol(protocol);
        }

        // Like the port, parsed without a guard, relying on validateData() having checked it.
        Integer warning = new Integer(tbLatencyWarning.getText());
        agentSettings.setLatencyWarning(warning);

        // For agents with getItype() 2 every commit records them as having been active, which
        // later keeps the region combo disabled in init() and setEnabledFields().
        if (m_agent.getItype() == 2) {
	        agentSettings.setAgentBeenActive(true);
        }
        
        // update agent grouping
        Region newRegion = (Region)cbxRegion.getSelectedItem();
        // Regions are compared by reference, not equals(). For example, if the combo holds a
        // different Region object for the same group, the agent is still regrouped.
        if (m_agent.getItype() != 2 
            && m_origRegion != newRegion) 
        {
            // save agent first
            m_agent.setRegion(newRegion);
            // The agent is stored with its new region before either Region is edited, so the agent
            // row points at the new region even if a later store fails.
            m_agent.store();

            // reflect changes in Regions
        	if (m_origRegion != null) {
        	    // An agent with no previous region (m_origRegion null) is only added to the new
        	    // one.
        	    m_origRegion.removeAgent(m_agent);
        	}
        	newRegion.addAgent(m_agent);
        	
        	// save region changes
        	if (m_origRegion != null) {
        	    m_origRegion.store();
        	}
        	// Both Region objects are stored after the membership change; m_origRegion is then
        	// moved forward, so a second commit without a further change does nothing here.
        	newRegion.store();
        	
            // and refresh
        	m_origRegion = newRegion;
            
        }
        
        // Serializes m_agentSettings into m_configData; nothing else in commitChanges() writes the
        // settings payload.
        storeAgentSettings();
    }


	// *****************************************************************************
	//
	// Function name	: validateData
	//
	// Description	    : validate the data.  Do must do the following:
	//						1. the agent name cannot be empty
	//						2. the agent name can only contain letters, numbers
	//						   underscores, hyphens and spaces
	//						3. the agent name must be unique (no other agent
	//						   has an agent with the same name).
	//						4. the agent port number must be within the
	//						   range of 49152 through 65535
	// 		                5. normally, make sure assigned agent port number is 
	//						   valid
	//
	// Return type		: String
	// Argument         : None
	//
	// *****************************************************************************
	public String validateData() { 
        
		// validateData() can be called before the tab was shown, so it first fills the widgets
		// from the Agent; otherwise it would validate empty fields.
		if (!m_isInitTab)
           init();
		
        String agentName = null;

        // agent name must be non-empty, and is unique in the network
        agentName = tbName.getText().trim();
		//
		// Check the name rules only when the name was changed
		//
		if (!agentName.equals(m_agent.getName())) {
			// The name checks run only when the trimmed name differs from the stored name, so an
			// unchanged name is never rejected even if it would fail the pattern.
			if (agentName.length() <= 0) {
            	return m_res.getString("blank_agent_name_msg");
	        }
		
			// The name must consist wholly of characters from the class [\w-\s]; for example
			// "Agent_01 east" matches while "a.b" is rejected.
			Pattern pattern = Pattern.compile("^[\\w-\\s]+$",
			        Pattern.CASE_INSENSITIVE);
			if (!pattern.matcher(agentName).matches()) {
            	return m_res.getString("invalid_agent_name_msg");
			}

        	// The lookup ignores case, so renaming "Foo" to "foo" finds the agent itself; the
        	// address comparison then lets it pass while any other agent with that name is a
        	// conflict.
        	Agent duplicatedAgent = Agent.getAgentByNameIgnoreCase(agentName);

			if (duplicatedAgent != null 
			        && duplicatedAgent.getAddress() != m_agent.getAddress())
            {
        		return m_res.getString("unique_agent_name_msg");
        	}
		}

        // check description for invalid characters
        String descr = tbDescription.getText().trim();
        // A backslash anywhere in the trimmed description rejects it; an empty description passes.
        if ((descr.length() > 0) && (descr.indexOf('\\') != -1)) 
        {
            return m_res.getString("invalidDescr");
        }
        
        // validate IP address
        String ipValidationMsg = null;
        // "localhost" in any case skips the dotted-address format check and goes straight to the
        // duplicate check.
        if( !tbIpAddress.getText().toLowerCase().equals( "localhost" ) )
        {
        	ipValidationMsg = AgentMgrUtil.validateIPAddress( 
	                tbIpAddress.getText() );
	        if( ipValidationMsg == null )
	        {
	        	String[] ips = tbIpAddress.getText().split( "\\." );
		        
		        int firstOct = Integer.parseInt(ips[0]);
		        int SecondOct = Integer.parseInt(ips[1]);
		        int ThirdOct = Integer.parseInt(ips[2]);
		        int FourOct = Integer.parseInt(ips[3]);
		        
		        // Remove listeners while the address text is rewritten
		        removeListeners();
		        // Change Ip address to conform to stamp out the leading Zero in Octets
		        tbIpAddress.setText(firstOct + "." +  SecondOct 
		                + "." + ThirdOct + "." + FourOct) ;
		        setupListeners();
		        
	        	// The duplicate check reads the text back from tbIpAddress, so it sees the
	        	// normalized address.
	        	ipValidationMsg = validateDuplicatedIPAddress();
	        }
        }
        else
        {
        	ipValidationMsg = validateDuplicatedIPAddress();
        }
        
        // The first failing check returns its message and later checks are not run; null from here
        // on means all checks passed.
        if( ipValidationMsg != null )
        	return ipValidationMsg;
        
        
        
        
        // agent port must be in the 49152 to 65535 range
      
		boolean numberValFailed = false;
		try {
			// Range is inclusive: 49151 and 65536 are rejected, 49152 and 65535 accepted.
			int agentPort = Integer.parseInt(tbPort.getText());
			if ((agentPort < 49152) 
			        || (agentPort > 65535)) 
			{
				return m_res.getString("port_number_out_of_range_msg");
			}
			
			// confirm new port is not the same as agentmgr's port, if it is
			// then return the message
			if (m_agent.getIsLocalAgent()) {
			    // For the local agent, a port equal to the server's listening port is refused even
			    // when it is in range.
			    ServerSettings serverSettings = getServerSettings();
			    if (agentPort == serverSettings.getListeningPort()) {
				    return m_res.getString("localagent_port_number_msg");
            	}
			}
		} catch (NumberFormatException nfe) {
			// The flag is checked after the try so a non-numeric port gets its own message; the
			// same flag is reused for the latency parse below.
			numberValFailed = true;
		}
		if (numberValFailed) {
			return m_res.getString("correct_port_number_msg");
		}

		// check value entered for new latency warning
		int latencyValue = 0;
		// Example: "abc" gives correct_warning_lat_msg, "15" gives minimum_warning_lat_msg with 20
		// filled in, and "20" passes.
		try {
			latencyValue = Integer.parseInt(tbLatencyWarning.getText());
		} catch (NumberFormatException nfe) {
			numberValFailed = true;
		}
		if (numberValFailed) {
			return m_res.getString("correct_warning_lat_msg");
		}
		if (latencyValue < LATENCY_WARNING_MIN_VALUE) {
            // The minimum is passed as a message argument so the resource text can show the actual
            // limit.
            Object argument[] = { new Integer(LATENCY_WARNING_MIN_VALUE) };
			return m_res.getString("minimum_warning_lat_msg", 
			                       argument, getLocale());
		}

		// check binding address
        if (!cbInitConnection.isSelected()) {
			// non autodiscovery, can't bind to the same address
			// as some other agent!
            String query = "WHERE initConnection = 0 && agentIp = '" 
                + tbIpAddress.getText() + "' " 
                + "&& port = '" + tbPort.getText() 
                + "' && address <> '" + m_agent.getAddress() + "' ";
            // Only agents that do not initiate their own connection are compared, and the current
            // agent is excluded by address; any other agent with the same IP text and port is a
            // binding clash.
            StorableList agentsList = Agent.getAgents(query, "ORDER BY name ASC");
			// Check to ensure that if Agent a has the same port number as an agent b ... then we cannot allow a 
			// and b to have the same fully qualified IP address ( or IP name).
			if (agentsList.size() > 0) {
				// Rows are ordered by name, so the clash message names the alphabetically first
				// conflicting agent.
				return m_res.getString( "agent_binding_error_msg" ) + "\n" + ((Agent)agentsList.get(0)).getName();
			}
        }
		// Null tells the caller the data is valid; every failure returns a localized message
		// instead.
		return null; // passed test
    }


	// *****************************************************************************
	//
	// Function name	: setEnabledFields
	//
	// Description	    : enable/disable the editable fields on this panel
	//
	// Return type		: void
	// Argument         : boolean enable       -> true means enable
	//
	// *****************************************************************************
	public void setEnabledFields(boolean enable) {
        // Applies the caller's flag first and then narrows it with later rules, so the order of
        // the blocks below matters: initiated connections and then the local agent disable more
        // fields.
        tbName.setEnabled(enable);
        tbDescription.setEnabled(enable);
        // Regrouping is allowed only when editing is enabled, getCfgState() is 0 and the agent has
        // never been active.
        enableRegionChange(enable 
                && (m_agent.getCfgState() == 0) 
                && (!getAgentSettings().getAgentBeenActive())); 
        cbInitConnection.setEnabled(enable);
        tbIpAddress.setEnabled(enable);
        cbUseDefault.setEnabled(enable);
        cbUseDefaultPassword.setEnabled(enable);
        // Port and password are only ever disabled here; when enabling, their state is left to the
        // "use default" checkboxes, which disable them while ticked.
        if (!enable) {
          tbPort.setEnabled(enable);
          tbPassword.setEnabled(enable);
        }  
        
        // Also refreshes whether the password is shown in plain text, since that depends on
        // current server settings and permissions.
        charInJPswField();
        tbLatencyWarning.setEnabled(enable);
		cbxEncryption.setEnabled(enable);
		
		// With initiated connections the port, default-port box, encryption and IP fields are
		// disabled regardless of the enable flag.
		if (cbInitConnection.isSelected()) {
            tbPort.setEnabled(false);
            cbUseDefault.setEnabled(false);
            cbxEncryption.setEnabled(false);
            tbIpAddress.setEnabled(false);
        }

        // Because the branch below runs only when isLocalAgent is true, validateLocalAgent()
        // always receives false here and disables its fields.
        boolean isLocalAgent = m_agent.getIsLocalAgent();
         
        if (isLocalAgent && enable) {
            // the local agent's IP address, port, init connection
            // and latency warning threshold should NOT be editable
            validateLocalAgent(!isLocalAgent);    
        }
    }
    
    /**
     * Stores the region list that init() loads into the combo; it must be set before init() runs
     * on an empty combo, or the loop there fails on null.
     */
    protected void setRegions(Vector<Region> regions) {
        m_vRegions = regions;
    }
    
    /**
     * Used to keep the combo in step with regions created or deleted elsewhere after init().
     */
    protected void addRegion(Region region) {
		cbxRegion.addRegion(region);
	}
	
	protected void removeRegion(Region region) {
		cbxRegion.removeRegion(region);
	}

    /**
     * Displays the given text as the agent's time zone; RefreshTimeZone calls it after saving a
     * newly fetched zone.
     */
    protected void setTimeZone(String timezone)
    {
    	lblTimeZone.setText(timezone);
    }
    
    protected void setWarningLatencyThreshold(
            long agentAddress, int warningThreshold) 
    {
	    // Calls for other agents are ignored, since one panel shows one agent.
	    if (agentAddress ==  m_agent.getAddress()) {
		    // Detaches listeners so writing the threshold into the text field is not treated as a
		    // user edit.
		    removeListeners();
	
	    	AgentSettings agentSettings = getAgentSettings();
		    agentSettings.setLatencyWarning(warningThreshold);
		    tbLatencyWarning.setText(String.valueOf(
		            agentSettings.getLatencyWarning()));
        
            // Listeners are reattached only if init() has already run; before that, init()
            // attaches them itself.
            if (m_isInitTab) {
			    setupListeners();
		    }
	    }
    }
    
    
    /**
     * Returns the raw, possibly unsaved field text, which is what the duplicate-IP check needs.
     */
    protected String getAgentConfiguredIpAddress() {
	
		return tbIpAddress.getText();
	}
	
	protected Region getAgentConfiguredRegion() {
	    Region agentRegion = null;
	    // Any exception from the combo is swallowed and reported as null, which
	    // validateDuplicatedIPAddress() turns into the region error message.
	    try {
	        agentRegion = (Region)cbxRegion.getSelectedItem();
	    }
	    catch (Exception e) {}
		return agentRegion;
	}
	
	////////////////////////////////////////////////////////////
	//
	//                      Protected methods
	//
	////////////////////////////////////////////////////////////
	
	@Override
    protected void init() {
        // Listeners are removed first so that loading regions and the Agent's values into the
        // widgets does not fire change events.
        super.init();

        // disable change listeners when adding regions
		removeListeners();
        // Regions are added only when the combo is empty, so a second init() keeps the existing
        // list.
        if ( cbxRegion.getItemCount() == 0)
        {
            // add the possible regions to the list
            for (Region r : m_vRegions) {
                cbxRegion.addRegion(r);
            }
        } 
        
        // The form is added to this panel here, not in the constructor, so the tab's content
        // appears only once init() runs.
        add( propertiesPanel, BorderLayout.CENTER);
        
        AgentSettings agentSettings = getAgentSettings();

        tbName.setText( m_agent.getName() );
	    tbDescription.setText( m_agent.getDescription() );
        // A null region is only traced; m_origRegion then stays null and commitChanges() treats
        // any selected region as a change.
        Region r = m_agent.getRegion();
        if (r != null) {
            m_origRegion = r;
            cbxRegion.setSelectedItem(m_origRegion);
        }
        else {
            tracer.trace(4, 
                "[AgentPropertiesPanel::init] Agent.getRegion() is null");
        }
        // The local agent and agents with getItype() 2 are marked as having been active on every
        // init(), which keeps their region combo disabled.
        if (m_agent.getIsLocalAgent() || 
                m_agent.getItype() == 2) {
            agentSettings.setAgentBeenActive(true);
        }
        // The region combo is only enabled here, never disabled; its disabled state otherwise
        // comes from setEnabledFields() or validateLocalAgent().
        boolean enable = (m_agent.getCfgState() == 0)
            && !agentSettings.getAgentBeenActive();
        if (enable) {
            enableRegionChange(enable);
        }
	    //
	    //  Agent connection initiation checkbox
	    //
		cbInitConnection.setSelected( m_agent.getInitConnection() );

		String agentIp = m_agent.getAgentIp();
		tbIpAddress.setText(agentIp);
		
		int agentPort = m_agent.getPort();
		tbPort.setText( String.valueOf( agentPort ));
	    // The saved flag is first overwritten with whether the port equals
	    // AgentMgrServer.DEFAULT_AGENT_PORT.
	    agentSettings.setUseDefaultPort(agentPort 
	            == AgentMgrServer.DEFAULT_AGENT_PORT);    
	    // The ternary groups as (local and port 51112) ? true : saved flag. So a local agent on
	    // 51112 is ticked, and any other agent is ticked only if its port equals
	    // DEFAULT_AGENT_PORT.
	    cbUseDefault.setSelected(m_agent.getIsLocalAgent() 
	            && (agentPort == 51112) 
	                ? true : agentSettings.getUseDefaultPort());
	    // A ticked default box locks the port field, matching what CheckboxChangeListener does
	    // when the user ticks it.
	    tbPort.setEnabled(!cbUseDefault.isSelected());	    

		// The default-password box is ticked when the stored password equals the built-in default
		// literal, otherwise from the saved useDefaultPassword flag.
		tbPassword.setText( m_agent.getPassword() );
		// The password "galsatix" counts as the default password and ticks its checkbox.
		cbUseDefaultPassword.setSelected(m_agent.getPassword()
		        .equals("galsatix") ? true : agentSettings.
		        getUseDefaultPassword());
	    // As with the port, a ticked default box locks the password field.
	    tbPassword.setEnabled(!cbUseDefaultPassword.isSelected());
		
		// The stored protocol is used directly as the combo index (0 "Plain Text", 1 "SSL").
		cbxEncryption.setSelectedIndex(m_agent.getProtocol());

		tbLatencyWarning.setText(String.valueOf(
		        agentSettings.getLatencyWarning()));
		
		// The status label is built from the config state and connection status; the same call
		// runs again on every model update for this agent.
		setAgentStatus(m_agent.getCfgState(), m_agent.getConnectionStatus());
		lblTimeZone.setText(agentSettings.getTimeZone());
		
		// A null app version shows the same placeholder text that initComponents() puts in the
		// label.
		String app_version = m_agent.getAppVersion();

		if(app_version == null)
		{
			app_version = "App not yet downloaded";
		}

		lblAppVersion.setText(app_version);
		// Repeats the initiated-connection lockout from setEnabledFields(), so the fields start
		// locked even if that method has not run.
		if (cbInitConnection.isSelected()) {
            tbPort.setEnabled(false);
            cbUseDefault.setEnabled(false);
            cbxEncryption.setEnabled(false);
            tbIpAddress.setEnabled(false);
        }
		
	    // enable change listeners				
        m_isInitTab = true;
	    // Only now do edits fire fireContentChanged(); m_isInitTab is set first so later calls to
	    // setWarningLatencyThreshold() know they may reattach listeners.
	    setupListeners();	


	    // With getConnectionStatus() 1, a RefreshTimeZone thread is started; its constructor
	    // starts itself, so creating it is enough.
	    if( m_agent.getConnectionStatus() == 1)
	    {
	    	new RefreshTimeZone();
	    }
	}

	/**
	 * Only forwards to the base class; this tab adds nothing when it becomes visible.
	 */
	@Override
    protected void shown() {
	    super.shown();
	}
	
	/**
	 * Only forwards to the base class on hide.
	 */
	@Override
    protected void hidden() {
	    super.hidden();
	}
	
	/**
	 * Listeners are removed before their fields are nulled, because removeListeners() passes these
	 * same fields to the widgets.
	 */
	@Override
    protected void destroy() {

		removeListeners();

		m_textChangeListener = null;
		m_checkboxChangeListener = null;
		m_ainitConnChangeListener = null;
		m_forceUpdBtnListener = null;
		m_regionSelectionListener = null;
		
		// Unregisters from ModelEventDispatcher so repository updates no longer reach this panel
		// after it is destroyed.
		ModelEventDispatcher.removeListener(m_agentModelListener, 
		        Agent.class);
	    m_agentModelListener = null;

		// Drops the serialized settings before the base class tears down.
		m_configData = null;
		super.destroy();
	}
	
	/**
	 * Called with the enable flag it should apply to the IP, connection, password, encryption and
	 * latency widgets; the region combo is disabled on every call regardless of the flag.
	 */
	protected void validateLocalAgent(boolean enable) {
	    enableRegionChange(false);
        tbIpAddress.setEnabled(enable);
        cbInitConnection.setEnabled(enable);
        tbPassword.setEnabled( enable);
        cbUseDefaultPassword.setEnabled( enable);
        cbxEncryption.setEnabled( enable);
        tbLatencyWarning.setEnabled(enable);
	}


    /**
     * Lazily creates the AgentSettings object, then reloads it from m_configData on every call.
     * With no payload yet, it takes the latency warning from the server settings and serializes
     * the result into m_configData, so later calls load that payload.
     */
    AgentSettings getAgentSettings()
    {
        if (m_agentSettings == null)
        {
            m_agentSettings = new AgentSettings();
            
        }
        m_agentSettings.load(m_configData);
        // initialize setting with default values from server settings
        if (m_configData == null) {
		    // Server defaults are read only on this first-time path; later changes to the server's
		    // latency default do not reach an agent that already has a payload.
		    ServerSettings serverSettings = getServerSettings();
            m_agentSettings.setLatencyWarning(
		            serverSettings.getLatencyWarning());
            m_configData = m_agentSettings.store();
        }

        return m_agentSettings;
    }
    
    /**
     * Fetches the server's preferences payload on every call, then loads it into a single cached
     * ServerSettings object, so callers always see current server values.
     */
    ServerSettings getServerSettings()
    {
    	PropertyDB serverSetupData = AgentMgrUtil.getPreferencesDBPayload(
    	        AgentMgrClientComponent.getServerAddress());
        if (m_serverSettings == null)
        {
            m_serverSettings = new ServerSettings();
        }
        m_serverSettings.load(serverSetupData);
        
        return m_serverSettings;
    }
    
    /**
     * Traces the raw values first, then maps the config state to its display text.
     */
    void setAgentStatus(int cfgState, int connStatus) {
        tracer.trace(4, 
                "setAgentStatus::cfgState = " + cfgState 
                + ", connection state = " +  connStatus);
        // States outside 0 to 12 leave the label as it was instead of indexing past
        // CFG_STATE_STRGS.
        if (cfgState < 0 || cfgState >= 13)
        {
            return;
        }
        // The state text is taken from AgentMgrUtil.CFG_STATE_STRGS at the config state's index.
        String statusTxt = AgentMgrUtil.CFG_STATE_STRGS[cfgState];   
        
        // Add connectivity to cfgState field
        if( cfgState == 1 )
        {
        	// Only config state 1 gets a connectivity suffix: connStatus 1 appends " / Connected",
        	// any other value " / Disconnected".
        	if( connStatus == 1 )
        	{
        		statusTxt = statusTxt.concat( " / Connected" ) ;
        	}
        	else
        	{
        		statusTxt = statusTxt.concat( " / Disconnected" ) ;
        	}
        }
        
        lblStatus.setText(statusTxt);
    }
	
	
    /**
     * The single place the region combo's enabled state is set.
     */
    protected void enableRegionChange(boolean enable) {
        cbxRegion.setEnabled(enable);    
    }
    
    /**
     * Records the flag and serializes it into m_configData right away, unlike commitChanges(),
     * which stores once at the end.
     */
    protected void setActiveStatus(boolean status) {
        getAgentSettings().setAgentBeenActive(status);
        storeAgentSettings();
    }
    
    /**
     * Chooses whether the password field shows its text, based on the server's show-passwords
     * setting and the user's add/edit/delete permission.
     */
    public void charInJPswField()
    {
    	ServerSettings serverSettings = getServerSettings();
    	
		AgentMgrClientComponent amcc = AgentMgrClientComponent.getInstance();
		// Both the server setting and the permission must be true to reveal the password.
		boolean enable =  amcc.isAllowed(AgentMgrPermissionsMap.ALLOWEDTOADDEDITDELETEAGENTS);
		
    	if (serverSettings.getShowPasswords() && enable) {
    		// Echo character 0 makes JPasswordField show the real characters; '*' masks them.
    		tbPassword.setEchoChar( (char)0 );
    	}
    	else {
    		tbPassword.setEchoChar( '*' );
    	}
    }

    /**
     * Creates every widget and places it in a FormLayout grid; listeners, tooltips and values are
     * added later by the constructor and init().
     */
    private void initComponents() {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        propertiesPanel = new JPanel();
        lblName = new JLabel();
        tbName = new FixedWidthTextField(64, 30);
        lblDescription = new JLabel();
        tbDescription = new FixedWidthTextField(1024);
        lblRegion = new JLabel();
        cbxRegion = new RegionComboBox();
        lblIpAddress = new JLabel();
        tbIpAddress = new FixedWidthTextField(512);
        forceUpdBtn = new JButton();
        updateBtnDesc = new JLabel();
        cbInitConnection = new JCheckBox();
        connectionSeparator = compFactory.createSeparator(m_res.getString("outbound_conn_settings_separator"));
        lblPort = new JLabel();
        tbPort = new FixedWidthTextField(100);
        cbUseDefault = new JCheckBox();
        securitySeparator = compFactory.createSeparator(m_res.getString("agent_security_separator"));
        latencySeparator = compFactory.createSeparator(m_res.getString("latency_thresholds_separator"));
        lblPassword = new JLabel();
        tbPassword = new JPasswordField();
        lblLatencyWarning = new JLabel();
        tbLatencyWarning = new FixedWidthTextField(100);
        lblLatencyWarningMs = new JLabel();
        lblEncryption = new JLabel();
        cbxEncryption = new JComboBox();
        cbUseDefaultPassword = new JCheckBox();
        agentinformationSeparator = compFactory.createSeparator(m_res.getString("agent_info_separator"));
        lblStatusTitle = new JLabel();
        lblStatus = new JLabel();
        lblTimeZoneTitle = new JLabel();
        lblTimeZone = new JLabel();
        lblAppVersionTitle = new JLabel();
        lblAppVersion = new JLabel();

        //======== propertiesPanel ========
        {
            // Fixed preferred size for the form; the BorderLayout CENTER slot in init() may
            // stretch it.
            propertiesPanel.setPreferredSize(new Dimension(482, 408));
            // FormLayout columns and rows are 1-based. Content sits in the even rows (2, 4, ...
            // 26) and in columns 2, 4, 6, 8, 12, 14 and 16, while the odd entries are gap or
            // spacer specs.
            propertiesPanel.setLayout(new FormLayout(
                new ColumnSpec[] {
                    new ColumnSpec(ColumnSpec.LEFT, Sizes.DLUX6, 0),
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(Sizes.dluX(30)),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.GROWING_BUTTON_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DLUX9, 1),
                    new ColumnSpec(ColumnSpec.LEFT, Sizes.DLUX14, 0),
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(Sizes.dluX(40)),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(Sizes.dluX(30)),
                    new ColumnSpec(ColumnSpec.LEFT, Sizes.DLUX6, 0)
                },
                new RowSpec[] {
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    new RowSpec(RowSpec.TOP, Sizes.DLUY4, 0),
                    FormFactory.DEFAULT_ROWSPEC,
                    new RowSpec(RowSpec.TOP, Sizes.DLUY4, 0),
                    FormFactory.DEFAULT_ROWSPEC,
                    new RowSpec(RowSpec.TOP, Sizes.DLUY5, 0),
                    FormFactory.DEFAULT_ROWSPEC,
                    new RowSpec(RowSpec.TOP, Sizes.DLUY3, 0),
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.UNRELATED_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    new RowSpec(RowSpec.TOP, Sizes.DLUY4, 0),
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.UNRELATED_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    new RowSpec(RowSpec.TOP, Sizes.DLUY3, 0),
                    FormFactory.DEFAULT_ROWSPEC,
                    new RowSpec(RowSpec.TOP, Sizes.DLUY4, 0),
                    FormFactory.DEFAULT_ROWSPEC,
                    new RowSpec(RowSpec.TOP, Sizes.DLUY5, 0),
                    FormFactory.DEFAULT_ROWSPEC,
                    new RowSpec(RowSpec.TOP, Sizes.DLUY5, 0),
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC
                }));

            //---- lblName ----
            lblName.setText(m_res.getString("agent_name"));
            // A CellConstraints(col, row) puts a label at one cell; the four-argument form adds
            // column and row spans. For example, tbName below starts at column 4 of row 2 and
            // spans 7 columns, through column 10.
            propertiesPanel.add(lblName, new CellConstraints(2, 2));

            //---- tbName ----
            propertiesPanel.add(tbName, new CellConstraints(4, 2, 7, 1));

            //---- lblDescription ----
            lblDescription.setText(m_res.getString("agent_description"));
            propertiesPanel.add(lblDescription, new CellConstraints(2, 4));

            //---- tbDescription ----
            propertiesPanel.add(tbDescription, new CellConstraints(4, 4, 13, 1));

            //---- lblRegion ----
            lblRegion.setText(m_res.getString("agent_group"));
            propertiesPanel.add(lblRegion, new CellConstraints(2, 6));

            //---- cbxRegion ----
            propertiesPanel.add(cbxRegion, new CellConstraints(4, 6, 9, 1));

            //---- lblIpAddress ----
            lblIpAddress.setText(m_res.getString("agent_ip_address"));
            propertiesPanel.add(lblIpAddress, new CellConstraints(2, 8));

            //---- tbIpAddress ----
            propertiesPanel.add(tbIpAddress, new CellConstraints(4, 8, 5, 1));

            //---- forceUpdBtn ----
            forceUpdBtn.setText(m_res.getString("force_update"));
            forceUpdBtn.setToolTipText(m_res.getString("force_update_tooltip"));
            // The force-update button and its description are only placed for agents with
            // getItype() 2; for others they are never added, though their listener is still
            // attached and detached.
            if (m_agent.getItype() == 2){
                propertiesPanel.add(forceUpdBtn, new CellConstraints(12, 8));
            }
            //---- updateBtnDesc ----
            updateBtnDesc.setText(m_res.getString("update_descr"));
            if (m_agent.getItype() == 2){
                propertiesPanel.add(updateBtnDesc, new CellConstraints(12, 10));
            }
            //---- cbInitConnection ----
            cbInitConnection.setText(m_res.getString("agent_init_conn"));
            propertiesPanel.add(cbInitConnection, new CellConstraints(4, 10, 5, 1));

            //---- connectionSeparator ----
            propertiesPanel.add(connectionSeparator, new CellConstraints(2, 12, 15, 1));

            //---- lblPort ----
            lblPort.setText(m_res.getString("agent_port"));
            propertiesPanel.add(lblPort, new CellConstraints(2, 14));

            //---- tbPort ----
            propertiesPanel.add(tbPort, new CellConstraints(4, 14));

            //---- cbUseDefault ----
            cbUseDefault.setText(m_res.getString("agent_use_default_label"));
            propertiesPanel.add(cbUseDefault, new CellConstraints(6, 14, 4, 1));

            //---- securitySeparator ----
            propertiesPanel.add(securitySeparator, new CellConstraints(2, 16, 5, 1));

            //---- latencySeparator ----
            propertiesPanel.add(latencySeparator, new CellConstraints(12, 16, 5, 1));

            //---- lblPassword ----
            lblPassword.setText(m_res.getString("agent_password"));
            propertiesPanel.add(lblPassword, new CellConstraints(2, 18));

            //---- tbPassword ----
            tbPassword.setFont(new Font("Courier", Font.PLAIN, 11));
            tbPassword.setMinimumSize(new Dimension(11, 22));
            tbPassword.setPreferredSize(new Dimension(11, 22));
            // The password field fills its cell vertically, which together with the fixed 22-pixel
            // height set above keeps it level with its label.
            propertiesPanel.add(tbPassword, new CellConstraints(4, 18, 3, 1, CellConstraints.DEFAULT, CellConstraints.FILL));

            //---- lblLatencyWarning ----
            lblLatencyWarning.setText(m_res.getString("warning_latency"));
            propertiesPanel.add(lblLatencyWarning, new CellConstraints(12, 18));
            propertiesPanel.add(tbLatencyWarning, new CellConstraints(14, 18));

            //---- lblLatencyWarningMs ----
            lblLatencyWarningMs.setText(m_res.getString("milliseconds"));
            propertiesPanel.add(lblLatencyWarningMs, new CellConstraints(16, 18));

            //---- lblEncryption ----
            lblEncryption.setText(m_res.getString("agent_encryption"));
            propertiesPanel.add(lblEncryption, new CellConstraints(12, 14));

            //---- cbxEncryption ----
            cbxEncryption.setModel(new DefaultComboBoxModel(new String[] {
                "Plain Text",
                "SSL"
            }));
            // The model's order defines the protocol values used elsewhere: index 0 is plain text
            // and index 1 is SSL.
            propertiesPanel.add(cbxEncryption, new CellConstraints(14, 14, 3, 1));

            //---- cbUseDefaultPassword ----
            cbUseDefaultPassword.setText(m_res.getString("agent_use_default_label"));
            propertiesPanel.add(cbUseDefaultPassword, new CellConstraints(8, 18, 3, 1));

            //---- agentinformationSeparator ----
            propertiesPanel.add(agentinformationSeparator, new CellConstraints(2, 20, 15, 1));

            //---- lblStatusTitle ----
            lblStatusTitle.setText(m_res.getString("agent_status"));
            propertiesPanel.add(lblStatusTitle, new CellConstraints(2, 22));

            //---- lblStatus ----
            propertiesPanel.add(lblStatus, new CellConstraints(4, 22, 13, 1));

            //---- lblTimeZoneTitle ----
            lblTimeZoneTitle.setText(m_res.getString("agent_timezone"));
            propertiesPanel.add(lblTimeZoneTitle, new CellConstraints(2, 24));

            //---- lblTimeZone ----
            lblTimeZone.setText("Unknown");
            // "Unknown" is shown until init() or a RefreshTimeZone thread supplies a zone, and
            // RefreshTimeZone treats "Unknown" as "no result".
            propertiesPanel.add(lblTimeZone, new CellConstraints(4, 24, 13, 1));

            //---- lblAppVersionTitle ----
            lblAppVersionTitle.setText(m_res.getString("agent_version"));
            propertiesPanel.add(lblAppVersionTitle, new CellConstraints(2, 26));

            //---- lblAppVersion ----
            lblAppVersion.setText("App not yet downloaded");
            propertiesPanel.add(lblAppVersion, new CellConstraints(4, 26, 13, 1));
        }
    }
	
	
	////////////////////////////////////////////////////////////
	//
	//                          Private methods
	//
	////////////////////////////////////////////////////////////	


	// ***************************************************************************
	//
	// Function name	: removeListeners
	//
	// Description	    : disable add listener
	//
	// Return type		: void
	// Argument         : None
	//
	// ***************************************************************************
	private void removeListeners()
	{
		// Detaches every listener that setupListeners() attaches; removing a listener that is not
		// attached has no effect in Swing, so it is harmless to call this before init().
		tbName.getDocument().removeDocumentListener(m_textChangeListener);
		tbDescription.getDocument().removeDocumentListener(m_textChangeListener);
		
		cbxRegion.removeItemListener(m_regionSelectionListener);
		cbInitConnection.removeItemListener(m_ainitConnChangeListener);
		 cbUseDefault.removeItemListener(m_checkboxChangeListener);
		tbIpAddress.getDocument().removeDocumentListener(m_textChangeListener);
		tbPort.getDocument().removeDocumentListener(m_textChangeListener);
		tbPassword.getDocument().removeDocumentListener(m_textChangeListener);
		cbUseDefaultPassword.removeItemListener(m_checkboxChangeListener);
		cbxEncryption.removeItemListener( m_checkboxChangeListener );
		forceUpdBtn.removeActionListener(m_forceUpdBtnListener);
		tbLatencyWarning.getDocument().removeDocumentListener(m_textChangeListener);
	}
	
	// ***************************************************************************
	//
	// Function name	: setupListeners
	//
	// Description	    : enable add listener
	//
	// Return type		: void
	// Argument         : None
	//
	// ***************************************************************************
	private void setupListeners()
	{
		// Each document is labeled through its "name" property while the shared text listener is
		// attached, so all text fields feed the same fireContentChanged() path.
		tbName.getDocument().addDocumentListener(m_textChangeListener);
		tbName.getDocument().putProperty("name","Agent Name");
		tbDescription.getDocument().addDocumentListener(m_textChangeListener);
		tbDescription.getDocument().putProperty("name","Agent Description");

		cbxRegion.addItemListener(m_regionSelectionListener);
		cbInitConnection.addItemListener(m_ainitConnChangeListener);
		// The default-port box, default-password box and encryption combo share one
		// CheckboxChangeListener, which tells them apart by the event source.
		cbUseDefault.addItemListener(m_checkboxChangeListener);
		tbIpAddress.getDocument().addDocumentListener(m_textChangeListener);
		tbIpAddress.getDocument().putProperty("name","Agent IpAddress");
		
		tbPort.getDocument().addDocumentListener(m_textChangeListener);
		tbPort.getDocument().putProperty("name", "Agent Port");
		
		tbPassword.getDocument().addDocumentListener(m_textChangeListener);
		tbPassword.getDocument().putProperty("name", "Agent Password");
		cbUseDefaultPassword.addItemListener(m_checkboxChangeListener);
		cbxEncryption.addItemListener(m_checkboxChangeListener);
		forceUpdBtn.addActionListener(m_forceUpdBtnListener);
        tbLatencyWarning.getDocument().addDocumentListener(m_textChangeListener);
        tbLatencyWarning.getDocument().putProperty("name", "Latency Warning");
	}
	
	// ***************************************************************************
	//
	// Function name	: storeAgentSettings
	//
	// Description	    : method used to store AgentSetings
	//
	// Return type		: void
	// Argument         : None
	//
	// ***************************************************************************
	private void storeAgentSettings() {
	    // Does nothing if getAgentSettings() has never been called, so m_configData is only
	    // replaced once settings exist.
	    if (m_agentSettings != null) {
	        m_configData = m_agentSettings.store();
	    }
	}

	/**
	 * Tooltips are set once from the resource bundle; several widgets, such as the port field and
	 * encryption combo, get none.
	 */
	private void setTooltips() {
        tbPassword.setToolTipText(m_res.getString(
                "agent_password_tooltip"));
        tbName.setToolTipText(m_res.getString(
                "agent_name_tooltip"));
        tbDescription.setToolTipText(m_res.getString(
                "agent_desc_tooltip"));
        cbxRegion.setToolTipText(m_res.getString(
                "agent_group_tooltip"));
        tbIpAddress.setToolTipText(m_res.getString(
                "agent_ip_address_tooltip"));
        connectionSeparator.setToolTipText(m_res.getString(
                "outbound_conn_settings_tooltip"));
        latencySeparator.setToolTipText(m_res.getString(
                "latency_settings_tooltip"));
        tbLatencyWarning.setToolTipText(m_res.getString(
                "warning_latency_tooltip"));

    }
	
	/**
	 * Returns null when the address is acceptable. A missing region gives the region error;
	 * otherwise a message is returned only when the address changed and another agent already uses
	 * it.
	 */
	private String validateDuplicatedIPAddress() {
	    
	    String errorMsg = null;
	    
        // Get agent IpAddress to check for uniqueness rule violation.
        String newAgentIpAddress = getAgentConfiguredIpAddress();
        // Reads the region from the combo, so an empty selection or an exception while reading it
        // ends in getregionerrormsg.
        Region newAgentRegion = getAgentConfiguredRegion();
        
        if (newAgentRegion != null)
        {
            String agentName = null;

            // An address equal to the stored one is never checked for duplicates, so an unchanged
            // agent always passes.
            if (!m_agent.getAgentIp().equals(newAgentIpAddress)) 
            {
                // get the agentmgr ip address
                String ipServer = AgentMgrClientComponent.getServerIpAddress();
                
                // test for duplicate IP address
                Object[] arguments = { newAgentIpAddress, null };

                // Returns the name of the agent already holding this address, or null; the current
                // agent is excluded by passing its address, and the server IP is passed along with
                // it.
                agentName = AgentMgrUtil.validateDuplicatedIpAddress(
                    newAgentIpAddress, 
                    m_agent.getAddress(),
                    m_agent.getItype(), 
                    ipServer);

                // return message if duplicate IP address has been found
                if (agentName != null) {
                    // The message arguments are the address and the conflicting agent's name, in
                    // that order.
                    arguments[1] = agentName;

                    // determine if it's a local agent
                    if (AgentMgrUtil.isLocalAgentIpAddress(
                        newAgentIpAddress, ipServer))
                    {
                        // A clash with the server's own address (a local agent) gets its own
                        // message text.
                        errorMsg = m_res.getString(
                                "duplicatedlocalipmsg", arguments, getLocale());
                    }
                    else {
                        errorMsg = m_res.getString(
                                "duplicatedipmsg", arguments, getLocale());
                    }
                }
            }
        }
        else {
            // With no region selected, the region error is returned and no duplicate check runs.
            errorMsg = m_res.getString("getregionerrormsg");
        }
        
        return errorMsg;
	}
	/* (non-Javadoc)
		@see com.hp.nis.agentmgr.client.AgentMgrTabBasePanel#getHelpID()
	 */
	public String getHelpID() {
		// Help topic id comes from this panel's resource bundle.
		return m_res.getString("help_id");
	}

	
	/**
	 * Shows or hides the region label and combo together.
	 */
	private void setRegionDataVisible(boolean visible) {
        lblRegion.setVisible(visible);
        cbxRegion.setVisible(visible);
	}
	

	////////////////////////////////////////////////////////////
	//
	//                      Private variables
	//
	////////////////////////////////////////////////////////////
	
	// define the list of possible regions the Agent can belong to
	private Vector<Region> m_vRegions = null;
 	/**
 	 * The region the agent belonged to when init() loaded it or when commitChanges() last moved
 	 * it; commitChanges() compares it with the combo to decide whether to regroup.
 	 */
 	private Region m_origRegion = null;

	
	/**
	 * All listener fields are created in the constructor and nulled in destroy(), so add and
	 * remove calls between those points use the same instances.
	 */
	private ForceUpdateListener m_forceUpdBtnListener = null;
	private TextChangeListener m_textChangeListener = null;
	private CheckboxChangeListener m_checkboxChangeListener = null;
	private RegionChangeListener m_regionSelectionListener = null;
	private AgentInitConnChangeListener m_ainitConnChangeListener = null;
	
	/**
	 * Cached settings objects, reused by getAgentSettings() and getServerSettings() and reloaded
	 * on every call.
	 */
	private AgentSettings m_agentSettings = null;
	private ServerSettings m_serverSettings = null;
	
    private Resource m_res = null;
    /**
     * Tracks whether init() has run and the listeners are attached.
     */
    private boolean m_isInitTab = false;	
   
	
	////////////////////////////////////////////////////////////
	//
	//						Inner Classes
	//
	////////////////////////////////////////////////////////////

    private class TextChangeListener implements DocumentListener 
	{ 
        /**
         * All three document callbacks just mark the tab as changed; the edited text is read later
         * from the fields themselves.
         */
        public void insertUpdate(DocumentEvent e) {
            fireContentChanged();
        }
        
        public void removeUpdate(DocumentEvent e) {
             fireContentChanged();
        }
        
        public void changedUpdate(DocumentEvent e)
	    {
            fireContentChanged();
        }
    }
	
    private class CheckboxChangeListener implements ItemListener
    {
		public void itemStateChanged( ItemEvent e )
		{
			// Ticking a default box disables its field and fills in the default, which is 51112 or
			// 51111 for the port and "galsatix" for the password. Unticking re-enables the field
			// and keeps the current text.
			if( e.getSource().equals( cbUseDefault ) )
			{
				// The port field is editable only while the default-port box is unticked.
				tbPort.setEnabled( !cbUseDefault.isSelected() );
				if(cbUseDefault.isSelected())
				{
				    // The local agent's default port is the literal 51112, while other agents use
				    // AgentMgrServer.DEFAULT_AGENT_PORT.
				    tbPort.setText(m_agent.getIsLocalAgent() 
				            ? String.valueOf(
				                 51112)
					        : String.valueOf(
					                AgentMgrServer.DEFAULT_AGENT_PORT));
				}
			}
			else if(e.getSource().equals(cbUseDefaultPassword))
			{
				// Same pattern for the password: a ticked default box locks the field and writes
				// the built-in default password into it.
				tbPassword.setEnabled( !cbUseDefaultPassword.isSelected() );
				if(cbUseDefaultPassword.isSelected())
				{
				    tbPassword.setText("galsatix");
				}
			}
			// Any change to these boxes or to the encryption combo marks the tab as changed,
			// including the text written just above.
			fireContentChanged();
		}
    } 
	
	private class ForceUpdateListener implements ActionListener
	{
		public void actionPerformed( ActionEvent ae )
		{
			// Opens a modal-style update dialog for this agent on the application's main window;
			// the button exists only for agents with getItype() 2.
			AgentUpdateDialog dlg = new AgentUpdateDialog(
					            AgentMgrClientComponent.getBaseUI().getAppWin(), m_agent );
			// Fixed size with packing turned off, so the dialog keeps 400 by 750 pixels.
			dlg.setSize( 400, 750 );
			dlg.setShouldPack( false );
			dlg.setVisible( true );
		}
	}
	
	private class AgentInitConnChangeListener implements ItemListener
    {
		/*  (non-Javadoc)
	        @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	    */
	    public void itemStateChanged( ItemEvent e )
	    {
			// if the init Connection cbInitConnection is checked
			// disable the connection panel
			boolean benable = !cbInitConnection.isSelected();
            // When the agent initiates the connection, encryption, the default-port box and the IP
            // field are disabled; unticking re-enables them.
            cbxEncryption.setEnabled( benable );
            cbUseDefault.setEnabled( benable );
			tbIpAddress.setEnabled( benable );
			
			// The port field stays disabled while the default-port box is ticked, even after
			// initiated connections are turned off.
			if( cbUseDefault.isSelected() )
				benable = false;
				
			tbPort.setEnabled( benable );
			fireContentChanged();
		}
    }
		
    /**
     * Region changes only mark the tab as changed; regrouping happens in commitChanges().
     */
    private class RegionChangeListener implements ItemListener
    {
		public void itemStateChanged( ItemEvent e )
		{
             fireContentChanged();
		}
    } 
    
    /**
     * Background thread that asks the remote server for the agent's time zone and saves it into
     * the agent's settings; each instance starts itself when constructed.
     */
    class RefreshTimeZone extends Thread 
    {
		 public RefreshTimeZone()
		 {
		 	super();
		 	// Thread name carries the agent address so concurrent refreshes for different agents
		 	// can be told apart in traces.
		 	setName( "RefreshTimeZone_" + m_agent.getAddress());	
			// Started from the constructor, so every "new RefreshTimeZone()" runs a fetch at once.
			this.start();
		 }
		 

		/**
		 * Falls back to "Unknown" on any error and then skips saving, so a failed fetch never
		 * overwrites a known zone.
		 */
		public void run() {
			String timezone = "Unknown";
			// Remote interface to the agent manager server, used for the time-zone lookup.
			AgentMgrServerIF m_agentMgrRemIF = AgentMgrClientComponent
					.getRemAgentMgrIf();
			try {
				// The returned TimeZone is turned into its long, non-daylight display name in the
				// default locale, and that string is what gets compared and stored.
				timezone = m_agentMgrRemIF.getAgentTimeZone( m_agent.getAddress()).
				getDisplayName( false, TimeZone.LONG, Locale.getDefault() );

 	 }
	 catch( RemoteException e )
	 {
	 	// Remote and other failures are traced the same way; both leave timezone as "Unknown".
	 	tracer.stackTrace(7, 
	             "[RefreshTimeZone::run] Error getting timezone for agent " 
	             + m_agent.getAddress(), e );
	 }
	 catch (Exception e)
	 {
	 	tracer.stackTrace(7, 
	             "[RefreshTimeZone::run] Error getting timezone for agent " 
	             + m_agent.getAddress(), e );
	 }
	 
	 // Saves only when settings exist (m_configData non-null) and the fetch succeeded.
	 if(m_configData != null && !timezone.equals( "Unknown" ))
	 {
	 	  // Writes, persists and displays the zone only when it differs from the saved one, so
	 	  // repeated refreshes with the same zone cause no database write.
	 	  if (!getAgentSettings().getTimeZone().equals( timezone ) )
	 	  {
			   getAgentSettings().setTimeZone( timezone );
			   /*
			    * Save the timezone to the m_configData
			    */
			   storeAgentSettings();
		   
			   /*
			    * Persist the Agent settings with the AgentMgr contributor
			    */
			   commitTab();
			   // The label is updated last, after the new zone has been serialized and written to
			   // the preferences row.
			   setTimeZone(timezone);
		   }
	   }
	   
	   }
	   
	   /**
	    * Writes the panel's current settings payload straight to the agent's AgentSettings
	    * preferences row, outside the normal commitChanges() path.
	    */
	   private void commitTab() 
	   {
	   	    
	            // Uses the base class's getData(); a null payload skips the write.
	            PropertyDB configData = getData();
	            if( configData != null )
	            {
	            	// The row is matched by type AgentSettings, contributor AgentMgrContributor
	            	// and the agent's address in key1.
	            	StorableList agentSettings = PreferencesDB.getPreferencesDBs(
		                "WHERE type = 'AgentSettings' " 
		                + "AND key2 = 'AgentMgrContributor' " 
		                + "AND key1 = '"
		                + m_agent.getAddress() 
		                + "'", 
		                "ORDER BY key1");
		                
		              // With no matching row nothing is written; with several, only the first by
		              // key1 order is updated.
		              if( agentSettings != null &&  agentSettings.size() > 0 )
		              {
		              	  PreferencesDB preferences = (PreferencesDB)agentSettings.get(0);
	                    preferences.setPayload( configData.toString() );
	                    preferences.store();
		              }
	            }
	   }
   }

	/**
	 * Keeps the widgets in step with repository updates to the same Agent; add and delete events
	 * are ignored.
	 */
	private class AgentModelListener extends ModelEventAdapter {        
        public void modelObjectAdded(
                RepositoryEvent evt, StorableObject obj) {
            
        }
        
        public void modelObjectUpdated(
                RepositoryEvent evt, StorableObject obj) {
            
            // Events for other model classes or other agents are dropped before anything is
            // touched.
            if (!(obj instanceof Agent)) {
                return;
            }
            
            Agent agent = (Agent)obj;            
            if (agent.getAddress() != m_agent.getAddress()) {
                return;
            }
            
            // Status is refreshed on every update for this agent, whatever fields changed.
            setAgentStatus(agent.getCfgState(), agent.getConnectionStatus());

            // Each changed field name is handled on its own branch. The new values are read from
            // m_agent, not from the event's object, and a widget is only rewritten when it differs
            // from the value.
            if (evt != null && evt.getChangedFields() != null)
            {
	            for( int i = 0; i < evt.getChangedFields().size(); i++)
	            {
 	             
	            	// A change to connectionStatus that leaves the agent at status 1 starts a
	            	// fresh time-zone fetch.
	            	if( evt.getChangedFields().get( i ).equals( "connectionStatus" ) &&
	            			agent.getConnectionStatus() == 1 )
	            	{
	            		new RefreshTimeZone();
	            	}
	            	else if (evt.getChangedFields().get(i).equals("name"))
	            	{
	                     
	            		// The comparison trims the field text, so whitespace-only differences do
	            		// not overwrite what the user typed.
	            		if (!m_agent.getName().equals( tbName.getText().trim() ))
	                    {
	            			tbName.setText(m_agent.getName());
	                    }
	            	}
	            	else if (evt.getChangedFields().get(i).equals("port"))
	            	{

	            		
	            		AgentSettings agentSettings = getAgentSettings();

	                    int agentPort = m_agent.getPort();
	                    // Compares the stored port with the number currently in the field and
	                    // rewrites the field if they differ.
	                    Integer port = new Integer(tbPort.getText());
	                    if (agentPort != port.intValue()) {
                            tbPort.setText(String.valueOf(agentPort));
                            tracer.trace(4, 
                                    "[AgentPropertiesPanel::agentModelUpdated]" 
                                    + " new agent port = " + agentPort);
	                    }

	                    // Same default rule as CheckboxChangeListener: 51112 for the local agent,
	                    // DEFAULT_AGENT_PORT otherwise. For example, a non-local agent moved to
	                    // DEFAULT_AGENT_PORT gets its default box ticked.
	                    int defaultPort = ((m_agent.getIsLocalAgent()) 
	                            ? 51112
	                                : AgentMgrServer.DEFAULT_AGENT_PORT);
	                    boolean useDefault = (agentPort == defaultPort);
	                    // setSelected fires an ItemEvent when the state changes, so if listeners
	                    // are attached, CheckboxChangeListener also runs and rewrites the port
	                    // text.
	                    if (cbUseDefault.isSelected() != useDefault) {
                            cbUseDefault.setSelected(useDefault);
                            agentSettings.setUseDefaultPort(useDefault);
	                        agentSettings.store();
	                    }
	                    // An agent that initiates its own connection always has the port field
	                    // disabled.
	                    if (m_agent.getInitConnection()) {
	                        if (tbPort.isEnabled()) {
	                            tbPort.setEnabled(false);
	                        }
	                    }
	                    else if (tbPort.isEnabled() 
	                            == cbUseDefault.isSelected()) 
	                    {
	                        // Reached only when the field's enabled state matches the box's ticked
	                        // state, that is when they disagree in meaning; it then sets editable
	                        // to the opposite of the box.
	                        tbPort.setEnabled(!cbUseDefault.isSelected());
	                    }

	            	}
	            	else if (evt.getChangedFields().get(i).equals("protocol"))
	            	{
	                    // Protocol updates are mirrored only for agents that do not initiate their
	                    // own connection.
	                    if (!m_agent.getInitConnection()) {
			                ServerSettings serverSettings = getServerSettings();
	                        // Same protocol rule as commitChanges(): server listening protocol
	                        // with initiated connections, combo index otherwise.
	                        int protocol = (cbInitConnection.isSelected())?
	                            serverSettings.getListeningProtocol() : 
	                            cbxEncryption.getSelectedIndex();
                            if (m_agent.getProtocol() != protocol) {
	                            cbxEncryption.setSelectedIndex(
	                                    m_agent.getProtocol());
	                        }
	                    }
	                }
	            	else if (evt.getChangedFields().get(i).equals("password"))
	            	{
	            		
                        tracer.trace(4, 
                                "[AgentPropertiesPanel::agentModelUpdated]" 
                                + " agent password changed");
	                    
	                    AgentSettings agentSettings = getAgentSettings();
	                    
	                    // The field is rewritten only when the stored password differs from the
	                    // trimmed field text.
	                    if (!m_agent.getPassword().equals(String.valueOf(
	                            tbPassword.getPassword()).trim())) {
	                        tbPassword.setText(m_agent.getPassword());
	                    }

	                    // The default-password box follows whether the stored password equals the
	                    // built-in default, and the change is also written into the settings
	                    // object.
	                    boolean isSelected = m_agent.getPassword().equals(
	                            "galsatix");
	                    if (cbUseDefaultPassword.isSelected() 
	                            != isSelected) {
	                        cbUseDefaultPassword.setSelected(isSelected);
	                        tbPassword.setEnabled(!isSelected);
	                        agentSettings.setUseDefaultPassword(isSelected);
	                        agentSettings.store();
	                    }
	            	}
	            	else if (evt.getChangedFields().get(i)
	            	        .equals("description"))
	            	{
	                    // As with the name, a trimmed comparison prevents overwriting text that
	                    // differs only in whitespace.
	                    String descr = tbDescription.getText().trim();
	                    if (!m_agent.getDescription().equals(descr)) 
	                    {
	                    	tbDescription.setText(m_agent.getDescription());
	                    }
	            	}
	            	else if (evt.getChangedFields().get(i)
	            	        .equals("initConnection"))
	            	{
	                    tracer.trace(4, 
	                            "[AgentPropertiesPanel::agentModelUpdated]" 
	                            + " new initConnection = " 
	                            + m_agent.getInitConnection());
	                    // Mirrors the checkbox and repeats the AgentInitConnChangeListener lockout
	                    // here, since that listener may be detached or may fire before the fields
	                    // are updated.
	                    if (m_agent.getInitConnection() != 
	                        cbInitConnection.isSelected()) 
	                    {
	                        cbInitConnection.setSelected(
	                                m_agent.getInitConnection());
	        				// if the init Connection cbInitConnection is checked
	        				// disable the connection panel
	        				boolean benable = !cbInitConnection.isSelected();
                            cbxEncryption.setEnabled( benable );
	        				tbIpAddress.setEnabled( benable );
	        				
	        				if( cbUseDefault.isSelected() )
	        					benable = false;
	        				tbPort.setEnabled(benable);                    
	                    }
	            	}
	            }
            }
        }
        
        /**
         * Deletions are ignored; the panel keeps showing the last known values.
         */
        public void modelObjectDeleted(
                RepositoryEvent evt, StorableObject obj) {
            
        }

        
    }
}

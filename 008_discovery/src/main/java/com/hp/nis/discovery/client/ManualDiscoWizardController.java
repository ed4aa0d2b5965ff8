/*
 * Runs an eight-step Swing wizard that discovers one network device, either as a new manual
 * discovery or as a re-discovery of a stored InterconnectDevice chosen through the second
 * constructor. The controller keeps one StepBase panel per step in m_panels and hands next, back,
 * validation, close and button state to the current step's panel, so each panel picks its own
 * successor. That lets the wizard skip the SNMP and CLI pages when defaults are used, and jump to
 * the finish page after a failed probe. The panels share state through the controller's fields:
 * the device page sets the IP and agent, the SNMP and CLI pages set credentials and community
 * names, and the connect page probes the device on a background thread and sets the error and
 * duplicate flags. The discovery page packs all of it into a DiscoDevicePackage, posts it as a
 * server event and follows progress events for its client id, and the finish page reads the same
 * flags to choose its message.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.devmgr.common.CommNmError;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.discovery.common.DeviceAccessCredentials;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.discovery.common.DiscoStatusPayload;
import com.hp.nis.discovery.common.DiscoveryAttribute;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.doloader.DevID;
import com.hp.nis.gui.FixedWidthPasswordField;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.model.Agent;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.DeviceSubnet;
import com.hp.nis.model.ExcludedDevice;
import com.hp.nis.model.InfrastructureDevice;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.util.IpUtils;
import com.hp.nis.util.TextEncoder;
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
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ManualDiscoWizardController extends DefaultWizardController
{
	/**
	 * One help ID per wizard step, looked up by getHelpID with the current step index, so the
	 * entries must stay in the order of the step constants: index 4 is the connect page and index
	 * 5 the attribute page, matching TEST_COMM_STEP and ATTR_STEP.
	 */
	public static final String[] MANUALDISCO_HELP_IDS = 
	{
	  "disco_manualdiscoveryWelcome",
	  "disco_manualdiscoveryDevInfo",
	  "disco_manualdiscoverySNMPSelection",
	  "disco_manualdiscoveryCLIConfig",
	  "disco_manualdiscoveryConnect",
	  "disco_manualdiscoveryAttributes",
	  "disco_manualdiscoveryDisco",
	  "disco_manualdiscoveryFinish",
	};

  private static final Resource res = new Resource("com.hp.nis.discovery.client.resource.discoclient");
  /**
   * Eight title strings, one per entry of m_panels, handed to setContents together with the
   * panels; the array length has to match MAX_STEPS.
   */
  private static String[] TITLES = {"", " ", "  ", "   ", "    ", "     ", "      ", "         "};
	private static String[] COVER_TITLES = {
			res.getString("manual_disco_coverpage_title_line_1"),
			res.getString("manual_disco_coverpage_title_line_2")};
	private static String[] COVER_DETAILS = {
			res.getString("manual_disco_coverpage_details_line_1")};
	/**
	 * Text of the last item in both SNMPv3 combo boxes; validateStep and the DevID setup compare
	 * the selected item to it to tell "no authentication" or "no privacy" apart from a real
	 * protocol.
	 */
	private static final String NONE_STRING = "NONE"; 
  
  /**
   * Size of m_panels. Several controller methods test m_panels.length > step+1, which holds for
   * steps 0 to 6 and fails only on FINAL_STEP, so the last page gets fixed behaviour instead of
   * asking its panel.
   */
  private static final int MAX_STEPS=8;
  
  /**
   * Indices into m_panels and MANUALDISCO_HELP_IDS. TEST_COMM_STEP (4) comes before ATTR_STEP (5),
   * so the connection probe runs first and the attribute page only follows when
   * ConnectPane.getNextStep chooses it.
   */
  private static final int FIRST_STEP = 0;
  private static final int DEVICE_CONF_STEP = 1;
  private static final int SNMP_CONF_STEP = 2;
  private static final int CLI_CONF_STEP = 3;
  private static final int ATTR_STEP = 5;
  private static final int TEST_COMM_STEP = 4;
  private static final int DISCO_STEP = 6;
  private static final int FINAL_STEP = 7;

  /**
   * Static, so shared by every wizard instance; doV3Test replaces it with a DevID carrying the
   * SNMPv3 parameters and then hands it to the unique-id and subnet lookups.
   */
  public static DevID m_sDevId = null;
  
  private StepBase[] m_panels;
  /**
   * Both start true; ConnectPane.start and startOver set them false, and the probe thread sets
   * them again from the outcome of the read and write community tests. FinishPane,
   * ConnectPane.validateStep and ConnectPane.getNextStep all read them.
   */
  private boolean m_readError = true;
  private boolean m_writeError = true;
  /**
   * Community names shared by the probe thread and DiscoveryPane.start. They are written by
   * initSNMPCred, SnmpPanel.next, updateDeviceInfo and the re-discovery constructor, so they hold
   * a value even when the SNMP page is skipped.
   */
  private String m_readSNMP;
  private String m_writeSNMP;
  private String m_ip;
  /**
   * Set by the probe thread; it stays null when no SNMP request answered, and
   * ConnectPane.getNextStep then jumps to FINAL_STEP.
   */
  private String m_sysObjId=null;
  private String m_uniqId=null;
  /**
   * Agent combo entries of the form "name (address)", built by the constructors before createPanes
   * because IpAddressPanel copies this array into its combo model.
   */
  private String[] m_ag = null;
  /**
   * Agent address parsed from the selected combo entry; the probe thread replaces it with
   * m_reDiscoAgentId in re-discovery, and DiscoveryPane.start parses it again from the combo.
   */
  private long m_agentId=0;
  private long m_reDiscoAgentId=0;
  /**
   * Outcome of the subnet check made during a manual-discovery probe. The probe thread treats
   * "success" as passing, maps "timeout" and "failed" to fixed messages and shows any other text
   * as it is, which is how the constructor's default text reaches the user when no check replaced
   * it.
   */
  private String m_isSubPresent = null;
  private DM_Interface m_devmgr;
  /**
   * m_halted is set when the user halts the connect probe and m_discoHalted when the user halts
   * the discovery page; both shape FinishPane's message and the available buttons.
   */
  private boolean m_halted = false;
  private boolean m_discoHalted = false;
  /**
   * True for the plain constructor and false for the re-discovery constructor; panels branch on it
   * while they are being built, so it must be set before createPanes runs.
   */
  private boolean m_manualDisco=true;
  private LocalEventServer m_svr;
  private boolean m_alreadyRan = false;
  private Dbid  m_deviceDbid;
  private boolean m_v3Error = false;
  private InterconnectDevice m_device;
  /**
   * Active SNMP version for v1/v2 discovery: doV2Test sets 2 when the write community answers over
   * SNMPv2 and 1 when only the SNMPv1 fallback answers.
   */
  private int  m_nSnmpVersion = 2;
  /**
   * Outcome flags set by the probe thread's dialogs and checks. m_exists, m_noUiD,
   * m_belongsToDiffAgent and m_devSubnetManaged each force ConnectPane.getNextStep to FINAL_STEP
   * and select a FinishPane message; m_delete and m_deleteDbid ask the server to remove the
   * existing device record.
   */
  private boolean m_delete;
  private boolean m_excluded;
  private boolean m_exists;
  private boolean m_belongsToDiffAgent;
  private boolean m_devSubnetManaged;
  private String  m_agentName;
  private boolean m_noUiD;
  private long m_deleteDbid;
  /**
   * Attributes offered on the attribute page, one check box per entry; both constructors receive
   * it from the caller.
   */
  private Vector<DiscoveryAttribute> m_discolist;
  private LocalPropertiesIF m_cpr;
  /**
   * Set when the unique id read from the device belongs to a stored device other than the one
   * stored under the entered IP; DiscoveryPane.start then posts a DeleteDevice event for the IP's
   * record before the discovery event.
   */
  private boolean m_DiffDeviceForUniqID = false;
  
  /**
   * Indices of the items in the auth combo ("MD5", "SHA", NONE_STRING) and the privacy combo
   * ("DES", NONE_STRING); they must follow the item order set in SnmpPanel.initComponents.
   */
  static final int AUTH_MD5 = 0;
  static final int AUTH_SHA = 1;
  static final int AUTH_NONE = 2;
  static final int PRIV_DES= 0;
  static final int PRIV_NONE= 1;
  static final int SNMPV3_MIN_PASS_LENGTH = 6;
  static final int SNMPV3_MAX_PASS_LENGTH = 32;
  
	/**
	 * Builds a manual-discovery wizard. Every PCM agent becomes a combo label that stays short
	 * while still ending in "(address)", the tail getAgentId later parses.
	 */
	public ManualDiscoWizardController(DM_Interface devmgr, LocalEventServer svr, Vector<DiscoveryAttribute> list)
	{
    super(res.getString("manual_disco_frame_title"));
    Vector<Agent> domains = AgentMgrUtil.getAgentsByType("PCM");
	  Iterator<Agent> iter = domains.iterator();
	  int i = 0;
	  m_ag = new String[domains.size()];
	  while(iter.hasNext())
	  {
	  	Agent domain = iter.next();
	  	Long agentAddr = new Long(domain.getAddress());
	  	System.out.println("AgentID == "+agentAddr.longValue()+" # of Agents "+ domains.size());	  	
	  	// Names of 20 or more characters keep their first 19 plus "..". For example
	  	// "Building-North-Floor-3" at address 7 becomes "Building-North-Floo.. (7)", and
	  	// getAgentId still reads 7 from the last parenthesis.
	  	if (domain.getName().length() < 20)
	  		m_ag[i++] = domain.getName()+" ("+agentAddr.toString()+")";
	  	else
	  		m_ag[i++] = domain.getName().substring(0,19)+".."+" ("+agentAddr.toString()+")";
	  }
    m_panels = new StepBase[MAX_STEPS];
    m_svr = svr;
    m_devmgr = devmgr;
    m_discolist = list;
    // Fallback text shown by the probe thread if the subnet check never stores a result.
    m_isSubPresent = "Unknown error, please try later";
    System.out.println("List : " + list);
    ImageIcon image = res.getImage("disco_banner");
    // The panels must exist before setContents receives the array.
    createPanes();
    setContents(image, TITLES, m_panels);    
  }
  
  /**
	 * Re-Discovery feature
	 * @param devmgr
	 * @param svr
	 * @param d
	 * @param ip
	 * @param read
	 * @param write
	 * @param list
	 */
	public ManualDiscoWizardController(DM_Interface devmgr, LocalEventServer svr, 
	                                   Dbid d, String ip, String read, String write, Vector<DiscoveryAttribute> list)
  {
    super(res.getString("redisco_frame_title")+"-"+ip);
    Vector<Agent> domains = AgentMgrUtil.getAgentsByType("PCM");
	  Iterator<Agent> iter = domains.iterator();
	  int i = 0;
	  m_ag = new String[domains.size()];
	  while(iter.hasNext())
	  {
	  	Agent domain = iter.next();
	  	Long agentAddr = new Long(domain.getAddress());
	  	System.out.println("AgentID == "+agentAddr.longValue()+" # of Agents "+ domains.size());	  	
	  	if (domain.getName().length() < 20)
	  		m_ag[i++] = domain.getName()+" ("+agentAddr.toString()+")";
	  	else
	  		m_ag[i++] = domain.getName().substring(0,19)+".."+" ("+agentAddr.toString()+")";
	  }
	  m_deviceDbid = d;
	  m_discolist = list;
	  System.out.println("List : " + list);
	  // The device is loaded from its Dbid before createPanes, since the panel constructors read
	  // m_device to fill credentials and to look up device capabilities by sysOID.
	  m_device = (InterconnectDevice) InterconnectDevice.load(d);
	  // Must be false before createPanes: DeviceInfoPane, CliPanel, IpAddressPanel and the cover
	  // page branch on it while being built.
	  m_manualDisco = false;
	  m_ip = ip;
	  m_readSNMP = read;
	  m_writeSNMP = write;
	  // The stored device's agent; the probe thread and DiscoveryPane.start use it instead of
	  // whatever the locked agent combo shows.
	  m_reDiscoAgentId = m_device.getAgentAddress();
	  m_panels = new StepBase[MAX_STEPS];
	  m_svr = svr;
	  m_devmgr = devmgr;
	  ImageIcon image = res.getImage("disco_banner_redisco");
	  createPanes();
	  setContents(image, TITLES, m_panels);
	}
   
  @Override
  public int getVisibleButtons()
  {
    // Adds flag 8 to the base class's visible-button mask, so it is set on every page.
    int buttons = super.getVisibleButtons();
    buttons |= 8;
    return buttons;
  }

  @Override
  public int getEnabledButtons()
  {
    // Pages before the last compute their own mask from the base one. On FINAL_STEP, or once
    // finish has nulled m_panels, a fixed mask is returned instead: 9 in manual discovery and 8 in
    // re-discovery.
    int step = getStep();
    int btns = super.getEnabledButtons();
    if(m_panels != null && m_panels.length > step+1)
	  {
	    btns = m_panels[step].getEnabledButtons(super.getEnabledButtons());
	  }
    else if(m_manualDisco)
    {
    	btns = 9;

    }
    else
      btns = 8;
    return btns;
  }

  private void createPanes()
  {
    // Order matters: the SNMP and CLI panels are built before DeviceInfoPane because its
    // constructor, in re-discovery, calls updateDeviceInfo, which reads both of them out of
    // m_panels. The cover page shows different detail text in the two modes.
    m_panels[0] = new StepBase(new BorderLayout(), COVER_TITLES,
    		m_manualDisco?COVER_DETAILS:new String[] {res.getString("redisco_details")});
    m_panels[SNMP_CONF_STEP] = new SnmpPanel();
    m_panels[CLI_CONF_STEP] = new CliPanel();
    m_panels[DEVICE_CONF_STEP] = new DeviceInfoPane();
    m_panels[ATTR_STEP] = new SelectAttributesPanel();
    m_panels[TEST_COMM_STEP] = new ConnectPane();
    m_panels[DISCO_STEP] = new DiscoveryPane();
    m_panels[FINAL_STEP] = new FinishPane();
  }

  public void back()
  {
  	// The current page picks where Back goes (ConnectPane, for example, returns to the device page
  	// when defaults were used) and gets its back() hook before the step changes.
  	int step = getStep();
	int preStep = m_panels[step].getPreviousStep(step);
    m_panels[step].back(); 
    setStep(preStep);
  }

	public String getHelpID()
  {
  	// Indexed by the current step, so it relies on MANUALDISCO_HELP_IDS having one entry per step.
  	return MANUALDISCO_HELP_IDS[getStep()];
  }
  
  @Override
	public void finish()
	{ 	
  	// The discovery page's event listener is removed here, then every panel reference is dropped;
  	// afterwards getEnabledButtons, useClose and validateStep take their non-panel branches
  	// because m_panels is null.
  	int step = getStep();
  	m_panels[step].finish();
    ((DiscoveryPane)m_panels[DISCO_STEP]).removeListeners();
    m_panels[FIRST_STEP] = null;
    m_panels[DEVICE_CONF_STEP] = null;
    m_panels[SNMP_CONF_STEP] = null;
    m_panels[CLI_CONF_STEP] = null;
    m_panels[TEST_COMM_STEP] = null;
    m_panels[ATTR_STEP] = null;
    m_panels[DISCO_STEP] = null;
    m_panels = null;	
	}
  
  @Override
  public void next()
  {
  	
  	// Asks the current page for its successor before calling its next() hook, then switches and
  	// starts the new page. For example, on the device page with defaults checked, getNextStep
  	// returns TEST_COMM_STEP, next() loads the agent's credentials, and ConnectPane.start launches
  	// the probe with them.
  	int step = getStep();
    if(m_panels != null && m_panels.length > step+1)
    {
    	int preStep = m_panels[step].getNextStep(step);
      m_panels[step].next();
      setStep(preStep);
      m_panels[preStep].start();
    }
    else
    {
      setStep(FINAL_STEP);
      m_panels[FINAL_STEP].start();
    }
  }

  public boolean useClose()
  {
  	// Only pages before the last are asked; on FINAL_STEP, or once m_panels is null, the answer is
  	// false.
  	int step = getStep();
    boolean close = false;
    if(m_panels != null && m_panels.length > step+1)
    {
      close = m_panels[getStep()].useClose();
    }
    return close;
  }

  
  public String validateStep()
  {
    // Returns the current page's error message, or null when the page accepts its input;
    // FINAL_STEP and a finished wizard always give null.
    String s = null;
    int step = getStep();
    if(m_panels != null && m_panels.length > step+1)
    {
      s = m_panels[getStep()].validateStep();
    }
    return s;
  }

  @Override
  public void startOver()
  {
  	// The current page's own reset runs first, then the base reset, then every outcome flag goes
  	// back to its cleared value. Manual discovery reloads the global credentials into the SNMP and
  	// CLI pages and re-checks the attribute boxes; re-discovery refills the pages from the stored
  	// device instead.
  	m_panels[getStep()].startOver();
    super.startOver();
    m_nSnmpVersion = 2;
    m_v3Error = false;
    m_writeError = false;
    m_readError = false;
    m_excluded = false;
    m_exists = false;
    m_delete = false;
    m_noUiD = false;
    m_belongsToDiffAgent = false;
    m_devSubnetManaged = false;
    m_agentName = "";
    SnmpPanel snmppane=(SnmpPanel)m_panels[SNMP_CONF_STEP];
    CliPanel clipane=(CliPanel)m_panels[CLI_CONF_STEP];
    DeviceInfoPane dipane=(DeviceInfoPane)m_panels[DEVICE_CONF_STEP];
    SelectAttributesPanel attrPane=(SelectAttributesPanel)m_panels[ATTR_STEP];
    dipane.startOver();
    if(m_manualDisco)
    {
    	snmppane.initValues();
    	clipane.initValues();
    	dipane.useDefaultParams();
    	attrPane.updateBtnStates();
    }
    else
      dipane.updateDeviceInfo(m_device);
  }

	/**
	 * First input page: its IpAddressPanel supplies the target IP and agent, and its defaults box
	 * decides whether the SNMP and CLI pages are shown or skipped.
	 */
	protected class DeviceInfoPane extends StepBase implements ItemListener 
  {
    private JLabel m_snmpReadLabel;
    private JLabel m_snmpWriteLabel;
    private FixedWidthPasswordField m_snmpReadField;
    private FixedWidthPasswordField m_snmpWriteField;
    private JPanel m_snmpPanel;
    private FixedWidthTextField m_ipField;
    private JPanel m_textAreaPanel = new JPanel();
    private JTextArea m_textArea;
    private TextFieldFocusListener m_textListener;
  	private IpAddressPanel m_ipPanel;
    /**
     * In re-discovery the IP, agent and credential pages are filled from the stored device at
     * once, so the SNMP and CLI panels must already be in m_panels.
     */
    public DeviceInfoPane()
    {
      super(new BorderLayout(), 
    	  new String[] {res.getString("manual_disco_info_title1")}, 
    	  new String[] {res.getString("manual_disco_info_subtitle1")});
     
      m_textAreaPanel.setLayout(new BoxLayout(m_textAreaPanel, BoxLayout.Y_AXIS));
      m_textListener = new TextFieldFocusListener();
      m_ipPanel = new IpAddressPanel();
      add(m_textAreaPanel, BorderLayout.CENTER);
      add(m_ipPanel, BorderLayout.SOUTH);
      if(!m_manualDisco)
      {
      	updateDeviceInfo(m_device);
      }
    }
     
    /**
     * Manual discovery clears the IP while re-discovery keeps the stored device's IP; in both
     * modes the defaults box is checked again and focus returns to the IP field.
     */
    public void startOver()
    {
      if( m_manualDisco )
        m_ipPanel.setIpAddress("");
      m_ipPanel.setDefaultsSelected(true);
      m_ipPanel.getIpAddressField().requestFocus();
    }
     
		/**
		 * Copies a device's stored security settings into the IP field, the SNMP page and the CLI
		 * page, and into m_readSNMP and m_writeSNMP. Used by the re-discovery setup, by startOver
		 * in re-discovery, and by the probe thread when the user keeps an existing device's
		 * settings.
		 */
		public void updateDeviceInfo(InterconnectDevice device) 
		{
			// In re-discovery the IP and agent belong to the stored device and are locked.
			if( !m_manualDisco )
			{
				m_ipPanel.setIpFieldState(false);
				m_ipPanel.setgAgentFieldState(false);
			}
			m_ipPanel.setIpAddress(device.getIpAddress());
			DeviceSecurityInfo info = device.getDeviceSecurityInfo();
			SnmpPanel snmppane = (SnmpPanel) m_panels[SNMP_CONF_STEP];
			CliPanel clipane = (CliPanel) m_panels[CLI_CONF_STEP];
			// Management SNMP version 1 or 2 means SNMPv1/v2, anything else is SNMPv3
			if (info.getManagementSnmpVersion() == 1 ||
					info.getManagementSnmpVersion() == 2 )
				snmppane.setV1V2Selected();
			else
				snmppane.setV3Selected();
			// Null values leave the field, and the shared community name, as they were.
			if (info.getReadCommunityName() != null)
			{
				snmppane.setReadCommunityName(info.getReadCommunityName());
				m_readSNMP = info.getReadCommunityName();
			}
			if (info.getWriteCommunityName() != null)
			{
				snmppane.setWriteCommunityName(info.getWriteCommunityName());
				m_writeSNMP = info.getWriteCommunityName();
			}
			snmppane.setUserName(info.getSnmpV3Username());
			snmppane.setTimeout(info.getSnmpTimeout());
			snmppane.setRetries(info.getSnmpRetries());
			if (info.getSnmpV3AuthPassword()!= null)
				snmppane.setAuthPassword(info.getSnmpV3AuthPassword());
			if (info.getSnmpV3PrivacyPassword() != null)
				snmppane.setPrivPassword(info.getSnmpV3PrivacyPassword());
			int auth = info.getSnmpV3AuthProtocol();
			switch(auth)
			{
				case 1:
					auth = 0;
					break;
				case 2:
					auth = 1;
					break;
				case 3:
					auth = 2;
					break;
				default:
			}
			snmppane.setAuthValue(auth);
			if (info.getIsSnmpV3PrivacyProtocolDES() == true)
				snmppane.setPrivValue(PRIV_NONE);
			else
				snmppane.setPrivValue(PRIV_DES);
			
			// Telnet is selected whenever the stored device does not use SSH for management.
			if (info.getIsManagementCliModeSSH() == true)
				clipane.setManagementCliModeSSH();
			else
				clipane.setManagementCliModeCli();
			if (info.getCliManagerUsername() != null)
				clipane.setMgrUsername(info.getCliManagerUsername());
			if (info.getCliManagerPassword()!= null)
				clipane.setMgrPassword(info.getCliManagerPassword());
			if (info.getCliOperatorUsername() != null)
				clipane.setOpUserName(info.getCliOperatorUsername());
			if (info.getCliOperatorPassword()!= null)
				clipane.setOpPassword(info.getCliOperatorPassword());
			
			clipane.setCliTimeout(info.getCliTimeout());
			clipane.setCliRetry(info.getCliRetries());
			
			int sshver = info.getSshVersion();
			if (sshver == 1)
				sshver = 1;
			else if (sshver == 2)
				sshver = 2;
			else if (sshver == 3)
				sshver = 3;
			clipane.setSSHVersion(sshver);
			
			int sshAuth = info.getSshAuthType();
			if (sshAuth == 2)
				sshAuth = 2;
			else if (sshAuth == 1)
				sshAuth = 1;
			else if (sshAuth == -1)
				sshAuth = -1;
			clipane.setSSHAuthType(sshAuth);
			
			clipane.setSSHPort(info.getSshPort());
			if (info.getSshPublicKey()!= null)
				clipane.setPublicKey(info.getSshPublicKey());
		}
     
    public void itemStateChanged(ItemEvent e)
    {
      if(e.getStateChange() == ItemEvent.DESELECTED)
      {
      	m_ipPanel.setIpFieldState(true);
      }
      else
      {
      	m_ipPanel.setIpFieldState(false);
      }
    }
    
    public void useDefaultParams()
    {
    	m_ipPanel.setDefaultsSelected(true);
    }
    
    public String getIpAddress()
    {
     return m_ipPanel.getIpAddress();
    }
     
    @Override
	public String validateStep()
    {
      String ip = m_ipPanel.getIpAddress();
      if (IpUtils.isValidIp(ip) == false || IpUtils.isMulticast(ip) || IpUtils.isLoopback(ip))
    	return res.getString("manual_disco_info_bad_ip") + ip;
      if (ip.equals("0.0.0.0") || ip.equals("255.255.255.255"))
        return res.getString("manual_disco_info_bad_ip") + ip;
      ExcludedDevice exdev = null;
      String agt=getAgent();
      long exAgentId=getAgentId(agt);
      Agent exAgent = Agent.getAgentByAddress(exAgentId);
      if(exAgent==null){
    	  return " Agent is not available for ID : "+exAgentId;
      }
      String ExUniqId=ip+"-"+exAgent.getRegion().getDbid().longValue();	  
      // Single quotes in the key are doubled so the value stays inside the SQL string literal.
      StorableList stList = ExcludedDevice.getExcludedDevices("WHERE uniqueId = '"+ExUniqId.replace("'", "''")+"'" ,"");
	  Iterator it =stList.iterator();
	  
	  // Keeps the first non-null entry; an empty list leaves exdev null.
	  while(it.hasNext())
	  {
		  exdev=(ExcludedDevice)it.next();
		  if(exdev!=null)
		  {
			  break;
		  }
	  }
	  
	  Log.println("Dev : "+exdev+", is ManaualDisoc ? : "+m_manualDisco);
	  // Re-discovery ignores the exclusion list.
	  if (exdev != null && m_manualDisco)
	  {
		  Log.println("Exclude in ESLE section -- debugging");
		  return "Device is excluded. \nRemove from excluded list" +
	  		" for device discovery.";
	  }
	  // Manual discovery requires the selected agent to be up and operational
	  if (m_manualDisco)
	  {
		  String ag = getAgent();
		  long aId = getAgentId(ag);
		  Agent ag1 = Agent.getAgentByAddress(aId);
		  if(ag1==null){
			  return " Agent is not available for ID : "+aId;
		  }
		  if(ag1.getCfgState() !=1 || ag1.getConnectionStatus()!=1)
		  {
			  return "Agent: " + ag +" is either down or not operational";
		  }
	  }
	  
      Log.println("validateStep() : No ERROR :)");
      return null;
    }
    /**
     * Linear scan of every stored DeviceSubnet: the first one whose IP equals ipAddress gives its
     * infrastructure device, while no match, or a null list, gives null.
     */
    public InfrastructureDevice getDeviceByIpAddress(String ipAddress)
    {
    	Vector<DeviceSubnet> list = DeviceSubnet.loadAll(DeviceSubnet.class);
    	Iterator<DeviceSubnet> iter;
    	DeviceSubnet s;
    	InfrastructureDevice dev=null;
    	
    	if (list != null)
    	{
    		iter = list.iterator();
    		while(iter.hasNext())
    		{
    			s = iter.next();
    			if (s != null && s.getIpAddress() != null 
    					&& s.getIpAddress().equals(ipAddress))
    			{
    				dev = s.getInfrastructureDevice();
    				return dev;
    			}
    		}
    	}
    	return dev;
    }
    
    @Override
    public void start()
    {
      m_ipPanel.getIpAddressField().requestFocus();
    }
    
    public boolean isDefaultsSelected()
    {
      return m_ipPanel.isDefaultsSelected();
    }
     
    
    public String getAgent()
    {
      return m_ipPanel.getAgent();
    }
    /**
     * Checked defaults skip the SNMP and CLI pages and go straight to the connect probe;
     * ConnectPane.getPreviousStep mirrors this choice on the way back.
     */
    public int getNextStep(int curStep)
    {
    	int ret;
    	if (isDefaultsSelected() == true)
    		ret = TEST_COMM_STEP;
    	else
    		ret = SNMP_CONF_STEP;
    	return ret;
    }
    
		public void removeListeners() 
		{
			m_snmpReadField.removeFocusListener(m_textListener);
	    m_snmpWriteField.removeFocusListener(m_textListener);
	    m_textListener = null;
		}
     
    /**
     * Records the entered IP in m_ip for the probe and discovery, then in manual discovery loads
     * the credentials stored for the selected agent, if any, into the SNMP and CLI pages. This
     * runs before the next page starts, so the probe sees these values.
     */
    @Override
    public void next()
    {
      InetAddress iAddress=null;
      try
      {
        iAddress = InetAddress.getByName(m_ipPanel.getIpAddress());
      }
      catch(Exception e)
      {
        Log.printError("invalid ip address", e);
      }
      m_ip = new String(m_ipPanel.getIpAddress());
     if(m_manualDisco)
      {
         m_agentId = getAgentId(getAgent());
	 /*
	  * Load the device access credentials configured for the selected agent
	  */
	 Log.println("Loading device access credentails for agent ID is : "+m_agentId);
	 // Per-agent settings live in PreferencesDB rows of type AgentSettings whose key2 names the
	 // device-access contributor and whose key1 is the agent address.
	 StorableList  devAccessPdb =PreferencesDB.getPreferencesDBs("WHERE type = 'AgentSettings' AND key2 = 'AgentDeviceAccessContributor' AND key1 = '"
		 		                                                    +m_agentId+"'", "ORDER BY key1");
	 PropertyDB accessDb=null;
	 PreferencesDB preferences=null;
	 
	 if(devAccessPdb!=null && devAccessPdb.size() > 0)
	 {
	    Log.println("devAccessPdb size is: " + devAccessPdb.size());
	    // Only the first row is used; its payload text is turned into a PropertyDB.
	    preferences = (PreferencesDB) devAccessPdb.get(0);
	    String pdbstr = preferences.getPayload();
	    accessDb = AgentMgrUtil.createPropertyDB(pdbstr);
	    Log.println("Dev Access global preferences is :"+accessDb);
	 }
	    
	 // Without an agent-specific row the pages keep the global DeviceAccess values loaded when
	 // they were built.
	 if(accessDb==null){		  
	    Log.println("Device access is read form GlobalProps for default agent");
	 }else{
	    SnmpPanel snmppane = (SnmpPanel) m_panels[SNMP_CONF_STEP];
	    snmppane.initSNMPCred(accessDb);
	    CliPanel clipane = (CliPanel) m_panels[CLI_CONF_STEP];
	    clipane.initCLICred(accessDb);
	    clipane.sshRadioBtn.setSelected(false);
	 }
      }      
    }
  }

	/**
	 * Snmp Panel for the UI
	 */

  public class SnmpPanel extends StepBase
  {
  	private JPanel mainPanel;
  	private JComponent goodiesFormsSeparator2;
  	private JPanel snmpPanel;
  	private JLabel snmpVersionLabel;
  	private JPanel snmpVersionPanel;
  	private JRadioButton snmpv2Btn;
  	private JRadioButton snmpv3Btn;
  	private JLabel readCommLabel;
  	private FixedWidthPasswordField readCommField;
  	private JLabel timeoutLabel;
  	private FixedWidthTextField timeoutField;
  	private JLabel writeCommLabel;
  	private FixedWidthPasswordField writeCommField;
  	private JLabel retriesLabel;
  	private FixedWidthTextField retriesField;
  	private JComponent goodiesFormsSeparator3;
  	private JLabel label2;
  	private FixedWidthTextField usernameField;
  	private JLabel label6;
  	private JComboBox authComboBox;
  	private JLabel label7;
  	private FixedWidthPasswordField authPassField;
  	private JLabel label8;
  	private JComboBox privComboBox;
  	private JLabel label9;
  	private FixedWidthPasswordField privPassField;
  	/**
  	 * False only when a re-discovered device's sysOID lacks the SNMPv3 capability; initValues then
  	 * disables the SNMPv3 button.
  	 */
  	private boolean snmpv3Supported;
  	
  	/**
  	 * Components must exist before initValues writes loaded credentials into them.
  	 */
  	@SuppressWarnings("unchecked")
		public SnmpPanel()
  	{
      super(new BorderLayout(), new String[0], new String[0]);
      initComponents();
      initValues();
    }
  	/**
  	 * Also called from startOver in manual discovery to reload the global defaults. It looks up
  	 * SNMPv3 support, reads the Global.DeviceAccess subtree from the properties component when
  	 * that component is available, and passes it to initSNMPCred.
  	 */
  	private void initValues()
  	{
  		if (m_device != null)
  			snmpv3Supported = TreeComponent.getClientDevMap().getBooleanProperty(
          m_device.getSysOID(),"Capabilities.isSNMPV3",false);
  		else
  			snmpv3Supported = true;
  		
  	
  		// Initialize the cpr
  		m_cpr = (LocalPropertiesIF)
  			DiscoClientComponent.getCompMgr().
  			getInterface("PropertiesClientComponent");
   
  		if(m_cpr != null)
  		{
  			String cprRoot = "Global";
  			String deviceNode = cprRoot+".DeviceAccess";
  			PropertyDB accessDb = m_cpr.getSubTree(deviceNode);
  			initSNMPCred(accessDb);
  		
  		}
  		if (!snmpv3Supported)
    		snmpv3Btn.setEnabled(false);
  	}
  	/**
  	 * Fills the SNMP page from a DeviceAccess property tree, either the global one or an agent's
  	 * one from DeviceInfoPane.next. Each missing subkey or value leaves its field unchanged. The
  	 * community names also go into m_readSNMP and m_writeSNMP, which is how a run with defaults
  	 * gets them without visiting this page.
  	 */
  	private void initSNMPCred(PropertyDB accessDb)
  	{
  		if (accessDb != null)
		{
			PropertyDB snmp = accessDb.getSubkeyDB("SNMP");
			if (snmp != null)
			{
				PropertyDB db = snmp.getSubkeyDB("CommunityNames");
				if (db != null)
				{
					String read = db.getString(null, "Read");
					if (read != null)
					{
						try
						{
							// A stored community that cannot be decrypted falls back to "public".
							read = TextEncoder.decryptString(read);
						}
						catch (Exception ex)
						{
							read = "public";
						}
						readCommField.setText(read);
						m_readSNMP = read;
					}
					String write = db.getString(null, "Write");
					if (write != null)
					{
						try
						{
							write = TextEncoder.decryptString(write);
						}
						catch (Exception ex)
						{
							write = "public";
						}
						writeCommField.setText(write);
						m_writeSNMP = write;
					}
				}
				db = snmp.getSubkeyDB("Timeout");
				if (db != null)
				{
					// Stored in milliseconds and shown in seconds: 5000 becomes 5. Zero or
					// negative values are shown unchanged, and DiscoveryPane.start multiplies the
					// field by 1000 again.
					int timeout = db.getInteger(null, "Value", DeviceAccessCredentials.DEFAULT_SNMP_TIMEOUT);
					if (timeout > 0)
					{
						timeout/=1000;
					}
					timeoutField.setText(new Integer(timeout).toString());
				}
				db = snmp.getSubkeyDB("Retries");
				if (db != null)
				{
					int retries = db.getInteger(null, "Value", DeviceAccessCredentials.DEFAULT_SNMP_RETRIES);
					retriesField.setText(new Integer(retries).toString());
				}
				db = snmp.getSubkeyDB("Version");
				if (db != null)
				{
					// Versions one and two both select the v1/v2 button; an unknown value leaves
					// the current selection, which starts as SNMPv3.
					int version = db.getInteger(null, "PrimaryVersion", DeviceAccessCredentials.SNMP_VERSION_TWO);
					switch (version)
					{
					case DeviceAccessCredentials.SNMP_VERSION_ONE:
					case DeviceAccessCredentials.SNMP_VERSION_TWO:
						snmpv2Btn.setSelected(true);
						break;
					case DeviceAccessCredentials.SNMP_VERSION_THREE:
						snmpv3Btn.setSelected(true);
						break;
					default:
					}
				}
				db = snmp.getSubkeyDB("USMUser");
				if (db != null)
				{
					String userName = db.getString(null, "UserName");
					if (userName != null)
					{
						usernameField.setText(userName);
					}
					// Undecryptable USM passwords become empty strings instead of stopping the
					// load.
					String passwd = db.getString(null, "PrivacyPassword");
					if (passwd != null)
					{
						try
						{
							passwd = TextEncoder.decryptString(passwd);
						}
						catch (Exception ex)
						{
							passwd = "";
						}
						privPassField.setText(passwd);
					}

					passwd = db.getString(null, "AuthenticationPassword");
					if (passwd != null)
					{
						try
						{
							passwd = TextEncoder.decryptString(passwd);
						}
						catch (Exception ex)
						{
							passwd = "";
						}
						authPassField.setText(passwd);
					}

					// Stored protocol constants are translated to combo indices; an unknown value
					// leaves the combo as it is.
					int type = db.getInteger(null, "AuthenticationProtocol",
							DeviceAccessCredentials.SNMPV3_AUTH_MD5);
					switch (type)
					{
					case DeviceAccessCredentials.SNMPV3_AUTH_NONE:
						authComboBox.setSelectedIndex(AUTH_NONE);
						break;
					case DeviceAccessCredentials.SNMPV3_AUTH_MD5:
						authComboBox.setSelectedIndex(AUTH_MD5);
						break;
					case DeviceAccessCredentials.SNMPV3_AUTH_SHA:
						authComboBox.setSelectedIndex(AUTH_SHA);
						break;
					default:
					}

					type = db.getInteger(null, "PrivacyProtocol", DeviceAccessCredentials.SNMPV3_PRIV_NONE);
					switch (type)
					{
					case DeviceAccessCredentials.SNMPV3_PRIV_NONE:
						privComboBox.setSelectedIndex(PRIV_NONE);
						break;
					case DeviceAccessCredentials.SNMPV3_PRIV_DES:
						privComboBox.setSelectedIndex(PRIV_DES);
						break;
					default:
					}
				}
			}
		}
  	}
  	/**
  	 * Builds the two-section form: version buttons, community names, timeout and retries, then the
  	 * SNMPv3 user, auth and privacy fields. The two version buttons share a ButtonGroup, and both
  	 * report changes to snmpBtnStateChanged.
  	 */
  	private void initComponents()
  	{
  		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
  		mainPanel = new JPanel();
  		goodiesFormsSeparator2 = compFactory.createSeparator("<html><b>SNMP</b></html>");
  		snmpPanel = new JPanel();
  		snmpVersionLabel = new JLabel();
  		snmpVersionPanel = new JPanel();
  		ButtonGroup bg = new ButtonGroup();
  		snmpv2Btn = new JRadioButton();
  		snmpv3Btn = new JRadioButton();
		bg.add(snmpv2Btn);
		bg.add(snmpv3Btn);
  		readCommLabel = new JLabel();
  		readCommField = new FixedWidthPasswordField(50);
  		timeoutLabel = new JLabel();
  		timeoutField = new FixedWidthTextField(50);
  		writeCommLabel = new JLabel();
  		writeCommField = new FixedWidthPasswordField(50);
  		retriesLabel = new JLabel();
  		retriesField = new FixedWidthTextField(50);
  		goodiesFormsSeparator3 = compFactory.createSeparator("<html><b>SNMPv3 Parameters</b></html>");
  		label2 = new JLabel();
  		usernameField = new FixedWidthTextField(50);
  		label6 = new JLabel();
  		authComboBox = new JComboBox();
  		label7 = new JLabel();
  		authPassField = new FixedWidthPasswordField(50);
  		label8 = new JLabel();
  		privComboBox = new JComboBox();
  		label9 = new JLabel();
  		privPassField = new FixedWidthPasswordField(50);

  		CellConstraints cc = new CellConstraints();
  		mainPanel.setBorder(Borders.DLU4_BORDER);
  		mainPanel.setLayout(new FormLayout(
  				ColumnSpec.decodeSpecs("default:grow"),
  				new RowSpec[] {
  					FormFactory.DEFAULT_ROWSPEC,
  					FormFactory.LINE_GAP_ROWSPEC,
  					FormFactory.DEFAULT_ROWSPEC,}
  				));
		mainPanel.add(goodiesFormsSeparator2, cc.xy(1, 1));
		snmpPanel.setBorder(Borders.DLU2_BORDER);
		snmpPanel.setLayout(new FormLayout(
				new ColumnSpec[] {
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec("max(default;50dlu):grow"),
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec("max(default;50dlu):grow"),},
				new RowSpec[] {
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,}
				));
		((FormLayout)snmpPanel.getLayout()).setColumnGroups(new int[][] {{1, 5}});
		snmpVersionLabel.setText("Snmp Version");
		snmpPanel.add(snmpVersionLabel, cc.xy(1, 1));
		snmpVersionPanel.setLayout(new FormLayout(
				new ColumnSpec[] {
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					FormFactory.DEFAULT_COLSPEC,},
				RowSpec.decodeSpecs("default")
				));
		((FormLayout)snmpVersionPanel.getLayout()).setColumnGroups(new int[][] {{1, 3, 5}});
			snmpv2Btn.setText("SNMPv1/v2");
		snmpv2Btn.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				snmpBtnStateChanged(e);
			}
		});
		snmpVersionPanel.add(snmpv2Btn, cc.xy(1, 1));

			snmpv3Btn.setText("SNMPv3");
		// SNMPv3 is selected until loaded settings or updateDeviceInfo choose otherwise; the
		// change listeners keep the field states in line with the choice.
		snmpv3Btn.setSelected(true);
		snmpv3Btn.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				snmpBtnStateChanged(e);
			}
		});
		snmpVersionPanel.add(snmpv3Btn, cc.xy(3, 1));
		snmpPanel.add(snmpVersionPanel, cc.xywh(3, 1, 5, 1));

		readCommLabel.setText("Read Community");
		snmpPanel.add(readCommLabel, cc.xy(1, 3));
		snmpPanel.add(readCommField, cc.xy(3, 3));

			timeoutLabel.setText("TimeOut(seconds)");
			timeoutLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		snmpPanel.add(timeoutLabel, cc.xy(5, 3));
		snmpPanel.add(timeoutField, cc.xy(7, 3));

			writeCommLabel.setText("Write Community");
		snmpPanel.add(writeCommLabel, cc.xy(1, 5));
		snmpPanel.add(writeCommField, cc.xy(3, 5));

			retriesLabel.setText("Retries");
			retriesLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		snmpPanel.add(retriesLabel, cc.xy(5, 5));
		snmpPanel.add(retriesField, cc.xy(7, 5));
		snmpPanel.add(goodiesFormsSeparator3, cc.xywh(1, 7, 7, 1));

		label2.setText("Username");
		snmpPanel.add(label2, cc.xy(1, 9));
		snmpPanel.add(usernameField, cc.xy(3, 9));

			label6.setText("Auth protocol");
			label6.setHorizontalAlignment(SwingConstants.TRAILING);
		snmpPanel.add(label6, cc.xy(5, 9));
		// Choosing NONE for authentication disables and clears the auth password, forces privacy
		// to NONE and clears its password, so privacy is never offered without authentication. Any
		// other choice re-enables the auth password and the privacy combo.
		authComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (authComboBox.getSelectedIndex() == ManualDiscoWizardController.AUTH_NONE)
				{
					authPassField.setEnabled(false);
					privComboBox.setEnabled(false);
					privPassField.setEnabled(false);
					privComboBox.setSelectedIndex(ManualDiscoWizardController.PRIV_NONE);
					authPassField.setText("");
					privPassField.setText("");
				}
				else
				{
					authPassField.setEnabled(true);
					privComboBox.setEnabled(true);
				}
			}
		});
		// Item order must match AUTH_MD5, AUTH_SHA and AUTH_NONE, since the listeners and setters
		// work with indices.
		authComboBox.setModel(new DefaultComboBoxModel(new String[] {
				"MD5",
				"SHA",
				NONE_STRING}));
		snmpPanel.add(authComboBox, cc.xy(7, 9));

			label7.setText("Auth password");
		snmpPanel.add(label7, cc.xy(1, 11));
		snmpPanel.add(authPassField, cc.xy(3, 11));

			label8.setText("Priv protocol");
			label8.setHorizontalAlignment(SwingConstants.TRAILING);
		snmpPanel.add(label8, cc.xy(5, 11));

			privComboBox.setModel(new DefaultComboBoxModel(new String[] {
					"DES",
					NONE_STRING}));
		// Privacy NONE disables and clears the privacy password; DES enables it.
		privComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (privComboBox.getSelectedIndex() == ManualDiscoWizardController.PRIV_NONE)
				{
					privPassField.setEnabled(false);
					privPassField.setText("");
				}
				else
					privPassField.setEnabled(true);
			}
		});
		snmpPanel.add(privComboBox, cc.xy(7, 11));

		label9.setText("Priv password");
		snmpPanel.add(label9, cc.xy(1, 13));
		snmpPanel.add(privPassField, cc.xy(3, 13));

		mainPanel.add(snmpPanel, cc.xy(1, 3));

		add(mainPanel, BorderLayout.NORTH);

  	}
  	/**
  	 * Seconds as typed; an empty or non-numeric field yields 1000 instead, which
  	 * DiscoveryPane.start multiplies by 1000 like any other value.
  	 */
  	public int getTimeout()
  	{
  		int timeout = 1000;
  		try
  		{
  			timeout = Integer.parseInt(timeoutField.getText().trim());
  		}
  		catch(Exception ex)
  		{
  			
  		}
  		return timeout;
  	}
  	public void setTimeout(int timeout)
  	{
  		timeoutField.setText(new Integer(timeout).toString());
  	}
  	/**
  	 * An empty or non-numeric field yields 3.
  	 */
  	public int getRetries()
  	{
  		int retries = 3;
  		try
  		{
  			retries = Integer.parseInt(retriesField.getText().trim());
  		}
  		catch(Exception ex)
  		{
  			
  		}
  		return retries;
  	}
  	public void setRetries(int retries)
  	{
  		retriesField.setText(new Integer(retries).toString());
  	}
  	public void setUserName(String name)
  	{
  		if(name != null)
  			usernameField.setText(name);
  	}
  	public String getUserName()
  	{
  		return new String(usernameField.getText().trim());
  	}
  	public void setAuthPassword(String passwd)
  	{
  		if(passwd != null)
  			authPassField.setText(passwd);
  	}
  	public String getAuthPassword()
  	{
  		// Passwords are read from the field's char array and copied into a new String.
  		return new String(authPassField.getPassword());
  	}
  	public void setPrivPassword(String passwd)
  	{
  		if(passwd != null)
  			privPassField.setText(passwd);
  	}
  	public String getPrivPassword()
  	{
  		return new String(privPassField.getPassword());
  	}
  	public void setAuthValue(int value)
  	{
  		switch(value)
  		{
  			case ManualDiscoWizardController.AUTH_MD5:
  				authComboBox.setSelectedIndex(ManualDiscoWizardController.AUTH_NONE);
  				break;
  			case ManualDiscoWizardController.AUTH_SHA:
  				authComboBox.setSelectedIndex(ManualDiscoWizardController.AUTH_MD5);
  				break;
  			case ManualDiscoWizardController.AUTH_NONE:
  				authComboBox.setSelectedIndex(ManualDiscoWizardController.AUTH_SHA);
  				break;
  			default: break;
  		}
  	}
  	/**
  	 * Returns the selected item's text, "MD5", "SHA" or NONE_STRING; doV3Test and
  	 * DiscoveryPane.start map MD5 to hash 1, SHA to 2 and anything else to 0.
  	 */
  	public String getAuthValue()
  	{
  		return new String(authComboBox.getSelectedItem().toString());
  	}
  	public void setPrivValue(int value)
  	{
  		switch(value)
  		{
  			case ManualDiscoWizardController.PRIV_DES:
  				privComboBox.setSelectedIndex(ManualDiscoWizardController.PRIV_NONE);
  				break;
  			case ManualDiscoWizardController.PRIV_NONE:
  				privComboBox.setSelectedIndex(ManualDiscoWizardController.PRIV_DES);
  				break;
  			default: break;
  		}	
  	}
  	
  	/**
  	 * Returns "DES" or NONE_STRING.
  	 */
  	public String getPrivValue()
  	{
  		return new String(privComboBox.getSelectedItem().toString());
  	}
  	public void setV1V2Selected()
  	{
  		snmpv2Btn.setSelected(true);
  	}
  	public boolean isV1V2Selected()
  	{
  		return snmpv2Btn.isSelected();
  	}
  	public void setV3Selected()
  	{
  		snmpv3Btn.setSelected(true);
  	}
  	public boolean isV3Selected()
  	{
  		return snmpv3Btn.isSelected();
  	}
  	public String getReadCommunityName()
  	{
  		return new String(readCommField.getPassword());
  	}
		public void setReadCommunityName(String name)
		{
			readCommField.setText(name);
		}
		public String getWriteCommunityName()
		{
			return new String(writeCommField.getPassword());
		}
		public void setWriteCommunityName(String name)
		{
			writeCommField.setText(name);
		}
		/**
		 * v1/v2 enables only the community fields. v3 enables the user fields and disables the
		 * communities, then narrows them: auth NONE disables the auth password and forces privacy
		 * to NONE, and privacy NONE disables the privacy password.
		 */
		private void snmpBtnStateChanged(ChangeEvent e)
		{
			if (snmpv2Btn.isSelected() == true)
			{
				usernameField.setEnabled(false);
				authPassField.setEnabled(false);
				privPassField.setEnabled(false);
				authComboBox.setEnabled(false);
				privComboBox.setEnabled(false);
				readCommField.setEnabled(true);
				writeCommField.setEnabled(true);
			}
			else if (snmpv3Btn.isSelected() == true)
			{
				usernameField.setEnabled(true);
				authPassField.setEnabled(true);
				privPassField.setEnabled(true);
				authComboBox.setEnabled(true);								
				readCommField.setEnabled(false);
				writeCommField.setEnabled(false);
				
				if (authComboBox.getSelectedIndex() == AUTH_NONE)
				{
					authPassField.setEnabled(false);
					privComboBox.setEnabled(false);
					privComboBox.setSelectedIndex(PRIV_NONE);
					privPassField.setEnabled(false);
				}
				else
					privComboBox.setEnabled(true);
				
				if (privComboBox.getSelectedIndex() == PRIV_NONE)
					privPassField.setEnabled(false);				
			}
		}
		public int getEnabledButtons(int defBtnIDs)
		{
			return super.getEnabledButtons(defBtnIDs);
		}
		public void back()
 {}
		/**
		 * Copies the typed communities into the shared fields used by the probe thread and
		 * DiscoveryPane.start. It only runs when this page was shown, that is when defaults were
		 * unchecked.
		 */
		public void next()
		{
			m_readSNMP = new String(readCommField.getPassword());
			m_writeSNMP = new String(writeCommField.getPassword());
		}
		public void startOver()
 {}
		/**
		 * Each later failing check overwrites the message, so the last failure is returned: with a
		 * bad timeout and an empty v3 username the username message wins. Community names are
		 * checked only for v1/v2 and return at once.
		 */
		public String validateStep()
		{
			String s = null;
			String read = new String(readCommField.getPassword());
			String write = new String(writeCommField.getPassword());
			String uName = usernameField.getText().trim();
			String authPwd = new String(authPassField.getPassword()).trim();
			String privPwd = new String(privPassField.getPassword()).trim();
			if (snmpv2Btn.isSelected() == true)
			{
				// CommNmError judges the community text; a rejected read name is reported before
				// the write name is looked at.
				if (new CommNmError(read).isOk() == false)
					return res.getString("manual_disco_info_bad_read") + read;
				else if (new CommNmError(write).isOk() == false)
					return res.getString("manual_disco_info_bad_write") + write;
			}
			try
			{
				Integer.parseInt(new String(timeoutField.getText().trim()));
			}
			catch (Exception ex)
			{
				s = "Enter a valid timeout interval";
			}
			try
			{
				Integer.parseInt(new String(retriesField.getText().trim()));
			}
			catch (Exception ex)
			{
				s = "Enter a valid retries count";
			}

			if (snmpv3Btn.isSelected() ==true)
			{
				if (uName==null || uName.equals(""))
				{
					s="Please enter a username";
				}
				else
				{
					if ((authPwd == null || authPwd.equals(""))
							&& !authComboBox.getSelectedItem().equals(NONE_STRING))
					{
						s="Please enter a authentication password.";					
					}
					else
					{
					if ((privPwd == null || privPwd.equals(""))
							&& !privComboBox.getSelectedItem().equals(NONE_STRING))
					{
						s="Please enter a privacy password.";

					}
					}
				}
			}
			return s;
		}
		public int getNextStep(int step)
		{
			return super.getNextStep(step);
		}
		public int getPreviousStep(int step)
		{
			return super.getPreviousStep(step);
		}
		/**
		 * Brings the enabled fields in line with the selected version whenever the page is shown.
		 */
		public void start()
		{
			snmpBtnStateChanged(null);
		}
  }

	  	/**
	  	 * CliPanel for the UI
	  	 */
	  	public class CliPanel extends StepBase
	  	{
	  		/**
	  		 * Only read in re-discovery, where it comes from the device's hasOprUsername
	  		 * capability; when false the operator fields are disabled.
	  		 */
	  		private boolean hasOperator;
	  		private JPanel mainPanel;
	  		private JComponent goodiesFormsSeparator1;
	  		private JPanel telnetPanel;
	  		private JLabel cliModeLabel;
	  		private JPanel cliModePanel;
	  		private JRadioButton cliRadioBtn;
	  		private JRadioButton sshRadioBtn;
	  		private JLabel mgrUserLabel;
	  		private FixedWidthTextField mgrunameField;
	  		private JLabel mgrPassLabel;
	  		private FixedWidthPasswordField mgrpassField;
	  		private JLabel operUserLabel;
	  		private FixedWidthTextField operunameField;
	  		private JLabel operPassLabel;
	  		private FixedWidthPasswordField operPassField;
	  		private JLabel timeOutLabel;
	  		private FixedWidthTextField timeoutField;
	  		private JLabel retriesLabel;
	  		private FixedWidthTextField retriesField;
	  		private JComponent goodiesFormsSeparator2;
	  		private JPanel sshPanel;
	  		private JPanel sshVersionPanel;
	  		private JLabel sshVerLabel;
	  		private JRadioButton sshv1RadioBtn;
	  		private JRadioButton sshv2RadioBtn;
	  		private JLabel sshAuthLabel;
	  		private JRadioButton sshAuthKeyBtn;
	  		private JRadioButton sshAuthPassBtn;
	  		private JLabel sshPortLabel;
	  		private FixedWidthTextField sshPortField;
	  		private JLabel sshKeyLabel;
	  		private JScrollPane scrollPane1;
	  		private JTextArea sshKeyTextArea;
	  		private JLabel keyLengthLabel;
	  		/* The key length combo box is not added to the panel */
	  		private JComboBox keyLengthComboBox;
	  		/**
	  		 * True unless the probed sysOID is known to lack SSH; DiscoveryPane.start copies it
	  		 * into the DevID.
	  		 */
	  		private boolean isSSHSupported;
	  		
	  		/**
	  		 * The mode handler runs last so the SSH controls reflect whichever mode initValues
	  		 * selected.
	  		 */
	  		public CliPanel()
	  		{
	  			super(new BorderLayout(),new String[0],new String[0]);
	  			initComponents();
	  			initValues();
	  			cliModeChanged(null);
	  		}

	  		/**
	  		 * Sets the SSH and operator capabilities, loads the global CLI credentials and then
	  		 * applies device limits. At construction m_sysObjId is still null, so SSH counts as
	  		 * supported; a later call from startOver can see the sysOID of an earlier probe.
	  		 */
	  		private void initValues()
	  		{
	  			if (m_sysObjId != null)
	  				isSSHSupported = TreeComponent.getClientDevMap().getBooleanProperty(
            m_sysObjId,"Capabilities.isSSH",false);
	  			else
	  				isSSHSupported = true;
	  			if(m_device != null)
	  			{
	  				hasOperator = TreeComponent.getClientDevMap().getBooleanProperty(
 		  		            m_device.getSysOID(),"Capabilities.hasOprUsername",true);

	  			}
	  			m_cpr = (LocalPropertiesIF)
	  				DiscoClientComponent.getCompMgr().
	  				getInterface("PropertiesClientComponent");
	  			if(m_cpr != null)
	  			{
	  				String cprRoot = "Global";
	  				String deviceNode = cprRoot+".DeviceAccess";
	  				PropertyDB accessDb = m_cpr.getSubTree(deviceNode);
	  				initCLICred(accessDb);
	  			}	  	
	  			if (!isSSHSupported)
	  			{
	  				sshRadioBtn.setSelected(false);
	  				sshRadioBtn.setEnabled(false);
	  			}
	  			// Operator fields are disabled only in re-discovery and only when the device lacks
	  			// an operator login.
	  			if (!m_manualDisco && !hasOperator)
	  			{
	  				operunameField.setEnabled(false);
	  				operPassField.setEnabled(false);
	  			}
	  			// Colubris devices always use SSH
	  			if (!m_manualDisco && m_device.getSysOID() != null)
	  			{
	  				// For such devices the Telnet button and operator fields are disabled, the
	  				// operator fields cleared and SSH selected.
	  				boolean isColubris = TreeComponent.getClientDevMap().getBooleanProperty(
	  		            m_device.getSysOID(),"Capabilities.isColubris",false);
	  				if (isColubris == true)
	  				{
	  					operunameField.setEnabled(false);
	  					operPassField.setEnabled(false);
	  					operunameField.setText("");
	  					operPassField.setText("");
	  					operunameField.setEditable(false);
	  					sshRadioBtn.setSelected(true);
	  					cliRadioBtn.setSelected(false);
	  					cliRadioBtn.setEnabled(false);
	  				}
	  			}
	  				
	  		}

			/**
			 * Fills the CLI page from a DeviceAccess tree, global or per agent; missing subkeys or
			 * values leave their fields unchanged.
			 */
			private void initCLICred(PropertyDB accessDb)
  	{
  		if (accessDb != null)
		{
			PropertyDB cli = accessDb.getSubkeyDB("Cli");
			if (cli != null)
			{
				PropertyDB db = cli.getSubkeyDB("Timeout");
				if (db != null)
				{
					// Milliseconds in storage, seconds on screen: 10000 shows as 10, and
					// DiscoveryPane.start multiplies by 1000 again.
					int timeout = db.getInteger(null, "Value", DeviceAccessCredentials.DEFAULT_CLI_TIMEOUT);
					if(timeout > 0)
					{
						timeout/=1000;
					}
					timeoutField.setText(new Integer(timeout).toString());
				}
				db = cli.getSubkeyDB("Retries");
				if (db != null)
				{
					int retries = db.getInteger(null, "Value", DeviceAccessCredentials.DEFAULT_CLI_RETRIES);
					retriesField.setText(new Integer(retries).toString());
				}
				db = cli.getSubkeyDB("Mode");
				if (db != null)
				{
					// Only the SSH mode constant selects SSH; every other stored value selects
					// Telnet.
					int version = db.getInteger(null, "Value", DeviceAccessCredentials.TELNET_DEFAULT_CLI);
					switch (version)
					{
						case DeviceAccessCredentials.TELNET_DEFAULT_SSH:
							sshRadioBtn.setSelected(true);
							break;
						default:
							cliRadioBtn.setSelected(true);
					}
				}
				db = cli.getSubkeyDB("SSH");
				if (db != null)
				{
					// Key authentication and SSH2 are chosen only on their exact constants;
					// anything else falls back to password authentication and SSH1.
					int type = db.getInteger(null, "AuthenticationType", DeviceAccessCredentials.SSH_AUTH_PASSWORD);
					switch (type)
					{
						case DeviceAccessCredentials.SSH_AUTH_KEY:
							sshAuthKeyBtn.setSelected(true);
							break;
						default:
							sshAuthPassBtn.setSelected(true);
					}
					type = db.getInteger(null, "Version", DeviceAccessCredentials.SSH_VERSION_ONE);
					switch (type)
					{
						case DeviceAccessCredentials.SSH_VERSION_TWO:
							sshv2RadioBtn.setSelected(true);
							break;
						default:
							sshv1RadioBtn.setSelected(true);
					}
				}
				db = cli.getSubkeyDB("Port");
				if (db != null)
				{
					int port = db.getInteger(null, "Value", DeviceAccessCredentials.DEFAULT_SSH_PORT);
					sshPortField.setText(new Integer(port).toString());
				}

				db = cli.getSubkeyDB("Passwords");
				if (db != null)
				{
					String text = db.getString(null, "OprUsername");
					if (text != null)
					{
						operunameField.setText(text);
					}
					// Undecryptable operator and manager passwords become empty strings.
					text = db.getString(null, "OprPassword");
					if (text != null)
					{
						try
						{
							text = TextEncoder.decryptString(text);
						}
						catch (Exception ex)
						{
							text = "";
						}
						operPassField.setText(text);
					}
					text = db.getString(null, "MgrUsername");
					if (text != null)
					{
						mgrunameField.setText(text);
					}
					text = db.getString(null, "MgrPassword");
					if (text != null)
					{
						try
						{
							text = TextEncoder.decryptString(text);
						}
						catch (Exception ex)
						{
							text = "";
						}
						mgrpassField.setText(text);
					}
				}
			}
		}
  	}
  	/**
  	 * Builds the Telnet section (mode, manager and operator logins, timeout, retries) and the SSH
  	 * section (version, authentication, port, key). Each pair of radio buttons gets its own
  	 * ButtonGroup so the three choices stay independent.
  	 */
  	private void initComponents()
  	{
  		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
  		mainPanel = new JPanel();
  		goodiesFormsSeparator1 = compFactory.createSeparator("<html><b>Telnet Parameters</b></html>");
  		telnetPanel = new JPanel();
  		cliModeLabel = new JLabel();
  		cliModePanel = new JPanel();
  		cliRadioBtn = new JRadioButton();
  		sshRadioBtn = new JRadioButton();
		ButtonGroup bg = new ButtonGroup();
		bg.add(cliRadioBtn);
		bg.add(sshRadioBtn);
  		mgrUserLabel = new JLabel();
  		mgrunameField = new FixedWidthTextField(50);
  		mgrPassLabel = new JLabel();
  		mgrpassField = new FixedWidthPasswordField(50);
  		operUserLabel = new JLabel();
  		operunameField = new FixedWidthTextField(50);
  		operPassLabel = new JLabel();
  		operPassField = new FixedWidthPasswordField(50);
  		timeOutLabel = new JLabel();
  		timeoutField = new FixedWidthTextField(50);
  		retriesLabel = new JLabel();
  		retriesField = new FixedWidthTextField(50);
  		goodiesFormsSeparator2 = compFactory.createSeparator("<html><b>SSH Configuration</b></html>");
  		sshPanel = new JPanel();
  		sshVersionPanel = new JPanel();
  		sshVerLabel = new JLabel();
  		sshv1RadioBtn = new JRadioButton();
  		sshv2RadioBtn = new JRadioButton();
		bg = new ButtonGroup();
		bg.add(sshv1RadioBtn);
		bg.add(sshv2RadioBtn);
  		sshAuthLabel = new JLabel();
  		sshAuthKeyBtn = new JRadioButton();
  		sshAuthPassBtn = new JRadioButton();
		bg = new ButtonGroup();
		bg.add(sshAuthKeyBtn);
		bg.add(sshAuthPassBtn);
  		sshPortLabel = new JLabel();
  		sshPortField = new FixedWidthTextField(50);
  		keyLengthLabel = new JLabel();
  		keyLengthComboBox = new JComboBox();
  		sshKeyLabel = new JLabel();
  		scrollPane1 = new JScrollPane();
  		sshKeyTextArea = new JTextArea();

  		CellConstraints cc = new CellConstraints();
  		mainPanel.setBorder(Borders.DLU4_BORDER);
  		mainPanel.setLayout(new FormLayout(
  				ColumnSpec.decodeSpecs("default:grow"),
  				new RowSpec[] {
  					FormFactory.DEFAULT_ROWSPEC,
  					FormFactory.LINE_GAP_ROWSPEC,
  					FormFactory.DEFAULT_ROWSPEC,
  					FormFactory.LINE_GAP_ROWSPEC,
  					FormFactory.DEFAULT_ROWSPEC,
  					FormFactory.LINE_GAP_ROWSPEC,
  					new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 0.0),}
  				));
		mainPanel.add(goodiesFormsSeparator1, cc.xy(1, 1));

			telnetPanel.setBorder(Borders.DLU2_BORDER);
		telnetPanel.setLayout(new FormLayout(
				new ColumnSpec[] {
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec("max(default;50dlu):grow"),
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec("max(default;50dlu):grow"),},
				new RowSpec[] {
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,}
				));
		((FormLayout)telnetPanel.getLayout()).setColumnGroups(new int[][] {{1, 5}});
		cliModeLabel.setText("CLI Mode");
		telnetPanel.add(cliModeLabel, cc.xy(1, 1));

			cliModePanel.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,},
					RowSpec.decodeSpecs("default")
					));
			((FormLayout)cliModePanel.getLayout()).setColumnGroups(new int[][] {{1, 3}});
				cliRadioBtn.setText("Telnet");
			// Telnet is the initial mode; listeners on both mode buttons call cliModeChanged.
			cliRadioBtn.setSelected(true);
			cliRadioBtn.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					cliModeChanged(e);
				}
			});
			cliModePanel.add(cliRadioBtn, cc.xy(1, 1));
				sshRadioBtn.setText("SSH");
			sshRadioBtn.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					cliModeChanged(e);
				}
			});
			cliModePanel.add(sshRadioBtn, cc.xy(3, 1));
			telnetPanel.add(cliModePanel, cc.xywh(3, 1, 5, 1));

			mgrUserLabel.setText("Manager Username");
			telnetPanel.add(mgrUserLabel, cc.xy(1, 3));
			telnetPanel.add(mgrunameField, cc.xy(3, 3));

			mgrPassLabel.setText("Manager password");
			telnetPanel.add(mgrPassLabel, cc.xy(5, 3));
			telnetPanel.add(mgrpassField, cc.xy(7, 3));

			operUserLabel.setText("Operator Username");
			telnetPanel.add(operUserLabel, cc.xy(1, 5));
			telnetPanel.add(operunameField, cc.xy(3, 5));

			operPassLabel.setText("Operator password");
			telnetPanel.add(operPassLabel, cc.xy(5, 5));
			telnetPanel.add(operPassField, cc.xy(7, 5));

			timeOutLabel.setText("Timeout(seconds)");
			timeOutLabel.setHorizontalAlignment(SwingConstants.TRAILING);
			telnetPanel.add(timeOutLabel, cc.xy(1, 7));
			telnetPanel.add(timeoutField, cc.xy(3, 7));

			retriesLabel.setText("Retries");
			retriesLabel.setHorizontalAlignment(SwingConstants.TRAILING);
			telnetPanel.add(retriesLabel, cc.xy(5, 7));
			telnetPanel.add(retriesField, cc.xy(7, 7));

			mainPanel.add(telnetPanel, cc.xy(1, 3));
			mainPanel.add(goodiesFormsSeparator2, cc.xy(1, 5));

			sshPanel.setBorder(Borders.DLU2_BORDER);
		sshPanel.setLayout(new FormLayout(
				new ColumnSpec[] {
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),},
				new RowSpec[] {
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					new RowSpec(RowSpec.FILL, Sizes.PREFERRED, 1.0),
					FormFactory.LINE_GAP_ROWSPEC,
					new RowSpec("max(default;12dlu)"),
				}
				));
		((FormLayout)sshPanel.getLayout()).setColumnGroups(new int[][] {{1, 5}});
		((FormLayout)sshPanel.getLayout()).setRowGroups(new int[][] {{5, 7}});

			sshVersionPanel.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,},
					new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,}
					));
			((FormLayout)sshVersionPanel.getLayout()).setColumnGroups(new int[][] {{3, 5}});
			sshVerLabel.setText("SSH Version");
			sshVersionPanel.add(sshVerLabel, cc.xy(1, 1));
				sshv1RadioBtn.setText("SSH1");
			sshv1RadioBtn.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					sshVersionChanged(e);
				}
			});
			sshVersionPanel.add(sshv1RadioBtn, cc.xy(3, 1));
				sshv2RadioBtn.setText("SSH2");
			sshv2RadioBtn.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					sshVersionChanged(e);
				}
			});
			sshVersionPanel.add(sshv2RadioBtn, cc.xy(5, 1));
			sshAuthLabel.setText("SSH Authentication");
			sshVersionPanel.add(sshAuthLabel, cc.xy(1, 3));
			sshAuthKeyBtn.setText("Key");
			sshAuthKeyBtn.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					sshAuthChanged(e);
				}
			});
			sshVersionPanel.add(sshAuthKeyBtn, cc.xy(3, 3));
			sshAuthPassBtn.setText("Password");
			sshAuthPassBtn.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					sshAuthChanged(e);
				}
			});
			sshVersionPanel.add(sshAuthPassBtn, cc.xy(5, 3));
			sshPanel.add(sshVersionPanel, cc.xywh(1, 1, 6, 1));
			sshPortLabel.setText("SSH Port");
			sshPanel.add(sshPortLabel, cc.xy(1, 3));
			sshPanel.add(sshPortField, cc.xy(3, 3));
				keyLengthLabel.setText("keyLength");
			keyLengthComboBox.setModel(new DefaultComboBoxModel(new String[] {
				"1024", "768"
			}));
			sshKeyLabel.setText("SSH Key");
			sshPanel.add(sshKeyLabel, cc.xy(1, 5));
			scrollPane1.setViewportView(sshKeyTextArea);
			// The key text area spans rows 5 to 7 of the SSH grid, the rows grouped to the same
			// height.
			sshPanel.add(scrollPane1, cc.xywh(3, 5, 5, 3));

			mainPanel.add(sshPanel, cc.xy(1, 7));

		add(mainPanel, BorderLayout.NORTH);
	  	}
	  	@Override
		public void back()
 {}
	  	@Override
		public int  getEnabledButtons(int defBtnIDs)
	  	{
	  		return super.getEnabledButtons(defBtnIDs);
	  	}
	  	@Override
		public void startOver()
 {}
	  	/**
	  	 * Telnet disables every SSH control. SSH enables them and then lets sshVersionChanged
	  	 * disable the ones its version does not use, so the two steps must run in this order.
	  	 */
	  	private void cliModeChanged(ChangeEvent e)
	  	{
	  		if (cliRadioBtn.isSelected() == true)
	  		{
	  			sshAuthKeyBtn.setEnabled(false);
	  			sshAuthPassBtn.setEnabled(false);
	  			sshKeyTextArea.setEnabled(false);
	  			sshPortField.setEnabled(false);
	  			sshv1RadioBtn.setEnabled(false);
	  			sshv2RadioBtn.setEnabled(false);
	  			keyLengthComboBox.setEnabled(false);
	  		}
	  		else if (sshRadioBtn.isSelected() == true)
	  		{
	  			sshAuthKeyBtn.setEnabled(true);
	  			sshAuthPassBtn.setEnabled(true);
	  			sshKeyTextArea.setEnabled(true);
	  			sshPortField.setEnabled(true);
	  			sshv1RadioBtn.setEnabled(true);
	  			sshv2RadioBtn.setEnabled(true);
	  			keyLengthComboBox.setEnabled(true);
	  			sshVersionChanged(e);
	  		}
	  	}
	  	/**
	  	 * Does nothing outside SSH mode. SSH1 disables key authentication and the key area; SSH2
	  	 * enables the key button and length choice and enables the key area only when key
	  	 * authentication is selected.
	  	 */
	  	private void sshVersionChanged(ChangeEvent e)
	  	{
	  		if (sshRadioBtn.isSelected() == false)
	  			return;
	  		if (sshv1RadioBtn.isSelected() == true)
	  		{
	  			keyLengthComboBox.setEnabled(false);
	  			sshKeyTextArea.setEnabled(false);
	  			sshAuthKeyBtn.setEnabled(false);
	  		}
	  		else if (sshv2RadioBtn.isSelected() == true)
	  		{
	  			if (sshAuthKeyBtn.isSelected() == true)
	  				sshKeyTextArea.setEnabled(true);
	  			else
	  				sshKeyTextArea.setEnabled(false);
	  			sshAuthKeyBtn.setEnabled(true);
	  			keyLengthComboBox.setEnabled(true);
	  		}
	  	}
	  	/**
	  	 * Only SSH2 follows the auth choice; under SSH1 the key area stays as sshVersionChanged
	  	 * left it.
	  	 */
	  	private void sshAuthChanged(ChangeEvent e)
	  	{
				if (sshv2RadioBtn.isSelected() == true)
				{
					if (sshAuthKeyBtn.isSelected() == true)
						sshKeyTextArea.setEnabled(true);
					else
						sshKeyTextArea.setEnabled(false);
				}
	  	}
	  	public void setMgrUsername(String name)
	  	{
	  		mgrunameField.setText(name);
	  	}
	  	public String getMgrUsername()
	  	{
	  		return new String(mgrunameField.getText().trim());
	  	}
	  	public void setMgrPassword(String pass)
	  	{
	  		mgrpassField.setText(pass);
	  	}
	  	public String getMgrPassword()
	  	{
	  		return new String(mgrpassField.getPassword());
	  	}	  	
	  	public void setOpUserName(String name)
	  	{
	  		operunameField.setText(name);
	  	}
	  	public String getOpUserName()
	  	{
	  		return new String(operunameField.getText().trim());
	  	}
	  	public void setOpPassword(String pass)
	  	{
	  		operPassField.setText(pass);
	  	}
	  	public String getOpPassword()
	  	{
	  		return new String(operPassField.getPassword());
	  	}
	  	public void setSSHSupported()
  		{
  			isSSHSupported = true;
  		}
	  	public boolean isSSHSupported()
	  	{
	  		return isSSHSupported;
	  	}
	  	public void setManagementCliModeSSH()
	  	{
	  		sshRadioBtn.setSelected(true);
	  	}
	  	public boolean isManagementCliModeSSH()
	  	{
	  		return sshRadioBtn.isSelected();
	  	}
	  	public void setManagementCliModeCli()
	  	{
	  		cliRadioBtn.setSelected(true);
	  	}
	  	public boolean isManagementCliModeCli()
	  	{
	  		return cliRadioBtn.isSelected();
	  	}
	  	public void setCliRetry(int retry)
	  	{
	  		
	  		retriesField.setText(new Integer(retry).toString());
	  	}
	  	/**
	  	 * These getters parse without a fallback, so a non-numeric field throws
	  	 * NumberFormatException; validateStep rejects such text whenever this page is shown.
	  	 */
	  	public int getCliRetry()
	  	{
	  		return Integer.parseInt(retriesField.getText().trim());
	  	}
	  	public void setCliTimeout(int timeout)
	  	{
	  		timeoutField.setText(new Integer(timeout).toString());
	  	}
	  	public int getCliTimeout()
	  	{
	  		return Integer.parseInt(timeoutField.getText().trim());
	  	}
	  	
	  	/**
	  	 * 1 selects SSH1; every other value selects SSH2.
	  	 */
	  	public void setSSHVersion(int version)
	  	{
	  		if (version == 1)
	  			sshv1RadioBtn.setSelected(true);
	  		else
	  			sshv2RadioBtn.setSelected(true);
	  	}
	  	public int getSSHVersion()
	  	{
	  		int ret = 1;
	  		if (sshv1RadioBtn.isSelected())
	  			ret = 1;
	  		else
	  			ret = 2;
	  		return ret;
	  	}
	  	
	  	public void setSSHPort(int port)
	  	{
	  		sshPortField.setText(new Integer(port).toString());
	  	}
	  	public int getSSHPort()
	  	{
	  		return Integer.parseInt(sshPortField.getText().trim());
	  	}
	  	/**
	  	 * 2 selects password authentication and every other value, including -1, selects key
	  	 * authentication; getSSHAuthType reverses this as 2 for password and 1 for key.
	  	 */
	  	public void setSSHAuthType(int type)
	  	{
	  		if(type == 2)
	  			sshAuthPassBtn.setSelected(true);
	  		else
	  			sshAuthKeyBtn.setSelected(true);
	  	}
	  	public int getSSHAuthType()
	  	{
	  		int ret = 2;
	  		if (sshAuthPassBtn.isSelected())
	  		{
	  			ret = 2;
	  		}
	  		else
	  		{
	  			ret = 1;
	  		}
	  		return ret;
	  	}
	  	
	  	public String getPublicKey()
	  	{
	  		return sshKeyTextArea.getText().trim();
	  	}
	  	public void setPublicKey(String key)
	  	{
	  		sshKeyTextArea.setText(key);
	  	}
	  	
	  	/**
	  	 * The last failing check decides the message: timeout, retries, then the SSH port, which
	  	 * must parse and be at most 65535.
	  	 */
	  	public String validateStep()
	  	{
	  		String s = null;
				try
				{
					Integer.parseInt(new String(timeoutField.getText().trim()));
				}
				catch(Exception ex)
				{
				  s = "Please enter valid timeout interval";
				}
				try
				{
					Integer.parseInt(new String(retriesField.getText().trim()));
				}
				catch(Exception ex)
				{
				  s = "Please enter valid retries count";
				}
				try
				{
					int port = Integer.parseInt(new String(sshPortField.getText().trim()));
					if (port > 65535)
						s = "Enter valid port number";
				}
				catch(Exception ex)
				{
					s = "Enter valid port number";
				}
	  		return s;
	  	}
	  	public int getNextStep(int step)
	  	{
	  		return super.getNextStep(step);
	  	}
	  	public int getPreviousStep(int step)
	  	{
	  	 return super.getPreviousStep(step);	
	  	}
	  	/**
	  	 * Re-syncs the SSH control states each time the page is shown.
	  	 */
	  	public void start()
	  	{
	  		cliModeChanged(null);
	  	}
	  }

  /**
  * This panel allows to select a subset of the attributes to discover.
  * A check box is provided to select all attributes, and each attribute shows its
  * description when clicked.
  * For manual discovery the BASIC and Port setting attributes are always checked.
  */
  public class SelectAttributesPanel extends StepBase implements ChangeListener,MouseListener
  {
  	private JPanel mainPanel ;
  	private JLabel selectLabel;
  	private JCheckBox allAttributesBox;
  	private JCheckBox secondaryBox;
  	private JComponent attrSeperator;
  	private JPanel selectionPanel;
  	private JLabel descriptionLabel;
  	private JScrollPane descriptionPane;
  	private JTextArea descriptionTextArea;
  	/**
  	 * Parallel arrays: boxlist[i] and attrlist[i] describe the same entry of m_discolist, and
  	 * attrMap finds an entry by its display name for mouseClicked.
  	 */
  	private JCheckBox[] boxlist;
  	private Attribute[] attrlist;
  	private java.util.HashMap<String, Attribute> attrMap;

  	/**
  	 * Components are built first because updateBtnStates reads attrlist.
  	 */
  	@SuppressWarnings("unchecked")
		public SelectAttributesPanel()
  	{
  		super(new BorderLayout(), new String[0], new String[0]);
      	initComponents();
      	updateBtnStates();
  	}
  	/**
  	 * Resets the page to "all attributes". In manual discovery, attributes whose id contains the
  	 * basic-device or port-setting id are checked and disabled.
  	 */
  	private void updateBtnStates()
  	{
  		allAttributesBox.setSelected(true);
  		descriptionTextArea.setText("All attributes are selected for discovery");
  		if (m_manualDisco)
  		{
  			int sz = attrlist.length;	    
  			for (int i=0;i<sz;i++)
  			{
  				Attribute a = attrlist[i];
  				DiscoveryAttribute attr = a.attr;
  				//disable if its Attribute id equals that of Basic & port attributes ids
  				if (attr.getId().indexOf(DiscoveryAttribute.BASIC_DEVICE_ATTRIBUTES) != -1)
  				{
  					a.cbox.setSelected(true);
  					a.cbox.setEnabled(false);
  				}
  				//disable if its Attribute id equals that of Basic & port attributes ids
  				else if (attr.getId().indexOf(DiscoveryAttribute.PORT_SETTING_ATTRIBUTES) != -1)
  				{
  					a.cbox.setSelected(true);
  					a.cbox.setEnabled(false);
  				}
  			}
  		}
  		allAttributesBox.requestFocus();
  	}
  	/**
  	 * Lays out the All box, a two-column grid of attribute boxes in a scroll pane, and a read-only
  	 * wrapping description area. Every attribute box reports changes and clicks to this panel.
  	 */
  	private void initComponents()
  	{
  		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
  		mainPanel = new JPanel();
  		selectLabel = compFactory.createTitle("<html><b>Select Attributes to refresh</b></html>");
  		allAttributesBox = new JCheckBox();
  		allAttributesBox.addMouseListener(this);
  		secondaryBox = new JCheckBox();
  		secondaryBox.addMouseListener(this);
  		attrSeperator = compFactory.createSeparator("<html><b>Attributes</b></html>");
  		selectionPanel = new JPanel();
  		int row = 1;
  		descriptionLabel = compFactory.createTitle("<html><b>Description</b></html>");
  		descriptionPane = new JScrollPane();
  		descriptionTextArea = new JTextArea();
  		descriptionTextArea.setEditable(false);
  		descriptionTextArea.setWrapStyleWord(true);
  		descriptionTextArea.setLineWrap(true);
  		CellConstraints cc = new CellConstraints();
		mainPanel.setBorder(Borders.DLU4_BORDER);
		mainPanel.setLayout(new FormLayout(
				new ColumnSpec[] {
  						FormFactory.DEFAULT_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
  						new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
  						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
  						new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
  						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
  						FormFactory.DEFAULT_COLSPEC},
  				new RowSpec[] {
  						FormFactory.DEFAULT_ROWSPEC,
  						FormFactory.LINE_GAP_ROWSPEC,
  						FormFactory.DEFAULT_ROWSPEC,
  						FormFactory.LINE_GAP_ROWSPEC,
  						FormFactory.DEFAULT_ROWSPEC,
  						FormFactory.LINE_GAP_ROWSPEC,
  						FormFactory.DEFAULT_ROWSPEC,
  						FormFactory.LINE_GAP_ROWSPEC,
  						FormFactory.DEFAULT_ROWSPEC,
  						FormFactory.LINE_GAP_ROWSPEC,
  						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
  						FormFactory.DEFAULT_ROWSPEC,
  						FormFactory.LINE_GAP_ROWSPEC,
  						new RowSpec("fill:max(default;50dlu):grow"),}
				));
		((FormLayout)mainPanel.getLayout()).setColumnGroups(new int[][] {{3, 5}});
		mainPanel.add(selectLabel, cc.xywh(3, 3, 3, 1));
			allAttributesBox.setText("All Attributes");
		allAttributesBox.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				allAttributesBoxStateChanged(e);
			}
		});
		mainPanel.add(allAttributesBox, cc.xy(3, 5));
		secondaryBox.setText("Update in background context");
		mainPanel.add(attrSeperator, cc.xywh(3, 9, 4, 1));
		if (m_discolist != null)
  		{  
  	    // Enough rows for two boxes per row: 5 attributes give 5/2 + 5%2 = 3 rows.
  	    row = m_discolist.size()/2 +  m_discolist.size()%2;
  	    boxlist = new JCheckBox[m_discolist.size()];
  	 	attrlist = new Attribute[m_discolist.size()];
  	 	attrMap = new HashMap();
  		}
 		selectionPanel.setLayout(new GridLayout(row, 2));
		Iterator<DiscoveryAttribute> iter = m_discolist.iterator();
  		int i = 0;		 
  		while(iter.hasNext())
  		{
  			DiscoveryAttribute attr = iter.next();
  			boxlist[i] = new JCheckBox(attr.getName());
  			attrlist[i] = new Attribute();
  			attrlist[i].attr = attr;
  			attrlist[i].cbox = boxlist[i];
  			selectionPanel.add(boxlist[i]);
  			boxlist[i].addChangeListener(this);
  			boxlist[i].addMouseListener(this);
  			// A later attribute with the same name replaces the earlier one in the map, so a click
  			// shows the later one's description.
  			attrMap.put(attr.getName(), attrlist[i]);
  			i++;
  		}
  		JScrollPane jsp = new JScrollPane();
  			jsp.setBorder(Borders.DLU4_BORDER);
  		jsp.setViewportView(selectionPanel);
  		mainPanel.add(jsp,cc.xywh(3, 11, 3, 1));
		mainPanel.add(descriptionLabel, cc.xywh(3, 13, 3, 1));
		descriptionPane.setViewportView(descriptionTextArea);
		mainPanel.add(descriptionPane, cc.xywh(3, 15, 3, 1));
		add(mainPanel, BorderLayout.NORTH);
  	}
  	/**
  	 * Checking All checks and disables every box. Unchecking re-enables them, except that manual
  	 * discovery keeps boxes whose id equals the basic-device or port-setting id disabled;
  	 * selections are left as they were, so every box starts checked.
  	 */
  	private void allAttributesBoxStateChanged(ChangeEvent e)
  	{
  		if (allAttributesBox.isSelected())
  		{
			if (boxlist != null)
				for (int i=0;i < boxlist.length;i++)
  				{
  					boxlist[i].setEnabled(false);
  					boxlist[i].setSelected(true);
  				}
  		}
  		else
  		{
  			if (attrlist != null)
  			for (int i=0;i < attrlist.length ;i++)
  			{  				
  				Attribute at = attrlist[i];
  				DiscoveryAttribute attr = at.attr;
  				if (m_manualDisco)
  				{
  					if (attr.getId().equals(DiscoveryAttribute.BASIC_DEVICE_ATTRIBUTES) ||
  					attr.getId().equals(DiscoveryAttribute.PORT_SETTING_ATTRIBUTES))
  						at.cbox.setEnabled(false);
  					else
  						at.cbox.setEnabled(true);
  				}
  				else
  					at.cbox.setEnabled(true);
  			}
  		}
  	}
  	/**
  	 * Pairs one check box with the attribute it stands for.
  	 */
  	private class Attribute
  	{
  		public JCheckBox cbox;
  		public DiscoveryAttribute attr;
  	}
  	public int  getEnabledButtons(int defBtnIDs)
  	{
  		return super.getEnabledButtons(defBtnIDs);
  	}
  	public boolean isSecondarySelected()
  	{
  		return secondaryBox.isSelected();
  	}
  	
  	/**
  	 * With All checked the result is DiscoveryAttribute.ALL_ATTRIBUTES. Otherwise it joins the ids
  	 * of checked boxes with commas, e.g. ids A, B and C with A and C checked give "A,C". With
  	 * nothing checked it returns the empty string, which validateStep rejects.
  	 */
  	public String getAttributes()
  	{
  		
  		String attributes="";
  		StringBuffer sb = new StringBuffer();
  		int sz = attrlist.length;
  		for (int i=0;i < sz;i++)
  		{
  			Attribute attr = attrlist[i];
  			if (attr.cbox.isSelected())
  			{  				
  				sb.append(attr.attr.getId());
  				if (i != (sz-1))
  					sb.append(",");
  			}
  		}
  		if (allAttributesBox.isSelected())
  			attributes = DiscoveryAttribute.ALL_ATTRIBUTES;
  		else if (sb.length() > 0)
  			attributes = sb.toString();
  		return attributes;
  	}
  	public void back()
 {}
  	public void startOver()
 {}
  	/**
  	 * Fails only when getAttributes yields an empty string.
  	 */
  	public String validateStep()
  	{
  		String msg = null;
  		if (getAttributes()==null || getAttributes().trim().length()==0)
  				msg = "Please select atleast one attribute set";
  		return msg;
  	}
  	public int getNextStep(int step)
  	{
  		return super.getNextStep(step);
  	}
  	public int getPreviousStep(int step)
  	{
  		return super.getPreviousStep(step);
  	}

	@Override
	public void start()
	{
		Iterator<DiscoveryAttribute> iter = m_discolist.iterator();
  		while(iter.hasNext())
  		{
  			DiscoveryAttribute attr = iter.next();
  		}  		
	}
	  
	public void stateChanged(ChangeEvent arg0) 
	{
	}

	/**
	 * The clicked box is found by its label: attribute boxes show their description, the All box a
	 * fixed line, and any other source, the background-update box, an explanation of that option.
	 */
	public void mouseClicked(MouseEvent e) 
	{
		JCheckBox box = (JCheckBox)e.getSource();
		String name = box.getText();
		Attribute at = attrMap.get(name);
		if (at != null)
		{
			DiscoveryAttribute attr = at.attr;
			descriptionTextArea.setText(attr.getDescription());
		}
		else if (box.equals(allAttributesBox))
		{
			descriptionTextArea.setText("All attributes are selected for discovery");
		}
		else
		{
			descriptionTextArea.setText("Choose this option to update some of the attributes in a background context." +
					"If discovery is stopped or disabled, the update will not be scheduled for background processing.");
		}
	}

	public void mouseEntered(MouseEvent arg0) 
	{}

	public void mouseExited(MouseEvent arg0) 
	{}

	public void mousePressed(MouseEvent arg0) 
	{}

	public void mouseReleased(MouseEvent arg0) 
	{}
  }

	/**
	 * ConnectPanel
	 */
  protected class ConnectPane extends StepBase 
  {
  	private JPanel m_textAreaPanel;
  	private JTextPane m_textArea;
  	private JProgressBar m_progBar;
  	/**
  	 * Thread of the latest probe; start replaces it, and transition and the halt action interrupt
  	 * it.
  	 */
  	private GetOidThread m_oidThread;
  	/**
  	 * True while a probe runs, and getEnabledButtons then returns an empty mask. Set at
  	 * construction and in start, cleared by the probe thread, transition and the halt action.
  	 */
  	private boolean m_isRunning;
  	private ResumeHaltAction m_haltAction;
  	private final String SEPARATOR = res.getString("separator"); 
  	private final String[] DETAIL = {res.getString("snmp_test1"), " "}; 
  	private JPanel m_progPanel;

  	/**
  	 * Builds a read-only log pane above a progress bar that runs from 0 to 100.
  	 */
  	@SuppressWarnings("unchecked")
		public ConnectPane()
  	{
      super(new BorderLayout(), 
    		  new String[] {res.getString("manual_disco_connect_title")}, 
    		  new String[0]);
      m_haltAction = new ResumeHaltAction();
      m_progBar = new JProgressBar();
      m_progBar.setMaximum(100);
      m_progBar.setMinimum(0);
      m_progBar.setVisible(true);
      m_textArea = new JTextPane();
      m_textArea.setEditable(false);
      JScrollPane jsp = new JScrollPane();
      jsp.setViewportView(m_textArea);
      JPanel mainPanel = new JPanel(new BorderLayout());
      m_progPanel = new JPanel(new BorderLayout());
      new JButton(m_haltAction);
      m_progPanel.add(m_progBar,BorderLayout.CENTER);
      mainPanel.add(m_progPanel,BorderLayout.SOUTH);
      mainPanel.add(jsp,BorderLayout.CENTER);
      add(mainPanel, BorderLayout.CENTER);
      m_isRunning = true;
    }
		
		public int  getEnabledButtons(int defBtnIDs)
  	{
  		if (!m_isRunning)
  			return defBtnIDs;
  		else
  			return 0;
  	}
		
		/**
		 * Leaving the page, backwards or by starting over, stops a running probe.
		 */
		public void back()
  	{
  		transition();
  	}
		public void startOver()
  	{
  		transition();
  	}
		/**
		 * Blocks moving on while any probe error flag is set.
		 */
		public String validateStep()
  	{
  		if((m_readError) || (m_writeError) || (m_v3Error))
  			return "Please provide correct SNMP communication parameters";
  		else
  			return null;
  	}
		/**
		 * Any failure flag, a halted test or a missing sysObjectID sends the wizard straight to
		 * FINAL_STEP. Otherwise the attribute step is shown only for GalsaTix devices in
		 * re-discovery. All other cases go directly to DISCO_STEP.
		 */
		public int getNextStep(int step)
  	{
			// GalsaTix support is looked up only when the probe returned a sysOID; otherwise it
			// stays false.
			boolean galsatix = false;
			Log.println("In getNextStep() +++++++++++++++++++++++++++++++++");
  		if(m_sysObjId != null)
  		galsatix = TreeComponent.getClientDevMap().getBooleanProperty(m_sysObjId,"Capabilities.isGalsaTix",false);
  		int nextStep = ATTR_STEP;
  		/*
  		 * If the disco has been halted by the user (i.e. user has hit the Halt button), or
  		 * if the SNMP test failed for both read and write, then we have to skip 
  		 * the Attributes selection and the Discovery steps and jump straight to the Final step.
  		 */
  		if ((m_halted) || (m_v3Error) || ((m_readError) && (m_writeError)) ||
  				(m_sysObjId == null) || (m_exists) || (m_noUiD) || 
  				(m_belongsToDiffAgent) || (m_devSubnetManaged))
  		{
  			nextStep = FINAL_STEP;
  			Log.println("setting to Final STEP");
  		}
  		else
  		{
  			// GalsaTix devices in re-discovery go to the attribute selection
  			if (!galsatix || m_manualDisco)
  				nextStep = DISCO_STEP;
  		}
  		return nextStep;
  	}
		/**
		 * Mirrors DeviceInfoPane.getNextStep: with defaults checked Back returns to the device
		 * page, otherwise to the CLI page. The base class's answer is computed and then replaced.
		 */
		public int getPreviousStep(int step)
		{
		  DeviceInfoPane pane = (DeviceInfoPane)m_panels[DEVICE_CONF_STEP];
		  step = super.getPreviousStep(step);
		  if (pane.isDefaultsSelected())
		  	step = DEVICE_CONF_STEP;
		  else
            step = CLI_CONF_STEP;
	      return step;
		}

  	@SuppressWarnings("unchecked")
		public void start()
  	{
			// Error flags are cleared before the thread is started, and the thread sets them as it
			// probes.
			m_isRunning = true;
  		m_halted = false;
  		m_textArea.setText("");
  		for (int i=0; i<DETAIL.length; i++)
  		{
  			m_textArea.setText(m_textArea.getText() + DETAIL[i]);
  		}
  		// The log starts with the detail lines and the probed IP.
  		m_textArea.setText(m_textArea.getText() + m_ip + "\n\n");
    	m_progBar.setValue(0);
  	  m_readError = false;
  	  m_writeError = false;
  	  m_v3Error = false;
  	  m_exists = false;
  	  m_noUiD = false;
  	  m_belongsToDiffAgent = false;
  	  m_devSubnetManaged = false;
  	  m_DiffDeviceForUniqID = false;
    	m_oidThread = new GetOidThread();
  	  m_oidThread.start();
    }
  	/**
  	 * Stops a running probe: interrupts the thread, marks it stopped, fills the bar and relabels
  	 * the action. When no probe runs it only relabels the action and fires the button-change
  	 * event.
  	 */
  	private void transition() 
  	{
  	  if (m_isRunning) 
  	  {
  		m_oidThread.interrupt();
  	  	m_isRunning = false;
  	  	m_progBar.setValue(m_progBar.getMaximum());
  		m_haltAction.putValue(Action.NAME, res.getString("bar_connect"));
  	  } //if 
  	  else 
  	  {
		m_haltAction.putValue(Action.NAME, res.getString("button_halt"));
		fireButtonChangedEvent();
  	  } //else
  	}
  	/**
  	 * Halt and retry action for the probe; its label switches between the halt and connect texts.
  	 */
  	private class ResumeHaltAction extends AbstractAction
  	{
  	  public ResumeHaltAction() 
  	  {
  		super(res.getString("button_halt"));
  	  }
  	  /**
  	   * Halting interrupts the thread and sets m_halted and m_writeError, so getNextStep goes to
  	   * FINAL_STEP and FinishPane reports the halt. Pressing again after the probe has stopped
  	   * runs start, which clears the flags and launches a new probe.
  	   */
  	  public void actionPerformed(ActionEvent e) 
  	  {
  	    if (m_isRunning) 
  	    {
  	      m_oidThread.interrupt();
  	      m_textArea.setText(m_textArea.getText() + res.getString("user_halted") + "\n\n");
  	      m_halted = true;
  	      m_writeError=true;
  	      m_isRunning = false;
  	      m_progBar.setValue(m_progBar.getMaximum());
  		  putValue(Action.NAME, res.getString("bar_connect"));
  		  fireButtonChangedEvent();
  		  
  		} //if
  	    else 
  	    {
  	      start();
  	      fireButtonChangedEvent();
  		} //else  	    
  	  }
  	}
  	
  	/**
  	 * Background probe. It runs the SNMP test for the chosen version, checks the subnet and the
  	 * unique id against stored devices, asks the user how to proceed, and leaves its findings in
  	 * the controller's flags for getNextStep and FinishPane.
  	 */
  	private class GetOidThread extends Thread 
    {
  	  public void run() 
  	  {
  	    String oid = null;
  	    // Cleared first so a failed probe cannot reuse values from an earlier run.
  	    m_sysObjId = null;
  	    m_uniqId = null;
  		DeviceInfoPane devPane = (DeviceInfoPane) m_panels[DEVICE_CONF_STEP];
  		SnmpPanel panel = (SnmpPanel) m_panels[SNMP_CONF_STEP];
		String selectedAgent = devPane.getAgent();
  		// The agent address is parsed from the combo; in re-discovery it is replaced by the stored
  		// device's agent.
  		m_agentId = getAgentId(selectedAgent);
		if(!m_manualDisco)
		{
		    Log.println("For re-disco, resetting agentId from : " + m_agentId + " TO : " + m_reDiscoAgentId);
  			m_agentId = m_reDiscoAgentId;
		}  		
  		// The SNMP page's version buttons pick the test even when that page was skipped; they then
  		// hold the loaded defaults.
  		if (panel.isV1V2Selected() == true)
  			doV2Test(); 
  		else
  			doV3Test();
  		Log.println("The UniqId is :"+m_uniqId+", sysOID is : " + m_sysObjId+", m_isSubPresent :" +m_isSubPresent);
  		//for manual disco, disallow  entering an ip address which has similar subnet.
  		if ((m_manualDisco) && (m_uniqId != null)
  				 && (!m_readError) && (!m_writeError) && (!m_v3Error))
  		{
  			// A manual discovery whose probe succeeded with a unique id needs a "success" subnet
  			// check. Otherwise a warning appears, and pressing Ok sets m_devSubnetManaged and ends
  			// the thread, sending the wizard to FINAL_STEP. Closing the dialog returns -1, so the
  			// flags stay unset and the checks below still run.
  			if (m_isSubPresent.equals("success") == false)
  			{
  				Log.println("The SUBNET is already managed by other Agent");
  				String subnetErrText = "";
  				if (m_isSubPresent.equals("timeout"))
  					subnetErrText = "A communication error has been encountered with the device. Cannot proceed with discovery.\n" +
  							"Please check if the SNMP credentials are correct and provide adequate timeout value.";	
  				else if (m_isSubPresent.equals("failed"))
  					subnetErrText = "The SUBNET to which this device belongs, is already managed by another Agent.\n " +
  						"Cannot proceed with discovery. Please provide correct Agent ID for discovering your device.";
  				else
  					subnetErrText = m_isSubPresent;
    			Object[] options = {"Ok"};
    			int ret = JOptionPane.showOptionDialog(DiscoClientComponent.m_appWindow, 
    		   										   subnetErrText, 
    		   										   "Warning!",
    		   										   JOptionPane.DEFAULT_OPTION,
    		   										   JOptionPane.WARNING_MESSAGE,
    		   										   null,
    		   										   options,
    		   										   options[0]);
    			if (ret == 0)
    			{
    				m_delete = false;
    				m_devSubnetManaged = true;
    				m_isRunning = false;
    				return;
    			}
  			}
  		}
  		// Duplicate checks run only after a fully successful probe.
  		if ((!m_readError) && (!m_writeError) && (!m_v3Error))
  		{
  			if (m_uniqId != null)
  			{
  				// A stored device with the same unique id means the device is already known; in
  				// re-discovery that is expected and nothing is asked.
  				InterconnectDevice d = InterconnectDevice.getInterconnectDeviceByUniqueId(m_uniqId);
  				Log.println("Model obj is : "+d);
  				if ((d != null) && (m_manualDisco))
  				{
  					Log.println("The UniqueID is already present and IP to which its assigned is as above ");
  					String agentId = devPane.getAgent();
  					Long agId = getAgentId(agentId);
  					Log.println("Selected agent Id = " + agId + ", device belongs to agentID : " +d.getAgentAddress());
  					// Same agent: Yes marks the stored device for deletion before discovery, No
  					// loads its stored settings into the pages and continues, Cancel sets m_exists
  					// so the wizard ends. Closing the dialog returns -1, which takes the Cancel
  					// branch.
  					if (agId == d.getAgentAddress())
  					{
  						String errText = res.getString("manual_disco_info_device_exists");
  						Object[] options = {"Yes", "No", "Cancel"};
  						int ret = JOptionPane.showOptionDialog(DiscoClientComponent.m_appWindow, 
  															   errText, 
  															   "Warning!",
  															   JOptionPane.DEFAULT_OPTION,
  															   JOptionPane.WARNING_MESSAGE,
  															   null,
  															   options,
  															   options[0]);
  						if (ret == 0)
  							m_delete = true;
  						else if (ret == 1)
  						{
  							m_delete = false;
  							DeviceInfoPane dipane=(DeviceInfoPane)m_panels[DEVICE_CONF_STEP];
  							if(d instanceof InterconnectDevice)
  							{
  								InterconnectDevice dev=d;
  								dipane.updateDeviceInfo(dev);
  							}
  								
  						}
  						else
  						{
  						  m_delete = false;
  						  m_exists = true;
  						}
                         // The stored device's Dbid is kept for DiscoveryPane.start, which sends
                         // it with the delete flag.
                         m_deleteDbid = d.getDbid().longValue();
  						Log.println("Is Device exist? : " +m_exists + ", is delete selected? : "+m_delete);

  						// The unique id read from the device may already be mapped to a
  						// device with a different IP address; flag it for special handling.
  						InterconnectDevice dev_IP=InterconnectDevice.getInterconnectDeviceByIpAddress(devPane.getIpAddress());
  						// Reset before the comparison so only this probe's result counts.
  						m_DiffDeviceForUniqID=false;
  						
  						if(dev_IP!=null)
  						{
  							Log.println("Model obj 2 is"+dev_IP);
  							// Devices are compared by their toString text.
  							if(!d.toString().equalsIgnoreCase(dev_IP.toString()))
  							{
  								m_DiffDeviceForUniqID=true;
  								Log.println("Setting the UniqID->IP diff to true for special handling ");
  								Log.println("As unique-id above is obtained directly from the device with IP:" +
  										d +"\n But in PCM this unique id is mapped to different ip address of :" +dev_IP);
  							}  							
  						}  						
  					}
  					else //'DEVICE BELONGS TO DIFFERENT AGENT'
  					{
  						// Different agent: Ok records the owning agent's name for FinishPane and
  						// sets m_belongsToDiffAgent, which ends the wizard.
  						Log.println("Device belongs to different agent QUITTING !!!!!");
  						String agentErrText = "Device belongs to different agent QUITTING!!!!!";
  						Object[] options = {"Ok"};
  						int ret = JOptionPane.showOptionDialog(DiscoClientComponent.m_appWindow, 
  															   agentErrText, 
  															   "Warning!",
  															   JOptionPane.DEFAULT_OPTION,
  															   JOptionPane.WARNING_MESSAGE,
  															   null,
  															   options,
  															   options[0]);
  						if (ret == 0)
  						{
  							m_delete = false;
  							m_belongsToDiffAgent = true;
  							m_agentName = Agent.getAgentByAddress(d.getAgentAddress()).getName();
  						}
  					}
  				}
  			}
  			else if (!m_readError || !m_writeError)
  			{
  				// The device answered but no unique id came back; m_noUiD sends the wizard to
  				// FINAL_STEP.
  				Log.println("UniqueID is NULL, device cannot be discovered : "+devPane.getIpAddress());
  				updateTextArea("\n" + res.getString("manual_disco_null_uniqueid")+devPane.getIpAddress());
  				m_delete = false;
  				m_noUiD = true;
  			}
  		}
  	  }
  	  /**
  	   * Appends text from the probe thread by running the change on the Swing event thread and
  	   * waiting for it; interruption and failure are only logged.
  	   */
  	  public void updateTextArea(String s) 
  	  {
  	  	final String temp = s;
  	  	try 
        {
  		  SwingUtilities.invokeAndWait(new Runnable() 
  		  {
    		public void run() 
    		{
	  		  m_textArea.setText(m_textArea.getText() + temp);
    		}
		  });
		}
  		catch (InterruptedException e) 
  	    {
		  Log.printError("",e);
		}
		catch (InvocationTargetException e) 
	    {
	  	  Log.printError("",e);
	    }
      }
  	  /**
  	   * SNMPv3 probe. Each failure sets m_v3Error, stops the run, logs a message and returns, with
  	   * the UI reset queued through invokeLater. On success it also fetches the unique id and, in
  	   * manual discovery, the subnet check result.
  	   */
  	  private void doV3Test()
  	  {
  		  m_isRunning = true;
    	  DeviceInfoPane devPane = (DeviceInfoPane) m_panels[DEVICE_CONF_STEP];
  	      SnmpPanel snmp = (SnmpPanel) m_panels[SNMP_CONF_STEP];
  		  try
  		  {
  			  // The IP is resolved first; an unknown host ends the test.
  			  m_sDevId = new DevID(InetAddress.getByName(devPane.getIpAddress()), null); 			  
  		  }
  		  catch (UnknownHostException e)
  		  {
  			  updateTextArea("Unknown host, please use the Back button and enter a different IP address");
  			  m_isRunning = false;
  			  m_v3Error = true;
  			  SwingUtilities.invokeLater(new Runnable() 
  			  {
  		    		public void run() 
  		    		{
  		    		  m_haltAction.putValue(Action.NAME, res.getString("bar_connect"));
  		  	  	      m_progBar.setValue(m_progBar.getMaximum());
  		  	  	      fireButtonChangedEvent();
  		    		}
  			  });
  			  return;
  		  }
  		  // 0 = no authentication, 1 = MD5, 2 = SHA
  		  int hash = 0;
  		  // Hash codes sent to the server: MD5 is 1, SHA 2, NONE 0.
  		  if (snmp.getAuthValue().equals("MD5") == true)
  			 hash = 1;
  		  else if (snmp.getAuthValue().equals("SHA"))
  			 hash = 2;
 		  try
	  	  {
  			// The privacy flag here is 1 for DES and 0 otherwise; setSnmpParameters below gets 0
  			// for NONE and 1 otherwise, the same mapping because the combo only offers those two
  			// choices.
  			m_sysObjId = m_devmgr.getSysObjectID(m_ip, 
  												 snmp.getUserName(), 
  												 snmp.getAuthPassword(), 
  												 snmp.getPrivPassword(), 
  												 hash, 
  												 snmp.getPrivValue().equals("DES")?1:0, m_agentId);
         	Log.println("Trying SNMPV3 : "+ m_ip + ", agentID : " + m_agentId + ", SysOID : " +m_sysObjId);
  			m_sDevId.setSnmpParameters(snmp.getUserName(), 
  									   snmp.getAuthPassword(), 
  									   snmp.getPrivPassword(), 
  									   hash, 
  									   snmp.getPrivValue().equals(NONE_STRING)?0:1);
  			m_sDevId.setActiveSnmpVersion(3);
  			m_sDevId.setAgentAddress(m_agentId);
  			
	  	  }
  		  catch (IOException commEx) 
	  	  {
   			  updateTextArea("Communication error, please use the Back button and verify you have enter the correct SNMP V3 credentials");
   			  m_isRunning = false;
   			  m_v3Error = true;
   			  SwingUtilities.invokeLater(new Runnable() 
   			  {
   		    		public void run() 
   		    		{
   		    		  m_haltAction.putValue(Action.NAME, res.getString("bar_connect"));
   		  	  	      m_progBar.setValue(m_progBar.getMaximum());
   		  	  	      fireButtonChangedEvent();
   		    		}
   			  });
   			  Log.printError("snmp comm err", commEx);
  			  return;
		  }
  		  // A reply without a sysOID is handled like a communication error.
  		  if (m_sysObjId == null) 
 	  	  {
  			  updateTextArea("Communication error, please use the Back button and verify you have enter the correct SNMP V3 credentials");
   			  m_isRunning = false;
   			  m_v3Error = true;
   			  SwingUtilities.invokeLater(new Runnable() 
   			  {
   		    		public void run() 
   		    		{
   		    		  m_haltAction.putValue(Action.NAME, res.getString("bar_connect"));
   		  	  	      m_progBar.setValue(m_progBar.getMaximum());
   		  	  	      fireButtonChangedEvent();
   		    		}
   			  });
  			  Log.printError("snmp comm err");
  	          return;
		  }
  		  // A failed unique-id lookup is only logged; m_uniqId stays null and run later sets
  		  // m_noUiD.
  		  if(!m_v3Error)
  		  {
  			  try 
  			  {
  				  m_uniqId = (DiscoClientComponent.getDiscoServerIF())
  				  								   .getDeviceUniqueId(devPane.getIpAddress(), 
  				  										   			  m_sysObjId,           			  											 
  				  										   			  m_sDevId);
			}
  			catch (Exception ex) 
			{
  				Log.printError("error getting device unique Id",ex);
			}
  		  }
  		  // The subnet check needs a unique id; run judges the returned string.
  		  if(m_manualDisco)
  		  {
  		  	try
  		  	{
  		  	  	if(!m_readError && !m_writeError && !m_v3Error && m_uniqId != null)
  		  	  	{	
  		  	  		m_isSubPresent = (DiscoClientComponent.getDiscoServerIF()).getSubnetIpAndCheck(devPane.getIpAddress(), 
  		  																						   m_sysObjId, 
  		  																						   m_readSNMP, 
  		  																						   m_agentId, m_sDevId);
  		  	  	}
  			}
  		  	catch (Exception ex)
  		  	{
  		  		Log.printError("error checking device subnet address : ",ex);
  		  	}
  		  }
  		  m_isRunning = false;
  		  SwingUtilities.invokeLater(new Runnable() 
  		  {
	  		  public void run() 
	  		  {
		  	  	m_haltAction.putValue(Action.NAME, res.getString("bar_connect"));
		  	  	m_progBar.setValue(m_progBar.getMaximum());
		  	  	fireButtonChangedEvent();
	  		  }
  		  });
	  	  // The success line is appended once the sysOID was read, even if the unique-id lookup
	  	  // failed.
	  	  updateTextArea("Successfully established communication with device.");
	  	  return;
  	  }
	  
  	  /**
  	   * SNMPv1/v2 probe: the read community and then the write community are each tried with
  	   * SNMPv2 and, if that throws a non-remote IOException, with SNMPv1. Progress reaches 10
  	   * before the read test and 70 before the write test. m_sysObjId ends holding the write
  	   * test's result, which picks the closing message and gates the unique-id lookup.
  	   */
  	  private void doV2Test() 
  	  {
		//Community name for READ
		try
		{
		  SwingUtilities.invokeAndWait(new Runnable() 
		  {
  	        public void run() 
  	        {
			  m_textArea.setText("");
	  		  m_textArea.setText(m_textArea.getText() + res.getString("manual_disco_bar_read") + "\n");
	  		  m_progBar.setValue(10);
  	        }
		  });
	    }
	    catch (InterruptedException e)
	    {
		  Log.printError("",e);
		}
		catch(InvocationTargetException e)
		{
	  	  Log.printError("",e);
	    }
	    try 
	    {
	      // RemoteException extends IOException, so its catch must stay first: a server failure
	      // counts as a read error, while any other IOException triggers the SNMPv1 retry.
	      m_sysObjId = m_devmgr.getSysObjectID(m_ip, m_readSNMP , m_agentId);
	      	Log.println("Trying read V2 : "+ m_ip + ", agentID : " + m_agentId + ", SysOID : " +m_sysObjId);
	      // After a halt the outcome is neither shown nor stored in m_readError.
	      if (!m_halted) 
	      {
	        if(m_sysObjId != null) 
	        {
	          updateTextArea(res.getString("read_success") + "\n");
	          m_readError = false;
	        } //if
	        else 
	        {
	          updateTextArea(res.getString("read_failed_rmi") + "\n");
	          m_readError = true;
	        } //else
	      } //if
  	    } //try
  	    catch(RemoteException re) 
  	    {
	  	  m_readError = true;
		  if(!m_halted) 
		  {		      
		    updateTextArea(res.getString("read_failed_rmi") + "\n");
		  } 
		  Log.printError("snmp read comm fails",re);
		  DiscoClientComponent.trace(4,
		                             "ManualDiscoWizardController::GetOidThread: communication error with server");
		} //catch
  	    catch(IOException ioe) 
  	    {
  	      try 
  	      {
  	    	m_sysObjId = m_devmgr.getSysObjectIDUsingSNMPv1(m_ip, m_readSNMP, m_agentId);
  	    	Log.println("Trying read V1 : "+ m_ip + ", agentID : " + m_agentId + ", SysOID : " +m_sysObjId);
  	     	if (!m_halted) 
  	        {
  	          if(m_sysObjId != null) 
  	          {
	            updateTextArea(res.getString("read_success") + "\n");
	            m_readError = false;
  	          } //if
  	          else 
  	          {
  		        updateTextArea(res.getString("read_failed_rmi") + "\n");
  		        m_readError = true;
  	          } //else
  	        } //if
  	      } //try
  	      catch(RemoteException re) 
  	      {
		    m_readError = true;
		    if(!m_halted) 
		    {		      
		      updateTextArea(res.getString("read_failed_rmi") + "\n");
		    } //if
		    Log.printError("snmp read comm fails",re);
		    DiscoClientComponent.trace(4,
		    		"ManualDiscoWizardController::GetOidThread: communication error with server");
		  } //catch
  	      catch (IOException v1Ex) 
  	      {
  	      	m_readError = true;
		    if(!m_halted) 
		    {
			      
			  updateTextArea(res.getString("read_failed") + "\n");
		    } //if
		    DiscoClientComponent.trace(4, 
		    		   "ManualDiscoWizardController::GetOidThread: read comm name didn't work: FAILED " + v1Ex.getMessage());
		  } //catch
		} //catch
		// A halt during the read test skips the write test.
		if(!m_halted) 
		{
		  try 
		  {
	        SwingUtilities.invokeAndWait(new Runnable() 
	        {
  		      public void run() 
  		      {
		  	    m_textArea.setText(m_textArea.getText() + res.getString("manual_disco_bar_write") + "\n");
		  	    m_progBar.setValue(70);
  		      }
	        });
		  }
		  catch (InterruptedException e) 
		  {
	  	    Log.printError("",e);
		  }
		  catch (InvocationTargetException e) 
		  {
	 	    Log.printError("",e);
		  }
	      //Community name for WRITE
	      try 
	      {
	        m_sysObjId = m_devmgr.getSysObjectID(m_ip, m_writeSNMP, m_agentId);
	        	Log.println("Trying WRITE V2 : "+ m_ip + ", agentID : " + m_agentId + ", SysOID : " +m_sysObjId);
	      if (!m_halted) 
	      {
	        if(m_sysObjId != null) 
	        {
	          updateTextArea(res.getString("write_success") + "\n");
              // The SNMP version comes from whichever protocol answered the write test: 2 here, 1
              // in the fallback below.
              m_nSnmpVersion = 2;
	          m_writeError = false;
	          DiscoClientComponent.trace(4,"ManualDiscoWizardController::GetOidThread: write comm name works: " );
	        } //if
	        else 
	        {
	          updateTextArea(res.getString("write_failed_rmi") + "\n");
	          m_writeError = true;
	        } //else
	      } //if
	      
		} //try
		catch(RemoteException re) 
		{
		  m_writeError = true;
		  if(!m_halted) 
		  {
		    updateTextArea(res.getString("write_failed_rmi") + "\n"); 
	      }
		  Log.printError("snmp write comm fails",re);
		  DiscoClientComponent.trace(4,"ManualDiscoWizardController::GetOidThread: communication error with server");
  	    } //catch 
  	    catch(IOException ioe) 
  	    {
	      try 
	      {
	        m_sysObjId = m_devmgr.getSysObjectIDUsingSNMPv1(m_ip, m_writeSNMP, m_agentId);
	        Log.println("Trying read V1 : "+ m_ip + ", agentID : " + m_agentId + ", SysOID : " +m_sysObjId);
	        if (!m_halted) 
	        {
	          if(m_sysObjId != null) 
	          {
	      		m_nSnmpVersion = 1;
	            updateTextArea(res.getString("write_success") + "\n");
	            m_writeError = false;
	          } //if
	          else 
	          {
	            updateTextArea(res.getString("write_failed_rmi") + "\n");
	            m_writeError = true;
	          } //else
	        } //if
			  DiscoClientComponent.trace(4,
                  "ManualDiscoWizardController::GetOidThread: write comm name works: " );
		  } //try
		  catch(RemoteException re) 
		  {
		    m_writeError = true;
		    if(!m_halted) 
		    {			      
		      updateTextArea(res.getString("write_failed_rmi") + "\n");
		    } //if
		    Log.printError("snmp write comm fails",re);
		    DiscoClientComponent.trace(4,
		    		"ManualDiscoWizardController::GetOidThread: communication error with server");
		  } //catch  
  	      catch (IOException v1Ex) 
  	      {
		    m_writeError = true;
		    if (!m_halted) 
		    {		      
		      updateTextArea(res.getString("write_failed") + "\n");
		    } //if
		    DiscoClientComponent.trace(4, 
		    		   "ManualDiscoWizardController::GetOidThread: write comm name didn't work: FAILED" + v1Ex.getMessage());
		  } //catch
		} //catch	
	  }
	  if (!m_halted) 
	  {
  	    if(m_sysObjId != null) 
  	    {
	      updateTextArea(res.getString("comm_success") + " " + m_ip + "\n");
  	      // The unique id is fetched with the read community, so a failed read test leaves
  	      // m_uniqId null.
  	      if(!m_readError) {
  	        try {
				DeviceInfoPane devPane = (DeviceInfoPane) m_panels[DEVICE_CONF_STEP];
  	        	m_uniqId = DiscoClientComponent.getDiscoServerIF().getDeviceUniqueId(devPane.getIpAddress(), 
  	        									 m_sysObjId,
  	        									 m_readSNMP,
  	        									 m_agentId);
  	        }
  	        catch (Exception ex) {
  	          Log.printError("error getting device unique Id",ex);
  	        }
  	      } //if
  	    } //if
  	    else 
  		{	    	
  	      updateTextArea(res.getString("comm_failed") + " " + m_ip + "\n\n");
  		} //else
  	    // The v1/v2 subnet check is made without a DevID.
  	    if(m_manualDisco)
  	    {
  	  		  	try
  	  		  	{
  	  		  	  	if(!m_readError && !m_writeError && !m_v3Error && m_uniqId != null)
  	  		  	  	{	
  	  		  	  		DeviceInfoPane devPane = (DeviceInfoPane) m_panels[DEVICE_CONF_STEP];
  	  		  			m_isSubPresent = (DiscoClientComponent.getDiscoServerIF()).getSubnetIpAndCheck(devPane.getIpAddress(), 
						   m_sysObjId, 
						   m_readSNMP, 
						   m_agentId, null);
  	  		  	  	}
  	  			}
  	  		  	catch (Exception ex)
  	  		  	{
  	  		  		Log.printError("error checking device subnet address : ",ex);
  	  		  	}
  	    }
  	    
	  } //if
	  // The probe is marked finished, and the thread waits until the Swing event thread has reset
	  // the button and the bar.
	  m_isRunning = false;
      String status = m_halted ? res.getString("bar_halted") : res.getString("bar_complete");
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
  	      m_haltAction.putValue(Action.NAME, res.getString("bar_connect"));
  	      m_progBar.setValue(m_progBar.getMaximum());    
          fireButtonChangedEvent();
  	   }
        });
  	  } //try
      catch (InterruptedException e) {
	    Log.printError("update btn text fails", e);
	  } //catch
	  catch(InvocationTargetException e) {
	     Log.printError("update btn text fails", e);
	  } //catch
	} //doV2Test
  
  }
  
  }
  
  
  /**
   * Parses the agent combo text built in the constructors, "name (id)". The part after the last
   * '(' loses its last character, the ')'. For example, "Core (12)" gives "12)" and returns 12.
   */
  public long getAgentId(String agentId)
	{
	  // The agent entry has the form "name (id)"
	  Log.println("Agent selected is -->"+agentId);
	  // Takes everything after the last '('; a null entry, such as from an empty agent list, or
	  // text without a "(id)" tail makes this throw instead of returning.
	  String agentIdStr = agentId.substring(agentId.lastIndexOf("(") + 1);
	  Log.println("Agent selected is -->"+agentId+", and the ID is :"+agentIdStr.substring(0, agentIdStr.length()-1));
	  // The trailing ')' is cut off before the number is parsed.
	  return (new Long (agentIdStr.substring(0, agentIdStr.length()-1))).longValue();
	}

  /**
   * Form for the IP or DNS name, the agent and the defaults check box; DeviceInfoPane reads all
   * three through it.
   */
  public class IpAddressPanel extends JPanel
  {
    private JLabel ipTitle;
    private FixedWidthTextField ipAddressField;
    private JLabel commTitle;
    private JCheckBox defaultsBox;
    private JLabel agent;
    private JComboBox agents;
	 
    public IpAddressPanel()
    {
      initComponents();
    }
     
    public boolean isDefaultsSelected()
    {
      return defaultsBox.isSelected();
    }
     
    public void setDefaultsSelected(boolean selected)
    {
       defaultsBox.setSelected(selected);
    }
     
    public String getIpAddress()
    {
      return new String(ipAddressField.getText().trim());
    }
     
    public void setIpAddress(String addr)
    {
      ipAddressField.setText(addr);
    }
     
    public void setIpFieldState(boolean state)
    {
      ipAddressField.setEnabled(state);
    }
     
    public JTextField getIpAddressField()
    {
       return ipAddressField;
    }
     
    public String getAgent()
    {
    	return (String)agents.getSelectedItem();
    }
     
    public void setgAgentFieldState(boolean  state)
    {
    	  agents.setEnabled(state);
    }
     
    /**
     * Defaults start checked, so by default the wizard goes from the device page straight to the
     * probe.
     */
    private void initComponents()	 
    {
      DefaultComponentFactory compFactory=DefaultComponentFactory.getInstance();
  
      ipTitle = compFactory.createTitle("<html><b>IP Address/DNS Name</b></html>");
      agent = compFactory.createTitle("<html><b>Agent</b></html>");
      ipAddressField = new FixedWidthTextField(50);
      agents = new JComboBox();
 	  commTitle = compFactory.createTitle("<html><b>Device Communication Parameters</b></html>");
      defaultsBox = new JCheckBox();
      defaultsBox.setSelected(true);
 
      CellConstraints cc=new CellConstraints();	  
      this.setBorder(Borders.DLU7_BORDER);
      this.setLayout(new FormLayout(
	      new ColumnSpec[] 
		  {FormFactory.DEFAULT_COLSPEC,
		   FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
		   FormFactory.DEFAULT_COLSPEC,
		   FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
		   FormFactory.DEFAULT_COLSPEC,
		   FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
		   FormFactory.DEFAULT_COLSPEC,
		   FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
		   FormFactory.DEFAULT_COLSPEC,
		   FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
		   FormFactory.DEFAULT_COLSPEC,
	       FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
	       FormFactory.DEFAULT_COLSPEC},
		  new RowSpec[] 
		  {
	       FormFactory.DEFAULT_ROWSPEC,
	       FormFactory.LINE_GAP_ROWSPEC,
	       FormFactory.DEFAULT_ROWSPEC,
	       FormFactory.LINE_GAP_ROWSPEC,
	       FormFactory.DEFAULT_ROWSPEC,
	       FormFactory.LINE_GAP_ROWSPEC,
	       FormFactory.DEFAULT_ROWSPEC,
	       FormFactory.DEFAULT_ROWSPEC,
	       FormFactory.LINE_GAP_ROWSPEC,
	       FormFactory.DEFAULT_ROWSPEC,
   	       FormFactory.LINE_GAP_ROWSPEC,
   	       FormFactory.DEFAULT_ROWSPEC,
   	       FormFactory.LINE_GAP_ROWSPEC,
   	       FormFactory.DEFAULT_ROWSPEC}
	  ));
 
 	  this.add(ipTitle, cc.xy(1,1));
 	  ipAddressField.setHorizontalAlignment(SwingConstants.LEFT);
	  ipAddressField.setColumns(20);
	  this.add(ipAddressField, cc.xy(5,1));
 	  this.add(commTitle,cc.xy(1,5));
 	  // The check box label differs in re-discovery, where the pages skipped by defaults already
 	  // hold the stored device's settings.
 	  if(m_manualDisco)
 	  	defaultsBox.setText("Use Defaults");
 	  else
 	  	defaultsBox.setText("Use Device Defaults");
 	  defaultsBox.setHorizontalAlignment(SwingConstants.LEFT);
 	  this.add(defaultsBox, cc.xy(5,5));
 	  this.add(agent,cc.xy(1,3));
 	  // The combo shows the labels built by the constructors, so m_ag must be filled before this
 	  // panel is built.
 	  agents.setModel(new DefaultComboBoxModel(m_ag));
 	  this.add(agents, cc.xy(5,3));
     }
  }
  
	/**
	 * Finish Panel.
	 * After completion of the entire set, the user sees the Finish pane with 
	 * the outcome of the wizard.
	 */
    protected class FinishPane extends StepBase {
      
      private JPanel      m_textAreaPanel;
      private JTextPane   m_textArea;
      private JLabel      m_textLabel;
      private final String SEPARATOR = res.getString("separator");
      public FinishPane() {
		super(new BorderLayout(),
			new String[] {res.getString("manual_disco_finish_title")},
			new String[0]);
		initComponents();
      }
	 
	  private void initComponents()	 {
	 	 
		 m_textLabel   = new JLabel();
		 m_textAreaPanel = new JPanel(new BorderLayout());
		 add(m_textAreaPanel, BorderLayout.CENTER);
	  }
      /**
       * The finish page always answers true when asked whether to close.
       */
      @Override
	public boolean useClose()
      {
        return true;
      }
      /**
       * Replaces whatever the panel shows with a single label.
       */
      public void setTextAreaText(String s)
      {
      	m_textAreaPanel.removeAll();
      	JLabel label = new JLabel(s);
      	m_textAreaPanel.add(label,BorderLayout.NORTH);
      }
      /**
       * Builds the outcome message. BorderLayout lays out only the last component added to NORTH,
       * so the v3 or v1/v2 result line overrides a halt line. Afterwards each set flag among
       * excluded, exists, other agent, managed subnet and missing unique id replaces the text
       * again, so the last one checked wins.
       */
      @Override
	public void start() {      	
      	m_textAreaPanel.removeAll();
      	SnmpPanel pane = (SnmpPanel) m_panels[SNMP_CONF_STEP];
      	if (m_halted)
      	{
      		JLabel halt = new JLabel(res.getString("manual_disco_finish_details_halted"));
      		m_textAreaPanel.add(halt, BorderLayout.NORTH);
      	}
      	else if (m_discoHalted) 
        {
      	  JLabel discoHalt = new JLabel(res.getString("manual_disco_finish_details_disco_halted"));
      	  m_textAreaPanel.add(discoHalt, BorderLayout.NORTH);
      	}
      	if (pane.isV3Selected() == true)
      	{
     		if (m_v3Error)
			{
				JLabel errV3 = new JLabel("Communication error, please check SNMP v3 parameter");
				m_textAreaPanel.add(errV3, BorderLayout.NORTH);
			}
     		else
     		{
     			JLabel details = new JLabel(res.getString("manual_disco_finish_details")+m_ip);
     	      	m_textAreaPanel.add(details, BorderLayout.NORTH);
     		}
      	}
      	else if (m_readError && m_writeError)
    	{
      	  JLabel commErr = new JLabel(res.getString("manual_disco_finish_details_comm_error"));
      	  m_textAreaPanel.add(commErr, BorderLayout.NORTH);
      	}
      	else
      	{
      	  JLabel details = new JLabel(res.getString("manual_disco_finish_details") + m_ip);
      	  m_textAreaPanel.add(details, BorderLayout.NORTH);
      	}
      	if (m_excluded)
      	{
      	  setTextAreaText("Device is excluded. " +
      			   "Remove from excluded list for device discovery.");
      	}
      	if (m_exists)
      	{
      		setTextAreaText("Device already exists. Please use the Re-Discovery wizard!");
      	}
      	if (m_belongsToDiffAgent)
      	{
      		setTextAreaText("Device already exists and managed by agent : " + m_agentName);
      	}
      	if (m_devSubnetManaged)
      	{
      		setTextAreaText("Device SUBNET is already managed by another agent OR SNMP timed out");
      	}
      	if (m_noUiD)
      	{
      		setTextAreaText("Could not construct UniqueID and cannot continue, sorry!");
      	}
      }
      /**
       * From FINAL_STEP (7) this gives 5 after a halt, an SNMPv3 error or failure of both
       * community tests, and 6 otherwise.
       */
      public int getPreviousStep(int curStep)
      {
		if((m_halted) || (m_v3Error) || ((m_readError) && (m_writeError)))
		    curStep -= 2;
		else
			curStep--;
		return curStep;
      }
      
      /**
       * Adds flag 8 to the mask the wizard passes in.
       */
      public int  getEnabledButtons(int defBtnIDs)
	  	{
	  		return defBtnIDs | 8;
	  	}
    } //class FinishPane
    
  protected class DiscoveryPane extends StepBase 
  {
  	private JTextPane m_textArea;
  	private JProgressBar m_progBar;
  	private Action m_haltAction;
  	/**
  	 * Cleared by HaltAction and by the finish event handlers; while true getEnabledButtons returns
  	 * an empty mask.
  	 */
  	private boolean m_isRunning = true;
  	private LocalEventListener m_discoListener;
  	/**
  	 * Client id sent in the package; progress events carrying another id are ignored.
  	 */
  	private long m_clientID;
  	
    /**
     * The listener is registered when the panel is built, not when the page starts, and stays
     * until removeListeners (called by finish) or a halt removes it.
     */
    public DiscoveryPane() 
    {
	  super(new BorderLayout(),
		new String[] {res.getString("manual_disco_disco_title")},
		new String[0]);
	  m_haltAction = new HaltAction();
      new JButton(m_haltAction);
      m_haltAction.putValue(Action.NAME, "Halt");
      m_textArea = new JTextPane();
      m_textArea.setEditable(false);
      JScrollPane jsp = new JScrollPane();
      jsp.setViewportView(m_textArea);
      m_progBar = new JProgressBar();
      m_progBar.setMinimum(0);
      m_progBar.setMaximum(100);
      JPanel progPanel = new JPanel(new BorderLayout());
      progPanel.add(m_progBar, BorderLayout.CENTER);		    
      add(jsp, BorderLayout.CENTER);
      add(progPanel, BorderLayout.SOUTH);
      // Start listening for discovery progress events from the server
      m_discoListener = new DiscoEventListener();
      ((DiscoClientComponent.getEventServer()))
      								  .addServerListener(EventMap.CAT,
      												     m_discoListener);
    }
    
    public void removeListeners()
    {
    	((DiscoClientComponent.getEventServer()))
    	  .removeServerListener(EventMap.CAT, m_discoListener);
    }
   
    /**
     * Packs the wizard's state into a DiscoDevicePackage and posts it as a server event: a
     * ManualDiscovery event, possibly preceded by a DeleteDevice event, or a Rediscover event.
     * Progress then arrives through DiscoEventListener.
     */
    @SuppressWarnings("unchecked")
	public void start() 
    {
      m_clientID = 0;	
	  m_clientID = DiscoClientComponent.getClientId();
      Log.println("m_clientID is: "+m_clientID); 
      SnmpPanel snmppane = (SnmpPanel) m_panels[SNMP_CONF_STEP];
      CliPanel clipane = (CliPanel) m_panels[CLI_CONF_STEP];
      DiscoDevicePackage pkg = new DiscoDevicePackage();
      DevID d=null;
      try
	  {
		  // An unresolvable IP logs and returns without posting anything.
		  d = new DevID(InetAddress.getByName(m_ip), null);
	  }
	  catch (UnknownHostException e) 
	  {
		  Log.printError("invalid ip address", e);
		  return;
	  }	  
	  if (snmppane.isV1V2Selected() == true)
	  {
	  	d.setSnmpReadCommName(m_readSNMP);
	  	d.setSnmpWriteCommName(m_writeSNMP);
	  	// The version found by the write probe: 2 unless only SNMPv1 answered.
	  	if (m_nSnmpVersion == 2)
	  		d.setActiveSnmpVersion(2);
	  	else
	  		d.setActiveSnmpVersion(1);
	  }
	  else
	  {
	  	// 0 = no authentication, 1 = MD5, 2 = SHA
	  	int hash = 0;
	  	if (snmppane.getAuthValue().equals("MD5"))
	  		hash = 1;
	  	else if (snmppane.getAuthValue().equals("SHA"))
	  		hash = 2;
	  	
	  	d.setSnmpParameters(snmppane.getUserName(), snmppane.getAuthPassword(),
	  			snmppane.getPrivPassword(),
	  			hash,
	  			snmppane.getPrivValue().equals(NONE_STRING)?0:1);
	  	d.setActiveSnmpVersion(3);
	  }
	  // Both timeout fields hold seconds and the DevID takes milliseconds: 5 becomes 5000.
	  d.setSnmpTimeout(snmppane.getTimeout()*1000);
	  d.setMgrUsername(clipane.getMgrUsername());
	  d.setMgrPasswod(clipane.getMgrPassword());
	  d.setOpUsername(clipane.getOpUserName());
	  d.setOpPassword(clipane.getOpPassword());
	  
	  d.setCliTimeout(clipane.getCliTimeout()*1000);
	  d.setCliRetry(clipane.getCliRetry());
	  
	  d.setIsSshSupported(clipane.isSSHSupported());
	  d.setSSHAuthType(clipane.getSSHAuthType());
	  d.setSSHPort(clipane.getSSHPort());
	  d.setSSHVersion(clipane.getSSHVersion());	  
	  d.setManagementCliModeSSH(clipane.isManagementCliModeSSH());
	  d.setPublicKey(clipane.getPublicKey());
	  	  
	  pkg.setDevID(d);
	  pkg.setUniqId(m_uniqId);
	  pkg.setClientID(m_clientID);
	  SelectAttributesPanel panel = (SelectAttributesPanel) m_panels[ATTR_STEP];
	  pkg.setDiscoAttributes(panel.getAttributes());
      Log.println("The attributes str is : " + panel.getAttributes() + " ClientID is :"+m_clientID);
      // Only manual discovery asks for secondary attributes to be handled separately.
      if (m_manualDisco)
      	pkg.setSeperateSecondary(true);
      else
      	pkg.setSeperateSecondary(false);
	  // The credentials object mirrors the DevID values; the CLI mode is set only for SSH, and the
	  // auth type only for hash 1 (MD5) or 2 (SHA).
	  DeviceAccessCredentials dc = new DeviceAccessCredentials();
	  dc.setCliManagerPassword(d.getMgrPassword());
	  dc.setCliManagerUserName(d.getMgrUsername());
	  dc.setCliOperatorPassword(d.getOpPassword());
	  dc.setCliOperatorUserName(d.getOpUsername());
	  dc.setCliRetries(d.getCliRetry());
	  dc.setCliSshAuth(d.getSSHAuthType());
	  dc.setCliSshPort(d.getSSHPort());
	  dc.setCliSshVersion(d.getSSHVersion());
	  dc.setCliTimeout(d.getCliTimeout());
	  dc.setManagementCliModeSSH(d.isManagementCliModeSSH());
	  if (clipane.isManagementCliModeSSH())
		  dc.setCliMode(DeviceAccessCredentials.TELNET_DEFAULT_SSH);

	  dc.setSecondarySnmpVersion(d.getActiveSnmpVersion());
	  dc.setSnmpAuthPasswd(d.getSnmpAuthPassword());
	  if(d.getSnmpAuthHash() == 1)
	  {
		  dc.setSnmpAuthType(DeviceAccessCredentials.SNMPV3_AUTH_MD5);
		  Log.println("****************MD5 :: "+dc.getSnmpAuthType());
	  }
	  else if(d.getSnmpAuthHash() == 2)
	  {
		  dc.setSnmpAuthType(DeviceAccessCredentials.SNMPV3_AUTH_SHA);
		  Log.println("**************SHA "+dc.getSnmpAuthType());
	  }
	  dc.setSnmpPrivPasswd(d.getSnmpPrivPassword());
	  dc.setSnmpPrivType(d.getSnmpPrivType());
	  dc.setSnmpReadCommunity(d.getSnmpReadCommunityName());
	  dc.setSnmpRetries(d.getSnmpRetry());
	  dc.setSnmpTimeout(d.getSnmpTimeout());
	  dc.setSnmpUserName(d.getSnmpUsername());
	  dc.setSnmpVersion(d.getActiveSnmpVersion());
	  dc.setSnmpwriteCommunity(d.getSnmpWriteCommunityName());
	  pkg.setDeviceAccessCredentials(dc);
	  DeviceInfoPane devPane = (DeviceInfoPane)m_panels[DEVICE_CONF_STEP];
	  String agentId=devPane.getAgent();	  
	  // The agent is read again from the combo here; re-discovery overrides the domain further
	  // down.
	  m_agentId=getAgentId(agentId);    
	  pkg.setDomainDbid(m_agentId);
	  // The package is told not to use defaults only when the box is unchecked; otherwise its own
	  // setting is kept.
	  if(!devPane.isDefaultsSelected())
	  {
		  Log.println(" Defaults are NOT selected for this device IP : "+ m_ip);
    	  pkg.setUseDefaults(false);  	  	
      }
	  else
	  {
		  Log.println(" Defaults IS selected for this device IP : "+ m_ip);
	  }
	  if(m_manualDisco)
	  {		  
		  // When the unique id maps to a different record than the one at the entered IP, the user
		  // is warned and a DeleteDevice event for the record at that IP is posted before the
		  // discovery event.
		  if(m_DiffDeviceForUniqID)
		  {		  	
		  	JOptionPane.showMessageDialog(DiscoClientComponent.m_appWindow, 
		  								  res.getString("unqiueid_assigned_ipaddress_difference"), 
		  								  "Warning", 
		  								  JOptionPane.WARNING_MESSAGE);
  	  		Log.println("Unique ID mapping IP address and Manual Discovery IP address are differnt, handling this condition.");
		    InterconnectDevice dev_IP=InterconnectDevice.getInterconnectDeviceByIpAddress(devPane.getIpAddress());
		    DiscoDevicePackage devicePkg=new DiscoDevicePackage(dev_IP.getDbid().longValue(),
		    										  dev_IP.getIpAddress(),
		    										  dev_IP.getDeviceSecurityInfo().getWriteCommunityName(),
		    										  dev_IP.getDeviceSecurityInfo().getReadCommunityName(),
		    										  m_clientID);
		    DiscoClientComponent.getEventServer().postServerEvent(new SEvent(EventMap.CAT, EventMap.DeleteDevice, devicePkg));
		  }
		  // Carries the Yes choice and the Dbid from the probe's duplicate dialog.
		  pkg.setDeleteDevice(m_delete);
		  pkg.setDeleteDbid(m_deleteDbid);
		  Log.println("POSTING MANAUL DISCOVERY EVENT TO SERVER.");
		  Log.println("IsdeleteSet? :"+m_delete);
		  DiscoClientComponent.getEventServer().postServerEvent(new SEvent(
				  EventMap.CAT, EventMap.ManualDiscovery, pkg));
	  }
	  else
	  {
		    // Re-discovery always targets the stored device's agent.
		    pkg.setDomainDbid(m_reDiscoAgentId);
		    Log.println("POSTING RE-DISCOVERY EVENT TO SERVER.");
	  		DiscoClientComponent.getEventServer().postServerEvent(new SEvent(
	  			EventMap.CAT, EventMap.Rediscover, pkg));              	
	  }
	  // The running state and the log are reset after posting.
	  m_isRunning = true;
	  m_discoHalted = false;
	  m_textArea.setText("Starting discovery\n\n");
	  m_progBar.setValue(0);
    }
    
    /**
     * Running gives an empty mask; after a halt 8, after completion 4.
     */
    public int  getEnabledButtons(int defBtnIDs)
	  {
	  	if (!m_isRunning)
	  	{
	  		if (m_discoHalted)
	  			return 8;
	  		else
	  			return 4;
	  	}
	  	else
	  		return 0;
	  }
	  
	  private class HaltAction extends AbstractAction 
	  {
	    public HaltAction() 
	    {
		  super("");
	    }
	
	    /**
	     * Halting removes the progress listener, so later events for this run are not shown.
	     * Pressing again clears the halt and calls start, which posts a new discovery event.
	     */
	    public void actionPerformed(ActionEvent e) 
	    {
	      if (m_isRunning) //Halt button hit
	      {
	      	m_discoHalted = true;
	      	m_isRunning = false;
	      	m_haltAction.setEnabled(false);
	      	((DiscoClientComponent.getEventServer()))
	      								  .removeServerListener(EventMap.CAT,
	      								  				        m_discoListener);
	      	m_textArea.setText(m_textArea.getText() + "\r\nHalted by user.");
	      	m_progBar.setValue(100);
	      	fireButtonChangedEvent();
	      }
	      else //Discover button hit.
	      {
	      	m_haltAction.putValue(Action.NAME, "Halt");
	      	m_discoHalted = false;
	        m_isRunning = true;
	        start(); //Resume Discovery from the client.	
	        fireButtonChangedEvent();
	      }
	    }
	  }
	
	  /**
	   * Receives discovery progress events for this client and updates the UI.
	   */
	  private class DiscoEventListener extends LocalEventListener 
	  {
		  /**
		   * Subscribes to the progress and finished events of the current mode only.
		   */
		  public DiscoEventListener()
		  {	
		  	super(m_manualDisco ? EventMap.ManualDiscoDeviceProgress | EventMap.ManualDiscoDeviceFinished : EventMap.ReDiscoDeviceProgress | EventMap.ReDiscoDeviceFinished);
		  	Log.println("DiscoEventListener:::Recieved Manual discovery progress event form the sever.....");
		  }
		  
		  /**
		   * The payload is cast to DiscoStatusPayload before the client check, and the handler is
		   * chosen by the wizard's mode.
		   */
		  @SuppressWarnings("unchecked")
		public void processEvent(SEvent e) 
		  {
			DiscoStatusPayload pLoad = (DiscoStatusPayload)e.getPayload();
			// Only handle events for the current client
		    if (pLoad.m_clientID == m_clientID)
	    	{
				if(m_manualDisco)
					handleManualDisco(e);
				else
					handleReDisco(e);
	    	}  	  
		  } //event
  	
		  /**
		   * Completion needs both the finished event and 100 percent; every event's status line
		   * and percentage are shown either way.
		   */
		  private void handleManualDisco(SEvent e) 
		  {
			  DiscoStatusPayload pLoad = (DiscoStatusPayload)e.getPayload();
			  if(e.getID() == EventMap.ManualDiscoDeviceFinished)
		      {
				  // Manual discovery has finished on the server
				  Log.println("Manual disco : Calling Finish UI ,percentage complete is : "+pLoad.m_percComplete);
			      if(pLoad.m_percComplete == 100)
			      {
				      m_isRunning = false;
				      finishUI();
			      }
		      }
			  Log.println("Manual disco : percentage complete is : "+pLoad.m_percComplete);
			  updateUI(pLoad.m_status, pLoad.m_percComplete);		        
		  }

		  
		  private void handleReDisco(SEvent e) {
			  DiscoStatusPayload pLoad = (DiscoStatusPayload)e.getPayload();
			  	Log.println("e.getID() == EventMap.ReDiscoDeviceFinished??? "+e.getID() +" ::: "+EventMap.ReDiscoDeviceFinished);
		        if((e.getID() == EventMap.ReDiscoDeviceFinished) &&
		           (pLoad.m_percComplete == 100)) 
		        {
				  m_isRunning = false;
			      finishUI();
		        }
		        Log.println("Re-disco : percentage complete is : "+pLoad.m_percComplete);
		        updateUI(pLoad.m_status, pLoad.m_percComplete);
		  }
	      
	      //Once things are done, update the buttons in the UI
		  private void finishUI()
		  {
		      // The button refresh and the relabeling run on the Swing event thread.
		      SwingUtilities.invokeLater(new Runnable() 
	          {
				public void run() 
				{ 
					fireButtonChangedEvent();
					m_haltAction.putValue(Action.NAME, "Discover");
				}
	          });
		  }

		  /**
		   * Appends the status line and moves the bar on the Swing event thread.
		   */
		  private void updateUI(final String msg, final int perc)
		  {
		      SwingUtilities.invokeLater(new Runnable() 
	          {
	            public void run() 
	            {
		          m_textArea.setText(m_textArea.getText() + msg + "\n");
		          m_progBar.setValue(perc);
	            }
		      });
		  }
		  
	  } //class
	
	} //class

}

/*
 * Runs a Swing wizard that sets SNMP versions, community names, USM users and CLI access on one or
 * more InterconnectDevice objects through DM_Interface. For a single device, leaving the welcome
 * step starts a daemon thread that reads the device's current settings into outer fields, and
 * buildData copies them into the step panes. next, back and validateStep route between the steps
 * from the pane choices. SummaryPane diffs or lists those choices and sets the m_chged and
 * m_configSuccessful flags that getEnabledButtons reads. Leaving the summary calls commit, whose
 * thread sends one CommParams; ProgressListener events then drive ResultPanel until the completed
 * count reaches the device count.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.CommParams;
import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.common.SSHParams;
import com.hp.nis.devmgr.common.USMUser;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.devmgr.server.DM_Server;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.nis.util.SortableTableModel;
import com.hp.phluid.NavObject;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Acts as the listener for the community-name and USM-user panes, which receive this object in
 * createPanes and call CommNameManagerSelected or USMManagerSelected, so only one manager entry is
 * chosen across both panes; the SSH callbacks only refresh the buttons. Inner classes read and
 * write the outer fields directly, so the flags below are shared between the Swing thread, the
 * fetch thread and the commit thread.
 */
public class CommParaInDevWizard extends DefaultWizardController
    implements CommNamePanelListenerInf, USMUserPanelListenerInf,
    SSHPanelListenerInf {
	
	
	/**
	 * Help topic keys returned by getHelpID, one per step constant; RESULT_STEP and any unknown
	 * step both map to the result key.
	 */
	private static final String HELP_ID_STRING_WELCOME =
		"devmgr_dev_welcome";
	private static final String HELP_ID_STRING_CONFIG_SETTINGS =
		"devmgr_dev_config_setting";
	private static final String HELP_ID_STRING_CONFIG_SNMP_VERSION =
		"devmgr_dev_snmp_version";
	private static final String HELP_ID_STRING_CONFIG_SNMPV2_CREDENTIALS =
		"devmgr_dev_snmp_v2_credentials";
	private static final String HELP_ID_STRING_CONFIG_SNMPV3_CREDENTIALS =
		"devmgr_dev_snmp_v3_credentials";
	private static final String HELP_ID_STRING_CONFIG_SNMPV3_MGMT_CREDENTIALS =
		"devmgr_dev_snmp_v3_mgmt_credentials";
	private static final String HELP_ID_STRING_CONFIG_CLI_MODE =
		"devmgr_dev_cli_mode";
	private static final String HELP_ID_STRING_CONFIG_SSH_CREDENTIALS =
		"devmgr_dev_ssh_credentials";
	private static final String HELP_ID_STRING_CONFIG_CLI_USER =
		"devmgr_dev_cli_user_credentials";
	private static final String HELP_ID_STRING_SUMMARY =
		"devmgr_dev_result_summary";
	private static final String HELP_ID_STRING_RESULT =
		"devmgr_dev_result";
	
	
    /**
     * Sizes m_panes and must equal both the number of entries in m_stepTitles (11) and the count
     * of step constants below.
     */
    protected static final int NUMSTEPS = 11;
    /**
     * Step indices double as positions in m_panes and m_stepTitles and follow the order the wizard
     * walks. next and back depend on this order: to skip steps they call setStep with the step
     * just before (or after) the target and let super.next or super.back move one further, so
     * setStep(USER_CREDENTIAL_STEP) inside next is how the summary is reached.
     */
    protected static final int WELCOME_STEP = 0;
    protected static final int CONFIGURE_STEP = 1;
    protected static final int SNMP_VERSION_CONFIGURE_STEP = 2;
    protected static final int SNMP_VERSION2_STEP = 3;
    protected static final int SNMP_VERSION3_STEP = 4;
    protected static final int SNMPV3_MGMT__STEP = 5;
    protected static final int CLI_MODE_CONFIGURE_STEP = 6;
    protected static final int SSH_STEP = 7;
    protected static final int USER_CREDENTIAL_STEP = 8;
    protected static final int SUMMARY_STEP = 9;
    protected static final int RESULT_STEP =10;


    /**
     * One pane per step; createPanes puts the same objects into m_panes by step index, and the
     * routing and commit logic query these typed references for the user's choices.
     */
    private DevWelcomePane m_WELCOME_STEP_Pane;
    private ConfigSettingPanel m_CONFIGURE_STEP_Pane;
    private SNMPSettingPanel m_SNMP_VERSION_CONFIGURE_STEP_Pane;
    private PolicyCommNamesPanel m_SNMP_VERSION2_STEP_Pane;
    private USMUserPanel m_SNMP_VERSION3_STEP_Pane;
    
    private MgmtSNMPV3UserPanel m_SNMPV3_MGMT__STEP_Pane;
    private CLISettingPanel m_CLI_MODE_CONFIGURE_STEP_Pane;
    private SSHPanel m_SSH_STEP_Pane;
    private UserCredentialPanel m_USER_CREDENTIAL_STEP_Pane;
    private SummaryPane m_SUMMARY_STEP_Pane;
    private ResultPanel m_RESULT_STEP_Pane;
    
    /**
     * Devices being configured. Its length decides single-device mode and sizes the result table
     * and the progress arithmetic, while only element 0 is ever read from a device.
     */
    private InterconnectDevice m_deviceList[];
    private JFrame m_appWindow = null;
    /**
     * Registered on m_evSvr under the channel "DeviceManager" plus m_clientId while a commit runs;
     * removeListener unregisters it and sets the reference to null.
     */
    private ProgressListener m_progListener;
    private LocalEventServer m_evSvr;
    
    //the welcome step has no title
    private String m_stepTitles[] = 
    			{"", 
    			 DM_ClientComp.res.getString("configsetting_step_title"),
    	         DM_ClientComp.res.getString("configSNMPsetting_step_title"),
    	         DM_ClientComp.res.getString("commname_step_title"),
    	         DM_ClientComp.res.getString("usmname_step_title"),
    	         DM_ClientComp.res.getString("snmpv3_mgmt_title"),
    	         DM_ClientComp.res.getString("configCLIsetting_step_title"),
    	         DM_ClientComp.res.getString("ssh_step_title"),
    	         DM_ClientComp.res.getString("usercred_step_title"),
    	         DM_ClientComp.res.getString("summary_step_title"),
    	         DM_ClientComp.res.getString("result_step_title")};
    		       
    /**
     * Step panes in step order, handed to setContents together with m_stepTitles, whose entries
     * line up with them by index.
     */
    private JPanel m_panes[];

    private DM_Interface m_devMgr;
    /**
     * Set in the constructor from the device count. Single-device mode fetches the current
     * settings and diffs the summary against them; multi-device mode skips the fetch and lists the
     * intended settings instead.
     */
    private boolean m_singleDev = true; 
    /**
     * Cleared by getDataFromDev only after every remote read has returned without an exception.
     */
    private boolean m_error = true;
    
    /**
     * Device state read by getDataFromDev. The initial values (SNMPv2 and telnet on, SNMPv3 and
     * SSH off) remain when the license check fails, the device lacks support or a read throws.
     * buildData seeds the panes from these fields, and updateSummaryForSingleDevice compares the
     * user's choices against them so that only changes are listed.
     */
    boolean m_isSNMPV2Eb = true;
    boolean m_isSNMPV3Eb = false;
    Vector m_commnameVec = new Vector();
    Vector m_usmuserVec = new Vector();
    boolean m_isTelnetEb = true;
    boolean m_isSSHEb = false;
    SSHParams m_sshCred;
    boolean m_cliPwdEb = false;
    /**
     * m_setoprinPrgs is true from commit until the last device completes or the send fails.
     * m_getoprinPrgs starts true and is cleared when the fetch thread finishes; while it is true
     * in single-device mode, getEnabledButtons blocks the configure step.
     */
    boolean m_setoprinPrgs = false;
    boolean m_getoprinPrgs = true;
    
    // The owning Wizard
    protected Wizard m_wizard;
    
    /**
     * Client id from the component manager; it forms the event channel name used by addListener,
     * removeListener and the halt event, and is passed to setCommParamsOndev.
     */
    private int m_clientId;
    /**
     * Counts of COMMPARA_STARTED and COMMPARA_DONE events handled by ResultPanel.updateResult; the
     * run counts as finished when devCompleted equals m_deviceList.length.
     */
    private int devStarted = 0;
    private int devCompleted = 0;
    /**
     * Lets removeListener perform its removal only once; addListener clears it again.
     */
    private boolean m_listenersRemoved;
    /**
     * m_chged is set by the summary builders when there is anything to apply, and
     * m_configSuccessful is cleared when a multi-device summary finds a conflict;
     * getEnabledButtons enables the forward bit on the summary step only when both are true.
     */
    private boolean m_chged = false;
    private boolean m_configSuccessful = true;
    /**
     * Makes next start the fetch thread only the first time the welcome step is left; startOver
     * does not reset it, so starting over reuses the fetched values.
     */
    private boolean m_firstTime = true;
    /**
     * Set during the fetch for the isEchelon and isColubrisDev device kinds; buildData passes each
     * to the CLI pane's disableTelnet.
     */
    private boolean m_isTMS = false;
    private boolean m_isColubris = false;

    /**
     * Stores the inputs, looks up the client event server and client id, builds the panes and
     * hands banner, titles and panes to setContents. The server host name is fetched only for the
     * trace line; any failure there is ignored and the trace prints null. mgr must be a
     * ClientComponentMgr, or the cast for the client id throws ClassCastException. The
     * construction time is traced in milliseconds.
     */
    public CommParaInDevWizard(JFrame appframe, InterconnectDevice[] devices,
    								DM_Interface devMgr, ComponentMgr mgr) {
        super(DM_ClientComp.res.getString("devwizard_title"));
        long start = System.currentTimeMillis();
		m_appWindow = appframe;
		m_devMgr = devMgr;
		m_deviceList = devices;

		String ip = null;
		try 
		{
			ip = m_devMgr.getLocalHostName();
		}
		catch (Exception e) {
        }
		DM_ClientComp.trace( 1, "Server IP Address is :" + ip);
		
		if( devices.length == 1 )
			m_singleDev = true;
		else
			m_singleDev = false;
		
		// event server and listener part
		m_evSvr = (LocalEventServer) mgr.getInterface("CLIENT_EVENT_SERVER");
		
		m_progListener = new ProgressListener();
		
		m_clientId = (int)((ClientComponentMgr)mgr).getClientID();
		// Must run before setContents, since m_panes is null until it does.
		createPanes();
        ImageIcon image = DM_ClientComp.res.getImage("commparaindev_wizard_banner");
        setContents(image, m_stepTitles, m_panes);
        long end = System.currentTimeMillis();
        DM_ClientComp.trace( 1, 
        				 "Time taken to Complete CommParaInDevWizard is " +
        				 " :" + (end - start) + "milliSecs");
    }

    /**
     * Fixed wizard size of 620 by 410 pixels.
     */
    public Dimension getDimensions() {
        return new Dimension(620, 410);
    }

    /**
     * Must be called before any step logic runs, because the threads, dialogs and warning panes
     * all use m_wizard. In single-device mode the title gets " - " and the device's friendly name
     * appended, and the configure pane receives the wizard as its parent.
     */
    public void initilize(Wizard wiz) {
        m_wizard = wiz;
        
        String title = DM_ClientComp.res.getString("devwizard_title");
        if( m_singleDev )
        	title += (" - " + m_deviceList[0].getFriendlyName() );
        
        m_wizard.setTitle(title);    
        m_CONFIGURE_STEP_Pane.setParent(m_wizard);
    }
	public Wizard getWizard() {
		return m_wizard;
	}

    /**
     * Creates each step pane from the device list; the SNMPv2 and SNMPv3 panes also get the device
     * manager, the application window and this object as callback listener. The array positions
     * must follow the step constants, because getStep values index straight into it.
     */
    public void createPanes() {
        m_WELCOME_STEP_Pane = new DevWelcomePane();
        m_CONFIGURE_STEP_Pane = new ConfigSettingPanel(m_deviceList);
        m_SNMP_VERSION_CONFIGURE_STEP_Pane = new SNMPSettingPanel(m_deviceList);
        m_SNMP_VERSION2_STEP_Pane = new PolicyCommNamesPanel(m_deviceList, m_devMgr, m_appWindow, false, this);
        m_SNMP_VERSION3_STEP_Pane = new USMUserPanel(m_deviceList, m_devMgr, m_appWindow, false, this);
        m_SNMPV3_MGMT__STEP_Pane = new MgmtSNMPV3UserPanel();
        m_CLI_MODE_CONFIGURE_STEP_Pane  = new CLISettingPanel(m_deviceList);
        m_SSH_STEP_Pane = new SSHPanel(m_deviceList);
        m_USER_CREDENTIAL_STEP_Pane = new UserCredentialPanel(m_deviceList);
        m_SUMMARY_STEP_Pane = new SummaryPane();
        m_RESULT_STEP_Pane = new ResultPanel();
        m_panes = new JPanel[NUMSTEPS ];
        m_panes[WELCOME_STEP] = m_WELCOME_STEP_Pane;
        m_panes[CONFIGURE_STEP] = m_CONFIGURE_STEP_Pane;
        m_panes[SNMP_VERSION_CONFIGURE_STEP] = m_SNMP_VERSION_CONFIGURE_STEP_Pane;
        m_panes[SNMP_VERSION2_STEP] = m_SNMP_VERSION2_STEP_Pane;
        m_panes[SNMP_VERSION3_STEP] = m_SNMP_VERSION3_STEP_Pane;
        m_panes[SNMPV3_MGMT__STEP] = m_SNMPV3_MGMT__STEP_Pane;
        m_panes[CLI_MODE_CONFIGURE_STEP] = m_CLI_MODE_CONFIGURE_STEP_Pane;
        m_panes[SSH_STEP] = m_SSH_STEP_Pane;
        m_panes[USER_CREDENTIAL_STEP] = m_USER_CREDENTIAL_STEP_Pane;
        m_panes[SUMMARY_STEP] = m_SUMMARY_STEP_Pane;
        m_panes[RESULT_STEP] = m_RESULT_STEP_Pane;

    }

    /**
     * Daemon thread that reads the single device's settings and fills the panes, so a running
     * fetch does not keep the JVM alive. While it runs the configure pane is disabled and
     * m_getoprinPrgs keeps the buttons blocked.
     */
    class RetrieveCommParamsThread extends Thread {
    	
    	RetrieveCommParamsThread() {
    		super("RetrieveCommThread");
				setDaemon(true);
			}
    	
    	public void run() {
    		m_wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    		//disable panels
    		m_CONFIGURE_STEP_Pane.disablePanel();
    		// getDataFromDev catches its own exceptions, so buildData always runs, using the
    		// defaults for anything that was not read.
    		getDataFromDev(m_deviceList[0]);
    		buildData();
    		//re-enable panels
    		m_CONFIGURE_STEP_Pane.setMsg("");
    		m_CONFIGURE_STEP_Pane.enablePanel();
    		// Cleared even after a failed fetch so the user can proceed; fireButtonChangedEvent
    		// makes the wizard query getEnabledButtons again.
    		m_getoprinPrgs = false;
    		fireButtonChangedEvent();
    		m_wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	}
    }
    
    
    /**
     * Reads the device's settings in a fixed order, showing a status message on the configure pane
     * before each read and pausing 500 ms before several of them. Community names and the CLI
     * password flag are read regardless of license; SNMPv3 and SSH details only with a valid
     * license and device support. Each read assigns its field straight away, so after an exception
     * the fields already read keep device values and the rest keep their defaults.
     */
    private void getDataFromDev(InterconnectDevice ic){
    	   try {
						m_CONFIGURE_STEP_Pane.setMsg(
							DM_ClientComp.res.getString("fetch_comm_names"));
						
						//get data from device
						m_commnameVec = m_devMgr.getCommNames(ic.getDbid());
						// Without a valid license the version and access flags are forced to their
						// defaults and the SNMPv3 and SSH reads below are skipped, but community
						// names were already read above.
						boolean bValidLicense = DM_ClientComp.getComplianceState();
						// Commpliance Check
						if(!bValidLicense){
							m_isSNMPV2Eb = true;
							m_isSNMPV3Eb = false;
							m_isTelnetEb = true;
							m_isSSHEb = false;
						}
						if(bValidLicense && DevMgrUtils.devSupportsSNMPV3(ic)){
							m_CONFIGURE_STEP_Pane.setMsg(
							DM_ClientComp.res.getString("chck_snmpv2_ebld"));
							try{
								Thread.sleep(500);
							}catch(InterruptedException ie){}
							m_isSNMPV2Eb = m_devMgr.isSNMPV2Eb(ic.getDbid());
							
							try{
								Thread.sleep(500);
							}catch(InterruptedException ie){}
							m_CONFIGURE_STEP_Pane.setMsg(
							DM_ClientComp.res.getString("chck_snmpv3_ebld"));
							m_isSNMPV3Eb = m_devMgr.isSNMPV3Eb(ic.getDbid());
							m_CONFIGURE_STEP_Pane.setMsg(
							DM_ClientComp.res.getString("fetch_usm_users"));
							m_usmuserVec = m_devMgr.getUSMUsers(ic.getDbid());
						}
						if(bValidLicense && DevMgrUtils.devSupportsSSH(ic)){
							m_CONFIGURE_STEP_Pane.setMsg(
							DM_ClientComp.res.getString("chck_telnet_ebld"));
							try{
								Thread.sleep(500);
							}catch(InterruptedException ie){}
							m_isTelnetEb = m_devMgr.isTelnetEb(ic.getDbid());
							// These two device kinds always end with telnet off, whatever the
							// device read returned.
							if(DevMgrUtils.isEchelon(ic) || DevMgrUtils.isColubrisDev(ic) )
								m_isTelnetEb = false;
							
							m_CONFIGURE_STEP_Pane.setMsg(
							DM_ClientComp.res.getString("chck_ssh_ebld"));
							try{
								Thread.sleep(500);
							}catch(InterruptedException ie){}
							m_isSSHEb = m_devMgr.isSSHEb(ic.getDbid());
							if(DevMgrUtils.isEchelon(ic)){
								//SSH is always enabled for Echelon
								m_isSSHEb = true;
								// m_isTMS later makes buildData call disableTelnet on the CLI pane
								// with true.
								m_isTMS = true;
							}
							//update UI for Colubris
							if(DevMgrUtils.isColubrisDev(ic)){
								m_isSSHEb = true;
								m_isColubris = true;
							}
							m_CONFIGURE_STEP_Pane.setMsg(
							DM_ClientComp.res.getString("fetch_ssh_cred"));
							try{
								Thread.sleep(500);
							}catch(InterruptedException ie){}
							m_sshCred = (SSHParams)m_devMgr.getSSHCredentials(ic.getDbid());
						}
						// The CLI password flag is read whenever the device supports CLI, even
						// without a valid license.
						if(DevMgrUtils.devSupportsCli(ic)){
							m_CONFIGURE_STEP_Pane.setMsg(
							DM_ClientComp.res.getString("chck_pwd_ebld"));
							try{
								Thread.sleep(500);
							}catch(InterruptedException ie){}
							m_cliPwdEb = m_devMgr.isCLIPwdEb(ic.getDbid());
						}
						
						// Reached only if no read above threw.
						m_error = false;
      	    } catch (RemoteException re) {
				// RemoteException extends IOException, so this handler must stay ahead of the
				// IOException one; the dialog appears only while the wizard is showing.
				DM_ClientComp.trace( 4,
					"DeviceManagerClient::RetrieveCommParamsThread:" +
					re.getMessage());
				if(m_wizard.isShowing()){
					JOptionPane.showMessageDialog(
					m_wizard,
					DM_ClientComp.res.getString("rmi_comm_error_message"),
					DM_ClientComp.res.getString("devwizard_title"),
					JOptionPane.ERROR_MESSAGE);
				}
			} catch (IOException e){	

				//update UI for Colubris
				if(DevMgrUtils.isColubrisDev(ic)){

				// For the isColubrisDev kind an extra dialog is shown without the isShowing check,
				// followed by the generic unreachable dialog below when the wizard is showing.
				JOptionPane.showMessageDialog(
								m_wizard,
								DM_ClientComp.res.getString("unreachable_comm_error_for_colDevFrame"),
								DM_ClientComp.res.getString("devwizard_title"),
								JOptionPane.ERROR_MESSAGE);
				DM_ClientComp.trace(4, "IO Exception : SOAP Failed"	+ e.getMessage());
				
				}


				DM_ClientComp.trace( 4,
					"DeviceManagerClient::RetrieveCommParamsThread:" +
					e.getMessage());
				if(m_wizard.isShowing()){
					JOptionPane.showMessageDialog(
					m_wizard,
					DM_ClientComp.res.getString("unreachable_comm_error"),
					DM_ClientComp.res.getString("devwizard_title"),
					JOptionPane.ERROR_MESSAGE);
				}
				// The failure is also reported through the event server, as a text built from the
				// retrieve and timeout resources around the device's IP address.
				StringBuffer strError = new StringBuffer();
				strError.append(DM_ClientComp.res.getString("app_event_generic_retrieve"));
				strError.append(" " + ic.getIpAddress());
				strError.append(" " + DM_ClientComp.res.getString("app_event_timeout"));
				DM_ClientComp.getEventServer().postServerEvent(
					new SEvent("DeviceManager", 64L, strError.toString()));
				DM_ClientComp.trace(
					1,
					"CommParameteresInDevWizard::getDataFromDev:"+e.toString());
			} catch (Exception e){
				// Any other exception type gets only the trace and the unreachable dialog, with no
				// server event.
				DM_ClientComp.trace( 4,
					"DeviceManagerClient::RetrieveCommParamsThread:" +
					e.getMessage());
				if(m_wizard.isShowing()){
					JOptionPane.showMessageDialog(
					m_wizard,
					DM_ClientComp.res.getString("unreachable_comm_error"),
					DM_ClientComp.res.getString("devwizard_title"),
					JOptionPane.ERROR_MESSAGE);
				}
			}
    }
    
    /**
     * Copies the cached device state into the panes. It is called by the fetch thread and again by
     * startOver, which thus restores the device's values without a new remote read. Tables are
     * filled and the device set as manager only when the cached vectors are non-empty; otherwise
     * they are cleared.
     */
    private void buildData(){
    	boolean bValidLicense = DM_ClientComp.getComplianceState();
    	InterconnectDevice ic = m_deviceList[0];
    	//set data in the panes
		//build data for the communities and usm users for the first manager
		//from device
		
		m_SNMP_VERSION_CONFIGURE_STEP_Pane.setSNMPV2Selected(m_isSNMPV2Eb);
		m_SNMP_VERSION_CONFIGURE_STEP_Pane.setSNMPV3Selected(m_isSNMPV3Eb);
				
		if(m_commnameVec != null && m_commnameVec.size() != 0){
			m_SNMP_VERSION2_STEP_Pane.getTableModel().clearAndSet(m_commnameVec);
			m_SNMP_VERSION2_STEP_Pane.setManager(ic);
			m_SNMP_VERSION2_STEP_Pane.enableDefaultButtons();
		}else{
			m_SNMP_VERSION2_STEP_Pane.getTableModel().clearAll();
		}
		// The SNMPv2 leave-device-settings choice comes from LeaveBtnToBeSelected, the SNMPv3 one
		// is always off, and both leave buttons start disabled.
		m_SNMP_VERSION2_STEP_Pane.setLeaveDeviceSettings(LeaveBtnToBeSelected(ic));
		m_SNMP_VERSION2_STEP_Pane.enableLeaveDeviceSettingsButtons(false);
		
		if((bValidLicense && DevMgrUtils.devSupportsSNMPV3(ic))&&(m_usmuserVec != null && m_usmuserVec.size() != 0)){
			m_SNMP_VERSION3_STEP_Pane.getTableModel().clearAndSet(m_usmuserVec);
			m_SNMP_VERSION3_STEP_Pane.setManager(ic);
			m_SNMP_VERSION3_STEP_Pane.enableDefaultButtons();
		}else{
			m_SNMP_VERSION3_STEP_Pane.getTableModel().clearAll();
		}
		m_SNMP_VERSION3_STEP_Pane.setLeaveDeviceSettings(false);
		m_SNMP_VERSION3_STEP_Pane.enableLeaveDeviceSettingsButtons(false);
		m_CLI_MODE_CONFIGURE_STEP_Pane.setTelnetSelected(m_isTelnetEb);
		
		m_CLI_MODE_CONFIGURE_STEP_Pane.setSSHSelected(m_isSSHEb);
		// disableTelnet is called with both device-kind flags, the isColubrisDev one last.
		m_CLI_MODE_CONFIGURE_STEP_Pane.disableTelnet(m_isTMS);
		m_CLI_MODE_CONFIGURE_STEP_Pane.disableTelnet(m_isColubris);
		// SSH version and authentication are copied only when a credential object was fetched,
		// which requires a valid license and SSH support.
		if(bValidLicense && m_sshCred != null && DevMgrUtils.devSupportsSSH(ic)){
			m_SSH_STEP_Pane.setSSHAuthType(m_sshCred.getAuthType());
			m_SSH_STEP_Pane.setSSHVer(m_sshCred.getSSHVersion());
		}
		if(DevMgrUtils.devSupportsCli(ic))
			m_USER_CREDENTIAL_STEP_Pane.setPwdProtectionEb(m_cliPwdEb);
		// For the isColubrisDev kind the SSH pane is fixed to authentication type 2, which the SSH
		// step treats as password authentication, and version 1, overriding any fetched credential
		// values.
		if(DevMgrUtils.isColubrisDev(ic)){
			m_SSH_STEP_Pane.setSSHAuthType(2L);
			m_SSH_STEP_Pane.setSSHVer(1);
		}
	}
	/**
	 * Decides whether the SNMPv2 leave-device-settings option starts selected. isColubrisDev
	 * devices and devices that are none of the isOmageDev, wireless AP or wireless controller
	 * kinds get false. Wireless APs whose firmware revision has exactly three dot-separated parts
	 * compare the numbers: "1.0.5" gives true because the second part is 0, "2.3.1" gives true
	 * because the third is at most 1, "2.3.4" gives false. A null revision or another part count
	 * gives true, as do the other two kinds.
	 */
	private boolean LeaveBtnToBeSelected(InterconnectDevice ic){
		
		if(DevMgrUtils.isColubrisDev(ic))
			return false;
			
		if(!DevMgrUtils.isOmageDev(ic) && !DevMgrUtils.isWirelessAPDev(ic) && !DevMgrUtils.isWirelessCtnrlDev(ic))
			return false;
		if( DevMgrUtils.isWirelessAPDev(ic) ){
			String fwVer = ic.getFirmwareRevision();
			if(fwVer != null){
				// The regex [.] matches a literal dot; a bare "." would match any character.
				String []vers = fwVer.split("[.]");
				if(vers != null && vers.length == 3){
					try{
						int ver1 = Integer.parseInt(vers[1]);
						// The third part is parsed only when the second is above 0; a non-numeric
						// part at either point lands in the catch and returns true, so "2.x.4" and
						// "2.3.x" both give true.
						if( ver1 <= 0 ){
							return true;
						}
						int ver2 = Integer.parseInt(vers[2]);
						if( ver2<=1){
							return true;
						}
						return false;
					}catch(Exception ex){
						return true;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Maps the current step to its help key; the result step and any value outside the step
	 * constants share the result key.
	 */
	public String getHelpID() {
			switch( getStep() ){
			case CommParaInDevWizard.WELCOME_STEP :
				return CommParaInDevWizard.HELP_ID_STRING_WELCOME ;
			case CommParaInDevWizard.CONFIGURE_STEP :
				return CommParaInDevWizard.HELP_ID_STRING_CONFIG_SETTINGS ;
			case CommParaInDevWizard.SNMP_VERSION_CONFIGURE_STEP :
				return CommParaInDevWizard.HELP_ID_STRING_CONFIG_SNMP_VERSION ;
			case CommParaInDevWizard.SNMP_VERSION2_STEP :
				return CommParaInDevWizard.HELP_ID_STRING_CONFIG_SNMPV2_CREDENTIALS ;
			case CommParaInDevWizard.SNMP_VERSION3_STEP :
				return CommParaInDevWizard.HELP_ID_STRING_CONFIG_SNMPV3_CREDENTIALS ;
			case CommParaInDevWizard.SNMPV3_MGMT__STEP :
				return CommParaInDevWizard.HELP_ID_STRING_CONFIG_SNMPV3_MGMT_CREDENTIALS ;
			case CommParaInDevWizard.CLI_MODE_CONFIGURE_STEP :
				return CommParaInDevWizard.HELP_ID_STRING_CONFIG_CLI_MODE ;
			case CommParaInDevWizard.SSH_STEP :

				return CommParaInDevWizard.HELP_ID_STRING_CONFIG_SSH_CREDENTIALS ;
			case CommParaInDevWizard.USER_CREDENTIAL_STEP :
				return CommParaInDevWizard.HELP_ID_STRING_CONFIG_CLI_USER ;
			case CommParaInDevWizard.SUMMARY_STEP :
				return CommParaInDevWizard.HELP_ID_STRING_SUMMARY ;
			case CommParaInDevWizard.RESULT_STEP :
			default :
				return CommParaInDevWizard.HELP_ID_STRING_RESULT ;

			}
	}

    /**
     * Builds a button bitmask for the wizard. It starts at 16, ORs 3 on every step after the
     * welcome, and ORs 4 on most steps. Worked values: the welcome step gives 16|4 = 20;
     * SNMP_VERSION2_STEP gives 23; a summary with no change gives 19; the configure step while a
     * single-device fetch runs is reset to exactly 16; the result step is always 16.
     */
    public int getEnabledButtons() {
        int step = getStep();
        int ret = 16;

        if (step> WELCOME_STEP)
            ret |= 3;

        switch (step) {
            case CONFIGURE_STEP:
            	//Block the buttons while the data is being fetched from the device
            	if(m_singleDev && m_getoprinPrgs )
            		ret = 16;
            	else	
                	ret |= 4;
                break;
            // The summary step gets bit 4 only once updateSummary has found a change and no
            // conflict.
            case SUMMARY_STEP:
            	if( m_chged && m_configSuccessful)
            		ret |= 4;
            	break;
            case RESULT_STEP:
            	if(devCompleted == m_deviceList.length )
            	{	ret = 16;
            	}else{
            		ret = 16;
            	}
                break;

            default:
                ret |= 4;
                break;
        }
        return ret;
    }
 
   /**
    * Starts the fetch only in single-device mode; with several devices the panes are not filled
    * from any device.
    */
   private void initGetDataFromDevThread(){
   	if(m_singleDev){
	   	RetrieveCommParamsThread rcmThread = new RetrieveCommParamsThread();
    		rcmThread.start();
   	}
   }
       
    /**
     * Before handing over to super.next, picks a jump for the current step by setting the step
     * just before the intended destination. Every path that ends on the summary calls
     * updateSummary first, so the summary text and the m_chged and m_configSuccessful flags are
     * current when the buttons are evaluated. From the summary, commit starts the send and
     * super.next then shows the result step.
     */
    public void next() {
        int step = getStep();
      	switch (step) {
    		case WELCOME_STEP :
    			if( m_firstTime ){
    				initGetDataFromDevThread();
    				m_getoprinPrgs = true;
    				m_firstTime = false;
    			}
    		    break;
    		// Without SNMP the step is set to SNMPV3_MGMT__STEP so that super.next lands on the
    		// CLI mode step, skipping all SNMP steps.
    		case CONFIGURE_STEP :
    				//Check if SNMP has been selected
    				if( !m_CONFIGURE_STEP_Pane.isSNMPSelected() ){
    					//Both SNMPV2 and SNMPV3 will be disabled				
						setStep( SNMPV3_MGMT__STEP);
					}
    			break;
    		// Without SNMPv2 the step is set to SNMP_VERSION2_STEP so that super.next lands on the
    		// SNMPv3 step.
    		case SNMP_VERSION_CONFIGURE_STEP :
    				//Check if SNMPV2 has been selected
    				if( !m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() ){
						setStep( SNMP_VERSION2_STEP);
					}
    			break;
    		// When SNMPv3 is off, the next step is the CLI mode step if CLI was chosen, else the
    		// summary; with SNMPv3 on, super.next simply advances to the SNMPv3 step.
    		case SNMP_VERSION2_STEP :
    				//If SNMPv3 is not selected, skip the SNMPv3 steps
	    			if(!m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected()){	
	    				if(m_CONFIGURE_STEP_Pane.isCLISelected()){
		    					setStep(SNMPV3_MGMT__STEP);
		    				//else jump to Summary
		    			} else {
		    				setStep( USER_CREDENTIAL_STEP );
		    				m_SUMMARY_STEP_Pane.updateSummary();
		    			}
	    			}
    			break;
    		// The management step is visited only when USMManagerSelected stored a management user
    		// that still needs a password; otherwise the flow continues as it does from the SNMPv2
    		// step.
    		case SNMP_VERSION3_STEP :
    				//if the user has selected the management user then neccessary
    				//so no need to jump to SNMPV3_MGMT__STEP
			  	if(!m_SNMPV3_MGMT__STEP_Pane.isUSMUserSet()){
    		  		if(m_CONFIGURE_STEP_Pane.isCLISelected()){
    		  			setStep( SNMPV3_MGMT__STEP);
    		  		}else{	
    		  			setStep( USER_CREDENTIAL_STEP );
		    			m_SUMMARY_STEP_Pane.updateSummary();
    		  		}
    			}
    			break;
    		// With CLI chosen nothing is set, so super.next just moves on to the CLI mode step.
    		case SNMPV3_MGMT__STEP :
    				//CLI is not selected go to Summary
    				if(!m_CONFIGURE_STEP_Pane.isCLISelected()){
    		  			setStep( USER_CREDENTIAL_STEP );
		    			m_SUMMARY_STEP_Pane.updateSummary();
    		  		}else
    				//is it's selected then go to the CLI_MODE_CONFIGURE
    		  		;
    			break;
    		// Without SSH the SSH step is skipped and super.next lands on the credentials step.
    		case CLI_MODE_CONFIGURE_STEP :
    				//Check if ssh has been selected or not.
    				if(!m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected()){
    					setStep(SSH_STEP);
    				}
    			break;
    		// Authentication type 2 is the value the summary labels Password; any other type with
    		// telnet off goes straight to the summary.
    		case SSH_STEP :
    				//Credentials are needed only for telnet or password authentication
    				if( m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected() || (m_SSH_STEP_Pane.getSSHAuthType() == 2) ){
    				//if telnet selected then go to UserCredential else to Summary
    		  			;
    				}else{
    		  			setStep( USER_CREDENTIAL_STEP );
		    			m_SUMMARY_STEP_Pane.updateSummary();
    		  		}
    			break;
    	   // Refreshes the summary before super.next shows it.
    	   case USER_CREDENTIAL_STEP :
		   		   m_SUMMARY_STEP_Pane.updateSummary();
		   		break;
    		// commit returns at once after starting its thread, so the result step appears while
    		// the send is still running.
    		case SUMMARY_STEP :
    				commit();
    			break;
    	}
        super.next();
    }

    /**
     * Mirrors the skips in next: for each step it sets the step just after the one the user should
     * return to, and super.back then moves one back. For example, from the summary with neither
     * CLI nor SNMPv3 chosen it sets SNMP_VERSION3_STEP, so the user returns to the SNMPv2 step.
     */
    public void back() {

        int step = getStep();
      	switch(step) {
   				// Without SNMPv2 the SNMPv2 step was skipped going forward, so going back lands on
   				// the SNMP version step.
   				case SNMP_VERSION3_STEP :
						if( !m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() )
							setStep( SNMP_VERSION2_STEP);
    				break;
    			// With SNMPv3 the return lands on the management step if a management user is set,
    			// else on the SNMPv3 step; with only SNMPv2 it lands on the SNMPv2 step; without
    			// SNMP it lands on the configure step.
    			case CLI_MODE_CONFIGURE_STEP :
    					if(m_CONFIGURE_STEP_Pane.isSNMPSelected()){
								if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected()){
										if(!m_SNMPV3_MGMT__STEP_Pane.isUSMUserSet())
											setStep( SNMPV3_MGMT__STEP);
								}
								else{		
									setStep( SNMP_VERSION3_STEP);
								}
						} else{
							setStep( SNMP_VERSION_CONFIGURE_STEP);
						}
    				break;
    			// Without SSH the SSH step was skipped going forward, so going back lands on the
    			// CLI mode step.
    			case USER_CREDENTIAL_STEP :
    					if( !m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected() )
    						setStep(SSH_STEP);
    				break;
    			// With CLI, the return lands on the credentials step when telnet or password
    			// authentication made it necessary, else on the SSH step. Without CLI it lands on
    			// the management step if a user is set, else on the SNMPv3 step, or on the SNMPv2
    			// step when SNMPv3 is off.
    			case SUMMARY_STEP :
    					//Check if CLI has been selected
    					if( m_CONFIGURE_STEP_Pane.isCLISelected() ){
    						//Is Telnet set or SSH set with password Auth
    						if( m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected() || m_SSH_STEP_Pane.isPwdAuthSelected() )
    							; //Goto to the User_Credential screen
    						else
    							setStep(USER_CREDENTIAL_STEP);
    					} else{
    						if(m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected()){
    							if(m_SNMPV3_MGMT__STEP_Pane.isUSMUserSet())
    								setStep(CLI_MODE_CONFIGURE_STEP);
    							else
    								setStep(SNMPV3_MGMT__STEP);
    						} else
    							setStep(SNMP_VERSION3_STEP);	
    					}
    				break;
    		}
        super.back();
    }
    
		/**
		 * Resets the wizard for another pass: the configure and credentials panes are cleared with
		 * leave-existing-credentials back on, and the welcome pane's single-device line is hidden.
		 * A single device gets its panes rebuilt from the cached fetched values and its management
		 * user flag cleared; several devices get every pane cleared. m_firstTime stays false, so
		 * no new fetch is started.
		 */
		public void startOver() {
		
			m_CONFIGURE_STEP_Pane.clear();
			m_WELCOME_STEP_Pane.hideFetchDataLabel();
			m_USER_CREDENTIAL_STEP_Pane.clear();
			m_USER_CREDENTIAL_STEP_Pane.setLeaveExistingCred(true);
			if(m_singleDev){
				buildData();
				m_SNMPV3_MGMT__STEP_Pane.resetUSMUser();
			}else{
				clearData();
			}
			super.startOver();
		}
		
		/**
		 * Reports the close behaviour only on the result step.
		 */
		public boolean useClose() {
			if (getStep() == RESULT_STEP ) {
	            return true;
	    }
		    return false;
		}  
    	/**
    	 * Clears the SNMP, CLI, SSH and summary panes and the management user flag; startOver uses
    	 * it when several devices are configured.
    	 */
    	public void clearData(){
    		m_SNMP_VERSION_CONFIGURE_STEP_Pane.clear();
    		m_SNMP_VERSION2_STEP_Pane.getTableModel().clearAll();
    		m_SNMP_VERSION3_STEP_Pane.getTableModel().clearAll();
    		m_SNMPV3_MGMT__STEP_Pane.resetUSMUser();
    		m_CLI_MODE_CONFIGURE_STEP_Pane.clear();
    		m_SSH_STEP_Pane.clear();
    		m_SUMMARY_STEP_Pane.clear();
    	}
    
	    /**
	     * Returns null when the current step may be left, otherwise an error text. The superclass
	     * result is kept only for steps without a case here. Several cases also show WarningPane
	     * lists of devices that cannot take the chosen setting; cancelling one moves the step back
	     * by one through setStep without producing an error text.
	     */
	    public String validateStep() {
		int step = getStep();
		String ret = super.validateStep();
		switch( step ) {
			case CONFIGURE_STEP :
				ret = m_CONFIGURE_STEP_Pane.validateStep();
				break;
			// The version checks depend on both boxes: SNMPv2 off or SNMPv3 on runs the SNMPv3
			// checks, SNMPv2 on or SNMPv3 off runs the SNMPv2 check. So off/on runs only the
			// first, on/off only the second, and on/on or off/off runs both.
			case SNMP_VERSION_CONFIGURE_STEP :
				ret = m_SNMP_VERSION_CONFIGURE_STEP_Pane.validateStep();
				if(ret==null){
					//Check if SNMPv3 has been selected and supported
					if( !m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() || 
							 m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected()  ) {
						boolean error = false;
						boolean error1 = false;
						Vector devnotSupp = new Vector();
						Vector snmpv3notSupp = new Vector();
						for(int i=0; i<m_deviceList.length; i++){
							InterconnectDevice ic = m_deviceList[i];
							if(!DevMgrUtils.devSupportsSNMPV3(ic)){
								devnotSupp.add(ic);
								error = true;
							}
							// An isEchelon device managed over SNMP version 2 is listed as unable
							// to take SNMPv3; the check below lists one managed over version 3 as
							// unable to take SNMPv1/v2.
							if( DevMgrUtils.isEchelon(ic) ){
								if( ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 2 ){
									snmpv3notSupp.add(ic);
									error1 = true;
								}
							}
						}
						if(error){
							WarningPane warn = new WarningPane(m_wizard);
							warn.setContent("SNMP V3 is not supported on the following Device", devnotSupp);
							warn.showCentered();				
							if(warn.isCanceled()){
								setStep(getStep()-1);
							}
						}
						if( error1 ){
							WarningPane warn = new WarningPane(m_wizard);
							warn.setContent("Can not configure SNMPV3 when SNMPV1/V2 is configured\n on the following Device", snmpv3notSupp );
							warn.showCentered();
							if(warn.isCanceled()){
								setStep(getStep()-1);
							}
						}
					}
					if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() || 
							 !m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() ){
						boolean error = false;
						Vector snmpv2notSupp = new Vector();
						for(int i=0; i<m_deviceList.length; i++){
							InterconnectDevice ic = m_deviceList[i];
							if( DevMgrUtils.isEchelon(ic) ){
								if( ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 3 ){
									snmpv2notSupp.add(ic);
									error = true;
								}
							}
						}
						if(error){
							WarningPane warn = new WarningPane(m_wizard);
							warn.setContent("Can not configure SNMPV1/V2 when SNMPV3 is configured\n on the following Device", snmpv2notSupp );
							warn.showCentered();
							if(warn.isCanceled()){
								setStep(getStep()-1);
							}
						}
					}			
				}
				break;
			// Only when SNMPv3 is off must a manager community be chosen in the SNMPv2 pane. With
			// none chosen, leave-device-settings excuses it for several devices, for a single
			// isOmageDev device, and for a single wireless AP or controller with fewer than 2
			// table rows. Example: a single AP with leave checked and 1 row passes; with 2 rows it
			// fails with mgmt_comm_error.
			case SNMP_VERSION2_STEP :
				if( !m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() ){
					int index = m_SNMP_VERSION2_STEP_Pane.getCurrentManagerIndex();
					if(index == -1){
						boolean error = true;
						if(m_SNMP_VERSION2_STEP_Pane.leaveDeviceSettings()){
							if(m_singleDev){
								if((DevMgrUtils.isWirelessAPDev(m_deviceList[0]) || DevMgrUtils.isWirelessCtnrlDev(m_deviceList[0])) && m_SNMP_VERSION2_STEP_Pane.getTableModel().getObjects().size()<2)
									error = false;
								if( DevMgrUtils.isOmageDev(m_deviceList[0]) )
									error = false;
							}else{
								error = false;
							}
						}
						if(error){
							ret = DM_ClientComp.res.getString("mgmt_comm_error");
						}
					}
				}
				break;
			// Looks for a manager in the SNMPv3 pane, then, if SNMPv2 is on, in the SNMPv2 pane,
			// where index 0 is assumed for an isOmageDev first device or a wireless AP first
			// device with fewer than 2 rows. With still no manager a single device fails; several
			// devices fail only when both versions would be cleared, a version counting as cleared
			// when it is off or on without leave-device-settings. Example: SNMPv2 on with leave
			// checked and SNMPv3 on without leave passes.
			case SNMP_VERSION3_STEP :
			{
			    int index = m_SNMP_VERSION3_STEP_Pane.getCurrentManagerIndex();
				if(index == -1 &&  m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected()){
					index = m_SNMP_VERSION2_STEP_Pane.getCurrentManagerIndex();
					if(index == -1 ){
						if(DevMgrUtils.isOmageDev(m_deviceList[0]) )
							index = 0;
						if(DevMgrUtils.isWirelessAPDev(m_deviceList[0]) && m_SNMP_VERSION2_STEP_Pane.getTableModel().getObjects().size() < 2)
							index = 0;
					}
				}
				boolean error = false;
				if(index == -1){
					if(m_singleDev){
						error = true;
					}else{
						boolean v2clearSelected = false;
						boolean v3clearSelected = false;
						if(m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected()){
							if(!m_SNMP_VERSION2_STEP_Pane.leaveDeviceSettings()){
								v2clearSelected = true;
							}
						}else
							v2clearSelected = true;
						
						if(m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected()){
							if(!m_SNMP_VERSION3_STEP_Pane.leaveDeviceSettings() ){
								v3clearSelected = true;
							}
						}else
							v3clearSelected = true;
						if(v2clearSelected && v3clearSelected)
							error = true;
					}
				}
				if(error){
					ret = DM_ClientComp.res.getString("mgmt_snmp_error");
				}
				break;
			}
			case SNMPV3_MGMT__STEP :
				ret = m_SNMPV3_MGMT__STEP_Pane.validateStep();
				break;
			// When telnet is off or SSH is on, devices without SSH support are listed in a
			// warning; cancelling moves the step back by one.
			case CLI_MODE_CONFIGURE_STEP :
				ret = m_CLI_MODE_CONFIGURE_STEP_Pane.validateStep();
				if( ret == null ){
					if( !m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected() || m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected() ){
						boolean error = false;
						Vector devnotSupp = new Vector();
						for(int i=0; i<m_deviceList.length; i++){
							InterconnectDevice ic = m_deviceList[i];
							if(!DevMgrUtils.devSupportsSSH(ic)){
								devnotSupp.add(ic);
								error = true;
							}
						}
						if(error){
							WarningPane warn = new WarningPane(m_wizard);
							warn.setContent("SSH is not supported on the following Device", devnotSupp);
							warn.showCentered();				
							if(warn.isCanceled()){
								setStep(getStep()-1);
							}
						}
					}
				}
				break;
			case SSH_STEP :
					ret = m_SSH_STEP_Pane.validateInput();
				break;
			case USER_CREDENTIAL_STEP :
					ret = m_USER_CREDENTIAL_STEP_Pane.validateInput();
				break;
		}
		return ret;
	}
	//Interface
	public void CommNameManagerSelected(){
		// Choosing a manager community deselects any SNMPv3 manager and clears the management user
		// flag, so next and back skip the management step and only one manager stays chosen across
		// both panes.
		m_SNMP_VERSION3_STEP_Pane.deSelectMgr();
		m_SNMPV3_MGMT__STEP_Pane.resetUSMUser();
	}
	/**
	 * Choosing an SNMPv3 manager deselects the SNMPv2 manager. The user is copied into the
	 * management step only when its authentication protocol is not 1 and it has no authentication
	 * password yet, so that step asks for the password; otherwise the flag is cleared. A null
	 * manager leaves the management step unchanged.
	 */
	public void USMManagerSelected(){
		m_SNMP_VERSION2_STEP_Pane.deSelectMgr();
		USMUser us = m_SNMP_VERSION3_STEP_Pane.getManagerUSMUser();
		if( us != null ){
			if( (us.getAuthProtocol() != 1) && (us.getAuthPwd() == null) )
				m_SNMPV3_MGMT__STEP_Pane.setUSMUser(us);
			else
				m_SNMPV3_MGMT__STEP_Pane.resetUSMUser();
		}
	}
	/**
	 * A change of SSH authentication alters which steps follow, so the wizard queries
	 * getEnabledButtons again.
	 */
	public void pwdAuthSelected(){
		fireButtonChangedEvent();
	}
	public void keyAuthSelected(){
		fireButtonChangedEvent();
	}
	/**
	 * Nothing is applied here; the send happens in commit when next leaves the summary step.
	 */
	public void finish() {
		//Dummy Method
	}
	//Immediate issue of the commit to the Device	
	public void commit() {
		// Marks the send as running and shows the wait cursor before starting the thread; on
		// success ResultPanel.updateResult resets both after the last device, on a failed send the
		// thread resets them itself.
		m_setoprinPrgs = true;
		m_wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	setCommParamsThread scmThread = new setCommParamsThread();
    	scmThread.start();
	}
	
    /**
     * Daemon thread that collects the pane choices into one CommParams and sends it for all
     * devices in a single remote call.
     */
    class setCommParamsThread extends Thread {

		private int retVal;
	
		public setCommParamsThread() {
			super("setCommParamsThread");
			setDaemon(true);
		}
		
		/**
		 * With a valid license, a management user set and commit-to-device unchecked, it first
		 * stores that user on the server as the first device's default SNMPv3 credentials with
		 * management version 3; a RemoteException there returns without sending anything. It then
		 * builds the CommParams, registers result rows and the progress listener, and calls
		 * setCommParamsOndev.
		 */
		public void run(){
		
			InterconnectDevice ic;
			boolean bValidLicense = DM_ClientComp.getComplianceState();
			if( bValidLicense && m_SNMPV3_MGMT__STEP_Pane.isUSMUserSet() && !m_SNMPV3_MGMT__STEP_Pane.isCommitToDev() ){
					USMUser newManager = m_SNMPV3_MGMT__STEP_Pane.getUSMUser();
					ic  = m_deviceList[0];
					try{
						m_devMgr.setUseDefaultSnmpV3Credentials( ic.getDbid(),false );
						m_devMgr.setUseDefaultManagementSnmpVersion( ic.getDbid(),false );
						m_devMgr.setDefaultUSMUser( newManager, ic.getDbid() );	
						m_devMgr.setDefaultSNMPversion( ic.getDbid(), 3);
					
					}catch(RemoteException e){
						JOptionPane.showMessageDialog(
								m_wizard,
								DM_ClientComp.res.getString("rmi_comm_error_message"),
								DM_ClientComp.res.getString("devwizard_title"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}	
			}
			CommParams cp = new CommParams();
			
			//set all the elements of CommParams and then call device Manager					
    		cp.setSNMPConfigured(m_CONFIGURE_STEP_Pane.isSNMPSelected());
    		// SNMP details are filled only when SNMP is chosen; community names and users are
    		// copied from the pane tables as they stand.
    		if(m_CONFIGURE_STEP_Pane.isSNMPSelected()){

    		cp.setSNMPV2Eb(m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected());
    		cp.setSNMPV3Eb(m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected());
	    		
    		//getting the snmp and usm users
    		if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() ){
    			cp.setCommNames(m_SNMP_VERSION2_STEP_Pane.getTableModel().getObjects());	
    			cp.setLeaveCommNameSettings(m_SNMP_VERSION2_STEP_Pane.leaveDeviceSettings());
    		}
	    	if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() ){	
	    		cp.setUSMUsers(m_SNMP_VERSION3_STEP_Pane.getTableModel().getObjects());
	    		//update the mgmt user name
	    		if( bValidLicense && m_SNMPV3_MGMT__STEP_Pane.isUSMUserSet() && m_SNMPV3_MGMT__STEP_Pane.isCommitToDev() ){
		    		USMUser mgmtUser = m_SNMPV3_MGMT__STEP_Pane.getUSMUser();
		    		for(int i=0; i<cp.getUSMUsers().size(); i++){
		    			USMUser un = (USMUser)cp.getUSMUsers().get(i);
		    			if( un.getIsDesiredManagerName() && (un.getUSMUserName()).equals(mgmtUser.getUSMUserName()) ){
		    				mgmtUser.setIsDesiredManagerName(true);
		    				cp.getUSMUsers().set(i, mgmtUser);
		    				break;
		    			}
		    		}
	    		}
	    		cp.setLeaveUSMUserSettings(m_SNMP_VERSION3_STEP_Pane.leaveDeviceSettings());
	    	}	
    		}
    		cp.setCLIConfigured(m_CONFIGURE_STEP_Pane.isCLISelected());
    		if(m_CONFIGURE_STEP_Pane.isCLISelected()){
    		cp.setTelnetEb(m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected());
    		cp.setSSHEb(m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected());
    		
    		
    	
    		// Only setSSHParams depends on SSH; the leave flag and, when not leaving, the
    		// credentials are set whenever CLI is chosen.
    		if( m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected() )
    			cp.setSSHParams(m_SSH_STEP_Pane.getSSHVer(),m_SSH_STEP_Pane.getSSHAuthType());
	    			//setting CLI user credentials
    			cp.setLeaveCLIUserSettings(m_USER_CREDENTIAL_STEP_Pane.leaveExistingCred());
    			if( !m_USER_CREDENTIAL_STEP_Pane.leaveExistingCred() )
    				cp.setCLIUserCredentials(
					    			m_USER_CREDENTIAL_STEP_Pane.getMgrUsername(),
					    			m_USER_CREDENTIAL_STEP_Pane.getMgrPwd(),
					    			m_USER_CREDENTIAL_STEP_Pane.getOprUsername(),
					    			m_USER_CREDENTIAL_STEP_Pane.getOprPwd());
    	}
			// Every device's database id goes into the one request.
			int devsize = m_deviceList.length;
			
			Vector dbids = new Vector(devsize);
			
			for(int i=0; i<devsize ; i++){
				ic = m_deviceList[i];
				dbids.add(ic.getDbid());
			}
				
    	
			boolean error = false;
			//Now add all the devices to the result panel
			//waiting for the data to come.
			m_RESULT_STEP_Pane.addDevices();
			//Now add the listeners                                                                        
			addListener();		
			// A failed local host lookup leaves the host name null; it is sent along with the
			// current user name.
			String hostname = null;
			try{
				hostname = JCoreFramework.getLocalHost().getHostName();
			}catch(Exception e 	){
			}
			String username = UserLookupClass.getCurrentUser();
			// RemoteException is caught before IOException, its superclass.
			try{
				m_devMgr.setCommParamsOndev(cp, dbids, m_clientId, username, hostname );
			}catch(RemoteException e){
				JOptionPane.showMessageDialog(
							m_wizard,
							DM_ClientComp.res.getString("rmi_comm_error_message"),
							DM_ClientComp.res.getString("devwizard_title"),
							JOptionPane.ERROR_MESSAGE);
				error = true;
			}catch( IOException e ){
				JOptionPane.showMessageDialog(
							m_wizard,
							DM_ClientComp.res.getString("unreachable_comm_error"),
							DM_ClientComp.res.getString("devwizard_title"),
							JOptionPane.ERROR_MESSAGE);
				error = true;
			}
			// On a failed send the busy flag, cursor and buttons are reset here and the listener
			// removed, since updateResult, which otherwise does this, only runs on progress
			// events.
			if( error ){
				m_setoprinPrgs = false;
    			m_wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				fireButtonChangedEvent();
				removeListener();
				return;
	    	} 			
    	}
	}
	
	//State maintainence
    public void removeListener() {
    	// Unregisters m_progListener from the client channel once and drops the reference; later
    	// calls only keep the flag set. Called by the halt action, by updateResult after the last
    	// device and on a failed send.
    	if ( !m_listenersRemoved) {
    		//Remove the listener
    		m_evSvr.removeListener("DeviceManager"+m_clientId, m_progListener);
    		//and SET it to null
    		m_progListener = null;
			     		
	    }
	    m_listenersRemoved = true;
    }
    
    /**
     * Registers m_progListener on the client channel and re-arms removeListener.
     */
    public void addListener() {
        //add the regular event server listener
        m_evSvr.addServerListener("DeviceManager"+m_clientId, m_progListener);
        m_listenersRemoved = false;
    }
    /**
     * Receives events whose payload is a PropertyDB and forwards COMMPARA_STARTED and
     * COMMPARA_DONE to ResultPanel.updateResult; any other id is ignored.
     */
    protected class ProgressListener extends LocalEventListener {
        public ProgressListener() { super(3072L); }
        public void processEvent(SEvent e) {
		//Unwrap the SEvent here and then call swing invoke later
		//to change the contents
		PropertyDB db = (PropertyDB)e.getPayload();
		long id = e.getID();

		// Swing components should be changed only on the event dispatch thread, which invokeLater
		// targets; as updateResult is reached only through here, devStarted and devCompleted are
		// also changed only on that thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if( id == DM_Server.COMMPARA_STARTED )
					m_RESULT_STEP_Pane.updateResult( db, true );
				else if( id == DM_Server.COMMPARA_DONE )
					m_RESULT_STEP_Pane.updateResult( db, false );
			} 
		});
	}
    }

/************************* Panes ****************************/
    private class DevWelcomePane extends JPanel {
	/**
	 * Added only when one device is configured; startOver hides it through hideFetchDataLabel.
	 */
	JLabel singleDevlab  = new JLabel(DM_ClientComp.res.getString("commParainDev_welcome_label_line_3"));
	public DevWelcomePane() {
	    super();
	    initGUI();
	}
	/**
	 * Stacks two bold 16-point title lines in the label font's family and the text lines in a
	 * vertical box placed at the top of the pane.
	 */
	private void initGUI() {
			Font font = null;
			String fontName = null;
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));			
	    	
	    	JLabel title1 = new JLabel(DM_ClientComp.res.getString("commParainDev_welcome_title_line_1"));
			JLabel title2 = new JLabel(DM_ClientComp.res.getString("commParainDev_welcome_title_line_2"));
			font = title1.getFont();
			
			
			
			fontName = font.getFamily(); 
			font = new Font(fontName,Font.BOLD, 16);
			title1.setFont(font);
			title2.setFont(font);
			panel.add( title1 );
			panel.add( title2 );
	    	panel.add( new JLabel(DM_ClientComp.res.getString("commParainDev_welcome_label_line_1")));			
			panel.add( new JLabel(DM_ClientComp.res.getString("commParainDev_welcome_label_line_2")));
			if( m_deviceList.length == 1 )
				panel.add(singleDevlab);			

			setLayout(new BorderLayout());
			add( panel, BorderLayout.NORTH);
		}
		/**
		 * Called by startOver.
		 */
		public void hideFetchDataLabel(){
			singleDevlab.hide();
		}		
    }   
    /**
     * Shows one row per device with SNMP and CLI results and a status, a progress bar, and Halt
     * and View log buttons. Per-device result texts collect in m_buffer as HTML for the log text
     * pane, which is shown only inside DetailDialog.
     */
    private class ResultPanel extends JPanel {
	private ResultTable m_resTab;
    	private ResultTableModel m_resTabModel;
    	private JProgressBar m_progBar;
	
    	private JButton m_haltBtn;
    	private JButton m_DtlBtn;    	
    	/**
    	 * Set false after the first non-blank result so that later ones get a blank-line
    	 * separator.
    	 */
    	private boolean first = true;

		/**
		 * Shared by every DetailDialog; each dialog wraps this one pane in a new scroll pane.
		 */
		private JEditorPane m_displayTextPane;
		private StringBuffer m_buffer = new StringBuffer();
    	
    	public ResultPanel() {
		jbInit();
	}
	/**
	 * Lays out the table in the centre and the progress bar and buttons at the bottom, sets a
	 * 9-point font on the log pane and opens the HTML buffer, which updateResult closes after the
	 * last device. An exception during layout is printed and leaves the panel partly built.
	 */
	private void jbInit() {
		try {
			setLayout(new BorderLayout());
			m_displayTextPane = new JTextPane();
			m_displayTextPane.setEditable(false);
			m_displayTextPane.setContentType("text/html");
			m_displayTextPane.setBackground(getBackground());
			
			m_progBar = new JProgressBar();
			m_progBar.setMaximum(100);
			m_progBar.setMinimum(0);
			m_progBar.setVisible(true);
	
			
			m_resTabModel = new ResultTableModel();
			m_resTab = new ResultTable(m_resTabModel);
			JScrollPane scrollPane = new JScrollPane(m_resTab);
			scrollPane.setBorder(BorderFactory.createEtchedBorder());
			
			m_progBar = new JProgressBar();
			JPanel btnPanel = new JPanel();
			btnPanel.setLayout(new BoxLayout(btnPanel,BoxLayout.X_AXIS));
			m_haltBtn = new JButton(new HaltAction());
			m_DtlBtn = new JButton(new DetailAction());
			btnPanel.add(m_haltBtn );
			btnPanel.add(m_DtlBtn);
			JPanel progPanel = new JPanel(new BorderLayout());
			progPanel.add(btnPanel, BorderLayout.EAST);
			progPanel.add(m_progBar,BorderLayout.CENTER);
			add(scrollPane, BorderLayout.CENTER);
			add(progPanel,BorderLayout.SOUTH);
			
			Font font = m_resTab.getFont();
			String fontName = font.getFamily(); 
			font = new Font(fontName, Font.PLAIN, 9);
			m_displayTextPane.setFont(font);
			m_buffer.append("<HTML><HEAD></HEAD><BODY>");
		}  catch (Exception e)  {
				e.printStackTrace();
		}
}

	/**
	 * Counts started and completed devices. When the completed count reaches the device count the
	 * run is finished: the busy state ends, the listener is removed and the HTML log is closed.
	 * With 4 devices and 3 completed the bar shows (3 * 100) / 4 = 75.
	 */
	public void updateResult( PropertyDB db, boolean flag){
		if( flag ){
			devStarted++;

			// Halt affects only rows still marked Scheduled, so it is disabled once every device
			// has started.
			if( devStarted == m_deviceList.length )
				disableHalt();
			updateTable(db, flag);
		}else{
			devCompleted++;
			updatePrgBar((devCompleted*100)/m_deviceList.length );
			updateTable(db, flag);
			// Only non-blank result strings are logged, under the underlined device name, with
			// newlines turned into <BR> because the pane renders HTML.
			String result = db.getString(null,"ResultString");

			if( result != null ){
				result = result.trim();
				if( ( result.length() > 0 ) ){
					if(!first){
						m_buffer.append("<BR> <BR>");
					}
					first = false;
					
					String name = "<B><U>" +db.getString(null,"DeviceName") +"</U></B>"+ "<BR>";
					m_buffer.append( name );
					result = result.replaceAll( "\n", "<BR>");
					m_buffer.append(result);
				} 
			}
			// The last completion ends the busy state, removes the listener and closes the HTML
			// document.
			if(devCompleted == m_deviceList.length){
				//Upate the text panel 
				m_setoprinPrgs = false;
				//removeListeners
				removeListener();
				m_wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				fireButtonChangedEvent();
				m_buffer.append("</BODY></HTML>");
			}		
			// The whole buffer is set again on each completion, so the log always shows every
			// result so far.
			m_displayTextPane.setText(m_buffer.toString());						
		}
	}
	/**
	 * Values above 100 are ignored; with 4 devices a fifth completion would give 125 and leave the
	 * bar where it was.
	 */
	private void updatePrgBar(int prgs){
		if(prgs > 100 )
			return;
		m_progBar.setValue(prgs);
	}
	/**
	 * Finds rows by the payload's DeviceName, which must equal the friendly name used in
	 * addDevices, and updates them in place; rows sharing a name all change. The model is then
	 * refilled from the same objects and the table repainted through updateUI.
	 */
	private void updateTable( PropertyDB db, boolean flag ){

		String devname = db.getString(null,"DeviceName");
		Vector tempDevs = m_resTabModel.getObjects();
		Vector newDevs = new Vector(tempDevs.size());
		for(int i=0; i<tempDevs.size(); i++){
			ResultTableRowObject ro = (ResultTableRowObject)tempDevs.get(i);
			if( ro.getDevname().equals(devname) ){
				if( flag )
					ro.setStatus("Started");
				else{
					ro.setSnmpResult( db.getString(null,"SNMPResult") );
					ro.setCliResult( db.getString(null,"CLIResult") );
					ro.setStatus("Completed");			
				}
			}
			newDevs.add(ro);
		}
		m_resTabModel.clearAndSet( newDevs );	
		m_resTab.updateUI();
	}
	
	public void disableHalt(){
		m_haltBtn.setEnabled(false);
	}

	/**
	 * Adds one Scheduled row per device with "-" for both results; the commit thread calls it
	 * before registering the listener.
	 */
	public void addDevices() {
		// add all the devices to the table and progress with scheduled
		int devsize = m_deviceList.length;
		for(int i=0; i<devsize ; i++){
			ResultTableRowObject ro = new ResultTableRowObject( m_deviceList[i].getFriendlyName(),
									     "-",
									     "-",
									     "Scheduled" );
			m_resTabModel.addObject(ro);
		}	
		
	}
	
	/**
	 * Removes the listener first so no further updates arrive, marks still-Scheduled rows Halted
	 * while Started and Completed rows keep their status, posts COMMPARA_HALT with no payload on
	 * the client channel and disables the button.
	 */
	private class HaltAction extends AbstractAction {
	    public HaltAction() {
			super("Halt");
	    }
	
	    public void actionPerformed(ActionEvent e) {
			//disable the halt button
			//set all the devices whose status is scheduled to halt
			//remove the listeners
			removeListener();
			Vector tempDevs = m_resTabModel.getObjects();
			Vector newDevs = new Vector(tempDevs.size());
			for(int i=0; i<tempDevs.size(); i++){
				ResultTableRowObject ro = (ResultTableRowObject)tempDevs.get(i);
				if( ro.getStatus().equals("Scheduled") ){
					ro.setStatus("Halted");
				}
				newDevs.add(ro);
			}
			m_resTabModel.clearAndSet( newDevs );
			SEvent HaltEvent = new SEvent("DeviceManager"+m_clientId, DM_Server.COMMPARA_HALT,null);
			m_evSvr.postServerEvent(HaltEvent);
			disableHalt();
	    }
	}
	/**
	 * Opens a modal DetailDialog with the log.
	 */
	private class DetailAction extends AbstractAction {
	public DetailAction() {
		super("View log");
	    }
	    
	    public void actionPerformed(ActionEvent e) {
			DetailDialog dlg = new DetailDialog() ;
			dlg.show();
	    }
	}
	/**
	 * Modal over the wizard, showing the shared log pane in a scroll pane above a Close button.
	 */
	private class DetailDialog extends JDialog {
			
			JButton closeBtn;
			public DetailDialog() {
				super(m_wizard , true);
				init();
			}
			
			private void init(){
			        
						setTitle("Log");
						
						// Log panel
			
						JPanel pane = new JPanel();
						pane.setLayout(new BorderLayout());
						// A Swing component has only one parent, so wrapping the shared pane here
						// moves it into this dialog's scroll pane.
						JScrollPane spane = new JScrollPane(m_displayTextPane);
						
			pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			pane.add(spane, BorderLayout.CENTER);
			JPanel btnPane = new JPanel(new FlowLayout(FlowLayout.CENTER ));
			closeBtn = new JButton(new CloseHandler());
			closeBtn.setMinimumSize(new Dimension(70, 21));
			closeBtn.setMaximumSize(new Dimension(70, 21));
			closeBtn.setPreferredSize(new Dimension(70, 21));
			
			btnPane.add(closeBtn);
			getContentPane().setLayout(new BorderLayout());
			add(pane, BorderLayout.CENTER);
			add(btnPane,BorderLayout.SOUTH);
			// pack lays out the children; setSize then fixes the dialog at 500 by 500 and it is
			// centred through GuiUtils.windowCenter.
			pack();
			

			int width = 500;
			int height = 500;
			setSize(width, height);
			setLocation(GuiUtils.windowCenter(width, height));
			}

			private void hideDialog() {
				this.hide();
			}

			private class CloseHandler extends AbstractAction {
				public CloseHandler() {
					super(DM_ClientComp.res.getString("close_btn_title"));
						putValue(	SHORT_DESCRIPTION,
						DM_ClientComp.res.getString("close_btn_tooltip"));
				}

				/**
				 * Hides and disposes the dialog; the shared log pane survives for the next dialog.
				 */
				public void actionPerformed(ActionEvent A) {
					hideDialog();
					dispose();
				}
			}
		}
	}
	
/**************************Table**********************************/
class ResultTable extends SortableTable {

		/**
		 * Adds nothing to SortableTable beyond taking its model.
		 */
		public ResultTable( SortableTableModel tm ) {
			super(tm);
		}
	
}
 
 /**
  * Table model over ResultTableRowObject values with four columns. Every row it adds is also kept
  * in m_objectRows, so clearAll can remove exactly those rows; getObjects reads the objects back
  * in row order.
  */
 private class ResultTableModel extends ObjectTableModel {
		
	/**
	 * Must equal the length of COL_HEADERS; ResultTableRow sizes its column array with it.
	 */
	protected final int MAX_COLS = 4;
	protected final String COL_HEADERS[] = {
			new String(DM_ClientComp.res.getString("device_col")),
			new String(DM_ClientComp.res.getString("snmp_result_col")),
			new String(DM_ClientComp.res.getString("cli_result_col")),
			new String(DM_ClientComp.res.getString("status_col"))
			};
		
	private Vector m_objectRows;
	
	
	public ResultTableModel() {
			super();
			setHeaders( COL_HEADERS );
			// Create cache of objects
			m_objectRows = new Vector();
			// Calls sort with false once for each column index at construction.
			for (int i = 0; i< COL_HEADERS.length ; i++)
				sort(i, false);
			
	}
	
	// Adds an object to the table
	public void addObject( Object obj, NavObject navObj) {
		ResultTableRow row = new ResultTableRow(obj);
		// Add to cache
		m_objectRows.add(row);
		addRow(row, true);
	}
	
	public void addObject( Object obj ) {
		ResultTableRow row = new ResultTableRow(obj);
		// Add to cache
		m_objectRows.add(row);
		addRow(row, false);
	}
	
	/**
	 * Returns a new Vector of the wrapped objects, not of the row wrappers, in current row order;
	 * changing the Vector itself does not change the table.
	 */
	public Vector getObjects() {
		Vector objs = new Vector();
		for ( int i = 0; i < getRowCount(); i++ ) {
			objs.add( getObjectForRow(i) );
		}
		return objs;
	}
	
	/**
	 * Replaces the whole content; updateTable and HaltAction rely on this after editing the
	 * objects in place.
	 */
	public void clearAndSet( Vector objs ) {
		clearAll();
		addObjects( objs );
	}
	
	// Clears the table of objects
	public void clearAll() {
	
			// removeRows is skipped for an empty cache; the cache is emptied in every case.
			if ( m_objectRows.size() > 0 ) {
			removeRows( m_objectRows );
		}
		m_objectRows.removeAllElements();
	}
	
	/**
	 * Wraps each object in a row, caches it, and adds all rows in one addRows call.
	 */
	public void addObjects( Vector objs ) {
			// Add rows
			Vector rows = new Vector();
			ListIterator l = objs.listIterator();
			while (l.hasNext()) {
				Object o = l.next();
				ResultTableRow singleRow = new ResultTableRow(o);
				rows.add(singleRow);
				// Add to cache
				m_objectRows.add(singleRow);
			}
			// Add to table
			addRows(rows, true);
	}
	
	// Table row wrapping a ResultTableRowObject.
	private class ResultTableRow extends ObjectTableRow {

		/**
		 * Columns follow COL_HEADERS: device name, SNMP result, CLI result, status. fillRow casts,
		 * so only ResultTableRowObject values may be added.
		 */
		public ResultTableRow( Object obj ) {
			super(ResultTableModel.this, obj);
			m_obj = obj;
			cols = new Object[MAX_COLS];
			fillRow(obj);
		
		}

		/**
		 * Swaps the wrapped object and refills the columns from it.
		 */
		public void updateObject(Object obj) {
			m_obj = obj;
			fillRow(obj);
		}
		
		public void fillRow(Object obj) {
			ResultTableRowObject ro = (ResultTableRowObject)obj;
			cols[0] = ro.getDevname();
			cols[1] = ro.getSnmpResult();
			cols[2] = ro.getCliResult();
			cols[3] = ro.getStatus();
		}
	}
}
 
/**
 * Mutable holder for one result row; updateTable and HaltAction change its fields and then refill
 * the model.
 */
private class ResultTableRowObject {
	private String m_devName;
	private String m_snmpResult;
	private String m_cliResult;
	private String m_status;
	
	public ResultTableRowObject(String devName, String snmpResult, String cliResult, String status){
		m_devName = devName ;
		m_snmpResult = snmpResult ;
		m_cliResult = cliResult;
		m_status =  status;
	}
	public void setDevname(String devName){
		m_devName = devName;
	}
	public void setSnmpResult(String snmpResult){
		m_snmpResult = snmpResult;
	}
	public void setCliResult(String cliResult){
		m_cliResult = cliResult;
	}
	public void setStatus(String status){
		m_status = status;
	}
	public String getDevname(){
		return m_devName;
	}
	public String getSnmpResult(){
		return m_snmpResult;
	}
	public String getCliResult(){
		return m_cliResult ;
	}
	public String getStatus(){
		return m_status;
	}
}

/**
 * Management step pane. setUSMUser copies an SNMPv3 manager into read-only name and protocol
 * fields, leaving only the needed password fields editable; m_userset is the flag next, back and
 * the commit thread test. With commit-to-device checked, the default, the commit thread puts this
 * user into the sent USM user list; otherwise it first stores it on the server as the device's
 * default credentials.
 */
class MgmtSNMPV3UserPanel extends JPanel {

	private JTextField m_usmUserNameField = new JTextField();
	private JPasswordField m_authPwdField = new JPasswordField();
	private JPasswordField m_privPwdField = new JPasswordField();
	private JComboBox m_authProtoBox = new JComboBox();
	private JComboBox m_privProtoBox = new JComboBox();
	/**
	 * Group of the copied user; there is no field for it, so getUSMUser passes it back unchanged,
	 * and it stays -1 until setUSMUser runs.
	 */
	private int m_group = -1;
	private JCheckBox m_commitToDevBox = new JCheckBox(DM_ClientComp.res.getString("commitToDevice_label"));  
	
	private boolean m_userset = false;
		
	private static final int MIN_LENGTH = 8;

	private static final String AUTH_PROTOCOL_CMD = "AuthenticationProtocol";
  	private static final String PRIV_PROTOCOL_CMD = "PrivacyProtocol";
	  
	public MgmtSNMPV3UserPanel(){
		try {
	      jbInit();
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	}
	
	void jbInit() throws Exception{
		
		JLabel usernameLabel = new JLabel(DM_ClientComp.res.getString("username_label"));
		JLabel authprotoLabel = new JLabel(DM_ClientComp.res.getString("authProtocol_label"));
		JLabel authPwdLabel = new JLabel(DM_ClientComp.res.getString("authPwd_label"));
		JLabel privProtoLabel = new JLabel(DM_ClientComp.res.getString("privProtocol_label"));
		JLabel privPwdLabel = new JLabel(DM_ClientComp.res.getString("privPwd_label"));
		JLabel title1Label = new JLabel(DM_ClientComp.res.getString("mgmtuserTitle1_Label"));
		JLabel title2Label = new JLabel(DM_ClientComp.res.getString("mgmtuserTitle2_Label"));

		
		// Protocol codes 1 to 3 and 0 to 1 are listed through USMUser's string forms; getUSMUser
		// and validateStep map the chosen string back with getAuthProtoInt and getPrivProtoInt.
		m_authProtoBox.addItem(USMUser.getAuthProtoStr(1));
		m_authProtoBox.addItem(USMUser.getAuthProtoStr(2));
		m_authProtoBox.addItem(USMUser.getAuthProtoStr(3));
		m_privProtoBox.addItem(USMUser.getPrivProtoStr(0));
		m_privProtoBox.addItem(USMUser.getPrivProtoStr(1));


		m_usmUserNameField.setMinimumSize(new Dimension(150, 21));
		m_usmUserNameField.setMaximumSize(new Dimension(150, 21));
		m_usmUserNameField.setPreferredSize(new Dimension(150, 21));
		
		m_authProtoBox.setMinimumSize(new Dimension(150, 21));
		m_authProtoBox.setMaximumSize(new Dimension(150, 21));
		m_authProtoBox.setPreferredSize(new Dimension(150, 21));

		m_authPwdField.setMinimumSize(new Dimension(150, 21));
		m_authPwdField.setMaximumSize(new Dimension(150, 21));
		m_authPwdField.setPreferredSize(new Dimension(150, 21));

		m_privProtoBox.setMinimumSize(new Dimension(150, 21));
		m_privProtoBox.setMaximumSize(new Dimension(150, 21));
		m_privProtoBox.setPreferredSize(new Dimension(150, 21));

		m_privPwdField.setMinimumSize(new Dimension(150, 21));
		m_privPwdField.setMaximumSize(new Dimension(150, 21));
		m_privPwdField.setPreferredSize(new Dimension(150, 21));
		
		
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder());
		JPanel pane1 = new JPanel();

		pane1.setLayout(new BoxLayout(pane1,BoxLayout.Y_AXIS)); 
		pane1.add( Box.createRigidArea(new Dimension(0, 25) ) );		
		pane1.add(usernameLabel);
		pane1.add( Box.createRigidArea(new Dimension(0, 18) ) );		
		pane1.add(authprotoLabel);
		pane1.add( Box.createRigidArea(new Dimension(0, 18) ) );		
		pane1.add(authPwdLabel);
		pane1.add( Box.createRigidArea(new Dimension(0, 18) ) );		
		pane1.add(privProtoLabel);
		pane1.add( Box.createRigidArea(new Dimension(0, 18) ) );
		pane1.add(privPwdLabel);

		JPanel pane2 = new JPanel();
		pane2.setLayout(new BoxLayout(pane2,BoxLayout.Y_AXIS)); 
		pane2.add( Box.createRigidArea(new Dimension(0, 23) ) );
		pane2.add(m_usmUserNameField);
		pane2.add( Box.createRigidArea(new Dimension(0, 13) ) );
		pane2.add(m_authProtoBox);
		pane2.add( Box.createRigidArea(new Dimension(0, 13) ) );
		pane2.add(m_authPwdField);  
		pane2.add( Box.createRigidArea(new Dimension(0, 13) ) );
		pane2.add(m_privProtoBox);
		pane2.add( Box.createRigidArea(new Dimension(0, 13) ) );
		pane2.add(m_privPwdField);

		JPanel pane3 = new JPanel();
		pane3.setLayout( new FlowLayout(FlowLayout.LEFT) );
		pane3.add(pane1);
		pane3.add(pane2);
		
		JPanel pane5 = new JPanel();
		pane5.setLayout(new BoxLayout(pane5,BoxLayout.Y_AXIS));
		pane5.add(title1Label);
		pane5.add(title2Label);
		add(pane5,BorderLayout.NORTH);
		add(pane3,BorderLayout.CENTER);
		add(m_commitToDevBox, BorderLayout.SOUTH);
		// The name and both protocol boxes are never editable here; only the password fields are
		// switched by setUSMUser.
		m_usmUserNameField.setEnabled(false);
		m_authProtoBox.setEnabled(false);
		m_privProtoBox.setEnabled(false);
		m_commitToDevBox.setSelected(true);//set commit to device checkbox as selected
	}
	/**
	 * Marks a user as set and shows its name and protocols. The authentication password field is
	 * enabled unless the protocol is 1, the privacy field unless the protocol is 0; the password
	 * fields keep whatever text they had.
	 */
	public void setUSMUser(USMUser us){
		m_userset = true;
		m_usmUserNameField.setText(us.getUSMUserName());
		m_authProtoBox.setSelectedItem(USMUser.getAuthProtoStr( us.getAuthProtocol()));
		m_privProtoBox.setSelectedItem(USMUser.getPrivProtoStr( us.getPrivProtocol() ));
		if (us.getAuthProtocol() == 1){
			m_authPwdField.setEnabled(false);
		}
		else{
			m_authPwdField.setEnabled(true);
		}
		if (us.getPrivProtocol() == 0){
			m_privPwdField.setEnabled(false);	
		}
		else{
			m_privPwdField.setEnabled(true);
		}
		m_group = us.getGroup();
	}		
	/**
	 * Builds a fresh USMUser from the fields, trimming the name; passwords come from the fields
	 * even when disabled, so an untouched field gives an empty string.
	 */
	public USMUser getUSMUser(){
		return new USMUser(m_usmUserNameField.getText().trim(),
					 USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem()),
					 new String(m_authPwdField.getPassword()),
					 USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()),
					 new String(m_privPwdField.getPassword()),
					 m_group);	 
	}
	/**
	 * Only clears the flag; the fields keep their contents until the next setUSMUser.
	 */
	public void resetUSMUser(){
		m_userset = false;
	}
	
	public boolean isUSMUserSet(){
		return m_userset;
	}
	
	public boolean isCommitToDev(){
		return m_commitToDevBox.isSelected();
	}
	
	/**
	 * Demands an authentication password unless the protocol is 1, and a privacy password only
	 * inside that branch, when privacy is not 0. Example: protocol 2 with a password and privacy 1
	 * with an empty field returns the privacy warning; protocol 1 always returns null.
	 */
	public String validateStep(){
		String authPwd = null;
    	String privPwd = null;

		if(USMUser.getAuthProtoInt((String)m_authProtoBox.getSelectedItem()) != 1 ){
			authPwd = new String(m_authPwdField.getPassword());
		    if( authPwd.length() == 0 )  {
		    	return DM_ClientComp.res.getString("usmauthPwd_warning");
		    }

			if(USMUser.getPrivProtoInt((String)m_privProtoBox.getSelectedItem()) != 0 ){
				privPwd = new String(m_privPwdField.getPassword());
				if( privPwd.length() == 0 ){
					return DM_ClientComp.res.getString("usmprivacyPwd_warning");
				}
		    }  
		   
			
		}
		return null;
	}	
	public void startOver()
    	{
    		m_userset = false;	 	
	}
}


/**
 * Summary step pane. updateSummary writes an HTML description of what will be applied into a
 * read-only text pane and sets the outer m_chged and m_configSuccessful flags; the label at the
 * bottom tells the user whether they can go on.
 */
class SummaryPane extends JPanel {
	private JEditorPane m_displayTextPane;
	private JLabel navLab = new JLabel();
	public SummaryPane()
	{
		createComponents();
	}
	public void clear(){
		m_displayTextPane.setText("");
	}
	public void createComponents()
	{
		JPanel panel = new JPanel();
		setLayout(new BorderLayout());
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));		
		JLabel lab1 = new JLabel(DM_ClientComp.res.getString("progress_title_line_1"));
		JLabel lab2 = new JLabel(DM_ClientComp.res.getString("progress_title_line_2"));
		panel.add (lab1);
		panel.add (lab2);		

		m_displayTextPane = new JTextPane();
		m_displayTextPane.setEditable(false);
		m_displayTextPane.setContentType("text/html");
		m_displayTextPane.setBackground(getBackground());
		Font font = lab1.getFont();
		String fontName = font.getFamily(); 
		font = new Font(fontName, Font.PLAIN, 9);
		m_displayTextPane.setFont(font);
		JScrollPane scrollPane = new JScrollPane(m_displayTextPane);

		add( panel, BorderLayout.NORTH);
		add (	scrollPane, BorderLayout.CENTER);
		add( navLab, BorderLayout.SOUTH);
	}
		
	/**
	 * Resets m_chged and m_configSuccessful, then fills the pane. The single-device path diffs
	 * against fetched values and never clears m_configSuccessful; the multi-device path lists each
	 * device's settings, clears the flag when any device reports a conflict and then puts an error
	 * line at the top. Only a changed and conflict-free summary switches the label and refreshes
	 * the buttons.
	 */
	public void updateSummary(){
		//we will add the information here
		//running for each device and displaying the results.
		m_chged = false;
		m_displayTextPane.setText("");
        navLab.setText(DM_ClientComp.res.getString("progress_title_line_6"));
		int devsize = m_deviceList.length;

		Vector tempVector = new Vector();
		m_configSuccessful = true;
		if( devsize == 1 )
			updateSummaryForSingleDevice(m_deviceList[0]);
		else{
			StringBuffer s = new StringBuffer("");
			for(int i=0; i<devsize ; i++){
				boolean singleDevSuccess = updateSummaryForMultipleDevices(m_deviceList[i], s);
				if( !singleDevSuccess )
					m_configSuccessful = false;					
			}
			if( m_configSuccessful )
				s.insert(0, "<HTML><HEAD></HEAD><BODY>");
			else
				s.insert(0, "<HTML><HEAD></HEAD><BODY><B>There are errors in configuration, please correct them</B><BR><BR>");
			s.append("</BODY></HTML>");
			m_displayTextPane.setText(s.toString());
			// Multi-device text is scrolled to the top, where the error line sits.
			m_displayTextPane.setCaretPosition(0);
			
		}
		if( m_chged && m_configSuccessful ){
			navLab.setText(DM_ClientComp.res.getString("progress_title_line_5") );
			fireButtonChangedEvent();
		}
	}
		
	/**
	 * Writes one device's intended settings into s and returns false on a choice that would cut
	 * the device's management access or change its management user. It always marks the summary
	 * changed, since in multi-device mode nothing was fetched to compare with.
	 */
	private boolean updateSummaryForMultipleDevices(InterconnectDevice ic, StringBuffer s){
		s.append("<B><U>");
		s.append(ic.getFriendlyName());
		s.append("</U></B>");
		boolean userTobeUpdated = false;

		m_chged = true;
		boolean success = true;

		if(m_CONFIGURE_STEP_Pane.isSNMPSelected()){
			
			String txt;
			// For devices without SNMPv3 support the SNMPv3 choice is reported as ignored, and
			// SNMPv2 cannot be switched off.
			if( DevMgrUtils.devSupportsSNMPV3(ic) ){			
				if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() )
					txt = "<BR>Enabled SNMPV2";
				else
					txt = "<BR>Disabled SNMPV2";
				
				s.append(txt);
				if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() )
					txt =  "<BR>Enabled SNMPV3" ;
				else
					txt = "<BR>Disabled SNMPV3";
		
				s.append(txt);
			}else{
				if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() ){
					s.append("<BR>Enabled SNMPV2");
					if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() )
						s.append("<BR>Device does not support SNMPV3, hence SNMPV3 related configurations will be ignored.");				
				}else if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() )
						s.append( "<BR>Device does not support SNMPV3, hence SNMPV2 cannot be disabled and SNMPV3 related configurations will be ignored.");
			}			
			if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() ){
				Vector commToBeAddedvec = m_SNMP_VERSION2_STEP_Pane.getTableModel().getObjects();
				if( commToBeAddedvec.size() > 0 ){
					s.append( "<BR>Community Names added: ");
					Iterator iter = commToBeAddedvec.iterator();
					
					while( iter.hasNext() ){
						CommName comm = (CommName)iter.next();
						s.append(comm.getName());
						s.append( ",");
					}
					// Each name is followed by a comma, so the last one is removed: names a and b
					// give "a,b," and then "a,b".
					int len = s.length();
					if ( s.charAt(len-1) == ',' )
						s.delete(len-1, len);
				}
			}			
			if( DevMgrUtils.devSupportsSNMPV3(ic) && m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() ){
				Vector userToBeAddedvec = m_SNMP_VERSION3_STEP_Pane.getTableModel().getObjects();
				if( userToBeAddedvec.size() > 0 ){
					s.append( "<BR>USMUsers added: ");
					Iterator iter = userToBeAddedvec.iterator();
					
					while( iter.hasNext() ){
						USMUser us = (USMUser)iter.next();
						s.append(us.getUSMUserName());
						s.append( ",");
					}
					int len = s.length();
					if ( s.charAt(len-1) == ',' )
						s.delete(len-1, len);
				}
			}	
			// cn and us are the chosen managers; the SNMPv3 one counts only for SNMPv3-capable
			// devices.
			USMUser us = null;
			CommName cn = null;
			if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() )
				cn = m_SNMP_VERSION2_STEP_Pane.getManagerCommName();
			if(DevMgrUtils.devSupportsSNMPV3(ic)  && m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() )
				us = m_SNMP_VERSION3_STEP_Pane.getManagerUSMUser(); 
			// mgmtChanged stays true unless the chosen manager already matches the device: for
			// management versions 1 and 2 a community named like the device's write community, for
			// version 3 a user with the device's SNMPv3 user name. Such a user must also match
			// protocols and, where compared, passwords; any difference is reported as a conflict.
			boolean mgmtChanged = true;
			if( ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 1 || ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 2 ){
				if( cn != null ){
					if( (cn.getName()).equals(ic.getDeviceSecurityInfo().getWriteCommunityName())  ){
						mgmtChanged = false;
					}
				}			
			}
			else{
				if(DevMgrUtils.devSupportsSNMPV3(ic) && m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() ){				
					int priv;
					// The device's DES flag maps to privacy code 1, otherwise 0, for comparison
					// with the user's privacy protocol.
					if( ic.getDeviceSecurityInfo().getIsSnmpV3PrivacyProtocolDES() )
						priv = 1;
					else
						priv = 0;
					if( us != null ){
						if( (us.getUSMUserName()).equals( ic.getDeviceSecurityInfo().getSnmpV3Username()) ){
							//if attributes are different of the mgmt user. cant modify mgmt user.
							boolean modified = false;
							if( us.getAuthProtocol() != ic.getDeviceSecurityInfo().getSnmpV3AuthProtocol() ){
								modified = true;
							}else if(us.getPrivProtocol() != priv){
								modified = true;
							}else if(us.getAuthProtocol() != 1 && us.getAuthPwd() != null && !us.getAuthPwd().equals(ic.getDeviceSecurityInfo().getSnmpV3AuthPassword())){
								modified = true;
							}else if(us.getPrivProtocol() != 0 && us.getPrivPwd() != null && !us.getPrivPwd().equals(ic.getDeviceSecurityInfo().getSnmpV3PrivacyPassword())){
								modified = true;
							}if(modified){
								//mark as change in the user
								s.append("<BR>Mgmt USMUser cannot be modified");
								mgmtChanged = false;
								success = false;
							}else{
								mgmtChanged = false;
							}
						}
					}
				}
			}
			//handle as mgmt user
			if(mgmtChanged ){
				if(cn!=null){
					s.append("<BR>Management Community:"+cn.getName());
				}else if(us!=null){
					s.append("<BR>Mgmt USMUser:"+us.getUSMUserName());
				}
			}
			// With no manager chosen, not keeping the device's own entries for the version it is
			// managed over is a conflict.
			if( cn == null && us == null ){
				if( ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 1 || ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 2 ){
					if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() ){
						if( !m_SNMP_VERSION2_STEP_Pane.leaveDeviceSettings() ){
							s.append("<BR>Management SNMPV2 parameter cannot be removed, communication with the device will be lost");
							success = false;		
						}
					}					
				}else{		
					if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() ){
						if( !m_SNMP_VERSION3_STEP_Pane.leaveDeviceSettings() ){
							s.append("<BR>Management SNMPV3 parameter cannot be removed, communication with the device will be lost");
							success = false;
						}
					}
				}
			}	
			// Example: a device managed over version 2 that supports SNMPv3, with only SNMPv3
			// chosen and no manager, fails here because SNMPv2 would be disabled.
			if( cn == null && us == null && DevMgrUtils.devSupportsSNMPV3(ic)  ){
				if( ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 1 || ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 2 ){
					if( !m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() ){
							s.append( "<BR>Management SNMP Version(V2) cannot be disabled, communication with the device will be lost.");
						    success = false;		
					}		
				}else{
					if( !m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() ) {
							s.append("<BR>Management SNMP Version(V3) cannot be disabled, communication with the device will be lost.");
							success = false;
					}
				}
			}	
		}//SNMP ended
		
		if(m_CONFIGURE_STEP_Pane.isCLISelected()){
			String txt;
			//if the device does not support CLI then it does not support
			// the ssh/telnet so 
			if( DevMgrUtils.devSupportsCli(ic) ){
				if( DevMgrUtils.devSupportsSSH(ic) ){
					if( m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected() )
						txt = "<BR>Enabled Telnet";
					else
						txt = "<BR>Disabled Telnet";
					
					s.append(txt);
					if( m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected() )
						txt = "<BR>Enabled SSH";
					else
						txt = "<BR>Disabled SSH";
			
					s.append(txt);
					
					if( m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected() ){
						int sshVer  = m_SSH_STEP_Pane.getSSHVer();
						// Any version other than 1 is shown as 2; authentication type 2 is shown
						// as Password and makes the credentials below required.
						if( sshVer  == 1 )
							txt = "1";
						else
							txt = "2";
						s.append("<BR>SSH Version: ");
						s.append(txt);
	
						int sshAuth = m_SSH_STEP_Pane.getSSHAuthType();
						if( sshAuth  == 2 ){
							txt = "Password";
							userTobeUpdated = true;	
						}
						else
							txt = "Public key";
						s.append("<BR>SSH Authentication: ");
						s.append(txt);
					}
				}else{
					if( m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected() ){
						s.append("<BR>Enabled Telnet");
						if( m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected() )
							s.append("<BR>Device does not support SSH, hence SSH related configurations will be ignored.");				
					}else if( m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected() )
							s.append( "<BR>Device does not support SSH, hence Telnet cannot be disabled and SSH related configurations will be ignored.");
				}			
				// Credentials apply for telnet or SSH password authentication unless existing ones
				// are kept. Wireless APs need a manager password, plus a manager username when
				// isMgrUsernameAllowed holds; WAN devices need manager password, operator username
				// and operator password. A missing value is a conflict; otherwise each entered
				// value is listed with passwords masked.
				if( m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected() || userTobeUpdated  ){
					if( !m_USER_CREDENTIAL_STEP_Pane.leaveExistingCred() ) {
						boolean canContinue = true;
						//Checking for wireless device
						if( DevMgrUtils.isWirelessAPDev(ic)){
							if( DevMgrUtils.isMgrUsernameAllowed(ic) ){
							if( m_USER_CREDENTIAL_STEP_Pane.getMgrUsername().length() == 0 ){
									s.append("<BR>Device requires manager username and manager password, please provide the same");
									canContinue = false;
								}
								else if( m_USER_CREDENTIAL_STEP_Pane.getMgrPwd().length() == 0 ){
									s.append("<BR>Device requires manager password, please provide the same");
									canContinue = false;
								}
							}else{
								if( m_USER_CREDENTIAL_STEP_Pane.getMgrPwd().length() == 0 ){
									s.append("<BR>Device requires manager password, please provide the same");
									canContinue = false;
								}
							}
						}
						//Checking for WAN device
						if( DevMgrUtils.isWanDev(ic)){
							if( (m_USER_CREDENTIAL_STEP_Pane.getMgrPwd().length() == 0) || (m_USER_CREDENTIAL_STEP_Pane.getOprUsername().length() == 0)  || (m_USER_CREDENTIAL_STEP_Pane.getOprPwd().length() == 0)){
									s.append("<BR>Device requires manager password, operator username and operator password,please provide the same");
									canContinue = false;
							}
						}
						if( !canContinue ){
							success = false;
						}
						if( canContinue ){
							if( m_USER_CREDENTIAL_STEP_Pane.getMgrUsername().length() != 0 ){
								s.append("<BR>Manager Username: ");
								s.append(m_USER_CREDENTIAL_STEP_Pane.getMgrUsername());
							}
							if( m_USER_CREDENTIAL_STEP_Pane.getMgrPwd().length() != 0 ){
								s.append("<BR>Manager Password: ");
								s.append("********");
							}
							if( m_USER_CREDENTIAL_STEP_Pane.getOprUsername().length() != 0 ){
								s.append("<BR>Operator Username: ");
								s.append(m_USER_CREDENTIAL_STEP_Pane.getOprUsername());
							}
							if( m_USER_CREDENTIAL_STEP_Pane.getOprPwd().length() != 0 ){
								s.append("<BR>Operator Password: ");
								s.append("********");
							}
							if( !m_USER_CREDENTIAL_STEP_Pane.isPwdProtectionEb() ){
								s.append("<BR>CLI Password Protection: ");
								s.append("disabled");					
							}
						}
					}	
				}
			} else{
				s.append("<BR>Device does not support CLI, hence CLI related configurations will be ignored.");				
			}
		}
		// A blank line separates the devices.
		s.append("<BR> <BR>");
		return success; 
	}//private method

	/**
	 * Compares the choices with the values fetched from the single device and writes only the
	 * differences, setting m_chged for each. The text ends scrolled to the bottom; a mismatch on
	 * the management user is described but does not clear m_configSuccessful.
	 */
	private void updateSummaryForSingleDevice(InterconnectDevice ic ){
		String txt = new String("");
		boolean userTobeUpdated = false;
		// Reused for each comparison and set back to true before the next one.
		boolean changed = true;
		StringBuffer s = new StringBuffer("");
		s.append("<HTML><HEAD></HEAD><BODY>");
		s.append("<B><U>");
		s.append(ic.getFriendlyName());
		s.append("</U></B>");
		if(m_CONFIGURE_STEP_Pane.isSNMPSelected()){		
			// Version changes are shown only for SNMPv3-capable devices, the only ones whose
			// version flags were read.
			if( DevMgrUtils.devSupportsSNMPV3(ic) ){			
				if( m_isSNMPV2Eb == m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() ){
					changed = false;
				}
				if( changed ){
					if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() )
						txt = "<BR>Enabled SNMPV2";
					else
						txt = "<BR>Disabled SNMPV2";
					
					s.append(txt);
					m_chged = true;
				}	
				changed = true;
				if( m_isSNMPV3Eb == m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() ){
					changed = false;
				}		
				if( changed ){
					if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() )
						txt =  "<BR>Enabled SNMPV3" ;
					else
						txt = "<BR>Disabled SNMPV3";
			
					s.append(txt);
					m_chged = true;
				}	
			}
			if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() ){
				Vector tempVector = m_commnameVec;
				//to see in the leave device settings then no remove is happening
				Vector commToBeAddedvec = DevMgrUtils.getCommNamesToAdd( 
											m_commnameVec, 
											m_SNMP_VERSION2_STEP_Pane.getTableModel().getObjects(),
											m_SNMP_VERSION2_STEP_Pane.leaveDeviceSettings() );
				Vector commToBeModifiededvec = DevMgrUtils.getCommNamesToModify( 
											m_commnameVec, 
											m_SNMP_VERSION2_STEP_Pane.getTableModel().getObjects(),
											m_SNMP_VERSION2_STEP_Pane.leaveDeviceSettings() );
				
						
				Vector commToBeDeletedvec = DevMgrUtils.getCommNamesToDelete( 
											m_commnameVec, 
											m_SNMP_VERSION2_STEP_Pane.getTableModel().getObjects(),
											m_SNMP_VERSION2_STEP_Pane.leaveDeviceSettings() );
				
				// The three lists come from DevMgrUtils, comparing the fetched names with the
				// table and the leave-device-settings choice; each non-empty list is written as
				// one comma-separated line.
				if( commToBeAddedvec.size() > 0 ){
					s.append( "<BR>Community Names added: ");
					Iterator iter = commToBeAddedvec.iterator();
					
					while( iter.hasNext() ){
						CommName comm = (CommName)iter.next();
						s.append(comm.getName());
						s.append( ",");
					}
					int len = s.length();
					if ( s.charAt(len-1) == ',' )
						s.delete(len-1, len);
					m_chged = true;
				}
				if( commToBeModifiededvec.size() > 0 ){
					s.append( "<BR>Community Names modified: ");
					Iterator iter = commToBeModifiededvec.iterator();
					
					while( iter.hasNext() ){
						CommName comm = (CommName)iter.next();
						s.append(comm.getName());
						s.append( ",");
					}
					int len = s.length();
					if ( s.charAt(len-1) == ',' )
						s.delete(len-1, len);
					m_chged = true;
				}				
				if( commToBeDeletedvec.size() > 0 ){
					s.append( "<BR>Community Names removed: ");
					Iterator iter = commToBeDeletedvec.iterator();
					
					while( iter.hasNext() ){
						CommName comm = (CommName)iter.next();
						s.append(comm.getName());
						s.append( ",");
					}
					int len = s.length();
					if ( s.charAt(len-1) == ',' )
						s.delete(len-1, len);
					m_chged = true;
				}			
			}					

			// USM users get the same add, modify and remove lists, built from the fetched users
			// and the SNMPv3 table.
			if( DevMgrUtils.devSupportsSNMPV3(ic) && m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() ){
				Vector userToBeAddedvec = DevMgrUtils.getUSMUsersToAdd( m_usmuserVec, m_SNMP_VERSION3_STEP_Pane.getTableModel().getObjects() );
				Vector userToBeModifiededvec = DevMgrUtils.getUSMUsersToModify( m_usmuserVec, m_SNMP_VERSION3_STEP_Pane.getTableModel().getObjects() );
				Vector userToBeDeletedvec = DevMgrUtils.getUSMUsersToRemove( 
							m_usmuserVec, 
							m_SNMP_VERSION3_STEP_Pane.getTableModel().getObjects(),
							m_SNMP_VERSION3_STEP_Pane.leaveDeviceSettings() );

				if( userToBeAddedvec.size() > 0 ){
					s.append( "<BR>USMUsers added: ");
					Iterator iter = userToBeAddedvec.iterator();
					
					while( iter.hasNext() ){
						USMUser us = (USMUser)iter.next();
						s.append(us.getUSMUserName());
						s.append( ",");
					}
					int len = s.length();
					if ( s.charAt(len-1) == ',' )
						s.delete(len-1, len);
					m_chged = true;
				}
				// For a device managed over SNMPv3 with no manager chosen, the device's current
				// management user is rebuilt from its security info. If the modify list does not
				// already hold it (contains relies on USMUser's equals), the first table row with
				// that name is checked: a changed password where both exist, or otherwise a group
				// different from the fetched user of that name, adds the row to the modify list.
				if( ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 3 ){
					USMUser us = m_SNMP_VERSION3_STEP_Pane.getManagerUSMUser();
					locNewUser:
					if(us == null){
						int privType;
						if( ic.getDeviceSecurityInfo().getIsSnmpV3PrivacyProtocolDES() )
							privType = 1;
						else
							privType = 0;
						//Create localUSMUser to search in all arrayLists
						USMUser oldMgmtUSMManager = new USMUser( 
										ic.getDeviceSecurityInfo().getSnmpV3Username(),
										ic.getDeviceSecurityInfo().getSnmpV3AuthProtocol(),
										ic.getDeviceSecurityInfo().getSnmpV3AuthPassword(),
										privType,
										ic.getDeviceSecurityInfo().getSnmpV3PrivacyPassword());
										
						if( userToBeModifiededvec.contains(oldMgmtUSMManager) ){
							// Leaves the labelled if block, skipping the row scan.
							break locNewUser;
						}
						boolean modified = false;
						//new attributes to be checked with old old mgmt users cannot be added to a new list
						Vector newCommNames =  m_SNMP_VERSION3_STEP_Pane.getTableModel().getObjects();
						Iterator newIter = newCommNames.iterator();
						while( newIter.hasNext() ){
							USMUser newUs = (USMUser)newIter.next();
							if(newUs.getUSMUserName().equals(oldMgmtUSMManager.getUSMUserName())){
								if(newUs.getAuthProtocol() != 1){
									if( newUs.getAuthPwd() != null && oldMgmtUSMManager.getAuthPwd()!=null){
										if( !newUs.getAuthPwd().equals(oldMgmtUSMManager.getAuthPwd()) ){
											modified = true;
										}
									}
								}
								if(newUs.getPrivProtocol() != 0){
									if( newUs.getPrivPwd() != null && oldMgmtUSMManager.getPrivPwd()!=null){
										if( !newUs.getPrivPwd().equals(oldMgmtUSMManager.getPrivPwd()) ){
											modified = true;
										}
									}
								}	
							locGroup:			
								if(!modified){
									//checking for GROUP change 
									Iterator oldIter = m_usmuserVec.iterator();
									while(oldIter.hasNext()){
										USMUser oldUs = (USMUser)oldIter.next();						
										if(newUs.getUSMUserName().equals(oldUs.getUSMUserName())){
											if(newUs.getGroup() != oldUs.getGroup()){
												modified = true;									
											}
											// Ends the group check at the first fetched user with
											// the same name.
											break locGroup;
										}
									}
								}
								if(modified){
									//mark as change in the user
									userToBeModifiededvec.add(newUs);								
								}
								break;
							}
						}
					}
					if(us != null){
						if((us.getUSMUserName()).equals( ic.getDeviceSecurityInfo().getSnmpV3Username()) ){
							//the management user itself is not listed as modified
							int p = 0;
							while( p <userToBeModifiededvec.size() ){
								USMUser modUs =(USMUser) userToBeModifiededvec.get(p);
								if( (modUs.getUSMUserName()).equals(ic.getDeviceSecurityInfo().getSnmpV3Username() )){
									userToBeModifiededvec.remove(modUs);
									break;
								}
								p++;
							}
						}
					}
				}
				if( userToBeModifiededvec.size() > 0 ){
					s.append( "<BR>USMUsers modified: ");
					Iterator iter = userToBeModifiededvec.iterator();
					
					while( iter.hasNext() ){
						USMUser us = (USMUser)iter.next();
						s.append(us.getUSMUserName());
						s.append( ",");
					}
					int len = s.length();
					if ( s.charAt(len-1) == ',' )
						s.delete(len-1, len);
					m_chged = true;
				}
				if( userToBeDeletedvec.size() > 0 ){
					s.append( "<BR>USMUsers removed: ");
					Iterator iter = userToBeDeletedvec.iterator();
					
					while( iter.hasNext() ){
						USMUser us = (USMUser)iter.next();
						s.append(us.getUSMUserName());
						s.append( ",");
					}
					int len = s.length();
					if ( s.charAt(len-1) == ',' )
						s.delete(len-1, len);
					m_chged = true;
				}
			}	
			USMUser us = null;
			CommName cn = null;
			if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV2Selected() )
				cn = m_SNMP_VERSION2_STEP_Pane.getManagerCommName();
			if( m_SNMP_VERSION_CONFIGURE_STEP_Pane.isSNMPV3Selected() )
				us = m_SNMP_VERSION3_STEP_Pane.getManagerUSMUser(); 
			
			// Same management comparison as the multi-device summary, except that us is taken
			// whenever SNMPv3 is chosen and a mismatch only writes the line.
			boolean mgmtChanged = true;
			if( ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 1 || ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 2 ){
				if( cn != null ){
					if( (cn.getName()).equals(ic.getDeviceSecurityInfo().getWriteCommunityName())  ){
						mgmtChanged = false;
					}
				}			
			}
			else{
				int priv;
				if( ic.getDeviceSecurityInfo().getIsSnmpV3PrivacyProtocolDES() )
					priv = 1;
				else
					priv = 0;
				if( us != null ){
					if( (us.getUSMUserName()).equals( ic.getDeviceSecurityInfo().getSnmpV3Username()) ){
						//if attributes are different of the mgmt user. cant modify mgmt user.
						boolean modified = false;
						if( us.getAuthProtocol() != ic.getDeviceSecurityInfo().getSnmpV3AuthProtocol() ){
							modified = true;
						}else if(us.getPrivProtocol() != priv){
							modified = true;
						}else if(us.getAuthProtocol() != 1 && us.getAuthPwd() != null && !us.getAuthPwd().equals(ic.getDeviceSecurityInfo().getSnmpV3AuthPassword())){
							modified = true;
						}else if(us.getPrivProtocol() != 0 && us.getPrivPwd() != null && !us.getPrivPwd().equals(ic.getDeviceSecurityInfo().getSnmpV3PrivacyPassword())){
							modified = true;
						}if(modified){
							//mark as change in the user
							s.append("<BR>Mgmt USMUser cannot be modified.");
							mgmtChanged = false;
						}else{
							mgmtChanged = false;
						}
					}
				}
			}
			//handle mgmt parameter
			if(mgmtChanged ){
				if(cn!=null){
					s.append("<BR>Mgmt Community: "+cn.getName() );
					m_chged = true;
				}else if(us!=null){
					s.append("<BR>Mgmt USMUser:"+us.getUSMUserName());
					m_chged = true;
				}
			}
		}//SNMP ended

		// Telnet and SSH changes are compared only for SSH-capable devices; a device without SSH
		// support reaches only the credentials part, and only when telnet is chosen.
		if(m_CONFIGURE_STEP_Pane.isCLISelected()){
			changed = true;
			if( DevMgrUtils.devSupportsSSH(ic) ){
				if( m_isTelnetEb  == m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected() ){
					changed = false;
				}
				if( changed ){
					if( m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected() )
						txt = "<BR>Enabled Telnet";
					else
						txt = "<BR>Disabled Telnet";
					
					s.append(txt);
					m_chged = true;
				}
				changed = true;
				if( m_isSSHEb  == m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected() ){
					changed = false;
				}
				if( changed ){
					if( m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected() )
						txt = "<BR>Enabled SSH";
					else
						txt = "<BR>Disabled SSH";
				
					s.append(txt);
					m_chged = true;
				}
					
				if( m_CLI_MODE_CONFIGURE_STEP_Pane.isSSHSelected() ){
					changed = true;
					// With no fetched SSH credentials the version and authentication are always
					// listed as changes.
					if( m_sshCred != null ){
						if( m_sshCred.getSSHVersion() == m_SSH_STEP_Pane.getSSHVer() )
							changed = false;
					}
					if( changed ){
						int sshVer  = m_SSH_STEP_Pane.getSSHVer();
						if( sshVer  == 1 )
							txt = "1";
						else
							txt = "2";
						s.append("<BR>SSH Version: "+txt );
						m_chged = true;
					}
					changed = true;
					if( m_sshCred != null ){
						if( m_sshCred.getAuthType() == m_SSH_STEP_Pane.getSSHAuthType() )
							changed = false;
					}
					if( changed ){
						int sshAuth = m_SSH_STEP_Pane.getSSHAuthType();
						if( sshAuth  == 2 ){
							txt = "Password";
							userTobeUpdated = true;
						}
						else
							txt = "Public key";
						s.append("<BR>SSH Authentication: ");
						s.append(txt);
						m_chged = true;
					}
					// Password authentication requires the credentials part even when the
					// authentication type itself did not change.
					if( m_SSH_STEP_Pane.getSSHAuthType() == 2 ){
						userTobeUpdated = true;	
					}
				}
			}
			if( m_CLI_MODE_CONFIGURE_STEP_Pane.isTelnetSelected() || userTobeUpdated  ){
				// Once existing credentials are not kept the summary counts as changed, even when
				// every credential field is empty.
				if( !m_USER_CREDENTIAL_STEP_Pane.leaveExistingCred() ) {
					m_chged = true;
					if( m_USER_CREDENTIAL_STEP_Pane.getMgrUsername().length() != 0 ){
						s.append("<BR>Manager Username: "+m_USER_CREDENTIAL_STEP_Pane.getMgrUsername());
					}
					if( m_USER_CREDENTIAL_STEP_Pane.getMgrPwd().length() != 0 ){
						s.append("<BR>Manager Password: "+"********");
					}
					if( m_USER_CREDENTIAL_STEP_Pane.getOprUsername().length() != 0 ){
						s.append("<BR>Operator Username: "+m_USER_CREDENTIAL_STEP_Pane.getOprUsername());
					}
					if( m_USER_CREDENTIAL_STEP_Pane.getOprPwd().length() != 0 ){
						s.append("<BR>Operator Password: "+"********");
					}
					if( !m_USER_CREDENTIAL_STEP_Pane.isPwdProtectionEb() ){
						s.append("<BR>CLI Password Protection: "+"disabled");					
					}
				}	
			}
		}
		m_displayTextPane.setText(s.toString());
		// Scrolls to the end of the document.
		m_displayTextPane.setCaretPosition(m_displayTextPane.getDocument().getLength());
	}
	}//end of SummaryPane
}

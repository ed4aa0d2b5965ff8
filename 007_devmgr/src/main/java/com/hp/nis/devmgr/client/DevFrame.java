package com.hp.nis.devmgr.client;

import com.hp.clay.StorableAttribute;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.ClientDevMap;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Container frame for populating Device Manager Panels
 *
 */
public class DevFrame extends JFrame {
	/**
	 * Shared by all frames; the device manager permission name is looked up from this bundle.
	 */
	protected static final Resource appRes = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");
	
	//action strings for assigning to action maps
	protected static final String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";

	/**
	 * Fetched once when the class loads, so every frame reads its capability properties from the
	 * same map.
	 */
	private static final ClientDevMap cDevMap = TreeComponent.getClientDevMap();

	private JTabbedPane tabbedPane;
	private TrapReceiverPanel m_trp = null;
	private SecurityIFPanel m_sifp = null;
	private AuthMgrPanel m_amp = null;
	private SysInfoPanel m_infoPanel = null;
	private PortNamesPanel m_portsPanel = null;

	private InterconnectDevice m_device;
	private DM_Interface m_devMgr;
	private ComponentMgr m_cMgr;
	private NewUserListener m_newUserListener;

	/**
	 * Tab positions depend on add order. Sys info is always tab 0, and each optional panel added
	 * afterwards takes the next position.
	 */
	private static final int SYSINFO_INDEX = 0;
	/**
	 * All three security indexes are 2. This holds only when the trap receiver tab sits at 1. If
	 * that tab is missing, the security or auth tab lands at 1, so those tabs are found by their
	 * panels instead.
	 */
	private static final int SECURITY_INDEX = 2;    // index for SecurityIF Panel
	private static final int SECURITY2_INDEX = 2;   // index for Security2IF Panel
	private static final int PASSWORD_INDEX = 2;    // index for PasswordIF panel
	/**
	 * Not final because the constructor sets it to the running tab count when the port names panel
	 * is added. Otherwise it keeps 3.
	 */
	private int PORTNAME_INDEX = 3;		// index for Friendly Port Name Panel -- dynamic.

	/**
	 * Counts the tabs added so far. After sys info and a trap tab it is 2, which is the position
	 * the next addTab gets.
	 */
	private int m_tabIndex = SYSINFO_INDEX; // sys info is always present
	boolean m_isSecurityIF = false;
	boolean m_isSecurity2IF = false;
	boolean m_isTrapReceiverIF = false;
	boolean m_isWirelessSecIF = false;
	boolean m_isWANSecurityIF = false;

	/**
	 * Static, so each new frame overwrites the value for every open frame. Set in the constructor
	 * before any tab's enabled state is decided.
	 */
	public static long s_DevManagerAuthManagerPermision;


	/**
	 * Hand in all necessary data for a successful retrieve.
	 */
	public DevFrame(DM_Interface devMgr, InterconnectDevice dev, JFrame appWin, ComponentMgr mgr) {
		
        //call the superclass constructor to set frame's title
        super(DM_ClientComp.res.getString("devmgr_title") + " - " + dev.getFriendlyName());
        setIconImage(IconFactory.getAppIconImage()); //set the frame's icon image
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        JFrame frame = this;
        
        // The wait cursor stays on until RetrieveThread finishes loading data and sets the default
        // cursor on the event thread.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
		m_cMgr = mgr;
		m_device = dev;
		m_devMgr = devMgr;
		
		s_DevManagerAuthManagerPermision =
            UserLookupClass.getPermission(appRes.getString("PERMISSION_TO_DEVICE_MANAGER"));

		tabbedPane = new JTabbedPane();
		tabbedPane.setTabPlacement(JTabbedPane.TOP);
		
		CloseAction ca= new CloseAction();
		
		//assign the escape key event 'action' to the action map for each condition:
		//when any component inside the tabbed pane has the focus
		tabbedPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
		//when the tabbed pane itself has the focus
		tabbedPane.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
		//and whenever the window containing the tabbed pane has the focus
		tabbedPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
		// One action instance serves all three input maps, so Escape closes the frame wherever the
		// focus is inside it.
		tabbedPane.getActionMap().put(ESCAPE_ACTION_MAP_STRING, ca);
		
		DM_ClientComp.trace(4, "Creating Sysinfo panel");
		//always create sys info panel
		m_infoPanel = new SysInfoPanel(devMgr, dev, this);
		JScrollPane jsp = new JScrollPane();
		jsp.setBorder(BorderFactory.createEmptyBorder());
		jsp.setViewportView(m_infoPanel);
		tabbedPane.add(DM_ClientComp.res.getString("sysinfo_panel_title"), jsp);
		// Sys info takes tab 0, so the next tab added gets index 1.
		m_tabIndex++;

		DM_ClientComp.trace(4, "Trying which trap");
		//check for support of trap receiver interface (create appropriate panel)
		try {
			// This only traces. A null devMgr still throws NullPointerException on the next line,
			// and that is not caught here.
			if (devMgr == null)
				DM_ClientComp.trace(4, "remote interface is null");
			m_isTrapReceiverIF = devMgr.isTrapReceiverIF(dev.getDbid());

			DM_ClientComp.trace(4, "Trying which = trapreciever if");
			if (m_isTrapReceiverIF) {
				DM_ClientComp.trace(4, "Creating Trap Receiver panel");
				m_trp = new TrapReceiverPanel(devMgr, dev, this, new TrapReceiverTableModel());
				tabbedPane.addTab(DM_ClientComp.res.getString("trap_panel_title"), m_trp);
				m_tabIndex++;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, DM_ClientComp.res.getString("rmi_comm_error_message"), DM_ClientComp.res.getString("com_error_title"), JOptionPane.ERROR_MESSAGE);
			// Each failed remote check disposes the frame and returns early. The listener is not
			// yet registered and the thread is not started, but dispose() still calls
			// removeListener with a null listener.
			this.dispose();
			return;
		}
		DM_ClientComp.trace(4, "Trying which security");
		//check for support of the security interface (create appropriate panel)
		try {
			m_isSecurityIF = devMgr.isSecurityIF(dev.getDbid());
			if(m_isSecurityIF) {
				m_sifp = new SecurityIFPanel(devMgr, dev, this);
				tabbedPane.addTab(DM_ClientComp.res.getString("secif_panel_title"), m_sifp);
				// Uses the position just added, which m_tabIndex holds until it is incremented.
				tabbedPane.setEnabledAt(m_tabIndex, 
						UserLookupClass.checkPermission(s_DevManagerAuthManagerPermision));
				m_tabIndex++;
			}
			DM_ClientComp.trace(4, "Which security = SecurityIF");
		} catch (RemoteException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, DM_ClientComp.res.getString("rmi_comm_error_message"), DM_ClientComp.res.getString("com_error_title"), JOptionPane.ERROR_MESSAGE);
			DM_ClientComp.trace(1, "DeviceManagerClient::" + e.getMessage());
			this.dispose();
			return;
		}
		DM_ClientComp.trace(4, "Trying which security");
		DM_ClientComp.trace(4, "Trying which security");
		DM_ClientComp.trace(4, "Trying which security");
		try {
			m_isSecurity2IF = devMgr.isSecurity2IF(dev.getDbid());
			if (m_isSecurity2IF) {
			    String title = DM_ClientComp.res.getString("authmgr_panel_title");
			    // When both security interfaces are present, a different title is used so the two
			    // security tabs can be told apart.
			    if (m_isSecurityIF) {
				title = DM_ClientComp.res.getString("ip_authmgr_panel_title");
			    }

			    m_isWANSecurityIF = devMgr.isWANSecurityIF(dev.getDbid());
			    // The auth manager tab is left out for WAN security devices and for wireless
			    // controller devices, even when Security2IF is supported.
			    if (!(m_isWANSecurityIF || DevMgrUtils.isWirelessCtnrlDev(dev))) {
				m_amp = new AuthMgrPanel(devMgr, dev, this);
				tabbedPane.addTab(title, m_amp);
				tabbedPane.setEnabledAt(m_tabIndex,
						UserLookupClass.checkPermission(s_DevManagerAuthManagerPermision));
				m_tabIndex++;
			    }
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, DM_ClientComp.res.getString("rmi_comm_error_message"), DM_ClientComp.res.getString("com_error_title"), JOptionPane.ERROR_MESSAGE);
			DM_ClientComp.trace(1, "DeviceManagerClient::" + e.getMessage());
			this.dispose();
			return;
		}    
		
		//friendly port names panel only appears for devices that support it,
		//as given by the device's capabilities properties
		if (cDevMap.getBooleanProperty(dev.getSysOID(), "Capabilities.isFriendlyPortNames", false)) {
			// At this point m_tabIndex equals the tab count, which is the index this panel is
			// about to get. For example, sys info plus trap plus security gives 3.
			PORTNAME_INDEX = m_tabIndex; //take index from most recently added panel
			m_portsPanel = new PortNamesPanel(devMgr, dev, this);
			tabbedPane.add(DM_ClientComp.res.getString("portnames_panel_title"),
						   m_portsPanel);
			tabbedPane.setEnabledAt(PORTNAME_INDEX,
				DM_ClientComp.getComplianceState());
			m_tabIndex++;
		}
		
		//add tabbed pane to frame
		this.getContentPane().add(tabbedPane);
		//resize the container so the components within it will have optimum size
		pack();
		//call method to show frame in centered, doesnt take care of resizing
		showCentered(appWin);
		// This only clears the local parameter. The caller's window is not affected.
		appWin = null;
		
		// Registered after the frame is shown. dispose() removes it, so every exit path has to go
		// through dispose().
		LocalEventServer evSvr = (LocalEventServer)m_cMgr.getInterface("CLIENT_EVENT_SERVER");
		m_newUserListener = new NewUserListener();
		evSvr.addListener("UserMgr", m_newUserListener);
		// Remote data is fetched off the event thread. The panels are filled later through
		// invokeAndWait.
		new RetrieveThread(this).start();
	}

	/**
	 * Makes sure that all pieces of the UI that we opened up 
	 * for events go away.
	 */
	public void dispose() {
		// Each panel's listeners are removed before the panel is dropped, so no events reach
		// panels that have been disposed. m_portsPanel is not cleaned up here.
		if (m_sifp != null) {
			m_sifp.removeListeners();
			tabbedPane.remove(m_sifp);
			m_sifp = null;
		}
		if (m_trp != null) {
			m_trp.removeListeners();
			tabbedPane.remove(m_trp);
			m_trp = null;
		}
		if (m_infoPanel != null) {
			m_infoPanel.removeListeners();
			m_infoPanel.dispose();
			tabbedPane.remove(m_infoPanel);
			m_infoPanel = null;
		}
	   	if (m_amp != null) {
			m_amp.removeListeners();
			tabbedPane.remove(m_amp);
			m_amp = null;
		}
		// Runs even when the constructor returned early. m_cMgr is set before any early return, so
		// the lookup on the next line does not fail on it.
		removeAll();
		LocalEventServer evSvr = (LocalEventServer)m_cMgr.getInterface("CLIENT_EVENT_SERVER");
		evSvr.removeListener("UserMgr", m_newUserListener);
		m_newUserListener = null;
		tabbedPane = null;
		super.dispose();
	}

	public void enableDefaultButtons() {
		if (m_trp != null) {
			m_trp.enableDefaultButtons();
		}
		if (m_sifp != null) {
			m_sifp.enableDefaultButtons();
		}
		if (m_amp != null) {
			m_amp.enableDefaultButtons();
		}
		if(m_infoPanel != null) {
            		m_infoPanel.enableDefaultFields();
		}
    }

	private class RetrieveThread extends Thread {
		private JFrame m_frame;
		private boolean m_error = false;
		private Vector m_trappers;
		private Vector m_authMgrs;
		private Vector m_commNames;
		private String[] m_sysinfo = new String[SysInfoPanel.MAX_VALUES];
		private String[] m_passwords;

		public RetrieveThread(JFrame frame) {
			super("Retrieve Thread");
			// A daemon thread, so a retrieve that is still running does not keep the JVM alive.
			setDaemon(true);
			m_frame = frame;
			m_error = false;
		}

		/**
		 * Fetches data only for panels that exist. Each null check mirrors a capability test done
		 * in the constructor.
		 */
		public void run() {
			try {
				if (m_trp != null) {
					m_trappers = m_devMgr.getTrapReceivers(m_device.getDbid());
				}
				if (m_sifp != null) {
					m_commNames = m_devMgr.getCommNames(m_device.getDbid());
				}
				if (m_amp != null) {
				    m_authMgrs = m_devMgr.getAuthMgrs(m_device.getDbid());
				}
				if(m_infoPanel != null) {
                    m_sysinfo[SysInfoPanel.NAME_INDEX] = m_device.getSysName();
                    m_sysinfo[SysInfoPanel.CONTACT_INDEX] = m_device.getOwner();
                    m_sysinfo[SysInfoPanel.LOCATION_INDEX] = m_device.getLocation();
                }
				
			} catch (RemoteException re) {
				re.printStackTrace();
				DM_ClientComp.trace(1, "DeviceManagerClient::RetrieveThread:" + re.toString());
				// The dialog is shown, and the error is flagged, only when the frame is still
				// visible. If the user has already closed the frame, the failure is only traced.
				if (m_frame == null) {
				} else if (!m_frame.isVisible()) {
				} else {

					JOptionPane.showMessageDialog(m_frame, DM_ClientComp.res.getString("rmi_comm_error_message"), DM_ClientComp.res.getString("comm_error_title"), JOptionPane.ERROR_MESSAGE);
					m_error = true;
				}
			} catch(IOException ioe) {
				StringBuffer error = new StringBuffer();
				error.append(DM_ClientComp.res.getString("app_event_generic_retrieve"));
				error.append(" " + m_device.getIpAddress());
				error.append(" " + DM_ClientComp.res.getString("app_event_timeout"));
				// Timeouts and other I/O failures are also posted as a server event, even when no
				// dialog is shown.
				DM_ClientComp.getEventServer().postServerEvent(new SEvent("DeviceManager", 64L, error.toString()));
				DM_ClientComp.trace(1, "DeviceManagerClient::RetrieveThread:" + ioe.toString());
				if (m_frame == null) {
				} else if (!m_frame.isVisible()) {
				} else {
					StringBuffer errStr = new StringBuffer();
					if (DevMgrUtils.isWirelessCtnrlDev(m_device)) {
						errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_lorenz"));
						// The attributes are flushed so the chassisIP lookup below reads fresh
						// values.
						m_device.flushAttributes();
						StorableAttribute sa = m_device.getAttribute("chassisIP");
						if (sa == null) {
							errStr.append(DM_ClientComp.res.getString("unreachable_chassis_dis_error_for_lorenz"));
						} else {
							String chassiIp= sa.toString();
							InterconnectDevice icDev = InterconnectDevice.getInterconnectDeviceByIpAddress(chassiIp);
							if (icDev == null) {
								errStr.append("\n2) The chassis("+chassiIp+")"+" is discovered");
							} else {
								errStr.append(DM_ClientComp.res.getString("unreachable_chassis_cli_error_for_lorenz") + " ("+chassiIp+")");
								errStr.append("\n3) The chassis("+chassiIp+") is connected and operating");
							}
						}
					} else if (DevMgrUtils.isColubrisDev(m_device)) {
						errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_colDevFrame"));
					} else {
						errStr.append(DM_ClientComp.res.getString("unreachable_comm_error_for_devFrame"));
					}
					JOptionPane.showMessageDialog(m_frame, errStr, DM_ClientComp.res.getString("comm_error_title"), JOptionPane.ERROR_MESSAGE);
					m_error = true;
				}
			}
			try {
				// invokeAndWait keeps this thread waiting until the Swing updates finish. The
				// panels are touched only on the event thread.
				SwingUtilities.invokeAndWait( new Runnable() {
					public void run() {
						// On error the frame is disposed and the panels are not filled. The cursor
						// is left as the wait cursor.
						if (m_error) {
							if (m_frame == null) {
							} else if (!m_frame.isVisible()) {
							} else {
								m_frame.dispose();
							}
							return;
						}
						m_frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						enableDefaultButtons();
		
						if (m_trp != null) {
							m_trp.buildData(m_trappers);	
						}
						if (m_sifp != null) {
	 						m_sifp.buildData(m_commNames);	
						}
						if (m_amp != null) {
							m_amp.buildData(m_authMgrs);	
						}
						if(m_infoPanel != null) {
							m_infoPanel.buildData(m_sysinfo);
							//disable the sysinfo fields if the device is a webmanaged device
							if (DevMgrUtils.isWebManagedDev(m_device)
									|| DevMgrUtils.isProNAC800(m_device)) {
								m_infoPanel.disableFields();
							}
						}
					}
				});
			} catch( InterruptedException e )		{
				DM_ClientComp.trace(4,"DeviceManagerClient::RetrieveThread:"+e.getMessage());
			} catch( InvocationTargetException e )	{
				DM_ClientComp.trace(4,"DeviceManagerClient::RetrieveThread:"+e.getTargetException());
			}
		}
	}

	/**
	 * Show the frame centered to the AppWindow. This method does
	 * not take care of resizing of the applet!! It simply uses the 
	 * size of the window.
	 */
	public void showCentered(JFrame appWin) {

		Point parLoc = appWin.getLocation();
		Dimension parDim = appWin.getSize();

		Dimension myDim = this.getSize();
		
		// Centres the frame on the parent. For example, a parent at x 100 and width 800 with a
		// frame width 400 gives x = 100 + 200 = 300. A frame larger than the parent gives a
		// negative offset.
		int x = parLoc.x + ((parDim.width - myDim.width)/2);
		int y = parLoc.y + ((parDim.height - myDim.height)/2);
		
		this.setLocation(x,y);
		appWin = null;
		this.show();
		
	}
	
	/**
	 * Returns a new action each time, labelled with the close button title.
	 */
	public CloseAction getCloseAction() {
		return new CloseAction();
	}
	
	private class CloseAction extends AbstractAction {	
		public CloseAction() {
			super(DM_ClientComp.res.getString("close_btn_title"));
		}
		public void actionPerformed(ActionEvent e) {
			// The frame is hidden first so RetrieveThread's visibility checks skip their dialogs
			// and the second dispose.
			DevFrame.this.setVisible(false);
			DevFrame.this.dispose();			
		}
	}
	private class NewUserListener extends LocalEventListener {
		public void processEvent(SEvent evt){

			// When the user changes while a security tab is selected, the selection is moved back
			// to sys info.
			if (tabbedPane.getSelectedComponent() != null && (tabbedPane.getSelectedComponent() == m_sifp || tabbedPane.getSelectedComponent() == m_amp)) {
				tabbedPane.setSelectedIndex(SYSINFO_INDEX);
			}
			// These branches re-evaluate the security tabs against the new user's permission.
			if (m_isSecurity2IF && m_amp != null) { 
				tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(m_amp),
							UserLookupClass.checkPermission(s_DevManagerAuthManagerPermision));
			}
			if (m_isSecurityIF) {
				tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(m_sifp),
							UserLookupClass.checkPermission(s_DevManagerAuthManagerPermision));
			}
			if(m_isWirelessSecIF) {
				tabbedPane.setEnabledAt(SECURITY_INDEX,
							UserLookupClass.checkPermission(s_DevManagerAuthManagerPermision));
			}
			// This runs only when a port names panel was added.
			if (m_portsPanel != null) {
				tabbedPane.setEnabledAt(PORTNAME_INDEX,
						DM_ClientComp.getComplianceState());
			}
		}
	}
	
}

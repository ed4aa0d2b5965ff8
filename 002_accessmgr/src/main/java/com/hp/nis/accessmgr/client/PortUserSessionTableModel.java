/*
 * Turns the port security sessions of a device or a group into table rows, one per session in the
 * "authenticated" state. init picks the header set from m_deviceType, sorts, and calls buildData,
 * which walks each port's loaded sessions and wraps the matching ones in UserSessionTableRow. Each
 * row's fillRow reads the session, its parent port, the port's security info and its auth infos to
 * fill the cells. Once addDBListeners is called, the inner adapter keeps the rows in step with
 * repository add, update and delete events for sessions whose port passes
 * m_accessModel.filterDevice.
 */
package com.hp.nis.accessmgr.client;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.Port;
import com.hp.nis.model.PortAuthInfo;
import com.hp.nis.model.PortSecurityInfo;
import com.hp.nis.model.PortUserSession;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;

import java.util.Iterator;
import java.util.Vector;

/**
* PortUserSession table model For Device or Group navobject
* 
* 
*/ 

public class PortUserSessionTableModel extends ObjectTableModel
{
	/** Text resource */
	protected final static Resource m_res = new Resource("com.hp.nis.accessmgr.client.resource.PortUserSessionTableModel");  //$NON-NLS-1$
	
	/** Text constants */
	protected final static String[] COL_HEADERS = {
		m_res.getString("portIndexCol"), //$NON-NLS-1$
		m_res.getString("portNameCol"),  //$NON-NLS-1$		
		m_res.getString("authTypeCol"),  //$NON-NLS-1$
		m_res.getString("authStateCol"),  //$NON-NLS-1$
		m_res.getString("userNameCol"),	 //$NON-NLS-1$
		m_res.getString("macAddrCol"),	//$NON-NLS-1$
		m_res.getString("ipAddrCol"), //$NON-NLS-1$
		m_res.getString("dnsNameCol"), //$NON-NLS-1$
		m_res.getString("vlanCol"), //$NON-NLS-1$
		m_res.getString("qosCol"), //$NON-NLS-1$
		m_res.getString("bandwidthCol"), //$NON-NLS-1$
		m_res.getString("acl"), //$NON-NLS-1$
		m_res.getString("sessionStateCol"), //$NON-NLS-1$
		m_res.getString("sessionTimeCol") //$NON-NLS-1$
	};
	
	/**
	 * Header set for group views: the same columns as COL_HEADERS with a leading device name
	 * column, so it has 15 entries against 14.
	 */
	protected final static String[] s_locColNames = {
		"Device", //$NON-NLS-1$
		m_res.getString("portIndexCol"), //$NON-NLS-1$
		m_res.getString("portNameCol"),  //$NON-NLS-1$		
		m_res.getString("authTypeCol"),  //$NON-NLS-1$
		m_res.getString("authStateCol"),  //$NON-NLS-1$
		m_res.getString("userNameCol"),	 //$NON-NLS-1$
		m_res.getString("macAddrCol"),	//$NON-NLS-1$
		m_res.getString("ipAddrCol"), //$NON-NLS-1$
		m_res.getString("dnsNameCol"), //$NON-NLS-1$
		m_res.getString("vlanCol"), //$NON-NLS-1$
		m_res.getString("qosCol"), //$NON-NLS-1$
		m_res.getString("bandwidthCol"), //$NON-NLS-1$
		m_res.getString("acl"), //$NON-NLS-1$
		m_res.getString("sessionStateCol"), //$NON-NLS-1$
		m_res.getString("sessionTimeCol") //$NON-NLS-1$
	};
	
	/** Columns constants */	
	public final static int PORTINDEX_COL	= 0;
	/**
	 * These indices are positions in a device row; in a group row fillRow adds one to each, so
	 * AUTHTYPE_COL 2 is written to index 3.
	 */
	public final static int PORTNAME_COL	= 1;	
	public final static int AUTHTYPE_COL	= 2;
	public final static int AUTHSTATE_COL	= 3;
	public final static int USERNAME_COL 	= 4;
	public final static int MACADDR_COL		= 5;
	public final static int IPADDR_COL		= 6;
	public final static int DNSNAME_COL		= 7;
	public final static int VLAN_COL		= 8;
	public final static int QOS_COL			= 9;
	public final static int BANDWIDTH_COL	= 10;
	public final static int ACL_COL			= 11;
	public final static int SESSIONSTATE_COL = 12;
	public final static int SESSIONTIME_COL = 13;
	
	/**
	 * Equals the length of COL_HEADERS; group rows hold one cell more.
	 */
	public final static int MAX_COLS		= 14;
	
	/** Status constants */
	public final static String UNKNOWN		= "0";//$NON-NLS-1$
	public final static String OPEN 		= "1";//$NON-NLS-1$
	public final static String CLOSED 		= "2";//$NON-NLS-1$
	public final static String AUTHENTICATING = "3";//$NON-NLS-1$
	public final static String INSECURE = "4";//$NON-NLS-1$
	public final static String FAIL = "5";//$NON-NLS-1$
	
	public final static String SECURITY_SECURE = "Secure";//$NON-NLS-1$
	public final static String SECURITY_INSECURE = "Insecure";//$NON-NLS-1$
	public final static String NOTAPPLY = "n/a";//$NON-NLS-1$
	public final static String NULL_PTR = "NULL";//$NON-NLS-1$
	
	/** NavObject */
	protected NavObject	m_no = null;
		
	/** Tracer */
	protected Tracer	m_tracer = null;
	
	/** Repository event adapter */
	private PortUserSessionTableModelAdapter m_modelUserListener = new PortUserSessionTableModelAdapter();
	/** 1 = device navobject, 2 = group/location navobject */
	protected int m_deviceType = 0;
	/**
	 * Set only by the four-argument constructor; the event adapter and fillRow both call it.
	 */
	private PortAccessTableModel m_accessModel = null;
	
	
	/**
	 * Runs no init, so m_tracer stays null and no headers are set until init is called.
	 */
	public PortUserSessionTableModel()
	{		
	}
	
	/** Constructor */
	public PortUserSessionTableModel(NavObject no)
	{
		m_no = no;
		// m_deviceType is still 0 here, so init sets neither header set, and with null ports it
		// loads no data.
		init(no, null);
	}
	
	/** Constructor */
	public PortUserSessionTableModel(NavObject no, StorableList ports, int deviceType, PortAccessTableModel model)
	{
		m_no = no;		
		m_deviceType = deviceType;
		m_accessModel = model;
		// The fields are assigned before init because init and the row constructor read
		// m_deviceType and m_accessModel.
		init(no, ports);
	}
	
	/** Inits the model - sets headers, triggers sort, loads data */
	protected void init(NavObject no, StorableList ports)
	{
		// Rows and listeners trace through this field, so it must be set before buildData creates
		// any row.
		m_tracer = AccessMgrClientComponent.getInstance().getTracer();
		
		// A type that matches neither constant leaves the headers unset.
		if(m_deviceType == PortAccessContentPanel.ICDEVICEOBJECT){
			m_tracer.trace(1, "PortUserSessionTableModel::init() new table model." + m_no.getName());
			setHeaders(COL_HEADERS);
		}
		
		if (m_deviceType == PortAccessContentPanel.GROUPNAVOBJECT)
		{
			setHeaders(s_locColNames);	
			m_tracer.trace(1, "PortUserSessionTableModel::init():GROUPNAVOBJECT");
		}		
		
		sort(PORTINDEX_COL, false);
		
		// An empty or null list leaves the model without data.
		if ( ports != null && ports.size() > 0 ) {			
			buildData(ports);			
		}		
	}
	
	
	/**
	 * Rows are built only for ports that have security info and only from authenticated sessions;
	 * the result replaces the model data through setData.
	 */
	protected void buildData(StorableList ports)
	{
		// This count serves only as the vector's starting capacity; it includes sessions that are
		// not authenticated.
		int userCount = getSessionCount(ports);
		StorableList userSessionList = null;		
		Object obj = null;
		Port port = null;
		PortSecurityInfo psInfo = null;
		
		Vector portsVector = new Vector(userCount);
		
		Iterator it = ports.iterator();
		
		
		while (it.hasNext())
		{
			port = (Port)it.next();
			psInfo = port.getPortSecurityInfo();		
			
			if(psInfo != null){			
				// Sessions are loaded again here after getSessionCount has already loaded them
				// once for the same port.
				userSessionList = port.loadPortUserSessions();			
				
				if(userSessionList != null){
					if(userSessionList.size() > 0){						
						Iterator portUsersIt = userSessionList.iterator();	
						while(portUsersIt.hasNext()){
							obj = portUsersIt.next();
							// Sessions in any other state are dropped, e.g. a port with two
							// sessions, one "Authenticated" and one not, yields one row.
							if(isActiveUser(obj)){		
								portsVector.add(new UserSessionTableRow(obj));
							}
						}
					}else{
						// Only writes a trace line; no placeholder row is added for a port without
						// sessions.
						setDefaultUserSession();		
					}
				}			
			}else{
				m_tracer.trace(4, "PortUserSessionTableModel: buildData() PortSecurityInfo is null.");
			}
		}		
		m_tracer.trace(4, "PortUserSessionTableModel::setData() Vector size:" + portsVector.size());
		// If m_deviceType matches neither constant, setData is never called and the collected rows
		// are discarded.
		if (m_deviceType == PortAccessContentPanel.ICDEVICEOBJECT)
			setData(portsVector, COL_HEADERS);
		if (m_deviceType == PortAccessContentPanel.GROUPNAVOBJECT)
			setData(portsVector, s_locColNames);
	}
	
	/** Method to add an object to this model */
	public void addObject(Object port, NavObject no) {
		
		try {
			// The NavObject argument is ignored; a failure while adding is traced and the row is
			// dropped without rethrowing.
			addRow(new UserSessionTableRow(port), true);
			m_tracer.trace(4, "PortUserSessionTableModel:: addObject done.");
		}
		catch (Exception e) {
			m_tracer.trace(4, "PortUserSessionTableModel:: addObject failed " + e.toString());
			return;
		}
	}
	
	/**
	 * Rebuilds the model data from the user sessions of the given ports
	 * @param ports list of ports whose sessions are added to the model
	 */
	public void addObjects(StorableList ports) {
		// Goes through the same filter as init, so only authenticated sessions are added.
		buildData(ports);		
	}
	
	/**
	 * Totals the sessions of every port that has security info, whatever their state; e.g. ports
	 * with 3 and 2 sessions give 5.
	 */
	public int getSessionCount(StorableList ports){		
		int count = 0;
		StorableList userSessionList = null;
		Port port = null;
		PortSecurityInfo psInfo = null;
		
		Iterator it = ports.iterator();
		
		while (it.hasNext())
		{
			port = (Port)it.next();
			psInfo = port.getPortSecurityInfo();					
			
			if(psInfo != null){	
				userSessionList = port.loadPortUserSessions();
				
				if(userSessionList.size() > 0){		
					m_tracer.trace(4, "PortUserSessionTableModel::getSessionCount()size="+ userSessionList.size());				
					count = count + userSessionList.size();					
				}				
			}			
		}
		
		return count;
		
	}
	
	private void setDefaultUserSession(){	
		
		m_tracer.trace(4, "PortUserSessionTableModel: setDefaultUserSession() PortUserSession is null.");		
				
	}

	/** Adds listeners to the repository */
	public void addDBListeners()
	{
		// The listener must be removed through removeDBListeners with the same adapter instance.
		ModelEventDispatcher.addListener(true, m_modelUserListener, PortUserSession.class);
	}
		
	/** Removes listeners from the repository */
	public void removeDBListeners()
	{	
		ModelEventDispatcher.removeListener(m_modelUserListener, PortUserSession.class);
	}
	
	
	/** 
	 * Repository listener that maps PortUserSession repository events
	 * (added, updated, deleted) onto this model.
	 */
		
	private class PortUserSessionTableModelAdapter extends ModelEventAdapter
	{
		/** Constructor */
		public PortUserSessionTableModelAdapter()
		{
		}	
		
		/** 
		 * @see com.hp.clay.ModelEventAdapter#modelObjectAdded
		 */
		public void modelObjectAdded(RepositoryEvent event, StorableObject object)  
		{  		
			// Events are narrowed to sessions whose parent port belongs to a device the access
			// model shows; these rows are not passed through isActiveUser.
			if(object instanceof PortUserSession){			
				PortUserSession userInfo = (PortUserSession)object;
				if ( m_accessModel.filterDevice(userInfo.getParentPort()) ){							
					addObject(object, null);
					m_tracer.trace(4,"PortUserSessionTableModelAdapter: modelObjectAdded "+ object.toString());
				}				
			}
		}
		
		/** 
		 * @see com.hp.clay.ModelEventAdapter#modelObjectUpdated
		 */
		public void modelObjectUpdated(RepositoryEvent event, StorableObject object)  
		{
			if(object instanceof PortUserSession){
				PortUserSession userInfo = (PortUserSession)object;
				if ( m_accessModel.filterDevice(userInfo.getParentPort()) ){		
					updateObject(object);
					m_tracer.trace(4,"PortUserSessionTableModelAdapter: modelObjectUpdated done " +object.toString());
				}				
			}
		}	
		
		/** 
		 * @see com.hp.clay.ModelEventAdapter#modelObjectDeleted
		 */
		public void modelObjectDeleted(RepositoryEvent event, StorableObject object)  
		{
			// With no object, only the descriptor's dbid is available, so the row is removed by
			// dbid and the device filter is not applied.
			if (object == null) {
				removeObject(
					event.getDescriptor().getDbid());
					m_tracer.trace(4, "PortUserSessionTableModelAdapter: modelObjectDeleted: Dbid ");
			} else {			
			
				// The cast relies on the listener being registered for PortUserSession only.
				PortUserSession userInfo = (PortUserSession)object;
				if ( m_accessModel.filterDevice(userInfo.getParentPort()) ){		
					removeObject(object);
					m_tracer.trace(4,"PortUserSessionTableModelAdapter: modelObjectDeleted: "+ object.toString());
				}	
			}	
		}
	}//end Repository Adapter
	
	
	//PortSession is in "Authenticated" state. 
	public boolean isActiveUser(Object obj){		
		
		// The comparison ignores case, so "AUTHENTICATED" and "Authenticated" both match.
		PortUserSession pUserSession = (PortUserSession) obj;
		String status = null;
		
		status = pUserSession.getStatus();		
		if (status.compareToIgnoreCase("authenticated") == 0){ //$NON-NLS-1$
		    return true;
		}	
		
		return false;
	}
	
	public NavObject getDeviceObject() {
		return m_no;
	}
	
	/** Table Row for this model */
	protected class UserSessionTableRow extends ObjectTableModel.ObjectTableRow		
	{
				
		/** Constructor */
		public UserSessionTableRow(Object port)
		{
			// cols is sized by header count: 14 cells for a device row, 15 for a group row.
			super(port);
			m_tracer.trace(4, "UserSessionTableRow: "+ port.toString());		
			
			if (m_deviceType == PortAccessContentPanel.ICDEVICEOBJECT)
				cols = new Object[COL_HEADERS.length];
			if (m_deviceType == PortAccessContentPanel.GROUPNAVOBJECT)
				cols = new Object[s_locColNames.length];
			
			// A failure partway through fillRow is only traced, so the cells not yet filled stay
			// null.
			try {
				fillRow(port);
			}
			catch(Exception e) {
				m_tracer.trace(1, "UserSessionTableRow:" + e.getMessage());	
			}		
		}
		
		
		/** Updates port object */
		public void updateObject(Object port)
		{
			// Replaces the row's object before refilling, so later reads of m_obj see the new
			// session.
			Object obj = null;
			m_tracer.trace(4,"PortUserSessionTableModel::updateObject"+ ((PortUserSession)port).getUserName());
			m_obj = port;
			obj = port;
			fillRow(obj);
			// Refreshes the whole base UI so the changed cells are repainted.
			AccessMgrClientComponent.getBaseUI().refresh();	
		}
						
		
		
		/**
		 * Fills the row's columns from the given user session.
		 */
				
		public void fillRow(Object obj)
		{	
			int authentication =-1;
			int auth = -1;
			int authState = 0;
			int vlan = 0;
			PortUserSession pUserSession;
			int bw = 0;
			String user = null;
			String mac = null;
			String ip = null;			
			String dns = null;		
			long time=0;
			String timeFormated = null;		
			int shift = 0;
						
            // A null object takes the else branch and fills every data cell with NOTAPPLY.
            if(obj !=null){
            	pUserSession = (PortUserSession) obj;
            	Port port = pUserSession.getParentPort();
            	PortSecurityInfo ps = port.getPortSecurityInfo();
            	StorableList authInfoList = port.loadPortAuthInfos(); 
            	
            	// In group rows cell 0 holds the device name, and shift moves every later column
            	// right by one.
            	if (m_deviceType == PortAccessContentPanel.GROUPNAVOBJECT ) {
            		cols[0] = m_accessModel.findNavObjectDisplayNameByPort(port);
            		shift = 1;
            	}
            	
            	cols[PORTNAME_COL+shift] = m_accessModel.findDisplayPortNameCol(port);	
            	cols[PORTINDEX_COL+shift] = new Integer(port.getIfIndex());  
        		authentication = pUserSession.getAuthType();
				String authType = getAuthenticationPerPort( authentication );
				cols[AUTHTYPE_COL+shift] = authType; 
								
				// Only the first auth info whose type matches the session's auth type fills the
				// auth state and ACL cells; if none match, both stay unset.
				Iterator authIt = authInfoList.iterator();
				PortAuthInfo pa;
				
				while(authIt.hasNext()){
					pa =(PortAuthInfo)authIt.next();
					auth = pa.getAuthType();
					if(authentication == auth)
					{										
						authState = pa.getAuthStatus();
						
						cols[AUTHSTATE_COL+shift] = String.valueOf(authState);//authStatus
						
						cols[ACL_COL+shift] = (pa.getHasAcl())?"Yes":"No";					
						
						break;
					}	
				}
				
				// An empty user name or MAC address is shown as "Unknown".
				user = pUserSession.getUserName();
				if(user.length() > 0){					
					cols[USERNAME_COL+shift] = user;
				}else{
					cols[USERNAME_COL+shift] = "Unknown";
				}
				
				mac = pUserSession.getMacAddress();
				
				if(mac.length() > 0){
					cols[MACADDR_COL+shift] = mac;
				}
				else{
					cols[MACADDR_COL+shift] = "Unknown";
				}
				
				
				// A null IP or DNS name shows "Unknown", while an empty non-null value leaves the
				// cell unchanged.
				ip = pUserSession.getIpAddress();
				if (ip != null){
					if(ip.length() > 0){
						cols[IPADDR_COL+shift] = ip;
					}				
				}
				else{
					cols[IPADDR_COL+shift] = "Unknown";
				}
											
				dns = pUserSession.getDnsName();
				if (dns != null){
					if(dns.length() > 0){
						cols[DNSNAME_COL+shift] = dns;
					}				
				}
				else{
					cols[DNSNAME_COL+shift] = "Unknown";
				}
										
				// VLAN comes from the port's security info, not the session; 0 or less shows a
				// blank.
				vlan = ps.getVlanid();
				if(vlan >0)
				{
					cols[VLAN_COL+shift] = String.valueOf(ps.getVlanid());//vlan
				}
				else
				{
					cols[VLAN_COL+shift] = " ";
				}
				
				// QoS of the user
				String mapQosString = null;
				 
				AccMgrQosMap qos = new AccMgrQosMap();
				int qosNo = pUserSession.getQos(); 		

				// The QoS text comes from the static mapper; the instance created just above is
				// not used.
				mapQosString = AccMgrQosMap.mapQosIntToString(qosNo); 
				cols[QOS_COL+shift] = mapQosString;
				
				// Bandwidth
				bw = pUserSession.getBandwidthLimit();	
				// Values 1 to 100 are shown as a number, -2, -3 and -4 get their fixed labels, and
				// anything else, such as 0 or 150, shows "Unknown".
				if(bw > 0 && bw <=100)
					cols[BANDWIDTH_COL+shift] = String.valueOf(bw);
				else if (bw == -2)
					cols[BANDWIDTH_COL+shift] = "Not Supported";
				else if (bw == -3)
					cols[BANDWIDTH_COL+shift] = "No-override";
				else if (bw == -4)
					cols[BANDWIDTH_COL+shift] = "Disable";
				else cols[BANDWIDTH_COL+shift] = "Unknown";
				
				//session state. 
				cols[SESSIONSTATE_COL+shift] = pUserSession.getStatus();
				
				//session time
				time = pUserSession.getSessionTime();
				// Session time is taken in seconds and turned into an hh:mm:ss string.
				timeFormated = convertTimeFormat(time);
				cols[SESSIONTIME_COL+shift] = timeFormated;
            }
            else
            {
            	cols[PORTNAME_COL+shift] = NOTAPPLY;//Port name 
				cols[PORTINDEX_COL+shift] = NOTAPPLY;//port index
				cols[AUTHTYPE_COL+shift] = NOTAPPLY;//auth type
				cols[AUTHSTATE_COL+shift] = NOTAPPLY;//auth status
				cols[USERNAME_COL+shift] = NOTAPPLY;//user name				
				cols[MACADDR_COL+shift] = NOTAPPLY;//mac address
				cols[IPADDR_COL+shift] = NOTAPPLY;//ip address
				cols[DNSNAME_COL+shift] = NOTAPPLY;//dns name
				cols[VLAN_COL+shift] = NOTAPPLY;//vlan
				cols[QOS_COL+shift] = NOTAPPLY;
				cols[BANDWIDTH_COL+shift] = NOTAPPLY;
				cols[ACL_COL+shift] = NOTAPPLY;				
				cols[SESSIONSTATE_COL+shift] = NOTAPPLY;	
				cols[SESSIONTIME_COL+shift] = NOTAPPLY;	
            }		
            
		}			
		
				
		public String getAuthenticationPerPort(int auth)
		{
			// Codes 1, 2 and 3 have names; any other code, including 0, maps to "None".
			if (auth == 1 )
			{ return "802.1X"; }
			else if (auth == 2)
				{ return "MAC Auth"; }
			else if (auth == 3)
				{ return "Web Auth"; }
			else		return "None";
		}
		
		
		/**
		 * Codes 2 and 3 both map to "Static"; 5 and any unlisted code give "Unknown".
		 */
		public String getPortLearnMode(int learn)
		{ 			
			if(learn == 1)  	{ return "Continuous"; }//continue learning
			else if (learn == 2 || learn == 3)	{ return "Static"; } //static learn 
			else if (learn == 6)	{ return "Limited Continuous";}
			else if (learn == 4) { return "Configured";}
			else	{ return "Unknown"; }
			
		}
		
		/**
		 * Hours wrap at 24, so 3725 gives "01:02:05" and 90000 gives "01:00:00"; each part is
		 * padded to two digits.
		 */
		public String convertTimeFormat(long time){
        	int sec = (int)(time%60);
        	int min = (int)(time/60%60);
        	int hour = (int)(time/3600%24);
            
            String secstr = (sec < 10 ? "0" : "")+sec;
            String minstr = (min < 10 ? "0" : "")+min;
            String hourstr = (hour < 10 ? "0" : "")+hour;

            return new String(hourstr+":"+minstr+":"+secstr);
		}
		
	}// end tableRow
	
}

/*
 * Swing table model that lists the ports of one interconnect device, or of a group of devices with
 * a leading Device column. For each port it shows the index, name, up/down state, speed in Mbps,
 * virus-filter action and port-mirroring relations. The constructor caches the device IP and
 * column layout, then initColumn fetches the event server and local properties and reads the
 * friendly-name flag. buildData and addObjects wrap each Port in a PortTableRow whose fillRow
 * computes every cell. Listeners are attached only through addDBListeners and addCPRListener and
 * detached by the matching remove methods. Port events change rows on the Swing event thread,
 * mirror events are resolved to ports in a SwingWorker, and property events refresh all shown
 * rows.
 */
package com.hp.nis.accessmgr.client;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.Device;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.MirrorSession;
import com.hp.nis.model.MonitoredPort;
import com.hp.nis.model.Port;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.portmirror.client.Log;
import com.galsatix.netmgmt.portmirror.client.ViewMirrorPortStatusAction;
import com.galsatix.netmgmt.portmirror.common.PortMirrorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * The column set is fixed at construction by deviceType, and the headers, the row array sizes and
 * the cell offsets all follow that one choice. A deviceType other than ICDEVICEOBJECT or
 * GROUPNAVOBJECT leaves the headers unset.
 */
public class PortStatusTableModel extends ObjectTableModel {
	
	protected static final Resource m_vtres = new Resource("com.hp.nis.accessmgr.client.resource.VTConfigDialog");
	/**
	 * Primary tree context, fetched on the first construction only and shared by every instance
	 * afterwards.
	 */
	private static String s_context = null;
    
	private NavObject m_no;
	/**
	 * Port list handed to the constructor; initColumn makes m_storeableListPorts refer to this
	 * same list object, so clearing or refilling one changes the other.
	 */
	private StorableList m_ports;
	protected int deviceType = 0;
	/**
	 * IP of the shown device, cached once at construction and matched by compareDeviceIP against
	 * incoming ports; it stays null in group mode.
	 */
	protected String m_deviceIp;
	private Tracer m_tracer;
	private PortModelAdapter m_modelPortListener = null;
	//add mirror port as model listener
	private PortMirrorModelAdapter   m_modelpMirroringAdpater = null;
	private int                      m_iftype_port = 6;   

	/**
	 * Holds the most recently constructed instance. The CPR listener and the port adapter read
	 * rows through their own model, so each table handles its own events.
	 */
	private static PortStatusTableModel s_this;
	/**
	 * Property-event listener created by addCPRListener; it stays null until then, which is what
	 * removeCPRListener checks.
	 */
	private CPRListener cprListener = null;
	private LocalEventServer m_evSvr = null;
	private LocalPropertiesIF m_localpropertyIf = null;
	/**
	 * Whether friendly names replace plain names in the Port column; read in initColumn and again
	 * on each property event, and left false when a read fails.
	 */
	public boolean m_bFriendlyNames = false;
    /**
     * Alias of m_ports after initColumn, refilled from the shown rows by CPRListener and cleared
     * by removeCPRListener.
     */
    public StorableList m_storeableListPorts = null;
    public static final String DEVICE_PROPERTIES_ROOT = "Global.DeviceAccess.DeviceProperties";
    public static final String USE_FRIENDLY_PORT_NAMES = "FriendlyPortNames";
    /**
     * Single-device headers; the group layout adds a leading Device column, so a group row has 8
     * cells against 7 here and fillRow shifts every later cell right by one.
     */
    private static String[] s_colNames = {"Index", "Port", "Status", "Speed Mbps", "Virus Filter Action", "Monitoring",
            "Monitored By"};
    private static String[] s_locColNames = {"Device", "Index", "Port", "Status", "Speed Mbps", "Virus Filter Action",
            "Monitoring", "Monitored By"};

	/**
	 * Order matters: m_no and deviceType must be set before getNavObjectIpAddress, which reads
	 * both fields, and m_ports before initColumn, which aliases it. sort(0, true) sorts on column
	 * 0, which is Index for a device and Device for a group.
	 */
	public PortStatusTableModel(NavObject no, StorableList ports, int devType) {
		if ( s_context == null ) {
			s_context = TreeComponent.getPrimaryContext();
		}
		m_tracer = AccessMgrClientComponent.getInstance().getTracer();
		m_no = no;
		// the device type decides how the IP address is looked up
		deviceType = devType;
		m_deviceIp = getNavObjectIpAddress(m_no);
		m_ports = ports;
		s_this = this;

		initColumn();
		sort(0, true);
	}

	/**
	 * Each lookup sits in its own try block so one failure does not stop the rest. A failed
	 * event-server lookup leaves m_evSvr null, and the CPR listener methods rely on it. A null
	 * properties interface makes the friendly-name read throw inside its try, so the flag stays
	 * false.
	 */
	public void initColumn()
	{
		m_storeableListPorts = m_ports;
        
        try {
        	m_evSvr = AccessMgrClientComponent.getInstance().getEventServer();
            m_tracer.trace(1,"PortStatusContentPanel::init() getEventServer()");
        } catch (Exception e) {
            m_tracer.trace(1,"PortStatusContentPanel::init() Cannot get event server for " +m_no.getName());
            m_tracer.trace(1,e.getMessage());
        }
        
        try {
        	m_localpropertyIf = AccessMgrClientComponent.getInstance().getLocalPropertiesIF();
            m_tracer.trace(1,"PortStatusContentPanel::init() get local propertyIf");
        } catch (Exception e) {
            m_tracer.trace(1,"PortStatusContentPanel::init() Cannot get local propertyIf for " +m_no.getName());
            m_tracer.trace(1,e.getMessage());
        }
        
        try
        {
            m_bFriendlyNames = ( m_localpropertyIf.getBoolean(DEVICE_PROPERTIES_ROOT, USE_FRIENDLY_PORT_NAMES, false));
            m_tracer.trace(4,"Use Port Friendly Names is "+m_bFriendlyNames);
        } catch ( Exception e)
        {
             m_tracer.trace(1,"PortStatusContentPanel::init() Cannot get Use Port Friendly Names from Device Access Panel");
             m_tracer.trace(1,e.getMessage());
        }

		// Headers are chosen by the same deviceType test that sizes each row, keeping header count
		// and cell count equal.
		if ( deviceType == PortStatusContentPanel.ICDEVICEOBJECT )
			this.setHeaders(s_colNames);
		if ( deviceType == PortStatusContentPanel.GROUPNAVOBJECT )
			this.setHeaders(s_locColNames);


	}

	/**
	 * Replaces all table data. Each element must be a Port, since other types fail the cast, and
	 * is wrapped in a new PortTableRow whose cells are filled when it is created. An empty list
	 * leaves the table with no rows.
	 */
	protected void buildData(StorableList ports) {

		Vector portsRow = new Vector(ports.size());
		for (Iterator it = ports.iterator(); it.hasNext();) {
			portsRow.add(new PortTableRow((Port) it.next()));
		}

		if ( deviceType == PortStatusContentPanel.ICDEVICEOBJECT ) {
			setData(portsRow, s_colNames);
		}
		if ( deviceType == PortStatusContentPanel.GROUPNAVOBJECT ) {
			setData(portsRow, s_locColNames);
		}

		fireTableDataChanged();
	}

	public void addObject(Object port, NavObject no) {

		// addRow is told whether a sort column is currently set, that is, whether getSortColumn()
		// returns 0 or more.
		int sc = getSortColumn();
		addRow(new PortTableRow((Port) port), sc >= 0);
	}

	public void addPorts(Vector<Port> ports) {

		// Adds one row per port in vector order, each through addObject, so the sort-column test
		// is repeated for every row.
		for (Iterator<Port> pit = ports.iterator(); pit.hasNext();) {
			addObject(pit.next(), null);
		}
	}

	public void removePorts(Vector<Port> ports) {
		// Each port's row is removed through the inherited removeObject, one at a time in vector
		// order.
		for (Iterator<Port> pit = ports.iterator(); pit.hasNext();) {
			removeObject(pit.next());
		}
	}
	public void addObjects(StorableList ports) {
		buildData(ports);
	}
	
	
	/**
	 * A null or empty m_ports skips the rebuild, so the existing rows stay and only a data-changed
	 * event is fired. A non-empty list rebuilds the rows and fires twice, once in buildData and
	 * once here.
	 */
	public void fireRowsDataChanged() {
		if (m_ports != null && m_ports.size() > 0) {
			buildData(m_ports);
		}
		fireTableDataChanged();
	}

	/**
	 * Holds one Port and its computed cells; the length of the cell array is taken from the
	 * enclosing model's column set when the row is created.
	 */
	protected class PortTableRow extends ObjectTableModel.ObjectTableRow {

		public PortTableRow(Port port) {

			super(PortStatusTableModel.this, port);
			this.m_obj = port;
			if ( deviceType == PortStatusContentPanel.ICDEVICEOBJECT ) 
				cols = new Object[s_colNames.length];
			if ( deviceType == PortStatusContentPanel.GROUPNAVOBJECT )
				cols = new Object[s_locColNames.length];
			fillRow(port);
		}

		/**
		 * Swaps in the new Port and recomputes the cells. Any exception from fillRow is traced and
		 * swallowed, so cells written before the failure hold new values while later cells keep
		 * their old ones.
		 */
		public void updateObject(Object port)
		{
			m_tracer.trace(4,"PortStatusTableModel::UserTableRow: updateObject().");

			m_obj = port;
			try
			{
				fillRow(port);
				m_tracer.trace(4,"PortStatusTableModel:: updateObject success.");
			}
			catch (Exception e)
			{
				m_tracer.trace(1,"PortStatusTableModel:: updateObject failed "+e.toString());
			}

		}
		/**
		 * A null port leaves every cell as it was. Worked example in group mode: a port with
		 * ifIndex 12 on a device whose navigation name is devA puts devA in cell 0 and 12 in cell
		 * 1, and every later value sits one cell to the right of its device-mode position.
		 */
		public void fillRow(Object port) {

			if (port != null) {

				int shift = 0;
				if (deviceType == PortStatusContentPanel.GROUPNAVOBJECT) {
					cols[0] = findNavObjectDisplayNameByPort(port);
					shift = 1;
				}
				cols[0 + shift] = ((Port) port).getIfIndex();

				cols[1 + shift] = findDisplayPortNameCol(port);
				String portStatus = null;
				int portState = ((Port) port).getState();
				// Any state other than 2 or 1 is shown as Unknown.
				if (portState == 2) { //UP
					portStatus = "up";
				} else if (portState == 1) { //DOWN
					portStatus = "down";
				} else {
					portStatus = "Unknown";
				}

				cols[2 + shift] = portStatus;

				long speed = ((Port) port).getSpeed();
				// Integer division by one million gives the Speed Mbps column: 100000000 shows as
				// 100 and 1500000 shows as 1, with the fraction dropped.
				speed /= 1000000;
				cols[3 + shift] = String.valueOf(speed);

				// The not-configured constant is tested first, then -1 and 1, each mapped to a
				// fixed resource message; any other action value is turned into text by VTUtil.
				if (((Port) port).getVtAction() == VTConstant.VT_NOT_CONFIGURED )
					cols[4 + shift] = m_vtres.getString("vtNotConfiguredMsg");
				else if (((Port) port).getVtAction() == -1)
					cols[4 + shift] = m_vtres.getString("vtStatusDefaultMsg");
				else if (((Port) port).getVtAction() == 1) 
					cols[4 + shift] = m_vtres.getString("vtNotSupportedMsg");
				else 
					cols[4 + shift] = VTUtil.getStringForVTAction(((Port) port).getVtAction());

				// Both mirroring cells are recomputed on every fill, so each fill runs
				// mirror-session lookups for the port's device IP and ifIndex.
				cols[5 + shift] = getMonitoringPorts((Port)port);				
				cols[6 + shift] = getMonitoredByPorts((Port)port);
			}

		}
	}

	public Port getSelectedPort(int rowIndex)
	{
		// The cast assumes the row object is a Port, which holds for every row this model builds.
		return (Port)getObjectForRow(rowIndex);
	}


	/**
	 * Describes the sources that mirror into this port. A null port, a port with no parent device,
	 * or no mirror session whose destination is this device and ifIndex gives the not_configured
	 * text. Any such session in mirror mode 1 gives the mac_monitoring text instead, before the
	 * map is read.
	 */
	private String getMonitoringPorts(Port mirrorPort)
	{
		String srcPorts = "";
		if ( null == mirrorPort)
		{
			m_tracer.trace(1, "getMonitoringPortsMap():mirrorPort is NULL!!");
			return ViewMirrorPortStatusAction.res.getString("not_configured");
		}

		Device device = mirrorPort.getParentDevice();
		if(device == null)
		{
			m_tracer.trace(1, "getMonitoringPortsMap():device is NULL!!");
			return ViewMirrorPortStatusAction.res.getString("not_configured");
		}

		StorableList<MirrorSession> sessions = MirrorSession.getMirrorSessionsByDestDevAndDestPort(device.getIpAddress(),
				mirrorPort.getIfIndex());

		if(sessions == null || sessions.size()<1)
		{
			return ViewMirrorPortStatusAction.res.getString("not_configured");
		}

		for (MirrorSession session : sessions)
		{
			if(session.getMirrorMode() == 1)

				return  ViewMirrorPortStatusAction.res.getString("mac_monitoring");
		}

		// Each source key becomes the key followed by the bracketed names of its ports and a
		// trailing space. For key devA with ifIndexes 3 and 5 named p3 and p5, the result is
		// "devA[p3 p5] ". A port that is not found or has no name is dropped, so "devA[]" is
		// possible. An empty or null map returns an empty string, not not_configured.
		HashMap<String,ArrayList<Integer>> map = PortMirrorUtil.getMonitoringPortsMap(mirrorPort);
		if(map!=null && map.size()>0)
		{
			Collection<String> sources = map.keySet();
			Iterator<String> srcIt = sources.iterator();
			while(srcIt.hasNext())
			{
				String aSource = srcIt.next();
				ArrayList<Integer> al = map.get(aSource);
				String portsStr = "[";
				for (Integer port : al)
				{
					Port monPort = Port.getPortByParentDeviceIPAndIFIndex(aSource, port);
					String portName = (null == monPort) ? null : monPort.getPortName();
					if (null != portName)
					{
						portsStr += (portName+" ");
					}
				}

				// trim removes the space left after the last name before the closing bracket is
				// added.
				portsStr = portsStr.trim();
				portsStr += "]";
				srcPorts += aSource+portsStr+" ";								
			}
		}
		return srcPorts;
	}

	/**
	 * Same text format as getMonitoringPorts, but lists the destination ports that receive this
	 * port's traffic, keyed by destination. A null port, a missing parent device or an empty map
	 * each give an empty string, and no session lookup is made first.
	 */
	private String getMonitoredByPorts(Port monPortObj)
	{
		String destPorts = "";
		if ( null == monPortObj)
		{
			m_tracer.trace(1, "getMonitoredByPortsMap():monPortObj is NULL!!");
			return destPorts;
		}

		Device device = monPortObj.getParentDevice();
		if(device == null)
		{
			m_tracer.trace(1, "getMonitoredByPortsMap():device is NULL!!");
			return destPorts;
		}

		HashMap<String,ArrayList<Integer>> map = PortMirrorUtil.getMonitoredByPortsMap(monPortObj);
		if(map!=null && map.size()>=1)
		{
			Collection<String> dests = map.keySet();
			Iterator<String> destIt = dests.iterator();
			while(destIt.hasNext())
			{
				String aDest = destIt.next();
				ArrayList<Integer> al = map.get(aDest);
				String portsStr = "[";
				for (Integer port : al)
				{
					Port mirrorPort = Port.getPortByParentDeviceIPAndIFIndex(aDest, port);
					String portName = (null == mirrorPort) ? null : mirrorPort.getPortName();
					if (null != portName)
					{
						portsStr += (portName+" ");
					}
				}

				portsStr = portsStr.trim();
				portsStr += "]";
				destPorts += aDest+portsStr+" ";
			}
			return destPorts;
		}
		return destPorts;
	}

	// returns true if the given port is already shown in the table
	public boolean filterDevice(StorableObject object) {

		// Scans the rows from first to last and stops at the first whose port Dbid is the same
		// object as the given port's, compared with ==. A non-Port argument fails the cast.
		Dbid b_id = ((Port) object).getDbid();
	
		int n = getRowCount();
		Object[] selObjs = new Object[n];
		for  ( int i=0; i<n; i++) {
			selObjs[i] = getObjectForRow(i);
			Port a_port = (Port) selObjs[i];
			Dbid a_id = a_port.getDbid();
			if ( a_id == b_id ) {
				m_tracer.trace(4,"PortStatusTableModel::Port Dbid "+a_id+" update " +b_id);
				return true;
			}	
		}
		return false;
	}

	/**
	 * Reads m_no and deviceType rather than its argument, so both fields must be set first. Only
	 * single-device mode yields an address, taken from the nav object's InterconnectDevice model;
	 * group mode, or a nav object with no model, returns null.
	 */
	public String getNavObjectIpAddress(NavObject no) {
		String navObject_ip = null;

		if (deviceType == PortStatusContentPanel.ICDEVICEOBJECT) {
			IcDeviceNavObject icDevObject = (IcDeviceNavObject)m_no;
			InterconnectDevice deviceObj = icDevObject.getModel();

			if(deviceObj != null) {
				navObject_ip = deviceObj.getIpAddress();

				if(navObject_ip == null) {       	
					m_tracer.trace(1, "getDeviceIPAddress():NavObject failed to get IP");
				}
			}
		}
		return navObject_ip;
	}

	/**
	 * Matches the parent-device IP of a repository port against the cached m_deviceIp, ignoring
	 * case. Group mode always returns false, so PortModelAdapter never adds rows to a group table.
	 * A port with no parent device or no IP, or a null cached IP, also gives false.
	 */
	public boolean compareDeviceIP(StorableObject object) {
		String navObject_ip = null;
		String objectDeviceIp = null;

		if (deviceType == PortStatusContentPanel.ICDEVICEOBJECT) {
			navObject_ip = m_deviceIp;

			Port port = (Port)object;
			Device parentDevice = port.getParentDevice();  

			if (parentDevice != null) {
				objectDeviceIp = parentDevice.getIpAddress();
			}
			if (objectDeviceIp == null) {
				return false;
			}

			if (objectDeviceIp.equalsIgnoreCase(navObject_ip) == true) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Uses the name of the tree's navigation object for the port's parent device as the Device
	 * column text, so the tree must hold such an object for that device.
	 */
	public String findNavObjectDisplayNameByPort(Object port) {
		String name = null;

		TreeComponent treeComponent = TreeComponent.getTreeComponent ( );
		Device parentDevice = ((Port)port).getParentDevice();
		
		NetMgmtNavObject deviceNavObj = treeComponent.findDeviceNavObject(parentDevice);
		name = deviceNavObj.getName();
		
		return name;
	}
	
	/**
	 * The friendly name wins only when the flag is on and the friendly name is non-empty;
	 * otherwise the plain port name is shown, which may itself be null.
	 */
	public String findDisplayPortNameCol(Object port)
 	{
 		String displayName = null;
 
 		Port currentPort = (Port)port;
 		displayName = currentPort.getPortName();
 
 		if (m_bFriendlyNames)
 		{
 			String friendlyName = currentPort.getPortFriendlyName();
 			if (friendlyName != null && friendlyName.length() > 0 )
 			{
 				displayName = friendlyName;
 			}
	 	}
 
 		return displayName;
 	}

	public void addCPRListener()
	{
		// Each call registers a fresh listener on the PropertiesLocalEvents channel and overwrites
		// cprListener, and removeCPRListener removes only the listener stored last.
		this.cprListener = new CPRListener();
		m_evSvr.addListener("PropertiesLocalEvents", this.cprListener);
		m_tracer.trace(1,"PortStatusContentPanel:: addCPRListener() success ");
	}

	public void removeCPRListener() {
		// Besides unregistering, this clears m_storeableListPorts, which is the same list as
		// m_ports, so a later fireRowsDataChanged skips the rebuild. cprListener is not reset, so
		// a second call removes and clears again.
		if ( this.cprListener != null )
		{
			m_evSvr.removeListener("PropertiesLocalEvents", this.cprListener);
			m_tracer.trace(1,"PortStatusContentPanel:: removeCPRListener() success ");
			this.m_storeableListPorts.clear();
		}
	}
	
	// add ports Listener
    public void addDBListeners() {
    	
		// The mirror adapter is registered for two classes and the port adapter for one.
		// removeDBListeners undoes all three registrations through these same adapter instances,
		// so these fields must not be replaced in between.
		m_modelPortListener = new PortModelAdapter();
		m_modelpMirroringAdpater = new PortMirrorModelAdapter();
		ModelEventDispatcher.addListener ( m_modelpMirroringAdpater, MirrorSession.class );
		ModelEventDispatcher.addListener ( m_modelpMirroringAdpater, MonitoredPort.class );

		ModelEventDispatcher.addListener (false,  m_modelPortListener, Port.class);
		if ( m_modelPortListener != null)
			m_tracer.trace(1,"PT:: addDBListeners()success " +m_no.getName());
		else 
			m_tracer.trace(1,"PT:: fail to addDBListeners() " +m_no.getName());
	}

	/**
	 * Remove model listeners.
	 */
	public void removeDBListeners() {
		// Each adapter is removed in its own try block, so a failure with one does not stop the
		// removal of the other.
		if ( m_modelPortListener != null ) {
			try {    
				ModelEventDispatcher.removeListener(m_modelPortListener, Port.class);
				m_tracer.trace(1,"PT:: removeDBListeners() success." +m_no.getName());
			} catch (Exception e) {
				m_tracer.trace(1,"PT:: fail to removeDBListeners()." +m_no.getName()+e.getMessage());
			}
		}
		
		if ( m_modelpMirroringAdpater != null ) {
			try {
				ModelEventDispatcher.removeListener(m_modelpMirroringAdpater, MirrorSession.class);
				ModelEventDispatcher.removeListener(m_modelpMirroringAdpater, MonitoredPort.class);
				m_tracer.trace(1,"MirroringModel Adapter:::: removeDBListeners() success."+ m_no.getName());
			} catch ( Exception e) {
				m_tracer.trace(1,"MirroringModel Adapter:: fail to removeDBListeners()."+ m_no.getName()+e.getMessage());
			}  
		}
	}

	/**
	 * Reacts to local property events, which can change the friendly-name setting shown in the
	 * Port column.
	 */
	private class CPRListener extends LocalEventListener {

		public void CPRListener()
		{
			m_tracer.trace(4,"PortStatusContentPanel::CPRListener created.");
		}

		/**
		 * Re-reads the friendly-name flag and then refreshes every shown row. m_storeableListPorts
		 * is refilled from the shown rows on each event.
		 */
		public void processEvent(SEvent event)
		{
			m_tracer.trace(4,"PortStatusContentPanel::CPRListener processEvent.");
			try
			{
				m_bFriendlyNames = ( m_localpropertyIf.getBoolean(DEVICE_PROPERTIES_ROOT, USE_FRIENDLY_PORT_NAMES, false));
				m_tracer.trace(4,"PortStatusContentPanel::CPRListener Use Port Friendly Names is "+m_bFriendlyNames);
			} catch ( Exception e)
			{
				m_tracer.trace(1,"PortStatusContentPanel::CPRListener Cannot get Use Port Friendly Names from Device Access Panel");
				m_tracer.trace(1,e.getMessage());
			}
			// The shown rows are copied into m_storeableListPorts before refreshing, so the
			// refresh covers exactly what the table holds, including rows added by repository
			// events after construction.
			int n = PortStatusTableModel.this.getRowCount();
			Object[] portObjs = new Object[n];
			m_storeableListPorts.clear();
			for  ( int i=0 ;i < n; i++)
			{
				portObjs[i] = PortStatusTableModel.this.getObjectForRow(i);
				Port a_port = (Port) portObjs[i];
				m_storeableListPorts.add(a_port);
			}

		    if ( m_storeableListPorts.size() > 0)
		    {
		            for (Iterator it = m_storeableListPorts.iterator(); it.hasNext();)
		            {
		            	updateObject(it.next());
		            }

		    }
		}
	}

	/**
	 * Keeps the table in step with Port add, update and delete events. Each row change runs on the
	 * Swing event thread through invokeAndWait, which blocks the notifying thread until the change
	 * is done. portObj and deletePortId carry the port into each Runnable.
	 */
	private class PortModelAdapter extends ModelEventAdapter
	{
		public Dbid deletePortId = null;
		public Port portObj = null;
		@Override
		public void modelObjectAdded(RepositoryEvent event, StorableObject object)
		{
			// Only ports of the shown device pass, and then only three kinds. The first is ports
			// whose ifType is ETHPORT_IFTYPE, GIGA_IFTYPE, GIGA_LX or GIGA_T and that sit in no
			// trunk and no mesh. The second is trunk or dynamic-trunk ports whose names start with
			// Trk or Dyn, and the third is mesh ports whose names start with Mesh. Any other port
			// is ignored.
			if ( object instanceof Port ) {
				//Check if Port device ip same as current device,if yes add a port
				if (compareDeviceIP(object)) {

					portObj = (Port) object;

					int ifType = portObj.getIfType();
					String portName = portObj.getPortName();

					if(ifType == CPRMap.ETHPORT_IFTYPE &&
							portObj.getTrunk() == null && 
							portObj.getMesh() == null)
					{
                               try {
                                   SwingUtilities.invokeAndWait(new Runnable() {
			                        public void run() {
			            			addObject(portObj, null);
			                        		}
                                   	});
                                   m_tracer.trace(4, "PT::PortModelAdapter: modelObjectAdded done "+portName);
                               } catch (Exception e) {
                            	   e.printStackTrace();
                               }

					}
					else if(ifType == CPRMap.GIGA_IFTYPE)
					{
						if(portObj.getTrunk() == null && portObj.getMesh() == null)
						{
							try {
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										addObject(portObj, null);
									}
								});
								m_tracer.trace(4, "PT::PortModelAdapter: modelObjectAdded done "+portName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					else if((ifType == CPRMap.TRUNK_IFTYPE || 
							ifType == CPRMap.DYNTRUNK_IFTYPE) 
							&& (portName.startsWith("Trk") || portName.startsWith("Dyn")) )
					{
                               try {
                                   SwingUtilities.invokeAndWait(new Runnable() {
			                        public void run() {
				        			addObject(portObj, null);
			                        		}
                                   	});
                                   m_tracer.trace(4, "PT::PortModelAdapter: modelObjectAdded done "+portName);
                               } catch (Exception e) {
                            	   e.printStackTrace();
                               }
					} 
					else if(ifType == CPRMap.MESH_IFTYPE && 
							portName.startsWith("Mesh"))
					{
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
						  		public void run()	{
				        			addObject(portObj, null);
			                   }
	                          });
	                          m_tracer.trace(4,"PT::PortModelAdapter: modelObjectAdded done "+portName);
	                      } catch (Exception e)   {
	                    	  e.printStackTrace();
	                      }
	                }
	                else if ( ( ifType == CPRMap.GIGA_LX ||
	                		ifType == CPRMap.GIGA_T)&&
	                		portObj.getTrunk() == null &&
	                		portObj.getMesh() == null    ) {
	                	try {
	                		SwingUtilities.invokeAndWait(new Runnable() {
							  	   		public void run() {
						        			addObject(portObj, null);
					                   		}
		                         	});
	                		m_tracer.trace(4, "PT::PortModelAdapter: modelObjectAdded done "+portName);
	                     } catch (Exception e) {
	                    	 e.printStackTrace();
	                     }
	                }
				}
			}
		}

		@Override
        public void modelObjectUpdated(RepositoryEvent event, StorableObject object)
		{
            ObjectTableModel.ObjectTableRow row = null;
			if ( object instanceof Port ) {
			    portObj = (Port) object;
			    // Only ports already in the table are refreshed; an update never adds a row, even
			    // when the port would now pass the add filter.
			    row = PortStatusTableModel.this.findRow(portObj.getDbid());  
	            if ( row != null) {
	            	try  { 
	            		SwingUtilities.invokeAndWait(new Runnable() {

	            			public void run() {
	            				updateObject(portObj);
	            			}
	            		});
	            		m_tracer.trace(4,"PT::PortModelAdapter: modelObjectUpdated done ");
	            	}catch (Exception e){
	            		e.printStackTrace();
	            	}

	            }
			}
		}
		@Override
		public void modelObjectDeleted(RepositoryEvent event, StorableObject object)
		{
			// A deletion event may carry no object, so the Dbid is then taken from the event
			// descriptor; both branches remove the row by Dbid.
			if ( object == null) {
				deletePortId = event.getDescriptor().getDbid();
				if (deletePortId != null ) {
					try {            
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {       
								removeObject (deletePortId);
							}
						});
						m_tracer.trace(4,"PT::PortModelAdapter: modelObjectDeleted Dbid done ");
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			} else {
				deletePortId = object.getDbid();
				if (deletePortId != null) {
					try {    
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {        
								removeObject (deletePortId);
							}
						});
						m_tracer.trace(4,"PT::PortModelAdapter: modelObjectDeleted Object done ");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	
	/**
	 * Add and update events for mirror sessions and monitored ports are handed to a
	 * ModelSwingWorker so the repository lookups run off the event thread; deletions are not
	 * overridden here.
	 */
	private class PortMirrorModelAdapter extends ModelEventAdapter {

        public void modelObjectAdded(RepositoryEvent event, StorableObject object)
        {
        	Log.outMinor("PortMirrorModelListener:modelObjectAdded!()-- added object:"+object);

    		boolean update = false;
    		
    		ModelSwingWorker MsW = new ModelSwingWorker(object);
    		MsW.execute();
    		
		}

        public void modelObjectUpdated(RepositoryEvent event, StorableObject object)
        {
         	Log.outMinor("PortMirrorModelListener:modelUpdated!()-- added object:"+object);

            ModelSwingWorker MsW = new ModelSwingWorker(object);
    		MsW.execute();
		}     
	}
	
	/**
	 * Works out in the background which ports have mirroring cells affected by one event, and
	 * refreshes those ports when done.
	 */
	private class ModelSwingWorker extends SwingWorker<ArrayList<Port>, Port>
	{
		private final StorableObject object;
		InterconnectDevice ic_device = null;
		String destIP = null;
		String srcIP = null;
		ArrayList<Port> portList;
		Port portObj;
		
		public ModelSwingWorker(StorableObject object)
		{
			this.object = object;
			
			portList = new ArrayList<Port>();
		}
		
		@Override
		public ArrayList<Port> doInBackground()
		{
			// A MirrorSession affects only its destination port, found by the destination device's
			// Dbid and the session's destination ifIndex. A destination IP with no matching
			// interconnect device adds nothing.
			if(object instanceof MirrorSession)
	    	{
	    		MirrorSession session = (MirrorSession)object;
    			Log.outMinor("PortMirrorModelListener:modelObjectUpdated!()-- updated session:"+session);
    			
	    		destIP = session.getDestDevice();
	    		if(destIP == null)	return null;

	    		ic_device = InterconnectDevice.getInterconnectDeviceByIpAddress(destIP);
	    		if(ic_device != null)
	    		{
	    			int destPortIfIdx = session.getDestPortIfIdx();
	    			portObj = Port.getPortByParentDeviceDbidAndIFIndex(ic_device.getDbid().longValue(), destPortIfIdx );
    				Log.outMinor("PortMirrorModelListener:modelObjectAdded!()-- updated MirrorSession:"+portObj.getPortName());
	    			portList.add(portObj);
	    		}
	    	}
	    	else if(object instanceof MonitoredPort)
	    	{
	    		// A monitored port affects both ends: the source port is gathered first, then the
	    		// session's destination port. A source ifIndex of 0, or a missing source or
	    		// destination IP, returns null and drops any port already gathered, so done
	    		// refreshes nothing.
	    		MonitoredPort monPort = (MonitoredPort)object;
    			Log.outMinor("PortMirrorModelListener:modelObjectAdded!()-- updated MonitoredPort:"+monPort);

	    		MirrorSession session = (MirrorSession)monPort.getMirrorSession();
	    		srcIP = session.getSourceDevice();
        		if(srcIP == null) return null;
        		
	    		ic_device = InterconnectDevice.getInterconnectDeviceByIpAddress(srcIP);
	    		if(ic_device != null)
	    		{
	    			int srcPortIfIdx = monPort.getSrcPortIfIdx();
	    			if(srcPortIfIdx == 0)	{ return null; }
	    			portObj = Port.getPortByParentDeviceDbidAndIFIndex(ic_device.getDbid().longValue(), srcPortIfIdx);
    				Log.outMinor("PortMirrorModelListener:modelObjectAdded!1()-- updated MonitoredPort:"+portObj.getPortName());
	    			portList.add(portObj);
	    		}
	    		
	    		destIP = session.getDestDevice();
	    		if(destIP == null)	return null;

	    		ic_device = InterconnectDevice.getInterconnectDeviceByIpAddress(destIP);
	    		if(ic_device != null)
	    		{
	    			int destPortIfIdx = session.getDestPortIfIdx();
	    			portObj = Port.getPortByParentDeviceDbidAndIFIndex(ic_device.getDbid().longValue(), destPortIfIdx );
    				Log.outMinor("PortMirrorModelListener:modelObjectAdded!2()-- updated MonitoredPort:"+portObj.getPortName());
	    			portList.add(portObj);
	    		}
	    	}
			return portList;
		}
        
		@Override
        public void done() 
        {
			try
	        {
				// done runs on the Swing event thread, so updateObject is called there. Any
				// exception from get or from updateObject ends the loop silently, leaving the
				// remaining ports unrefreshed.
				ArrayList<Port> list = get();
				if(list != null)
				{
					for(Port port : list)
					{
						updateObject(port);
					}
				}
	        } catch (Exception e){};
        }
	}
}

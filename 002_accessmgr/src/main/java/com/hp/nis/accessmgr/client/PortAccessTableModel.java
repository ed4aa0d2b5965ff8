/*
 * Table model that shows one row per switch port: interface index, name, authentication types,
 * learn-mode security, authentication state, active user count, QoS, rate limit and ACL flag. It
 * serves either a single interconnect device or a group, where a leading device-name column is
 * added. UserTableRow.fillRow builds each row from a Port plus the security, authentication and
 * user-session objects the port loads; buildData replaces the whole table, while addObject and
 * removeObject change single rows. After construction, addDBListeners registers four repository
 * adapters that add, refresh or remove rows on the Swing thread as Port, PortSecurityInfo,
 * PortAuthInfo and PortUserSession objects change. addCPRListener re-reads the friendly-name
 * property and refreshes every row when local properties change, and the matching remove methods
 * undo both registrations.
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
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.Device;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.PortAuthInfo;
import com.hp.nis.model.PortSecurityInfo;
import com.hp.nis.model.PortUserSession;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class PortAccessTableModel extends ObjectTableModel {
    /**
     * Resource bundle for the localized column headers; every header string is resolved once, when
     * the class loads.
     */
    protected static final Resource m_res =
        new Resource("com.hp.nis.accessmgr.client.resource.PortAccessTableModel");
   
    /**
     * Headers for the single-device view; each position matches the *_COL constant of the same
     * meaning.
     */
    protected static final String[] COL_HEADERS = {
        m_res.getString("portIndexCol"), 
        m_res.getString("portNameCol"),
        m_res.getString("authTypeCol"),
        m_res.getString("securityCol"),
        m_res.getString("authStateCol"),
        m_res.getString("numberUserCol"),
        m_res.getString("qosCol"),
        m_res.getString("bandwidthCol"),
        m_res.getString("acl")
    };

     /**
      * Headers for the group view: COL_HEADERS with a leading device column, so every data column
      * sits one position to the right of its *_COL index.
      */
     private static String[] s_locColNames = { 
        "Device",
        m_res.getString("portIndexCol"), 
        m_res.getString("portNameCol"),
        m_res.getString("authTypeCol"),
        m_res.getString("securityCol"),
        m_res.getString("authStateCol"),
        m_res.getString("numberUserCol"),
        m_res.getString("qosCol"),
        m_res.getString("bandwidthCol"),
        m_res.getString("acl")
    };

     /**
      * Base column indexes for the device view; fillRow adds a shift of 1 in the group view, so
      * QOS_COL 6 lands in column 7 there.
      */
     public static final int PORTINDEX_COL = 0;
     public static final int PORTNAME_COL = 1;
     public static final int AUTHTYPE_COL = 2;
     public static final int SECURITY_COL = 3;
     public static final int AUTHSTATE_COL = 4;
     public static final int NUMUSER_COL = 5;
     public static final int QOS_COL = 6;
     public static final int BANDWIDTH_COL = 7;
     public static final int ACL_COL = 8;
     private static final int MAX_COLS = 9;
     /**
      * Display labels returned by getPortLearnMode for the security column.
      */
     private static final String LEARN_MODE_IS_UNKNOWN = "Unknown";
     private static final String LEARN_MODE_IS_CONTINUOUS  = "Continuous";
     private static final String LEARN_MODE_IS_STATIC  = "Static";
     private static final String LEARN_MODE_IS_CONFIGURED  = "Configured";
     private static final String LEARN_MODE_IS_PORTACCESS  = "Port Access";
     private static final String LEARN_MODE_IS_LIMITEDCONTINUOUS  = "Limited Continuous";

     /**
      * Authentication state codes as strings; fillRow stores the state with String.valueOf, so the
      * cell text equals one of these, e.g. its default 4 reads as INSECURE.
      */
     public static final String UNKNOWN = "0"; 
     public static final String OPEN  = "1"; 
     public static final String CLOSED  = "2"; 
     public static final String AUTHENTICATING  = "3"; 
     public static final String INSECURE  = "4"; 
     public static final String FAIL  = "5"; 
     public static final String SECURITY_SECURE  = "Secure"; 
     public static final String SECURITY_INSECURE  = "Insecure"; 
     /**
      * Written into the five security-related columns when a port has no PortSecurityInfo.
      */
     public static final String NOTAPPLY  = "n/a";
     public static final String NULL_PTR  = "NULL";
        
     /**
      * Read by getCountPortUpdated; no method in this class changes it.
      */
     public int m_countPortUpdated=0;
     
     protected NavObject m_no;
     /**
      * Filled from the nav object's name only in the device view.
      */
     protected String deviceName;
     /**
      * IP address of the viewed device, computed once in init; compareDeviceIP matches newly added
      * ports against this cached value.
      */
     protected String m_deviceIp;
     private Tracer m_tracer;
      
     /**
      * Adapters created by addDBListeners and kept so removeDBListeners can unregister the very
      * same instances.
      */
     private PortModelAdapter m_modelPortListener = null;
     private PortSecurityInfoModelAdapter m_modelInfoListener= null;
     private PortUserSessionModelAdapter m_modelUserListener= null;
     private PortAuthInfoModelAdapter m_modelAuthInfoListener= null;
     private int m_iftype_port =  6;
     protected int deviceType =  0;
     private StorableList m_ports;
     /**
      * Static reference to the model most recently built with the three-argument constructor; the
      * one-argument constructor does not set it.
      */
     private static PortAccessTableModel s_this;
     private CPRListener cprListener = null;
    
    // local Properties
    private LocalEventServer m_evSvr = null;
    private LocalPropertiesIF m_localpropertyIf = null;
    /**
     * When true, the port-name column shows a non-empty friendly name instead of the port name;
     * read in init and again on every property event.
     */
    public boolean m_bFriendlyNames = false;

    /**
     * The port list passed to init: null from the one-argument constructor.
     */
    public StorableList m_storeableListPorts = null;
    /**
     * Property path and key read for the friendly-name flag, with false as the default.
     */
    public static final String DEVICE_PROPERTIES_ROOT    = "Global.DeviceAccess.DeviceProperties";
    public static final String USE_FRIENDLY_PORT_NAMES   = "FriendlyPortNames";

    /**
     * Leaves deviceType at 0 and the port list null, so which header set init applies depends on
     * how 0 compares to the PortAccessContentPanel constants.
     */
    public PortAccessTableModel(NavObject no) {
    	// The tracer must be set before init, because init traces its failures through it.
    	m_tracer  = AccessMgrClientComponent.getInstance().getTracer();
    	init(no, null);
    }

    public PortAccessTableModel(NavObject no,StorableList ports,int devType) {
    	m_tracer  = AccessMgrClientComponent.getInstance().getTracer();
    	// deviceType must be assigned before init, since init and getNavObjectIpAddress branch on
    	// it. No rows are built here; they appear through addObjects or addObject.
    	m_ports = ports ;
        deviceType = devType;
        s_this = this;
        init(no, ports);
    }
    
    /**
     * Sets the shared state the rest of the class reads, then picks the header set and sort.
     */
    protected void init(NavObject no, StorableList ports) {
        // m_no is assigned before the IP lookup because getNavObjectIpAddress reads m_no, not its
        // argument.
        m_no = no;
        m_deviceIp = getNavObjectIpAddress(m_no);
        m_storeableListPorts = ports;
        // Each service lookup has its own try block, so one failure does not skip the others. If
        // the properties interface lookup fails, getBoolean below throws on the null reference,
        // the catch traces it, and m_bFriendlyNames stays false.
        try {
            m_evSvr = AccessMgrClientComponent.getInstance().getEventServer();
        }
        catch (Exception e) {
            m_tracer.trace(1,"PortAccessTableModel::init() Cannot get event server for " + m_no.getName());
            m_tracer.trace(1,e.getMessage());
        }
        try {
            m_localpropertyIf = AccessMgrClientComponent.getInstance().getLocalPropertiesIF();
        }
        catch (Exception e){
            m_tracer.trace(1,"PortAccessTableModel::init() Cannot get local propertyIf for " + m_no.getName());
            m_tracer.trace(1,e.getMessage());
        }
        try {
            m_bFriendlyNames = m_localpropertyIf.getBoolean(DEVICE_PROPERTIES_ROOT, USE_FRIENDLY_PORT_NAMES, false);
        }
        catch (Exception e){
            m_tracer.trace(1,"PortAccessTableModel::init() Cannot get Use Port Friendly Names from Device Access Panel");
            m_tracer.trace(1,e.getMessage());
        }
        // IF IT IS ICTREE DEVICE
        if (deviceType ==  PortAccessContentPanel.ICDEVICEOBJECT) {
            try {
                deviceName = m_no.getName();
            } catch ( Exception e) {
                m_tracer.trace(1,"PortAccessTableModel::init():deviceName is null " + e.getMessage());
            }
           m_tracer.trace(1,"\t PortAccessTableModel::init() new table model created"+ no.getName());
            setHeaders(COL_HEADERS);
        }
        
        // IF IT IS A GROUPING
        if (deviceType == PortAccessContentPanel.GROUPNAVOBJECT){
            setHeaders(s_locColNames);
            m_tracer.trace(1,"\t PortAccessTableModel::init(): GROUPNAVOBJECT table model created ");
        }
        // Sorts on column 0, which is the port index in the device view and the device name in the
        // group view.
        sort(0,true);
    }
    
    /**
     * Wraps each port in a UserTableRow (which fills its cells at once) and replaces the table
     * data. The header set is chosen by deviceType; if deviceType matches neither view, rows are
     * built but never handed to setData.
     */
    protected void  buildData(StorableList ports) {
        Vector portsVector = new Vector(ports.size());
        Iterator it = ports.iterator();
        while(it.hasNext()) {
           portsVector.add(new UserTableRow(it.next()));
        }
        if (deviceType == PortAccessContentPanel.ICDEVICEOBJECT){
            setData(portsVector,COL_HEADERS);
        }
        if (deviceType == PortAccessContentPanel.GROUPNAVOBJECT){
            setData(portsVector,s_locColNames);
        }
    }

    /**
     * Builds a filled row and adds it; any exception is traced and swallowed, so callers never see
     * a failure. The nav object argument is not used.
     */
    public void addObject(Object port,NavObject no) {
        try {
            addRow(new UserTableRow(port),true);
            m_tracer.trace(4,"\t PortAccessTableModel:: successfully udpated port : "+ ((Port)port).getPortName());
        } catch (Exception e) {
        	m_tracer.trace(4,"\t PortAccessTableModel:: addObject failed for "+((Port)port).getPortName()+", Error:"+e.toString());
        }
    }

    /**
     * Adds each port in order; because addObject catches its own errors, one bad port does not
     * stop the rest.
     */
    public void addPorts(Vector<Port> ports) {
        Iterator<Port> pit = ports.iterator();
        while (pit.hasNext()) 
            addObject(pit.next(),null);    
    }

   /**
    * Removes each port through the inherited removeObject, in list order.
    */
   public void removePorts(Vector<Port> ports) {
        Iterator<Port> pit = ports.iterator();
        while (pit.hasNext())
            removeObject(pit.next());
    }

    /**
     * Replaces all rows with the given list; see buildData.
     */
    public void addObjects(StorableList ports) {
    	buildData(ports);
    }

    /**
     * One table row per port; the row's object is the Port, and cols holds the display cells, 9
     * for a device and 10 for a group.
     */
    protected class UserTableRow extends ObjectTableRow {

        public UserTableRow(Object port) {
            super(port);
            if ( deviceType==PortAccessContentPanel.ICDEVICEOBJECT) {
                this.cols = new Object[COL_HEADERS.length];
            }
            if ( deviceType==PortAccessContentPanel.GROUPNAVOBJECT){
                this.cols = new Object[s_locColNames.length];
            }
            // A failure while filling is traced, not thrown, so the row still gets added with
            // whatever cells were set before the error.
            try{
                fillRow(port);
            }catch(Exception e){
            	m_tracer.trace(1,"\t PortAccessTableModel:: failed to udpate row of port"+port.toString()+":"+e.toString());
            }
        }

        /**
         * Swaps in the new port object and recomputes every cell; if fillRow throws midway, the
         * later cells keep their previous values.
         */
        public void updateObject(Object port) {
        	m_tracer.trace(4,"PortAccessTableModel::UserTableRow: updateObject().");
            m_obj = port;
            try{
                fillRow(port);
            	m_tracer.trace(4,"PortAccessTableModel:: updateObject success.");
            }catch(Exception e){
            	m_tracer.trace(1,"PortAccessTableModel:: updateObject failed "+e.toString());
            }
        }

        /**
         * Computes all cells of a row from a Port; the object must be a Port, since every access
         * casts it.
         */
        public void fillRow(Object port) {
            // In the group view, the device name goes into column 0 and every other cell moves one
            // to the right.
            int shift =0;
            if ( deviceType ==  PortAccessContentPanel.GROUPNAVOBJECT){
                cols[0] = findNavObjectDisplayNameByPort(port);          
                shift = 1;
            }
            // With a null port, the data cells are left unset and only a trace is written.
            if(port!=null) {
                // Get the port interface index
                cols[PORTINDEX_COL+shift] = ((Port)port).getIfIndex();
                // Port name
                m_tracer.trace(4,"\t PortAccessTableModel::fillRow: getting info for port "+((Port)port).getPortName()+"[Dbid="+((Port)port).getDbid()+"]");
                cols[PORTNAME_COL+shift] = findDisplayPortNameCol(port);
                // QOS config per port
                String mapQosString = null;
                new AccMgrQosMap(); 
                int qos = ((Port)port).getQos();
                mapQosString = AccMgrQosMap.mapQosIntToString( qos);
                cols[QOS_COL+shift] = mapQosString;
                // Retrieve port rate setup for rate limit feature
                int bw =  ((Port)port).getRateLimit();
                if (bw > 0  && bw <= 100){
                    cols[BANDWIDTH_COL+shift] = String.valueOf(bw);
                }else if (bw == -2){
                    cols[BANDWIDTH_COL+shift] = "Not Supported";
                } else if (bw == -3){
                    cols[BANDWIDTH_COL+shift] = "No-override";
                } else if (bw == -4){
                    cols[BANDWIDTH_COL+shift] = "Disable";
                } else {
                    cols[BANDWIDTH_COL+shift] = "Unknown";
                }
                // Retrieve Port Security values
                PortSecurityInfo ps = ((Port)port).getPortSecurityInfo();
                StorableList authInfoList = ((Port)port).loadPortAuthInfos();
                if(ps !=null) {
                	m_tracer.trace(4,"\t\t got PortSecurity Info :"+ps.getDbid());
                    if(authInfoList!=null && authInfoList.size()>0)
                    	m_tracer.trace(4,"\t\t # of PortAuth info's for this port :"+ authInfoList.size());
                    
                    // Joins the type name of every auth info with "/", e.g. types 1 then 2 give
                    // "802.1X/MAC Auth", and types 0 then 1 give "None/802.1X". An empty list
                    // leaves authType null, which becomes "None".
                    Iterator authIt = authInfoList.iterator();
                    String authType = null;
                    // Retrieve Authentication infor per port
                    while(authIt.hasNext()) {
                        PortAuthInfo pa = (PortAuthInfo)authIt.next();
                        int authentication = pa.getAuthType();
                        if(authType ==null) 
                            authType = getAuthenticationPerPort(authentication);
                        else
                            authType = authType +"/"+ getAuthenticationPerPort(authentication);
                        m_tracer.trace(4,"\t\t  got PortAuth Info ["+pa.getDbid()+"] of authType "+authType);
                    }
                    if(authType == null)
                        authType = "None";
                  	cols[AUTHTYPE_COL+shift]	= authType;
                                        
                    // Retrieve AuthenticationStatus
                    authIt = authInfoList.iterator();
                    int authState = 4;;
                    while(authIt.hasNext()) {
                        PortAuthInfo pa = (PortAuthInfo)authIt.next();
                        int authentication = pa.getAuthType();
                        if(authentication == 0)
                            continue;
                        authState = pa.getAuthStatus();
                        m_tracer.trace(4,"\t\t authStatus ["+pa.getDbid()+"] == "+authState);
                        if(authState == 1)
                            break;
                    }
                    cols[AUTHSTATE_COL+shift] = String.valueOf(authState);

                    // Retrieve ACL values from PortAuthInfo
                    authIt = authInfoList.iterator();
                    boolean acl = false; 
                    while(authIt.hasNext()) {
                        PortAuthInfo pa = (PortAuthInfo)authIt.next();
                        acl = pa.getHasAcl();
                        if(acl ==  true)
                            break;
                    }
                    cols[ACL_COL+shift] = (acl ? "Yes": "No");

                    // Retrieve the number of currently authenticated users
                    StorableList userSession = ((Port)port).loadPortUserSessions();
                    if(userSession !=null) {
                        cols[NUMUSER_COL+shift] = getActiveUserNum(userSession);
                        m_tracer.trace(4,"\t\t UserSession(s) on this port : "+userSession.size());
                    } else {
                        m_tracer.trace(4,"\t\t no UserSession list");
                        cols[NUMUSER_COL+shift]=0;
                    }
                
                    // Security column shows the learn mode taken from PortSecurityInfo.
                    int learnMode= ps.getLearnMode();
                    String lmode = getPortLearnMode(learnMode);
                    cols[SECURITY_COL+shift] = lmode;
                    
                } else {
                    //PortSecurityInfo is null means there is no Security Info Available
                    cols[AUTHTYPE_COL+shift] = NOTAPPLY;
                    cols[AUTHSTATE_COL+shift] = NOTAPPLY;
                    cols[NUMUSER_COL+shift] = NOTAPPLY ;
                    cols[SECURITY_COL+shift] = NOTAPPLY;
                    cols[ACL_COL+shift] = NOTAPPLY;
                }
            } else {
            	m_tracer.trace(4,"\t PortAccessTableModel::UserTableRow: fillRow():: No port object - error!");
            }
        }
        
        /**
         * Maps an auth type code to its display text: 1, 2 and 3 have names, and every other code,
         * including 0, reads "None".
         */
        public String getAuthenticationPerPort(int auth) {
            // Map authType enums to String
           String type ;
           if (auth == 1)
               type = "802.1X";
           else if  (auth == 2) 
               type = "MAC Auth";
           else if  (auth == 3) 
               type = "Web Auth";
           else 
              type = "None"; 
           
            return type ;
         }
        
        /**
         * Maps a learn mode code: 1 gives Continuous, 2 or 3 give Static, 4 Configured, 5 Port
         * Access, and 6 Limited Continuous. Every other code gives Unknown.
         */
        public String getPortLearnMode(int learn) {
            // Map IPLearnMode enums to String
           String lmode ;
           if (learn == 1)
               lmode = LEARN_MODE_IS_CONTINUOUS;
           else if  ((learn == 2) || (learn == 3))
               lmode = LEARN_MODE_IS_STATIC;
           else if  (learn == 6)
               lmode = LEARN_MODE_IS_LIMITEDCONTINUOUS;
           else if  (learn == 4)
               lmode = LEARN_MODE_IS_CONFIGURED;
           else if  (learn == 5)
               lmode = LEARN_MODE_IS_PORTACCESS;
           else
              lmode = LEARN_MODE_IS_UNKNOWN; 
           return lmode ;
        }
    }

    /**
     * Finds the tree node of the port's parent device through the shared TreeComponent and returns
     * that node's name, as shown in the group view's first column.
     */
    public String findNavObjectDisplayNameByPort(Object port){
        String name = null;
        TreeComponent treeComponent = TreeComponent.getTreeComponent();
        Device parentDevice = ((Port)port).getParentDevice();
        NetMgmtNavObject deviceNavObj = treeComponent.findDeviceNavObject(parentDevice);
        name = deviceNavObj.getName();
        return name;        
    }

    /**
     * Returns the port name, or the friendly name when m_bFriendlyNames is on and the friendly
     * name is non-null and non-empty. E.g. with the flag on and an empty friendly name, the plain
     * port name is kept.
     */
    public String findDisplayPortNameCol(Object port){
        String displayName = null;
        Port currentPort = (Port) port;
        displayName = currentPort.getPortName();
        if( m_bFriendlyNames ){
            String friendlyName = currentPort.getPortFriendlyName();
            if( friendlyName!=null && friendlyName.length()>0)
                displayName = friendlyName;
        }
        return displayName;
    }

    /**
     * Needs the event server obtained in init. Each call creates a new listener and overwrites
     * cprListener, so removeCPRListener only unregisters the one made last.
     */
    public void addCPRListener(){
        cprListener = new CPRListener();
        m_evSvr.addListener("PropertiesLocalEvents", cprListener);
        m_tracer.trace(1,"\t PortAccessTableModel:: addCPRListener() success ");
    }
    
    /**
     * Also empties m_storeableListPorts. Nothing happens
     * when addCPRListener was never called.
     */
    public void removeCPRListener(){
        if( cprListener != null ){
            m_evSvr.removeListener("PropertiesLocalEvents", cprListener);
            m_tracer.trace(1,"\t PortAccessTableModel:: removeCPRListener() success ");
            m_storeableListPorts.clear();
            return;
        }
    }
    
    /**
     * Registers one adapter per repository class so that changes to ports and their child objects
     * reach this table. removeDBListeners must be called to unregister them, as the dispatcher
     * holds the adapters.
     */
    public void addDBListeners() {
        m_modelPortListener = new PortModelAdapter();
        ModelEventDispatcher.addListener(false, m_modelPortListener,Port.class);
        if ( m_modelPortListener!=null){
            m_tracer.trace(1,"\t PortAccessTableModel:: addDBListeners():: Port Model Listener added ");
        } else {
            m_tracer.trace(1,"\t PortAccessTableModel::addDBListeners():: failed to add DBListeners for Port Model "+this.m_no);
        }

        m_modelInfoListener = new PortSecurityInfoModelAdapter();
        ModelEventDispatcher.addListener(false, m_modelInfoListener,PortSecurityInfo.class);
        if ( m_modelInfoListener!= null ) {
            m_tracer.trace(1,"\t PortAccessTableModel:: addDBListeners() :: PortSecurityInfo Model listener added");
        } else {
            m_tracer.trace(1,"\t PortAccessTableModel::addDBListeners():: failed to add DBListeners for PortSecurityInfo Model: "+this.m_no);
        }

        m_modelUserListener = new PortUserSessionModelAdapter();
        ModelEventDispatcher.addListener(false, m_modelUserListener,PortUserSession.class);
        if ( m_modelUserListener!= null ){
            m_tracer.trace(1,"\tPortAccessTableModel:: addDBListeners():: PortUserSession Model listener added");
        }
        else {
            m_tracer.trace(1,"\t PortAccessTableModel::addDBListeners():: failed to add DBListeners to PortUserSession Model: "+this.m_no);
        }
        m_modelAuthInfoListener = new PortAuthInfoModelAdapter();
        ModelEventDispatcher.addListener(false, m_modelAuthInfoListener,PortAuthInfo.class);
        if ( m_modelAuthInfoListener != null ) {
            m_tracer.trace(1,"\tPortAccessTableModel:: addDBListeners():: PortAuthInfo Model listener added");
        } else {
            m_tracer.trace(1,	"\t PortAccessTableModel::addDBListeners():: failed to add DBListeners to PortAuthInfo Model: "+this.m_no);
        }
    }

    /**
     * Unregisters each adapter that was created, each inside its own try, so a failure on one is
     * traced and the remaining removals still run.
     */
    public void removeDBListeners() {
        if(m_modelPortListener != null)
            try {
                ModelEventDispatcher.removeListener(m_modelPortListener,Port.class);
                m_tracer.trace(1,"\t PortAccessTableModel:: removeDBListeners() success Port Model.");
            } catch(Exception e){
                m_tracer.trace(1,"\t PortAccessTableModel:: fail to removeDBListeners() Port Model."+e.getMessage());
            }
        
        if (m_modelInfoListener != null)
            try {
                ModelEventDispatcher.removeListener(m_modelInfoListener,PortSecurityInfo.class);
                m_tracer.trace(1,"PortAccessTableModel:: removeDBListeners() success PortSecurityInfo Model.");
            } catch(Exception e){
                m_tracer.trace(1,"PortAccessTableModel:: fail to removeDBListeners()PortSecurityInfo Model.");
            }
        
        if(m_modelUserListener != null)
            try {
                ModelEventDispatcher.removeListener(m_modelUserListener,PortUserSession.class);
                m_tracer.trace(1,"PortAccessTableModel:: removeDBListeners() success PortUserSession Model.");
            } catch(Exception e){
                m_tracer.trace(1,"PortAccessTableModel:: fail to removeDBListeners() PortUserSession Model."+e.getMessage());
            }
        
        if(m_modelAuthInfoListener != null)
            try {
                ModelEventDispatcher.removeListener(m_modelAuthInfoListener,PortAuthInfo.class);
                m_tracer.trace(1,"PortAccessTableModel:: removeDBListeners() success PortAuthInfo Model.");
            } catch(Exception e){
                m_tracer.trace(1,"PortAccessTableModel:: fail to removeDBListeners()PortAuthInfo Model."+e.getMessage());
            }
    }

    /**
     * Returns the public update counter as it stands.
     */
    public int getCountPortUpdated() {
    	return m_countPortUpdated;
    }

    /**
     * Returns true if any current row holds a port whose Dbid is the same reference as the given
     * port's; the check scans the rows linearly and compares with ==, not equals.
     */
    public boolean filterDevice(StorableObject object) {
        Dbid b_id = ((Port)object).getDbid();
        int n = getRowCount();
        Object []selObjs = new Object[n];
        for (int i=0;i<n;i++) {
            selObjs[i]=getObjectForRow(i);
            Port a_port = (Port)selObjs[i];
            Dbid a_id = a_port.getDbid();
            if (a_id == b_id) {
            	m_tracer.trace(4,"Port Dbid "+a_id+" update "+b_id);
                return true;
            }
        }
        return false;
    }

    /**
     * Only in the device view: it reads the InterconnectDevice model behind m_no and returns its
     * IP, or null when the model or its IP is missing. For any other deviceType it returns null.
     */
    public String getNavObjectIpAddress(NavObject no){
        String navObject_ip = null;
        if ( deviceType ==  PortAccessContentPanel.ICDEVICEOBJECT){
            IcDeviceNavObject icDevObject = (IcDeviceNavObject)m_no;
            InterconnectDevice deviceObj = icDevObject.getModel();
            if(deviceObj!=null) {
                navObject_ip = deviceObj.getIpAddress();
                if ( navObject_ip == null)
                	m_tracer.trace(1,"getDeviceIPAddress():NavObject failed to get IP");
            }
        }
        return navObject_ip;    
    }
    
    /**
     * Decides whether a new port belongs to the viewed device by comparing its parent device's IP
     * with m_deviceIp, ignoring case. It returns false for a port without a parent device or IP,
     * and always false outside the device view, so PortModelAdapter adds no rows there.
     */
    public boolean compareDeviceIP(StorableObject object) {
        String navObject_ip = null,objectDeviceIp = null;
        // 1. get ip address from navobject
        if ( deviceType ==  PortAccessContentPanel.ICDEVICEOBJECT){
            navObject_ip = m_deviceIp;
            // 2. get ip address of parent device of newly added Port
            Port port         = (Port)object;
            Device parentDevice = port.getParentDevice();
            if((parentDevice != null)) {
                objectDeviceIp = parentDevice.getIpAddress();
            if (objectDeviceIp == null)
                return false;
            }
            if ( objectDeviceIp != null && objectDeviceIp.equalsIgnoreCase(navObject_ip)){
                return true;
            }
        }
        return false;
    }
        
    /**
     * Counts sessions whose status equals "authenticated" ignoring case; e.g. statuses
     * authenticated, AUTHENTICATED and pending give 2.
     */
    public int getActiveUserNum(StorableList userSession) {
        String status ;
        int numActive = 0;
        Iterator it = userSession.iterator();
        while(it.hasNext()) {
            PortUserSession pUserSession  = (PortUserSession) it.next();
            status = pUserSession.getStatus();
            m_tracer.trace(4,"PortAccessTableModel::getActiveUsrNum:status "+status);
            if(status.compareToIgnoreCase("authenticated") == 0){
                numActive ++;
            }
        } 
        return numActive;
    }

    
    /*************************************************************************
     * CPRListener 
     * Handling propertyEvent
     * 
     *************************************************************************/
    private class CPRListener extends LocalEventListener {
        public void CPRListener() {
        	m_tracer.trace(4,"PortAccessTableModel::CPRListener created.");
        }

        /**
         * Runs on the event server's thread for every local property event, without a check of
         * which property changed. It re-reads the friendly-name flag, then refreshes every row so
         * the port-name column follows it.
         */
        public void processEvent(SEvent event) {
        	m_tracer.trace(4,"PortAccessTableModel::CPRListener processEvent.");

            try {
                m_bFriendlyNames = m_localpropertyIf.getBoolean(DEVICE_PROPERTIES_ROOT, USE_FRIENDLY_PORT_NAMES, false);
                m_tracer.trace(4,"PortAccessTableModel::CPRListener Use Port Friendly Names is "+m_bFriendlyNames);
            }
            catch (Exception e){
                m_tracer.trace(1,"PortAccessTableModel::CPRListener Cannot get Use Port Friendly Names from Device Access Panel");
                m_tracer.trace(1,e.getMessage());
            }
            
            // Rows are read from the model that owns this listener.
            int n = PortAccessTableModel.this.getRowCount();
            // All row ports are gathered before any update, so the refresh works on the rows as
            // they stood when the event arrived.
            Object []portObjs = new Object[n];
            Vector rowPorts = new Vector(n);
            for (int i = 0; i < n; i++) {
                portObjs[i]=PortAccessTableModel.this.getObjectForRow(i);
                Port a_port = (Port)portObjs[i];
                // The list is built fresh for each event, so each port is updated once.
                rowPorts.add(a_port);
            }
            // Unlike the repository adapters, these updates are not passed through SwingUtilities.
            if( rowPorts.size() > 0 ){
                Iterator it= rowPorts.iterator();
                while(it.hasNext()){
                    updateObject(it.next());    
                }
            }    
        }
    }
    
    /** Class to handle Model events  */
    private class PortModelAdapter extends ModelEventAdapter {
        
        /**
         * Kept in fields so the anonymous Runnables can read them, since a plain local would have
         * to be final.
         */
        public Dbid deletePortId = null;
        public Port portObj = null;

        public PortModelAdapter() {
         }
        
        /** When a Port is created in the DataBase, the event is propaged here */
        public void modelObjectAdded(RepositoryEvent event, StorableObject object) {
            // Only ports whose parent device IP matches this table are considered; compareDeviceIP
            // decides that.
            if ((object instanceof Port) &&  compareDeviceIP(object) ) {
                portObj = (Port)object;
                int ifType = portObj.getIfType();
                String portName = portObj.getPortName();
                // Ethernet and gigabit ports are added only when they belong to neither a trunk
                // nor a mesh. Trunk and mesh entries are added as their own rows in the branches
                // below.
                if((ifType == CPRMap.ETHPORT_IFTYPE) && (portObj.getTrunk() == null) && (portObj.getMesh() == null)) {
                    try{    
            	    	// invokeAndWait runs the row change on the Swing event thread and blocks
            	    	// this listener until it is done. Any exception is only printed.
            	    	SwingUtilities.invokeAndWait(new Runnable() {
            	    		public void run() { 
            	    			addObject(portObj, null);
            	    		}
            	    	});
                    	m_tracer.trace(4,"PA::PortModelAdapter: modelObjectAdded done "+ portName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if((ifType == CPRMap.GIGA_IFTYPE) && (portObj.getTrunk() == null) && (portObj.getMesh() == null) ) {
                   try{    
                       SwingUtilities.invokeAndWait(new Runnable() {
                           public void run() { 
                               addObject(portObj, null);
                           }
                       });
            		   m_tracer.trace(4,"PA::PortModelAdapter: modelObjectAdded done "+ portName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if(((ifType ==  CPRMap.TRUNK_IFTYPE) || (ifType == CPRMap.DYNTRUNK_IFTYPE )) && ((portName.startsWith("Trk") || portName.startsWith("Dyn")))) {
                   try{    
            	    	SwingUtilities.invokeAndWait(new Runnable() {
            	    		public void run() { 
            	    			addObject(portObj, null);
            	    		}
            	    	});
            			m_tracer.trace(4,"PA::PortModelAdapter: modelObjectAdded done "+ portName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if((ifType ==  CPRMap.MESH_IFTYPE) && (portName.startsWith("Mesh"))) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			addObject(portObj, null);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortModelAdapter: modelObjectAdded done "+ portName);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }

                else if((ifType == CPRMap.GIGA_LX || ifType == CPRMap.GIGA_T) && 
                		(portObj.getTrunk() == null) && 
                		(portObj.getMesh() == null) )
                {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			addObject(portObj, null);
                    		}
                    	});
            			m_tracer.trace(4,"PT::PortModelAdapter: modelObjectAdded done "+ portName);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
            }
        }
        
        /**
         * Called when a Port is updated in the DataBase.
         */
        public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
            // Refreshes a port only if it already has a row in this table; updates for other ports
            // are ignored.
            if ( object instanceof Port) {
                portObj = (Port)object;
                ObjectTableRow row = null;
                // Rows are looked up in the model that owns this adapter.
                row = PortAccessTableModel.this.findRow(portObj.getDbid());
                if(row!=null) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			updateObject(portObj);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortModelAdapter: modelObjectUpdated done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
        
        /**
         * Called when Port is deleted in the DataBase. */
        public void modelObjectDeleted(RepositoryEvent event, StorableObject object) {
            // When the repository passes no object, the deleted port's Dbid is taken from the
            // event descriptor instead. Both paths remove the row by Dbid.
            if(object == null) {
                deletePortId = event.getDescriptor().getDbid();
                if ( deletePortId !=null )  {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			removeObject(deletePortId);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortModelAdapter: modelObjectDeleted Dbid done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            } else if(object instanceof Port)
            {
                deletePortId = object.getDbid();
                if ( deletePortId !=null )  {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			removeObject(deletePortId);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortModelAdapter: modelObjectDeleted object done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
        
    }
    /** Class to handle Model events  */
    private class PortSecurityInfoModelAdapter extends ModelEventAdapter {
        /**
         * Holds the parent port of the changed PortSecurityInfo for use inside the Runnable.
         */
        public Port portObj = null;
        public PortSecurityInfoModelAdapter() {
         }

        /** When a PortSecurityInfo is created in the DataBase, the event is propaged here */
        public void modelObjectAdded(RepositoryEvent event, StorableObject object) {
            if(object instanceof PortSecurityInfo) {
                PortSecurityInfo info = (PortSecurityInfo)object;
                portObj = info.getParentPort();
                ObjectTableRow row = null;
                row = PortAccessTableModel.this.findRow(portObj.getDbid());
                if(row!=null) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			updateObject(portObj);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortSecurityInfoModelAdapter: modelObjectAdded done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
        
        /**
         * Called when a PortSecurityInfo is updated in the DataBase. */
        public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
            if(object instanceof PortSecurityInfo) {
                PortSecurityInfo info = (PortSecurityInfo)object;
                portObj = info.getParentPort();
                ObjectTableRow row = null;
                row = PortAccessTableModel.this.findRow(portObj.getDbid());
                if(row!=null) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			updateObject(portObj);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortSecurityInfoModelAdapter: modelObjectUpdated done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
        
        /**
         * Called when a PortSecurityInfo is deleted in the DataBase. */
        public void modelObjectDeleted(RepositoryEvent event, StorableObject object) {
            if(object instanceof PortSecurityInfo) {
                PortSecurityInfo info = (PortSecurityInfo)object;
                portObj = info.getParentPort();
                ObjectTableRow row = null;
                row = PortAccessTableModel.this.findRow(portObj.getDbid());
                if(row!=null) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			updateObject(portObj);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortSecurityInfoModelAdapter: modelObjectDeleted done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
    }
    
    /** Class to handle Model events  */
    private class PortUserSessionModelAdapter extends ModelEventAdapter {
        /**
         * Parent port of the changed session, read by the Runnable.
         */
        Port portObj = null;
        public PortUserSessionModelAdapter() {
         }

        /** When a PortUserSession is created in the DataBase, the event is propaged here */
        public void modelObjectAdded(RepositoryEvent event, StorableObject object) {
            if(object instanceof PortUserSession) {
                PortUserSession userInfo = (PortUserSession)object;
                portObj = userInfo.getParentPort();
                ObjectTableRow row = null;
                row = PortAccessTableModel.this.findRow(portObj.getDbid());
                if(row!=null) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			updateObject(portObj);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortUserSessionModelAdapter: modelObjectAdded done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
        
        /**
         * Called when a PortUserSession is updated in the DataBase. */
        public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
            if(object instanceof PortUserSession) {
                PortUserSession userInfo = (PortUserSession)object;
                portObj = userInfo.getParentPort();
                ObjectTableRow row = null;
                row = PortAccessTableModel.this.findRow(portObj.getDbid());
                if(row!=null) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			updateObject(portObj);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortUserSessionModelAdapter: modelObjectUpdated done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
        
        /**
         * Called when a PortUserSession is deleted in the DataBase. */
        public void modelObjectDeleted(RepositoryEvent event, StorableObject object) {
            if(object instanceof PortUserSession) {
                PortUserSession userInfo = (PortUserSession)object;
                portObj = userInfo.getParentPort();
                ObjectTableRow row = null;
                row = PortAccessTableModel.this.findRow(portObj.getDbid());
                if(row!=null) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			updateObject(portObj);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortUserSessionModelAdapter: modelObjectDeleted done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
    }

    /** Class to handle Model events  */
    private class PortAuthInfoModelAdapter extends ModelEventAdapter {
        /**
         * Parent port of the changed auth info, read by the Runnable.
         */
        public Port portObj = null;
        public PortAuthInfoModelAdapter() {
         }

        /** When a PortAuthInfo is created in the DataBase, the event is propaged here */
        public void modelObjectAdded(RepositoryEvent event, StorableObject object) {
            if(object instanceof PortAuthInfo) {
                PortAuthInfo authInfo = (PortAuthInfo)object;
                portObj = authInfo.getParentPort();
                ObjectTableRow row = null;
                row = PortAccessTableModel.this.findRow(portObj.getDbid());
                if(row!=null) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			updateObject(portObj);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortAuthInfoModelAdapter: modelObjectAdded done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
        
        /**
         * Called when a PortAuthInfo is updated in the DataBase. */
        public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
            if(object instanceof PortAuthInfo) {
                PortAuthInfo authInfo = (PortAuthInfo)object;
                portObj = authInfo.getParentPort();
                ObjectTableRow row = null;
                row = PortAccessTableModel.this.findRow(portObj.getDbid());
                if(row!=null) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			updateObject(portObj);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortAuthInfoModelAdapter: modelObjectUpdated done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
        
        /**
         * Called when a PortAuthInfo is deleted in the DataBase. */
        public void modelObjectDeleted(RepositoryEvent event, StorableObject object) {
            if(object instanceof PortAuthInfo) {
                PortAuthInfo authInfo = (PortAuthInfo)object;
                portObj = authInfo.getParentPort();
                ObjectTableRow row = null;
                row = PortAccessTableModel.this.findRow(portObj.getDbid());
                if(row!=null) {
                    try{    
                    	SwingUtilities.invokeAndWait(new Runnable() {
                    		public void run() { 
                    			updateObject(portObj);
                    		}
                    	});
                		m_tracer.trace(4,"PA::PortAuthInfoModelAdapter: modelObjectDeleted done ");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            }
        }
    }
}

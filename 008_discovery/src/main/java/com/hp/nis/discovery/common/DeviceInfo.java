/*
 * Holds the discovery-time picture of one network device. That picture covers its primary address
 * and identifiers, its interfaces and address list, neighbor and port maps, secondary discovery
 * data and a set of per-phase completion flags. Subclasses extend this abstract base; callers fill
 * it through setters and addInterface, and the getters hand back the live collections rather than
 * copies. A ReentrantLock per device lets concurrent work on it be serialized, with tryLock giving
 * a bounded wait. The duplicate-device helpers match other DeviceInfo objects against this one's
 * address list, so that list must be filled before their answers mean anything.
 */
package com.hp.nis.discovery.common;

import com.hp.nis.doloader.DevID;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public abstract class DeviceInfo implements Serializable, Comparable {
	
	// device types
	public static final int DEV_OTHER 					= 0;
	public static final int DEV_GALSATIX 				= 1;
	public static final int DEV_OHM 					= 2;
	public static final int DEV_HOST 					= 3;
	public static final int DEV_UNKNOWN					= 4;
	public static final int DEV_UDD						= 5;
    
    /**
     * These values are stored in m_source through setSource; the class does not check that a given
     * value is one of them.
     */
    public static final int DISCO_SOURCE_MANUAL = 1;
    public static final int DISCO_SOURCE_LINKLAYER_DISCOVERY = 2;
    public static final int DISCO_SOURCE_ARP_DISCOVERY = 3;
    public static final int DISCO_SOURCE_PINGSWEEP_DISCOVERY = 4;

    /**
     * Ten seconds, the same wait the no-argument tryLock hard-codes; changing this constant does
     * not change that method.
     */
    public final static int DEFAULT_WAIT_TIMEOUT = 10;
    public final static String LORENZ_CHASSI = "chassisIP";
    public final static String LORENZ_SLOT = "moduleSlot";
    public final static String DISCO_PROTO = "discoProto";
    public final static String CONTRL_STACKING = "stacking";
    

	// device state
	public static final int STATUS_UNKNOWN	= 0;
	public static final int STATUS_GOOD		= 1;
	public static final int STATUS_WARNING	= 2;
	public static final int STATUS_UNREACHABLE = 3;

    /**
     * The primary address, set by the constructor, by setIpAddr, or by the first addInterface when
     * still null. It is not put into m_ipAddressList automatically, so containsIp can be false for
     * it.
     */
    private String m_ipAddr;
    private String m_macAddr;
    private String m_sysOid;
    private String m_uniqueId;

    protected String m_engineID = null;
    protected String m_discoAttributesFilter;
    protected String m_gateWay;
    protected String m_strDnsName = "";

    private DeviceAccessCredentials m_access;

    private TrafficCaps m_trafficCaps;
    
    /**
     * Maps ifIndex to a neighbor list; setNeighborMap replaces the whole map and requires a
     * ConcurrentHashMap.
     */
    private ConcurrentHashMap <Integer, ArrayList> m_neighborMap;
    
    protected ArrayList m_cdpNeighborsSameList = null;
    
    
    private HashMap<String, Object> m_secondaryDiscoInfo; // Map of secondary disco info
    
    /**
     * Map ifIndex to port description and friendly name; as ConcurrentHashMaps they reject null
     * keys and values with NullPointerException.
     */
    private  ConcurrentHashMap <Integer, String> m_portIndexDescMap;
    private  ConcurrentHashMap <Integer, String> m_portIndexFriendlyNameMap;
    
    /**
     * Null until setPortList is called; destroyPortsAndSecond checks for that.
     */
    protected ArrayList<PortInfo> m_portList;
    /**
     * Addresses known for this device, filled by addInterface without duplicates; containsIp and
     * the duplicate helpers search it.
     */
    protected Vector <String> m_ipAddressList;
    protected Vector <InterfaceInfo> m_interfaceList;
    protected DevID m_devId;

	protected ProductInfo m_proInfo;
    protected SysInfo m_sysInfo;

    /**
     * Other DeviceInfo objects that share an address with this one; null until setDuplicateIpList,
     * and every duplicate helper treats null as an empty list.
     */
    protected Vector m_duplicateIpList;

    /**
     * Reentrant, so the holding thread may lock again but must call unlock once for each
     * successful lock or tryLock.
     */
    protected ReentrantLock m_lock;
	
	/**
	 * Per-phase completion flags, all false at construction; resetFlags clears six of them for a
	 * new cycle.
	 */
	protected boolean isClassificationComplete;
    protected boolean isLinkLayerDiscovereyComplete;
    protected boolean isArpDiscoveryComplete;
    protected boolean isDeviceInspectionComplete;
    protected boolean isVlanDiscoveryComplete;
	protected boolean isAttributeDiscoComplete;
    protected boolean isSecondaryDiscoveryComplete;
    protected boolean m_deleted;
    protected boolean m_manualDiscoDone = false;
    protected boolean m_isReDisco = false;
    protected boolean m_useDefault = true;
    protected boolean m_devAttThreadStatus = true;
    protected boolean isTopologyMappingComplete = false;
    protected boolean m_isIpForward;
    /**
     * Starts true, unlike the phase completion flags.
     */
    private boolean isDiscoCycle = true;
    private boolean m_isStpEnable = false;
    protected long m_eventId;
    protected long m_finishId;
    protected long m_clientId;
    protected long m_agentId;
    protected long m_discoProto;
	protected int m_devType;
    protected int m_source;
    protected String m_stacking; // stacking control per device
    /**
     * Poll result read through getStatus and setStatus; it is a boolean and separate from the
     * STATUS_ integer constants.
     */
    protected boolean m_pollStatus;
	
	/**
	 * Only the primary address is set here. Ports, duplicates, the CDP list, credentials and
	 * identifiers stay null until their setters run, while the attribute filter starts at
	 * DiscoveryAttribute.ALL_ATTRIBUTES.
	 */
	public DeviceInfo(String ipAddress) {
		m_ipAddr = ipAddress;
		m_lock = new ReentrantLock();
		m_ipAddressList = new Vector<String>();
		m_interfaceList = new Vector<InterfaceInfo>();
        m_neighborMap = new ConcurrentHashMap<Integer, ArrayList>();
        m_secondaryDiscoInfo = new HashMap <String, Object>();
        m_discoAttributesFilter = DiscoveryAttribute.ALL_ATTRIBUTES;
        m_portIndexDescMap = new ConcurrentHashMap <Integer, String> ();
        m_portIndexFriendlyNameMap =  new ConcurrentHashMap <Integer, String> ();
	}

	public void setIpAddr(String ipAddr) {m_ipAddr = ipAddr;}
	public String getIpAddress() {return m_ipAddr;}
	public String getPrimaryIpAddress() {return m_ipAddr;}

	public void setMacAddr(String macAddr) {m_macAddr = macAddr;}
	public String getMacAddr() {return m_macAddr;}
	
	public void setSysOid(String sysOid) {m_sysOid = sysOid;}
	public String getSysObjId() {return m_sysOid;}
	public void setUniqueId(String uniqueId) {m_uniqueId = uniqueId;}
    public String getUniqueId() {return m_uniqueId;}

	public int getDevType() {return m_devType;}
    public DevID getDevID() {return m_devId;}
    public void setDevID(DevID id) {m_devId = id;}

    public ArrayList<PortInfo> getPortList() {return m_portList;}
    public void setPortList(ArrayList<PortInfo> portlist) {m_portList = portlist;}
    /**
     * Empties the port list and secondary discovery map in place, so any reference earlier
     * returned by getPortList or getSecondaryDiscoMap sees the empty collection too.
     */
    public void destroyPortsAndSecond()
    {
    	if(m_portList != null)
    		m_portList.clear();
    	if(m_secondaryDiscoInfo!=null)
    		m_secondaryDiscoInfo.clear();
    }

	public void setDevType(int _type) {m_devType = _type;}

    public void setDeviceAccessCredentials(DeviceAccessCredentials accessCred) {m_access = accessCred;}
    public DeviceAccessCredentials getDeviceAccessCredentials() {return m_access;}

    public void setTrafficCaps(TrafficCaps tCaps) {m_trafficCaps = tCaps;}
    public TrafficCaps getTrafficCaps() {return m_trafficCaps;}

    public ProductInfo getProductInfo () {return m_proInfo;}
    public void setProductInfo (ProductInfo pInfo) {m_proInfo = pInfo;}

    public SysInfo getSysInfo () {return m_sysInfo;}
    public void setSysInfo (SysInfo sInfo) {m_sysInfo = sInfo;}
    
    /**
     * Adds an interface only if its address is new to the address list, so a second interface with
     * the same address is dropped entirely. If no primary address is set, the first accepted
     * interface supplies it: starting from null and adding addresses A then B leaves A as primary
     * and [A, B] as the list.
     */
    public void addInterface (InterfaceInfo info) 
    {
    	if (!m_ipAddressList.contains(info.ipAddr)) {
        	m_interfaceList.add(info);

            if (!m_ipAddressList.contains(info.ipAddr))
                m_ipAddressList.add(info.ipAddr);

        	// set multi-homed address as default address
            if (m_ipAddr == null)
                m_ipAddr = info.ipAddr;        		
    	}
	}

 	public Vector<InterfaceInfo> getInterfaceList () {return m_interfaceList;}
 	public void setInterfaceList (Vector<InterfaceInfo> list) {m_interfaceList = list;}

    public Vector<String> getIpAddresses () {return m_ipAddressList;}
    public void setIpAddresses (Vector<String> address) {m_ipAddressList = address;}

    public AbstractMap<Integer, ArrayList> getNeighborMap() {return m_neighborMap;}
    public HashMap<String, Object> getSecondaryDiscoMap() {return m_secondaryDiscoInfo;}

    public ConcurrentHashMap<Integer, String> getportIndexDescMap() {return m_portIndexDescMap;}
    /**
     * Replaces any earlier description stored for the same ifIndex; a null index or description
     * throws NullPointerException.
     */
    public void addElementToPortIndexDescMap (Integer portifDx,String portDes)
    {
    	m_portIndexDescMap.put(portifDx, portDes);
    }
    public ConcurrentHashMap<Integer, String> getportIndexFmMap() {return m_portIndexFriendlyNameMap;}
    /**
     * Same replace and null rules as the description map.
     */
    public void addElementToPortIndexFmMap (Integer portifDx,String frindlyName)
    {
    	m_portIndexFriendlyNameMap.put(portifDx, frindlyName);
    }
    
    /**
     * Writes both port maps to standard output, not through Log.
     */
    public void printPortIndexDecMap()
    {
    	System.out.println("port ifIndex<->desc MAP : "+m_portIndexDescMap.toString());
    	System.out.println("port ifIndex<->friendlyName MAP : "+m_portIndexFriendlyNameMap.toString());
    	
    }
    
    /**
     * Keyed by a capability string; as a plain HashMap it returns null for unknown keys and
     * accepts null keys and values.
     */
    public Object getSecondaryDiscoObject(String cap){ return m_secondaryDiscoInfo.get(cap); }
    public void addSecondaryDiscoInfoToMap(String cap,Object data) { m_secondaryDiscoInfo.put(cap, data);}
    
    /**
     * Autoboxes ifIndex and overwrites any list already stored for it.
     */
    public void addNeighbor(int ifIndex, ArrayList list) {m_neighborMap.put(ifIndex,list);}

    /**
     * The argument must really be a ConcurrentHashMap; any other AbstractMap fails the cast with
     * ClassCastException. The map is stored as given, so later changes by the caller show up here.
     */
    public void setNeighborMap(AbstractMap<Integer, ArrayList> map) {m_neighborMap = (ConcurrentHashMap)map;}

    public boolean isClassificationComplete() {
        return isClassificationComplete;
    }

    public void setClassificationComplete(boolean isClassificationComplete) {
        this.isClassificationComplete = isClassificationComplete;
    }
    
    
    public boolean isArpDiscoveryComplete() {
        return isArpDiscoveryComplete;
    }

    public void setArpDiscoveryComplete(boolean isArpDiscoveryComplete) {
        this.isArpDiscoveryComplete = isArpDiscoveryComplete;
    }
    
    
    public boolean isDeviceInspectionComplete() {
        return isDeviceInspectionComplete;
    }

    public void setDeviceInspectionComplete(boolean isDeviceInspectionComplete) {
        this.isDeviceInspectionComplete = isDeviceInspectionComplete;
    }
    
    public boolean isDeviceAttributeComplete() {
        return isAttributeDiscoComplete;
    }
    
    public void setDeviceAttributeComplete(boolean flag) {
    	isAttributeDiscoComplete = flag;
    }
    
    public boolean isLinkLayerDiscovereyComplete() {
        return isLinkLayerDiscovereyComplete;
    }

    public void setLinkLayerDiscovereyComplete(boolean isLinkLayerDiscovereyComplete) {
        this.isLinkLayerDiscovereyComplete = isLinkLayerDiscovereyComplete;
    }
	
	/**
	 * Waits up to ten seconds for the lock. It returns false on timeout or if the thread is
	 * interrupted while waiting; the lock is then not held, and the caller must not call unlock.
	 */
	public boolean tryLock() 
    {  
        boolean locked = false;
        
        try
        {
            locked = m_lock.tryLock(10, TimeUnit.SECONDS);                                   
         }
        catch (InterruptedException ie)
        {
            Log.println("interrupted trying for lock.. " + m_ipAddr);
        }
        return locked;
    }

	/**
	 * Same as the no-argument form but with a caller-chosen wait in seconds; zero or a negative
	 * value makes one attempt without waiting.
	 */
	public boolean tryLock(int seconds) 
    {  
        boolean locked = false;        
        try
        {
            locked = m_lock.tryLock(seconds, TimeUnit.SECONDS);                                   
         }
        catch (InterruptedException ie)
        {
            Log.println("interrupted trying for lock.. " + m_ipAddr);
        }
        return locked;
    }

    public void lock() {
        m_lock.lock();
    }
    
    /**
     * Throws IllegalMonitorStateException if the calling thread does not hold the lock.
     */
    public void unlock() {
        m_lock.unlock();
    }
    
    /**
     * True when any thread holds the lock, not only the caller.
     */
    public boolean isLocked() {
        return m_lock.isLocked();
    }
    public ReentrantLock getLock() {return m_lock;}

    /**
     * Every comparison yields 0, so all devices order as equal; a sorted set built on this
     * ordering keeps only one of them.
     */
    public int compareTo(Object o) { return 0; }
    public int getSource ()
    {
        return m_source;
    }
    public void setSource (int source)
    {
        m_source = source;
    }
    
    // stacking feature
    public String getStacking ()
    {
        return m_stacking;
    }
    public void setStacking (String stack)
    {
    	m_stacking = stack;
    }
    
    public boolean getStatus(){
    	return m_pollStatus;
    }
    public void setStatus(boolean val){
    	m_pollStatus = val;
    }

    
    public boolean isDeleted() {
        return m_deleted;
    }
    public void setDeleted(boolean m_deleted) {
        this.m_deleted = m_deleted;
    }
    
    public boolean getManualDiscoDone(){
        return m_manualDiscoDone;
    }
    public void setManualDiscoDone(boolean done){
        m_manualDiscoDone = done;
    }

    /**
     * Clears the ARP, link-layer, inspection, attribute, classification and VLAN flags; the
     * secondary discovery and topology mapping flags keep their values.
     */
    public void resetFlags() {
    	isArpDiscoveryComplete = false;
    	isLinkLayerDiscovereyComplete = false;
    	isDeviceInspectionComplete = false;
    	isAttributeDiscoComplete = false;
    	isClassificationComplete = false;
    	isVlanDiscoveryComplete = false;
    }
    
    /**
     * Always returns true.
     */
    public boolean PrintAll() {
    	Log.println(" Device IP : "+m_ipAddr);
    	Log.println(" Device SYSOID: "+m_sysOid);
    	Log.println(" Device MAC: "+m_macAddr);
    	Log.println(" Device UniqueId is : "+m_uniqueId);
    	return true;
    }
    
    public void setEventId (long eventId)
    {
        m_eventId = eventId;
    }
    public long getEventId ()
    {
        return m_eventId;
    }
    public void setFinishId (long finishId)
    {
        m_finishId = finishId;
    }
    public long getFinishId ()
    {
        return m_finishId;
    }
    
    public void setClientId (long clientId)
    {
        m_clientId = clientId;
    }
    public long getClientId ()
    {
        return m_clientId;
    }
    
    public void setAgentId (long agid)
    {
    	m_agentId = agid;
    }
    
    public long getAgentId (){ return m_agentId; }
    public  Vector getDuplicateIpList ()
    {
        return m_duplicateIpList;
    }
    public void setDuplicateIpList (Vector devicelist)
    {
        m_duplicateIpList = devicelist;
    }
    
    /**
     * Finds the first device in the duplicate list that holds ip and returns true only if that
     * device is dev itself, compared by reference. With list [X, Y], both holding ip, the call
     * returns true for X and false for Y, because the search stops at X.
     */
    public boolean containsDuplicateDevice(DeviceInfo dev, String ip) {    	
    	boolean contains = false;
    	if (m_duplicateIpList != null) {
    		Iterator iter = m_duplicateIpList.iterator();
    		while (iter.hasNext()) {
    			DeviceInfo d = (DeviceInfo)iter.next();
    			if (d.containsIp(ip)) {
    				if (d == dev) {
    					contains = true;
    				}
    				break;
    			}
    		}
    	}
    	return contains;
    }
    
    /**
     * Keeps only duplicates that still share at least one address with this device's address list,
     * in their original order. The old vector is cleared before being replaced, so a caller
     * holding it from getDuplicateIpList is left with an empty vector.
     */
    public void updateDuplicateDeviceList() {
    	if (m_duplicateIpList != null) {
    		Vector dupList = new Vector();
    		Iterator iter = m_duplicateIpList.iterator();
    		while (iter.hasNext()) {
    			DeviceInfo d = (DeviceInfo)iter.next();
    			Iterator<String> ipIter = m_ipAddressList.iterator();
    			while (ipIter.hasNext()){
    				String ip = ipIter.next();
    				if (d.containsIp(ip)) {
    					dupList.add(d);
    					break;
    				}    				
    			}
    		}
    		m_duplicateIpList.clear();
    		m_duplicateIpList = dupList;
    	}    	
    }
    
    /**
     * True if any listed duplicate holds ipAddr, whichever device it is.
     */
    public boolean containsDuplicateDevice(String ipAddr) {
    	boolean contains = false;
    	if (m_duplicateIpList != null) {
    		Iterator iter = m_duplicateIpList.iterator();
    		while (iter.hasNext()) {
    			DeviceInfo d = (DeviceInfo)iter.next();
    			if (d.containsIp(ipAddr)) {
    				contains = true;
    				break;
    			}
    		}
    	}
    	return contains;
    }
    
    /**
     * Exact string match against the address list; the primary address counts only if it was also
     * added there.
     */
    public boolean containsIp(String ipAddress) {    	
    	return m_ipAddressList.contains(ipAddress);    	
    }
    
    public boolean isSecondaryDiscoveryComplete() {
        return isSecondaryDiscoveryComplete;
    }

    public void setSecondaryDiscoveryComplete(boolean isSecondaryDiscoveryComplete) {
        this.isSecondaryDiscoveryComplete = isSecondaryDiscoveryComplete;
    }
    
    /**
     * Starts as DiscoveryAttribute.ALL_ATTRIBUTES and is stored as given by the setter.
     */
    public String getDiscoAttributesFilter() {
        return m_discoAttributesFilter;
    }
    public void setDiscoAttributesFilter(String attributesFilter) {
    	m_discoAttributesFilter = attributesFilter;
    }
    public String getSnmpEngineID() {return m_engineID;}
    public void setSnmpEngineID(String engineID) {m_engineID =engineID;}
    public boolean isRedisco() {return m_isReDisco;}
    public void setRedisco(boolean flg) {m_isReDisco = flg;}
    
    public boolean getIpForward() {return m_isIpForward;}
    public void setIpForward(boolean flg) {m_isIpForward = flg;}
    
    public boolean getUseDefaults(){
    	return m_useDefault;
    }
    
    public void setUseDefaults(boolean flg) {
    	m_useDefault = flg;
    }
    
    public boolean isDevAttThreadRunning(){
    	return m_devAttThreadStatus;
    }
    public void setDevAttThreadStatus(boolean flg){
    	m_devAttThreadStatus = flg;
    }
    
    public boolean isTopologyMappingComplete() {
		return isTopologyMappingComplete;
	}

    public void setTopologyMappingComplete(boolean isTopologyMappingComplete) {
		this.isTopologyMappingComplete = isTopologyMappingComplete;
	}
    
    public boolean isDiscoCycle() {
		return isDiscoCycle;
	}

	/**
	 * Stores the flag read back by isDiscoCycle.
	 */
	public void setDiscoCycle(boolean isPollCycle) {
		this.isDiscoCycle = isPollCycle;
	}
	
	// discovery protocol
    public void setDiscoProto(long proto) {m_discoProto =proto; }
    public long getDiscoProto() {return m_discoProto;}
    
    // gateway ip address
    public void setGateWay(String gateway) {m_gateWay = gateway;}
    public String getGateWay() {return m_gateWay;}
    
    //to check whether device already has STP enable
    public void setStpEnable(boolean flg) {m_isStpEnable = flg;}
    public boolean getStpEnable() {return m_isStpEnable;}
    
    public void setCdpNeighborsSamleList(ArrayList list) {m_cdpNeighborsSameList = list;}
    public ArrayList getCdpNeighborsSameList() {return m_cdpNeighborsSameList;}
    
    /**
     * Starts as the empty string, so it is non-null unless null is set explicitly.
     */
    public String getDnsName(){
        return m_strDnsName;    
    }
    public void setDnsName(String strDnsName){
        m_strDnsName=strDnsName;
    }
}

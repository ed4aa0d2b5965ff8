/*
 * Holds one port's authorization snapshot as a Serializable bean, filled through the full
 * constructor or the setters. It covers the auth method, client counts, authorized and
 * unauthorized VLANs, current VLAN, QoS, rate limit, ACL text and an array of sessions. Stored
 * status codes are raw integers whose meaning depends on the auth type, so the static
 * getStatusStringFrom takes both values to produce a readable label. printAll writes the port
 * fields to standard output and then calls printAll on each SessionInfo in the array.
 */
package com.hp.nis.accessmgr.common;

import java.io.Serializable;

/**
 * PortAuthInfo contains authorization information about a
 * port.  A PortAuthInfo object is serializable.
 *
 */
public class PortAuthInfo implements Serializable {
    /**
     * Auth method codes for m_nAuthType; that field's default of -1 matches none of them, not even
     * AUTH_TYPE_UNKNOWN.
     */
    public static final int AUTH_TYPE_UNKNOWN = 0;
    public static final int AUTH_TYPE_8021XAUTH = 1;
    public static final int AUTH_TYPE_MACAUTH = 2;
    public static final int AUTH_TYPE_WEBAUTH = 3;
    
    /**
     * 802.1X session codes: 999 marks a live session and 1 to 7 are reasons a session ended. These
     * overlap the WMA codes below, so a status value means nothing without its auth type.
     */
    public static final int   DOT1X_SESSION_ACTIVE            = 999;
    public static final int   DOT1X_SESSION_SUPP_LOGOFF       = 1;
    public static final int   DOT1X_SESSION_PORT_FAILURE      = 2;
    public static final int   DOT1X_SESSION_SUPP_RESTART      = 3;
    public static final int   DOT1X_SESSION_REAUTH_FAIL       = 4;
    public static final int   DOT1X_SESSION_AUTHCONTROL_FORCEUNAUTH = 5;
    public static final int   DOT1X_SESSION_PORT_REINIT       = 6;
    public static final int   DOT1X_SESSION_PORT_ADMINDISABLED = 7;
    
    /**
     * Session states shared by MAC and web authentication, read by getStatusStringFrom.
     */
    public static final int WMA_SESSION_AUTHENTICATED =1;
    public static final int WMA_SESSION_UNAUTHENTICATED =2;
    public static final int WMA_SESSION_AUTH_IN_PROGRESS =3;
    public static final int WMA_SESSION_REJECTED_NOVLAN =4;
    public static final int WMA_SESSION_REJECTED_UNAUTHVLAN =5;
    public static final int WMA_SESSION_TIMEOUT_NOVLAN=6;
    public static final int WMA_SESSION_TIMEOUT_UNAUTHVLAN=7;

	 /**
	  * Negative sentinels for m_nQos and m_nBandwidthLimit; both fields start at -1, which reads
	  * as QOS_UNKNOWN or RATELIMIT_UNKNOWN until a setter runs.
	  */
	 public static final int QOS_NOOVERRIDE      = -3;
	public static final int  QOS_NOTSUPPORTED   = -2;
	public static final int  QOS_UNKNOWN        = -1;
	public static final int RATELIMIT_UNKNOWN         = -1;
	public static final int RATELIMIT_NOT_SUPPORTED   = -2;
	public static final int RATELIMIT_NO_OVERRIDE     = -3;
	public static final int RATELIMIT_DISABLED        = -4;	
	
    /**
     * Index and VLAN ids start at -1 until assigned.
     */
    private int m_nPortIndex = -1;
    private String m_strPortName = new String();
    private int m_nAuthType = -1;
    private int m_nAuthClient = 0;
    private int m_nUnauthClient = 0;
    private int m_nAuthVlanId = -1;
    private int m_nUnauthVlanId = -1;
    /**
     * Sessions on this port; null until set, and printAll treats null as having no sessions.
     */
    private SessionInfo[] m_sessionInfoList;  
    private int m_nVlanId = -1;
    private int m_nQos = -1; 
    private int m_nBandwidthLimit = -1;
    /**
     * Starts at 0, which matches no 802.1X or WMA code, so getStatusStringFrom returns "Unknown"
     * for an unset status.
     */
    private int m_nauthStatus=0;
    private boolean m_hasAcl = false;
    private String m_aclString = "";

    public PortAuthInfo() {
    }


    /**
     * Sets every field except the client counts, current VLAN, QoS and bandwidth limit, which keep
     * their defaults. The session array is kept by reference, so later changes the caller makes to
     * it show through here.
     */
    public PortAuthInfo(int nPortIndex, String strPortName, 
                        int nAuthType, int nAuthVlanId, int nUnauthVlanId,
        				int nAuthStatus, boolean nHasAcl, String nAclString, SessionInfo[] nSessionInfoList) {
        m_nPortIndex=nPortIndex;
        m_strPortName=strPortName;
        m_nAuthType=nAuthType;
        m_nAuthVlanId=nAuthVlanId;
        m_nUnauthVlanId=nUnauthVlanId;
        m_sessionInfoList = nSessionInfoList;
        m_nauthStatus = nAuthStatus;
        m_hasAcl = nHasAcl;
        m_aclString = nAclString;
        
    }


    public void setPortIndex(int nPortIndex) {
        m_nPortIndex = nPortIndex;
    }

    public int getPortIndex() {
        return m_nPortIndex;
    }

    public void setAclString(String nAclString){
    	m_aclString = nAclString;
    }
    public String getAclString(){
    	return m_aclString;
    }
    public void setPortName(String strPortName) {
        m_strPortName = strPortName;
    }

    public String getPortName() {
        return m_strPortName;
    }

    public void setAuthType(int nAuthType) {
        m_nAuthType = nAuthType;
    }

    public int getAuthType() {
        return m_nAuthType;
    }

    public void setAuthClient(int nAuthClient) {
        m_nAuthClient = nAuthClient;
    }

    public int getAuthClient() {
        return m_nAuthClient;
    }
    
    
    public void setUnauthClient(int nUnauthClient) {
        m_nUnauthClient = nUnauthClient;
    }

    public int getUnauthClient() {
        return m_nUnauthClient;
    }


    public void setAuthVlanId(int nAuthVlanId) {
        m_nAuthVlanId = nAuthVlanId;
    }

    public int getAuthVlanId() {
        return m_nAuthVlanId;
    }

    public void setUnauthVlanId(int nUnauthVlanId) {
        m_nUnauthVlanId = nUnauthVlanId;
    }

    public int getUnauthVlanId() {
        return m_nUnauthVlanId;
    }

    /**
     * Stores the caller's array itself, not a copy; getSessionInfoList hands back that same array.
     */
    public void setSessionInfoList(SessionInfo[] nSessionInfoList) {
        m_sessionInfoList = nSessionInfoList;
    }

    public SessionInfo[] getSessionInfoList() {
        return m_sessionInfoList;
    }

    public void setVlanId(int nVlanId) {
        m_nVlanId = nVlanId;
    }

    public int getVlanId() {
        return m_nVlanId;
    }
    public void setBandwidthLimit(int nBandwidthLimit){
    	m_nBandwidthLimit=nBandwidthLimit;
    }
    public int getBandwidthLimit(){
    	return (m_nBandwidthLimit);
    }
    public void setQos(int nQos){
    	m_nQos=nQos;
    }
    
    public int getQos(){
    	return (m_nQos);
    	
    }

    public void setAuthStatus(int nAuthStatus) {
        m_nauthStatus = nAuthStatus;
    }

    public int getAuthStatus() {
        return m_nauthStatus;
    }
	 public void setHasAcl(boolean nHasAcl) {
	        m_hasAcl = nHasAcl;
	    }

	   public boolean getHasAcl() {
	        return m_hasAcl;
	    }
	
    /**
     * Chooses the code table by authType first, then maps statusInt within it. For example, status
     * 4 gives "unauthenticated" under AUTH_TYPE_8021XAUTH (REAUTH_FAIL) but "rejected-no vlan"
     * under AUTH_TYPE_MACAUTH. An authType outside the three handled types, such as 0 or -1, skips
     * both switches and returns the initial "Unknown".
     */
    public static String getStatusStringFrom(int statusInt, int authType) {
        String statusString = "Unknown";
        if (authType == AUTH_TYPE_8021XAUTH) {
            switch(statusInt) {
            	case DOT1X_SESSION_ACTIVE:statusString = "authenticated";
            		break;
                // Supplicant logoff and restart share one label, and the three port-side causes
                // below share another.
                case DOT1X_SESSION_SUPP_LOGOFF:
                case DOT1X_SESSION_SUPP_RESTART:
                	statusString = "supplicant re-init";
                    break;
                case DOT1X_SESSION_PORT_FAILURE:
                case DOT1X_SESSION_PORT_REINIT:
                case DOT1X_SESSION_PORT_ADMINDISABLED:
                	statusString = "port failure";
                    break;
                case DOT1X_SESSION_REAUTH_FAIL:
                case DOT1X_SESSION_AUTHCONTROL_FORCEUNAUTH:
                    statusString = "unauthenticated";
                    break;
                default: statusString = "Unknown";
            }
        } else if (authType == AUTH_TYPE_MACAUTH || 
        		   authType == AUTH_TYPE_WEBAUTH) {
            switch (statusInt) {
                case WMA_SESSION_AUTHENTICATED :
                    statusString = "authenticated";
            	break;
                case WMA_SESSION_UNAUTHENTICATED: 
                    statusString = "unauthenticated";                     
            	break;
                case WMA_SESSION_AUTH_IN_PROGRESS:
                    statusString = "in-progress";
                    break;
                case WMA_SESSION_REJECTED_NOVLAN: 
                    statusString = "rejected-no vlan";
                   break;
                case WMA_SESSION_REJECTED_UNAUTHVLAN:
                    statusString = "rejected-unauth vlan";
                    break;
                // Both timeout variants collapse to "timeout", so the label no longer shows which
                // VLAN case applied.
                case WMA_SESSION_TIMEOUT_NOVLAN:
                case WMA_SESSION_TIMEOUT_UNAUTHVLAN:
                    statusString = "timeout";
                    break;
                default: statusString = "Unknown";
            }
        }
        
        return statusString;
    }
    public void printAll()
    {
    	System.out.println("in printall ==");
        System.out.println(
                		" PortIndex = : " + getPortIndex()  
                        + " PortName = : " + getPortName()
                        + " Auth Type = : " + getAuthType()
                        + " Auth Clients = : " + getAuthClient()
                        + " Unauth Clients = : " + getUnauthClient()
                        + " Auth VlanId = : " + getAuthVlanId()
                        + " Unauth VlanId = : " + getUnauthVlanId()
                        + " Current VlanId = : " + getVlanId()
                        + " QOS = : " + getQos()
                        + " bandwidth = : " + getBandwidthLimit()
                        + " auth status = :"+getAuthStatus()
                        + " m_hasAcl = :" + getHasAcl()
                        + " m_aclString = :" + getAclString()
                        );
        
        // With no session array, this prints a note and returns before the loop. Otherwise every
        // element is dereferenced, so each entry must be non-null.
        SessionInfo[] sessionInfoList = getSessionInfoList();
        if(sessionInfoList == null)
        {
        	System.out.println("no sessionInfo for =="+getPortName());
        	return;
        }
        System.out.println("in printall sessionInfoList.lehgth =="+sessionInfoList.length);
        for(int i=0;i<sessionInfoList.length;i++)
        	sessionInfoList[i].printAll();
    	
    }
}

/*
 * A serializable value holder for one user session: user name, MAC address, status text, time
 * text, QoS and bandwidth limit. It is filled either all at once by the six-argument constructor
 * or one field at a time by the setters, and read back through the matching getters. No method
 * checks or converts its input, so whatever a caller stores, null included, is exactly what the
 * getters, printAll and toString later show.
 */
package com.hp.nis.accessmgr.common;

import java.io.Serializable;

/**
 * Class SessionInfo.java is data object for a session information.
 * It has getter/setter functions for user name , mac address , session status , bandwidth limit , qos , time
 */
public class SessionInfo  implements Serializable{
    /**
     * The strings start empty rather than null, so an object built with the no-argument
     * constructor prints blanks in toString and printAll instead of the text "null".
     */
    private String  m_strUserName =  new String();
    private String  m_strMacAddress = new String();
    private String  m_strSessionStatus =  new String();
    private String  m_strTime = new String();
    /**
     * -1 marks QoS and bandwidth limit as not yet set; the no-argument constructor leaves both at
     * -1 until a setter or the full constructor supplies a value.
     */
    private int   m_nQos = -1;
    private int   m_nBandwidthLimit = -1;
    
    /**
     * empty constructor
     */
    public SessionInfo(){}
    
    /**
     * Initializes the SessionInfo object.
     * @param strUserName 
     * @param strMacAddress
     * @param strSessionStatus
     * @param strTime
     * @param nQos
     * @param nBandwidthLimit
     */
    public SessionInfo(String strUserName, String strMacAddress,String strSessionStatus,  String strTime,
                                          int nQos,int nBandwidthLimit)
    {
        // The full constructor overwrites every default, so a null argument here replaces the
        // empty string, and toString would then show the text "null".
        m_strUserName = strUserName;
        m_strMacAddress = strMacAddress;
        m_strSessionStatus = strSessionStatus;
        m_strTime = strTime;
        m_nQos = nQos;
        m_nBandwidthLimit = nBandwidthLimit;
    }
    public void setBandwidthLimit(int nBandwidthLimit)
    {
        m_nBandwidthLimit = nBandwidthLimit;
    }
    public int getBandwidthLimit()
    {
        return m_nBandwidthLimit;
    }
    public void setQos(int nQos)
    {
        m_nQos = nQos;
    }
    public int getQos()
    {
        return m_nQos;
    }
    public void setUserName(String strUserName)
    {
        m_strUserName = strUserName;
    }
    public String getUserName()
    {
        return m_strUserName;
    }
    public void setMacAddress(String strMacAddress)
    {
        m_strMacAddress = strMacAddress;
    } 
    public String getMacAddress()
    {
        return m_strMacAddress;
    }
    public void setSessionStatus(String strSessionStatus)
    {
        m_strSessionStatus = strSessionStatus;
    }    
    public String getSessionStatus()
    {
        return m_strSessionStatus;
    } 
    public void setTime(String strTime)
    {
        m_strTime = strTime;
    }    
    public String getTime()
    {
        return m_strTime;
    }
    /**
     * Method to print the whole   object
     * 
     */
    public void printAll()
    {
      // printAll writes all six fields on one line to standard output, not to any logger.
      System.out.println(" m_strUserName = : "  + m_strUserName +
                                                 " m_strMacAddress = : " + m_strMacAddress +
                                                 " m_strSessionStatus = : " +m_strSessionStatus +
                                                 " m_strTime = : " + m_strTime +
                                                 " m_nQos = : " + m_nQos +
                                                 " m_nBandwidthLimit = : " +m_nBandwidthLimit); 
    }

    /**
     * description method
     *
     * @return a description of this object
     */
    public String toString()
    {
        // toString leaves out QoS and bandwidth and puts no space before the time; for example
        // user "u1", mac "m1", status "active" and time "t1" give "User u1[mac=m1] in state
        // [active],sincet1".
        return "User "+getUserName()+"[mac="+getMacAddress()+"] in state ["+getSessionStatus()+"],since"+m_strTime;
    }
}

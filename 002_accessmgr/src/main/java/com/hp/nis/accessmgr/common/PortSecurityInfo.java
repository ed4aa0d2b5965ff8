/*
 * Carries one port's security settings as a Serializable bean filled by setters: address limit,
 * learn mode, alarm setting, intrusion flag and configured MAC addresses. printAll writes them to
 * standard output.
 */
package com.hp.nis.accessmgr.common;

import java.io.Serializable;

/**
 * PortSecurityInfo contains port security information about a
 * port.  A PortSecurityInfo object is serializable.
 *
 */
public class PortSecurityInfo implements Serializable {
    /**
     * Numeric settings start at -1 until set; -1 is none of the LEARN_MODE constants, whose
     * unknown value is 0.
     */
    private int m_nPortIndex = -1;
    private int m_nAddressLimit = -1;
    private int m_nLearnMode = -1;
    private int m_nAlarmEnable = -1;
    private boolean m_nIntrusionFlag = false;
    /**
     * Package-private and null until setConfiguredMacAddresses runs; printAll reports the null
     * case on its own line.
     */
    String [] m_strConfiguredMacAddrList = null;
    
    public static final int LEARN_MODE_UNKNOWN                       = 0;
    public static final int LEARN_MODE_CONTINUOUS                    = 1;
    public static final int LEARN_MODE_FIRSTN                        = 2;
    public static final int LEARN_MODE_FIRSTNCONDITIONALLY           = 3;
    public static final int LEARN_MODE_CONFIGURESPECIFIC             = 4;
    public static final int LEARN_MODE_LEARN8021XAUTHORIZED          = 5;
    public static final int LEARN_MODE_LEARNLIMITEDCONTINUOUS        = 6;
      
    public void setPortIndex(int nPortIndex) {
        m_nPortIndex = nPortIndex;
    }

    public int getPortIndex() {
        return m_nPortIndex;
    }

    public void setAddressLimit(int nAddressLimit) {
        m_nAddressLimit = nAddressLimit;
    }

    public int getAddressLimit() {
        return m_nAddressLimit;
    }

    public void setLearnMode(int nLearnMode) {
        m_nLearnMode = nLearnMode;
    }

    public int getLearnMode() {
        return m_nLearnMode;
    }

    public void setAlarmEnable(int nAlarmEnable) {
        m_nAlarmEnable = nAlarmEnable;
    }

    public int getAlarmEnable() {
        return m_nAlarmEnable;
    }



  
    
    /**
     * Turns an int into the stored boolean: only 1 sets the flag, and any other value such as 0, 2
     * or -1 clears it.
     */
    public void setIntrusionFlag(int nIntrusionFlag) {
    	if(nIntrusionFlag == 1)
    		m_nIntrusionFlag = true;
    	else
    		m_nIntrusionFlag = false;
    }
    public boolean getIntrusionFlag(){
    	return m_nIntrusionFlag;
    }
    
    /**
     * Returns the stored array itself, so edits by the caller change this object's list.
     */
    public String[] getConfiguredMacAddresses(){
    	return m_strConfiguredMacAddrList;
    }
    public void setConfiguredMacAddresses(String[] strMacaddress){
    	m_strConfiguredMacAddrList = strMacaddress;
    }
    
    public void printAll(){
    	System.out.println(
        		" PortIndex = : " + m_nPortIndex  
                + " AddressLimit = : " + m_nAddressLimit
                + " LearnMode = : " + m_nLearnMode
                + " AlarmEnable = : " + m_nAlarmEnable
                + " IntrusionFlag = : " + m_nIntrusionFlag);
    	
    	// A null list prints a note instead of entering the loop, which would otherwise throw on
    	// the length check.
    	if(m_strConfiguredMacAddrList == null){
    		System.out.println("m_strConfiguredMacAddrList is null");}
    	else{
    		for(int i=0;i<m_strConfiguredMacAddrList.length;i++)
    		{
    			System.out.println(m_strConfiguredMacAddrList[i]);
    		}
    	}
    }
}

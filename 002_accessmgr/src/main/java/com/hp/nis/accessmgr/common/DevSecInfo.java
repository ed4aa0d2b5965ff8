package com.hp.nis.accessmgr.common;

import java.io.Serializable;

/**
 * Class defines the Devices Security Data.
 */
public class DevSecInfo implements Serializable {

    /**
     * IP definition
     */
    private String m_ipAddress = null;
    /**
     * Operator Password
     */
    private boolean m_operatorPasswordSet = false;
    /**
     * Manager Password
     */
    private boolean m_managerPasswordSet = false;

    /**
     * AccessAuthInfo
     */
    private AccessAuthInfo[] m_accessAuthInfoList;

    /**
     * TacacsTimeout
     */
    private int m_tacacsTimeout = 0;
    
    /**
     * TacacsEncKey
     */
    private String m_tacacsEncKey = null;
    
    /**
     * RadiusTimeout
     */
    private int m_radiusTimeout = 0;
    
    /**
     * N/w retransmit attempts
     */
    private int m_radiusRetransAttempts = 0;
    
    /**
     * RadiusEncKey
     */
    private String m_radiusEncKey = null;

    /**
     * The radius and tacacs lists stay null until their setters are called; no constructor sets
     * them.
     */
    private RadiusInfo[] m_radiusInfoList;
    
    private TacacsInfo[] m_tacacsInfoList;
    
    
    /**
     * Leaves every list null, so callers must handle null arrays.
     */
    public DevSecInfo() {
        this.m_ipAddress = null;
        this.m_operatorPasswordSet = false;
        this.m_managerPasswordSet = false;
        this.m_accessAuthInfoList = null;
    }

    /**
     * @param n_ipAddress
     *            IP Address
     * @param n_operatorPasswordSet
     *            Operator set
     * @param n_managerPasswordSet
     *            Manager Set
     * @param n_accessAuthInfoList
     *            Set of Access Authentications
     */
    public DevSecInfo(String n_ipAddress, boolean n_operatorPasswordSet, boolean n_managerPasswordSet, AccessAuthInfo[] n_accessAuthInfoList) {
        this.m_ipAddress = n_ipAddress;
        this.m_operatorPasswordSet = n_operatorPasswordSet;
        this.m_managerPasswordSet = n_managerPasswordSet;
        this.m_accessAuthInfoList = n_accessAuthInfoList;
    }

    /**
     * @param nOperatorPassword
     *            Operator set
     */
    public void setOperatorPassword(boolean nOperatorPassword) {
        this.m_operatorPasswordSet = nOperatorPassword;
    }

    /**
     * @return set
     */
    public boolean isOperatorPasswordSet() {
        return this.m_operatorPasswordSet;
    }

    /**
     * @param nManagerPassword
     *            Manager Set
     */
    public void setManagerPassword(boolean nManagerPassword) {
        this.m_managerPasswordSet = nManagerPassword;
    }

    /**
     * @return set
     */
    public boolean isManagerPasswordSet() {
        return this.m_managerPasswordSet;
    }

    /**
     * @param nAccessAuthInfoList
     *            Set of Access Authentications
     */
    public void setAccessAuthInfoList(AccessAuthInfo[] nAccessAuthInfoList) {
        this.m_accessAuthInfoList = nAccessAuthInfoList;
    }

    /**
     * @return AccessAuthInfo
     */
    public AccessAuthInfo[] getAccessAuthInfoList() {
        return this.m_accessAuthInfoList;
    }

    /**
     * @param nIpAddress
     *            IP Address
     */
    public void setIpAddress(String nIpAddress) {
        this.m_ipAddress = nIpAddress;
    }

    /**
     * @return ip address
     */
    public String getIpAddress() {
        return this.m_ipAddress;
    }

    /**
     * @param nRadiusInfoList
     *            RadiusInfoList
     */
    public void setRadiusInfoList(RadiusInfo[] nRadiusInfoList) {
        this.m_radiusInfoList = nRadiusInfoList;
    }

    /**
     * @return RadiusInfo
     */
    public RadiusInfo[] getRadiusInfoList() {
        return this.m_radiusInfoList;
    }

    /**
     * @param nTacacsInfoList
     *            TacacsInfoList
     */
    public void setTacacsInfoList(TacacsInfo[] nTacacsInfoList) {
        this.m_tacacsInfoList = nTacacsInfoList;
    }

    /**
     * @return TacacsInfo
     */
    public TacacsInfo[] getTacacsInfoList() {
        return this.m_tacacsInfoList;
    }

    /**
     * @param nTacacsEncKey
     *            Tacacs Secret Key
     */
    public void setTacacsEncKey(String nTacacsEncKey) {
        this.m_tacacsEncKey = nTacacsEncKey;
    }

    /**
     * @return Tacacs Secret Key
     */
    public String getTacacsEncKey() {
        return this.m_tacacsEncKey;
    }

    /**
     * @param nRadiusEncKey
     *             Radius Secret Key
     */
    public void setRadiusEncKey(String nRadiusEncKey) {
        this.m_radiusEncKey = nRadiusEncKey;
    }

    /**
     * @return Radius Secret Key
     */
    public String getRadiusEncKey() {
        return this.m_radiusEncKey;
    }

    /**
     * @param nRadiusTimeout
     *             Radius Time out
     */
    public void setRadiusTimeout(int nRadiusTimeout) {
        this.m_radiusTimeout = nRadiusTimeout;
    }

    /**
     * @return Radius Time out
     */
    public int getRadiusTimeout() {
        return this.m_radiusTimeout;
    }

    /**
     * @param nTacacsTimeout
     *             Tacacs Timeout
     */
    public void setTacacsTimeout(int nTacacsTimeout) {
        this.m_tacacsTimeout = nTacacsTimeout;
    }

    /**
     * @return Tacacs Timeout
     */
    public int getTacacsTimeout() {
        return this.m_tacacsTimeout;
    }

    /**
     * @param nRadiusRetransAttempts
     *             N/w retransmit attempts
     */
    public void setRadiusRetransAttempts(int nRadiusRetransAttempts) {
        this.m_radiusRetransAttempts = nRadiusRetransAttempts;
    }

    /**
     * @return N/w retransmit attempts
     */
    public int getRadiusRetransAttempts() {
        return this.m_radiusRetransAttempts;
    }

    /**
     * Keys are printed only as "****" or null, so their values never reach stdout. Each loop
     * treats a null list as empty.
     */
    public void printAll() {
        // secret keys are masked, only their presence is shown
        System.out.println(" m_ipAddress = : " + this.m_ipAddress + " m_operatorPasswordSet = : " + this.isOperatorPasswordSet() + " m_managerPasswordSet = : "
                + this.isManagerPasswordSet() + " m_radiusTimeout =: " + this.m_radiusTimeout +  "m_radiusEncKey =: " + (this.m_radiusEncKey != null ? "****" : null)
                + " m_radiusRetransAttempts =: " + this.m_radiusRetransAttempts + " m_tacacsTimeout =: " + this.m_tacacsTimeout + " m_tacacsEncKey :=" +  (this.m_tacacsEncKey != null ? "****" : null));      
        // The header line is repeated for every auth entry.
        for (int i = 0; this.m_accessAuthInfoList != null && i < this.m_accessAuthInfoList.length; i++) {
            System.out.println(" m_ipAddress = : " + this.m_ipAddress + " m_operatorPasswordSet = : " + this.isOperatorPasswordSet() + " m_managerPasswordSet = : "
                    + this.isManagerPasswordSet() + " m_accessAuthInfoList = : ");
            this.m_accessAuthInfoList[i].printAll();
        }
     
        for (int i = 0; this.m_radiusInfoList != null && i < this.m_radiusInfoList.length; i++) {
            this.m_radiusInfoList[i].printAll();
        }
        
        for (int i = 0; this.m_tacacsInfoList != null && i < this.m_tacacsInfoList.length; i++) {
            this.m_tacacsInfoList[i].printAll();
        }
    }
}

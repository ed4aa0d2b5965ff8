package com.hp.nis.accessmgr.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * Per-device VT state carried between agent and server; fields are package-visible as well as
 * reachable through accessors.
 */
public class VTAgentPayLoad implements Serializable{
    
    /** the ip address of the device*/
    String m_devIp;
    
    /** VT sensitivity of the device*/
    int m_sensitivity;

    /** vt configurations of each interface*/
    int [][] m_interfaceVTConfigs;
    
    /** vt blocked hosts on the device - a vector of VTBlockedHostInfo's */
    Vector m_blockedHosts;
    
    /**
     * Sensitivity defaults to 0 and the arrays and vector to null until set.
     */
    public VTAgentPayLoad(String ipAddress){
        this.m_devIp = ipAddress;
    }
    
    /** get the ip address of the device
     * @return the ip address of the device
     */
    public String getDeviceIp() {
        return this.m_devIp ;
    }
    
    /** get the VT sensitivity of device
     * @return the vt sensitivity
     */
    public int getSensitivity() {
        return this.m_sensitivity;
    }
    
    /** set the vt sensitivity of the device
     * @param s the vt sensitivity 
     */
    public void setSensitivity(int s) {
        this.m_sensitivity=s;
    }
    
    /** get the vt Configurations of each interface
     * @return the two dimentional array containg Mac Disable and Traffic Disable vt configuration
     *  informations for each interface
     */
    public int[][] getInterfaceVTConfigs() {
        // Returns the stored array itself, so changes by the caller are seen by this payload.
        return this.m_interfaceVTConfigs;
    }
    
    /** set the vt Configurations of the device 
     * @param ivc the two dimentional array containing Mac Disable and Traffic Disable vt configurations
     *  Information of the each interface of the device
     */
    public void setInterfaceVTConfigs(int[][] ivc) {
        this.m_interfaceVTConfigs = ivc;
    }
    
    /** get the blocked hosts
     * @return the blocked hosts information vector
     */
    public Vector getBlockedHosts() {
        return this.m_blockedHosts;
    }
    
    /** set the blocked hosts information vector
     * @param hosts the blocked hosts information vector
     */
    public void setBlockedHosts(Vector hosts) {
        // Expected to hold VTBlockedHostInfo entries; the Vector is raw and stored as given.
        this.m_blockedHosts =hosts;
    }
    
    
}

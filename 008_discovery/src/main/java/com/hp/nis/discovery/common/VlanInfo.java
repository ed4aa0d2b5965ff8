/*
 * Holds the VLAN data gathered for one device, keyed by its IP address and optionally a DevID.
 * Per-VLAN port data lives in six concurrent maps from VLAN id to a port array (or, for IP type,
 * an Integer). These maps are filled one VLAN at a time through the add methods and read back
 * whole through the getters. Scalar settings, VLAN id arrays, names and the subnet list are plain
 * fields that stay at Java defaults or null until their setters run. Being abstract, it is used
 * through subclasses such as VlanInfop.
 */
package com.hp.nis.discovery.common;

import com.hp.nis.doloader.DevID;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class contains all VLAN information
 * for  discovery.
 */

public abstract class VlanInfo implements Serializable, Comparable {

         /**
          * Creates all six port maps up front so every add method can put straight away; the DevID
          * stays null until setDevID is called.
          */
         public  VlanInfo (String ipAddr) { 
                m_ipAddr = ipAddr ;
                m_staticPorts = new ConcurrentHashMap();
                m_getPorts = new ConcurrentHashMap();
                m_vlanPortsAll = new ConcurrentHashMap();
                m_untagPorts = new ConcurrentHashMap();
                m_ipType = new ConcurrentHashMap();
                m_forbidPorts = new ConcurrentHashMap();
        }
        /**
         * Same setup as the single-argument constructor plus the DevID; a new per-VLAN map must be
         * created in both constructors, or its add method will throw on a null field.
         */
        public  VlanInfo (String ipAddr, DevID devId) { 
                m_ipAddr = ipAddr ;
                m_devId = devId ;
                m_staticPorts = new ConcurrentHashMap();
                m_getPorts = new ConcurrentHashMap();
                m_vlanPortsAll = new ConcurrentHashMap();
                m_untagPorts = new ConcurrentHashMap();
                m_ipType = new ConcurrentHashMap();
                m_forbidPorts = new ConcurrentHashMap();
        }
  

       /*************************** Mutators ******************************/

                public void    setIpAddr(String ipAddr)         { m_ipAddr = ipAddr         ; }
                public String  getIpAddress()                   { return m_ipAddr           ; }
                public DevID   getDevID()                       { return m_devId            ; }
                public void    setDevID(DevID id)               { m_devId = id              ; }

                /**
                 * Returns the live map, not a copy, so a caller's changes show up here; the other
                 * map getters behave the same way.
                 */
                public AbstractMap<Integer, int[]> getStaticPorts() { return m_staticPorts  ; }
                /**
                 * The int VLAN id is boxed to an Integer key; adding the same VLAN again replaces
                 * its earlier array, and a null array throws NullPointerException because
                 * ConcurrentHashMap rejects null values.
                 */
                public void addStaticPorts(int vlanId, int[] list) { m_staticPorts.put(vlanId, list)  ; }
                /**
                 * The argument must really be a ConcurrentHashMap or null; any other AbstractMap,
                 * such as a HashMap, fails the cast with ClassCastException.
                 */
                public void setStaticPorts(AbstractMap<Integer, int[]> map) { m_staticPorts = (ConcurrentHashMap) map ; }

                public AbstractMap<Integer,int[]>  getPorts () { return m_getPorts; }
                 public void addPorts(int vlanId, int[] list) { m_getPorts.put(vlanId, list)  ; }

                public AbstractMap<Integer, int[]> getvlanPortsAll() { return m_vlanPortsAll  ; }
                public void addVanPortsAll(int vlanId, int[] list) { m_vlanPortsAll.put(vlanId, list)  ; }

                public AbstractMap<Integer, int[]> getForbidPorts() { return m_forbidPorts  ; }
                public void addForbidPorts(int vlanId, int[] list) { m_forbidPorts.put(vlanId, list)  ; }

                public AbstractMap<Integer, int[]> getUntagPorts() { return m_untagPorts  ; }
                public void addUntagPorts(int vlanId, int[] list) { m_untagPorts.put(vlanId, list)  ; }

                public AbstractMap<Integer, Integer> getIpType() { return m_ipType  ; }
                /**
                 * A null Integer throws NullPointerException, as ConcurrentHashMap rejects null
                 * values.
                 */
                public void addIpType(int vlanId, Integer list) { m_ipType.put(vlanId, list)  ; }
                /**
                 * Returns the static vlans.
                 * @return int[] staticVlans
                 *   the static vlans.
                 */
                public int[]   getStaticVlans()                  { return m_staticVlans      ; }
                public void    setStaticVlans(int[] svlans)   { m_staticVlans = svlans   ; }
                public int[]   getDynVlans()                  { return m_dynVlans         ; }
                public void    setDynVlans(int[] dvlans)      { m_dynVlans = dvlans       ; }
                public int[]   getGvrpDisPorts()              { return m_gvrpDisabledPorts; }
                public void    setGvrpDisPorts(int[] disPorts){ m_gvrpDisabledPorts = disPorts ; }
                public boolean getVlanEnabled()               { return m_vlanEnabled ; }
                public void    setVlanEnabled(boolean vlanEnable) { m_vlanEnabled = vlanEnable; }
                public boolean getGvrpEnabled()               { return m_GvrpEnabled ; }
                public void    setGvrpEnabled(boolean gvrpEnable) { m_GvrpEnabled = gvrpEnable; }
                public int     getMaxVlanAllow()              { return m_maxVlansAllow; }
                public void    setMaxVlanAllow(int maxVlanAllow) { m_maxVlansAllow = maxVlanAllow; }
                public int     getMaxVlanConfig()             { return m_maxVlanConfig ; }
                public void    setMaxVlanConfig(int maxVlanConfig){  m_maxVlanConfig = maxVlanConfig ; }
                public int     getDefaultVlan()               { return m_defaultVlan ; }
                public void    setDefaultVlan(int defvlan)     { m_defaultVlan = defvlan ; }
                public int     getPrimaryVlan() { return m_primaryVlan ; }
                public void    setPrimaryVlan(int pVlan)     { m_primaryVlan = pVlan ; }
                /**
                 * Null until setVlanNames runs; the map is stored and returned by reference.
                 */
                public HashMap getVlanNames()                 { return m_vlanNames ; }
                public void    setVlanNames(HashMap vlanNames){ m_vlanNames = vlanNames ; }
                public String  getSysObjId()                  { return m_sysOid ; }
               public void    setSysOid(String sysOid){ m_sysOid = sysOid ; }
                public void    setVlanDiscoDone(boolean flag) { m_isVlanDiscoDone = flag ; }
                public boolean isVlanDiscoDone()             { return m_isVlanDiscoDone ; }
                public ArrayList<SubnetInfo> getSubnetList()          { return m_subNetList; }
		/**
		 * Replaces the list that getSubnetList returns.
		 */
		public void setPortList(ArrayList<SubnetInfo> subnetlist) { m_subNetList = subnetlist; }
                public void    setUniqueId(String uniqueId)   { m_uniqueId = uniqueId ; }
                public String  getUniqueId()                  { return m_uniqueId ; }
                public void setAgentId(long agid) { m_agentId = agid ; }
                public long getAgentId() { return m_agentId ; }
                public boolean getIsReDisco() { return m_isReDisco; }
                public void setReDisco(boolean flg) {  m_isReDisco = flg; }

        /**
         * Every comparison returns 0, so all instances rank equal and a stable sort such as
         * Collections.sort leaves their order unchanged.
         */
        @Override
        public int compareTo(Object o) {
        return 0;
    }
        private String m_uniqueId;
	private String m_ipAddr;
        private String m_sysOid;
        private DevID  m_devId;
        private boolean m_vlanEnabled;
        private int     m_maxVlansAllow;     // maximum vlans allowed.
        private int     m_maxVlanConfig;
        private int     m_defaultVlan;
        private int     m_primaryVlan;
        private boolean m_GvrpEnabled;
        /**
         * Both flags start false, so a fresh instance reads as neither finished with VLAN
         * discovery nor re-discovered until the setters run.
         */
        private boolean m_isVlanDiscoDone = false ;
        private boolean m_isReDisco = false;
        private HashMap m_vlanNames;
        /**
         * Null until setStaticVlans or setDynVlans runs; the arrays are kept by reference.
         */
        private int[] m_staticVlans;
        private int[] m_dynVlans;
	private ConcurrentHashMap<Integer,int[]> m_staticPorts; 
        private ConcurrentHashMap<Integer,int[]> m_getPorts; 
        private ConcurrentHashMap<Integer,int[]> m_vlanPortsAll; 
        private ConcurrentHashMap<Integer,int[]> m_forbidPorts; 
        private ConcurrentHashMap<Integer,int[]> m_untagPorts; 
        private ConcurrentHashMap<Integer,Integer> m_ipType; 
        
        private int[] m_gvrpDisabledPorts;
         /**
          * Protected, so subclasses can reach the list directly; it is null until setPortList
          * runs.
          */
         protected ArrayList<SubnetInfo> m_subNetList;
        private long m_agentId;
}

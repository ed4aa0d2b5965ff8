package com.hp.nis.discovery.server;

import com.hp.clay.Dbid;
import com.hp.nis.discovery.common.DiscoSubnetInfo;
import com.hp.nis.doloader.DevID;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

/**
 * All management information should be structured within this class. The
 * functionality within its methods should be restricted, thus, functionality is
 * limited to the following operations (which may be necessary but not limited
 * to): - Add a subnet - Remove a subnet - Modify a subnet's name, definition,
 * description, credentials etc... - Enable a subnet
 * 
 * In other words, information which belongs in the database and is associated
 * with the management of discovery.
 * 
 * General actions such as start/stop/status of discovery are not stored in the
 * database and should not be included in this interface.
 */
public interface DiscoveryIF extends java.rmi.Remote {
	// *************************************************************************
	// Action methods
	// *************************************************************************
	/**
	 * Returns the current status of discovery.
	 * 
	 * @see DiscoveryConstants
	 * 
	 * @return int value representing the current status of discovery
	 * 
	 * @throws RemoteException
	 */
	public int getStatus() throws java.rmi.RemoteException;

	/**
	 * Returns the statuses keyed by a given category.
	 * 
	 * @return Vector of Vector of < domain name (String), status (int),
	 *         devicesFound (int) > entries
	 * 
	 * @throws RemoteException
	 * 
	 * @see DiscoveryConstants
	 */
	public Vector getStatuses() throws java.rmi.RemoteException;

	// *************************************************************************
	// Subnet CRUD methods
	// *************************************************************************
	/**
	 * <p>
	 * Adds the subnet passed in to the currently installed database and enables
	 * the subnet. Note: This method performs necessary conflict checking to
	 * ensure that duplicate subnets are not added.
	 * </p>
	 * <p>
	 * If the subnet network address is equal to 0.0.0.0 and netmask is
	 * 255.255.255.255 the subnet will be treated as a host subnet. The discover
	 * neighbors flag for host subnets is ignored. If a subnet is levied as a
	 * host subnet attempts to change the netmask on that subnet will fail.
	 * </p>
	 * 
	 * @param domainId
	 *            the domainId of the domain to add the subnet to
	 * @param subnet
	 *            the subnet that is to be added
	 * 
	 * @return the subnetId of the newly added subnet (-1 if the add failed)
	 * 
	 * @throws RemoteException
	 * 
	 * @see DiscoveryConstants
	 */
	public long addSubnet(long domainId, DiscoSubnetInfo subnet)
			throws java.rmi.RemoteException;

	/**
	 * <p>
	 * Removes the subnet passed in from the database.
	 * </p>
	 * @param subnetId
	 *            id of the subnet to remove
	 * @param domainId
	 *            the domain id of the domain the subnet belongs to
	 * 
	 * @return true if subnet is removed false if the subnet isn't removed
	 * 
	 * @throws RemoteException
	 * 
	 * @see DiscoveryConstants
	 */
	public boolean removeSubnet(Dbid subnetId, long domainId)
			throws java.rmi.RemoteException;

	/**
	 * <p>
	 * This method allows for the modification of the subnet passed in based on
	 * the property specified (the property is based on the fields in the subnet
	 * object).
	 * </p>
	 * <p>
	 * If the subnet network address is equal to 0.0.0.0 and netmask is
	 * 255.255.255.255 the subnet will be treated as a host subnet. The discover
	 * neighbors flag for host subnets is ignored. If a subnet is levied as a
	 * host subnet attempts to change the netmask on that subnet will fail.
	 * </p>
	 * @param subnetId
	 *            the id of the subnet to update
	 * @param domainId
	 *            the domain id of the domain the subnet belongs to
	 * @param subnet
	 *            the updated subnet
	 * 
	 * @return true if the update was successful, false if the update failed
	 * 
	 * @throws RemoteException
	 * 
	 * @see DiscoveryConstants
	 */
	public boolean modifySubnet(Dbid subnetId, long domainId,
			DiscoSubnetInfo subnet) throws java.rmi.RemoteException;

	/**
	 * This method allows for the enabling or disabling of a particular subnet.
	 * 
	 * @param subnetId
	 *            the id of the subnet that is to be toggled
	 * @param domainId
	 *            the id of the domain the subnet belongs to
	 * @param managed
	 *            true|false: true to enable - false to disable
	 * 
	 * @throws RemoteException
	 * 
	 */
	public boolean setSubnetManaged(Dbid subnetId, long domainId,
			boolean managed) throws java.rmi.RemoteException;

	
	/**
	 * This method allows for the addition of a custom vlan capability to the
	 * server discovery capability
	 * 
	 * @param cap
	 *            the capability to add
	 * @throws RemoteException
	 */
	public void addVlanDiscoveryCapability(DiscoveryCapability cap) 
	throws java.rmi.RemoteException;
	
	  /**
	   * Undoes addVlanDiscoveryCapability for the same capability object. Capabilities implement
	   * Serializable because they cross the RMI boundary.
	   */
	  public void
	    removeVlanDiscoveryCapability(DiscoveryCapability cap)
	    throws java.rmi.RemoteException;

	/**
	 * Registers a status capability with the server. Like every method here, it can fail with
	 * RemoteException when the server cannot be reached.
	 */
	public void addDiscoveryStatusCapability(DiscoveryStatusCapability cap) 
	throws java.rmi.RemoteException;
	
	  /**
	   * Removes a status capability that was added earlier with addDiscoveryStatusCapability.
	   */
	  public void
	    removeDiscoveryStatusCapability(DiscoveryStatusCapability cap)
	    throws java.rmi.RemoteException;
	    
	 /**
		 * This method allows for the addition of a custom capability to the
		 * secondary discovery process
		 * 
		 * @param cap
		 *            the capability to add
		 * @throws RemoteException
		 */
		public void addSecondaryDiscoCapability(DiscoveryCapability cap) 
		throws java.rmi.RemoteException;
		
		  /**
		   * Undoes addSecondaryDiscoCapability for the given capability.
		   */
		  public void
		    removeSecondaryDiscoCapability(DiscoveryCapability cap)
		    throws java.rmi.RemoteException;
	/**
	 * <p>
	 * This method returns the statuses of all discovery statuses associated
	 * with the domains. This is necessary in cases where a multi domain
	 * deployment should report all statuses (e.g. MDC).
	 * </p>
	 * 
	 * @throws RemoteException
	 */
	public Vector getAllDomainStatuses()
			throws java.rmi.RemoteException;
	
	/**
	 * <p>
	 * This method returns the discovery information for all other 
	 * secondary discovery processes on the system.
	 * </p>
	 * 
	 * @return a vector of strings for each secondary discovery capability containing information about the last run of the discovery
	 */
	public Vector getSecondaryDiscoveries()
	throws java.rmi.RemoteException;
	
	/**
	 * Mark devices to be excluded from discovery
	 * @param devs list of IDs of devices
	 * @param clientId id of the requesting client
	 */
	public void excludeDevices(Vector<Dbid> devs, long clientId) throws java.rmi.RemoteException;


	/**
	 * Deletes devices specified by their IDs.
	 * @param devicesToDelete IDs of the devices to delete.
	 * @param isHost if true delete from hosts view otherwise unknowns
	 */
    void deleteDevices(Vector<Dbid> devicesToDelete, boolean isHost) throws java.rmi.RemoteException;

    /**
     * Reclassifies devices specified by their IDs as hosts.
     * @param dbids IDs of the devices to reclassify.
     */
    void reclassifyAsHosts(Vector<Dbid> dbids) throws java.rmi.RemoteException;
    
    /**
     * Updates the port classification (based on the user input in device view UI)
     * @param portList list of ports with data to be updated
     */
    void updatePortClassification(List portList) throws RemoteException;
    
    /**
     * Returns the unique id of a device, looked up by system object id, IP address and device id.
     * It is a remote call.
     */
    public String getDeviceUniqueId(String ipAddrStr, String sysObjId,DevID devId)
    throws java.rmi.RemoteException;
    
    /**
     * Another form of the unique-id lookup that uses a community name and an agent id in place
     * of a DevID, matching the uniqueId and agentId values kept in VlanInfo.
     */
    public String getDeviceUniqueId(String ipAddrStr, String sysObjId, String communityName, long agentid)  
    throws java.rmi.RemoteException;
    
    /**
     * Works out a subnet address from the IP address, the system object id and the community name
     * within the given domain, and checks it for that device. The result is returned as a string.
     */
    public String getSubnetIpAndCheck(String ipAddrStr, String sysObjId, String communityName, long domainId, DevID devId)
    throws java.rmi.RemoteException;
    
    /**
     * returns true if Base Pcm Compliance needs to be disabled
     * @throws java.rmi.RemoteException
     */
    boolean getBasePcmComplianceState() throws java.rmi.RemoteException;
    
    /**
     * returns true if PcmPlus Compliance needs to be disabled
     * @throws java.rmi.RemoteException
     */
    boolean getPcmPlusComplianceState() throws java.rmi.RemoteException;
    
    	/**
			 * returns actual devices count (except ports, vlans, unknown devices etc).
			 * 
			 * @return Actual devices count (except ports, vlans, unknown devices etc)
			 * 
			 * @throws RemoteException
			 */
    public int getMetricCountForFreePCM() throws java.rmi.RemoteException;
    
	
    /**
     * This method checks if current device count has reached the Maximum Device limit.
     * @return returns true if current device count is greater than or equal to Maximum Device limit.
     * @see #getMetricCountForFreePCM()
     */
    public boolean isMaximumDevicesReachedForFreePCM() throws java.rmi.RemoteException;

    /**
     * Time left in the grace period, as a long. It throws RemoteException like every other method
     * in this remote interface.
     */
    public long getRemainingGracePeriodLeft() throws RemoteException;

}

package com.hp.nis.accessmgr.server;

import com.hp.clay.Dbid;
import com.hp.nis.accessmgr.common.SecureAccessResult;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Vector;

/**
 * This is the interface to the Security server.
 */
public interface AccessMgrServerIF extends Remote 
{
	/**
	 * The exceptions declared here are RemoteException and IllegalArgumentException. The meaning
	 * of operation is defined by the implementation.
	 */
	public Collection getDeviceAccessData( Collection deviceIDs, int operation) throws RemoteException, IllegalArgumentException;
	
	/** Create an operation ID to inform the server to expect an operation */
	
    public com.hp.nis.accessmgr.common.OperationGroupID createOperationGroupID(int operationGroupID) throws RemoteException;

	/** Create an operation ID to inform the server to expect an operation */
	
    public com.hp.nis.accessmgr.common.OperationGroupID createOperationGroupID() throws RemoteException;
	
	/** abort the existing operation group */
	public void abort(com.hp.nis.accessmgr.common.OperationGroupID opID) throws RemoteException;
	
	/** 
          *  configure the vt state retries and rate 
	*/
	
	public void configureVTState(com.hp.nis.accessmgr.common.OperationGroupID opID, Vector vector_of_hostname,
                               String retry, String rate 
							
	)throws RemoteException;

	/** 
	*  re activate the block hosts on the interconnect 
	*/
	
	public void unblockVTHost(com.hp.nis.accessmgr.common.OperationGroupID opID, Vector vector_of_hostname,
                               String vtmode, String vtsensitivity 
							
	)throws RemoteException;
  	


    /**
     * The returned SecureAccessResult carries the outcome, in addition to any RemoteException.
     */
    public com.hp.nis.accessmgr.common.SecureAccessResult setAccessParametersForDevice(Dbid deviceId, java.util.Map accessParameterMap) throws RemoteException;
 
	/** 
        * get the vt status of all ics launched from this nis server
        */
	
    public void getVtStatus(Vector nics_list) throws RemoteException;
 
	/** 
         *  get vt port attributes of the ics
         */
	public void getVtPortAttributes(Vector nics_list) throws RemoteException;

	/** 
         *  get list of blocked hosts on the ics
        */
	public void getVtBlockedHostInfo(Vector nics_list) throws RemoteException;

    
    /** 
     * Get configured Secure Access group information.
     * @return GroupConfigInfo object to the invoking client.
     * @throws RemoteException
     */
    public com.hp.nis.accessmgr.common.GroupConfigInfo getGroupConfigInfo(
        Dbid accessGroupId) throws RemoteException;
    
    /**
     * Reports whether group configuration is enabled for the given device.
     */
    public boolean isGroupConfigEnabled(Dbid deviceId) throws  RemoteException;

    /** 
     * Method getRadiusConfigInfo
     * Queries device for the configured Radius information
     * @param deviceId Dbid for the switch running Secure Access
     */
    public SecureAccessResult getRadiusConfigInfo(Dbid deviceId) throws RemoteException;
}

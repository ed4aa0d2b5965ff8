package com.hp.nis.agentmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentNotFoundException;
import com.hp.nis.agentmgr.common.AgentUpdateTrackerIF;
import com.hp.nis.agentmgr.common.NoAgentAddressAvailableException;
import com.hp.nis.agentmgr.common.Result;

import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Interface to agent manager server. This interface consists
 * of calls required by clients
 */
public interface AgentMgrServerIF extends Remote
{
	/**
	 * Adds agent
	 * @param agentConfig Agent Configuration data
	 * @param isManaged Flag indicating whether the agent is managed or unmanaged
	 * @exception RemoteException Remote system failure
	 */
	void addAgent(PropertyDB agentConfig, boolean isManaged)
	throws RemoteException, NoAgentAddressAvailableException;

	/**
	 * Removes agent
	 * @param agentID Agent ID
	 * @exception AgentNotFoundException Agent not found
	 * @exception RemoteException Remote system failure
	 */
	void removeAgent(long agentID)
	throws RemoteException, AgentNotFoundException;

	/**
	 * Saves agent configuration data
	 * @param agentID Agent ID
	 * @param agentConfig Agent Configuration data
	 * @exception AgentNotFoundException Agent not found
	 * @exception RemoteException Remote system failure
	 */
	void updateAgent(long agentID, PropertyDB agentConfig)
	throws RemoteException, AgentNotFoundException;

	/**
	 * Clones agent
	 * @param sourceAddress Address of the agent to clone
	 * @param childProperties Properties for child
	 * @param isManaged Flag indicating whether the agent is managed or unmanaged
	 * @exception RemoteException Remote system failure
	 */
	void cloneAgent(long sourceAddress, PropertyDB childProperties, boolean isManaged)
	throws RemoteException, AgentNotFoundException,
		NoAgentAddressAvailableException;

	/**
	 * Sets the configuration state of an agent
	 * @param agentID Agent ID
	 * @param configState Configuration state
	 * @exception AgentNotFoundException Agent not found
	 * @exception RemoteException Remote system failure
	 */
	void setAgentConfigurationState(long agentID, int configState)
	throws RemoteException, AgentNotFoundException;

	/**
	 * Returns the connection state for the agent.
	 * @param agentID Agent ID
	 * @exception RemoteException Remote system failure
	 */
	int  getAgentConnectionState(long agentID)
	throws RemoteException, AgentNotFoundException;

	/**
	 * Upgrades agent
	 * @param agentID Agent ID
	 * @param tracker Agent update tracker. This object is used for tracking upgrade progress
	 * @exception AgentNotFoundException Agent not found
	 * @exception RemoteException Remote system failure
	 */
	void performAgentUpdate(long agentID, AgentUpdateTrackerIF tracker)
	throws AgentNotFoundException,RemoteException ;

	/**
	 * Restarts agent
	 * @param agentID Agent ID
	 * @exception AgentNotFoundException Agent not found
	 * @exception RemoteException Remote system failure
	 */
	void restartAgent(long agentID)
	throws RemoteException, AgentNotFoundException;

	/**
	 * Restarts all agents
	 * @exception RemoteException Remote system failure
	 */
	void restartAllAgents()
	throws RemoteException;

	/**
	 * Updates the Agent Management Server
	 * @param serverPassword New server password
	 * @param closeIncoming Flag indicating whether incoming agent connections are made again
	 * @param closeOutgoing Flag indicating whether outgoing agent connections are made again
	 * @exception RemoteException Remote system failure
	 */
	void updateServer(String serverPassword, boolean closeIncoming, boolean closeOutgoing)
	throws RemoteException;

	/**
	 * Returns a list of names of log files collected by agent
	 * @param agentID Agent ID
	 * @exception RemoteException Remote system failure
	 */
	String[] getLogFilesNames(long agentID)
	throws RemoteException;

	/**
	 * Returns a log file collected by agent
	 * @param agentID Agent ID
	 * @param fileName Log file name
	 * @param request Whole log archive (4) or its next piece (7)
	 * @exception RemoteException Remote system failure
	 */
	Result getLogFile(long agentID, String fileName, long request)
	throws RemoteException;

	/**
	 * Returns agent's time zone
	 * @param agentID Agent ID
	 * @exception RemoteException Remote system failure
	 */
	TimeZone getAgentTimeZone(long agentID)
	throws RemoteException;

	/**
	 * Tests if agent is reachable
	 * @param address Agent Address
	 * @exception RemoteException Remote system failure
	 */
	String getAgentisReachable(String address)
	throws RemoteException;


	/**
	 * Returns servers IP address
	 * @exception RemoteException Remote system failure
	 * @exception UnknownHostException Unknown host exception
	 */
	String getServerIpAddress ()
	throws RemoteException, UnknownHostException;

	/**
	 * Returns servers network address
	 * @exception RemoteException Remote system failure
	 */
	long getServerAddress()
	throws RemoteException ;

	/**
	 * Returns agent address encryption mode
	 * @exception RemoteException Remote system failure
	 */
	int getServerEncryptionMode()
	throws RemoteException ;

   /**
     * Moves the managed subnets.
     * @param subnets list of subnets to be moved
     * @param addAuthMgr if true the new agent is added as authorized manager
     * @exception RemoteException Remote system failure
     */
    public void moveSubnets(Hashtable subnets, boolean addAuthMgr,
			    boolean removeAuthMgr, boolean addTrapReceiver,
			    boolean removeTrapReceiver )
	throws RemoteException ;

    /**
     * Tests the agent credentials
     * @param agentId agent id
     */
    public int testAgentCredentials(long agentId)
	throws RemoteException, AgentNotFoundException;


    /**
     * Replaces the old agent with the new agent.
     * @param oldNetworkAddress address of the old agent
     * @param newNetworkAddress address of the new agent
     * @return true, if replacement has succeeded, false otherwise
     */
    public boolean replaceAgent(long oldNetworkAddress,  long newNetworkAddress)
	throws RemoteException ;

    /**
     * Returns the number of agent licenses available
     * @return number of available licenses
     */
    public int getAvailableLicenses()
	throws RemoteException ;

            }

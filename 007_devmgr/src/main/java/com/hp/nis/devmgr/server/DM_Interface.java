package com.hp.nis.devmgr.server;

import com.hp.clay.Dbid;
import com.hp.nis.devmgr.common.VerifierException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

/**
 * A general interface describing the capabilities of the DeviceManager
 * server is declared in this file
 *
 */
public interface DM_Interface extends Remote {

    /**
     *  Sets a trap receiver to devices
     */

    Vector setTrapReceiver(
        Object trapReceiver,
        Dbid port,
        String user,
        String host)
        throws RemoteException, IOException, VerifierException;

    /**
     *  Removes a trap receiver from devices
     */

    Vector removeTrapReceivers(
        Vector trapReceiver,
        Dbid port,
        String user,
        String host)
        throws RemoteException, IOException, VerifierException;


    /**
     *  Returns a vector containing a list of TrapReceiver object
     *  or null.
     */

    Vector getTrapReceivers(Dbid port)
        throws RemoteException, IOException;


    /**
     *  Modifies one or more trap receiver and gets the status
     *  of the command
     */

    Vector modifyTrapReceiver(
        Object oldTrapReceiver,
        Object newTrapReceiver,
        Dbid port,
        String user,
        String host)
        throws RemoteException, IOException, VerifierException;

    /**
     *  Determines whether a paticular trap recevier supports a CLI
     *  based filter.
     *
     *
     */
    boolean supportsTrapFilters (Dbid port) throws RemoteException;

    /**
     *  Returns a vector containing a list of community names
     *  [ Object array ]RO - [0] [ Object array ]RW - [1] corresponding to one
     *  port on an agent or null.
     *
     */
    Vector getCommNames(Dbid port) throws RemoteException, IOException;


    /**
   *  Sets one AuthMgr object
   *
   *
   *
   */
    Vector setAuthMgr(
        Object authMgr,
        Dbid port,
        String user,
        String host)
        throws RemoteException, IOException, VerifierException;

    /**
   *  Sets one AuthMgr object
   *
   *
   *
   */
    Vector setAuthMgr(
        Object authMgr,
        String site,
        Dbid port,
        String user,
        String host)
        throws RemoteException, IOException, VerifierException;

    /**
   *  Removes an array of AuthMgr objects
   *
   *
   *
   */
    Vector removeAuthMgrs(
        Vector authMgr,
        Dbid port,
        String user,
        String host)
        throws RemoteException, IOException, VerifierException;
    /**
   *  Removes an array of AuthMgr objects
   *
   *
   *
   */
    Vector removeAuthMgrs(
        Vector authMgr,
        String site,
        Dbid port,
        String user,
        String host)
        throws RemoteException, IOException, VerifierException;

    /**
   *  Modifes an array of one or more AuthMgr objects
   *
   *
   *
   */
    Vector modifyAuthMgr(
        Object oldAuthMgr,
        Object newAuthMgr,
        Dbid port,
        String user,
        String host)
        throws RemoteException, IOException, VerifierException;

    /**
     *  Modifes an array of one or more AuthMgr objects
     *
     *
     *
     */
    Vector modifyAuthMgr(
        Object oldAuthMgr,
        Object newAuthMgr,
        String site,
        Dbid port,
        String user,
        String host)
        throws RemoteException, IOException, VerifierException;

    /**
   *  Returns an Array of AuthMgr objects as a vector
   *
   *
   */
    Vector getAuthMgrs(Dbid port) throws RemoteException, IOException;

    /**
   *  Checks to see if a particular IF has the security2 MIB
   *
   *
   */
    boolean isSecurity2IF(Dbid port) throws RemoteException;


    /**
   *  Checks to see if a particular IF has the security MIB
   *
   *
   */
    boolean isSecurityIF(Dbid port) throws RemoteException;


    /**
    *  Checks to see if a particular IF has the wireless security MIB
    *
    *
    */
    boolean isWirelessSecurityIF(Dbid port) throws RemoteException;


    /**
   *  Checks to see if a particular IF has the Trap Mib
   *
   *
   */
    boolean isTrapReceiverIF(Dbid port) throws RemoteException;


    /**
   *  Checks to see if a particular vendor is a properietary
   *  vendor.  Used for trap receiver domain object subclassing
   */
    boolean isGalsaTix(String vendor) throws RemoteException;

    /**
    *  Checks to see if a particular IF supports WAN security
    */
    boolean isWANSecurityIF(Dbid port) throws RemoteException;

    /**
   *  Gets a sysName for a particular port
   *
   *
   *
   */
    String getSysName(Dbid port) throws RemoteException, IOException;

    /**
   *  Gets a sysContact for a particular port
   *
   *
   *
   */
    String getSysContact(Dbid port) throws RemoteException, IOException;

    /**
   *  Gets a sysLocation for a particular port
   *
   *
   *
   */
    String getSysLocation(Dbid port) throws RemoteException, IOException;

    /**
   *  Gets a sysObjectId for a particular port
   *
   *
   *
   */
    String getSysObjectID(Dbid port, String community)
        throws RemoteException, IOException;
    /**
     * Overloads taking a String site or ip address the device directly rather than through a Dbid
     * port.
     */
    String getSysObjectID(String site, String site_Community)
        throws RemoteException, IOException;

    /**
     * Named to use SNMPv1 only, with the given community.
     */
    String getSysObjectIDUsingSNMPv1(String ip, String community) throws RemoteException, IOException;
    
    /**
     * SNMPPriority and numRetries are passed through to the server; their meaning is set by the
     * implementation.
     */
    String getSysObjectID(String ip, String community, String username, String password, int SNMPPriority, int numRetries) throws RemoteException, IOException;

    /**
     * Same as the two-argument form, with an explicit long timeout.
     */
    String getSysObjectID(String site, String site_Community,
				      long timeout)
	throws RemoteException, IOException;

    /**
     * SNMPv1 form with an explicit long timeout.
     */
    String getSysObjectIDUsingSNMPv1(String site, String site_Community,
                      long timeout)
          throws RemoteException, IOException;

    /**
     * Port-based form with an explicit long timeout.
     */
    String getSysObjectID(Dbid port, String community,
                          long timeout)
    throws RemoteException, IOException;
    
    /**
     * Credential form with an explicit long timeout, in addition to priority and retries.
     */
    String getSysObjectID(String ip, String community, String username, String password, int SNMPPriority, int numRetries, long timeout) throws RemoteException, IOException;

    /**
   *
   * Set the given name on to the specified device.
   *
   */
    String setSysName(
        Dbid port,
        String name,
        String user,
        String host)
        throws RemoteException, IOException;

    /**
   *
   * Set the given contact name on to the specified device.
   *
   */
    String setSysContact(
        Dbid port,
        String contact,
        String user,
        String host)
        throws RemoteException, IOException;


    /**
   *
   * Set the given location on to the specified device.
   */
    String setSysLocation(
        Dbid port,
        String location,
        String user,
        String host)
        throws RemoteException, IOException;


    /**
   *
   * Set the given name on to the specified port.
   */
    String setFriendlyPortName(
        Dbid port,
        Dbid ifIndexPort,
        String name,
        String user,
        String host)
        throws RemoteException, IOException;


    /**
   *  Tests the given communication parameters
   *
   *
   *
   */
    void testCommParams(Vector devices, int clientId)
        throws RemoteException, IOException;

    /**
   * This method returns the USM users configured on the device.
   *
   * @return Vector A vector of USM users.
   * @throws  IOException Exception in  general.
   */
    public Vector getUSMUsers(Dbid port) throws IOException;

    /**
     *  Checks to see if the SNMPV3 interface is enabled on a device
     *
     *
     */
    boolean isSNMPV3Eb(Dbid port) throws RemoteException, IOException;

    /**
     *  Checks to see if the SNMPV2 interface is enabled on a device
     *
     *
     */
    boolean isSNMPV2Eb(Dbid port) throws RemoteException, IOException;

     /**
     * This method retrieves the SSH crededntials currently configured on the
     * device.
     *
     * @param deviceId Dbid
     * @return Object
     *
     * @throws RemoteException Exception in  RMI split.
     * @throws  IOException Exception in  general.
     */
    Object getSSHCredentials(Dbid deviceId)
        throws RemoteException, IOException;

   /**
     *  Checks to see if the CLI interface is enabled on a device
     *
     *
     */
    boolean isCLIPwdEb(Dbid port) throws RemoteException, IOException;

    /**
     *  Checks to see if the Telnet interface is enabled on a device
     *
     *
     */
    boolean isTelnetEb(Dbid port) throws RemoteException, IOException;

    /**
     *  Checks to see if the SSH interface is enabled on a device.
     *
     *
     */
    boolean isSSHEb(Dbid port) throws RemoteException, IOException;

    /**
     * This method sets the snmp version in the pcmn persistence common
     * parameters profile.
     *
     * @param deviceId Dbid.
     * @param version Snmp version.
     * @throws RemoteException Exception in  RMI split.
     */

     void setDefaultSNMPversion(Dbid deviceId, int version)
        throws RemoteException;

    /**
     * This method sets the community string in the pcmn persistence common
     * parameters profile.
     *
     * @param adminCommName communityString.
     * @param deviceId Dbid.
     * @throws RemoteException Exception in  RMI split.
     */

    void setDefaultCommName(String adminCommName, Dbid deviceId)
        throws RemoteException;

    /**
     * Overload that also sets a separate write community alongside the read community.
     */
    void setDefaultCommName(String adminCommName, String adminWriteCommName, Dbid deviceId) throws RemoteException;

    /**
     * This method sets the SNMP timeout and retry in  the pcmn persistence
     * common parameters profile.
     *
     * @param deviceId Dbid.
     * @param timeOutInterval timeout.
     * @param retry retries.
     * @throws RemoteException Exception in  RMI split.
     */

    void setSNMPDefaultTimeOutAndRetry(
        Dbid deviceId,
        int timeOutInterval ,

        int retry)
        throws RemoteException;

    /**
     * This method sets the default SNMPv3 credentials in  the pcmn
     * persistence common parameters profile.
     *
     * @throws RemoteException Exception in  RMI split.
     */

    void setDefaultUSMUser(Object usmUser, Dbid deviceId)
        throws RemoteException;

    /**
     * This method sets the default cli mode -ssh or telnet in  the pcmn
     * persistence common parameters profile.
     *
     */

    void setCLIDefaultCLIModeAsSSH(Dbid deviceId, boolean isCliModeAsSsh) throws RemoteException;

    /**
     * This method sets the cli timeout and retry in  the pcmn persistence
     * common parameters profile.
     *
     * @param deviceId Dbid.
     * @param timeOutInterval timeout.
     * @param retry retries.
     * @throws RemoteException Exception in  RMI split.
     */

    void setCLIDefaultTimeOutAndRetry(
        Dbid deviceId,
        int timeOutInterval ,

        int retry)
        throws RemoteException;

    /**
     * This method sets the default cli manager credentials  in  the pcmn
     * persistence common parameters profile.
     *
     * @param deviceId Dbid.
     * @param username username.
     * @param password password.
     */
    void setDefaultCLIManager(Dbid deviceId, String username, String password)
        throws RemoteException;
    /*
     * This method sets the default cli operator credentials  in  the pcmn
     * persistence common parameters profile.
     */

    void setDefaultCLIOperator(Dbid deviceId, String username, String password)
        throws RemoteException;



   /**
    * This method sets the SSH credentials  in  the pcmn
    * persistence common parameters profile.
    * @param deviceId Dbid.
    * @param authKeyType key type.
    * @param keySize key size.
    * @param sessionTimeout session timeout.
    * @param passPhrase pass phrase.
    */
    void setCLIDefaultSSHCredentials(
        Dbid deviceId,
        int authKeyType,
        int keySize,
        int sessionTimeout,
        String passPhrase)
        throws RemoteException;


    /**
     *set webagent Settings
     */
    void setDefaultWebAgentSettings(
        Dbid deviceId,
        int port,
        int timeout)
        throws RemoteException;

    /**
     *
     * setUseDefaultManagementSnmpVersion
     */
    void setUseDefaultManagementSnmpVersion( Dbid deviceId,boolean bValue)
         throws java.rmi.RemoteException;

    /*
      *
      * setUseDefaultSnmpTimeoutAndRetries
      */
    void setUseDefaultSnmpTimeoutAndRetries( Dbid deviceId,boolean bValue)
           throws java.rmi.RemoteException;

    /**
         *
         * setUseDefaultSnmpV2Credentials
         */
    void setUseDefaultSnmpV2Credentials( Dbid deviceId,boolean bValue)
           throws java.rmi.RemoteException;

    /**
         *
         * setUseDefaultSnmpV3Credentials
         */
    void setUseDefaultSnmpV3Credentials( Dbid deviceId,boolean bValue)
           throws java.rmi.RemoteException;

    /**
     * Follows the pattern of the other setUseDefault methods: bValue selects whether the device
     * uses the default CLI mode.
     */
    void setUseDefaultCliMode( Dbid deviceId,boolean bValue)
            throws RemoteException;

    /*
       *
       * setUseDefaultCliTimeoutAndRetries
       */

    void setUseDefaultCliTimeoutAndRetries( Dbid deviceId,boolean bValue)
                   throws java.rmi.RemoteException;

    /*
           *
           * setUseDefaultSshSettings
           */
    void setUseDefaultSshSettings( Dbid deviceId,boolean bValue)
               throws java.rmi.RemoteException;
    /**
     *
     * setUseDefaultCliCredentials
     */
    void setUseDefaultCliCredentials( Dbid deviceId,boolean bValue)
                   throws java.rmi.RemoteException;
    /**
       *
       * setUseDefaultWebAgentSettings
       */
    void setUseDefaultWebAgentSettings( Dbid deviceId,boolean bValue)
                       throws java.rmi.RemoteException;

     /**
     * This method sets the common parameters from the Common parameters tree
     * to the devices specified.
     *
     * @throws RemoteException Exception in  RMI split.
     */
    void setCommParamsOndev ( Object commParamsTree,Vector devices,
           int clientId, String user,String host)
        throws RemoteException, IOException;

    /**
      * This method sets the SSH DSA or RSA Keys for the user on the asset.
      * @int  DSAorRSA
      * @String user
      * @String key
      * @throws RemoteException
      */
    void setSSHKeys(int DSAorRSA, String user, String keycontent)
      throws RemoteException, IOException;

    /**
  * This method sets the SSH DSA or RSA Keys for the user from a file
  * @int  DSAorRSA
  * @String absolute path to the input file
  * @long device id
  * @throws RemoteException
  */
    void setSSHKeys(int DSAorRSA, String user, String absoluteinputFileName, long devId)
  throws RemoteException, IOException;

    /**
     * DSAorRSA selects the key type, using the same int convention as setSSHKeys.
     */
    String getSSHPublicKey(int DSAorRSA) throws RemoteException,IOException;
     /**
      * This method enables or disables the port on the switch
      *
      * @Dbid deviceId
      * @int  ifindex
      * @boolean isEnable
      * @throws RemoteException Exception in  RMI split.
      * @throws  Exception in  general.
      */
   void enablePort(Dbid deviceId, int ifindex, boolean isEnable
     )throws RemoteException, Exception ;

    /**
     * returns the localhostname of the nis server
     */
    String getLocalHostName() throws RemoteException,UnknownHostException;

    /**
     * Takes raw Vector and HashMap parameters; their contents are defined by the implementation.
     */
    void finish(Vector params, HashMap ht) throws RemoteException;

    /**
     * Constant fields in an interface are implicitly public static final, so the modifiers here
     * are redundant.
     */
    public static final  String PCMNNM_COMMNAME_CAT = "PcmNnm";
    /**
     * This value is paired with PCMNNM_COMMNAME_CAT.
     */
    public static final   long PCMNNM_COMMNAME_ID = 1;
    


}

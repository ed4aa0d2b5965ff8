/*
 * Serves as the remote discovery endpoint: subnet, exclusion, deletion, reclassification,
 * unique-id and port-class requests arriving over RMI are checked and passed to a
 * DiscoveryDomainsManager, its per-agent DiscoveryAgentServer objects and the model store. It also
 * runs a license grace period. When plus-level compliance is absent but base compliance is
 * present, a timer is scheduled and its start time kept; on shutdown the unspent part of the day
 * is saved on the default Region so the next start can resume it. Devices are trimmed to
 * s_metricCountAllowedForFreePCM by posting delete events rather than deleting directly. Static
 * fields such as the event server, the licensing servers and the default agent id are shared with
 * static helpers and are set by the constructor and by deleteAllDevices.
 */
package com.hp.nis.discovery.server;

import com.hp.clay.Dbid;
import com.hp.clay.StorableAttribute;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.server.AgentMgrComponent;
import com.hp.nis.discovery.common.DeviceInfo;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.discovery.common.DiscoSubnetInfo;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.HostDeviceInfo;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.common.PortClassTransferObject;
import com.hp.nis.discovery.common.GalsatixDeviceInfo;
import com.hp.nis.discovery.common.StatusInfo;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.le.LicensingServerIF;
import com.hp.nis.le.LocalLicensingServerIF;
import com.hp.nis.le.lkh.LicenseObject;
import com.hp.nis.model.Agent;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.Device;
import com.hp.nis.model.ExcludedDevice;
import com.hp.nis.model.Host;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.Region;
import com.hp.nis.model.UnknownDevice;
import com.hp.nis.tornado.txport.TornadoXportException;

import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The super() call in the constructor exports each instance as a remote object. Every instance
 * overwrites the static servers, so the most recently built instance decides what the static
 * helpers see.
 */
public class DiscoveryImp extends UnicastRemoteObject implements DiscoveryIF {

    public static final int statusRunning = 1;
    public static final int statusStarting = 2;
    public static final int statusStopped = 3;
    public static final int statusStopping = 4;
    private static final int DEFAULT_THREAD_POOL_SIZE = 1;
    static final long GET_OID_TIMEOUT = 30000;
    /**
     * Shared with the static getEventServer and used to post delete-device and status events;
     * postings are skipped while it is null.
     */
    private static LocalEventServer s_evSvr;
    private ComponentMgr m_mgr;
    private ComponentInfo m_info;

    private DiscoveryDomainsManager m_manager;

    // variable that holds if this imp is created with NnmPlugIn true.
    private boolean m_bnnmPlugin;

    /**
     * License ids given to the local licensing server for the plus-level and base-level compliance
     * checks.
     */
    private static final String GALSATIX_MGRPLUS_ID = "GALSATIX_MGRPLUS";
    private static final String GALSATIX_MGR_ID = "GALSATIX_MGR";

    /**
     * Module version used with the base id when reading license metric values.
     */
    private static final int GALSATIX_MGR_ID_MOD_VER = 2;

    private static final long DISCOVERY_LICENSE_TIME_OUT = 86400000; //1 day -milli seconds 24*60*60*1000 = 86400000

    /**
     * This value seeds s_metricCountAllowedForFreePCM, which is both the keep-down-to count in
     * deleteAllDevices and the threshold of both limit checks.
     */
    protected static final int MAXIMUM_NUMBER_OF_IC_DEVICES_NEEDS_TO_RETAIN = 50;

    /**
     * Starts at 50 and is replaced only by a positive maximum metric value read from the licenses.
     */
    private static int s_metricCountAllowedForFreePCM = MAXIMUM_NUMBER_OF_IC_DEVICES_NEEDS_TO_RETAIN;


    private static final String DISCOVERY_LICENSE_TIMEOUT = "Discovery.licenseTimeout";

    /**
     * Wall-clock start of the current grace timer in milliseconds, or -1 when none runs;
     * stopDeletingDevicesTimer subtracts it from the current time to find how much of the day has
     * passed.
     */
    private long m_initiateDeleteDevicesTimeout = -1;

    /**
     * The scheduled task of the grace timer; getRemainingGracePeriodLeft reads its execution time,
     * and the cancel paths null the Timer but leave this field set.
     */
    private TimerTask m_timerTask = null;

    /**
     * Written only by setPcmPlusComplianceState; getPcmPlusComplianceState asks the licensing
     * server afresh instead of reading this flag.
     */
    private static boolean s_bPcmPlusCompliant = true;

    private static boolean s_bBasePcmCompliant = false;

    /**
     * The local server answers compliance queries; the remote one below supplies license objects
     * carrying metric values.
     */
    private static LocalLicensingServerIF s_localLicServer = null;

    private static LicensingServerIF s_licenseServer = null;

    private DiscoverySeverLicensingCallback m_licenseListener = null;

    /**
     * Address of the agent whose interconnect devices are counted against the limit and kept under
     * it; starts at 1 and is reassigned by deleteAllDevices and initFreePcmAgent.
     */
    private static long s_defaultAgentId = 1;

    // timer for the license grace period after which devices are deleted
    private Timer m_licenseTimer = null;

    private AgentMgrComponent m_agentMgr = null;

    public void addDiscoveryStatusCapability(DiscoveryStatusCapability dsc)
            throws RemoteException {

    }

    public void addSecondaryDiscoCapability(DiscoveryCapability dc)
            throws RemoteException {
        System.out.println("IMP::::::Addign secondary Discovery Capability: "
                + dc.getClass().getName() + " ::: m_Manager is ::" + m_manager);
        m_manager.addSecondaryDiscoCapability(dc);
    }

    public void addVlanDiscoveryCapability(DiscoveryCapability dc)
            throws RemoteException {



    }

    public void removeDiscoveryStatusCapability(DiscoveryStatusCapability dsc)
            throws RemoteException {


    }

    public void removeSecondaryDiscoCapability(DiscoveryCapability dc)
            throws RemoteException {
        m_manager.removeSecondaryDiscoCapability(dc);

    }

    public void removeVlanDiscoveryCapability(DiscoveryCapability dc)
            throws RemoteException {



    }

    public DiscoveryImp(ComponentInfo info, ComponentMgr mgr, boolean bNnmPlugIn)
            throws RemoteException {
        // super() exports this object for remote calls before any field below is set.
        super();
        m_mgr = mgr;


        m_info = info;
        // Must be fetched before the listener is registered and before any delete event can be
        // posted.
        s_evSvr = (LocalEventServer) mgr.getInterface("EVENT_SERVER");

        // Register for Licensing Calls back
        s_localLicServer = (LocalLicensingServerIF) mgr.
                getInterface("LicensingEngine");

        // The callback is registered on the SanMgr_Licensing category so license changes reach
        // this instance. s_localLicServer must already be set here, because the compliance check
        // below reads it.
        this.m_licenseListener = new DiscoverySeverLicensingCallback(this, null);

        s_evSvr.addListener("SanMgr_Licensing", m_licenseListener);

        // get a reference to the licensing server
        s_licenseServer = (LicensingServerIF) mgr.
                getServerInterface("LicensingEngine");

        // Obtained through DiscoveryComponent's manager rather than through the mgr argument.
        m_agentMgr = (AgentMgrComponent)
                DiscoveryComponent.getCompMgr().
                getInterface("AgentMgrComponent");

// Check if pcm+ state is compliant or not. If not then start
        // timer to delete devices
        if (!checkComplianceForPCMPlus()) {
            // Without plus-level compliance the grace timer is started with bServerRestarted true.
            // When no period was stored earlier, that shortens the first delay to one minute. The
            // timer starts only if base compliance holds.
            Log.println("PCM+ license is not available");
            initiateDeletingDevicesTimer(true);
        }
        // The manager is built after the license logic, so nothing above may use m_manager.
        m_manager = new DiscoveryDomainsManager(info, bNnmPlugIn);
        m_bnnmPlugin = bNnmPlugIn;
    }

    public DiscoveryDomainsManager getDomainsManager() {
        return m_manager;
    }

    public boolean isNNMVersion() {
        return m_bnnmPlugin;
    }

    /**
     * Checks for the highest compliance level for PCM+; true if >0;
     * false otherwise.
     *
     * @return boolean
     */
    public static boolean checkComplianceForPCMPlus() {
        // Compliance means a highest level above 0.001, so a level of 0 gives false. Any
        // exception, including a null s_localLicServer before the first constructor has run, is
        // logged and also yields false. The level is queried twice: once for the log and once for
        // the test.
        boolean bComplianceState = false;
        try {
            Log.println(
                    "s_localLicServer.getHighestCompliance(GALSATIX_MGRPLUS_ID).getComplianceLevel(): " +
                    s_localLicServer.getHighestCompliance(GALSATIX_MGRPLUS_ID).
                    getComplianceLevel());
            bComplianceState =
                    (s_localLicServer.getHighestCompliance(GALSATIX_MGRPLUS_ID).
                    getComplianceLevel() > .001);

        } catch (Exception ex) {
            Log.printError(ex.getMessage(), ex);
        }
        return bComplianceState;
    }

    /**
     * Checks for the highest compliance level for PCM; true if >0;
     * false otherwise.
     *
     * @return boolean
     */
    public static boolean checkComplianceForBasePcm() {
        // Same test as checkComplianceForPCMPlus, applied to the base license id; errors also give
        // false.
        boolean bComplianceState = false;
        try {
            Log.println(
                    "s_localLicServer.getHighestCompliance(GALSATIX_MGR_ID).getComplianceLevel(): " +
                    s_localLicServer.getHighestCompliance(GALSATIX_MGR_ID).
                    getComplianceLevel());
            bComplianceState =
                    (s_localLicServer.getHighestCompliance(GALSATIX_MGR_ID).
                    getComplianceLevel() > .001);

        } catch (Exception ex) {
            Log.printError(ex.getMessage(), ex);
        }
        return bComplianceState;
    }

    public void setPcmPlusComplianceState(boolean bPcmPlusCompliant) {
        // Assigns the shared static flag through the instance, so every instance sees the new
        // value.
        this.s_bPcmPlusCompliant = bPcmPlusCompliant;
    }

    public boolean getPcmPlusComplianceState() throws RemoteException {

        // Recomputed on each call from the licensing server rather than read from
        // s_bPcmPlusCompliant.
        boolean bComplianceState = checkComplianceForPCMPlus();
        return bComplianceState;
    }

    public void setBasePcmComplianceState(boolean bBasePcmCompiant) {
        this.s_bBasePcmCompliant = bBasePcmCompiant;
    }

    public boolean getBasePcmComplianceState() throws RemoteException {
        return checkComplianceForBasePcm();
    }

    private void initiateDeletingDevicesTimer(boolean bServerRestarted) {
        Log.println("Invoked initiateDeletingDevicesTimer");
        // Nothing is scheduled unless base compliance holds; with neither license level, no timer
        // starts.
        if (checkComplianceForBasePcm()) {
            // Clears any earlier timer, although cancelDeletingDevicesTimer acts only when
            // plus-level compliance is present.
            cancelDeletingDevicesTimer();
            m_licenseTimer = new Timer("DiscoverySeverLicenseThread");
            long timeout = DISCOVERY_LICENSE_TIME_OUT;
            // Returns the remainder saved by an earlier run, -1 when plus-level compliance holds
            // or nothing is stored, or 60000 if the store read failed.
            long oldTimeout = getLicenseTimeoutValue();
            // there is already timer started before server restart.
            if (oldTimeout > 0) {
                // A stored value of a day or more fires at once, and a smaller one is resumed as
                // it is. Example: a stored 3600000 schedules the task one hour from now, while
                // 86400000 gives a delay of 0.
                if (oldTimeout >= DISCOVERY_LICENSE_TIME_OUT) {
                    timeout = 0;
                }
                else {
                    timeout = oldTimeout;
                }
            }
            else {
                // schedule the timer to delete devices for 24 hours(1 day) once the
                // dataservice is ready
                if (bServerRestarted) {
                    // With nothing stored, a server start uses a one-minute delay instead of the
                    // full day; other callers keep 86400000.
                    timeout = 60000;
                    Log.println("Server restarted!");
                }
            }
            Log.println("scheduling initiateDeletingDevicesTimer: " + timeout);
            // Recorded so that stopDeletingDevicesTimer can work out how much of the period has
            // elapsed.
            m_initiateDeleteDevicesTimeout =
                    System.currentTimeMillis();

            // TimeoutListener receives this instance twice; the timer runs it once, after the
            // chosen delay, on the thread named above.
            m_timerTask = new TimeoutListener(this, this);
            m_licenseTimer.schedule(m_timerTask, timeout);
        }
        Log.println("Exiting initiateDeletingDevicesTimer");
    }

    private void cancelDeletingDevicesTimer() {
        Log.println("Invoked cancelDeletingDevicesTimer");
        // Acts only when a timer exists and plus-level compliance is now present. It then also
        // writes -1 as the stored remainder, so a later start does not resume an old period.
        if (m_licenseTimer != null &&
            checkComplianceForPCMPlus()) {
            m_licenseTimer.cancel();
            m_licenseTimer = null;
            m_initiateDeleteDevicesTimeout = -1;
            setLicenseTimeout(-1);
        }
    }

    private void stopDeletingDevicesTimer() {
        // Acts only while the limited state holds (base compliance present, plus-level absent);
        // otherwise the timer keeps running and nothing is saved.
        if (m_licenseTimer != null &&
            !checkComplianceForPCMPlus()
            && checkComplianceForBasePcm()) {

            // Example: a timer started two hours ago gives 7200000, so 86400000 - 7200000 =
            // 79200000 ms is stored for the next start. An elapsed time of 0 or less, or beyond a
            // day, stores -1 instead. The remainder is always measured against the full day.
            long elapsedTimeout = System.currentTimeMillis() -
                                  m_initiateDeleteDevicesTimeout;
            Log.println("elapsedTimeout: " + elapsedTimeout);

            m_licenseTimer.cancel();
            m_licenseTimer = null;
            m_initiateDeleteDevicesTimeout = -1;
            if (elapsedTimeout > 0 && elapsedTimeout <= DISCOVERY_LICENSE_TIME_OUT) {
                // if the time left is not yet elapsed completely,
                // store that in db for next run
                long timeout = DISCOVERY_LICENSE_TIME_OUT - elapsedTimeout;
                setLicenseTimeout(timeout);
            }
            else {
                // otherwise clear the stored timeout
                setLicenseTimeout(-1);
            }
        }
    }

    private long getLicenseTimeoutValue() {
        long timeout = -1;
        // The stored value is consulted only when plus-level compliance is missing; otherwise -1
        // is returned without touching the store.
        if (!checkComplianceForPCMPlus()) {
            try {
                // get the default region and retrieve the timeout value if found.
                Region defaultRegion = Region.getDefaultRegion();
                if (defaultRegion != null) {
                    StorableAttribute sa = defaultRegion.getAttribute(
                            DISCOVERY_LICENSE_TIMEOUT);
                    if (sa != null) {
                        // The attribute holds the remainder written by setLicenseTimeout; callers
                        // treat -1 or any non-positive value as nothing stored.
                        timeout = sa.toLong();
                    }
                    Log.println("getLicenseTimeoutValue(): timeout " + timeout);
                }

            }
            catch (Exception ex) {
                Log.printError(ex);
                // A failed read falls back to one minute, so the caller still schedules a short
                // timer.
                timeout = 60000;
            }
        }
        return timeout;
    }

    private void setLicenseTimeout(long timeout) {
        try {
            Region defaultRegion = Region.getDefaultRegion();

            if (defaultRegion != null) {
                // The value is attached to the default region under DISCOVERY_LICENSE_TIMEOUT and
                // the region is stored. Failures are only logged, so a lost write means the next
                // start sees the earlier value or none.
                StorableAttribute sa = new StorableAttribute(
                        DISCOVERY_LICENSE_TIMEOUT, timeout);
                defaultRegion.addAttribute(sa);
                defaultRegion.store();
                Log.println("Successfully stored the timeout value in db: " +
                            timeout);
            }

        }
        catch (Exception ex) {
            Log.printError(ex);
        }
    }

    public static boolean isMaximumDevicesCntReachedForFreePCM() {
        boolean bIsReached = false;
        // Only the limited license state (base yes, plus no) can report the limit as reached; with
        // plus-level compliance this returns false. Reaching the count is enough: with a limit of
        // 50, exactly 50 devices on the default agent gives true.
        if (DiscoveryImp.checkComplianceForBasePcm()&&
            !DiscoveryImp.checkComplianceForPCMPlus()) {
            StorableList icDevList =
                    InterconnectDevice.getInterconnectDevicesByAgentAddress(
                    DiscoveryImp.s_defaultAgentId);
            int nSize = icDevList.size();
            Log.println("No.of IC devices available in model database, nSize: " +
                        nSize + " for the agent is: " + s_defaultAgentId);
            if (nSize >= DiscoveryImp.s_metricCountAllowedForFreePCM) {
                bIsReached = true;
            }
        }
        return bIsReached;
    }

    // get the default agent id.
    public static long getLicensedDefaultAgentId() {
        return DiscoveryImp.s_defaultAgentId;
    }

    /**
     * Get Metric count allowed for free pcm
     * @return int
     */
    public int getMetricCountForFreePCM() throws RemoteException {
        return s_metricCountAllowedForFreePCM;
    }

    /**
     * Get if maximum is reached for free pcm
     * @return boolean
     */
    public boolean isMaximumDevicesReachedForFreePCM() throws RemoteException {
        boolean bIsReached = false;
        StorableList icDevList =
                InterconnectDevice.getInterconnectDevicesByAgentAddress(s_defaultAgentId);
        int nSize = icDevList.size();
        Log.println("No.of IC devices available in model database, nSize: " +
                    nSize + " for the agent is: " + s_defaultAgentId +
                    " s_metricCountAllowedForFreePCM: " +
                    s_metricCountAllowedForFreePCM);
        // Unlike the static check, no license test is made and the count must exceed the limit:
        // with a limit of 50, 50 devices gives false and 51 gives true. At or below the limit, any
        // interconnect device on another agent also reports the limit as reached.
        if (nSize > s_metricCountAllowedForFreePCM) {
            bIsReached = true;
        }
        else {
            // what if devices exists for other unlicensed agents
            bIsReached = isDevicesExistsInUnlicensedAgents();
        }
        return bIsReached;
    }

    // check if interconnect devices exists for other agents than
    // the default agent
    private boolean isDevicesExistsInUnlicensedAgents() {
        boolean bExists = false;
        Vector agents =
                (Vector) StorableObject.loadAll("com.hp.nis.model.Agent");

        for (int i = 0; i < agents.size(); i++) {
            Agent ag = (Agent) agents.get(i);
            // Every agent other than the default one is checked, whatever its configuration state;
            // the scan stops at the first agent that owns at least one interconnect device.
            if (ag != null && ag.getAddress() != s_defaultAgentId) {
                StorableList icDevList =
                        InterconnectDevice.getInterconnectDevicesByAgentAddress(
                        ag.getAddress());
                int nSize = icDevList.size();
                Log.println("nSize: " + nSize);
                if (nSize > 0) {
                    bExists = true;
                    break;
                }
            }
        }
        return bExists;
    }

    public long getRemainingGracePeriodLeft() throws RemoteException {
        long timeLeft = -1;
        try {
            // The difference between the scheduled execution time and now is in milliseconds. Only
            // a positive difference is turned into whole hours by truncating division, so 5400000
            // ms becomes 5400 s, then 90 min, then 1 hour. A non-positive difference is returned
            // unchanged in milliseconds, and -1 means no task was ever scheduled.
            if (m_timerTask != null) {
                // calculate the time left for the timer execution
                timeLeft = m_timerTask.scheduledExecutionTime() -
                           System.currentTimeMillis();
                if (timeLeft > 0) {
                    long seconds = timeLeft / 1000;
                    long minutes = seconds / 60;
                    long hours = minutes / 60;
                    timeLeft = hours;

                }
            }
        }
        catch (Exception ex) {
            Log.println(ex.getMessage());
        }
        return timeLeft;
    }

    private static int initializeNumberOfDevicesNeedsToRetainForFreePCM() {
        try {
            // Reads the licenses for the base component id at module version 2; the largest metric
            // value among them becomes the device limit.
            Vector freePCMList = s_licenseServer.getLicenses(
                    "GALSATIX_MGR",
                    GALSATIX_MGR_ID_MOD_VER);
            int count = 0;
            int nSize = freePCMList.size();
            for (int i = 0; i < nSize; i++) {
                LicenseObject obj = (LicenseObject) freePCMList.get(i);
                if (obj != null) {
                    Log.println(
                            "initializeNumberOfDevicesNeedsToRetainForFreePCM obj: " +
                            obj.toString());
                    Log.println("obj.getMetricValue() : " +
                                obj.getMetricValue() + " obj.getComponentId(): " +
                                obj.getComponentId() + " obj.getMetricId() : " +
                                obj.getMetricId() + " obj.isBase(): " +
                                obj.isBase());
                        if (count < obj.getMetricValue()) {
                            count = obj.getMetricValue();
                        }
                    }
                }
            // A zero result, from no licenses or only zero metrics, keeps the current limit, which
            // starts at 50; a read failure also leaves it unchanged.
            if (count > 0) {
                s_metricCountAllowedForFreePCM = count;
            }
            }
        catch (Exception ex) {
            Log.printError(
                    "Unable to read the number of devices to be retained for Free PCM from license, setting to 50",
                    ex);
        }
        return s_metricCountAllowedForFreePCM;
    }

    public static int getMetricCountDevicesAllowedforFreePCM() {
        return s_metricCountAllowedForFreePCM;
    }

    void deleteAllDevices() {

        Vector agents =
                (Vector)StorableObject.loadAll("com.hp.nis.model.Agent");
        Vector<Agent> operationalAgents = new Vector<Agent>();
        Vector<Agent> unlicensedAgents = new Vector<Agent>();

        // An empty or missing agent list deletes nothing and leaves s_defaultAgentId as it was.
        if (agents != null && agents.size() > 0) {
            boolean bState = false;
            for (int j = 0; j < agents.size(); j++) {
                Agent agent = (Agent) agents.get(j);
                if (agent != null) {
                    // Configuration state 4 puts an agent among those whose devices are all
                    // removed. Any other state counts as operational, and s_defaultAgentId ends up
                    // as the address of the last operational agent in load order.
                    if (agent.getCfgState() == 4) {
                        Log.println(
                                " adding agent to unlicensedAgents, agent id: " +
                                agent.getAddress());
                        unlicensedAgents.add(agent);
                    }
                    else {
                        operationalAgents.add(agent);
                        s_defaultAgentId = agent.getAddress();
                        Log.println(
                                " adding agent to operationalAgentslist, agent id: " +
                                agent.getAddress());
                    }
                }
            }
            // --------------- here delete devices from only one agent ----------------------------
            int nOpStateAgentSize = operationalAgents.size();
            // With a single operational agent, that agent becomes the default and keeps up to the
            // limit of its interconnect devices.
            if (nOpStateAgentSize == 1) {
                Agent ag = (Agent) operationalAgents.get(0);
                if (ag != null) {
                    //Delete all devices which belong to the selected agent
                    s_defaultAgentId = ag.getAddress();
                    Log.println("Delete down to 50 for agent id: " +
                                s_defaultAgentId);
                    // post out delete device events for each of the device
                    deleteAllDevices(ag, true);
                }
            }
            // --------------- here delete devices for remaining  agents ----------------------------
            if (nOpStateAgentSize > 1) {
                Log.println(
                        "Operational agents are found than one, retaining local operational agent \n for default region and deleting the rest of agent devices... THIS SHOULDN'T HAPPEN!!!!!!!!!!");
                // With several operational agents, initFreePcmAgent may replace the default chosen
                // in the loop above. The default agent is trimmed down to the limit, and every
                // other operational agent loses all of its interconnect devices.
                initFreePcmAgent();
                // delete the rest
                for (int i = 0; i < nOpStateAgentSize; i++) {
                    Agent opAg = (Agent) operationalAgents.get(i);
                    if (opAg != null) {
                        if (opAg.getAddress() == s_defaultAgentId) {
                            Log.println("Delete down to 50 for agent id: " +
                                        s_defaultAgentId);
                            // post out delete device events for each of the device
                            deleteAllDevices(opAg, true);

                        }
                        else {
                            //Delete all devices which belong to the other agents
                            deleteAllDevices(opAg, false);
                        }
                    }
                }
            }
// --------------- here delete devices for unlicensed agents ----------------------------
            for (int j = 0; j < unlicensedAgents.size(); j++) {
                // Agents in state 4 lose every interconnect device, regardless of the limit.
                Agent unAg = (Agent) unlicensedAgents.get(j);
                if (unAg != null) {
                    //Delete all devices which belong to the unlicensed agents
                    deleteAllDevices(unAg, false);

                }
            }
            Log.println("Default agent id for freePCM is : " +
                        s_defaultAgentId);
        }
    }

    private void initFreePcmAgent() {
        Vector agents =
                (Vector)StorableObject.loadAll("com.hp.nis.model.Agent");
        Vector operationalAgents = new Vector();
        for (int j = 0; j < agents.size(); j++) {
            Agent agent = (Agent) agents.get(j);
            if (agent != null) {
                // Only agents in configuration state 1 are counted here, a narrower test than the
                // not-4 rule in deleteAllDevices. The default is therefore reassigned only when
                // more than one agent is in state 1.
                if (agent.getCfgState() == 1)
                    operationalAgents.add(agent);
            }
        }
        int nOpStateAgentSize = operationalAgents.size();
        if (nOpStateAgentSize > 1) {
            Region region = Region.getDefaultRegion();;
            if (region != null) {
                StorableList defAgentsList = region.getAgents();
                if (defAgentsList != null) {
                    Agent defAgent = null;
                    // The first agent in the default region's agent list becomes the default.
                    defAgent = (Agent) defAgentsList.get(0);
                    if (defAgent != null) {
                        s_defaultAgentId = defAgent.getAddress();

                        Log.println(
                                "*** Free PCM Retaining the agent id: " +
                                s_defaultAgentId +
                                " deleting devices for all remaining agents ***");
                    }
                }
            }
        }
    }

    private void deleteAllDevices(Agent agent, boolean bDeleteDownto) {
        Log.println(" *** started deleting devices *** ");
        if (agent == null) {
            Log.printError("Failed to delete devices !!!");
            return;
        }

        // get all IcDevices of agent
        // traverse through all the added devices
        StorableList icDevList =
                InterconnectDevice.
                getInterconnectDevicesByAgentAddress(agent.
                getAddress());
        if (icDevList != null) {
            int nSize = icDevList.size();
            Log.println("Posting Delete device event which belong to the agent: " +
                        agent.getAddress() + " nSize: " + nSize);
            // nCounter tracks how many devices would remain, and with bDeleteDownto the loop stops
            // once it reaches the limit. Example: 70 devices with a limit of 50 post events for
            // the first 20 in list order and leave the last 50; with bDeleteDownto false, all 70
            // are posted.
            int nCounter = nSize;
            // delete all ic devices from the model except devices for minimum of metric count
            //i (metric count value from license file) for free pcm
            for (int i = 0;
                 i < nSize &&
                 (!bDeleteDownto ||
                  nCounter > DiscoveryImp.s_metricCountAllowedForFreePCM);
                 i++) {
                InterconnectDevice d = (InterconnectDevice) icDevList.get(i);
                if (d != null) {
                    try {
                        String strRdComm = d.getDeviceSecurityInfo().
                                           getReadCommunityName();
                        String strWrComm = d.getDeviceSecurityInfo().
                                           getWriteCommunityName();
                        // Missing community names fall back to "public" so that the package can
                        // still be built.
                        if (strRdComm == null) {
                            strRdComm = new String("public");
                        }
                        if (strWrComm == null) {
                            strWrComm = new String("public");
                        }
                        DiscoDevicePackage pkg = new
                                DiscoDevicePackage(d.getIpAddress(), strWrComm,
                                                   strRdComm);
                        // The package carries the Dbid of the model object. The device is not
                        // removed here; it is only announced through event category Discovery with
                        // id 8.
                        pkg.setDeleteDbid(d.getDbid().longValue());
                        // With no event server nothing is posted, but nCounter still decrements as
                        // if the device had been handled.
                        if (s_evSvr != null) {
                            Log.println(
                                    "Post delete device event for Device Ip:" +
                                    d.getIpAddress() + " and Dbid id : " +
                                    d.getDbid());
                            s_evSvr.postEvent(new SEvent(
                                    "Discovery",
                                    8L, pkg));
                        }
                    }
                    catch (Exception ex) {
                        Log.println("Unable to delete the device, Ip: " +
                                    d.getIpAddress() + " and Dbid id : " +
                                    d.getDbid());
                        // A failed device is skipped without decrementing nCounter, so in trim
                        // mode the loop moves to the next device to reach the limit; null entries
                        // also leave the counter unchanged.
                        continue;
                    }
                    if (bDeleteDownto) {
                        nCounter--;
                    }
                }
            }
            Log.println(
                    "Posting Delete device event is done for the agent: " +
                    agent.getAddress());
        }
        Log.println(" *** deleting devices completed *** ");
    }

    public int getStatus() throws RemoteException {
        return 0;
    }

    public Vector getStatuses() throws RemoteException {
        return new Vector();
    }

    public Vector getStatuses1() throws RemoteException {
        return new Vector();
    }

    public void shutdown() {
        // The grace timer is stopped first, so the unspent part of the day is saved on the default
        // region before the manager shuts down.
        stopDeletingDevicesTimer();
        m_manager.shutdown();
    }

    static public LocalEventServer getEventServer() {
        return s_evSvr;
    }

    public long addSubnet(long domainId, DiscoSubnetInfo subnet) throws
            RemoteException {
        long id = -1;

        // The id is whatever the manager assigns to the new subnet under domainId.
        id = m_manager.addNewSubnet(domainId, subnet);


        return id;
    }

    public boolean modifySubnet(Dbid dbid, long agentId, DiscoSubnetInfo subnet) throws
            RemoteException {
        return m_manager.updateSubnet(dbid, agentId, subnet);
    }

    public boolean removeSubnet(Dbid dbid, long agentId) throws
            RemoteException {
        Log.println(" calling removeSubnet ...");
        // The result is true whatever removeSubnet does, unless it throws.
        boolean result = true;
        m_manager.removeSubnet(dbid, agentId);
        Log.println(" returned from removeSubnet ...");

        return result;
    }

    public boolean setSubnetManaged(Dbid dbid, long agentId, boolean managed) throws
            RemoteException {
        boolean result =
                m_manager.setSubnetManaged(dbid, agentId, managed);

        return result;
    }

    public void addPcmNnmStatuses(Vector currentList) {
    }

    public Vector getAllDomainStatuses() throws RemoteException {
        Vector statusVec = new Vector();
        Vector<DiscoveryAgentServer> list = m_manager.getRemAgents();
        Iterator<DiscoveryAgentServer> iter = list.iterator();

        Log.println("dc list:aaaa " + list.size());
        while (iter.hasNext()) {
            DiscoveryAgentServer controller = iter.next();
            Vector<StatusInfo> infoList = controller.getStatus();

            Iterator<StatusInfo> infoIter = infoList.iterator();
            // One PropertyDB named StatusInfo is built per agent server, with each non-null
            // StatusInfo added as a subkey. The returned vector therefore holds one entry per
            // remote agent, in the manager's order.
            PropertyDB pdb = new PropertyDB("StatusInfo");
            while (infoIter.hasNext()) {
                StatusInfo info = infoIter.next();
                if (info == null) {
                    continue;
                }
                PropertyDB db = info.getAsPropertyDB();
                pdb.addSubkey(db);
            }
            infoList.clear(); //pdb now owns the status info
            statusVec.add(pdb);
        }

        return statusVec;
    }

    public void postStatusEvent() {
        try {
            Vector<PropertyDB> stat = getAllDomainStatuses();
            Iterator<PropertyDB> iter = stat.iterator();
            PropertyDB pdb;
            while (iter.hasNext()) {
                pdb = iter.next();
                // Each agent's PropertyDB goes out as its own DOMAIN_STATUS_INFO event; any
                // failure stops the remaining postings and is only logged.
                SEvent se =
                        new SEvent(EventMap.CAT,
                                   EventMap.DOMAIN_STATUS_INFO, pdb);
                if (s_evSvr != null) {

                    s_evSvr.postEvent(se);
                }
            }
        }
        catch (Exception ex) {
            Log.printError("Error posting status", ex);

        }
    }

    /**
     * Exclude and delete the devices if they are already in the database.
     * And also send out updated exclude device list to the device components
     * @param dbidlist list of devices to be excluded.
     * @param clientId id of the requesting client.
     *
     * @return nothing.
     *
     */

    public void excludeDevices(Vector<Dbid> dbidlist, long clientId) throws
            RemoteException {
        Iterator<Dbid> iter = dbidlist.iterator();
        Dbid id;
        CoreDevice cdev;
        Agent agent;
        String mac = null;
        boolean deleted = false;
        String uniqueId = "";
        StorableObject obj;
        DiscoveryAgentServer controller = null;
        Log.println("In excludeDevices ....." + dbidlist.size());
        // The cancel flag is cleared before starting and again when honoured, so a cancel left
        // over from an earlier run does not stop this one.
        m_manager.setExcludeDeviceCanceled(false);

        try {
            while (iter.hasNext()) {

                // Cancellation is checked before each device, so the current device finishes and
                // the rest of the list is skipped.
                if (m_manager.getExcludeDeviceCanceled()) {

                    Log.println(" Exclude devices operation is halted by user...");
                    m_manager.setExcludeDeviceCanceled(false);
                    break;
                }
                id = iter.next();
                if (id != null) {

                    // A Dbid for an object that is not a CoreDevice throws ClassCastException; the
                    // outer catch logs it, which ends the whole run.
                    cdev = (CoreDevice) StorableObject.load(id);

                    if (cdev == null) {
                        Log.println("Device is null for DbId : " + id);
                        continue;
                    }

                    uniqueId = "";

                    agent = Agent.getAgentByAddress(cdev.getAgentAddress());
                    if (agent == null) {
                        continue;
                    }
                    agent.getDbid();
                    controller =
                            m_manager.
                            getDiscoveryAgentServerByDomainID(cdev.
                            getAgentAddress());

                    if (controller == null) {
                        Log.println(
                                "Controller not found (NULL) for agent : " +
                                cdev.getAgentAddress());
                        continue;
                    }

                    // Only devices found in the controller's device map, looked up by the stored
                    // IP address, are excluded; any others are passed over without a log entry.
                    DeviceInfo dev = controller.getDevMap().get(
                            cdev.getIpAddress());

                    if (dev != null) {
                        Log.println("Device excluded... " +
                                    dev.getPrimaryIpAddress() + ", MAC: " +
                                    cdev.getMacAddress());

                        ExcludedDevice d = ExcludedDevice.
                                           getExcludedDeviceByIpAddress(dev.
                                getIpAddress());

                        try {
                            if (d != null) {
                                // An existing exclusion record with the same IP counts only if its
                                // agent lies in the same region. Otherwise d is cleared and the
                                // device is excluded again for this region. Any failure in this
                                // lookup skips the device.
                                if (agent.getRegion().getDbid() ==
                                    Agent.getAgentByAddress(d.
                                                            getAgentAddress()).
                                    getRegion().
                                    getDbid()) {
                                    Log.println("Device excluded and managed by in same region");
                                }
                                else {
                                    d = null;
                                }
                            }
                        }
                        catch (Exception ex) {
                            Log.printError(" ExcludeDevices Failed ", ex);
                            continue;
                        }

                        if (d == null) {
                            // GalsaTix devices are removed through DiscoModule, with the client
                            // id. Other device types are simply deleted from the store.
                            if (dev instanceof GalsatixDeviceInfo) {
                                try {
                                    if (controller != null) {
                                        // The DiscoModule removal carries clientId; if it fails,
                                        // the failure is logged and the exclusion record below is
                                        // still written.
                                        DiscoModule discoMod = new
                                                DiscoModule(m_manager,
                                                (InterconnectDevice) cdev);
                                        discoMod.deleteIcDevice( (
                                                InterconnectDevice) cdev,
                                                clientId);
                                    }
                                }
                                catch (Exception ex) {
                                    String err =
                                            "Discovery: exclude device failed for " +
                                            dev.getIpAddress() + ": " +
                                            ex.getMessage();
                                    Log.printError(err, ex);

                                }
                            }
                            else {
                                obj = StorableObject.load(id);
                                if (obj != null) {
                                    obj.delete();
                                }
                            }

                            // The exclusion key is the device IP joined to the region Dbid, for
                            // example <ip>-7 for region 7, so the same address can be excluded
                            // separately in each region.
                            uniqueId = (cdev.getIpAddress() + "-" +
                                        agent.getRegion().getDbid().longValue());

                            ExcludedDevice ed = new ExcludedDevice();
                            ed.setIpAddress(dev.getPrimaryIpAddress());
                            ed.setMacAddress(cdev.getMacAddress());
                            ed.setUniqueId(uniqueId);
                            ed.setAgentAddress(dev.getAgentId());

                            // The record is stored before the controller refreshes its exclusion
                            // list, so the refresh can include it.
                            ed.store();
                            if (controller != null) {
                                Log.println(
                                        " Calling updateExcludeDeviceList ");
                                controller.updateExcludeDeviceList();
                            }
                        }
                        else {
                            Log.println("Device " + cdev.getIpAddress() +
                                        ", is already excluded..");
                        }

                    }
                }

            }
        }
        catch (Exception ex1) {
            Log.printError(" ExcludeDevices Failed ", ex1);
        }
    }

    /**
     * Deletes the devices from Unknown view or hosts view
     * @param devicelist list of devices to be deleted.
     * @param isHost if true delete from hosts view otherwise unknowns
     * @return nothing.
     *
     */
    public void deleteDevices(Vector<Dbid> devicelist, boolean isHost) throws
            RemoteException {
        Iterator<Dbid> iter = devicelist.iterator();
        Dbid id;
        Host host;
        UnknownDevice unkn;
        DiscoveryAgentServer agentServer;

        while (iter.hasNext()) {
            id = iter.next();
            if (id != null) {

                // isHost selects the model class for every id in the list. An id of the other
                // class raises ClassCastException, which leaves the method and skips the remaining
                // ids.
                if (isHost) {
                    host = (Host) StorableObject.load(id);
                    if (host != null) {
                        agentServer =
                                m_manager.
                                getDiscoveryAgentServerByDomainID(host.
                                getAgentAddress());
                        if (agentServer == null) {
                            Log.println("AgentServer not found is NULL ");
                            continue;
                        }
                        // The agent server drops the device before the model object is deleted. If
                        // no agent server serves the device's agent, the model object is left in
                        // place.
                        agentServer.deleteDevice(host.getIpAddress(), true);

                        Log.println("Host Device deleted... " +
                                    host.getIpAddress() + " from agent ID : " +
                                    host.getAgentAddress());

                        host.delete();
                    }
                }
                else {
                    unkn = (UnknownDevice) StorableObject.load(id);
                    if (unkn != null) {
                        agentServer =
                                m_manager.
                                getDiscoveryAgentServerByDomainID(unkn.
                                getAgentAddress());
                        if (agentServer == null) {
                            Log.println("AgentServer not found is NULL ");
                            continue;
                        }
                        agentServer.deleteDevice(unkn.getIpAddress(), true);

                        Log.println("UnKnown Device deleted... " +
                                    unkn.getIpAddress() + " from agent ID : " +
                                    unkn.getAgentAddress());

                        unkn.delete();
                    }

                }
            }

        }
    }

    /**
     * Reclassify the unknow device as host device
     * @param devicelist list of Dbids of the devices to be re-classified.
     *
     * @return nothing.
     *
     */

    public void reclassifyAsHosts(Vector<Dbid> devicelist) throws
            RemoteException {

        Dbid id;
        DiscoveryAgentServer agentServer;
        UnknownDevice udev;
        Host h;
        HostDeviceInfo hdev;

        try {
            Iterator<Dbid> iter = devicelist.iterator();
            while (iter.hasNext()) {
                id = iter.next();
                String sysOid = "";
                if (id != null) {

                    udev = (UnknownDevice) StorableObject.load(id);
                    if (udev == null) {
                        Log.println(
                                "Unknown device is not present in the database.");
                        continue;
                    }

                    agentServer =
                            m_manager.
                            getDiscoveryAgentServerByDomainID(udev.
                            getAgentAddress());
                    if (agentServer == null) {
                        Log.println("AgentServer not found, is NULL ");
                        continue;
                    }
                    // The unknown device is removed from the agent server and re-added as a host
                    // record of type 3 with its MAC, before any model object changes.
                    agentServer.deleteDevice(udev.getIpAddress(), true);

                    hdev = new HostDeviceInfo(udev.getIpAddress());

                    // set a device as Host
                    hdev.setDevType(3);

                    // Set if there is a mac address
                    hdev.setMacAddr(udev.getMacAddress());

                    agentServer.addDevice(hdev);

                    // add to the host class
                    h = new Host(udev.getIpAddress(),
                                 agentServer.getDeviceAccessCredentials().
                                 getSnmpReadCommunity(),
                                 agentServer.getDeviceAccessCredentials().
                                 getSnmpwriteCommunity());
                    // The Host built above takes the agent server's SNMP read and write
                    // communities, not values from the unknown device.
                    h.setDNSName(udev.getDNSName());

                    // Get the uniqueID by calling getUniqueID API from Tornado
                    DevID devId = new DevID(InetAddress.getByName(udev.
                            getIpAddress()), null);
                    // The sysOid query uses SNMP version 2 with the agent server's read community.
                    // On failure sysOid stays empty and is still used in the derivation below.
                    devId.setActiveSnmpVersion(2);
                    devId.setSnmpReadCommName(agentServer.
                                              getDeviceAccessCredentials().
                                              getSnmpReadCommunity());
                    devId.setAgentAddress(agentServer.getAgentId());
                    try {
                        sysOid = m_manager.getSysOid(devId);
                    } catch (Exception ex) {
                        Log.println(
                                "Re-classify : Error getting sysoid for device " +
                                udev.getIpAddress());
                    }
                    devId.setSysOid(sysOid);


                    String uniqueId = null;

                    try {
                        uniqueId = m_manager.getRemoteDeviceUniqueId(devId);
                    } catch (Exception ex) {
                        Log.println(
                                "Re-classify : Error getting uniqueID for device " +
                                udev.getIpAddress());
                    }

                    // Derive the uniqueId from the DNS name, MAC address or IP address.
                    if (udev.getDNSName() == null) {
                        if (udev.getMacAddress() == null) {

                            // Example: with no DNS name and no MAC, sysOid S, address A and region
                            // Dbid 3 give S-A-3. With a MAC M the id is S-M, and an empty sysOid
                            // gives -M.
                            uniqueId = (sysOid + "-" + udev.getIpAddress() +
                                        "-" +
                                        agentServer.getAgent().getRegion().
                                        getDbid().longValue());
                        }
                        else {
                            uniqueId = sysOid + "-" + udev.getMacAddress();
                        }
                    }
                    else {
                        //Set DNS name if it is there
                        uniqueId = udev.getDNSName();
                    }

                    h.setUniqueId(uniqueId);

                    // Set the MAC address
                    h.setMacAddress(udev.getMacAddress());

                    // Set all the status information.

                    h.setPrivateStatus(udev.getPrivateStatus());
                    h.setStatusUpdatedDate(udev.getStatusUpdatedDate());
                    h.setStatusGoodDate(udev.getStatusGoodDate());
                    h.setAgentAddress(agentServer.getAgentId());
                    // set the default profileMask for the user nodes
                    h.setProfileMask(agentServer.getAgent().
                                     getDefaultProfileMask());
                    // The Host is stored before the unknown device is deleted. Any exception ends
                    // the whole loop, so later ids stay unknown, and a failure after the store
                    // leaves both records.
                    h.store();
                    Log.println("Device re classified as host... " +
                                udev.getIpAddress());
                    udev.delete();
                }
            }
        }
        catch (Exception rex) {
            Log.printError("Reclassify : Failed ", rex);
        }

    }

    public Vector getSecondaryDiscoveries() throws RemoteException {
        return m_manager.getSecondaryDiscoveries();
    }

    public String getDeviceUniqueId(String ipAddress, String sysOid,
                                    DevID devId) throws RemoteException {
        try {
            // devId is changed in place: its sysOid is set before any other step, so the caller's
            // object keeps it afterwards.
            devId.setSysOid(sysOid);
            Log.println("SNMPV3: Calling getUniqueId for : " + ipAddress);
            // Consider a device with the sysOID value that of CIP device
            // do not use tornado API to getUniqueID based on sysoid.
            // Get the uniqueID based on ip address itself
            if (DiscoServerUtil.isCIP(sysOid)) {
                Log.println(" Skipping UniqueId check() for CIP device");
                return sysOid + "-" + ipAddress;
            }
            String uniqueId = null;
            String driverID = null;
            // The driver is fetched, invoked with getUniqueId on devId and released, each step
            // bounded by the manager's timeout. A missing driver or a null id returns null.
            driverID = RemoteDevClass.getRemoteDriver(devId, "DiscoDevInfo", m_manager.getTornadoTimeOut());
            if (driverID == null) {
                Log.println("driverID == null " + ipAddress);
                return null;
            }
            Object[] params = new Object[1];
            params[0] = devId;
            uniqueId = (String)
                       RemoteDevClass.invokeFunction(devId, driverID,
                    "getUniqueId", params, m_manager.getTornadoTimeOut());
            RemoteDevClass.releaseRemoteDriver(devId, driverID, m_manager.getTornadoTimeOut());
          if (uniqueId != null) {
                return uniqueId;
            } else {
                Log.println("uniqueId == null " + ipAddress);
                return null;
            }
        } catch (TornadoXportException t) {
            // Transport errors and all other failures end in null, so a caller cannot tell a
            // failure from a device that has no id.
            IOException ioe = new IOException();
            if (t.getCause() != null) {
                ioe.initCause(t.getCause());
                t.getCause().printStackTrace();
            }
            Log.println("getDeviceUniqueId :: TornadoXportException " + ipAddress);
            return null;
        } catch (Exception ex1) {
            Log.printError("Error getting DeviceUniqueId", ex1);
            return null;
        }
    }

    public String getSubnetIpAndCheck(String ipAddr, String sysOid, String communityName, long agentId, DevID devId) throws
            RemoteException {
        try {
            String ipAddress = null;
            Log.println(" In getSubnetIpCheck() : " + ipAddr);
            String sOid = null;
            sOid = DiscoServerUtil.isOidFilePresent(sysOid);
            // Security devices, CIP devices and sysOids with no matching OID file pass the check
            // at once with the string success; only the rest are resolved and sent to the manager.
            if (DiscoServerUtil.isSecurity(sysOid) ||
                DiscoServerUtil.isCIP(sysOid) || (sOid == null)) {
                Log.println(" Skipping getSubnetIpCheck() for security device");
                return "success";
            }

            ipAddress = DiscoServerUtil.getHostAddress(ipAddr);

            // Without a DevID, a new one is built for SNMP version 2 with the given community. A
            // supplied one keeps its own SNMP settings and only has its sysOid, address and agent
            // replaced.
            if(devId ==  null) {
                devId = new DevID(InetAddress.getByName(ipAddress), null);
                devId.setActiveSnmpVersion(2);
                devId.setSnmpReadCommName(communityName);
                devId.setSysOid(sysOid);
                devId.setAgentAddress(agentId);
            }
            else {
                devId.setSysOid(sysOid);
                devId.setIpAddress(ipAddress);
                devId.setAgentAddress(agentId);
            }

            return m_manager.getSubnetIpAndCheck(ipAddress, devId);

        } catch (Exception ex1) {
            Log.printError("Error getting SubnetMask Falied", ex1);
            // Here a failure is signalled by null rather than success, including an address that
            // cannot be resolved.
            return null;
        }
    }

    public String getDeviceUniqueId(String ipAddress, String sysOid,
                                    String communityName, long agentId) throws
            RemoteException {
        try {
            // Resolving the address can fail before the inner try; the outer catch returns null in
            // that case.
            DevID d = new DevID(InetAddress.getByName(ipAddress), null);
            d.setActiveSnmpVersion(2);
            d.setSnmpReadCommName(communityName);
            try {
                Log.println("getDeviceUniqueId get ID for IP : "+ipAddress+"SysOID is : "+sysOid+" AgendId : "+ agentId);
                String sOid = null;
                sOid = DiscoServerUtil.isOidFilePresent(sysOid);

                // A sysOid with no OID file is treated as a host and gets sysOid-address, for
                // example S-A, without contacting the device; CIP devices get the same form below.
                if (sOid == null) {
                    Log.println(" Skipping UniqueId check() for HOST device");
                    return (sysOid + "-" + ipAddress);
                }
               // Consider a device with the sysOID value that of CIP device
                // do not use tornado API to getUniqueID based on sysoid.
                // Get the uniqueID based on ip address itself
                if (DiscoServerUtil.isCIP(sysOid)) {
                    Log.println(" Skipping UniqueId check() for CIP device");
                    return (sysOid + "-" + ipAddress);
                }
                String uniqueId = null;
                String driverID = null;
                          // The driver is looked up through a temporary InterconnectDevice built
                          // from the address, the community (as both read and write) and the
                          // sysOid, with the given agent. The getUniqueId call itself receives the
                          // DevID d.
                          Device device = new InterconnectDevice("",ipAddress,communityName
                                               ,communityName,sysOid,"",0,"","");
                          device.setAgentAddress(agentId);
                          	driverID =
                          	RemoteDevClass.getRemoteDriver(device, "DiscoDevInfo", m_manager.getTornadoTimeOut());
                          if (driverID == null) {
                              Log.println("getDeviceUniqueId get ID for IP :driverID == null ");
                              return null;
                          }

                             Object[] params = new Object[1];
                             params[0] = d;
                             uniqueId = (String)
                             RemoteDevClass.invokeFunction(device, driverID,
                                                     "getUniqueId", params,
                                                     m_manager.getTornadoTimeOut());
                            	 RemoteDevClass.releaseRemoteDriver( device, driverID, m_manager.getTornadoTimeOut());
                          Log.println("For Manaual Disco <<<>>>> : UniqueID for IP : "+ipAddress+", is : "+uniqueId);

                           if (uniqueId != null) {
                               return uniqueId;
                           } else {
                               return null;
                           }
            }
          catch (TornadoXportException t) {
                IOException ioe = new IOException();
                if (t.getCause() != null) {
                    ioe.initCause(t.getCause());
                    t.getCause().printStackTrace();
                }
               Log.println("For Manaual Disco [TornadoXportException] : getting UniqueID for IP : "+ipAddress);
                return null;
            } catch (Exception ex1) {
              Log.printError("Error getting uniqueId", ex1);
                return null;
            }
        } catch (Exception ex) {
            Log.printError("Error getting uniqueId", ex);
            return null;
        }
    }

    public void updatePortClassification(List modifiedPorts) throws RemoteException {

        Log.println("Ports with new classification:"+modifiedPorts);
        try {
          Iterator iter = modifiedPorts.iterator();
          while(iter.hasNext()) {
              PortClassTransferObject xferObject = (PortClassTransferObject)iter.next();
              // get the port model object from the database
              long parentDeviceId = xferObject.getParentDeviceDbId();
              int ifIndex = xferObject.getIfIndex();
              // Ports are found by the parent device's Dbid and the interface index; unmatched
              // entries are logged and skipped.
              Port modPort = Port.getPortByParentDeviceDbidAndIFIndex( parentDeviceId, ifIndex);
             if(modPort != null) {
                 int userPortClass = xferObject.getUserPortClass();

                  Dbid dbId = new Dbid(parentDeviceId);
                  InterconnectDevice icDev = (InterconnectDevice) StorableObject.load(dbId);
                  if (icDev != null) {
                      // Counters are updated while modPort still holds its previous class, before
                      // setUserPortClass replaces it; if the parent device cannot be loaded, the
                      // counters are left alone.
                      DiscoServerUtil.updateUserPortClassCounters(icDev, modPort, userPortClass);
                  }

                  // The port is marked dirty before DbUtil.storeObject persists it.
                  modPort.setUserPortClass(userPortClass);
                  modPort.setDirty();
                  DbUtil.storeObject(modPort);

                  Log.println("Successfully updated new classification ["+xferObject.getUserPortClass()+"] for port: "+xferObject.getIfIndex());
              }
              else {
               Log.printError("Failed to get port model for :"+xferObject);
              }
          }
      }catch(Exception e) {
         // A failure, such as a list element that is not a PortClassTransferObject, stops
         // processing of the remaining entries.
         Log.printError("Error updating port classification:"+e);
     }

  }
}

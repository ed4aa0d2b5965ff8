/*
 * Serves configuration-manager requests as an RMI remote object. Scan, deploy and CLI calls queue
 * per-device jobs on bounded worker pools, while licensing and import/export calls start their own
 * threads; each job reports progress as events keyed by a caller-supplied key token. A shared
 * table maps each token to a device countdown and a halt flag: jobs read it under the table's
 * lock, the halt listener sets the flag, and the job that finishes last removes the entry. Scans,
 * post-deploy and CLI captures, and imports append a ConfigEvent to a device's history only when
 * its configuration changed. A repository listener and an optional daily timer prune histories by
 * count and by age.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableIterator;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.MultiTimer;
import com.hp.jcore.util.PropertyDB;
import com.hp.jcore.util.ThreadPool;
import com.hp.jcore.util.TimerListener;
import com.hp.nis.auditlog.common.AuditEntry;
import com.hp.nis.auditlog.server.AuditLogIF;
import com.hp.nis.cfgmgr.ImportExport.CfgMgrImportExportPayload;
import com.hp.nis.cfgmgr.drivers.CfgMgrDevObj;
import com.hp.nis.cfgmgr.drivers.CfgMgrProteusDevObj;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.cfgmgr.drivers.FeatureInfo;
import com.hp.nis.cfgmgr.drivers.RemCfgMgrDevObj;
import com.hp.nis.cfgmgr.drivers.RemCfgMgrProteusDevObj;
import com.hp.nis.cfgmgr.scan.ChangedCfgPayload;
import com.hp.nis.cfgmgr.server.common.CfgMgrAgentMessages;
import com.hp.nis.cfgmgr.server.common.CfgMgrCaptureConfigData;
import com.hp.nis.coreserver.CoreServer;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.discovery.common.DeviceChangedPayload;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.HwConfig;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.OsConfig;
import com.hp.nis.model.SwConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;



public class ConfigManagerServer extends UnicastRemoteObject implements ConfigManagerInterface 
{             
    
    public static final String CFGMGR_DRIVER = "ConfigManagerServerComponent";
    public static final String CFGMGR_LIC_DRIVER = "ConfigManagerServerComponentProteus";
    
    /**
     * Category of the server events posted when a scan sees a changed configuration on a device
     * that was scanned before, and when an import starts on a device.
     */
    public final static String CHANGEDCFG_EVENT_CAT = "CfgMgrChangedCfg";
    /**
     * A deploy response starting with the colon form is treated as success without change; the
     * deploy status built from it then starts with s_IDENTICAL, which is what lets DeployThread
     * skip the reboot wait and the recapture.
     */
    public static final String s_IDENTICAL_COLON = "Identical:";    
    public static final String s_IDENTICAL = "Identical";    
    public static final String LORENZ_CHASSIS = "chassisIP";
    public static final String LORENZ_SLOT = "moduleSlot";
    /**
     * Static handles filled in by the constructor; logToAuditLog does nothing while m_audit is
     * null, and a null m_cpr makes the constructor fall back to built-in defaults.
     */
    private static LocalPropertiesIF m_cpr = null;
    private static AuditLogIF m_audit = null;
    
    
    /**
     * Per-key-token job state kept in m_devsCount: a countdown of devices still to report and a
     * halt flag set by HaltListener. It is read and changed only inside synchronized (m_devsCount)
     * blocks, so the countdown and the removal of the entry happen as one step for concurrent pool
     * threads.
     */
    private static class HashInt {
        private int m_int;
        public HashInt(int inInt) { m_int = inInt; }
        private int intValue() { return m_int; }
        private boolean halt() { return m_halt; }
        private void setHalt(boolean h) { m_halt = h; }
        private void decriment() { m_int--; }
        private void setValue(int val) { m_int = val; }
        private boolean m_halt = false;
    }
    
    
    /**
     * Builds the display name used in CLI progress text, e.g. DNS name "sw1" and IP address
     * "a.b.c.d" give "sw1 (a.b.c.d)".
     */
    public static String getFriendlyName(CoreDevice dev) 
    {
        return dev.getDNSName() + " (" + dev.getIpAddress() + ")";
    }
    
    
    /**
     * Wires the server to the component manager's event server, core server, audit log and common
     * properties, sizes the three worker pools and registers the listeners. The tracer for the
     * remote driver classes is set here, before any job can load a driver.
     */
    public ConfigManagerServer(ComponentMgr mgr) throws RemoteException 
    {
        m_mgr = mgr;
        m_evSvr = (LocalEventServer)mgr.getInterface("EVENT_SERVER");
        m_devsCount = new Hashtable();
        m_devObjTracer = new CfgMgrTracer();
        m_tracer = ConfigManagerServerComponent.getTracer();
        RemoteDevClass.setTracer(m_tracer);
        m_coreSvr = (CoreServer)mgr.getInterface("CoreServerComponent");
        m_cpr = (LocalPropertiesIF)ConfigManagerServerComponent.getCompMgr().
           getInterface("CommonPropertiesServerComponent");
        m_audit = (AuditLogIF)mgr.getInterface("AuditLogServer");
        
        // Each setting is read from the common properties with the default given as the last
        // argument, so a missing key behaves like a missing properties service. m_cfgsPerDev and
        // m_cfgsAgeInterval default to 0, which disables count pruning and age pruning
        // respectively.
        if (m_cpr != null) 
        {
            
            m_scanThreads = m_cpr.getInteger("Global.CfgMgr.MaxThreads.Scan", 
	        "Value", 5);
            m_deployThreads = m_cpr.getInteger("Global.CfgMgr.MaxThreads.Deploy", 
	        "Value", 1);
            m_cliThreads = m_cpr.getInteger("Global.CfgMgr.MaxThreads.CLI", 
                "Value", 5);
            m_cfgsPerDev = m_cpr.getInteger("Global.CfgMgr.History.MaxCfgs", 
                "Value", 0);
            m_cfgsAgeInterval = m_cpr.getInteger("Global.CfgMgr.History.AgeInterval", 
                "Value", 0);
            m_logScanFailures = m_cpr.getBoolean("Global.CfgMgr.LogScanFailure", 
                "LogScanFailure", true);
            m_logScanDiffs = m_cpr.getBoolean("Global.CfgMgr.LogScanDiffs", 
                "LogScanDiffs", true);
	    m_nScpTftpType = m_cpr.getLong("Global.CfgMgr.ScpTftpType", 
	     	"Value",  CfgMgrScpConstants.CFGMGR_TFTP_ONLY);
        
            
            
        } 
        else 
        {       
            // The same defaults as the property lookups above, used when the common properties
            // service could not be obtained.
            m_scanThreads = 5;
            m_deployThreads = 1;
            m_cliThreads = 5;
            m_cfgsPerDev = 0;
            m_cfgsAgeInterval = 0;
            m_logScanFailures = true;
            m_logScanDiffs = true;
	    m_nScpTftpType = CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
        
        }
        
        
        // Each pool starts with one thread and may grow to the configured maximum; the deploy pool
        // defaults to a maximum of one, so deployments run one after another unless
        // adjustDeployThreadPoolSize raises it.
        m_scanThreadPool = 
           new ThreadPool("scanThreadPool", 1, m_scanThreads, 10000);
        m_deployThreadPool = 
           new ThreadPool("deployThreadPool", 1, m_deployThreads, 10000);
        m_cliThreadPool = 
           new ThreadPool("cliThreadPool", 1, m_cliThreads, 10000);
        m_prefVerMgr = new PreferredFirmwareVersion(m_cpr);
            
        // One listener serves all job types, because scan, deploy, CLI and import/export jobs all
        // look up their halt flag in the same m_devsCount table.
        m_haltListener = new HaltListener();
        m_evSvr.addServerListener(CfgMgrPayload.CAT, m_haltListener);
        
        // Registering for ConfigEvent additions lets count pruning run right after every new
        // ConfigEvent, whichever path created it.
        m_repoListener = new CfgMgrRepoListener();
        ModelEventDispatcher.addListener(false, m_repoListener, ConfigEvent.class);
        // The age-pruning timer is created only when the age interval is positive at start-up; a
        // later adjustConfigsAgeInterval call changes the interval the timer reads but does not
        // create the timer. The period passed is one day in milliseconds (24*60*60*1000 =
        // 86,400,000).
        int daily = 24*60*60*1000;
        if (m_cfgsAgeInterval > 0)
            ageMt = new MultiTimer(daily, new pruneCfgEventsMonthly(), 
                "cfgMonthlyPrune");
    }
    
   
    
    /**
     * Queues one scan job per device under a shared key token. The entry must be in m_devsCount
     * before the first job is queued, because a ScanThread that finds no entry returns without
     * scanning or reporting.
     */
    public void captureConfig(int keyToken, List dbidList,
      String comment, long nScpTftpType, String username, String hostname)  throws RemoteException 
    {    
            
	
        // The countdown starts at size-1 because each job decrements while the count is above zero
        // and the job that finds it at zero posts completion: with 3 devices the jobs see 2, 1 and
        // 0, so the third job to finish sends the final event. Reusing a key token replaces any
        // earlier entry.
        m_devsCount.put(new Integer(keyToken), new HashInt(dbidList.size() - 1));
        Iterator i = dbidList.iterator();
        while (i.hasNext()) 
        {
            Dbid dbid = (Dbid)i.next();
            // The device is loaded here only for the trace messages; the ScanThread loads it again
            // from the Dbid when it runs.
            InterconnectDevice dev = (InterconnectDevice)StorableObject.load(dbid);
            m_tracer.trace(8, "Adding " + dev.getIpAddress() + " to scanThreadPool");
            m_tracer.trace(8, "For keyToken(" + keyToken + ") WorkQueueSize = " 
              + m_scanThreadPool.getWorkQueueSize());
            m_tracer.trace(8, "For keyToken(" + keyToken + ") ThreadCount = " 
              + m_scanThreadPool.getThreadCount());
            m_tracer.trace(8, "For keyToken(" + keyToken + ") BusyThreadCount = " 
              + m_scanThreadPool.getBusyThreadCount());
            m_tracer.trace(8, "For keyToken(" + keyToken + ") AvailableThreadCount = " 
              + m_scanThreadPool.getAvailableThreadCount());
            // Each job takes its own copy of the transfer type, comment and caller identity, so
            // later requests or setScpTFTPType cannot change a job already in the queue.
            m_scanThreadPool.addWork(new ScanThread(keyToken, dbid, comment, nScpTftpType, username, hostname));
            m_tracer.trace(8, "Added " + dev.getIpAddress() + " to scanThreadPool");
            m_tracer.trace(8, "For keyToken(" + keyToken + ") WorkQueueSize = " 
              + m_scanThreadPool.getWorkQueueSize());
            m_tracer.trace(8, "For keyToken(" + keyToken + ") ThreadCount = " 
              + m_scanThreadPool.getThreadCount());
            m_tracer.trace(8, "For keyToken(" + keyToken + ") BusyThreadCount = " 
              + m_scanThreadPool.getBusyThreadCount());
            m_tracer.trace(8, "For keyToken(" + keyToken + ") AvailableThreadCount = " 
              + m_scanThreadPool.getAvailableThreadCount());
        }
    }
   
    
    /**
     * Single-device form: a countdown of 0 means the one job both reports its device and posts the
     * completion event.
     */
    public void captureConfig(int keyToken, Dbid dbid, String comment, long nScpTftpType, String username, String hostname) throws RemoteException
    {
        m_devsCount.put(new Integer(keyToken), new HashInt(0));
        m_scanThreadPool.addWork(new ScanThread(keyToken, dbid, comment, nScpTftpType, username, hostname));
    }
   
    
    /**
     * Tokens start at 1 and grow by one per call; the counter is static, so it is shared by every
     * instance in the process and restarts when the process restarts.
     */
    public int getUniqueKeyToken() throws RemoteException 
    {
        
        return ++m_staticKeyToken;
    }
 
    
    /**
     * Queues one CLI job per device on the CLI pool; the countdown works as in captureConfig, so
     * the last job to finish posts the final CLI progress event with a null text.
     */
    public void sendCliCommands(int keyToken, List dbidList,  String[] cmds, 
      String comment, boolean commit, boolean capture, String username, String hostname)  throws RemoteException 
    {    
	     
        m_tracer.trace(8,  "sendCliCmds(1)::dbidList.size = " + dbidList.size());
        // Registered before queueing so that no SendCliThread finds the entry missing, which would
        // make it return silently.
        m_devsCount.put(new Integer(keyToken), new HashInt(dbidList.size() - 1));
        Iterator i = dbidList.iterator();
        while (i.hasNext()) 
        {
            Dbid dbid = (Dbid)i.next();
            m_cliThreadPool.addWork(new SendCliThread(keyToken, dbid, cmds, comment, commit, capture, username, hostname));
        }
    }
    
    
    /**
     * Single-device form of sendCliCommands; the countdown of 0 makes its one job also send the
     * completion event.
     */
    public void sendCliCommands(int keyToken, Dbid dbid, String[] cmds, 
      String comment, boolean commit, boolean capture, String username, String hostname)  throws 
        RemoteException 
    {    
        
        
        m_tracer.trace(8,  "sendCliCmds(2)::dbidList.size = 0");
        m_devsCount.put(new Integer(keyToken), new HashInt(0));
        m_cliThreadPool.addWork(new SendCliThread(keyToken, dbid, cmds, comment, commit, capture, username, hostname));
    }
    
    
    
    
      
    
   
    /**
     * Queues a deployment on the deploy pool. The entry registered here is only read for its halt
     * flag; DeployThread removes it when it ends, whatever the outcome.
     */
    public void sendConfig(int keyToken, Dbid dbid, String cfg, String comment, long 
      nScpTftpType, boolean bIsTemplate, String username, String hostname) 
      throws RemoteException 
    {

        m_devsCount.put(new Integer(keyToken), new HashInt(0));
        m_deployThreadPool.addWork(new DeployThread(keyToken, dbid, cfg, comment, 
          nScpTftpType, bIsTemplate, username, hostname));
        
    }
    
    
    
    /**
     * The license thread starts itself from its constructor; it does not use a pool or the
     * m_devsCount table, so a halt event cannot stop it.
     */
    public void licenseOptSoftware(int keyToken, Dbid dbid, 
       String regid, String pkgname, String descr, boolean savecfg, String username, String hostname) throws RemoteException {
           new SvrLicenseThread(keyToken, dbid, regid, pkgname, descr, savecfg, username, hostname);
    }
    
    
    /**
     * Like licenseOptSoftware, this starts a dedicated thread from the constructor; getRegIdForKey
     * decides whether the device is asked for an uninstall key or ulkey is used as is.
     */
    public void unlicenseOptSoftware(int keyToken, Dbid dbid, boolean getRegIdForKey, 
       String pkgname, boolean savecfg, String ulkey, String username, String hostname) throws RemoteException 
    {
        new SvrUnlicenseThread(keyToken, dbid, getRegIdForKey, pkgname, savecfg, ulkey, username, hostname);
    }
    
 
    
    /**
     * Reads the not-yet-installed license keys from a device through its Proteus driver. Failures
     * are not thrown: they come back as the error text inside the returned CmFeatureList, next to
     * an empty key array, so the caller must check the message rather than rely on an exception.
     */
    public CmFeatureList getUnlicenseKeys(Dbid dbid) throws RemoteException 
    {
                
        m_tracer.trace(5, "CfgMgrServer::getUnlicenseKeys entered");
        String errmsg = null;
        FeatureInfo[] keys = new FeatureInfo[0];
        
        InterconnectDevice dev = (InterconnectDevice)StorableObject.load(dbid);
        if (dev != null) 
        {
            RemCfgMgrProteusDevObj rdObj = new RemCfgMgrProteusDevObj(m_tracer);
            CfgMgrProteusDevObj dObj = 
                rdObj.loadRemoteDriver(dev);
            m_tracer.trace(5, "CfgMgrServer::getUnlicenseKeys driver loaded");
            if (dObj != null) 
            {
                try 
                {
                    InetAddress inaddr = InetAddress.getByName(dev.getIpAddress());
                    DevID devid  = RemoteDevClass.getDevID(dev);
                    // The driver's SNMP reads are done with the write community name, as in every
                    // other device operation in this class.
                    devid.setSnmpReadCommName(devid.getSnmpWriteCommunityName());
                    m_tracer.trace(5, "CfgMgrServer::getUnlicenseKeys retrieving keys from device");
                    keys = dObj.getUninstalledLicenseKeys(devid);
                } 
                catch (Exception ge) 
                {
                    // Any failure in resolving the host, building the DevID or querying the device
                    // ends up here; keys keeps its empty-array value, so the result's key list is
                    // empty whenever a message is set.
                    errmsg = ge.getMessage();
                    m_tracer.trace(5, "CfgMgrServer::getLicenses exception msg = " + errmsg);
                    m_tracer.stackTrace(5, 
                                          "CfgMgrServer::getUnlicenseKeys:", ge);
                }
            } 
            else 
            {
                errmsg = "Unable to load Proteus device driver.  SysOID=" + 
                  dev.getSysOID();
                m_tracer.trace(5, "CfgMgrServer::getUnlicenseKeys: " + 
                    errmsg);
            }    
        } 
        else 
        {
            errmsg = "Unable to load device from dbid!  Contact your HP support personnel.";
            m_tracer.trace(5, "CfgMgrServer::getUnlicenseKeys: " + 
                "Unable to load device from dbid!");
        }
        
        
        // return keys and embedded error message (if any)
        CmFeatureList result = new CmFeatureList(keys, errmsg);
        m_tracer.trace(5, "CfgMgrServer::getUnlicenseKeys returning # keys = " + 
           keys.length + 
           "\n   Error msg = " + errmsg);
        
        return result;
    }
    
    
    /**
     * Same lookup pattern as getUnlicenseKeys, but returns the license packages and their status
     * as reported by the driver; errors are carried in the result's message and not thrown.
     */
    public CmFeatureList getLicensePkgsStatus(Dbid dbid) throws RemoteException 
    {
        m_tracer.trace(5, "CfgMgrServer::getLicePkgsStatus entered");
        String errmsg = null;
        FeatureInfo[] pkgs = new FeatureInfo[0];
        
        InterconnectDevice dev = (InterconnectDevice)StorableObject.load(dbid);
        if (dev != null) 
        {
            RemCfgMgrProteusDevObj rdObj = new RemCfgMgrProteusDevObj(m_tracer);
            CfgMgrProteusDevObj dObj = 
                rdObj.loadRemoteDriver(dev);
            m_tracer.trace(5, "CfgMgrServer::getLicPkgsStatus driver loaded");
            if (dObj != null) 
            {
                try 
                {
                    InetAddress inaddr = InetAddress.getByName(dev.getIpAddress());
                    DevID devid  = RemoteDevClass.getDevID(dev);
                    devid.setSnmpReadCommName(devid.getSnmpWriteCommunityName());
                    m_tracer.trace(5, "CfgMgrServer::getLicPkgsStatus retrieving pkgs from device");
                    pkgs = dObj.getLicenses(devid);
                } 
                catch (Exception ge) 
                {
                    errmsg = ge.getMessage();
                    m_tracer.trace(5, "CfgMgrServer::getLicenses exception msg = " + errmsg);
                    m_tracer.stackTrace(5, 
                                          "CfgMgrServer::getLicenses:", ge);
                }
            } 
            else 
            {
                errmsg = "Unable to load Proteus device driver.  SysOID=" + 
                  dev.getSysOID() + "\nContact your HP support personnel.";
                m_tracer.trace(5, "CfgMgrServer::getLicenses: " + 
                    errmsg);
            }
        } 
        else 
        {
            errmsg = "Unable to load device from dbid!  Contact your HP support personnel.";
            m_tracer.trace(5, "CfgMgrServer::getLicenses: " + 
                "Unable to load device from dbid!");
        }
        
        // return pkgs and embedded error message (if any)
        CmFeatureList result = new CmFeatureList(pkgs, errmsg);
        int len;
        // The driver may hand back null instead of an array, so the count for the trace is
        // computed with a guard; the CmFeatureList built above receives that same null.
        if (pkgs == null)
            len = 0;
        else
            len = pkgs.length;
        m_tracer.trace(5, "CfgMgrServer::getLicPkgsStatus returning # pkgs = " + 
           len + 
           "\n   Error msg = " + errmsg);
        
        return result;
    }
    
    
    /**
     * Fetches the license agreement text for a registration ID from the licensing portal through
     * DevLicenseSwInfoFile. Unlike the other license queries, a portal failure is traced and then
     * rethrown to the caller.
     */
    public String getLicenseAgreementText(String regid) 
              throws RemoteException, MyGalsaTixPortalException 
    {
        m_tracer.trace(5, "CfgMgrServer::getLicAgreementText entered");
        
        String licText = null;
        String errmsg = null;
        int success = 0;
        int failure = -4;
        
        m_tracer.trace(5, "CfgMgrSvr:: getting license agreement text from the portal...");
        DevLicenseSwInfoFile dlsif = 
           new DevLicenseSwInfoFile(m_mgr, "GetRegistrationIdDetails");
        try 
        {   
            licText = dlsif.getLicAgreementText(regid);
        } 
        catch (MyGalsaTixPortalException ge) 
        {
            errmsg = ge.getMessage();
            m_tracer.trace(5, "CfgMgrServer::getLicenses exception msg = " + errmsg);
            m_tracer.stackTrace(5, 
                                          "CfgMgrServer::getLicenses:", ge);
            throw ge;
        }
        
        return licText;
    }

    
    
   
    
    /**
     * Values below 1 and the current size are ignored; otherwise the pool maximum and the stored
     * size change together, so later comparisons use the new value.
     */
    public void adjustScanThreadPoolSize(int maxThreads) throws RemoteException 
    {
        if (maxThreads >= 1 && m_scanThreads != maxThreads) 
        {
            m_scanThreadPool.setMax(maxThreads);
            m_scanThreads = maxThreads;
        }
    }
    
    
    
    /**
     * Same rule as the scan pool: only a value of at least 1 that differs from the current maximum
     * is applied.
     */
    public void adjustDeployThreadPoolSize(int maxThreads) throws RemoteException 
    {
        if (maxThreads >= 1 && m_deployThreads != maxThreads) 
        {
            m_deployThreadPool.setMax(maxThreads);
            m_deployThreads = maxThreads;
        }
    }
    
   
    
    /**
     * Same rule as the other pools: only a value of at least 1 that differs from the current
     * maximum is applied.
     */
    public void adjustCliThreadPoolSize(int maxThreads) throws RemoteException 
    {
        if (maxThreads >= 1 && m_cliThreads != maxThreads) 
        {
            m_cliThreadPool.setMax(maxThreads);
            m_cliThreads = maxThreads;
        }
    }
    
    
    /**
     * Takes effect at the next prune, which runs when the next ConfigEvent is added; 0 or less
     * turns count pruning off.
     */
    public void adjustMaxNumConfigs(int maxCfgs) throws RemoteException 
    {
        m_cfgsPerDev = maxCfgs;
    }
    
    
    /**
     * Read by the age-pruning timer on each firing; a value of 0 or less makes the timer return
     * without deleting anything.
     */
    public void adjustConfigsAgeInterval(int ageInterval) throws RemoteException 
    {
        m_cfgsAgeInterval = ageInterval;
    }
    
   
    public void setLogScanFailures(boolean logFailures) throws RemoteException 
    {
        m_logScanFailures = logFailures;
    }
    
   
    public void setLogScanDiffs(boolean logScanDiffs) throws RemoteException 
    {
        m_logScanDiffs = logScanDiffs;
    }
    
    
    /**
     * Runs the export on a new ImportExportThread with type 1; the clear flag has no meaning for
     * an export, hence the fixed false.
     */
    public void exportConfigs(int keyToken, List dbidList) throws RemoteException 
    {
        boolean unused = false;

        m_tracer.trace(8, 
                         "CfgMgrSvr::ExportThread keyToken = " + keyToken +
                         ", ndevs = " + dbidList.size());
        // The thread registers the key-token entry itself when it starts, so a halt sent before
        // run begins finds no entry.
        ImportExportThread ieThread = 
            new ImportExportThread(keyToken, 1, unused, dbidList);
        ieThread.start();
    }

   
    /**
     * Only the server-wide default changes; scan and deploy jobs already queued keep the type they
     * were given, while CLI captures read this field when they run.
     */
    public void setScpTFTPType( long nScpTftpType) throws RemoteException
    {
	m_nScpTftpType = nScpTftpType;
    }
   
    
    
    /**
     * Type 0 selects the import path of ImportExportThread; clearCfgs makes the import delete each
     * matched device's history before adding the files' configurations.
     */
    public void importConfigs(int keyToken, boolean clearCfgs, 
       List dbidList) throws RemoteException 
    {     
        m_tracer.trace(8, 
                         "CfgMgrSvr::ImportThread keyToken = " + keyToken +
                         ", clearCfgs = " + clearCfgs + ", ndevs = " + 
                         dbidList.size());
        ImportExportThread ieThread = 
            new ImportExportThread(keyToken, 0, clearCfgs, dbidList);
        ieThread.start();
    }
    
    
    /**
     * Writes an entry to the device's log on the core server. Failures are traced and swallowed so
     * logging can never break the job that called it; a null Dbid is traced without a stack trace.
     */
    private void logToDeviceLog(Dbid dbid, String entry, int severity) 
    {
        if (m_coreSvr != null) 
        {
            try 
            {
                m_coreSvr.logDeviceEntry(dbid, entry, severity);
            } 
            catch (RemoteException re) 
            {
                if (dbid != null) 
                {
                    m_tracer.stackTrace(5,
                                          "Exception logging to device: Dbid=" + 
                                          dbid.toString(), re);
                } 
                else 
                {
                    m_tracer.trace(5, 
                                     "Null Dbid while logging to device log. Entry=" + 
                                     entry);
                }
            }
            catch (Exception e) 
            {
                m_tracer.stackTrace(5, 
                                      "ConfigManagerServer::Exception logging to deviceLog", e);
            }
        }
    }

    /**
     * Builds an audit entry under the fixed context "Configuration Manager" and sends it to the
     * audit log service. A null user name or host name is traced and left unset instead of being
     * stored. Only a RemoteException from the service is caught; the entry is then dropped after a
     * trace.
     */
    private void logToAuditLog(Dbid dbid, String action, String data, String username, String hostname) 
    {
        if (m_audit != null) 
        {
            try 
            {
                AuditEntry auditEntry = new AuditEntry();
                auditEntry.setDbid(dbid);
                if (username != null)
                    auditEntry.setUserName(username);
                else
                    m_tracer.trace(5,"Null username while logging to audit log.");
                if (hostname != null)
                    auditEntry.setclientIP(hostname);
                else
                    m_tracer.trace(5,"Null hostname while logging to audit log.");
                auditEntry.setContext("Configuration Manager");
                auditEntry.setAction(action);
                auditEntry.setData(data);
                m_audit.logAuditEntry(auditEntry);
            } 
            catch (RemoteException e) 
            {
                if (dbid != null) 
                {
                    m_tracer.stackTrace(5,
                                          "Exception logging to audit log: Dbid=" + 
                                          dbid.toString(), e);
                } 
                else 
                {
                    m_tracer.trace(5,
                                     "Null Dbid while logging to audit log.");
                }
            }
        }
    }

    /**
     * adds a new ConfigEvent to the config history using the supplied configuration text
     * if null is supplied for any text parameter it defaults to the last config that
     * is in effect.
     * @return the new ConfigEvent, or null if a configuration in effect is missing
     */
    private ConfigEvent addConfiguration(ConfigEvent storedCfg, ConfigHistory cfgHistory, 
       String swText, String hwText, String osText, String romText, String comment,
       Date lastScan)
    {
        SwConfig swCfgInEffect = null;
        HwConfig hwCfgInEffect = null;
        OsConfig osCfgInEffect = null;
        
        SwConfig newSwCfg = null;
        HwConfig newHwCfg = null;
        OsConfig newOsCfg = null;

        // These flags only feed the trace line below; the choice of what to store is made from the
        // texts themselves.
        boolean bSw = (swText == null);
        boolean bHw = (hwText == null);
        boolean bOs = (osText == null);
        boolean bRom = (romText == null);
	
    
        m_tracer.trace(8, 
                         "ConfigManagerServer::addConfiguration isNull(SwText)="+bSw+" isNull(HwText)="+
                         bHw+" isNull(OsText)="+bOs+" isNull(RomText)="+bRom);
       
	// Three cases for each of software and hardware: new text creates a new config that is also
	// the one in effect; no text with a stored event carries the stored one forward and creates
	// nothing; no text and no stored event creates a placeholder so the event is still complete.
	if (swText != null) 
	{
	    newSwCfg = new SwConfig(lastScan, swText);
	    swCfgInEffect = newSwCfg;
	}
	else if (storedCfg != null) 
	{
	    swCfgInEffect = storedCfg.getSwCfgInEffect();
	} 
	else 
	{   
	    newSwCfg = new SwConfig(lastScan, "no sw config available");
	    swCfgInEffect = newSwCfg;
	}

	if (hwText != null) 
	{
	    newHwCfg = new HwConfig(lastScan, hwText);
	    hwCfgInEffect = newHwCfg;
	} 
	else if (storedCfg != null) 
	{
	    hwCfgInEffect = storedCfg.getHwCfgInEffect();
	} 
         else 
         {
	    newHwCfg = new HwConfig(lastScan, "no hw config available");
	    hwCfgInEffect = newHwCfg;
	}
	// OS and ROM versions share one OsConfig, so a change to either one forces a new OsConfig. The
	// side that did not change is taken from the stored event, e.g. a new OS version with a stored
	// ROM version yields a new OsConfig that keeps the old ROM version.
	if ((osText != null) || (romText != null)) 
        {
	    if (osText == null) 
            {
	        if (storedCfg == null) 
                {
	            // With no stored event, the missing version gets the "X.XX.XX" placeholder that
	            // the import path also uses.
	            osText = "X.XX.XX";
	        } 
                else 
                {
                    osText = storedCfg.getOsCfgInEffect().getOsVersion();
		}
	    }
	    if (romText == null) 
            {
		if (storedCfg == null) 
                {
		    romText = "X.XX.XX";
		} 
                else 
                { 
                    romText = storedCfg.getOsCfgInEffect().getRomVersion();
		}
	    }
	    newOsCfg = new OsConfig(lastScan, osText, romText, "No OS Yet");
	    osCfgInEffect = newOsCfg;
	    cfgHistory.getInterconnectDevice();
	} 
        else 
        {
	    // Neither version given: the stored OsConfig stays in effect, or with no stored event a
	    // placeholder OsConfig is created so the event has one.
	    if (storedCfg != null) 
            {
                osCfgInEffect = storedCfg.getOsCfgInEffect();
	    } 
            else 
            {
		if (osText == null) 
                {
		    osText = "X.XX.XX";
		}
		if (romText == null) 
                {
		    romText = "X.XX.XX";
		}
		newOsCfg = new OsConfig(lastScan, osText, romText, "No OS Yet");
		osCfgInEffect = newOsCfg;
	    }
	}

	// A ConfigEvent is stored only when all three parts in effect are known; a stored event whose
	// getter returned null would leave a part missing, and nothing is then added.
	if (swCfgInEffect != null && hwCfgInEffect != null && osCfgInEffect != null) 
        {
	          // create a ConfigEvent
              bSw = (newSwCfg == null);
              bHw = (newHwCfg == null);
              bOs = (newOsCfg == null);
              m_tracer.trace(8, 
                               "ConfigManagerServer::addConfiguration Creating new ConfigEvent isNull(newSwCfg)="+bSw+" isNull(newHwCfg)="+
                               bHw+" isNull(newOsCfg)="+bOs);
              
	      // The event keeps both the new configs, which are null for parts that did not change,
	      // and the configs in effect, so every event describes the full configuration while only
	      // changed parts are stored again.
	      ConfigEvent cfgEvent = new ConfigEvent(cfgHistory, lastScan, comment, 
	                newSwCfg, swCfgInEffect, newHwCfg, hwCfgInEffect, newOsCfg, osCfgInEffect);
	      cfgHistory.addConfigEvent(cfgEvent);           
	      // Only newly created configs are added to the history's lists; carried-forward ones are
	      // already there from an earlier event.
	      if (newSwCfg != null) 
              {
	          cfgHistory.addSwConfig(newSwCfg);
	      }
	      if (newHwCfg != null) 
              {
                  cfgHistory.addHwConfig(newHwCfg);
	      }
	      if (newOsCfg != null) 
              {
		  cfgHistory.addOsConfig(newOsCfg);
	      }
              m_tracer.trace(8, 
                               "ConfigManagerServer::addConfiguration returned new ConfigEvent");
	      return cfgEvent;
	} 
        else 
        {
            m_tracer.trace(5, "ConfigManagerServer::addConfiguration has null configurations! ConfigEvent not stored!");
            if (swCfgInEffect == null)
              m_tracer.trace(8, "ConfigManagerServer::addConfiguration swCfgInEffect is Null!");
            if (hwCfgInEffect == null)
              m_tracer.trace(8, "ConfigManagerServer::addConfiguration hwCfgInEffect is Null!");
            if (osCfgInEffect == null)
              m_tracer.trace(8, "ConfigManagerServer::addConfiguration osCfgInEffect is Null!");
            return null;
	}
    }


    /**
     * Captures software, hardware, OS and ROM data in one device call, compares each with the
     * event in effect, adds a ConfigEvent when any part differs, and returns a change code. The
     * code is -1 for no change and 0 for a change; 1, 2 and 3 report a secure-copy fallback
     * without a change, and 4, 8 and 12 are those values times 4 when there is also a change. The
     * result therefore reads as a change exactly when it is 0 or a multiple of 4.
     */
    private int captureConfig(InterconnectDevice dev, DevID devid, CfgMgrDevObj dObj,
      Date lastScan, String comment, long nScpTftpType, String username, String hostname) throws 
           CfgMgrException 
    {
        
        // Example trace: the response says "SecureCopy failed" (2), then the software text
        // differs, giving 2*4 = 8; a later hardware difference leaves 8 alone because 8 is not
        // below 4. With no message, the first difference turns -1 into 0 and later ones keep 0
        // (0*4 = 0).
        int bDiff = -1;
	
        int resCode = 1;
        // A device that has never been scanned gets an empty history here, so the code below can
        // read it without null checks.
        ConfigHistory cfgh =  dev.getConfigHistory();
        if (cfgh == null) 
        {
            dev.setConfigHistory(new ConfigHistory());
            cfgh = dev.getConfigHistory();
        }
       
        // A device with no earlier events does not get a "configuration changed" event, although
        // its first configuration is still stored.
        int nevts = cfgh.getConfigEvents().size();
        boolean bFirstScan;
        if (nevts == 0)
            bFirstScan = true;
        else
           bFirstScan = false;
        
        
        // The event in effect at the scan time is the baseline; with none, all stored texts stay
        // null and any captured text counts as new.
        ConfigEvent storedCfg = dev.getConfigHistory().getConfigEvent(lastScan);
        String storedText = null;
        String storedHwText = null;
        String storedOsText = null;
        String storedRomText = null;
	Vector<String> msgTftpScp = null;
	String message;
        if (storedCfg != null)
        {
            storedText = storedCfg.getSwCfgInEffect().getConfigText();
            storedHwText = storedCfg.getHwCfgInEffect().getConfigText();
            storedOsText = storedCfg.getOsCfgInEffect().getOsVersion();
            storedRomText = storedCfg.getOsCfgInEffect().getRomVersion();
        }
        String newText = null;
	CfgMgrCaptureConfigData data = null;
        try 
        {
	    // One remote call returns every part; each getter yields an array of [text, result code],
	    // or null when that part is missing.
	    data = RemoteConfigManager.captureConfig(devid, nScpTftpType);
	    Object[] scanResult = null;
	    if (data != null)
 		scanResult = data.getSwConfig();
             
	    if (scanResult != null) 
            {
                m_tracer.trace(8, 
                                 "CfgMgrServer::getSwConfig returned (scanResult.length = "+
                                 scanResult.length+")");
		// Element 0 is the text and element 1 an Integer code; the code is overwritten by each
		// later part.
		newText = (String)scanResult[0];
		resCode= (Integer)scanResult[1];
		
	    } 
	    else 
            {
                m_tracer.trace(8, 
                                 "CfgMgrServer::getSwConfig returned (scanResult is NULL)");
		resCode = 1;
	    }
	   //Checking the error message from the scan response
	    if (data != null)
 		scanResult = data.getTftpScpChanges();
            
	    // The TFTP/SCP part holds a Vector of status messages in element 0; they are joined into
	    // one audit-log entry further down.
	    if (scanResult != null) 
            {
                m_tracer.trace(8, 
                                 "CfgMgrServer::getSwConfig returned (scanResult.length = "+
                                 scanResult.length+")");
		msgTftpScp = (Vector<String>)scanResult[0];
		resCode= (Integer)scanResult[1];
		
	    } 
	    else 
            {
                m_tracer.trace(8, 
                                 "CfgMgrServer::getSwConfig returned (scanResult is NULL)");
		resCode = 1;
	    }

		
             //	if the scan response message contains $&$ it means that there are 
	    //  Error messages from the scan			
	    if (newText !=null && newText.indexOf("$&$") != -1)
	    {
		message = newText.substring(0, newText.indexOf("$&$"));
		newText = newText.substring( newText.indexOf("$&$")+3, newText.length());
 
		// The matched message picks the fallback code: 1 for a device without secure copy, 2 for a
		// failed copy or SSH connection, 3 for a copy that cannot be performed. Any other message
		// leaves -1.
		if ( message.indexOf("SecureCopy not supported for this device") != -1 )
		{
	             	// Secure copy not supported for this device, proceeding with unsecure transfer 
	            	bDiff = 1;
		}
		else if ( message.indexOf("SecureCopy failed") != -1 ||  message.indexOf("SSH Connection Failed") != -1 )
		{
			//SecureCopy failed , proceeding with unsecure transfer
	             	bDiff = 2;
		}
		else if ( message.indexOf("SecureCopy cannot be performed") != -1 )
		{
	            	// SecureCopy cannot be performed , proceeding with unsecure transfer
	             	bDiff = 3;
		}
	  }	    
        } 
        catch (CfgMgrException cme) 
        {
          m_tracer.stackTrace(5, "CfgMgrServer::captureConfig() CfgMgrException capturing swConfig", 
                                cme);  
           
          throw cme;
        }
        catch (Exception ex) 
        {
             // Failures other than CfgMgrException are rethrown as CfgMgrException with the same
             // message, so callers handle a single exception type.
             m_tracer.stackTrace(5, "CfgMgrServer::captureConfig() exception capturing swConfig", 
                               ex);             
             throw new CfgMgrException(ex.getMessage());
        }
	
        String swCfgText = null;
        if (newText != null)
        {
            // For devices that isDeviceColubris accepts, both texts are compared after
            // discardCerti strips them, but the unstripped text kept in backupConfig is what gets
            // stored, so differences only in the removed parts do not create an event.
            String backupConfig = newText;
	    boolean isColubris = false;
			
	    System.out.println("####### ConfigManagerServer.captureConfig() dev->sysOID:" + dev.getSysOID());
	    if(CfgMgrUtils.isDeviceColubris(dev.getSysOID())){

            	isColubris = true;
            	storedText = CfgMgrUtils.discardCerti(storedText);
            	newText = CfgMgrUtils.discardCerti(newText);	       
		
            }
		
            // Any difference in the compared software text, including a first scan where
            // storedText is null, marks a change.
            if (!newText.equals(storedText)) 
            {
	        if(isColubris){
	        	swCfgText = backupConfig;    	    	      
	    	    }
                else{
            		swCfgText = newText;
	        }
                // The change marker either moves -1 to 0 or multiplies a fallback code 1-3 by 4,
                // as shown at the top of this method; codes already 4 or more are left alone.
                if (bDiff < 0)
                   bDiff = 0;
                else {
                     if (bDiff < 4)
                       bDiff = bDiff * 4;
                    }
	    } 
            
        }
 	System.out.println("####### ConfigManagerServer.CaptureConfig Diff:" + bDiff);

        // Hardware text is optional: an error here is traced and the scan continues with no new
        // hardware text instead of failing.
        String newHwText = null;
        try 
        {
	    Object[] scanResult = null;
	    if (data != null)
		scanResult = data.getHwConfig();
            if (scanResult != null) 
            {
                m_tracer.trace(8, 
                                 "CfgMgrServer::getSwConfig returned (scanResult.length = "+
                                 scanResult.length+")");
		newHwText = (String)scanResult[0];
		resCode= (Integer)scanResult[1];
	    } 
	    else 
            {
                m_tracer.trace(8, 
                                 "CfgMgrServer::getSwConfig returned (scanResult is NULL)");
		resCode = 1;
	    }
        } 
        catch (Exception e ) 
        {
             m_tracer.stackTrace(5, "ConfigManagerServer::captureConfig(private) exception capturing hwConfig", 
                               e);

        }

        
        
        // Same change rule as for software: only text that differs from the stored hardware text
        // is stored, and it marks a change.
        String hwText = null;
        if (newHwText != null && !newHwText.equals(storedHwText)) 
        {
	    hwText = newHwText;
	    if (bDiff < 0)
		bDiff = 0;
	    else 
            {
		if (bDiff < 4)
		    bDiff = bDiff * 4;
	    }
            
        }
        
        // OS and ROM versions are read together; a failure is traced and leaves whichever values
        // were not yet read as null.
        String newOsText = null;
        String newRomText = null;
        try 
        {
	    Object[] scanResult = null;
	    if (data != null)
		scanResult =  data.getOsVersion();
            if (scanResult != null) 
            {
                m_tracer.trace(8, 
                                 "CfgMgrServer::getSwConfig returned (scanResult.length = "+
                                 scanResult.length+")");
		newOsText = (String)scanResult[0];
		resCode= (Integer)scanResult[1];
	    } 
	    else 
            {
                m_tracer.trace(8, 
                                 "CfgMgrServer::getSwConfig returned (scanResult is NULL)");
		resCode = 1;
	    }
	    if (data != null)
	    scanResult =  data.getRomVersion();
            if (scanResult != null) 
            {
                m_tracer.trace(8, 
                                 "CfgMgrServer::getSwConfig returned (scanResult.length = "+
                                 scanResult.length+")");
		newRomText = (String)scanResult[0];
		resCode= (Integer)scanResult[1];
	    } 
	    else 
            {
                m_tracer.trace(8, 
                                 "CfgMgrServer::getSwConfig returned (scanResult is NULL)");
		resCode = 1;
	    }
            
        } 
        catch (Exception e ) 
        {
             m_tracer.stackTrace(5, "CfgMgrServer::captureConfig(private) exception capturing os/rom Config", 
                               e);
        }
        String osText = null;
        String romText = null;

        // A new ROM version marks a change on its own, even when the configuration text is
        // unchanged.
        if (newRomText != null && !newRomText.equals(storedRomText)) 
        {
	    romText = newRomText;
	    m_tracer.trace(5, "ConfigManagerServer:captureConfig storing new Boot ROM version:"+romText);
	    if (bDiff < 0)
		bDiff = 0;
	    else 
            {
		if (bDiff < 4)
		    bDiff = bDiff * 4;
	    }
        }
 
        if (newOsText != null) 
        {
            
            // The device's firmware revision attribute is updated here as well; setScanResult
            // later stores the device when this has made it dirty.
            if ( !newOsText.equals(storedOsText) ) 
            {
                osText = newOsText;
                dev.setFirmwareRevision(newOsText);
                m_tracer.trace(5, "ConfigManagerServer:captureConfig storing new firmware ROM version:"+osText);
                // this is a new firmware release, this forces it to be a ConfigEvent
                // even if the config text has not changed!
                if (bDiff < 0)
		    bDiff = 0;
	        else 
                {
		    if (bDiff < 4)
		        bDiff = bDiff * 4;
	        }
            }
            
             
            // see if the config is using the preferred version
            boolean bPrefVer = m_prefVerMgr.isPreferredVersion(dev, newOsText);
            m_tracer.trace(8, "ConfigManagerServer:captureConfig isPreferredVersion="+bPrefVer);
            // set it only if different than current value
            if (bPrefVer != dev.getConfigHistory().getLatestOS())  
               dev.getConfigHistory().setLatestOS(bPrefVer);
       }
       m_tracer.trace(10, "ConfigManagerServer::captureConfig(private) captured osText="+osText);
	// The TFTP/SCP messages become one audit entry joined with ", ", e.g. ["m1", "m2"] gives "m1,
	// m2"; an empty vector logs nothing.
	if (msgTftpScp != null)
	{
	    if ( msgTftpScp.size() > 0 )
	    {
		String auditLogMessage = "";
 		for( int aL = 0; aL < msgTftpScp.size(); aL++ )
		{
		    if (aL != msgTftpScp.size() - 1)
			auditLogMessage +=  msgTftpScp.elementAt(aL) + ", ";
		    else
			auditLogMessage +=  msgTftpScp.elementAt(aL);	
		}
		logToAuditLog(dev.getDbid(),"Scan Configuration", auditLogMessage,username,hostname);	        	
	    }
	}        
         
        // Only parts that changed are passed as text; the others are null, so addConfiguration
        // carries them forward from storedCfg.
        if (swCfgText != null || osText != null 
           || romText != null || hwText != null) 
        {
            storedCfg = addConfiguration(storedCfg, dev.getConfigHistory(), swCfgText,
               hwText, osText, romText, comment, lastScan);
            m_tracer.trace(7, 
                             "ConfigManagerServer::captureConfig(private) addConfiguration done");
        } 
     
        // For a change code of -1, Java's remainder gives -1, so "no change" never passes the
        // equality test with 0 below; 0, 4, 8 and 12 all give 0.
        int modbDiff = bDiff % 4;       
	System.out.println("######################### ConfigManagerServer.CaptureConfig Modules of DIFFs:" + modbDiff);        
	
        // The changed-configuration server event is posted only when diff logging is on, the
        // configuration changed, and the device already had events before this scan.
        if (m_logScanDiffs && modbDiff == 0 && !bFirstScan) 
        {
            String txt = "The configuration has changed on device '" + 
              dev.getFriendlyName() + "'.";
            ChangedCfgPayload payload = 
                 new ChangedCfgPayload(dev.getIpAddress(), txt);
            m_evSvr.postServerEvent(new SEvent(CHANGEDCFG_EVENT_CAT, 1, payload));		
	    System.out.println("######################### ConfigManagerServer.CaptureConfig THROWS EVENT :" + txt);
        }

	System.out.println("######################### ConfigManagerServer.CaptureConfig <END> returning########################");

        // Callers use only the sign and the value mod 4 of this code; the individual read result
        // codes above are not returned.
        return bDiff;
    }

    
    
    
    /**
     * Records the scan date and result on the history and stores it, then stores the device too if
     * captureConfig or import changed its attributes, e.g. its firmware revision. Callers call it
     * after every capture attempt, failed ones included.
     */
    private void setScanResult(ConfigHistory configHistory, Date lastScanDate, int res) 
    {
        configHistory.setLastScanDate(lastScanDate);
        configHistory.setLastScanResult(res);
        configHistory.store();
        InterconnectDevice dev = configHistory.getInterconnectDevice();
        if (dev.isDirty())
            dev.store();
        m_tracer.trace(10, "ConfigManagerServer::setScanResult complete");
    }
    
    
    // sets the field, clamped to the range the calendar allows for it
    private static void setValidCalendarField(Calendar next, int field, int value) 
    {
        // Example: day 31 on a 30-day month is set to 30, and a negative minute is set to the
        // calendar's actual minimum, 0.
        if (next.getActualMaximum(field) < value)
            next.set(field, next.getActualMaximum(field));
        else if (next.getActualMinimum(field) > value)
            next.set(field, next.getActualMinimum(field));
        else
            next.set(field, value);
    }
    
    /**
     * Clamps the requested day to the days of the calendar's current month.
     */
    private static void setValidDayOfMonth(Calendar next, int dayOfMonth) 
    {
        setValidCalendarField(next, Calendar.DAY_OF_MONTH, dayOfMonth);
    }
    
    /**
     * Hour and minute are clamped separately, e.g. hour 25 becomes 23 and minute 60 becomes 59.
     */
    private static void setValidTimeOfDay(Calendar next, int hour, int minute) 
    {
        setValidCalendarField(next, Calendar.HOUR_OF_DAY, hour);
        setValidCalendarField(next, Calendar.MINUTE, minute);
    }
    
    
    /**
     * One scan job for one device. It checks the shared halt flag, captures and stores the
     * configuration, records the scan result, posts progress, and finally counts down the key
     * token's entry so that the last job posts completion.
     */
    private class ScanThread implements Runnable 
    {
        private long m_nScpTftpType;
        private int m_keyToken;
        private Dbid m_dbid;
        private String m_comment;
	private String m_username;
	private String m_hostname;
        
        public ScanThread(int keyToken, Dbid dbid,  String comment, long 
          nScpTftpType, String username, String hostname) 
        { 
            m_keyToken = keyToken;
            m_dbid = dbid; 
            m_comment = comment; 
	    // The job's own copy, so queued jobs and the global default do not overwrite each other.
	    m_nScpTftpType = nScpTftpType;
	    m_username = username;
	    m_hostname = hostname;      
        }
        
        
        /**
         * Synchronized on the job object only; coordination with other jobs goes through the
         * m_devsCount lock.
         */
        public synchronized void run()
        {            
            boolean halt = false;
            // The entry is read under the table lock because HaltListener and other jobs change it
            // concurrently.
            synchronized (m_devsCount) 
            {
                HashInt devCnt = (HashInt)m_devsCount.get(new Integer(m_keyToken));
                // No entry means the key token was removed or never registered; the job then
                // leaves without scanning, reporting or counting down.
                if (devCnt == null)
                    return;
                halt = devCnt.halt();
                m_tracer.trace(8, "CfgMgrServer::Scan dev count  = " + devCnt.intValue());
            }
            // A halted job skips the device but still runs the countdown below, so a halted batch
            // still ends with the completion event.
            if (!halt) 
            {
                
                InterconnectDevice dev = (InterconnectDevice)StorableObject.load(m_dbid);
                m_tracer.trace(8, "CfgMgrServer::Scan dev = '" + 
                                 (dev != null ? dev.getFriendlyName() : null) + "'");
                // failure tracks how far the job got: -4 until the device is resolved, -2 once the
                // DevID is ready, 0 after a capture without exception. Its final value is recorded
                // as the scan result.
                int failure = -4;
                int bDiff = -1;
                String msg = "";
                if (dev != null) 
                {
                    Date lastScanDate = new Date();
                    CfgMgrDevObj dObj = null;
                    try 
                    {
                        InetAddress inaddr = InetAddress.getByName(dev.getIpAddress());
                        DevID devid  = RemoteDevClass.getDevID(dev);
                        // Reads are done with the write community name, matching the deploy and
                        // license paths.
                        devid.setSnmpReadCommName(devid.getSnmpWriteCommunityName());
                        failure = -2;
                        
                        bDiff = captureConfig(dev, devid, dObj, lastScanDate, 
                          m_comment, m_nScpTftpType, m_username, m_hostname);
			System.out.println("*************************** ConfigManagerServer bDiff ************"+bDiff);
			
                        failure = 0;
                    } 
                    catch (CfgMgrException e) 
                    { 
                        // Known exception codes get specific text for the user; code 47 is checked
                        // only after the two message-text checks, and anything unmatched gets the
                        // generic scan-failure text.
                        if ( e.getExceptionCode() == 39 )
			    msg = "SSH is not the preferred CLI mode in PCM.  SecureCopy cannot be performed";
                        else if ( e.getExceptionCode() == 26 )
                            msg = "SSH Connection Failed. Please check if SSH is enabled on the device.  SecureCopy requires SSH channel to the device";
                        else if ( e.getExceptionCode() == 43 )
                            msg = "Manager passwords are not set.  Please configure manager passwords on the device and set the same in PCM";
                        else if ( e.getExceptionCode() == 42 )
                            msg = "Secure Copy is not supported for this device.  Cannot scan configuration.";
                        else if ( e.getExceptionCode() == 16 )
			    msg = "TFTP timeout.  Please check if TFTP client and server are enabled on the device.";
                        else if ( e.getExceptionCode() == 45 )
			    msg = "SSH Public Key is not set in PCM. SecureCopy requires manager access to the device.";
			else if (e.getMessage().indexOf("SNMP Timeout:") != -1)
                            msg = "Scan failed!  Please check if correct SNMP parameters are configured in PCM.";
                        else if (e.getMessage().indexOf("SecureCopy not supported for this device") != -1)
                            msg = "Secure Copy is not supported for this device.  Cannot scan configuration.";
			else if ( e.getExceptionCode() == 47 )
                            msg = "Device not currently supported";
                        else
			    msg = "Scan failed!  Please check if the device is connected and the correct CLI/SNMP settings are configured in PCM.";
                        // The stored result comes from the exception code: codes 3, 8 and 25 give
                        // -2, codes 5, 6, 7, 22, 23 and 24 give -1, and any other code gives -4.
                        failure = mapExceptionCodeToResultCode(e.getExceptionCode());
                        m_tracer.stackTrace(5, 
                                              "ConfigManagerServer::ScanThread::run", e);
                    } 
                    catch (UnknownHostException e2) 
                    { 
                        failure = -4;
                        msg = "Unknown host address";
                        m_tracer.stackTrace(5, 
                                              "ConfigManagerServer::ScanThread::run UnknownHostException = ", e2);
                    } 
                    catch (Exception ge) 
                    { 
                        failure = -4;
                        msg = ge.getMessage();
                        m_tracer.stackTrace(5, 
                                              "ConfigManagerServer::ScanThread::run Exception = ", ge); 
                    } 
                    // The result is recorded even after a failed capture, so the history shows the
                    // scan date and why it failed; a failure to store is only traced.
                    try 
                    {
                        setScanResult(dev.getConfigHistory(), lastScanDate, failure);
                    } 
                    catch (Exception e3) 
                    {
                        m_tracer.stackTrace(5, 
                                              "ConfigManagerServer::ScanThread::run calling setScanResult", e3);
                    }
                
                    
                }
                
                
                m_tracer.trace(8, 
                  "CfgMgrServer::Scan failure = " + failure + "\n\t\t\tmsg = " 
                  + msg); 
                // Failed scans post a scan-policy server event with the device name, or the Dbid
                // when the device could not be loaded.
                if (m_logScanFailures && failure != 0) 
                {
                    String txt = "Device '" + (dev != null ? dev.getFriendlyName() : String.valueOf(m_dbid)) + 
                        "' scan failed.  Reason = " + msg;
                    m_evSvr.postServerEvent(new SEvent(ConfigManagerServerComponent.SCANPOLICY_EVENT_CAT, 1, txt));
                }
                
                // The progress event only distinguishes success (0) from failure (-1); the
                // detailed failure code goes to the history.
                int success = (failure == 0) ? 0 : -1;
                
                // The change code is -1 both when nothing changed and when the scan never reached
                // captureConfig, so both cases report "no difference".
                if (bDiff > -1)
                {
                    int modbDiff = bDiff % 4;
                    // A fallback code is reported the same way with or without a change, e.g. 4
                    // and 1 both show the "secure copy not supported" notice; the notice is an
                    // extra progress event posted with result -2 before the normal one.
                    if ((bDiff == 4) || (bDiff == 1))
                    {
                        // secure copy not supported for this device
                        showScanProgress(m_keyToken, m_dbid, -2, true, false, "Secure Copy not supported for this device.  Proceeding with Unsecure Transfer..."); 
                    }
                    // this checks for scan response Error messages
                    else if ((bDiff == 8) || (bDiff == 2))
                    {
                        // only showing, not doing any processing on the scan response Error messages 
                        showScanProgress(m_keyToken, m_dbid, -2, true, false, "Secure Copy failed!  Proceeding with Unsecure Transfer..."); 
                    }
                    else if ((bDiff == 12) || (bDiff == 3))
                    {
                        showScanProgress(m_keyToken, m_dbid, -2, true, false, "Secure Copy cannot be performed.  Please check if SSH is enabled\non the device along with manager access.  Proceeding with Unsecure Transfer..."); 
			
                    }
                    // The fourth progress argument is the "changed" flag; it is true only for
                    // codes 0, 4, 8 and 12.
                    if (modbDiff == 0)
                      showScanProgress(m_keyToken, m_dbid, success, true, false, msg);
	            else
                      showScanProgress(m_keyToken, m_dbid, success, false, false, msg);
	        }
                else
                    showScanProgress(m_keyToken, m_dbid, success, false, false, msg);
               
                
            }
            
            // Countdown as set up by captureConfig: decrement while above zero; the job that finds
            // zero removes the entry and posts the completion event with a null Dbid.
            synchronized (m_devsCount) 
            {
                HashInt devCnt = (HashInt)m_devsCount.get(new Integer(m_keyToken));
                if (devCnt != null) 
                {                                                         
                    if (devCnt.intValue() > 0)
                       devCnt.decriment();
                    else if (devCnt.intValue() == 0) 
                    {
                        m_devsCount.remove(new Integer(m_keyToken));                                                
                        showScanProgress(m_keyToken, null, 0, false, true, "");
                    }
                }
            }
        }
            
       
        
        /**
         * Posts a scan progress event carrying the key token, device, result, change flag,
         * completion flag and message; clients match it to their request by the key token.
         */
        private void showScanProgress(int keyToken, Dbid dbid, int success, 
	         boolean bDiff, boolean progressComplete, String msg)
        {   
            CfgMgrScanPayload scanPayload = new CfgMgrScanPayload(keyToken, 
              dbid, success, bDiff, progressComplete, msg);
            PropertyDB payloadDB = scanPayload.getPDB();
            m_tracer.trace(8, 
                             "ConfigManagerServer::showScanProgress Posting event: payload=" + 
                             payloadDB.toString());
            m_evSvr.postEvent(new SEvent(CfgMgrPayload.CAT, CfgMgrPayload.ScanProgress, payloadDB));

	    
            String sSucc = "";
            if (!progressComplete) 
            {
		if ( success == -2)
		{
		  sSucc = "SecureCopy: " + msg;
		}    
		else
		{
		    sSucc = (success == 0 ? "Success: " : "Failure: ") + msg; 
		}
                String entry = "Device scanned: Result=" + sSucc;
            }
        }
        
        
    }
    
    
    
    /**
     * One deployment job: pushes a configuration through the device driver, optionally follows an
     * IP change from a template, waits for the reboot, recaptures the result and reports each
     * step. It always removes its key-token entry at the end, so one deploy token covers one
     * device.
     */
    private class DeployThread implements Runnable 
    {
        private long m_nScpTftpType;
        private int m_keyToken;
        private Dbid m_dbid;
        private String m_cfg;
        private String m_comment;
	private boolean m_bIsTemplate;
	private String m_username;
	private String m_hostname;
        

	public DeployThread(int keyToken, Dbid dbid, String cfg, String comment, long 
             nScpTftpType, boolean isTemplate, String username, String hostname) 
        {
            m_keyToken = keyToken;
            m_dbid = dbid;
            m_cfg = cfg;
            m_comment = comment;
	    m_nScpTftpType = nScpTftpType;
	    m_bIsTemplate = isTemplate;
	    m_username = username;
	    m_hostname = hostname;
        }
        
        
        
        /**
         * Progress codes passed to showDeployProgress here are 0 for steps, 1 for an unknown host,
         * 2 for deploy or capture failures, 3 for a missing driver or device and 5 for a device
         * still rebooting; only the last event of each path has the completion flag.
         */
        public synchronized void run() 
        {
            boolean failed = false;
		boolean bChangedIpAddr = false;
		// s starts as an empty string, so when sendConfig throws, the failure branch below matches
		// no prefix and only the generic failure event is posted.
		String s = new String();
            
            int resCode = 0;
            
	    m_tracer.trace(8, "CfgMgrSvr::DeployThread user = '" + m_username +
				"', hostname = '"+ m_hostname +"'");	
	    m_tracer.trace(8, "CfgMgrSvr::DeployThread comment = '" + m_comment +"'" );	
	    
            
            // is the deployment being halted?
            boolean halt = isHaltRequested();
            // A missing entry counts as a halt here, so a deploy whose token was already removed
            // reports "<Halted>" instead of running.
            if (!halt)
            {
                InterconnectDevice dev = (InterconnectDevice)StorableObject.load(m_dbid);
                if (dev != null) 
                {
	            
                    m_tracer.trace(8, 
                                     "CfgMgrSvr::DeployThread device = "+dev.getFriendlyName());
			
		    //Previous IP addr
		    String newIpAddr = null;
		    String oldIpAddr = null;
 		    String macAddr = null;
                   
                    // The driver is chosen from the device itself; it is released only on the path
                    // where loading succeeded.
                    RemCfgMgrDevObj rdObj = new RemCfgMgrDevObj(m_tracer);
                    CfgMgrDevObj dObj = rdObj.loadRemoteDriver(dev);
                    if (dObj != null) 
                    {
                        showDeployProgress(m_keyToken, m_dbid, "<Driver: loaded>", 
                                              false, 0);
                        DevID devid = null;
                        String sDeploy = "";
                        boolean bOk = false;
                        try 
                        {
                            InetAddress.getByName(dev.getIpAddress());
                            devid = RemoteDevClass.getDevID(dev);
                            // using write community name to send SNMP command
                            devid.setSnmpReadCommName(devid.getSnmpWriteCommunityName());
	
			    try
			    {
                                // The response's prefix gives the outcome: "Success:" or
                                // "Identical:" mean the configuration was accepted. Anything
                                // before a "$&$" marker, when no status prefix leads the text, is
                                // a secure-copy note appended to the status.
                                s = dObj.sendConfig(devid, m_cfg, m_nScpTftpType);
                                m_tracer.trace(8, 
                                                 "CfgMgrSvr::DeployThread sendConfig response = " + s);
				int idx = s.indexOf(":");
				String scpMessage = "";
				//Secure Copy message
				if (s.startsWith("Success:") || s.startsWith("Failure:") || s.startsWith("Identical:"))
				{
                                   			
				}
				else if ( s.indexOf("$&$") != -1 )
				{
                           
					scpMessage = ". " + s.substring(0, s.indexOf("$&$"));
				}

				// Example: "SCP fallback$&$Success:..." gives sDeploy "Success. SCP fallback",
				// while a plain "Identical:..." gives "Identical".
				if(s.indexOf("Success:") != -1)
				{
					sDeploy = "Success"  + scpMessage;
				}
				else if (s.indexOf("Identical:") != -1)
				{
					sDeploy = "Identical" + scpMessage;
				}
				if (s.indexOf("Success:")!= -1 || s.indexOf("Identical:") != -1)
				{
                            		bOk = true;
				}
			    }

                            catch (CfgMgrException cme1) 
                            {
                            	// Known secure-copy and credential error codes replace the
                            	// exception message with guidance; other codes keep the driver's
                            	// message.
                            	bOk = false;
			    	String msgex = cme1.getMessage();
				if ( cme1.getExceptionCode() == 39 )
					msgex = "SSH is not the preferred CLI mode in PCM.  SecureCopy cannot be performed";
				else if ( cme1.getExceptionCode() == 26 )
					msgex = "SSH Connection Failed!  Please check if SSH is enabled on the device.\nSecureCopy requires an SSH channel to the device.";
				else if (  cme1.getExceptionCode() == 43 )
					msgex = "Manager Passwords are not set.  Please configure manager passwords\non the device and set the same in PCM.";
				else if ( cme1.getExceptionCode() == 45 )
					msgex = "SSH Public Key is not set in PCM. SecureCopy requires manager access to the device.";
                                m_tracer.stackTrace(5, 
                                  "ConfigManagerServer::DeployThread::run sending config ::CfgMgrException ", cme1);
                                showDeployProgress(m_keyToken, m_dbid, "Deploy Configuration Failure -- Device Returned: " + msgex, 
                                                      false, 2);
                            } 
                            catch (Exception e) 
                            {
				bOk = false;
                                showDeployProgress(m_keyToken, m_dbid, "Deploy Configuration Failure", 
                                                      false, 2);
                                m_tracer.stackTrace(5, 
                                  "ConfigManagerServer::DeployThread::run sending config ::Exception ", e);
                            }
                        }
                        catch (UnknownHostException uhe) 
                        {
                            bOk = false;
                            showDeployProgress(m_keyToken, m_dbid, "Deploy Login: Failure--Unknown IP address", 
                                                  false, 1);
                            m_tracer.stackTrace(5, 
                              "ConfigManagerServer::DeployThread::run UnknownHost", uhe);
                        }
                        catch (Exception ex) 
                        {
                            bOk = false;
                            m_tracer.stackTrace(5, 
                              "ConfigManagerServer::DeployThread::run sending config", ex);
                            showDeployProgress(m_keyToken, m_dbid, "Deploy Configuration Failure", 
                                                  false, 2);
                        }

                            
                            // On success the deploy is audit-logged with the full configuration
                            // text as its data.
                            if (bOk) 
                            {
                                showDeployProgress(m_keyToken, m_dbid, "<Deploy: "+sDeploy+">", 
                                                      false, 0);
				logToAuditLog(dev.getDbid(),"Deploy Configuration", m_cfg, m_username, m_hostname);
				// For a template deployment the driver reads the target IP address out of the
				// configuration; if it differs, the DevID is pointed at the new address so the
				// reboot wait and recapture reach the device there.
				if (m_bIsTemplate)
				{
				    macAddr = dev.getMacAddress();
				    oldIpAddr = dev.getIpAddress();
			            try
			            {
				 	    newIpAddr = dObj.extractIpAddress(m_cfg, oldIpAddr);
				    }
				    catch (Exception ex)
				    {
				        m_tracer.stackTrace(5,"Exception extracting IP address from config!", ex);
				    }
	m_tracer.trace(5, "ConfigManagerServer::DeployThread::this is a template, IP addr = "+  newIpAddr);
				    // A null result from extractIpAddress, including after an exception, leaves
				    // the old address in use.
				    if ( newIpAddr != null && !newIpAddr.equals(oldIpAddr) )
				    {
					devid.setIpAddress(newIpAddr);
m_tracer.trace(5, "ConfigManagerServer::DeployThread:: IP addr is new");
					bChangedIpAddr = true;
				    }
				}
				
                                
                                // An "Identical" deploy changed nothing on the device, so the
                                // reboot wait and the recapture are skipped.
                                if (!sDeploy.startsWith(s_IDENTICAL))
                                {
				    // The wait is 240 seconds (240 * 1000 ms); a timeout or a CfgMgrException both
				    // leave bOk false.
				    try
				    {
					//240 secs
                        		bOk = dObj.waitForReboot(devid, 240* 1000);
				    }
                    
				    catch (CfgMgrException cmet) 
				    {
					bOk = false;
					m_tracer.stackTrace(5, 
					   "Exception waiting for device reboot", cmet ); 
				    }
				    // The discovery event with old IP, new IP and MAC is posted whether or not the
				    // reboot wait succeeded, so the device record can follow the address change.
				    if (bChangedIpAddr)
				    {
				        DeviceChangedPayload payld = new DeviceChangedPayload(oldIpAddr, newIpAddr, macAddr);
					payld.setAgentId(dev.getAgentAddress());
					SEvent se = new SEvent("Discovery", 4194304L, payld);
					m_evSvr.postEvent(se);	
				    }
                                    if (bOk) 
                                    {
                                        showDeployProgress(m_keyToken, m_dbid, "<Reboot: Success>", 
                                                              false, 0);
					logToAuditLog(dev.getDbid(),"Reboot Device following Deploy Configuration","",m_username, m_hostname);
                                        try 
                                        {
                                            int code = 0; 
					    Date lastScanDate = new Date(); 
                                            int bIok = -1;                                                
                                            // The recapture uses the comment "Deploy-Capture" and
                                            // no user or host, so any TFTP/SCP messages from it
                                            // reach the audit log without a user.
                                            bIok = captureConfig(dev, devid, dObj, lastScanDate,
                                               "Deploy-Capture", m_nScpTftpType, null, null);
                                            // Any non-negative change code counts as success, so a
                                            // recapture where nothing changed and no fallback
                                            // occurred (-1) is reported as "No changes".
                                            if ( bIok > -1)                                             
                                                bOk = true;
					    else
                                                bOk = false;
					    try 
					    {
					         // The scan result is recorded as 0 (success) whether or not the
					         // recapture found differences.
					         setScanResult(dev.getConfigHistory(), lastScanDate, code);
					    } 
					    catch (Exception e3) 
					    {
					        m_tracer.stackTrace(5, 
					                              "ConfigManagerServer::DeployThread::run calling setScanResult", e3);
                                            } 
                                            if (bOk) 
                                            {
                                                showDeployProgress(m_keyToken, m_dbid, "<Capture: Success>", 
                                                                      false, 0);
                                            } 
                                            else 
                                            {
                                                showDeployProgress(m_keyToken, m_dbid, "<Capture: No changes>", 
                                                                      false, 0);
                                            }
                                        } 
                                        catch (CfgMgrException cme3) 
                                        {
                                            m_tracer.stackTrace(5, 
                                              "ConfigManagerServer::DeployThread::run snmp login/capture/logout",
                                              cme3);
					    showDeployProgress(m_keyToken, m_dbid, "Capture: Exception - " + cme3.getMessage(), false, 2);
                                        }
                                        // "<Complete>" is posted even when the recapture threw, so
                                        // the client always gets a final event after a successful
                                        // reboot.
                                        showDeployProgress(m_keyToken, m_dbid, "<Complete>", 
                                                              true, 0);
                        	    
                                    } 
                                    else 
                                    {
					// A reboot that did not finish within the wait ends the job with code 5 and
					// asks for a manual scan; no recapture is attempted.
					showDeployProgress(m_keyToken, m_dbid, "Reboot: Device is still rebooting,\nyou will need to scan the device manually when it comes back up.", 
                                                                      true, 5);
                                    }
                            	} else {
                            		showDeployProgress(m_keyToken, m_dbid, "<Reboot: not necessary--no changes>", 
                                            true, 0);
                            	}
                            } 
	
			    else 
                            {
 		        	// The specific failure text is shown first. The generic "<Deploy: Failure>" is
 		        	// always posted after it as the one last event, so the client sees two messages.
 		        	try
 		        	{
				     	// The failure text comes from the response prefix; any exception while
				     	// choosing it is ignored, so the final generic event below is still
				     	// posted.
				     	if ( s != null )
				     	{	 
				    	 	if ( s.startsWith("Failure:corrupted file"))
				        	{	 
					    		showDeployProgress(m_keyToken, m_dbid, "<Deploy Failure:An attempt to deploy invalid configuration has been made>", false, 2);
							
					 
					 	}
				    	 	else if ( s.startsWith("Failure:wrong file"))
				    	 	{
					    		showDeployProgress(m_keyToken, m_dbid, "<Deploy Failure:Either the configuration does not belongs to this device or it is invalid>", 
                                            				false, 2);
				    	 	}
					 	else if ( s.startsWith("Failure:Peer unreachable"))
					 	{    
					    		showDeployProgress(m_keyToken, m_dbid, 
					      		"<Deploy Failure:please check if TFTP server is running on IP:" + JCoreFramework.getLocalHost() +",port:69>", false, 2);
					 	}
				    	 	else if ( s.startsWith("Failure:Transport error"))
				    	 	{    
					    		showDeployProgress(m_keyToken, m_dbid,"<Deploy Failure:please shutdown any thirdparty TFTP applications to ensure PCM's TFTP server running on default port 69>", false, 2);
				    	 	}
				    	 	else if ( s.startsWith("Failure:"))
				    	 	{
                        	    			showDeployProgress(m_keyToken, m_dbid, "<Deploy: Failure>", 
                        					false, 2);
				    	 	}
				     	}
				    }
				    catch ( Exception ex )
				    {}
                		    // This generic failure event is the only event on the failure path
                		    // with the completion flag set.
                		    showDeployProgress(m_keyToken, m_dbid, "<Deploy: Failure>", 
                                            true, 2);
				}
				rdObj.releaseDriver();
			    } 
			    else 
			    {
                        	showDeployProgress(m_keyToken, m_dbid, "<Driver: Failure to find driver>", 
				    	true, 3);
			    } 
			} 
			else 
			{
			    showDeployProgress(m_keyToken, m_dbid, "<Deploy Error: Device not found>", 
				true, 3); 
			}   
		} 
		else 
		{   
		    showDeployProgress(m_keyToken, m_dbid, "<Halted>", 
			true, 0);
		}
		// Removing the entry here ends the key token for every deploy outcome, including halt and
		// driver or device failures.
		m_devsCount.remove(new Integer(m_keyToken));		
	    }
            


            
        /**
         * Halt check for a deploy: a missing entry is treated as a halt, unlike ScanThread, which
         * simply returns.
         */
        private boolean isHaltRequested() 
        {
	    boolean bHalt = false;
	    synchronized (m_devsCount) 
            {
	        HashInt devCnt = (HashInt)m_devsCount.get(new Integer(m_keyToken));
	        if (devCnt == null)
		    bHalt = true;
	        else 
                {
		    bHalt = devCnt.halt();
	        }
	    }
	    return bHalt;
        }

        /**
         * Posts a deploy progress event with the step text, completion flag and code.
         */
        private void showDeployProgress(int keyToken, Dbid dbid, String text, 
                boolean progressComplete, int resCode) 
        {
            CfgMgrDeployPayload deployPayload = new CfgMgrDeployPayload(keyToken, 
              dbid, text, progressComplete, resCode);
            m_evSvr.postEvent(new SEvent(CfgMgrPayload.CAT, CfgMgrPayload.DeployProgress, deployPayload.getPDB()));
        }
    }
    

    


    /**
     * One CLI job for one device: sends the command list through RemoteConfigManager, audit-logs
     * the commands, optionally recaptures the configuration, and joins the key token's countdown
     * like ScanThread.
     */
    private class SendCliThread implements Runnable 
    {

      private int m_keyToken;
      private Dbid m_dbid;
      private String[] m_cmds;
      private String m_comment;
      private boolean m_commit;
      private boolean m_capture;
      private String m_username;
      private String m_hostname;

	public SendCliThread(int keyToken, Dbid dbid, String[] cmds, String comment, 
	   boolean commit, boolean capture, String username, String hostname) 
	{
	    m_keyToken = keyToken;
	    m_dbid = dbid;
	    m_cmds = cmds;
	    m_comment = comment;
	    m_commit = commit;
	    m_capture = capture;
	    m_username = username;
	    m_hostname = hostname;
	}
        
        /**
         * resCode is the code reported to the client: the value from the remote call, 2 for a
         * communication error or exception, or 4 when the device cannot be loaded.
         */
        public synchronized void run() 
        {
            boolean halt = false;
            int resCode = 0;
            
            // A missing entry makes the job return without a progress event or a countdown, so the
            // entry must be registered before the job runs.
            synchronized (m_devsCount) 
            {
                HashInt devCnt = (HashInt)m_devsCount.get(new Integer(m_keyToken));
                if (devCnt == null)
                    return;
                halt = devCnt.halt();
                m_tracer.trace(8, "CfgMgrServer::Send CLI dev count  = " + devCnt.intValue());
            }
            // Line separator used in all result text, so clients get one line ending whatever the
            // device returns.
            String newline = ConfigManagerServerComponent.getNewline();
            if (!halt) 
            {
	        InterconnectDevice dev = (InterconnectDevice)StorableObject.load(m_dbid);
		String res = "Failed:" + newline + "Null device" + newline;
		
                
		if (dev != null) 
		{
		    
		    String auditLogEntry = new String();
 		    // The device's attributes are flushed before the DevID is built, so the DevID is made
 		    // from freshly read values.
 		    dev.flushAttributes();
		    DevID devid  = RemoteDevClass.getDevID(dev);
                    int failure = -1;
		    String sDev = getFriendlyName(dev);
		    try 
		    {
        	        // Builds the audit text by joining the commands with ", ", e.g. {"a", "b"}
        	        // gives "a, b"; an empty command array gives "", and then no audit entry is
        	        // written.
        	        for (int j = 0; j < m_cmds.length; j++)
        	        {
                	    String cmd = m_cmds[j];
                	    if(j != m_cmds.length - 1)
                	        auditLogEntry = auditLogEntry + cmd + ", ";
                	    else
                                auditLogEntry = auditLogEntry +  cmd;
            		}

		    	m_tracer.trace(8, "CfgMgrServer::Calling sendCLICommand for device '" 
                                             + sDev + "'");

			// The remote call returns [output text, Integer code], or null when the agent could
			// not be reached.
			Object[] cliResult =
			   RemoteConfigManager.sendCLICommand(dev, m_cmds, m_commit, 
                             CfgMgrAgentMessages.CLI_TIMEOUT);

                        if (cliResult != null) 
                        {
                            m_tracer.trace(8, 
                                             "CfgMgrServer::sendCLICommand returned (cliResult.length = "+
                                             cliResult.length+")");
			    res = (String)cliResult[0];
			    resCode= (Integer)cliResult[1];
			    // The audit entry is written only after the remote call returned a result,
			    // whatever that result says.
			    if (auditLogEntry != null && !auditLogEntry.equals(""))
			        logToAuditLog(dev.getDbid(),"CLI Wizard", 
				  "Device configuration may have been altered due to the " +
				  "execution of the following CLI commands :"
                                 + "\n" + auditLogEntry, m_username, m_hostname);
                        } 
                        else 
                        {
                            m_tracer.trace(8, 
                                             "CfgMgrServer::sendCLICommand returned (cliResult is NULL)");
                            res = sDev + " Failed: Communication error" + newline;
                            resCode = 2;
                        }
			
                    } 
		    catch (Throwable t) 
                    {
			t.printStackTrace();
			// Any Throwable, errors included, becomes a failure text for this device so the job
			// still reports and counts down.
			res = sDev + " Failed:" + newline + t.getMessage();
			resCode = 2;
                        m_tracer.trace(8, 
                                         "CfgMgrServer::sendCLICommand returned with an Exception!");
		    }

		    Date lastScanDate = new Date();
                    
		    // The capture result is 0 on success and -2 on failure.
		    failure = -2;
		    // The capture runs even when the commands failed; its outcome is both appended to the
		    // result text and stored as the scan result.
		    if (m_capture) 
		    {
			CfgMgrDevObj dObj = null;
			RemCfgMgrDevObj rdObj = new RemCfgMgrDevObj(m_tracer);
                        devid = RemoteDevClass.getDevID(dev);
			  try 
			  {
		                res += "<Capture: " + getFriendlyName(dev);
			        // The CLI capture uses the server-wide m_nScpTftpType current at run time, not
			        // a value fixed when the job was queued.
			        captureConfig(dev, devid, dObj, lastScanDate, m_comment, 
					      m_nScpTftpType, m_username, m_hostname);
                                failure = 0;
				res += " Successful>" + newline;
			    } 
			    catch (Throwable t) 
			    {
			         m_devObjTracer.stackTrace(5, 
				     "Error in remote agent", t);
				res += "Failed>" + newline;
                            }
                            
                       // The scan result is stored on every capture attempt: 0 after a capture
                       // without exception, -2 otherwise.
                       setScanResult(dev.getConfigHistory(), lastScanDate, failure);
                       if (dObj != null)
                           rdObj.releaseDriver();
                        
		    } 
		    
		} 
		else 
		{
		    resCode = 4;
		}
		m_tracer.trace(8, 
                                 "CfgMgrServer::sendCLICommand returning progress res '" + res + "'");
                // Each device gets one progress event with its accumulated text; the completion
                // event comes only from the countdown below.
                showCLIProgress(m_keyToken, m_dbid, res, false, resCode);
	    }
            // Same countdown as ScanThread: decrement while above zero; the job that finds zero
            // removes the entry and posts the final event with a null Dbid and null text.
            synchronized (m_devsCount) 
	    {
        	HashInt devCnt = (HashInt)m_devsCount.get(new Integer(m_keyToken));
        	if (devCnt != null)
	        {

                    m_tracer.trace(8, 
                                     "CfgMgrServer::Send CLI dev count  = " + devCnt.intValue());
		    
		    
		    if (devCnt.intValue() > 0)
			devCnt.decriment();
                    else if (devCnt.intValue() == 0) 
                    {
         		
			m_tracer.trace(8, "CfgMgrServer::sendCLICommand returning final progress msg");
                        m_devsCount.remove(new Integer(m_keyToken));
        		//should always be last msg to be sent
                        showCLIProgress(m_keyToken, null, null, true, 0);
                    }
                }
            }
        }
        
        /**
         * surfaces the progress of sending a CLI command to one device
         */
        private void showCLIProgress(int keyToken, Dbid dbid, String text, 
                boolean progressComplete, int resCode) 
        {
            // Builds the CLI payload and posts it under the CLI progress ID of the shared payload
            // category.
            CfgMgrCliPayload cliPayload = new CfgMgrCliPayload(keyToken, 
              dbid, text, progressComplete, resCode);
            m_tracer.trace(8, "CfgMgrServer::Posting server event msg");
            m_evSvr.postEvent(new SEvent(CfgMgrPayload.CAT, CfgMgrPayload.CLIProgress, cliPayload.getPDB()));
        }

    }
    
    
    /**
     * Licensing job on its own thread: reads the hardware ID from the device, gets a license key
     * from the licensing portal, installs it on the device and reports each step as a license
     * progress event.
     */
    private class SvrLicenseThread extends Thread 
    {
        private int m_keyToken;
        private Dbid m_dbid;
        private String m_descr;
        private String m_regid;
        private String m_pkgname;
        private boolean m_savecfg;
        private String m_username;
        private String m_hostname;

        public SvrLicenseThread(int keyToken, Dbid dbid, String regid, String pkgname, 
           String descr, boolean savecfg, String username, String hostname) 
        {
            super("SvrLicThread");
            m_keyToken = keyToken;
            m_dbid = dbid;
            m_regid = regid;
            m_descr = descr;
            m_pkgname = pkgname;
            m_savecfg = savecfg;
            m_username = username;
            m_hostname = hostname;
            // Starting from the constructor means creating the object is enough to run the job.
            start();
        }

        /**
         * The final completion event is posted on every path, even when the device cannot be
         * loaded; in that case no result event comes before it.
         */
        public synchronized void run() 
        {
            int success = 0;
            String msg = "";
            InterconnectDevice dev = (InterconnectDevice)StorableObject.load(m_dbid);
            int failure = -4;
            m_tracer.trace(5, "CfgMgrSvr::LicenseThread starting...");
            if (dev != null) 
            {
                RemCfgMgrProteusDevObj rdObj = new RemCfgMgrProteusDevObj(m_tracer);
                CfgMgrProteusDevObj dObj = rdObj.loadRemoteDriver(dev);
                if (dObj != null) 
                {
                    try 
                    {
                        InetAddress.getByName(dev.getIpAddress());
                        DevID devid = RemoteDevClass.getDevID(dev);
                        devid.setSnmpReadCommName(devid.getSnmpWriteCommunityName());
                        // From here on, failures before the install are reported as -4 by the
                        // catch blocks; only a completed install sets 0.
                        failure = -2;
                        msg = "Retrieving hardware ID from the device...\n";
                        showLicProgress(m_keyToken, success, false, msg);
                        m_tracer.trace(5, "CfgMgrSvr::LicenseThread getting hardware ID");
                        // The hardware ID is per package name, and the portal needs it together
                        // with the registration ID to issue the key.
                        String hwid = dObj.getLicensesHardwareID(devid, m_pkgname);
                        msg = "Hardware ID is '" + hwid + "'\n";
                        showLicProgress(m_keyToken, success, false, msg);
                        m_tracer.trace(5, "CfgMgrSvr::LicenseThread hardware ID = " + hwid);
                        msg = "Getting license key from the MyGalsaTix portal...\n";
                        showLicProgress(m_keyToken, success, false, msg);
                        m_tracer.trace(5, 
                                         "CfgMgrSvr::LicenseThread getting license key from the portal...");
                        // "GenerateLicense" selects the portal operation that turns registration
                        // ID, hardware ID and description into a license key.
                        DevLicenseSwInfoFile dlsif = 
                           new DevLicenseSwInfoFile(m_mgr, "GenerateLicense");
                        String lickey = dlsif.getLicenseKey(m_regid, hwid, m_descr);
                        msg = "License key is '" + lickey + "'\n";
                        showLicProgress(m_keyToken, success, false, msg);
                        m_tracer.trace(5, "CfgMgrSvr::LicenseThread license key = " + lickey);
                        msg = "Activating premium feature group on device using license key ...\n";
                        showLicProgress(m_keyToken, success, false, msg);
                        // savecfg is passed on to the driver with the install; the audit entry is
                        // written only after the install returned without exception.
                        dObj.installLicenses(devid, m_pkgname, lickey, m_savecfg);
                        msg = "Premium license successfully installed!\n";
                        logToAuditLog(dev.getDbid(), "Install licenses for premium software", 
                                      m_pkgname, m_username, m_hostname);
                        m_tracer.trace(5, 
                                         "CfgMgrSvr::LicenseThread license key installed on device");
                        failure = 0;
                    } 
                    catch (MyGalsaTixPortalException pe) 
                    {
                        msg = pe.getMessage() + "\n";
                        failure = -4;
                        m_tracer.stackTrace(5, "CfgMgrServer::LicThread::run", pe);
                    } 
                    catch (CfgMgrException e) 
                    {
                        msg = e.getMessage() + "\n";
                        failure = mapExceptionCodeToResultCode(e.getExceptionCode());
                        failure = -4;
                        m_tracer.stackTrace(5, "CfgMgrServer::LicThread::run", e);
                    } 
                    catch (UnknownHostException e2) 
                    {
                        failure = -4;
                        msg = "Unknown host address\n";
                        m_tracer.stackTrace(5, "CfgMgrServer::LicThread::run", e2);
                    } 
                    catch (Exception ge) 
                    {
                        failure = -4;
                        msg = ge.getMessage() + "\n";
                        m_tracer.stackTrace(5, "CfgMgrServer::LicThread::run", ge);
                    }
                } 
                else 
                {
                    // A device with no Proteus driver ends with -5 and the "not supported" text.
                    msg = "Device not currently supported\n";
                    m_tracer.trace(5, 
                                     "CfgMgrServer::LicThread::run Unable to load device driver. SysOID=" + 
                                     dev.getSysOID());
                    failure = -5;
                }
                // Clients see only success (0) or failure (-1); the detailed code stays in this
                // method.
                success = (failure == 0) ? 0 : -1;
                showLicProgress(m_keyToken, success, false, msg);
            }
            showLicProgress(m_keyToken, 0, true, "");
            m_tracer.trace(5, "CfgMgrSvr::LicenseThread exiting thread");
        }

        /**
         * Posts license progress under category "CfgMgrServer" with ID 16; the unlicense thread
         * uses the same category and ID.
         */
        private void showLicProgress(int keyToken, int success, boolean progressComplete, 
                String msg) 
        {
            CfgMgrLicensePayload licPayload = new CfgMgrLicensePayload(keyToken, 
              success, progressComplete, msg);
            PropertyDB payloadDB = licPayload.getPDB();
            m_evSvr.postEvent(new SEvent("CfgMgrServer", 16, payloadDB));
            if (!progressComplete) 
            {
                String sSucc = (success == 0 ? "Success: " : "Failure: ") + msg;
                String entry = "Device feature group licensing: Result=" + sSucc;
            }
        }
    }
    
    
    /**
     * Unlicensing job on its own thread: obtains an uninstall key, from the device or from the
     * caller, then trades it at the licensing portal for a new registration ID, reporting each
     * step.
     */
    private class SvrUnlicenseThread extends Thread 
    {
        private int m_keyToken;
        private Dbid m_dbid;
        private String m_ulkey;
        private String m_pkgname;
        private boolean m_savecfg;
        private boolean m_getRegIdForKey;
        private String m_username;
        private String m_hostname;

        public SvrUnlicenseThread(int keyToken, Dbid dbid, boolean getRegIdForKey, 
           String pkgname, boolean savecfg, String ulkey, String username, String hostname) 
        {
            super("SvrUnlicThread");
            m_keyToken = keyToken;
            m_dbid = dbid;
            m_ulkey = ulkey;
            m_pkgname = pkgname;
            m_savecfg = savecfg;
            m_getRegIdForKey = getRegIdForKey;
            m_username = username;
            m_hostname = hostname;
            start();
        }

        /**
         * failure is -4 until the new registration ID is received; only a successful portal call
         * sets 0.
         */
        public synchronized void run() 
        {
            int success = 0;
            String msg = "";
            String key = null;
            InterconnectDevice dev = (InterconnectDevice)StorableObject.load(m_dbid);
            int failure = -4;
            m_tracer.trace(5, "CfgMgrSvr::UnlicenseThread starting...");
            if (dev != null) 
            {
                RemCfgMgrProteusDevObj rdObj = new RemCfgMgrProteusDevObj(m_tracer);
                CfgMgrProteusDevObj dObj = rdObj.loadRemoteDriver(dev);
                if (dObj != null) 
                {
                    try 
                    {
                        failure = -2;
                        // With getRegIdForKey false the device uninstalls the package and returns
                        // the key, and the uninstall is audit-logged; with true the device is not
                        // contacted and the supplied key is used.
                        if (!m_getRegIdForKey) 
                        {
                            InetAddress.getByName(dev.getIpAddress());
                            DevID devid = RemoteDevClass.getDevID(dev);
                            devid.setSnmpReadCommName(devid.getSnmpWriteCommunityName());
                            msg = "Retrieving uninstall key from the device...\n";
                            showLicProgress(m_keyToken, success, false, msg);
                            m_tracer.trace(5, "CfgMgrSvr::UnlicenseThread getting uninstall key");
                            key = dObj.unInstallLicenses(devid, m_pkgname, m_savecfg);
                            logToAuditLog(dev.getDbid(), "Uninstall licenses for premium software", 
                                          m_pkgname, m_username, m_hostname);
                        } 
                        else 
                        {
                            key = m_ulkey;
                        }
                        msg = "Feature group uninstall key is '" + key + "'\n";
                        showLicProgress(m_keyToken, success, false, msg);
                        m_tracer.trace(5, "CfgMgrSvr::LicenseThread uninstall key = " + key);
                        msg = "Using uninstall key to retrieve new registration ID from MyGalsaTix portal ...\n";
                        showLicProgress(m_keyToken, success, false, msg);
                        // The portal step has its own try, so a portal failure is reported as such
                        // even though the device uninstall already happened.
                        try 
                        {
                            m_tracer.trace(5, 
                                             "CfgMgrSvr::LicenseThread getting registration ID from the portal...");
                            DevLicenseSwInfoFile dlsif = 
                               new DevLicenseSwInfoFile(m_mgr, "UninstallLicense");
                            // "UninstallLicense" selects the portal operation that turns an
                            // uninstall key into a new registration ID.
                            String regid = dlsif.getNewRegistrationID(key);
                            msg = "New registration ID is '" + regid + "'\n";
                            showLicProgress(m_keyToken, success, false, msg);
                            m_tracer.trace(5, "CfgMgrSvr::LicenseThread registration ID = " + regid);
                            msg = "Feature group successfully unlicensed!\n";
                            m_tracer.trace(5, 
                                             "CfgMgrSvr::LicenseThread package has been uninstalled on device");
                            failure = 0;
                        } 
                        catch (Exception ge) 
                        {
                            msg = "Failed to retrieve new registration ID from MyGalsaTix portal ...\n";
                            failure = -4;
                            m_tracer.stackTrace(5, "CfgMgrServer::UnlicThread::run", ge);
                        }
                    } 
                    catch (CfgMgrException e) 
                    {
                        // the device refused the uninstall, fall back to the supplied uninstall key
                        if (m_ulkey != null && e.getExceptionCode() == 36) 
                        {
                            // Fallback taken only when a caller-supplied key exists and the device
                            // failed with code 36; it repeats the portal exchange with the
                            // supplied key.
                            try 
                            {
                                key = m_ulkey;
                                msg = "Feature group uninstall key is '" + key + "'\n";
                                showLicProgress(m_keyToken, success, false, msg);
                                m_tracer.trace(5, "CfgMgrSvr::LicenseThread uninstall key = " + key);
                                msg = "Using uninstall key to retrieve new registration ID from MyGalsaTix portal ...\n";
                                showLicProgress(m_keyToken, success, false, msg);
                                m_tracer.trace(5, 
                                                 "CfgMgrSvr::LicenseThread getting registration ID from the portal...");
                                DevLicenseSwInfoFile dlsif = 
                                   new DevLicenseSwInfoFile(m_mgr, "UninstallLicense");
                                String regid = dlsif.getNewRegistrationID(key);
                                msg = "New registration ID is '" + regid + "'\n";
                                showLicProgress(m_keyToken, success, false, msg);
                                m_tracer.trace(5, "CfgMgrSvr::LicenseThread registration ID = " + regid);
                                msg = "Feature group successfully unlicensed!\n";
                                m_tracer.trace(5, 
                                                 "CfgMgrSvr::LicenseThread package has been uninstalled on device");
                                failure = 0;
                            } 
                            catch (Exception ge) 
                            {
                                msg = "Failed to retrieve new registration ID from MyGalsaTix portal ...\n";
                                failure = -4;
                                m_tracer.stackTrace(5, "CfgMgrServer::UnlicThread::run", ge);
                            }
                        } 
                        else 
                        {
                            // Any other device failure reports the exception message and -4.
                            msg = e.getMessage() + "\n";
                            failure = -4;
                            m_tracer.stackTrace(5, "CfgMgrServer::UnlicThread::run", e);
                        }
                    } 
                    catch (UnknownHostException e2) 
                    {
                        failure = -4;
                        msg = "Unknown host address\n";
                        m_tracer.stackTrace(5, "CfgMgrServer::UnlicThread::run", e2);
                    } 
                    catch (Exception ge) 
                    {
                        failure = -4;
                        // Unexpected exceptions report an empty message; the details are in the
                        // trace only.
                        msg = "";
                        m_tracer.stackTrace(5, "CfgMgrServer::UnlicThread::run", ge);
                    }
                } 
                else 
                {
                    msg = "Device not currently supported\n";
                    m_tracer.trace(5, 
                                     "CfgMgrServer::UnlicThread::run Unable to load device driver. SysOID=" + 
                                     dev.getSysOID());
                    failure = -5;
                }
                // Clients see only success (0) or failure (-1).
                success = (failure == 0) ? 0 : -1;
                showLicProgress(m_keyToken, success, false, msg);
            }
            // The completion event is posted on every path, including when the device could not be
            // loaded.
            showLicProgress(m_keyToken, 0, true, "");
            m_tracer.trace(5, "CfgMgrSvr::UnlicenseThread exiting thread");
        }

        /**
         * Same payload and event as the license thread's method, with a trace of the payload
         * before posting.
         */
        private void showLicProgress(int keyToken, int success, boolean progressComplete, 
                String msg) 
        {
            CfgMgrLicensePayload licPayload = new CfgMgrLicensePayload(keyToken, 
              success, progressComplete, msg);
            PropertyDB payloadDB = licPayload.getPDB();
            m_tracer.trace(8, 
                             "CfgMgrServer::LicThread::showUnlicProgress Posting event: payload=" + 
                             payloadDB.toString());
            m_evSvr.postEvent(new SEvent("CfgMgrServer", 16, payloadDB));
            if (!progressComplete) 
            {
                String sSucc = (success == 0 ? "Success: " : "Failure: ") + msg;
                String entry = "Device feature group unlicensing: Result=" + sSucc;
            }
        }
    }
    


    /**
     * Import and export job for a list of devices, run on its own thread. Export writes each
     * stored software, hardware and OS configuration to a file named after the device IP and
     * capture time; import reads such files back, groups them by device and timestamp, and adds a
     * ConfigEvent per changed group.
     */
    private class ImportExportThread extends Thread 
   {        
       /**
        * m_devHtbl exists only during file-name parsing in an import and is cleared afterwards.
        */
       private int m_keyToken;
       private int m_ieType;
       private HashMap m_devHtbl;
       private boolean m_clearCfgs;
       private List m_dbidList;
        
       /**
        * Configuration types parsed from the last part of an import file name.
        */
       private static final int CM_SWCFG = 1;
       private static final int CM_HWCFG = 2;
       private static final int CM_OSCFG = 3;
        
       /**
        * Comment stored on every ConfigEvent created by an import.
        */
       private static final String IMPORT_COMMENT = "Imported Configuration";
        
       /**
        * ieType 1 is export; any other value is import.
        */
       public ImportExportThread(int keyToken, int ieType, boolean clearCfgs, 
          List dbidList) 
       {
	   super("ImportExportThread");
	   m_keyToken = keyToken;
	   m_ieType = ieType;
	   m_dbidList = dbidList;
	   m_clearCfgs = clearCfgs;
       }
       
       
       public synchronized void run() 
       {
           // The entry is registered only so the halt listener can flag this job; its countdown is
           // never decremented here, and it is removed when run ends.
           m_devsCount.put(new Integer(m_keyToken), new HashInt(m_dbidList.size() - 1));
                
	   if (m_ieType == 1) 
           {
                
	       exportDevCfgs(m_keyToken, m_dbidList);
	   } 
           else 
           {
	       importDevCfgs(m_keyToken, m_clearCfgs, m_dbidList);
           }
	   
           // Removing the entry after the work means a halt sent afterwards finds nothing to flag.
           m_devsCount.remove(new Integer(m_keyToken));
       }
        
        
       /**
        * Exports every stored configuration of each listed device into ./config/devConfig/export.
        * The directory is created with mkdir, which creates one level only, so ./config/devConfig
        * must already exist; otherwise the export reports failure and stops.
        */
       private void exportDevCfgs(int keyToken, List dbidList) 
       {
	   // Paths are relative to the working directory.
	   File exportDir = new File("./config/devConfig/export");
	   if (exportDir.isDirectory() == false) 
           {
	       if (exportDir.mkdir() == false) 
               {
                   showProgress(m_keyToken, -1, false, "<Export failed!  Unable to create the \"export\" directory!>\n");
	           showProgress(m_keyToken, -1, true, "<Export failed!>\n");
		   m_tracer.trace(8, 
                                    "ExportThread::exportDevCfgs  Unable to create 'export' directory!");
                   return;
	       }
	   }
            
	   // The halt flag is checked before each device, so a halt stops the export between devices,
	   // never in the middle of one.
	   Iterator i = m_dbidList.iterator();
	   while (i.hasNext()) 
           {
	       Dbid dbid = (Dbid)i.next();
                
                // is the export being halted?
               boolean halt = isHaltRequested();
               if (halt) 
               {
                   showProgress(m_keyToken, -1, false, "<Export halted by user request!>\n");
                   break;
               }
                
	       // Devices that cannot be loaded are skipped with only a trace, not a progress message.
	       InterconnectDevice icdev = (InterconnectDevice)StorableObject.load(dbid);
	       if (icdev == null) 
               {
		  m_tracer.trace(8, "CfgMgrSvr::ExportThread: Load failed for dbid = " + dbid);
		  continue;
               }
               m_tracer.trace(8, "CfgMgrSvr::ExportThread device = "+icdev.getFriendlyName());
               ConfigHistory cfghist = icdev.getConfigHistory();     	   
	
	       // Devices without events are reported with code 2 and skipped, so no empty file sets
	       // are written.
	       if (cfghist.getConfigEvents().size() == 0) 
               {
		   m_tracer.trace(8, 
                                    "CfgMgrSvr::ExportThread: skipping device - no configs");
		   showProgress(m_keyToken, 2, false, "<Export skipping device '" + 
                       icdev.getFriendlyName() + "', no configurations available.>\n");
		   continue;
	       }
                
               showProgress(m_keyToken, 1, false, "<Export configurations for device '" + 
                   icdev.getFriendlyName() + "'>\n");
	       // Each iterator lists every stored config of its kind, including those shared by
	       // several events, and each file name carries that config's own capture date.
	       exportSwCfgs(icdev, cfghist.getSwConfigsIterator());
               exportHwCfgs(icdev, cfghist.getHwConfigsIterator());
               exportOsCfgs(icdev, cfghist.getOsConfigsIterator());
           }
		
	       m_tracer.trace(8, 
                                "ExportThread::exportDevCfgs  Finished exporting configurations.");
           // Completion is posted after the loop, also after a halt, so the client always gets a
           // final event once the export directory exists.
           showProgress(m_keyToken, 0, true, "<Export of device configurations complete>");
       }
        
        
       /**
        * Writes one file per software configuration; an I/O error is reported for that file and
        * the loop goes on with the next one. The iterator is closed after the loop.
        */
       private void exportSwCfgs(InterconnectDevice icdev, StorableIterator swit) 
       {
	   String ipaddr = icdev.getIpAddress();
	   while (swit.hasNext()) 
           {
	       SwConfig swcfg = (SwConfig)swit.next();
	       Date captureDate = swcfg.getCaptureDate();
	       String fname = makeFileName(ipaddr, captureDate, "SwCfg");
	       try 
               {
		   showProgress(m_keyToken, 0, false, "<Export creating configuration file '" + 
                                    fname + "'>\n");
		   File exportf = new File(fname);
		   FileOutputStream fostream = new FileOutputStream(exportf);
	           // getBytes uses the platform default charset, so export and import on machines with
	           // different defaults may not give back the same text.
	           fostream.write(swcfg.getConfigText().getBytes());
                   fostream.flush();
		   fostream.close();
                   m_tracer.trace(8, 
                                    "CfgMgrSvr::ExportThread: exportSwCfgs file created.");
               } 
               catch (IOException ioe) 
               {
                   m_tracer.stackTrace(8, 
                                         "CfgMgrSvr::ExportThread: exportSwCfgs file IO exception!", ioe);
                   showProgress(m_keyToken, 0, false, "<Export IO exception occurred creating file!>\n");
               }
           }
           swit.close();
       }
        
       /**
        * Writes one file per hardware configuration, in the same way as exportSwCfgs.
        */
       private void exportHwCfgs(InterconnectDevice icdev, StorableIterator hwit) 
       {
	   String ipaddr = icdev.getIpAddress();
	   while (hwit.hasNext()) 
           {
	       HwConfig hwcfg = (HwConfig)hwit.next();
	       Date captureDate = hwcfg.getCaptureDate();
	       String fname = makeFileName(ipaddr, captureDate, "HwCfg");
	       try 
               {
		   showProgress(m_keyToken, 0, false, "<Export creating configuration file '" + 
			        fname + "'>\n");
		   File exportf = new File(fname);
		   FileOutputStream fostream = new FileOutputStream(exportf);
	           fostream.write(hwcfg.getConfigText().getBytes());
                   fostream.flush();
		   fostream.close();
                   m_tracer.trace(8,
                                    "CfgMgrSvr::ExportThread: exportHwCfgs file created.");
               } catch (IOException ioe) 
               {
		   m_tracer.stackTrace(8, 
                                         "CfgMgrSvr::ExportThread: exportHwCfgs file IO exception!", ioe);
                   showProgress(m_keyToken, 0, false, "<Export IO exception occurred creating file!>\n");
               }
           }
           hwit.close();
       }
        
       /**
        * Writes each OsConfig as three text lines; import reads back only the first two, the OS
        * and ROM versions.
        */
       private void exportOsCfgs(InterconnectDevice icdev, StorableIterator osit) 
       {
	   String ipaddr = icdev.getIpAddress();
	   while (osit.hasNext()) {
	       OsConfig oscfg = (OsConfig)osit.next();
	       Date captureDate = oscfg.getCaptureDate();
	       String fname = makeFileName(ipaddr, captureDate, "OsCfg");
	       try 
               {
		   showProgress(m_keyToken, 0, false, "<Export creating configuration file '" + 
                       fname + "'>\n");
                   // os version, rom version and os, one per line
                   FileWriter fwriter = new FileWriter(fname);
                   fwriter.write(oscfg.getOsVersion() + "\n");
                   fwriter.write(oscfg.getRomVersion() + "\n");
                   fwriter.write(oscfg.getOs() + "\n");                
                   fwriter.flush();
                   fwriter.close();
		   m_tracer.trace(8, 
                                    "CfgMgrSvr::ExportThread: exportOsCfgs file created.");
               } 
               catch (IOException ioe) 
               {
                   m_tracer.stackTrace(8, 
                                         "CfgMgrSvr::ExportThread: exportOsCfgs file IO exception!", ioe);
                   showProgress(m_keyToken, 0, false, "<Export IO exception occurred creating file!>\n");
               }
           }
           osit.close();
       }
        
       /**
        * Builds "./config/devConfig/export/" + IP with dots replaced by underscores +
        * "_yyyyMMdd_HHmm_" + type + ".cfg", e.g. "a.b.c.d" and type "SwCfg" give
        * "a_b_c_d_yyyyMMdd_HHmm_SwCfg.cfg" with the capture time filled in. parseCfgFileName
        * splits exactly this layout back into its parts.
        */
       private String makeFileName(String ipaddr, Date cdate, String cfgtype) 
       {
	   // Minute resolution: two configs of the same type captured in the same minute get the same
	   // name, and the later write replaces the earlier file.
	   SimpleDateFormat fdate = new SimpleDateFormat("_yyyyMMdd_HHmm_");
	   String sdate = fdate.format(cdate);
	   String fname = "./config/devConfig/export/" 
	                   + ipaddr.replace('.', '_') + sdate + cfgtype + ".cfg";
	   m_tracer.trace(8, 
                            "CfgMgrSvr::ExportThread: makeFileName returning '" + fname + "'");
	   return fname;
       }
        

    
    /**
     * Imports .cfg files from ./config/devConfig/import for the listed devices. Files are parsed
     * and filtered by name, sorted, grouped by device and timestamp, and each group becomes at
     * most one ConfigEvent dated with the file time. A missing import directory ends the import
     * with failure whether or not it could be created, since a new directory has no files.
     */
    private void importDevCfgs(int keyToken, boolean bClearCfg, List dbidList) 
    {
      	        
        m_tracer.trace(8, 
                         "ImportDevCfgs:  ndevices = " + dbidList.size() + 
                         ", clearCfg = " + bClearCfg);
                
        File importDir = new File("./config/devConfig/import");
        if (importDir.isDirectory() == false) 
        {
            if (importDir.mkdir() == false) 
            {
                showProgress(m_keyToken, 1, false, "<Import failed!  " +
                    "Unable to create the \"import\" directory!>\n");
                m_tracer.trace(8, 
                               "ImportThread::importDevCfgs  Unable to create 'import' directory!");
            }
            else 
            {
                showProgress(m_keyToken, 1, false, 
                    "<Import failed!  No import files found.>\n");
            }
            showProgress(m_keyToken, -1, true, "<Import failed!>\n");
            return;
        }
               
        // Map the devices of the dbid list by IP address, with the dots
        // replaced by underscores as in the import file names.
        int htsize = (int)((dbidList.size() * 1.5) + 1);
        // Initial capacity of 1.5 times the device count plus 1 keeps the map below the default
        // load factor, e.g. 10 devices give 16.
        m_devHtbl = new HashMap(htsize);
        Iterator it = m_dbidList.iterator();
        while (it.hasNext()) 
        {
            Dbid dbid = (Dbid)it.next();
            InterconnectDevice icdev = (InterconnectDevice)StorableObject.load(dbid);
            if (icdev == null)
                continue;
            // The key uses underscores so it matches the IP part that parseCfgFileName rebuilds
            // from a file name; devices that cannot be loaded are left out, and their files are
            // then skipped.
            String ipaddr = icdev.getIpAddress().replace('.', '_');
            m_devHtbl.put(ipaddr, icdev);
        }
                
        
        // Create TreeMap and add import file info objects to it
        // Using the treemap enables us to sort the files by IP address, then
        // by date.
        TreeMap sortFnames = new TreeMap();
                
        // Sorting by file name puts each device's files together and orders them by date and time,
        // because the name starts with the IP and then the timestamp; within one timestamp the
        // types come out as HwCfg, OsCfg, SwCfg.
        String[] cfgFiles = importDir.list(new ImportFileFilter());
        for (int i = 0; i < cfgFiles.length; i++) 
        {
            FileNameInfo fnameinfo = parseCfgFileName(keyToken, bClearCfg, 
                                                      cfgFiles[i]);
            if (fnameinfo != null) 
            {
                sortFnames.put(cfgFiles[i], fnameinfo);
            }
        }
        // The device map is only needed while parsing names; each FileNameInfo already holds its
        // device.
        m_devHtbl.clear();
        m_devHtbl = null;
        
        Collection values = sortFnames.values();
        Object[] farray = values.toArray();
        sortFnames.clear();
        sortFnames = null;
        values = null;
        
        // Nothing left after filtering, because of no files, bad names, unknown devices or files
        // no newer than the stored events, counts as failure.
        if (farray.length == 0) 
        {
            showProgress(m_keyToken, 1, false, 
                "<Import failed!  No import files found.>\n");
            showProgress(m_keyToken, -1, true, "<Import failed!>\n");
            return;
        }
        
        m_tracer.trace(8, 
                         "ImportThread::importDevCfgs Importing " + farray.length + 
                         " files.");

        // i walks the sorted file array; the outer loop handles one device and timestamp group per
        // pass, the inner loop consumes the files of that group.
        int i = 0;
        FileNameInfo fninfo = (FileNameInfo)farray[i];
        Date fdate = fninfo.getDate();
        Date lastScan = new Date();
        
        InterconnectDevice icdev = null;
        String ipaddr = "";

        fdate = new java.util.Date();
  
        do
        {
            // A change of IP means a new device: the halt check, optional history clearing,
            // progress message and changed-config event happen once per device, not per file.
            if (ipaddr.equals(fninfo.getIpAddr()) == false)
            {
                // is the import being halted?
                boolean halt = isHaltRequested();
                if (halt)
                {
                    m_tracer.trace(8, "ImportDevCfgs:  Halt requested!");
                    break;
                }
                
                // new device
                icdev = fninfo.getIcDev();
                ipaddr = fninfo.getIpAddr(); 
                // Clearing deletes the device's whole history before its first group is added, so
                // the imported files become its only events.
                if (bClearCfg)
                {
                    m_tracer.trace(8, 
                                     "ImportDevCfgs:  deleting device configurations." );
                    icdev.getConfigHistory().deleteHistory();
                }           
                
                m_tracer.trace(8, 
                                 "ImportDevCfgs:  Processing device '"+ icdev.getFriendlyName());                
                showProgress(m_keyToken, 1, false, "<Importing configuration files "
                               +"for device '" + icdev.getFriendlyName() + "' ...>\n");
                // Posted once per device when its import starts, before any of its configurations
                // has been compared.
                ChangedCfgPayload payload = 
                        new ChangedCfgPayload(icdev.getIpAddress(), 
                                  "Imported configurations for device '"+icdev.getFriendlyName()+"'.");
                
                    m_evSvr.postServerEvent(new SEvent(CHANGEDCFG_EVENT_CAT, 1, payload));         
            }
    
            // try to find software, hardware,  os and rom configurations
            // for device with date = fdate
            String swcfg = null;
            String hwcfg = null;
            String fwrev = null;
            String romrev = null;
            
            // Collects every file with the same device and timestamp into one set of software,
            // hardware, OS and ROM values. Example: files for one device at T1 (HwCfg, SwCfg) and
            // T2 (SwCfg) give a T1 group with hardware and software and a T2 group with software
            // only.
            do
            {
                fdate = fninfo.getDate();
                            
                m_tracer.trace(8, 
                                 "ImportDevCfgs("+i+"):  Importing file '"+fninfo.getFileName()+"'");
                
                // A later file of the same type and group replaces an earlier one; types that
                // never appear stay null.
                switch (fninfo.getCfgType())
                {
                        case CM_SWCFG:
                            swcfg = readCfgData(fninfo.getFileName());
                            break;
                        case CM_HWCFG:
                            hwcfg = readCfgData(fninfo.getFileName());
                            break;
                        case CM_OSCFG:
                            String stmp = readCfgData(fninfo.getFileName());
                            StringTokenizer parser = new StringTokenizer(stmp,"\n");               
                            try
                            {
                                // token 1 is os version
                                fwrev = parser.nextToken();
                            }
                            catch (Exception ex)
                            {}
                            try
                            {
                                // token 2 is rom version
                                romrev = parser.nextToken();
                            }
                            catch (Exception ex)
                            {}
                            break;   
                        default:
                            break;
                }  
                
                // Advances before the loop test, so fninfo already holds the first file of the
                // next group when the inner loop ends.
                i++;
                if (i < farray.length)
                    fninfo = (FileNameInfo)farray[i];
            } while (i < farray.length && fdate.equals(fninfo.getDate())
                      && ipaddr.equals(fninfo.getIpAddr()));
                    
            m_tracer.trace(8, 
                             "ImportDevCfgs:  Processing configuration data for " +
                             icdev.getFriendlyName());
            
            
            // compare the configs read for date fdate with the most recent configs
	   
           boolean bDiff = false;
            String storedSwCfg = null;
            String storedHwCfg = null;
       
            String storedFwRev = null;
            String storedRomRev = null;

            // The baseline is the event the history returns for the time the import started, read
            // again for each group so that groups added earlier in this import are seen.
            ConfigEvent storedCfg = 
                icdev.getConfigHistory().getConfigEvent(lastScan);
            int nevts = icdev.getConfigHistory().getConfigEvents().size();
            boolean bFirstScan = false;
        
            if (nevts == 0)
                bFirstScan = true;
            else
                bFirstScan = false;
            
            
            // A device with no events takes the first group as is, with placeholders for missing
            // parts, so every part of the first event has a value.
            if (bFirstScan) 
            {
                // no former configs -- add this one with no compare
              
                m_tracer.trace(8, 
                                 "ImportDevCfgs:  First configuration for device.");

		if (swcfg==null) { swcfg = "No software configuration available."; }
		if (hwcfg==null)  { hwcfg = "No hardware configuration available."; }

		if (fwrev ==null)  { fwrev = "X.XX.XX"; }
		if (romrev ==null)  { romrev = "X.XX.XX"; }

                // The returned event is not checked; the scan result below is set to 0 either way.
                addConfiguration(storedCfg, icdev.getConfigHistory(), swcfg,
		  hwcfg, fwrev, romrev, IMPORT_COMMENT, fdate);

                boolean bPrefVer = m_prefVerMgr.isPreferredVersion(icdev, fwrev);
                if (bPrefVer != icdev.getConfigHistory().getLatestOS())
                {
                    icdev.getConfigHistory().setLatestOS(bPrefVer);
                }

                try
                {
        	    // The scan date and result are set to the file's timestamp and 0, so the history
        	    // looks as if it had been scanned at that time.
        	    setScanResult(icdev.getConfigHistory(), fdate, 0);
                }
                catch (Exception e3) 
                {
    	            m_tracer.stackTrace(5, 
                         "ImportDevCfgs: calling setScanResult", e3);
            	}

            }
            else
            {   
                // With no stored event all stored values stay null, so every non-null imported
                // value counts as new.
                if (storedCfg != null) 
                {
                    storedSwCfg = 
                        storedCfg.getSwCfgInEffect().getConfigText();
                    storedHwCfg = 
                        storedCfg.getHwCfgInEffect().getConfigText();
                    
                    storedFwRev = 
                        storedCfg.getOsCfgInEffect().getOsVersion();
                    storedRomRev = 
                        storedCfg.getOsCfgInEffect().getRomVersion();      
                }

                // check for any differences    
                if (swcfg != null)
                    if (swcfg.equals(storedSwCfg))
                    {
                        m_tracer.trace(8, 
                                         "ImportDevCfgs:  SwCfg is the same");
                        // Nulling an unchanged text makes addConfiguration carry the stored config
                        // forward instead of storing a duplicate.
                        swcfg = null;          
                    }
                    else
                    {
                        m_tracer.trace(8, 
                                         "ImportDevCfgs:  SwCfg is new");
                        bDiff = true;
                    }           
                if (hwcfg != null)
                    if (hwcfg.equals(storedHwCfg))
                    {
                        m_tracer.trace(8, 
                                         "ImportDevCfgs:  HwCfg is the same");
                        hwcfg = null;          
                    }
                    else
                    {
                        m_tracer.trace(8, 
                                         "ImportDevCfgs:  HwCfg is new");
                        bDiff = true;
                     }
                if (romrev != null)
                    if (romrev.equals(storedRomRev))
                    {
                        m_tracer.trace(8, 
                                         "ImportDevCfgs:  RomCfg is the same");
                        romrev = null;          
                    }
                    else
                    {
                        m_tracer.trace(8, 
                                         "ImportDevCfgs:  RomCfg is new");
                        bDiff = true;
                    }

                if (fwrev != null)
                {
                    if (fwrev.equals(storedFwRev))
                    {
                        m_tracer.trace(8, 
                                         "ImportDevCfgs:  FwCfg is the same");
                        fwrev = null;          
                    }
                    else
                    {
                        m_tracer.trace(8, 
                                         "ImportDevCfgs:  FwCfg is new");
                        bDiff = true;
                        // A new firmware version also updates the device's firmware revision;
                        // setScanResult stores the device afterwards when an event is added.
                        icdev.setFirmwareRevision(fwrev);
                    }

                    // The preferred-version flag is updated whenever the group has an OS version,
                    // even one equal to the stored one.
                    boolean bPrefVer = m_prefVerMgr.isPreferredVersion(icdev, fwrev);
                    if (bPrefVer != icdev.getConfigHistory().getLatestOS())
                    {
                        icdev.getConfigHistory().setLatestOS(bPrefVer);
                    }
                }
	
                // add config to ConfigHistory if different than current
                 if (bDiff) 
                 {
                     // Only differing parts are passed; the nulled ones are carried forward from
                     // the stored event.
                     addConfiguration(storedCfg, icdev.getConfigHistory(), swcfg,
                                        hwcfg, fwrev, romrev, IMPORT_COMMENT, fdate);
                    
                     try
                     {
                         setScanResult(icdev.getConfigHistory(), fdate, 0);
                     }
                     catch (Exception e3) 
                     {
                         m_tracer.stackTrace(5, 
                                                 "ImportDevCfgs: calling setScanResult", e3);
                     } 
                }
		else
                    m_tracer.trace(8,
                                     "ImportDevCfgs:  No differences found in configuration, skipping.");
            }
        }
	while (i < farray.length);
        
        m_tracer.trace(8, 
                         "ImportDevCfgs:  Finished importing configurations.");
        // Success is posted after the outer loop ends, including after a halt, with code 0 and the
        // completion flag.
        showProgress(m_keyToken, 0, true, "<Import succeeded!>\n");
        
    }
        
    
    /**
     * Reads a file from the import directory into a String. Bytes are decoded with the platform
     * default charset. An I/O error is reported as progress and whatever was read before it is
     * returned, possibly an empty string, so a failed read looks like an empty configuration.
     */
    public String readCfgData(String fname) 
    {
        StringBuffer cfg = new StringBuffer();
        String fpath = "./config/devConfig/import/" + fname;
        try 
        {
            showProgress(m_keyToken, 0, false, "<Importing file '" + fname + 
                              "'>\n");
            File importf = new File(fpath);
            FileInputStream fistream = new FileInputStream(importf);
            int bytesRead;
            int bytesAvail;
            byte[] input;
            do 
            {             
                // Reads in chunks of whatever available() reports and stops when it reports 0; for
                // a local file this normally covers the whole remaining file.
                bytesAvail =  fistream.available();
                if (bytesAvail == 0)
                    break;
                input = new byte[bytesAvail];
                bytesRead =  fistream.read(input);
                if (bytesRead != -1)
                     cfg.append(new String(input));
                else
                    break;
           } 
           while (bytesRead != -1);
           fistream.close();
       } 
       catch (IOException ioe) 
       {
           m_tracer.stackTrace(8, 
                     "CfgMgrSvr::ImportExportThread: importCfg file IO exception!",ioe);
           showProgress(m_keyToken, 0, false, "<Export IO exception occurred reading file!>\n");            
       }
       // Returns the accumulated text even after an error, never null.
       return cfg.toString();
   }

        
    /**
     * Parses "a_b_c_d_yyyyMMdd_HHmm_Type.cfg" into IP key, date and type, and keeps the file only
     * when the IP belongs to a selected device and, unless configs are being cleared, the file is
     * newer than the device's latest stored configuration. Rejected names are reported as progress
     * and give null.
     */
    private FileNameInfo parseCfgFileName(int keyToken, boolean bClearCfgs, 
                                          String fname) 
    {
        StringTokenizer stok = new StringTokenizer(fname, "_");
        // Exactly seven underscore-separated parts are needed: four IP octets, date, time, and
        // type with extension, so only dotted four-part IPv4 names match.
        if (stok.countTokens() != 7) 
        {
            showProgress(keyToken, 0, false, "<Improperly formatted file name '" + 
                fname + "', file ignored.>\n");
            return null;
        }
        String ipaddr;
        String sdate;
        String stype;
        try 
        {
            // The octets are joined with underscores again so the key matches the device map built
            // in importDevCfgs.
            ipaddr = stok.nextToken()+"_"+stok.nextToken()+"_"+stok.nextToken()+"_"+
                  stok.nextToken();
            sdate = stok.nextToken()+"_"+stok.nextToken();
            // Switching the delimiters to "_." splits "SwCfg.cfg" so that only "SwCfg" is
            // returned.
            stype = stok.nextToken("_.");
        } 
        catch (NoSuchElementException ex) 
        {
            m_tracer.stackTrace(8, "parseCfgFileName:  NoSuchElementException", ex);
            showProgress(keyToken, 0, false, "<Improperly formatted file name '" + 
                              fname + "', file ignored.>\n");
            return null;
        }
                
        int ctype;
        if (stype.equals("SwCfg"))
            ctype = CM_SWCFG;
        else if (stype.equals("HwCfg"))
            ctype = CM_HWCFG;
        else if (stype.equals("OsCfg"))
            ctype = CM_OSCFG;
        else 
        {
            m_tracer.trace(8, "parseCfgFileName:  Bad cfg type string");
            showProgress(keyToken, 0, false, "<Improperly formatted file name '" + 
                              fname + "', file ignored.>\n");
            return null;
        }
                
        Date fdate;
        SimpleDateFormat sdf = new  SimpleDateFormat("yyyyMMdd_HHmm");
        try 
        {
            // The date and time parts are parsed as "yyyyMMdd_HHmm" in the server's default time
            // zone, the same format makeFileName writes.
            fdate = sdf.parse(sdate);
        } 
        catch (ParseException ex) 
        {
            m_tracer.stackTrace(8, "parseCfgFileName:  ParseException", ex);
            showProgress(keyToken, 0, false, "<Improperly formatted file name '" + 
                              fname + "', file ignored.>\n");
            return null;
        }
                
        // Files whose IP is not among the selected devices are skipped quietly, with no progress
        // message.
        InterconnectDevice icdev = (InterconnectDevice)m_devHtbl.get(ipaddr);
        if (icdev == null) 
        {
            m_tracer.trace(8,
                             "parseCfgFileName:  file does not belong to selected file set, skipping.");
            return null;
        }
                
        ConfigEvent cevt = null;        
        // When the history will be cleared, stored events are ignored, so files of any date are
        // accepted.
        if (bClearCfgs == false) 
        {
            Date lastScan = new Date();
            cevt = 
                icdev.getConfigHistory().getConfigEvent(lastScan);
        }
                
        if (cevt != null) 
        {
            Date cdate = cevt.getCaptureDate();
            // A file dated at or before the stored event's capture time is skipped, e.g. a file
            // stamped at the same minute as the latest capture is not imported again.
            if (cdate.compareTo(fdate) >= 0) 
            {
                m_tracer.trace(8, 
                                 "ImportDevCfgs:  File is before last scan date, skipping...");
                showProgress(keyToken, 0, false, "<Import skipping file '" + 
                        fname + "'.>\n<The file date is before or "+
                        "equal to the last saved configuration!>\n");
                return null;
            }
        }
                
        // The parsed values travel with the name so the import loop can group files without
        // parsing again.
        FileNameInfo fninfo = new FileNameInfo(fname, ipaddr, 
                fdate, ctype, icdev);              
                
        return fninfo;
    }
        
    /**
     * Halt check for import and export; a missing entry counts as halted.
     */
    private boolean isHaltRequested() 
    {
        boolean bHalt = false;
        synchronized (m_devsCount) {
            HashInt devCnt = 
                (HashInt)m_devsCount.get(new Integer(m_keyToken));
            if (devCnt == null)
                bHalt = true;
            else 
            {
                bHalt = devCnt.halt();
            }
        }
        return bHalt;
    }

 

    /**
     * Posts import/export progress under the shared payload category with the ImportExportProgress
     * ID.
     */
    private void showProgress(int keyToken, int resCode, boolean progressComplete, 
       String text) 
    {
        CfgMgrImportExportPayload iePayload = 
            new CfgMgrImportExportPayload(keyToken, resCode, progressComplete, 
              text);        
        m_evSvr.postEvent(new SEvent(CfgMgrPayload.CAT, CfgMgrPayload.ImportExportProgress, iePayload.getPDB()));
    }

        
        
        
    /**
     * Accepts names ending in ".cfg" in any case, e.g. "X.CFG"; the name format is checked later
     * by parseCfgFileName.
     */
    private class ImportFileFilter implements FilenameFilter 
    {                
        public boolean accept(File file, String name) 
        {
            if (name.toLowerCase().endsWith(".cfg"))
                return true;
            else 
            {
                return false;
            }
        }
    }        
        
        
    /**
     * Immutable holder of one parsed import file name and its device; the fields are set once in
     * the constructor.
     */
    private class FileNameInfo 
    {
        private int m_cfgtype;
        private Date m_date;
        private String m_fname;
        private String m_ipaddr;
        private InterconnectDevice m_icdev;
        
            
        public FileNameInfo(String fname, String ipaddr, Date datef, 
               int cfgtype, InterconnectDevice icdev) 
        {
           m_ipaddr = ipaddr;
           m_date = datef;
           m_cfgtype = cfgtype;
           m_icdev = icdev;
           m_fname = fname;
        }
                
        public int getCfgType() {return m_cfgtype;}
        public Date getDate() {return m_date;}
        public String getIpAddr() {return m_ipaddr;}
        public String getFileName() {return m_fname;}
        public InterconnectDevice getIcDev() {return m_icdev;}
    }
        
        
   }
    
    
    
    
    /**
     * Reacts to halt events on the shared payload category by setting the halt flag of the
     * matching job entry; the payload must be the Integer key token. A token with no entry, e.g. a
     * batch that already finished, is only traced.
     */
    class HaltListener extends LocalEventListener 
    {
         public void processEvent(SEvent e) 
         {
             // Other event IDs on the same category, such as progress events, are ignored.
             if (e.getID() == CfgMgrPayload.halt)
                 synchronized (m_devsCount) 
                 {   
                     // The lock is the same table lock the jobs use, so the flag change cannot
                     // interleave with a job's countdown or removal.
                     Integer keyToken = (Integer)e.getPayload();
                     m_tracer.trace(8, "HaltListener: keyToken = " + keyToken);
                     HashInt devCnt =  (HashInt)m_devsCount.get(keyToken);
                     if (devCnt != null) 
                     {
                         m_tracer.trace(8, "HaltListener: halted instance");
                         devCnt.setHalt(true);
                     } 
                     else 
                     {
                         m_tracer.trace(8, "HaltListener: no instance found!");
                     }
                 }
         }
    }
    
   
    /**
     * Trims one history to m_cfgsPerDev events by deleting events from the front of the
     * captureDate-ordered iterator, then stores the history. Example: a limit of 5 with 7 events
     * deletes the first 2 returned. A null history or a limit of 0 or less leaves it untouched.
     */
    private void pruneCfgEvent(ConfigHistory ch)
    {   
        if (ch == null || m_cfgsPerDev <= 0)
            return;
        StorableList sl = ch.getConfigEvents();
        int numEvents = sl.size();
        Iterator events = sl.iterator();
        
        // The loop stops early if the iterator runs out before the count reaches the limit.
        StorableIterator si = ch.getConfigEventsIterator("captureDate", true);     
        while (numEvents > m_cfgsPerDev) 
        {
            if(!si.hasNext()) break;
            ConfigEvent ce = (ConfigEvent)si.next(); 
            ch.deleteConfigEvent(ce);
            numEvents --;
        }
        si.close();
        // The history is stored after the deletions so they persist.
        ch.store();
    }

    
    /**
     * Applies count pruning to every ConfigHistory in the repository; it returns at once when no
     * limit is set.
     */
    private void pruneCfgEvents() 
    {   
        if (m_cfgsPerDev <= 0)
            return;
        StorableList chSl = ConfigHistory.getConfigHistoryList(null, null);
        Iterator chI = chSl.iterator();
        while (chI.hasNext()) 
        {
            ConfigHistory ch = (ConfigHistory)chI.next();

            pruneCfgEvent(ch);
        }
    }

    /**
     * Keeps the per-device cap right after each new ConfigEvent by pruning that event's own
     * history.
     */
    public class CfgMgrRepoListener extends ModelEventAdapter {
        
        /**
         * Registered only for ConfigEvent additions, so the cast holds for every object delivered
         * here.
         */
        public void modelObjectAdded(RepositoryEvent event, StorableObject object) {

        	ConfigEvent cfg = (ConfigEvent)object;
 
        	if (cfg != null)
        	{
                    pruneCfgEvent(cfg.getConfigHistory());
        	}
            
        }

        
    }
    
    /**
     * Age pruning, fired by the timer set up in the constructor: removes events captured more than
     * m_cfgsAgeInterval months ago from every history, but never the last event an iterator
     * returns.
     */
    private class pruneCfgEventsMonthly implements TimerListener {
        public void timerFired(EventObject evt) {
            // Read on every firing, so adjustConfigsAgeInterval takes effect at the next firing,
            // and 0 or less turns pruning off.
            if (m_cfgsAgeInterval <= 0)
                return;
            Calendar pruneDate = new GregorianCalendar( );
            // Cutoff is now minus the interval in months, e.g. an interval of 6 keeps events newer
            // than six months ago.
            pruneDate.add(Calendar.MONTH, -m_cfgsAgeInterval);

            // examine every date for every confighistory
            StorableList chSl = ConfigHistory.getConfigHistoryList(null, null);
            Iterator chI = chSl.iterator();
            while (chI.hasNext()) {
                ConfigHistory ch = (ConfigHistory)chI.next();
                // Keep at least one!
                StorableIterator si = ch.getConfigEventsIterator("captureDate", true);
                boolean done = false;
                while (!done && si.hasNext()) {
                    ConfigEvent ce = (ConfigEvent)si.next();
                    Calendar captureDate = new GregorianCalendar( );
                    captureDate.setTime(ce.getCaptureDate());
                    // The scan stops at the first event after the cutoff; older events are deleted
                    // only while another event follows them. Example with an interval of 6: events
                    // 8, 7 and 2 months old lose the first two; with only 8 and 7 months old, the
                    // 8-month event goes and the 7-month one stays.
                    if (captureDate.after(pruneDate))
                        done = true;
                    else if (si.hasNext())
                        ch.deleteConfigEvent(ce);
                }
                // Each history's iterator is closed before moving on to the next history.
                si.close();
            }
        }
    }

    /**
     * Maps a CfgMgrException code to a scan result code: 3, 8 and 25 give -2; 5, 6, 7, 22, 23 and
     * 24 give -1; any other code gives the default -4.
     */
    private static int mapExceptionCodeToResultCode(int excCode) 
    {
       int retVal = -4;
        
       switch (excCode) 
       {
           case 3:
           case 8:
           case 25:
             retVal = -2;
             break;
           case 5:
           case 6:
           case 7:
           case 22:
           case 23:
           case 24:
             retVal = -1;
             break;
       }
       
       
       return retVal;
    }

    /**
     * CLI counterpart of the result-code mapping: 3, 8 and 25 give 2; 5, 7, 22 and 24 give 1; 6
     * and 23 give 6; any other code gives 5.
     */
    private static int mapExceptionCodeToCliResultCode(int excCode) {
       int retVal = 5;
       switch (excCode) {
           case 3:
           case 8:
           case 25:
             retVal = 2;
             break;
           case 5:
           case 7:
           case 22:
           case 24:
             retVal = 1;
             break;
           case 6:
           case 23:
             retVal = 6;
              break;
       }
       return retVal;
    }
                                

    /**
     * Adapts a logger Tracer to the TracerIF interface that the device-object code expects, under
     * its own tracer category, so driver messages can be traced separately from the server's own.
     */
    private class CfgMgrTracer implements TracerIF
    {   
        private Tracer m_tracer;
        
        public CfgMgrTracer()
        {
            LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(
                  ConfigManagerServerComponent.getCompMgr());
            m_tracer =  
                lls.getTracer(DEVOBJ_TRACER_CAT, DEVOBJ_TRACER_KEY, 
				DEVOBJ_TRACER_NAME);
        }
        
        public void trace(int severity, String content)
        {
            m_tracer.trace(severity, content);
        }
        
        public void stackTrace(int severity, String msg, Throwable t)
        {
            m_tracer.stackTrace(severity, msg, t);
        }
    }
    
    /**
     * Name, key and category used to get the device-object tracer from the local logger service.
     */
    private static final String DEVOBJ_TRACER_NAME = "DevObjects";
    private static final String DEVOBJ_TRACER_KEY = "CfgMgr.DevObjs";
    private static final String DEVOBJ_TRACER_CAT = "DevObj";

    private ComponentMgr m_mgr;
    private LocalEventServer m_evSvr;
    /**
     * Key token (Integer) to HashInt. The Hashtable's own methods are synchronized, but the
     * check-then-change steps in the jobs and the halt listener also hold its lock, so each read,
     * decrement or removal is one atomic step.
     */
    private Hashtable m_devsCount;
    
    /**
     * Separate pools keep scans, deploys and CLI runs from waiting on each other; the sizes below
     * mirror each pool's current maximum.
     */
    private ThreadPool m_scanThreadPool;
    private ThreadPool m_deployThreadPool;
    private ThreadPool m_cliThreadPool;
    private int m_scanThreads;
    private int m_deployThreads;
    private int m_cliThreads;
    
    private HaltListener m_haltListener;
    
    
    private int m_scheduleMode;
    
   
    private int m_startDayOfWeek;
    
    private int m_startDayOfMonth;
    
    private int m_startHour;
    
    private int m_startMinute;

   
    /**
     * Zero or less disables count pruning.
     */
    private int m_cfgsPerDev;  /* saved number of configs per device */
    
    /**
     * Zero or less disables age pruning, and at start-up also skips creating the timer.
     */
    private int m_cfgsAgeInterval;  /* months to keep configs */
    
    /**
     * Toggle the scan-failure server events and the changed-configuration events posted by scans.
     */
    private boolean m_logScanFailures = true;
    private boolean m_logScanDiffs = true;
    
 
    /**
     * Set at startup and by setScpTFTPType; scan and deploy jobs keep their own. It is read by CLI
     * captures.
     */
    private long m_nScpTftpType;
    
   
    /**
     * Kept in a field so the listener object stays reachable for as long as the server exists.
     */
    private CfgMgrRepoListener m_repoListener = null;
    
    
    /**
     * Tracer handed to device-object code; the CLI capture path uses it for remote agent errors.
     */
    private CfgMgrTracer m_devObjTracer;
    
    private Tracer m_tracer;
    private CoreServer m_coreSvr;
    
    /**
     * Decides whether a device's OS version is its preferred one; the result is stored as the
     * history's latest-OS flag after scans and imports.
     */
    private PreferredFirmwareVersion m_prefVerMgr;
    
    /**
     * Static, so one age-pruning timer serves the whole process.
     */
    private static MultiTimer ageMt;
    
    /**
     * Source of getUniqueKeyToken values; the first token returned is 1.
     */
    private static int m_staticKeyToken = 0;
}

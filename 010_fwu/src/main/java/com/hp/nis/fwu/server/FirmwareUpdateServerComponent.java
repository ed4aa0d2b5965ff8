/*
 * Runs the firmware-update server side inside the component framework. initialize wires up the
 * tracer, event server, dispatcher and remote implementation, then loads or creates the schedule
 * property file. It reads the index-download FTP settings from the common properties tree, writing
 * defaults back when keys are absent, and fetches the versions property DB through the registered
 * server interface. Finally it builds the extract, transfer and scan thread pools and registers
 * automation capabilities. Most state is static, so other classes use the accessors and the
 * download/transfer registries here, and those only hold real values after initialize has run.
 */
package com.hp.nis.fwu.server;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.MtxEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.jcore.util.ThreadPool;
import com.hp.nis.agentmgr.server.AgentMgrComponent;
import com.hp.nis.auditlog.common.AuditEntry;
import com.hp.nis.auditlog.server.AuditLogIF;
import com.hp.nis.coreserver.CoreServerIF;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.fwu.common.CPRMap;
import com.hp.nis.model.Device;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.galsatix.netmgmt.automation.server.AutomationServer;

import java.io.File;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class FirmwareUpdateServerComponent extends ServerComponent {
    public static final String NAME = "FirmwareUpdateServerComponent";
    /**
     * Static manager handle: the constructor resets it to null and initialize assigns it, so
     * getMgr, logDeviceEntry and logToAuditLog depend on initialize having run.
     */
    public static ComponentMgr s_mgr;

    public static Tracer s_tracer;
    /**
     * Property DB backed by config/fwuSchedule.prp and holding the Schedule subkey;
     * LoadFirmwareUpdateSchedules and writeToFwuPropertyDB store changes back to it.
     */
    public static PropertyDB FwupropDb;
    public File fwuScheduleFile;

	private Remote m_remote;

    private static LocalEventServer m_evSvr = null;
    private static AuditLogIF m_auditLog = null;

    public static PropertyDB versionsPropertDb = null;
    PropertyDB m_SchedulepropDb;
    PropertyDB m_globalpropDb;
    /**
     * Read from MAX_UPDATES (default 1) and used as the maximum size of transferThread, which
     * limits how many transfers run at once.
     */
    int maxParallelUpdate = 1;

    public static ThreadPool extractThread;
    public static ThreadPool transferThread;
    public static ThreadPool scanThread;

    LocalPropertiesIF m_cpr;

    public static final String CATEGORY = "FwuEvent";
    public static final long INFO_EVENT = 1;
    public static final long ERROR_EVENT = 2;
    public static CoreServerIF s_coreServerIF = null;

    public static final String default_ftp_server = "ftp.firmware.example";    
    public static final String default_remoteFTPDirectory = "/pub/networking/software/";
    public static int DEFAULT_SCANPOOLSIZE = 3;
    public static int DEFAULT_FILESIZE = 300;
    
    /**
     * Taken from the component's FILE_SIZE setting in initialize, defaulting to DEFAULT_FILESIZE
     * (300); getfileSize returns it.
     */
    public static int fileSize ;
    public static String remoteFTPServer;
    public static String remoteFTPDirectory;
    public static String remoteIndex_fileName;
    /**
     * Derived from remoteIndex_fileName in initialize by replacing everything from the first dot
     * with ".old".
     */
    public static String remoteIndex_old_fileName;
    
    static DispatcherIF s_dispatcher = null;
    
    //Timeouts
    public static final long TORNADO_GET_VERSION_TIMEOUT = 10000;
    
    //Tracks the list of packages being downloaded.
    public static HashMap<String,MtxEvent> ActiveDownloadMap = new HashMap<String,MtxEvent>();
    /**
     * Holds strings that identify transfers in progress; entries are never removed one by one,
     * only all at once by CleanUpTransferEntries.
     */
    public static Vector TransferVector = new Vector();
    /**
     * A second call for the same package file replaces the mutex registered earlier.
     */
    public static void addToDownloadMap(String PackageFile,MtxEvent mtx)
    {
    	ActiveDownloadMap.put(PackageFile,mtx);
    }
    public static void RemoveFromDownloadMap(String PackageFile)
    {
    	ActiveDownloadMap.remove(PackageFile);
    }
    
    /**
     * Returns null when no download is registered for the package file.
     */
    public static MtxEvent getAssociatedMutex(String PackageFile)
    {
    	MtxEvent mtx = null;
    	mtx = ActiveDownloadMap.get(PackageFile);
    	return mtx;
    }
    
    public static void addToTransferVector(String uniqueString)
    {
    	TransferVector.addElement(uniqueString);    	
    }
    /**
     * Vector.contains compares with equals, so matching is by string content; addToTransferVector
     * allows duplicates, and the entry stays active until the whole vector is cleared.
     */
    public static boolean isTransferActive(String uniqueString)
    {
    	return TransferVector.contains(uniqueString);
    }  
    
    public static void CleanUpTransferEntries()
    {
    	TransferVector.clear();
    }
    
    
    public static DispatcherIF getDispatcher(){       
        return s_dispatcher;
    }
    
    /**
     * Resetting the static manager means the static helpers that use it need initialize to have
     * run first.
     */
    public  FirmwareUpdateServerComponent() {
        s_mgr = null;

    }

    public String getName() {
        return NAME;
    }

    public Object getInterface() { 
        return m_remote; 
    }

    public Remote getServerInterface() {
        return m_remote;
    }
    
    //interface to the logger
    public static Tracer getTracer() {
        return s_tracer;
    }

    /**
     * Messages are dropped silently until initialize has created the tracer.
     */
    public static void trace(int severity, String content) {
        if (s_tracer != null) {
            s_tracer.trace(severity, content);
        }
    }
    
    public static void stackTrace(int severity, String content, Exception e) {
        if (s_tracer != null) {
            s_tracer.stackTrace(severity, content, e);
        }
    }
    
    /**
     * Steps run in order: the logger is created first so later failures can be traced, and the
     * schedule DB must exist before its Schedule subkey and MAX_UPDATES are read for the transfer
     * pool size.
     */
    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        super.initialize(info, mgr);

        // A missing SCAN_THREAD setting falls back to DEFAULT_SCANPOOLSIZE (3), which becomes the
        // maximum size of scanThread.
        int nScanPoolsize =  info.getInteger(null, "SCAN_THREAD", DEFAULT_SCANPOOLSIZE);
        fileSize = info.getInteger(null, "FILE_SIZE", DEFAULT_FILESIZE);
         
        
        s_mgr = mgr;
        LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(mgr);
        s_tracer = lls.getTracer("Loggers", "FWU", "server");
        trace(7,"FirmwareUpdateServerComponent::Created Logger");
        trace(7,"FirmwareUpdateServerComponent::InitializedComponent");
       
        m_evSvr = (LocalEventServer) mgr.getInterface("EVENT_SERVER");
        AgentMgrComponent dmc = (AgentMgrComponent) mgr.getInterface("AgentMgrComponent");
        // Cached statically so getDispatcher can hand the agent manager's dispatcher to other
        // classes.
        s_dispatcher = dmc.getDispatcherIF();
        
        //create the remote object
        try {
            
                // On failure the error is only traced and m_remote stays null; the field is
                // replaced later by the interface the manager returns for NAME.
                m_remote =  new fwuServerImpl(this);
            
        } catch (Exception e) {
            trace(7, "FirmwareUpdateServerComponent::initialize m_remote " + e);
        }
             
        
        // Create prop database
    fwuScheduleFile = new File("config/fwuSchedule.prp");
    // When the file loads, TIME_OUT_REBOOT is overwritten with CPRMap.REBOOT_TIMEOUT on every
    // start and the file is stored back.
    try 
    {
        FwupropDb = new PropertyDB( fwuScheduleFile );
        FwupropDb.setLong(null, "TIME_OUT_REBOOT", CPRMap.REBOOT_TIMEOUT  );
        FwupropDb.store(fwuScheduleFile, true);
    } 
    catch (IOException ex1)
    {
    	       
        // An IOException on load leads to a fresh DB with a Schedule subkey, NEXT_DEVICE_NUMBER 1,
        // TIME_OUT_REBOOT and RETRIES 100, which is stored and then pointed at the same file path.
        try 
        {
            FwupropDb = new PropertyDB("FWU");
            FwupropDb.addSubkey("Schedule");
            FwupropDb.setLong(null, "NEXT_DEVICE_NUMBER", 1);
            FwupropDb.setLong(null, "TIME_OUT_REBOOT", CPRMap.REBOOT_TIMEOUT);
            FwupropDb.setInteger(null, "RETRIES", 100);
            FwupropDb.store(fwuScheduleFile, true);
            FwupropDb.setFilename("config/fwuSchedule.prp");
            FwupropDb.setIsFile(true);
                    

        } catch (IOException ex2) {
                trace(0,"FirmwareUpdateServerComponent::initialize io ex2: " + ex2);
            }
        }

    	m_SchedulepropDb = FwupropDb.getSubkeyDB("Schedule");
    	// The fallback DB does not write MAX_UPDATES, so a newly created file gives a parallel
    	// limit of 1.
    	maxParallelUpdate = FwupropDb.getInteger(null,"MAX_UPDATES", 1);
	    	
        //read or create the index download FTP settings
    	m_cpr = (LocalPropertiesIF)s_mgr.getInterface("CommonPropertiesServerComponent");
        m_globalpropDb = m_cpr.getSubTree("Global.CfgMgr.IndexDownload");
        
        // When the subtree exists, each missing key is filled with its default and the subtree is
        // stored back; otherwise the defaults are used in memory only.
        if( m_globalpropDb != null )
        {
            // FTP SERVER URL/IP
            remoteFTPServer = m_globalpropDb.getString(null,"FTP_SERVER_URL");
            if( remoteFTPServer == null )
            {
                m_globalpropDb.setString(null, "FTP_SERVER_URL", default_ftp_server );
                remoteFTPServer = default_ftp_server;
            }
            
            trace(0,"FirmwareUpdateServerComponent::initialize ftp url path : " + remoteFTPServer );
            
            remoteFTPDirectory = m_globalpropDb.getString(null,"FTP_SERVER_REMOTE_DIR");
            if( remoteFTPDirectory == null )
            {
                m_globalpropDb.setString(null, "FTP_SERVER_REMOTE_DIR", default_remoteFTPDirectory );
                remoteFTPDirectory = default_remoteFTPDirectory;
            }
            trace(0,"FirmwareUpdateServerComponent::initialize ftp remote dir : " + remoteFTPDirectory );
            
            remoteIndex_fileName = m_globalpropDb.getString(null,"FIRMWARE_PROPERTIES_FILE_NAME");
            if( remoteIndex_fileName == null )
            {
                m_globalpropDb.setString(null, "FIRMWARE_PROPERTIES_FILE_NAME", "galsatix_firmware.prp" );
                remoteIndex_fileName = "galsatix_firmware.prp";
                remoteIndex_old_fileName = "galsatix_firmware.old";
            }
            else
            {
            	// Examples: "index.prp" gives "index.old", "a.b.prp" gives "a.old" because the cut
            	// is at the first dot, and "index" with no dot gives "index.old".
            	int index = remoteIndex_fileName.indexOf(".");
            	String filename = index >= 0 ? remoteIndex_fileName .substring(0,index) : remoteIndex_fileName;
            	remoteIndex_old_fileName = filename +".old";
            }
	    	
	    	trace(0,"FirmwareUpdateServerComponent::initialize remote firmware properties file name : " + remoteIndex_fileName );

            m_cpr.storeSubTree("Global.CfgMgr.IndexDownload", m_globalpropDb);
        }
        else
        {
            remoteFTPServer = default_ftp_server;
            remoteFTPDirectory = default_remoteFTPDirectory;
            remoteIndex_fileName = "galsatix_firmware.prp";
            remoteIndex_old_fileName ="galsatix_firmware.old";
        }

        try {
            // A RemoteException is only traced and leaves versionsPropertDb null.
            m_remote = (fwuServerInt) mgr.getServerInterface(NAME);
            versionsPropertDb = ((fwuServerInt)m_remote).getFwuVersionsPropertyDb(0);
        } catch (RemoteException ex) {
            trace(5,"FirmwareUpdateServerComponent:remote exception , getFwuVersionsPropertyDb"); 
        }
        // Extraction runs with between 1 and 5 threads.
        extractThread = new ThreadPool("extractThreadPool",1,5,10000);
        //Set transfer pool at maxParallelUpdates.
        //this  is to throttle the number of transfers going on in parallel
        transferThread = new ThreadPool("transferThread",1,maxParallelUpdate,10000);
        
        scanThread = new ThreadPool("scanThread",1,nScanPoolsize,10000);
        
        try {
            // Registration stops at the first capability that throws, so the ones after it are
            // skipped; a single trace line records the failure.
            AutomationServer.addCapability(new DownloadIndexServerPolicyCapabilities());
            AutomationServer.addCapability(new FirmwareDownloadActionServerCapability());
            AutomationServer.addCapability(new RebootActionServerCapability());
        }
        catch (Exception e) {
          trace(5,"FirmwareUpdateServerComponent:remote exception , cannot add Download Index policy capability"); 
        }
        
            
    }

	/**
	 * Walks each subkey of the Schedule DB and removes those whose STATUS equals "Error" ignoring
	 * case, storing the file after each removal; store failures are ignored and the other
	 * schedules are left as they are.
	 */
	public void LoadFirmwareUpdateSchedules()
	{
		Vector m_dataVector = new Vector();
		long time =0;
		String subKeyName = null;
		m_dataVector = m_SchedulepropDb.getSubkeys(null);
		Iterator i2 = m_dataVector.iterator();
		while(i2.hasNext())
		{
			subKeyName = (String)i2.next();
			trace(7, "subKeyName m_SchedulepropD " + subKeyName + " " +  m_SchedulepropDb.getDBName());
			
			String Status = m_SchedulepropDb.getString(subKeyName, "STATUS");
			if (Status.compareToIgnoreCase("Error") == 0)
			{
				trace(7, "FirmwareUpdateServerComponent::LoadFirmwareUpdateSchedules Status==Error");
				m_SchedulepropDb.removeSubkey(subKeyName);
				try {
		        FwupropDb.store(true);
		        } catch (IOException ex) {
		        
		        }
			}
			
		}
	}

    /**
     * Looks up the CoreServer interface on the first call and caches it statically; when it is
     * unavailable the entry is only traced, and a RemoteException is printed to stderr instead of
     * being passed to the caller.
     */
    public static void  logDeviceEntry( Dbid dbid, String logEntry, int severity) {
        try {
            if( s_coreServerIF == null ) {
                s_coreServerIF = (CoreServerIF) s_mgr.getServerInterface("CoreServerComponent");
                }
            if( s_coreServerIF == null ) {
                trace( 7, "FirmwareUpdateServerComponent.logDeviceEntry(), unable to get the CoreServer interface!");
                }
            else {        
                    s_coreServerIF.logDeviceEntry( dbid, logEntry, severity );
                    }
            } 
        catch (RemoteException e) {
            e.printStackTrace();
            }        
        }
           
	    public static int getfileSize()
	    {
	    	return fileSize ;
	    }
    
    public void shutdown() {
        super.shutdown();
    }
    
    
    /**
     * Convenience method.
     * @return handle to the Manager instance
     */
    public static ComponentMgr getMgr()
    {
        return s_mgr;
    }
    
    public static LocalEventServer getEventServer() {
        return m_evSvr;
    }
    
    
    /**
     * Adds the given DB as a subkey at the top level of FwupropDb, not under Schedule; returns
     * false only when storing the file throws IOException.
     */
    public static boolean writeToFwuPropertyDB(PropertyDB m_propertyDB)
    {
    	boolean isOK = true;
    	FwupropDb.addSubkey(m_propertyDB);
    	try{
    		FwupropDb.store(true);
    	}catch(IOException ex){
    		isOK = false;
    	}
		return isOK;
    	
	}
    
    /**
     * Synchronized on the class, so the lazy audit-log lookup and each entry are serialized; any
     * exception while building or sending the entry is traced and printed, never thrown to the
     * caller.
     */
    protected synchronized static void logToAuditLog(Device device, String action, String context, String data, String username, String hostname) {
        
        // first get a pointer to the audit log (which will only happen the first time this is called)
        if (m_auditLog == null){
            m_auditLog = (AuditLogIF)s_mgr.getInterface("AuditLogServer");        
        }
        
        // if still null, we can't log to the audit log so just trace this and return
        if (m_auditLog == null){
            trace(5, "Error - no audit log available");              
            return;
            
        }

        try{
            AuditEntry ae = new AuditEntry();
            ae.setAction(action);
            ae.setContext(context);
            ae.setData(data);
            ae.setDevIPAddress(device.getIpAddress());
            ae.setDbid(device.getDbid());
            ae.setclientIP(hostname);
            ae.setUserName(username);
            m_auditLog.logAuditEntry(ae);
            
        }catch(Exception e){
            trace(5, "logToAuditLog() - exception making audit log entry.  Exception was: " + e);
            e.printStackTrace();
        }
    }

}

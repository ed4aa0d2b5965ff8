/*
 * Server-side component that wires the access-manager service into the component framework and
 * exposes shared services through static fields. initialize must run first: it stores the
 * ComponentMgr, looks up the core and event servers, obtains the tracer, builds the
 * AccessMgrServer remote object, registers two secondary discovery capabilities, installs an
 * event-driven automation and adds two report contributors. The static helpers, such as strace,
 * logDeviceEntry, logToAuditLog, getDispatcher and getEventServer, read fields that initialize
 * sets, so they depend on it having run. Most setup steps sit in their own try block, so a failure
 * there is traced or printed and the later steps still run.
 */
package com.hp.nis.accessmgr.server;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.accessmgr.server.contrib.VTEventTriggerActionServerCapability;
import com.hp.nis.agentmgr.server.AgentMgrComponent;
import com.hp.nis.coreserver.CoreServerIF;
import com.hp.nis.discovery.server.DiscoveryComponent;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.discovery.server.DiscoveryImp;
import com.hp.nis.model.Device;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;
import com.galsatix.netmgmt.automation.server.contrib.trigger.event.BaseEventFilter;
import com.galsatix.netmgmt.automation.util.AutomationDescriptor;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the main component for the AccessMgr Server side
 */
public class AccessMgrServerComponent extends ServerComponent { 
	public static final String SECURITYSERVER= "Loggers";
	public static final String PROPKEY="AccessMgr";
	public static final String TRACERNAME = "AccessMgrServer";
	public static final String NAME = "AccessMgrServerComponent";
	public static final String VT_EVENT_CATEGORY = "VTEvent";
	public static final long INFO_EVENT = 1;
    public static final long ERROR_EVENT = 2;
	
    /**
     * Set by initialize and shared statically, so static helpers such as getDispatcher and
     * logToAuditLog can reach framework interfaces without holding an instance.
     */
    static public ComponentMgr s_mgr = null;
	// This is the concrete tracer for security server. This is static to allow global access
	// during debugging.
	public static Tracer s_trace = null;

    private static CoreServerIF m_coreServerIF = null;
    private static LocalEventServer m_evSvr = null; 
	
	private static com.hp.nis.auditlog.server.AuditLogIF m_auditLog = null;
	
	/**
	 * Routes a message to the shared tracer, and drops it silently while no tracer exists, for
	 * example before initialize or when the logger service was unavailable.
	 */
	public static void strace( int severity, String content )
	{
	    if ( s_trace != null )
		s_trace.trace ( severity, content );
	}

    public AccessMgrServerComponent()
    {
	// Clears the static manager until initialize supplies one.
	this.s_mgr = null;
    }

    private Remote m_remote = null;
    
    public String getName() { return NAME; }

    /**
     * Returns the AccessMgrServer built in initialize; it is null before that, or if building it
     * threw an exception.
     */
    public Remote getServerInterface()
    {
	return m_remote;
    }
    
    public void initialize(ComponentInfo info, ComponentMgr mgr)
    {
	super.initialize ( info, mgr );
	this.s_mgr = mgr;
        this.m_coreServerIF = (CoreServerIF)mgr.getServerInterface("CoreServerComponent");

        this.m_evSvr = (LocalEventServer) mgr.getInterface("EVENT_SERVER");
	
	// The tracer is looked up before any strace call below; without a logger service, later strace
	// messages are dropped and this stderr line is the only report.
	LocalLoggerService lls = LocalLoggerService.getLocalLoggerService( mgr );
	if (lls != null)
	    s_trace = lls.getTracer(SECURITYSERVER,PROPKEY,TRACERNAME);
	else
	    System.err.println("Security Server:  Unable to get local logging service!");

	
	strace(4,  "Security intializing....");

	try
	{
	    // Passing this gives the remote server access to the component; a failure here is only
	    // traced, and getServerInterface then returns null.
	    m_remote = new AccessMgrServer(this);
	}
	catch(Exception ex)
	{
	    strace(4, ex.toString());
	}
    
	strace(1,  "Security intializing complete");
	
	// Registers both secondary discovery capabilities with the discovery service; any exception is
	// traced and initialization goes on.
	try {
	    DiscoveryImp disc = DiscoveryComponent.getDiscovery();
	    strace(4,"The disco object is :"+disc+":");
	    if(disc != null)
	    {
		strace(4,"Register for VT secondary discovery");
	    }
	    ((DiscoveryIF) disc).addSecondaryDiscoCapability(new VTServerDiscoveryCapability());
	    ((DiscoveryIF) disc).addSecondaryDiscoCapability(new AccessMgrServerDiscoveryCapability(s_mgr));
	    strace(4,"Secondary discovery capability addition finished");
	} catch (Exception e) {
	    strace(4,"Can't add the security secondary discovery as a capability :"+e);
	}

	// Adding the VT Trap Call back capability
	addVTTriggerCab();

	// Only RemoteException is caught here; other exceptions, such as a failed cast, propagate out
	// of initialize.
	try {
	    com.hp.nis.reportmgr.util.ReportMgrServerIF reportMgr =  (com.hp.nis.reportmgr.util.ReportMgrServerIF) mgr.getServerInterface("ReportManagerServerComponent");
	    reportMgr.addContributor( new com.hp.nis.accessmgr.server.PortAccessReportServerContributor());
            reportMgr.addContributor( new com.hp.nis.accessmgr.server.DeviceAccessSecurityReportServerContributor());
	}
	catch (java.rmi.RemoteException re)
	{
	    re.printStackTrace();
	}
    }
      public static Tracer getTracer()
    {
	return s_trace;
    }

    /**
     * Forwards to the core server's device log. A RemoteException is caught and dropped, so the
     * call returns normally either way.
     */
    public static void logDeviceEntry(Dbid deviceId, String entry, int severity)
    {
        try
    {
	m_coreServerIF.logDeviceEntry(deviceId, entry, severity);
    }
    catch (java.rmi.RemoteException re)
    {
    }
    }
    
    public void shutdown()
    {
    	super.shutdown();
    }
 	protected static ComponentMgr getMgr() {
 	    return s_mgr;
 	}
 	
 	public static LocalEventServer getEventServer()
    {
    	return m_evSvr;
    }
	
	static DispatcherIF s_dispatcher;

	
	/**
	 * Fetches the audit log interface on first use and caches it in a static field; the method is
	 * synchronized so concurrent callers do not race on that lookup. If the lookup still yields
	 * null, the entry is dropped after an error trace, and the next call tries the lookup again.
	 */
	public static synchronized void logToAuditLog(final Device device,
                                     final String action, 
                                     final String portname, 
			final String context, 
			final String data,
			final String userName,
			final String hostname)
	{
		if (m_auditLog == null)
		{
			m_auditLog = (com.hp.nis.auditlog.server.AuditLogIF)s_mgr.getInterface("AuditLogServer");
		}
		
		if (m_auditLog == null)
		{
			strace(5, "Error - no audit log available");
			return;
		}
		
		try 
		{
			// Builds one entry from the arguments plus the device's Dbid; any exception while
			// building or sending it is traced and printed, and never thrown to the caller.
			com.hp.nis.auditlog.common.AuditEntry ae = new com.hp.nis.auditlog.common.AuditEntry();
			ae.setAction(action);
			ae.setPortName(portname);
			ae.setContext(context);
			ae.setData(data);
			ae.setDbid(device.getDbid());
		        ae.setUserName(userName);
	                ae.setclientIP(hostname);
						
			m_auditLog.logAuditEntry(ae);
			
		} 
		catch (Exception e)
		{
			strace(5, "logToAuditLog() - exception making audit log entry.  Exception was: " + e);
		    e.printStackTrace();
		}
	}

	// add the VT trigger to receive traps
	
	public void addVTTriggerCab() {

		// Registers the trigger-action capability with the automation server, then describes an
		// automation that pairs an event-driven trigger, filtered by BaseEventFilter, with the
		// VTEventTriggerAction action. findOrCreateAutomation yields a Dbid, and enableAutomation
		// then enables the automation with that Dbid.
		try {

			strace(4,
					"AccessMgr: Adding trigger for VT alert");

			/* create the device information gathering capability */

			AutomationServer.addCapability(new com.hp.nis.accessmgr.server.contrib.VTEventTriggerActionServerCapability());			
			AutomationDescriptor ad = new AutomationDescriptor( "VTEventTriggerAction", "Updating timestamp on receiving VT trap",
			        										"Access Manager Server",
			        										true,  // install by default
			        										true,  // single shot
			        										true,  // enabled
			        										false, // complicated
			        										false, // not builtin
			        										-1, // indefinite interval
			        										10, //DEFAULT_IPRANGE_DESIRED_INTERVAL (seconds)
			        										true, // schedulable
			        										true, // managedDevice == true
			        										null, // no device capability
			        										null); // no baseCapability required 
			
			ad.addTriggerEventDriven("VTEventHandler", "event driven trigger",
			        1, -1,
			        null,
			        "connection rate",
			        -1,
			        BaseEventFilter.class.getName());				
			PropertyDB props = new PropertyDB("ActionConfigurationDb");

			ad.addAction("VTEventTriggerAction", "Update timestamp on VT trap", VTEventTriggerActionServerCapability.TYPE_UID, props , true);
			Dbid id = AutomationServerComponent.getAutomationServer().findOrCreateAutomation(ad);
			AutomationServerComponent.getAutomationServer().enableAutomation(id);

			
			
		} catch (Exception ex) {

			s_trace.stackTrace(1,
					"Accessmgr: Adding trigger on receiving VT trap", ex);
		}

	}

	/**
	 * Resolves the dispatcher from the agent manager component on the first call and caches it for
	 * later calls; the manager must already be set by initialize.
	 */
	public static DispatcherIF getDispatcher()
	{
	  if(s_dispatcher == null)
	  {
		AgentMgrComponent dmc = (AgentMgrComponent)getMgr().getInterface("AgentMgrComponent");
		s_dispatcher =  dmc.getDispatcherIF();
	  }

	  return s_dispatcher;
	}
	
}

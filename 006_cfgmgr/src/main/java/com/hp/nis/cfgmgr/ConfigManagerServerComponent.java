package com.hp.nis.cfgmgr;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableAttribute;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.jcore.util.ThreadPool;
import com.hp.nis.cfgmgr.ImportExport.CfgMgrImportExportPayload;
import com.hp.nis.cfgmgr.common.ScanDeviceActionCapability;
import com.hp.nis.cfgmgr.deploy.DeployProgressIF;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.cfgmgr.server.common.CfgMgrAgentMessages;
import com.hp.nis.cfgmgr.server.contrib.action.cli.CLIGroupActionServerCapability;
import com.hp.nis.cfgmgr.server.contrib.action.deploy.GroupDeployActionServerCapability;
import com.hp.nis.cfgmgr.server.contrib.action.export.ExportConfigurationActionServerCapability;
import com.hp.nis.cfgmgr.server.contrib.action.scan.ScanDeviceActionServerCapability;
import com.hp.nis.cfgmgr.server.contrib.action.templates.TemplateGroupDeployActionServerCapability;
import com.hp.nis.cfgmgr.server.contrib.report.ConfigurationChangeReportServerContributor;
import com.hp.nis.cfgmgr.server.contrib.report.ConfigurationHistorySummaryReportServerContributor;
import com.hp.nis.cfgmgr.templates.CmDeployHandlerIF;
import com.hp.nis.cfgmgr.templates.CmTemplateDeploymentThread;
import com.hp.nis.coreserver.CoreServer;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.Automation;
import com.hp.nis.model.CLIGroupPolicy;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.Device;
import com.hp.nis.model.DeviceDeployPolicy;
import com.hp.nis.model.GroupDeployPolicy;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.NetworkDomain;
import com.hp.nis.model.Policy;
import com.hp.nis.model.Template;
import com.hp.nis.model.TemplateDeployPolicy;
import com.hp.nis.nmtftp.NmTftpServerIF;
import com.hp.nis.policymgr.server.PolicyMgrServerIF;
import com.hp.nis.policymgr.server.PolicyServerCapability;
import com.hp.nis.policymgr.server.PolicyServerCapabilityListener;
import com.hp.nis.policymgr.util.PolicyTrigger;
import com.hp.nis.reportmgr.util.ReportMgrServerIF;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.nis.util.SchedulerSpec;
import com.hp.nis.util.SchedulerSpecException;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;
import com.galsatix.netmgmt.automation.util.AutomationDescriptor;
import com.galsatix.netmgmt.automation.util.InvalidAutomationException;
import com.galsatix.netmgmt.automation.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the Configuration Manager Server module's main component class.
 * <p>
 * It provides the ConfigManagerServer remote interface and registers the
 * config manager policy handlers, automation capabilities and report contributors.
 */

public class ConfigManagerServerComponent extends ServerComponent
{
    public static final String NAME = "ConfigManagerServerComponent";
    public static final String TRACER_NAME = "CfgMgr";

    // Constructors
    public ConfigManagerServerComponent() {}
  
    //---------------------------------------------------------
    // ServerComponent methods
    public String getName()               { return NAME;   }
    public Remote getServerInterface()    { return m_remote; }
	public Object getInterface()          { return m_remote; }

	public static ConfigManagerServer getConfigManagerServer() { return m_remote; }

	public void initialize (ComponentInfo info, ComponentMgr mgr) {
        super.initialize(info, mgr);
        CfgMgrAgentMessages.loadTimeOutValues();

        // obtain the platform specific line separator now, handy
        // whenever spitting out device content to text file.
        s_newline = System.getProperty("line.separator");
        
        // local sys logger
        if (s_tracer == null) {
            // The tracer is static and is set up once, so a second initialize keeps the first
            // tracer.
            LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(mgr);
            s_tracer = lls.getTracer(TRACER_NAME, TRACER_NAME, TRACER_NAME);
        }
        
        m_mgr = mgr;

        // Create the remote interface
        try {
            // If construction fails, m_remote stays null, and the handlers later fail when they
            // call it.
            m_remote = new ConfigManagerServer(mgr);
        } catch ( RemoteException eRem ) {
            System.out.println(eRem);
        }

        m_remTftpMgr  = (NmTftpServerIF)mgr.getServerInterface("NmTftpServerComp");
        m_coreSvr = (CoreServer)mgr.getInterface("CoreServerComponent");

        m_modelListener = new IcModelListener();  
        // The template list and template policy list are loaded before their listeners are added.
        // An object stored between the load and the listener registration is therefore in neither.
        ModelEventDispatcher.addListener(false,m_modelListener,ConfigHistory.class);
    
        // This cache is kept in step by TemplatePolicyListener. Adds are not synchronized, while
        // deletes lock on the Vector.
        m_vTemplatePolicyList = StorableObject.loadAll(TemplateDeployPolicy.class);
        m_templatePolicyListener = new TemplatePolicyListener();
        ModelEventDispatcher.addListener(false, m_templatePolicyListener, TemplateDeployPolicy.class);
        m_icDeviceListener = new IcDeviceListener();
        ModelEventDispatcher.addListener(false, m_icDeviceListener, InterconnectDevice.class);
        
        // Add listener for template adds and deletes
        m_vTemplateList = StorableObject.loadAll(Template.class);
        m_templateListener = new TemplateModelListener();
        ModelEventDispatcher.addListener(false,m_templateListener,Template.class);
        
        // The object is not kept. Its constructor starts the thread that finishes start-up later.
        new GroupManagerInitWaiter();

        try
        {
        	AutomationServer.addCapability(new GroupDeployActionServerCapability());
        	AutomationServer.addCapability(new TemplateGroupDeployActionServerCapability());
        	AutomationServer.addCapability(new ExportConfigurationActionServerCapability());
        	AutomationServer.addCapability(new ScanDeviceActionServerCapability());
        	AutomationServer.addCapability(new CLIGroupActionServerCapability());
        }
        catch(Exception ex)
        {
            System.out.println("Exception on adding CFGMGR ACtionServerCapability: " + ex.getMessage());
        }
        // report contributor

        try {
          ReportMgrServerIF rMgr = (ReportMgrServerIF)
            mgr.getServerInterface("ReportManagerServerComponent");
          rMgr.addContributor(new ConfigurationChangeReportServerContributor());
          rMgr.addContributor(new ConfigurationHistorySummaryReportServerContributor());
        } catch ( RemoteException e ) {
          System.out.println(" Exception " + e.getMessage());
          System.err.println("Exception on adding Report Contributor: " + e.getMessage());
        }

	}

    /*
     *Returns component mgr
     */
    public static ComponentMgr getCompMgr()
    {
        return m_mgr;
    }
    
    /*
     * Gets config mgr tracer.
     */
    public static Tracer getTracer ()
    {
        return s_tracer;
    }
    
    /**
     * Provides platform neutral line separator string.
     */
    public static String getNewline()
    {
        return s_newline;
    }
    
    //---------------------------------------------------------
    // ConfigManagerServerComponent methods

    public static NmTftpServerIF getRemTftpMgr() {
        // The TFTP interface is looked up lazily if it was not available when initialize ran.
        if (m_remTftpMgr == null) {
            m_remTftpMgr = (NmTftpServerIF)m_mgr.getServerInterface("NmTftpServerComp");
        }
        return m_remTftpMgr;
    }

    //---------------------------------------------------------
    // Local data
    private DM_Interface m_remDevMgr = null;
    private static ConfigManagerServer  m_remote;
    private static ComponentMgr m_mgr;
    private static Tracer s_tracer = null;
    private static String s_newline = null;
    private static NmTftpServerIF m_remTftpMgr = null;
    
    /**
     * this is the server side capability name
     */
    public static final String SERVER_CAPNAME_SCAN = "ConfigManagerServer: Scan";
    public static final String CLIENT_CAPNAME_SCAN = "ConfigManager: Scan";
    
    private static final String SCANPOLICY_NAME = "Default Scanner";
    public static final String SCANPOLICY_EVENT_CAT = "CfgMgrScanning";
    
    public static final int SCANPOLICY_EID_DONE = 1;
    
    private static final String CLIPOLICY_EVENT_CAT = "CfgMgrCLIPolicy";
    
    public static final int CLIPOLICY_EID_CLIFAIL = 1;
    public static final int CLIPOLICY_EID_CLIDONE = 2;

    private static final String DEPLOYPOLICY_EVENT_CAT = "CfgMgrDeployPolicy";
    public static final int DEPLOYPOLICY_EID_ERROR = 1;
    public static final int DEPLOYPOLICY_EID_DONE = 2;
    
	

    public static final String TEMPLATEPOLICY_EVENT_CAT = "CfgMgrTemplatePolicy";
    public static final int TEMPLATEPOLICY_EID_ERROR = 1;
    public static final int TEMPLATEPOLICY_EID_DONE = 2;
    public static final int TEMPLATEPOLICY_EID_WARN = 3;
    
    public static final String SERVER_CAPNAME_DEPLOY = "ConfigManagerServer: Deploy";
    public static final String CLIENT_CAPNAME_DEPLOYDEVICE = "ConfigManager: Deploy device";
    public static final String CLIENT_CAPNAME_DEPLOYGROUP = "ConfigManager: Deploy group";

    // Template Server Capability
    public static final String SERVER_CAPNAME_TEMPLATE = "ConfigManagerServer: Template";
    public static final String CLIENT_CAPNAME_TEMPLATE = "ConfigManager: Deploy template to group";
    public static final String CLIENT_CAPNAME_TEMPLATEDEVS = "ConfigManager: Deploy template to devices";
    
    public static final String SERVER_CAPNAME_EXPORT = "ConfigManagerServer: Export Configurations";
    public static final String CLIENT_CAPNAME_EXPORT = "ConfigManager: Export Configurations";
    
    public static final String EXPORTPOLICY_EVENT_CAT = "CfgMgrExportCfgs";
    public static final int EXPORTPOLICY_EID_DONE = 1;
    
    public static final String SERVER_CAPNAME_CLI = "ConfigManagerServer: GroupCLI";
    
    /**
     * An attribute that is added to the network domain object to indicate that
     * a default schedule for scanning was created for the managed domain.
     */
    private static final String SYSATTR_DEFSCAN_CREATED = "DefaultScanCreated";

    /**
     * An attribute that is added to the network domain object to indicate that
     * a default scan automation was created for the managed domain.
     */
    private static final String SYSATTR_AUTOMATION_DEFSCAN_CREATED = "AutomationDefaultScanCreated";

    // Automation

    private static final String DEFAULT_SCAN_POLICY_NAME = "Default scan device configuration";
    private static final String DEFAULT_SCAN_POLICY_DESC = "Scanning all interconnect devices for configuration changes";
    
    private static final String DEFAULT_SCAN_TRIGGER_NAME = "Default scan device configuration schedule";
    private static final String DEFAULT_SCAN_TRIGGER_DESC = "A schedule to enforce the default device configuration scanner";
    
    private static final String DEFAULT_SCAN_ACTION_NAME = "Default scan device configuration";
    private static final String DEFAULT_SCAN_ACTION_DESC = "Scanning for device configuration changes";
    
    private static Class[] s_scanClasses =  { Policy.class };

    /**
     * Array of all 2 model classes that need to be registered for the Deploy policy handler.
     */
    private static Class[] s_deployClasses = { DeviceDeployPolicy.class, GroupDeployPolicy.class, };
    
    /**
     * Array of all 1 model classes that need to be registered for the CLI policy handler
     */
    private static Class[] s_cliClasses =  { CLIGroupPolicy.class };

    /**
     * Array of all 1 model classes that need to be registered for the Template policy handler.
     */
    private static Class[] s_templateClasses =  { TemplateDeployPolicy.class };
    
    private Vector m_vTemplateList       = null;
    private Vector m_vTemplatePolicyList = null;
    private IcModelListener m_modelListener;
    private IcDeviceListener m_icDeviceListener;
    private TemplateModelListener m_templateListener;
    private TemplatePolicyListener m_templatePolicyListener;

    private CoreServer m_coreSvr = null;
    
    public void logToDeviceLog(Dbid dbid, String entry, int severity)
    {
        // Device log entries are dropped without a message when the core server interface was not
        // found at start-up.
        if (m_coreSvr != null)
            try
            {
                m_coreSvr.logDeviceEntry(dbid, entry, severity);
            }
            catch (RemoteException re)
            {
                if (dbid != null)
                    s_tracer.stackTrace(5, "Exception logging to device: Dbid="+dbid.toString(), re);
                else
                    s_tracer.trace(5, "Null Dbid while logging to device log. Entry="+entry);
            }
    }
    
    /*
    *This method registers with PolicyMgr to listen for various events related
    *to policy
    */
    private void registerPolicyHandlers(ComponentMgr mgr)
    {
        s_tracer.trace( 8, "ConfigManagerServerComponent::registerPolicyHandlers");
        
        //create policy handlers
        ScanPolicyHandler scanHandler = new ScanPolicyHandler(mgr);
        DeployPolicyHandler deployHandler = new DeployPolicyHandler(mgr);
        CLIPolicyHandler cliHandler = new CLIPolicyHandler(mgr);
        TemplatePolicyHandler templateHandler = new TemplatePolicyHandler(mgr);
        ExportPolicyHandler exportHandler = new ExportPolicyHandler(mgr);
        
        //get interface to local policy manager
        PolicyMgrServerIF pmgr = (PolicyMgrServerIF)  mgr.getServerInterface( 
                "PolicyMgrServerComponent");
        // A null policy manager leaves the handlers unregistered, with no message.
        if (pmgr != null)
        {
            try
            {
                //now add then as capabilities to the policy manager
                s_tracer.trace( 8, "ConfigManagerServerComponent::registerPolicyHandlers registering handlers now");
                // A RemoteException stops the remaining registrations. The handlers added before
                // it stay registered.
                pmgr.addCapability(scanHandler);
                pmgr.addCapability(deployHandler);
                pmgr.addCapability(cliHandler);
                pmgr.addCapability(templateHandler);
                pmgr.addCapability(exportHandler);
            } 
            catch ( RemoteException re )
            {
                re.printStackTrace();
            }

        }
    }
    
    private void initializeScanPolicy(ComponentMgr mgr)
    {
        Vector domains = StorableObject.loadAll(NetworkDomain.class);
        StorableObject domain = null;
            
        // The "already created" marker is stored on the first NetworkDomain only. With no domain,
        // the existence check below runs on every start, and no marker is written.
        if (domains.size() > 0)
        {
            domain = (StorableObject)domains.elementAt(0);
            StorableAttribute sa = domain.getAttribute(SYSATTR_DEFSCAN_CREATED);
            if (sa != null)
                return;
        }

        // check if any policy with this cap name exists.
        Vector vPols = StorableObject.loadAll(Policy.class);
        Iterator i = vPols.iterator();
        while (i.hasNext()) {
            Policy p = (Policy) i.next();
            // An existing policy with the scan capability name stops creation, even one the user
            // renamed, so deleting it is the only way to get a new default.
            if (p.getServerCapabilityName().equals(SERVER_CAPNAME_SCAN))
                    return;
        }
        
        Policy p = new Policy();
        p.setName(SCANPOLICY_NAME);
        p.setDescription("Default configuration scanning schedule for all devices");
        p.setServerCapabilityName(SERVER_CAPNAME_SCAN);
        p.setClientCapabilityName(CLIENT_CAPNAME_SCAN);
        
        // try to set the target groups to All Devices - if this fails, add no groups.
        // in this case, the user will have to pick groups.
        ObGroup grp = CoreGroupManager.getInstance().findImplicitGroupByName("All Devices");
        if (grp != null)
            p.addTargetGroup(grp.getID());
    
        try
        {
            Calendar cal = Calendar.getInstance();
            // The schedule starts today at 02:00 local time. Seconds and milliseconds keep the
            // current values, as only the hour and minute are set.
            cal.set(Calendar.HOUR_OF_DAY, 2);
            cal.set(Calendar.MINUTE, 0);
            // A scheduler error leaves the policy with no schedule condition, but it is still
            // enabled and stored.
            SchedulerSpec spec = SchedulerSpec.createDailySchedulerSpec(cal.getTimeInMillis(), false, -1, -1, 1, true);
            p.addScheduleConditionSpec(spec.getSpecString());
        }
        catch (SchedulerSpecException spe)
        {
            //ignore
            spe.printStackTrace();
        }
        p.setEnabled(true);
        p.store();

        if (domain != null)
        {
            StorableAttribute sa = new StorableAttribute(SYSATTR_DEFSCAN_CREATED, true);
            domain.addAttribute(sa);
            domain.store();
        }
    }

    private void initializeAutomationScanPolicy()
    {
        Vector domains = StorableObject.loadAll(NetworkDomain.class);
        StorableObject domain = null;
        
        if (domains.size() > 0) {
            domain = (StorableObject)domains.elementAt(0);
            StorableAttribute sa = domain.getAttribute(SYSATTR_AUTOMATION_DEFSCAN_CREATED);
            // This marker is separate from the one for the older Policy-based default scan, so the
            // two are checked on their own.
            if (sa != null)
                return;
        }
        
        // check if any automation with this name exists.
        Vector<Automation> policies = StorableObject.loadAll(Automation.class);
        for (Automation policy : policies) {
            // The lookup is by exact, case-sensitive name. An automation the user renamed will not
            // block a new default from being created.
            if (policy.getName().equals(DEFAULT_SCAN_POLICY_NAME)) {
                return;
            }
        }
        
        // try to set the target groups to All Devices - if this fails, add no groups.
        // in this case, the user will have to pick groups.
        ObGroup grp = CoreGroupManager.getInstance().findImplicitGroupByName("All Devices");
        
        Collection<Long> locations = new Vector<Long>();
        // With no "All Devices" group, the automation is created with no locations, and the user
        // must choose targets.
        if (grp != null) {
            locations.add(grp.getID());
        }
        
        AutomationDescriptor ad = new AutomationDescriptor(
                DEFAULT_SCAN_POLICY_NAME,
                DEFAULT_SCAN_POLICY_DESC, 
                "Configuration Manager",
                false,
                true,
                true,
                false,
                false,
                -1,
                0,
                true,
                true,
                locations,
                null);
        
        try {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 2);
            cal.set(Calendar.MINUTE, 0);
            SchedulerSpec spec = SchedulerSpec.createDailySchedulerSpec(cal.getTimeInMillis(), false, -1, -1, 1, true);
            
            Log.outMinor("initializeAutomationScanPolicy() - Schedule spec = " + spec.getSpecString());
            ad.addTriggerScheduleDriven(DEFAULT_SCAN_TRIGGER_NAME, DEFAULT_SCAN_TRIGGER_DESC, spec.getSpecString());
            
            PropertyDB props = new PropertyDB("ActionConfigurationDb");
            // The default scan action is set to TFTP only, while the scan policy handler uses SCP
            // only when there is no policy.
            props.setString(ScanDeviceActionCapability.getPropertyKey(), ScanDeviceActionCapability.getPropertyNameScpType(),
                    Long.toString(CfgMgrScpConstants.CFGMGR_TFTP_ONLY));
            ad.addAction(DEFAULT_SCAN_ACTION_NAME, DEFAULT_SCAN_ACTION_DESC, ScanDeviceActionCapability.getTypeUid(), props, false);
            
            // findOrCreateAutomation returns the Dbid of an existing automation or of a new one.
            // It is then enabled every time this code gets this far.
            Dbid id = AutomationServerComponent.getAutomationServer().findOrCreateAutomation(ad);
            Log.outMinor("initializeAutomationScanPolicy()() - enabling automation with id = " + id);
            AutomationServerComponent.getAutomationServer().enableAutomation(id);
 
            // The marker is stored only after the automation was created and enabled. On any of
            // the exceptions below, it is not stored, and the next start tries again.
            if (domain != null) {
                StorableAttribute sa = new StorableAttribute(SYSATTR_AUTOMATION_DEFSCAN_CREATED, true);
                domain.addAttribute(sa);
                domain.store();
            }
        }
        catch (SchedulerSpecException e) {
            e.printStackTrace();
            Log.outMajor("initializeAutomationScanPolicy()() - got scheduler spec exception= " + e.getMessage());
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            Log.outMajor("initializeAutomationScanPolicy()() - got remote exception= " + e.getMessage());
        }
        catch (InvalidAutomationException e)
        {
            e.printStackTrace();
            Log.outMajor("initializeAutomationScanPolicy()() - got invalid automation exception= " + e.getMessage());
        }
        
    }
    
    private long getSCPValues(String dataPayload)
    {
        // A null or empty payload falls back to SCP with TFTP fallback. Any other text must parse
        // as a long, or new Long throws NumberFormatException to the caller.
        if((null != dataPayload) && (!dataPayload.equals("")))
        {
            Long bInt = new Long(dataPayload);
            // The Long is auto-unboxed to the long return value.
            return bInt;
        }
        else
        {
            return CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
        }
    }
	
    /**
     * This class listens for newly added ConfigHistory objects
     * and marks their scan state as active.
     */
    private class IcModelListener extends ModelEventAdapter
    {
        public void modelObjectAdded(RepositoryEvent event, StorableObject object)
        {
            ConfigHistory ch = (ConfigHistory)object;
            // Only newly added history records are marked active. The flag is set on the object
            // and is not stored here.
            ch.setScanActive(true);
        }
    }

    /*
     * This class makes sure we remove a deleted policy from internal list.
     */
    private class TemplatePolicyListener extends ModelEventAdapter
    {
        
        public void modelObjectAdded(RepositoryEvent event, StorableObject object)
        {
            TemplateDeployPolicy tdp = (TemplateDeployPolicy)object;
            m_vTemplatePolicyList.add(tdp);
        }
        
        public void modelObjectDeleted(RepositoryEvent evt, StorableObject object)
        {
            TemplateDeployPolicy tdp = null;
            // Removal goes by the Dbid from the event descriptor, not by the object. The policy
            // counted in the decrement is the cached copy if there is one.
            long ldbid = evt.getDescriptor().getDbid().longValue();
            
            boolean foundit = false;
            synchronized (m_vTemplatePolicyList)
            {
                for (Iterator it = m_vTemplatePolicyList.iterator(); it.hasNext(); )
                {
                    tdp = (TemplateDeployPolicy)it.next();
                    if (ldbid == tdp.getDbid().longValue())
                    {
                        s_tracer.trace(8, "CfgMgrServerComp: objectDeleted template policy = " + tdp.getName());
                        it.remove();
                        foundit = true;
                        break;
                    }
                }
            }
            
            // If no cached policy matches the event's dbid, use the
            // template policy object passed in.
            if (!foundit)
            {
                if (object == null)
                    return;
            
                tdp = (TemplateDeployPolicy)object;
            }

            // Lets decrement the number of associated policies.
            Dbid dbid = new Dbid(tdp.getTemplateDbid());
            Template atemplate = (Template)StorableObject.load(dbid);
            if (atemplate == null)
            {
                s_tracer.trace(8, "CfgMgrServerComp: objectDeleted template is NULL! ");
                return;
            }
            // The count is not bounded below, so a duplicate delete event can push it below zero.
            atemplate.setNumPolicies(atemplate.getNumPolicies() - 1);
            atemplate.store();
        }       
    }
    
    /**
     * This class listens for the addition and removal of Template objects
     * and keeps the local cache in sync.
     *
     */
    private class TemplateModelListener extends ModelEventAdapter
    {
        /**
         * Add new Templates to list
         */
        public void modelObjectAdded(RepositoryEvent event, StorableObject object)
        {
            Template atemplate = (Template)object;
            s_tracer.trace(8, "CfgSvr: Added template = " + atemplate.getName());

            synchronized (m_vTemplateList)
            {
                // contains relies on Template.equals. Duplicate add events for the same template
                // are then ignored.
                if (m_vTemplateList.contains(atemplate) == false)
                {
                    m_vTemplateList.add(atemplate);
                }
            }
        }

        public void modelObjectDeleted(RepositoryEvent evt, StorableObject object)
        {
            long dbid = evt.getDescriptor().getDbid().longValue();
            
            synchronized (m_vTemplateList)
            {
                for (Iterator it = m_vTemplateList.iterator(); it.hasNext(); )
                {
                    Template dct = (Template) it.next();
                    // Entries are matched by Dbid value, so the deleted object passed in need not
                    // be the cached instance.
                    if (dbid == dct.getDbid().longValue())
                    {
                        s_tracer.trace(8, "CfgMgrServerComp: objectDeleted template = " + dct.getName());
                        it.remove();
                        break;
                    }
                }
            }
        }       
    }
     
    /** The regular expression matches a &lt;PCM_TEMPLATE=name&gt; tag in the contact
     * field of a device. It allows any number of spaces between the opening &lt;,
     * PCM_TEMPLATE and the equals sign; group 1 holds the template name.
     * m_tempLine is used to search through the contact field of the devices that are added,
     * m_replaceLine to rewrite the matched tag.
     */
    private static final String regex = "\\<[\\s]*PCM_TEMPLATE[\\s]*=[\\s]*(\\w*){1}([\\s]*)\\>";
    /**
     * MULTILINE affects only ^ and $, which this pattern does not use. CASE_INSENSITIVE lets tags
     * such as "pcm_template" also match.
     */
    private static final Pattern m_tempLine = 
        Pattern.compile(regex, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    private static final String regex2 = "PCM_TEMPLATE";
    private static final Pattern m_replaceLine = 
        Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    
    private class IcDeviceListener extends ModelEventAdapter
    {
        private Template m_template;
        private DeployProgressIF m_progif;
        private LocalEventServer m_evSvr = 
            (LocalEventServer) ConfigManagerServerComponent.getCompMgr().getInterface("EVENT_SERVER");
        public IcDeviceListener() {
            
        }
        public void modelObjectAdded(RepositoryEvent event, StorableObject object)
        {
            InterconnectDevice icdev = (InterconnectDevice) object;
            s_tracer.trace(8, "CfgSvr: New device found " + icdev.getFriendlyName() +
                    ", checking for templates...");
            
            // This looks for the PCM_TEMPLATE name in the contact field.
            s_tracer.trace(8, "CfgSvr: Owner = '" + icdev.getOwner() + "'");

            // The Owner field holds the device's contact text. A null contact means there is no
            // tag to look for.
            if (icdev == null || icdev.getOwner() == null)
            {
                s_tracer.trace(8, "CfgSvr: No PCM_Template statment found.");
                return;
            }

            // find stops at the first tag in the contact field. Any later PCM_TEMPLATE tags are
            // never looked at.
            Matcher match = m_tempLine.matcher(icdev.getOwner()); 
           
            if (match.find())
            {
                s_tracer.trace(8, "CfgSvr: Found PCM template in device" + icdev.getFriendlyName() +
                    ", Group count = '" + match.groupCount());
                
                // groupCount is the pattern's fixed count of 2 and not a count of matches. The
                // loop logs group 0, the whole tag, and group 1.
                for (int i = 0; i < match.groupCount(); i++)
                {
                    s_tracer.trace(8, "Group " + i + ", Char loc = " + match.start(i) +
                        ", Match = '" +  match.group(i) + "'");
                }
                // We will only take one match on multiple pcm_templates in the field
                if (match.groupCount() == 2)
                {
                    String tname = match.group(1);  // get the template name
                    s_tracer.trace(8, "CfgSvr: Searching for template '" + tname + "'");
                    boolean templateFound = false;

                    synchronized (m_vTemplateList)
                    {
                        for (Iterator it = m_vTemplateList.iterator(); it.hasNext(); )
                        {
                            // m_template is a listener field, so a later device that is added
                            // replaces the template that a pending deploy will report on.
                            m_template = (Template) it.next();
                            s_tracer.trace(8, "CfgSvr: Template being checked = "
                                    + m_template.getName());

                            // Template names are compared without regard to case. The first cached
                            // template that matches is used.
                            if (m_template.getName().equalsIgnoreCase(tname))
                            {
                                templateFound = true;
                                
                                // Lets start to modify the auto-config contact field.
                                StringBuffer sb = new StringBuffer(match.group().length() + 1);
                                s_tracer.trace(8, "CfgSvr: Updating owner/contact field to prevent infinite auto-cfg loop.");
                                // The matched tag is matched again and rewritten, so the device's
                                // contact field no longer carries a live tag. Without this, adding
                                // the device again would trigger another auto-configuration.
                                Matcher match2 = m_replaceLine.matcher(match.group());
                                if (match2.find())
                                {
                                    match2.appendReplacement(sb, "PCM TEMPLATE");
                                    match2.appendTail(sb);
                                    s_tracer.trace(8, "CfgSvr: New contact string = '" + sb.toString() + "'");
                                    if (m_remDevMgr == null)
                                    {
                                        m_remDevMgr = (DM_Interface) 
                                            ConfigManagerServerComponent.m_mgr.getServerInterface("DeviceManager");
                                    }
                                    try
                                    {
                                        // Whether the contact update fails or succeeds, the
                                        // template deploy below still starts.
                                        m_remDevMgr.setSysContact(icdev.getDbid(), sb.toString(), null, null);
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                        s_tracer.trace(8, "CfgSvr: setSysContact exception = " +
                                                ex.getMessage());
                                    }
                                    
                                }
                                
                                s_tracer.trace(8, "CfgSvr: Beginning to auto-config device");
                                
                                // So now we can begin deploying the right template
                                // to the proper device.
                                InterconnectDevice[] devs = new InterconnectDevice[1];
                                devs[0] = icdev;
                                DeployContextHandler dch = new DeployContextHandler();
                                long nScpTftpType = CfgMgrScpConstants.CFGMGR_SCP_ONLY;
                                // The thread starts work from its constructor, so no handle to it
                                // is kept. Auto-configuration always uses SCP only.
                                CmTemplateDeploymentThread cdt = new 
                                    CmTemplateDeploymentThread(s_tracer, m_template, devs, dch, nScpTftpType);
                                break;
                            }
                        }
                    } //synch        
                    if (templateFound)
                        return;
                        
                    // The template name is never null here, since group 1 always takes part in a
                    // match. The check only guards the message.
                    if (tname == null)
                    {
                        tname = "";
                    }
                    String msg = "Unable to auto-configure device " + icdev.getFriendlyName() + ".\n" +
                        "Template '" + tname + "' not found!";
                    // An error event is posted when a tag names a template that is not in the
                    // cache. An empty tag name shows as ''.
                    m_evSvr.postServerEvent(
                                    new SEvent(TEMPLATEPOLICY_EVENT_CAT, TEMPLATEPOLICY_EID_ERROR, msg)
                                );                
                } // group count check 
            }
            else
            {
                s_tracer.trace(8, "CfgSvr: No PCM_Template statment found.");
            }
        }
        
        private class DeployContextHandler implements CmDeployHandlerIF
        {
            public DeployContextHandler()
            {
                
            }
            /**
             * Deploys the configuration to the device and registers a progress listener.
             * @see CmDeployHandlerIF#sendConfig(DeployProgressIF, InterconnectDevice, String, String, long)
             */
            public void sendConfig(DeployProgressIF progif, InterconnectDevice dev, String cfg,
                    String comment, long nScpTftpType)
            {
                s_tracer.trace(8, "TemplatePolicy: Enter sendConfig for device " + dev.getFriendlyName());
                m_progif = progif;
                
                try
                {
                    m_dbid = dev.getDbid();
                    String msg = "Auto-configuration deploying template '" + 
                        m_template.getName() + "' to " + dev.getIpAddress();
                              
                    // first post an event indicating we are deploying ...
                    m_evSvr.postServerEvent(
                            new SEvent(TEMPLATEPOLICY_EVENT_CAT, TEMPLATEPOLICY_EID_DONE, msg)
                            );
                
                    // Each auto-config deploy gets its own key token. The shared ProgressListener
                    // class filters completion events on that token and on ID 4.
                    m_keyToken = m_remote.getUniqueKeyToken();                  
                    m_pl = new ProgressListener(m_keyToken, m_dbid, m_progif);                
                    m_evSvr.addServerListener( CfgMgrPayload.CAT, m_pl);                  
                    m_remote.sendConfig(m_keyToken, m_dbid, cfg, comment, nScpTftpType, true, null,null);
                }
                catch (java.rmi.RemoteException e2)
                {                    
                    s_tracer.stackTrace(8,
                            "DeployContextHndlr:: sendConfig RemoteException", e2);
                    // The synthetic failure uses result code 2, so executeComplete posts an error
                    // event and releases the deployment thread.
                    CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(m_keyToken, m_dbid, "Deploy Failure: Remote Exception", true, 
                            2);
                    // let's get the progress listener to produce the appropriate log/event/return msg
                    m_pl.executeComplete(cmp);                    
                } catch (Exception e3) {
                    s_tracer.stackTrace(8,
                        "DeployContextHndlr:: sendConfig Exception", e3);
                    CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(m_keyToken, m_dbid, "Deploy Failure: Exception - " + e3.getMessage(), true, 
                            2);
                    // let's get the progress listener to produce the appropriate log/event/return msg
                    m_pl.executeComplete(cmp);
                }
            } //sendConfig
            
            public void finished()
            {
                
            }
            
            public void deployComplete(String result)
            {
                s_tracer.trace(8, "Auto-Config: deployComplete = " + result);
            }
            
            public void processInfoMsg(String msg)
            {
                s_tracer.trace(8, "Auto-Config: processInfoMsg = " + msg);
            }
            
            public void processImportantMsg(int eid, String msg)
            {
                s_tracer.trace(8, "Auto-Config: processImportantMsg = " + msg);
                m_evSvr.postServerEvent(
                        new SEvent(ConfigManagerServerComponent.TEMPLATEPOLICY_EVENT_CAT, eid, msg)
                        );
                int sev;
                if (eid == ConfigManagerServerComponent.TEMPLATEPOLICY_EID_ERROR)
                    sev = 3;
                else
                    sev = 4;
            }
            
            private int m_keyToken = 0;
            private Dbid m_dbid = null;
            private ProgressListener m_pl = null;
            private DeployProgressIF m_progif = null;
        }
        
        // Listens for deploy completion events; events are filtered on the key token.
        private class ProgressListener extends LocalEventListener
        {
            private int m_keyToken;
            private Dbid m_dbid;
            private DeployProgressIF m_progif;
            public ProgressListener(int  keyToken, Dbid dbid, DeployProgressIF progif)
            {
                // 4L is passed to the event listener base class and is also the event ID checked
                // in processEvent.
                super(CfgMgrPayload.DeployProgress);
                m_dbid = dbid;
                m_progif = progif;
                m_keyToken = keyToken;
            }
            public CfgMgrPayload extractPayload(SEvent e)
            {
                return new CfgMgrDeployPayload( (PropertyDB) e.getPayload() );
            }
            public void executeComplete(CfgMgrPayload cmp)
            {
                String m_sDetail = ( (CfgMgrDeployPayload) cmp).getText();
                InterconnectDevice dev = (InterconnectDevice)StorableObject.load(m_dbid);
                String sdev;
                String content;
                if (dev == null)
                    sdev = "'unknown device'";
                else
                    sdev = dev.getFriendlyName();
                    
                s_tracer.trace(8,
                    "Auto-Config: executeComplete for device " + sdev + " with msg = " + m_sDetail);
                int resCode = ( (CfgMgrDeployPayload) cmp).getResultCode();
                int eid;
                if (resCode != 0 && resCode != 5)
                {
                    eid = TEMPLATEPOLICY_EID_ERROR;
                    content = "Auto-configuration: Template '" +  m_template.getName() + "' deploy failure to "
                                + sdev + "\n" + CfgMgrDeployPayload.resultCodeToString(resCode);
                    
                    
                }
                else
                {
                  if (resCode == 5)
                    m_sDetail = "Template deployment complete: reboot initiated";
                    
                    eid = TEMPLATEPOLICY_EID_DONE;
                    content = "Auto-configuration: Template '" + m_template.getName() + "' deployed to " + sdev;
                }
                s_tracer.trace(8,
                        "Auto-Config: executeComplete content = " + content);
    
                m_evSvr.postServerEvent(
                        new SEvent(TEMPLATEPOLICY_EVENT_CAT, eid, content)
                    );
                // The message is passed back to the deployment thread, and the listener is
                // removed, so each listener handles exactly one device.
                m_progif.progressComplete(content);
                m_evSvr.removeServerListener( CfgMgrPayload.CAT, this);
            }//execute
            public void processEvent(SEvent e)
            {
                if (e.getID() == CfgMgrPayload.DeployProgress)
                {
                    CfgMgrPayload cmp = extractPayload(e);
                   
                    // Interim events are ignored. Only the terminating event for this token is
                    // handled.
                    if (cmp.getKeyToken() == m_keyToken && cmp.getProgressComplete())                    
                        executeComplete(cmp);
                    
                }
            }//processEvent
        }//ProgressListener
    }
    
    private class GroupManagerInitWaiter extends Thread
    {
        public GroupManagerInitWaiter()
        {
            // A daemon thread does not keep the JVM running. Because start is called in the
            // constructor, merely creating this object starts the wait.
            setDaemon(true);
            start();
        }
        public void run()
        {
            // this will wait until the group manager is init
            CoreGroupManager.getInstance().waitForInitialization();
            
            ComponentMgr mgr = ConfigManagerServerComponent.getCompMgr();
            
            // when groups have initialized, create default automation
            initializeAutomationScanPolicy();
            
            // register the handlers for the config manager
            registerPolicyHandlers(mgr);
        }
    }
    
    /**
     * A base policy handler. For a particular capability name, this
     * class provides for implementing the PolicyServerCapability which 
     * is the entry point into the Cfg Mgr module for a policy.
     * What we do here is convert the policy execution into 
     * a API call invoked on the ConfigManagerServer remote interface
     * class.
     * <p>
     * Note that the onus is on the subclass to handle completion of the
     * execution to the component mgr.
     * 
     * @see PolicyServerCapability
     *
     */
    private class BasePolicyHandler
    {        
        
        
        /**
         * Get the local event server so we can fire off an event if we want.
         * @param sCapName the server capability being handled
         * @param classArray the set of model classes for policy and trigger
         */
        public BasePolicyHandler(String sCapName, Class[] classArray, ComponentMgr mgr)
        {
            
            // the event server
             m_evSvr = (LocalEventServer) mgr.getInterface(
                    "EVENT_SERVER");
            m_sCapName = sCapName;
            m_classArray = classArray;

            
            
        }

   
        /* policy server capab implementation */
        public String getName() { return m_sCapName; }

        public Class[] getModelClasses() { return m_classArray; }

        /**
        * A utility method suitable for getting the list of target devices off the given trigger and
        * policy.
        * The devices retrieved from the trigger are downcast
        * to a Vector. Next, depending on the bDbids arg, the method returns either that Vector
        * of device objects or a Vector of Dbid objects.
        * @param p the policy of which the device list is a policy target
        * @param trigger the trigger through which the list is derived
        * @param bDbids if true, the method returns a collection of Dbid objects
        * @return a collection of devices that are to be the targets of a config mgr policy to be
        * executed
        */
        protected List getDeviceList(Policy p, PolicyTrigger trigger, boolean bDbids)
        {
            
            // The list comes from the trigger data under the "KEY_TARGET_DEVICES" key. If that key
            // has no entry, v is null and the calls below throw NullPointerException.
            Vector v = (Vector) trigger.getTriggerDataByKey(p, "KEY_TARGET_DEVICES");
             // When device objects are asked for, the trigger's own Vector is returned as it is.
             // Callers then work on the same list the trigger holds.
             if (!bDbids)
                return v;

             Vector vdbid = new Vector(v.size());
             Iterator it = v.iterator();
             while (it.hasNext())
             {
                 vdbid.add( ( (Device) it.next()).getDbid());
             }
             return vdbid;      
        }
        
        private List makeListFromVector(boolean bDbids, Vector v)
        {
            if (bDbids)
                return v.subList(0, v.size());
            
            LinkedList lst = new LinkedList();
            Iterator i = v.iterator();
            while (i.hasNext())
            {
                Dbid dbid = (Dbid) i.next();
                InterconnectDevice dev = (InterconnectDevice) StorableObject.load(dbid);
                lst.add(dev);
            }
            return lst;
        }
        /**
        * Determines whether the group id @param gid is contained
        * in the array of group id's @param aGids.
        * <p>
        * We just do a simple linear search through the array.
        */
        private boolean isMemberGroup(long aGids[], long gid) {
            for (int i = 0; i < aGids.length; i++)
                if (aGids[i] == gid)
                return true;
            
            return false;
        }
        
        /**
        * Signals back the particular policy server capab listener with the execution result
        * and details.
        */
        protected void signalPolicyCompleted(Policy p, PolicyTrigger trigger,
                     PolicyServerCapabilityListener pscl, boolean bExecuted, String sDetails)
        {
             pscl.handleExecutionCompleted(p, trigger, bExecuted,
                        System.currentTimeMillis(), sDetails);
        }
        
        /**
         * This is just a utility class that groups the logic for
         * registering a progress listener on cfgmgr progress events.
         * The job of this listener is to aggregate the progress events
         * for the policy. In the case of complete execution progress
         * event, this class will mark the policy completed successfully.
         * @see ScanPolicyHandler
         *
         */
        protected class BaseProgressListener extends LocalEventListener
        {
            private int m_keyToken;
            private long m_progType;

            public BaseProgressListener(long progType, int  keyToken, Policy p, PolicyTrigger trigger,
                                        PolicyServerCapabilityListener pscl)
            {
                m_keyToken = keyToken;
                m_policy = p;
                m_trigger = trigger;
                m_pscl = pscl;
                m_progType = progType;
            }
            
            /**
             * A derived class need only overload this method
             * to implement an extraction of the policy execution
             * specific payload information.
             * @param e the original event
             * @return the subclass-specific payload
             */
            public CfgMgrPayload extractPayload(SEvent e) { return null; }
            
            /**
             * Returns the execution detail string reported on completion.
             * Subclasses can override this
             * to return something at completion of progress
             */
            public String getExecutionDetailString()  { return "Success"; }
           
            /**
             * Handles when a subclass overriding of the accumulation of progress
             * complete events tells us the policy execution has successfully completed.
             * @param p the policy
             * @param trigger the trigger
             */
            public void executeComplete(CfgMgrPayload cmp, Policy p, PolicyTrigger trigger)
            {

                // getExecutionDetailString is called before the listener is removed. Subclasses
                // that fill in their counters in progressEvent see the final totals here.
                String sDetails = getExecutionDetailString();
                signalPolicyCompleted(p, trigger, m_pscl, true, sDetails);
                // The listener removes itself after its one terminating event. Any later event
                // with the same token is no longer delivered.
                m_evSvr.removeServerListener( CfgMgrPayload.CAT, this);
            }
            
            /**
             * Handles an event that is merely a progress point indicator for the execution.
             * A subclass can override this for taking the payloads from all received progress
             * events and do something useful with the payload.
             * Note that the progressevent is an interim event that does not signal the
             * completion of execution of the policy.
             * @param cmp the cfgmgr payload
             * @param p the policy
             * @param trigger the trigger
             */
            public void progressEvent(CfgMgrPayload cmp, Policy p, PolicyTrigger trigger)
            {
                
            }
            
            public void processEvent(SEvent e)
            {
                // Each subclass passes its own progress type: 1 for CLI, 2 for scan, 4 for deploy
                // and 32 for export. Only events with this ID are decoded, so extractPayload is
                // only ever given the matching payload.
                if (e.getID() == m_progType)
                {
                    CfgMgrPayload cmp = extractPayload(e);                   
                    // Several policy executions share the "CfgMgrServer" listener name. The key
                    // token from getUniqueKeyToken is what ties an event to this execution. Events
                    // with another token are dropped, even when their ID matches.
                    if (cmp.getKeyToken() == m_keyToken) 
                    {
                        if (cmp.getProgressComplete())
                        {
                            // this event is a terminator
                            executeComplete(cmp, m_policy, m_trigger);
                        }
                        else
                        {
                            // this event is just a progress event
                            progressEvent(cmp, m_policy, m_trigger);
                        }
                    } 
                }
            }
            
            private Policy m_policy;
            private PolicyTrigger m_trigger;
            private PolicyServerCapabilityListener m_pscl;
 
        }
        
        private String m_sCapName;
        private Class[] m_classArray;
        protected LocalEventServer m_evSvr;
    }
    /**
    * This class handles the scan capability and behavior in a
    * policy executor framework.
    * <p>
    * This class implements an objectified version of execute()
    */
    private class ScanPolicyHandler extends BasePolicyHandler implements PolicyServerCapability
    {
        public ScanPolicyHandler(ComponentMgr mgr)
        {
            super(SERVER_CAPNAME_SCAN, s_scanClasses, mgr);
        }
        
        /**
         * This method is where actual work happens. The work is delegated
         * to the ConfigMgrServer instance in the same VM. We use the asynchronous
         * type of events, for progress updates to policy executor. 
         * @param p the policy
         * @param tp the thread pool
         * @param trigger the trigger for the policy
         * @param mgr the component mgr
         * @param log a log to user (ref to log interface)
         * @param pscl a listener to signal when done
         */
        public void execute (
            Policy p,
            ThreadPool tp,
            PolicyTrigger trigger,
            ComponentMgr mgr,
            Tracer log,
            PolicyServerCapabilityListener pscl)
        {
            s_tracer.trace( 8, "ConfigManagerServerComponent::ScanPolicyHandler::execute");
          
            SimpleDateFormat sdf = new  SimpleDateFormat("MM/dd/yy hh:mm aaa");
            String comment = "AutoScan: " + sdf.format(new Date());

            // A null policy keeps the SCP-only transfer type. A policy with an empty payload gets
            // CFGMGR_SCP_FAILED_OVER_TFTP from getSCPValues instead.
            long nScpTftpType = CfgMgrScpConstants.CFGMGR_SCP_ONLY;   // used when there is no policy
            
            if(null != p)
            {
                String dataPayload = p.getDataPayload();
                nScpTftpType = getSCPValues(dataPayload);
            }
            // The target list is read from the trigger with p passed as well, so p is expected to
            // be non-null at this point.
            List devList = getDeviceList(p, trigger, true);
            if ( !devList.isEmpty())
            {
                try 
                {
                    int keyToken = m_remote.getUniqueKeyToken();
                    
                    ProgressListener pl = 
                        new ProgressListener(keyToken, p, trigger, pscl);
                    
                    // The listener is registered before captureConfig is called. Progress events
                    // that fire while the call is still running then find it already listening.
                    m_evSvr.addServerListener( CfgMgrPayload.CAT, pl);  
                    
                    m_remote.captureConfig(keyToken, devList, comment, nScpTftpType, null, null);
                   
                } catch ( RemoteException e2)
                {
                    e2.printStackTrace();
                    s_tracer.stackTrace(8,
                            "ScanPolicyHndlr:: captureCfg Exception", e2);
                    // The listener added above stays registered when captureConfig throws, because
                    // no terminating event comes to remove it.
                    signalPolicyCompleted(p, trigger, pscl, false, e2.getMessage());
                }
            }
            else
            {
                // An empty target list still reports success, so the policy manager is told the
                // run finished.
                signalPolicyCompleted(p, trigger, pscl, true, "No devices to scan");
            }
        }
        
        
        /**
         * Private class that groups the logic for
         * registering a progress listener on captureCfg-based progress events.
         * The job of this listener is to aggregate the progress events
         * for the scan policy. In the case of complete execution progress
         * event, this class will mark the policy completed successfully.
         *
         */
        private class ProgressListener extends BaseProgressListener
        {
            public ProgressListener(int  keyToken, Policy p, PolicyTrigger trigger,
                                        PolicyServerCapabilityListener pscl)
            {
                // 2L is the scan progress event ID that this listener accepts.
                super(CfgMgrPayload.ScanProgress, keyToken, p, trigger, pscl);
            }
            
            public CfgMgrPayload extractPayload(SEvent e)
            {
                return new CfgMgrScanPayload( (PropertyDB) e.getPayload() );
            }
            
            public String getExecutionDetailString()  { return "Scanned: " + m_success + " devices"; }
            
            public void executeComplete(CfgMgrPayload cmp, Policy p, PolicyTrigger trigger)
            {
                // Skipped devices are the progress events whose success value is not 0. For
                // example, 5 events with 3 successes report "Scanned 3 devices. Skipped 2".
                int iNS = m_total - m_success;
                String content = 
                "Configuration scan policy (" + p.getName() +
                ") executed: Scanned " + m_success + " devices. Skipped " + iNS;
               
                // post an event about the total
                m_evSvr.postServerEvent(
                        new SEvent(ConfigManagerServerComponent.SCANPOLICY_EVENT_CAT,
                                   ConfigManagerServerComponent.SCANPOLICY_EID_DONE, content)
                        );
                
                // let's log the execution complete
                if (s_tracer != null)
                    s_tracer.trace(3, content);
                
                super.executeComplete(cmp, p, trigger);
            }
            
            public void progressEvent(CfgMgrPayload cmp, Policy p, PolicyTrigger trigger)
            {
               
                //bump up the number of devices for this policy
                m_total++;
                
                //compute the number of success result codes
                if ( ( (CfgMgrScanPayload) cmp).getSuccess() == 0)
                    ++m_success;
            }    
            private int m_total = 0, m_success = 0;
        }
    }   
    
    /**
    * This class handles the deploy capability and behavior in a
    * policy executor framework.
    * <p>
    */
    private class DeployPolicyHandler extends BasePolicyHandler implements PolicyServerCapability
    {
        public DeployPolicyHandler(ComponentMgr mgr)
        {
            super(SERVER_CAPNAME_DEPLOY, s_deployClasses, mgr);
        }
        
        /**
         * This method is where actual work happens. The work is delegated
         * to the ConfigMgrServer instance in the same VM. We use the synchronous
         * API into the remote interface, for starting the deploy operation.
         * However the deploy progress event is used for telling the policy
         * manager that it has completed execution.
         * @param p the policy
         * @param tp the thread pool
         * @param trigger the trigger for the policy
         * @param mgr the component mgr
         * @param log a log to user (ref to log interface)
         * @param pscl a listener to signal when done
         */
        public void execute (
            Policy p,
            
            ThreadPool tp,
            PolicyTrigger trigger,
            ComponentMgr mgr,
            Tracer log,
            PolicyServerCapabilityListener pscl)
        {
            s_tracer.trace( 8, "ConfigManagerServerComponent::DeployPolicyHandler::execute");
          
            SimpleDateFormat sdf = new  SimpleDateFormat("MM/dd/yy hh:mm aaa");
            String comment = "Deploy scan: " + sdf.format(new Date());
            
            String dataPayload = p.getDataPayload();
            long nScpTftpType = getSCPValues(dataPayload);

            if (p instanceof DeviceDeployPolicy)
            {
                DeviceDeployPolicy ddp = (DeviceDeployPolicy) p;
                Dbid dbidDev = ddp.getDevice().getDbid();
                String cfgText = ddp.getConfigText();
                // A single-device policy expects exactly one completion event. It therefore counts
                // down from 1 and signals the policy manager when the one ProgressListener sees
                // its terminator.
                int[] devsLeft = { 1 };
                try 
                {
                    s_tracer.trace(8,
                        "DeployPolicyHndlr:: non-group sendCfg");
                    int keyToken = m_remote.getUniqueKeyToken();
                    ProgressListener pl = new ProgressListener(keyToken, p, trigger, pscl, dbidDev);                      
                    m_evSvr.addServerListener( CfgMgrPayload.CAT, pl);  
                    
                    pl.m_devsLeftRef = devsLeft;
                    m_remote.sendConfig(keyToken, dbidDev, cfgText, comment, nScpTftpType,
                                        false, null, null);
                  
                } catch ( RemoteException e2) {
                    e2.printStackTrace();
                    s_tracer.stackTrace(8,
                        "DeployPolicyHndlr:: sendCfg RemoteException", e2);
                    signalPolicyCompleted(p, trigger, pscl, false, e2.getMessage());
                } catch (Exception e3) {
                    s_tracer.stackTrace(8,
                        "DeployPolicyHndlr:: sendCfg Exception", e3);
                    signalPolicyCompleted(p, trigger, pscl, false, e3.getMessage());
                }
          
                return;
            }
           
            // otherwise, it is a group type of policy
            GroupDeployPolicy gdp = (GroupDeployPolicy) p;
            List devList = getDeviceList(p, trigger, false);
            s_tracer.trace(8,
                        "DeployPolicyHndlr:: group sendCfg - # devs = " + devList.size());
            if ( !devList.isEmpty())
            {
                // need to set this to true as soon as we can actually make an attempt
                // to send a config to a device in this policy. This is to catch the case
                // where no device from the configured list has the specified label.
                boolean bAtLeastOneAttempt = false;
                
                String label = gdp.getLabel();
                s_tracer.trace(8,
                        "DeployPolicyHndlr:: group sendCfg label = " + label);
                
                // if the label cannot be found in one of devices, then this is ignored                                               
                
                if (label != null)
                {
                    // The counter starts at the full list size, not at the number of devices that
                    // have a labeled configuration. Each failed send, and each device without a
                    // labeled configuration, takes one off it right away. Every successful send
                    // takes one off later, when its ProgressListener gets a terminating event.
                    int[] devsLeft = { devList.size() };
                    for (Iterator i = devList.iterator(); i.hasNext(); )
                    {
                        InterconnectDevice dev = (InterconnectDevice) i.next();
                        s_tracer.trace(8,
                            "DeployPolicyHndlr:: group sendCfg device = " + dev.getFriendlyName());
                        Dbid dbid = dev.getDbid();
                        
                        ConfigEvent cfgEv = dev.getConfigHistory().getConfigEvent(label);
                        if (cfgEv != null)
                        {
                            String cfgText = cfgEv.getSwCfgInEffect().getConfigText();
                            try 
                            {
                                
                                int keyToken = m_remote.getUniqueKeyToken();                              
                                ProgressListener pl = new ProgressListener(keyToken, p, trigger, pscl, dbid);
               
                                m_evSvr.addServerListener( CfgMgrPayload.CAT, pl);  
                                
                                pl.m_devsLeftRef = devsLeft;
                                m_remote.sendConfig(keyToken, dbid, cfgText, comment, nScpTftpType,
                                                    false, null, null);
                                    
                                // note that we have tried at least one attemp
                                bAtLeastOneAttempt = true;
                                
                            } catch (Exception e2) {
                                 // A send that throws never produces a completion event. It is
                                 // taken off here so the count of outstanding devices can still
                                 // reach zero.
                                 deviceDone(devsLeft, bAtLeastOneAttempt, p, trigger, pscl);
                                 s_tracer.stackTrace( 8,
                                     "DeployPolicyHndlr:: group sendCfg Exception", e2);
                                 e2.printStackTrace();
                            }
                        }
                        else
                        {
                            deviceDone(devsLeft, bAtLeastOneAttempt, p, trigger, pscl);
                            s_tracer.trace( 8, "DeployPolicyHandler::execute No device config labeled " + label + " for device="
                                + dev.toString());
                            }
                    }
                    
                }
                // we reach here if we did not make a single attempt at  a remote admin call
                if (!bAtLeastOneAttempt)
                    signalPolicyCompleted(p, trigger, pscl, true, "No labeled configurations to deploy");
            }
            else
            {
                signalPolicyCompleted(p, trigger, pscl, true, "No devices to deploy to");
            }
            
        }
        
        
        /**
         * Takes off the count a device that gets no completion event. When it was the last one
         * outstanding and an earlier send was made, no listener is left to report the policy done,
         * so it is reported here.
         */
        private void deviceDone(int[] devsLeft, boolean bAttempted, Policy p, PolicyTrigger trigger,
                                PolicyServerCapabilityListener pscl)
        {
            int left;
            synchronized (devsLeft) { left = --devsLeft[0]; }
            if (left == 0 && bAttempted)
                signalPolicyCompleted(p, trigger, pscl, true, "Deploy complete");
        }
        
        /**
         * Private class that groups the logic for
         * registering a progress listener on deploy progress events.
         * In the case of complete execution progress
         * event for the last device, this class will mark the policy completed.
         *
         */
        private class ProgressListener extends LocalEventListener
        {
            public ProgressListener(int  keyToken, Policy p, PolicyTrigger trigger,
                                        PolicyServerCapabilityListener pscl,
                                        Dbid dbidDev)
            {
                m_keyToken = keyToken;
                m_policy = p;
                m_trigger = trigger;
                m_pscl = pscl;
                m_dbidDev = dbidDev;
            }
            
            public CfgMgrDeployPayload extractPayload(SEvent e)
            {
                return new CfgMgrDeployPayload( (PropertyDB) e.getPayload() );
            }
            
            public String getExecutionDetailString()  { return m_sDetail; }

            public void executeComplete(CfgMgrDeployPayload cmp, Policy p, PolicyTrigger trigger)
            {
               
                m_sDetail = cmp.getText();
                InterconnectDevice dev = (InterconnectDevice)StorableObject.load(m_dbidDev);
                String content;
                int eid;
                int resCode = cmp.getResultCode();
                if (resCode != 0)
                {
           
                    if (dev != null)
                        content = "Configuration deploy failure to " + dev.getIpAddress();
                    else
                        content = "Configuration deploy failure to unknown device";
                        
                    if (m_sReason != null)
                        content += " while executing policy (" + p.getName() + "). " + m_sReason;
                   else
                        content += " while executing policy (" + p.getName() + "). " +
                            CfgMgrDeployPayload.resultCodeToString(resCode);
                    eid = DEPLOYPOLICY_EID_ERROR;
                    
                    if(resCode == 5)
                        m_sDetail = "Deploy complete: reboot initiated";
                }
                else
                {
                    if (dev != null)
                        content = "Configuration deployed to " + dev.getIpAddress() + 
                            " while executing policy (" + p.getName() + ")";
                     else
                        content = "";
                    
                    eid = DEPLOYPOLICY_EID_DONE;
                  
                }
                
                // indicate we are done with one less device
                int devsLeft;
                synchronized (m_devsLeftRef) { devsLeft = --m_devsLeftRef[0]; }
                s_tracer.trace(8,
                    "DeployPolicyHandler:: executeComplete() m_devsLeft = " + devsLeft +
                    ", resCode = " + resCode + ", eid = " + eid + "\nContent = '" + content +
                    "'\nm_sDetail = '" + m_sDetail + "'");
                                    
                // post an event indicating completion
                m_evSvr.postServerEvent(
                        new SEvent(ConfigManagerServerComponent.DEPLOYPOLICY_EVENT_CAT, eid, content)
                        );
                
                // Only the listener that brings the shared count to zero reports the policy as
                // done. m_sDetail is therefore the text of the last device to finish. Listeners
                // whose count is still above zero stay registered with the event server.
                if (devsLeft == 0)
                {
                    //let the policy mgr know this policy has completed execution
                    signalPolicyCompleted(p, trigger, m_pscl, true, m_sDetail);
                    m_evSvr.removeServerListener( CfgMgrPayload.CAT, this);
                }
            }
            
            public void processEvent(SEvent e)
            {
                if (e.getID() == m_progType)
                {
                    CfgMgrDeployPayload cmp = extractPayload(e);                   
                    if (cmp.getKeyToken() == m_keyToken) 
                    {
                        s_tracer.trace(8,
                            "DeployPolicyHandler:: ProgressComp = " + cmp.getProgressComplete() +
                            ", ResultCode = " + cmp.getResultCode() + ", Msg = " + cmp.getText());
                        if (cmp.getProgressComplete())
                        {
                            // this event is a terminator
                            executeComplete(cmp, m_policy, m_trigger);
                        }
                        else
                        {
                            // this event is just a progress event
                            if (m_sReason == null && cmp.getResultCode() != 0)
                                m_sReason = cmp.getText();
                        }
                    } 
                }
            }
            
            /**
             * m_sReason stays null until an interim event with a nonzero result code arrives.
             */
            private String m_sDetail = null, m_sReason = null;
            private Dbid m_dbidDev;
            /**
             * 4L is the event ID for deploy progress. This listener ignores every other event ID,
             * even one with a matching key token.
             */
            private long m_progType = CfgMgrPayload.DeployProgress;
            private int[] m_devsLeftRef;
            private int m_keyToken;
            private Policy m_policy;
            private PolicyTrigger m_trigger;
            private PolicyServerCapabilityListener m_pscl;
        }
    }
    /**
    * This class handles the deploy template capability and behavior in a
    * policy executor framework.
    * <p>
    * This class implements an objectified version of execute()
    */
    private class TemplatePolicyHandler extends BasePolicyHandler implements PolicyServerCapability
    {
        public TemplatePolicyHandler(ComponentMgr mgr)
        {
            super(SERVER_CAPNAME_TEMPLATE, s_templateClasses, mgr);
        }
        
        /**
         * This method is to be called via a Policy to schedule
         * the deployment of a given template to a set of devices or 
         * a group/groups. 
         * 
         * @param p the policy to get the target devices from
         * @param tp the thread pool
         * @param trigger the trigger for the policy
         * @param mgr the component mgr
         * @param log a log to user (ref to log interface)
         * @param pscl a listener to signal when done
         */
        public void execute (
            Policy p,

            ThreadPool tp,
            PolicyTrigger trigger,
            ComponentMgr mgr,
            Tracer log,
            PolicyServerCapabilityListener pscl)
        {
            s_tracer.trace(8, "ConfigManagerServerComponent::TemplatePolicyHandler::execute");
            // Make sure the policy is a TemplateDeployPolicy.
            if (!(p instanceof TemplateDeployPolicy))
            {
                // A policy of the wrong type is reported as executed, not failed, so the policy
                // manager does not count it as a failed run.
                signalPolicyCompleted(p, trigger, pscl, true, "Internal Error: wrong policy type");
                s_tracer.trace(8, "TemplatePolicyHandler::Wrong policy type = " + p.getClass());
                return;
            }

            TemplateDeployPolicy tdp = (TemplateDeployPolicy) p;

            List devList = getDeviceList(p, trigger, false);
            if ( devList.isEmpty())
            {
                signalPolicyCompleted(p, trigger, pscl, true, "No devices to deploy to");
                return;
            }

            s_tracer.trace(8, "TemplatePolicyHandler::# of devices = " + devList.size());

            boolean bAtLeastOneAttempt = false;

            long templateDbid = tdp.getTemplateDbid();
            // m_template is shared by the handler and its listeners. Events and messages for this
            // run use the template that was loaded most recently.
            m_template = (Template) StorableObject.load(new Dbid(templateDbid));
            if (m_template == null)
            {
                // A missing template still reports the policy as executed, with an explanatory
                // detail string.
                signalPolicyCompleted(p, trigger, pscl, true, "Template for policy is missing");
                s_tracer.trace(8, "TemplatePolicyHandler::execute Template does not exist in data base! Policy ="
                    +  p.getName());
                return;
            }
        
            s_tracer.trace(8, "TemplatePolicyHandler::Template = " + m_template.getName());
            // The array returned by toArray is discarded. The device array is filled by the loop
            // below instead.
            devList.toArray();
            InterconnectDevice[] icdevs = new InterconnectDevice[devList.size()];

        
            Iterator it = devList.iterator();
            int i = 0;
            
            while (it.hasNext())
            {
                icdevs[i] = (InterconnectDevice) it.next();
                i++;
            }
            

            // The success and failure counts are handler fields and are reset for each run.
            // finished reports whatever they hold when the deployment thread calls it.
            m_failed = 0;
            m_success = 0;
                
            DeployContextHandler dch = new DeployContextHandler(p, trigger, pscl);
            String dataPayload = p.getDataPayload();
            long nScpTftpType = getSCPValues(dataPayload);        
            // Building the deployment thread is all that starts the deploy. The policy manager is
            // told the policy is done only through DeployContextHandler.finished, which also
            // passes the policy's delete-after-deploy flag.
            CmTemplateDeploymentThread dep = new 
                CmTemplateDeploymentThread(s_tracer, m_template, 
                                                icdevs, dch, nScpTftpType);
                
        }

        private class DeployContextHandler implements CmDeployHandlerIF
        {
            public DeployContextHandler(Policy p, PolicyTrigger trigger,
                    PolicyServerCapabilityListener pscl)
            {
                m_pscl = pscl;
                m_policy = p;
                m_trigger = trigger;
            }

            /**
             * Deploys the configuration to the device and registers a progress listener.
             * @see CmDeployHandlerIF#sendConfig(DeployProgressIF, InterconnectDevice, String, String, long)
             */
            public void sendConfig(DeployProgressIF progif, InterconnectDevice dev, String cfg,
                    String comment, long nScpTftpType)
            {
                s_tracer.trace(8, "TemplatePolicy: Enter sendConfig for device " 
                        + dev.getFriendlyName());
                m_progif = progif;
                
                try
                {
                    m_dbid = dev.getDbid();
                    String msg = "Deploying template '" + m_template.getName() + "' to "
                                + dev.getIpAddress() + " while executing policy (" + m_policy.getName() + ")"; 
                    m_keyToken = m_remote.getUniqueKeyToken();                  
                    m_pl = new ProgressListener(m_keyToken, m_policy, m_trigger, m_pscl, m_dbid, m_progif);              
                    m_evSvr.addServerListener( CfgMgrPayload.CAT, m_pl);                  
                    // The flag passed as true here is false in the plain deploy policy path.
                    m_remote.sendConfig(m_keyToken, m_dbid, cfg, comment, nScpTftpType, true, null, null);
                }
                catch (java.rmi.RemoteException e2)
                {
                    e2.printStackTrace();
                    // The literal 2 is the result code given to the synthetic failure. It is
                    // neither 0 nor 5, so executeComplete counts it as a failed device.
                    CfgMgrDeployPayload cmp = new CfgMgrDeployPayload(m_keyToken, m_dbid, 
                            "Deploy Failure: Remote Exception", true, 
                            2);
                    // let's get the progress listener to produce the appropriate log/event/return msg
                    m_pl.executeComplete(cmp, m_policy, m_trigger);
                }
                
            }

            public void finished()
            {
                // For example, 4 devices with 1 failure give "Deployed to 3 devices successfully,
                // 1 failed."
                String sDetails = "Deployed to " + m_success + " devices successfully, " 
                        + m_failed + " failed.";
                s_tracer.trace(8, "TemplatePolicy: Enter finished with details " 
                        + sDetails);
                // This overload of handleExecutionCompleted takes a sixth argument, the policy's
                // delete-after-deploy flag. The base signalPolicyCompleted does not pass it.
                m_pscl.handleExecutionCompleted(m_policy, m_trigger, true, 
                        System.currentTimeMillis(), sDetails,  
                        ((TemplateDeployPolicy)m_policy).getDeleteAfterDeploy());
            }

            public void deployComplete(String result)
            {
                s_tracer.trace(8, "TemplatePolicy: deployComplete = " + result);
            }
            
            public void processInfoMsg(String msg)
            {
                s_tracer.trace(8, "TemplatePolicy: processInfoMsg = " + msg);
            }
            
            public void processImportantMsg(int eid, String msg)
            {
                s_tracer.trace(8, "TemplatePolicy: processImportantMsg = " + msg);

                m_evSvr.postServerEvent(
                        new SEvent(ConfigManagerServerComponent.TEMPLATEPOLICY_EVENT_CAT, eid, msg)
                        );

                int sev;
                if (eid == ConfigManagerServerComponent.TEMPLATEPOLICY_EID_ERROR)
                    sev = 3;
                else
                    sev = 4;
            }

            private int m_keyToken = 0;
            private Dbid m_dbid = null;
            private ProgressListener m_pl = null;
            private DeployProgressIF m_progif = null;
            private Policy m_policy;
            private PolicyTrigger m_trigger;
            private PolicyServerCapabilityListener m_pscl;
        }

        // Listens for deploy completion events; events are filtered on the key token.
        private class ProgressListener extends BaseProgressListener
        {
            public ProgressListener(int keyToken, Policy p, PolicyTrigger trigger,
                    PolicyServerCapabilityListener pscl, Dbid dbidDev, DeployProgressIF progif)
            {
                // 4L is the deploy progress event ID. Each device gets its own key token and
                // listener, and every listener removes itself after one terminator.
                super(CfgMgrPayload.DeployProgress, keyToken, p, trigger, pscl);
                m_dbidDev = dbidDev;
                m_progif = progif;
            }

            public CfgMgrPayload extractPayload(SEvent e)
            {
                return new CfgMgrDeployPayload( (PropertyDB) e.getPayload());
            }

            public String getExecutionDetailString()  { return m_sDetail; }

            public void executeComplete(CfgMgrPayload cmp, Policy p, PolicyTrigger trigger)
            {
                m_sDetail = ( (CfgMgrDeployPayload) cmp).getText();
                InterconnectDevice dev = (InterconnectDevice)StorableObject.load(m_dbidDev);
                String sdev;
                if (dev == null)
                    sdev = "'unknown device'";
                else
                    sdev = dev.getFriendlyName();

                    s_tracer.trace(8,
                        "TemplatePolicy: executeComplete for device " + sdev + " with msg = " + m_sDetail);
                    int resCode = ( (CfgMgrDeployPayload) cmp).getResultCode();
                    int eid;
                    String content;
                    // Codes other than 0 and 5 (deployed, the device still rebooting) count as
                    // failures. Only codes 0 and 5 increment m_success and produce a DONE event.
                    if (resCode != 0 && resCode != 5)
                    {
                        eid = TEMPLATEPOLICY_EID_ERROR;
                        content = "Template '" +  m_template.getName() + "' deploy failure to "
                                        + sdev + " while executing policy (" + p.getName() + ")\n" 
                                        + CfgMgrDeployPayload.resultCodeToString(resCode);
                            
                        m_failed++;
                    }
                    else
                    {
                        if (resCode == 5)
                            m_sDetail = "Template deployment complete: reboot initiated";
                        eid = TEMPLATEPOLICY_EID_DONE;
                        content = "Template '" + m_template.getName() + "' deployed to " + sdev +
                            " while executing policy (" + p.getName() + ")";
                        m_success++;
                    }
                    s_tracer.trace(8,
                        "TemplatePolicy: executeComplete content = " + content);
                    m_evSvr.postServerEvent(
                            new SEvent(ConfigManagerServerComponent.TEMPLATEPOLICY_EVENT_CAT, eid, content)
                            );
                    // progressComplete tells the deployment thread that this device is done. This
                    // call is how the thread moves on and finally calls finished.
                    m_progif.progressComplete(content);
                    m_evSvr.removeServerListener( CfgMgrPayload.CAT, this);
            }

            private String m_sDetail = null;
            private Dbid m_dbidDev;
            private DeployProgressIF m_progif = null;
        }
        
        private int m_success = 0;
        private int m_failed = 0;
        private Template m_template;
    }

    /**
    * This class handles the group CLI capability and behavior in a
    * policy executor framework.
    * <p>
    * This class implements an objectified version of execute()
    */
    private class CLIPolicyHandler extends BasePolicyHandler implements PolicyServerCapability
    {
        public CLIPolicyHandler(ComponentMgr mgr)
        {
            super(SERVER_CAPNAME_CLI, s_cliClasses, mgr);
        }
        
        /**
         * This method is where actual work happens. The work is delegated
         * to the ConfigMgrServer instance in the same VM. We use the synchronous
         * API into the remote interface, for starting the group CLI commands.
         * There is also an event that gets generated from the remote interface,
         * which is leveraged for signalling the completion of a policy to the
         * framework.
         * @param p the policy
         * @param tp the thread pool
         * @param trigger the trigger for the policy
         * @param mgr the component mgr
         * @param log a log to user (ref to log interface)
         * @param pscl a listener to signal when done
         */
        public void execute (
            Policy p,
            
            ThreadPool tp,
            PolicyTrigger trigger,
            ComponentMgr mgr,
            Tracer log,
            PolicyServerCapabilityListener pscl)
        {
            if (!(p instanceof CLIGroupPolicy)) {
                signalPolicyCompleted(p, trigger, pscl, false, "Unknown policy object");
                return;
            }
            s_tracer.trace(8, "ConfigManagerServerComponent::CliPolicyHandler::execute CLIGroupPolicy");
            CLIGroupPolicy cgp = (CLIGroupPolicy) p;

            String comment = "CLI policy";
            
            List devList = getDeviceList(p, trigger, true);
            if ( !devList.isEmpty())
            {
                String[] cmds = getCliCommands(cgp);
                boolean bCommit = cgp.getAutoCommit();
                boolean bCapture = cgp.getAutoScan();
                try {
                    int keyToken = m_remote.getUniqueKeyToken();
                    try {
                        // The listener is built before sendCliCommands is called, because building
                        // it opens the output file. A file error stops the run before any device
                        // gets a command.
                        ProgressListener pl = new ProgressListener(keyToken, p, trigger, pscl);
                        m_evSvr.addServerListener( CfgMgrPayload.CAT, pl);
                        m_remote.sendCliCommands(keyToken, devList, cmds, comment, bCommit, bCapture, null, null);                  
                    }
                    catch (CliInitializationException cie)
                    {
                        // A file set-up failure is reported with bExecuted true, while a remote
                        // failure below reports false.
                        signalPolicyCompleted(p, trigger, pscl, true, cie.getMessage());
                    }
                } catch ( RemoteException e2) {
                    e2.printStackTrace();
                    signalPolicyCompleted(p, trigger, pscl, false, e2.getMessage());
                }
              
            }
            else
            {
                signalPolicyCompleted(p, trigger, pscl, true, "No devices to scan");
            }

        }
        
        /*
         * This method retrieves all lines that should be considered
         * a command. Newlines are delimiters.
         */
        private String[] getCliCommands(CLIGroupPolicy cgp)
        {
            String s = cgp.getScript();
            // An empty or null script yields an empty command array, which is still passed on to
            // sendCliCommands.
            if (s == null || s.length() <= 0)
                return new String[0];
            
           
            // Both CR and LF act as delimiters, and runs of them produce no empty tokens. For
            // example, "a\r\n\r\nb" gives exactly two commands, "a" and "b".
            StringTokenizer parser = new StringTokenizer(s, "\n\r");
            int n = parser.countTokens();
            String[] cmds = new String[n];
            int index = 0;
            // The index bound keeps the writes inside the array even if the tokenizer yields more
            // tokens than countTokens reported.
            while (parser.hasMoreTokens() && index < n)
            {   
                String cmd = parser.nextToken();
                cmds[index] = cmd;
                index++;
            }
            return cmds;       
        }
        
        /**
         * Signals a failure to prepare the CLI policy output file.
         */
        private class CliInitializationException extends Exception
        {
            public CliInitializationException(String msg, Exception eCause)
            {
                super(msg, eCause);
            }
        }
        
        /**
         * Progress listener for CLI-based progress events. It optionally writes
         * the CLI output to a file and counts the device results. In the case of
         * complete execution progress event, this class will mark the policy completed.
         */
        private class ProgressListener extends BaseProgressListener
        {   
            public ProgressListener(int  keyToken, Policy p, PolicyTrigger trigger,
                                        PolicyServerCapabilityListener pscl)
                throws CliInitializationException
            {
                // 1L is the CLI progress event ID. The base constructor runs before the file is
                // opened, so a failure below still leaves the token and policy fields set.
                super(CfgMgrPayload.CLIProgress, keyToken, p, trigger, pscl);
                // initialize for direct output
                CLIGroupPolicy cgp = (CLIGroupPolicy) p;
                m_bToFile = cgp.getOutputToFile();
                if (m_bToFile)
                {
                    String fname = cgp.getFilename();
                    // The output file name is resolved against "./data" in the process's working
                    // directory. Both paths are made canonical, so ".." parts and links are
                    // resolved before the prefix check.
                    File base = new File("./data");
                    File f = new File(base, fname);
                    try {
                        String basePath = base.getCanonicalPath();
                        String filePath = f.getCanonicalPath();
                        // The path must lie strictly below the base directory. The separator is
                        // appended so that a sibling such as "./data2/x" does not pass, and so
                        // that the base directory itself is rejected as a file name.
                        if (!filePath.startsWith(basePath + File.separator))
                        {
                            m_bToFile = false;
                            throw new CliInitializationException(
                                "Invalid CLI output file name: " + fname, null);
                        }
                        // When getAppend is true, the file is opened in append mode. Otherwise an
                        // existing file is cut to zero length.
                        m_fw = new FileWriter(f, cgp.getAppend());
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();
                        m_bToFile = false;
                        // The constructor throws before the listener is registered. In execute,
                        // the catch then reports the policy as executed with this message, and no
                        // CLI commands are sent.
                        throw new CliInitializationException(
                            "Error creating CLI output file: " + fname, ioe);
                    }
                }
            }
            
            public CfgMgrPayload extractPayload(SEvent e)
            {
                return new CfgMgrCliPayload( (PropertyDB) e.getPayload() );
            }
            
            public String getExecutionDetailString()  { return m_cliPolicyResult; }
            
            public void executeComplete(CfgMgrPayload cmp, Policy p, PolicyTrigger trigger)
            {
                // The writer is closed before the summary is posted. Text from events that arrive
                // after the terminator is not written.
                if (m_fw != null)
                {
                    try {
                        m_fw.close();
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();
                    }
                }
                String content = 
                "CLI policy (" + p.getName() +
                ") Executed Successfully on " + m_countSuccess + " out of " + m_countTotal + " devices.";
               
                m_cliPolicyResult = content;
                
                // post an event 
                m_evSvr.postServerEvent(
                        new SEvent(ConfigManagerServerComponent.CLIPOLICY_EVENT_CAT,
                                   ConfigManagerServerComponent.CLIPOLICY_EID_CLIDONE, content)
                        );
                
                // let's log the execution complete
                s_tracer.trace(8,
                    "ConfigManagerSErverComponent::CliPolicyHandler::ProgressListener::executeComplete posting event: Content="
                    + content);
              
                super.executeComplete(cmp, p, trigger);
            }
            
            public void progressEvent(CfgMgrPayload cmp, Policy p, PolicyTrigger trigger)
            {
                super.progressEvent(cmp, p, trigger);
                
                // do we print out to a file?
                if (m_bToFile)
                    try {
                        // Every CLI event's text is written to the file, terminating events
                        // included, when file output is on. The file is closed only in
                        // executeComplete.
                        m_fw.write(((CfgMgrCliPayload) cmp).getText());
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();
                    }
                    
                // Only interim events count as device results. The terminating event is not
                // counted in the totals.
                if (!cmp.getProgressComplete())
                {
                    
                    //bump up the number of devices for this policy
                    m_countTotal++;
                    
                    //compute the number of success result codes
                    int resCode = ((CfgMgrCliPayload) cmp).getResultCode();
                    if (resCode != 0)
                    {
                        Dbid dbid = cmp.getDbid();
                        // A failing result is posted as an event only when the payload carries a
                        // device Dbid. It still counts toward the total either way.
                        if (dbid != null)
                        {
                            InterconnectDevice dev = (InterconnectDevice)StorableObject.load(dbid);
                            String content;
                            if (dev != null)
                            {
                                content = "CLI policy (" + p.getName() + ") Failure on device:" + dev.getIpAddress();
                                content += "\n" + CfgMgrCliPayload.resultCodeToString(resCode);
                            }
                            else
                                content = "CLI policy (" + p.getName() + "): " 
                                    + CfgMgrCliPayload.resultCodeToString(resCode);
                            
                            m_evSvr.postServerEvent(
                                new SEvent(ConfigManagerServerComponent.CLIPOLICY_EVENT_CAT,
                                    ConfigManagerServerComponent.CLIPOLICY_EID_CLIFAIL, content));
                        }
                        
                    }
                    else
                        ++m_countSuccess;
                }
            }
            
            private boolean m_bToFile;
            private FileWriter m_fw = null;
            private int m_countSuccess = 0, m_countTotal = 0;
            private String m_cliPolicyResult;
        }  
    }
    
    /**
     * This class handles the export capability and behavior in a
     * policy executor framework.
     * <p>
     * This class implements an objectified version of execute()
     * It triggers an export of the device configurations, does some
     * progress monitoring and handles executionCompletion.
     */
    private class ExportPolicyHandler extends BasePolicyHandler implements PolicyServerCapability
    {
        public ExportPolicyHandler(ComponentMgr mgr)
        {
            // The export handler is registered for the same model classes as the scan handler,
            // that is, plain Policy.
            super(SERVER_CAPNAME_EXPORT, s_scanClasses, mgr);
        }
        
        /**
         * This method is where actual work happens. The work is delegated
         * to the ConfigMgrServer instance in the same VM. We use the asynchronous
         * type of events, for progress updates to policy executor. 
         * @param p the policy
         * @param tp the thread pool
         * @param trigger the trigger for the policy
         * @param mgr the component mgr
         * @param log a log to user (ref to log interface)
         * @param pscl a listener to signal when done
         */
        public void execute (
            Policy p,
            ThreadPool tp,
            PolicyTrigger trigger,
            ComponentMgr mgr,
            Tracer log,
            PolicyServerCapabilityListener pscl)
        {
            s_tracer.trace( 8, "ConfigManagerServerComponent::ExportPolicyHandler::execute");
            List devList = getDeviceList(p, trigger, true);
            if ( !devList.isEmpty())
            {
                try 
                {
                    int keyToken = m_remote.getUniqueKeyToken();                    
                    ProgressListener pl =  new ProgressListener(keyToken, p, trigger, pscl);             
                    m_evSvr.addServerListener( CfgMgrPayload.CAT, pl);
                    m_remote.exportConfigs(keyToken, devList);
                } catch ( RemoteException e2)
                {
                    e2.printStackTrace();
                    s_tracer.stackTrace(8,
                            "ExportPolicyHndlr:: exportCfgs Exception", e2);
                    signalPolicyCompleted(p, trigger, pscl, false, e2.getMessage());
                }
            }
            else
            {
                signalPolicyCompleted(p, trigger, pscl, true, "No devices to export configurations for");
            }
        }
        
        /**
         * Private class that groups the logic for
         * registering a progress listener on export progress events.
         * The job of this listener is to aggregate the progress events
         * for the export policy. In the case of complete execution progress
         * event, this class will mark the policy completed successfully.
         *
         */
        private class ProgressListener extends BaseProgressListener
        {
    
            public ProgressListener(int  keyToken, Policy p, PolicyTrigger trigger,
                    PolicyServerCapabilityListener pscl)
            {
                // 32L is the export progress event ID.
                super(CfgMgrPayload.ImportExportProgress, keyToken, p, trigger, pscl);
            }
            
            public CfgMgrPayload extractPayload(SEvent e)
            {
                return new CfgMgrImportExportPayload( (PropertyDB) e.getPayload() );
            }
            
            public String getExecutionDetailString()
            { 
                return "Exported: "+ m_success + " devices, skipped: " + m_skipped + " devices";
            }
            
            public void executeComplete(CfgMgrPayload cmp, Policy p, PolicyTrigger trigger)
            {
                String content = 
                "Configuration export policy (" + p.getName() +
                ") executed: Exported " + m_success + " devices. Skipped " + m_skipped;
               
                // post an event about the total
                m_evSvr.postServerEvent(
                        new SEvent(ConfigManagerServerComponent.SCANPOLICY_EVENT_CAT,
                                   ConfigManagerServerComponent.SCANPOLICY_EID_DONE, content)
                        );
                
                // let's log the execution complete
                if (s_tracer != null)
                    s_tracer.trace(3, content);
                
                super.executeComplete(cmp, p, trigger);
            }
            
            public void progressEvent(CfgMgrPayload cmp, Policy p, PolicyTrigger trigger)
            {
                // count exported and skipped devices
                if ( ( (CfgMgrImportExportPayload) cmp).getSuccess() == 1 )
                {
                    
                    ++m_success;
                }
                else if ( ( (CfgMgrImportExportPayload) cmp).getSuccess() == 2)
                {
                    ++m_skipped;
                }
            }
            private int m_skipped = 0, m_success = 0;
        }
    }   
}

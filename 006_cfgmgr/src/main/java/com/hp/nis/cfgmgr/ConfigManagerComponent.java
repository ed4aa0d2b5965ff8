/*
 * Adds configuration-management actions to a navigation tree: scanning, CLI, deploy, view, label,
 * templates, software licensing, export and import. initialize() must run first. It sets the
 * static tracer, license enforcer, remote interface, event server, permission ids and template
 * list. registerUI() then stores the BaseUI and selector and registers policy capabilities. As nav
 * objects are added, navObjectAdded attaches toolbar caches, popup and view-panel contributors and
 * dashboard panels, and selection, user and compliance listeners then recompute which actions are
 * enabled. Each action is a BaseHandler subclass that gathers the selected devices and opens a
 * wizard or dialog.
 */
package com.hp.nis.cfgmgr;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.ImportExport.ExportPolicyCapabilities;
import com.hp.nis.cfgmgr.ImportExport.ExportWizardController;
import com.hp.nis.cfgmgr.ImportExport.ImportWizardController;
import com.hp.nis.cfgmgr.cli.CLIGroupCapability;
import com.hp.nis.cfgmgr.cli.CLIWizardController;
import com.hp.nis.cfgmgr.client.contrib.cli.CLIGroupActionClientCapability;
import com.hp.nis.cfgmgr.client.contrib.deploy.GroupDeployActionClientCapability;
import com.hp.nis.cfgmgr.client.contrib.export.ExportConfigurationActionClientCapability;
import com.hp.nis.cfgmgr.client.contrib.report.ConfigurationChangeReportClientContributor;
import com.hp.nis.cfgmgr.client.contrib.report.ConfigurationHistorySummaryReportClientContibutor;
import com.hp.nis.cfgmgr.client.contrib.scan.ScanDeviceActionClientCapability;
import com.hp.nis.cfgmgr.client.contrib.templates.TemplateGroupDeployActionClientCapability;
import com.hp.nis.cfgmgr.deploy.DeployWizardController;
import com.hp.nis.cfgmgr.deploy.DeviceDeployPolicyCapabilities;
import com.hp.nis.cfgmgr.deploy.GroupDeployPolicyCapability;
import com.hp.nis.cfgmgr.diff.CompareDevicesDialog;
import com.hp.nis.cfgmgr.scan.ScanPolicyCapabilities;
import com.hp.nis.cfgmgr.scan.ScanWizardController;
import com.hp.nis.cfgmgr.templates.DeployTemplateWizardController;
import com.hp.nis.cfgmgr.templates.TemplateGroupDeployPolicyCapability;
import com.hp.nis.cfgmgr.templates.TemplateWizardController;
import com.hp.nis.cfgui.ConfigUIRegistry;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.ContentContributorIF;
import com.hp.nis.gui.ContentPanel;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.ObjectTableSelectionListenerIF;
import com.hp.nis.gui.RegionDef;
import com.hp.nis.gui.ToolCache;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.Configuration;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Template;
import com.hp.nis.policymgr.client.PolicyMgrClientComponent;
import com.hp.nis.policymgr.util.DuplicateCapabilityNameException;
import com.hp.nis.reportmgr.client.ReportManagerClientComponent;
import com.hp.nis.tree.ClientDevMap;
import com.hp.nis.tree.HomeNavObject;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;
import com.hp.nis.tree.RegionGroupNavObject;
import com.hp.nis.tree.RegionNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.tree.groupmgr.GroupNavObject;
import com.hp.nis.tree.groupmgr.ZoneNavObject;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Config;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContainerListener;
import com.hp.phluid.NavContainerNotifier;
import com.hp.phluid.NavContext;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavObjectSelectionListener;
import com.hp.phluid.NavSelector;
import com.hp.phluid.PopupContributor;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.StandardUIComponent;
import com.hp.phluid.ViewPanelContributor;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Acts as view-panel contributor (tabs), popup contributor (context menu) and nav-container
 * listener (reacts to nav objects being added or removed). Most collaborators are kept in static
 * fields, so the static accessors return null until initialize() and registerUI() have run on the
 * single instance stored in s_this.
 */
public class ConfigManagerComponent extends StandardUIComponent
implements ViewPanelContributor, PopupContributor, NavContainerListener {
	
	/**
	 * Created in initialize() with this component's licensing id and a CfgMgrLicensingCallback.
	 * Every handler's actionPerformed asks it checkCompliance() before doing anything, and
	 * registerUI() reads isEnabled() to seed the policy capabilities. It stays null until
	 * initialize() runs.
	 */
	static public LicEnforcer s_lEnforcer = null;

	/** The name of this component. */ 
	public static final String NAME = "ConfigManagerComponent";

	
	
	public String getName() {
		return NAME;
	}
	
	
	/**
	 * Generate a friendly name for the given CoreDevice.
	 */
	public static String getFriendlyName(CoreDevice dev) {
		/*
		 * The name has the form:
		 * 
		 *  	DNS Name (ip address)
		 */
		return dev.getDNSName() + " (" + dev.getIpAddress() + ")";
	}
	
	/**
	 * Tracer accessor.
	 */
	public static Tracer getTracer() {
		// Returns null until initialize() has created the shared tracer.
		return s_tracer;
	}
	
    /**
     * Must run before registerUI() and before any nav object is added. It fills the static
     * references, both tool caches, the permission ids, the template list and the model and event
     * listeners that the rest of the class reads.
     */
    public void initialize(ComponentInfo info, ComponentMgr mgr) {
        // The base class is initialized first so the component framework state exists before this
        // class uses mgr.
        super.initialize( info, mgr );
        
		// The tracer is static and shared by every instance, so a later initialize() reuses the
		// existing one instead of asking the logger service again.
		if (s_tracer == null) {
			LocalLoggerService lls = LocalLoggerService.getLocalLoggerService(mgr);
			
			// Initialize the Tracer
			s_tracer = lls.getTracer("CfgMgr", "CfgMgr", "Manager");
		}
        
		
		/*
		 * Initialize the License Enforcer.
		 */
		s_lEnforcer = LicEnforcer.getLicEnforcer((ClientComponentMgr) mgr, CFGMGR_LICENSING_ID, new CfgMgrLicensingCallback());
		
        // Icons are loaded before any action handler can be built, because the icon-bearing
        // create*ActionHandler variants read the static icon fields; the group icon for the
        // toolbar group name is registered at the same time.
        loadButtonIcons();
        NetMgmtNavObject.setGroupIcon(res.getString("cfgmgr_toolbar"), res.getImage("groupMenu"));

        // Create the tool cache
       	m_tableToolHandler = new ConfigToolCache(false);
       	// Two separate caches: m_tableToolHandler serves toolbar buttons on group and table nav
       	// objects, m_singleToolHandler serves single-device nav objects. Both start with false as
       	// their default enabled state, and both are inner instances that call back into this
       	// component.
       	m_singleToolHandler = new ConfigToolCache(false);
        // Stored statically so handlers and getConfigUIComponentInterface() can reach the manager
        // through getCompMgr() without a reference to this instance.
        m_componentMgr = mgr;
        s_compInfo = info;
        // getInstance(), getBaseUI() and getContributedTabs(s_this) all depend on this reference
        // being set here.
        s_this = this;
        
        // Get a reference to the ConfigMgr remote interface
        m_remCfgMgr = (ConfigManagerInterface) 
			mgr.getServerInterface("ConfigManagerServerComponent");
        
        /*
         * Form the ConfigUIContributor.
         */
        cfgMgrConfigUIContributor = new CfgMgrConfigUIContributor( info, mgr);
        
        /* Make sure that the Config History Table layout node 
         * exist in Local.CfgMgr. */
		LocalPropertiesIF cpr = PropertiesClient.getLocalPropertiesServer();
		// Makes sure the Local.CfgMgr.CfgHistoryTable property node exists before any history
		// table tries to read its layout.
		createTableLayoutNode(cpr, "CfgHistoryTable");
        
		// The same NewUserListener instance is registered for both the UserMgr and UserEdited
		// event names, so either event makes it recompute the single-device tool states and tab
		// enablement.
		s_evSvr = (LocalEventServer) mgr.getInterface("CLIENT_EVENT_SERVER");
		m_newUserListener = new NewUserListener();
		s_evSvr.addListener("UserMgr", m_newUserListener);	
		s_evSvr.addListener("UserEdited", m_newUserListener);
		
	    /*
	     * Grab the pre-existing templates.
	     */
		m_vTemplateList = StorableObject.loadAll( Template.class );
		// loadAll may return null. In that case an empty Vector (initial capacity 20, growing by
		// 20) is used so the template listener always has a non-null object to synchronize on and
		// add to.
		if (m_vTemplateList == null) {
	        s_tracer.trace( 8, "CfgMgrComp: template list is null!" );
	        m_vTemplateList = new Vector(20,20);
	 	} else {
	        s_tracer.trace( 8, "CfgMgrComp: template list size = " + 
	        		m_vTemplateList.size() );
		}
 
	    // The model listeners are registered only after m_vTemplateList exists, because
	    // TemplateModelListener adds to and removes from that Vector as templates change in the
	    // repository.
	    m_templateListener = new TemplateModelListener();
	    m_configHistoryListener = new ConfigHistoryModelListener();
	    ModelEventDispatcher.addListener( false, m_templateListener, Template.class );
	    ModelEventDispatcher.addListener( false, m_configHistoryListener, ConfigHistory.class );


	    // register client capability  for Group Deploy Tool
	    
	    AutomationClientComponent.contributeCapability(new GroupDeployActionClientCapability());
	    
	    // register client capability  for Export Tool
	    
	    AutomationClientComponent.contributeCapability(new ExportConfigurationActionClientCapability());
	    
	    // register client capability  for Scan Tool
	    
	    AutomationClientComponent.contributeCapability(new ScanDeviceActionClientCapability());
	    
	    // register client capability  for CLI Tool
	    
	    AutomationClientComponent.contributeCapability(new CLIGroupActionClientCapability());
	    
	    // register client capability  for Template Deploy Tool
	    
	    AutomationClientComponent.contributeCapability(new TemplateGroupDeployActionClientCapability());
	    
	    // Permission ids are looked up once here. The enable checks later pass them to
	    // UserLookupClass.checkPermission each time, so the answer follows the user logged in at
	    // that moment.
	    m_scanPerm = UserLookupClass.getPermission("PCM.ConfigManager.Scan");
	    m_deployConfigurationPerm = UserLookupClass.getPermission("PCM.ConfigManager.DeployConfiguration");
	    m_cliPerm= UserLookupClass.getPermission("PCM.ConfigManager.CLI");
	    m_license_Unlicense_SoftwarePerm= UserLookupClass.getPermission("PCM.ConfigManager.License_Unlicense_Software");
	    m_import_Export_ConfigurationsPerm= UserLookupClass.getPermission("PCM.ConfigManager.Import_Export_Configurations");
	    
	    
	   /* Register the Config Change Report contributors */
	    
	    try{
	        // The report manager is optional. When it is missing a message is printed, and any
	        // exception from the lookup or registration is caught and printed so initialize()
	        // still completes.
	        ReportManagerClientComponent reportManager = (ReportManagerClientComponent) mgr.getInterface( "ReportManagerClientComponent" );
	        if (reportManager != null) {
		        reportManager.addReportType(new ConfigurationChangeReportClientContributor());
		        reportManager.addReportType(new ConfigurationHistorySummaryReportClientContibutor());
	        }
	        else {
	        	System.out.println("      The report Interfaz isn't available      ");
	        }
	        
	   	}
	    catch (Exception e1)    {
	       System.err.println(e1.getMessage());
	     }


    }

    
    /**
     * This class' ComponentMgr accessor.
     */
    public static ComponentMgr getCompMgr() {
    	// Returns the manager saved by initialize(); null before that.
    	return m_componentMgr;
    }
    
    /**
     * Accessor for this class' ComponentInfo object.
     */
    public static ComponentInfo getCompInfo() {
    	// Returns the ComponentInfo saved by initialize(); null before that.
    	return s_compInfo;
    }
    
    /**
     * Accessor for the Resource object that encapsulates the .i18n file for this component.
     */
    public static Resource getResource() {
    	// Static final, so it is available even before initialize() runs.
    	return res;
    }

    /**
     * Accessor for the local event server. Can be used for listening
     * and posting events.
     */
    public static LocalEventServer getEventServer() {
    	// Returns null until initialize() has looked up CLIENT_EVENT_SERVER.
    	return s_evSvr;
    }

    /**
     * Accessor for the remote config mgr interface.
     */
    public static ConfigManagerInterface getRemCfgMgr() {
    	// Returns null until initialize() has fetched the server interface named
    	// ConfigManagerServerComponent.
    	return m_remCfgMgr;
    }

    /**
     * This method returns whether the given interconnect device supports
     * software licensing.
     */
    public static boolean checkIfDeviceSupportsLicensing(InterconnectDevice icdev) {
		// The client device map is fetched lazily on the first call and then kept in the static
		// cDevMap.
		if (cDevMap == null) {
			cDevMap = TreeComponent.getClientDevMap();	
		}
		
    	// Looks up Capabilities.isSwLicensable under the device's sysOID with a default of false,
    	// so a null device or a sysOID without that property both give false.
    	if ((icdev != null) && cDevMap.getBooleanProperty(icdev.getSysOID(), "Capabilities.isSwLicensable", false)) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Returns the same Vector that TemplateModelListener updates, not a snapshot, so callers see
     * later additions and deletions.
     */
    public Vector getTemplateList() {
    	return m_vTemplateList;
    }

	/**
	 * Accessor for the current template group.
	 */
	public String getTemplateGroup() {
		// m_tgroup is overwritten by getViewPanelContribution (group name), by the device
		// selection listener (product class) and by this setter. The template handlers read
		// whatever value was written last.
		return m_tgroup;
	}
	
	/**
	 * Mutator for the current template group.
	 */
	public void setTemplateGroup(String tgrp) {
		m_tgroup = tgrp; 
	}
    
	/**
	 * Registers an interest in receiving NavContainerListener
	 * events.
	 */
    public void registerNavContainerListeners(NavContainerNotifier ncn) {
    	// Adds this component as listener so navObjectAdded and navObjectRemoved are called for
    	// the notifier's nav objects.
    	ncn.addNavContainerListener(this);
    }
    
	/**
	 * Accessor for the ConfigUI registry
	 * @return ConfigUIRegistry object. null if ConfigUI is
	 * not currently registered. 
	 */
	public static ConfigUIRegistry getConfigUIComponentInterface() 
	{
		// Lookup is cached only when it succeeds; a null result leaves the field null, so the next
		// call tries the component manager again.
		if ( m_configUIRegistry == null )
		{
			m_configUIRegistry = ( ConfigUIRegistry ) m_componentMgr.getInterface( "ConfigUIComponent" );
		}
		// May be null when no ConfigUIComponent interface is available.
		return m_configUIRegistry;
	}
	
	/**
	 * Called after initialize(). It stores the UI context that handlers, setComplianceState and
	 * the model listener rely on, then registers the ConfigUI contributor and the policy
	 * capabilities.
	 */
	public void registerUI(BaseUI base) {
		// Store the context
		m_navCon = base.getNavContainer();
		m_base = base;
		m_selector = (StandardNavSelector) m_base.getNavSelector();
		
		// The selection listener is created only on the first call and the same object is reused
		// afterwards.
		if (m_devSelListener == null) {
			m_devSelListener = new CfgMgrDeviceSelectionListener();
		}
		m_selector.addNavObjectSelectionListener(m_devSelListener);

		ConfigUIRegistry cr = getConfigUIComponentInterface();
	    
	    // Without a ConfigUI registry the method returns here, which also skips creating and
	    // registering the policy capabilities below, so the m_cap* fields stay null.
	    if ( cr == null )
	    {
	       System.err.println("CfgMgrConfigUIContributor::initialize() Warning: could not get interface for configRegistry. Functionality will be limited.");
	       return;
	    } 
	    
		if (cfgMgrConfigUIContributor != null ) {
			cr.regConfigUIContributor( cfgMgrConfigUIContributor );
		}
		
		// Create and access to the CfgMgr Capabilities
		PolicyMgrClientComponent pmgr = (PolicyMgrClientComponent) getCompMgr().getInterface("PolicyMgrClientComponent");
		try {
			// Each capability is built with the enforcer's current enabled state; later compliance
			// changes reach them through setComplianceState.
			boolean bEnabled = s_lEnforcer.isEnabled();
			m_capScan = new ScanPolicyCapabilities(base, bEnabled);
			m_capTemplateDeploy = new TemplateGroupDeployPolicyCapability(base, bEnabled);
			m_capDevDeploy = new DeviceDeployPolicyCapabilities(base, bEnabled);
			m_capGrpDeploy = new GroupDeployPolicyCapability(base, bEnabled);
			m_capCli = new CLIGroupCapability(base, bEnabled);
			m_capExport = new ExportPolicyCapabilities(base, bEnabled);
				
			// The capabilities are added in this order; if one throws
			// DuplicateCapabilityNameException, the ones after it are not added.
			pmgr.addCapability(m_capScan);
			pmgr.addCapability(m_capDevDeploy);
			pmgr.addCapability(m_capGrpDeploy);
			pmgr.addCapability(m_capTemplateDeploy);
			pmgr.addCapability(m_capCli);
			pmgr.addCapability(m_capExport);
		} catch (DuplicateCapabilityNameException dcne) {
			dcne.printStackTrace();
		}
	}
	
	/**
	 * Adds the configuration view panel tabs for the given NavObject.
	 */
	public Vector getViewPanelContribution(NavObject no, NavSelector navSel,
			ProgressIndicator progress, String contextName, Config conf,
			Resource appRes) {
		// Returns an empty Vector for zone nav objects, two tabs for a single device, and for
		// other nav objects a table tab plus, for some device groups, a templates tab.
		Vector vTabs = new Vector();
		if (no instanceof IcDeviceNavObject) {
			InterconnectDevice dev = ((IcDeviceNavObject)no).getModel();
			s_tracer.trace(8, "CfgMgrComp: devType = " + dev.getDeviceType() + 
					", ProductModel # = '" + dev.getProductModelNumber() + 
					"', ProductClass = '" + dev.getProductClass() + 
					"', ProdName = '" + dev.getProductName() + "'");
			
			// The licensing result is only traced here; it does not affect which tabs are built.
			boolean test = checkIfDeviceSupportsLicensing(dev);
			s_tracer.trace(8, "CfgMgrComp: supports licensing = " + test);
			
	    	// Both device tabs are built from the nav object's model, cast to InterconnectDevice,
	    	// and wrapped so the tab view can host them.
	    	DeviceConfigsTab dcTab = new DeviceConfigsTab((NetMgmtNavObject)no, 0, (InterconnectDevice)no.getModel());
	   		ViewPanelTab tab1 = NetMgmtTabView.makeViewPanelTab(dcTab, false);
	    	DeviceHistoryTab dhTab = new DeviceHistoryTab((NetMgmtNavObject)no, 0, (InterconnectDevice)no.getModel());
	   		ViewPanelTab tab2 = NetMgmtTabView.makeViewPanelTab(dhTab, false);
	   			   		
			/*
			 * The tabs follow the compliance state and the scan
			 * permission of the current user.
			 */
	   		boolean bScanAllowed = UserLookupClass.checkPermission(m_scanPerm);
	   		// Both device tabs are enabled only when licensing is compliant and the current user
	   		// has the scan permission; otherwise they are shown greyed out.
	   		tab1.setEnabled(m_compliant && bScanAllowed);
	   		tab2.setEnabled(m_compliant && bScanAllowed);

	   		vTabs.add(tab1);
	    	vTabs.add(tab2);
		}
		else if (!(no instanceof ZoneNavObject)) {
		    // Every nav object that reaches this branch is cast to ObjectTableNavObject and gets
		    // the table view, enabled by compliance alone.
		    CfgMgrTableView tabV = new CfgMgrTableView( (ObjectTableNavObject)no, 0, navSel );
		    ViewPanelTab tab = NetMgmtTabView.makeViewPanelTab( tabV, false );
		    tab.setEnabled(m_compliant);
		    vTabs.add( tab);

		    /* Create Config Templates Tab, but not for InterconnectGroup
		     * NavObjects.
		     */
		    if (!(no instanceof InterconnectGroupNavObject)) {
		    	// Building the panel also records this group's name as the current template group,
		    	// which NewTemplateHandler and DeployTemplateHandler later pass to their wizards.
		    	m_tgroup = no.getName();
		    	s_tracer.trace( 8, "CfgMgrComp: Set template group name = " + m_tgroup );
	        	/* Only device groups other than the wireless groups
	        	 * get the Config Templates tab.
	        	 */
	        	if( no instanceof IcDeviceGroupNavObject &&
	        			!m_tgroup.equalsIgnoreCase("GalsaTix Wireless Access Points") &&
	        			!m_tgroup.equalsIgnoreCase("GalsaTix Wireless Integrated Services Access Points") &&
	        			!m_tgroup.equalsIgnoreCase("GalsaTix Wireless MultiService Controllers") ) {
			    	// The tab receives the shared template Vector, so it sees changes made by
			    	// TemplateModelListener.
			    	ConfigTemplatesTabView ctTab = new ConfigTemplatesTabView((ObjectTableNavObject)no, 0, navSel, m_vTemplateList);
			    	ViewPanelTab vpTab = NetMgmtTabView.makeViewPanelTab( ctTab, false );
			    	vpTab.setEnabled(m_compliant);
			    	vTabs.add( vpTab);
	        	}
		    }
		}
		// May be empty, for example for a ZoneNavObject, which matches neither branch.
		return vTabs;
	}
	
    /**
     * Attaches contributors and toolbar buttons by nav object type. Group-like objects (device
     * groups, interconnect groups, custom groups, zones) get the table toolbar cache and the
     * shared table selection listener; single devices get the single toolbar cache. Dashboard
     * contributors are then added by type.
     */
    public void navObjectAdded( NavObject newNavObject, String contextName, NavContainer navContainer ) {
        /*
	* Group NavObjects get the table toolbar and a selection listener;
	* single devices get the single toolbar.
	*/					
		if ((newNavObject instanceof IcDeviceGroupNavObject) || 
		    (newNavObject instanceof InterconnectGroupNavObject) || 
			(newNavObject instanceof GroupNavObject) || 
			(newNavObject instanceof ZoneNavObject) ) {
	    /*
	    * Register a popup contributor
	    */
	    newNavObject.addViewPanelContributor(this);
	    // The same nav object is both view-panel and popup contributor target, so
	    // getViewPanelContribution and getPopupContribution are later called for it.
	    newNavObject.addPopupContributor( this );
		// One CfgMgrObjectTableSelectionListener is created lazily and shared by all table nav
		// objects; its callbacks receive the nav object and clone id, so no per-table state is
		// needed.
		if (m_selListener == null) {
			m_selListener = new CfgMgrObjectTableSelectionListener();
		}
		((NetMgmtNavObject) newNavObject).addToolbarButton(m_tableToolHandler, res.getString("cfgmgr_toolbar")); 
		((ObjectTableNavObject) newNavObject).addSelectionListener(m_selListener);
		if (newNavObject instanceof InterconnectGroupNavObject) {			
			s_tracer.trace(8, "CfgMgrComp: InterconnectGroupNavObj added");
			// The most recently added interconnect group nav object is kept in m_igno.
			m_igno = newNavObject;
		}
	}
	else if (newNavObject instanceof IcDeviceNavObject) {
		InterconnectDevice d = (InterconnectDevice)newNavObject.getModel();
		// A device without history gets an empty ConfigHistory here. getPopupContribution depends
		// on this because it calls getLastScanDate on the history without a null check.
		if (d != null && d.getConfigHistory() == null) {
			d.setConfigHistory(new ConfigHistory());
		}
		
		newNavObject.addViewPanelContributor(this);
    	newNavObject.addPopupContributor( this );
    	((NetMgmtNavObject) newNavObject).addToolbarButton(m_singleToolHandler, res.getString("cfgmgr_toolbar")); 
	}
/*
    Register Dashboards Contributors
 */
	if(newNavObject instanceof InterconnectGroupNavObject){
        // The dashboard checks below are independent ifs, so a nav object matching more than one
        // type receives one contributor per matching type. Region, zone and custom groups use the
        // interconnect-group contributor; Home and RegionGroup use CfgStatusAgent.
        s_tracer.trace(8,
        "CfgMgrComp: navObjAdded: Contributing status panel to InterconnectGroup Dashboard.");
        ((NetMgmtNavObject) newNavObject).addContentContributor( "Dashboard", new InterconnectGroupContentContributor());}
    if(newNavObject instanceof IcDeviceGroupNavObject){
        s_tracer.trace(8,
        "CfgMgrComp: navObjAdded: Contributing status panel to IcDeviceGroup Dashboard.");
        ((NetMgmtNavObject) newNavObject).addContentContributor( "Dashboard", new IcDeviceGroupContentContributor());}
    if(newNavObject instanceof RegionNavObject){
        s_tracer.trace(8,
        "CfgMgrComp: navObjAdded: Contributing status panel to InterconnectGroup Dashboard.");
        ((NetMgmtNavObject) newNavObject).addContentContributor( "Dashboard", new InterconnectGroupContentContributor());}
    if(newNavObject instanceof HomeNavObject){
        s_tracer.trace(8,
        "CfgMgrComp: navObjAdded: Contributing status panel to dashboard for Home.");
        ((HomeNavObject)newNavObject).addContentContributor("Dashboard", new CfgStatusAgent());}
    if(newNavObject instanceof RegionGroupNavObject){
        s_tracer.trace(8,
        "CfgMgrComp: navObjAdded: Contributing status panel to dashboard for RegionGroup");
        ((RegionGroupNavObject)newNavObject).addContentContributor("Dashboard", new CfgStatusAgent());}
    if(newNavObject instanceof ZoneNavObject){
        s_tracer.trace(8,
        "CfgMgrComp: navObjAdded: Contributing status panel to Zone Group Dashboard.");
        ((NetMgmtNavObject) newNavObject).addContentContributor( "Dashboard", new InterconnectGroupContentContributor());}
    if(newNavObject instanceof GroupNavObject){
        s_tracer.trace(8,
        "CfgMgrComp: navObjAdded: Contributing status panel to Custom Group NavObject Dashboard.");
        ((NetMgmtNavObject) newNavObject).addContentContributor( "Dashboard", new InterconnectGroupContentContributor());}
/*
    Content contributor to dashboards finished.
 */
	}



	/**
	 * No work is needed before removal; cleanup happens in navObjectRemoved.
	 */
	public void navObjectWillBeRemoved(NavObject no, String arg1, Vector arg2, NavContainer arg3, String arg4) {
	}

	/**
	 * Devices lose this component as view-panel contributor; device groups and interconnect groups
	 * lose the shared table selection listener. Other nav object types are left unchanged.
	 */
	public void navObjectRemoved(NavObject no, String arg1, Vector arg2, NavContainer arg3, String arg4) {
		if (no instanceof IcDeviceNavObject || no instanceof IcDeviceGroupNavObject || no instanceof InterconnectGroupNavObject) {
			if (no instanceof IcDeviceNavObject) {
				no.removeViewPanelContributor(this);
			} else {
				((ObjectTableNavObject) no).removeSelectionListener(m_selListener);
			}
		}
	}

	/**
	 * Builds one submenu. Each item is enabled only when compliance holds, the user has the
	 * matching permission and, where needed, the device has a stored configuration. Example: a
	 * compliant device with no scanned config and full permissions gets Scan, CLI, Deploy Template
	 * and Import enabled, and Create Template, Deploy, View, Label and Export disabled.
	 */
	public Vector getPopupContribution(NavObject no) {
		Vector v = new Vector();
		// bAllowed is reassigned before each item with the permission that item needs.
		boolean bAllowed = UserLookupClass.checkPermission(m_scanPerm); 
		
		// Create a parent menu item
		JMenu submenu = new JMenu( res.getString( "cfgmgr_menu" ) );

		boolean bCfgAvailable;
		if (no instanceof IcDeviceNavObject) {
			InterconnectDevice dev = ((IcDeviceNavObject)no).getModel();
			// The history is not null-checked; navObjectAdded gives every device nav object a
			// ConfigHistory when it is added.
			ConfigHistory chist = dev.getConfigHistory();
			
			// Get Single Scan menu item
			Action a = createScanActionHandler((NetMgmtNavObject)no, -1, true);
			a.setEnabled(m_compliant && bAllowed);
			JMenuItem item = new JMenuItem(a);
			submenu.add( item );

			// Create CLI menu item
			bAllowed = UserLookupClass.checkPermission(m_cliPerm);
			a = createCliActionHandler((NetMgmtNavObject)no, -1, true);
			a.setEnabled(m_compliant && bAllowed );
			item = new JMenuItem(a);
			submenu.add( item );
			
			// Get the latest configuration of the device
			ConfigEvent cfg = null;
			// cfg becomes the config event at the last scan date, or stays null when the device
			// was never scanned. That null check gates Create Template, Deploy, View and Label.
			java.util.Date lastScanDate = chist.getLastScanDate();
			if (lastScanDate != null) {
				cfg = chist.getConfigEvent(lastScanDate);
			}
			
		  	/* Create Config Templates menu items */	
			bAllowed = UserLookupClass.checkPermission(m_deployConfigurationPerm);
			// Deploying a template only needs the deploy permission and compliance; unlike Create
			// Template it does not need an existing configuration.
			a = createDeployTemplateActionHandler((NetMgmtNavObject)no, -1, true);
			a.setEnabled(m_compliant && bAllowed);
			item = new JMenuItem(a);
			submenu.add( item );
			bAllowed = UserLookupClass.checkPermission(m_deployConfigurationPerm);

			a = createNewTemplateActionHandler((NetMgmtNavObject)no, -1, true);
			a.setEnabled(m_compliant && (cfg != null) && bAllowed);
			item = new JMenuItem(a);
			submenu.add( item );
						
			// Create Deploy menu item
			bAllowed = UserLookupClass.checkPermission(m_deployConfigurationPerm);
			a = createDeployActionHandler((NetMgmtNavObject)no, -1, true);
			a.setEnabled(m_compliant && bAllowed && (cfg != null));
			item = new JMenuItem(a);
			submenu.add( item );
			
	    	// Create View menu item
			bAllowed = UserLookupClass.checkPermission(m_scanPerm);
			a = createViewActionHandler((NetMgmtNavObject)no, -1, true);
	        a.setEnabled(m_compliant && (cfg != null) && bAllowed);
	        item = new JMenuItem(a);
	    	submenu.add(item);
	    	
						
			// Create Apply Label menu item
			bAllowed = UserLookupClass.checkPermission(m_scanPerm);
			a = createLabelActionHandler((NetMgmtNavObject)no, -1, true);
			a.setEnabled(m_compliant && (cfg != null) && bAllowed);
			item = new JMenuItem(a);
			submenu.add( item );

			// The licensing and unlicensing items are added only for devices whose sysOID is
			// marked licensable, and both use the same licensing permission.
			if (checkIfDeviceSupportsLicensing(dev)) {
				
				bAllowed = UserLookupClass.checkPermission(m_license_Unlicense_SoftwarePerm);
				
				// Create Software Licensing menu item
				a = createSwLicenseActionHandler((NetMgmtNavObject)no, -1, true);
				a.setEnabled(m_compliant && bAllowed);
				item = new JMenuItem(a);
				submenu.add( item );
				
				// Create Software Unlicensing menu item
				a = createSwUnlicenseActionHandler((NetMgmtNavObject)no, -1, true);
				a.setEnabled(m_compliant && bAllowed);
				item = new JMenuItem(a);
				submenu.add(item);
			}

			
			// For a single device, Export depends on the same last-scan config used above.
			bCfgAvailable = (cfg != null);
		}
		else {
			bCfgAvailable = false;
			// For device groups and interconnect groups, Export is enabled if at least one row's
			// device has a configuration; the loop stops at the first hit. Any other nav object
			// type leaves Export disabled.
			if ((no instanceof InterconnectGroupNavObject) || (no instanceof IcDeviceGroupNavObject)) {
				ObjectTableModel otm = (ObjectTableModel) no.getModel();
				for (int i=0; i < otm.getRowCount(); i++) {
					if (deviceHasConfig((InterconnectDevice) otm.getObjectForRow(i))) {
						bCfgAvailable = true;
						break; // get out of loop
					}
				}
			}
		}
		
		// Export and Import are added for every nav object type; Import needs only compliance and
		// the import/export permission.
		bAllowed = UserLookupClass.checkPermission(m_import_Export_ConfigurationsPerm);
			
		// Create Export menu item
		Action a = createExportActionHandler((NetMgmtNavObject)no, -1, true);
		a.setEnabled(m_compliant && bAllowed && bCfgAvailable);
		JMenuItem item = new JMenuItem(a);
		submenu.add( item );
		
		// Create Import menu item
		a = createImportActionHandler((NetMgmtNavObject)no, -1, true);
		a.setEnabled(m_compliant && bAllowed);
		item = new JMenuItem(a);
		submenu.add( item );
	
		
		// The whole menu is returned as a single submenu entry in the Vector.
		v.add(submenu);
		
		return v;
	}
	
	public static ConfigManagerComponent getInstance() {
		// Returns null until initialize() has run.
		return s_this;
	}
	
	public static BaseUI getBaseUI() {
		// Uses the instance stored in s_this, so it needs initialize() and registerUI() to have
		// run; m_base is null between the two.
		return s_this.m_base;
	}
	
	/**
	 * This string is also the key under which both tool caches are added as toolbar buttons in
	 * navObjectAdded.
	 */
	public String getToolBarGroupName() {
		return res.getString( "cfgmgr_toolbar" );
	}
	
	/**
	 * Accessor for the action handler, so that others can get to it
	 * if they need it.
	 */
	public AbstractAction createScanActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// bTextOnly true gives a name-only action for popup menu items; false adds icon and
		// tooltip for toolbar buttons. Every handler starts disabled, so the caller must enable
		// it.
		if (bTextOnly) {
			return new ScanHandler(res.getString("scanBtn_text"), no, cloneID);
		} else {
			return new ScanHandler(res.getString("scanBtn_text"), s_scanIcon, res.getString("scanBtn_tooltip"), no, cloneID);
		}
	}
	
	/**
	 * Accessor for the action handler, so that others can get to it
	 * if they need it.
	 */
	public AbstractAction createScanActionHandler(NetMgmtNavObject no, int cloneID) {
		// Same as the three-argument form with bTextOnly false.
		return new ScanHandler(res.getString("scanBtn_text"), s_scanIcon, res.getString("scanBtn_tooltip"), no, cloneID);
	}
	
	/**
	 * Accessor for the CLI action handler, so that others can get to it
	 * if they need it.
	 */
	public AbstractAction createCliActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// Same text-only versus icon-and-tooltip choice as the scan variant; the CLI handler acts
		// on nav objects rather than device models.
		if (bTextOnly) {
			return new CliHandler(res.getString("cliBtn_text"), no, cloneID);
		} else {
			return new CliHandler(res.getString("cliBtn_text"), s_cliIcon, res.getString("cliBtn_tooltip"), no, cloneID);
		}
	}

	/**
	 * Accessor for the CLI action handler, so that others can get to it
	 * if they need it.
	 */
	public AbstractAction createCliActionHandler(NetMgmtNavObject no, int cloneID) {
		// Same as the three-argument form with bTextOnly false.
		return new CliHandler(res.getString("cliBtn_text"), s_cliIcon, res.getString("cliBtn_tooltip"), no, cloneID);
	}

	/**
	 * Creates the action handler for creating a new template.
	 */
	public AbstractAction createNewTemplateActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// The nav object's name is traced before the handler is built.
		s_tracer.trace( 8, "CfgMgr: createNewTemplateActionHandler for nav obj = " + no.getName() );
		if (bTextOnly) {
			return new NewTemplateHandler(res.getString("Create_template_text"), no, cloneID);
		} else {
			// The icon variant uses the device tooltip key Create_template_dev_tooltip.
			return new NewTemplateHandler(res.getString("Create_template_text"), s_newTemplateIcon, res.getString("Create_template_dev_tooltip"), no, cloneID);
		}
	}

	/**
	 * Creates the action handler for deploying a template.
	 */
	public AbstractAction createDeployTemplateActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// The handler reads m_tgroup when it runs, not when it is built.
		s_tracer.trace( 8, "CfgMgr: createDeployTemplateActionHandler for nav obj = " + no.getName() );
		if (bTextOnly) {
			return new DeployTemplateHandler(res.getString("Deploy_template_text"), no, cloneID);
		} else {
			return new DeployTemplateHandler(res.getString("Deploy_template_text"), s_deployTemplateIcon, res.getString("Deploy_template_tooltip"), no, cloneID);
		}
	}
	
	/**
	 * Accessor for the Deploy action handler, so that others can get to it
	 * if they need it.
	 */
	protected AbstractAction createDeployActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// Protected: reachable by subclasses and same-package code, and used here by the popup
		// menu and the tool cache.
		if (bTextOnly) {
			return new DeployHandler(res.getString("deployBtn_text"), no, cloneID);
		} else {
			return new DeployHandler(res.getString("deployBtn_text"), s_deployIcon, res.getString("deployBtn_tooltip"), no, cloneID);
		}
	}

	/**
	 * Accessor for the View action handler, so that others can get to it
	 * if they need it.
	 */
	protected AbstractAction createViewActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// The handler shows the latest configuration of the first selected device.
		if (bTextOnly) {
			return new ViewHandler(res.getString("viewBtn_text"), no, cloneID);
		} else {
			return new ViewHandler(res.getString("viewBtn_text"), s_viewIcon, res.getString("viewBtn_tooltip"), no, cloneID);
		}
	}

	/**
	 * Accessor for the Label action handler, so that others can get to it
	 * if they need it.
	 */
	protected AbstractAction createLabelActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// The handler opens ApplyLabelDialog for the selected device nav objects.
		if (bTextOnly) {
			return new LabelHandler(res.getString("labelBtn_text"), no, cloneID);
		} else {
			return new LabelHandler(res.getString("labelBtn_text"), s_labelIcon, res.getString("labelBtn_tooltip"), no, cloneID);
		}
	}
	
	/**
	 * This method creates and returns the license software action handler
	 */
	protected AbstractAction createSwLicenseActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// Only the first selected device is passed to the licensing wizard when the handler runs.
		if (bTextOnly) {
			return new SwLicenseHandler(res.getString("swLicenseBtn_text"), no, cloneID);
		} else {
			return new SwLicenseHandler(res.getString("swLicenseBtn_text"), s_swLicenseIcon, res.getString("swLicenseBtn_tooltip"), no, cloneID);
		}
	}

	/**
	 * This method creates and returns the unlicense software action handler
	 */
	protected AbstractAction createSwUnlicenseActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// Mirrors the licensing variant with the unlicense resource keys.
		if (bTextOnly) {
			return new SwUnlicenseHandler(res.getString("swUnlicenseBtn_text"), no, cloneID);
		} else {
			return new SwUnlicenseHandler(res.getString("swUnlicenseBtn_text"), s_swUnlicenseIcon, res.getString("swUnlicenseBtn_tooltip"), no, cloneID);
		}
	}

	/**
	 * This method creates and returns the Export action handler
	 */
	protected AbstractAction createExportActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// The handler falls back to every table row when the table gives no selection array.
		if (bTextOnly) {
			return new ExportHandler(res.getString("exportBtn_text"), no, cloneID);
		} else {
			return new ExportHandler(res.getString("exportBtn_text"), s_exportIcon, res.getString("exportBtn_tooltip"), no, cloneID);
		}
	}
	
	/**
	 * This method creates and returns the Import action handler
	 */
	protected AbstractAction createImportActionHandler(NetMgmtNavObject no, int cloneID, boolean bTextOnly) {
		// Same selection and fallback rules as export, but it opens the import wizard.
		if (bTextOnly) {
			return new ImportHandler(res.getString("importBtn_text"), no, cloneID);
		} else {
			return new ImportHandler(res.getString("importBtn_text"), s_importIcon, res.getString("importBtn_tooltip"), no, cloneID);
		}
	}

	//////////////////////////////////////////////////////////
	//
	// PRIVATE
	//
	//
	
	/**
	 * Contributes the configuration status panel to the
	 * Home and RegionGroup dashboards.
	 */
  private class CfgStatusAgent implements ContentContributorIF
  {
    /**
     * Stateless, so a new instance per nav object is enough.
     */
    public CfgStatusAgent()
    {
    }
    
    public ContentPanel getContent(NetMgmtNavObject no,
				   NetMgmtTabView pt, 
				   int queryID,
				   String tabFocusID,
				   RegionDef loc )
    {
      s_tracer.trace( 8,"CfgStatusAgent: getContent *******" );
      // Unlike the other two contributors, it sets no action target on the panel.
      return new ConfigStatusPanel( no );
    }
	public String getContributorID()
	{
	    // All three dashboard contributors report the same contributor id and friendly name.
	    return "CfgHistContributor";
	}

    public String getFriendlyName()
    {
      return "Device Configurations";
    }

    /**
     * Gets the help context friendly ID associated with this tab.
     */
    public String getHelpContextID()
    {
        // No help context is offered for this panel.
        return null;
    }

  }
/*
    Agent to manage the Status Panel in the Group Interconnect Dashboards.
 */
    private class InterconnectGroupContentContributor implements ContentContributorIF {

        public InterconnectGroupContentContributor(){
        }

        /**
         * Builds a status panel whose action target is the nav object itself, except for regions.
         */
        public ContentPanel getContent(NetMgmtNavObject no,
                                       NetMgmtTabView pt,
                                       int queryID,
                                       String tabFocusID,
                                       RegionDef loc){
            s_tracer.trace( 8, "InterconnectGroupContentContributor: getContent *******");
            ConfigStatusPanel panel = new ConfigStatusPanel(no);
            panel.setActionTarget(no);
            // For a region the action target is replaced by the region's interconnect group nav
            // object, so panel actions work on that group's devices.
            if(no instanceof RegionNavObject)
                panel.setActionTarget(((RegionNavObject)no).getInterconnectGroupNavObject());
            return panel;
        }

        public String getContributorID()
	    {
	        return "CfgHistContributor";
	    }

        public String getFriendlyName()
        {
            return "Device Configurations";
        }

        /**
        * Gets the help context friendly ID associated with this tab.
        */
        public String getHelpContextID()
        {
            return null;
        }
    }
/*
    Content Contributor for the IcDevice Group NavObjects
 */
    private class IcDeviceGroupContentContributor implements ContentContributorIF {

        public IcDeviceGroupContentContributor(){
        }

        public ContentPanel getContent(NetMgmtNavObject no,
                                       NetMgmtTabView pt,
                                    int queryID,
                                       String tabFocusID,
                                    RegionDef loc){
            s_tracer.trace( 8,"IcDeviceGroupContentContributor: getContent *******");
            // Same as the interconnect variant but without the region redirect.
            ConfigStatusPanel panel = new ConfigStatusPanel(no);
            panel.setActionTarget(no);
            return panel;
        }

        public String getContributorID()
        {
            return "CfgHistContributor";
        }

        public String getFriendlyName()
        {
            return "Device Configurations";
        }

        /**
        * Gets the help context friendly ID associated with this tab.
        */
        public String getHelpContextID()
        {
            return null;
        }
    }
/*
 IcDeviceGroupContentContributor Ends
 */

	private void createTableLayoutNode(LocalPropertiesIF cpr, String nodeName)
	{
		// Does nothing when Local.CfgMgr.<nodeName> already exists. Otherwise it adds an empty
		// subkey under Local.CfgMgr and stores it; if Local.CfgMgr itself is missing, nothing is
		// created. Example: nodeName CfgHistoryTable checks Local.CfgMgr.CfgHistoryTable.
		PropertyDB db = cpr.getSharedLocalSubTree("Local.CfgMgr." + nodeName);
		if (db == null) {
			db = cpr.getSharedLocalSubTree("Local.CfgMgr");
			if (db != null) {
				PropertyDB htDb = new PropertyDB(nodeName);
				db.addSubkey(htDb);
			    GuiUtils.storeFromFileRoot( db );
			}
		}
	}
	
	/**
	 * Ensures that the toolbar icons are loaded. Needs to be called only once.
	 */
	private void loadButtonIcons() {
		
		// s_labelIcon serves as the loaded flag: all icons are static and loaded together, so they
		// are read from the resource only once.
		if (s_labelIcon == null) {
			s_swLicenseIcon = res.getImage("swLicense_icon");
			s_swUnlicenseIcon = res.getImage("swUnlicense_icon");
			s_labelIcon = res.getImage("label_icon");
			s_viewIcon = res.getImage("view_icon");
			s_deployIcon = res.getImage("deploy_icon");
			s_cliIcon = res.getImage("cli_icon");
			s_scanIcon = res.getImage("scan_icon");
			s_compareIcon = res.getImage("compare_icon");
			s_newTemplateIcon = res.getImage("Create_template_icon");
			s_deployTemplateIcon = res.getImage("Deploy_template_icon");
			s_exportIcon = res.getImage("export_devcfgs_icon");
			s_importIcon = res.getImage("import_devcfgs_icon");
		}
	}
	
	/**
	 * Reflects the last value set by setComplianceState; true until the licensing callback reports
	 * otherwise.
	 */
	public boolean getComplianceState() {
		return m_compliant;
	}
	
	/**
	 * This method is used to enable/disable the scanning and deploy capability.
	 */
	private void setComplianceState(boolean bCompliant) {
		boolean bOn = true;
		// Only a loss of compliance disables every tool in both caches. A return to compliance
		// leaves tool states alone until the selection listeners or NewUserListener recompute
		// them.
		m_compliant = bCompliant;
    	if (!m_compliant) {
			m_tableToolHandler.enableAll(false);
			m_singleToolHandler.enableAll(false);
    	}
		// Pushes the new state to the policy capabilities created in registerUI().
		m_capScan.setCompliance(bCompliant);
		m_capExport.setCompliance(bCompliant);
		m_capDevDeploy.setCompliance(bCompliant);
		m_capGrpDeploy.setCompliance(bCompliant);
		m_capCli.setCompliance(bCompliant);

		/*
		 * Enable/Disable view panel items
		 */
		NavObject no = m_selector.getSelectedNavObject();
		if ((no instanceof IcDeviceNavObject) || (no instanceof IcDeviceGroupNavObject) || (no instanceof InterconnectGroupNavObject)) {
			for (Iterator i=((NetMgmtNavObject) no).getContributedTabs(s_this).iterator(); i.hasNext();) {
				ViewPanelTab tab = (ViewPanelTab) i.next();
				s_tracer.trace(8, "CfgMgr: View panel tab = " + tab.getTitle() + 
						", setEnable = " + m_compliant);
				tab.setEnabled(m_compliant);				
			}
		}
		
		// Refreshes the UI so the changed tool and tab states become visible.
		m_base.refresh();
	}
	
	/**
	 * Returns the enabled state of a navObject's toolbar button.
	 */
	private boolean getButtonEnabledState(int idx, NetMgmtNavObject no) {
		boolean bAllowed;
		
  		if (no instanceof IcDeviceNavObject) {
  	   		boolean bOK = true;
  	   		// Starts with the deploy permission; every one of the twelve tool indices sets perid
  	   		// explicitly in the switch below.
  	   		long perid = m_deployConfigurationPerm;
  	   		InterconnectDevice dev;
  	   		
  	   		switch (idx) {
  	   		case ConfigToolCache.DEPLOYHANDLER:
  	   		case ConfigToolCache.NEWTEMPLATEHANDLER:
  	   		case ConfigToolCache.DEPLOYTEMPLATEHANDLER:
  	   			perid = m_deployConfigurationPerm;
  	   			break;
  	   		case ConfigToolCache.CLIHANDLER:
  	   			perid = m_cliPerm;
  	   			break;
  	   		case ConfigToolCache.SCANHANDLER:
  	   		case ConfigToolCache.VIEWHANDLER:
  	   		case ConfigToolCache.COMPAREHANDLER:
  	   		case ConfigToolCache.LABELHANDLER:
  	   			perid = m_scanPerm;
  	   			break;
  	   		case ConfigToolCache.SWLICENSEHANDLER:
  	   		case ConfigToolCache.SWUNLICENSEHANDLER:
  	   			dev = (InterconnectDevice) no.getModel();
  	   			// The license tools also need the device to be marked licensable, carried in bOK.
  	   			bOK = checkIfDeviceSupportsLicensing(dev);
  	   			perid = m_license_Unlicense_SoftwarePerm;
  	   			break;
  	   		case ConfigToolCache.EXPORTHANDLER:
  	   		case ConfigToolCache.IMPORTHANDLER:
  	   			perid = m_import_Export_ConfigurationsPerm;
  	   			break;  	   		
  	   		}
  	   		
  	   		bAllowed = UserLookupClass.checkPermission(perid) && bOK;
  	   		// Deploy, export, import, label and view additionally need a stored configuration on
  	   		// the device.
  	   		if (idx == ConfigToolCache.DEPLOYHANDLER || 
  	   			idx == ConfigToolCache.EXPORTHANDLER || 
  	   			idx == ConfigToolCache.IMPORTHANDLER || 
  		    	idx == ConfigToolCache.LABELHANDLER ||
  		    	idx == ConfigToolCache.VIEWHANDLER) {
  				dev = (InterconnectDevice) no.getModel();
  				bAllowed = bAllowed & deviceHasConfig(dev);
  	  		} 
  			
     		
  	   		return (bAllowed && m_compliant);
   		} else {
   			return false;
   		}
	}

	
	/**
	 * This method gets the selected InterconnectDevices in an ObjectTableNavObject.
	 */
	private InterconnectDevice[] getCfgMgrSelectedDevices(NavObject no, int cloneID) {
		InterconnectDevice[] devs = null;
		
		if (no == null) {
			devs = new InterconnectDevice[0];
		} else if (no instanceof IcDeviceNavObject) {
			InterconnectDevice dev = (InterconnectDevice) no.getModel();
			devs = new InterconnectDevice[1];
			devs[0] = dev;
		} else {
			ObjectTableNavObject ono = (ObjectTableNavObject) no;
			Object[] objs = ono.getSelectedObjects(cloneID);
			if (objs != null) {
				devs = new InterconnectDevice[objs.length];
				for (int i = 0; i < objs.length; i++) {
					if (objs[i] instanceof InterconnectDevice) {
						devs[i] = (InterconnectDevice) objs[i];
					}
				}
			}
		}
		
		return devs;
	}
	
	/**
	 * This method gets the selected IcDeviceNavObjects in an ObjectTableNavObject.
	 */
  	private IcDeviceNavObject[] getCfgMgrSelectedNavObjects(NavObject no, int cloneID) {
  		IcDeviceNavObject[] noDevs = null;
  		
  		if (no == null) {
  			noDevs = new IcDeviceNavObject[0];
  			return noDevs;
  		} else if (no instanceof IcDeviceNavObject) {
  			noDevs = new IcDeviceNavObject[1];
  			noDevs[0] = (IcDeviceNavObject)no;
  		} else {
  			ObjectTableNavObject ono = (ObjectTableNavObject) no;
  			Object[] objs = ono.getSelectedNavObjects(cloneID);  			
			if (objs != null) {
			noDevs = new IcDeviceNavObject[objs.length];
			for (int i = 0; i < objs.length; i++) {
				noDevs[i] = (IcDeviceNavObject) objs[i];
			}
  			}
		}
	
		return noDevs;
	}
  	
  	/**
  	 * Utility method to determine if a device has a configuration.
  	 */
  	private static boolean deviceHasConfig(InterconnectDevice dev) {
  		ConfigHistory cHist;

  		if (dev != null) {
  			cHist = dev.getConfigHistory();
  		} else {
  			return false;
  		}
  		
  		if (cHist != null) {
  			java.util.Date lastScan = cHist.getLastScanDate();
  			if (( lastScan != null ) && (lastScan.getTime() != 0)) {
  				ConfigEvent cev = cHist.getConfigEvent(lastScan);
  				if (cev != null) {
  					return true;
  				} else {
  					return false;
  				}
  			} else {
  				return false;
  			}
  		} else {
  			return false;
  		}
  	}
  	
	//////////////////////////////////////////////////////////
	//
	// DATA MEMBERS
	//
	//
	
  	private String m_tgroup = null;
  	
  	/**
  	 * Vector of Templates
  	 */
  	private Vector m_vTemplateList;
	
	/** Keep a reference to the context in which we were present */
	private BaseUI m_base;
	/**
	 * Last InterconnectGroupNavObject seen in navObjectAdded.
	 */
	private NavObject m_igno = null;
	private NavContainer m_navCon;
	/**
	 * Set in registerUI(). setComplianceState, NewUserListener and the config history listener
	 * read the current selection through it.
	 */
	private StandardNavSelector m_selector;
	private CfgStatusAgent m_cfgStatusAgent;
    /**
     * Support for independent Dashboards Status Panel
     */
    private InterconnectGroupContentContributor m_agentConfigStatusAgent = null; /** Contributor of the Dashboard to
                                                                                        InterconnectGroupNavObject */
    private IcDeviceGroupContentContributor m_icdvcGroupConfigStatusAgent = null;
    /**
     * Kept so the registered model listeners stay referenced by this component.
     */
    private TemplateModelListener m_templateListener;
    private ConfigHistoryModelListener m_configHistoryListener;
	/**
	 * This is a reference to the remote config mgr interface that
	 * we can use to do serious work!
	 */
	private static ConfigManagerInterface m_remCfgMgr = null;
	/**
	 * Client event server from initialize(); getEventServer() exposes it.
	 */
	private static LocalEventServer s_evSvr = null;
	
	/**
	 * The obligatory tracer.
	 */
	private static Tracer s_tracer = null;
	
	/** Tool handler for the toolbar buttons of toolbar for Table */
	private ConfigToolCache m_tableToolHandler;

	/** Tool handler for the toolbar buttons of toolbar for single NavObject */
	private ConfigToolCache m_singleToolHandler;

  	/**
  	 * Receives the UserMgr and UserEdited events registered in initialize().
  	 */
  	private NewUserListener m_newUserListener;
  	
  	/**
  	 * Shared table selection listener, created lazily in navObjectAdded.
  	 */
  	private ObjectTableSelectionListenerIF m_selListener = null;
  	/**
  	 * Device selection listener, created lazily in registerUI().
  	 */
  	private NavObjectSelectionListener m_devSelListener = null;

	/**
	 * Created in initialize() and registered with the ConfigUI registry in registerUI().
	 */
	private CfgMgrConfigUIContributor cfgMgrConfigUIContributor;

	/**
	 * The policy capabilities below are created together in registerUI() and receive compliance
	 * updates from setComplianceState.
	 */
	private CLIGroupCapability m_capCli;

	private ScanPolicyCapabilities m_capScan;

	private ExportPolicyCapabilities m_capExport;
	
	private GroupDeployPolicyCapability	m_capGrpDeploy;

	private DeviceDeployPolicyCapabilities m_capDevDeploy;

	private TemplateGroupDeployPolicyCapability m_capTemplateDeploy;

	
	/**
	 * Our ConfigUI registration point
	 */
	private static ConfigUIRegistry m_configUIRegistry = null;
	
	/* Preserve a ComponentMgr reference */
	private static ComponentMgr m_componentMgr;
	
	/* Preserve a ComponentInfo reference */
	private static ComponentInfo s_compInfo;
	
	/* Preserve a reference to this component */
	private static ConfigManagerComponent s_this;
	
	/* swLicense button icon */
	private static ImageIcon s_swLicenseIcon = null;
	
	/* swUnlicense button icon */
	private static ImageIcon s_swUnlicenseIcon = null;
	
	/* Label button icon */
	private static ImageIcon s_labelIcon = null;
	
	/* View button icon */
	private static ImageIcon s_viewIcon = null;
	
	/* Deploy button icon */
	private static ImageIcon s_deployIcon = null;
	
	/* CLI button icon */
	private static ImageIcon s_cliIcon = null;
	
	/* Scan button icon */
	private static ImageIcon s_scanIcon = null;
	
	/* Compare button icon */
	private static ImageIcon s_compareIcon = null;
	
	/* Create template button icon */
    private static ImageIcon s_newTemplateIcon = null;

    /* Deploy templates button icon */
    private static ImageIcon s_deployTemplateIcon = null;
    
    /* Export button icon */
    private static ImageIcon s_exportIcon = null;
    
    /* Import button icon */
    private static ImageIcon s_importIcon = null;
	
	/* Keep track of compliance */
	private boolean m_compliant = true;
	
	/** This device map property corresponds to whether or not the switch supports software licensing */
	private static final String KEY_SWLICENSE_MAP = "SwLicensing";
	
	/** This model property corresponds to whether or not the switch supports software licensing */
	private static final String KEY_MODELS = "models";

	
	/*
	 * This is the Product ID passed into the LicEnforcer for
	 * this component. */
	private static final String CFGMGR_LICENSING_ID = "GALSATIX_MGRPLUS";
	
	/**
	 * Lazily filled by checkIfDeviceSupportsLicensing.
	 */
	private static ClientDevMap cDevMap = null;

	/**
	 * This object encapsulates the .i18n file for this component
	 */
	private static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");

	/**
	 * Permission ids fetched once in initialize(); their names in the lookup tie each to a group
	 * of actions.
	 */
	private long m_scanPerm;
	private long m_deployConfigurationPerm;
	private long m_cliPerm;
	private long m_license_Unlicense_SoftwarePerm;
	private long  m_import_Export_ConfigurationsPerm;
	//////////////////////////////////////////////////////////
	//
	// INNER CLASSES
	//
	//
	
	////////////////////////////////////////
	//
	// CLASS BaseHandler
	//
	//
	private abstract class BaseHandler extends AbstractAction {
		/**
		 * The nav object the action was created for; handlers read the device or the table
		 * selection from it when they run.
		 */
		protected NetMgmtNavObject m_no;
		/**
		 * Passed to the table's getSelectedObjects or getSelectedNavObjects so the right clone of
		 * the table view is queried.
		 */
		protected int m_cloneID;
		
		/**
		 * Standard AbstractAction constructor that stores the name and the small icon.
		 */
		public BaseHandler(String name, Icon icon, NetMgmtNavObject no, int cloneID) {
			super(name, icon);
			m_no = no;
			m_cloneID = cloneID;
		}
		
		public BaseHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name);
			m_no = no;
			m_cloneID = cloneID;
		}
		
		public NetMgmtNavObject getNavObject() {
			return m_no;
		}
	
		public int getCloneID() {
			return m_cloneID;
		}
	}
	
	
	////////////////////////////////////////
	//
	// CLASS ScanHandler
	//
	//
	private class ScanHandler extends BaseHandler {
		public ScanHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);

			// SHORT_DESCRIPTION is the Swing action key used as the tooltip.
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			// Starts disabled; the tool caches and popup code decide when it is enabled.
			setEnabled( false );
		}
		
		public ScanHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
				
		/**
		 * When the enforcer reports non-compliance the action returns without feedback. Otherwise
		 * it scans the single device or the table selection in a non-modal, resizable wizard;
		 * since the wizard is non-modal, the refresh runs while it is still open.
		 */
		public void actionPerformed(ActionEvent event) {
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				
				return;
			}
			
			InterconnectDevice[] devs;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject no = (IcDeviceNavObject) m_no;
				devs = new InterconnectDevice[1];
				devs[0] = no.getModel();
			} else {
				devs = getCfgMgrSelectedDevices(m_no, m_cloneID);
			}
			ScanWizardController swc = new ScanWizardController(devs, ConfigManagerComponent.getCompMgr());
			Wizard wizard = new Wizard(swc, m_base.getAppWin() );
			wizard.setModal(false);
			wizard.setResizable(true);
			wizard.setVisible(true);
			
			m_base.refresh();
		}
	}
	
	////////////////////////////////////////
	//
	// CLASS CliHandler
	//
	//
	private class CliHandler extends BaseHandler {
		public CliHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);

			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
		}
		
		public CliHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
				
		/**
		 * Passes device nav objects, not models, to the CLI wizard.
		 */
		public void actionPerformed(ActionEvent event) {
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			IcDeviceNavObject[] devs;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject noDev = (IcDeviceNavObject) m_no;
				devs = new IcDeviceNavObject[1];
				devs[0] = noDev;
			} else {
				devs = getCfgMgrSelectedNavObjects(m_no, m_cloneID);
			}
			CLIWizardController cliwc = new CLIWizardController(devs);
			Wizard wizard = new Wizard(cliwc, m_base.getAppWin());
			wizard.setResizable(true);
			wizard.setVisible(true);			
			m_base.refresh();
		}
	} // END CliHandler

	/**
	 * Creating Template Action Handler
	 */
	private class NewTemplateHandler extends BaseHandler {
		
		/**
		 * For a single device, the primary NavContext and the current template group are traced
		 * when the handler is built.
		 */
		public NewTemplateHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);
			
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
			
			// Get the enclosing group name
			if ((no instanceof IcDeviceNavObject)) {
				NavContainer navc = m_no.getNavContainer();
				NavContext navctx = navc.getContext(TreeComponent.getPrimaryContext());
				s_tracer.trace( 8, "CfgMgr NewTemplateHandler: NavContext name = " + navctx.getName() );
				s_tracer.trace( 8, "       Parent NavObject name = " + m_tgroup );
			}
			
		}
		
		public NewTemplateHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
			
		/**
		 * Starts the template wizard from the first selected device's configuration at its last
		 * scan date, or with no starting configuration when none exists. Both forms receive the
		 * shared template list and m_tgroup.
		 */
		public void actionPerformed(ActionEvent event) {
			s_tracer.trace( 8, "CfgMgr NewTemplateHandler: actionPerformed entered");
			
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			IcDeviceNavObject[] devs;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject no = (IcDeviceNavObject) m_no;
				devs = new IcDeviceNavObject[1];
				devs[0] = no;
			} else {
				devs = getCfgMgrSelectedNavObjects(m_no, m_cloneID);
			}
			
			// A selection of any size other than one is only traced.
			if ((devs.length == 0) || (devs.length > 1)) {
				s_tracer.trace( 8, "CfgMgr NewTemplateHandler: m_no contains wrong # of devices (" + devs.length + ").");
			} 
			
			// Get the configuration to use as a starting point
			InterconnectDevice dev = devs[0].getModel();
			ConfigEvent cfg = dev.getConfigHistory().getConfigEvent(dev.getConfigHistory().getLastScanDate());
			/*
			 * Pass the current templates vector and template group
			 * to the new TemplateWizardController.
			 */
			s_tracer.trace( 8, "CfgMgrComp: for Wizard templateList = " + m_vTemplateList );
			TemplateWizardController templateWC;
			if (cfg == null) {
				s_tracer.trace( 8, "CfgMgrComp: No configuration available for device" );
				templateWC = new TemplateWizardController(m_vTemplateList,m_tgroup);
			} else {
				s_tracer.trace( 8, "CfgMgrComp: Found a configuration for device" );
				templateWC = new TemplateWizardController(cfg,m_vTemplateList,m_tgroup);
			}
			Wizard wizard = new Wizard(templateWC, m_base.getAppWin());
			// The controller is given the wizard as parent after the wizard has been built around
			// it.
			templateWC.setParent(wizard);
			wizard.setResizable(true);
			wizard.setVisible(true);
			m_base.refresh();
		}
	} // END NewTemplateHandler

	/**
	 * Deploy Templates Action Handler
	 */
	private class DeployTemplateHandler extends BaseHandler {
		
		public DeployTemplateHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);
			
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
		}
		
		public DeployTemplateHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
			
		/**
		 * Deploys a template to the single device or to all selected devices, using the current
		 * template group.
		 */
		public void actionPerformed(ActionEvent event) {
			s_tracer.trace( 8, "CfgMgr DeployTemplateHandler: actionPerformed entered");
			
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			InterconnectDevice[] devs;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject no = (IcDeviceNavObject) m_no;

				devs = new InterconnectDevice[1];
				devs[0] = no.getModel();
			} else {
				devs = getCfgMgrSelectedDevices(m_no, m_cloneID);
			}
			DeployTemplateWizardController deploytemplatewc = new DeployTemplateWizardController(devs,m_tgroup, ConfigManagerComponent.getCompMgr() );
			Wizard wizard = new Wizard(deploytemplatewc, m_base.getAppWin());
			wizard.setResizable(true);
			wizard.setVisible(true);
			m_base.refresh();
		}
	} // END DeployTemplateHandler
	////////////////////////////////////////////////////////
	//
	// CLASS DeployHandler
	//
	//
	private class DeployHandler extends BaseHandler  {
		public DeployHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);
			
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
		}
		
		public DeployHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
		
		/**
		 * Deploys to one device only: the device nav object's own model or the first selected
		 * table device. It opens the wizard only when that device has a config event at its last
		 * scan date, and seeds it with that event's software configuration text.
		 */
		public void actionPerformed(ActionEvent event) {
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			InterconnectDevice dev;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject no = (IcDeviceNavObject) m_no;
				dev = no.getModel();
			} else {
				InterconnectDevice[] devs = getCfgMgrSelectedDevices(m_no, m_cloneID);
				if (devs.length == 0) {
					return;
				}

				// Only the first selected device is used.
				dev = devs[0];
			}
			ConfigEvent cfg = dev.getConfigHistory().getConfigEvent(dev.getConfigHistory().getLastScanDate());
			if (cfg != null) {
				DeployWizardController deploywc = 
					new DeployWizardController(dev, cfg.getSwCfgInEffect().getConfigText(), ConfigManagerComponent.getCompMgr());
				Wizard wizard = new Wizard(deploywc, m_base.getAppWin());
				wizard.setResizable(true);
				wizard.setVisible(true);
				m_base.refresh();
			}
		}
	} // END DeployHandler
	
	////////////////////////////////////////////////////////
	//
	// CLASS CompareHandler
	//
	//
	private class CompareHandler extends BaseHandler {
		public CompareHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);
			
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
		}
		
		/**
		 * Runs only with exactly two selected devices. For each, it takes the latest config
		 * event's first present child in the order software, hardware, OS, passes it through
		 * CfgMgrUtils.discardCerti with the device's sysOID, and shows the two results in a 430 by
		 * 300 comparison dialog.
		 */
		public void actionPerformed(ActionEvent event) {
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			InterconnectDevice[] devs = getCfgMgrSelectedDevices(m_no, m_cloneID);
			
			// Bail if we don't have exactly two devices
			if (devs.length != 2) {
				return;
			}
			
			ConfigEvent[] cfgs = new ConfigEvent[2];
			cfgs[0] = devs[0].getConfigHistory().getConfigEvent(devs[0].getConfigHistory().getLastScanDate());
			cfgs[1] = devs[1].getConfigHistory().getConfigEvent(devs[1].getConfigHistory().getLastScanDate());
			
			Frame frame = m_base.getAppWin();
			if (cfgs.length == 2) {
				// Example: a config event with no software child but a hardware child uses the
				// hardware child; with neither, the OS child is used.
				Object child0;
				if( cfgs[0].getSwChild() != null )
					child0 = cfgs[0].getSwChild();
				else if( cfgs[0].getHwChild() != null )
					child0 = cfgs[0].getHwChild();
				else
					child0 = cfgs[0].getOsChild();
				
				
				Object child1;
				if( cfgs[1].getSwChild() != null )
					child1 = cfgs[1].getSwChild();
				else if( cfgs[1].getHwChild() != null )
					child1 = cfgs[1].getHwChild();
				else
					child1 = cfgs[1].getOsChild();
				
				
				System.out.println("##### ConfgiManagerComponent::CompareHandler ######");
				Configuration cfg0 = 
					CfgMgrUtils.discardCerti( ( Configuration ) child0, devs[0].getSysOID() );
				Configuration cfg1 =
					CfgMgrUtils.discardCerti( ( Configuration ) child1, devs[1].getSysOID());
	            CompareDevicesDialog dlg = new CompareDevicesDialog( frame, cfg0, cfg1 );
				dlg.setLocationRelativeTo(frame);
				dlg.setSize(430,300);
				dlg.setVisible(true);
			}
			
			m_base.refresh();
		}
	} // END CompareHandler
	
	////////////////////////////////////////////////////////
	//
	// CLASS ViewHandler
	//
	//
	private class ViewHandler extends BaseHandler {
		public ViewHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);
			
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
		}
		
		public ViewHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
		
		/**
		 * Shows the first device's latest configuration. The JDialog is modal, so setVisible
		 * blocks until the user closes it; only then is the tab destroyed and the UI refreshed.
		 * Nothing is shown when the device has no config event at its last scan date.
		 */
		public void actionPerformed(ActionEvent event) {
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			InterconnectDevice[] devs;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject no = (IcDeviceNavObject) m_no;
				devs = new InterconnectDevice[1];
				devs[0] = no.getModel();
			} else {
				devs = getCfgMgrSelectedDevices(m_no, m_cloneID);
			}
			
			/*
			 * Show the latest configuration of the first device
			 * in a modal dialog.
			 */
			if (devs.length > 0) {
				ConfigEvent cfg = devs[0].getConfigHistory().getConfigEvent(devs[0].getConfigHistory().getLastScanDate());
				if (cfg != null) {
					Frame frame = m_base.getAppWin();
					JDialog jd = new JDialog(frame, "Configuration Viewer",true);
					
					// The tab is built with the nav object currently selected in the tree, not the
					// handler's own nav object, plus the device and config event.
					DeviceConfigsTab dct = new DeviceConfigsTab((NetMgmtNavObject)ConfigManagerComponent.this.m_selector.getSelectedNavObject(), 0, devs[0], cfg, false);
					dct.setVisible(true);
					jd.setSize(700,600);
					jd.getContentPane().add(dct);
					jd.setVisible(true);
					dct.destroy();
					
					m_base.refresh();
				}
			}
		}
	} // END ViewHandler
	
	////////////////////////////////////////////////////////
	//
	// CLASS LabelHandler
	//
	//
	private class LabelHandler extends BaseHandler {
		public LabelHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);
			
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
		}
		
		public LabelHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
		
		/**
		 * Builds the nav object list itself and treats a null table selection as empty. The label
		 * dialog opens only when at least one device nav object is selected; no refresh follows.
		 */
		public void actionPerformed(ActionEvent event) {
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			IcDeviceNavObject[] noDevs;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject no = (IcDeviceNavObject) m_no;
				noDevs = new IcDeviceNavObject[1];
				noDevs[0] = no;
			} else {
				ObjectTableNavObject ono = (ObjectTableNavObject) m_no;
				Object[] objs = ono.getSelectedNavObjects(m_cloneID);
				if (objs != null) {
					noDevs = new IcDeviceNavObject[objs.length];
					for (int i = 0; i < objs.length; i++) {
						noDevs[i] = (IcDeviceNavObject) objs[i];
					}
				} else {
					noDevs = new IcDeviceNavObject[0];
				}
			}
			
			if (noDevs.length > 0) {
				Frame frame = m_base.getAppWin();
				ApplyLabelDialog ald = new ApplyLabelDialog(frame, noDevs);
				
				ald.setVisible(true);
			}
		}
	} // END LabelHandler
	////////////////////////////////////////////////////////
	//
	// CLASS SwLicenseHandler
	//
	//
	private class SwLicenseHandler extends BaseHandler  {
		public SwLicenseHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);
			
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
		}
		
		public SwLicenseHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
			
		/**
		 * Only the first device is passed to the licensing wizard, matching the single-selection
		 * rule that enables this tool.
		 */
		public void actionPerformed(ActionEvent event) {
			s_tracer.trace( 8, "CfgMgr SwLicenseHandler: actionPerformed entered");
			
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			InterconnectDevice[] devs;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject no = (IcDeviceNavObject) m_no;
				devs = new InterconnectDevice[1];
				devs[0] = no.getModel();
			} else {
				devs = getCfgMgrSelectedDevices(m_no, m_cloneID);
			}
			SwLicenseWizardController licwc = new SwLicenseWizardController(devs[0]);
			Wizard wizard = new Wizard(licwc, m_base.getAppWin() );
			wizard.setResizable(true);
			wizard.setVisible(true);
			m_base.refresh();
		}
	} // END SwLicenseHandler
	
	////////////////////////////////////////////////////////
	//
	// CLASS SwUnlicenseHandler
	//
	//
	private class SwUnlicenseHandler extends BaseHandler  {
		public SwUnlicenseHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);
			
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
		}
		
		public SwUnlicenseHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
			
		/**
		 * Same flow as SwLicenseHandler, using the unlicensing wizard.
		 */
		public void actionPerformed(ActionEvent event) {
			s_tracer.trace( 8, "CfgMgr SwUnlicenseHandler: actionPerformed entered");
			
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			InterconnectDevice[] devs;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject no = (IcDeviceNavObject) m_no;
				devs = new InterconnectDevice[1];
				devs[0] = no.getModel();
			} else {
				devs = getCfgMgrSelectedDevices(m_no, m_cloneID);
			}
			SwUnlicenseWizardController unlicwc = new SwUnlicenseWizardController(devs[0]);
			Wizard wizard = new Wizard(unlicwc, m_base.getAppWin() );
			wizard.setResizable(true);
			wizard.setVisible(true);
			m_base.refresh();
		}
	} // END SwUnlicenseHandler

	////////////////////////////////////////////////////////
	//
	// CLASS ExportHandler
	//
	//
	private class ExportHandler extends BaseHandler  {
		public ExportHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);
			
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
		}
		
		public ExportHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
			
		/**
		 * Exports the single device or the table selection. When the table reports no selection
		 * array, every row of the table model is exported instead; an empty result ends the action
		 * without a wizard.
		 */
		public void actionPerformed(ActionEvent event) {
			
			
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			InterconnectDevice[] devs;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject no = (IcDeviceNavObject) m_no;
				devs = new InterconnectDevice[1];
				devs[0] = no.getModel();
			} else {
				devs = getCfgMgrSelectedDevices(m_no, m_cloneID);
				if(devs == null)
				{
					ObjectTableNavObject ono = (ObjectTableNavObject) m_no;
					ObjectTableModel otm = (ObjectTableModel) ono.getModel();
					
					devs = new InterconnectDevice[otm.getRowCount()];
					 
					for (int i=0; i < otm.getRowCount(); i++) {
						 devs[i] = (InterconnectDevice) otm.getObjectForRow(i);
						}
				}					
				if (devs.length == 0) {
					return;
				}
			}
			ExportWizardController exportwc = new ExportWizardController(devs);
			Wizard wizard = new Wizard(exportwc, m_base.getAppWin() );
			wizard.setResizable(true);
			wizard.setVisible(true);
			m_base.refresh();
		}
	} // END ExportHandler
	
	////////////////////////////////////////////////////////
	//
	// CLASS ImportHandler
	//
	//
	private class ImportHandler extends BaseHandler  {
		public ImportHandler(String name, Icon icon, String tooltip, NetMgmtNavObject no, int cloneID) {
			super(name, icon, no, cloneID);
			
			putValue(Action.SHORT_DESCRIPTION, tooltip);
			setEnabled( false );
		}
		
		public ImportHandler(String name, NetMgmtNavObject no, int cloneID) {
			super(name, no, cloneID);
			setEnabled( false );
		}
			
		/**
		 * Same selection and fallback rules as ExportHandler, feeding the import wizard.
		 */
		public void actionPerformed(ActionEvent event) {
			/*
			 * Check for compliance first
			 */
			if (!s_lEnforcer.checkCompliance()) {
				return;
			}
			
			InterconnectDevice[] devs;
			if (m_no instanceof IcDeviceNavObject) {
				IcDeviceNavObject no = (IcDeviceNavObject) m_no;
				devs = new InterconnectDevice[1];
				devs[0] = no.getModel();
			} else {
				devs = getCfgMgrSelectedDevices(m_no, m_cloneID);
				if(devs == null)
				{
					ObjectTableNavObject ono = (ObjectTableNavObject) m_no;
					ObjectTableModel otm = (ObjectTableModel) ono.getModel();
					
					devs = new InterconnectDevice[otm.getRowCount()];
					 
					for (int i=0; i < otm.getRowCount(); i++) {
						 devs[i] = (InterconnectDevice) otm.getObjectForRow(i);
						}
				}					
				if (devs.length == 0) {
					return;
				}
			}
			ImportWizardController importwc = new ImportWizardController(devs);
			Wizard wizard = new Wizard(importwc, m_base.getAppWin() );
			wizard.setResizable(true);
			wizard.setVisible(true);
			m_base.refresh();
		}
	} // END ImportHandler
		
	////////////////////////////////////////////////////////
	//
	// CLASS ObjectTableSelectionListener
	//
	//
	private class CfgMgrObjectTableSelectionListener implements ObjectTableSelectionListenerIF {
		/**
		 * Recomputes every table tool for the given clone. Example: two selected devices, both
		 * with configurations, while compliant: scan, CLI and import follow their permissions,
		 * export and label are on, deploy, view, templates and licensing are off because num is
		 * not 1, and compare is on if the user has the scan permission.
		 */
		public void selectionChanged(ObjectTableNavObject no, int cloneID, int num) {
			boolean bOn = (num > 0) && m_compliant;
			/*
			 * Enable/disable Scan Tool
			 */
			m_tableToolHandler.enableTool(ConfigToolCache.SCANHANDLER, no, cloneID, bOn && UserLookupClass.checkPermission(m_scanPerm));
			/*
			 * Enable/disable CLI Tool
			 */
			m_tableToolHandler.enableTool(ConfigToolCache.CLIHANDLER, no, cloneID, bOn && UserLookupClass.checkPermission(m_cliPerm));
						
			/*
			 * Enable/disable Import Tool
			 */
			m_tableToolHandler.enableTool(ConfigToolCache.IMPORTHANDLER, no, cloneID, bOn && UserLookupClass.checkPermission(m_import_Export_ConfigurationsPerm));
			
			InterconnectDevice[] devs = getCfgMgrSelectedDevices(no,cloneID);
			// bCfgs means every selected device has a configuration. A null array means false, and
			// a null slot from a non-device row also makes it false, since deviceHasConfig(null)
			// is false.
			boolean bCfgs = (devs != null);
			/*
			 * Enable/disable if all selected devices have configurations
			 */
			if (bCfgs) {
				for (int i=0; i<devs.length; i++) {
					if (!deviceHasConfig(devs[i])) {
						bCfgs = false;
					}
				}
			}
			
			/*
			 * Enable/disable if at least one selected devices have configurations for Export Tool
			 */
			boolean bCfgsforexport = false;
			// Export only needs at least one selected device with a configuration; the loop stops
			// at the first.
			if(devs != null){				
				for (int i=0; i<devs.length; i++) {
					if (deviceHasConfig(devs[i])) {
						bCfgsforexport = true;
						break;
					}
				}
			}
			m_tableToolHandler.enableTool(ConfigToolCache.EXPORTHANDLER, no, cloneID, bOn && UserLookupClass.checkPermission(m_import_Export_ConfigurationsPerm) && bCfgsforexport);
									
			boolean bViewAllowed = UserLookupClass.checkPermission(m_scanPerm);
			
			/*
			 * Enable/disable Buttons for one and only one selection
			 */
			if (num == 1 && m_compliant) {
				//Enable Deploy Tool..........
				m_tableToolHandler.enableTool(ConfigToolCache.DEPLOYHANDLER, no, cloneID, bCfgs && UserLookupClass.checkPermission(m_deployConfigurationPerm));
				//Enable View Tool.............
				m_tableToolHandler.enableTool(ConfigToolCache.VIEWHANDLER, no, cloneID, bCfgs && bViewAllowed);
				
				//Enable New Create Template Tool..........
				m_tableToolHandler.enableTool(ConfigToolCache.NEWTEMPLATEHANDLER, no, cloneID, bCfgs && UserLookupClass.checkPermission(m_deployConfigurationPerm));
				
				//Enable New Deploy Template Tool..........
				m_tableToolHandler.enableTool(ConfigToolCache.DEPLOYTEMPLATEHANDLER, no, cloneID, UserLookupClass.checkPermission(m_deployConfigurationPerm) );
				
				
				//Enable SW License Tool.........
				boolean bSupportsLic = false;
				if (devs != null) {
					// Licensing support is judged on the first, and here only, selected device.
					bSupportsLic = checkIfDeviceSupportsLicensing(devs[0]);
				}				
				m_tableToolHandler.enableTool(ConfigToolCache.SWLICENSEHANDLER, no, cloneID, bOn && bSupportsLic && UserLookupClass.checkPermission(m_license_Unlicense_SoftwarePerm));
				
				//Enable SW Unlicense Tool.........
				m_tableToolHandler.enableTool(ConfigToolCache.SWUNLICENSEHANDLER, no, cloneID, bOn && bSupportsLic && UserLookupClass.checkPermission(m_license_Unlicense_SoftwarePerm));
								
			} else {
				m_tableToolHandler.enableTool(ConfigToolCache.DEPLOYHANDLER, no, cloneID, false);
				m_tableToolHandler.enableTool(ConfigToolCache.VIEWHANDLER, no, cloneID, false);
				m_tableToolHandler.enableTool(ConfigToolCache.NEWTEMPLATEHANDLER, no, cloneID, false);
				m_tableToolHandler.enableTool(ConfigToolCache.DEPLOYTEMPLATEHANDLER, no, cloneID, false);
				m_tableToolHandler.enableTool(ConfigToolCache.SWLICENSEHANDLER, no, cloneID, false);
				m_tableToolHandler.enableTool(ConfigToolCache.SWUNLICENSEHANDLER, no, cloneID, false);
			}

			//Enable Label Tool............
			m_tableToolHandler.enableTool(ConfigToolCache.LABELHANDLER, no, cloneID, bOn && bCfgs && UserLookupClass.checkPermission(m_scanPerm));
			
			// Compare is only available when exactly two devices are selected.
			if (num == 2 && m_compliant) {
				m_tableToolHandler.enableTool(ConfigToolCache.COMPAREHANDLER, no, cloneID, bCfgs && bViewAllowed);
			} else {
				m_tableToolHandler.enableTool(ConfigToolCache.COMPAREHANDLER, no, cloneID, false);
			}
		}
	} // END CfgMgrObjectTableSelectionListener
	
	
	private class CfgMgrDeviceSelectionListener implements NavObjectSelectionListener {
		
		/**
		 * For a selected device, records its product class as the template group and sets every
		 * single-device tool for clone 0 from compliance, permissions, stored configuration and
		 * licensability.
		 */
		public void valueChanged(NavObjectSelectionEvent event) {
			NavObject no = event.getNavObject();
			if (no instanceof IcDeviceNavObject) {
				m_tgroup = ((InterconnectDevice)no.getModel()).getProductClass();
				
				/*
				 * Enable/disable Single Scan and CLI Buttons
				 */
				InterconnectDevice dev = (InterconnectDevice) no.getModel();
				// viewEnabled (a stored configuration exists) gates export, deploy, view, label
				// and new-template buttons.
				boolean viewEnabled = deviceHasConfig(dev);
				m_singleToolHandler.enableTool(ConfigToolCache.SCANHANDLER, (NetMgmtNavObject) no, 0, m_compliant && UserLookupClass.checkPermission(m_scanPerm));
				m_singleToolHandler.enableTool(ConfigToolCache.CLIHANDLER, (NetMgmtNavObject) no, 0, m_compliant && UserLookupClass.checkPermission(m_cliPerm));
				m_singleToolHandler.enableTool(ConfigToolCache.EXPORTHANDLER, (NetMgmtNavObject) no, 0, m_compliant && viewEnabled && UserLookupClass.checkPermission(m_import_Export_ConfigurationsPerm));
				
				
				m_singleToolHandler.enableTool(ConfigToolCache.IMPORTHANDLER, (NetMgmtNavObject) no, 0, m_compliant && UserLookupClass.checkPermission(m_import_Export_ConfigurationsPerm));
				boolean bViewSNMP = UserLookupClass.checkPermission(m_scanPerm);

				/*
				 * Enable/disable Single Deploy Button 
				 */
				m_singleToolHandler.enableTool(ConfigToolCache.DEPLOYHANDLER, (NetMgmtNavObject)no, 0, viewEnabled && m_compliant && UserLookupClass.checkPermission(m_deployConfigurationPerm));
				
				/*
				 * Enable/disable View button
				 */
				m_singleToolHandler.enableTool(ConfigToolCache.VIEWHANDLER, (NetMgmtNavObject)no, 0, viewEnabled && m_compliant && bViewSNMP);					
																												
				/*Enable/disable Apply label Button*/
				m_singleToolHandler.enableTool(ConfigToolCache.LABELHANDLER, (NetMgmtNavObject)no, 0, viewEnabled && m_compliant && UserLookupClass.checkPermission(m_scanPerm));

				//Enable/disable new Template Button 
				m_singleToolHandler.enableTool(ConfigToolCache.NEWTEMPLATEHANDLER, (NetMgmtNavObject)no, 0, viewEnabled && m_compliant &&  UserLookupClass.checkPermission(m_deployConfigurationPerm));
				
				//Enabled Deploy template button
				m_singleToolHandler.enableTool(ConfigToolCache.DEPLOYTEMPLATEHANDLER, (NetMgmtNavObject)no, 0, m_compliant && UserLookupClass.checkPermission(m_deployConfigurationPerm));
				
								
				/*
				 * =========================================================
				 * Enable SW License and Unlicense tools if the device
				 * supports software licensing
				 * =========================================================
				 */
				boolean bSupportsLic = checkIfDeviceSupportsLicensing(dev);
				

				// The license and unlicense buttons need the device to be marked licensable as
				// well as the licensing permission.
				m_singleToolHandler.enableTool(ConfigToolCache.SWLICENSEHANDLER, (NetMgmtNavObject)no, 0, bSupportsLic && m_compliant && UserLookupClass.checkPermission(m_license_Unlicense_SoftwarePerm));					
				m_singleToolHandler.enableTool(ConfigToolCache.SWUNLICENSEHANDLER, (NetMgmtNavObject)no, 0, bSupportsLic && m_compliant && UserLookupClass.checkPermission(m_license_Unlicense_SoftwarePerm));					

			}
		}
	} // END CfgMgrDeviceSelectionListener
	
	
	// /////////////////////////////////////////////////////////////
	//
	// CLASS CfgMgrLicensingCallback
	//
	//
	private class CfgMgrLicensingCallback implements ComplianceStateIF {
		/**
		 * Acts only when the compliance value actually changes. A new value below 0.001 counts as
		 * non-compliant, so 0.0 disables the tools and 0.5 leaves them enabled. The result goes to
		 * setComplianceState.
		 */
		public void majorChangeInCompliance(float oldC, float newC) {
			if (oldC != newC) {
				boolean bCompliant;
				if (newC < 0.001) {
					bCompliant = false;
				}
				else {							
					bCompliant = true;
				}

				setComplianceState(bCompliant);
			} 
		}
	} // END CfgMgrLicensingCallback


  ////////////////////////////////////////////////////
  //
  // CLASS ConfigToolCache
  //
  //
  private class ConfigToolCache extends ToolCache {
		/**
		 * Twelve tool slots; the index constants below run from 0 to 11 and select the handler
		 * built in createActionHandler.
		 */
		private static final int NUM = 12;
		
		public static final int SCANHANDLER = 0;
		public static final int CLIHANDLER = 1;
		public static final int DEPLOYHANDLER = 2;
		public static final int VIEWHANDLER = 3;
		public static final int NEWTEMPLATEHANDLER = 4;
		public static final int DEPLOYTEMPLATEHANDLER = 5;
		public static final int LABELHANDLER = 6;
		public static final int COMPAREHANDLER = 7;
		public static final int SWLICENSEHANDLER = 8;
		public static final int SWUNLICENSEHANDLER = 9;
		public static final int EXPORTHANDLER = 10;
		public static final int IMPORTHANDLER = 11;
		public ConfigToolCache(boolean defState) {
			super(NUM, defState);
		}
		
		/**
		 * Allows subclass to determine default enabled state of tool in cache.
		 */
		protected boolean getDefaultEnabledState(int idx, NetMgmtNavObject no, int cloneID) {
			/*
			 * Single devices use their own button state; everything else
			 * falls back to the cache default.
			 */ 						
			if (no instanceof IcDeviceNavObject) {
				return getButtonEnabledState(idx, no);
			} 
			else {
				return super.getDefaultEnabledState(idx,no,cloneID);
			}
		}
		
		/**
		 * Creates the action for the given tool index; returns null if the action is to be disabled.
		 */
		protected AbstractAction createActionHandler(int idx, NetMgmtNavObject no, int cloneID) {
			// Compare needs two devices, so no compare action is created for a single device nav
			// object.
			if (idx == COMPAREHANDLER && no instanceof IcDeviceNavObject) {
				return null;
			}
			
			switch (idx) {
			case SCANHANDLER:
				return createScanActionHandler(no, cloneID, false);
			case CLIHANDLER:
				return createCliActionHandler(no, cloneID, false);
			case DEPLOYHANDLER:
				return createDeployActionHandler(no, cloneID, false);
			case VIEWHANDLER:
				return createViewActionHandler(no, cloneID, false);
			case COMPAREHANDLER:
				// The compare handler has no create method; it is built here with its icon read
				// straight from the resource.
				return new CompareHandler(res.getString("compareBtn_text"), res.getImage("compare_icon"), res.getString("compareBtn_tooltip"), no, cloneID);
			case LABELHANDLER:
				return createLabelActionHandler(no, cloneID, false);
			case NEWTEMPLATEHANDLER:
				return createNewTemplateActionHandler(no, cloneID, false);
			case DEPLOYTEMPLATEHANDLER:
				return createDeployTemplateActionHandler(no, cloneID, false);
			case SWLICENSEHANDLER:
				return createSwLicenseActionHandler(no, cloneID, false);
			case SWUNLICENSEHANDLER:
				return createSwUnlicenseActionHandler(no, cloneID, false);
			case EXPORTHANDLER:
				return createExportActionHandler(no, cloneID, false);
			case IMPORTHANDLER:
				return createImportActionHandler(no, cloneID, false);
			default:
				return null;
			}
		}
  }
  
  /**
   * Reacts to user events by re-evaluating each single-device tool. enableAllByIdx calls back into
   * enableTool for each cached action, then the contributed tabs of the selected nav object are
   * updated from scan permission and compliance.
   */
  private class NewUserListener extends LocalEventListener implements ToolCache.ToolEnabler {

	public void processEvent(SEvent evt) {
		/*
		 * The user scope changed. Check to see that the menu items on popup and toolbar
		 * are set appropriately.
		 */
		m_singleToolHandler.enableAllByIdx(ConfigToolCache.SCANHANDLER, this);
		m_singleToolHandler.enableAllByIdx(ConfigToolCache.CLIHANDLER, this);
		m_singleToolHandler.enableAllByIdx(ConfigToolCache.SWLICENSEHANDLER, this);
		m_singleToolHandler.enableAllByIdx(ConfigToolCache.SWUNLICENSEHANDLER, this);
		m_singleToolHandler.enableAllByIdx(ConfigToolCache.DEPLOYHANDLER, this);
		m_singleToolHandler.enableAllByIdx(ConfigToolCache.VIEWHANDLER, this);
	    m_singleToolHandler.enableAllByIdx(ConfigToolCache.NEWTEMPLATEHANDLER, this);
	    m_singleToolHandler.enableAllByIdx(ConfigToolCache.DEPLOYTEMPLATEHANDLER, this);
	    m_singleToolHandler.enableAllByIdx(ConfigToolCache.LABELHANDLER, this);
	    m_singleToolHandler.enableAllByIdx(ConfigToolCache.EXPORTHANDLER, this);
	    m_singleToolHandler.enableAllByIdx(ConfigToolCache.IMPORTHANDLER, this);
	    
	    // The name is computed only for the trace message below.
	    NavObject no = m_selector.getSelectedNavObject();
	    String name;
		if (no instanceof IcDeviceNavObject) {
			InterconnectDevice dev = (InterconnectDevice) no.getModel();
			name = dev.getFriendlyName();
		}
		else
		{
			name = no.getTitle();
		}
	    
		// Only device, device-group and interconnect-group selections have their contributed tabs
		// updated.
		if ((no instanceof IcDeviceNavObject) || (no instanceof IcDeviceGroupNavObject) || (no instanceof InterconnectGroupNavObject)) {
			for (Iterator i=((NetMgmtNavObject) no).getContributedTabs(s_this).iterator(); i.hasNext();) {
				ViewPanelTab tab = (ViewPanelTab) i.next();
				
			    boolean bAllowed;
				if(tab.getComponent() instanceof DeviceConfigsTab)
			    	bAllowed = UserLookupClass.checkPermission(m_scanPerm) && m_compliant;
				else
					bAllowed = UserLookupClass.checkPermission(m_scanPerm) && m_compliant;
				s_tracer.trace(8, "CfgMgr: View panel tab = " + tab.getTitle() + 
						", setEnable = " + bAllowed + ", name = "+ name);
				tab.setEnabled(bAllowed);				
			}
		}   
	}

	/**
	 * Each cached action is a BaseHandler, so its nav object can be read back; only device nav
	 * objects are recomputed, through the same rules getButtonEnabledState applies.
	 */
	public void enableTool(int idx, Action a) {
		BaseHandler bh = (BaseHandler) a;
		NetMgmtNavObject no = bh.getNavObject();
		if ((no != null) && (no instanceof IcDeviceNavObject)) {
			boolean bOn = getButtonEnabledState(idx, no);
			a.setEnabled(bOn);
		}
	}
	  
  } // END NewUserListener

  /**
   * Keeps the shared template Vector in step with the repository: templates that are added are
   * appended and deleted ones are removed.
   */
  private class TemplateModelListener extends ModelEventAdapter {
	  public void modelObjectAdded( RepositoryEvent evt, StorableObject obj ) {
		if (!(obj instanceof Template)) {
			return;
		}
		
		// Updates lock the Vector itself, the same object the template tab and wizards receive.
		synchronized (m_vTemplateList) {
			m_vTemplateList.add((Template)obj);
		}
	  }
	  
	  public void modelObjectDeleted( RepositoryEvent evt, StorableObject obj ) {
		  // Deletions are matched by the event descriptor's database id; the first template with
		  // that id is removed and the loop stops.
		  long dbid = evt.getDescriptor().getDbid().longValue();
		  
		  synchronized (m_vTemplateList) {
			  for (Iterator it=m_vTemplateList.iterator(); it.hasNext();) {
				  Template dct = (Template) it.next();
				  if (dbid == dct.getDbid().longValue()) {
					  s_tracer.trace(8, "CfgTemplatesTbl: objectDeleted template = " + dct.getName());
					  it.remove();
					  break;  // bail from loop
				  }
			  }
		  }
	  }
  }

  private class ConfigHistoryModelListener extends ModelEventAdapter {
	  /**
	   * When a ConfigHistory changes, the check and the re-selection run later on the Swing event
	   * thread.
	   */
	  public void modelObjectUpdated( RepositoryEvent evt, StorableObject sobj ) {
		  final StorableObject obj = sobj != null ? sobj : null;
		  if ((obj == null) || !(obj instanceof ConfigHistory)) {
			  return;
		  }
		  
		  SwingUtilities.invokeLater(new Runnable() {
			  public void run() {
				  /*
				   * Make sure that this event applies to the currently selected navObject.
				   * If it does, fire a selection event for it again.
				   */
				  NavObject no = m_selector.getSelectedNavObject();
				  if ((no != null) && (no instanceof IcDeviceNavObject)) {
					  // The history is matched to the selected device by IP address; other updates
					  // are ignored.
					  if (((ConfigHistory)obj).getInterconnectDevice().getIpAddress().equals(((IcDeviceNavObject)no).getModel().getIpAddress())) {
		                  BaseUI base = TreeComponent.getTreeComponent().getBaseUI();
		                  NavSelector nSel = base.getNavSelector();
		                  NavObjectSelectionEvent nose = new NavObjectSelectionEvent(this, no, TreeComponent.getPrimaryContext(), false);
		                  nose.setSelectedTab(nose.getSelectedTab());
		                  s_tracer.trace(8, "ConfigHistoryModelListener: objectUpdated firing selection event");
		                  // Firing the selection again makes the selection listeners recompute
		                  // tools and tabs from the updated history.
		                  nSel.fireNavObjectSelection(nose);					  
					  }
				  }
			  }
		  });
	  }
  }
}

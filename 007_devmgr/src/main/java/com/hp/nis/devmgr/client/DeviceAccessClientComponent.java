package com.hp.nis.devmgr.client;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.client.AgentMgrContribMgr;
import com.hp.nis.agentmgr.client.AgentMgrDialogIF;
import com.hp.nis.agentmgr.client.AgentMgrTabBasePanel;
import com.hp.nis.agentmgr.client.AgentTabContributorIF;
import com.hp.nis.model.Agent;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavContainerNotifier;
import com.hp.phluid.Resource;
import com.hp.phluid.StandardUIComponent;

/**
 * Client component that also adds the device access tab to the agent configuration dialog.
 */
public class DeviceAccessClientComponent extends StandardUIComponent implements AgentTabContributorIF
{

    public static final String NAME = "DeviceAccessClientComponent";
    
    // Component Infrastructure
    public static ComponentMgr s_compMgr = null;
    private Resource m_resource = null;
    private Resource m_tabResource = null;

    // Tracer
    private static Tracer s_tracer = null;
    
    // The Agent Contribution Manager
    private AgentMgrContribMgr m_contribMgr = null;
    
    // The values that come from resource bundle, and are returned from 
    // getTitle() and getContributorID() because this DeviceAccess Component
    // is also a tab contributor.
    private String m_agentDeviceAccessContribTabTitle = null;
    private String m_agentDeviceAccessContributorID = null;
    
    /**
     * Initialize the component.
     *
     * @param info the component info
     * @param compMgr the component manager
     */
    @Override
    public void initialize(ComponentInfo info, ComponentMgr compMgr)
    {
        // The base class must initialize before this class's own setup.
        super.initialize(info, compMgr);
        
        s_compMgr = compMgr;
        
        // Called so the shared tracer is cached while the component starts up.
        DeviceAccessClientComponent.getTracer();
        
        m_resource = new Resource("com.hp.nis.devmgr.client.resource.Bundle");
        
        
        // These resources needed, because this DeviceAccessClientComponent
        // also is a tab contributor:
        m_agentDeviceAccessContribTabTitle   = m_resource.getString("agent_deviceaccess_tab_title"); 
        m_agentDeviceAccessContributorID     = m_resource.getString("agent_deviceaccess_contributor_id");
        
        
        // Enable agent tab contributor functionality:
        m_contribMgr = AgentMgrContribMgr.getInstance();
        // Registration comes last, once the title and ID it will ask for are loaded.
        m_contribMgr.addTabContributor(this, m_resource.getString("agent_deviceAccess_contributor_type"));
    }

    public String getName()
    {
        return NAME;
    }
    
    
    /**
     * Not used.
     * @param base the base UI
     */
    public void registerUI(BaseUI base)
    {
    }

    /**
     * Not used.
     * Register listeners that are associated with the navigation container.
     *
     * @param navContainer the navigation container notifier
     */
    public void registerNavContainerListeners( NavContainerNotifier navContainer)
    {
    }
    
    /**
     * Implementation of AgentTabContributorIF.getTab(): builds the device access
     * configuration tab for the given agent.
     * @return the tab contributed by this agent tab contributor
     */
    public AgentMgrTabBasePanel getTab(AgentMgrDialogIF dialog, Agent agent, PropertyDB config) {
        // A new panel is built on every call, tagged with this contributor's ID.
        AgentDeviceAccessConfigPanel agentDevAccPanel = 
            new AgentDeviceAccessConfigPanel(
                dialog, // The Agent Configuration Dialog
                getContributorID(), 
                agent, 
                config,
                s_compMgr
                );
        
        return agentDevAccPanel;
      
    }
    
    
    public String getTitle()
    {
        return m_agentDeviceAccessContribTabTitle;
    }

    public String getContributorID()
    {
        return m_agentDeviceAccessContributorID;
    }
       
    
    /**
     * Lazily caches DM_ClientComp's tracer; not synchronized, so concurrent first calls may each
     * fetch it.
     */
    public static Tracer getTracer()
    {
        if(s_tracer == null)
        {
            s_tracer = DM_ClientComp.getTracer();
        }
        return s_tracer;
    }


    
}

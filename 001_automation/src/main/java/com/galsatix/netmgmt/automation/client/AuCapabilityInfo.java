package com.galsatix.netmgmt.automation.client;

/**
 * Used as the object for automation capability nodes
 */
public class AuCapabilityInfo
{
	// The capability type interface responsible for this node
	public AuCapabilityIF m_capTypeIf;
	
	//The capab panel interface responsible for capability info
	public AuCapPanelCfgHandlerIF m_panelIf;
	
	// The container configuration handler for this capability
	public AuCapabilityCfgHandlerIF m_containerIf;
	
	/**
	 * The panel and container handlers start out null and are filled in later.
	 */
	public AuCapabilityInfo(AuCapabilityIF capTypeIf)
	{
		m_capTypeIf = capTypeIf;
		m_panelIf = null;		
		m_containerIf = null;
	}
}

package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgui.ConfigUIContributor;
import com.hp.phluid.Resource;

import java.util.ArrayList;

/**
 * Automation entry point on the UI side.
 * 
 * This registers the AuPolicyMgrUINavObject with the configuration UI.
 * 
 */
public class AuPolicyMgrUIContributor implements ConfigUIContributor {

	protected ComponentInfo m_compInfo;
	protected ComponentMgr m_compMgr;
	
	/**
	 * Tracer object
	 */
	private static Tracer s_tracer = null;
	
	/**
	 * GUI resources
	 */
	public static final Resource m_resource = new Resource("com.galsatix.netmgmt.automation.client.resources.configUI");
	
	/**
	 * This stores the tracer in a static field shared by all instances, so each new instance
	 * overwrites it with the current client tracer.
	 */
	public AuPolicyMgrUIContributor(ComponentInfo compInfo, ComponentMgr compMgr) {
		m_compInfo = compInfo;
		m_compMgr = compMgr;
		s_tracer = AutomationClientComponent.getTracer();
	}

	/**
	 * Register the UI.
	 * 
	 * @return	An array list that contains:
	 * 			AuPolicyMgrUINavObject
	 */
	public ArrayList regConfigUI() {
		ArrayList all = new ArrayList();

		// A new nav object is created on each call, so repeated registration never returns the
		// same instance.
		all.add(new AuPolicyMgrUINavObject(m_compInfo, m_compMgr));
		
		// The trace call needs s_tracer to be set, which happens only when the constructor runs.
		s_tracer.trace(1, "AuPolicyMgrUIContributor::regConfigUI()");
		
		return all;
	}
	
	/**
	 * Get the resource bundle for this ui object
	 * @return	Resource
	 */
	public static final Resource getResourceBundle()
	{
		return m_resource;
	}
	
}

package com.hp.nis.cfgmgr;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.nis.cfgui.ConfigUIContributor;
import com.hp.phluid.Resource;

import java.util.ArrayList;

/**
 * Returns the configUI navigation objects contributed by CfgMgr.
 */
public class CfgMgrConfigUIContributor implements ConfigUIContributor {
	protected ComponentInfo m_compInfo;
	protected ComponentMgr m_compMgr;
	//for resource bundle
	public static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.CfgMgrConfiguration");
	
	/**
	 * Creator for CfgMgrConfigUIContributor
	 * @param compInfo Component Information - for initializing the nav objects
	 * @param compMgr Component manager - for initializing the nav objects
	 */
	public CfgMgrConfigUIContributor(ComponentInfo compInfo, ComponentMgr compMgr) {
		m_compInfo = compInfo;
		m_compMgr = compMgr;
	}
	
	/**
	 * This method returns all configUINavObject objects 
	 * which contribute to global preferences 
	 * @return java.util.ArrayList contains configUINavObject objects
	 */
	public ArrayList regConfigUI() {
		// Every call builds fresh nav objects; they all share the component info and manager given
		// to the constructor.
		ArrayList output = new ArrayList();
		
		// The order of the list is the order the nav objects are contributed in.
		output.add(new CfgMgrHandlerNavObject(m_compInfo,m_compMgr));
		output.add(new PrefVersionCfgUINavObject(m_compInfo, m_compMgr));
		output.add(new PrpToolCfgUINavObject(m_compInfo, m_compMgr));
		return output;
	}
	
	/**
	 * Returns the shared CfgMgr configuration resource bundle.
	 */
	public final static Resource getResourceBundle() {
		return res;
	}
}

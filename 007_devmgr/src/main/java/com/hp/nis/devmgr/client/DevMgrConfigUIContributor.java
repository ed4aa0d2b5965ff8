package com.hp.nis.devmgr.client;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.nis.cfgui.ConfigUIContributor;
import com.hp.phluid.Resource;

import java.util.ArrayList;

/**
 * provides ConfigUIContributor ArrayList to config window
 */
public class DevMgrConfigUIContributor implements ConfigUIContributor {
			
    //must be available for static calls
    public static final Resource res = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");
	
    //to be passed to any 'navigation object' (in this case DeviceAccessHandlerNavObject)
    protected ComponentInfo m_compInfo;
    /**
     * Passed on to the navigation object so it can look up client components.
     */
    protected ComponentMgr m_compMgr;
	
    /**
     * Constructor stores the component data for the config. options.
     * @param info Client ComponentInfo needed for event registration.
     * @param mgr Client ComponentMgr.
     */
    public DevMgrConfigUIContributor(ComponentInfo info, ComponentMgr mgr) {

        super();
		
        //set the local ComponentInfo variable
        m_compInfo = info;
        m_compMgr = mgr;
    }
	
    /**
     * Creates the UI components to be displayed in the config. UI
     * @return ArrayList containing the UI components to be displayed
     */
    public ArrayList regConfigUI() {

        // A new list is built on every call, holding one navigation entry.
        ArrayList list = new ArrayList();
		
        list.add(new DeviceAccessHandlerNavObject(m_compInfo, m_compMgr));

        return list;	
    }

    /**
     * Static access to the same bundle the instance uses.
     */
    public static final Resource getResourceBundle() {
        return res;
    }
	
}

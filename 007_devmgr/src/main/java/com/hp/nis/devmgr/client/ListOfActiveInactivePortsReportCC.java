/*
 * Registers an active/inactive port listing report under the submenu from "Report_Menu_DAC". Its
 * strings come from the common resource bundle, not the client one. A permission looked up at
 * class load gates isAllowed, and the single wizard step is a SelectingDeviceGroupPanel built for
 * this report.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.util.ArrayList;
import java.util.Collection;

public class ListOfActiveInactivePortsReportCC implements ReportTypeClientContributorIF {
    private static final long serialVersionUID = 1L;
    private static final Resource res = new Resource("com.hp.nis.devmgr.common.resource.devicemanager");
	/**
	 * Resolved once, when the class loads, from the common bundle; isAllowed checks the current
	 * user against this value.
	 */
	public static long ActiveInactivePortList = UserLookupClass.getPermission(res.getString("ActiveInactivePortList"));

	public boolean getShouldShowInMenu() {
		return true;   
	}

	public String getReportSubmenu() {
		return res.getString("Report_Menu_DAC");
	}
	
	public boolean isAllowed() {
        return UserLookupClass.checkPermission(ActiveInactivePortList);
    }
	
	public Collection getReportWizardPanels(PropertyDB db) {
		Collection<ReportWizardPanelIF> panels = new ArrayList<ReportWizardPanelIF>();
		// A new panel is built on each call, keyed by this report's getName(); the remaining
		// arguments are literal English text, not resource strings, and db is not used.
		panels.add(new SelectingDeviceGroupPanel(getName(), "Select Device","PortListReports_01", "Provides a port utilization report listing ", "all active and inactive ports by device and group."));
		return panels;
	}
    
    public String getName() {
        return res.getString("ActiveInactivePorts_Name");
    }
    
	public String getDisplayName() {
		return res.getString("ActiveInactivePorts_DisplayName");
	} 

	public String getDescription() {
		return res.getString("ActiveInactivePorts_Description");
	}
	
    public boolean isSchedulable() { return true; }
    
    public boolean isLicensed() {
        return DM_ClientComp.isLicensed(2);
    }
}

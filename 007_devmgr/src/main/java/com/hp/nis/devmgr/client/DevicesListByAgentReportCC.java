package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * Reporting client contribution plugin that provides a device summary report
 * for devices managed by an agent. <br>
 */
public class DevicesListByAgentReportCC implements ReportTypeClientContributorIF {

    private static final long serialVersionUID = 1L;

    public static final Resource res = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");
    
  //Defines Reports Configuration permission for DevicesListByAgentReportCC
    long DevicesListByAgent = 0;
    
	
    public DevicesListByAgentReportCC(){
		 super();
		//For DevicesListByAgentReportCC context menu permission check 
		 DevicesListByAgent = UserLookupClass.getPermission(res.getString("PERMISSION_TO_DevicesListByAgent"));
		
    }
    /*
     * (non-Javadoc)
     *
     * @see com.hp.nis.reportmgr.util.ReportTypeClientContributorIF#getShouldShowInMenu()
     */
    public boolean getShouldShowInMenu() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.nis.reportmgr.util.ReportTypeClientContributorIF#getReportSubmenu()
     */
    public String getReportSubmenu() {
        return res.getString("DAC_REPORTS_MENU");
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see com.hp.nis.reportmgr.util.ReportTypeClientContributorIF#isAllowed()
	 */
	/**
	 * Returns true only if the user has permission for this report.
	 **/
	public boolean isAllowed() {
		//Checks against the permission for DevicesListByAgentReportCC context menu
		return 	UserLookupClass.checkPermission(DevicesListByAgent);
	}

    /*
     * (non-Javadoc)
     *
     * @see com.hp.nis.reportmgr.util.ReportTypeClientContributorIF#getReportWizardPanels(com.hp.jcore.util.PropertyDB)
     */
    public Collection getReportWizardPanels(PropertyDB p) {
        // The panel receives this contributor's name, title and description. It does not receive
        // the PropertyDB.
        ArrayList<ReportWizardPanelIF> panels = new ArrayList<>();

        // Just one panel for this simple report.
        panels.add(new SelectingDeviceGroupPanel(getName(),
                getDisplayName(),
                "DevicesListReportsP1",
                getDescription(),
                " "));

        return panels;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.nis.reportmgr.util.ReportTypeClientContributorIF#getName()
     */
    public String getName() {
        return res.getString("DEVICES_LIST_REPORT_NAME");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.nis.reportmgr.util.ReportTypeClientContributorIF#getDisplayName()
     */
    public String getDisplayName() {
        return res.getString("DEVICES_LIST_REPORT_TITLE");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.nis.reportmgr.util.ReportTypeClientContributorIF#getDescription()
     */
    public String getDescription() {
        return res.getString("DEVICES_LIST_REPORT_DESCRIPTION");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.nis.reportmgr.util.ReportTypeClientContributorIF#isSchedulable()
     */
    public boolean isSchedulable() {
        return true;
    }

    public boolean isLicensed() {
        // This is the license check with no argument. It differs from the check used by the Event
        // Activity report.
        return DM_ClientComp.isLicensed();
    }
}

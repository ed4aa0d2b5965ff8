package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
import com.hp.nis.reportmgr.util.ReportWizardPanelIF;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Reporting client contributor code for the Event Activity Report.
 */
public class EventActivityReportClientContributor implements ReportTypeClientContributorIF {

    private static final long serialVersionUID = 1L;

    public static final Resource res = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");

  //Defines Reports Configuration permission for Event Activity Report
    public static long EventActivity= UserLookupClass.getPermission(res.getString("PERMISSION_TO_EventActivity"));

    /**
     * This is the constructor for this contributor
     */
    public EventActivityReportClientContributor() {
        super();
    }

    /**
     * Returns whether or not this client contribution plugin should be shown in
     * the menu of available reports.
     */
    public boolean getShouldShowInMenu() {
        return true;
    }

    /**
     * Returns the name of the submenu that this report wizard should go in.
     */
    public String getReportSubmenu() {
        return res.getString("REPORT_CATEGORY_NAPA");
    }

    /**
	 * Returns true only if the user has permission for this report.
	 **/
	public boolean isAllowed() {
		//Checks against the permission for Event Activity report
		return 	UserLookupClass.checkPermission(EventActivity);
	}

    /**
     * Returns the wizard panels for this report
     */
    public Collection getReportWizardPanels(PropertyDB props) {
        ArrayList<ReportWizardPanelIF> panels = new ArrayList<>();
        panels.add(new EventActivityReportPanel(props));
        return panels;
    }

    /**
     * Returns the name of the report.
     */
    public String getName() {
        return res.getString("EVENT_ACTIVITY_REPORT_NAME");
    }

    public String getDisplayName() {
        return res.getString("EVENT_ACTIVITY_REPORT_TITLE");
    }

    public String getDescription() {
        return res.getString("EVENT_ACTIVITY_REPORT_DESCRIPTION");
    }

    public boolean isSchedulable() {
        return true;
    }

    public boolean isLicensed() {
        // The Event Activity report uses the licensing check with argument 2, unlike the
        // no-argument check used elsewhere in this package.
        return DM_ClientComp.isLicensed(2);
    }
}

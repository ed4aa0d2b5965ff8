/*
 * Describes a policy report type that has no wizard panels. Its name, title, description and help
 * ID come from the client resource bundle. A permission value looked up at class load gates
 * isAllowed, and isLicensed asks DM_ClientComp's license enforcer whether entry 2 is enabled.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportTypeClientContributorIF;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.util.Collection;

public class ExecutedPoliciesReportClientContributor implements ReportTypeClientContributorIF {
	
	private static final long serialVersionUID = 1L;

	public static final Resource res = new Resource("com.hp.nis.devmgr.client.resource.devicemanager");
	/**
	 * Looked up once when the class loads; isAllowed checks the current user against this value.
	 */
	public static long ConfiguredPolicies = UserLookupClass.getPermission(res.getString("PERMISSION_TO_ConfiguredPolicies"));	
	
	public boolean getShouldShowInMenu() {
		return true;   
	}
	public String getReportSubmenu() {
		return res.getString("REPORT_CATEGORY_NAPA");
    }	
	
    public boolean isAllowed() {
        return UserLookupClass.checkPermission(ConfiguredPolicies);
    }  
	
	/**
	 * Returns null rather than an empty collection, so callers must handle null to mean that no
	 * parameter steps exist.
	 */
	public Collection getReportWizardPanels(PropertyDB db) {
		return null;
	}
    
    public String getName() {
		return res.getString("EXECUTED_POLICIES_REPORT_NAME");
	}
    
	public String getDisplayName() {
		return res.getString("EXECUTED_POLICIES_REPORT_TITLE");
	}
    
	public String getDescription() {
		return res.getString("EXECUTED_POLICIES_DESCRIPTION");
	}
    
	public String getHelpID() {
		return res.getString("EXECUTED_POLICIES_HELP_ID"); 
	}
   
	public boolean isSchedulable() {
		return true;
	}
	
	public boolean isLicensed() {
		return DM_ClientComp.getLicEnforcer().isEnabled(2);	
	}
}

/*
 * Alert folder object for security category 5. The constructor passes 5 to the alert table model,
 * stores 5 as the category type, limits the folder to security alerts and sets the config title.
 * getTitle looks up the display name for the same category 5, so all these uses of the number must
 * stay in step.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.phluid.NavContainer;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.security.common.sgp.SecurityGlobalProperties;

@SuppressWarnings( { "unchecked", "serial" })
public class AuNonGalsaTixNavObject extends AuBaseAlertNavObject {

    public AuNonGalsaTixNavObject(String name, String path, 
        AuFolderNavObject parent,  NavContainer navCon, 
        StandardNavSelector ns, Resource res, Tracer trc) {
        super(name, path, parent, navCon, ns, res, trc);
        super.model = new AuAlertTableModel(5);
        m_cfgdbTitle = "NonGalsaTixAlerts";
        m_onlySecurityAlerts = true;
        m_categoryType = 5;
    }
    public String getTitle() {
        return SecurityGlobalProperties.getSecurityCatDisplayName(5);
    }
    public String getTypeName() { return m_res.getString("alert"); }
    public String getHelpContext() { return "AlertExternalHelp"; }
}

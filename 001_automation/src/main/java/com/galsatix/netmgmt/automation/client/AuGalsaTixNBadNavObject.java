/*
 * Sets up an alert navigation node for security category 1 on top of the base alert node: the
 * constructor picks the category-specific table model and configuration title, and the getters
 * supply the title, type name and help key that the navigator shows.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.phluid.NavContainer;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.security.common.sgp.SecurityGlobalProperties;

/**
 *  GalsaTix NBAD Alerts
 */
public class AuGalsaTixNBadNavObject extends AuBaseAlertNavObject
{
    public AuGalsaTixNBadNavObject( String name,
                                       String path,
                                       AuFolderNavObject parent,
                                       NavContainer navCon,
                                       StandardNavSelector ns,
                                       Resource res,
                                       Tracer trc)
    {
        super(name, path, parent, navCon, ns, res, trc);
        // The number 1 here must match m_categoryType and the getTitle lookup, or the table and
        // its title would describe different categories.
        super.model = new AuAlertTableModel(1);
        m_cfgdbTitle = "GalsaTixNBadAlerts";
        m_onlySecurityAlerts = true;
        m_categoryType = 1;
    }

    public String getTitle()
    {
        return SecurityGlobalProperties.getSecurityCatDisplayName(1);
    }

    public String getTypeName()
    {
        return (m_res.getString("alert"));
    }

    public String getHelpContext() {
        return "AlertSecurityNBAD";
    }

}

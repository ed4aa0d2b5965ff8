/*
 * Sets up an alert navigation node for security category 2 on top of the base alert node; its
 * constructor chooses the table model and configuration title, and its getters give the navigator
 * a title, type name and help key.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.phluid.NavContainer;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.security.common.sgp.SecurityGlobalProperties;

/**
 *  GalsaTix TMS Alerts
 */
public class AuGalsaTixTmsNavObject extends AuBaseAlertNavObject
{
    public AuGalsaTixTmsNavObject( String name,
                                       String path,
                                       AuFolderNavObject parent,
                                       NavContainer navCon,
                                       StandardNavSelector ns,
                                       Resource res,
                                       Tracer trc)
    {
        super(name, path, parent, navCon, ns, res, trc);
        // Replaces the model after the required super call; the category 2 passed here must stay
        // equal to m_categoryType and to the number used in getTitle.
        super.model = new AuAlertTableModel(2);
        m_cfgdbTitle = "GalsaTixTmsAlerts";
        m_onlySecurityAlerts = true;
        m_categoryType = 2;
    }

    public String getTitle()
    {
        return SecurityGlobalProperties.getSecurityCatDisplayName(2);
    }

    public String getTypeName()
    {
        return (m_res.getString("alert"));
    }

    public String getHelpContext() {
        return "AlertGalsaTixHelp";
    }
}

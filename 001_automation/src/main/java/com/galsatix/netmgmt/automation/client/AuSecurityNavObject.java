/*
 * Navigation node for security alerts: it reuses the alert folder behaviour with its own table
 * model, config title "SecAlerts", a security-only filter flag and its own title and help id.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.phluid.NavContainer;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;

/**
 * Automation Security nav object
 */
public class AuSecurityNavObject extends AuBaseAlertNavObject {
    public AuSecurityNavObject(String name, String realPath,
            AuFolderNavObject parent, NavContainer navCon, StandardNavSelector ns,
            Resource res, Tracer trc) {
        super(name, realPath, parent, navCon, ns, res, trc);
        // The table model is replaced after the superclass constructor runs, and the security-only
        // flag is set.
        super.model = new AuAlertTableModel(-1);
        m_cfgdbTitle = "SecAlerts";
        m_onlySecurityAlerts = true;
    }

    public String getTitle() {
        return m_res.getString("alertSecurityTitle");
    }

    public String getTypeName() {
        return m_res.getString("alert");
    }

    public String getHelpContext() {
        return "AlertSecurityHelp";
    }
}

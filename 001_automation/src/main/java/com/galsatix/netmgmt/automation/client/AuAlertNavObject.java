/*
 * Nav object for the alert folder entry, supplying its title, type name and help context from
 * resources. It is backed by an alert table model built with no rows, the security-alerts flag off
 * and category -1.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.phluid.NavContainer;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;

public class AuAlertNavObject extends AuBaseAlertNavObject
{
    public AuAlertNavObject(
        String name,
        String path,
        AuFolderNavObject parent,
        NavContainer navCon,
        StandardNavSelector ns,
        Resource res,
        Tracer trc)
    {
        super(name, path, parent, navCon, ns, res, trc);
        model = new AuAlertTableModel();
    }


    public String getTitle()
    {
        return m_res.getString("alertTitle");
    }

    public String getTypeName()
    {
        return m_res.getString("alert");
    }

    public String getHelpContext() {
        return "AlertTblHelp";
    }

}

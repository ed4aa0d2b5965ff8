package com.hp.nis.devmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;

import java.io.IOException;
import java.util.ResourceBundle;

/**
 * Every port of the devices of a group with its friendly name and whether it is active, as the
 * devices answer; a device that does not answer gets one row saying so.
 */
public class ListOfActiveInactivePortsReportSC extends ReportTypeContributorImpl
{
    /**
     * The name and title come from the common bundle, not from the client bundle DevMgrReport
     * uses.
     */
    private static final ResourceBundle common = ResourceBundle.getBundle("com.hp.nis.devmgr.common.resource.devicemanager");

    public String getName()
    {
        return common.getString("ActiveInactivePorts_Name");
    }

    public ReportIF getReport(PropertyDB cfg)
    {
        String[] cols = { DevMgrReport.res.getString("device_col"), "Port", "Friendly Name", "Status" };
        DevMgrReport r = new DevMgrReport(cfg, common.getString("ActiveInactivePorts_Title"), cols) { };
        for (InterconnectDevice d : r.groupDevices(cfg.getLong(getName(), "DEVICE_GROUP_ID", -1))) {
            try {
                // Read with the read credentials. In each row, index 1 is the port, 2 the friendly
                // name and 3 the status; only "up" counts as active, and short rows get a blank
                // name or Inactive.
                for (String[] p : new DeviceRequest(d, false).table("port"))
                    r.m_model.addRow(new Object[] { d.getFriendlyName(), p[1], p.length > 2 ? p[2] : "",
                                                    p.length > 3 && "up".equals(p[3]) ? "Active" : "Inactive" });
            } catch (IOException e) {
                // A failure on one device, from no dispatcher to no answer, gives one row, and the
                // other devices are still read.
                r.m_model.addRow(new Object[] { d.getFriendlyName(), "", "", "No answer" });
            }
        }
        // Not sorted: rows stay in group order, then port order.
        return r;
    }
}

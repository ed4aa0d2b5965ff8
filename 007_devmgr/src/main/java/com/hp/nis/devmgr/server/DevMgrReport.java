package com.hp.nis.devmgr.server;

import com.hp.clay.StorableObject;
import com.hp.jcore.framework.Settings;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.server.ReportImpl;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.ObGroup;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A device-manager report: one table with the report's columns, filled from the store for the
 * devices of the group the configuration names, and sorted as it asks.
 */
abstract class DevMgrReport extends ReportImpl
{
    /**
     * The bundle that report names, column headers and configuration keys come from; every report
     * in this package uses it.
     */
    static final ResourceBundle res = ResourceBundle.getBundle("com.hp.nis.devmgr.client.resource.devicemanager");

    protected final SortableModel m_model = new SortableModel();
    private final String m_title;
    protected String m_group = "";

    DevMgrReport(PropertyDB configuration, String title, String[] columns)
    {
        super(configuration);
        m_title = title;
        m_model.setHeaders(columns);
        // Registered once, here; every row added later goes into this same model.
        tableModels.add(m_model);
    }

    public String getReportTitle()
    {
        return m_title;
    }

    /** The devices of the group of that id, in the group's order; none for an unknown group. */
    protected List<InterconnectDevice> groupDevices(long groupId)
    {
        List<InterconnectDevice> devs = new ArrayList<InterconnectDevice>();
        ObGroup g = CoreGroupManager.getInstance().getGroup(groupId);
        if (g == null)
            return devs;
        // Only a group that is found sets the name; for an unknown group it stays as it was, "" on
        // a new report.
        m_group = g.getName();
        for (DevicePortList m : g.getMembers()) {
            // Members whose stored object is not an InterconnectDevice are left out of the list.
            Object o = StorableObject.load(m.getDevice());
            if (o instanceof InterconnectDevice)
                devs.add((InterconnectDevice) o);
        }
        return devs;
    }

    /** The column index of a column named in the configuration, else 0. */
    protected int columnIndex(String name)
    {
        int i = Arrays.asList(m_model.getHeaders()).indexOf(name);
        // indexOf gives -1 for a name that is not a header, an empty name included; that falls
        // back to the first column.
        return Math.max(0, i);
    }

    protected void sort(int column, boolean ascending)
    {
        // An empty table is not sorted. The column is clamped into the table: with 4 columns, -2
        // sorts on 0 and 9 sorts on 3.
        if (m_model.getRowCount() > 0)
            m_model.sort(Math.min(Math.max(0, column), m_model.getColumnCount() - 1), ascending);
    }

    static String text(String s)
    {
        // Turns a missing value into an empty cell.
        return s == null ? "" : s;
    }

    /** A connection to the station's database. */
    static Connection connect() throws SQLException
    {
        return DriverManager.getConnection(Settings.jdbcUrl(), Settings.get("db.user", "netmgmt"),
                                           Settings.get("db.password", ""));
    }
}

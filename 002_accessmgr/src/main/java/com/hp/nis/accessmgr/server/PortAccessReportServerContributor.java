/*
 * Builds a one-table report over the devices of the configured group, with one row per port that
 * has stored port security. Each row's authentication text joins the type of each of the port's
 * authentication objects, and its state is derived from their statuses. The table is then sorted
 * by the column whose header matches the configured order, falling back to the device name. The
 * whole report is built once, in the report's constructor, from the configuration given to
 * getReport.
 */
package com.hp.nis.accessmgr.server;

import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.PortAuthInfo;
import com.hp.nis.model.PortSecurityInfo;
import com.hp.nis.reportmgr.server.ReportImpl;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.ObGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

/**
 * The "Port Access Security" report: for each port of the chosen group's devices that has port
 * security, its authentication types, authentication state and learn mode, sorted by the chosen
 * column in the chosen direction.
 */
public class PortAccessReportServerContributor extends ReportTypeContributorImpl
{
	static final ResourceBundle res = ResourceBundle.getBundle("com.hp.nis.accessmgr.client.resource.AccessMgrClient");

	public String getName()
	{
		return res.getString("PORT_ACCESS_SECURITY_REPORT");
	}

	public ReportIF getReport(PropertyDB configuration)
	{
		return new PortAccessReport(configuration);
	}

	static String authTypeText(int type)
	{
		// Codes other than 1, 2 and 3 read as "None", the same text as a port with no
		// authentication objects.
		return type == 1 ? "802.1X" : type == 2 ? "MAC Auth" : type == 3 ? "Web Auth" : "None";
	}

	static String authStateText(int state)
	{
		switch (state)
		{
		case 1:
			return "Open";
		case 2:
			return "Closed";
		case 3:
			return "Authenticating";
		case 4:
			return "Insecure";
		case 5:
			return "Failed";
		default:
			return "Unknown";
		}
	}

	static String learnModeText(int mode)
	{
		switch (mode)
		{
		case 1:
			return "Continuous";
		case 2:
		// Both 2 and 3 show as Static.
		case 3:
			return "Static";
		case 4:
			return "Configured";
		case 5:
			return "Port Access";
		case 6:
			return "Limited Continuous";
		default:
			return "Unknown";
		}
	}

	/** The devices of the group the configuration names (all devices when it names none). */
	static List<InterconnectDevice> groupDevices(long groupId)
	{
		List<InterconnectDevice> devs = new ArrayList<InterconnectDevice>();
		// A negative id, or an id with no group, gives every stored device. Member entries whose
		// device no longer loads are skipped.
		ObGroup group = groupId < 0 ? null : CoreGroupManager.getInstance().getGroup(groupId);
		if (group == null)
		{
			for (Object o : StorableObject.loadAll(InterconnectDevice.class.getName()))
				devs.add((InterconnectDevice) o);
			return devs;
		}
		for (DevicePortList dpl : group.getMembers())
		{
			InterconnectDevice d = StorableObject.load(dpl.getDevice(), InterconnectDevice.class);
			if (d != null)
				devs.add(d);
		}
		return devs;
	}

	public class PortAccessReport extends ReportImpl
	{
		private static final long serialVersionUID = 1L;

		public PortAccessReport(PropertyDB configuration)
		{
			super(configuration);
			String section = res.getString("PORT_ACCESS_SECURITY_REPORT");
			// Without a configuration the group id is -1, so all devices are listed, in ascending
			// order by device name. A missing direction key also means ascending.
			long gid = configuration == null ? -1 : configuration.getLong(section, res.getString("DEVICE_GROUP_ID"), -1);
			String orderedBy = configuration == null ? null : configuration.getString(section, res.getString("ORDERED_BY"));
			boolean ascending = configuration == null || configuration.getBoolean(section, res.getString("ASCENDENT"), true);

			String[] cols = { res.getString("REPORT_DEVICE_NAME"), res.getString("REPORT_PORT_NAME"),
					res.getString("REPORT_INDEX"), res.getString("REPORT_AUTH_TYPE"),
					res.getString("REPORT_AUTH_STATUS"), res.getString("REPORT_LEARN_MODE") };
			List<Object[]> rows = new ArrayList<Object[]>();
			for (InterconnectDevice dev : groupDevices(gid))
			{
				for (Iterator it = dev.loadPorts().iterator(); it.hasNext();)
				{
					Port port = (Port) it.next();
					PortSecurityInfo ps = port.getPortSecurityInfo();
					if (ps == null)
						continue;
					String types = null;
					// The state starts at 4 (Insecure). Each authentication object with a type
					// other than 0 replaces it with its own status, until a status of 1 (Open) is
					// reached, which then sticks. For example, statuses 2, 1, 5 give 2, then 1,
					// then stay 1. A port with no typed objects stays Insecure.
					int state = 4;
					for (Object o : port.loadPortAuthInfos())
					{
						PortAuthInfo pa = (PortAuthInfo) o;
						types = types == null ? authTypeText(pa.getAuthType()) : types + "/" + authTypeText(pa.getAuthType());
						if (pa.getAuthType() != 0 && state != 1)
							state = pa.getAuthStatus();
					}
					rows.add(new Object[] { dev.getFriendlyName(), port.getPortName(), Integer.valueOf(port.getIfIndex()),
							types == null ? "None" : types, authStateText(state), learnModeText(ps.getLearnMode()) });
				}
			}
			// Columns are matched by header text. If nothing matches, column 0, the device name,
			// is used.
			int sortCol = 0;
			for (int i = 1; i < cols.length; i++)
			{
				if (cols[i].equals(orderedBy))
					sortCol = i;
			}
			final int c = sortCol;
			Comparator<Object[]> cmp = new Comparator<Object[]>()
			{
				public int compare(Object[] a, Object[] b)
				{
					// The index column holds Integers and compares by value; every other column
					// compares as case-insensitive text. Ties fall to the ifIndex, so two ports
					// with the same name on different devices sort by index.
					int r = a[c] instanceof Integer ? ((Integer) a[c]).compareTo((Integer) b[c])
							: String.valueOf(a[c]).compareToIgnoreCase(String.valueOf(b[c]));
					return r != 0 ? r : ((Integer) a[2]).compareTo((Integer) b[2]);
				}
			};
			// reversed() also reverses the ifIndex tie-break in a descending report.
			rows.sort(ascending ? cmp : cmp.reversed());
			DefaultTableModel model = new DefaultTableModel(cols, 0);
			for (Object[] r : rows)
				model.addRow(r);
			tableModels.add(model);
		}

		public String getReportTitle()
		{
			return res.getString("PORT_ACCESS_SECURITY");
		}
	}
}

/*
 * Builds a one-table report with one row per device of the configured group. It reads group, sort
 * column, access-type flags and auth-type flags from the configuration under DB_KEY, and defaults
 * all of them when no configuration is given. A device is listed when one of its chosen access
 * entries uses a chosen authentication type. Lock text comes from lockText and auth text from
 * authText, and the two percentages are whole numbers. Rows are sorted on the configured column
 * before being added to a DefaultTableModel.
 */
package com.hp.nis.accessmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.DeviceAccessAuthInfo;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.reportmgr.server.ReportImpl;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * The device access security report: for each device of the chosen group, whether console, telnet
 * and SSH access are locked and how they authenticate, and the shares of ports with port access
 * and port security. Only the chosen access types are shown, and only devices using one of the
 * chosen authentication types; rows are sorted by the chosen column.
 */
public class DeviceAccessSecurityReportServerContributor extends ReportTypeContributorImpl
{
	static final String DB_KEY = "DB_DAS_Report";

	/**
	 * Each row array has these nine columns in this order, and ORDERED_BY indexes into it from 0
	 * to 8.
	 */
	private static final String[] HEADERS = { "Device Name", "IP Address", "Console Authentication (Primary and Secondary)",
			"Telnet Access is locked or not", "Telnet Authentication (Primary/Secondary)", "SSH Access Locked",
			"SSH Authentication (Primary/Secondary)", "Percentage of locked ports", "Percentage of ports a secure access" };

	public String getName()
	{
		return PortAccessReportServerContributor.res.getString("DEVICE_ACCESS_SECURITY_REPORT_NAME");
	}

	public ReportIF getReport(PropertyDB configuration)
	{
		return new DeviceAccessSecurityReport(configuration);
	}

	static String authText(int type)
	{
		switch (type)
		{
		case 1:
			return "Local";
		case 2:
			return "TACACS";
		case 3:
			return "RADIUS";
		case 4:
			return "RADIUS-EAP";
		case 5:
			return "CHAP RADIUS";
		case 6:
		// Codes 6 and 8 share one text, and any code not listed is shown as Unknown.
		case 8:
			return "PublicKey";
		case 7:
			return "None";
		default:
			return "Unknown";
		}
	}

	/** "Locked" when the primary login is protected by a password, a key or an authentication server. */
	static String lockText(DeviceAccessAuthInfo a, DeviceSecurityInfo ds)
	{
		String prim = authText(a.getPrimaryLoginAuthType());
		// This flag counts only for auth types other than Local, PublicKey, None and Unknown. It
		// is true when any of the three RADIUS server addresses is set.
		boolean servers = ds.getRadiusServerIp1() != null || ds.getRadiusServerIp2() != null || ds.getRadiusServerIp3() != null;
		if (prim.equals("Local"))
			return ds.getOperatorPasswordSet() || ds.getEnablePasswordSet() ? "Locked" : "Unlocked";
		if (prim.equals("PublicKey"))
			return "Locked";
		if (!prim.equals("None") && !prim.equals("Unknown"))
			return servers ? "Locked" : "Unlocked";
		return "Unlocked";
	}

	public class DeviceAccessSecurityReport extends ReportImpl
	{
		private static final long serialVersionUID = 1L;

		public DeviceAccessSecurityReport(PropertyDB c)
		{
			super(c);
			// With no configuration, the group id is -1 and rows sort on column 0.
			long gid = c == null ? -1 : c.getLong(DB_KEY, "DEVICE_GROUP_ID", -1);
			int orderedBy = c == null ? 0 : c.getInteger(DB_KEY, "ORDERED_BY", 0);
			boolean console = flag(c, "Console"), telnet = flag(c, "Telnet"), ssh = flag(c, "SSH");
			// The order Local, TACACS, Radius, None is the index order that uses() reads.
			boolean[] auths = { flag(c, "Local"), flag(c, "TACACS"), flag(c, "Radius"), flag(c, "None") };

			List<Object[]> rows = new ArrayList<Object[]>();
			for (InterconnectDevice dev : PortAccessReportServerContributor.groupDevices(gid))
			{
				DeviceSecurityInfo ds = dev.getDeviceSecurityInfo();
				// An access type that is not chosen stays null, which gives empty cells and never
				// counts as a match in uses().
				DeviceAccessAuthInfo con = console ? ds.getDeviceAccessAuthInfoByAccessType(1) : null;
				DeviceAccessAuthInfo tel = telnet ? ds.getDeviceAccessAuthInfoByAccessType(2) : null;
				DeviceAccessAuthInfo sh = ssh ? ds.getDeviceAccessAuthInfoByAccessType(5) : null;
				// If all three access types are switched off, no device passes and the table is
				// empty.
				if (!uses(auths, con) && !uses(auths, tel) && !uses(auths, sh))
					continue;
				int physical = dev.getPhysicalPortCount();
				rows.add(new Object[] { dev.getFriendlyName(), dev.getIpAddress(), auth(con),
						tel == null ? "" : lockText(tel, ds), auth(tel), sh == null ? "" : lockText(sh, ds), auth(sh),
						Integer.valueOf(physical == 0 ? 0 : dev.getAuthPortCount() * 100 / physical),
						Integer.valueOf(physical == 0 ? 0 : dev.getSecurePortCount() * 100 / physical) });
			}
			// An out-of-range column falls back to sorting on the device name.
			final int col = orderedBy < 0 || orderedBy >= HEADERS.length ? 0 : orderedBy;
			rows.sort(new Comparator<Object[]>()
			{
				public int compare(Object[] a, Object[] b)
				{
					// Columns 7 and 8 hold Integers and compare numerically. The rest compare as
					// case-insensitive text, where an empty cell sorts before any other text.
					return a[col] instanceof Integer ? ((Integer) a[col]).compareTo((Integer) b[col])
							: String.valueOf(a[col]).compareToIgnoreCase(String.valueOf(b[col]));
				}
			});
			DefaultTableModel model = new DefaultTableModel(HEADERS, 0);
			for (Object[] r : rows)
				model.addRow(r);
			tableModels.add(model);
		}

		private boolean flag(PropertyDB c, String key)
		{
			// A missing configuration turns every flag on, and a missing key defaults to true.
			return c == null || c.getBoolean(DB_KEY, key, true);
		}

		/** Whether the access uses one of the chosen authentication types (Local, TACACS, RADIUS kinds, None). */
		private boolean uses(boolean[] auths, DeviceAccessAuthInfo a)
		{
			if (a == null)
				return false;
			// Either the primary or the secondary login type can match. Codes 3 to 5 fall under
			// the Radius flag, and codes 6, 8 and unknown codes never match.
			int[] types = { a.getPrimaryLoginAuthType(), a.getSecondaryLoginAuthType() };
			for (int t : types)
			{
				if ((t == 1 && auths[0]) || (t == 2 && auths[1]) || ((t >= 3 && t <= 5) && auths[2]) || (t == 7 && auths[3]))
					return true;
			}
			return false;
		}

		private String auth(DeviceAccessAuthInfo a)
		{
			// Example: a Local primary with a TACACS secondary gives "Local (TACACS)".
			return a == null ? "" : authText(a.getPrimaryLoginAuthType()) + " (" + authText(a.getSecondaryLoginAuthType()) + ")";
		}

		public String getReportTitle()
		{
			return PortAccessReportServerContributor.res.getString("DEVICE_ACCESS_SECURITY_REPORT_TITLE");
		}
	}
}

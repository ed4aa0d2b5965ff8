/*
 * Builds a summary table that counts how recently each member of one device group had its
 * software, hardware and OS (SW ROM) configuration captured. The constructor computes four cutoff
 * dates back from now and walks the group members. Each device is either counted as never scanned
 * or has each config's capture date passed to fillResultMatrix, which increments the matching age
 * bucket. The counts live in result_matrix and the shared index field. Afterwards each bucket
 * becomes one table row, labelled from s_rowNames.
 */
package com.hp.nis.cfgmgr.server.contrib.report;

import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.HwConfig;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.OsConfig;
import com.hp.nis.model.SwConfig;
import com.hp.nis.reportmgr.server.ReportImpl;
import com.hp.nis.reportmgr.server.ReportTypeContributorImpl;
import com.hp.nis.reportmgr.util.ReportIF;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.ObGroup;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.TableModel;

public class ConfigurationHistorySummaryReportServerContributor extends
		ReportTypeContributorImpl
{
	ResourceBundle res = ResourceBundle
			.getBundle("com.hp.nis.cfgmgr.resource.Reports");

	public String getName() {
		return res.getString("CONFIGURATION_HISTORY_SUMMARY_REPORT");
	}

	public ReportIF getReport(PropertyDB configuration) {
		return new ConfigurationChangeReport(configuration);
	}

	/**
	 * This class has the same name as the change report's inner class, but it is a separate class
	 * nested in this contributor.
	 */
	public class ConfigurationChangeReport extends ReportImpl
	{
		protected String group;

		protected final int Sw_Config = 0;

		protected final int Hw = 1;

		protected final int Sw_ROM = 2;

		protected final int Total = 3;

		protected final int Last_Day = 0;

		protected final int _1_to_7_days = 1;

		protected final int _8_to_30_days = 2;

		protected final int _31_to_90_days = 3;

		protected final int _91_days = 4;

		protected final int Never_Scanned = 5;

		/**
		 * Rows are the age buckets Last_Day to Never_Scanned; columns are Sw_Config, Hw, Sw_ROM
		 * and Total. The Never_Scanned row starts at -1 in the three config columns, so they
		 * display "-"; only its Total is ever counted.
		 */
		protected int[][] result_matrix = { { 0, 0, 0, 0 }, { 0, 0, 0, 0 },
				{ 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 },
				{ -1, -1, -1, 0 } };

		protected Date ToDay;

		protected Date LastDay;

		protected Date SevenDays;

		protected Date thirty;

		protected Date ninety;

		/**
		 * Holds the member position last counted into a Total column, so each device adds at most
		 * one to any Total; it is reset to -1 for each device.
		 */
		protected int index;

		private static final String NAME_GROUPID = "GROUPID";

		public ConfigurationChangeReport(PropertyDB propertyDB) {
			super(propertyDB);
			String sGrp =
					propertyDB
							.getString(
									res
											.getString("CONFIGURATION_HISTORY_SUMMARY_REPORT"),
									NAME_GROUPID);

			ObGroup grp = null;
			TestSortableModel model =
					new TestSortableModel(s_colNames.length);
			model.setHeaders(s_colNames);
			if (sGrp != null) {
				long grpid = getGroupId(sGrp);

				// get ObGroup object
				grp = CoreGroupManager.getInstance().getGroup(grpid);
				group = grp.getName();

				// get group members
				Vector<DevicePortList> groupMembers = grp.getMembers();
				CoreDevice coredevice = null;
				InterconnectDevice ic = null;
				ConfigHistory configHistory = null;
				ConfigEvent cfgEv = null;

				// The steps back are cumulative: 1, then 6, 23 and 60 more days put the cutoffs at
				// 1, 7, 30 and 90 days before now.
				Calendar calendar = Calendar.getInstance();
				DateFormat dateFormat = DateFormat.getDateTimeInstance(
						DateFormat.SHORT, DateFormat.SHORT);

				ToDay = new Date(calendar.getTime().getTime());
				calendar.set(Calendar.DAY_OF_YEAR,
						(calendar.get(Calendar.DAY_OF_YEAR) - 1));

				LastDay = new Date(calendar.getTime().getTime());
				calendar.set(Calendar.DAY_OF_YEAR,
						(calendar.get(Calendar.DAY_OF_YEAR) - 6));

				SevenDays = new Date(calendar.getTime().getTime());
				calendar.set(Calendar.DAY_OF_YEAR,
						(calendar.get(Calendar.DAY_OF_YEAR) - 23));
				thirty = new Date(calendar.getTime().getTime());

				calendar.set(Calendar.DAY_OF_YEAR,
						(calendar.get(Calendar.DAY_OF_YEAR) - 60));
				ninety = new Date(calendar.getTime().getTime());
				System.err.println("ToDay      " + dateFormat.format(ToDay)
						+ "  LastDay  " + dateFormat.format(LastDay));
				System.err.println("SevenDays  " + dateFormat.format(SevenDays)
						+ "  thirty   " + dateFormat.format(thirty));
				System.err.println("ninety     " + dateFormat.format(ninety));

				// enumerate members and count their configuration ages
				int length = groupMembers.size();
				// Every member is processed; this report has no size cap or timer.
				for (int i = 0; i < length; i++) {

					coredevice =
							(CoreDevice) StorableObject.load(groupMembers
									.get(i).getDevice());

					ic =
							(InterconnectDevice) StorableObject
									.load(coredevice.getDbid());

					RemoteDevClass.getDevID(ic);

					configHistory = ic.getConfigHistory();

					cfgEv = null;
					if (configHistory != null)
						cfgEv = configHistory.getConfigEvent(new Date());

					Date dScan =
							(cfgEv != null) ? new Date(cfgEv.getCaptureDate()
									.getTime()) : null;
					// Reset so the first Total increment for this member is allowed.
					index = -1;

					// A device with no config event, or one whose event date is not after epoch
					// zero, counts as never scanned.
					if ((dScan != null) && (dScan.getTime() > 0)) {

						SwConfig swConfig = configHistory.getSwConfig(ToDay);
						HwConfig hwConfig = configHistory.getHwConfig(ToDay);
						OsConfig osConfig = configHistory.getOsConfig(ToDay);

						// The device also counts as never scanned when all three configs are
						// missing or carry non-positive capture dates.
						if (((swConfig == null) && (hwConfig == null)
								&& (osConfig == null))
								|| (((swConfig == null) || (swConfig.getCaptureDate().getTime() <= 0))
										&& ((hwConfig == null) || (hwConfig.getCaptureDate().getTime() <= 0))
										&& ((osConfig == null) || (osConfig.getCaptureDate().getTime() <= 0)))) {

							if (index != i) {
								index = i;
								result_matrix[Never_Scanned][Total]++;
							}

						}
						else {
							// Device has been scanned at least once
							if (swConfig != null) {
								fillResultMatrix(swConfig.getCaptureDate(),
										Sw_Config, i);
							}
							if (hwConfig != null) {
								fillResultMatrix(hwConfig.getCaptureDate(), Hw, i);
							}
							if (osConfig != null) {
								fillResultMatrix(osConfig.getCaptureDate(), Sw_ROM,
										i);
							}
						}
					}
					else {
						if (index != i) {
							index = i;
							result_matrix[Never_Scanned][Total]++;
						}
					}
				}

				Object[] row = null;
				index = 0;
				// Emits six rows: the label in column 0 and the counts in columns 1 to 4, with
				// negative values shown as "-".
				for (int i = 0; i <= Never_Scanned; i++) {
					row = new Object[s_colNames.length];
					row[0] = s_rowNames[index++];
					for (int j = 0; j <= Total; j++) {
						row[j + 1] =
								(result_matrix[i][j] >= 0 ? Integer.valueOf(
										result_matrix[i][j]) : "-");
					}

					model.addRow(row);

					row = null;
				}
			}

			tableModels.add(model);
		}

		private long getGroupId(String sGrpId) {
			if (null != sGrpId) {
				try {
					return Long.parseLong(sGrpId);
				}
				catch (NumberFormatException nfe) {
					return -1;
				}
			}
			return -1;
		}

		/**
		 * Bucket rules: at or after LastDay goes to Last_Day; [SevenDays, LastDay) to 1 to 7;
		 * [thirty, SevenDays) to 8 to 30; [ninety, thirty) to 31 to 90; before ninety to 91+. The
		 * config column always increments. Total increments only while index differs from the
		 * current member, so Total goes to the bucket of the first config counted. Example:
		 * software captured 3 hours ago and hardware 10 days ago give Last_Day Sw +1, Last_Day
		 * Total +1, and 8 to 30 Hw +1 with that bucket's Total unchanged.
		 */
		public void fillResultMatrix(Date LastChange, int data,
				int current_index)
		{
			// A missing date or one at or before epoch zero adds nothing.
			if ((LastChange == null) || (LastChange.getTime() <= 0)) {
				return;
			}

			Date LC = new Date(LastChange.getTime());

			int My_data = data;

			int My_currentIndex = current_index;

			if (LC.compareTo(LastDay) >= 0) {// Last_Day
				result_matrix[Last_Day][My_data]++;
				if (index != My_currentIndex) {
					index = My_currentIndex;
					result_matrix[Last_Day][Total]++;
				}
			}
			else {
				if ((LC.compareTo(SevenDays) >= 0)
						&& (LC.compareTo(LastDay) < 0)) {

					result_matrix[_1_to_7_days][My_data]++;
					if (index != My_currentIndex) {
						index = My_currentIndex;
						result_matrix[_1_to_7_days][Total]++;
					}
				}
				else {
					if ((LC.compareTo(thirty) >= 0)
							&& (LC.compareTo(SevenDays) < 0)) {

						result_matrix[_8_to_30_days][My_data]++;
						if (index != My_currentIndex) {
							index = My_currentIndex;
							result_matrix[_8_to_30_days][Total]++;
						}
					}
					else {
						if ((LC.compareTo(ninety) >= 0)
								&& (LC.compareTo(thirty) < 0)) {
							result_matrix[_31_to_90_days][My_data]++;
							if (index != My_currentIndex) {
								index = My_currentIndex;
								result_matrix[_31_to_90_days][Total]++;
							}
						}
						else {
							if (LC.compareTo(ninety) < 0) {
								result_matrix[_91_days][My_data]++;
								if (index != My_currentIndex) {
									index = My_currentIndex;
									result_matrix[_91_days][Total]++;
								}
							}
						}
					}
				}
			}

		}

		public String getReportTitle() {
			return res.getString("CONFIGURATION_HISTORY_SUMMARY_DISPLAY_OUTPUT");
		}

		public String getColumnName(int tableModelIndex, int col) {
			return s_colNames[col];
		}

		/**
		 * Cells are returned unformatted: labels, Integer counts or "-".
		 */
		public Object getCellValue(int tableModelIndex, int rowIndex, int col) {
			TableModel model = (TableModel) tableModels.get(tableModelIndex);
			return model.getValueAt(rowIndex, col);
		}

		private class TestSortableModel extends SortableModel
		{
			private static final long serialVersionUID = 1L;

			int visibleColummnsCount;

			public TestSortableModel(int visibleColummnsCount) {
				this.visibleColummnsCount = visibleColummnsCount;
			}

			public int getColumnCount() {
				return visibleColummnsCount;
			}
		}

		public String getDescription() {
			return res.getString("CONFIGURATION_HISTORY_SUMMARY_DESCRIPTION");
		}

		/**
		 * Returns only the group name, which is set only when a GROUPID was configured.
		 */
		public String getFilterInformation() {
			return group;
		}

		public String getMenuLocation() {
			String menu =
					res
							.getString("CONFIGURATION_HISTORY_SUMMARY_REPORT_SUMMENU");
			String returnValue = "";
			if (menu != null) {
				returnValue = menu.replace("|", " -> ");
			}
			return returnValue;
		}
	}

	/**
	 * The first header heads the row-label column; the rest follow the matrix columns shifted by
	 * one.
	 */
	private String[] s_colNames = { (res.getString("CHSR_ZERO")),
			(res.getString("CHSR_SW_Configuration")),
			(res.getString("CHSR_HW")),
			(res.getString("CHSR_SW_ROM")),
			(res.getString("CHSR_Total")), };

	/**
	 * The order must match the bucket constants Last_Day (0) through Never_Scanned (5).
	 */
	private String[] s_rowNames = { (res.getString("CHSR_Last_Day")),
			(res.getString("CHSR_1_to_7_days")),
			(res.getString("CHSR_8_to_30_days")),
			(res.getString("CHSR_31_to_90_days")),
			(res.getString("CHSR_91_days")),
			(res.getString("CHSR_Never_Scanned")) };

}

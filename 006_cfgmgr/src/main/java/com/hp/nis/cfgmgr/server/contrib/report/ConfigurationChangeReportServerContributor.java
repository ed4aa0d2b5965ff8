/*
 * Builds a configuration change report for one device group. The constructor reads the group id,
 * day window, change-only flag and sort settings from the PropertyDB, loads each member's device
 * and config history, and fills one eight-column sortable table. The outer contributor supplies
 * the report name and builds a new report for each configuration. The inner report keeps the
 * filled model in tableModels and serves cells from it. Dates at epoch zero stand for an unknown
 * time and are turned into text by getCellValue.
 */
package com.hp.nis.cfgmgr.server.contrib.report;

import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;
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
import com.hp.nis.reportmgr.util.Timer;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.ObGroup;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.TableModel;

public class ConfigurationChangeReportServerContributor extends
		ReportTypeContributorImpl
{
	/**
	 * Column indexes into each row array; they must follow the same order as the headers in
	 * s_colNames.
	 */
	protected final int DEV_COL = 0;

	protected final int Result_COL = 1;

	protected final int Version_COL = 2;

	protected final int LastChange_COL = 3;

	protected final int SW_Configuration_COL = 4;

	protected final int HW_COL = 5;

	protected final int SW_ROM_Version_COL = 6;

	protected final int LastScan_COL = 7;

	/**
	 * Supplies the report name, the keys for the settings read from the PropertyDB, and the column
	 * headers. It must be set before s_colNames at the end of the class, which holds because field
	 * initializers run in textual order.
	 */
	ResourceBundle res = ResourceBundle
			.getBundle("com.hp.nis.cfgmgr.resource.Reports");

	public String getName() {
		return res.getString("CONFIGURATION_CHANGE_REPORT");
	}

	/**
	 * Each call builds the whole report in the report's constructor, so all device loading happens
	 * during this call.
	 */
	public ReportIF getReport(PropertyDB configuration) {
		return new ConfigurationChangeReport(configuration);
	}

	public class ConfigurationChangeReport extends ReportImpl
	{
		protected String changeStr;

		protected String pTime;

		protected String group;

		/**
		 * True by default: only devices whose latest config event falls inside the day window get
		 * a row. When false, every member with a config history gets a row.
		 */
		protected boolean change;
		private final int defaultDays = 90;
		private static final String NAME_GROUPID = "GROUPID";

		public ConfigurationChangeReport(PropertyDB propertyDB) {
			super(propertyDB);
			// Settings are read with the report's localized name as the section. If GROUPID is
			// missing, no rows are built, but the empty model is still sorted and added.
			String sGrp =
					propertyDB.getString(
							res.getString("CONFIGURATION_CHANGE_REPORT"),
							NAME_GROUPID);

			change =
					propertyDB
							.getBoolean(
									res.getString("CONFIGURATION_CHANGE_REPORT"),
									res
											.getString("CONFIGURATION_CHANGE_CREDENTIALS_CHANGED"),
									true);

			int orderedBy =
					propertyDB.getInteger(res
							.getString("CONFIGURATION_CHANGE_REPORT"),
							"SortBy", 0);

			boolean ascendent =
					propertyDB.getBoolean(res
							.getString("CONFIGURATION_CHANGE_REPORT"),
							"SortDir", true);

			// The window defaults to 90 days; pTime keeps the value as text.
			int days =
					propertyDB.getInteger(res
							.getString("CONFIGURATION_CHANGE_REPORT"),
							res.getString("CONFIGURATION_CHANGE_DAYS"),
							defaultDays);
			pTime = new String(String.valueOf(days));

			ObGroup grp = null;
			TestSortableModel model =
					new TestSortableModel(s_colNames.length);
			model.setHeaders(s_colNames);
			// getGroupId turns unparsable or null text into -1 before the group lookup.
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
				String deviceName = null;
				Calendar calendar = null;
				long date_ = 0;
				ConfigEvent cfgEv = null;
				Date date = null;
				Date LastChange = null;
				Timer timer = new Timer();
				timer.start();
				
				int length = groupMembers.size();
				// Only the first 1500 members are examined. For example, a group of 2000 members
				// can produce rows only for members 0 to 1499.
				if ( length > 1500) {
					length = 1500;
				}

				for (int i = 0; i < length ; i++) {
					// The scan ends early once the timer no longer reports itself alive; rows
					// collected so far are still sorted and returned.
					if(!timer.isAlive())
						break;
					coredevice =
							(CoreDevice) StorableObject.load(groupMembers
									.get(i).getDevice());
					// Members whose device, interconnect device or config history cannot be loaded
					// produce no row in either mode.
					if (coredevice != null) {
						ic =
								(InterconnectDevice) StorableObject
										.load(coredevice.getDbid());

						if (ic != null) {
							configHistory = ic.getConfigHistory();
							if (configHistory != null) {
								deviceName = new String(coredevice.getDNSName());
								
								if (change) {// pick last change event
													// in the time range
									calendar = Calendar.getInstance();
									// The cutoff is now minus the window. Calendar is lenient by
									// default, so an out-of-range day of year rolls back across
									// the year: day 40 minus 90 gives -50, a date in the previous
									// year.
									calendar.set(Calendar.DAY_OF_YEAR,
											(calendar.get(Calendar.DAY_OF_YEAR) - days));
									date_ = calendar.getTime().getTime();
									cfgEv = configHistory.getConfigEvent(
								// pick latest
														new Date());
									date = new Date(date_);
									// Starts at epoch zero, so a device with no config event
									// compares as older than any cutoff and is left out.
									LastChange = new Date((long) 0);
									if( cfgEv != null)
										LastChange = new Date(cfgEv.getCaptureDate().getTime());
									// A row is added only when the latest event is at or after the
									// cutoff. With 90 days, an event 10 days ago is listed and one
									// 100 days ago is skipped.
									if ( LastChange != null && date.compareTo(LastChange) <= 0) {
										Object[] row =
											new Object[s_colNames.length];

										row[DEV_COL] =
												((deviceName == null) || deviceName.equals("")) ? new String(
														"Empty")
														: deviceName;
										// The scan result text comes from LastResult.
										row[Result_COL] = (LastChange.getTime() > 0) 
												? new String(LastResult(configHistory.getLastScanResult()))
												: new String("-");	// not scanned yet
										
										row[Version_COL] = (configHistory
												.getLatestOS()) ? new String(
												"Yes") : new String("No");
		
										// Epoch zero marks a device that was never scanned;
										// getCellValue shows it as "Unknown".
										row[LastScan_COL] =
												(configHistory.getLastScanDate().getTime() > 0) ? new Date(
														configHistory
																.getLastScanDate()
																.getTime())
														: new Date((long) 0);
										
										SwConfig swConfig =
											configHistory
													.getSwConfig(new Date());
										
										// "Yes" means the latest software config was captured at
										// or after the cutoff, that is, inside the window. The HW
										// and SW ROM columns below apply the same test to the
										// hardware and OS configs.
										row[SW_Configuration_COL] =
												(swConfig != null && 
												swConfig.getCaptureDate().compareTo(date) >= 0) ? new String(
														"Yes") : new String("No");
										
										HwConfig hwConfig =
											configHistory
													.getHwConfig(new Date());
										row[HW_COL] = (hwConfig != null && 
												hwConfig.getCaptureDate().compareTo(date) >= 0) ? new String(
												"Yes") : new String("No");

										OsConfig osConfig =
												configHistory
														.getOsConfig(new Date());
										row[SW_ROM_Version_COL] =
												(osConfig != null && 
														osConfig.getCaptureDate().compareTo(date) >= 0) ? new String(
														"Yes") : new String("No");
										row[LastChange_COL] =
												(cfgEv != null) ? cfgEv
														.getCaptureDate().clone()
														: new Date((long) 0);
										model.addRow(row);
										ic = null;
										coredevice = null;
										LastChange = null;
										date = null;
										calendar = null;
										cfgEv = null;
										configHistory = null;
										deviceName = null;
										osConfig = null;
										hwConfig = null;
										row = null;
									}
								} else {
									// In this mode every member with a config history gets a row,
									// whatever its age.
									cfgEv = null;
									if (configHistory != null)
										cfgEv =
												configHistory
														.getConfigEvent(new Date());

									LastChange =
											(cfgEv != null) ? new Date(cfgEv
													.getCaptureDate().getTime())
													: null;// pick latest change
															// event
									Object[] row =
											new Object[s_colNames.length];

									row[DEV_COL] =
											((deviceName == null) || deviceName.equals("")) ? new String(
													"Empty")
													: deviceName;
									// With no config event, the status columns get "-", while the
									// LastChange and LastScan cells stay null; getCellValue
									// returns them unchanged.
									if(LastChange != null) {	// device has at least one config
										row[Result_COL] = (LastChange != null && LastChange.getTime() > 0) 
												? new String(LastResult(configHistory.getLastScanResult()))
												: new String("-");	// not scanned yet

										row[Version_COL] = (configHistory
												.getLatestOS()) ? new String(
												"Yes") : new String("No");
	
										row[LastScan_COL] =
												(configHistory.getLastScanDate().getTime() > 0) ? new Date(
														configHistory
																.getLastScanDate()
																.getTime())
														: new Date((long) 0);
										
										SwConfig swConfig =
											configHistory
													.getSwConfig(new Date());
										// Here "Yes" means the config was captured at or after the
										// latest config event, not inside a day window.
										row[SW_Configuration_COL] =
												(swConfig != null && 
														swConfig.getCaptureDate().compareTo(LastChange) >= 0) ? new String(
														"Yes") : new String("No");
	
										HwConfig hwConfig =
											configHistory
													.getHwConfig(new Date());
										row[HW_COL] = (hwConfig != null && 
												hwConfig.getCaptureDate().compareTo(LastChange) >= 0) ? new String("Yes")
												: new String("No");
	
										OsConfig osConfig =
												configHistory
														.getOsConfig(new Date());
										row[SW_ROM_Version_COL] =
												(osConfig != null && 
														osConfig.getCaptureDate().compareTo(LastChange) >= 0) ? new String(
														"Yes") : new String("No");
	
										row[LastChange_COL] =
												(cfgEv != null) ? new Date(
														cfgEv.getCaptureDate()
																.getTime())
														: new Date((long) 0);
									}
									else {
										row[Result_COL] = new String("-");
										row[Version_COL] = new String("-");
										row[SW_Configuration_COL] = new String("-");
										row[HW_COL] = new String("-");
										row[SW_ROM_Version_COL] = new String("-");
									}
									model.addRow(row);
									ic = null;
									coredevice = null;
									LastChange = null;
									date = null;
									calendar = null;
									cfgEv = null;
									configHistory = null;
									deviceName = null;
									row = null;
								}
							}
						}
					}
				}
			}

			// Sorts on the configured column index (SortBy, default 0, the device column) and
			// direction (SortDir, default ascending) before the model is published.
			model.sort(orderedBy, ascendent);
			tableModels.add(model);
		}

		/**
		 * Maps scan result codes 0 to -5 onto fixed English labels; any other code gives
		 * "Unknown". The labels do not come from the resource bundle.
		 */
		public String LastResult(int result)
		{
			switch (result) {
			case 0:
				return new String("Success");
			case -1:
				return new String("Login Failure");
			case -2:
				return new String("Timeout");
			case -3:
				return new String("Logout Failure");
			case -4:
				return new String("Failure");
			case -5:
				return new String("Not Supported");
			default:
				return new String("Unknown");
			}
		}

		/**
		 * Returns -1 for null or non-numeric text. For example, "42" gives 42 and "abc" gives -1.
		 */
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

		public String getReportTitle() {
			return res.getString("CONFIGURATION_CHANGE_OUTPUT");
		}

		public String getColumnName(int tableModelIndex, int col) {
			return s_colNames[col];
		}

		/**
		 * Date cells become short date-time text in the default locale, and Date(0) becomes
		 * "Unknown". Every other value, including null, is returned unchanged.
		 */
		public Object getCellValue(int tableModelIndex, int rowIndex, int col) {
			TableModel model = (TableModel) tableModels.get(tableModelIndex);
			
	        if (model.getValueAt(rowIndex, col) instanceof Date)
	        {
		         if((new Date(0)).equals(model.getValueAt(rowIndex, col))){
		        	 return  new String("Unknown");
		         }
		         DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		         return new String(dateFormat.format((Date)model.getValueAt(rowIndex, col)));  
	        }
	        else{
	           return model.getValueAt(rowIndex, col);
	        }	 
		}

		/**
		 * Reports exactly the column count it was built with, which is the number of headers.
		 */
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
			return res.getString("CONFIGURATION_CHANGE_DESCRIPTION");
		}

		/**
		 * Appends "Changed" only in change-only mode, e.g. "Filters: Group Core, Changed ". group
		 * is set only when a GROUPID was configured.
		 */
		public String getFilterInformation() {

			String returnValue = null;
			returnValue = "Filters: Group " + group;
			if( change)
				returnValue += ", Changed ";
			return returnValue;
		}

		/**
		 * The menu path is stored with | separators, e.g. "Reports|Config" becomes "Reports ->
		 * Config".
		 */
		public String getMenuLocation() {
			String menu = res.getString("CONFIGURATION_CHANGE_REPORTS");
			String returnValue = "";
			if (menu != null) {
				returnValue = menu.replace("|", " -> ");
			}
			return returnValue;
		}
	}

	/**
	 * Header order must match the *_COL index constants above.
	 */
	private String[] s_colNames = { (res.getString("CCR_DEV")),
			(res.getString("CCR_Result")),
			(res.getString("CCR_Version")),
			(res.getString("CCR_LastChange")),
			(res.getString("CCR_SW_Configuration")),
			(res.getString("CCR_HW")),
			(res.getString("CCR_SW_ROM_Version")),
			(res.getString("CCR_LastScan")) };

}

/*
 * Table model for a fixed set of four discovery rows (device attributes, ARP, neighbor and ping
 * sweep), each backed by an Automation policy. Construction builds the rows once. Each
 * StatusRowData reads its policy's schedule spec from the first trigger instance and, when the
 * policy is enabled, computes the next run time. StatusRow then copies those values into five
 * display cells. Callers address rows by the type constants, not by table position. Schedule and
 * state edits go through StatusRow, which updates both its row data and its cells; updatePolicies
 * only replaces the stored references and does not rebuild any rows.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.Dbid;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Automation;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.TriggerInstance;
import com.hp.nis.util.SchedulerSpec;
import com.hp.nis.util.SchedulerSpecException;
import com.hp.phluid.NavObject;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;

import java.util.Calendar;

public class StatusTableModel extends ObjectTableModel {
	/**
	 * These type constants double as the row ids that getRow, getName, getStatus and the setters
	 * look up.
	 */
	public static final int TOPOLOGY_DISCOVERY = 0;
	public static final int ARP_DISCOVERY = 1;
	public static final int NEIGHBOR_DISCOVERY = 2;
	public static final int PING_SWEEP_DISCOVERY = 3;
	/**
	 * The column indices follow the header order given in buildData, so Status is cell 3 and
	 * Description is cell 4, even though the constants are declared in another order.
	 */
	private static final int NAME_COLUMN = 0;
	private static final int STATE_COLUMN = 1;
	private static final int SCHEDULE_COLUMN = 2;
	private static final int DESCRIP_COLUMN = 4;
	private static final int STATUS_COLUMN = 3;
	private static final String ENABLED_STRING = "Enabled";
	private static final String DISABLED_STRING = "Disabled";
	private String m_topoSchedule;
	private String m_arpSchedule;
	private String m_vlanSchedule;
	private String m_devInspectionSchedule;
	private String m_pingSweepSchedule;
	private Automation m_topoPolicy;
	private Automation m_arpPolicy;
	private Automation m_linklayerPolicy;
	private Automation m_pingSweepPolicy;
	private Agent m_agent;
	private StatusRow[] rows = null;

	public StatusTableModel(Automation topo, Automation arp, Automation devInsp, Automation pingSweep, Agent agent) {
		m_topoPolicy = topo;
		m_arpPolicy = arp;
		m_linklayerPolicy = devInsp;
		m_pingSweepPolicy = pingSweep;
		m_agent = agent;
		buildData();
	}

	public void addObject(Object obj, NavObject navObj) {
		StatusRowData data = (StatusRowData) obj;
		StatusRow row = new StatusRow(data, data.m_id);
		addRow(row, true);
	}

	public void updatePolicies(Automation arpPolicy, Automation linkLayerPolicy, Automation topoPolicy,
			Automation pingSweepPolicy, Agent agent) {
		m_arpPolicy = arpPolicy;
		m_linklayerPolicy = linkLayerPolicy;
		m_topoPolicy = topoPolicy;
		m_pingSweepPolicy = pingSweepPolicy;
		m_agent = agent;
	}

	/**
	 * Each row starts with status and description both set to "Stopped". The state and
	 * next-schedule cells come from the policy, and the table is then sorted by name, ascending.
	 */
	private void buildData() {
		rows = new StatusRow[4];
		rows[0] = new StatusRow(new StatusRowData("Device Attributes Discovery", "Stopped", "Stopped", m_topoPolicy),
				TOPOLOGY_DISCOVERY);
		rows[1] = new StatusRow(new StatusRowData("ARP Discovery", "Stopped", "Stopped", m_arpPolicy), ARP_DISCOVERY);
		rows[2] = new StatusRow(new StatusRowData("Neighbor Discovery ", "Stopped", "Stopped", m_linklayerPolicy),
				NEIGHBOR_DISCOVERY);
		rows[3] = new StatusRow(new StatusRowData("Ping Sweep", "Stopped", "Stopped", m_pingSweepPolicy),
				PING_SWEEP_DISCOVERY);
		setData(rows, new String[] { "Name", "Schedule State", "Next Schedule", "Status", "Description" });
		sort(0, true);
	}

	private static String[] s_seps = { ".", ":" };

	public String getName(int id) {
		String name = null;
		StatusRow row = getRow(id);
		if (row != null)
			name = row.getName();
		return name;
	}

	/**
	 * row getter
	 */
	public String getStatus(int id) {
		// An unknown id yields an empty string, whereas getName yields null for the same case.
		String status = "";
		StatusRow row = getRow(id);
		if (row != null)
			status = row.getStatus();
		return status;
	}

	/**
	 * row setter
	 */
	public void setStatus(int id, String status) {
		// Unknown ids are ignored without error.
		StatusRow row = getRow(id);
		if (row != null)
			row.setStatus(status);
	}

	/**
	 * row setter
	 */
	public void setDescription(int id, String description) {
		StatusRow row = getRow(id);
		if (row != null)
			row.setDescription(description);
	}

	/**
	 * row getter
	 */
	public StatusRow getRow(int id) {
		// The search matches on the row id rather than the array index, so sorting does not affect
		// the lookup; it returns null when no row has the id.
		StatusRow row = null;
		for (int i = 0; i < rows.length; i++)
			if (rows[i].getId() == id) {
				row = rows[i];
				break;
			}
		return row;
	}

	/**
	 * schedule spec string getter
	 */
	private String getScheduleSpecString(Automation policy) {
		// Only the first trigger instance is consulted, and a missing instance or configuration
		// leads to an empty result.
		TriggerInstance instance = policy.getTriggerInstance(0);
		String specString = null;
		if (instance != null) {
			TriggerConfiguration tc = instance.getParentTriggerConfiguration();
			if (tc != null) {
				specString = tc.getProperty("SCHEDULE_DB", "SCHEDULE_SPEC");
			}
		}

		if (specString != null) {
			Log.println("SS IS :" + specString);

			// All commas are removed and the ends are trimmed, so " x,y " becomes "xy" before it
			// is validated.
			specString = specString.replaceAll(",", "").trim();

			if (specString != null) {
				// Constructing a SchedulerSpec serves only as a parse check. Any exception turns
				// the result into an empty string, so this method returns "" instead of null for
				// both missing and unparsable specs.
				try {
					new SchedulerSpec(specString);
				} catch (SchedulerSpecException e) {
					specString = "";
				} catch (Exception ex) {
					specString = "";
				}
			} else {
				specString = "";
			}
		} else {
			specString = "";
		}
		return specString;
	}

	/**
	 * next schedule date getter
	 */
	private String getNextScheduleDate(String specString) {
		// This method returns "Not Scheduled" when the spec is null, cannot be parsed, or has no
		// next occurrence. Otherwise it returns the Date string in the default time zone.
		String recurranceDate = "Not Scheduled";
		if (specString != null) {
			try {
				SchedulerSpec spec = new SchedulerSpec(specString);
				long date = spec.getNextReoccurenceDate();
				// A value of -1 from getNextReoccurenceDate is treated as having no upcoming run.
				if (date != -1) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(date);
					recurranceDate = cal.getTime().toString();
				}
			} catch (SchedulerSpecException sse) {
				Log.printError("error parsing spec", sse);
			} catch (Exception ex) {
				Log.printError("error parsing spec", ex);
			}
		}
		return recurranceDate;
	}

	/**
	 * Display row whose five cells mirror a StatusRowData. The state and schedule methods update
	 * both the data object and the cells, so a later fillRow shows the same values.
	 */
	public class StatusRow extends ObjectTableModel.ObjectTableRow {
		private StatusRowData m_row;
		private int m_id;

		public StatusRow(StatusRowData data, int id) {
			super(StatusTableModel.this, data);
			m_row = data;
			m_id = id;
			cols = new Object[5];
			fillRow();
		}

		/**
		 * row setter
		 */
		public void setDescription(String description) {
			cols[DESCRIP_COLUMN] = description;
		}

		/**
		 * row setter
		 */
		public void setStatus(String status) {
			cols[STATUS_COLUMN] = status;
		}

		/**
		 * row getter
		 */
		public String getStatus() {
			return (String) cols[STATUS_COLUMN];
		}

		/**
		 * row getter
		 */
		public String getName() {
			return (String) cols[NAME_COLUMN];
		}

		/**
		 * row getter
		 */
		public int getId() {
			return m_id;
		}

		/**
		 * row getter
		 */
		public boolean isEnabled() {
			boolean enabled = false;
			// Enabled only when the state cell holds exactly "Enabled"; any other value, including
			// "Disabled", counts as disabled.
			if (cols[STATE_COLUMN].equals(ENABLED_STRING))
				enabled = true;
			return enabled;
		}

		/**
		 * row setter
		 */
		public void setStateEnabled(boolean selected) {
			String select = DISABLED_STRING;
			if (selected)
				select = ENABLED_STRING;
			cols[STATE_COLUMN] = select;
			// Disabling clears the next run to "Not Scheduled". Enabling recomputes it from the
			// stored spec string without re-reading the policy.
			if (!selected) {
				m_row.m_nextSchedule = "Not Scheduled";
				cols[SCHEDULE_COLUMN] = m_row.m_nextSchedule;
			} else {
				m_row.m_nextSchedule = getNextScheduleDate(m_row.m_scheduleStr);
				cols[SCHEDULE_COLUMN] = m_row.m_nextSchedule;
			}
		}

		/**
		 * refreshes the next schedule column from the row state
		 */
		private void updateNextScheduleDate() {
			if (cols[STATE_COLUMN].equals(ENABLED_STRING)) {
				m_row.m_nextSchedule = getNextScheduleDate(m_row.m_scheduleStr);
				cols[SCHEDULE_COLUMN] = m_row.m_nextSchedule;
			} else {
				m_row.m_nextSchedule = "Not Scheduled";
				cols[SCHEDULE_COLUMN] = m_row.m_nextSchedule;
			}
		}

		/**
		 * The automation is disabled remotely before its SCHEDULE_SPEC property is replaced. The
		 * property database is copied into the instance, both objects are stored, and then the
		 * automation is re-enabled. Remote failures are logged, not thrown, and re-enabling is
		 * attempted only when a trigger instance exists.
		 */
		private void saveChanges(Automation auto, String schedule) {
			Dbid id = auto.getDbid();
			try {
				AutomationClientComponent.getRemoteServerIF().disableAutomation(id, true, true, 5000L);
			} catch (Exception ex) {
				Log.printError("could not disable automation", ex);
			}
			TriggerInstance instance = auto.getTriggerInstance(0);
			if (instance != null) {
				TriggerConfiguration tc = instance.getParentTriggerConfiguration();
				if (tc != null) {
					tc.setProperty("SCHEDULE_DB", "SCHEDULE_SPEC", schedule);
					instance.setPropertyDB(tc.getPropertyDB());
					tc.store();
					instance.store();
				}
				try {
					AutomationClientComponent.getRemoteServerIF().enableAutomation(id);
				} catch (Exception ex) {
					Log.printError("could not enable automation", ex);
				}
			}
		}

		/**
		 * policy getter
		 */
		public Automation getPolicy() {
			return m_row.m_policy;
		}

		/**
		 * With enable set, the spec is re-read from the policy, but a next run date is computed
		 * only if the policy itself reports enabled. With enable cleared, the row becomes Disabled
		 * and Not Scheduled.
		 */
		public void updateSchedule(Automation policy, boolean enable) {
			Log.println("updateSchedule... " + (policy != null ? String.valueOf(policy.getIsEnabled()) : "null"));
			if (policy != null) {
				if (enable) {
					m_row.m_scheduleStr = getScheduleSpecString(policy);
					if (m_row.m_scheduleStr != null) {
						if (policy.getIsEnabled()) {
							m_row.m_nextSchedule = getNextScheduleDate(m_row.m_scheduleStr);
						} else {
							m_row.m_nextSchedule = "Not Scheduled";
						}
					}
					if (enable) {
						m_row.m_state = ENABLED_STRING;
					} else {
						m_row.m_state = DISABLED_STRING;
					}
				} else {
					m_row.m_state = DISABLED_STRING;
					m_row.m_nextSchedule = "Not Scheduled";
				}
			}
			// These cells are refreshed even when policy is null, in which case they take the
			// unchanged row data.
			cols[SCHEDULE_COLUMN] = m_row.m_nextSchedule;
			cols[STATE_COLUMN] = m_row.m_state;
		}

		/**
		 * row setter
		 */
		public void updateSchedule(String scheduleStr) {
			// A null spec is stored as an empty string and shown as "Not Scheduled".
			if (scheduleStr != null) {
				m_row.m_nextSchedule = getNextScheduleDate(scheduleStr);
				cols[SCHEDULE_COLUMN] = m_row.m_nextSchedule;
				m_row.m_scheduleStr = scheduleStr;
			} else {
				m_row.m_nextSchedule = "Not Scheduled";
				cols[SCHEDULE_COLUMN] = m_row.m_nextSchedule;
				m_row.m_scheduleStr = "";
			}
		}

		/**
		 * row getter. gets the schedule spec string, loading it from the policy if unset
		 */
		public String getNextSchedule() {
			if (m_row.m_scheduleStr == null) {
				Log.println("m_schedule string is NULL");
				m_row.m_scheduleStr = getScheduleSpecString(m_row.m_policy);
			}
			return m_row.m_scheduleStr;
		}

		/**
		 * row setter
		 */
		private void fillRow() {
			cols[NAME_COLUMN] = m_row.m_name;
			cols[STATE_COLUMN] = m_row.m_state;
			cols[SCHEDULE_COLUMN] = m_row.m_nextSchedule;
			cols[STATUS_COLUMN] = m_row.m_status;
			cols[DESCRIP_COLUMN] = m_row.m_description;
		}

		/**
		 * The argument is ignored, and the cells are refilled from this row's own data. Status or
		 * description values set only in the cells through setStatus or setDescription are
		 * therefore replaced by the values held in the data.
		 */
		public void updateObject(Object obj) {
			fillRow();
		}
	} // class StatusRow

	/**
	 * Mutable holder for one row's values. It is an inner class, so its constructor can use the
	 * outer model's schedule helpers.
	 */
	private class StatusRowData {
		public String m_state;
		public String m_stateString;
		public String m_name;
		public String m_status;
		public String m_description;
		public String m_nextSchedule;
		public String m_scheduleStr;
		public int m_id;
		public Automation m_policy;

		public StatusRowData(String name, String status, String description, Automation policy) {
			m_name = name;
			m_status = status;
			m_description = description;
			m_policy = policy;
			// With a null policy, the state, schedule and spec fields stay null.
			if (policy == null)
				return;
			// A disabled policy skips reading its spec entirely, so its row shows Disabled and Not
			// Scheduled.
			if (policy.getIsEnabled()) {
				m_scheduleStr = getScheduleSpecString(policy);
				if (m_scheduleStr != null) {
					if (policy.getIsEnabled()) {
						m_nextSchedule = getNextScheduleDate(m_scheduleStr);
					} else {
						m_nextSchedule = "Not Scheduled";
					}
				}
				if (policy.getIsEnabled()) {
					m_state = ENABLED_STRING;
				} else {
					m_state = DISABLED_STRING;
				}
			} else {
				m_state = DISABLED_STRING;
				m_nextSchedule = "Not Scheduled";
			}
			Log.println("Spec str is ... " + m_scheduleStr);
		}
	} // class StatusRowData
}

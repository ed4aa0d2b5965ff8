/*
 * Adapts a Glazed Lists event list of ThreatSummary rows into a Swing table model whose columns
 * come from the nested TableFormat. That format builds localized headers from a resource bundle in
 * the same order as the index constants, and maps each column index to one ThreatSummary getter.
 * The offender column is last and exists only when requested, because the column count is the size
 * of the header list.
 */
package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventTableModel;

import com.hp.phluid.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Glazed list TableModel for threat summaries
 *
 */
class AuThreatSummaryTableModel extends EventTableModel<ThreatSummary> {
    private static final long serialVersionUID = 1L;
    /**
     * Column Indices.
     */
    private static final int ALERTS = 0;
    /**
     * Each index must match the position of its header in the format's constructor; OFFENDERS, at
     * 10, is the slot after the ten fixed columns.
     */
    private static final int POLICY_NAMES = 1;
    private static final int FIRST_TRIGGER = 2;
    private static final int LAST_TRIGGER = 3;
    private static final int ALERTS_NAMES = 4;
    private static final int ACTIONS_TAKEN = 5;
    private static final int ACTIONS_TYPES = 6;
    private static final int ACTION_STARTED = 7;
    private static final int ACTION_ENDED = 8;
    private static final int ACTION_COMPLETED = 9;
    private static final int OFFENDERS = 10;

	/**
	 * Creates the model over the given list
	 *
	 * @param sourceList
	 * @param includeOffenderColumn
	 */
	public AuThreatSummaryTableModel (EventList<ThreatSummary> sourceList, boolean includeOffenderColumn) {
		// The flag only decides whether the format adds an eleventh header; the row data always
		// come from sourceList.
		super(sourceList, new AuThreatSummaryTableFormat(includeOffenderColumn));
	}


	/**
	 * Table Format for Threats.
	 *
	 */
	private static final class AuThreatSummaryTableFormat
		implements TableFormat<ThreatSummary>
	{
        private Resource m_res = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");
        private List<String> columns = new ArrayList<String>();

		public AuThreatSummaryTableFormat(boolean includeOffenderColumn) {
			columns.add(m_res.getString("ts_alertCount"));
			columns.add(m_res.getString("ts_policy_names"));
			columns.add(m_res.getString("ts_first_trigger"));
			columns.add(m_res.getString("ts_last_trigger"));
			columns.add(m_res.getString("ts_alert_names"));
			columns.add(m_res.getString("ts_actions_taken"));
			columns.add(m_res.getString("ts_action_types"));
			columns.add(m_res.getString("ts_action_started"));
			columns.add(m_res.getString("ts_action_ended"));
			columns.add(m_res.getString("ts_actions_completed"));
			// Added last so its position equals OFFENDERS; without it the table reports 10 columns
			// (0-9), so a table built from this format never asks for column 10.
			if (includeOffenderColumn)
				columns.add(m_res.getString("ts_offenders"));
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see ca.odell.glazedlists.gui.TableFormat#getColumnValue(java.lang.Object, int)
		 */
		public Object getColumnValue(ThreatSummary history, int columnIndex) {
			switch (columnIndex) {
			case ALERTS:
				return history.getAlertsCount();
			case POLICY_NAMES:
				return history.getPolicyNames();
			case FIRST_TRIGGER:
				return history.getFirstTrigger();
			case LAST_TRIGGER:
				return history.getLastTrigger();
			case ALERTS_NAMES:
				return history.getAlertNames();
			case ACTIONS_TAKEN:
				return history.getActionTaken();
			case ACTIONS_TYPES:
				return history.getActionTypes();
			case ACTION_STARTED:
				return history.getActionStarted();
			case ACTION_ENDED:
				return history.getActionEnded();
			case ACTION_COMPLETED:
				return history.getActionsCompleted();
			case OFFENDERS:
				return history.getOffenders();

			}

			// Any index outside 0-10 reaches this throw.
			throw new RuntimeException("Unknown column");
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see ca.odell.glazedlists.gui.TableFormat#getColumnCount()
		 */
		public int getColumnCount() {
			// Either 10 or 11, depending on the offender flag.
			return columns.size();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see ca.odell.glazedlists.gui.TableFormat#getColumnName(int)
		 */
		public String getColumnName(int column) {
			return columns.get(column);
		}

	}
}

/*
 * Turns AutomationHistory entries into table rows by handing the source event list and a private
 * table format to the Glazed Lists EventTableModel, which asks the format for the column count,
 * the column names and each cell value. The format builds its column list once, from the resource
 * bundle: eleven columns in every case, plus an offender id column when that is asked for.
 * getColumnValue then maps each column index to a field of the entry's trigger event or its action
 * execution descriptor. So the order in which columns are added must match the case numbers in its
 * switch.
 */
package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventTableModel;

import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.util.AutomationHistory;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AutomationHistoryTableModel extends EventTableModel<AutomationHistory> {

	/**
     * The resource bundle for the column names and state texts.
     */
    static private final Resource res = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");
	
    /**
     * Date format used to display as text a java.util.Date in something
     * legible and user friendly.
     */
    private static final DateFormat df = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.SHORT);
    
	/**
	 * includeOffenderDetails decides whether a twelfth column exists; the model follows later
	 * changes to sourceList, such as filtering.
	 */
	public AutomationHistoryTableModel(
			EventList<AutomationHistory> sourceList, boolean includeOffenderDetails) {
		super(sourceList, new AutomationHistoryTableFormat(includeOffenderDetails));
	}
	
	/**
	 * A table column, known by its display name.
	 */
	public static class AutomationHistoryTableModelColumn {
		/**
		 * Localized display name; the history panel picks cell renderers by comparing these names
		 * with the same resource strings.
		 */
		final String name;
		
		public AutomationHistoryTableModelColumn(String name) {
			this.name = name;
		}
	}
	
	private final static class AutomationHistoryTableFormat implements TableFormat<AutomationHistory> {

		/**
		 * Position in this list is the column index passed to getColumnValue, so index 11 exists
		 * only when offender details are included.
		 */
		ArrayList<AutomationHistoryTableModelColumn> columns = new ArrayList<AutomationHistoryTableModelColumn>();
		
		public AutomationHistoryTableFormat(boolean includeOffenderDetails) {

			// Fast look up of what is displayed to users

			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_alertInstCol")));
			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_policyNameCol")));
			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_alertDateCol")));
			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_alertNameCol")));
			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_alertTypeCol")));
			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_alertLsrcCol")));
			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_actnNameCol")));
			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_actnTypeCol")));
			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_actnStartCol")));
			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_actnEndCol")));
			columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_actnProgressCol")));
			if(includeOffenderDetails) {
				columns.add(new AutomationHistoryTableModelColumn(res.getString("hist_offenderUniqueIdCol"))); // Offender id
			}
		}

        /**
         * Formats the scheduled and rollback dates that are embedded in the Progress column text.
         */
        public static final DateFormat df = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);
        
		/**
		 * Returns typed values so the panel renderers can act on them: Date for columns 2, 8 and
		 * 9, the descriptor's progress for pending or executing actions, and otherwise strings. A
		 * missing descriptor yields "" for text columns and null for time columns.
		 */
		public Object getColumnValue(AutomationHistory history, int columnIndex) {
			
			// Find the action execution descriptor
        	AutomationTriggerEvent ate = history.getTriggerEvent();
        	ActionExecutionDescriptor descriptor = history.getDescriptor();
        	
			switch (columnIndex) {

			// Id
			case 0:
				return ate.getId();
			// Policy Name
			case 1:	
				return ate.getAutomationName(); 
				
			// Alert Date
			case 2:
				return new Date(ate.getEventDateTime());
				
			// Alert Name
			case 3: 
				return ate.getTriggerName();			
			
			// Type
			case 4:
				return ate.getCapabilityType();
				
			// Source
			case 5:
				// Falls back from DNS name to IP to "N/A"; for example, an empty DNS name and a
				// null IP give "N/A".
				String src = ate.getLogicalSourceDnsName();
				// If a null or empty string
				if(src == null || (src != null && src.equals(""))) {
					src = ate.getLogicalSourceIP();
					if(src == null || (src != null && src.equals(""))) {
						src = "N/A";
					}
				}
				return src;

			// Action Name
			case 6:
				ActionExecutionDescriptor aed = descriptor;
				if (aed == null) {
					return "";
				}

				return aed.getActionName();

			// Type
			case 7:
				aed = descriptor;
				if (aed == null) {
					return "";
				}

				return aed.getActionTypeName();

			// Start Time
			case 8:
				aed = descriptor;
				if (aed == null) {
					return null;
				}

				long time = descriptor.getExecutionStartTime();
				// A non-positive time counts as not set and leaves the cell empty rather than
				// showing the epoch.
				if (time <= 0) {
					return null;
				}

				return new Date(time);

			// End Time
			case 9:
				aed = descriptor;
				if (aed == null) {
					return null;
				}

				time = descriptor.getExecutionEndTime();
				if (time <= 0) {
					return null;
				}

				return new Date(time);

			// Progress
			case 10:
				if (descriptor == null) {
					return "";
				}

				// Picks the Progress cell content from the descriptor's state; any state not
				// listed gives an empty string.
				switch (descriptor.getCurrentState()) {
				case ActionExecutionDescriptor.STATE_PENDING:
				case ActionExecutionDescriptor.STATE_EXECUTING: {
					// When this is a Number, the panel's progress renderer draws it as a 0 to 100
					// bar.
					return descriptor.getProgress();
				}
				
				case ActionExecutionDescriptor.STATE_SCHEDULED: {
					// For example, the state text followed by " (" + a short date/time + ")", or
					// "Unknown Date/Time" when the millisecond value is zero or negative.
					String dateStr = (descriptor.getScheduledExecutionDateInMillis() <= 0 ? "Unknown Date/Time"
							: df.format(new Date(descriptor
									.getScheduledExecutionDateInMillis())));
					return descriptor.getCurrentStateString() + " (" + dateStr
							+ ")";					
				}

				case ActionExecutionDescriptor.STATE_ROLLBACK_SCHEDULED: {
					String dateStr = (descriptor.getRollbackDateInMillis() <= 0 ? "Unknown Date/Time"
							: df.format(new Date(descriptor
									.getRollbackDateInMillis())));
					return descriptor.getCurrentStateString() + " (" + dateStr
							+ ")";
				}
				case ActionExecutionDescriptor.STATE_SKIPPED:
				case ActionExecutionDescriptor.STATE_ROLLBACK_PENDING:
				case ActionExecutionDescriptor.STATE_COMPLETED:
				case ActionExecutionDescriptor.STATE_ABORTED: {
					// A pending cancel request overrides the state text in these four states with
					// the localized cancel text.
					if (descriptor.getCancelNow()) {
						return res.getString("cancelActionState");
					}
					return descriptor.getCurrentStateString();
				}
				case ActionExecutionDescriptor.STATE_ROLLING_BACK: {
					// The panel's progress renderer paints this state's bar red.
					return descriptor.getRollbackProgress();
				}
				
				default:
					return "";
				}

			// Reached only when the offender column was added; a null id is shown as an empty
			// string.
			case 11: {
				return ate.getOffenderUniqueId() == null ? "" : ate.getOffenderUniqueId();
			}

			default:
				// Any other index is a mismatch with the column list and fails loudly.
				throw new RuntimeException("Unknown column");
			}
		}

		public int getColumnCount() {
			return columns.size();
		}

		public String getColumnName(int column) {
			return columns.get(column).name;
		}
		
	}

}

/*
 * Backs the tab that lists all network events. Its table model and table are built lazily and
 * shared, so the popup code, the detail area and the table all use one model. It adds popup
 * entries for contributed actions and enables each one according to the current row selection. It
 * also gives the location, base name and title used to open archived trap files. The refresh hooks
 * return false and the hidden filter is empty, so permission and device changes never force an SQL
 * rebuild here.
 */
package com.hp.nis.evtbrowser.network;

import com.hp.clay.Dbid;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.evtbrowser.ContributedPopup;
import com.hp.nis.evtbrowser.EventArchiveViewer;
import com.hp.nis.evtbrowser.EvtBrowserContributedPopup;
import com.hp.nis.evtbrowser.common.AbstractEventTab;
import com.hp.nis.evtbrowser.common.AbstractEventTableModel;
import com.hp.nis.evtbrowser.common.BaseEventTable;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.evtbrowser.common.EventDetailTextArea;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.model.events.ManagedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSeparator;

/**
 * NetworkEventGroupTab 
 * This is the top tab that is showing all network events.
 *
 */
public class NetworkEventGroupTab extends AbstractEventTab {

    /**
     *  Identify the name/type of the archived files that this tab supports.
     */
	private static final String ARCHIVE_FILE_NAME = "EVT-ArchivedTraps";
	/**
	 * These three parts are joined by getArchivedFilesDirectory. With a '/' separator the result
	 * is data/events/CommonArchive.
	 */
	private static final String ARCHIVE_DIR_START = "data";
	private static final String ARCHIVE_EVENT_DIR = "events";
	private static final String ARCHIVE_DIR = "CommonArchive";
	private static final String ARCHIVE_DIALOG_TITLE = "Archived Events";
	/**
	 * Subkey under which PropertiesClient finds or creates the table's local config in
	 * getDataTable.
	 */
	private static final String PROPDB_SUBKEY = "Tables";
	
	/**
	 * Both fields stay null until their lazy getters first run.
	 */
	private AbstractEventTableModel networkGroupTableModel;
	private BaseEventTable networkGroupTable;
    
    /**
     * Creates the tab for the network event table.
     * @param navObject
     * @param cloneID
     */
    public NetworkEventGroupTab(NetMgmtNavObject navObject, int cloneID, String tabName, String helpContext) {
        super(navObject, cloneID, false, tabName, helpContext);
        // Inherited field that names the database table for this tab. It matches the name that
        // NetworkEventPreferenceGui returns.
        dbTableName = "NetworkEvent";
    }

    public BaseTabView cloneTabView(int cloneID) {
        // The clone keeps the nav object, tab name and help context, and changes only the clone
        // ID.
        return new NetworkEventGroupTab(getNavObject(), cloneID, getTabName(), getHelpContextID());
    }

    /**
     * Does nothing when no contributed actions are registered. Otherwise it adds a separator and
     * makes a fresh list. Actions are only created when at least one row is selected, so with no
     * selection the popup gets just the separator.
     */
    public void addContributedActions() {
        EvtBrowserContributedPopup ebcPop = EvtBrowserContributedPopup.getInstance();
        int nCount = ebcPop.getActionList().size();
        if (nCount > 0) {
            popup.add(new JSeparator());
            contributedActionList = new ArrayList<ContributedPopupAction>(nCount);
            int count = getDataTable().getSelectedRowCount();
            if (count > 0) { // one or more selected rows
                // Collects the ManagedEvent behind each selected row, in the order returned by
                // getSelectedRows.
                List<ManagedEvent> managedEventList = new ArrayList<ManagedEvent>(count);
                int[] selectedRows = getDataTable().getSelectedRows();
                for (int selectedRow : selectedRows) {
                    AbstractEventTableModel.EventTableRow theRow = (AbstractEventTableModel.EventTableRow)getDataTableModel().getRowAt(selectedRow);
                    managedEventList.add((ManagedEvent)theRow.getObject());
                }
                
                for (ContributedPopup contribPop : ebcPop.getActionList()) {
                    ContributedPopupAction contribAction = new ContributedPopupAction(contribPop);
                    // Each action starts disabled. With exactly one row selected it is enabled if
                    // enableSingleRowSelected accepts that one event. With more rows it is enabled
                    // if enableMultiRowSelected accepts the whole list; for example, three rows
                    // pass a list of three events.
                    contribAction.setEnabled(false);

                    // one row was selected && the current action is enabled for single selections
                    if ((count == 1) && contribPop.enableSingleRowSelected(managedEventList.get(0))) {
                        contribAction.setEnabled(true);
                    } else if ((count > 1) && contribPop.enableMultiRowSelected(managedEventList)) {
                            contribAction.setEnabled(true);
                    }

                    contributedActionList.add(contribAction);
                    popup.add(contribAction);
                }
            }
        }
    }
	/**
	 * The base name of the archived files that this tab will support.	
	 */
	public String getArchivedFilesBaseName() {
		return ARCHIVE_FILE_NAME;
	}

	/**
	 * The directory path where the archived files are located.
	 */
	public String getArchivedFilesDirectory() {
		// Uses File.separatorChar, so the relative path follows the platform's separator.
		StringBuilder archiveDirBuilder = new StringBuilder();
		archiveDirBuilder.append(ARCHIVE_DIR_START);
		archiveDirBuilder.append(File.separatorChar);
		archiveDirBuilder.append(ARCHIVE_EVENT_DIR);
		archiveDirBuilder.append(File.separatorChar);
		archiveDirBuilder.append(ARCHIVE_DIR);
		return archiveDirBuilder.toString();
	}

	public String getArvchivedEventsTitle() {
		return ARCHIVE_DIALOG_TITLE;
	}

	/**
	 * The first call creates the model and later calls return the same instance.
	 */
	protected AbstractEventTableModel getDataTableModel() {
		if (networkGroupTableModel == null) {
			networkGroupTableModel = new NetworkEventGroupTableModel();
		}
		return networkGroupTableModel;
	}
	
	protected BaseEventTable getDataTable() {
		if (networkGroupTable == null) {
			// The table is built on the shared model, and its settings are stored under the
			// "Tables" subkey plus this tab's config key.
			networkGroupTable = new BaseEventTable(getDataTableModel(),
					PropertiesClient.findOrCreateLocalConfig(PROPDB_SUBKEY, this.createConfigKey()));
		}
		return networkGroupTable;
	}

	protected String getHiddenFilterString() {
		// An empty string means this tab adds no hidden filter. NetworkEventICGroupTab overrides
		// this to return a device filter.
		return "";
	}

	public String getAutoAckName() {
		return "AUTO_DELETE_ACKS";
	}

	public String getEventDBKey() {
		return "Global.Events";
	}

	protected void showArchiveViewer(String[] fileNames) {
		// The viewer is made visible before populate loads the given files.
		EventArchiveViewer v = new EventArchiveViewer(getArvchivedEventsTitle(), fileNames);
		v.setVisible(true);
		v.populate();
	}

	public EventDetailTextArea getDetailTextArea() {
		// Ties the detail area to this table and to the position of the SOURCE column in the
		// model.
		return new EventDetailTextArea(getDataTable(), getDataTableModel().getColumnIndex(EventColumn.SOURCE));
	}

	protected boolean refreshForPermissionChange(boolean viewPermission) {
		return false; // no permission changes cause an SQL change in this class.
	}
	
	protected boolean refreshForDeviceInProfileChange(List<Dbid> devDbids, boolean devAdded) {
		return false; // when device entries change, a rebuild isn't required.
	}
	
	protected boolean hiddenFilterStringChanged() {
		return false; // no sql changes force a refresh in this tab
	}

}

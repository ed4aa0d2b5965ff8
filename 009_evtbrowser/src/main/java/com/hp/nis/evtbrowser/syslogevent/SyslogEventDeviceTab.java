/*
 * Shows the syslog events of one device in an event tab. initTab builds a hidden filter from the
 * device's agent address and IP, and getHiddenFilterString hands that filter to the base tab. The
 * table model and the table are created lazily on first access, and the table's settings are
 * stored under a key made of the device's database id plus _syslog; cloned tabs get a copied
 * settings entry under a longer key. Archived events are looked up under data/events/SyslogArchive
 * with the EVT-ArchivedSyslogs base name and opened in a SyslogEventArchiveViewer, and the popup
 * gains contributed actions enabled according to the current selection.
 */
package com.hp.nis.evtbrowser.syslogevent;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.evtbrowser.ContributedPopup;
import com.hp.nis.evtbrowser.EvtBrowserContributedPopup;
import com.hp.nis.evtbrowser.common.AbstractEventTab;
import com.hp.nis.evtbrowser.common.AbstractEventTableModel;
import com.hp.nis.evtbrowser.common.BaseEventTable;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.evtbrowser.common.EventDetailTextArea;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.model.Device;
import com.hp.nis.model.events.ManagedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSeparator;

public class SyslogEventDeviceTab extends AbstractEventTab {
    private static final String AGENT_ADDRESS_START = "agentAddress = ";
    private static final String HIDDEN_FILTER_START = " and source = \'";   
    private static final String HIDDEN_FILTER_END = "\'";
   
    private static final String CONFIG_KEY_POSTFIX = "_syslog";

    private static final String ARCHIVE_FILE_NAME = "EVT-ArchivedSyslogs";

    private static final String ARCHIVE_DIR_START = "data";
    private static final String ARCHIVE_EVENT_DIR = "events";
    private static final String SYSLOG_ARCHIVE_DIR = "SyslogArchive";
    private static final String SYSLOG_ARCHIVE_DIALOG_TITLE = "Archived Syslog Events";
	
    private static final String PROPDB_SUBKEY = "Tables";
    
    private BaseEventTable syslogEventTable;
    private AbstractEventTableModel syslogEventTableModel;
    
    private String deviceSpecificQueryString;
    
	public SyslogEventDeviceTab(NetMgmtNavObject no, int cloneID, String name, String helpContext){
        super(no,cloneID, false, name, helpContext);
        // Assigned after super returns, so the superclass constructor runs before this table name
        // is set.
        dbTableName = "SyslogEvent";
    }
	
	public BaseTabView cloneTabView(int cloneID) {
		// The clone shares this tab's nav object, name and help context but takes the new clone
		// id.
		return new SyslogEventDeviceTab(getNavObject(), cloneID, getTabName(), getHelpContextID());
	}
	
	public void destroy() {
		super.destroy();
	}
	
	protected String getHiddenFilterString() {
		// Null until initTab runs, and it stays null when the device has no IP address.
		return deviceSpecificQueryString;
	}
	
	protected String getAutoAckName() {
		return "AUTO_DELETE_ACKS";
	}
    
    protected String getEventDBKey() {
        return "Global.Events";
    }

	protected void showArchiveViewer(String[] fileNames) {
		SyslogEventArchiveViewer v = new SyslogEventArchiveViewer(getArvchivedEventsTitle(), fileNames);
		v.setVisible(true);
		v.populate();
	}

	protected EventDetailTextArea getDetailTextArea() {
		return new EventDetailTextArea(getDataTable(), getDataTableModel().getColumnIndex(EventColumn.SOURCE));
	}

	protected boolean refreshForPermissionChange(boolean viewPermission) {
		return false;
	}

	protected boolean refreshForDeviceInProfileChange(List<Dbid> devDbids, boolean devAdded) {
		return false;
	}

	/**
	 * The filter is built once in initTab from the device, so it is reported as never changing.
	 */
	protected boolean hiddenFilterStringChanged() {
		return false;
	}

	protected void addContributedActions() {
		// Add a couple contributed popup actions, if there are ones.
		EvtBrowserContributedPopup ebcPop = EvtBrowserContributedPopup.getInstance();
		int nCount = ebcPop.getActionList().size();
		// The separator is added whenever contributed actions exist, but the actions themselves
		// are added only when at least one row is selected.
		if (nCount > 0) {
			popup.add(new JSeparator());
			// The list is replaced on each call, so it holds only the actions added to this popup.
			contributedActionList = new ArrayList<AbstractEventTab.ContributedPopupAction>(nCount);
			int count = getDataTable().getSelectedRowCount();
			if (count > 0) {
				List<ManagedEvent> managedEventList = new ArrayList<ManagedEvent>(count);
				int[] selectedRows = getDataTable().getSelectedRows();
				for (int selectedRow : selectedRows) {
					AbstractEventTableModel.EventTableRow theRow = (AbstractEventTableModel.EventTableRow)getDataTableModel().getRowAt(selectedRow);
					managedEventList.add((ManagedEvent)theRow.getObject());
				}
				for (ContributedPopup contribPop : ebcPop.getActionList()) {
					ContributedPopupAction contribAction = new ContributedPopupAction(contribPop);
					// With one selected event enableSingleRowSelected decides, and with several
					// enableMultiRowSelected decides using the whole list; the action stays
					// disabled unless the contributor agrees, and it is listed either way.
					contribAction.setEnabled(false);
					if (count == 1) {
						// Enable based on whether the action will work with the selected one event
						if (contribPop.enableSingleRowSelected(managedEventList.get(0))) {
							contribAction.setEnabled(true);
						}
					} else if (count > 1) {
						if (contribPop.enableMultiRowSelected(managedEventList)) {
							contribAction.setEnabled(true);
						}
					}
					contributedActionList.add(contribAction);
					popup.add(contribAction);
				}
			}
		}
	}

    protected String getArchivedFilesBaseName() { 
		return ARCHIVE_FILE_NAME; 
	};
	
	protected String getArchivedFilesDirectory() {
		// The part of the directory up until the node
    	StringBuilder archiveDirBuilder = new StringBuilder();
    	// Relative path built with the platform separator, giving data/events/SyslogArchive on
    	// Unix and data\events\SyslogArchive on Windows.
    	archiveDirBuilder.append(ARCHIVE_DIR_START).append(File.separatorChar);
    	archiveDirBuilder.append(ARCHIVE_EVENT_DIR).append(File.separatorChar);
    	archiveDirBuilder.append(SYSLOG_ARCHIVE_DIR);
    	return archiveDirBuilder.toString();
	}

    protected String getArvchivedEventsTitle() { return SYSLOG_ARCHIVE_DIALOG_TITLE; }
    
	protected AbstractEventTableModel getDataTableModel() {
		if (syslogEventTableModel == null) {
			syslogEventTableModel = new SyslogEventTableModel();
		}
		return syslogEventTableModel;
	}
	
	protected BaseEventTable getDataTable() {
		if (syslogEventTable == null) {
			// Creating the table also creates the model through getDataTableModel; the table's
			// settings come from the Tables subtree under createConfigKey.
			syslogEventTable = new BaseEventTable(getDataTableModel(), 
					PropertiesClient.findOrCreateLocalConfig(PROPDB_SUBKEY, createConfigKey()));
		}
		return syslogEventTable;
	}
    
	protected void initTab() {
		// The nav object's model must be a Device for this cast to succeed.
		Device aDevice = (Device) getNavObject().getModel();
		String deviceIP = aDevice.getIpAddress();
		if (deviceIP != null) {
			StringBuilder devQuery = new StringBuilder();
			devQuery.append(AGENT_ADDRESS_START).append(aDevice.getAgentAddress());
			devQuery.append(HIDDEN_FILTER_START).append(deviceIP).append(HIDDEN_FILTER_END);
			deviceSpecificQueryString = devQuery.toString();
		}
		// The hidden filter is set before super.initTab, so any use of getHiddenFilterString
		// during that call sees the device filter.
		super.initTab();
	}
	
    // Clones get their own table config, copied from the device's one and registered under the shared tables.
    protected String generateConfigKey(int cloneID) {
        StorableObject device = (StorableObject)getNavObject().getModel();
        // Clone id 0 returns this base key, for example 42_syslog for database id 42, without
        // touching stored properties.
        String key = device.getDbid().longValue() + CONFIG_KEY_POSTFIX;
        if (cloneID != 0) {
            PropertyDB newDB = new PropertyDB(PropertiesClient.findOrCreateLocalConfig(PROPDB_SUBKEY, key));
            // The new name is the base key plus getCloneID(), so a value of 3 gives 42_syslog3.
            key += getCloneID();
            newDB.setDBName(key);
            StringBuilder subTreeBuilder = new StringBuilder();
            subTreeBuilder.append("Local").append(".").append("Shared");
            subTreeBuilder.append(".").append(PROPDB_SUBKEY);
            // The copy is attached under Local.Shared.Tables, and the local configuration is
            // stored right after, so the clone's entry persists.
            PropertyDB parent = PropertiesClient.getLocalPropertiesServer().getSharedLocalSubTree(subTreeBuilder.toString());
            parent.addSubkey(newDB);
            // Now store it.
            PropertiesClient.storeLocalConfig(null);
        }
        return key;
    }
}

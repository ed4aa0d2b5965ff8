/*
 * Turns SyslogEvent objects into table rows with severity, date, acknowledge, agent and
 * description cells. Each row gets a nav object from the tree component's device lookup by source
 * and agent address, or a NotDiscoveredDeviceNavObject when no device is found. replaceAll
 * rebuilds every row and fires one data change, while addObject appends a single row and ignores
 * anything that is not a SyslogEvent.
 */
package com.hp.nis.evtbrowser.syslogevent;

import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.NotDiscoveredDeviceNavObject;
import com.hp.nis.evtbrowser.common.AbstractEventTableModel;
import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.events.SyslogEvent;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SyslogEventTableModel extends AbstractEventTableModel {

	protected TreeComponent pcmTreeComponent;
	protected String primaryContextString;

	public SyslogEventTableModel() {
		super(EventBrowserComponent.getTracer());
		// The tree component is fetched once here and used for every nav object lookup.
		pcmTreeComponent = TreeComponent.getTreeComponent();
		primaryContextString = TreeComponent.getPrimaryContext();
	}

	public NavObject createNavObject(Object evt) {
		SyslogEvent sysEvt = (SyslogEvent) evt;
		NavObject createdNavObject = pcmTreeComponent.findDeviceNavObject(sysEvt.getSource(),
				sysEvt.getAgentAddress());
		// A message of a device not found in the local model gets a not-discovered nav object.
		return createdNavObject != null ? createdNavObject : new NotDiscoveredDeviceNavObject(sysEvt);
	}

	public ObjectTableModel.ObjectTableRow createTableRow(Object obj, NavObject navObj) {
		if (navObj == null) {
			// createNavObject never returns null, so rows built through here always get their
			// cells filled.
			navObj = createNavObject(obj);
		}
		return new SyslogEventTableRow(obj, navObj);
	}

	public List<EventColumn> getColumns() {
		List<EventColumn> myColumns = new ArrayList<EventColumn>(5);
		myColumns.add(EventColumn.SEVERITY);
		myColumns.add(EventColumn.DATE);
		myColumns.add(EventColumn.ACKNOWLEDGE);
		myColumns.add(EventColumn.AGENT);
		myColumns.add(EventColumn.DESCRIPTION);
		return myColumns;
	}

    /**
     * Unlike addObject there is no type check here; every element must be a SyslogEvent, since the
     * row constructor casts it.
     */
    public void replaceAll(List freshObjectList) {
        List<ObjectTableModel.ObjectTableRow> rowsToAdd = new ArrayList<ObjectTableModel.ObjectTableRow>();

        // Iterate new list of events
        for (Iterator it = freshObjectList.iterator(); it.hasNext();) {
            Object oneEvent = it.next();
            rowsToAdd.add(createTableRow(oneEvent, null));
        }

        setData(rowsToAdd, headerStringArray);
        fireTableDataChanged();
    }
    
	public void addObject(Object obj, NavObject navObj) {
		if (!(obj instanceof SyslogEvent)) {
			return;
		}

		if (navObj == null) {
			navObj = createNavObject(obj);
		}
		addRow(createTableRow(obj, navObj), false);
	}

	/**
	 * Replaces the five HTML-special characters with entities and returns null for null; for
	 * example a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public class SyslogEventTableRow extends EventTableRow {

		public SyslogEventTableRow(Object obj) {
			this(obj, null);
		}

		public SyslogEventTableRow(Object o, NavObject no) {
			super(o, no);
			cols = new Object[SyslogEventTableModel.this.getTotalColumnCount()];
			fillRow((SyslogEvent) o, no);
		}

		public void updateObject(Object obj) {
			m_obj = obj;
			// A fresh nav object is resolved on every update; it is never null, so the cells are
			// always refilled.
			fillRow((SyslogEvent) obj, createNavObject(obj));
		}

		/**
		 * With no nav object the row's cells stay empty.
		 */
		public void fillRow(SyslogEvent sle, NavObject nav) {
			if (nav == null) {
				return;
			}
			// The agent cell holds the raw agent address, not a name.
			cols[SyslogEventTableModel.this.getColumnIndex(EventColumn.AGENT)] = sle.getAgentAddress();
			cols[SyslogEventTableModel.this.getColumnIndex(EventColumn.SEVERITY)] = sle.getSeverity();
			cols[SyslogEventTableModel.this.getColumnIndex(EventColumn.ACKNOWLEDGE)] = sle
					.getIsAcknowledged();
			// The Date constructor reads the created time as milliseconds since the epoch.
			Date date = new Date(sle.getCreatedTime());
			cols[SyslogEventTableModel.this.getColumnIndex(EventColumn.DATE)] = date;

			StringBuilder text = new StringBuilder();
			text.append(HTML_TAG);
			text.append(NO_WRAP_TAG);
			// Escaping makes tags and ampersands in the syslog text show literally inside the HTML
			// wrapper, instead of being parsed as markup.
			text.append(escapeHtml(sle.getText()));
			text.append(END_NO_WRAP_TAG);
			cols[SyslogEventTableModel.this.getColumnIndex(EventColumn.DESCRIPTION)] = text.toString();
		}
	}
}

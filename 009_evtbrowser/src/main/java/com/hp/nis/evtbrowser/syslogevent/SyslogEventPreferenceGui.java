/*
 * Supplies the syslog part of the event preference panel: a single checkbox bound to the boolean
 * ARCHIVE_SYSLOG in eventDB. generateEventTypePanel creates the checkbox, so it must run before
 * two other calls. The first is initEventTypeCheckBox, which loads the stored value, defaulting to
 * true, and registers this object as the checkbox's action listener. The second is
 * recordEventTypeChange, which writes the checkbox state back.
 */
package com.hp.nis.evtbrowser.syslogevent;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.evtbrowser.common.AbstractEventPreferenceGui;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class SyslogEventPreferenceGui extends AbstractEventPreferenceGui {

	private JCheckBox syslogEventsCheckBox;
	
    public SyslogEventPreferenceGui(PropertyDB eventDB, LocalPropertiesIF commonRepository, SyslogConfigNavObject navObject) {
    	super(eventDB, commonRepository, navObject);
    }
    
	public String getEventDatabaseTableName() {
		return "SyslogEvent";
	}

	public void initEventTypeCheckBox() {
        syslogEventsCheckBox.setSelected(eventDB.getBoolean(null, "ARCHIVE_SYSLOG", true));
        syslogEventsCheckBox.addActionListener(this);
	}

	// Add the panel and its checkbox component using form layouts
	public JPanel generateEventTypePanel() {
		CellConstraints cellCstrts = new CellConstraints();
		JPanel syslogEventTypePanel = new JPanel();
		// A 14-pixel left inset indents the checkbox; the top, bottom and right insets are zero.
		syslogEventTypePanel.setBorder(new EmptyBorder(0, 14, 0, 0));
		// Five columns of default, gap, default, gap and default with one row; only cell 1,1 is
		// filled.
		syslogEventTypePanel.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC },
				new RowSpec[] { FormFactory.DEFAULT_ROWSPEC }));
		// Add the syslog check box - its just one.
		syslogEventsCheckBox = new JCheckBox();
		syslogEventsCheckBox.setText("Archive Syslog Traps");
		syslogEventsCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
		syslogEventTypePanel.add(syslogEventsCheckBox, cellCstrts.xy(1, 1));
		return syslogEventTypePanel;
	}
	
	public void recordEventTypeChange() {
        eventDB.setBoolean(null, "ARCHIVE_SYSLOG", syslogEventsCheckBox.isSelected());
	}

	public String getEventDBKey() {
		return "Global.SyslogEventConfig";
	}
}

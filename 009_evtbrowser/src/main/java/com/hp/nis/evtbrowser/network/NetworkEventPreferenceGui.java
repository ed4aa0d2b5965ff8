/*
 * Builds the network-event section of the preferences dialog. It shows two check boxes, one for
 * archiving SNMP traps and one for archiving PCM events, loads their state from the event DB and
 * writes it back as the ARCHIVE_SNMP_TRAPS and ARCHIVE_APP_EVENTS booleans. generateEventTypePanel
 * must run before initEventTypeCheckBox or recordEventTypeChange, because it creates the boxes
 * those methods use. The panel itself registers as each box's action listener.
 */
package com.hp.nis.evtbrowser.network;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.evtbrowser.EventConfigNavObject;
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

public class NetworkEventPreferenceGui extends AbstractEventPreferenceGui {

    private JCheckBox archiveAppEvents;
    private JCheckBox archiveSnmpTrapEvents;
    
    public NetworkEventPreferenceGui(PropertyDB eventDB,
            LocalPropertiesIF commonRepository, EventConfigNavObject navObject) {
        super(eventDB, commonRepository, navObject);
    }
    
    public void recordEventTypeChange() {
        // Saves both flags from the boxes' current states each time, whichever box changed.
        eventDB.setBoolean(null, "ARCHIVE_SNMP_TRAPS", archiveSnmpTrapEvents.isSelected());
        eventDB.setBoolean(null, "ARCHIVE_APP_EVENTS", archiveAppEvents.isSelected());
    }

    public String getEventDBKey() {
        return "Global.Events";
    }

    public JPanel generateEventTypePanel() {
        CellConstraints cellCstrts = new CellConstraints();
        JPanel networkEventTypePanel = new JPanel();
        
        // A 14-pixel left inset indents the boxes and leaves the other sides at zero.
        networkEventTypePanel.setBorder(new EmptyBorder(0, 14, 0, 0));
        
        // The form has three default columns separated by gaps, and two default rows with a line
        // gap between them. Only column 1, rows 1 and 3, is used for the boxes.
        networkEventTypePanel.setLayout(new FormLayout(new ColumnSpec[] {
            FormFactory.DEFAULT_COLSPEC,
            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
            FormFactory.DEFAULT_COLSPEC,
            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
            FormFactory.DEFAULT_COLSPEC},
            new RowSpec[] {
            FormFactory.DEFAULT_ROWSPEC,
            FormFactory.LINE_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC,
            }));
        
        archiveSnmpTrapEvents = new JCheckBox();
        archiveSnmpTrapEvents.setText("Archive SNMP Traps");
        archiveSnmpTrapEvents.setHorizontalAlignment(SwingConstants.LEFT);
        networkEventTypePanel.add(archiveSnmpTrapEvents, cellCstrts.xy(1, 1));
        
        archiveAppEvents = new JCheckBox();
        archiveAppEvents.setText("Archive PCM Events");
        archiveAppEvents.setHorizontalAlignment(SwingConstants.LEFT);
        networkEventTypePanel.add(archiveAppEvents, cellCstrts.xy(1, 3));
        
        return networkEventTypePanel;
    }

    public void initEventTypeCheckBox() {
        // A missing key reads as true, so both kinds of archiving start enabled.
        archiveAppEvents.setSelected(eventDB.getBoolean(null, "ARCHIVE_APP_EVENTS", true));
        archiveAppEvents.addActionListener(this);

        archiveSnmpTrapEvents.setSelected(eventDB.getBoolean(null, "ARCHIVE_SNMP_TRAPS", true));
        archiveSnmpTrapEvents.addActionListener(this);
    }

    public String getEventDatabaseTableName() {
        // The same table name that NetworkEventGroupTab sets as its dbTableName.
        return "NetworkEvent";
    }

}

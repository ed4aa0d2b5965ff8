package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.swing.TableComparatorChooser;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.StandardCustomizedTable;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.phluid.Resource;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.galsatix.netmgmt.automation.util.AutomationHistory;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The panel with the complete list of the automation history.
 * 
 */
public class AutomationHistoryPanel extends JPanel {
    /**
     * Date format used to display as text a java.util.Date in something
     * legible and user friendly.
     */
    private static final DateFormat df = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.SHORT);
    
    /**
     * The resource bundle local short cut to make the code more legible.
     */
    private static final Resource res = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");
    
    /**
     * A sortable list to trap the sorting requests.
     */
    private SortedList<AutomationHistory> sortedList;
    
    /**
     * A filterable list to trap the filtering requests.
     */
    private FilterList<AutomationHistory> filteredSortedList;
    
    /**
     * Comparator to support sorting.
     */
    private TableComparatorChooser<AutomationHistory> tableComparatorChooser;
    
    /**
     * Flag to include or exclude the offender instance id 
     */
    private final boolean includeOffenderDetails;
    
    /**
     * Filter applied to the sorted history entries.
     */
    private HistoryMatcherEditor historyMatcherEditor;
    
    /**
     * The automation history table model used to convert the history
     * entries into the visible data on screen.
     */
    AutomationHistoryTableModel automationHistoryTableModel;

    /**
     * Scroll pane to host the table.
     */
    private JScrollPane scrollPane1;
    
    /**
     * The table itself that contains all the automation history.
     */
    private StandardCustomizedTable historyTable;
    
    /**
     * The database handler to support the customizable table.
     */
    private PropertyDB cfgdb;
    
    /**
     * The table renderer to show dates in the short date/time format.
     * 
     */
    public static class DateRenderer extends SortableTable.SortableTableCellRenderer {

        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int col) {
            // Dates are formatted as short date and time text. Any other value, including null, is
            // passed on to the default renderer unchanged.
            if (value != null && value instanceof Date) {
                Date val = (Date) value;
                JLabel l = (JLabel)super.getTableCellRendererComponent(
                        table, df.format(val),
                        isSelected, hasFocus,
                        row, col);
                return l;
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        }
    }
    
    /**
     * The table renderer to support the customizable action execution progress
     * presentations.
     */
    public class AEDProgressRenderer extends SortableTable.SortableTableCellRenderer {

        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row,
                int col) {
            if (value != null && value instanceof Number) {
                // Progress values are expected to lie between 0 and 100. Values outside that range
                // are clamped by the progress bar.
                JProgressBar bar = new JProgressBar(0, 100);
                bar.setValue(((Number) value).intValue());
                
                // Find the action execution descriptor
                AutomationHistoryTableModel model = (AutomationHistoryTableModel) table.getModel();
                // The row is looked up in the model by view row index, which gives the right entry
                // only while the table view and the model rows are in the same order.
                AutomationHistory history = model.getElementAt(row);
                ActionExecutionDescriptor aed = history.getDescriptor();
                if(aed != null) {

                	// State 6 is shown in red
                	if(aed.getCurrentState() == ActionExecutionDescriptor.STATE_ROLLING_BACK) {
                		bar.setForeground(Color.RED);
                	}
                	
                	// Make it even clear what the current state of this bar is
                	bar.setToolTipText(aed.getCurrentStateString());
                	
                }
                
                // Show some text people can read
                bar.setStringPainted(true);
                return bar;
            }

            return super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, col);
        }
    }
    
    /**
     * Default constructor for the automation history panel, using an empty
     * {@link BasicEventList} and a "Tables" {@link PropertyDB}.
     */
    public AutomationHistoryPanel() {
        // The other constructors take the offender flag, while this one passes only a list and a
        // PropertyDB, so it uses the two-argument constructor, which leaves the offender column
        // out.
        this(new BasicEventList<AutomationHistory>(), new PropertyDB("Tables"));
    }

    /**
     * Less user friendly but more flexible constructor for the automation 
     * history panel. If you can afford to make a {@link PropertyDB} then you
     * can be more in control on how the user preferences (for the history 
     * panel) are stored.
     * 
     * @param sourceList
     * @param cfgdb
     */
    public AutomationHistoryPanel(EventList<AutomationHistory> sourceList, PropertyDB cfgdb, boolean includeOffenderDetails) {
    	this.includeOffenderDetails = includeOffenderDetails;
        // History rows are kept ordered by the trigger event's logical source unique id, and rows
        // with no id sort after all rows that have one. Two rows that both lack an id compare
        // equal, so their relative order is left to the sorted list.
        this.sortedList = new SortedList<AutomationHistory>(sourceList, new Comparator<AutomationHistory>() {
                    public int compare(AutomationHistory o1, AutomationHistory o2) {

                        if (o1.getTriggerEvent().getLogicalSourceUniqueId() == null && o2.getTriggerEvent().getLogicalSourceUniqueId() == null) {
                            return 0;
                        }
                        if (o1.getTriggerEvent().getLogicalSourceUniqueId() == null) {
                            return 1;
                        }
                        if (o2.getTriggerEvent().getLogicalSourceUniqueId() == null) {
                            return -1;
                        }

                        return o1.getTriggerEvent().getLogicalSourceUniqueId().compareTo(
                                o2.getTriggerEvent().getLogicalSourceUniqueId());
                    }
                });

        this.cfgdb = cfgdb;

        // The comparator and cfgdb must be set before this call, because initComponents builds the
        // filter list on sortedList and the table on cfgdb.
        initComponents();
    }
    
    /**
     * Constructs the automation history panel without the offender details.
     * 
     * @param sourceList
     * @param cfgdb
     */
    public AutomationHistoryPanel(EventList<AutomationHistory> sourceList, PropertyDB cfgdb) {
    	this(sourceList, cfgdb, false);
    }
    
    /**
     * Constructs the automation history panel with the user preferences
     * (i.e. the order and the layout of the columns of the table) kept in
     * the local "ActionHistory" configuration.
     * 
     * @param sourceList
     */
    public AutomationHistoryPanel(EventList<AutomationHistory> sourceList, boolean includeOffenderDetails) {
        this(sourceList, PropertiesClient.findOrCreateLocalConfig("Tables", "ActionHistory"), includeOffenderDetails);
    }
    
    /**
     * Constructs the automation history panel with the user preferences
     * (i.e. the order and the layout of the columns of the table) kept in
     * the local "ActionHistory" configuration.
     * 
     * @param sourceList
     */
    public AutomationHistoryPanel(EventList<AutomationHistory> sourceList) {
        this(sourceList, PropertiesClient.findOrCreateLocalConfig("Tables", "ActionHistory"), false);
    }

    /**
     * Builds the filtered, sorted history table and lays it out in the panel.
     */
    private void initComponents() {
    	
        historyMatcherEditor = HistoryMatcherEditor.getInstance();
        
        // The filter sits on top of the sorted list, so the table shows the sorted rows that the
        // shared matcher editor lets through, and the column sorting chosen by the user still
        // applies to them.
        this.filteredSortedList = new FilterList<AutomationHistory>(sortedList, this.historyMatcherEditor);

        this.automationHistoryTableModel = new AutomationHistoryTableModel(filteredSortedList, this.includeOffenderDetails);
        
        scrollPane1 = new JScrollPane();
        historyTable = new StandardCustomizedTable(automationHistoryTableModel, cfgdb);
        // The chooser sorts sortedList, which sits below the filter list, so a header click
        // reorders the source rows and the filtered view follows them.
        tableComparatorChooser = new TableComparatorChooser<AutomationHistory>(historyTable, sortedList, false);

        DateRenderer dateRenderer = new DateRenderer();

        for (int i = 0; i < automationHistoryTableModel.getColumnCount(); i++) {
            String name = automationHistoryTableModel.getColumnName(i);

            // Renderers are matched by localized column name, so these keys must stay the same as
            // the ones the table format uses for its columns.
            if (name.equals(res.getString("hist_actnProgressCol"))) {
                historyTable.setCellRenderer(new AEDProgressRenderer(), i);
                
                
                // Sort this progress column in reverse string order
            	Comparator<Object> stateComparator = new Comparator<Object>() {
                    public int compare(Object o1, Object o2) {
                    	return o2.toString().compareTo(o1.toString());
                    }
            	};

            	
            	// The reverse string comparator is wrapped into a column comparator, so the
            	// chooser applies it to the value this column shows rather than to the history
            	// object itself.
            	Comparator<?> ladComp = tableComparatorChooser.createComparatorForElement((Comparator) stateComparator, i);
            	    	
				// The list returned here is changed in place. Clearing it and adding the wrapped
				// comparator makes a click on the progress header use only the reverse string
				// order, for example "b" before "a".
				List l1 = tableComparatorChooser.getComparatorsForColumn(i);
				
				// Get rid of the default sorting for this progress column
	            l1.clear();
	            
	       	    // Replace it with the (reverse string compare) sorting that we desire instead
	            l1.add(ladComp);
		
            } else if (name.equals(res.getString("hist_alertDateCol"))) {
                historyTable.setCellRenderer(dateRenderer, i);
            }
            else if (name.equals(res.getString("hist_actnStartCol"))) {
                historyTable.setCellRenderer(dateRenderer, i);
            }
            else if (name.equals(res.getString("hist_actnEndCol"))) {
                historyTable.setCellRenderer(dateRenderer, i);
            }
        }

        CellConstraints cc = new CellConstraints();

        setLayout(new FormLayout("default:grow", "fill:default:grow"));
        scrollPane1.setViewportView(historyTable);
        add(scrollPane1, cc.xy(1, 1));

        historyTable.setName("Automation History");
    }
    
    public StandardTable getTable() {
        return historyTable;
    }

    public void destroy() {
        // Releases the header sorting listeners that the chooser installed on the table, and the
        // filter and sorted lists' listeners. Call this when the panel is no longer used.
        tableComparatorChooser.dispose();
        filteredSortedList.dispose();
        sortedList.dispose();
    }

	/**
	 * Returns the shared editor instance. Changing its filter affects every panel built on it.
	 */
	public HistoryMatcherEditor getHistoryMatcherEditor() {
		return this.historyMatcherEditor;
	}
	
}

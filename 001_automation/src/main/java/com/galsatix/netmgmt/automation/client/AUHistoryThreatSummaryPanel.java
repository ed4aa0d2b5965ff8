package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;

import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.StandardCustomizedTable;
import com.hp.nis.gui.StandardTable;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.util.AutomationHistory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Adds the threat summary table to the lower portion
 * of the <code>AutomationHistoryPanel</code> 
 */
public class AUHistoryThreatSummaryPanel extends JPanel
{

	private static final long serialVersionUID = 1L;
	private static final int TABLE_HEIGHT = 50;
	private Resource m_res = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");

	private FilterList<AutomationHistory> sourceList;
	private ThreatSummaryListBuilder threatSummary;
	HistoryMatcherEditor historyMatcherEditor;
	private StandardTable threatSummaryTable;
	private boolean includeOffenderColumn;
	EventList<ThreatSummary> summaryList;

	AUHistoryThreatSummaryPanel(FilterList<AutomationHistory> sourceList)
	{
		this(sourceList, true);
	}

	/**
	 * Create a <code>AUHistoryThreatSummaryPanel</code> 
	 * 
	 * @param sourceList the history entries to summarize
	 * @param includeOffenderColumn flag to determine if the offender column is shown
	 */
	AUHistoryThreatSummaryPanel(FilterList<AutomationHistory> sourceList, boolean includeOffenderColumn)
	{
		super(new BorderLayout());        
		this.sourceList = sourceList;
		this.includeOffenderColumn  = includeOffenderColumn;
		initialize();

	}

	public JTable getTable()
	{
		return threatSummaryTable;
	}

	/**
	 * Initialize this panel by
	 * creating and laying out the main panel elements
	 */
	private void initialize()
	{

		// The second paragraph tag leaves space below the title.
		JLabel titleLabel = new JLabel("<html><p><b>" + m_res.getString("ThreatSummary") + "</b><p>");
		this.add(titleLabel, BorderLayout.NORTH);

		// create threat summary table
		setUpTable();
		// Layout the table 
		// ScrollPane to contain the content so it will scroll in the tabbedPane
		JScrollPane scrollPane = new JScrollPane(threatSummaryTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Width 0 lets BorderLayout stretch the table; the fixed height of 50 pixels fits only a
		// header and one row, since scrolling is disabled both ways.
		scrollPane.setPreferredSize(new Dimension(0, TABLE_HEIGHT));
		this.add(scrollPane,BorderLayout.SOUTH);
	}


	/**
	 * Create an instance of the <code>ThreatSummaryTable</code> class 
	 * and add it to this panel.
	 */
	private void setUpTable()
	{
		// build the threat summary table
		threatSummary = new ThreatSummaryListBuilder(sourceList);

		// retrieve the current filter settings
		historyMatcherEditor = HistoryMatcherEditor.getInstance();
		
		// The table model wraps this live summary list, so it updates as sourceList's filter
		// changes.
		summaryList = threatSummary.getThreatSummaryList();
		
		AuThreatSummaryTableModel auTreatSummaryTableModel = new AuThreatSummaryTableModel(summaryList, includeOffenderColumn);


		// determine the configuration properties
		threatSummaryTable = new StandardCustomizedTable(auTreatSummaryTableModel, PropertiesClient
				.findOrCreateLocalConfig("Tables", "AuHistorySummaryThreat"));
		
		// now fix up the date renders
		insertCustomRenders(threatSummaryTable);
	}
	
	
	/**
	 * @param threatSummaryTable table to insert custom render
	 */
	private void insertCustomRenders(StandardTable threatSummaryTable){
		// create the date renderer
		AutomationHistoryPanel.DateRenderer dateRenderer = new AutomationHistoryPanel.DateRenderer();
		
		// cast the model
		AuThreatSummaryTableModel auTreatSummaryTableModel = (AuThreatSummaryTableModel)threatSummaryTable.getModel();
		
		// iterate over the model columns
		for (int i  = 0; i< auTreatSummaryTableModel.getColumnCount(); i++){
			
			// Columns are matched by localized header text, so these resource keys must give the
			// same strings the table model uses for its headers.
			String name = auTreatSummaryTableModel.getColumnName(i);
		
			
			// column is one the dates columns?
			if (name.equals(m_res.getString("ts_first_trigger"))){
				threatSummaryTable.setCellRenderer(dateRenderer, i);
							
			} else if (name.equals(m_res.getString("ts_last_trigger"))){
				threatSummaryTable.setCellRenderer(dateRenderer, i);
			
			} else if (name.equals(m_res.getString("ts_action_started"))){
				threatSummaryTable.setCellRenderer(dateRenderer, i);
				
			} else if (name.equals(m_res.getString("ts_action_ended"))){
				threatSummaryTable.setCellRenderer(dateRenderer, i);
				
			} else if (name.equals(m_res.getString("ts_policy_names"))){				
				// Tooltip text is fixed when the renderer is built, so it reflects the names
				// present at that moment only.
				threatSummaryTable.setCellRenderer(getTooltipRender(this.threatSummary.getPolicyNames()), i);
				
			} else if (name.equals(m_res.getString("ts_alert_names"))){
				threatSummaryTable.setCellRenderer(getTooltipRender(this.threatSummary.getAlertNames()), i);
				
			} else if (name.equals(m_res.getString("ts_actions_taken"))){
				threatSummaryTable.setCellRenderer(getTooltipRender(this.threatSummary.getActionTakenNames()), i);
				
			} else if (name.equals(m_res.getString("ts_action_types"))){
				threatSummaryTable.setCellRenderer(getTooltipRender(this.threatSummary.getActionTypesNames()), i);
				
			} else if (name.equals(m_res.getString("ts_offenders"))){
				threatSummaryTable.setCellRenderer(getTooltipRender(this.threatSummary.getOffendersNames()), i);
				
			}

		}
		
		
	}
	
	private TableCellRenderer getTooltipRender(Set<String> values){
		DefaultTableCellRenderer render = new DefaultTableCellRenderer();
		// A null set leaves the column without a tooltip.
		if (values != null){
			render.setToolTipText(getToolTipText( values) );
		}
		

		return render;
	}
	
	private String getToolTipText(Set<String> values){
		int i = 0;
		StringBuilder  tooltipTex = new StringBuilder("<html>");
		for (String value : values){
			// At most 12 values are listed; with 15 values, the first 12 show and the 13th pass
			// appends "..." instead.
			if (i++ >= 12){
				tooltipTex.append("...");
				break;
			}
			tooltipTex.append(value).append("<br>");
		}
		tooltipTex.append("</html>");
		return tooltipTex.toString();
	}
}

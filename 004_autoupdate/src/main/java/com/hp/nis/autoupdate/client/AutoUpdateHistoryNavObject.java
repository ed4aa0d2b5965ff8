/*
 * Shows this client's auto-update history as a configuration view: a sortable table of past
 * updates above an HTML description pane, split vertically. Each call to getBaseViewPanelTabs
 * fetches the history from the remote configuration manager by client id. The first call builds
 * the HistoryPanel, which creates the outer table and model fields; later calls reload that same
 * panel in place. Selecting a row drives SelectionListener, which looks up the row's
 * UpdateHistoryData through the model and puts its description in the pane, where activated links
 * open in a browser.
 */
package com.hp.nis.autoupdate.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.common.UpdateHistoryData;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.util.SortableTableModel;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.widget.BrowserLauncher;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AutoUpdateHistoryNavObject extends ConfigNavObject
{	
	private static final String HELP_ID = "auto_update_configui_history_help";
	
	private static final String s_string = "";

	protected LocalPropertiesIF m_cpr;

	private HistoryPanel m_hpanel;
	/**
	 * Stays true until the first getBaseViewPanelTabs call and decides whether the panel is built
	 * or reloaded.
	 */
	private boolean m_firstTime;

	private Tracer tracer;
	/**
	 * The table and model are created by HistoryPanel.initComponents and stay null until the first
	 * getBaseViewPanelTabs call; the panel, listener and model all read them through the outer
	 * instance.
	 */
	private SortableTable m_table;
    private HistoryTableModel m_model;
    private Resource m_res;
	
	/**
	 * The resource bundle and tracer are read from AutoUpdateClientComponent's static state at
	 * construction time.
	 */
	public AutoUpdateHistoryNavObject()
	{
		super(null);
		m_res = AutoUpdateClientComponent.s_resource;
		tracer = AutoUpdateClientComponent.getTracer();
		m_firstTime = true;
	}
	

	public String getHelpContext()
	{
		return HELP_ID;
	}
	

	public void commitChanges()
	{
	}	
	
	public String getParentName()
	{
		return AutoUpdateClientComponent.s_resource.getString(
			"autoupdate_history_parent_name");
	}	
	
	public String getHelpContextID()
	{
		return HELP_ID;
	}
	
	public void shutdown()
	{			
			logString(4, "AUNO:shutdown()");
	}		
	
	public String getName()
	{
		return "Update History";
	}
	
	public String getTitle()
	{
		// Joins the two strings with no separator, so any spacing has to come from the parent-name
		// resource.
		return getParentName() + getName();
	}	
		
	/**
	 * Fetches the history on every call and returns one tab wrapping the single HistoryPanel, so
	 * repeat calls reuse the panel rather than build a new one.
	 */
	protected Vector getBaseViewPanelTabs(NavSelector navSel, 
						ProgressIndicator progress, String contextName, Config cfg, Resource appRes )
	{
		Vector historylst = null;
		if (m_firstTime) {			
	      // Any failure in the remote call is swallowed and leaves historylst null; HistoryPanel
	      // then starts from an empty vector.
	      try {
	          historylst = 
	                  AutoUpdateClientComponent.
	                  getRemCfgMgr().
	                  getUpdatesHistory(AutoUpdateClientComponent.getClientId());

	      } catch (Exception ex) {
	      }
	      m_hpanel = new HistoryPanel(historylst);
          // m_table exists here because the HistoryPanel constructor assigned it. An empty list
          // skips the selection because JTable rejects a selection index outside its rows;
          // selecting row 0 fires SelectionListener, so the first row's description shows at once.
          if (historylst != null && historylst.size() > 0) {
              m_table.addRowSelectionInterval(0,0);
          }
		  m_firstTime = false;
		} else {
            try {
                historylst = 
                        AutoUpdateClientComponent.
                        getRemCfgMgr().
                        getUpdatesHistory(AutoUpdateClientComponent.getClientId());

            } catch (Exception ex) {
            }
		    // A null result from a failed fetch reaches reload, which handles it like an empty
		    // list.
		    m_hpanel.reload(historylst);
		}
		
		ViewPanelTab tab = new ViewPanelTab(m_hpanel, getName());
		
		Vector v = new Vector();
		v.add(tab);
		
		return v;		
	}


	/**
	 * Tracing is skipped when AutoUpdateClientComponent supplied no tracer.
	 */
	private void logString(int l, String s)
	{
		if( tracer != null ) 
			tracer.trace(l, s);
	}

	
	/**
	 * Panel displaying the table and the history description.
	 */
	class HistoryPanel extends JPanel {
	  
      private Vector m_historyData;
      private JTextPane m_descripArea;
      
      public HistoryPanel(Vector historyData) {
          super(new GridBagLayout());
          // Sets the outer m_hpanel before initComponents runs, so the outer field already refers
          // to this panel while it is being built; getBaseViewPanelTabs assigns the same object
          // again afterwards.
          m_hpanel = this;
          if(historyData != null)
        	  m_historyData = historyData;
          else
        	  m_historyData = new Vector();
          initComponents();
          buildUI();
      }
      
      /**
       * Only a non-empty list replaces the model's rows and reselects row 0. For null or empty
       * input the current vector is cleared instead; because the model holds the same Vector as
       * its m_data, its getRowCount drops to 0, but no table event is fired here.
       */
      public void reload(Vector historyData) {
          if(historyData != null && historyData.size() > 0) {
        	  m_historyData = historyData;
        	  m_model.reload(m_historyData);
        	  m_table.addRowSelectionInterval(0,0);
          } else {
        	  m_historyData.clear();
          }
      }

      
      private void initComponents() {		        
		  // The model receives the panel's own vector, so the two share it until a reload replaces
		  // both.
		  m_model = new HistoryTableModel(m_historyData);
		  m_table = new SortableTable(m_model);
		  m_table.setColumnSelectionAllowed(false);
		  m_table.setRowSelectionAllowed(true);
		  
		  // One listener is attached to both the row and the column selection models; it acts only
		  // on events from the row model.
		  SelectionListener listener = new SelectionListener(m_table);
		  m_table.getSelectionModel().addListSelectionListener(listener);
		  m_table.getColumnModel().getSelectionModel().addListSelectionListener(listener);
		  
		  m_descripArea = new JTextPane();
		  m_descripArea.setEditable(false); 
          // Swing delivers hyperlink events only for HTML content in a non-editable pane, which
          // this and the line above provide.
          m_descripArea.setContentType("text/html");
          m_descripArea.addHyperlinkListener(new HyperlinkListener() {
              public void hyperlinkUpdate(HyperlinkEvent e) {
                  // Links whose URL could not be formed arrive with a null URL and are ignored.
                  if(e.getURL() == null) 
                	  return; 
                  
                  String url = e.getURL().toString(); 
          		  
                  // Only clicks (ACTIVATED) open the link; ENTERED and EXITED hover events fall
                  // through.
                  if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                      // try to launch the link in the default web browser as there could be several
                      // apps in the system registered for the protocol.                      
          			  try {
          				  BrowserLauncher.openURL(url);
                      } catch (Exception ex) {
                        Log.stackTrace("Could not launch browser", ex);
                      } 
                  }
              }
          });	          
      }
      
      private void buildUI() {	          
          
          // A single grid cell with weights of 1 and BOTH fill lets the split pane take all of the
          // panel's space, inset 5 pixels top and bottom and 10 at the sides.
          GridBagConstraints gc = new GridBagConstraints();
          gc.gridx = 0;
          gc.gridy = 0;
          gc.anchor = GridBagConstraints.NORTHWEST;
          gc.fill   = GridBagConstraints.BOTH;
          gc.weightx = 1.0f;
          gc.weighty = 1.0f;
          gc.insets  = new java.awt.Insets(5, 10, 5, 10);
                        
          m_table.setRowHeight(24);
          JScrollPane tabpane = new JScrollPane(m_table); 
          // The titled border wraps the scroll pane's existing border rather than replacing it.
          tabpane.setBorder(BorderFactory.createCompoundBorder(
                  BorderFactory.createTitledBorder(
                          m_res.getString("auto_update_history_title")), 
                          tabpane.getBorder()));
          
          JScrollPane txtpane = new JScrollPane(m_descripArea);
          txtpane.setBorder(BorderFactory.createCompoundBorder(
                  BorderFactory.createTitledBorder(
                          m_res.getString("auto_update_history_description_title")),
                          txtpane.getBorder()));
          
          JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabpane, txtpane);
          jsp.setBorder(BorderFactory.createEmptyBorder());
          // A resize weight of 0.5 shares extra height equally between table and description; the
          // proportional divider location only takes effect once the split pane has been laid out
          // on screen.
          jsp.setResizeWeight(0.5);
          jsp.setDividerLocation(0.5);
          add(jsp, gc);
      }      

      public void setDescription(String text) {
    	  m_descripArea.setText(text);	  
      }
  }

   	
	/**
	 * Table model for the update history table.
	 */
	private class HistoryTableModel extends SortableTableModel 
	{
	  private final int NUMCOLUMNS = 4;
	  private Vector m_data;
	  private Vector<HistoryTableRow> m_trow;
      private SimpleDateFormat m_dateFormat;

      /**
       * Header texts come from resource keys auto_update_history_table_0 to _3, one per column, in
       * column order.
       */
      public HistoryTableModel(Vector data)
      {
          m_trow = new Vector<HistoryTableRow>();
          m_dateFormat = new SimpleDateFormat("MM/dd/yyyy");
          String[] header = new String[NUMCOLUMNS];
		  String s = "auto_update_history_table_";
		  for (int i=0; i<NUMCOLUMNS; i++) {
		        header[i] = AutoUpdateHistoryNavObject.this.m_res.getString(s + new Integer(i).toString()); 
		  }
	      setHeaders(header);
          m_data = data;
          addRowData(data);
      }

      /**
       * Rebuilds m_trow from scratch. Each element has to be an UpdateHistoryData or the cast
       * throws; it is wrapped in a HistoryTableRow that is both tracked here and handed to the
       * superclass.
       */
      private void addRowData(Vector data) {
	      // add new data          
	      m_trow.clear();
          for (int i=0; i<data.size(); i++) {
              UpdateHistoryData uhd = (UpdateHistoryData)data.get(i);
              HistoryTableRow row = new HistoryTableRow(uhd);
              m_trow.add(row);      
              addRow(row, false);              
          }
      }
      
      /**
       * Removes from the superclass exactly the rows recorded in m_trow, so it has to run before
       * addRowData clears that list.
       */
      public void removeAllRows() {
          int sz = m_trow.size();
          for (int i=0; i<sz; i++)
              removeRow(m_trow.get(i));          
      }

      /**
       * Order matters: the old vector is cleared and swapped for the new one, then the old rows
       * are removed while m_trow still lists them, then the new rows are added and one
       * data-changed event tells the table to redraw.
       */
      public void reload(Vector data) {
    	  m_data.clear();
    	  m_data = data;
    	  removeAllRows();
    	  addRowData(data);
    	  fireTableDataChanged();
      }
      
      /**
       * Maps a row index, such as the table's selected row, back to its UpdateHistoryData through
       * the outer m_model, which is this model once the panel is built. An index of -1 when
       * nothing is selected, or any index past the end, gives null.
       */
      public Object getElementAt(int index)
      {
          Object ret = null;
          if (index >= 0 
                  && m_model != null 
                  && index < m_model.getRowCount()) {
              SortableTableModel.TableRow row = m_model.getRowAt(index);
              if (row != null) {
                  ret = ((HistoryTableRow)row).m_update;
              }
          }
          return ret;
      }
      
      /**
       * Counts the data vector rather than m_trow, so clearing the shared vector sets the row
       * count to 0 even while rows are still registered.
       */
      public int getRowCount()
      {
          int ret = 0;
          if (m_data != null)
          {
              ret = m_data.size();
          }
          return ret;
      } 

      public int getColumnCount()
      {
          return NUMCOLUMNS;
      }
      
      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
          return false;
      }
                
      private class HistoryTableRow extends SortableTableModel.TableRow
      {
          private UpdateHistoryData m_update;
          public HistoryTableRow(UpdateHistoryData update) {
              super(HistoryTableModel.this);
              cols = new Object[NUMCOLUMNS];
              m_update = update;
              fillRow();
          }
          
          /**
           * Date and patch id are stored as Comparable wrappers whose toString gives the displayed
           * text, so those columns order by timestamp and by patch-id parts. User and mode are
           * plain values from UpdateHistoryData.
           */
          private void fillRow() {
              cols[0] = new UpdateHistoryDateDisplay("MM/dd/yyyy", m_update.getDate());
              cols[1] = new PatchId(m_update.getPatchId());
              cols[2] = m_update.getUser();
              cols[3] = m_update.getUpdateModeString(m_update.getUpdateMode());
          }
      }
	   
  }
	 
  private class SelectionListener implements ListSelectionListener {
	  
      JTable table;

      public SelectionListener(JTable table) {
          this.table = table;
      }

      public void valueChanged(ListSelectionEvent e) {

          // Column selection changes also reach this listener and are ignored by the source check.
          if (e.getSource() == table.getSelectionModel()
                  && table.getRowSelectionAllowed()) {
              // Row selection changed            	  
              updateDetailsPanel(table.getSelectedRow());
          }

          if (e.getValueIsAdjusting()) {
          }
      }
      
      /**
       * A row with no match, such as -1 after the selection is cleared, yields null data and
       * leaves the previous description in place.
       */
      private void updateDetailsPanel(int row) {
          String text = null;	          
          UpdateHistoryData data = (UpdateHistoryData)m_model.getElementAt(row);
          if (data != null) {
              text = data.getDescription();
              if (m_hpanel != null)
                  m_hpanel.setDescription(text);
          }          
      }
  }
      
	  /**
	   * Wraps a patch id string so that its column orders by underscore-separated parts; toString
	   * returns the raw id for display.
	   */
	  class PatchId implements Comparable<PatchId> {
		  private String value;
		  
		  public PatchId(String value) {
		      this.value = value;
		  }
		  
		  public String getValue() {
		      return this.value;
		  }
		  
		  public void setValue(String value) {
		      this.value = value;
		  }
		  
		  /**
		   * compareTo() drop-in-replacement that understands the nuances of patch ids
		   */
		  public int compareTo(PatchId id) {
		      int result = 0;
		      // Integer.decode runs outside the inner try below. A digit part too large for an
		      // int, or one with a leading 0 that is not valid octal such as 08, therefore throws
		      // up to here and triggers the whole-string fallback.
		      try {
                  result = compareTo(id, false);
		      
		      } catch (RuntimeException exp) {
		        logString(4, 
		                "WARN: AUNO:PatchId:compareTo: Unable to compare " + this.value + " and " + id.getValue() + 
		                " as patch IDs. Treating them as plain Strings");
		        // strictly a failsafe mechanism but means the comparison can be flawed
		        result = getValue().compareTo(id.getValue());
		      }
		      return result;
		  }
		  
		  /**
		   * Compares the '_'-separated components of the patch ids, numerically
		   * where both components are numeric and as strings otherwise.
		   */
		  private int compareTo(PatchId id, boolean conservative) {
		      int result = 0;

		      // any nulls, they float to the top 
		      if (getValue() == null) {
		          return -1;
		      } else if (id.getValue() == null) {
		          return 1;
		      }
		      
		      // split drops trailing empty strings, so 1_2_ has two parts; an empty inner part
		      // from 1__2 is not numeric and compares as text.
		      String[] comp1 = getValue().split("_");
		      String[] comp2 = id.getValue().split("_");
		      
		      int num = (comp1.length < comp2.length? comp1.length: comp2.length);
		      Comparable key1 = null;
		      Comparable key2 = null;
		      int i = 0;
		      
		      // Example: 1_10 against 1_9 splits into [1,10] and [1,9]. The first parts are equal,
		      // then 10 compared with 9 as integers is positive, so 1_10 sorts after 1_9, where a
		      // plain string compare would put it first.
		      for (i=0; i<num; i++) {
		          
		          if (isNumeric(comp1[i]) && isNumeric(comp2[i])) {
		        	  // Integer.decode reads a leading 0 as octal, so the part 010 counts as 8.
		        	  key1 = isNumeric(comp1[i])? Integer.decode(comp1[i]): comp1[i];
		        	  key2 = isNumeric(comp2[i])? Integer.decode(comp2[i]): comp2[i];
		              // both numeric; perform natural comparison
		              try {
	            		  result = key1.compareTo(key2);

		              } catch (RuntimeException e) {
		                
		                // treat them as strings
		                result = comp1[i].compareTo(comp2[i]);
		               
		              }
		              
		          } else {
		              // plain string compare
		              result = comp1[i].compareTo(comp2[i]);
		          }
		          
		          if (result != 0) break;
		      }
		      
		      // Example: 1_2 against 1_2_1 matches on both shared parts and gives -1, because the
		      // first id has fewer parts.
		      if (i == num && result == 0) {
		          // all shared components are equal; the id with more
		          // components sorts after the other
		          if (comp1.length > comp2.length) result = 1;
		          else if (comp1.length < comp2.length) result = -1;
		          else result = 0;
		      }
		      
		      return result;
		  }
		  
          /**
           * Matches one or more ASCII digits only, so signs, dots and the empty string count as
           * non-numeric.
           */
          private boolean isNumeric(String value) {
              // TODO: note that '+','-', and '.' can be used as numeric qualifiers
              return value.matches("[0-9]+");
          }
		  		  
		  public String toString() {
		      return this.value;
		  }
	  }
  
	  /**
	   * Extends SimpleDateFormat so it can format its own timestamp. Ordering uses the raw
	   * millisecond value, not the month-first text, so dates in different years still compare in
	   * time order.
	   */
	  private class UpdateHistoryDateDisplay extends SimpleDateFormat implements Comparable<UpdateHistoryDateDisplay> {
          private long dateInMillis;
		  private String formattedDate;
		  
		  public UpdateHistoryDateDisplay(String format, long date) {
		      super(format);
		      this.dateInMillis = date;
		  }
		  
            public int compareTo(UpdateHistoryDateDisplay date) {
                // A null argument counts as time 0, so any later timestamp sorts after it.
                Long comp1 = new Long(this.dateInMillis);
                Long comp2 = 
                        new Long(date == null? 0L: date.getDateInMillis());
                return comp1.compareTo(comp2);
            }

            public long getDateInMillis() {
                return dateInMillis;
            }

            public void setDateInMillis(long dateInMillis) {
                this.dateInMillis = dateInMillis;
                // Clearing the cache makes the next getFormattedDate reformat the new time.
                this.formattedDate = null;
            }
            
		  public String getFormattedDate() {
		      // The text is formatted on first use and cached until the time changes.
		      if(formattedDate == null) {
		          formattedDate = this.format(new Date(dateInMillis));
		      }
		      return formattedDate;
		  }
		  
		  public String toString() {
		      return getFormattedDate();
		  }
	  }
}

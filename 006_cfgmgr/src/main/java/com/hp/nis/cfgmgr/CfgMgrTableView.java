package com.hp.nis.cfgmgr;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.DefaultPrintFactory;
import com.hp.nis.gui.NavObjectTable;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.ObjectTableTabView;
import com.hp.nis.gui.PrintImageRenderer;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.util.PrintRendererIF;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Configuration manager tabview.
 */
public class CfgMgrTableView extends ObjectTableTabView {

	private int		m_cloneID;
    private CfgMgrTableView m_this;
    private JTable  m_table;
    private CfgMgrTableModel m_tblModel;
    private NavSelector m_navSel;
	
	public CfgMgrTableView(ObjectTableNavObject no, int cloneID,NavSelector navSel) {
        super(no, cloneID, true, false);
        m_navSel    = navSel;
        m_tblModel  = null;
        m_cloneID   = cloneID;
        m_this      = this;
	}

	public void initTab(){
        showProgressBar(true);
        // The model starts loading on a background thread at once, and hides the progress bar
        // through indicateModelComplete when it is done.
        m_tblModel = new CfgMgrTableModel(this,(ObjectTableNavObject)getNavObject(), getProgressBar());
	
		JScrollPane spane = createTable();
        add(spane, BorderLayout.CENTER);

		String toolGroupName = res.getString("cfgmgr_toolbar");
		JToolBar tb = getToolBar();
		addContributorToolGroup(tb, toolGroupName, true);
		addContributorTools(tb, false, toolGroupName);
		showToolBar();
		
        // LocalEventServer used to notify this tabview of "UserMgr" events
        LocalEventServer evSvr = (LocalEventServer)ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
        // Kept in a field so destroy() can remove the same listener instance from the event
        // server.
        m_newUserListener = new NewUserListener();
        evSvr.addListener("UserMgr", m_newUserListener);
                
	}

	public int getCloneID(){
		return m_cloneID;
	}
	
	public String getHelpContextID() {
		return "cm_devicelist";
	}
	
    /**
	 * Clone this TabView
	 * 
	 * @param cloneID clone ID used to differentiate tab name
	 * @return a Clone for this CfgMgrTableView
	 */
	public BaseTabView cloneTabView(int cloneID){
        // The clone gets a new model and table of its own and shares only the nav object and
        // selector.
        return new CfgMgrTableView((ObjectTableNavObject)m_no, cloneID, m_navSel);
	}

    /**
     * Get the inherited configuration key prefixed with CfgMgr-.
     * 
     * @return CfgMgr-<inherited key>
     */
    public String getConfigKey() {
        // The prefix keeps this view's saved configuration apart from other tab views that use the
        // same inherited key.
        return "CfgMgr-" + super.getConfigKey();
    }

    /**
     * Releases the model listeners and references when this tabview
     * is destroyed, to prevent memory leaks.
     */
    public void destroy() {
        // The model is null if initTab never ran, so there are no listeners to remove.
        if (m_tblModel != null) {
            m_tblModel.removeListeners();
        }/*fi*/
        if(m_newUserListener != null){
            LocalEventServer evSvr = (LocalEventServer)ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
            evSvr.removeListener("UserMgr", m_newUserListener);
        }
        // The references are cleared only after super.destroy(), so the base class can still use
        // them while it tears down.
        super.destroy();
        m_navSel  	= null;
        m_tblModel  = null;
        m_table 	= null;
    }
	public void indicateModelComplete() {
		showProgressBar(false);
	}	

    public String getTabName() {
        return "Configurations";
    }
    
	/**
	 * on Selection, return the array of selected objects
	 * 
	 * @return the objects of the selected rows
	 */	
	public Object[] getSelectedObjects(){
		JTable jtbl = getTable();
		// Selected row indices are view indices and are passed to the model unchanged.
		int[] rows = jtbl.getSelectedRows();
		Object[] selObjs = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {				
			selObjs[i] = m_tblModel.getObjectForRow(rows[i]);
		}
		return selObjs;
	}
	
	/**
	 * Name of this tab view.
	 */
	public static String getTabViewName(){
		return "Configurations";
	}
	
	protected void tabHidden() {
	    // Saves column layout each time the tab is hidden, before the base class handles the hide.
	    saveTableLayout();
	    super.tabHidden();
	}
	
	protected JScrollPane createTable() {
	    // The key joins the clone ID and the nav object's unique ID, so each clone of each group
	    // keeps its own layout. s_tblCfg is static, so the view created last decides what
	    // saveTableLayout stores.
	    s_tblCfg = PropertiesClient.findOrCreateLocalConfig("Tables", TABLELAYOUT_KEY + getCloneID() + m_no.getUniqueID());
        
       	m_table = new NavObjectTable(m_tblModel, s_tblCfg, m_navSel);
       	((NavObjectTable)m_table).setCellRenderer(new NavObjectTable.NavObjectTableCellRenderer(),CfgMgrTableModel.IDX_NAVOB_COL);
		((NavObjectTable)m_table).setCellRenderer(m_tblModel.getResultRenderer(SwingConstants.CENTER), CfgMgrTableModel.IDX_RESLT_COL);
		// The three change columns share one renderer instance.
		DefaultTableCellRenderer dtcr = m_tblModel.getChangeRenderer(SwingConstants.CENTER);
		((NavObjectTable)m_table).setCellRenderer(dtcr, CfgMgrTableModel.IDX_SWIMG_COL);
		((NavObjectTable)m_table).setCellRenderer(dtcr, CfgMgrTableModel.IDX_HWIMG_COL);
		((NavObjectTable)m_table).setCellRenderer(dtcr, CfgMgrTableModel.IDX_OSIMG_COL);
		((NavObjectTable)m_table).setCellRenderer(new SortableTable.SortableTableCellRenderer(), CfgMgrTableModel.IDX_LATEST_COL);
        setupTableListener(m_table);
        ((SortableTable)m_table).setPrintFactory(new CfgMgrPrintFactory((SortableTable)m_table,getNavObject().getName()));
        
        return new JScrollPane(m_table);
	}
	
	protected JTable getTable() {
	    return m_table;
	}
	
    /**
     * Set the background colors correctly when the row is selected but lost focus.
     * 
     * @param row Table row being rendered
     * @param c Component being returned from a renderer function
     * @param selected true if the row is selected
     * @param table JTable to determine if the table has focus
     */
    public void setCellColor(int row, Component c, boolean selected, JTable table) {
        if (table.getRowCount() > 0 && selected) {
            // Checking the parent as well keeps the focused selection colour while focus is on the
            // scroll pane that holds the table.
            if (!table.hasFocus() && !table.getParent().hasFocus()) {
                c.setBackground(StandardTable.getSelectionBackgroundNonFocus());
            } else {
                c.setBackground(table.getSelectionBackground());
            }/*fi*/
            c.setForeground(table.getSelectionForeground());                
        }/*fi*/
    }

    private NewUserListener m_newUserListener = null;
	
	private static final String         TABLELAYOUT_KEY = "CfgMgrDeviceGroupTable";
	private static PropertyDB           s_tblCfg = null;
	private static final Resource       res = new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");
	
	private void saveTableLayout() {
	    // Save table column widths etc.
	    PropertiesClient.storeLocalConfig(s_tblCfg);
	}
	
	/**
	 * Clears the table selection when a "UserMgr" event arrives.
	 */
	private class NewUserListener extends LocalEventListener
	{
		public void processEvent(SEvent evt){
			// clear the selection to generate a new enabled state.
			m_table.getSelectionModel().clearSelection();
		}
	}
    
    private class CfgMgrPrintFactory extends DefaultPrintFactory {
        
        private PrintImageRenderer m_imageRenderer = new PrintImageRenderer();
        
        public CfgMgrPrintFactory(SortableTable tbl, String title) {
            super(tbl, title);
            setReportSubTitle("Configurations");
        }
        
        /**
         * Get the image renderer for the result and change columns
         * 
         * @return the image renderer, or null for other columns
         */
        public PrintRendererIF getColumnRenderer(int col) {
            // Image renderer only for the result column and the change columns 4..6; all other
            // columns return null.
            if (col != CfgMgrTableModel.IDX_RESLT_COL && (col < CfgMgrTableModel.IDX_SWIMG_COL || col > CfgMgrTableModel.IDX_OSIMG_COL)) {
                return null;
            }/*fi*/
            return m_imageRenderer;
        }
                        
        public Object getCellValue(int row, int col) {
            Object val = super.getCellValue(row, col);
            // The result column holds an Integer code, printed as its icon image, or left empty
            // when no image exists.
            if (col == CfgMgrTableModel.IDX_RESLT_COL) {
                int imgId = ((Integer)val).intValue();
                ImageIcon img = CfgMgrTableModel.getResultImage(imgId);
                if (img != null) {
                    return img.getImage();
                } else {
                    return null;
                }/*fi*/
            } else if (col >= CfgMgrTableModel.IDX_SWIMG_COL && col <= CfgMgrTableModel.IDX_OSIMG_COL) {
                // A change is printed as the changed icon; no change prints nothing, unlike the
                // blank icon shown on screen.
                if (((Boolean)val).booleanValue()) {
                    return CfgMgrTableModel.getChangedImage().getImage();
                } else {
                    return null;
                }/*fi*/
            } else if (col == CfgMgrTableModel.IDX_LATEST_COL) {
                // The version column prints as Yes or No.
                if (((Boolean)val).booleanValue()) {
                    return "Yes";
                } else {
                    return "No";
                }
            } else {
               return val;
            }
        }
        public int getCellAlignment(int col) {
            if (col == CfgMgrTableModel.IDX_RESLT_COL || (col >= CfgMgrTableModel.IDX_SWIMG_COL && col <= CfgMgrTableModel.IDX_OSIMG_COL) || col == CfgMgrTableModel.IDX_LATEST_COL) {
                return SwingConstants.CENTER;
            } else {
                return super.getCellAlignment(col);
            }/*fi*/
        }
    }
    
    // This renderer is used for all of the Booleans. 
    // A checkbox looks better than a t/f on the screen when dealing with boolean data.
        public class BooleanRenderer extends SortableTable.SortableTableCellRenderer
        {   
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
            {
               // A new checkbox is made for each paint; its colours are then adjusted for
               // selection through setCellColor.
               JCheckBox jc = new JCheckBox();
               jc.setSelected(((Boolean)value).booleanValue());
               jc.setBackground(Color.WHITE);
               jc.setHorizontalAlignment(SwingConstants.CENTER);
               setToolTipText(null);
               jc.setToolTipText(null);
               CfgMgrTableView.this.m_this.setCellColor(row, jc, isSelected, table);
               return jc;
            }
        }
    
}

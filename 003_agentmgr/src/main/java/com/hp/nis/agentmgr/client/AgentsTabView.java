/*
 * Presents the agent list as a tab holding a sortable table, with a toolbar whose actions come
 * from registered contributors. initTab builds the table over the given AgentListTableModel, sizes
 * its columns, and asks each toolbar contributor for an action factory, keeping the factories
 * whose action was added. Each change of table selection passes the selected row count to every
 * kept factory, and getSelectedAgents turns the selected rows into Agent objects. Clones made by
 * cloneTabView share the same model and resource object, and the three status icons are static, so
 * all instances render with the same images.
 */
package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.StandardTableFooter;
import com.hp.nis.gui.ToolMenu;
import com.hp.nis.model.Agent;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AgentsTabView extends NetMgmtTabView implements ListSelectionListener, SelectedAgentsIF {
    
    private static final long serialVersionUID = 1L;
    public static final String TABNAME = "Agents";

    
    
    /**
     * AgentsTabView - constructor 
     */
    public AgentsTabView(NetMgmtNavObject navObject, Resource res, AgentListTableModel agentListModel, int cloneID)
    {
        super(navObject, cloneID, true, false);
        m_agentTblModel = agentListModel; 
        m_trc = AgentMgrClientComponent.getTracer();
        // Need to use a clone-aware Resource object...
        m_res = res;
        // The icons are static and loaded only by the first instance built; later instances and
        // clones reuse them, whatever Resource they were given.
        if(m_goodIcon == null)
        {
            m_goodIcon = m_res.getImage("agentmgr_good_icon");
            m_errorIcon = m_res.getImage("agentmgr_error_icon");
            m_warningIcon = m_res.getImage("agentmgr_warning_icon");
        }
    }
    
    /**
     * Need to isolate callers from the "iterator" properties of the Vector being
     * returned by the model...
     */
    public Vector<Agent> getSelectedAgents()
    { 
        // Sized to the selection count; with nothing selected, getSelectedRows is empty and an
        // empty vector is returned.
        int nrows = m_agentsTable.getSelectedRowCount();
        Vector<Agent> selectedAgents = new Vector<Agent>(nrows);
        int[] rows = m_agentsTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++)
        {
            // Each selected row index is looked up through the model; the vector returned is newly
            // built here, so callers can change it without touching the model's own collection.
            selectedAgents.add((Agent)m_agentTblModel.getObjectForRow(rows[i]));
        }
        return selectedAgents;
    }
        
    /* (non-Javadoc)
     * @see com.hp.nis.gui.BaseTabView#cloneTabView(int)
     */
    public BaseTabView cloneTabView(int cloneID)
    {
        // The clone shares this view's model and Resource, so both tabs show the same data.
        return new AgentsTabView(getNavObject(), m_res, m_agentTblModel, cloneID);
    }
    
    public String getTabName()
    {  
        return TABNAME; 
    }    
    
    public String getHelpContextID()
    { 
        return "AgentsTabHelp"; 
    }
    
    /** Builds the agents table and adds the contributed toolbar actions.
     */
    protected void initTab()
    {
        JScrollPane scrollPane = new JScrollPane();
        
        m_agentsTable  = new SortableTable(m_agentTblModel);
        tableFooter = new StandardTableFooter();
        tableFooter.setupTableListener(m_agentsTable);
        // Only the name column gets the status-icon renderer.
        m_agentsTable.setCellRenderer(new NameRenderer(),AgentListTableModel.COL_NAME);
        // This registration drives valueChanged, which is how contributed actions learn the
        // selection count; destroy removes it.
        m_agentsTable.getSelectionModel().addListSelectionListener(this);
        
        // Set the column widths and rendererers
        TableColumnModel cmodel = m_agentsTable.getColumnModel();
        // The name column prefers 100 pixels with a 30 minimum; the other columns are fitted to
        // their headers and then capped at a maximum width.
        TableColumn tcolumn = cmodel.getColumn(AgentListTableModel.COL_NAME);
        tcolumn.setPreferredWidth(100);
        tcolumn.setMinWidth(30);
        
        tcolumn = cmodel.getColumn(AgentListTableModel.COL_CONNECT);
        tcolumn.sizeWidthToFit();
        tcolumn.setMaxWidth(100);
        
        tcolumn = cmodel.getColumn(AgentListTableModel.COL_PORT);
        tcolumn.sizeWidthToFit();
        tcolumn.setMaxWidth(50);
        
        tcolumn = cmodel.getColumn(AgentListTableModel.COL_ENCRYPT);
        tcolumn.sizeWidthToFit();
        tcolumn.setMaxWidth(75);
        
        tcolumn = cmodel.getColumn(AgentListTableModel.COL_LATENCY);
        tcolumn.sizeWidthToFit();  
        tcolumn.setMaxWidth(60);
        
        tcolumn = cmodel.getColumn(AgentListTableModel.COL_CPU);
        tcolumn.sizeWidthToFit();  
        tcolumn.setMaxWidth(60);
        
        // Smaller width (160) for description column
        tcolumn = cmodel.getColumn(AgentListTableModel.COL_CONFIG);
        tcolumn.sizeWidthToFit();  
        tcolumn.setPreferredWidth(160);
        tcolumn.setMaxWidth(160);
        
        JPanel content = new JPanel(new BorderLayout());
        
        content.add(tableFooter,BorderLayout.SOUTH);
        scrollPane.setViewportView(m_agentsTable);
        
        content.add(scrollPane,BorderLayout.CENTER);
        
        JPanel outerPanel = new JPanel(new BorderLayout());
        
        outerPanel.add(content, BorderLayout.CENTER);
        outerPanel.setBorder(Borders.TABBED_DIALOG_BORDER);
        
        add(outerPanel, BorderLayout.CENTER);
        
        JToolBar tb = getToolBar();
        
        // Each contributor is asked for a factory bound to this view, handing it this object as
        // its SelectedAgentsIF.
        Iterator<AgentToolBarContributorIF> aahIt = AgentTblToolbarHandler.getToolBarContributors().iterator();
        while(aahIt.hasNext())
        {
            AgentToolBarContributorIF atbcIf = aahIt.next();
            AgentActionFactoryIF aahIf = atbcIf.getAgentToolFactory(this);
            try
            {
               
                 Action ac = aahIf.getAgentActionHandler();
                 // A ToolMenu is enabled at once and given the button the toolbar made for it; any
                 // other action starts disabled until its factory reacts to a selection count.
                 if(ac instanceof ToolMenu)
                 {
                    ToolMenu tm = (ToolMenu)ac;
                    tm.setEnabled(true);
                    JButton btn = tb.add(tm);
                    tm.setButton(btn);
                 }
                 else
                 {
                     ac.setEnabled(false);
                     tb.add(ac);
                 }
                 
                 // Only factories whose action was added reach this list, so only they receive
                 // selection counts.
                 m_toolFacts.add(aahIf);
            }
            catch(Exception ex)
            {
                // A contributor whose action lookup fails is logged and skipped; the rest of the
                // toolbar is still built.
                m_trc.stackTrace(1, "Exception retrieving contributed action handler!", ex);
            }
        }
        showToolBar();
    }
 
    /* (non-Javadoc)
     * @see com.hp.nis.gui.NetMgmtTabView#destroy()
     */
    public void destroy()
    {
        // Both checks cover a view destroyed before initTab built the table.
        if ((m_agentsTable != null) && (m_agentsTable.getSelectionModel() != null))
        {
            m_agentsTable.getSelectionModel().removeListSelectionListener(this);
        }
        super.destroy();
    }
    
    public void valueChanged(ListSelectionEvent lse)
    {
        // Factories receive only the count, which is zero after the selection is cleared; a
        // failure in one factory is logged and the remaining ones are still notified.
        int nrows = m_agentsTable.getSelectedRowCount();
        Iterator<AgentActionFactoryIF> aahIt = m_toolFacts.iterator();
        while(aahIt.hasNext())
        {
            AgentActionFactoryIF aahIf = aahIt.next();
            try
            {
                aahIf.agentsSelected(nrows);
            }
            catch(Exception ex)
            {
                m_trc.stackTrace(1, "Exception notifying contributers of the selection count!", ex);
            }
        }
    }
    
    public class NameRenderer extends SortableTable.SortableTableCellRenderer
    {
        private static final long serialVersionUID = 1L;
        

        public NameRenderer()
        {
            ((JLabel)m_renderer).setHorizontalAlignment(SwingConstants.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int col)
        {
            String agtname = (String)value;
            
            // The status comes from the model, using the row index passed to the renderer.
            int state = m_agentTblModel.getState(row);
            
            JLabel l = (JLabel) super.getTableCellRendererComponent(table, agtname, isSelected, hasFocus, row, col);

            // 0 = good, 1 = warning, 2 = error
            switch(state)
            {
                case 0:
                    l.setIcon(m_goodIcon);
                    break;
                case 1:
                    l.setIcon(m_warningIcon);
                    break;
                case 2:
                    l.setIcon(m_errorIcon);
                    break;
                // Any other state sets no icon in this call.
                default:
            }
           
            return l;
        }
    }
    
    /**
     * Shared by every instance; set once, in the first constructor call.
     */
    private static ImageIcon m_goodIcon = null,
                             m_errorIcon = null,
                             m_warningIcon = null;
    
    private Tracer m_trc;
    private Resource m_res;
    private SortableTable m_agentsTable;
    private AgentListTableModel m_agentTblModel;
    private StandardTableFooter tableFooter = null;
    private ListSelectionModel m_lsModel;
    /**
     * Filled by initTab and read by valueChanged on each selection change.
     */
    private Vector<AgentActionFactoryIF> m_toolFacts = new Vector<AgentActionFactoryIF>();
}
